/*
 * Both entry points open the source twice: the first stream is used up reading only the bounds,
 * and the second does the real decode. An open that throws IOException gives null.
 */
package com.ixnenia.applocker.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a wallpaper scaled down by powers of two while it stays at least the given size. A
 * failed decode gives null.
 */
public class BitmapLoader {

    /**
     * An asset path, such as "wallpaper/1.jpg".
     */
    public static Bitmap decodeFromPath(Context context, String path, int width, int height) {
        try {
            return decode(context.getAssets().open(path), context.getAssets().open(path), width, height);
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap decodeFromUri(Context context, Uri uri, int width, int height) {
        ContentResolver resolver = context.getContentResolver();
        try {
            return decode(resolver.openInputStream(uri), resolver.openInputStream(uri), width, height);
        } catch (IOException e) {
            return null;
        }
    }

    private static Bitmap decode(InputStream boundsStream, InputStream stream, int width, int height) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Each stream is closed by its try block, even when decoding fails.
        try (InputStream in = boundsStream) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        // inSampleSize doubles only while halving again keeps both sides at or above the target.
        // For a 1080 by 1920 image and a 200 by 200 target, 2 gives 540 by 960 and 4 gives 270 by
        // 480. 8 would give a width of 135, so the loop stops at 4 and decodes about 270 by 480.
        while (options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        try (InputStream in = stream) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
