package com.sydalix.meidacore.calibration;

import com.sydalix.meidacore.util.NativeLibraries;

/**
 * Lens calibration of a dual-fisheye photo by the media-core library.
 */
public class Calibration {
    static {
        NativeLibraries.loadMediaCoreLibrariesOnce();
    }

    /** The calibration (lens parameter text) computed from the photo at filePath; null or empty on failure. */
    public static String calibrate(String filePath) {
        return nativeCalibrate(filePath);
    }

    private static native String nativeCalibrate(String filePath);
}
