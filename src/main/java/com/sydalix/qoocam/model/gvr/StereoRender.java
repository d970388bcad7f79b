/*
 * A GvrView renderer that sets up OpenGL ES state and hands the actual drawing to an
 * IRenderListener. Each frame it clears the buffers, then for the left eye, and the right eye when
 * present, it sets that eye's viewport and passes the head, eye and projection matrices to the
 * listener. Surface creation, resize and shutdown are logged and forwarded to the same listener.
 */
package com.sydalix.qoocam.model.gvr;

import android.opengl.GLES20;

import com.google.vr.sdk.base.Eye;
import com.google.vr.sdk.base.GvrView;
import com.google.vr.sdk.base.HeadTransform;
import com.google.vr.sdk.base.Viewport;
import com.sydalix.common.util.LogU;

import javax.microedition.khronos.egl.EGLConfig;

public class StereoRender implements GvrView.Renderer {

    private final String TAG = "StereoRender";
    private int mVideoShapeTextureId = 0;
    private float[] projectMatrix;
    private float mMonoHorizontalAngle = 128.0f;
    private final static float DEFAULT_MONO_H_ANGLE = 128.0f;

    private IRenderListener mIRenderListener = null;

    /**
     * Near and far clip planes used to build each eye's perspective matrix.
     */
    private final float zNear = 0.01f;
    private final float zFar = 100f;

    public StereoRender() {

    }

    @Override
    public void onDrawFrame(HeadTransform headTransform, Eye leftEye, Eye rightEye) {
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthFunc(GLES20.GL_LEQUAL);
        GLES20.glClearColor(0.1f, 0.1f, 0.1f, 0.5f);
        // Both buffers are cleared once per frame, before either eye draws, so the right eye's
        // pass does not erase the left eye's image.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        projectMatrix = leftEye.getPerspective(zNear, zFar);
        // The viewport confines the listener's drawing to this eye's region; eye index 0 is left,
        // 1 is right, and the same matrix fills both projection arguments.
        GLES20.glViewport(leftEye.getViewport().x, leftEye.getViewport().y, leftEye.getViewport().width, leftEye.getViewport().height);
        if (mIRenderListener != null) {
            mIRenderListener.onDrawEye(0, headTransform.getHeadView(), leftEye.getEyeView(), projectMatrix, projectMatrix);
        }
        // When rightEye is null only the left-eye pass is drawn.
        if (rightEye != null) {
            projectMatrix = rightEye.getPerspective(zNear, zFar);
            GLES20.glViewport(rightEye.getViewport().x, rightEye.getViewport().y, rightEye.getViewport().width, rightEye.getViewport().height);
            if (mIRenderListener != null) {
                mIRenderListener.onDrawEye(1, headTransform.getHeadView(), rightEye.getEyeView(), projectMatrix, projectMatrix);
            }
        }
        GLES20.glFlush();
    }

    @Override
    public void onFinishFrame(Viewport viewport) {
        GLES20.glFlush();
    }

    @Override
    public void onRendererShutdown() {
        LogU.i(TAG, "onRendererShutdown");
        if (mIRenderListener != null) {
            mIRenderListener.onRenderDestroy();
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        LogU.i(TAG, "onSurfaceChanged width " + width + " height " + height);
        if (mIRenderListener != null) {
            mIRenderListener.onSurfaceChange(width, height);
        }
    }

    @Override
    public void onSurfaceCreated(EGLConfig config) {
        LogU.i(TAG, "onSurfaceCreated");
        // Set the background clear color to gray.
        GLES20.glClearColor(0.1f, 0.1f, 0.1f, 0.5f);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Blending for premultiplied alpha: the source color is added in full and the destination
        // is scaled by one minus source alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // Enable depth testing
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthFunc(GLES20.GL_LEQUAL);
        if (mIRenderListener != null) {
            mIRenderListener.onSurfaceCreate(mVideoShapeTextureId);
        }
    }

    public void setIRenderListener(IRenderListener listener) {
        mIRenderListener = listener;
    }

    /**
     * The angle is 128 / scale, so a scale of 2 gives 64 degrees; scales of 0.8 or less are
     * ignored, so the stored angle stays below 160.
     */
    public void setFovScale(float scale) {
        if (scale > 0.8f) {
            mMonoHorizontalAngle = DEFAULT_MONO_H_ANGLE / scale;
            LogU.d(TAG, "scale  mMonoHorizontalAngle = " + mMonoHorizontalAngle);
        }
    }
}
