/*
 * Records and confirms a pattern as CreatePatternActivity does, then saves it and finishes with
 * RESULT_OK, replacing the parent's lock-service setup.
 */
package com.ixnenia.applocker.module.pattern;

import com.ixnenia.applocker.util.PatternChecker;

public class ChangePatternActivity extends CreatePatternActivity {

    @Override protected void onPatternSaved() {
        PatternChecker.getInstance(this).saveLockPattern(recordedPattern);

        lockPatternView.clearPattern();
        setResult(RESULT_OK);
        finish();
    }
}
