/*
 * Wraps a native stabilization object held by a handle. The constructor creates it, init
 * configures it with gyro and Euler data paths and mode flags, and release passes the handle back
 * to native code. getPtr exposes the handle for other native calls.
 */
package com.sydalix.meidacore.util;

import com.sydalix.common.util.LogU;

public class StabHandler {
    private static final String TAG = StabHandler.class.getSimpleName();
    private long mPtr = 0;

    public StabHandler() {
        mPtr = nativeCreate();
    }

    public boolean init(String gyroDir, String eulerDir,
                        boolean is3dof, boolean lockHorizon, float gravityThrottle){
        // A zero handle from nativeCreate makes init return false without touching native code.
        if(mPtr != 0){
            // Both calls differ only in the last type argument, 64 in 3-DoF mode and 40 otherwise;
            // a null eulerDir is sent as an empty string.
            if(is3dof)
                return nativeInit(mPtr, gyroDir, eulerDir == null ? "" : eulerDir, is3dof, lockHorizon, gravityThrottle, 64);
            return nativeInit(mPtr, gyroDir, eulerDir == null ? "" : eulerDir, is3dof, lockHorizon, gravityThrottle, 40);
        }
        return false;
    }

    public void release(){
        LogU.e(TAG , "release: " );
        nativeRelease(mPtr);
    }

    public long getPtr() {
        return mPtr;
    }

    private static native long nativeCreate();
    private static native boolean nativeInit(long ptr, String gyroDir, String eulerDir,
                                     boolean is3dof, boolean lockHorizon, float gravityThrottle, int type);
    private static native void nativeRelease(long ptr);
}
