/*
 * Turns raw touch events into rotate, drag, scale, roll, tap and touch-end callbacks on a
 * GestureListener. handleTouchEvent sends single-pointer events to an Android GestureDetector
 * driving MyGestureDetector, and multi-pointer events to a TwoPointsGestureDetector. Both paths
 * share the enable flags, the orientation, the accumulated rotation and mScaleGestureTime.
 * mScaleGestureTime blocks single-finger gestures for a short time after a two-finger gesture
 * ends. Rotation is kept in scroll units and reported in degrees, with mFactor units per full
 * turn.
 */
package com.sydalix.meidacore.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.dynamicanimation.animation.FlingAnimation;
import androidx.dynamicanimation.animation.FloatValueHolder;

import com.sydalix.common.util.LogU;

public class GestureHandler {
    /**
     * Scroll units per 360-degree turn: 1000 accumulated units give 90 degrees.
     */
    private final static int mFactor = 4000;
    private float oldDist;
    private float newDist;
    private boolean mGestureEnabled = true;
    private boolean mFlingEnabled = false;
    private boolean mRotationEnabled = true;
    private GestureListener mGestureListener = null;
    private int mOrientation = 0;

    /**
     * End time in ms of the last two-finger gesture. All events are dropped within 300 ms of it,
     * and scrolls and flings within 200 ms.
     */
    private long mScaleGestureTime = 0;

    private float mMinScale = 0.75f;
    private float mMaxScale = 3f;

    private float mScale = 1f;

    /**
     * Accumulated rotation in scroll units, index 0 from horizontal offsets and index 1 from
     * vertical ones; degrees are value / mFactor * 360.
     */
    private float[] rotation = new float[]{
			0,0
	};
	
    private boolean mAllowTowPointsTouch = true;

    private boolean mDoubleFingerScale = true;

    /**
     * Set by onScroll and cleared on ACTION_UP, so the end-of-scroll callbacks fire only after a
     * real scroll.
     */
    private boolean mScrolling = false;

    /**
     * Lets the delayed touch-end check in handleTouchEvent see that a fling started after the
     * finger lifted.
     */
    private boolean mFlinging = false;

    /**
     * The top edge shifts tap y, and width / height is the ratio passed to onScale; the 1x1
     * default keeps that division defined before setLayout.
     */
    private Rect mLayout = new Rect(0, 0, 1, 1);

