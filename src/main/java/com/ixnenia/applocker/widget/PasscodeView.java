/*
 * Builds four dot views in a row and gives each a background that is filled when the dot is
 * selected and a ring otherwise. setSelectedCount marks the first count dots as selected.
 */
package com.ixnenia.applocker.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Four dots showing how many PIN digits are entered: a filled (selected) dot for each digit.
 */
public class PasscodeView extends LinearLayout {
    private static final int DOTS = 4;
    private static final int[] THEME_COLORS = {
            0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFF3949AB, 0xFF00897B, 0xFFFFEB3B, 0xFFE53935, 0xFF8E24AA
    };

    public PasscodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // 16 dp per dot, with 8 dp margins on both sides, so neighbouring dots sit 16 dp apart.
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < DOTS; i++) {
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(new View(context), params);
        }
        // Gives the dots backgrounds before any caller picks a theme.
        setTheme(1);
    }

    public void setSelectedCount(int count) {
        for (int i = 0; i < DOTS; i++) {
            // E.g. a count of 2 selects dots 0 and 1; zero or less clears all dots, and four or
            // more fills all of them.
            getChildAt(i).setSelected(i < count);
        }
    }

    public void setTheme(int theme) {
        int color = THEME_COLORS[Math.abs(theme) % THEME_COLORS.length];
        int stroke = (int) (2 * getResources().getDisplayMetrics().density);
        // Each dot gets its own drawables so that each can show its own selected state.
        for (int i = 0; i < DOTS; i++) {
            GradientDrawable filled = new GradientDrawable();
            filled.setShape(GradientDrawable.OVAL);
            filled.setColor(color);
            GradientDrawable empty = new GradientDrawable();
            empty.setShape(GradientDrawable.OVAL);
            empty.setStroke(stroke, color);
            StateListDrawable dot = new StateListDrawable();
            dot.addState(new int[]{android.R.attr.state_selected}, filled);
            // The empty state set matches every state, so it must come after the selected entry,
            // because the first matching entry wins.
            dot.addState(new int[0], empty);
            getChildAt(i).setBackground(dot);
        }
    }
}
