/*
 * Loads the avcodec library and then the media core libraries, and skips both once the flag
 * records success.
 */
package com.sydalix.meidacore.ffmpeg;

import com.sydalix.meidacore.util.NativeLibraries;

public class FFmpegLibraries {
    private static volatile boolean mIsLibLoaded = false;

    public static void loadLibrariesOnce() {
        if (!mIsLibLoaded) {
            System.loadLibrary("avcodec");
            NativeLibraries.loadMediaCoreLibrariesOnce();

            mIsLibLoaded = true;
        }
    }
}
