/*
 * Shows a ten-digit keypad with optional back-space and reset keys, and reports presses to a
 * single OnButtonClickListener. Every constructor runs initAttributes, which reads the XML
 * attributes, inflates the key layout into this view and lets ButterKnife fill the button fields.
 * Because of that, the setters and setTheme only work once construction has finished. Clicks
 * arrive through the generated binding at onButtonClicked, which vibrates when the saved
 * preference allows it and turns the pressed key into a listener call.
 */
package com.ixnenia.applocker.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ixnenia.applocker.R;
import com.ixnenia.applocker.Styleable;
import com.ixnenia.applocker.util.Prefs;

import java.util.List;

public class DialpadView extends LinearLayout {

    /**
     * The only receiver of key presses; while it is null, presses still vibrate but are otherwise
     * dropped.
     */
    private OnButtonClickListener listener;

    Button btnBackSpace;

    Button btnReset;

    /**
     * Filled by the binding with the digit keys in order 0 to 9, so index i holds the key for
     * digit i; setTheme relies on this order.
     */
    List<Button> btnNumbers;
    /**
     * Starts true and keeps that value when the stored preference cannot be read.
     */
    private boolean vibrateEnabled = true;

    /**
     * Called by the binding for each of the twelve keys.
     */
    void onButtonClicked(View v) {
        if(vibrateEnabled) {
            // The two flags make the vibration play even when the view or system-wide haptic
            // setting is off, so only vibrateEnabled decides.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        switch (v.getId()) {
            case R.id.btn_0:
            case R.id.btn_1:
            case R.id.btn_2:
            case R.id.btn_3:
            case R.id.btn_4:
            case R.id.btn_5:
            case R.id.btn_6:
            case R.id.btn_7:
            case R.id.btn_8:
            case R.id.btn_9:
                if (listener != null) {
                    // The digit comes from the key's content description, so a key described as
                    // "7" reports 7.
                    listener.onNumberClicked(Integer.parseInt(String.valueOf(v.getContentDescription())));
                }
                break;
            case R.id.btn_reset:
                if (listener != null) {
                    listener.onResetClicked();
                }
                break;
            case R.id.btn_back_space:
                if (listener != null) {
                    listener.onBackSpaceClicked();
                }
                break;
        }
    }

    public DialpadView(Context context) {
        super(context);

        initAttributes(context, null);
    }

    public DialpadView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);
    }

    public DialpadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DialpadView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);

        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        boolean showNumber = true;
        boolean resetVisible = false;
        boolean backSpaceVisible = false;
        // Opaque white in ARGB, used for every key when no attributes are given.
        int color = 0xffffffff;

        if (attrs != null) {
            // attribute indices: 0 text color, 1 back space visible, 2 show number, 3 reset visible
            TypedArray a = context.obtainStyledAttributes(attrs, Styleable.DialpadView);
            showNumber = a.getBoolean(2, true);
            resetVisible = a.getBoolean(3, false);
            backSpaceVisible = a.getBoolean(1, false);
            color = a.getColor(0, 0xffffffff);
            a.recycle();
        }

        // Inflation must come before ButterKnife.bind, which looks up the keys inside the inflated
        // layout and fails if they are absent.
        inflate(context, R.layout.dialpad_view, this);
        try {
            vibrateEnabled = Prefs.getBoolean("lock_vibrate",vibrateEnabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ButterKnife.bind(this);

        // setup number
        for (Button btnNumber : btnNumbers) {
            // With showNumber false the keys stay clickable but show no digit.
            btnNumber.setText(showNumber ? btnNumber.getContentDescription() : "");
            btnNumber.setTextColor(color);
        }

        // setup back space
        btnBackSpace.setVisibility(backSpaceVisible ? VISIBLE : INVISIBLE);
        btnBackSpace.setTextColor(color);

        // setup reset
        btnReset.setVisibility(resetVisible ? VISIBLE : INVISIBLE);
        btnReset.setTextColor(color);
    }

    public void setResetVisible(boolean visible) {
        btnReset.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setBackSpaceVisible(boolean visible) {
        btnBackSpace.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setBackSpaceTextColor(int color) {
        btnBackSpace.setTextColor(color);
    }

    public void setNumberTextColor(int color) {
        for (Button btnNumber : btnNumbers) {
            btnNumber.setTextColor(color);
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener l) {
        listener = l;
    }

    public void setResetTextColor(int color) {
        btnReset.setTextColor(color);
    }
    public void setTheme(int theme)
    {
        int[] labelIdArr = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        // Only themes 3 to 7 show digit text; any other theme blanks it, overriding the showNumber
        // choice from the attributes.
        int isShowText =(theme>2&&theme<8)?1:0;
        int backgroundRes = R.drawable.gesture_pin_3;
        try {
            // themes below 3 use a separate drawable for each digit
            if(theme<3) {
                for (int i = 0; i <= 9; i++) {
                    // Each digit gets its own drawable named from the theme and the digit; for
                    // example, theme 1 and digit 4 look up gesture_pin_14.
                    labelIdArr[i] = getResources().getIdentifier("gesture_pin_"+theme + "" + i, "drawable", getContext().getPackageName());
                }
            }else{
                // All keys share one drawable named from the theme alone; for example, theme 5
                // looks up gesture_pin_5.
                backgroundRes = getResources().getIdentifier("gesture_pin_"+theme, "drawable", getContext().getPackageName());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // setup number
        for (Button btnNumber : btnNumbers) {
            btnNumber.setText(isShowText==0 ?"" : btnNumber.getContentDescription());
            // Every key first gets the shared background, which stays gesture_pin_3 if the lookup
            // above threw.
            btnNumber.setBackgroundResource(backgroundRes);
        }
        // Per-digit backgrounds then replace it; labelIdArr[i] goes to btnNumbers.get(i), which is
        // the key for digit i because of the list order.
        if(theme<3) {
            for (int i = 0; i < btnNumbers.size(); i++) {
                btnNumbers.get(i).setBackgroundResource(labelIdArr[i]);
            }
        }
    }

    public interface OnButtonClickListener {
        void onNumberClicked(int number);

        void onResetClicked();

        void onBackSpaceClicked();
    }
}
