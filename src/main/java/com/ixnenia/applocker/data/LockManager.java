/*
 * Wraps a SQLite database behind a process-wide instance that LockApplication creates through
 * init; getInstance returns null until then. Each row is one package, keyed by package name, with
 * its label and a 0 or 1 lock flag. Reads return new LockInfo objects, so changing one does not
 * touch the store. Writes go through the insert, update and delete methods.
 */
package com.ixnenia.applocker.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixnenia.applocker.bean.LockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The lock store: one SQLite table of apps with their name and lock state.
 */
public class LockManager {
    private static final String TABLE = "lock_info";
    private static LockManager instance;

    private final SQLiteOpenHelper helper;

    public interface LockInfoFilter {
        boolean accept(LockInfo info);
    }

    private LockManager(Context context) {
        // This is version 1 of the file. onUpgrade does nothing, so a higher version would keep
        // the old table as it is.
        helper = new SQLiteOpenHelper(context, "applocker.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The primary key allows one row per package, and locked defaults to 0 when an
                // insert leaves it out.
                db.execSQL("CREATE TABLE " + TABLE + " (package_name TEXT PRIMARY KEY, app_name TEXT, locked INTEGER NOT NULL DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static void init(Context context) {
        instance = new LockManager(context.getApplicationContext());
    }

    public static LockManager getInstance() {
        return instance;
    }

    /**
     * Depends on the SELECT listing package_name, app_name and locked in that order.
     */
    private static LockInfo read(Cursor cursor) {
        LockInfo info = new LockInfo(cursor.getString(0));
        info.setAppName(cursor.getString(1));
        info.setLocked(cursor.getInt(2) != 0);
        return info;
    }

    /**
     * The stored record of a package, or null when it is unknown.
     */
    public LockInfo getLockInfo(String packageName) {
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT package_name, app_name, locked FROM " + TABLE + " WHERE package_name = ?",
                new String[]{packageName})) {
            // Only the first row is read; the primary key allows no second one.
            return cursor.moveToFirst() ? read(cursor) : null;
        }
    }

    /**
     * The stored records that the filter accepts; a null filter gives all of them.
     */
    public List<LockInfo> getLockInfos(LockInfoFilter filter) {
        List<LockInfo> infos = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT package_name, app_name, locked FROM " + TABLE, null)) {
            while (cursor.moveToNext()) {
                LockInfo info = read(cursor);
                // The filter runs in Java on every row, after the whole table is read.
                if (filter == null || filter.accept(info)) {
                    infos.add(info);
                }
            }
        }
        return infos;
    }

    public void insertLockInfo(LockInfo info) {
        ContentValues values = new ContentValues();
        values.put("package_name", info.getPackageName());
        values.put("app_name", info.getAppName());
        values.put("locked", info.isLocked() ? 1 : 0);
        // On a duplicate package, the row already stored wins with its name and lock state.
        // insertWithOnConflict then returns -1 and nothing changes.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void insertLockInfos(List<LockInfo> infos) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // All rows go in one transaction, because insertLockInfo gets the same database object and
        // joins it. If any insert throws, endTransaction runs without setTransactionSuccessful and
        // every row rolls back.
        db.beginTransaction();
        try {
            for (LockInfo info : infos) {
                insertLockInfo(info);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteLockInfo(LockInfo info) {
        helper.getWritableDatabase().delete(TABLE, "package_name = ?", new String[]{info.getPackageName()});
    }

    public void deleteLockInfos(List<LockInfo> infos) {
        // Unlike insertLockInfos, this uses no transaction. Each delete commits on its own, so a
        // failure leaves the earlier deletes done.
        for (LockInfo info : infos) {
            deleteLockInfo(info);
        }
    }

    public void updateAppName(String packageName, String appName) {
        ContentValues values = new ContentValues();
        values.put("app_name", appName);
        // A package with no row is not added, because the update matches nothing.
        helper.getWritableDatabase().update(TABLE, values, "package_name = ?", new String[]{packageName});
    }

    public boolean isLocked(String packageName) {
        // Null and unknown packages both read as unlocked.
        LockInfo info = packageName == null ? null : getLockInfo(packageName);
        return info != null && info.isLocked();
    }

    /**
     * Sets the lock state of a stored package. An unknown or null package changes nothing.
     */
    public void setLocked(String packageName, boolean locked) {
        if (packageName == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("locked", locked ? 1 : 0);
        helper.getWritableDatabase().update(TABLE, values, "package_name = ?", new String[]{packageName});
    }
}
