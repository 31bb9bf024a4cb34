/*
 * Connects MainActivity's views and click handlers to the inflated layout. The constructor looks
 * up each required view by id, casts it and writes it into the activity's package-private fields.
 * It then attaches debouncing click listeners that forward to toggleLock or onDrawerItemClick.
 * Views carrying listeners are kept here so unbind can detach them; unbind also nulls the activity
 * fields and may run only once.
 */
package com.ixnenia.applocker.module.main;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.ixnenia.applocker.R;
import com.ixnenia.applocker.widget.MyViewPager;
import com.ixnenia.applocker.widget.ScrimInsetsFrameLayout;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; this null is how a second unbind call is detected.
     */
    private MainActivity target;

    /**
     * Views that were given listeners, kept only so unbind can remove them.
     */
    private View activateLockerWidgetView;
    private View activateLockerView;
    private View settingsView;
    private View rateAppView;
    private View moreAppView;
    private View shareView;
    private View changePasswordView;
    private View themeView;
    private View privacyPolicyView;
    private View exitView;

    /**
     * Each lookup fails with an exception carrying the quoted description when the id is absent or
     * the view has the wrong type, so the layout must contain every id used here.
     */
    public MainActivity_ViewBinding(final MainActivity targetActivity, View sourceView) {

        this.target = targetActivity;

        targetActivity.drawerLayout = Utils.findRequiredViewAsType(sourceView, R.id.content_view, "field 'drawerLayout'", DrawerLayout.class);
        targetActivity.scrimInsetsFrameLayout = Utils.findRequiredViewAsType(sourceView, R.id.scrim_insets_frame_layout, "field 'scrimInsetsFrameLayout'", ScrimInsetsFrameLayout.class);
        // The locker switch is both a bound field and a click target, so it is found as a plain
        // View, cast for the field and kept for unbind.
        View view = Utils.findRequiredView(sourceView, R.id.nav_activate_locker_widget, "field 'activateLockerSwitch' and method 'toggleLock'");
        targetActivity.activateLockerSwitch = Utils.castView(view, R.id.nav_activate_locker_widget, "field 'activateLockerSwitch'", SwitchCompat.class);
        this.activateLockerWidgetView = view;
        // The debouncing listener drops clicks that arrive in quick succession, which keeps a
        // double tap from calling toggleLock twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                targetActivity.toggleLock();
            }
        });
        targetActivity.toolbar = Utils.findRequiredViewAsType(sourceView, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        targetActivity.tabLayout = Utils.findRequiredViewAsType(sourceView, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        targetActivity.viewPager = Utils.findRequiredViewAsType(sourceView, R.id.view_pager, "field 'viewPager'", MyViewPager.class);
        targetActivity.adminSwitch = Utils.findRequiredViewAsType(sourceView, R.id.nav_activate_admin_widget, "field 'adminSwitch'", SwitchCompat.class);
        targetActivity.adView = Utils.findRequiredViewAsType(sourceView, R.id.adView, "field 'adView'", FrameLayout.class);
        targetActivity.askLockappNewSwitch = Utils.findRequiredViewAsType(sourceView, R.id.nav_ask_lockapp_widget, "field 'askLockappNewSwitch'", SwitchCompat.class);
        // A second view, nav_activate_locker, also calls toggleLock, so both it and the switch
        // flip the lock state.
        this.activateLockerView = Utils.findRequiredView(sourceView, R.id.nav_activate_locker, "method 'toggleLock'");
        this.activateLockerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                targetActivity.toggleLock();
            }
        });
        // Each drawer row forwards the tapped view itself; onDrawerItemClick branches on its id,
        // so these ids must match its cases.
        this.settingsView = Utils.findRequiredView(sourceView, R.id.nav_settings, "method 'onDrawerItemClick'");
        this.settingsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                targetActivity.onDrawerItemClick(view);
            }
        });
        this.rateAppView = Utils.findRequiredView(sourceView, R.id.nav_rate_app, "method 'onDrawerItemClick'");
        this.rateAppView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                targetActivity.onDrawerItemClick(view);
            }
        });
        this.moreAppView = Utils.findRequiredView(sourceView, R.id.nav_more_app, "method 'onDrawerItemClick'");
        this.moreAppView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                targetActivity.onDrawerItemClick(view);
            }
        });
        this.shareView = Utils.findRequiredView(sourceView, R.id.nav_share, "method 'onDrawerItemClick'");
        this.shareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                targetActivity.onDrawerItemClick(view);
            }
        });
        this.changePasswordView = Utils.findRequiredView(sourceView, R.id.nav_change_password, "method 'onDrawerItemClick'");
        this.changePasswordView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                targetActivity.onDrawerItemClick(view);
            }
        });
        this.themeView = Utils.findRequiredView(sourceView, R.id.nav_theme, "method 'onDrawerItemClick'");
        this.themeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                targetActivity.onDrawerItemClick(view);
            }
        });
        this.privacyPolicyView = Utils.findRequiredView(sourceView, R.id.nav_privacy_policy, "method 'onDrawerItemClick'");
        this.privacyPolicyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                targetActivity.onDrawerItemClick(view);
            }
        });
        this.exitView = Utils.findRequiredView(sourceView, R.id.nav_exit, "method 'onDrawerItemClick'");
        this.exitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                targetActivity.onDrawerItemClick(view);
            }
        });
    }

    /**
     * Throws IllegalStateException on a second call; target is cleared first, then every activity
     * field and every listener view.
     */
    @Override
    public void unbind() {

        MainActivity targetActivity = this.target;

        if (targetActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;
        targetActivity.drawerLayout = null;
        targetActivity.scrimInsetsFrameLayout = null;
        targetActivity.activateLockerSwitch = null;
        targetActivity.toolbar = null;
        targetActivity.tabLayout = null;
        targetActivity.viewPager = null;
        targetActivity.adminSwitch = null;
        targetActivity.adView = null;
        targetActivity.askLockappNewSwitch = null;
        // Listeners are removed before the references are dropped, so the views no longer call
        // back into the activity.
        this.activateLockerWidgetView.setOnClickListener(null);
        this.activateLockerWidgetView = null;
        this.activateLockerView.setOnClickListener(null);
        this.activateLockerView = null;
        this.settingsView.setOnClickListener(null);
        this.settingsView = null;
        this.rateAppView.setOnClickListener(null);
        this.rateAppView = null;
        this.moreAppView.setOnClickListener(null);
        this.moreAppView = null;
        this.shareView.setOnClickListener(null);
        this.shareView = null;
        this.changePasswordView.setOnClickListener(null);
        this.changePasswordView = null;
        this.themeView.setOnClickListener(null);
        this.themeView = null;
        this.privacyPolicyView.setOnClickListener(null);
        this.privacyPolicyView = null;
        this.exitView.setOnClickListener(null);
        this.exitView = null;
    }
}
