package com.sydalix.webrtc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The frame of the remote video. While touchable (the small window) it can be dragged within its
 * parent; a tap without a drag is a click.
 */
public class DrawFrameLayout extends FrameLayout {
    private boolean mTouchAble = false;
    private float mDownX;
    private float mDownY;
    private float mStartTranslationX;
    private float mStartTranslationY;
    private boolean mDragging;
    private final int mTouchSlop;

    public DrawFrameLayout(Context context) {
        this(context, null);
    }

    public DrawFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTouchAble(boolean touchAble) {
        mTouchAble = touchAble;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The frame takes the touches itself, so the video view inside does not swallow taps.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mStartTranslationX = getTranslationX();
                mStartTranslationY = getTranslationY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownX;
                float dy = event.getRawY() - mDownY;
                if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging && mTouchAble) {
                    moveWithinParent(mStartTranslationX + dx, mStartTranslationY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void moveWithinParent(float tx, float ty) {
        View parent = (View) getParent();
        if (parent != null) {
            float minX = -getLeft();
            float maxX = parent.getWidth() - getRight();
            float minY = -getTop();
            float maxY = parent.getHeight() - getBottom();
            tx = Math.max(minX, Math.min(maxX, tx));
            ty = Math.max(minY, Math.min(maxY, ty));
        }
        setTranslationX(tx);
        setTranslationY(ty);
    }
}
