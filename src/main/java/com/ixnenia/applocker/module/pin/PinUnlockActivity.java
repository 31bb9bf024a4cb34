/*
 * Lock screen for a protected package or for the main screen: it shows that package's icon, takes
 * a four-digit PIN and, on a match, clears the lock and closes. onCreate reads intent extras and
 * preferences, themes the dialpad and background exactly as the self-unlock screen does, registers
 * for dialpad presses and starts loading an interstitial. A not-exported receiver for
 * "finish_unlock_this_app" lets other parts of the app close this screen; it is registered in
 * onCreate and unregistered in onDestroy. Back navigation depends on lockFrom.
 */
package com.ixnenia.applocker.module.pin;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ixnenia.applocker.R;
import com.ixnenia.applocker.base.BaseActivity;
import com.ixnenia.applocker.data.LockManager;
import com.ixnenia.applocker.util.AdManager;
import com.ixnenia.applocker.util.AppExitHelper;
import com.ixnenia.applocker.util.BitmapLoader;
import com.ixnenia.applocker.util.PasscodeStore;
import com.ixnenia.applocker.util.Prefs;
import com.ixnenia.applocker.util.ToastUtil;
import com.ixnenia.applocker.module.main.MainActivity;
import com.ixnenia.applocker.widget.DialpadView;
import com.ixnenia.applocker.widget.PasscodeView;

import java.io.File;

public class PinUnlockActivity extends BaseActivity implements DialpadView.OnButtonClickListener {

    public static String PREFS_NAME = "MY_PREFS";

    ImageView ivTheme;
    ImageButton btnBack;
    ImageView ivAppIcon;
    PasscodeView passcodeView;
    DialpadView dialpadView;
    FrameLayout gesturePatternBg;
    FrameLayout adView;

    InterstitialAd interstitialAd;

    private Context context;
    private StringBuilder passcodeBuffer = new StringBuilder("");
    Boolean vibrate;

    int prefsMode = Activity.MODE_PRIVATE;
    SharedPreferences prefs;
    String wallpaperPath; // Cho theme co san
    private String deviceBackgroundPath; // Cho anh tu thu muc device
    private Bitmap background = null;

    private String lockPackageName, lockFrom;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the same layout as the self-unlock screen, with the extra app icon view bound
        // by PinUnlockActivity_ViewBinding.
        setContentView(R.layout.activity_pin_self_unlock);

        context = this;

        lockPackageName = getIntent().getStringExtra("lock_package_name");
        lockFrom = getIntent().getStringExtra("lock_from");

        // get wallpaper path from prefs, if exists
        prefs = getSharedPreferences(PREFS_NAME, prefsMode);
        wallpaperPath = prefs.getString("wallpaperr", "");
        deviceBackgroundPath = prefs.getString("deviceimagebackgroundd", "");

        vibrate = Prefs.getBoolean("lock_vibrate", true);

        // The banner goes into adView, so the views must already be bound at this point.
        AdManager.getInstance().loadBanner(this, adView);

        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo applicationInfo = null;
            try {
                // GET_UNINSTALLED_PACKAGES also matches packages uninstalled with their data kept;
                // when the lookup fails the icon view keeps its layout default.
                applicationInfo = pm.getApplicationInfo(lockPackageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (applicationInfo != null) {
                Drawable icon = pm.getApplicationIcon(applicationInfo);
                ivAppIcon.setImageDrawable(icon);
            }

            // Same stored theme number and per-theme colour tweaks as the self-unlock screen, so
            // both PIN screens look alike.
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

            // Background priority is the built-in wallpaper path, then the device image file, then
            // the gesture_pattern_bg_1 drawable.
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
            e.printStackTrace();
        }

        dialpadView.setOnButtonClickListener(this);

        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; this registration is
        // paired with unregisterReceiver in onDestroy.
        ContextCompat.registerReceiver(this, finishReceiver, new IntentFilter("finish_unlock_this_app"), ContextCompat.RECEIVER_NOT_EXPORTED);

        // Loading starts early so the ad may be ready when a correct PIN arrives.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_full_id_by_rpm));
        loadAd();
    }

    /**
     * Held in a field so the same instance is registered in onCreate and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }

    @Override
    public void onNumberClicked(int number) {

        // Input stops at four digits; entering 7, 0, 0, 1 builds "7001", and the fourth digit
        // triggers the check.
        if (passcodeBuffer.length() < 4) {

            passcodeBuffer.append(number);
            passcodeView.setSelectedCount(passcodeBuffer.length());

            if (passcodeBuffer.length() == 4) {

                if (PasscodeStore.getInstance(this).verify(passcodeBuffer.toString())) {


                    // The ad is shown if it is ready, but the unlock steps below run at once
                    // either way.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }

                    // Every lockFrom other than "lock_from_lock_main_activity" stores the current
                    // time and the package under lock_curr_milliseconds and last_load_package_name
                    // before clearing that package's lock.
                    if (lockFrom.equals("lock_from_lock_main_activity")) {
                        startActivity(new Intent(this, MainActivity.class));
                    } else {
                        Prefs.putLong("lock_curr_milliseconds", System.currentTimeMillis());
                        Prefs.putString("last_load_package_name", lockPackageName);
                        LockManager.getInstance().setLocked(lockPackageName, false);
                    }
                    finish();

                } else {

                    ToastUtil.show(getString(R.string.lock_need_to_unlock_wrong));
                    // A wrong entry shows a toast, clears the dots after 200 ms and vibrates for
                    // 200 ms if enabled.
                    handler.postDelayed(clearRunnable, 200);
                    if (vibrate) {
                        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        v.vibrate(200);
                    }
                }
            }
        }

        dialpadView.setBackSpaceVisible(passcodeBuffer.length() > 0);
    }

    /**
     * Created on the main thread during construction, so the posted clear runs on the UI thread.
     */
    private Handler handler = new Handler();
    private Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            // Replacing the builder lets onNumberClicked accept a new set of four digits.
            passcodeBuffer = new StringBuilder();
            passcodeView.setSelectedCount(0);
        }
    };

    @Override
    public void onResetClicked() {

    }

    @Override
    public void onBackSpaceClicked() {

        // The guard prevents deleteCharAt(-1) on an empty buffer.
        if (passcodeBuffer.length() > 0) {
            passcodeBuffer.deleteCharAt(passcodeBuffer.length() - 1);
            passcodeView.setSelectedCount(passcodeBuffer.length());
        }

        dialpadView.setBackSpaceVisible(passcodeBuffer.length() > 0);
    }

    void onBtnBackClick() {
        onBackPressed();
    }

    /**
     * "lock_from_lock_main_activity" just closes this screen, "lock_from_finish" hands over to
     * AppExitHelper.exit, and any other value opens MainActivity without finishing this one.
     */
    @Override
    public void onBackPressed() {
        switch (lockFrom) {
            case "lock_from_lock_main_activity":
                finish();
                break;

            case "lock_from_finish":
                AppExitHelper.exit(this);
                break;

            default:
                startActivity(new Intent(this, MainActivity.class));
                break;
        }
    }

    /**
     * A plain request; onNumberClicked checks isLoaded before showing it.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
}
