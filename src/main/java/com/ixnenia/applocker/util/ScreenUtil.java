/*
 * Returns the display metrics of the resources belonging to whatever context the caller passes.
 */
package com.ixnenia.applocker.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
