/*
 * Index constants for the app's custom view attributes, read by position from the TypedArray.
 */
package com.ixnenia.applocker;

/**
 * Attribute arrays read by the app's custom views. Each array keeps the attrs in ascending id
 * order, as obtainStyledAttributes needs.
 */
public final class Styleable {

    /**
     * DialpadView: 0 text color, 1 back space visible, 2 show number, 3 reset visible.
     */
    public static final int[] DialpadView = {
            R.attr.keyTextColor, R.attr.showBackSpace, R.attr.showNumber, R.attr.showReset
    };

    /**
     * The class holds only constants, so it is never instantiated.
     */
    private Styleable() {
    }
}
