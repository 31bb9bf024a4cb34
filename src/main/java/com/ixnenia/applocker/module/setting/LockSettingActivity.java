/*
 * Shows two lock-screen options, vibration and path line display, as checkboxes that mirror the
 * boolean preferences "lock_vibrate" and "lock_show_path", both defaulting to true.
 * LockSettingActivity_ViewBinding fills in the view fields and wires clicks to the toggle methods.
 * Each toggle writes the flipped preference first and then updates its checkbox.
 */
package com.ixnenia.applocker.module.setting;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CheckBox;

import androidx.appcompat.widget.Toolbar;

import com.ixnenia.applocker.R;
import com.ixnenia.applocker.base.BaseActivity;
import com.ixnenia.applocker.util.Prefs;

public class LockSettingActivity extends BaseActivity {
    Toolbar toolbar;
    CheckBox cbVibrate;
    CheckBox cbShowPathLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_setting);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        cbVibrate.setChecked(Prefs.getBoolean("lock_vibrate", true));
        cbShowPathLine.setChecked(Prefs.getBoolean("lock_show_path", true));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in onCreate arrives as android.R.id.home and only closes this
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The new value comes from the stored preference, not from the checkbox, so setChecked
     * overwrites whatever state the box reached from its own click. The default must stay true to
     * match onCreate. Example: with the key unset it reads true, false is stored, and the box ends
     * unchecked.
     */
    void toggleVibrate() {
        boolean flag = !Prefs.getBoolean("lock_vibrate", true);
        Prefs.putBoolean("lock_vibrate", flag);
        cbVibrate.setChecked(flag);
    }

    void toggleShowPath() {
        boolean flag = !Prefs.getBoolean("lock_show_path", true);
        Prefs.putBoolean("lock_show_path", flag);
        cbShowPathLine.setChecked(flag);
    }
}
