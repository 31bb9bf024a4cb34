// Stand-in for Google Mobile Ads' AdSize (stubs/, see README).
package com.google.android.gms.ads;

public class AdSize {
    /**
     * Carries no width or height, while the library's AdSize.BANNER is 320 by 50 dp.
     */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
