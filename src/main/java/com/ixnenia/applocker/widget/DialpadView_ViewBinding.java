/*
 * Connects DialpadView to the twelve buttons of its inflated layout. It stores the back-space,
 * reset and digit buttons in the view's fields, and gives every button a click listener that
 * forwards to DialpadView.onButtonClicked. The constructor does all of this at once and throws if
 * any expected id is missing, since every lookup is a required one. The private View fields keep
 * each clicked view so that unbind can detach its listener later. unbind clears both the view's
 * fields and its own, and may run only once.
 */
package com.ixnenia.applocker.widget;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnenia.applocker.R;

public class DialpadView_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the binding as already released.
   */
  private DialpadView target;

  /**
   * Held only so that unbind can remove this view's click listener; each of the other View fields
   * plays the same role for its own key.
   */
  private View backSpaceView;

  private View resetView;

  private View button1View;

  private View button2View;

  private View button3View;

  private View button4View;

  private View button5View;

  private View button6View;

  private View button7View;

  private View button8View;

  private View button9View;

  private View button0View;

  /**
   * source is the view searched for the ids, so the dialpad layout must already be inflated into
   * it when this runs.
   */
  public DialpadView_ViewBinding(final DialpadView target, View source) {
    this.target = target;

    View view;
    // The last argument only names the field and method in the error raised when the id is not
    // found.
    view = Utils.findRequiredView(source, R.id.btn_back_space, "field 'btnBackSpace' and method 'onButtonClicked'");
    target.btnBackSpace = Utils.castView(view, R.id.btn_back_space, "field 'btnBackSpace'", Button.class);
    backSpaceView = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so a fast double tap
    // reaches onButtonClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reset, "field 'btnReset' and method 'onButtonClicked'");
    target.btnReset = Utils.castView(view, R.id.btn_reset, "field 'btnReset'", Button.class);
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
    // Here the digit keys are wired only for clicks; they reach the view as fields through the
    // btnNumbers list built below.
    view = Utils.findRequiredView(source, R.id.btn_1, "method 'onButtonClicked'");
    button1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_2, "method 'onButtonClicked'");
    button2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_3, "method 'onButtonClicked'");
    button3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_4, "method 'onButtonClicked'");
    button4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_5, "method 'onButtonClicked'");
    button5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_6, "method 'onButtonClicked'");
    button6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_7, "method 'onButtonClicked'");
    button7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_8, "method 'onButtonClicked'");
    button8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_9, "method 'onButtonClicked'");
    button9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_0, "method 'onButtonClicked'");
    button0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
    // Each digit button is looked up again by id and cast to Button. The array order btn_0 to
    // btn_9 makes each list index equal its digit, which setTheme depends on. Required lookups
    // throw instead of returning null, so the list holds ten buttons.
    target.btnNumbers = Utils.listFilteringNull(new Button[]{
        Utils.findRequiredViewAsType(source, R.id.btn_0, "field 'btnNumbers'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.btn_1, "field 'btnNumbers'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.btn_2, "field 'btnNumbers'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.btn_3, "field 'btnNumbers'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.btn_4, "field 'btnNumbers'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.btn_5, "field 'btnNumbers'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.btn_6, "field 'btnNumbers'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.btn_7, "field 'btnNumbers'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.btn_8, "field 'btnNumbers'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.btn_9, "field 'btnNumbers'", Button.class)});
  }

  @Override
  public void unbind() {
    // Copying the field into a local lets this.target be cleared first, so a second call fails
    // with the exception below.
    DialpadView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the view's setters and setTheme must not be called, since they use these fields.
    target.btnBackSpace = null;
    target.btnReset = null;
    target.btnNumbers = null;

    // Each listener is removed before its reference is dropped, so the buttons no longer call into
    // the target.
    backSpaceView.setOnClickListener(null);
    backSpaceView = null;
    resetView.setOnClickListener(null);
    resetView = null;
    button1View.setOnClickListener(null);
    button1View = null;
    button2View.setOnClickListener(null);
    button2View = null;
    button3View.setOnClickListener(null);
    button3View = null;
    button4View.setOnClickListener(null);
    button4View = null;
    button5View.setOnClickListener(null);
    button5View = null;
    button6View.setOnClickListener(null);
    button6View = null;
    button7View.setOnClickListener(null);
    button7View = null;
    button8View.setOnClickListener(null);
    button8View = null;
    button9View.setOnClickListener(null);
    button9View = null;
    button0View.setOnClickListener(null);
    button0View = null;
  }
}
