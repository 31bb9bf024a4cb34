/*
 * Keeps the pattern as a digit string in its own preferences file. Saving and checking both go
 * through toText, so they compare the same form.
 */
package com.ixnenia.applocker.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixnenia.applocker.widget.LockPatternView;

import java.util.List;

/**
 * Stores the lock pattern as its cells in drawing order, and checks a drawn pattern against it.
 */
public class PatternChecker {
    private final SharedPreferences prefs;

    private PatternChecker(Context context) {
        prefs = context.getSharedPreferences("lock_pattern", Context.MODE_PRIVATE);
    }

    public static PatternChecker getInstance(Context context) {
        return new PatternChecker(context.getApplicationContext());
    }

    private static String toText(List<LockPatternView.PatternCell> pattern) {
        StringBuilder text = new StringBuilder();
        for (LockPatternView.PatternCell cell : pattern) {
            // Each cell becomes row times 3 plus column, which is one digit for rows and columns 0
            // to 2. For example, cells (0,0), (1,1), (2,2) give "048". Order matters, so "840" is
            // a different pattern.
            text.append(cell.getRow() * 3 + cell.getColumn());
        }
        return text.toString();
    }

    public void saveLockPattern(List<LockPatternView.PatternCell> pattern) {
        prefs.edit().putString("pattern", toText(pattern)).apply();
    }

    public boolean checkPattern(List<LockPatternView.PatternCell> pattern) {
        // Returns false until a pattern has been saved, because the stored value is still null.
        return toText(pattern).equals(prefs.getString("pattern", null));
    }
}
