/*
 * Holds one refocus: the focus point, whether that point hit content, the blur strength, and
 * whether a point was ever set. The copy constructor and set copy the point into a new PointF, so
 * the copy and its source do not share a point.
 */
package com.sydalix.meidacore.bean;

import android.graphics.PointF;

/**
 * A refocus (background blur) of a 3D photo: the focus point, whether it hit content, and the
 * blur strength.
 */
public class RefocusParam {
    private PointF mPoint = new PointF(0, 0);
    private boolean mIfHasContent = false;
    private float mStrength = 0f;
    private boolean mHasRefocused = false;

    public RefocusParam() {
    }

    /**
     * Delegates to set, so a null source leaves every field at its default.
     */
    public RefocusParam(RefocusParam other) {
        set(other);
    }

    /**
     * A null source is ignored and leaves this object as it was.
     */
    public void set(RefocusParam other) {
        if (other == null) {
            return;
        }
        mPoint = new PointF(other.mPoint.x, other.mPoint.y);
        mIfHasContent = other.mIfHasContent;
        mStrength = other.mStrength;
        mHasRefocused = other.mHasRefocused;
    }

    /**
     * Returns the internal instance, so changing it moves the point without marking the photo as
     * refocused.
     */
    public PointF getPoint() {
        return mPoint;
    }

    /** A focus point makes the photo count as refocused. */
    public void setPoint(PointF point, boolean ifHasContent) {
        // Setting only a strength never marks the photo as refocused; only a point does.
        mPoint = new PointF(point.x, point.y);
        mIfHasContent = ifHasContent;
        mHasRefocused = true;
    }

    public boolean getIfHasContent() {
        return mIfHasContent;
    }

    public float getStrength() {
        return mStrength;
    }

    public void setStrength(float strength) {
        mStrength = strength;
    }

    public boolean isHasRefocused() {
        return mHasRefocused;
    }

    @Override
    public String toString() {
        return "RefocusParam{point=" + mPoint + ", hasContent=" + mIfHasContent + ", strength=" + mStrength
                + ", hasRefocused=" + mHasRefocused + '}';
    }
}
