// Stand-in for AVLoadingIndicatorView's com.wang.avi.AVLoadingIndicatorView (com.wang.avi:library is not served by any registry).
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that shows an Indicator, centred in its padding box, and runs its animation while the
 * view is visible and attached.
 */
public class AVLoadingIndicatorView extends View {
    private static final int DEFAULT_SIZE_DP = 48;

    private Indicator indicator;

    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        // The attributes are ignored and no default indicator is set, so nothing is drawn until
        // setIndicator is called; the library reads its indicator name and colour attributes and
        // falls back to a ball-pulse indicator.
        super(context, attrs);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Indicator getIndicator() {
        return indicator;
    }

    public void setIndicator(Indicator d) {
        if (indicator == d) {
            return;
        }
        if (indicator != null) {
            indicator.setCallback(null);
            unscheduleDrawable(indicator);
            indicator.stop();
        }
        indicator = d;
        if (d != null) {
            d.setCallback(this);
            updateBounds(getWidth(), getHeight());
            if (getVisibility() == VISIBLE && isAttachedToWindow()) {
                d.start();
            }
        }
        postInvalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == indicator || super.verifyDrawable(who);
    }

    @Override
    public void invalidateDrawable(Drawable dr) {
        if (dr == indicator) {
            invalidate();
        } else {
            super.invalidateDrawable(dr);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        updateBounds(w, h);
    }

    private void updateBounds(int w, int h) {
        if (indicator == null) {
            return;
        }
        int width = w - getPaddingLeft() - getPaddingRight();
        int height = h - getPaddingTop() - getPaddingBottom();
        int side = Math.max(0, Math.min(width, height));
        int left = getPaddingLeft() + (width - side) / 2;
        int top = getPaddingTop() + (height - side) / 2;
        indicator.setBounds(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicator != null) {
            indicator.draw(canvas);
            if (indicator.isRunning()) {
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (indicator != null && getVisibility() == VISIBLE) {
            indicator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (indicator != null) {
            indicator.stop();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (indicator == null) {
            return;
        }
        if (visibility == VISIBLE && isShown()) {
            indicator.start();
        } else {
            indicator.stop();
        }
    }
}
