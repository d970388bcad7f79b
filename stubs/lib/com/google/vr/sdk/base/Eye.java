package com.google.vr.sdk.base;

import android.opengl.Matrix;

/**
 * Stand-in for the VR SDK's eye (the VR SDK is not served): where one eye is drawn (its viewport),
 * its view matrix (the eye's offset from the head centre) and its perspective projection (a
 * symmetric frustum of the given vertical field of view over the viewport's aspect).
 */
public class Eye {
    private final Viewport viewport = new Viewport();
    private final float[] eyeView = new float[16];
    private final float[] perspective = new float[16];
    private float fovY;

    Eye() {
        Matrix.setIdentityM(eyeView, 0);
    }

    void set(int x, int y, int width, int height, float offsetX, float fovY) {
        viewport.set(x, y, width, height);
        Matrix.setIdentityM(eyeView, 0);
        Matrix.translateM(eyeView, 0, -offsetX, 0f, 0f);
        this.fovY = fovY;
    }

    public Viewport getViewport() {
        return viewport;
    }

    public float[] getEyeView() {
        return eyeView;
    }

    public float[] getPerspective(float zNear, float zFar) {
        float aspect = viewport.height == 0 ? 1f : (float) viewport.width / viewport.height;
        Matrix.perspectiveM(perspective, 0, fovY, aspect, zNear, zFar);
        return perspective;
    }
}
