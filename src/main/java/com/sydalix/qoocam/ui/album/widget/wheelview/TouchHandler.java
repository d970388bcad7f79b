/*
 * Handles the wheel's touch input: onTouchEvent feeds each event to a GestureDetector that calls
 * back onDown, onScroll and onFling here. Offsets are clamped to the range from setOffsetRange and
 * written to the view. Scroll state goes from idle to dragging, then settling, then idle again,
 * and the listener hears each change once. At most one settle animator runs; a new touch, a new
 * settle or a switch to idle cancels it.
 */
package com.sydalix.qoocam.ui.album.widget.wheelview;

import android.animation.ValueAnimator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import static com.sydalix.qoocam.ui.album.widget.wheelview.HorizontalWheelView.SCROLL_STATE_DRAGGING;
import static com.sydalix.qoocam.ui.album.widget.wheelview.HorizontalWheelView.SCROLL_STATE_IDLE;
import static com.sydalix.qoocam.ui.album.widget.wheelview.HorizontalWheelView.SCROLL_STATE_SETTLING;

/**
 * Turns drags and flings on the wheel into offset changes within the offset range. A drag to the
 * left moves the offset up; when the finger lifts or a fling ends, the wheel settles on the
 * nearest mark if snapping is on.
 */
class TouchHandler extends GestureDetector.SimpleOnGestureListener {
    /**
     * Scales fling velocity (pixels per second) together with SETTLE_DURATION: a fling of 1000
     * px/s moves the target 1000 × 0.0015 × 200 = 300 px.
     */
    private static final float FLING_FRICTION = 0.0015f;
    private static final long SETTLE_DURATION = 200L;

    private final HorizontalWheelView view;
    private final GestureDetector gestureDetector;
    private HorizontalWheelView.Listener listener;
    private ValueAnimator settlingAnimator;
    /**
     * Both are 0 until setOffsetRange is called, so clamp pins every offset to 0 until then.
     */
    private float minOffset;
    private float maxOffset;
    private boolean snapToMarks;
    private int scrollState = SCROLL_STATE_IDLE;

    TouchHandler(HorizontalWheelView view) {
        this.view = view;
        gestureDetector = new GestureDetector(view.getContext(), this);
    }

    void setListener(HorizontalWheelView.Listener listener) {
        this.listener = listener;
    }

    void setSnapToMarks(boolean snapToMarks) {
        this.snapToMarks = snapToMarks;
    }

    void setOffsetRange(float minOffset, float maxOffset) {
        this.minOffset = minOffset;
        this.maxOffset = maxOffset;
    }

    boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Lifting the finger after a drag with no fling settles from the current offset. After a
        // fling the animator already exists and this step is skipped; a tap that never scrolled is
        // still idle and is skipped too.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scrollState != SCROLL_STATE_IDLE && settlingAnimator == null) {
            settle(view.getOffset(), snapToMarks ? view.findNearestMarkOffset(view.getOffset()) : view.getOffset());
        }
        // ACTION_DOWN is always claimed, so the view keeps getting the rest of the gesture even
        // when the detector returns false.
        return handled || action == MotionEvent.ACTION_DOWN;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        cancelSettling();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceX is the previous x minus the current x, so dragging left gives a positive value
        // and raises the offset.
        updateScrollStateIfRequired(SCROLL_STATE_DRAGGING);
        setOffset(view.getOffset() + distanceX);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A leftward fling has negative velocityX, so subtracting it raises the target, matching
        // the drag direction.
        float target = clamp(view.getOffset() - velocityX * FLING_FRICTION * SETTLE_DURATION);
        settle(view.getOffset(), snapToMarks ? view.findNearestMarkOffset(target) : target);
        return true;
    }

    void updateScrollStateIfRequired(int newState) {
        if (newState == SCROLL_STATE_IDLE) {
            cancelSettling();
        }
        if (scrollState != newState) {
            scrollState = newState;
            if (listener != null) {
                listener.onScrollStateChanged(newState);
            }
        }
    }

    private void settle(float from, float to) {
        cancelSettling();
        // Nothing to animate: go straight to idle, which also ends a dragging state.
        if (from == to) {
            updateScrollStateIfRequired(SCROLL_STATE_IDLE);
            return;
        }
        updateScrollStateIfRequired(SCROLL_STATE_SETTLING);
        // Only the end value needs clamping; from is the current offset, already inside the range.
        settlingAnimator = ValueAnimator.ofFloat(from, clamp(to)).setDuration(SETTLE_DURATION);
        settlingAnimator.setInterpolator(new DecelerateInterpolator());
        settlingAnimator.addUpdateListener(animation -> {
            setOffset((float) animation.getAnimatedValue());
            // The fraction reaches 1 only on the last frame. The field is cleared first so that
            // the switch to idle does not cancel the animator that has just finished.
            if (animation.getAnimatedFraction() >= 1f) {
                settlingAnimator = null;
                updateScrollStateIfRequired(SCROLL_STATE_IDLE);
            }
        });
        settlingAnimator.start();
    }

    private void cancelSettling() {
        if (settlingAnimator != null) {
            ValueAnimator animator = settlingAnimator;
            // The field is cleared before cancel(), so it is already null whatever cancel calls
            // back into.
            settlingAnimator = null;
            animator.cancel();
        }
    }

    private void setOffset(float offset) {
        view.setOffset(clamp(offset));
    }

    /**
     * If minOffset exceeds maxOffset, every input returns minOffset.
     */
    private float clamp(float offset) {
        return Math.max(minOffset, Math.min(maxOffset, offset));
    }
}
