/*
 * Draws the two handles with shaded areas outside them and lets the user drag the one nearer the
 * touch, clamped between the insets and at least minInterval from the other. Each move redraws and
 * reports both positions to the ThumbnailListener. A size change puts both handles back at the
 * insets, and callers read the positions back through the getters together with getTotalWidth.
 */
package com.evmetec.vtools.ui.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The range bar over the thumbnail strip: two handles, each handleWidth wide. leftInterval and
 * rightInterval are the x positions of the handles' left edges; they stay at least minInterval apart
 * and inset (40dp, where the strip's first frame sits at rest) from the view's edges. Touches away
 * from both handles go on to the strip below, which scrolls.
 */
public class ThumbnailView extends View {

    public interface ThumbnailListener {
        default void onScrollBorder(float left, float right) {
        }
    }

    public float handleWidth;
    public float inset;
    public float leftInterval;
    public float rightInterval;
    public int minInterval;
    public boolean draggingLeft;
    public ThumbnailListener listener;
    public Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint shadePaint = new Paint();

    public ThumbnailView(Context context) {
        this(context, null);
    }

    public ThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are given in dp and turned into pixels once here with the screen density.
        handleWidth = 10 * getResources().getDisplayMetrics().density;
        inset = 40 * getResources().getDisplayMetrics().density;
        handlePaint.setColor(Color.parseColor("#FF8A00"));
        // Only the top and bottom lines use this stroke width; the handles themselves are filled
        // rectangles.
        handlePaint.setStrokeWidth(handleWidth / 3);
        shadePaint.setColor(0x99000000);
    }

    public void setMinInterval(int px) {
        minInterval = px;
    }

    public float getLeftInterval() {
        return leftInterval;
    }

    public float getRightInterval() {
        return rightInterval;
    }

    public float getTotalWidth() {
        return getWidth();
    }

    public void setOnScrollBorderListener(ThumbnailListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        leftInterval = inset;
        // Example: at density 2 and a width of 1000 px, the inset is 80 and the handle 20, so the
        // handles start at 80 and 900 and the right one ends 80 px before the view's edge. Any
        // dragged positions are lost on a size change.
        rightInterval = w - inset - handleWidth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Shifts the touch by half a handle so it compares with the interval values, which are
        // left edges.
        float x = event.getX() - handleWidth / 2;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Picks the nearer handle; on a tie the right one is chosen.
                draggingLeft = Math.abs(x - leftInterval) < Math.abs(x - rightInterval);
                // Returning false for a down more than two handle widths from that handle gives up
                // the gesture, so it goes on to the strip below.
                return Math.abs(x - (draggingLeft ? leftInterval : rightInterval)) < 2 * handleWidth;
            case MotionEvent.ACTION_MOVE:
                if (draggingLeft) {
                    // Example: with inset 80, the right handle at 900 and minInterval 200, a drag
                    // to 750 stops at 700 and a drag to 20 stops at 80.
                    leftInterval = Math.max(inset, Math.min(x, rightInterval - minInterval));
                } else {
                    // Mirror of the left case: at least minInterval right of the left handle and
                    // no further right than the right inset allows.
                    rightInterval = Math.min(getWidth() - inset - handleWidth, Math.max(x, leftInterval + minInterval));
                }
                invalidate();
                if (listener != null) {
                    listener.onScrollBorder(leftInterval, rightInterval);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Calls performClick for accessibility; the drag has already been applied during
                // the moves.
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        // right is the right handle's right edge; the shade covers everything outside the two
        // handles, and the two lines join them along the top and bottom.
        float right = rightInterval + handleWidth;
        canvas.drawRect(0, 0, leftInterval, h, shadePaint);
        canvas.drawRect(right, 0, getWidth(), h, shadePaint);
        canvas.drawRect(leftInterval, 0, leftInterval + handleWidth, h, handlePaint);
        canvas.drawRect(rightInterval, 0, right, h, handlePaint);
        canvas.drawLine(leftInterval, 0, right, 0, handlePaint);
        canvas.drawLine(leftInterval, h, right, h, handlePaint);
    }
}
