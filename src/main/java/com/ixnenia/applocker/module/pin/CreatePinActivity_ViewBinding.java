/*
 * Looks up the views of the PIN creation layout by id and stores them in CreatePinActivity's
 * fields. Lookups fail with the quoted description if a view is missing or has the wrong type. The
 * back button gets a debouncing listener that calls onBtnBackClick. unbind nulls those fields and
 * removes the listener, and it throws if called again.
 */
package com.ixnenia.applocker.module.pin;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnenia.applocker.R;
import com.ixnenia.applocker.widget.DialpadView;
import com.ixnenia.applocker.widget.PasscodeView;

public class CreatePinActivity_ViewBinding implements Unbinder {
    /**
     * Set to null in unbind, so a repeated unbind can be detected.
     */
    private CreatePinActivity activity;

    /**
     * Kept only so that unbind can detach the back button's listener.
     */
    private View backButtonView;

    public CreatePinActivity_ViewBinding(CreatePinActivity target, View view) {
        this.activity = target;

        target.ivTheme = Utils.findRequiredViewAsType(view, R.id.iv_theme, "field 'ivTheme'", ImageView.class);
        View backBtn = Utils.findRequiredView(view, R.id.btn_back, "field 'btnBack' and method 'onBtnBackClick'");
        target.btnBack = Utils.castView(backBtn, R.id.btn_back, "field 'btnBack'", ImageButton.class);
        this.backButtonView = backBtn;
        // Debouncing stops rapid taps from calling onBtnBackClick more than once.
        backBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onBtnBackClick();
            }
        });
        target.tvLockTip = Utils.findRequiredViewAsType(view, R.id.tv_lock_tip, "field 'tvLockTip'", TextView.class);
        target.passcodeView = Utils.findRequiredViewAsType(view, R.id.passcode_view, "field 'passcodeView'", PasscodeView.class);
        target.dialpadView = Utils.findRequiredViewAsType(view, R.id.dialpad_view, "field 'dialpadView'", DialpadView.class);
        target.gesturePatternBg = Utils.findRequiredViewAsType(view, R.id.content_view, "field 'gesturePatternBg'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        CreatePinActivity target = this.activity;
        // A second unbind finds activity already null and throws instead of silently doing
        // nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.activity = null;

        target.ivTheme = null;
        target.btnBack = null;
        target.tvLockTip = null;
        target.passcodeView = null;
        target.dialpadView = null;
        target.gesturePatternBg = null;

        // Removing the listener releases the anonymous class's hold on the activity.
        this.backButtonView.setOnClickListener(null);
        this.backButtonView = null;
    }
}
