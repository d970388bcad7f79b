package com.sydalix.meidacore.ffmpeg;

import android.graphics.Bitmap;

/**
 * Reads frames of a media file through FFmpeg (for files MediaMetadataRetriever cannot open).
 */
public class FFmpegMediaMetadataRetriever {
    private long mNativePtr;

    public FFmpegMediaMetadataRetriever() {
        FFmpegLibraries.loadLibrariesOnce();
        mNativePtr = nativeCreate();
    }

    public void setDataSource(String path) {
        if (!nativeSetDataSource(mNativePtr, path)) {
            throw new IllegalArgumentException("cannot open " + path);
        }
    }

    /** The first key frame as a bitmap, or null. */
    public Bitmap getFrameAtTime() {
        return getFrameAtTime(0);
    }

    public Bitmap getFrameAtTime(long timeUs) {
        int[] size = new int[2];
        int[] argb = nativeGetFrameAtTime(mNativePtr, timeUs, size);
        if (argb == null || size[0] <= 0 || size[1] <= 0) {
            return null;
        }
        return Bitmap.createBitmap(argb, size[0], size[1], Bitmap.Config.ARGB_8888);
    }

    public void release() {
        nativeRelease(mNativePtr);
        mNativePtr = 0;
    }

    private static native long nativeCreate();

    private static native boolean nativeSetDataSource(long ptr, String path);

    /** ARGB pixels of the frame at timeUs; size receives width and height. */
    private static native int[] nativeGetFrameAtTime(long ptr, long timeUs, int[] size);

    private static native void nativeRelease(long ptr);
}
