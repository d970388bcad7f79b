/*
 * Clips the normal image drawing to a centred circle. The clip path is rebuilt each frame from the
 * current size.
 */
package com.sydalix.qoocam.ui.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView drawn inside the largest circle its bounds hold (avatars).
 */
public class CircleImageView extends AppCompatImageView {

    private final Path mClip = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is reused, so it must be cleared or circles from earlier frames would pile up.
        mClip.reset();
        // Half the smaller side, so a non-square view shows a centred circle.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        mClip.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // Save and restore limit the clip to the image drawing.
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
