package com.sydalix.meidacore.bean;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * A crop of a photo: the window offset and scale (1 = whole picture) while cropping, and when
 * done the normalised mask area (0..1) with its aspect ratio.
 */
public class CropParam {
    private PointF mOffsetPoint = new PointF(0, 0);
    private float mScale = 1f;
    private RectF mMaskArea = new RectF(0, 0, 1, 1);
    private int mRatio = 0;
    private boolean mCropped = false;

    public CropParam() {
    }

    public CropParam(PointF offsetPoint, float scale) {
        mOffsetPoint = new PointF(offsetPoint.x, offsetPoint.y);
        mScale = scale;
    }

    public CropParam(CropParam other) {
        mOffsetPoint = new PointF(other.mOffsetPoint.x, other.mOffsetPoint.y);
        mScale = other.mScale;
        mMaskArea = new RectF(other.mMaskArea);
        mRatio = other.mRatio;
        mCropped = other.mCropped;
    }

    public PointF getOffsetPoint() {
        return mOffsetPoint;
    }

    public float getScale() {
        return mScale;
    }

    public RectF getMaskArea() {
        return mMaskArea;
    }

    /** Setting a mask area marks the picture as cropped. */
    public void setMaskArea(RectF maskArea) {
        mMaskArea = new RectF(maskArea);
        mCropped = true;
    }

    public int getRatio() {
        return mRatio;
    }

    public void setRatio(int ratio) {
        mRatio = ratio;
    }

    public boolean isCropped() {
        return mCropped;
    }

    @Override
    public String toString() {
        return "CropParam{offset=" + mOffsetPoint + ", scale=" + mScale + ", maskArea=" + mMaskArea + ", ratio=" + mRatio
                + ", cropped=" + mCropped + '}';
    }
}
