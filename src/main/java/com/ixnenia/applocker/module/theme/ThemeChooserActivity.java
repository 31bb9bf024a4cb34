/*
 * Shows a three-tab pager of pattern themes, PIN themes and wallpapers under a toolbar whose up
 * arrow closes the screen. The toolbar, tabLayout and viewPager fields are filled by
 * ThemeChooserActivity_ViewBinding, so they must be set by the time onCreate reaches
 * setSupportActionBar. Activity results are passed on to every attached fragment, which is how
 * WallpaperFragment sees its picker and crop results.
 */
package com.ixnenia.applocker.module.theme;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.ixnenia.applocker.R;
import com.ixnenia.applocker.base.BaseActivity;
import com.ixnenia.applocker.util.Prefs;
import com.ixnenia.applocker.module.wallpaper.WallpaperFragment;
import com.ixnenia.applocker.widget.MyViewPager;

public class ThemeChooserActivity extends BaseActivity {

    Toolbar toolbar;
    TabLayout tabLayout;
    MyViewPager viewPager;

    /**
     * Passes each result to every fragment the manager holds, and each fragment filters by its own
     * request code. UCrop is started from the activity with request 10, so without this loop
     * WallpaperFragment would never see the crop result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_theme_chooser);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The three fragments are built once, and titles is a parallel array: position 0 is
        // pattern, 1 is PIN and 2 is wallpaper. Both arrays must stay the same length, because
        // getCount reads only fragments.
        this.viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            private Fragment[] fragments = new Fragment[]{new ThemePatternFragment(), new ThemePinFragment(), new WallpaperFragment()};
            private String[] titles = new String[]{ThemeChooserActivity.this.getString(R.string.pattern), ThemeChooserActivity.this.getString(R.string.pin), ThemeChooserActivity.this.getString(R.string.wallpaper)};

            public CharSequence getPageTitle(int position) {
                return this.titles[position];
            }

            public int getCount() {
                return this.fragments.length;
            }


            public Fragment getItem(int position) {
                return this.fragments[position];
            }
        });
        // Opens on the PIN tab (1) when "use_pin" is true and on the pattern tab (0) otherwise, so
        // the tab matches the lock type now in use.
        this.viewPager.setCurrentItem(Prefs.getBoolean("use_pin") ? 1 : 0);
        this.tabLayout.setupWithViewPager(this.viewPager);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the up arrow (android.R.id.home) is handled here, by closing the screen. Every
        // other item goes to the superclass.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }
}
