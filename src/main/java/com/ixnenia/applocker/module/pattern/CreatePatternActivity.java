/*
 * Lets the user draw a new unlock pattern twice and stores it once both drawings match. onCreate
 * reads theme and background choices from intent extras, Prefs and the MY_PREFS shared
 * preferences, then registers the activity as the LockPatternView listener, so onPatternDetected
 * drives the rest. The first drawing of three or more cells is kept in recordedPattern, and the
 * next one is compared with it. A match is saved through PatternChecker before onPatternSaved
 * runs, which subclasses may override. onBtnResetClick clears recordedPattern so recording starts
 * over.
 */
package com.ixnenia.applocker.module.pattern;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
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

import com.ixnenia.applocker.R;
import com.ixnenia.applocker.base.BaseActivity;
import com.ixnenia.applocker.util.BitmapLoader;
import com.ixnenia.applocker.util.PatternChecker;
import com.ixnenia.applocker.util.Prefs;
import com.ixnenia.applocker.util.ToastUtil;
import com.ixnenia.applocker.module.main.MainActivity;
import com.ixnenia.applocker.service.LockService;
import com.ixnenia.applocker.widget.LockPatternView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CreatePatternActivity extends BaseActivity implements LockPatternView.PatternListener {
    Context context;

    ImageButton btnBack;
    FrameLayout gesturePatternBg;
    ImageView ivTheme;
    TextView tvLockTip;
    TextView tvReset;
    LockPatternView lockPatternView;

    Vibrator vibrator;
    Boolean vibrateEnabled;

    /**
     * Null until a first valid drawing is kept; non-null means the screen is waiting for the
     * confirming drawing. Protected so subclasses can save it in onPatternSaved.
     */
    protected List<LockPatternView.PatternCell> recordedPattern;
    private Boolean fromPinFragment;
    private Boolean changePassword;
    private String deviceImagePath;
    int prefsMode = 0;
    private Bitmap themeBitmap = null;
    String wallpaperPath;
    public static String PREFS_NAME = "MY_PREFS";
    private SharedPreferences prefs;
    int themePosition;

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_pattern);

        context = this;

        prefs = getSharedPreferences(PREFS_NAME, prefsMode);
        wallpaperPath = prefs.getString("wallpaperr", "");
        deviceImagePath = prefs.getString("deviceimagebackgroundd", "");

        // Defaults to true when the extra is absent; it decides whether onPatternSaved opens
        // MainActivity and whether a match also writes use_pin and theme_pattern.
        fromPinFragment = getIntent().getBooleanExtra("fromPinFragment", true);
        changePassword = getIntent().getBooleanExtra("CHANGE_PASSWORD", false);

        vibrateEnabled = Prefs.getBoolean("lock_vibrate", true);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        try {
            // The theme_position extra wins; without it the saved theme_pattern is used, or 2 if
            // none is saved. The same value is written back to theme_pattern on a confirmed match
            // when fromPinFragment is false.
            themePosition = getIntent().getIntExtra("theme_position", Prefs.getInt("theme_pattern", 2));

            lockPatternView.setTheme(themePosition);

            // Tints the back button for themes 1 to 4 and whitens the tip and reset texts for
            // theme 6; other values keep the layout's colours.
            switch (themePosition) {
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
                case 6:
                    tvLockTip.setTextColor(Color.WHITE);
                    tvReset.setTextColor(Color.WHITE);
                    break;
            }

            // Background order is the wallpaperr path, then the deviceimagebackgroundd file, then
            // the bundled gesture_pattern_bg_1 drawable; an empty string means a path is unset.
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


                // A failed decode leaves themeBitmap null, so the bundled drawable shows instead and
                // the rest of onCreate still runs.
                try {
                    themeBitmap = BitmapLoader.decodeFromUri(CreatePatternActivity.this, Uri.fromFile(new File(deviceImagePath)), width, height);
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
            // Theming failures are only logged, so the listener registration after this block
            // still runs.
            ex.printStackTrace();
        }
        lockPatternView.setOnPatternListener(this);
    }

    void onBtnBackClick() {
        onBackPressed();
    }

    /**
     * Drops the first drawing so the next detected pattern is treated as a new first entry;
     * tvReset's click calls this.
     */
    void onBtnResetClick() {
        recordedPattern = null;
        lockPatternView.clearPattern();

        tvLockTip.setText(R.string.lock_recording_intro_header);
        tvReset.setVisibility(View.INVISIBLE);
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
        // Fewer than three cells is rejected in both stages. For example, a two-cell drawing shows
        // the too-short text before any pattern is kept and the wrong-pattern text while
        // confirming, with recordedPattern left as it is.
        if (pattern.size() < 3) {
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            // Leaves the rejected pattern visible in Wrong mode for 500 ms before
            // hidePatternRunnable may clear it.
            lockPatternView.postDelayed(hidePatternRunnable, 500L);

            if (recordedPattern == null) {
                tvLockTip.setText(R.string.lock_recording_incorrect_too_short);
                if (vibrateEnabled) {
                    vibrator.vibrate(200L);
                }
            } else {
                tvLockTip.setText(R.string.lock_need_to_unlock_wrong);
                if (vibrateEnabled) {
                    vibrator.vibrate(200L);
                }
            }
        } else {
            if (recordedPattern == null) {
                // Copies the cells into a list of its own, so later changes to the passed list do
                // not alter the kept pattern.
                recordedPattern = new ArrayList<>();
                recordedPattern.addAll(pattern);
                lockPatternView.clearPattern();

                tvLockTip.setText(R.string.lock_need_to_confirm);
                tvReset.setVisibility(View.VISIBLE);
            } else {
                // List.equals needs equal cells at each position, so the order of the cells
                // matters as well as which ones were drawn.
                if (recordedPattern.equals(pattern)) {
                    PatternChecker.getInstance(this).saveLockPattern(recordedPattern);

                    lockPatternView.clearPattern();
                    onPatternSaved();
                    // Runs after onPatternSaved. When fromPinFragment is false, it writes use_pin
                    // as false and stores themePosition as theme_pattern.
                    if (!fromPinFragment) {
                        Prefs.putBoolean("use_pin", fromPinFragment);
                        Prefs.putInt("theme_pattern", themePosition);
                        ToastUtil.show(getString(R.string.msg_theme_changed));
                        finish();
                    }
                    if (changePassword) {
                        ToastUtil.show(getString(R.string.msg_password_changed));
                        finish();
                    }
                } else {
                    // A mismatch keeps recordedPattern, so the user can retry the confirmation
                    // without redrawing the first pattern; only reset starts over.
                    lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    lockPatternView.postDelayed(hidePatternRunnable, 500L);

                    tvLockTip.setText(R.string.lock_need_to_unlock_wrong);

                    if (vibrateEnabled) {
                        vibrator.vibrate(200L);
                    }
                }
            }
        }
    }

    /**
     * Marks app_lock_state true and is_lock false in Prefs and starts LockService. It opens
     * MainActivity only when fromPinFragment is true and changePassword is false. Subclasses may
     * replace all of this.
     */
    protected void onPatternSaved() {
        //Set Lock
        Prefs.putBoolean("app_lock_state", true);
        startService(new Intent(this, LockService.class));
        Prefs.putBoolean("is_lock", false);

        if (fromPinFragment && !changePassword) {
            startActivity(new Intent(this, MainActivity.class));

        }
        finish();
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
