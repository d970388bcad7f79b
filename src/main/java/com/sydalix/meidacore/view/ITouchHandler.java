/*
 * Single-method contract for objects that consume Android touch events.
 */
package com.sydalix.meidacore.view;

import android.view.MotionEvent;

public interface ITouchHandler {

    /**
     * Touch event
     */
    boolean onTouchEvent(MotionEvent event);
}
