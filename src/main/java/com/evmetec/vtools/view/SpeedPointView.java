/*
 * Draws a speed picker: six labeled points spread evenly along a horizontal line. The view's width
 * is split into one equal cell per level. onTouchEvent maps the lift-off x to a cell index, stores
 * it in selected, redraws and reports index and label to the listener. onDraw highlights the
 * selected cell's point and label. The selection starts at index 2, the 1x level.
 */
package com.evmetec.vtools.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A row of speed points; a tap selects the nearest one. */
public class SpeedPointView extends View {

    public interface SpeedListener {
        void onSpeed(int position, String speedLevel);
    }

    /**
     * The index into this array is both the cell position on screen and the position passed to the
     * listener.
     */
    public static final String[] LEVELS = {"0.25x", "0.5x", "1x", "1.5x", "2x", "3x"};

    public int selected = 2;
    public SpeedListener speedListener;
    public float density;
    public Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SpeedPointView(Context context) {
        this(context, null);
    }

    public SpeedPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2 * density);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setSpeedListener(SpeedListener listener) {
        speedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec. Height asks for 50 dp unless the parent's spec forces
        // another size.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (50 * density), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lift selects. A view not yet laid out has width 0 and is skipped.
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            // On a 600 px wide view each cell is 100 px, so x = 250 gives 250 * 6 / 600 = 2.5,
            // which casts to 2 (the 1x level).
            int position = (int) (event.getX() * LEVELS.length / getWidth());
            // Clamped because the finger can be lifted past either edge, giving a negative x or
            // one beyond the width.
            selected = Math.max(0, Math.min(LEVELS.length - 1, position));
            invalidate();
            if (speedListener != null) {
                speedListener.onSpeed(selected, LEVELS[selected]);
            }
            // performClick lets accessibility click handling see the tap. Returning true for every
            // action keeps the gesture's later events, including ACTION_UP, coming to this view.
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getWidth() / LEVELS.length;
        // The line and points sit at a third of the height, and the labels' baseline is 6 dp above
        // the bottom.
        float y = getHeight() / 3f;
        canvas.drawLine(cell / 2, y, getWidth() - cell / 2, y, linePaint);
        for (int i = 0; i < LEVELS.length; i++) {
            // Cell centers: on a 600 px view the points are at 50, 150 up to 550, the same
            // division onTouchEvent uses to pick a cell.
            float x = cell * i + cell / 2;
            boolean on = i == selected;
            pointPaint.setColor(on ? Color.parseColor("#FF8A00") : Color.GRAY);
            textPaint.setColor(on ? Color.parseColor("#FF8A00") : Color.DKGRAY);
            // The selected point has a 7 dp radius, the others 4 dp.
            canvas.drawCircle(x, y, (on ? 7 : 4) * density, pointPaint);
            canvas.drawText(LEVELS[i], x, getHeight() - 6 * density, textPaint);
        }
    }
}
