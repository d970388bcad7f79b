/*
 * Presents one image file as a fixed-rate stream of identical samples: the whole file is each
 * sample's data, and sample times step by one frame interval until the requested duration is
 * covered.
 */
package com.sydalix.meidacore.composer;

import android.content.Context;
import android.media.MediaFormat;
import android.net.Uri;

import com.sydalix.meidacore.parser.extractor.IExtractor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ImageMediaExtractor implements IExtractor {
    private String mPath = null;
    private byte[] mBytes = null;

    private long mFrameDuration = 0;
    private int mTotalFrames = 0;
    private int mCurrentIndex = 0;
    private long mDurationUs;
    private float mFps;

    public ImageMediaExtractor(long durationUs, float fps) {
        mDurationUs = durationUs;
        mFps = fps;
        // Interval and count are both rounded; at 30 fps and 10000000 us this gives 33333 us per
        // frame and round(300.003) = 300 frames, timed 0 to 9966567.
        final long frameDuration = Math.round(1000 * 1000.0 / mFps);
        mFrameDuration = frameDuration;
        mTotalFrames = (int) Math.round(durationUs / (double) frameDuration);
    }

    @Override
    public void setDataSource(String path) throws IOException {
        mPath = path;
        final File file = new File(mPath);
        // The whole file is read into memory; its length is reported as KEY_MAX_INPUT_SIZE, which
        // callers use to size their read buffer.
        int size = (int) file.length();
        mBytes = new byte[size];
        try (FileInputStream fis = new FileInputStream(file)) {
            fis.read(mBytes);
        }
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        throw new RuntimeException("Unsupported method");
    }

    @Override
    public MediaFormat getTrackFormat(int index) {
        MediaFormat format = new MediaFormat();
        // The MIME type is fixed whatever the file holds.
        format.setString(MediaFormat.KEY_MIME, "image/jpg");
        format.setInteger(MediaFormat.KEY_FRAME_RATE, Math.round(mFps));
        format.setLong(MediaFormat.KEY_DURATION, mDurationUs);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, mBytes == null ? 0 : mBytes.length);
        return format;
    }

    @Override
    public int readSampleData(ByteBuffer byteBuffer, int offset) {
        if (mCurrentIndex >= mTotalFrames) return -1;
        ((Buffer) byteBuffer).position(offset);
        byteBuffer.put(mBytes);
        return mBytes.length;
    }

    @Override
    public long getSampleTime() {
        if (mCurrentIndex >= mTotalFrames) return -1;
        return mCurrentIndex * mFrameDuration;
    }

    @Override
    public boolean advance() {
        if (mCurrentIndex < mTotalFrames) {
            mCurrentIndex++;
            return true;
        }
        return false;
    }

    @Override
    public void seekTo(long timeUs, int mode) {
        // Seeking truncates to a frame index, e.g. 50000 us at 33333 us per frame lands on index
        // 1.
        mCurrentIndex = (int) (timeUs / mFrameDuration);
    }

    @Override
    public void selectTrack(int index) {
    }

    @Override
    public int getSampleFlags() {
        return 0;
    }

    @Override
    public int getSampleTrackIndex() {
        return 0;
    }

    @Override
    public int getTrackCount() {
        return 1;
    }

    @Override
    public void release() {
    }
}
