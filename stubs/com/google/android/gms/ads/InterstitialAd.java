// Stand-in for Google Mobile Ads' InterstitialAd (stubs/, see README): an ad is never loaded, so
// isLoaded() stays false and the app's own routing runs.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * No ad is ever shown, so the listener is never called.
     */
    public void setAdListener(AdListener adListener) {
    }

    /**
     * Requests nothing, whereas the library's loadAd fetches an ad and reports through the
     * listener.
     */
    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Does nothing, where the library's show() displays a loaded ad full screen.
     */
    public void show() {
    }
}
