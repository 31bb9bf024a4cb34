/*
 * Shows short toasts from anywhere through one stored context, so init must run before the first
 * show call.
 */
package com.ixnenia.applocker.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static void show(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
