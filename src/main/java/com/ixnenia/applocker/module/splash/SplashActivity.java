/*
 * Starts background work and then routes the user. On creation it queues the app list load and
 * starts LockService unless "app_lock_state" is false. It then sends the user to the PIN or
 * pattern self-unlock screen when "is_lock" is false, or straight to pattern creation when usage
 * access is already granted. Otherwise it stays open until the permission card, bound by
 * SplashActivity_ViewBinding, opens the usage access settings, and the result handler checks
 * access again on return.
 */
package com.ixnenia.applocker.module.splash;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.ixnenia.applocker.R;
import com.ixnenia.applocker.base.BaseActivity;
import com.ixnenia.applocker.util.AppExitHelper;
import com.ixnenia.applocker.util.Prefs;
import com.ixnenia.applocker.util.ToastUtil;
import com.ixnenia.applocker.module.pattern.CreatePatternActivity;
import com.ixnenia.applocker.module.pattern.PatternSelfUnlockActivity;
import com.ixnenia.applocker.module.pin.PinSelfUnlockActivity;
import com.ixnenia.applocker.service.LoadAppListService;
import com.ixnenia.applocker.service.LockService;

public class SplashActivity extends BaseActivity {
    Toolbar toolbar;
    // request code for the usage access settings screen
    private int requestCode = 13;

    private void openCreatePattern() {
        startActivity(new Intent(this, CreatePatternActivity.class));
        finish();
    }

    /**
     * The usage access settings action exists only from API 21, so on older versions the tap does
     * nothing. The hint activity is started right after the settings screen, and only while
     * "is_show_permission_dialog" is still true.
     */
    void getPermission() {
        if (Build.VERSION.SDK_INT >= 21) {
            startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), requestCode);
            if (Prefs.getBoolean("is_show_permission_dialog", true)) {
                startActivity(new Intent(this, PermissionDialogActivity.class));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Access is checked directly instead of relying on resultCode. openCreatePattern finishes
        // this screen, so Back will not return here.
        if (requestCode == this.requestCode) {
            if (AppExitHelper.hasUsageAccess(this)) {
                openCreatePattern();
            } else {
                ToastUtil.show(getString(R.string.permission_denied));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        setTitle(R.string.permission);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        LoadAppListService.enqueueLoad(this);
        if (Prefs.getBoolean("app_lock_state", true)) {
            startService(new Intent(this, LockService.class));
        }
        if (!Prefs.getBoolean("is_lock", true)) {
            Intent lockIntent = new Intent(this, Prefs.getBoolean("use_pin")
                    ? PinSelfUnlockActivity.class : PatternSelfUnlockActivity.class);
            // Passes this app's own package and the "lock_from_lock_main_activity" marker to the
            // self-unlock screen, then finishes so this screen is left behind.
            lockIntent.putExtra("lock_package_name", "com.ixnenia.applocker");
            lockIntent.putExtra("lock_from", "lock_from_lock_main_activity");
            startActivity(lockIntent);
            finish();
        } else if (AppExitHelper.hasUsageAccess(this)) {
            openCreatePattern();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
