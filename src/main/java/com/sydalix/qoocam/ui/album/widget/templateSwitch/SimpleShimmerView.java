/*
 * Draws a rounded skeleton placeholder made of a solid base fill and a soft white gradient band
 * that a looping ValueAnimator slides from right to left across it. The animator writes
 * shimmerPosition, which runs from 0 to 1 over 1600 ms and then restarts, and invalidates the
 * view; onDraw turns that position into a horizontal shader translation. onSizeChanged rebuilds
 * the rounded clip path and drops the cached gradient, and ensureShader recreates it at the new
 * width on the next draw. Callers switch between a moving shimmer, a static placeholder and a
 * hidden view with the public start, stop, show and hide methods.
 */
package com.sydalix.qoocam.ui.album.widget.templateSwitch;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.sydalix.qoocam.R;

public class SimpleShimmerView extends View {
    private final Paint shimmerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private final Path clipPath = new Path();
    private final RectF drawRect = new RectF();

    private LinearGradient shimmerShader;
    private ValueAnimator animator;
    private float shimmerPosition = 0f;
    /**
     * Fraction of the view width covered by the gradient band, used both for the shader length and
     * for the travel range in onDraw.
     */
    private final float shimmerWidth = 0.92f;
    private float cornerRadius;

    public SimpleShimmerView(Context context) {
        super(context);
        init();
    }

    public SimpleShimmerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleShimmerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        cornerRadius = getResources().getDimension(R.dimen.template_switch_item_card_radius);
        basePaint.setColor(getResources().getColor(R.color.template_switch_skeleton_bg));
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1600L);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        // Each animation frame stores the new fraction and requests a redraw, and nothing else
        // moves the band.
        animator.addUpdateListener(animation -> {
            shimmerPosition = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animator is cancelled on detach, so reattaching a visible view resumes the shimmer,
        // while an invisible or gone view stays still until startShimmer.
        if (getVisibility() == VISIBLE && !animator.isRunning()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops the update listener from invalidating a view that is no longer
        // attached.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int saved = canvas.save();
        // Clipping to the rounded path gives both layers the card's corner shape; before the first
        // onSizeChanged the path is empty, so nothing shows.
        canvas.clipPath(clipPath);

        // 骨架占位的固定底色层
        canvas.drawRect(0, 0, getWidth(), getHeight(), basePaint);

        if (getWidth() > 0 && getHeight() > 0) {
            ensureShader();
            // Example for a width of 100: the band is 92, start is 107.36 and end is -71.76, so at
            // position 0 the gradient lies wholly right of the view and CLAMP spreads its
            // transparent end colour over the view, while at position 1 it spans -71.76 to 20.24.
            float shimmerBand = getWidth() * shimmerWidth;
            float startX = getWidth() + shimmerBand * 0.08f;
            float endX = -shimmerBand * 0.78f;
            float translateX = startX + (endX - startX) * shimmerPosition;
            shaderMatrix.setTranslate(translateX, 0f);
            shimmerShader.setLocalMatrix(shaderMatrix);

            // 骨架占位的反光层
            canvas.drawRect(0, 0, getWidth(), getHeight(), shimmerPaint);
        }

        canvas.restoreToCount(saved);
    }

    public void startShimmer() {
        setVisibility(VISIBLE);
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    public void stopShimmer() {
        animator.cancel();
    }

    public void showPlaceholder() {
        setVisibility(VISIBLE);
        stopShimmer();
        // Resetting to 0 moves the band off the right edge, so only the base fill is drawn until
        // the shimmer starts again.
        shimmerPosition = 0f;
        invalidate();
    }

    public void hidePlaceholder() {
        stopShimmer();
        setVisibility(GONE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Dropping the shader makes ensureShader rebuild the gradient for the new width on the
        // next draw.
        shimmerShader = null;
        drawRect.set(0, 0, w, h);
        clipPath.reset();
        clipPath.addRoundRect(drawRect, cornerRadius, cornerRadius, Path.Direction.CW);
    }

    private void ensureShader() {
        // Called only from onDraw after the width and height are checked to be positive, so the
        // gradient is never built with zero length.
        if (shimmerShader != null) {
            return;
        }
        float shaderWidth = getWidth() * shimmerWidth;
        // Alpha rises from 0 to a peak of 28 at the 0.72 stop and falls back to 0, giving a faint,
        // asymmetric white highlight, and CLAMP keeps the transparent ends beyond the band.
        shimmerShader = new LinearGradient(
                0f,
                0f,
                shaderWidth,
                0f,
                new int[]{
                        0,
                        Color.argb(4, 255, 255, 255),
                        Color.argb(8, 255, 255, 255),
                        Color.argb(12, 255, 255, 255),
                        Color.argb(16, 255, 255, 255),
                        Color.argb(22, 255, 255, 255),
                        Color.argb(28, 255, 255, 255),
                        Color.argb(20, 255, 255, 255),
                        Color.argb(10, 255, 255, 255),
                        0
                },
                new float[]{0f, 0.10f, 0.20f, 0.32f, 0.44f, 0.58f, 0.72f, 0.84f, 0.94f, 1f},
                Shader.TileMode.CLAMP
        );
        shimmerPaint.setShader(shimmerShader);
    }
}
