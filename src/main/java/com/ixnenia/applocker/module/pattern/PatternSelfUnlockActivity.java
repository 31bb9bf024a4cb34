/*
 * Asks the user to redraw the current pattern and, once PatternChecker accepts it, sends them
 * onward according to intent extras. onCreate loads a banner into adView, themes the pattern view
 * and back button from the saved theme_pattern preference, and picks a background as the
 * pattern-creation screen does. It then begins loading an interstitial ad. A correct pattern
 * either shows that ad, whose onAdClosed callback then does the routing, or routes at once when no
 * ad is loaded. Routing unlocks a package or returns to the main screen, or, for a style or
 * password change, opens the pin or pattern creation screen.
 */
package com.ixnenia.applocker.module.pattern;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ixnenia.applocker.R;
import com.ixnenia.applocker.base.BaseActivity;
import com.ixnenia.applocker.data.LockManager;
import com.ixnenia.applocker.util.AdManager;
import com.ixnenia.applocker.util.BitmapLoader;
import com.ixnenia.applocker.util.PatternChecker;
import com.ixnenia.applocker.util.Prefs;
import com.ixnenia.applocker.module.main.MainActivity;
import com.ixnenia.applocker.module.pin.CreatePinActivity;
import com.ixnenia.applocker.widget.LockPatternView;

import java.io.File;
import java.util.List;

public class PatternSelfUnlockActivity extends BaseActivity implements LockPatternView.PatternListener {
    Context context;

    ImageView ivTheme;
    ImageButton btnBack;
    FrameLayout gesturePatternBg;
    LockPatternView lockPatternView;
    TextView txt_pw_not_match;
    TextView txt_enter_old_password;

    String wallpaperPath;
    int prefsMode = 0;
    Boolean changeStyleLock;
    private Boolean fromPinFragment;
    private Boolean changePassword;
    private String deviceImagePath;

    public static String PREFS_NAME = "MY_PREFS";
    private SharedPreferences prefs;

