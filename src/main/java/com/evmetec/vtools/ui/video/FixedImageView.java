/*
 * Reports the drawable's intrinsic width and height to one SizeListener, both when the listener is
 * set and whenever a drawable is set through setImageDrawable.
 */
package com.evmetec.vtools.ui.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An ImageView that reports the real (intrinsic) size of the image it shows. */
public class FixedImageView extends AppCompatImageView {

    public interface SizeListener {
        void onSize(float width, float height);
    }

    public SizeListener sizeListener;

    public FixedImageView(Context context) {
        super(context);
    }

    public FixedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reports at once if an image is already shown, so setting the listener before or after the
     * image gives the same result.
     */
    public void setRealWH(SizeListener listener) {
        sizeListener = listener;
        reportSize();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        reportSize();
    }

    public void reportSize() {
        Drawable drawable = getDrawable();
        // Nothing is reported while either is missing; drawables without an intrinsic size, such
        // as a plain color, report -1.
        if (sizeListener != null && drawable != null) {
            sizeListener.onSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
    }
}
