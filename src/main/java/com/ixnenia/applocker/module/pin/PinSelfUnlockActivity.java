/*
 * Asks for the existing four-digit PIN before the user may change the lock style or password, or
 * before reopening the main screen or releasing a locked package. onCreate reads intent extras and
 * stored preferences, themes the dialpad and passcode views, picks a background, registers this
 * activity as the dialpad listener and starts loading an interstitial ad. Each digit arrives in
 * onNumberClicked, which fills passcodeBuffer and checks it once four digits are in. On a match it
 * either shows the ad, whose close handler carries on the flow, or carries on directly with the
 * same navigation steps. The view fields are filled by PinSelfUnlockActivity_ViewBinding and must
 * be bound before onCreate reads them.
 */
package com.ixnenia.applocker.module.pin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ixnenia.applocker.R;
import com.ixnenia.applocker.data.LockManager;
import com.ixnenia.applocker.base.BaseActivity;
import com.ixnenia.applocker.util.AdManager;
import com.ixnenia.applocker.util.BitmapLoader;
import com.ixnenia.applocker.util.PasscodeStore;
import com.ixnenia.applocker.util.Prefs;
import com.ixnenia.applocker.util.ToastUtil;
import com.ixnenia.applocker.module.main.MainActivity;
import com.ixnenia.applocker.module.pattern.CreatePatternActivity;
import com.ixnenia.applocker.widget.DialpadView;
import com.ixnenia.applocker.widget.PasscodeView;

import java.io.File;

public class PinSelfUnlockActivity extends BaseActivity implements DialpadView.OnButtonClickListener {

    /**
     * Name of the private preferences file that onCreate reads the two background paths from.
     */
    public static String PREFS_NAME = "MY_PREFS";

    ImageView ivTheme;
    ImageButton btnBack;
    PasscodeView passcodeView;
    DialpadView dialpadView;
    FrameLayout gesturePatternBg;
    TextView txt_enter_old_password;
    FrameLayout adView;

    InterstitialAd interstitialAd;

    private Context context;

    /**
     * Both come from intent extras and default to false; when either is true this screen guards a
     * change of the lock, otherwise lockFrom decides what happens after a correct PIN.
     */
    private Boolean changeStyle, changePassword;

    /**
     * Digits typed so far, never more than four; after a wrong entry clearRunnable replaces it
     * with a new empty builder.
     */
    private StringBuilder passcodeBuffer = new StringBuilder("");

    private Boolean fromPinFragment;
    Boolean vibrate;

    /**
     * Passed on unchanged to CreatePatternActivity when the style is being changed; the default of
     * 1 matches the intent extra's default.
     */
    private int themePosition = 1;

    int prefsMode = Activity.MODE_PRIVATE;
    SharedPreferences prefs;
    String wallpaperPath; // Cho theme co san
    private String deviceBackgroundPath; // Cho anh tu thu muc device
    /**
     * Decoded device image; stays null when decoding fails, which makes onCreate fall back to the
     * default drawable.
     */
    private Bitmap background = null;

