package com.sydalix.qoocam.model.gvr;

/**
 * Callbacks from StereoRender to whoever draws the content; StereoRender itself only sets GL state
 * and the per-eye viewport.
 */
public interface IRenderListener {
    /**
     * @param textureId the texture id StereoRender holds for the video shape
     */
    void onSurfaceCreate(int textureId);

    void onSurfaceChange(int width, int height);

    /**
     * @param eye 0 for the left eye, 1 for the right eye
     */
    void onDrawEye(int eye, float[] headMatrix, float[] eyeMatrix, float[] maxPerspectiveMatrix,
                   float[] defaultPerspectiveMatrix);

    void onRenderDestroy();
}
