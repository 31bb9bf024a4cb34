/*
 * Displays a permission hint screen that closes itself 3000 ms after creation. It closes sooner
 * when its OK button, wired by PermissionDialogActivity_ViewBinding, calls close.
 */
package com.ixnenia.applocker.module.splash;

import android.os.Bundle;
import android.os.Handler;

import com.ixnenia.applocker.R;
import com.ixnenia.applocker.base.BaseActivity;
import com.ixnenia.applocker.util.Prefs;

public class PermissionDialogActivity extends BaseActivity {
    private Handler handler = new Handler();
    private Runnable closeRunnable = new Runnable() {
        @Override
        public void run() {
            close();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_dialog);
        handler.postDelayed(closeRunnable, 3 * 1000);
    }

    void close() {
        // Clears the pending timer so a manual close is not followed by a second finish. The false
        // flag stops SplashActivity.getPermission from opening this screen again.
        handler.removeCallbacksAndMessages(null);
        Prefs.putBoolean("is_show_permission_dialog", false);
        finish();
    }
}
