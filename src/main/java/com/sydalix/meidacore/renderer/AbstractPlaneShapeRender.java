package com.sydalix.meidacore.renderer;

import android.graphics.Rect;

import com.sydalix.meidacore.gles.AbstractPlaneShape;

/**
 * A renderer of flat (side-by-side stereo) video through a plane shape: one eye or both, at the
 * content's or a chosen aspect ratio.
 */
public abstract class AbstractPlaneShapeRender<T extends AbstractPlaneShape> extends AbstractShapeRender<T> {

    protected AbstractPlaneShapeRender(T shape) {
        super(shape);
    }

    /** Where the video is drawn in the surface, in pixels. */
    public Rect getVideoRect() {
        return mShape.getVideoRect();
    }

    public void showRight() {
        mShape.showRight();
    }

    public void showLeftAndRight() {
        mShape.showLeftAndRight();
    }

    /** 0 takes the ratio of the video. */
    public void setContentRatio(float ratio) {
        mShape.setContentRatio(ratio);
    }
}
