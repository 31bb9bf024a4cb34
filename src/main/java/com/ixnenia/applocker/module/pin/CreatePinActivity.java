/*
 * Lets the user create a four-digit PIN, which must be entered twice to confirm. Digits from
 * DialpadView collect in passcodeBuffer. The first complete entry is moved to firstPasscode, and
 * the second is compared with it. A matching pair is saved through PasscodeStore and may close the
 * screen. A mismatch shows an error, optionally vibrates, and clears the buffer after 200 ms.
 * onCreate applies a PIN theme and a background image using the same wallpaper / device image /
 * bundled drawable order as the unlock screens.
 */
package com.ixnenia.applocker.module.pin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.TextView;

import com.ixnenia.applocker.R;
import com.ixnenia.applocker.base.BaseActivity;
import com.ixnenia.applocker.util.BitmapLoader;
import com.ixnenia.applocker.util.PasscodeStore;
import com.ixnenia.applocker.util.Prefs;
import com.ixnenia.applocker.util.ToastUtil;
import com.ixnenia.applocker.widget.DialpadView;
import com.ixnenia.applocker.widget.PasscodeView;

import java.io.File;

public class CreatePinActivity extends BaseActivity implements DialpadView.OnButtonClickListener {
    private Context context;
    int themeIndex;

    ImageView ivTheme;
    ImageButton btnBack;
    TextView tvLockTip;
    PasscodeView passcodeView;
    DialpadView dialpadView;
    FrameLayout gesturePatternBg;

    /**
     * Digits of the entry in progress, never more than four.
     */
    private StringBuilder passcodeBuffer = new StringBuilder("");
    private Boolean fromPinFragment;
    String wallpaperPath;
    private String deviceImagePath;
    int prefsMode = 0;
    public static String prefsName = "MY_PREFS";
    private SharedPreferences prefs;

    private Bitmap deviceBackground = null;

    /**
     * Null while the first entry is being typed; once set, the next complete entry is compared
     * against it.
     */
    private String firstPasscode;
    Boolean vibrateEnabled;

