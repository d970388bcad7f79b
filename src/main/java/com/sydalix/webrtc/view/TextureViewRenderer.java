/*
 * Renders WebRTC video into a TextureView. It takes frames as a VideoSink and hands them to a
 * SurfaceEglRenderer, which draws onto a Surface wrapped around the view's SurfaceTexture. Texture
 * creation and destruction, init, release and resolution updates are all posted to one main-looper
 * Handler, so they run on the main thread in the order they were posted. The renderer reports the
 * frame size back through RendererEvents, and the rotated size it leaves in two fields drives
 * onMeasure. Call init with a shared EGL context before frames can be drawn.
 */
package com.sydalix.webrtc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.sydalix.common.util.LogU;

import org.webrtc.EglBase;
import org.webrtc.GlRectDrawer;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceEglRenderer;
import org.webrtc.ThreadUtils;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/**
 * 基于TextureView的webrtc视频渲染View.
 */
public class TextureViewRenderer extends TextureView implements VideoSink,
        RendererCommon.RendererEvents {
    private static final String TAG = "TextureViewRenderer";
    private final static boolean DEBUG = true;

    /**
     * Turns the current scaling type and the rotated frame size into the measured view size during
     * onMeasure.
     */
    private final RendererCommon.VideoLayoutMeasure videoLayoutMeasure =
            new RendererCommon.VideoLayoutMeasure();

    private final SurfaceEglRenderer mEglRender = new SurfaceEglRenderer(TAG);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Frame size after rotation. onFrameResolutionChanged writes it on the main thread and
     * onMeasure reads it; both values stay 0 until the first resolution report.
     */
    private int rotatedFrameWidth;
    private int rotatedFrameHeight;

    /**
     * Standard View constructor. In order to render something, you must first call init().
     */
    public TextureViewRenderer(Context context) {
        super(context);
        if (DEBUG)
            LogU.i(TAG, "TextureViewRenderer surface");
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (DEBUG)
                    LogU.i(TAG, "setSurfaceTextureListener mSurface:" + surface);
                //创建出一个SurfaceHolder_impl
                SurfaceHolderImpl surfaceHolderImpl = new SurfaceHolderImpl() {
                    @Override
                    public Surface getSurface() {
                        // Each call wraps the SurfaceTexture in a new Surface.
                        return new Surface(surface);
                    }
                };
                // Posted on the same queue as init and release, so the EGL renderer sees these
                // calls in the order they were made.
                mHandler.post(() -> mEglRender.surfaceCreated(surfaceHolderImpl));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Queued after any pending surfaceCreated(); the texture is released only once
                // the EGL renderer has let go of its surface.
                mHandler.post(() -> {
                    mEglRender.surfaceDestroyed(new SurfaceHolderImpl());
                    surface.release();
                });
                // Returning false keeps TextureView from releasing the texture itself; the posted
                // task above releases it instead.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }


    public void init(EglBase.Context sharedContext) {
        // Passing this as the event listener routes the renderer's resolution and first-frame
        // reports back to this view.
        mHandler.post(() -> mEglRender
                .init(sharedContext, this, EglBase.CONFIG_PLAIN, new GlRectDrawer()));
    }

    /**
     * Release all allocated GL resources.
     */
    public void release() {
        mHandler.post(mEglRender::release);
    }

    /**
     * Set if the video stream should be mirrored or not.
     */
    public void setMirror(boolean mirror) {
        mEglRender.setMirror(mirror);
    }

    /**
     * Specify the scaling type.
     */
    public void setScalingType(RendererCommon.ScalingType scalingType) {
        // Throws if called off the main thread. The new scaling type only takes effect on the next
        // measure pass, which is why requestLayout follows.
        ThreadUtils.checkIsOnMainThread();
        videoLayoutMeasure.setScalingType(scalingType);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        Point size = videoLayoutMeasure.measure(widthSpec, heightSpec, rotatedFrameWidth, rotatedFrameHeight);
        setMeasuredDimension(size.x, size.y);
    }

    @Override
    public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
        mHandler.post(() -> {
            // A quarter-turn swaps the axes: a 640x480 frame at rotation 90 is stored as 480 wide
            // and 640 high, while 0 or 180 keeps 640x480. Posting keeps these writes and
            // requestLayout on the main thread, where onMeasure reads them.
            rotatedFrameWidth = rotation == 0 || rotation == 180 ? videoWidth : videoHeight;
            rotatedFrameHeight = rotation == 0 || rotation == 180 ? videoHeight : videoWidth;
            requestLayout();
        });
    }

    @Override
    public void onFirstFrameRendered() {

    }

    @Override
    public void onFrame(VideoFrame frame) {
        //收到一帧图像，交给EGL渲染
        mEglRender.onFrame(frame);
    }

    // 这个方法什么都没干
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
    }

    /**
     * Holder that only carries a Surface to the EGL renderer. Every method here does nothing or
     * returns false or null, and the anonymous subclass above overrides only getSurface.
     */
    private static class SurfaceHolderImpl implements SurfaceHolder {
        @Override
        public void addCallback(Callback callback) {

        }

        @Override
        public void removeCallback(Callback callback) {

        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void setType(int type) {

        }

        @Override
        public void setFixedSize(int width, int height) {

        }

        @Override
        public void setSizeFromLayout() {

        }

        @Override
        public void setFormat(int format) {

        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {

        }

        @Override
        public Canvas lockCanvas() {
            return null;
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return null;
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {

        }

        @Override
        public Rect getSurfaceFrame() {
            return null;
        }

        @Override
        public Surface getSurface() {
            return null;
        }
    }
}
