/*
 * Polls for the app in the foreground and shows an unlock screen when that app is marked locked.
 * onStartCommand starts a single background thread that loops while serviceRunning is true,
 * pausing about 350 ms on each pass that shows nothing. A screen receiver registered in onCreate
 * stops the loop when the screen turns off and restarts the service when it turns on. The thread
 * and the receiver share serviceRunning, threadRunning and lastPackage, which is read from the
 * last_load_package_name preference. When the user moves from the tracked app to a home or
 * launcher package, or the screen turns off, the tracked package is marked locked again and the
 * preference is removed.
 */
package com.ixnenia.applocker.service;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.ixnenia.applocker.LockApplication;
import com.ixnenia.applocker.data.LockManager;
import com.ixnenia.applocker.util.Prefs;
import com.ixnenia.applocker.module.pattern.PatternSelfUnlockActivity;
import com.ixnenia.applocker.module.pattern.PatternUnlockActivity;
import com.ixnenia.applocker.module.pin.PinSelfUnlockActivity;
import com.ixnenia.applocker.module.pin.PinUnlockActivity;

import java.util.List;

public class LockService extends Service {

    public static String prefsName = "MY_PREFS";
    /**
     * Read only in onCreate, so a later change to app_lock_state takes effect only when the
     * service is created again.
     */
    private boolean appLockEnabled;
    private ActivityManager activityManager;

    /**
     * Written by the polling thread and read by the screen-off receiver to relock that package.
     */
    public String lastPackage;
    /**
     * Volatile because the receiver writes it on the main thread while the polling thread reads
     * it.
     */
    public volatile boolean serviceRunning = false;
    public volatile boolean threadRunning = false;

    /**
     * 0 is Context.MODE_PRIVATE.
     */
    int prefsMode = 0;


    @Override
    public void onCreate() {
        super.onCreate();
        appLockEnabled = Prefs.getBoolean("app_lock_state", true);
        activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        serviceRunning = true;
        // 注册 息屏 广播监听
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        localIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        localIntentFilter.setPriority(999);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as this
        // service instance.
        registerReceiver(screenReceiver, localIntentFilter);
        getSharedPreferences(prefsName, prefsMode);

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can be started but not bound.
        return null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag ends the polling loop at its next keepPolling check; the thread is not
        // interrupted.
        serviceRunning = false;
        unregisterReceiver(screenReceiver);
    }

    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {

        // This guard keeps repeated onStartCommand calls from starting a second polling thread
        // while one is alive. The flag is set before the thread starts, so a command that
        // follows at once sees it.
        if (!threadRunning) {
            threadRunning = true;
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // The loop ends once serviceRunning is false, either on screen off or on
                    // destroy. keepPolling() then clears threadRunning, so the next start creates
                    // a fresh thread.
                    while (keepPolling()) {
                        String packageName = getForegroundPackage();
                        // The pass is skipped when locking is off, when this app is in front, or
                        // when no foreground app was found in the query window.
                        if (!appLockEnabled || isOwnPackage(packageName) || TextUtils.isEmpty(packageName)) {
                            try {
                                Thread.sleep(350);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            continue;

                        }
                        // Read again on every pass because the key is set outside this loop and
                        // removed by it; an empty value means no package is being tracked.
                        lastPackage = Prefs.getString("last_load_package_name", "");

                        // When nothing is tracked and another app is in front, this app's open
                        // activities are closed, unless CLICK_GALLERY is set.
                        if (TextUtils.isEmpty(lastPackage) && !"com.ixnenia.applocker".equals(packageName) && !Prefs.getBoolean("CLICK_GALLERY", false)) {
                            LockApplication.finishAllActivities();
                        }


                        // E.g. lastPackage is com.example.mail and a launcher is now in front: the
                        // mail record is set to locked and the key removed. Moving to another app
                        // that is not a home app leaves the tracked package as it is.
                        if (!TextUtils.isEmpty(lastPackage) && !lastPackage.equals(packageName)) {
                            // Home apps are those that answer a CATEGORY_HOME intent; the
                            // "launcher" substring also matches packages that this query does not
                            // return.
                            if (isHomePackage(packageName) || packageName.contains("launcher")) {
                                LockManager.getInstance().setLocked(lastPackage, true);
                                Prefs.remove("last_load_package_name");
                            }
                        }


                        // After the unlock screen is shown there is no sleep, so the next poll
                        // runs at once.
                        if (LockManager.getInstance().isLocked(packageName)) {
                            showUnlockScreen(packageName);
                        } else {
                            try {
                                Thread.sleep(350);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }


                }
            }).start();
        }


        // START_STICKY asks the system to recreate the service if it is killed; a new instance
        // starts with threadRunning false and so starts a new thread.
        return Service.START_STICKY;
    }

