package com.sydalix.meidacore.util;

/**
 * Loads the media-core native library (stitching, muxing, tags, audio) once per process.
 */
public class NativeLibraries {
    private static volatile boolean mIsLibLoaded = false;

    public static void loadMediaCoreLibrariesOnce() {
        synchronized (NativeLibraries.class) {
            if (!mIsLibLoaded) {
                // The flag is set only after the load returns, so a failed load is retried on the
                // next call.
                System.loadLibrary("mediacore");
                mIsLibLoaded = true;
            }
        }
    }
}
