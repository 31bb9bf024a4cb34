/*
 * Shows a preview image of one pattern or PIN theme and applies it when the apply button is
 * pressed. The intent extras "from_pin_fragment" and "theme_position" choose the theme, and Prefs
 * "use_pin" gives the lock type now in use. If the chosen theme keeps the current lock type, it is
 * saved at once. Otherwise the user is sent to the self-unlock screen of the current lock type
 * with request 13, and the save happens only when that request returns RESULT_OK.
 */
package com.ixnenia.applocker.module.theme;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.ixnenia.applocker.R;
import com.ixnenia.applocker.base.BaseActivity;
import com.ixnenia.applocker.util.Prefs;
import com.ixnenia.applocker.util.ToastUtil;
import com.ixnenia.applocker.module.pattern.PatternSelfUnlockActivity;
import com.ixnenia.applocker.module.pin.PinSelfUnlockActivity;

public class ThemePreviewActivity extends BaseActivity {

    ImageView ivThemePreview;

    /**
     * A boxed Boolean read in onCreate and unboxed in applyTheme, so onCreate must run before a
     * click reaches applyTheme.
     */
    Boolean usePin;
    private boolean fromPinFragment;
    /**
     * Defaults to 1, the same default onCreate uses when the intent has no "theme_position".
     */
    private int themePosition = 1;

    /**
     * Writing "use_pin" as fromPinFragment means that applying a PIN theme also switches the lock
     * type to PIN, and a pattern theme switches it to pattern. The position is stored under the
     * key of that lock type. After the toast, the screen closes.
     */
    private void saveTheme() {
        Prefs.putBoolean("use_pin", this.fromPinFragment);
        if (this.fromPinFragment) {
            Prefs.putInt("theme_pin", this.themePosition);
        } else {
            Prefs.putInt("theme_pattern", this.themePosition);
        }

        ToastUtil.show(getString(R.string.msg_theme_changed));
        finish();
    }

    /**
     * Example: with usePin false and fromPinFragment true, the first two branches fail and the
     * third opens PatternSelfUnlockActivity. It carries the theme position and CHANGE_STYLE_LOCK
     * true, so the user confirms with the pattern that is active now. Request 13 matches the code
     * that onActivityResult checks.
     */
    void applyTheme() {
        if (this.usePin && this.fromPinFragment) {
            // pin to pin
            saveTheme();
        } else if (!this.usePin && !this.fromPinFragment) {
        	// pattern to pattern
            saveTheme();
        } else if (this.fromPinFragment) {
        	// pattern to pin
            Intent intent = new Intent(this, PatternSelfUnlockActivity.class);
            intent.putExtra("theme_position", this.themePosition);
            intent.putExtra("CHANGE_STYLE_LOCK", true);
            intent.putExtra("fromPinFragment", this.fromPinFragment);
            startActivityForResult(intent, 13);
            finish();
        } else if (!this.fromPinFragment) {
        	// pin to pattern
            Intent intent = new Intent(this, PinSelfUnlockActivity.class);
            intent.putExtra("theme_position", this.themePosition);
            intent.putExtra("CHANGE_STYLE_LOCK", true);
            intent.putExtra("fromPinFragment", this.fromPinFragment);
            startActivityForResult(intent, 13);
            finish();
        }
    }

    void back() {
        finish();
    }

    protected void onActivityResult(int request, int result, Intent intent) {
        // Only request 13 with RESULT_OK saves here. Any other result leaves the preferences
        // untouched.
        if (result == RESULT_OK && request == 13) {
            // if we came back from pin/pattern activity
            // save theme
            saveTheme();
        }

    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_theme_preview);
        this.usePin = Prefs.getBoolean("use_pin");

        this.fromPinFragment = getIntent().getBooleanExtra("from_pin_fragment", false);
        this.themePosition = getIntent().getIntExtra("theme_position", 1);
        // Builds a drawable name from the lock type and position. For example, a PIN theme at
        // position 3 resolves "theme_pin_3" in this package's drawables. ivThemePreview must
        // already be bound at this point.
        this.ivThemePreview.setImageResource(getResources().getIdentifier((this.fromPinFragment ? "theme_pin_" : "theme_pattern_") + this.themePosition, "drawable", getPackageName()));
    }
}
