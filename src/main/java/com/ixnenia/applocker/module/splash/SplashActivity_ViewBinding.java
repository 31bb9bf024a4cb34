/*
 * Assigns SplashActivity's toolbar and routes clicks on the cv_get_permission view to
 * getPermission through a debouncing listener. Unbind clears both.
 */
package com.ixnenia.applocker.module.splash;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnenia.applocker.R;

public class SplashActivity_ViewBinding implements Unbinder {

    private SplashActivity target;

    private View viewGetPermission;

    public SplashActivity_ViewBinding(final SplashActivity target, View source) {
        this.target = target;

        View view;
        // Both lookups throw if the layout lacks the id.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.cv_get_permission, "method 'getPermission'");
        this.viewGetPermission = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.getPermission();
            }
        });
    }

    @Override
    public void unbind() {
        SplashActivity target = this.target;
        // Unbinding twice throws. Otherwise the toolbar reference is cleared and the click
        // listener, which holds the activity, is detached.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.toolbar = null;
        this.viewGetPermission.setOnClickListener(null);
        this.viewGetPermission = null;
    }
}
