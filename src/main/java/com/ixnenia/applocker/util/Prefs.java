/*
 * A static layer over one SharedPreferences file. init, called from LockApplication.onCreate, must
 * run before any other method.
 */
package com.ixnenia.applocker.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, in the default preferences file.
 */
public class Prefs {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        // The typed getters throw ClassCastException if the key holds a value of another type;
        // getString avoids that by reading the raw map.
        return prefs.getBoolean(key, defValue);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes the file in the background, so a
        // read right after sees the change.
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Any stored value as text, so a flag stored with putBoolean reads as "true" or "false".
     */
    public static String getString(String key, String defValue) {
        // For example, putInt("k", 5) followed by getString("k") gives "5".
        Object value = prefs.getAll().get(key);
        return value == null ? defValue : String.valueOf(value);
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public static void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public static void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // SharedPreferences holds listeners weakly, so the caller must keep its own reference for
        // callbacks to keep arriving.
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
