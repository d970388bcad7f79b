package com.sydalix.meidacore.calibration;

import com.sydalix.meidacore.util.NativeLibraries;

/**
 * The native optical-flow and colour calibration of a stitcher (flowHandle), run on the
 * FlowAndColorThread's own GL context.
 */
public class FlowAndColorHelper {
    static {
        NativeLibraries.loadMediaCoreLibrariesOnce();
    }

    private final long mFlowHandle;

    public FlowAndColorHelper(long flowHandle) {
        mFlowHandle = flowHandle;
    }

    /** Creates the GL resources of the calculation on the current context; false when it cannot run. */
    public boolean prepFlow() {
        return nativePrepFlow(mFlowHandle);
    }

    /** Computes the flow and colour correction for the stitcher's current frames. */
    public void calcFlowAndColor() {
        nativeCalcFlowAndColor(mFlowHandle);
    }

    public void release() {
        nativeRelease(mFlowHandle);
    }

    private static native boolean nativePrepFlow(long flowHandle);

    private static native void nativeCalcFlowAndColor(long flowHandle);

    private static native void nativeRelease(long flowHandle);
}
