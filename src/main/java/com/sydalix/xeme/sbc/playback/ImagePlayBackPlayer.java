/*
 * Presents a still image from the camera through the IMediaPlayer interface so that it can sit in
 * the same place as a video player. prepareAsync starts an AsyncTask: the background step
 * downloads the file through the session's playback client and decodes it to a Bitmap, and the
 * main-thread step records the image size, draws the bitmap onto the current Surface and then
 * calls onPrepared. Most playback controls do nothing here; getDuration and getCurrentPosition
 * return 0 and isPlaying returns false. setSurface must be called before the task finishes, or the
 * image is decoded but not drawn.
 */
package com.sydalix.xeme.sbc.playback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Size;
import android.view.Surface;

import com.icatch.wificam.customer.ICatchWificamPlayback;
import com.icatch.wificam.customer.type.ICatchFile;
import com.icatch.wificam.customer.type.ICatchFrameBuffer;
import com.sydalix.common.util.BitmapTools;
import com.sydalix.common.util.LogU;
import com.sydalix.file.IFile;
import com.sydalix.media.IMediaPlayer;
import com.sydalix.xeme.sbc.file.FileOperation;
import com.sydalix.xeme.sbc.file.SBCFile;
import com.sydalix.xeme.sbc.session.ISDKSession;

import java.io.IOException;
import java.lang.ref.WeakReference;

class ImagePlayBackPlayer implements IMediaPlayer {
    /**
     * Holds the session weakly so the player does not keep it alive; get() can return null once
     * the session is collected.
     */
    private WeakReference<ISDKSession> mSDKSessionRef;
    private IOnPreparedListener mOnPreparedListener;
    private IOnBufferingUpdateListener mIOnBufferingUpdateListener;
    private IOnVideoSizeChangedListener mOnVideoSizeChangedListener;
    /**
     * The cast in the constructor throws ClassCastException for any IFile that is not an SBCFile,
     * and prepareAsync downloads the file this field refers to.
     */
    SBCFile mSBCFile;
    Surface mSurface;
    /**
     * Stays null until a bitmap is decoded, so getVideoRes returns null before preparation
     * completes or when decoding fails.
     */
    Size mImageSize;
    /**
     * Only stored and returned by getDataSource; the download uses mSBCFile and not this path.
     */
    String mPath;

    public ImagePlayBackPlayer(ISDKSession SDKSession, IFile iFile) {
        mSDKSessionRef = new WeakReference<ISDKSession>(SDKSession);
        mSBCFile = (SBCFile) iFile;
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException,
            IllegalArgumentException, IllegalStateException {

    }

    @Override
    public void reset() {
    }

    @Override
    public void release() {
    }

    @Override
    public void setOnCompletionListener(IOnCompletionListener listener) {

    }

    @Override
    public void setOnSeekCompleteListener(IOnSeekCompleteListener listener) {
    }

    @Override
    public void setOnPreparedListener(IOnPreparedListener listener) {
        mOnPreparedListener = listener;

    }

    @Override
    public void setOnBufferingUpdateListener(IOnBufferingUpdateListener listener) {
        mIOnBufferingUpdateListener = listener;

    }

    @Override
    public void setOnProgressChangedListener(IOnProgressChangeListener listener) {
    }


    @Override
    public void setOnVideoSizeChangedListener(IOnVideoSizeChangedListener listener) {
    }

    @Override
    public void stop() throws IllegalStateException {
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void start() throws IllegalStateException {
    }

    @Override
    public void pause() throws IllegalStateException {
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public void nextFrame() {
    }

    @Override
    public void setSurface(Surface surface) {
        mSurface = surface;
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, IllegalStateException {
        mPath = path;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        // Each call creates a new task whose buffer starts empty, so every prepare downloads the
        // image again.
        GetPhotoAsyncTask getImageTask = new GetPhotoAsyncTask(mSBCFile.getCatchFile());
        getImageTask.execute();
    }

    class GetPhotoAsyncTask extends AsyncTask<String, Integer, Bitmap> {
        public GetPhotoAsyncTask(ICatchFile catchFile) {
            iCatchFile = catchFile;
        }

        int fileHandle;
        int position;
        ICatchFrameBuffer buffer;
        FileOperation mFileOperation = new FileOperation();
        boolean isZoom = false;
        ICatchFile iCatchFile;

        @Override
        protected Bitmap doInBackground(String... params) {
            LogU.i(" iCatchFile=" + iCatchFile.toString());
            // Downloads only when the task holds no frame data yet; a buffer with size 0 counts as
            // empty.
            if (buffer == null || buffer.getFrameSize() <= 0) {
                ICatchWificamPlayback playback = null;
                try {
                    // If the session has been collected or getting the client throws, the
                    // exception is printed and playback stays null before the download call.
                    playback = mSDKSessionRef.get().getSDKSession().getPlaybackClient();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                buffer = mFileOperation.downloadFile(playback, iCatchFile);
                LogU.i(" buffer " + (buffer != null ? buffer.getFrameSize() : 0));
                isZoom = true;
            }
            Bitmap bm = null;
            if (buffer != null && buffer.getFrameSize() > 0) {
                bm = BitmapTools.decodeByteArray(buffer.getBuffer());
                LogU.i("position= " + position + " decodeByteArray bm= " + bm);
                // A decode failure ends the task with null, which onPostExecute treats as failure,
                // so onPrepared is never called.
                if (bm == null) {
                    return null;
                }
                LogU.i("11 position= " + position + "filePath= " + fileHandle + " buffer size= " + buffer.getFrameSize() + " bm size=" + bm.getByteCount());
            } else {
                LogU.e("buffer == null  send _LOAD_BITMAP_FAILED 02");
                return null;
            }

            return bm;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap == null) {
                LogU.e("onPostExecute bitmap is null");
                return;
            }
            LogU.i("onPostExecute " + bitmap.getWidth() + " bitmap.getHeight() " + bitmap.getHeight());
            // The size is recorded before drawing, so getVideoRes still has a value even when
            // drawing fails later.
            mImageSize = new Size(bitmap.getWidth(), bitmap.getHeight());
            if (mSurface != null) {
                // Because the source rect passed to drawBitmap is null, the whole bitmap is scaled
                // to fill this fixed destination rect, whatever its own size is.
                Rect rect = new Rect(0, 0, 4320, 2160);
                Canvas canvas;
                try {
                    canvas = mSurface.lockCanvas(rect);
                    canvas.drawBitmap(bitmap, null, rect, null);
                    mSurface.unlockCanvasAndPost(canvas);
                    // The bitmap is recycled once it is posted, so nothing may use it after this
                    // task.
                    bitmap.recycle();
                    System.gc();
                } catch (Exception e) {
                    // On any drawing failure the bitmap is dropped and onPrepared is not called.
                    bitmap.recycle();
                    System.gc();
                    e.printStackTrace();
                    return;
                }
            }

            // Reached when no surface is set or the drawing succeeded; a decode or drawing failure
            // returns earlier and skips this call.
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(ImagePlayBackPlayer.this);
            }
        }
    }

    @Override
    public String getDataSource() {
        return mPath;
    }

    @Override
    public Size getVideoRes() {
        return mImageSize;
    }
}
