/*
 * Reads a video's stream format through a native call and exposes its fields through getters.
 * Results are cached per path string in a static map shared by all instances, so a second reader
 * for the same path skips the native probe. The constructor loads the native libraries before
 * probing. Every getter falls back to a sentinel when no format was obtained.
 */
package com.sydalix.meidacore.ffmpeg;

import com.sydalix.common.util.LogU;

import java.util.Hashtable;
import java.util.Map;

public class FFmpegReadVideoFormat {
    /**
     * Keyed by the exact path string, so "a.mp4" and "./a.mp4" are probed separately; entries are
     * never removed.
     */
    private static Map<String, VideoFormat> mFormatCache = new Hashtable<>();
    private VideoFormat mFormat = null;

    public FFmpegReadVideoFormat(String videoPath) {
        FFmpegLibraries.loadLibrariesOnce();

        if (videoPath == null) {
            LogU.w("videoPath is null");
            return;
        }

        // Only non-null results are stored, so a path whose probe failed is probed again by the
        // next instance.
        if (!mFormatCache.containsKey(videoPath)) {
            VideoFormat format = nativeGetFormat(videoPath);
            LogU.d("get video format: " + videoPath + " format " + format);
            if (format != null) {
                mFormatCache.put(videoPath, format);
            } else {
                LogU.w("video format null for " + videoPath);
            }
        }
        mFormat = mFormatCache.get(videoPath);
        LogU.d("get video format result: " + videoPath + " format " + mFormat);
    }

    public VideoFormat getVideoFormat() {
        return mFormat;
    }

    /**
     * Without a format the numeric getters return -1 and getIsHevc returns false.
     */
    public long getVideoDurationUs() {
        return mFormat != null ? mFormat.durationUs : -1;
    }

    public boolean getIsHevc() {
        return mFormat != null ? mFormat.isHevc : false;
    }

    public int getFpsNum() {
        return mFormat != null ? mFormat.fpsNum : -1;
    }

    public int getFpsDen() {
        return mFormat != null ? mFormat.fpsDen : -1;
    }

    public float getAvgFps() {
        return mFormat != null ? mFormat.avgFps : -1;
    }

    public int getWidth() {
        return mFormat != null ? mFormat.width : -1;
    }

    public int getHeight() {
        return mFormat != null ? mFormat.height : -1;
    }

    public int getTrackCount() {
        return mFormat != null ? mFormat.trackCount : -1;
    }

    private native VideoFormat nativeGetFormat(String videoPath);

    /**
     * Holder filled through its constructor; the outer class reads its private fields directly.
     */
    public static class VideoFormat {
        private long durationUs;
        private int width;
        private int height;
        private int fpsNum;
        private int fpsDen;
        private float avgFps;
        private int trackCount;
        private int bits;
        private boolean isHevc;

        public VideoFormat(long duration, int width, int height,
                           int fpsNum, int fpsDen, float avgFps, int trackCount, int bits, boolean isHevc) {

            this.durationUs = duration;
            this.width = width;
            this.height = height;
            this.fpsNum = fpsNum;
            this.fpsDen = fpsDen;
            this.avgFps = avgFps;
            this.trackCount = trackCount;
            this.bits = bits;
            this.isHevc = isHevc;
        }

        /**
         * Logged by the constructor; it omits avgFps, trackCount and bits.
         */
        @Override
        public String toString() {
            return "duration: " + durationUs
                    + " width: " + width
                    + " height: " + height
                    + " fps: " + fpsNum + "/" + fpsDen
                    + " isHevc: " + isHevc;
        }
    }
}
