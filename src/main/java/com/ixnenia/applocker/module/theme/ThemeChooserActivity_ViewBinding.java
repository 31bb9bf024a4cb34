/*
 * Binds ThemeChooserActivity's toolbar, tab layout and pager fields from a root view, and clears
 * them again on unbind.
 */
package com.ixnenia.applocker.module.theme;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.ixnenia.applocker.R;
import com.ixnenia.applocker.widget.MyViewPager;

public class ThemeChooserActivity_ViewBinding implements Unbinder {
    private ThemeChooserActivity target;

    /**
     * Each findRequiredViewAsType looks up the id and casts the view to the given class. If a view
     * is missing or has the wrong type, it throws an error that names the quoted field.
     */
    public ThemeChooserActivity_ViewBinding(ThemeChooserActivity themeChooserActivity, View view) {
        this.target = themeChooserActivity;
        themeChooserActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        themeChooserActivity.tabLayout = Utils.findRequiredViewAsType(view, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        themeChooserActivity.viewPager = Utils.findRequiredViewAsType(view, R.id.view_pager, "field 'viewPager'", MyViewPager.class);
    }

    /**
     * Clears target first and then the three fields. A second call finds target null and throws
     * IllegalStateException, so unbind may run only once per binding.
     */
    @Override
    public void unbind() {
        ThemeChooserActivity themeChooserActivity = this.target;
        if (themeChooserActivity != null) {
            this.target = null;
            themeChooserActivity.toolbar = null;
            themeChooserActivity.tabLayout = null;
            themeChooserActivity.viewPager = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
