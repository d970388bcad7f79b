/*
 * JNI bindings for a separate native object created by nativeCreate: it loads a tracking model
 * from a path, reports the load status, and hands out a tracking worker handle.
 */
package com.sydalix.kd_stitch.test;

public class TrackModelManager
{
    private final static String TAG = TrackModelManager.class.getSimpleName();
    static
    {
       System.loadLibrary("kd_stitch");
    }

    public static native long nativeCreate();

    public static native long nativeGetTrackingWorkerPtr(long nativePtr);

    public static native void nativeInitTrackingModel(long nativePtr, String modelPath);

    public static native boolean nativeGetTrackModelInitStatus(long nativePtr);

    public static native void nativeReleaseTrackingWorker(long nativePtr);

    public static native void nativeDestroy(long nativePtr);
}
