// Stand-in for AVLoadingIndicatorView's com.wang.avi.Indicator (com.wang.avi:library is not served by any registry).
package com.wang.avi;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * A loading animation drawn as a Drawable: a subclass draws one frame with a paint
 * (draw(Canvas, Paint)) and makes the animators that move it (onCreateAnimators).
 */
public abstract class Indicator extends Drawable implements Animatable {
    private final Paint paint = new Paint();
    private ArrayList<ValueAnimator> animators;
    private Rect drawBounds = new Rect();
    private int alpha = 255;
    private boolean hasAnimators;

    public Indicator() {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    public int getColor() {
        return paint.getColor();
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public void draw(Canvas canvas) {
        draw(canvas, paint);
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract ArrayList<ValueAnimator> onCreateAnimators();

    @Override
    public void start() {
        if (!hasAnimators) {
            animators = onCreateAnimators();
            hasAnimators = true;
        }
        if (animators == null || isRunning()) {
            return;
        }
        for (ValueAnimator animator : animators) {
            animator.start();
        }
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (animators == null) {
            return;
        }
        for (ValueAnimator animator : animators) {
            if (animator.isStarted()) {
                animator.removeAllUpdateListeners();
                animator.end();
            }
        }
        // The loop above strips each started animator's update listeners, so clearing the flag
        // makes the next start call onCreateAnimators again to get animators with their listeners.
        hasAnimators = false;
    }

    @Override
    public boolean isRunning() {
        if (animators == null) {
            return false;
        }
        for (ValueAnimator animator : animators) {
            if (animator.isRunning()) {
                return true;
            }
        }
        return false;
    }

    /** Hooks listener to animator; subclasses call it from onCreateAnimators. */
    public void addUpdateListener(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener listener) {
        // Attaches the listener at once, whereas the library's Indicator keeps it in a map and
        // attaches it each time its animators start.
        animator.addUpdateListener(listener);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        drawBounds = new Rect(bounds);
    }

    public int getWidth() {
        return drawBounds.width();
    }

    public int getHeight() {
        return drawBounds.height();
    }

    public int centerX() {
        return drawBounds.centerX();
    }

    public int centerY() {
        return drawBounds.centerY();
    }

    public void postInvalidate() {
        invalidateSelf();
    }
}
