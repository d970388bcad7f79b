// Stand-in for the custom ZXingLite fork's com.king.zxing.KdViewfinderView (the served zxing-lite has no such class).
package com.king.zxing;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The overlay of a QR scan screen: dims everything but a centred square frame, marks the frame's
 * corners and sweeps a scan line down it.
 */
public class KdViewfinderView extends View {
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = Color.WHITE;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private ValueAnimator scanAnimator;
    private float scanFraction;

    public KdViewfinderView(Context context) {
        this(context, null);
    }

    public KdViewfinderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KdViewfinderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int side = Math.min(w, h) * 5 / 8;
        int left = (w - side) / 2;
        int top = (h - side) / 2;
        frame.set(left, top, left + side, top + side);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scanAnimator = ValueAnimator.ofFloat(0f, 1f);
        scanAnimator.setDuration(1500);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.addUpdateListener(animation -> {
            scanFraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        scanAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (scanAnimator != null) {
            scanAnimator.cancel();
            scanAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frame.isEmpty()) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(FRAME_COLOR);
        float density = getResources().getDisplayMetrics().density;
        int corner = (int) (16 * density);
        int thick = (int) Math.max(2, 3 * density);
        canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
        canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);

        float lineY = frame.top + frame.height() * scanFraction;
        canvas.drawRect(frame.left + corner, lineY, frame.right - corner, lineY + Math.max(1, density), paint);
    }
}
