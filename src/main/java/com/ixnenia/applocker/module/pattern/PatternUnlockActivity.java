/*
 * Shows the pattern lock screen for the package named in the "lock_package_name" extra and unlocks
 * it when the drawn pattern matches. onCreate reads intent extras and preferences, then sets the
 * app icon, the pattern theme and a background, registers a receiver that closes the screen on
 * request, and starts loading an interstitial ad. LockPatternView then calls onPatternDetected,
 * which asks PatternChecker to verify the pattern. On a match it either opens MainActivity or
 * marks the package unlocked in LockManager, and then finishes. The "lock_from" extra also decides
 * where Back leads.
 */
package com.ixnenia.applocker.module.pattern;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.InterstitialAd;
import com.ixnenia.applocker.R;
import com.ixnenia.applocker.data.LockManager;
import com.ixnenia.applocker.base.BaseActivity;
import com.ixnenia.applocker.util.AdManager;
import com.ixnenia.applocker.util.AppExitHelper;
import com.ixnenia.applocker.util.BitmapLoader;
import com.ixnenia.applocker.util.PatternChecker;
import com.ixnenia.applocker.util.Prefs;
import com.ixnenia.applocker.module.main.MainActivity;
import com.ixnenia.applocker.widget.LockPatternView;

import java.io.File;
import java.util.List;

/**
 * Of the LockPatternView.PatternListener callbacks, only onPatternDetected does any work; the
 * start, cleared and cancelled callbacks are left empty.
 */
public class PatternUnlockActivity extends BaseActivity implements LockPatternView.PatternListener {
    Context context;

    ImageView ivTheme;
    ImageButton btnBack;
    FrameLayout gesturePatternBg;
    ImageView ivAppIcon;
    LockPatternView lockPatternView;
    TextView txt_pw_not_match;
    FrameLayout adView;

    private String lockPackageName;
    /**
     * Caller tag from the "lock_from" extra; it is compared in onPatternDetected and switched on
     * in onBackPressed.
     */
    private String lockFrom;
    private Boolean vibrateEnabled;

    String wallpaperPath;
    private String deviceImagePath;
    /**
     * 0 is the value of Context.MODE_PRIVATE, so the "MY_PREFS" file is private to this app.
     */
    int prefsMode = 0;
    public static String prefsName = "MY_PREFS";
    private SharedPreferences prefs;

    private Bitmap deviceBackground = null;

    InterstitialAd interstitialAd;

