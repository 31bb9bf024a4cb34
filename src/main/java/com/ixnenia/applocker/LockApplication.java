/*
 * Starts the app-wide helpers once per process and keeps the live screens in a shared static list.
 * BaseActivity adds and removes each screen. finishAllActivities copies the list under the class
 * lock and finishes the copies on the main thread, so any thread can call it. clearUnlockState
 * needs onCreate to have set instance first.
 */
package com.ixnenia.applocker;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ixnenia.applocker.data.LockManager;
import com.ixnenia.applocker.util.Prefs;
import com.ixnenia.applocker.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the static helpers their context and keeps the open screens, so that LockService can
 * close them all from its polling thread.
 */
public class LockApplication extends Application {

    /**
     * Set in onCreate and read by clearUnlockState.
     */
    private static LockApplication instance;
    /**
     * Guarded by the class lock, which the static synchronized methods and the block in
     * finishAllActivities share.
     */
    private static final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The three helpers get their context here, before any screen or service uses them.
        Prefs.init(this);
        ToastUtil.init(this);
        LockManager.init(this);
    }

    public static synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every open screen of this app on the main thread.
     */
    public static void finishAllActivities() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<Activity> open;
                synchronized (LockApplication.class) {
                    // The copy lets finish run outside the lock, and iteration is not disturbed if
                    // screens register or leave meanwhile.
                    open = new ArrayList<>(activities);
                }
                for (Activity activity : open) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Closes any unlock screen still showing, through its "finish_unlock_this_app" receiver.
     */
    public static void clearUnlockState() {
        // setPackage keeps the broadcast inside this app.
        instance.sendBroadcast(new Intent("finish_unlock_this_app").setPackage(instance.getPackageName()));
    }
}
