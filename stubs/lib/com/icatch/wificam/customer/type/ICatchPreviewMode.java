package com.icatch.wificam.customer.type;

/**
 * Stand-in for the camera SDK's preview modes (the SDK of the XEME camera is not served).
 */
public enum ICatchPreviewMode {
    ICH_VIDEO_PREVIEW_MODE,
    ICH_STILL_PREVIEW_MODE,
    ICH_TIMELAPSE_STILL_PREVIEW_MODE,
    ICH_TIMELAPSE_VIDEO_PREVIEW_MODE
}
