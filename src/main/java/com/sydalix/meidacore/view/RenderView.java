/*
 * Renders through the standard GLSurfaceView thread with an OpenGL ES 3 context. It acts as its
 * own EGLConfigChooser, so a requested high-precision color format falls back to a lower one when
 * no config matches. A custom window surface factory adds the chosen color space as an attribute
 * when the EGL surface is created. Touch handling and orientation snapping match
 * RenderSurfaceView: an external ITouchHandler takes precedence, otherwise a GestureHandler gets
 * the touches, the layout bounds and the orientation rounded to multiples of 90 degrees.
 */
package com.sydalix.meidacore.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.OrientationEventListener;

import androidx.annotation.Nullable;
import androidx.graphics.opengl.egl.EGLConfigAttributes;

import com.sydalix.common.util.LogU;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

@SuppressLint("ClickableViewAccessibility")
public class RenderView extends GLSurfaceView implements GLSurfaceView.EGLConfigChooser,
        IRenderView {

    /**
     * Values taken by setColorFormat. After config selection, the field holds the format actually
     * obtained.
     */
    public static final int COLOR_FORMAT_RGBA8888 = 0;
    public static final int COLOR_FORMAT_RGBA1010102 = 1;
    public static final int COLOR_FORMAT_RGBA16F = 2;

    private static final int THRESHOLD = 30;
    private OrientationEventListener mOrientationListener;
    private boolean mOrientationEnabled = false;
    private int mOrientation = 0;
    private GLSurfaceView.Renderer mRenderer = null;
    private GestureHandler mGestureHandler = null;
    private ITouchHandler mTouchHandler = null;
    private int mColorFormat = COLOR_FORMAT_RGBA8888;
    /**
     * Zero creates the window surface with no color space attribute.
     */
    private int mColorSpace = 0;

    public RenderView(Context context) {
        super(context);
        init();
    }

    public RenderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public int getColorFormat() {
        return mColorFormat;
    }

    /**
     * Example: 1 and 2 are kept, and any other value becomes 0. chooseConfig reads it, so set it
     * before GLSurfaceView creates its EGL context.
     */
    public void setColorFormat(int colorFormat) {
        if (colorFormat == COLOR_FORMAT_RGBA1010102 || colorFormat == COLOR_FORMAT_RGBA16F) {
            mColorFormat = colorFormat;
        } else {
            mColorFormat = COLOR_FORMAT_RGBA8888;
        }
    }

    public int getColorSpace() {
        return mColorSpace;
    }

    /**
     * Only stored here. It takes effect the next time GLSurfaceView creates a window surface
     * through the factory in init.
     */
    public void setColorSpace(int colorSpace) {
        mColorSpace = colorSpace;
    }

    private void init() {
        // GLSurfaceView requires the client version and the config chooser to be set before
        // setRenderer, so they are set in the constructor.
        setEGLContextClientVersion(3);
        setEGLConfigChooser(this);

        setEGLWindowSurfaceFactory(new EGLWindowSurfaceFactory() {
            @Override
            public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config,
                    Object nativeWindow) {
                // create egl surface with color space
                int[] attrs;
                // Zero sends only the terminator, leaving EGL's default color space.
                if (mColorSpace == 0) {
                    attrs = new int[]{EGL10.EGL_NONE};
                } else {
                    // EGL_GL_COLORSPACE=0x309D, EGL10.EGL_NONE=0x3038
                    attrs = new int[]{0x309D, mColorSpace, EGL10.EGL_NONE};
                }
                return egl.eglCreateWindowSurface(display, config, nativeWindow, attrs);
            }

            @Override
            public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
                egl.eglDestroySurface(display, surface);
            }
        });

        mOrientationListener = new OrientationEventListener(getContext()) {

            @Override
            public void onOrientationChanged(int newOrientation) {
                // Same snapping as RenderSurfaceView: 100 becomes 90, 75 becomes 90 and 350
                // becomes 0. A reading of 45 keeps the previous value, and ORIENTATION_UNKNOWN
                // (-1) becomes 0.
                int diffOrientation = newOrientation % 90;
                if (diffOrientation < THRESHOLD) {
                    mOrientation = (newOrientation - diffOrientation) % 360;

                } else if (diffOrientation > 90 - THRESHOLD) {
                    mOrientation = (newOrientation - diffOrientation + 90) % 360;
                }
                mGestureHandler.setOrientation(mOrientation);
            }
        };
        mOrientationListener.enable();
        mOrientationEnabled = true;

        mGestureHandler = new GestureHandler(getContext());
    }

    /**
     * Asks for at most one config. eglChooseConfig returns false on error, while no match returns
     * true with zero configs and leaves configs[0] null. Both cases therefore yield null.
     */
    private EGLConfig chooseConfig(EGL10 egl, EGLDisplay display, int colorFormat) {
        LogU.d("choose config for color format " + colorFormat);
        int[] configAttrs;
        if (colorFormat == COLOR_FORMAT_RGBA16F) {
            configAttrs = EGLConfigAttributes.RGBA_F16.toArray();
        } else if (colorFormat == COLOR_FORMAT_RGBA1010102) {
            configAttrs = EGLConfigAttributes.RGBA_1010102.toArray();
        } else {
            configAttrs = EGLConfigAttributes.RGBA_8888.toArray();
        }
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!egl.eglChooseConfig(display, configAttrs, configs, configs.length, numConfigs)) {
            LogU.w("Cannot choose config for color " + colorFormat);
            return null;
        }
        return configs[0];
    }

    /**
     * Steps down one format for each failed attempt. RGBA16F tries RGBA1010102 and then RGBA8888,
     * RGBA1010102 tries only RGBA8888, and RGBA8888 has no fallback. mColorFormat is rewritten at
     * each step, so getColorFormat reports the format in use.
     */
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        // try specified color format
        EGLConfig config = chooseConfig(egl, display, mColorFormat);
        // fallback to RGBA1010102 if RGBA16F failed
        if (config == null && mColorFormat == COLOR_FORMAT_RGBA16F) {
            LogU.w("No config for color RGBA16F, try RGBA10.");
            mColorFormat = COLOR_FORMAT_RGBA1010102;
            config = chooseConfig(egl, display, mColorFormat);
        }
        // fallback to RGBA8888 if RGBA1010102 failed
        if (config == null && mColorFormat == COLOR_FORMAT_RGBA1010102) {
            LogU.w("No config for color RGBA1010102, try RGBA8888.");
            mColorFormat = COLOR_FORMAT_RGBA8888;
            config = chooseConfig(egl, display, mColorFormat);
        }
        if (config == null) {
            LogU.e("No config for RGBA8888.");
        }
        LogU.i("render color format " + mColorFormat);
        return config;
    }

    public void setRenderer(Renderer renderer) {
        // GLSurfaceView allows setRenderer only once per view, so this method has the same limit.
        // A renderer of the project's Renderer type is also given this view.
        super.setRenderer(renderer);
        if (renderer instanceof com.sydalix.meidacore.renderer.Renderer) {
            ((com.sydalix.meidacore.renderer.Renderer) renderer).setSurfaceView(this);
        }
        mRenderer = renderer;
    }

    /**
     * Close accelerometer
     */
    public void closeOrientationListener() {
        // Clearing mOrientationEnabled stops onAttachedToWindow from enabling the listener again.
        // The reset orientation of 0 is pushed to the gesture handler.
        if (mOrientationListener != null && mOrientationListener.canDetectOrientation()) {
            mOrientationListener.disable();
        }
        mOrientationEnabled = false;
        mOrientation = 0;
        mGestureHandler.setOrientation(mOrientation);
    }

    /**
     * GLSurfaceView owns its render thread and EGL teardown, so nothing is released here.
     */
    public void release() {
        // no-op
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Enables the listener again only while it has not been closed.
        if (mOrientationEnabled) {
            mOrientationListener.enable();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mOrientationEnabled) {
            mOrientationListener.disable();
        }
        super.onDetachedFromWindow();
    }

    public GLSurfaceView.Renderer getRenderer() {
        return mRenderer;
    }

    /**
     * Bind external interactive module
     */
    public void setGestureListener(GestureListener listener) {
        mGestureHandler.setGestureListener(listener);
    }

    /**
     * Set whether gesture is supported
     */
    public void setGestureEnabled(boolean enabled) {
        mGestureHandler.setGestureEnabled(enabled);
    }

    /**
     * set whether fling is supported
     */
    public void setFlingEnabled(boolean enabled) {
        mGestureHandler.setFlingEnabled(enabled);
    }

    /**
     * set whether rotation angle is supported
     */
    public void setRotationEnabled(boolean enabled) {
        mGestureHandler.setRotationEnabled(enabled);
    }

    /**
     * Set whether double finger zoom is supported
     */
    public void setDoubleFingerScale(boolean enable) {
        mGestureHandler.setDoubleFingerScale(enable);
    }

    /**
     * Set whether two-point touch is allowed
     */
    public void setAllowTowPointsTouch(boolean enable) {
        mGestureHandler.setAllowTwoPointsTouch(enable);
    }

    /**
     * set rotation angle
     */
    public void setRotation(float screenRotation, float direction) {
        mGestureHandler.setRotation(screenRotation, direction);
    }

    /**
     * Set the lens scaling range
     */
    public void setScaleRange(float min, float max) {
        // This two-argument form passes 1.0f as the third value.
        mGestureHandler.setScaleRange(min, max, 1.0f);
    }

    public void setScaleRange(float min, float max, float scale) {
        mGestureHandler.setScaleRange(min, max, scale);
    }

    public void resetViewAngle() {
        mGestureHandler.resetViewAngle();
    }

    /**
     * Reset the scaling and angle of gesture control
     */
    public void reset() {
        mGestureHandler.reset();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            LogU.d("layout changed " + l + " " + t + " " + r + " " + b);
            mGestureHandler.setLayout(new Rect(l, t, r, b));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An external touch handler replaces gesture handling completely, and its return value is
        // returned.
        if (mTouchHandler != null) {
            return mTouchHandler.onTouchEvent(event);
        }
        return mGestureHandler.handleTouchEvent(event);
    }

    /**
     * Set the external touch event handler
     */
    public void setTouchHandler(ITouchHandler handler) {
        mTouchHandler = handler;
    }

    /**
     * Reads the scale held by the gesture handler, which setScale and touch gestures update.
     */
    public float getScale(){
        return mGestureHandler.getScale();
    }

    public void setScale(float scale){
        mGestureHandler.setScale(scale);
    }
}
