/*
 * Looks up each view of the pattern unlock layout by id and assigns it to the matching field of
 * PatternUnlockActivity. If a required view is missing or has the wrong type, the Utils lookups
 * fail with the quoted field description. The back button gets a debouncing click listener that
 * forwards to onBtnBackClick. unbind reverses all of this, and it throws if called a second time.
 */
package com.ixnenia.applocker.module.pattern;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnenia.applocker.R;
import com.ixnenia.applocker.widget.LockPatternView;

public class PatternUnlockActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind; that null is how a repeated unbind is detected.
     */
    private PatternUnlockActivity activity;

    /**
     * Kept so that unbind can detach the click listener it attached.
     */
    private View backButtonView;

    public PatternUnlockActivity_ViewBinding(PatternUnlockActivity target, View view) {
        this.activity = target;

        target.ivTheme = Utils.findRequiredViewAsType(view, R.id.iv_theme, "field 'ivTheme'", ImageView.class);
        // The description names both the field and the click method, so a missing btn_back is
        // reported against both.
        View backBtn = Utils.findRequiredView(view, R.id.btn_back, "field 'btnBack' and method 'onBtnBackClick'");
        target.btnBack = Utils.castView(backBtn, R.id.btn_back, "field 'btnBack'", ImageButton.class);
        this.backButtonView = backBtn;
        // Taps are debounced, so rapid repeated taps do not fire onBtnBackClick several times.
        backBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onBtnBackClick();
            }
        });
        target.gesturePatternBg = Utils.findRequiredViewAsType(view, R.id.content_view, "field 'gesturePatternBg'", FrameLayout.class);
        target.ivAppIcon = Utils.findRequiredViewAsType(view, R.id.iv_app_icon, "field 'ivAppIcon'", ImageView.class);
        target.lockPatternView = Utils.findRequiredViewAsType(view, R.id.lock_pattern_view, "field 'lockPatternView'", LockPatternView.class);
        target.txt_pw_not_match = Utils.findRequiredViewAsType(view, R.id.txt_pw_not_match, "field 'txt_pw_not_match'", TextView.class);
        target.adView = Utils.findRequiredViewAsType(view, R.id.adView, "field 'adView'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        PatternUnlockActivity target = this.activity;
        // A second call finds activity already null and throws IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.activity = null;

        target.ivTheme = null;
        target.btnBack = null;
        target.gesturePatternBg = null;
        target.ivAppIcon = null;
        target.lockPatternView = null;
        target.txt_pw_not_match = null;
        target.adView = null;

        // Detaching the listener drops the anonymous class's reference to the activity.
        this.backButtonView.setOnClickListener(null);
        this.backButtonView = null;
    }
}
