/*
 * Renders one Bitmap through an ITransformRender into an offscreen EGL surface and reads the
 * result back as a new Bitmap. The constructor fixes the output size and registers a listener that
 * uploads the input bitmap as a GL texture when the renderer reports its input surface.
 * tansformBitmap then, on the calling thread, creates the EGL context, drives the renderer's
 * surface and frame callbacks, reads the pixels, flips them vertically and tears the GL objects
 * down. release then recycles the input bitmap and clears the remaining fields.
 */
package com.sydalix.meidacore.converter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.view.Surface;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.gles.EglCore;
import com.sydalix.meidacore.gles.OffScreenSurface;
import com.sydalix.meidacore.transform.IComposerRender;
import com.sydalix.meidacore.transform.ITransformRender;
import com.sydalix.meidacore.util.GLUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PictureConverterThread {

    private final String TAG = "PictureConverterThread";

    private ITransformRender mIShapeRender = null;

    /**
     * Identity 4x4 matrix passed to every onDrawFrame call, so the renderer gets no extra
     * transform from this class.
     */
    private float[] mTransform = new float[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    private ByteBuffer mCaptureBuffer = null;

    private Bitmap mInputBitmap;
    private int mOutputWidth;
    private int mOutputHeight;
    /**
     * GL texture name of the uploaded input bitmap; it is 0 until the listener's
     * onInputSurfaceCreated has run, and it is reset to 0 after the texture is deleted.
     */
    private int mTextureId = 0;
    private CallBack mCallBack;
    private OffScreenSurface mOffScreenSurface;
    private EglCore mEglCore;

    public PictureConverterThread(Bitmap bitmap, ITransformRender render)
    {
        this(bitmap,render,false);
    }

    public PictureConverterThread(Bitmap bitmap, ITransformRender render,boolean isNeedSameSize) {
        this(bitmap, render, null, isNeedSameSize);
    }


    public PictureConverterThread(Bitmap bitmap, ITransformRender render, CallBack callBack,boolean isNeedSameSize) {
        mInputBitmap = bitmap;
        mCallBack = callBack;
        // Without isNeedSameSize the output is a square whose side is the larger input dimension,
        // capped at 640: a 1920x1080 bitmap gives 640x640, and a 300x200 bitmap gives 300x300.
        if(isNeedSameSize){
            mOutputWidth = mInputBitmap.getWidth();
            mOutputHeight = mInputBitmap.getHeight();
        }else{
            int size = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (size > 640) {
                size = 640;
            }
            mOutputWidth = size;
            mOutputHeight = size;
        }

        mIShapeRender = render;
        // Uploads the input bitmap and hands the resulting texture to the renderer once the
        // renderer reports its input surface; the upload needs a current GL context.
        mIShapeRender.setInputListener(new IComposerRender.InputListener() {
            @Override
            public void onRenderPrepared() {

            }

            @Override
            public void onInputSurfaceCreated(Surface surface) {
                mTextureId = GLUtil.loadTexture(null, mInputBitmap);
                mIShapeRender.setTexture(GLES20.GL_TEXTURE_2D, mTextureId);
            }

            @Override
            public void onNewFrame(long timestampNS) {
            }
        });
    }

    /**
     * Overrides the size chosen by the constructor; it must be called before tansformBitmap, which
     * sizes both the capture buffer and the offscreen surface from these fields.
     */
    public void setOutputSize(int w,int h)
    {
        mOutputWidth = w;
        mOutputHeight = h;
    }


    public Bitmap tansformBitmap(boolean isNeedCorrect) {
        initCaptureBuffer(mOutputWidth, mOutputHeight);
        mEglCore = new EglCore();

        mOffScreenSurface = new OffScreenSurface(mEglCore, mOutputWidth, mOutputHeight);
        // The offscreen surface must be current before any GLES20 call below, because GL calls act
        // on the current context.
        mOffScreenSurface.makeCurrent();

        // Passes whatever mTextureId holds at this point, which is 0 if the input-surface callback
        // has not yet run.
        mIShapeRender.setTexture(GLES20.GL_TEXTURE_2D, mTextureId);
        mIShapeRender.onSurfaceCreated();
        mIShapeRender.onSurfaceChanged(mOutputWidth, mOutputHeight);
        mIShapeRender.onFrameAvailable();
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);

        mIShapeRender.onDrawFrame(mTransform, 0L);
        // With isNeedCorrect the frame is drawn three more times, each after a 200 ms sleep, which
        // adds about 600 ms before the pixels are read.
        if(isNeedCorrect){
            for(int i=0;i<3;i++)
            {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                mIShapeRender.onFrameAvailable();
                mIShapeRender.onDrawFrame(mTransform, 0L);
            }
        }
        mOffScreenSurface.swapBuffers();

        // Reads RGBA bytes into a buffer of width*height*4 bytes (1,638,400 for 640x640). The
        // buffer is rewound afterwards because copyPixelsFromBuffer reads from the buffer's
        // current position.
        GLES20.glReadPixels(0, 0, mOutputWidth, mOutputHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mCaptureBuffer);

        ((Buffer) mCaptureBuffer).position(0);
        Bitmap bmp = Bitmap.createBitmap(mOutputWidth, mOutputHeight, Bitmap.Config.ARGB_8888);
        bmp.copyPixelsFromBuffer(mCaptureBuffer);

        //vertical flip
        Matrix matrix = new Matrix();
        // GL returns rows starting from the bottom, so the image is mirrored about its horizontal
        // centre to put the top row first.
        matrix.postScale(1.f, -1.f, bmp.getWidth() / 2, bmp.getHeight() / 2);
        Bitmap verticalMirror = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
        bmp.recycle();
        // Teardown frees the renderer, the texture, the EGL surface and the context; the mirrored
        // bitmap is the only result kept.
        mIShapeRender.release();
        if (mTextureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
            mTextureId = 0;
        }
        mOffScreenSurface.releaseEglSurface();
        mEglCore.release();
        return verticalMirror;
    }

    private void initCaptureBuffer(int width, int height) {
        mCaptureBuffer = ByteBuffer.allocateDirect(width * height * 4);
        mCaptureBuffer.order(ByteOrder.nativeOrder());
        ((Buffer) mCaptureBuffer).position(0);
    }


    /**
     * Leaves GL state alone, since tansformBitmap has already released it; exceptions are logged
     * rather than thrown.
     */
    public void release()
    {
        try{
            if(mCaptureBuffer != null){
                ((Buffer) mCaptureBuffer).clear();
                mCaptureBuffer = null;
            }

            mOffScreenSurface = null;

            if(mInputBitmap != null)
            {
                mInputBitmap.recycle();
                mInputBitmap = null;
            }

            mEglCore = null;
            mIShapeRender = null;
        }catch (Exception e)
        {
            LogU.e(" release err " + e.getMessage());
        }

    }

    public interface CallBack {
        public void onComplete(Bitmap rstBitmap);
    }

}
