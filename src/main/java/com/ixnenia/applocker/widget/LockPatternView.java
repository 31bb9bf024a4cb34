/*
 * Turns touches on a three by three grid into an ordered list of cells and reports the gesture
 * through PatternListener. onTouchEvent passes each touch point to addCellAt, which appends each
 * hit cell once. The pattern list and the last touch point are the state that onDraw reads to
 * paint the cells, the joining lines and the trailing segment. A finished gesture is handed out as
 * a copy on lift. Callers then answer with setDisplayMode and clearPattern, and the next
 * touch-down also calls clearPattern.
 */
package com.ixnenia.applocker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixnenia.applocker.util.Prefs;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of cells joined by touch into a pattern. The path between the cells is drawn only
 * while the "lock_show_path" setting is on.
 */
public class LockPatternView extends View {

    /**
     * Cell and path colours of each theme, by theme position.
     */
    private static final int[] THEME_COLORS = {
            0xFFFFFFFF, 0xFFFFFFFF, 0xFF4FC3F7, 0xFFFFD54F, 0xFFFF7043, 0xFF81C784, 0xFFBA68C8
    };
    /**
     * Replaces the theme colour for both cells and path while the display mode is Wrong.
     */
    private static final int WRONG_COLOR = 0xFFE53935;

    public enum DisplayMode {
        Correct, Wrong
    }

    public interface PatternListener {
        void onPatternStart();

        void onPatternCleared(List<PatternCell> pattern);

        void onPatternCancelled();

        void onPatternDetected(List<PatternCell> pattern);
    }

    public static class PatternCell {
        private final int row;
        private final int column;

        public PatternCell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof PatternCell && ((PatternCell) o).row == row && ((PatternCell) o).column == column;
        }

        @Override
        public int hashCode() {
            // Equal cells give equal codes, and on the 3x3 grid each cell gets its own value from
            // 0 to 8, e.g. row 2, column 1 gives 7.
            return row * 3 + column;
        }
    }

    /**
     * Cells in the order touched; addCellAt keeps each cell in the list at most once.
     */
    private final List<PatternCell> pattern = new ArrayList<>();
    private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    /**
     * True from touch-down until lift or cancel; onDraw uses it to decide whether to draw the
     * segment to the finger.
     */
    private boolean inProgress;
    private int themeColor = THEME_COLORS[2];
    private float touchX;
    private float touchY;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setOnPatternListener(PatternListener listener) {
        this.listener = listener;
    }

    public void setTheme(int theme) {
        // The absolute value and modulo wrap the theme into the table, e.g. 9 gives index 2 and -1
        // gives index 1.
        themeColor = THEME_COLORS[Math.abs(theme) % THEME_COLORS.length];
        invalidate();
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public void clearPattern() {
        // Copied before clearing so the listener gets the removed cells.
        List<PatternCell> cleared = new ArrayList<>(pattern);
        pattern.clear();
        displayMode = DisplayMode.Correct;
        invalidate();
        if (listener != null) {
            listener.onPatternCleared(cleared);
        }
    }

    private float centerX(int column) {
        // The padded width is split into three columns with centres at 1/6, 3/6 and 5/6, e.g. a
        // width of 300 with no padding gives 50, 150 and 250.
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) * (column * 2 + 1) / 6f;
    }

    private float centerY(int row) {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) * (row * 2 + 1) / 6f;
    }

    private float radius() {
        // Uses the smaller padded side so the circles fit either way: 70% of a sixth of it, e.g.
        // 300 by 400 gives 300 / 6 * 0.7 = 35.
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / 6f * 0.7f;
    }

    /**
     * Adds the cell under the point, if any and not yet in the pattern.
     */
    private void addCellAt(float x, float y) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                PatternCell cell = new PatternCell(row, column);
                // A point hits a cell when it lies within the radius of the cell's centre; the
                // contains check keeps a cell from being added twice.
                if (Math.hypot(x - centerX(column), y - centerY(row)) <= radius() && !pattern.contains(cell)) {
                    pattern.add(cell);
                    // Fires once per gesture, when the first cell is added.
                    if (pattern.size() == 1 && listener != null) {
                        listener.onPatternStart();
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false leaves the gesture unhandled while the view is disabled.
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Starts a new gesture: an old pattern is cleared first, which also calls
                // onPatternCleared and resets the display mode to Correct.
                if (!pattern.isEmpty()) {
                    clearPattern();
                }
                inProgress = true;
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                // Historical points batched into this event are checked too, so a fast swipe still
                // picks up cells it passed between samples.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                inProgress = false;
                if (!pattern.isEmpty() && listener != null) {
                    // A copy is passed so the listener keeps its list when the next gesture clears
                    // this one; a touch that hit no cell reports nothing.
                    listener.onPatternDetected(new ArrayList<>(pattern));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                pattern.clear();
                if (listener != null) {
                    // Cancel empties the pattern without onPatternCleared; only onPatternCancelled
                    // is called.
                    listener.onPatternCancelled();
                }
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = displayMode == DisplayMode.Wrong ? WRONG_COLOR : themeColor;
        float radius = radius();
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean selected = pattern.contains(new PatternCell(row, column));
                cellPaint.setColor(color);
                // Selected cells are filled discs of half the radius, the others are rings of full
                // radius with a stroke of radius / 8.
                cellPaint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
                cellPaint.setStrokeWidth(radius / 8);
                canvas.drawCircle(centerX(column), centerY(row), selected ? radius / 2 : radius, cellPaint);
            }
        }
        if (pattern.isEmpty() || !Prefs.getBoolean("lock_show_path", true)) {
            return;
        }
        pathPaint.setColor(color);
        for (int i = 1; i < pattern.size(); i++) {
            PatternCell from = pattern.get(i - 1);
            PatternCell to = pattern.get(i);
            canvas.drawLine(centerX(from.getColumn()), centerY(from.getRow()), centerX(to.getColumn()), centerY(to.getRow()), pathPaint);
        }
        if (inProgress) {
            PatternCell last = pattern.get(pattern.size() - 1);
            // Trails from the last cell to the latest touch point while the finger is down.
            canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, pathPaint);
        }
    }
}
