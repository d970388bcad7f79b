/*
 * A GvrView subclass that sets its own EGL configuration, hides the Cardboard overlay controls and
 * turns touch input into rotate, tap and zoom events for a GestureListener. Single-finger events
 * go to a GestureDetector that sums scroll distances into degrees, and multi-finger events go to a
 * ScaleGestureDetector that tracks a clamped zoom factor. The two detectors share
 * mScaleGestureTime, which lets a recent pinch suppress rotation.
 */
package com.sydalix.qoocam.model.gvr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.google.vr.sdk.base.GvrView;
import com.sydalix.common.util.LogU;

public class KdVrView extends GvrView {
    private String TAG = "KDvrView";

    private GestureListener mGestureListener;

    /**
     * Declared before mGestureDetector, whose initializer passes it in; field initializers run
     * after the GvrView constructor, so getContext() is already usable here.
     */
    private MyGestureDetector mRotateGestureDetector = new MyGestureDetector();
    private GestureDetector mGestureDetector = new GestureDetector(getContext(), mRotateGestureDetector);
    private ScaleGestureDetector mScaleGestureDetector = new ScaleGestureDetector(getContext(), new MyScaleGestureListener());

    /**
     * Running scroll totals in pixels for x and y, turned into degrees in onScroll.
     */
    private float[] rotation = new float[]{0, 0};
    /**
     * Time of the last pinch step; onScroll ignores scrolls within 500 ms of it.
     */
    private long mScaleGestureTime = 0;
    public KdVrView(Context context) {
        super(context);
        init();
    }

    public KdVrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        LogU.i("onLayout " + left +" top "+ top + " right "+ right + " bottom "+ bottom);
        super.onLayout(changed, left, top, right, bottom);

    }
    private void init() {
        // 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        setEGLConfigChooser(8, 8, 8, 8, 16, 8);
        setTransitionViewEnabled(false);
        setAlignmentMarkerEnabled(false);
        setSettingsButtonEnabled(false);
        setOnCardboardTriggerListener(new Runnable() {
            @Override
            public void run() {
                LogU.i("setOnCardboardTriggerListener ");
            }
        });
    }

    public void setVrMode(boolean enable) {
        setVRModeEnabled(enable);
    }

    public boolean getVrModeEnable() {
        return getVRMode();
    }

    public void setGestureListener(GestureListener listener) {
        mGestureListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // One finger goes to the tap and scroll detector, two or more to pinch, so each detector
        // sees only its own share of the event stream.
        if (e.getPointerCount() == 1) {
            return mGestureDetector.onTouchEvent(e);
        } else {
            return mScaleGestureDetector.onTouchEvent(e);
        }
    }

    /**
     * Zeroes the totals and signals the reset to the listener with distances of -1 and angles of
     * 0.
     */
    public void resetViewAngle() {
        if (rotation != null) {
            rotation[0] = 0;
            rotation[1] = 0;
            if (mGestureListener != null) {
                mGestureListener.onRotate(-1, -1, 0, 0);
            }
        }
    }

    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        private static final int mFactor = 4000;

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down is needed for GestureDetector to deliver the later scroll and
            // tap callbacks.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mGestureListener != null) {
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    float y = e.getY();
                    mGestureListener.onSingTapUp(e.getX(), y);
                }
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Blocks rotation just after a pinch, when fingers lift one at a time and the last
            // remaining finger would otherwise count as a scroll.
            if (System.currentTimeMillis() - mScaleGestureTime < 500) {
                return true;
            }
            if (mGestureListener != null) {
                // Angle is total / 4000 * 360, so 1000 px of scroll gives 90 degrees; the totals
                // grow only while a listener is set.
                rotation[0] += distanceX;
                rotation[1] += distanceY;
                //distanceX distanceY 为行进距离 角度这是用了mFactor来计算 可能跟view的大小有关
                mGestureListener.onRotate(distanceX, distanceY, rotation[0] / mFactor * 360, rotation[1] / mFactor * 360);
            }
            return true;
        }
    }

    private class MyScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
        private static final float MAX_SCALE = 3.0f;
        private static final float MIN_SCALE = 1.0f;
        /**
         * Zoom starts at 2 and carries over between pinch gestures.
         */
        private float mScale = 2.0f;
        private float oldDist = 0;
        private float newDist = 0;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            newDist = detector.getCurrentSpan();
            // Ratio of current to previous span: a span going from 200 to 300 gives s = 1.5 and
            // takes mScale from 2 to 3. onScaleBegin sets oldDist, so the first ratio is 1 rather
            // than a division by the initial 0.
            float s = newDist / oldDist;
            oldDist = newDist;
            mScale *= s;
            if (mScale < MIN_SCALE) {
                mScale = MIN_SCALE;
            }
            if (mScale > MAX_SCALE) {
                mScale = MAX_SCALE;
            }

            if (mGestureListener != null) {
                // The listener's return value replaces mScale and is not clamped again.
                mScale = mGestureListener.onScale(mScale, s);
            }

            mScaleGestureTime = System.currentTimeMillis();
            return true;
        }


        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            oldDist = detector.getCurrentSpan();
            newDist = detector.getCurrentSpan();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    }

    /**
     * onScale gets the clamped zoom and the step ratio and returns the zoom to keep; onRotate gets
     * the latest distances and the total angles in degrees.
     */
    public interface GestureListener {
        float onScale(float scale, float s);
        void onRotate(float disX, float disY, float aX, float aY);
        void onSingTapUp(float x, float y);
    }
}
