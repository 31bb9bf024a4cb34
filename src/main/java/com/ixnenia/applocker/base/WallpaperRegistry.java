/*
 * Shared static lists of wallpaper asset names and theme numbers.
 */
package com.ixnenia.applocker.base;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The bundled wallpapers and the theme positions that the lock views and preview drawables know.
 */
public class WallpaperRegistry {
    /**
     * Asset names under assets/wallpaper, filled by WallpaperFragment.
     */
    public static List<String> wallpapers = new ArrayList<>();

    public static List<Integer> getPatternThemes() {
        // Each call builds a new fixed-size list. Pattern numbers start at 1 and PIN numbers at 0.
        return Arrays.asList(1, 2, 3, 4, 5, 6);
    }

    public static List<Integer> getPinThemes() {
        return Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7);
    }
}
