/*
 * Translates values for the property ID its comments mark as capture mode through
 * XEMEParameterUtil and passes values for other IDs through. It also picks a preview mode for a
 * camera mode.
 */
package com.sydalix.xeme.adapter;

import com.icatch.wificam.customer.type.ICatchPreviewMode;
import com.sydalix.common.util.LogU;

public class XemeAdapter {
    public static String changeValueByPropertyId(int paramID, Object value) {
        String s;
        switch (paramID) {
            // 拍摄模式参数
            case 55327:
                // The value must be an Integer here or the cast throws; mode 1 becomes "2".
                s = XEMEParameterUtil.getValueByCaptureMode((int) value);
                LogU.d("lzh", "CAMERA_CAPTURE_MODE_PARAMETER: " + s);
                break;
            default:
                s = String.valueOf(value);
                break;
        }
        return s;
    }

    public static Object translateValueByPropertyId(int paramID, Object value) {
        switch (paramID) {
            // 拍摄模式参数
            case 55327:
                // Inverse of the mapping above: "2" becomes the Integer 1, and an unknown string
                // becomes 0.
                value = XEMEParameterUtil.getCaptureModeByValue(String.valueOf(value));
                break;
            default:
                break;
        }
        return value;
    }

    public static ICatchPreviewMode getPreviewModeByCameraMode(int cameraMode) {
        // Any camera mode other than 1, 3 or 4 falls back to video preview.
        ICatchPreviewMode previewMode = ICatchPreviewMode.ICH_VIDEO_PREVIEW_MODE;
        switch (cameraMode) {
            case 1:
                previewMode = ICatchPreviewMode.ICH_STILL_PREVIEW_MODE;
                break;
            case 3:
                previewMode = ICatchPreviewMode.ICH_TIMELAPSE_STILL_PREVIEW_MODE;
                break;
            case 4:
                previewMode = ICatchPreviewMode.ICH_TIMELAPSE_VIDEO_PREVIEW_MODE;
                break;
        }
        return previewMode;
    }

}