    private Bitmap themeBitmap = null;
    private String lockPackageName;
    private String lockFrom;
    Boolean vibrateEnabled;
    FrameLayout adView;
    InterstitialAd interstitialAd;
    /**
     * Set from the theme_position extra, or 1 if it is absent. It is only forwarded to
     * CreatePinActivity and does not theme this screen.
     */
    private int themePosition = 1;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_self_unlock);

        context = this;
        AdManager.getInstance().loadBanner(this, adView);
        prefs = getSharedPreferences(PREFS_NAME, prefsMode);
        wallpaperPath = prefs.getString("wallpaperr", "");
        deviceImagePath = prefs.getString("deviceimagebackgroundd", "");
        changeStyleLock = getIntent().getBooleanExtra("CHANGE_STYLE_LOCK", false);
        // Unlike CreatePatternActivity, a missing fromPinFragment extra means false here; the
        // value is only passed on to CreatePinActivity.
        fromPinFragment = getIntent().getBooleanExtra("fromPinFragment", false);
        changePassword = getIntent().getBooleanExtra("CHANGE_PASSWORD", false);

        themePosition = getIntent().getIntExtra("theme_position", 1);
        vibrateEnabled = Prefs.getBoolean("lock_vibrate", true);
        // Shows the old-password prompt when this screen guards a style or password change rather
        // than an unlock.
        if (changeStyleLock || changePassword) {
            txt_enter_old_password.setVisibility(View.VISIBLE);
        }

        try {
            // Themes from the saved theme_pattern (2 if unset), not from themePosition; unlike the
            // creation screen, there is no theme 6 text colouring.
            int prefThemePosition = Prefs.getInt("theme_pattern", 2);

            lockPatternView.setTheme(prefThemePosition);

            switch (prefThemePosition) {
                case 4:
                    btnBack.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));

                    break;

                case 1:
                    btnBack.setColorFilter(Color.WHITE);

                    break;
                case 2:
                    btnBack.setColorFilter(Color.WHITE);
                    break;
                case 3:
                    btnBack.setColorFilter(Color.WHITE);
                    break;
            }

            // Uses the same background order as CreatePatternActivity: the wallpaperr path, then
            // the deviceimagebackgroundd file, then the bundled drawable.
            if (!wallpaperPath.equals("")) {
                Display display_wh = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                int screen_width = display_wh.getWidth();
                int screen_height = display_wh.getHeight();


                Bitmap frameBackgroundDecoded = BitmapLoader.decodeFromPath(context, wallpaperPath, screen_width, screen_height);
                ivTheme.setImageBitmap(frameBackgroundDecoded);
            } else if (!deviceImagePath.equals("")) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int height = displayMetrics.heightPixels;
                int width = displayMetrics.widthPixels;


                // A failed decode leaves themeBitmap null, and the bundled drawable shows instead.
                try {
                    themeBitmap = BitmapLoader.decodeFromUri(PatternSelfUnlockActivity.this, Uri.fromFile(new File(deviceImagePath)), width, height);
                } catch (Exception e) {
                }
                ivTheme.setImageBitmap(themeBitmap);
                if (themeBitmap == null) {
                    ivTheme.setBackgroundResource(getResources().getIdentifier("gesture_pattern_bg_1", "drawable", getPackageName()));
                }
            } else {
                ivTheme.setBackgroundResource(getResources().getIdentifier("gesture_pattern_bg_1", "drawable", getPackageName()));
            }
        } catch (Exception ex) {
            // Theming failures are only logged, so the extras, listener and ad setup below still
            // run.
            ex.printStackTrace();
        }
        // lock_package_name is the package passed to LockManager.setLocked when lock_from is
        // lock_from_finish; lock_from chooses the routing case after a correct pattern.
        lockPackageName = getIntent().getStringExtra("lock_package_name");
        lockFrom = getIntent().getStringExtra("lock_from");
        lockPatternView.setOnPatternListener(this);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_full_id_by_rpm));
        // Loading starts here so the ad may be ready by the time a correct pattern is drawn;
        // nothing waits for it to finish.
        loadAd();

        // onAdClosed repeats the direct routing of onPatternDetected, so a shown ad delays routing
        // until the user closes it.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (!changeStyleLock && !changePassword) {
                    // A lock_from value that matches no case skips both actions, and the screen
                    // just finishes.
                    switch (lockFrom) {
                        case "lock_from_lock_main_activity":
                            startActivity(new Intent(context, MainActivity.class));
                            break;
                        case "lock_from_finish":
                            LockManager.getInstance().setLocked(lockPackageName, false);
                            break;
                    }
                    finish();
                } else {

                    // changeStyleLock opens CreatePinActivity with the theme and fromPinFragment;
                    // changePassword opens CreatePatternActivity in CHANGE_PASSWORD mode.
                    if (changeStyleLock) {
                        Intent intent = new Intent(context, CreatePinActivity.class);
                        intent.putExtra("theme_position", themePosition);
                        intent.putExtra("fromPinFragment", fromPinFragment);
                        startActivity(intent);
                        finish();
                    }
                    if (changePassword) {
                        Intent intent = new Intent(context, CreatePatternActivity.class);
                        intent.putExtra("CHANGE_PASSWORD", true);
                        startActivity(intent);
                        finish();
                    }
                }

            }

        });
    }

    /**
     * Builds a request with no extra options and starts loading into interstitialAd, whose ad unit
     * id must already be set.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }


    void onBtnBackClick() {
        onBackPressed();
    }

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
    public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {
        // PatternChecker decides whether the drawing matches. For example, a correct pattern with
        // lock_from set to lock_from_finish and no ad loaded marks lockPackageName unlocked and
        // finishes.
        if (PatternChecker.getInstance(this).checkPattern(pattern)) {
            // When interstitialAd.isLoaded() is false, routing happens here without the ad; otherwise it
            // is left to the ad listener.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }else {
                if (!changeStyleLock && !changePassword) {
                    switch (lockFrom) {
                        case "lock_from_lock_main_activity":
                            startActivity(new Intent(this, MainActivity.class));
                            break;
                        case "lock_from_finish":
                            LockManager.getInstance().setLocked(lockPackageName, false);
                            break;
                    }
                    finish();
                } else {

                    if (changeStyleLock) {
                        Intent intent = new Intent(this, CreatePinActivity.class);
                        intent.putExtra("theme_position", themePosition);
                        intent.putExtra("fromPinFragment", fromPinFragment);
                        startActivity(intent);
                        finish();
                    }
                    if (changePassword) {
                        Intent intent = new Intent(this, CreatePatternActivity.class);
                        intent.putExtra("CHANGE_PASSWORD", true);
                        startActivity(intent);
                        finish();
                    }
                }
        } }else {
            // A wrong pattern keeps the screen open: it shows in Wrong mode and is cleared after
            // 500 ms unless redrawing has begun. A toast and, if enabled, a 200 ms vibration
            // follow.
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            lockPatternView.postDelayed(hidePatternRunnable, 500L);
            Toast.makeText(getApplicationContext(), getString(R.string.lock_need_to_unlock_wrong), Toast.LENGTH_SHORT).show();
            if (vibrateEnabled) {
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(200L);
            }
        }
    }


    // Clears a wrong pattern unless the user has started drawing again
    private Runnable hidePatternRunnable = new Runnable() {
        @Override
        public void run() {
            if (!lockPatternView.isInProgress()) {
                lockPatternView.clearPattern();
            }
        }
    };
}
