/*
 * A Wi-Fi camera that swaps in an IJK preview tagged WATER_MELON and fixes its calibration mode.
 */
package com.sydalix.unicorn.camera;

import android.content.Context;

import com.sydalix.unicorn.osc.preview.CameraEnumType;
import com.sydalix.unicorn.osc.preview.PreviewIjk;

public class WatermelonCamera extends TcpCamera {

    public WatermelonCamera(Context context, String t, int wifiConnectMode) {
        super(context, t, wifiConnectMode);
        mPreview = new PreviewIjk(context, mCommandManager, t, CameraEnumType.WATER_MELON);
    }

    @Override
    public int getCalibrationMode() {
        // Every instance reports mode 1, regardless of what the connected camera reports.
        return 1;
    }

}
