/*
 * Makes a photo behave as a video track. setup decodes the file at mMedia.uri and reports its
 * size. Each decodeFrame paints the photo over the whole surface and advances the timestamp by one
 * 30 fps frame until the media's duration is passed. seekto moves that timestamp and allows
 * decoding again after the end.
 */
package com.sydalix.meidacore.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Size;
import android.view.Surface;

import com.sydalix.common.util.LogU;

/**
 * Plays a photo of the media list as a video: each decodeFrame draws the picture into the surface
 * and moves the time on by one frame, until the media's duration (InputMedia.mDuration, in ms) is
 * reached. Progress, animations and the end are reported like a video track.
 */
public class ImageToVideoDecoder extends VideoTrackDecoder {
    private static final String TAG = "ImageToVideoDecoder";
    /**
     * 33,333 µs after integer division, so 30 frames span 999,990 µs.
     */
    private static final long FRAME_INTERVAL_US = 1000000L / 30;

    private Bitmap mBitmap = null;
    private Surface mSurface = null;
    private long mNextPtsUs = 0;

    @Override
    public boolean setup(Surface surface) {
        if (mMedia == null || mMedia.uri == null) {
            return false;
        }
        mSurface = surface;
        mBitmap = BitmapFactory.decodeFile(mMedia.uri);
        if (mBitmap == null) {
            LogU.e(TAG, "cannot decode " + mMedia.uri);
            return false;
        }
        mResolution = new Size(mBitmap.getWidth(), mBitmap.getHeight());
        // mDuration is in milliseconds: 3000 becomes 3,000,000 µs.
        mDurationUs = mMedia.mDuration * 1000;
        if (mDecodeCallBack != null) {
            mDecodeCallBack.onVideoResolutionChange(mBitmap.getWidth(), mBitmap.getHeight());
            mDecodeCallBack.onColorTransfer(mColorTransfer);
        }
        return true;
    }

    @Override
    public void start() {
    }

    @Override
    public boolean decodeFrame() {
        if (mBitmap == null || mEOF) {
            return false;
        }
        // Strictly greater, so a frame at exactly the duration is still drawn; for 3 s the frames
        // run from 0 to 2,999,970 µs, 91 in all.
        if (mNextPtsUs > mDurationUs) {
            onEndOfStream();
            return false;
        }
        // The picture is stretched to the full canvas; a draw failure is only logged, and the
        // frame is still reported.
        if (mSurface != null && mSurface.isValid()) {
            try {
                Canvas canvas = mSurface.lockCanvas(null);
                canvas.drawBitmap(mBitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                mSurface.unlockCanvasAndPost(canvas);
            } catch (Exception e) {
                LogU.e(TAG, "draw " + e);
            }
        }
        onFrameDecoded(mNextPtsUs);
        mNextPtsUs += FRAME_INTERVAL_US;
        return true;
    }

    @Override
    public void seekto(long timeUs) {
        super.seekto(timeUs);
        // Negative times clamp to 0, and clearing mEOF lets playback resume after the end was
        // reached.
        mNextPtsUs = Math.max(0, timeUs);
        mCurPtsUs = mNextPtsUs;
        mEOF = false;
    }

    @Override
    public void release() {
        // After release the null bitmap makes decodeFrame return false.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        mSurface = null;
    }
}
