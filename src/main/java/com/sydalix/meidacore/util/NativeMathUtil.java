package com.sydalix.meidacore.util;

/**
 * Numeric work of the media-core library: merging bracketed photos into one HDR photo, and
 * smoothing the rotations of a tracked path.
 */
public class NativeMathUtil {
    static {
        NativeLibraries.loadMediaCoreLibrariesOnce();
    }

    /**
     * Merges three bracketed width x height photos into outputPath. options are the shuffle
     * options of the merge and optionSize their total size.
     */
    public static native void nativeHdr(int width, int height, String input0, String input1, String input2,
                                        String outputPath, String[] options, int optionSize);

    /** Smooths count 4x4 rotation matrices (16 floats each) of input into output. */
    public static native void nativeSmoothTrackMatrices(float[] input, float[] output, int count);
}
