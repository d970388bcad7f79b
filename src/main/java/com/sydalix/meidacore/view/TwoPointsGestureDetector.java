/*
 * Turns raw multi-touch events into pinch and twist callbacks for one listener. A second finger
 * going down starts the gesture and records the start distance and angle. Each move while it runs
 * reports the current distance and the angle change since the last move. Any finger lifting, or a
 * cancel, ends it. Only the in-progress flag, the start distance and the last angle are kept
 * between events.
 */
package com.sydalix.meidacore.view;

import android.view.MotionEvent;

/**
 * Follows a two-finger gesture: reports its start and end with the finger distance at the start,
 * the current finger distance while it lasts (pinch) and the change of the line between the
 * fingers in degrees (twist).
 */
public class TwoPointsGestureDetector {

    public interface ITwoPointsGestureListener {
        void onBegin(MotionEvent event, float oldDist);

        void onEnd(MotionEvent event, float oldDist);

        void onScale(float newDist);

        void onRotate(float angle);
    }

    private final ITwoPointsGestureListener mListener;
    private boolean mInProgress = false;
    private float mStartDist = 0;
    private float mLastAngle = 0;

    public TwoPointsGestureDetector(ITwoPointsGestureListener listener) {
        mListener = listener;
    }

    /** Returns true while a two-finger gesture is being followed. */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a gesture; a third finger going down leaves the
                // running gesture and its start values as they are.
                if (event.getPointerCount() == 2) {
                    mInProgress = true;
                    mStartDist = distance(event);
                    mLastAngle = angle(event);
                    mListener.onBegin(event, mStartDist);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mInProgress && event.getPointerCount() >= 2) {
                    mListener.onScale(distance(event));
                    float angle = angle(event);
                    float delta = angle - mLastAngle;
                    // atan2 gives angles in -180..180, so the raw delta jumps by about 360 when
                    // the line crosses that seam: going from 170 to -170 gives -340, which is
                    // folded here to 20.
                    if (delta > 180) {
                        delta -= 360;
                    } else if (delta < -180) {
                        delta += 360;
                    }
                    mLastAngle = angle;
                    if (delta != 0) {
                        mListener.onRotate(delta);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting any one finger ends the gesture, even when three are down and two would
                // remain.
                if (mInProgress) {
                    mInProgress = false;
                    mListener.onEnd(event, mStartDist);
                    return true;
                }
                break;
            default:
                break;
        }
        return mInProgress;
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
