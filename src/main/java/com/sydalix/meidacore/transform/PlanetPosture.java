package com.sydalix.meidacore.transform;

import android.opengl.Matrix;

/**
 * A pose of the 360 view as the stitch renderer takes it: field of view, globe centre shift and a
 * 4x4 rotation matrix.
 */
public class PlanetPosture extends Posture {
    private float mFov = 100f;
    private float mCenterShift;
    private float[] mRotateMatrix = new float[16];

    public PlanetPosture() {
        Matrix.setIdentityM(mRotateMatrix, 0);
    }

    public float getFov() {
        return mFov;
    }

    public void setFov(float fov) {
        mFov = fov;
    }

    public float getCenterShift() {
        return mCenterShift;
    }

    public void setCenterShift(float centerShift) {
        mCenterShift = centerShift;
    }

    public float[] getRotateMatrix() {
        return mRotateMatrix;
    }

    /** The matrix is copied. */
    public void setRotateMatrix(float[] rotateMatrix) {
        System.arraycopy(rotateMatrix, 0, mRotateMatrix, 0, 16);
    }

    @Override
    public String toString() {
        return "PlanetPosture{fov=" + mFov + ", centerShift=" + mCenterShift + '}';
    }
}
