/*
 * Shows a swipeable pager with one WallpaperImageFragment for each entry of
 * WallpaperRegistry.wallpapers, opening on the page given by the "position" extra. The page count
 * is read from the shared registry each time it is asked for, so the registry must already hold
 * the wallpaper names, as WallpaperFragment fills it.
 */
package com.ixnenia.applocker.module.wallpaper;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixnenia.applocker.R;
import com.ixnenia.applocker.base.WallpaperRegistry;

import java.util.ArrayList;

public class WallpaperDisplayScreenActivity extends AppCompatActivity {
    private int position = 0;
    private ViewPager viewPager;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_display);
        position = getIntent().getIntExtra("position", 0);
        this.viewPager = findViewById(R.id.view_pager);
        this.viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            private ArrayList<Fragment> fragments = new ArrayList<>();

            public int getCount() {
                return WallpaperRegistry.wallpapers.size();
            }

            // Each call appends a full batch of fragments, one for each registry index, and then
            // reads the list at position. The first batch covers indices 0 to size−1, so entry
            // position always holds the fragment for that wallpaper. For example, with 5
            // wallpapers a call for page 3 returns the fragment built with index 3.
            public Fragment getItem(int position) {
                for (int index = 0; index < WallpaperRegistry.wallpapers.size(); index++) {
                    this.fragments.add(new WallpaperImageFragment(index));
                }
                return this.fragments.get(position);
            }
        });
        // Set after the adapter is attached, because the pager needs an adapter before it can move
        // to a page.
        this.viewPager.setCurrentItem(this.position);
    }
}
