/*
 * Declares one native create call; the static block loads the media-core native libraries once
 * before any call can run.
 */
package com.sydalix.meidacore.photo;

import com.sydalix.meidacore.util.NativeLibraries;

public class MotionPhoto {

    static {
        NativeLibraries.loadMediaCoreLibrariesOnce();
    }

    public static native boolean create(String photoPath, String videoPath, String outputPath,
                                        long videoStart, long videoEnd);
}
