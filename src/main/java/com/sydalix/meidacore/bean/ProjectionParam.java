/*
 * Holds the output projection type, the posture and field of view it was chosen with, and an
 * availability flag. Each setter stores its value without checks. The availability flag changes
 * only through setAvailable, and none of the other setters touch it.
 */
package com.sydalix.meidacore.bean;

import com.sydalix.meidacore.transform.Posture;

/**
 * A chosen output projection with the view (posture, fov) it was chosen at; available once set.
 */
public class ProjectionParam {
    private int mProjectionType;
    /**
     * Starts as a fresh Posture, so getPosture never returns null unless setPosture is given null.
     */
    private Posture mPosture = new Posture();
    private float mFov;
    private boolean mAvailable = false;

    public int getProjectionType() {
        return mProjectionType;
    }

    public void setProjectionType(int projectionType) {
        mProjectionType = projectionType;
    }

    public Posture getPosture() {
        return mPosture;
    }

    /**
     * Stores the caller's instance itself, so later changes to that Posture also change this
     * parameter.
     */
    public void setPosture(Posture posture) {
        mPosture = posture;
    }

    public float getFov() {
        return mFov;
    }

    public void setFov(float fov) {
        mFov = fov;
    }

    public boolean isAvailable() {
        return mAvailable;
    }

    public void setAvailable(boolean available) {
        mAvailable = available;
    }

    @Override
    public String toString() {
        return "ProjectionParam{type=" + mProjectionType + ", posture=" + mPosture + ", fov=" + mFov + ", available=" + mAvailable + '}';
    }
}
