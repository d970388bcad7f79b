package com.sydalix.meidacore.renderer;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.sydalix.meidacore.gles.IShape;
import com.sydalix.meidacore.util.GLUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A renderer that draws its input through one shape. It can also hand out the current frame as a
 * bitmap at the content's own size (loadSourceBitmap).
 */
public abstract class AbstractShapeRender<T extends IShape> extends Renderer {

    public interface SourceBitmapListener {
        void onSourceBitmap(Bitmap bitmap);
    }

    protected final T mShape;
    private volatile SourceBitmapListener mSourceBitmapListener;

    protected AbstractShapeRender(T shape) {
        mShape = shape;
    }

    public T getShape() {
        return mShape;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        mShape.init();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
        mShape.surfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);
        onDraw(gl);
        SourceBitmapListener listener = mSourceBitmapListener;
        if (listener != null) {
            mSourceBitmapListener = null;
            listener.onSourceBitmap(readSourceBitmap());
        }
        onDrawFrameComplete();
    }

    /** Reads the current frame at content size on the next draw and hands it to listener. */
    public void loadSourceBitmap(SourceBitmapListener listener) {
        mSourceBitmapListener = listener;
        if (getSurfaceView() != null) {
            getSurfaceView().requestRender();
        }
    }

    private Bitmap readSourceBitmap() {
        int width = mShape.getContentWidth() > 0 ? mShape.getContentWidth() : mShape.getSurfaceWidth();
        int height = mShape.getContentHeight() > 0 ? mShape.getContentHeight() : mShape.getSurfaceHeight();
        int[] frameBuffer = new int[1];
        int[] texture = new int[1];
        GLUtil.genFrameBuffer(frameBuffer, texture, width, height, GLES20.GL_RGBA, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glViewport(0, 0, width, height);
        onDrawSourceBitmap();
        Bitmap bitmap = GLUtil.glRead2Bitmap(new android.util.Size(width, height), null);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
        GLES20.glDeleteTextures(1, texture, 0);
        GLES20.glViewport(0, 0, mShape.getSurfaceWidth(), mShape.getSurfaceHeight());
        return bitmap;
    }

    @Override
    public void destroy() {
        super.destroy();
        mShape.release();
    }

    /** Draws the frame into the surface. */
    protected abstract void onDraw(GL10 gl);

    /** Draws the whole content into the current (content-sized) framebuffer. */
    protected abstract void onDrawSourceBitmap();
}
