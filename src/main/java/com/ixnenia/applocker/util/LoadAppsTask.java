/*
 * Runs the store query on a background thread and hands the sorted list to the callback on the
 * main thread.
 */
package com.ixnenia.applocker.util;

import android.os.AsyncTask;

import com.ixnenia.applocker.bean.LockInfo;
import com.ixnenia.applocker.data.LockManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reads the stored apps off the main thread, sorted A to Z by name. execute(true) gives the locked
 * ones only, extra items included; execute() gives the apps, which the A~Z list follows with the
 * extra items itself.
 */
public class LoadAppsTask extends AsyncTask<Boolean, Void, List<LockInfo>> {

    public interface Callback {
        void onAppsLoaded(List<LockInfo> lockInfos);
    }

    private final Callback callback;

    public LoadAppsTask(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected List<LockInfo> doInBackground(Boolean... lockedOnly) {
        // execute() with no argument gives an empty array, which counts as false.
        final boolean locked = lockedOnly.length > 0 && lockedOnly[0];
        List<LockInfo> infos = LockManager.getInstance().getLockInfos(new LockManager.LockInfoFilter() {
            @Override
            public boolean accept(LockInfo info) {
                // With locked true, every locked record passes, extra items included. Otherwise
                // every record except the extra items passes, locked or not.
                return locked ? info.isLocked() : !LockInfo.isExtraItem(info.getPackageName());
            }
        });
        Collections.sort(infos, new Comparator<LockInfo>() {
            @Override
            public int compare(LockInfo a, LockInfo b) {
                // The order ignores case, so "apple" comes before "Banana"; a null name sorts as
                // "null".
                return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(a.getAppName()), String.valueOf(b.getAppName()));
            }
        });
        return infos;
    }

    @Override
    protected void onPostExecute(List<LockInfo> lockInfos) {
        callback.onAppsLoaded(lockInfos);
    }
}
