/*
 * Polls the overlay grant on the main looper with a runnable that reposts itself, counting the
 * failed checks.
 */
package com.ixnenia.applocker.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.ixnenia.applocker.module.main.MainActivity;

/**
 * Started when the overlay settings page opens: checks once a second, for up to a minute, whether
 * the permission was granted, and then brings the main screen back.
 */
public class OverlayHelper {
    private static final int MAX_CHECKS = 60;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int checks;

    public OverlayHelper(Context context) {
        // The application context keeps this helper from holding on to a screen, and it is also
        // the context the restart uses.
        this.context = context.getApplicationContext();
    }

    public void start() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Settings.canDrawOverlays(context)) {
                    context.startActivity(new Intent(context, MainActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                } else if (++checks < MAX_CHECKS) {
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }
}
