package com.sydalix.meidacore.view;

import android.view.MotionEvent;

/**
 * Every callback is a default no-op, so implementers override only what they need.
 */
public interface GestureListener {

    default void onDown() {

    }

    default void onTouchEnd() {

    }

    default void onSingleTapUp(float x , float y) {

    }

    default void onRotateRoll(float offset){

    }

    /**
     *
     * @param dx the last offset
     * @param dy
     * @param xOffset the total offset
     * @param yOffset
     */
    default void onRotate(float dx, float dy, float xOffset, float yOffset) {
    }

    default void onRotateEnd(MotionEvent e1) {

    }

    default void onDrag(boolean start, float x, float y) {

    }

    /**
     * @param ratio : width / height
     */
    default float onScale(float newScale, float scaleStep, float ratio){
        return 0f;
    }
}
