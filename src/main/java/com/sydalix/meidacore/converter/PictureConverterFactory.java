/*
 * Transforms bitmaps one at a time, synchronously, on an offscreen EGL surface owned by the
 * calling thread. setOutputSize fixes the output size and allocates the read-back buffer.
 * initEGLContext creates the EGL context and the offscreen surface, makes them current and
 * initialises the renderer. Each tansformBitmap call then uploads the input as a texture, draws
 * it, reads the pixels back, flips them upright and matches the input's bitmap config. The
 * renderer's input listener reports the input surface, which tansformBitmap briefly waits for, and
 * readiness, which is passed on to every registered PreparedListener.
 */
package com.sydalix.meidacore.converter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.view.Surface;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.gles.EglCore;
import com.sydalix.meidacore.gles.OffScreenSurface;
import com.sydalix.meidacore.transform.IComposerRender;
import com.sydalix.meidacore.transform.ITransformRender;
import com.sydalix.meidacore.util.GLUtil;
import com.sydalix.meidacore.view.KdSurface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class PictureConverterFactory
{
    private final String TAG = "PictureConverterFactory";

    /**
     * Created by initEGLContext and freed by release, along with mOffScreenSurface.
     */
    private EglCore mEglCore;
    private OffScreenSurface mOffScreenSurface;

    /**
     * Not used for the offscreen surface, which takes the output size. tansformBitmap overwrites
     * them from the input bitmap.
     */
    private int mSourceWidth = 800;
    private int mSourceHeight = 400;

    private ITransformRender mIShapeRender = null;
    private int mOutputWidth;
    private int mOutputHeight;

    private float[] mTransform = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };
    private ByteBuffer mCaptureBuffer = null;
    private Bitmap mInputBitmap = null;
    /**
     * -1 means no texture is held. tansformBitmap deletes the previous texture before uploading
     * the next one, so at most one is alive at a time.
     */
    int mTextureId = -1;
    /**
     * Set by onInputSurfaceCreated under this object's lock; tansformBitmap waits on that lock
     * before it uses mSurface.
     */
    private boolean mSurafaceCreatedSuccess = false;
    private boolean mRenderPreparedSuccess = false;

    /**
     * Each listener added here is called once the renderer reports it is prepared. A listener
     * added after that report is not called for it.
     */
    private List<PreparedListener> mPreparedListenerLists = new ArrayList<PreparedListener>();

    private SurfaceCreatedListener mSurfaceCreatedListener = null;

    public boolean ismRenderPreparedSuccess()
    {
        return mRenderPreparedSuccess;
    }

    public PictureConverterFactory(ITransformRender shapeRender)
    {
        this(shapeRender, null);
    }

    private KdSurface mSurface = null;

    /**
     * shapeRender must be non-null, because its input listener is installed immediately.
     */
    public PictureConverterFactory(ITransformRender shapeRender, final CallBack callBack)
    {
        mSurafaceCreatedSuccess = false;
        mIShapeRender = shapeRender;
        mIShapeRender.setInputListener(new IComposerRender.InputListener()
        {
            @Override
            public void onRenderPrepared()
            {
                mRenderPreparedSuccess = true;
                LogU.d(TAG, "===test===   onRenderPrepared ");
                if (mPreparedListenerLists.size() > 0)
                {
                    for (PreparedListener listener : mPreparedListenerLists)
                    {
                        listener.onRenderPrepared();
                    }
                }
            }

            @Override
            public void onNewFrame(long timestamp)
            {
                LogU.d(TAG, "===test===   onNewFrame ");
            }

            @Override
            public void onInputSurfaceCreated(Surface surface)
            {
                LogU.d(TAG, "===test===   onInputSurfaceCreated ");
                // The flag is set and notifyAll is called under the same lock that tansformBitmap
                // waits on, so a blocked wait wakes up.
                synchronized (PictureConverterFactory.this)
                {
                    mSurface = (KdSurface) surface;
                    mSurafaceCreatedSuccess = true;
                    PictureConverterFactory.this.notifyAll();
                }
                if (null != mSurfaceCreatedListener)
                {
                    mSurfaceCreatedListener.onInputSurfaceCreated();
                }

            }

        });

    }

    public interface PreparedListener
    {
        public void onRenderPrepared();
    }

    public interface SurfaceCreatedListener
    {
        public void onInputSurfaceCreated();
    }

    public interface CallBack
    {
        public void onComplete(Bitmap bitmap);
    }

    /**
     * Must come before initEGLContext and tansformBitmap, since the offscreen surface, viewport
     * and read-back buffer all use this size.
     */
    public void setOutputSize(int outputWidth, int outputHeight)
    {
        LogU.d(TAG, "setOutputSize " + outputWidth + " height " + outputHeight);
        mOutputWidth = outputWidth;
        mOutputHeight = outputHeight;
        initCaptureBuffer(mOutputWidth, mOutputHeight);
    }

    /**
     * Makes the offscreen surface current on the calling thread, so tansformBitmap and release
     * must run on this same thread. Texture 0 stays bound until the first bitmap is uploaded.
     */
    public void initEGLContext()
    {
        mEglCore = new EglCore();
        mOffScreenSurface = new OffScreenSurface(mEglCore, mOutputWidth, mOutputHeight);
        mOffScreenSurface.makeCurrent();

        mIShapeRender.setTexture(GLES20.GL_TEXTURE_2D, 0);

        mIShapeRender.onSurfaceCreated();
        mIShapeRender.onSurfaceChanged(mOutputWidth, mOutputHeight);
    }

    /**
     * Returns a new bitmap at the output size. The caller keeps the input bitmap, which this
     * method does not recycle.
     */
    public Bitmap tansformBitmap(Bitmap bitmap, long index)
    {
        mInputBitmap = bitmap;
        mSourceWidth = mInputBitmap.getWidth();
        mSourceHeight = mInputBitmap.getHeight();

        // Waits at most once, for up to 50 ms, and then continues whether or not the surface has
        // been created.
        if (mSurafaceCreatedSuccess == false)
        {
            try
            {
                synchronized (this)
                {
                    if (mSurafaceCreatedSuccess == false)
                    {
                        wait(50);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        LogU.d(TAG, "===test===   mTextureId " + mTextureId + "   index " + index);
        if (mTextureId >= 0)
        {
            int[] textures = new int[] { mTextureId };
            GLES20.glDeleteTextures(1, textures, 0);
            mTextureId = -1;
        }

        mTextureId = GLUtil.loadTexture(null, mInputBitmap);

        LogU.d(TAG, "mTextureId " + mTextureId);
        mIShapeRender.setTexture(GLES20.GL_TEXTURE_2D, mTextureId);

        // index * 1000 is passed as microseconds, so an index of 40 becomes 40000.
        mSurface.setActualStartTimeUs(index * 1000);
        mIShapeRender.onFrameAvailable();

        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        mIShapeRender.onDrawFrame(mTransform, 0);

        mOffScreenSurface.swapBuffers();

        mCaptureBuffer.position(0);
        // Reads the whole output, bottom row first, into the buffer sized by setOutputSize.
        GLES20.glReadPixels(0, 0, mOutputWidth, mOutputHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mCaptureBuffer);

        mCaptureBuffer.position(0);
        Bitmap capturedBitmap = Bitmap.createBitmap(mOutputWidth, mOutputHeight, Bitmap.Config.ARGB_8888);
        capturedBitmap.copyPixelsFromBuffer(mCaptureBuffer);

        Matrix matrix = new Matrix();
        int w = capturedBitmap.getWidth();
        int h = capturedBitmap.getHeight();
        // Mirrors the image vertically about its centre using integer halves; a 1080x720 image
        // gets the pivot (540, 360).
        matrix.postScale(1, -1, w / 2, h / 2);
        Bitmap flippedBitmap = Bitmap.createBitmap(capturedBitmap, 0, 0, capturedBitmap.getWidth(), capturedBitmap.getHeight(), matrix, false);
        capturedBitmap.recycle();
        // The result takes the input's config; an RGB_565 input, for example, is redrawn through
        // convert and the ARGB_8888 copy is recycled.
        if (!mInputBitmap.getConfig().equals(Bitmap.Config.ARGB_8888))
        {
            Bitmap temp = convert(flippedBitmap, mInputBitmap.getConfig());
            flippedBitmap.recycle();
            flippedBitmap = temp;
        }
        LogU.d(TAG, "bitmap config " + flippedBitmap.getConfig());
        return flippedBitmap;
    }

    /**
     * Draws the bitmap at (0, 0) into a new bitmap of the same size with the target config, so
     * Canvas performs the pixel format conversion.
     */
    private Bitmap convert(Bitmap bitmap, Bitmap.Config config)
    {
        Bitmap convertedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), config);
        Canvas canvas = new Canvas(convertedBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return convertedBitmap;
    }

    /**
     * Releases the renderer, then the EGL surface, then the EGL core. The renderer field is
     * nulled, so a second call skips it and getIShapeRender then returns null.
     */
    public void release()
    {
        LogU.d(TAG, "release ");
        if (null != mIShapeRender)
        {
            mIShapeRender.release();
            mIShapeRender = null;
        }

        if (mOffScreenSurface != null)
        {
            mOffScreenSurface.releaseEglSurface();
        }

        if (mEglCore != null)
        {
            mEglCore.release();
        }
    }

    public ITransformRender getIShapeRender()
    {
        return mIShapeRender;
    }

    /**
     * Four bytes per RGBA pixel; a 1280x720 output needs 3686400 bytes.
     */
    private void initCaptureBuffer(int width, int height)
    {
        LogU.d(TAG, "initCaptureBuffer ");
        mCaptureBuffer = ByteBuffer.allocateDirect(width * height * 4); // RGBA.
        mCaptureBuffer.order(ByteOrder.nativeOrder());
        mCaptureBuffer.position(0);
    }

    public void setListener(PreparedListener preparedListener)
    {
        mPreparedListenerLists.add(preparedListener);
    }

    public void setSurfaceCreatedListener(SurfaceCreatedListener listener)
    {
        mSurfaceCreatedListener = listener;
    }
}
