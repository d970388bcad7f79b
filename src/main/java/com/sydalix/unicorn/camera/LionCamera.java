/*
 * A Wi-Fi camera whose only change is swapping in an IJK preview tagged LION, built over the TCP
 * command manager.
 */
package com.sydalix.unicorn.camera;

import android.content.Context;

import com.sydalix.unicorn.osc.preview.CameraEnumType;
import com.sydalix.unicorn.osc.preview.PreviewIjk;

public class LionCamera extends TcpCamera {

    public LionCamera(Context context, String t, int wifiConnectMode) {
        super(context, t, wifiConnectMode);
        mPreview = new PreviewIjk(context, mCommandManager, t, CameraEnumType.LION);
    }

}
