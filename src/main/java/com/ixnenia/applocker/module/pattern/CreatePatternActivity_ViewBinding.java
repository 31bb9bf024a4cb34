/*
 * Connects CreatePatternActivity to its inflated layout. The constructor finds each view by id,
 * casts it and stores it in the activity's package-private fields, then attaches click handlers
 * that call onBtnBackClick and onBtnResetClick. unbind reverses this and may run only once per
 * instance.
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

public class CreatePatternActivity_ViewBinding implements Unbinder {
  private CreatePatternActivity target;

  private View btnBackView;
  private View tvResetView;

  public CreatePatternActivity_ViewBinding(CreatePatternActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception naming the field and method when the id is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onBtnBackClick'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    btnBackView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap does not call
    // onBtnBackClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnBackClick();
      }
    });
    target.gesturePatternBg = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'gesturePatternBg'", FrameLayout.class);
    target.ivTheme = Utils.findRequiredViewAsType(source, R.id.iv_theme, "field 'ivTheme'", ImageView.class);
    target.tvLockTip = Utils.findRequiredViewAsType(source, R.id.tv_lock_tip, "field 'tvLockTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_reset, "field 'tvReset' and method 'onBtnResetClick'");
    target.tvReset = Utils.castView(view, R.id.tv_reset, "field 'tvReset'", TextView.class);
    tvResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnResetClick();
      }
    });
    target.lockPatternView = Utils.findRequiredViewAsType(source, R.id.lock_pattern_view, "field 'lockPatternView'", LockPatternView.class);
  }

  @Override
  public void unbind() {
    CreatePatternActivity target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.gesturePatternBg = null;
    target.ivTheme = null;
    target.tvLockTip = null;
    target.tvReset = null;
    target.lockPatternView = null;

    // The views were kept in their own fields so that their listeners can be removed here, after
    // the activity's fields are nulled.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    tvResetView.setOnClickListener(null);
    tvResetView = null;
  }
}
