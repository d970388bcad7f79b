/*
 * Redraws a StitchRenderer's FBO texture onto an output Surface, using a private HandlerThread and
 * an EGL context shared with the given one. init must run first: it stores the context and
 * registers a listener that records the texture id. On each video frame, that listener posts a
 * draw which renders the texture, stamps the SurfaceTexture timestamp and swaps buffers. start
 * needs both the context and a texture id, then starts the thread and posts creation of the EGL
 * core, window surface and RectRender. stop posts teardown onto the same thread, so it runs after
 * draws already queued.
 */
package com.sydalix.qoocam.model.panoramiccall;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.gles.EglCore;
import com.sydalix.meidacore.gles.WindowSurface;
import com.sydalix.meidacore.renderer.RectRender;
import com.sydalix.meidacore.renderer.StitchRenderer;

import org.webrtc.EglBase;

public class PanoramicCallCore {

    private EGLContext mEGLContext;
    private boolean mWorking;
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private EglCore mEglCore;
    private WindowSurface mOffScreenSurface;
    private RectRender mRectRender;
    private Surface mSurface;

    /**
     * -1 means no FBO texture has been reported yet; start refuses to run until
     * onFBOTextureAvailable replaces it.
     */
    private int mTextureId = -1;

    public void init(StitchRenderer renderer, EGLContext eglContext) {
        mEGLContext = eglContext;
        renderer.addFBOTextureListener(new StitchRenderer.FBOTextureListener() {
            @Override
            public void onFBOTextureAvailable(int textureId) {
                mTextureId = textureId;
            }

            @Override
            public void onVideoFrameAvailable() {
                // Frames that arrive before the setup posted by start has run, or after stop has
                // cleared the GL objects, are dropped by this check.
                if (mWorking && mHandler != null && mRectRender != null && mOffScreenSurface != null) {
                    mHandler.post(() -> {
                        // Drawing and swapping hold WebRTC's EglBase.lock, so this GL work does
                        // not overlap other code that takes the same lock.
                        synchronized (EglBase.lock) {
                            mRectRender.onDrawFrame(null, 0L);
                            // The output frame takes the input SurfaceTexture's timestamp, so it
                            // keeps the source frame's timing.
                            mOffScreenSurface.setPresentationTime(renderer.getSurfaceTexture().getTimestamp());
                            mOffScreenSurface.swapBuffers();
                        }
                    });
                }
            }
        });
    }

    public void start(Surface surface) {
        if (mEGLContext == null) {
            LogU.e("PanoramicCallCore not init correctly!!!");
            return;
        }

        // mHandler is set before the posted setup sets mWorking, so checking it also rejects a
        // second start made in that gap.
        if (mWorking || mHandler != null) {
            LogU.e("PanoramicCallCore is working!!!");
            return;
        }

        if (mTextureId < 0) {
            LogU.e("TextureId is -1!!!");
            return;
        }

        // The timestamp makes each session's thread name distinct.
        mHandlerThread = new HandlerThread("PanoramicCall" + System.currentTimeMillis());
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        mSurface = surface;
        mHandler.post(() -> {
            synchronized (this) {
                // flag 1: recordable EGL config
                mEglCore = new EglCore(mEGLContext, 1);
                // The window surface wraps the caller's Surface and is made current on this looper
                // thread. The draws later posted by the frame listener run on the same thread and
                // rely on it still being current.
                mOffScreenSurface = new WindowSurface(mEglCore, mSurface, true);
                mOffScreenSurface.makeCurrent();

                mRectRender = new RectRender();
                mRectRender.setTexture(GLES20.GL_TEXTURE_2D, mTextureId);
                mRectRender.onSurfaceCreated();
                // The viewport is fixed at 3840x1920 regardless of the output Surface's actual
                // size.
                mRectRender.onSurfaceChanged(3840, 1920);

                mWorking = true;
            }
        });
    }

    /**
     * Wraps the SurfaceTexture in a new Surface and delegates, so the same init and texture-id
     * preconditions apply.
     */
    public void start(SurfaceTexture surfaceTexture) {
        start(new Surface(surfaceTexture));
    }

    public void stop() {
        if (mHandler == null) {
            LogU.e("PanoramicCall is stopped!!!");
            return;
        }

        // Teardown is posted rather than run inline so it executes on the thread that owns the EGL
        // context, after any draw messages already queued.
        mHandler.post(() -> {
            synchronized (this) {
                mWorking = false;

                if (mRectRender != null) {
                    mRectRender.release();
                    mRectRender = null;
                }

                if (mOffScreenSurface != null) {
                    mOffScreenSurface.release();
                    mOffScreenSurface = null;
                }
                if (mEglCore != null) {
                    mEglCore.release();
                    mEglCore = null;
                }

                // quit drops any messages still queued behind this one. Clearing mHandler here,
                // and not at the call to stop, is what lets a later start pass its working check.
                mHandlerThread.quit();
                mHandlerThread = null;
                mHandler = null;
            }
        });
    }
}
