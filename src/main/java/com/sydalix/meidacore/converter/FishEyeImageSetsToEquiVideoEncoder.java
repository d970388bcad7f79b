/*
 * Feeds image file paths from a bounded queue into the image-to-video loop and renders each
 * decoded bitmap through a stitch renderer into the encoder's surface. Producers call encodeFile,
 * which blocks when the queue is full. start() spins up one worker thread running run(), and
 * stop() or cancel() end it. When fewer than MIN_FRAMES images are expected, the last image is
 * repeated to pad the video. The renderer and GL texture are created and used only on the worker
 * thread.
 */
package com.sydalix.meidacore.converter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.gles.EglCore;
import com.sydalix.meidacore.renderer.CommonStitchRender;
import com.sydalix.meidacore.renderer.QooCamStitcher;
import com.sydalix.meidacore.transform.ITransformRender;
import com.sydalix.meidacore.transform.RenderConfig;
import com.sydalix.meidacore.util.GLUtil;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class FishEyeImageSetsToEquiVideoEncoder extends AbstractImageToVideo{

    /**
     * A capacity of 5 makes encodeFile block the producer while 5 paths are waiting.
     */
    private BlockingQueue<String> mEncodeQueue = new ArrayBlockingQueue<>(5);
    /**
     * A marker path that decode turns into a null bitmap, so the last texture is drawn again.
     */
    private final String REPEAT = "repeat";
    /**
     * With fileCount 10, frames 10 to 31 repeat the last image once the queue is empty, giving 32
     * frames, or just over a second at 30 fps.
     */
    private final int MIN_FRAMES = 32;
    private QooCamStitcher mQooCamStitcher = null;
    private String mVideoPath = null;
    private Thread mThread = null;
    private ITransformRender mIShapeRender = null;
    /**
     * -1 means no texture is loaded.
     */
    int mTextureId = -1;
    /**
     * An identity matrix passed to every draw.
     */
    private float[] mTransform = new float[]{
            1f, 0f, 0f, 0f,
            0f, 1f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 0f, 0f, 1f
    };
    private RenderConfig mConfig = null;

    public FishEyeImageSetsToEquiVideoEncoder(int count) {
        super(count);
    }

    public void setInputPhotoPath(String dir){
    }

    public void setOutputVideoPath(String path){
        mVideoPath = path;
    }

    public void setQooCamStitcher(QooCamStitcher stitcher) {
        mQooCamStitcher = stitcher;
    }

    public void start(){
        // Hands the output path to config, so setOutputVideoPath must be called before start.
        config(mVideoPath);
        mEncodeQueue.clear();
        // Only one worker thread runs at a time. Calling start while a worker is alive just clears
        // the queue. A start after an earlier run has ended clears that run's stop and cancel flags.
        if(mThread == null || !mThread.isAlive()) {
            if (mThread != null) {
                mCancel = false;
                mStopFlag = false;
            }
            mThread = new Thread(this, "image-video");
            mThread.start();
        }

    }

    public boolean isWorking(){
        return mThread != null && mThread.isAlive();
    }

    @Override
    public void cancel() {
        super.cancel();
        mEncodeQueue.clear();
        encodeFile(null);
    }

    public void stop(){
        setStopFlag(true);
        encodeFile(null);
    }

    public void encodeFile(String path){
        LogU.d(" filePath " + path + " queue size " + mEncodeQueue.size());
        // After a cancel no worker takes paths any more, so none is queued.
        if(path != null && !mCancel)
            try {
                // put blocks while the queue is full.
                mEncodeQueue.put(path);
            }catch (Exception e){
                e.printStackTrace();
            }
    }

    @Override
    void onSurfaceCreate(EglCore eglCore) {
        // Runs on the worker thread with the EGL context current. The size used here is the one
        // left after setupEncoder, which may have halved it. A texture of an earlier run belongs to
        // that run's EGL context, so none is kept.
        mTextureId = -1;
        mIShapeRender = new CommonStitchRender(null,mVideoSize.getWidth(),mVideoSize.getHeight());
        if(mConfig != null) {
            LogU.d("onSurfaceCreate stablization= " + mConfig.stablization);
            mIShapeRender.setRenderConfig(mConfig);
        }
        ((CommonStitchRender)mIShapeRender).setQooCamStitcher(mQooCamStitcher);
        mIShapeRender.onSurfaceCreated();
        mIShapeRender.onSurfaceChanged(mVideoSize.getWidth(),mVideoSize.getHeight());
    }

    public void setRenderConfig(RenderConfig config){
        mConfig = config;
    }

    @Override
    Object pollSource() {
        LogU.d(" file queue size " + mEncodeQueue.size());
        // poll does not block and returns null when the queue is empty.
        String path = null;
        try {
            path = mEncodeQueue.poll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogU.d(" path= " + path);
        // Padding applies only after all fileCount images have been taken and fewer than
        // MIN_FRAMES have been drawn.
        if(path == null && getCurrentFrameIndex() < MIN_FRAMES && getCurrentFrameIndex() >= fileCount){
            encodeFile(null);
            path = REPEAT;
        }
        return path;
    }

    @Override
    Bitmap decode(Object enterPath,boolean isHalf) {
        Bitmap bitmap = null;
        String encodeFilePath = (String) enterPath;

        // A null or REPEAT path returns null, which onDrawFrame treats as a request to repeat.
        if(encodeFilePath != null && !encodeFilePath.equals(REPEAT)) {
            bitmap = BitmapFactory.decodeFile(encodeFilePath);

            if(bitmap != null){
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Every image is stretched to a fixed 2:1 shape, whatever its own ratio: landscape
                // gives 3840x1920 and portrait gives 1920x3840. Halving gives 1920x960 or
                // 960x1920.
                int newWidth = mDefaultWidth;
                //扁了
                int newHeight = (int) (newWidth * 0.5f);
                //竖了
                if(width <= height){
                    newHeight = mDefaultWidth;
                    newWidth = (int) (newHeight * 0.5f);
                }

                if (isHalf) {
                    newWidth = newWidth / 2;
                    newHeight = newHeight / 2;
                }
                Bitmap tmp = Bitmap.createScaledBitmap(bitmap,newWidth,newHeight,true);
                // createScaledBitmap may return the source itself when no scaling is needed
                if (tmp != bitmap) {
                    bitmap.recycle();
                    bitmap = tmp;
                }
            }
        }
        LogU.d(" bitmap= " + bitmap + " path " + encodeFilePath);
        return bitmap;
    }

    @Override
    boolean onDrawFrame(Bitmap bitmap) {
        if(bitmap != null){
            // Only one texture is kept alive, so the previous one is deleted before the next
            // upload.
            if(mTextureId >= 0){
                GLES20.glDeleteTextures(1,new int[]{mTextureId},0);
                mTextureId = -1;
            }

            mTextureId = GLUtil.loadTexture(null,bitmap);
            // Recycled once loadTexture returns, since only the texture is used after this.
            bitmap.recycle();
            LogU.d("mTextureId " + mTextureId);
            mIShapeRender.setTexture(GLES20.GL_TEXTURE_2D,mTextureId);
            mIShapeRender.onFrameAvailable();
            GLES20.glViewport(0,0,mVideoSize.getWidth(),mVideoSize.getHeight());
            mIShapeRender.onDrawFrame(mTransform,0);
        }else if(mTextureId >= 0){
            mIShapeRender.setTexture(GLES20.GL_TEXTURE_2D,mTextureId);
            mIShapeRender.onFrameAvailable();
            GLES20.glViewport(0, 0, mVideoSize.getWidth(), mVideoSize.getHeight());
            mIShapeRender.onDrawFrame(mTransform, 0);
        }
        return true;
    }

    @Override
    void onRenderFinish() {
        if(mIShapeRender != null)
           mIShapeRender.release();
    }
}