    /**
     * Single-finger handler fed by mGestureDetector; its state lives for one touch sequence, from
     * onDown to the end of any fling.
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        private boolean mDragging = false;
        private long mFlingTime = 0;
        private float mInitialVelocity = 0;
        private FlingAnimation mFlingAnimation = null;

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mGestureListener != null) {
                // Only y is made relative to the layout; x is passed as the raw event x.
                float y = e.getY() - mLayout.top;
                mGestureListener.onSingleTapUp(e.getX(), y);
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (mGestureEnabled) {
                // Swallows scrolls just after a pinch, so the finger left down after the other
                // lifts does not rotate the view.
                if (System.currentTimeMillis() - mScaleGestureTime < 200) {
                    return true;
                }
                mScrolling = true;
                handleRotate(distanceX, distanceY);

                if (mGestureListener != null) {
                    // mDragging is reset in onDown, so onDrag(true) with the start point fires
                    // once per gesture and every scroll then reports the current point.
                    if (!mDragging) {
                        mGestureListener.onDrag(true, e1.getX(), e1.getY());
                        mDragging = true;
                    }
                    mGestureListener.onDrag(false, e2.getX(), e2.getY());
                }

            }
            return true;
        }

        private void handleRotate(float x, float y) {
            if (mGestureListener == null) {
                return;
            }
            if (!mRotationEnabled || !mGestureEnabled) {
                return;
            }

            // Maps screen offsets into the content orientation: at 90 a scroll of (10, 0) becomes
            // (0, 10), and at 270 it becomes (0, -10); other values pass unchanged.
            float offsetX = x;
            float offsetY = y;
            if (mOrientation == 90) {
                offsetX = -y;
                offsetY = x;
            } else if (mOrientation == 180) {
                offsetX = -x;
                offsetY = -y;
            } else if (mOrientation == 270) {
                offsetX = y;
                offsetY = -x;
            }
            rotation[0] += offsetX;
            rotation[1] += offsetY;

            // Sends the step and the totals in degrees; for example, rotation[0] of 2000 reports
            // 180.
            mGestureListener.onRotate(offsetX, offsetY,
                    (rotation[0] / mFactor) * 360, (rotation[1] / mFactor) * 360);

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Set before any check: onFling runs inside the same ACTION_UP dispatch as the post in
            // handleTouchEvent, so the posted touch-end sees true and skips. Every branch below
            // that starts no animation sends onTouchEnd itself.
            mFlinging = true;
            if (mGestureEnabled && mFlingEnabled) {
                if (System.currentTimeMillis() - mScaleGestureTime < 200) {
                    if (mGestureListener != null) {
                        mGestureListener.onTouchEnd();
                    }
                    return true;
                }
            } else {
                if (mGestureListener != null) {
                    mGestureListener.onTouchEnd();
                }
                return true;
            }
            LogU.d("initial velocity: " + velocityX + ", " + velocityY);
            mFlingTime = System.currentTimeMillis();
            // Speed is the vector length; for example, (600, 800) gives 1000, which is not above
            // the threshold, so no fling runs.
            mInitialVelocity = (float) Math.sqrt(velocityX * velocityX + velocityY * velocityY);
            if (mInitialVelocity > 1000) {
                if (mFlingAnimation != null) {
                    mFlingAnimation.cancel();
                }
                FloatValueHolder valueHolder = new FloatValueHolder();
                mFlingAnimation = new FlingAnimation(valueHolder);
                // v1 is the current animation velocity, so each step moves along the fling
                // direction at the decayed speed for the elapsed ms. It is negated to match
                // onScroll's distance sign, which is opposite to motion. Example: velocity (3000,
                // 0), v1 2000, 16 ms elapsed gives handleRotate(-32, 0).
                mFlingAnimation.addUpdateListener((dynamicAnimation, v, v1) -> {
                    long now = System.currentTimeMillis();
                    float offset = (now - mFlingTime);
                    handleRotate(-(velocityX * v1 / mInitialVelocity) * offset / 1000,
                            -(velocityY * v1 / mInitialVelocity) * offset / 1000);
                    mFlingTime = now;
                });
                // FlingAnimation also calls end listeners on cancel, so a new touch that cancels a
                // fling in onDown still produces onTouchEnd.
                mFlingAnimation.addEndListener((dynamicAnimation, b, v, v1) -> {
                    if (mGestureListener != null) {
                        mGestureListener.onTouchEnd();
                    }
                });
                // The start value equals the start speed, and the animation ends once the value
                // decays to the 200 minimum.
                mFlingAnimation.setStartVelocity(mInitialVelocity);
                mFlingAnimation.setStartValue(mInitialVelocity);
                mFlingAnimation.setMinValue(200f);
                mFlingAnimation.start();
            } else {
                if (mGestureListener != null) {
                    mGestureListener.onTouchEnd();
                }
            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch stops any running fling, so inertia never overlaps a fresh gesture.
            mDragging = false;
            if (mGestureListener != null) {
                mGestureListener.onDown();
            }
            if (mFlingAnimation != null) {
                mFlingAnimation.cancel();
                mFlingAnimation = null;
            }
            return true;
        }

    }

    private final MyGestureDetector mRotateGestureDetector = new MyGestureDetector();
    private GestureDetector mGestureDetector = null;

    protected GestureHandler(Context context) {
        mGestureDetector = new GestureDetector(context, mRotateGestureDetector);
    }

    public void setGestureEnabled(boolean enable) {
        mGestureEnabled = enable;
    }

    public void setFlingEnabled(boolean enable) {
        mFlingEnabled = enable;
    }

    public void setRotationEnabled(boolean enable) {
        mRotationEnabled = enable;
    }

    public void setGestureListener(GestureListener l) {
        mGestureListener = l;
    }

    public void setLayout(Rect r) {
        mLayout = r;
    }

    public void setOrientation(int o) {
        mOrientation = o;
    }

    public void setAllowTwoPointsTouch(boolean allow){
        mAllowTowPointsTouch = allow;
    }

    public void setDoubleFingerScale(boolean doubleFingerScale){
        mDoubleFingerScale = doubleFingerScale;
    }

    /**
     * Unlike reset, this notifies the listener, with -1 step values and zero totals; reset clears
     * rotation and scale silently.
     */
    public void resetViewAngle(){
        if(rotation != null){
            rotation[0] = rotation[1] = 0;

            if(mGestureListener != null){
                mGestureListener.onRotate(-1 , -1 , 0 , 0);
            }
        }
    }

    public void reset(){
        if(rotation != null){
            rotation[0] = rotation[1] = 0;
        }

        mScale = 1f;
    }

