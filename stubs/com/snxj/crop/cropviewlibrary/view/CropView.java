// Stand-in for the crop-view library (not on Maven Central): a draggable crop rectangle over the content.
package com.snxj.crop.cropviewlibrary.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import tools.crop.library.view.data.CropViewData;

public class CropView extends View {
    public enum CropModeEnum {
        FREE(0), SQUARE(1), RATIO_4_3(4f / 3), RATIO_3_4(3f / 4), RATIO_16_9(16f / 9), RATIO_9_16(9f / 16);

        // width / height, 0 = any
        public final float ratio;

        CropModeEnum(float ratio) {
            this.ratio = ratio;
        }
    }

    // real size of the content (image or video pixels); 0 = the content fills the view
    public int realWidth;
    public int realHeight;
    public float initScale = 0.8f;
    public CropModeEnum cropMode = CropModeEnum.FREE;
    // where the content is shown and the crop rectangle, in view pixels
    public RectF content = new RectF();
    public RectF rect = new RectF();
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float lastX, lastY;
    // touched corner: 0 none, 1 left-top, 2 right-top, 3 left-bottom, 4 right-bottom; 5 = moving
    public int dragging;

    public CropView(Context context) {
        super(context);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInitScale(float scale) {
        initScale = scale;
        resetRect();
    }

    public void setCropMode(CropModeEnum mode) {
        cropMode = mode;
        resetRect();
    }

    /** The rectangle in view pixels. */
    public CropViewData getCropData() {
        checkContent();
        return data(rect.left, rect.top, rect.width(), rect.height());
    }

    /** The rectangle in the pixels of the bitmap shown as the content. */
    public CropViewData getBitmapCropData(Bitmap bitmap) {
        checkContent();
        if (content.width() <= 0 || content.height() <= 0) {
            return data(0, 0, 0, 0);
        }
        int w = bitmap != null ? bitmap.getWidth() : (realWidth > 0 ? realWidth : (int) content.width());
        int h = bitmap != null ? bitmap.getHeight() : (realHeight > 0 ? realHeight : (int) content.height());
        float sx = w / content.width();
        float sy = h / content.height();
        CropViewData data = data((rect.left - content.left) * sx, (rect.top - content.top) * sy,
                rect.width() * sx, rect.height() * sy);
        data.width = Math.min(data.width, w - data.x);
        data.height = Math.min(data.height, h - data.y);
        return data;
    }

    public static CropViewData data(float x, float y, float width, float height) {
        CropViewData data = new CropViewData();
        data.x = Math.max(0, Math.round(x));
        data.y = Math.max(0, Math.round(y));
        data.width = Math.max(0, Math.round(width));
        data.height = Math.max(0, Math.round(height));
        return data;
    }

    /** Finds where the content is shown (fit and centred when its real size is known); a change re-centres the rectangle. */
    public void checkContent() {
        float w = getWidth(), h = getHeight(), l = 0, t = 0;
        if (w > 0 && h > 0 && realWidth > 0 && realHeight > 0) {
            float scale = Math.min(w / realWidth, h / realHeight);
            l = (w - realWidth * scale) / 2;
            t = (h - realHeight * scale) / 2;
            w = realWidth * scale;
            h = realHeight * scale;
        }
        if (content.left != l || content.top != t || content.right != l + w || content.bottom != t + h) {
            content.set(l, t, l + w, t + h);
            resetRect();
        }
    }

    /** Centres a rectangle of initScale of the content, in the mode's ratio. */
    public void resetRect() {
        float w = content.width() * initScale, h = content.height() * initScale;
        if (cropMode.ratio > 0 && h > 0) {
            if (w / h > cropMode.ratio) {
                w = h * cropMode.ratio;
            } else {
                h = w / cropMode.ratio;
            }
        }
        rect.set(content.centerX() - w / 2, content.centerY() - h / 2, content.centerX() + w / 2, content.centerY() + h / 2);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        checkContent();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        checkContent();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x88000000);
        canvas.drawRect(content.left, content.top, content.right, rect.top, paint);
        canvas.drawRect(content.left, rect.bottom, content.right, content.bottom, paint);
        canvas.drawRect(content.left, rect.top, rect.left, rect.bottom, paint);
        canvas.drawRect(rect.right, rect.top, content.right, rect.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(handle() / 8);
        canvas.drawRect(rect, paint);
        paint.setStyle(Paint.Style.FILL);
        float s = handle() / 4;
        for (int i = 0; i < 4; i++) {
            float x = i % 2 == 0 ? rect.left : rect.right, y = i < 2 ? rect.top : rect.bottom;
            canvas.drawRect(x - s, y - s, x + s, y + s, paint);
        }
    }

    /** Touch size of a corner (24dp). */
    public float handle() {
        return 24 * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                checkContent();
                dragging = 0;
                for (int i = 0; i < 4; i++) {
                    float cx = i % 2 == 0 ? rect.left : rect.right, cy = i < 2 ? rect.top : rect.bottom;
                    if (Math.abs(x - cx) < handle() && Math.abs(y - cy) < handle()) {
                        dragging = i + 1;
                        break;
                    }
                }
                if (dragging == 0 && rect.contains(x, y)) {
                    dragging = 5;
                }
                lastX = x;
                lastY = y;
                return dragging != 0;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 5) {
                    float dx = Math.max(content.left - rect.left, Math.min(content.right - rect.right, x - lastX));
                    float dy = Math.max(content.top - rect.top, Math.min(content.bottom - rect.bottom, y - lastY));
                    rect.offset(dx, dy);
                } else if (dragging != 0) {
                    resize(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                dragging = 0;
                return true;
        }
    }

    /** Moves the dragged corner to (x, y), the opposite corner staying put; fixed modes keep their ratio. */
    public void resize(float x, float y) {
        boolean right = dragging % 2 == 0, bottom = dragging > 2;
        float ax = right ? rect.left : rect.right, ay = bottom ? rect.top : rect.bottom;
        float maxW = right ? content.right - ax : ax - content.left;
        float maxH = bottom ? content.bottom - ay : ay - content.top;
        float min = Math.min(handle() * 2, Math.min(maxW, maxH));
        float w = Math.min(maxW, Math.max(min, right ? x - ax : ax - x));
        float h = Math.min(maxH, Math.max(min, bottom ? y - ay : ay - y));
        if (cropMode.ratio > 0) {
            h = w / cropMode.ratio;
            if (h > maxH) {
                h = maxH;
                w = h * cropMode.ratio;
            }
        }
        rect.set(right ? ax : ax - w, bottom ? ay : ay - h, right ? ax + w : ax, bottom ? ay + h : ay);
    }
}
