/*
 * Places an AdMob banner in a given frame on demand, through one shared instance.
 */
package com.ixnenia.applocker.util;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ixnenia.applocker.R;

public class AdManager {
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Puts a banner into the given frame and asks for an ad.
     */
    public void loadBanner(Activity activity, FrameLayout frame) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(activity.getString(R.string.admob_banner_id));
        // Clearing first means a repeated call replaces the banner instead of stacking a second
        // one.
        frame.removeAllViews();
        frame.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
