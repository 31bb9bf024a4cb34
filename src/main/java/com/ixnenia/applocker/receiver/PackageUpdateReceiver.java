/*
 * Reacts to package broadcasts to keep the stored lock records in step with installed apps. When
 * this app itself is replaced, it queues a full app-list reload and, if locking is on, restarts
 * the lock service. For any other action it reads the package name from the intent's data URI and
 * looks up that package's lock record. A newly added app that can be launched and has no record
 * gets a new record, plus a prompt activity when the ask-on-new-app and lock-state preferences are
 * both on. A fully removed app loses its record, and a local broadcast carries the removed record
 * to listeners.
 */
package com.ixnenia.applocker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixnenia.applocker.data.LockManager;
import com.ixnenia.applocker.bean.LockInfo;
import com.ixnenia.applocker.util.Prefs;
import com.ixnenia.applocker.module.splash.NewAppInstallLocker;
import com.ixnenia.applocker.service.LoadAppListService;
import com.ixnenia.applocker.service.LockService;

/**
 * app更新广播器
 */

public class PackageUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // This action is handled first, before getData() is read; every other action goes to the
        // branch below.
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
            //本应用安装更新
            LoadAppListService.enqueueLoad(context);
            // The lock state defaults to true, so locking counts as on until the preference is
            // stored as false.
            if (Prefs.getBoolean("app_lock_state", true)) {
                context.startService(new Intent(context, LockService.class));
            }


        } else {
            // For a package: URI the scheme-specific part is the bare package name, e.g.
            // package:com.example.mail gives com.example.mail.
            String packageName = intent.getData().getEncodedSchemeSpecificPart();
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            PackageManager packageManager = context.getPackageManager();
            // Looked up once, before the switch; null means no record exists, and both cases below
            // depend on that.
            LockInfo info = LockManager.getInstance().getLockInfo(packageName);
            switch (intent.getAction()) {
                case Intent.ACTION_PACKAGE_ADDED:
                    // Only apps with a launch intent get a record, which matches the
                    // launcher-activity list the full reload builds.
                    if (packageManager.getLaunchIntentForPackage(packageName) != null) {
                        ApplicationInfo applicationInfo = null;
                        try {
                            applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // A failed lookup leaves applicationInfo null, so no record is inserted.
                        if (applicationInfo != null && packageManager.getApplicationIcon(applicationInfo) != null) {
                            // An existing record is left as it is, and no prompt is shown.
                            if (info == null) {
                                //新安装的应用
                                info = new LockInfo(packageName);
                                info.setAppName(packageManager.getApplicationLabel(applicationInfo).toString());
                                info.setAppInfo(applicationInfo);
                                LockManager.getInstance().insertLockInfo(info);
                                if (Prefs.getBoolean("ask_lock_app_new", true) && Prefs.getBoolean("app_lock_state", true)) {
                                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is
                                    // started from a receiver context, not from an activity.
                                    context.startActivity(new Intent(context, NewAppInstallLocker.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("comm_lock_info", info));
                                }
                            }
                        }

                    }
                    break;
                // Unlike PACKAGE_REMOVED, this broadcast is not sent for the removal step of an
                // app update, so records survive upgrades.
                case Intent.ACTION_PACKAGE_FULLY_REMOVED:
                    if (info != null) {
                        LockManager.getInstance().deleteLockInfo(info);
                        //app卸载发出通知
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.thinksimple.applocker.ACTION_APP_REMOVED").putExtra("comm_lock_info", info));
                    }
                    break;
                default:

            }

        }


    }
}
