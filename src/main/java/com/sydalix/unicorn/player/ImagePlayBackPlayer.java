package com.sydalix.unicorn.player;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Size;
import android.view.Surface;

import com.blankj.utilcode.util.Utils;
import com.sydalix.camera.ICommandCallBack;
import com.sydalix.common.util.LogU;
import com.sydalix.media.IMediaPlayer;
import com.sydalix.unicorn.camera.Camera;
import com.sydalix.unicorn.osc.file.FileEntity;

import java.io.File;

/**
 * A player for still images of the camera. prepareAsync downloads the image into the cache and
 * draws it once onto the surface; playback controls do nothing, duration and position are 0.
 */
public class ImagePlayBackPlayer implements IMediaPlayer {

    private static final String TAG = "ImagePlayBackPlayer";

    private final Camera mCamera;
    private final FileEntity mFileEntity;
    private String mPath;
    private Surface mSurface;
    private Size mImageSize = new Size(0, 0);
    private IOnPreparedListener mOnPreparedListener;
    private IOnErrorListener mOnErrorListener;

    public ImagePlayBackPlayer(Camera camera, FileEntity fileEntity) {
        mCamera = camera;
        mFileEntity = fileEntity;
        mPath = fileEntity.getFileUrl();
    }

    @Override
    public void setSurface(Surface surface) {
        mSurface = surface;
    }

    @Override
    public void setDataSource(String path) {
        mPath = path;
    }

    @Override
    public String getDataSource() {
        return mPath;
    }

    @Override
    public void setOnPreparedListener(IOnPreparedListener l) {
        mOnPreparedListener = l;
    }

    @Override
    public void setOnErrorListener(IOnErrorListener l) {
        mOnErrorListener = l;
    }

    @Override
    public void prepareAsync() {
        final File target = new File(Utils.getApp().getCacheDir(), "playback_" + new File(mPath).getName());
        mCamera.downloadFile(mFileEntity, target.getAbsolutePath(), new ICommandCallBack() {
            @Override
            public void onResult(int state, float progress, Object result) {
                if (state == 8194 && progress >= 1.0f) {
                    Bitmap bitmap = BitmapFactory.decodeFile(target.getAbsolutePath());
                    LogU.d(TAG, "image downloaded " + target + " " + bitmap);
                    if (bitmap != null) {
                        mImageSize = new Size(bitmap.getWidth(), bitmap.getHeight());
                        drawBitmap(bitmap);
                    }
                    if (mOnPreparedListener != null) {
                        mOnPreparedListener.onPrepared(ImagePlayBackPlayer.this);
                    }
                } else if (state < 0 && mOnErrorListener != null) {
                    mOnErrorListener.onError(ImagePlayBackPlayer.this, state);
                }
            }
        });
    }

    private void drawBitmap(Bitmap bitmap) {
        if (mSurface == null || !mSurface.isValid()) {
            return;
        }
        Canvas canvas = mSurface.lockCanvas(null);
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
        mSurface.unlockCanvasAndPost(canvas);
    }

    @Override
    public void start() {
    }

    @Override
    public void pause() {
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void seekTo(long position) {
    }

    @Override
    public void stop() {
    }

    @Override
    public void release() {
    }

    @Override
    public void nextFrame() {
    }

    @Override
    public Size getVideoRes() {
        return mImageSize;
    }
}
