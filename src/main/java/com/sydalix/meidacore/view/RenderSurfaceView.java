/*
 * Hosts OpenGL ES rendering on a SurfaceView through a private HandlerThread. Surface holder
 * callbacks and the public setters post messages, and the handler makes every EGL and renderer
 * call on that thread, in posting order. The EglCore is built on the first CREATE from the chosen
 * color format and shared context, and a WindowSurface is rebuilt on each RESIZE. DESTROY drops
 * only the window surface, so the GL context and the renderer's GL objects last until RELEASE.
 * Frames are drawn only when requestRender posts RENDER. Touches go to an external ITouchHandler
 * when one is set, otherwise to a GestureHandler that also gets the device orientation snapped to
 * multiples of 90 degrees.
 */
package com.sydalix.meidacore.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES30;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Size;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.gles.EglCore;
import com.sydalix.meidacore.gles.WindowSurface;

@SuppressLint("ClickableViewAccessibility")
public class RenderSurfaceView extends SurfaceView implements IRenderView {
    /**
     * Color format values. setColorFormat maps any other int to RGBA8888, and the value is read
     * only when the EglCore is first built.
     */
    public static final int COLOR_FORMAT_RGBA8888 = 0;
    public static final int COLOR_FORMAT_RGBA1010102 = 1;
    public static final int COLOR_FORMAT_RGBA16F = 2;

    /**
     * Message codes handled on the render thread. Every EGL call happens inside that handler, so
     * the calls run one at a time in the order they were posted.
     */
    private static final int MESSAGE_CREATE = 1;
    private static final int MESSAGE_RESIZE = 2;
    private static final int MESSAGE_RENDER = 3;
    private static final int MESSAGE_DESTROY = 4;
    private static final int MESSAGE_CHANGE_SPACE = 5;
    private static final int MESSAGE_RELEASE = 6;
    private static final int MESSAGE_SET_RENDERER = 7;

    /**
     * A sensor reading within this many degrees of a multiple of 90 snaps to that multiple. A
     * reading farther off keeps the previous orientation.
     */
    private static final int THRESHOLD = 30;
    private OrientationEventListener mOrientationListener;
    private boolean mOrientationEnabled = false;
    private int mOrientation = 0;
    /**
     * Written on the caller's thread and read on the render thread when a message runs.
     */
    private GLSurfaceView.Renderer mRenderer = null;
    private GestureHandler mGestureHandler = null;
    private ITouchHandler mTouchHandler = null;
    private int mColorFormat = COLOR_FORMAT_RGBA8888;
    /**
     * Passed to EglCore.setColorSpace when the EglCore is built or when CHANGE_SPACE runs.
     */
    private int mColorSpace = 0;
    private HandlerThread mRenderThread = null;
    private Handler mRenderHandler = null;
    /**
     * Every read and write of mRenderHandler and mRenderThread takes this lock, so a post cannot
     * interleave with release() clearing them.
     */
    private volatile Object mRenderLock = new Object();
    /**
     * Handed to the EglCore constructor on the first CREATE. Setting it once an EglCore exists has
     * no effect on that EglCore.
     */
    private EGLContext mSharedContext = null;
    private EglCore mEglCore = null;
    private WindowSurface mWindowSurface = null;
    private Callback mCallback = null;
    private boolean mSurfaceCreated = false;
    /** Set by the editor for a view made while paused; no release step reads it yet (open, MEDIA part). */
    public boolean releaseEGLAfterPause = false;
    /**
     * Size from the last RESIZE message, replayed to a renderer that is set later. (0,0) means no
     * resize has run yet.
     */
    private Size mSurfaceSize = new Size(0, 0);

    public RenderSurfaceView(Context context) {
        super(context);
        init();
    }

    public RenderSurfaceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public int getColorFormat() {
        return mColorFormat;
    }

