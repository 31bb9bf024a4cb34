/*
 * Keeps the PIN in a private preferences file of its own.
 */
package com.ixnenia.applocker.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the PIN and checks an entered one against it.
 */
public class PasscodeStore {
    private final SharedPreferences prefs;

    private PasscodeStore(Context context) {
        prefs = context.getSharedPreferences("lock_passcode", Context.MODE_PRIVATE);
    }

    public static PasscodeStore getInstance(Context context) {
        // Each call builds a new object, but all of them read and write the same file, so they
        // share one stored PIN.
        return new PasscodeStore(context.getApplicationContext());
    }

    public void savePasscode(String passcode) {
        prefs.edit().putString("passcode", passcode).apply();
    }

    public boolean verify(String passcode) {
        // passcode must not be null. Before any PIN is saved, the stored value is null and this
        // returns false.
        return passcode.equals(prefs.getString("passcode", null));
    }
}
