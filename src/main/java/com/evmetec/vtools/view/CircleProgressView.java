/*
 * Draws a progress ring. setProgress clamps the value to the range 0 to 100 and redraws. onDraw
 * then paints a full light-gray track circle and lays an orange arc over it. The arc's sweep is
 * proportional to progress and starts at the top. Both paints share one stroke width, set in the
 * constructor, and onDraw reuses it to inset the ring.
 */
package com.evmetec.vtools.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise with the progress (0 to 100). */
public class CircleProgressView extends View {
    public float progress;
    public Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF oval = new RectF();

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp converted to pixels, so on a screen of density 2 the stroke is 8 px.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.parseColor("#FF8A00"));
    }

    public void setProgress(float progress) {
        // Out-of-range input is pinned to the ends: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by half the stroke so the stroke stays inside the view. It uses the
        // shorter side, so in a 200x100 view with an 8 px stroke it spans 4 to 96 from the
        // top-left.
        float half = trackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        oval.set(half, half, size - half, size - half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // -90 degrees is twelve o'clock. Progress 25 sweeps 90 degrees clockwise, ending at three
        // o'clock.
        canvas.drawArc(oval, -90, 360 * progress / 100, false, progressPaint);
    }
}
