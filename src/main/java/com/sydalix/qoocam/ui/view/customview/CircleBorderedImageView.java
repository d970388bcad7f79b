/*
 * Draws its image clipped to the largest centred circle, shrunk by half the 5-pixel border, then
 * strokes a white ring on that same circle over the image edge.
 */
package com.sydalix.qoocam.ui.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CircleBorderedImageView extends AppCompatImageView {

    private final int borderWidth = 5;
    private Paint borderPaint;


    public CircleBorderedImageView(Context context) {
        super(context);
        init();
    }

    public CircleBorderedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleBorderedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Anti-aliased white stroke built once and reused by every onDraw.
        borderPaint = new Paint();
        borderPaint.setColor(0xFFFFFFFF); // 边框颜色
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth); // 边框宽度
        borderPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // E.g. a 120 by 80 view gives radius 40; the clip and the stroke centre lie at 37.5, so
        // the ring covers 35 to 40.
        int w = Math.min(getWidth(), getHeight());
        float radius = w / 2f;
        Path clipPath = new Path();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius - borderWidth / 2f, Path.Direction.CCW);
        // save and restore limit the clip to the image drawing alone.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        // The clip is lifted here, so the whole stroke, 45 to 50, shows.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
                radius - borderWidth / 2f, borderPaint);
    }
}
