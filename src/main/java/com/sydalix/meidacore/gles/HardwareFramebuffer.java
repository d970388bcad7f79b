/*
 * Thin Java handle over a native framebuffer: the constructor gets a pointer from nativeInit, and
 * every instance method passes that pointer to its matching native function. The static block
 * loads the native libraries before any native method runs. isSupported lets a caller check a size
 * and format before constructing.
 */
package com.sydalix.meidacore.gles;

import com.sydalix.meidacore.util.NativeLibraries;

public class HardwareFramebuffer {
    static {
        NativeLibraries.loadMediaCoreLibrariesOnce();
    }

    /**
     * Native pointer from nativeInit; only the constructor assigns it, so it keeps its value after
     * release.
     */
    private long mPtr = 0;

    public HardwareFramebuffer(int width, int height, int format) {
        mPtr = nativeInit(width, height, format);
    }

    public static boolean isSupported(int width, int height, int format) {
        return nativeIsSupported(width, height, format);
    }

    public boolean isValid() {
        return nativeIsValid(mPtr);
    }

    public void bind() {
        nativeBind(mPtr);
    }

    public void unbind() {
        nativeUnbind(mPtr);
    }

    public int getId() {
        return nativeGetId(mPtr);
    }

    public void release() {
        nativeRelease(mPtr);
    }

    /**
     * Path and quality go to the native side unchanged; the result reports the native outcome.
     */
    public boolean compress(String path, int quality) {
        return nativeCompress(mPtr, path, quality);
    }

    private static native long nativeInit(int width, int height, int format);

    private static native void nativeBind(long ptr);

    private static native boolean nativeIsSupported(int width, int height, int format);

    private static native boolean nativeIsValid(long ptr);

    private static native void nativeUnbind(long ptr);

    private static native void nativeRelease(long ptr);

    private static native int nativeGetId(long ptr);

    private static native boolean nativeCompress(long ptr, String path, int quality);
}
