// Stand-in for Google Mobile Ads' banner AdView (stubs/, see README): a banner that is never
// filled, so it takes no room in its frame.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
        // Starts hidden, where the library's AdView is visible from construction.
        setVisibility(GONE);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Requests nothing; the library's loadAd fetches an ad and fills the view.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