    /**
     * Example: 1 and 2 are kept, and 5 becomes 0. Set this before the surface is first created,
     * because handleSurfaceCreate reads it only when it builds the EglCore.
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
     * The field changes at once. The posted CHANGE_SPACE applies the value to an existing EglCore
     * and rebuilds the window surface. With no EglCore yet, the stored field is used when one is
     * built.
     */
    public void setColorSpace(int colorSpace) {
        mColorSpace = colorSpace;
        // changing color space requires recreating egl surface
        synchronized (mRenderLock) {
            if (mRenderHandler != null) {
                Message message = mRenderHandler.obtainMessage(MESSAGE_CHANGE_SPACE,
                        colorSpace, 0);
                mRenderHandler.sendMessage(message);
            }
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Frames are drawn only through requestRender, so the mode is ignored. getRenderMode always
     * reports 0, the value of GLSurfaceView.RENDERMODE_WHEN_DIRTY.
     */
    public void setRenderMode(int mode) {
        LogU.d("setRenderMode to " + mode);
        // no-op
    }

    @Override
    public int getRenderMode() {
        return 0;
    }

    public EGLContext getSharedContext() {
        return this.mSharedContext;
    }

    public void setSharedContext(EGLContext context) {
        mSharedContext = context;
    }

    /**
     * Drops only a queued frame. Later requestRender calls still post frames, and the surfaces and
     * the EglCore are kept.
     */
    public void onPause() {
        LogU.d("pause");
        synchronized (mRenderLock) {
            if (mRenderHandler != null) {
                mRenderHandler.removeMessages(MESSAGE_RENDER);
            }
        }
    }

    public void onResume() {
        LogU.d("resume");
        // no-op
    }

    /**
     * While a RENDER message is pending, no second one is queued. Many calls before the thread
     * runs therefore yield a single frame.
     */
    public void requestRender() {
        synchronized (mRenderLock) {
            if (mRenderHandler != null && !mRenderHandler.hasMessages(MESSAGE_RENDER)) {
                mRenderHandler.sendEmptyMessage(MESSAGE_RENDER);
            }
        }
    }

    /**
     * The thread starts in the constructor, so each view owns a live thread until release() quits
     * it.
     */
    private void init() {
        mRenderThread = new HandlerThread("RenderSurfaceThread");
        mRenderThread.start();
        mRenderHandler = new Handler(mRenderThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    // The Surface attached as the message object is not read. The holder's current
                    // surface is used at the time the message runs.
                    case MESSAGE_CREATE:
                        // create surface
                        handleSurfaceCreate(getHolder().getSurface());
                        mSurfaceCreated = true;
                        break;
                    case MESSAGE_RESIZE:
                        // resize surface
                        handleSurfaceResize(getHolder().getSurface(), message.arg1, message.arg2);
                        // Stored even if handleSurfaceResize returned early, so handleSetRenderer
                        // can still replay the size.
                        mSurfaceSize = new Size(message.arg1, message.arg2);
                        break;
                    case MESSAGE_RENDER:
                        // on draw frame
                        handleRender();
                        break;
                    case MESSAGE_DESTROY:
                        // release resource
                        handleSurfaceDestroy();
                        mSurfaceCreated = false;
                        break;
                    case MESSAGE_CHANGE_SPACE:
                        handleChangeColorSpace(message.arg1);
                        break;
                    case MESSAGE_RELEASE:
                        handleRelease();
                        break;
                    case MESSAGE_SET_RENDERER:
                        handleSetRenderer();
                        break;
                    default:
                        break;
                }
                // Returning false lets Handler.handleMessage run as well, which does nothing for a
                // plain Handler.
                return false;
            }
        });

        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                LogU.d("surface created " + holder.getSurface());
                synchronized (mRenderLock) {
                    if (mRenderHandler != null) {
                        Message message =
                                mRenderHandler.obtainMessage(MESSAGE_CREATE, holder.getSurface());
                        mRenderHandler.sendMessage(message);
                    }
                }
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width,
                    int height) {
                LogU.d("surface changed " + width + " x " + height + " surface " + holder
                        .getSurface());
                synchronized (mRenderLock) {
                    if (mRenderHandler != null) {
                        // surfaceChanged always follows surfaceCreated at least once, which is why
                        // the window surface is built on RESIZE rather than on CREATE.
                        Message message = mRenderHandler.obtainMessage(MESSAGE_RESIZE, width, height,
                                holder.getSurface());
                        mRenderHandler.sendMessage(message);
                    }
                }
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                LogU.d("surface destroyed " + holder.getSurface());
                synchronized (mRenderLock) {
                    if (mRenderHandler != null) {
                        // Queued frames are dropped before DESTROY, so one posted earlier does not
                        // run after the window surface is gone.
                        mRenderHandler.removeMessages(MESSAGE_RENDER);
                        mRenderHandler.sendEmptyMessage(MESSAGE_DESTROY);
                    }
                }
            }
        });

        mOrientationListener = new OrientationEventListener(getContext()) {
            @Override
            public void onOrientationChanged(int newOrientation) {
                // Examples: 100 has remainder 10 and snaps to 90, 75 snaps to (75-75+90)%360 = 90,
                // and 350 snaps to 0. A reading of 45 lies between the bands and keeps the
                // previous value. ORIENTATION_UNKNOWN (-1) has remainder -1, which is below the
                // threshold, so it maps to 0.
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
     * Detaches the context, releases the old WindowSurface, then creates and makes current a new
     * one only if the Surface is valid. If the Surface is invalid, or creation throws after the
     * release, mWindowSurface stays null and handleRender skips frames.
     */
    private void createWindowSurface(@NonNull Surface surface) {
        try {
            // destroy current egl surface
            mEglCore.makeCurrent(EGL14.EGL_NO_SURFACE);
            if (mWindowSurface != null) {
                mWindowSurface.release();
                mWindowSurface = null;
            }
            if (!surface.isValid()) {
                LogU.w("surface is invalid");
                return;
            }
            // create new egl window surface with new color space
            mWindowSurface = new WindowSurface(mEglCore, surface, false);
            mWindowSurface.makeCurrent();
        } catch (Exception e) {
            LogU.d("error crating window surface: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Builds the EglCore only once. A later CREATE after DESTROY reuses it and only makes the
     * context current with no surface, so onSurfaceCreated and onCreated run once per EglCore, not
     * once per Surface.
     */
    private void handleSurfaceCreate(@NonNull Surface surface) {
        LogU.d("surface created: " + surface + " color space " + mColorSpace);
        try {
            boolean withEgCore = mEglCore != null;
            if (!withEgCore) {
                // EglCore flags for the selected color format
                int configType = 2;
                if (mColorFormat == COLOR_FORMAT_RGBA1010102) {
                    configType = 6;
                } else if (mColorFormat == COLOR_FORMAT_RGBA16F) {
                    configType = 10;
                }
                mEglCore = new EglCore(mSharedContext, configType);
                mEglCore.setColorSpace(mColorSpace);
            }
            // Current without a window surface. RESIZE creates the WindowSurface later.
            mEglCore.makeCurrent(EGL14.EGL_NO_SURFACE);
            if (!withEgCore) {
                if (mRenderer != null) {
                    mRenderer.onSurfaceCreated(null, null);
                }
                if (mCallback != null) {
                    mCallback.onCreated(mEglCore.getContext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogU.e("create surface error: " + e.getMessage());
        }
    }

    /**
     * Rebuilds on the Surface of the current WindowSurface. With no window surface, the new space
     * is only stored in the EglCore and takes effect at the next RESIZE.
     */
    private void handleChangeColorSpace(int colorSpace) {
        if (mEglCore == null) {
            LogU.i("no egl core or window surface: " + mEglCore + " " + mWindowSurface +
                    " color space " + colorSpace);
            return;
        }
        mEglCore.setColorSpace(colorSpace);
        if (mWindowSurface != null) {
            createWindowSurface(mWindowSurface.getSurface());
        }
    }

    /**
     * Each resize rebuilds the WindowSurface, then reports the size to the renderer and the
     * callback. With no EglCore or Surface, nothing is reported.
     */
    private void handleSurfaceResize(@Nullable Surface surface, int width, int height) {
        LogU.d("surface " + surface + " resize " + width + " x " + height);
        if (mEglCore == null || surface == null) {
            LogU.w("No egl core " + mEglCore + " or surface " + surface);
            return;
        }
        createWindowSurface(surface);

        if (mRenderer != null) {
            mRenderer.onSurfaceChanged(null, width, height);
        }
        if (mCallback != null) {
            mCallback.onResized(mEglCore.getContext(), width, height);
        }
    }

    /**
     * Replays creation and the last size to a renderer set after the EglCore already exists. A
     * renderer set earlier gets them from CREATE and RESIZE instead.
     */
    private void handleSetRenderer() {
        if (mRenderer == null) {
            return;
        }
        if (mEglCore != null) {
            // previous surface created, create renderer surface
            mRenderer.onSurfaceCreated(null, null);
        }
        // The (0,0) default fails this check, so no size is replayed before the first RESIZE.
        if (mSurfaceSize.getWidth() > 0 && mSurfaceSize.getHeight() > 0) {
            // previous surface changed, set renderer size
            mRenderer.onSurfaceChanged(null, mSurfaceSize.getWidth(), mSurfaceSize.getHeight());
        }
    }

    /**
     * Draws only when the EglCore, the renderer and the window surface all exist. glFinish blocks
     * until the GPU finishes the frame's commands before the swap, and onDrawed is reported after
     * the swap.
     */
    private void handleRender() {
        if (mEglCore == null || mRenderer == null || mWindowSurface == null) {
            LogU.w("No egl core: " + mEglCore + " , " + mRenderer + ", " + mWindowSurface);
            return;
        }
        mRenderer.onDrawFrame(null);
        GLES30.glFinish();
        mWindowSurface.swapBuffers();
        if (mCallback != null) {
            mCallback.onDrawed(mEglCore.getContext());
        }
    }

    /**
     * Releases only the window surface. The EglCore and its context stay alive, so GL objects made
     * by the renderer survive until the next CREATE reuses them.
     */
    private void handleSurfaceDestroy() {
        LogU.d("surface destroyed");
        if (mEglCore == null) {
            LogU.w("No egl core");
            return;
        }
        if (mWindowSurface != null) {
            mWindowSurface.release();
            mWindowSurface = null;
        }
    }

    /**
     * onRelease runs before anything is released, so the callback can still use the context.
     * Afterwards mEglCore is null and later messages find no EglCore.
     */
    private void handleRelease() {
        LogU.d("handle release");
        if (mEglCore == null) {
            LogU.w("No egl core");
            return;
        }
        if (mCallback != null) {
            mCallback.onRelease(mEglCore.getContext());
        }
        if (mWindowSurface != null) {
            mWindowSurface.release();
            mWindowSurface = null;
        }
        mEglCore.release();
        mEglCore = null;
    }

    /**
     * RELEASE is posted before the thread is told to quit, and quitSafely still delivers messages
     * already due, so EGL teardown runs on the render thread. Clearing mRenderHandler under the
     * lock turns every later post from the setters into a no-op.
     */
    public void release() {
        LogU.d("release RenderSurfaceView");
        if (mGestureHandler != null) {
            mGestureHandler.setGestureListener(null);
            mGestureHandler.setGestureEnabled(false);
        }
        synchronized (mRenderLock) {
            // release egl core
            if (mRenderHandler != null) {
                mRenderHandler.removeMessages(MESSAGE_RENDER);
                mRenderHandler.sendEmptyMessage(MESSAGE_RELEASE);
                mRenderHandler = null;
            }
            // quit render thread
            if (mRenderThread != null) {
                mRenderThread.quitSafely();
                mRenderThread = null;
            }
        }
    }

    /**
     * Set openGl renderer
     */
    public void setRenderer(GLSurfaceView.Renderer renderer) {
        LogU.d("setRenderer " + renderer);
        // The renderer is stored at once. SET_RENDERER then replays creation and size on the
        // render thread if the EglCore already exists.
        mRenderer = renderer;
        synchronized (mRenderLock) {
            if (mRenderHandler != null) {
                mRenderHandler.sendEmptyMessage(MESSAGE_SET_RENDERER);
            }
        }
    }

    public GLSurfaceView.Renderer getRenderer() {
        return mRenderer;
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

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Enables the listener again only while it has not been closed. onDetachedFromWindow
        // disables it under the same check.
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
     * Set the lens scaling range
     */
    public void setScaleRange(float min, float max) {
        // This two-argument form passes 1.0f as the third value.
        mGestureHandler.setScaleRange(min, max, 1.0f);
    }

    public void setScaleRange(float min, float max, float scale) {
        mGestureHandler.setScaleRange(min, max, scale);
    }

    /**
     * Reset the scaling and angle of gesture control
     */
    public void reset() {
        mGestureHandler.reset();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Bounds are forwarded only when the layout changed. The values are the parent-relative l,
        // t, r, b.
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
     * Every method is called on the render thread with the EglCore's context. Each default is
     * empty, so implementers override only what they need.
     */
    public interface Callback {
        default void onCreated(EGLContext context) {
        }

        default void onResized(EGLContext context, int width, int height) {
        }

        default void onDrawed(EGLContext context) {
        }

        default void onRelease(EGLContext context) {
        }
    }
}
