/*
 * Test view that drives one native render worker through a GLSurfaceView. onSurfaceCreated creates
 * the worker, configures it, and initializes it from a JPEG file in the app's external files
 * directory. It then draws that image into a SurfaceTexture backed by an external OES texture and
 * hands the texture to the worker. The frame-available listener sets mTextureUpdate, and
 * onDrawFrame, on the GL thread, consumes it with updateTexImage before rendering. The worker
 * handle is destroyed after 300 rendered frames.
 */
package com.sydalix.kd_stitch.test;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES30;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;

import com.sydalix.meidacore.util.GLUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class TestGLSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer
{
    private static final String TAG = TestGLSurfaceView.class.getSimpleName();
    private boolean mTextureUpdate = false;
    private boolean mTextureAvailable = false;
    private int mTextureId = 0;
    private SurfaceTexture mTexture = null;
    private int mOutputFboTextureId = 0;
    private SurfaceTexture mOutputFboTexture = null;
    private long mNativePtr = 0;

    private int mRenderCount = 0;

    public TestGLSurfaceView(Context context) {
        super(context);
        init();
    }

    public TestGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setEGLContextClientVersion(2);
        // setEGLContextClientVersion must come before setRenderer; the renderer callbacks then run
        // on the GLSurfaceView render thread.
        setRenderer(this);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Creating the worker here puts it on the render thread that holds the GL context.
        mNativePtr = RenderWorker.nativeCreate();

        String path = getContext().getExternalFilesDir(null) + "/Q360_20230822_111701_000001.JPG";

        RenderWorker.nativeSetMediaType(mNativePtr, 1);
        RenderWorker.nativeSetMediaSourceLayout(mNativePtr, 1);
        RenderWorker.nativeSetMediaSourceSize(mNativePtr, 11136, 5568);

        RenderWorker.nativeSetEquiOrientation(mNativePtr, 0.0F, 0.0F, 0.0F);
        RenderWorker.nativeSetEquiFov(mNativePtr, -180.0F, 180.0F, 0.0F, 180.0F);
        RenderWorker.nativeSetReframeOrientation(mNativePtr, 0.0F, 45.0f, 0.0F);
        RenderWorker.nativeSetReframeFov(mNativePtr, 160.0F);
        RenderWorker.nativeSetGlobeCenterShift(mNativePtr, -1.0F);
        RenderWorker.nativeSwitchProjectionType(mNativePtr, 1);
        RenderWorker.nativeSetVrMode(mNativePtr, false, 0.0F, 0.0F, 100.0F);

        RenderWorker.nativeSetDefringeEnable(mNativePtr, false);
        RenderWorker.nativeSetColorCorrectionEnable(mNativePtr, false);
        RenderWorker.nativeSetOpticalFlowEnable(mNativePtr, true);
        RenderWorker.nativeSetDynamicStitchEnable(mNativePtr, false);
        RenderWorker.nativeSetGravityCorrectionEnable(mNativePtr, true);
        RenderWorker.nativeSetRenderJobType(mNativePtr, 0);
        RenderWorker.nativeSetHistogramEnable(mNativePtr, false);
        RenderWorker.nativeUpdateHistogram(mNativePtr, 590, 590, 1920, 960);
        RenderWorker.nativeSetFlip(mNativePtr, true);
        RenderWorker.nativeSetOutputLuminance(mNativePtr, 1.0F);

        // The file-based init runs first, then nativeinitRenderWorker; the result of the file init
        // is not checked.
        RenderWorker.nativeInitByFileName(mNativePtr, path, "", true);
        RenderWorker.nativeinitRenderWorker(mNativePtr);

        Bitmap bitmap = BitmapFactory.decodeFile(path);
        Log.d(TAG, getContext().getExternalFilesDir(null).getPath());
        int textureWidth = 5568 * 2;
        int textureHeight = 2784 * 2;
        if (bitmap != null)
        {
            textureWidth = bitmap.getWidth();
            textureHeight = bitmap.getHeight();
            Log.d(TAG, "bitmap = " + textureWidth + ", " + textureHeight);
        }
        mTextureId = GLUtil.createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        // If the surface is created again, the previous SurfaceTexture is released before a new
        // one is made.
        if (mTexture != null) {
            mTexture.release();
        }
        mTexture = new SurfaceTexture(mTextureId);
        // Sizing the buffer to the image makes lockCanvas below return a canvas as large as the
        // bitmap.
        mTexture.setDefaultBufferSize(textureWidth, textureHeight);
        // Only sets a flag, because updateTexImage must run on the thread that owns the GL
        // context, which is onDrawFrame's thread.
        mTexture.setOnFrameAvailableListener((surfaceTexture) -> {
            Log.d(TAG, "texture available");
            mTextureUpdate = true;
        });
        try {
            Surface surface = new Surface(mTexture);
            Rect rect = new Rect(0, 0, textureWidth, textureHeight);
            // Drawing through a Surface posts one frame to the SurfaceTexture, which fires the
            // listener above. With no bitmap, an empty frame is still posted.
            Canvas canvas = surface.lockCanvas(rect);
            if (bitmap != null) {
                // Source and destination are the same rectangle, so the image is copied at 1:1
                // scale.
                canvas.drawBitmap(bitmap, rect, rect, null);
            }
            surface.unlockCanvasAndPost(canvas);
            surface.release();

            RenderWorker.nativeSetTextures(mNativePtr, mTextureId, 0, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES30.GL_UNSIGNED_BYTE);
            // The same texture also serves as the watermark and, below, the logo.
            RenderWorker.nativeSetWatermarkTexture(mNativePtr, mTextureId, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureWidth, textureHeight);
            RenderWorker.nativeSetWatermarkViewport(mNativePtr, 0, 0, 400, 400);
            RenderWorker.nativeSetWatermarkEnable(mNativePtr, true);

            RenderWorker.nativeSetLogoTexture(mNativePtr, mTextureId, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureWidth, textureHeight);
            RenderWorker.nativeSetLogoEnable(mNativePtr, true);
            RenderWorker.nativeSetLogoFov(mNativePtr, 30.0f);
            RenderWorker.nativeSetLogoRotation(mNativePtr, 54.0f);
            RenderWorker.nativeSetLogoOpacity(mNativePtr, 50.0f);
            // Now that the real texture size is known, it replaces the provisional source size.
            RenderWorker.nativeSetMediaSourceSize(mNativePtr, textureWidth, textureHeight);
            RenderWorker.nativeSetOutputFramebuffer(mNativePtr, 0);
            RenderWorker.nativeStartEquiDrag(mNativePtr, 200, 200);

        } catch (Exception e) {
            Log.e(TAG, "error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Output and scissored viewports both cover the whole new surface size.
        RenderWorker.nativeResize(mNativePtr, width, height);
        RenderWorker.nativeSetOutputViewport(mNativePtr, 0, 0, width, height);
        RenderWorker.nativeSetOutputBackgroundColor(mNativePtr, 0.5f, 0.1f, 0.0f);
        RenderWorker.nativeSetScissoredViewport(mNativePtr, 0, 0, width, height);
        RenderWorker.nativeSetScissoredBackgroundColor(mNativePtr, 0.0f, 0.9f, 0.0f);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (mTextureUpdate) {
            // Latches the posted frame into the texture; after the first one, mTextureAvailable
            // stays true so later frames keep rendering.
            mTexture.updateTexImage();
            mTextureUpdate = false;
            mTextureAvailable = true;
        }
        // Clears to opaque red before each frame, whether or not the worker renders.
        GLES30.glClearColor(1, 0, 0, 1);
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
        // Renders only after a frame has arrived, while the handle is alive, and for fewer than
        // 2000 frames.
        if (mTextureAvailable && mNativePtr != 0 && mRenderCount < 2000) {
            RenderWorker.nativeRender(mNativePtr, 0, new float[]{
                            1.0f, 0.0f, 0.0f, 0.0f,
                            0.0f, 1.0f, 0.0f, 0.0f,
                            0.0f, 0.0f, 1.0f, 0.0f,
                            0.0f, 0.0f, 0.0f, 1.0f
                    });
            Log.d(TAG, "onDrawFrame = " + mRenderCount);
            mRenderCount++;
        }
        // Destruction happens exactly once: zeroing mNativePtr stops both this block and
        // rendering, so mRenderCount stays at 300 and the 2000 cap is never reached.
        if (mRenderCount == 300 && mNativePtr != 0) {
            Log.d(TAG, "nativeDestroy");
            RenderWorker.nativeDestroy(mNativePtr);
            mNativePtr = 0;
        }
    }
}
