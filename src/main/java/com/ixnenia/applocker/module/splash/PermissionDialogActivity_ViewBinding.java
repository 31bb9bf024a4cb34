/*
 * Connects the btn_ok view of PermissionDialogActivity's layout to its close method through a
 * debouncing click listener, and detaches that listener on unbind.
 */
package com.ixnenia.applocker.module.splash;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnenia.applocker.R;

public class PermissionDialogActivity_ViewBinding implements Unbinder {

    private PermissionDialogActivity target;

    private View viewBtnOk;

    public PermissionDialogActivity_ViewBinding(final PermissionDialogActivity target, View source) {
        this.target = target;

        View view;
        // The lookup throws if the layout has no btn_ok.
        view = Utils.findRequiredView(source, R.id.btn_ok, "method 'close'");
        this.viewBtnOk = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.close();
            }
        });
    }

    @Override
    public void unbind() {
        // Calling unbind twice throws. Clearing the listener releases the anonymous class that
        // holds the activity.
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        this.viewBtnOk.setOnClickListener(null);
        this.viewBtnOk = null;
    }
}
