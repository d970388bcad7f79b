package com.google.vr.sdk.base;

import android.opengl.Matrix;

/**
 * Stand-in for the VR SDK's head pose (the VR SDK is not served). The stand-in view tracks no head
 * movement, so the head view stays the identity (looking straight ahead).
 */
public class HeadTransform {
    private final float[] headView = new float[16];

    HeadTransform() {
        Matrix.setIdentityM(headView, 0);
    }

    public float[] getHeadView() {
        return headView;
    }
}
