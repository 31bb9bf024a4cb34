/*
 * Fills PinUnlockActivity's view fields, including the app icon view, from an inflated view tree,
 * wires its back button, and later releases them. The constructor must run before the activity
 * uses these fields; each required lookup throws with the quoted field description if the id is
 * missing or has the wrong type. unbind nulls every field and detaches the click listener, and
 * throws if called a second time.
 */
package com.ixnenia.applocker.module.pin;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnenia.applocker.R;
import com.ixnenia.applocker.widget.DialpadView;
import com.ixnenia.applocker.widget.PasscodeView;

public class PinUnlockActivity_ViewBinding implements Unbinder {
    private PinUnlockActivity target;

    /**
     * Kept so unbind can detach the listener from the same view.
     */
    private View btnBackView;

    public PinUnlockActivity_ViewBinding(PinUnlockActivity target, View source) {
        this.target = target;

        View view;
        target.ivTheme = Utils.findRequiredViewAsType(source, R.id.iv_theme, "field 'ivTheme'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onBtnBackClick'");
        target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageButton.class);
        btnBackView = view;
        // The debouncing listener ignores further clicks until the current one is handled, so one
        // tap sequence calls onBtnBackClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onBtnBackClick();
            }
        });
        // This binding holds the only view not shared with the self-unlock binding.
        target.ivAppIcon = Utils.findRequiredViewAsType(source, R.id.iv_app_icon, "field 'ivAppIcon'", ImageView.class);
        target.passcodeView = Utils.findRequiredViewAsType(source, R.id.passcode_view, "field 'passcodeView'", PasscodeView.class);
        target.dialpadView = Utils.findRequiredViewAsType(source, R.id.dialpad_view, "field 'dialpadView'", DialpadView.class);
        target.gesturePatternBg = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'gesturePatternBg'", FrameLayout.class);
        target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        PinUnlockActivity target = this.target;
        // Clearing target first makes a repeated unbind fail instead of touching released fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivTheme = null;
        target.btnBack = null;
        target.ivAppIcon = null;
        target.passcodeView = null;
        target.dialpadView = null;
        target.gesturePatternBg = null;
        target.adView = null;

        btnBackView.setOnClickListener(null);
        btnBackView = null;

    }
}
