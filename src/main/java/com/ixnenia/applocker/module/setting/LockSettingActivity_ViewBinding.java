/*
 * Binds LockSettingActivity's toolbar and two checkboxes from the inflated view and routes clicks
 * to its toggle methods, using ButterKnife's lookup helpers. Each setting has two click targets,
 * the checkbox and a container view, and both call the same toggle. Either tap flips the same
 * preference once. The four clickable views are kept only so unbind can detach their listeners.
 */
package com.ixnenia.applocker.module.setting;

import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnenia.applocker.R;

public class LockSettingActivity_ViewBinding implements Unbinder {
    private LockSettingActivity target;
    private View viewCbVibrate;
    private View viewCbShowPathLine;
    private View viewCvShowPathLine;
    private View viewCvVibrate;

    /**
     * Every lookup is required. A layout without one of these ids makes the helper throw, and the
     * error names the field or method from the description text.
     */
    public LockSettingActivity_ViewBinding(final LockSettingActivity target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.cb_vibrate, "field 'cbVibrate' and method 'toggleVibrate'");
        target.cbVibrate = Utils.castView(view, R.id.cb_vibrate, "field 'cbVibrate'", CheckBox.class);
        this.viewCbVibrate = view;
        // The debouncing listener drops a click that arrives while an earlier one is still being
        // handled. This keeps a double tap from toggling twice and ending where it started.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.toggleVibrate();
            }
        });
        view = Utils.findRequiredView(source, R.id.cb_show_path_line, "field 'cbShowPathLine' and method 'toggleShowPath'");
        target.cbShowPathLine = Utils.castView(view, R.id.cb_show_path_line, "field 'cbShowPathLine'", CheckBox.class);
        this.viewCbShowPathLine = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.toggleShowPath();
            }
        });
        view = Utils.findRequiredView(source, R.id.cv_show_path_line, "method 'toggleShowPath'");
        this.viewCvShowPathLine = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.toggleShowPath();
            }
        });
        view = Utils.findRequiredView(source, R.id.cv_vibrate, "method 'toggleVibrate'");
        this.viewCvVibrate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.toggleVibrate();
            }
        });
    }

    @Override
    public void unbind() {
        LockSettingActivity target = this.target;
        // A second unbind fails at once instead of dereferencing view fields that are already
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.toolbar = null;
        target.cbVibrate = null;
        target.cbShowPathLine = null;
        // Removing the listeners drops the anonymous classes that hold the activity, so the views
        // no longer keep it reachable.
        this.viewCbVibrate.setOnClickListener(null);
        this.viewCbVibrate = null;
        this.viewCbShowPathLine.setOnClickListener(null);
        this.viewCbShowPathLine = null;
        this.viewCvShowPathLine.setOnClickListener(null);
        this.viewCvShowPathLine = null;
        this.viewCvVibrate.setOnClickListener(null);
        this.viewCvVibrate = null;
    }
}
