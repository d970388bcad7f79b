/*
 * Renders one bitmap through a transform renderer on a separate GL render thread and saves a pixel
 * read-back of the result to an image file. The bitmap is drawn with a Canvas onto the input
 * Surface that the renderer supplies. When the renderer reports a new frame, a render is requested
 * on the GL thread. capture either marks the request PENDING, so the first onUpdate after a frame
 * retries it, or sets BUFFER_READY so the next onDrawFrame reads the pixels. A worker thread then
 * builds the bitmap, notifies the listener and writes the file. The expected call order is
 * setOutPutSize, then start, then capture.
 */
package com.sydalix.meidacore.converter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.util.Size;
import android.view.Surface;

import com.sydalix.common.util.FileUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.gles.GLRenderer;
import com.sydalix.meidacore.gles.GLSurface;
import com.sydalix.meidacore.transform.IComposerRender;
import com.sydalix.meidacore.transform.ITransformRender;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PictureConverter
{
    private final String TAG = "PictureConverter";
    private String mInFilePath = null;
    private String mOutFilePath = null;

    private ITransformRender mIShapeRender = null;
    private GLRenderer glRenderer = null;

    /**
     * Set by onNewFrame once the renderer has a frame; until then capture only records a PENDING
     * request.
     */
    private boolean frameAvailable;
    /**
     * Output size used if setOutPutSize is never called; it sizes the GL surface, the viewport y
     * flip and the full-frame capture buffer.
     */
    private int width = 2160;
    private int height = 2160;
    private ByteBuffer mCaptureBuffer = null;
    private IConverterListener mIConverterListener = null;


    /**
     * IDLE means no capture is wanted; PENDING means capture was asked for before any frame and
     * waits for onUpdate; BUFFER_READY means the next onDrawFrame reads pixels into mCaptureBuffer
     * and saves them.
     */
    private enum CAPTURE_STATE
    {
        IDLE, PENDING, BUFFER_READY
    }

    /**
     * Identity 4x4 matrix passed to the renderer on every draw, so frames get no extra transform
     * here.
     */
    private float[] mTransform = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };
    private Surface mSurface = null;
    private Bitmap mPhotoBitmap = null;
    private Rect mCropRect = new Rect();


    private CAPTURE_STATE mCaptureState = CAPTURE_STATE.IDLE;

    /**
     * The bitmap is drawn only after onInputSurfaceCreated supplies the Surface to draw onto.
     */
    public PictureConverter(Bitmap bitmap, ITransformRender shapeRender)
    {
        mCaptureState = CAPTURE_STATE.IDLE;
        frameAvailable = false;
        mPhotoBitmap = Bitmap.createBitmap(bitmap);
        mIShapeRender = shapeRender;
        setRenderListener();
    }

    public PictureConverter(String path, ITransformRender shapeRender)
    {
        mCaptureState = CAPTURE_STATE.IDLE;
        frameAvailable = false;

        if (path == null || shapeRender == null)
        {
            throw new RuntimeException("arguments can not be null");
        }

        mInFilePath = path;

        // The loaded bitmap and the input surface arrive through separate callbacks.
        // drawBitmapToSurface runs from both, and only the later of the two finds both set and
        // draws.
        FileUtil.loadLocalImage(path, new FileUtil.OnImageLoadedListener()
        {
            @Override
            public void onImageLoaded(String imagePath, Bitmap bitmap)
            {
                mPhotoBitmap = bitmap;
                if (mPhotoBitmap == null)
                {
                    LogU.e(TAG, "The load image is null");
                }
                else
                {
                    LogU.d(TAG, "mPhotoBitmap width  " + mPhotoBitmap.getWidth() + " height " + mPhotoBitmap.getHeight());
                }

                drawBitmapToSurface();
            }
        });

        mIShapeRender = shapeRender;
        setRenderListener();
    }

    private void setRenderListener()
    {
        if (mIShapeRender == null)
        {
            LogU.e(TAG, "render is null!!");
            return;
        }
        mIShapeRender.setInputListener(new IComposerRender.InputListener()
        {
            @Override
            public void onRenderPrepared()
            {
            }

            @Override
            public void onNewFrame(long timestamp)
            {
                LogU.d(TAG, "onNewFrame");
                // Uses glRenderer, so frames are expected only after start has created it.
                PictureConverter.this.frameAvailable = true;
                PictureConverter.this.glRenderer.requestRender();
            }

            @Override
            public void onInputSurfaceCreated(Surface surface)
            {
                mSurface = surface;
                drawBitmapToSurface();
            }

        });
    }

    /**
     * Call this before start so the GL surface gets this size. Until it is called, mCropRect is
     * empty and onDrawFrame sets a zero-sized viewport. This resets the crop to the whole output.
     */
    public void setOutPutSize(int outWith, int outHeight)
    {
        LogU.d(TAG, "setOutPutSize outWith " + outWith + " outHeight= " + outHeight);
        width = outWith;
        height = outHeight;

        if (null != mIShapeRender)
        {
            mIShapeRender.onSurfaceChanged(outWith, outHeight);
        }
        mCropRect = new Rect(0, 0, width, height);
    }

    /**
     * Creates the GL thread and its surface at the current width and height, so setOutPutSize must
     * come first to get another size.
     */
    public void start()
    {
        createRender();
    }

    public void stop()
    {
        if ((glRenderer != null) && glRenderer.isAlive())
        {
            glRenderer.release();
        }

    }

    /**
     * Needs start to have run, because it reads glRenderer. Without a frame it only records
     * PENDING. Otherwise it allocates a full-output RGBA buffer, e.g. 2160*2160*4 = 18662400
     * bytes, and requests the render that performs the read.
     */
    public void capture(final String filePath)
    {
        LogU.d(TAG, "capture " + filePath + " thread name= " + glRenderer.getName());
        mOutFilePath = filePath;

        if (!frameAvailable)
        {
            mCaptureState = CAPTURE_STATE.PENDING;
            return;
        }

        // 捕获到的图像存放的buffer.
        mCaptureState = CAPTURE_STATE.BUFFER_READY;
        mCaptureBuffer = ByteBuffer.allocateDirect(width * height * 4); // RGBA.
        mCaptureBuffer.order(ByteOrder.nativeOrder());
        mCaptureBuffer.position(0);

        glRenderer.requestRender();
    }

    /**
     * The crop is given as fractions of the output. With a 2160x2160 output and cropRect (0.25,
     * 0.25, 0.75, 0.75), the size is 1080x1080 and mCropRect is (540, 540, 1620, 1620), so the
     * buffer holds 1080*1080*4 bytes. If no frame is ready yet, it only marks PENDING.
     */
    public void capture(final String filePath, RectF cropRect)
    {
        mOutFilePath = filePath;
        if (!frameAvailable)
        {
            mCaptureState = CAPTURE_STATE.PENDING;
            return;
        }

        // calculate cropRect
        float ratioWidth = cropRect.width();
        float ratioHeight = cropRect.height();

        // Origin and size are truncated separately and then summed, so the right and bottom edges
        // come from the truncated size rather than from truncating right*width.
        Size targetViewportSize = new Size((int) (width * cropRect.width()), (int) (height * cropRect.height()));

        mCropRect = new Rect((int) (width * cropRect.left), (int) (height * cropRect.top),
            (int) (width * cropRect.left) + targetViewportSize.getWidth(),
            (int) (height * cropRect.top) + targetViewportSize.getHeight());

        LogU.d(TAG, "cropRect normalized = " + cropRect + " width= " + width
            + " height= " + height);
        LogU.d(TAG, " mCropRect " + mCropRect + " mTargetViewportSize " + targetViewportSize + " ratioWidth= " + ratioWidth + " ratioHeight= "
            + ratioHeight);

        mCaptureState = CAPTURE_STATE.BUFFER_READY;
        mCaptureBuffer = ByteBuffer.allocateDirect(mCropRect.width() * mCropRect.height() * 4); // RGBA.
        mCaptureBuffer.order(ByteOrder.nativeOrder());
        mCaptureBuffer.position(0);
        glRenderer.requestRender();
    }

    public void setConverterListener(IConverterListener listener)
    {
        mIConverterListener = listener;
    }

    /**
     * These callbacks run on the GL render thread that createRender starts.
     */
    private class InnerRender extends GLRenderer
    {

        @Override
        public void onUpdate()
        {
            LogU.d(TAG, "onUpdate");
            // Retries a capture that was asked for before the first frame; if a frame has arrived
            // since, capture now moves to BUFFER_READY.
            if (mCaptureState == CAPTURE_STATE.PENDING)
            {
                PictureConverter.this.capture(mOutFilePath);
            }
        }

        @Override
        public void onSurfaceCreated(EGLContext context)
        {
            LogU.d(TAG, "onSurfaceCreated ");
            if (null != mIShapeRender)
            {
                mIShapeRender.onSurfaceCreated();
                mIShapeRender.onSurfaceChanged(width, height);
            }

        }

        @Override
        public void onDrawFrame(GLSurface surface)
        {

            LogU.d(TAG, "onDrawFrame width= " + width + " height " + height);
            // mCropRect has a top-left origin and GL viewports use a bottom-left one, so y is
            // height minus bottom. With height 2160 and bottom 1620, the viewport starts at y 540.
            GLES20.glViewport(mCropRect.left, height - mCropRect.bottom, mCropRect.width(), mCropRect.height());

            if (null != mIShapeRender)
            {
                mIShapeRender.onDrawFrame(mTransform, 0);
                if (mCaptureState == CAPTURE_STATE.BUFFER_READY)
                {
                    // Reads back the same rectangle just drawn, rows bottom-up, into the buffer
                    // sized by capture.
                    GLES20.glReadPixels(mCropRect.left, height - mCropRect.bottom, mCropRect.width(), mCropRect.height(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mCaptureBuffer);
                    // saveImage takes mCaptureBuffer and mCropRect before it returns and saves
                    // them on another thread.
                    saveImage();
                    // Reset after the read so later frames do not capture again until capture is
                    // called.
                    mCaptureState = CAPTURE_STATE.IDLE;
                }
            }
        }

        @Override
        public void onSurfaceDestroy()
        {
            if (null != mIShapeRender)
            {
                mIShapeRender.release();
            }
        }

    };

    private void createRender()
    {
        GLSurface surface;
        glRenderer = new InnerRender();
        // surface sized to the output
        surface = new GLSurface(width, height);

        glRenderer.addSurface(surface);
        glRenderer.startRender();
    }

    private void saveImage()
    {
        // Copied into finals before the thread starts, so a later capture that replaces the
        // buffer, crop or path does not change this save.
        final ByteBuffer captureBuffer = mCaptureBuffer;
        final int cropWidth = mCropRect.width();
        final int cropHeight = mCropRect.height();
        final String outFilePath = mOutFilePath;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // flip is true because glReadPixels returns rows bottom-up, while bitmap rows run
                // top-down.
                final Bitmap bitmap = generateBitmap(captureBuffer, cropWidth, cropHeight, true);
                if (mIConverterListener != null)
                {
                    mIConverterListener.onCompleteBitmap(bitmap);
                }
                try
                {
                    FileUtil.saveImage(bitmap, outFilePath);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    if (mIConverterListener != null)
                    {
                        mIConverterListener.onError(outFilePath, e.getMessage());
                    }
                }

                LogU.d(TAG, "saveImage");
                // onComplete runs after the save attempt even when saving threw and onError was
                // already called. The bitmap handed to onCompleteBitmap is recycled when this
                // thread ends.
                if (mIConverterListener != null)
                {
                    mIConverterListener.onComplete(outFilePath);
                }

                if (bitmap != null && !bitmap.isRecycled())
                {
                    bitmap.recycle();
                }
            }
        }).start();
    }

    /**
     * Copies RGBA bytes from the start of the buffer into an ARGB_8888 bitmap of the given size,
     * then optionally mirrors it about its centre, e.g. a pivot of (540, 540) for a 1080x1080
     * crop.
     */
    private Bitmap generateBitmap(ByteBuffer dataBuffer, int width, int height, boolean flip)
    {
        dataBuffer.position(0);

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.copyPixelsFromBuffer(dataBuffer);
        if (flip)
        {
            Matrix matrix = new Matrix();
            matrix.postScale(1, -1, result.getWidth() / 2, result.getHeight() / 2);
            result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, false);
        }

        return result;
    }

    /**
     * These methods are called on the save worker thread, not on the GL thread or the caller's
     * thread.
     */
    public interface IConverterListener
    {
        void onComplete(final String filePath);

        void onCompleteBitmap(Bitmap bitmap);

        void onError(final String filePath, String message);
    }

    /**
     * Returns early until both the bitmap and the surface exist. After a successful draw the
     * bitmap is recycled and cleared, so later calls return early and the image is drawn only
     * once. If drawing throws, the surface is released instead.
     */
    private void drawBitmapToSurface()
    {
        LogU.d(TAG, "drawBitmapToSurface ");
        if (mPhotoBitmap == null || mSurface == null)
            return;

        LogU.d(TAG, "drawBitmapToSurface begin " + glRenderer.getName());
        Rect src = new Rect(0, 0, mPhotoBitmap.getWidth(), mPhotoBitmap.getHeight());

        try
        {
            Canvas canvas = mSurface.lockCanvas(null);
            Rect dst = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawBitmap(mPhotoBitmap, src, dst, null);
            mSurface.unlockCanvasAndPost(canvas);
            mPhotoBitmap.recycle();
            mPhotoBitmap = null;
            System.gc();
        }
        catch (Exception e)
        {
            mSurface.release();

            System.gc();
            e.printStackTrace();
        }
    }

}