    public boolean handleTouchEvent(MotionEvent event) {
        if (System.currentTimeMillis() - mScaleGestureTime < 300) {
            // ignore other gestures right after a two-finger gesture
            return true;
        }
        boolean handled = false;
        if (event.getPointerCount() == 1) {
            if (mGestureEnabled) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mGestureListener != null) {
                        // After a scroll, onRotateEnd is sent now and onTouchEnd 50 ms later on
                        // the main looper, unless onFling, called by mGestureDetector below for
                        // this same event, sets mFlinging first.
                        if (mScrolling) {
                            mScrolling = false;
                            if (mRotationEnabled) {
                                mGestureListener.onRotateEnd(event);
                            }
                            mFlinging = false;
                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                if (!mFlinging) {
                                    // The listener is read when the task runs, so a listener
                                    // cleared within the 50 ms gets no call.
                                    GestureListener l = mGestureListener;
                                    if (l != null) {
                                        l.onTouchEnd();
                                    }
                                }
                            }, 50);

                        }
                    }
                }
            }
            handled = mGestureDetector.onTouchEvent(event);
        } else {
            // Multi-pointer events are reported as handled even when two-finger handling is off.
            if (mGestureEnabled && mAllowTowPointsTouch) {
                handled = mTwoPointsGestureDetector.onTouchEvent(event);
            } else {
                handled = true;
            }
        }

        return handled;
    }


    /**
     * Clamps to [mMinScale, mMaxScale]: with the defaults, 5 becomes 3 and 0.5 becomes 0.75.
     */
    private float filterScale(float scale) {
        if (scale > mMaxScale) {
            return mMaxScale;
        } else if (scale < mMinScale) {
            return mMinScale;
        } else {
            return scale;
        }
    }

    /**
     * Inverse of the degree conversion: pitch 90 sets rotation[0] to 1000. The listener is not
     * called.
     */
    public void setRotation(float pitch, float yaw) {
        rotation[0] = (pitch * mFactor) / 360;
        rotation[1] = (yaw  * mFactor) / 360;
    }

    public void setScaleRange(float min , float max){
        setScaleRange(min, max, 1.0f);
    }

    /**
     * The new scale is stored as given, without clamping to the new range.
     */
    public void setScaleRange(float min , float max, float scale){
        mMinScale = min;
        mMaxScale = max;
        mScale = scale;
    }

    public float getScale(){
        return mScale;
    }

    public void setScale(float scale){
        mScale = scale;
    }

    private final TwoPointsGestureDetector mTwoPointsGestureDetector = new TwoPointsGestureDetector(new TwoPointsGestureDetector.ITwoPointsGestureListener() {

        @Override
        public void onBegin(MotionEvent event, float oldDist) {
        }

        @Override
        public void onEnd(MotionEvent event, float oldDist) {
            // Records the end time for the suppression windows and clears both distances, so the
            // next pinch starts from a fresh baseline.
            mScaleGestureTime = System.currentTimeMillis();
            newDist = GestureHandler.this.oldDist = 0;
            if (mGestureListener != null) {
                mGestureListener.onTouchEnd();
            }
        }

        @Override
        public void onScale(float newDist) {
            if (mDoubleFingerScale) {
                // The first scale event only stores a baseline. Changes under 20 are ignored
                // without moving the baseline, so slow spreads build up until they reach 20.
                if (GestureHandler.this.oldDist == 0) {
                    GestureHandler.this.oldDist = newDist;
                } else {
                    if (Math.abs(newDist - GestureHandler.this.oldDist) < 20) {
                        return;
                    }
                    // scaleStep is the ratio to the last distance, and mScale becomes that ratio
                    // clamped. Example: 200 to 250 gives 1.25; a ratio of 4 reports mScale 3 with
                    // scaleStep 4.
                    float scaleStep = newDist / GestureHandler.this.oldDist;
                    mScale = filterScale(scaleStep);
                    if (mGestureListener != null) {
                        mGestureListener.onScale(mScale, scaleStep, mLayout.width() * 1.0f / mLayout.height());
                    }

                    GestureHandler.this.oldDist = newDist;
                }
            }
        }

        @Override
        public void onRotate(float angle) {
            // Roll is reported only when two-finger scaling is off, so a pinch drives either scale
            // or roll.
            if (!mDoubleFingerScale && mGestureListener != null) {
                mGestureListener.onRotateRoll(angle);
            }
        }
    });

}
