/*
 * Connects PatternSelfUnlockActivity to its inflated layout. The constructor finds each view by
 * id, casts it into the activity's package-private fields and wires the back button's debounced
 * click to onBtnBackClick. unbind nulls those fields and removes the click listener, and may run
 * only once per instance.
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

public class PatternSelfUnlockActivity_ViewBinding implements Unbinder {
  private PatternSelfUnlockActivity target;

  private View btnBackView;

  public PatternSelfUnlockActivity_ViewBinding(PatternSelfUnlockActivity target, View source) {
    this.target = target;

    View view;
    target.ivTheme = Utils.findRequiredViewAsType(source, R.id.iv_theme, "field 'ivTheme'", ImageView.class);
    // findRequiredView fails with an exception naming the field and method when btn_back is
    // missing from the layout.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onBtnBackClick'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnBackClick();
      }
    });
    target.gesturePatternBg = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'gesturePatternBg'", FrameLayout.class);
    target.lockPatternView = Utils.findRequiredViewAsType(source, R.id.lock_pattern_view, "field 'lockPatternView'", LockPatternView.class);
    target.txt_pw_not_match = Utils.findRequiredViewAsType(source, R.id.txt_pw_not_match, "field 'txt_pw_not_match'", TextView.class);
    target.txt_enter_old_password = Utils.findRequiredViewAsType(source, R.id.txt_enter_old_password, "field 'txt_enter_old_password'", TextView.class);
    // adView is the FrameLayout container that onCreate hands to AdManager.loadBanner.
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    PatternSelfUnlockActivity target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTheme = null;
    target.btnBack = null;
    target.gesturePatternBg = null;
    target.lockPatternView = null;
    target.txt_pw_not_match = null;
    target.txt_enter_old_password = null;
    target.adView = null;

    // Only the back button had a listener attached, so it is the only view kept for removal here.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
