// Stand-in for Google Mobile Ads' AdListener (stubs/, see README): no ad is ever shown, so no
// callback is ever made.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
