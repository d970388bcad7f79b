package com.sydalix.meidacore.renderer;

import android.content.Context;

import com.sydalix.meidacore.util.NativeLibraries;

/**
 * The media-core colour filters (the same types the stitch renderer takes) drawn from one input
 * texture into the current framebuffer. Needs a current GL context.
 */
public class NativeFilter {
    static {
        NativeLibraries.loadMediaCoreLibrariesOnce();
    }

    private long mNativePtr;

    public NativeFilter(Context context) {
        this(context, false);
    }

    /** flip draws the picture upside down (for read-back in GL row order). */
    public NativeFilter(Context context, boolean flip) {
        mNativePtr = nativeCreate(flip);
    }

    public void setTextureId(int textureTarget, int textureId) {
        nativeSetTexture(mNativePtr, textureTarget, textureId);
    }

    /** The input's texture transform (e.g. a SurfaceTexture's), 16 floats. */
    public void setTextureMatrix(float[] matrix) {
        nativeSetTextureMatrix(mNativePtr, matrix);
    }

    public void setFilterType(int filterType) {
        nativeSetFilterType(mNativePtr, filterType);
    }

    public void onDrawFilter() {
        nativeDraw(mNativePtr);
    }

    public void release() {
        nativeRelease(mNativePtr);
        mNativePtr = 0;
    }

    private static native long nativeCreate(boolean flip);

    private static native void nativeSetTexture(long ptr, int textureTarget, int textureId);

    private static native void nativeSetTextureMatrix(long ptr, float[] matrix);

    private static native void nativeSetFilterType(long ptr, int filterType);

    private static native void nativeDraw(long ptr);

    private static native void nativeRelease(long ptr);
}
