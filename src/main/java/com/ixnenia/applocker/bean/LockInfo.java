/*
 * A parcelable record of a lockable app, passed between screens and built from the lock store. Two
 * static factories create the extra items. These are not apps but use the same store, so their
 * lock state is read and written like any package's. isExtraItem lets lists and queries tell them
 * apart.
 */
package com.ixnenia.applocker.bean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixnenia.applocker.R;
import com.ixnenia.applocker.data.LockManager;

/**
 * One lockable app: its package, label and lock state.
 */
public class LockInfo implements Parcelable {
    /**
     * The two extra items of the A~Z list: system screens that have no launcher entry but can be
     * locked like an app.
     */
    private static final String FIRST_EXTRA_PACKAGE = "com.android.packageinstaller";
    /**
     * Compared by equals against stored package names.
     */
    private static final String SECOND_EXTRA_PACKAGE = "com.android.incallui";

    private String packageName;
    private String appName;
    private boolean locked;
    /**
     * Carried only in the parcel; the lock store has no column for it.
     */
    private ApplicationInfo appInfo;

    public LockInfo(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one order without
     * the other corrupts every field after the change.
     */
    protected LockInfo(Parcel in) {
        packageName = in.readString();
        appName = in.readString();
        locked = in.readByte() != 0;
        appInfo = in.readParcelable(ApplicationInfo.class.getClassLoader());
    }

    /**
     * Parcelable needs this public static field to rebuild instances from a parcel.
     */
    public static final Creator<LockInfo> CREATOR = new Creator<LockInfo>() {
        @Override
        public LockInfo createFromParcel(Parcel in) {
            return new LockInfo(in);
        }

        @Override
        public LockInfo[] newArray(int size) {
            return new LockInfo[size];
        }
    };

    public static LockInfo createFirstExtraItem(Context context) {
        return createExtraItem(FIRST_EXTRA_PACKAGE, context.getString(R.string.extra_item_install_uninstall));
    }

    public static LockInfo createSecondExtraItem(Context context) {
        return createExtraItem(SECOND_EXTRA_PACKAGE, context.getString(R.string.extra_item_incoming_calls));
    }

    /**
     * The stored record of an extra item, stored unlocked the first time, so its lock state
     * persists like an app's.
     */
    private static LockInfo createExtraItem(String packageName, String name) {
        // An existing record is returned as stored, so a name saved earlier is kept even if the
        // string resource changes later.
        LockInfo info = LockManager.getInstance().getLockInfo(packageName);
        if (info == null) {
            info = new LockInfo(packageName);
            info.setAppName(name);
            // The new record is inserted with locked false, the field's default.
            LockManager.getInstance().insertLockInfo(info);
        }
        return info;
    }

    public static boolean isExtraItem(String packageName) {
        // equals is called on the constant, so a null package just returns false.
        return FIRST_EXTRA_PACKAGE.equals(packageName) || SECOND_EXTRA_PACKAGE.equals(packageName);
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setAppInfo(ApplicationInfo appInfo) {
        this.appInfo = appInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(appName);
        // Parcel has no boolean writer here, so the flag is written as byte 1 or 0.
        dest.writeByte((byte) (locked ? 1 : 0));
        dest.writeParcelable(appInfo, flags);
    }
}
