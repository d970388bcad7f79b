package com.google.vr.sdk.base;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.vr.cardboard.GLTextureView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the VR SDK's view (the VR SDK is not served): a layout that fills itself with a GL
 * view and runs a GvrView.Renderer on it. Each frame it hands the renderer the head pose and the
 * eyes: in VR mode two eyes side by side (each half the width, offset by half the distance between
 * the eyes), otherwise one eye over the whole view and no right eye. It tracks no head movement
 * (the pose stays straight ahead) and draws none of the SDK's own overlays (transition view,
 * alignment marker, settings button); their switches are only kept. The trigger listener would be
 * called by a viewer's button, which the stand-in has none of.
 */
public class GvrView extends FrameLayout {
    private static final float MONO_FOV_Y = 90f;
    private static final float EYE_FOV_Y = 80f;
    private static final float INTERPUPILLARY_DISTANCE = 0.064f;

    public interface Renderer {
        void onDrawFrame(HeadTransform headTransform, Eye leftEye, Eye rightEye);

        void onFinishFrame(Viewport viewport);

        void onSurfaceChanged(int width, int height);

        void onSurfaceCreated(EGLConfig config);

        void onRendererShutdown();
    }

    private final GLTextureView glView;
    private final HeadTransform headTransform = new HeadTransform();
    private final Eye leftEye = new Eye();
    private final Eye rightEye = new Eye();
    private final Viewport fullViewport = new Viewport();
    private volatile boolean vrMode = true;
    private volatile Renderer renderer;
    private boolean transitionViewEnabled = true;
    private boolean alignmentMarkerEnabled = true;
    private boolean settingsButtonEnabled = true;
    private Runnable cardboardTriggerListener;

    public GvrView(Context context) {
        super(context);
        glView = createGlView(context);
    }

    public GvrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        glView = createGlView(context);
    }

    private GLTextureView createGlView(Context context) {
        GLTextureView view = new GLTextureView(context) {
            @Override
            protected void onGLThreadExit() {
                Renderer r = renderer;
                if (r != null) {
                    r.onRendererShutdown();
                }
            }
        };
        view.setEGLContextClientVersion(2);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    public void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize,
                                    int stencilSize) {
        glView.setEGLConfigChooser(redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize);
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
        glView.setRenderer(new GLSurfaceView.Renderer() {
            private int width;
            private int height;

            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                renderer.onSurfaceCreated(config);
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                this.width = width;
                this.height = height;
                fullViewport.set(0, 0, width, height);
                renderer.onSurfaceChanged(width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                if (vrMode) {
                    int half = width / 2;
                    leftEye.set(0, 0, half, height, -INTERPUPILLARY_DISTANCE / 2, EYE_FOV_Y);
                    rightEye.set(half, 0, width - half, height, INTERPUPILLARY_DISTANCE / 2, EYE_FOV_Y);
                    renderer.onDrawFrame(headTransform, leftEye, rightEye);
                } else {
                    leftEye.set(0, 0, width, height, 0f, MONO_FOV_Y);
                    renderer.onDrawFrame(headTransform, leftEye, null);
                }
                renderer.onFinishFrame(fullViewport);
            }
        });
    }

    public void setVRModeEnabled(boolean enabled) {
        vrMode = enabled;
    }

    public boolean getVRMode() {
        return vrMode;
    }

    public void setTransitionViewEnabled(boolean enabled) {
        transitionViewEnabled = enabled;
    }

    public void setAlignmentMarkerEnabled(boolean enabled) {
        alignmentMarkerEnabled = enabled;
    }

    public void setSettingsButtonEnabled(boolean enabled) {
        settingsButtonEnabled = enabled;
    }

    public void setOnCardboardTriggerListener(Runnable listener) {
        cardboardTriggerListener = listener;
    }
}