    /**
     * lockFrom selects the action after a correct PIN; lockPackageName is the package handed to
     * LockManager when lockFrom is "lock_from_finish".
     */
    private String lockPackageName, lockFrom;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_self_unlock);

        context = this;

        // The banner goes into adView, so this relies on the views already being bound after
        // setContentView.
        AdManager.getInstance().loadBanner(this, adView);

        lockPackageName = getIntent().getStringExtra("lock_package_name");
        lockFrom = getIntent().getStringExtra("lock_from");

        // get wallpaper path from prefs, if exists
        prefs = getSharedPreferences(PREFS_NAME, prefsMode);
        // An empty string means the path is unset; the background choice below tests each path
        // against "".
        wallpaperPath = prefs.getString("wallpaperr", "");
        deviceBackgroundPath = prefs.getString("deviceimagebackgroundd", "");

        changeStyle = getIntent().getBooleanExtra("CHANGE_STYLE_LOCK", false);
        fromPinFragment = getIntent().getBooleanExtra("fromPinFragment", false);
        changePassword = getIntent().getBooleanExtra("CHANGE_PASSWORD", false);
        themePosition = getIntent().getIntExtra("theme_position", 1);

        // Controls the vibration on a wrong PIN; it is on unless the user stored false.
        vibrate = Prefs.getBoolean("lock_vibrate", true);

        // Only the two change flows show the prompt asking for the old password.
        if (changeStyle || changePassword) {
            txt_enter_old_password.setVisibility(View.VISIBLE);
        }

        try {

            // The same stored theme number, default 1, goes to both views so they match; the
            // switch then adds tweaks: theme 3 tints the back button white, 1 and 2 whiten the
            // backspace and reset text, 5 recolours the digits, and 4 or any other value keeps the
            // views' own colours.
            int theme = Prefs.getInt("theme_pin", 1);

            dialpadView.setTheme(theme);
            passcodeView.setTheme(theme);

            switch (theme) {

                case 3:
                    btnBack.setColorFilter(Color.WHITE);
                    break;
                case 1:
                case 2:
                    dialpadView.setBackSpaceTextColor(Color.WHITE);
                    dialpadView.setResetTextColor(Color.WHITE);
                    break;
                case 4:
                    break;
                case 5:
                    dialpadView.setNumberTextColor(getResources().getColor(R.color.color_button_5));
                    break;
            }

            // Background priority is the built-in wallpaper path first, then a device image file,
            // then the gesture_pattern_bg_1 drawable; both images are decoded against the screen
            // width and height.
            if (!wallpaperPath.equals("")) {
                // Tai max man hinh thi cho load the nay nay
                Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();
                Bitmap bitmap = BitmapLoader.decodeFromPath(context, wallpaperPath, width, height);
                ivTheme.setImageBitmap(bitmap);
            } else if (!deviceBackgroundPath.equals("")) {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int height = metrics.heightPixels;
                int width = metrics.widthPixels;
                try {
                    // A decoding failure leaves background null, so setImageBitmap(null) shows no
                    // image and the fallback drawable is set as the view background instead.
                    background = BitmapLoader.decodeFromUri(this, Uri.fromFile(new File(deviceBackgroundPath)), width, height);
                } catch (Exception e) {
                    // ignored, background stays null
                }
                ivTheme.setImageBitmap(background);
                if (background == null) {
                    ivTheme.setBackgroundResource(getResources().getIdentifier("gesture_pattern_bg_1", "drawable", getPackageName()));
                }
            } else {
                ivTheme.setBackgroundResource(getResources().getIdentifier("gesture_pattern_bg_1", "drawable", getPackageName()));
            }
        } catch (Exception e) {
            // Any failure while theming or loading the background is only logged, so the screen
            // still opens with its default look.
            e.printStackTrace();
        }

        // From here on dialpad presses reach onNumberClicked, onBackSpaceClicked and
        // onResetClicked.
        dialpadView.setOnButtonClickListener(this);

        // Loading starts at creation so the ad has time to become ready before four correct digits
        // are entered; if it is not ready then, onNumberClicked navigates without it.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_full_id_by_rpm));
        loadAd();

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Runs once the interstitial shown after a correct PIN is dismissed: a style
                // change opens CreatePatternActivity with the theme position and origin flag, a
                // password change opens CreatePinActivity with CHANGE_PASSWORD set, and each
                // finishes this screen.
                if (changeStyle || changePassword) {
                    if (changeStyle) {
                        Intent intent = new Intent(context, CreatePatternActivity.class);
                        intent.putExtra("theme_position", themePosition);
                        intent.putExtra("fromPinFragment", fromPinFragment);
                        startActivity(intent);
                        finish();
                    }

                    if (changePassword) {
                        Intent intent = new Intent(context, CreatePinActivity.class);
                        intent.putExtra("CHANGE_PASSWORD", true);
                        startActivity(intent);
                        finish();
                    }

                } else {
                    // With no change flag, "lock_from_lock_main_activity" reopens MainActivity,
                    // "lock_from_finish" clears the lock on lockPackageName, and any other value
                    // only closes the screen.
                    switch (lockFrom) {
                        case "lock_from_lock_main_activity":
                            startActivity(new Intent(context, MainActivity.class));
                            break;

                        case "lock_from_finish":
                            LockManager.getInstance().setLocked(lockPackageName, false);
                            break;
                    }

                    finish();
                }
            }
        });
    }

    /**
     * Wired to the back button by the view binding; it defers to the activity's normal back
     * handling.
     */
    void onBtnBackClick() {
        onBackPressed();
    }

    @Override
    public void onNumberClicked(int number) {

        // Digits past the fourth are ignored until the buffer is cleared or shortened; for example
        // after 1, 2, 3 the buffer is "123", and pressing 4 makes "1234", whose length of 4
        // triggers the check.
        if (passcodeBuffer.length() < 4) {

            passcodeBuffer.append(number);
            passcodeView.setSelectedCount(passcodeBuffer.length());

            if (passcodeBuffer.length() == 4) {

                // PasscodeStore checks the four-digit string; a wrong entry shows a toast, clears
                // the buffer after 200 ms and vibrates for 200 ms if enabled.
                if (PasscodeStore.getInstance(this).verify(passcodeBuffer.toString())) {

                    // With an ad ready, navigation waits for onAdClosed; otherwise the same steps
                    // as in that handler run at once.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {

                        if (changeStyle || changePassword) {
                            if (changeStyle) {
                                Intent intent = new Intent(context, CreatePatternActivity.class);
                                intent.putExtra("theme_position", themePosition);
                                intent.putExtra("fromPinFragment", fromPinFragment);
                                startActivity(intent);
                                finish();
                            }

                            if (changePassword) {
                                Intent intent = new Intent(context, CreatePinActivity.class);
                                intent.putExtra("CHANGE_PASSWORD", true);
                                startActivity(intent);
                                finish();
                            }

                        } else {
                            switch (lockFrom) {
                                case "lock_from_lock_main_activity":
                                    startActivity(new Intent(this, MainActivity.class));
                                    break;

                                case "lock_from_finish":
                                    LockManager.getInstance().setLocked(lockPackageName, false);
                                    break;
                            }
                            finish();
                        }
                    }

                } else {

                    ToastUtil.show(getString(R.string.lock_need_to_unlock_wrong));
                    // The delay lets the fourth dot show briefly before the indicator drops back
                    // to zero.
                    handler.postDelayed(clearRunnable, 200);
                    if (vibrate) {
                        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        v.vibrate(200);
                    }
                }
            }
        }

        // Backspace is shown only while the buffer holds a digit; after a wrong entry it stays
        // visible until clearRunnable has run.
        dialpadView.setBackSpaceVisible(passcodeBuffer.length() > 0);
    }

    /**
     * Created during construction on the main thread, so clearRunnable runs on the UI thread and
     * may touch passcodeView.
     */
    private Handler handler = new Handler();
    private Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            // After this onNumberClicked accepts a fresh set of four digits.
            passcodeBuffer = new StringBuilder();
            passcodeView.setSelectedCount(0);
        }
    };

    @Override
    public void onResetClicked() {

    }

    @Override
    public void onBackSpaceClicked() {

        // The guard skips deleteCharAt on an empty buffer, where index -1 would throw.
        if (passcodeBuffer.length() > 0) {
            passcodeBuffer.deleteCharAt(passcodeBuffer.length() - 1);
            passcodeView.setSelectedCount(passcodeBuffer.length());
        }

        dialpadView.setBackSpaceVisible(passcodeBuffer.length() > 0);
    }

    /**
     * A plain request with no extra options; the result is checked later through isLoaded.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {

            if (changeStyle || changePassword) {
                if (changeStyle) {
                    Intent intent = new Intent(context, CreatePatternActivity.class);
                    intent.putExtra("theme_position", themePosition);
                    intent.putExtra("fromPinFragment", fromPinFragment);
                    startActivity(intent);
                    finish();
                }

                if (changePassword) {
                    Intent intent = new Intent(context, CreatePinActivity.class);
                    intent.putExtra("CHANGE_PASSWORD", true);
                    startActivity(intent);
                    finish();
                }
            } else {
                switch (lockFrom) {
                    case "lock_from_lock_main_activity":
                        startActivity(new Intent(context, MainActivity.class));
                        break;

                    case "lock_from_finish":
                        LockManager.getInstance().setLocked(lockPackageName, false);
                        break;
                }

                finish();
            }
        }
    };
}