    /**
     * Reads serviceRunning once and clears threadRunning with it, under the same lock as
     * onStartCommand's check, so a start that comes as the loop ends still gets a thread.
     */
    private synchronized boolean keepPolling() {
        threadRunning = serviceRunning;
        return threadRunning;
    }

    private boolean isHomePackage(String packageName) {
        PackageManager packageManager = this.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY limits the query to activities that accept CATEGORY_DEFAULT.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : list) {
            if (packageName.equals(resolveInfo.activityInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    private void showUnlockScreen(String packageName) {

        // While CLICK_GALLERY is set, no unlock screen is shown, even for a locked app.
        if (!Prefs.getBoolean("CLICK_GALLERY", false)) {
            LockApplication.clearUnlockState();
            LockApplication.finishAllActivities();
            // use_pin picks the PIN activity, otherwise the pattern activity is used; the target
            // package travels in lock_package_name.
            Intent intent = new Intent(this, Prefs.getBoolean("use_pin") ? PinUnlockActivity.class : PatternUnlockActivity.class);
            intent.putExtra("lock_package_name", packageName);
            intent.putExtra("lock_from", "lock_from_finish");
            // NEW_TASK is required to start an activity from a service context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        }
    }

    private boolean isOwnPackage(String packageName) {
        return packageName.equals("com.ixnenia.applocker");
    }

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            switch (intent.getAction()) {
                case Intent.ACTION_SCREEN_OFF:


                    // Ends the polling loop at its next check; a screen-on broadcast starts it
                    // again.
                    serviceRunning = false;
                    LockManager lockManager = LockManager.getInstance();
                    // Relocks the last package the thread tracked, so that app must be unlocked
                    // again after the screen turns back on.
                    lockManager.setLocked(lastPackage, true);
                    Prefs.remove("last_load_package_name");
                    // When SCREEN_ON is true, this app's own self-unlock screen is started while
                    // the screen is off.
                    if (Prefs.getBoolean("SCREEN_ON", false)) {
                        Intent intent1 = new Intent(getApplicationContext(), Prefs.getBoolean("use_pin") ? PinSelfUnlockActivity.class : PatternSelfUnlockActivity.class);
                        intent1.putExtra("lock_package_name", "com.ixnenia.applocker");
                        intent1.putExtra("lock_from", "lock_from_lock_main_activity");
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                    }


                    break;

                case Intent.ACTION_SCREEN_ON:

                    // serviceRunning is set before startService, so either the old loop goes on or,
                    // once it has ended, the start makes a new thread.
                    serviceRunning = true;

                    // startService reaches onStartCommand, whose threadRunning check prevents a
                    // second thread while the old loop is still alive.
                    context.startService(new Intent(context, LockService.class));
                    LockApplication.finishAllActivities();


            }
        }
    };


    /**
     * Returns an empty string when no foreground app is found.
     */
    public String getForegroundPackage() {
        String packageName = "";
        // From Lollipop on, getRunningTasks no longer reports other apps' tasks, so usage events
        // are read instead; these need usage-access permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty()) {
                //取出栈顶应用
                return tasks.get(0).topActivity.getPackageName();
            }
        } else {
            UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
            long endTime = System.currentTimeMillis();
            // Looks back 10 seconds, that is 1000 × 10 ms.
            long beginTime = endTime - 1000 * 10;
            UsageEvents.Event event = new UsageEvents.Event();
            UsageEvents usageEvents = usageStatsManager.queryEvents(beginTime, endTime);
            // Events arrive in time order, so the last MOVE_TO_FOREGROUND seen wins; e.g. mail at
            // −8 s and then a browser at −2 s gives the browser. With no such event in the window,
            // the result stays empty.
            while (usageEvents.hasNextEvent()) {
                usageEvents.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    packageName = event.getPackageName();
                }
            }
            if (!TextUtils.isEmpty(packageName)) {
                return packageName;
            }
        }
        return packageName;
    }


}
