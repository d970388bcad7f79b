/*
 * A camera reached over USB. The constructor sets preview bit rate 10 and builds a
 * `BaseCommandManager` over a `UsbCameraConnection`. The connection's availability changes become
 * events 23 and 24, each tagged with `CAMERA_CODE`. Disconnecting is handed straight to the
 * command manager. The firmware-upload and versioned-upgrade calls do nothing.
 */
package com.sydalix.unicorn.camera;

import android.content.Context;

import com.sydalix.camera.IUpgradeCallBack;
import com.sydalix.common.util.LogU;
import com.sydalix.unicorn.communicate.base.BaseCommandManager;
import com.sydalix.unicorn.communicate.base.IKdClient;
import com.sydalix.unicorn.communicate.usb.UsbCameraConnection;

public class UsbCamera extends Camera {

    /**
     * Sent as the event payload so listeners can tell which camera type became available or
     * unavailable.
     */
    public static final String CAMERA_CODE = "unicorn";
    private IKdClient kdClient;

    public UsbCamera(Context context) {
        super(context, "");
        LogU.d("dev", "UsbCamera");
        mPreview.setBitRate(10);
        UsbCameraConnection connection = new UsbCameraConnection(context);
        connection.setAvailabilityCallback(new UsbCameraConnection.IAvailabilityCallback(){

            @Override
            public void onCameraAvailable() {
                // Event 23 marks the camera as available and event 24 as unavailable. Both fire
                // from the connection's callback, not from this class.
                eventNotify(23, CAMERA_CODE);
            }

            @Override
            public void onCameraUnavailable() {
                eventNotify(24, CAMERA_CODE);
            }
        });
        mCommandManager = new BaseCommandManager(connection);
    }


    @Override
    public void disConnect() {
        // Only the command manager is disconnected; no other state in this class is reset.
        mCommandManager.disConnect();
    }


    @Override
    public void startUploadFileWithoutUploadCompleteOtherThanUnicorn(String filePath, String destPath, final IUpgradeCallBack iUpgradeCallBack) {
        //这是一个空实现
    }

    @Override
    public void upgradeFirmwareV5_0_1(long verCode, IUpgradeCallBack callBack) {
        //这是一个空实现
    }
}
