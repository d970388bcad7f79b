/*
 * Loads the media-core native libraries once, when the class loads, and exposes static PCM
 * helpers; audioChannel4to2 is the only one written in Java.
 */
package com.sydalix.meidacore.util;

public class AudioJNIUtils {



    static {
        NativeLibraries.loadMediaCoreLibrariesOnce();
    }

    public static byte[] audioChannel4to2(byte[] input) {
        // Each 8-byte group holds four 16-bit samples, and only bytes 2-3 and 6-7 are kept, so 16
        // input bytes give 8 and a trailing partial group is dropped.
        final byte[] output = new byte[input.length / 4 / 2 * 4];
        final int length = input.length / 4 / 2;
        for (int i = 0; i < length; i++) {
            output[i * 4] = input[i * 8 + 2];
            output[i * 4 + 1] = input[i * 8 + 3];
            output[i * 4 + 2] = input[i * 8 + 6];
            output[i * 4 + 3] = input[i * 8 + 7];
        }
        return output;
    }

    public static native byte[] audioMix(byte[] input_1, byte[] input_2,byte[]input_0, float r1, float r2);

    public static native void byteMerger(byte[] bt1, byte[] bt2);



    /**
     * PCM amplify
     */
    public static native void amplifyPCMData(byte[] audiodata,byte[] inaudiodata, float r);

    public static native void amplifyPCM(byte[] audiodata,float ratio);
}
