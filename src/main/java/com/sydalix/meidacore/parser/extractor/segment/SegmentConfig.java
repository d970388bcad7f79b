/*
 * Describes one segment to download: the source url, output size, bitrate and presentation time,
 * plus the cache directory that decides where the file lives. Equality and the cache path drive
 * queue lookups and cache hits in CameraSegmentLoader.
 */
package com.sydalix.meidacore.parser.extractor.segment;

import java.io.File;

public class SegmentConfig {
    private String mUrl;
    private String mCacheDir;
    private int mWidth;
    private int mHeight;
    private int mBitrate;
    private long mPts;

    public SegmentConfig(String url, String cacheDir, int width, int height, int bitrate, long pts) {
        super();
        mUrl = url;
        mCacheDir = cacheDir;
        mWidth = width;
        mHeight = height;
        mBitrate = bitrate;
        mPts = pts;
    }

    public long getPts() {
        return mPts;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getBitrate() {
        return mBitrate;
    }

    @Override
    public boolean equals(Object rhs) {
        if (rhs == null || !(rhs instanceof SegmentConfig)) {
            return false;
        }
        SegmentConfig other = (SegmentConfig) rhs;
        return other.mPts == mPts &&
                other.mUrl.equals(mUrl) &&
                other.mWidth == mWidth &&
                other.mHeight == mHeight;
    }

    public String getCachePath() {
        // The file name depends only on pts, so configs sharing a cache directory and pts map to
        // the same file; for example, directory "/c" and pts 40 give "/c/segment-40.hevc".
        return mCacheDir + "/segment-" + mPts + ".hevc";
    }

    public boolean isLoaded() {
        // True as soon as the file exists; the loader writes only to a ".tmp" path until a
        // download succeeds.
        return new File(getCachePath()).exists();
    }

    @Override
    public String toString() {
        return "SegmentConfig{" +
                "mUrl='" + mUrl + '\'' +
                ", mCacheDir='" + mCacheDir + '\'' +
                ", mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                ", mBitrate=" + mBitrate +
                ", mPts=" + mPts +
                '}';
    }
}