    /**
     * Lets other parts of the app close this screen by sending "finish_unlock_this_app"; it is
     * registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_self_unlock);
        context = this;
        AdManager.getInstance().loadBanner(this, adView);

        lockPackageName = getIntent().getStringExtra("lock_package_name");
        lockFrom = getIntent().getStringExtra("lock_from");

        prefs = getSharedPreferences(prefsName, prefsMode);
        // An empty string means no image was chosen; a wallpaper path takes precedence over a
        // device image path when both are set.
        wallpaperPath = prefs.getString("wallpaperr", "");
        deviceImagePath = prefs.getString("deviceimagebackgroundd", "");

        // Vibration on a wrong pattern is on unless the user turned it off.
        vibrateEnabled = Prefs.getBoolean("lock_vibrate", true);

        try {
            PackageManager pm = getPackageManager();
            // GET_UNINSTALLED_PACKAGES also finds packages removed with their data kept. An
            // unknown package only leaves the icon unset; the theme and background still apply.
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = pm.getApplicationInfo(lockPackageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (applicationInfo != null) {
                Drawable icon = pm.getApplicationIcon(applicationInfo);
                ivAppIcon.setImageDrawable(icon);
            }

            // Theme 2 is the default; themes 1 to 3 tint the back button white, theme 4 uses the
            // accent colour, and any other value leaves it untinted.
            int themeIndex = Prefs.getInt("theme_pattern", 2);
            lockPatternView.setTheme(themeIndex);
            if (themeIndex == 1 || themeIndex == 2 || themeIndex == 3) {
                btnBack.setColorFilter(Color.WHITE);
            } else if (themeIndex == 4) {
                btnBack.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
            }

            if (!wallpaperPath.equals("")) {
                // The wallpaper is decoded at the display's width and height rather than at its
                // full size.
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();
                Bitmap bitmap = BitmapLoader.decodeFromPath(context, wallpaperPath, width, height);
                ivTheme.setImageBitmap(bitmap);
            } else if (!deviceImagePath.equals("")) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int height = displayMetrics.heightPixels;
                int width = displayMetrics.widthPixels;
                // A failed decode is swallowed and leaves deviceBackground null, so the bundled
                // drawable shows instead of aborting the rest of setup.
                try {
                    this.deviceBackground = BitmapLoader.decodeFromUri(this, Uri.fromFile(new File(this.deviceImagePath)), width, height);
                } catch (Exception e) {
                }
                ivTheme.setImageBitmap(this.deviceBackground);
                if (this.deviceBackground == null) {
                    ivTheme.setBackgroundResource(getResources().getIdentifier("gesture_pattern_bg_1", "drawable", getPackageName()));
                }
            } else {
                ivTheme.setBackgroundResource(getResources().getIdentifier("gesture_pattern_bg_1", "drawable", getPackageName()));
            }
        } catch (Exception e) {
            // Any failure in the icon, theme or background setup is only logged, so the listener,
            // the receiver and the ad below are still set up.
            e.printStackTrace();
        }

        lockPatternView.setOnPatternListener(this);

        // RECEIVER_NOT_EXPORTED means the finish broadcast is accepted only from this app, not
        // from other apps.
        ContextCompat.registerReceiver(this, finishReceiver, new IntentFilter("finish_unlock_this_app"), ContextCompat.RECEIVER_NOT_EXPORTED);

        // The ad starts loading as soon as the screen opens, so it may be ready by the time a
        // correct pattern is drawn.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_full_id_by_rpm));

        loadInterstitialAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; the receiver lives exactly as long as this
        // activity.
        unregisterReceiver(finishReceiver);
    }

    private void loadInterstitialAd() {
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {
        if (PatternChecker.getInstance(this).checkPattern(pattern)) {
            // The ad is shown only if it has already loaded; the unlock never waits for it.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }

            if (lockFrom.equals("lock_from_lock_main_activity")) {
                startActivity(new Intent(this, MainActivity.class));
            } else {
                // Stores the unlock time and the package name, then clears the package's locked
                // flag, so the target app can open without this screen appearing again.
                Prefs.putLong("lock_curr_milliseconds", System.currentTimeMillis());
                Prefs.putString("last_load_package_name", lockPackageName);
                LockManager.getInstance().setLocked(lockPackageName, false);
            }
            // Both success branches close the lock screen.
            finish();
        } else {
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            // The wrong-pattern state stays visible for 500 ms, after which resetPatternRunnable
            // clears it.
            lockPatternView.postDelayed(resetPatternRunnable, 500);
            txt_pw_not_match.setVisibility(View.VISIBLE);

            if (vibrateEnabled) {
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(200L);
            }
        }
    }

    // Clears a wrong pattern unless the user has already started drawing again.
    private Runnable resetPatternRunnable = new Runnable() {
        @Override
        public void run() {
            if (!lockPatternView.isInProgress()) {
                lockPatternView.clearPattern();
                txt_pw_not_match.setVisibility(View.INVISIBLE);
            }
        }
    };

    @Override
    public void onPatternStart() {

    }

    @Override
    public void onPatternCleared(List<LockPatternView.PatternCell> pattern) {

    }

    @Override
    public void onPatternCancelled() {

    }

    @Override
    public void onBackPressed() {
        // "lock_from_finish" exits the app through AppExitHelper, while the main-screen case just
        // closes. Any other caller opens MainActivity without finishing this screen.
        switch (lockFrom) {
            case "lock_from_finish":
                AppExitHelper.exit(this);
                break;
            case "lock_from_lock_main_activity":
                finish();
                break;
            default:
                startActivity(new Intent(this, MainActivity.class));
                break;
        }
    }

    /**
     * Called by the back button's click listener in the view binding.
     */
    void onBtnBackClick() {
        onBackPressed();
    }
}
