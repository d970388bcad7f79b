package com.sydalix.meidacore.renderer;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.util.StabHandler;

/**
 * Java wrapper over a native renderer handle. mPtr is 0 when there is none or after release.
 */
public class StereoStabRenderer {

    private static final String TAG = "StereoStabRenderer";
    public static final int STAB_MODE_RECTIFY = 1;      //仅做畸变矫正
    public static final int STAB_MODE_STABILIZE = 2;    //仅防抖
    public static final int STAB_MODE_FULL = 3;         //完整模式
    private long mPtr = 0;

    private int mSrcTextureId = 0;
    private int mSrcTextureType = 0;
    private float[] mSrcTextureMat = null;

    private volatile boolean mIsInitGL = false;
    private StabHandler mStabHandler = null;

    /**
     * Create renderer.
     */
    public StereoStabRenderer() {
        mPtr = nativeCreate();
    }

    /**
     * Release this resource, you get no response after doing this option, create new one instead.
     */
    public void release() {
        // mPtr is zeroed so later initGL and render calls return false instead of using the
        // released handle.
        nativeRelease(mPtr);
        mPtr = 0;
    }

    /**
     * Set the stabilizer handler used by the native renderer.
     */
    public void setStabHandler(StabHandler handler) {
        mStabHandler = handler;
        // A null handler clears the field but leaves the native handler unchanged.
        if (handler != null) {
            nativeSetHandler(mPtr, handler.getPtr());
        }
    }

    /**
     * Try to init the native GL layer.
     *
     * @return True for success, false for failure.
     */
    public boolean initGL() {
        if (mPtr == 0) {
            return false;
        }
        boolean ret = nativeInitGL(mPtr);
        // This is set after any attempt, even a failed one, so isInitGL reports that init was
        // tried. Check the return value for success.
        mIsInitGL = true;
        return ret;
    }

    public boolean isInitGL() {
        return mIsInitGL;
    }

    /**
     * Try render into dst texture from the given source texture.
     *
     * @return True for success, false for failure.
     */
    public boolean render(int dstTextureId, long ptsUs, int srcTextureType,
                          int srcTextureId, float[] srcTextureMat) {
        if (mPtr == 0) {
            return false;
        }
        return nativeRender(mPtr, dstTextureId, ptsUs,
                srcTextureType, srcTextureId, srcTextureMat);
    }

    /**
     * Set source texture info.
     *
     * @param type Texture Type.
     * @param id   Texture Id.
     * @param mat  The texture matrix describing transform of texture coordinates.
     */
    public void setSourceTexture(int type, int id, float[] mat) {
        // The matrix array is kept by reference, so later changes to the caller's array affect
        // subsequent renders.
        mSrcTextureType = type;
        mSrcTextureId = id;
        mSrcTextureMat = mat;
    }

    /**
     * Try render into dst texture from pre-set source texture setting by setSourceTexture function.
     *
     * @param dstTextureId The output texture id to be rendered.
     * @param ptsUs        The micro seconds timestamp value indicate next frame's presentation.
     * @return False if no source texture is set or rendering fails.
     */
    public boolean render(int dstTextureId, long ptsUs) {
        // An id of 0 or less counts as unset, because 0 is the default and never a generated
        // texture name.
        if (mSrcTextureId <= 0) {
            LogU.w(TAG, "No source texture.");
            return false;
        }
        return render(dstTextureId, ptsUs, mSrcTextureType, mSrcTextureId, mSrcTextureMat);
    }

    private static native long nativeCreate();

    private static native void nativeRelease(long ptr);

    private static native void nativeSetHandler(long ptr, long handlerPtr);

    private static native boolean nativeInitGL(long ptr);

    private static native boolean nativeRender(long ptr, int dstTextureId, long ptsUs,
                                               int srcTextureType, int srcTextureId,
                                               float[] srcTextureMat);
}
