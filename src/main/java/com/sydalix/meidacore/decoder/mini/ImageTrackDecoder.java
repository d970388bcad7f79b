/*
 * Feeds one still image into the decoder pipeline as a fixed-rate video track of a given duration.
 * Each decode call advances a frame counter and derives the pts from it. From the second call on,
 * it waits until the requested draw time and then tells a KdSurface that a frame is ready. The
 * image itself is only decoded to a bitmap to report its width and height. Data source, surface
 * and format calls can come in any order before decoding, but decoding returns null until a
 * KdSurface has been given.
 */
package com.sydalix.meidacore.decoder.mini;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaFormat;
import android.net.Uri;
import android.view.Surface;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.view.KdSurface;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageTrackDecoder implements IMultiTrackDecoder {
    private Context mContext = null;
    private Uri mImageUri = null;
    private String mPath = null;
    private long mDurationUs = 0;
    private float mFps = 30;
    /**
     * This field default assumes 30 fps, but every constructor passes through the (durationUs,
     * fps) constructor, which recomputes it.
     */
    private long mFrameDuration = (long) (Math.round(1000000l / mFps));
    private int mTotalFrames = 0;
    private int mCurrentIndex = 0;
    private KdSurface mSurface = null;
    private boolean mFrameDecoded = false;
    private Map<String, Object> mOptions = new HashMap<>();
    private IOnStateChangeListener mOnStateChangeListener = null;
    private int mWidth = 0;
    private int mHeight = 0;

    /**
     * 创建一个ImageTrackDecoder
     *
     * @param durationUs 持续时间
     * @param fps
     */
    public ImageTrackDecoder(long durationUs, float fps) {
        mDurationUs = durationUs;
        mFps = fps;
        mFrameDuration = Math.round(1000000d / mFps);
        // At 30 fps the frame duration is round(33333.3) = 33333 µs, so 3,000,000 µs gives
        // round(90.0009) = 90 frames. An fps of zero makes the frame duration huge and the frame
        // count zero.
        mTotalFrames = (int) Math.round(mDurationUs / (double) mFrameDuration);
    }

    /**
     * 创建一个image decoder
     *
     * @param path       图片文件路径
     * @param durationUs 持续时间
     */
    public ImageTrackDecoder(String path, long durationUs) {
        this(path, durationUs, 30);
    }

    /**
     * 创建一个image decoder
     *
     * @param path       图片文件路径
     * @param durationUs 持续时间
     * @param fps
     */
    public ImageTrackDecoder(String path, long durationUs, float fps) {
        this(durationUs, fps);
        mPath = path;
    }

    /**
     * set data source
     *
     * @param paths
     */
    public void setDataSource(List<String> paths) {
        if (paths == null || paths.size() == 0) {
            LogU.w("No paths provided.");
            return;
        }
        // Only the first path is used and the rest are ignored.
        mPath = paths.get(0);
    }

    @Override
    public void setDataSource(Context context, List<Uri> uris) {
        if (uris == null || uris.size() == 0) {
            LogU.w("No uris provided.");
            return;
        }
        mContext = context;
        mImageUri = uris.get(0);
    }

    /**
     * set surface
     *
     * @param surfaces
     * @return true if success.
     */
    @Override
    public boolean setup(List<Surface> surfaces) {
        if (surfaces == null || surfaces.size() == 0) {
            LogU.e("No output surfaces");
            return false;
        }
        // Only the first surface is used, and it must be a KdSurface.
        return setup(surfaces.get(0));
    }

    @Override
    public boolean setup(Surface surface) {
        if (surface instanceof KdSurface) {
            mSurface = (KdSurface) surface;
            return true;
        } else {
            return false;
        }
    }

    /**
     * 解码出下一帧数据
     * @return
     */
    @Override
    public Frame decodeFrame() {
        // Passing 0 as the draw time means delayUntil sees a negative delay and never sleeps.
        return decodeFrame2(0);
    }

    /**
     * 解码出指定显示时间的一幀数据
     * @param actualDrawTimeMs 期望帧被绘制的时间点
     * @return
     */
    @Override
    public Frame decodeFrame2(long actualDrawTimeMs) {
        if (mSurface == null) {
            LogU.w("surface is not provided");
            return null;
        }

        // The pts is read before the index is incremented, so the returned frame carries the pts
        // of the index it was called with.
        long pts = getCurrentPts();
        if (!mFrameDecoded) {
            // the first frame is not pushed to the surface
            mFrameDecoded = true;
        } else {
            // The draw time is in milliseconds of wall-clock time. The value given to the surface
            // is the pts in microseconds multiplied by 1000.
            delayUntil(actualDrawTimeMs);
            mSurface.notifyFrameAvailable(pts * 1000l);
        }
        mCurrentIndex++;
        // The EOF event is sent on every call once the counter has reached the frame count, not
        // only the first time.
        if (mCurrentIndex >= mTotalFrames && mOnStateChangeListener != null) {
            mOnStateChangeListener.onStateChange(STATE.EOF, this);
        }

        LogU.d("frame " + pts);
        Frame frame = new Frame(0, null);
        frame.setPts(pts);
        frame.setDurationUs(mDurationUs);

        return frame;
    }

    private void delayUntil(long actualDrawTimeMs) {
        long now = System.currentTimeMillis();

        long delay = actualDrawTimeMs - now;
        // A delay of 1 ms or less, or any time already past, returns at once. An interrupt ends
        // the wait early and decoding goes on.
        if (delay > 1) {

            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void seekTo(long timeUs) {
        // The index is floored. With 33333 µs frames, 1,000,000 µs gives index 30, and the
        // decodeFrame call reports pts 999,990 and moves the index to 31.
        mCurrentIndex = (int) (timeUs / mFrameDuration);
        decodeFrame();
    }

    @Override
    public long seekToKeyframe(long timeUs) {
        // The time is rounded down to a whole second without decoding. For example, 2,700,000 µs
        // becomes 2,000,000, which is index 60 at 33333 µs frames.
        long desiredTime = (timeUs / 1000000) * 1000000;
        mCurrentIndex = (int) (desiredTime / mFrameDuration);
        return desiredTime;
    }

    private Bitmap getBitmap() {
        // A content URI plus context takes precedence over the file path. Null is returned when
        // neither is set or decoding fails.
        if (mImageUri != null && mContext != null) {
            // try to load from uri
            try (InputStream stream = mContext.getContentResolver().openInputStream(mImageUri)) {
                return BitmapFactory.decodeStream(stream);
            } catch (IOException e) {
                LogU.e("failed to decode image");
                e.printStackTrace();
            }
        } else if (mPath != null) {
            // try to load from file path
            return BitmapFactory.decodeFile(mPath);
        }
        return null;
    }

    @Override
    public void start() {

    }

    @Override
    public MediaFormat getFormat() {
        // get width and height
        if (mWidth == 0 && mHeight == 0) {
            Bitmap bitmap = getBitmap();
            if (bitmap != null) {
                mWidth = bitmap.getWidth();
                mHeight = bitmap.getHeight();
            }
        }

        return MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mWidth, mHeight);
    }

    @Override
    public long getDuration() {
        return mDurationUs;
    }

    @Override
    public long getCurrentPts() {
        // The pts is index times frame duration in µs, for example 45 × 33333 = 1,499,985.
        return mFrameDuration * mCurrentIndex;
    }

    @Override
    public void setOption(String key, Object value) {
        mOptions.put(key, value);
    }

    @Override
    public Object getOption(String key) {
        return mOptions.get(key);
    }

    @Override
    public void setOnStateChangeListener(IOnStateChangeListener listener) {
        mOnStateChangeListener = listener;
    }

    @Override
    public void release() {
    }


}
