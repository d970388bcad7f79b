/*
 * Java side of a native renderer, where each instance is an opaque long handle from nativeCreate
 * that every other native method takes as its first argument until nativeDestroy. Apart from the
 * native methods, the class keeps one static map from handle to RenderWorkerListener, shared by
 * all handles. Its five public static callback methods each look up the handle they are given and
 * forward the event to the registered listener. Events for a handle with no listener are dropped
 * without error.
 */
package com.sydalix.kd_stitch.test;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class RenderWorker
{
    private final static String TAG = "RenderWorker";
    /**
     * Keyed by the native handle value; because setRenderWorkerListener never stores null, a key
     * that is present always maps to a usable listener.
     */
    private static Map<Long, RenderWorkerListener> mListeners;

    static
    {
        // The library is loaded before the map is created, both during class initialization, so
        // neither the natives nor the callbacks run before setup.
        System.loadLibrary("kd_stitch");
        mListeners = new HashMap<>();
    }

    /**
     * Returns the handle that identifies this renderer in every later call.
     */
    public static native long nativeCreate();

    /**
     * After this call the handle should not be passed to any other method; its listener entry is
     * not removed here.
     */
    public static native void nativeDestroy(long nativePtr);

    public static native void nativeinitRenderWorker(long nativePtr);

    /**
     * Unlike most setters here, this init reports success as a boolean.
     */
    public static native boolean nativeInitByMetadata(long nativePtr, int originalCameraTypeId, int customCameraTypeId, boolean isDualView, String moduleId, int stretchIndex);

    public static native void nativeInitByAnything(long nativePtr);

    /**
     * The metadata string may be empty, as in the test view; the boolean result reports whether
     * init succeeded.
     */
    public static native boolean nativeInitByFileName(long nativePtr, String mediaFileName, String metadata, boolean hasGps);

    public static native void nativeInitByEqui(long nativePtr, boolean replaceLeftFovRatio, int lensCount);

    /**
     * The texture transform is passed as 16 floats, a 4x4 matrix; the test view passes the
     * identity.
     */
    public static native void nativeRender(long nativePtr, long timestamp, float[] texTransformMatrix);

    public static native void nativeResize(long nativePtr, int width, int height);

    public static native void nativeReleaseOpenGLResources(long nativePtr);

    /**
     * Takes view angles, a viewport rectangle and three extra factors in one call; the argument
     * order differs from the one used by KeyFrameParams.toParams.
     */
    public static native void nativeRefreshOrient(long nativePtr, float yaw, float pitch, float roll, float fov, int x, int y, int width, int height, float centerShift, float distortion, float scale);

    /**
     * Distortion comes before centerShift here, the reverse of the slot order in
     * KeyFrameUtil.KeyFrameParams.
     */
    public static native void nativeAddKeyFrame(long nativePtr, float yaw, float pitch, float roll, float fov, float distortion, float centerShift, int type);

    /**
     * Same value order as nativeAddKeyFrame, plus a flag and the index of the keyframe to change.
     */
    public static native void nativeUpdateKeyFrame(long nativePtr, float yaw, float pitch, float roll, float fov, float distortion, float centerShift, int flag, int keyFrameIndex);

    public static native void nativeDeleteKeyFrame(long nativePtr, int type);

    /**
     * Returns detected targets as an array of rectangles, one per target.
     */
    public static native Rect[] nativeDetectTargets(long nativePtr);

    /**
     * The rectangle passed here is the one trackingSuccessCallback later reports widths and
     * heights for.
     */
    public static native void nativeStartTracking(long nativePtr, int x, int y, int width, int height, boolean isTimeLapse);

    public static native void nativeStartEquiDrag(long nativePtr, int x, int y);

    public static native void nativeUpdateEquiDrag(long nativePtr, int x, int y);

    /**
     * Two separate calls exist for ending tracking: this one and nativeExitTracking.
     */
    public static native void nativeStopTracking(long nativePtr);

    public static native void nativeExitTracking(long nativePtr);

    public static native void nativeSetFilterTexture(long nativePtr, int textureId, int textureTarget, int luminanceLevel, int luminanceWidth, int luminanceHeight, int error);

    public static native void nativeSetFilterType(long nativePtr, int filterType);

    public static native void nativeSetStabilizationMode(long nativePtr, int mode);

    public static native void nativeSetRenderJobType(long nativePtr, int renderJobType);

    public static native void nativeSetMediaType(long nativePtr, int mediaType);

    public static native void nativeSetMediaSourceLayout(long nativePtr, int mediaSourceLayout);

    public static native void nativeSetMediaSourceSize(long nativePtr, int mediaSourceWidth, int mediaSourceHeight);

    public static native void nativeSetLutEnable(long nativePtr, boolean enable);

    public static native void nativeSetLut(long nativePtr, String lut);

    public static native void nativeSetHistogramEnable(long nativePtr, boolean enable);

    public static native void nativeUpdateHistogram(long nativePtr, int layoutWidth, int layoutHeight, int width, int height);

    public static native void nativeSetLutStrength(long nativePtr, float mLutStrength);

    public static native void nativeSetGpsPanelEnable(long nativePtr, boolean enable);

    public static native void nativeSetGpsPanelTexture(long nativePtr, int textureId, int textureTarget, int rectWidth, int rectHeight);

    /**
     * Colour components are floats; the test view passes values between 0 and 1.
     */
    public static native void nativeSetOutputBackgroundColor(long nativePtr, float m_background_red, float m_background_green, float m_background_blue);

    public static native void nativeSetScissoredViewport(long nativePtr, int x, int y, int rectWidth, int rectHeight);

    public static native void nativeSetScissoredBackgroundColor(long nativePtr, float m_scissored_background_red, float m_scissored_background_green, float m_scissored_background_blue);

    public static native void nativeSetUpdateOpticalFlow(long nativePtr, boolean updateOpticalFlow);

    public static native void nativeSetDefringeEnable(long nativePtr, boolean enable);

    public static native void nativeSetColorCorrectionEnable(long nativePtr, boolean enable);

    public static native void nativeSetOpticalFlowEnable(long nativePtr, boolean enable);

    public static native void nativeSetDynamicStitchEnable(long nativePtr, boolean enable);

    public static native void nativeSetGravityCorrectionEnable(long nativePtr, boolean enable);

    public static native void nativeSetVrMode(long nativePtr, boolean enable, float xCenterOffset, float yCenterOffset, float vrWeightMapPolarOffset);

    public static native void nativeSetFlip(long nativePtr, boolean flip);

    public static native void nativeSetOutputViewport(long nativePtr, int x, int y, int rectWidth, int rectHeight);

    public static native void nativeSetHdrConversionType(long nativePtr, int type);

    public static native void nativeSetReframeOrientation(long nativePtr, float yaw, float pitch, float roll);

    public static native void nativeSetReframeFov(long nativePtr, float reframeFov);

    public static native void nativeSetEquiOrientation(long nativePtr, float yaw, float pitch, float roll);

    public static native void nativeSetEquiFov(long nativePtr, float fovDegreeW, float fovStartDegreeW, float fovDegreeH, float fovStartDegreeH);

    public static native void nativeSetGlobeCenterShift(long nativePtr, float centerShift);

    public static native void nativeSetPlanarDistortion(long nativePtr, float planarDistortion);

    /**
     * The rotation is passed as a float array.
     */
    public static native void nativeSetRotationMatrix(long nativePtr, float[] rotationMatrix);

    public static native void nativeSwitchProjectionType(long nativePtr, int projectionType);

    public static native void nativeSetOutputLuminance(long nativePtr, float outputLuminance);

    public static native void nativeSetColorAdjustParams(long nativePtr, float[] adjust_params);

    public static native void nativeSetColorAdjustEnable(long nativePtr, boolean enable);

    /**
     * Shading data is passed as four separate byte arrays, one per colour channel: R, Gr, Gb and
     * B.
     */
    public static native void nativeSetLensShadingResources(long nativePtr, byte[] shadingDataR, byte[] shadingDataGr, byte[] shadingDataGb, byte[] shadingDataB);

    public static native void nativeSetLSCEnable(long nativePtr, boolean enable);

    public static native void nativeSetColorFilterMatrix(long nativePtr, float[] colorFilterMatrix);

    public static native void nativeSwitchStereoType(long nativePtr, int stereoType);

    /**
     * Three layer texture ids and one shared texture target.
     */
    public static native void nativeSetTextures(long nativePtr, int layer0, int layer1, int layer2, int textureTarget);

    public static native void nativeSetWatermarkTexture(long nativePtr, int textureId, int textureTarget, int rectWidth, int rectHeight);

    public static native void nativeSetWatermarkViewport(long nativePtr, int x, int y, int rectWidth, int rectHeight);

    public static native void nativeSetWatermarkEnable(long nativePtr, boolean enable);

    public static native void nativeSetLogoTexture(long nativePtr, int textureId, int textureTarget, int rectWidth, int rectHeight);

    public static native void nativeSetLogoEnable(long nativePtr, boolean enable);

    public static native void nativeSetLogoFov(long nativePtr, float reframeFov);

    public static native void nativeSetLogoRotation(long nativePtr, float rotation);

    public static native void nativeSetLogoOpacity(long nativePtr, float opacity);

    public static native void nativeSetBeauty(long nativePtr, float smoothness, float whiteness);

    /**
     * Takes a second native handle as a long, separate from nativePtr.
     */
    public static native void nativeSetTrackingWorkerPtr(long nativePtr, long nativeTrackingWorker);

    public static native int nativeGetLensCoverMode(long nativePtr);

    public static native void nativeSetLensCoverMode(long nativePtr, int mode);

    /**
     * This lookup takes a double timestamp, while nativeRender takes a long.
     */
    public static native GpsInfo nativeGetGpsInfo(long nativePtr, double timestamp);

    public static native GpsInfo[] nativeGetGpsRoute(long nativePtr);

    public static native void nativeSetTemporalBlur(long nativePtr, float temporalBlur);

    public static native void nativeSetHdrLuminanceScale(long nativePtr, float hdrLuminanceScale);

    public static native void nativeSetGenerateValidParams(long nativePtr, boolean generate);

    /**
     * In OpenGL ES, framebuffer 0 is the default framebuffer of the current surface.
     */
    public static native void nativeSetOutputFramebuffer(long nativePtr, int framebuffer);

    /**
     * Either writes the capture into a caller-supplied ByteBuffer or, in the next method, to a
     * file path.
     */
    public static native void nativeCapture(long nativePtr, ByteBuffer buffer, int watermarkFlag);

    public static native void nativeCaptureByPath(long nativePtr, String dstPath, int watermarkFlag);

    /**
     * A later call for the same handle replaces the earlier listener. Registering null removes the
     * listener for that handle, so later callbacks for it are dropped.
     */
    public static void setRenderWorkerListener(long nativePtr, RenderWorkerListener listener)
    {
        // Removing on null keeps the map free of null values, which the callbacks rely on.
        if(listener == null)
        {
            mListeners.remove(nativePtr);
            return;
        }
        // HashMap.put replaces any listener already stored under this handle.
        mListeners.put(nativePtr, listener);
    }

    /**
     * Each callback below follows the same pattern: look up the handle and forward the arguments
     * unchanged.
     */
    public static void nearestKeyframeLocationCallback(long nativePtr, int dragPos, int index)
    {
        if(mListeners.containsKey(nativePtr))
        {
            mListeners.get(nativePtr).onNearestKeyframeLocation(dragPos, index);
        }
    }

    public static void curMainViewCallback(long nativePtr, float yaw, float pitch, float roll, float fov, float centerShiftFactor, float distortion)
    {
        if(mListeners.containsKey(nativePtr))
        {
            mListeners.get(nativePtr).onCurMainView(yaw, pitch, roll, fov, centerShiftFactor, distortion);
        }
    }

    public static void equiOrientationCallback(long nativePtr, float yaw, float pitch, float roll)
    {
        if(mListeners.containsKey(nativePtr))
        {
            mListeners.get(nativePtr).onEquiOrientation(yaw, pitch, roll);
        }
    }

    /**
     * The original target width and height arrive as the listener's originWidth and originHeight.
     */
    public static void trackingSuccessCallback(long nativePtr, int targetWidth, int targetHeight, int originalTargetWidth, int originalTargetHeight)
    {
        if(mListeners.containsKey(nativePtr))
        {
            mListeners.get(nativePtr).onTrackingSuccess(targetWidth, targetHeight, originalTargetWidth, originalTargetHeight);
        }
    }

    public static void trackingEndedCallback(long nativePtr, int stopType)
    {
        if(mListeners.containsKey(nativePtr))
        {
            mListeners.get(nativePtr).onTrackingEnded(stopType);
        }
    }

    /**
     * One listener per native handle receives view, keyframe, drag and tracking events for that
     * handle.
     */
    public interface RenderWorkerListener
    {
        void onNearestKeyframeLocation(int dragPos, int index);

        void onCurMainView(float yaw, float pitch, float roll, float fov, float centerShiftFactor, float distortion);

        void onEquiOrientation(float yaw, float pitch, float roll);

        void onTrackingSuccess(int targetWidth, int targetHeight, int originWidth, int originHeight);

        void onTrackingEnded(int stopType);
    }
}