    private Handler handler = new Handler();
    private Boolean changePassword;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_pin);
        context = this;

        prefs = getSharedPreferences(prefsName, prefsMode);
        wallpaperPath = prefs.getString("wallpaperr", "");
        deviceImagePath = prefs.getString("deviceimagebackgroundd", "");

        fromPinFragment = getIntent().getBooleanExtra("fromPinFragment", false);
        changePassword = getIntent().getBooleanExtra("CHANGE_PASSWORD", false);
        vibrateEnabled = Prefs.getBoolean("lock_vibrate", true);

        try {
            // A "theme_position" extra overrides the stored "theme_pin" value, which defaults to
            // 1.
            themeIndex = getIntent().getIntExtra("theme_position", Prefs.getInt("theme_pin", 1));
            passcodeView.setTheme(themeIndex);
            dialpadView.setTheme(themeIndex);
            // Themes 1 and 2 whiten the tip text and the dialpad's action text, 3 whitens the back
            // button, 5 recolours the digits, and 4 keeps the defaults.
            if (themeIndex == 1 || themeIndex == 2) {
                tvLockTip.setTextColor(Color.WHITE);
                dialpadView.setBackSpaceTextColor(Color.WHITE);
                dialpadView.setResetTextColor(Color.WHITE);
            } else if (themeIndex == 3) {
                btnBack.setColorFilter(Color.WHITE);
            } else if (themeIndex == 4) {

            } else if (themeIndex == 5) {
                dialpadView.setNumberTextColor(getResources().getColor(R.color.color_button_5));
            }

            if (!wallpaperPath.equals("")) {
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
                try {
                    this.deviceBackground = BitmapLoader.decodeFromUri(this, Uri.fromFile(new File(this.deviceImagePath)), width, height);
                } catch (Exception e) {
                }
                ivTheme.setImageBitmap(this.deviceBackground);
                if (this.deviceBackground == null) {
                    ivTheme.setBackgroundResource(getResources().getIdentifier("gesture_pattern_bg_1", "drawable", this.getPackageName()));
                }
            } else {
                ivTheme.setBackgroundResource(getResources().getIdentifier("gesture_pattern_bg_1", "drawable", this.getPackageName()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialpadView.setOnButtonClickListener(this);
    }

    @Override
    public void onResetClicked() {
        // Clears both the entry in progress and the stored first entry, so the user starts over
        // from the first prompt.
        this.passcodeBuffer = new StringBuilder();
        this.firstPasscode = null;
        this.tvLockTip.setText(R.string.lock_recording_intro_header);
        this.dialpadView.setResetVisible(false);
        this.dialpadView.setBackSpaceVisible(false);
        this.passcodeView.setSelectedCount(0);
    }

    @Override
    public void onNumberClicked(int number) {
        // Once the buffer holds four digits, further digits are ignored until the buffer is
        // cleared.
        if (this.passcodeBuffer.length() < 4) {
            this.passcodeBuffer.append(number);
            this.passcodeView.setSelectedCount(this.passcodeBuffer.length());
            if (this.passcodeBuffer.length() == 4) {
                // First entry is stored and must be repeated to confirm.
                if (this.firstPasscode == null) {
                    this.tvLockTip.setText(R.string.passcode_need_to_confirm);
                    this.dialpadView.setResetVisible(true);
                    // The dots are cleared and the buffer is replaced, so the confirmation entry
                    // starts from zero.
                    this.passcodeView.setSelectedCount(0);
                    this.firstPasscode = this.passcodeBuffer.toString();
                    this.passcodeBuffer = new StringBuilder();
                } else if (this.firstPasscode.equals(this.passcodeBuffer.toString())) {
                    PasscodeStore.getInstance(this).savePasscode(this.passcodeBuffer.toString());

                    // From the PIN settings screen, a successful confirmation also saves the
                    // chosen theme and turns PIN mode on.
                    if(this.fromPinFragment) {
                        Prefs.putInt("theme_pin", this.themeIndex);
                        Prefs.putBoolean("use_pin", this.fromPinFragment);
                        ToastUtil.show(getString(R.string.msg_theme_changed));
                        finish();
                    }

                    // If neither flag is set, the screen stays open with four digits in the
                    // buffer, so further digits are ignored.
                    if(this.changePassword){
                        ToastUtil.show(getString(R.string.msg_password_changed));
                        finish();
                    }
                } else {
                    // firstPasscode is kept, so only the confirmation has to be typed again.
                    this.tvLockTip.setText(R.string.lock_need_to_unlock_wrong);
                    // The buffer stays full for 200 ms, which blocks new digits until
                    // clearPasscodeRunnable empties it.
                    this.handler.postDelayed(this.clearPasscodeRunnable, 200);
                    if(vibrateEnabled) {
                        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        vibrator.vibrate(200);
                    }
                }
            }
        }

        // For example, after the fourth digit of the first entry the buffer is empty again, so
        // backspace is hidden.
        this.dialpadView.setBackSpaceVisible(this.passcodeBuffer.length() > 0);
    }

    /**
     * Clears only the entry in progress; firstPasscode and the tip text are left as they are.
     */
    private Runnable clearPasscodeRunnable = new Runnable() {
        @Override
        public void run() {
            passcodeBuffer = new StringBuilder();
            passcodeView.setSelectedCount(0);
        }
    };

    @Override
    public void onBackSpaceClicked() {
        if (this.passcodeBuffer.length() > 0) {
            this.passcodeBuffer.deleteCharAt(this.passcodeBuffer.length() - 1);
            this.passcodeView.setSelectedCount(this.passcodeBuffer.length());
        }
        this.dialpadView.setBackSpaceVisible(this.passcodeBuffer.length() > 0);
    }

    /**
     * Called by the back button's click listener in the view binding.
     */
    void onBtnBackClick() {
        onBackPressed();
    }
}
