/*
 * Drives a camera connection through CameraManager: a numeric camera type is set on the manager,
 * the camera it then returns is connected, and the outcome goes to an IConnectCallBack together
 * with the firmware version code. checkAndConnectCamera first looks for a USB camera. Without one,
 * it classifies the current Wi-Fi SSID according to the build flags, setting GlobalSetting's
 * equipment type, and starts a connection only if a camera was recognised. On success, the global
 * camera parameters are initialised, an upgrade reminder check runs, GPS is opened on the UI
 * thread, and the caller is told.
 */
package com.sydalix.qoocam.model.camera.connect;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.sydalix.base.KdBaseApp;
import com.sydalix.camera.ICamera;
import com.sydalix.camera.ICameraConnectCallBack;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.NetworkUtil;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.qoocam.BuildConfig;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.configure.GlobalCameraParameter;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.location.LocationUtils;
import com.sydalix.qoocam.model.update.CheckUpdateNew;
import com.sydalix.qoocam.model.util.UsbUtil;

public class CameraConnectNew {
    private static CameraConnectNew instance = null;
    private CameraManager mCameraManager = null;
    /**
     * Holds only the latest caller's callback. The connect callbacks read this field when they
     * fire, so a second ConnectCamera call before the first finishes also receives the first
     * result.
     */
    private IConnectCallBack mConnectCallBack = null;
    /**
     * Result codes passed to handleMsg; connect reports SUCCESS or FAILURE.
     */
    public static final int SUCCESS = 0;
    public static final int FAILURE = -1;
    public static final int STRONG_UPGRADE = -2;
    private CameraConnectNew() {
        mCameraManager = CameraManager.getInstance();
    }

    public static CameraConnectNew getInstance() {
        if (instance == null) {
            instance = new CameraConnectNew();
        }
        return instance;
    }

    /**
     * Sets the type on CameraManager first, then connects whichever camera getCamera returns after
     * that, so these two steps must stay in this order.
     */
    public void ConnectCamera(IConnectCallBack connectCallBack, int cameraType) {
        this.mConnectCallBack = connectCallBack;
        mCameraManager.setCameraType(cameraType);
        connect();
    }

    private void connect() {
        // Captured once, so both callback paths read the firmware version from this same camera
        // object.
        ICamera camera = mCameraManager.getCamera();
        camera.connect(new ICameraConnectCallBack() {
            @Override
            public void cameraConnectSuccess() {
                // Parameter setup and the upgrade check run on whatever thread delivers the
                // success callback; only the GPS call is posted to the UI thread.
                GlobalCameraParameter.getInstance().initGlobalParameter();
                CheckUpdateNew.getInstance().checkUpgradeRemind(camera.getFirmwareVersionCode());
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LocationUtils locationUtils = LocationUtils.getInstance(Util.getContext());
                        locationUtils.openGps();
                    }
                });
                // On success the message text is empty; on failure it carries the camera's error
                // text.
                mConnectCallBack.handleMsg(SUCCESS, "", camera.getFirmwareVersionCode());
            }

            @Override
            public void cameraConnectFailure(String errorMsg) {
                mConnectCallBack.handleMsg(FAILURE, errorMsg, camera.getFirmwareVersionCode());
            }
        });

    }

    public interface IConnectCallBack {
        void handleMsg(int result, String msg, int versionCode);
    }


    /**
     * Returns true when a USB camera was found or the SSID was recognised, which means a
     * connection attempt has started. The outcome arrives later, and only a success is acted on.
     */
    public boolean checkAndConnectCamera(Context context) {
        boolean isCameraConnected = false;
        int cameraType = -1;
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbDevice usbDevice = UsbUtil.findUsbCameraDevice(usbManager);
        if (usbDevice != null) {
            isCameraConnected = true;
            // On the USB path, 260 maps to equipment type 2, 264 maps to 5, and any other code
            // maps to 1.
            cameraType = UsbUtil.getCameraTypeByUsbDevice(usbDevice);
            if (cameraType == 260) {
                GlobalSetting.getInstance().setCommonEquipmentType(2);
            } else if (cameraType == 264) {
                GlobalSetting.getInstance().setCommonEquipmentType(5);
            } else {
                GlobalSetting.getInstance().setCommonEquipmentType(1);
            }
        } else {
            String ssid = NetworkUtil.getCurrentSSID(context);
            LogU.d("checkAndConnectCamera ssid:" + ssid);
            // The generic SSID branch runs only when none of the three build flags is set. An SSID
            // that matches nothing there still resets the equipment type to 0 but leaves
            // isCameraConnected false.
            if (ssid != null && !KdBaseApp.isSweepea && !BuildConfig.isQooCam3 && !BuildConfig.isAkaso) {
                // As in the access-point check, the longer prefixes come before the generic prefix
                // so that they are matched first.
                if (ssid.toUpperCase().startsWith("QOOCAM 8K")) {

                    GlobalSetting.getInstance().setCommonEquipmentType(1);
                    cameraType = 257;

                    isCameraConnected = true;
                } else if (ssid.toUpperCase().startsWith("QOOCAM EGO")) {

                    GlobalSetting.getInstance().setCommonEquipmentType(3);
                    cameraType = 261;

                    isCameraConnected = true;
                } else if (Util.isQooCam3UltraCamera(ssid)) {

                    GlobalSetting.getInstance().setCommonEquipmentType(6);
                    cameraType = 265;

                    isCameraConnected = true;
                } else if (Util.isQooCam3Camera(ssid)) {

                    GlobalSetting.getInstance().setCommonEquipmentType(4);
                    cameraType = 262;

                    isCameraConnected = true;
                } else if (Util.isAkaso360Camera(ssid)) {

                    GlobalSetting.getInstance().setCommonEquipmentType(7);
                    cameraType = 272;

                    isCameraConnected = true;
                } else if (ssid.toUpperCase().startsWith("QOOCAM")) {

                    GlobalSetting.getInstance().setCommonEquipmentType(0);
                    cameraType = 258;

                    isCameraConnected = true;
                } else {
                    GlobalSetting.getInstance().setCommonEquipmentType(0);
                }
            } else if (KdBaseApp.isSweepea) {
                if(ssid != null && ssid.toUpperCase().startsWith("SW")) {
                    GlobalSetting.getInstance().setCommonEquipmentType(5);
                    cameraType = 263;
                    isCameraConnected = true;
                }
            } else if (BuildConfig.isQooCam3) {
                // In this build a null SSID matches nothing, while an empty SSID counts as a match
                // and yields 262.
                if(ssid != null) {
                    if(Util.isQooCam3UltraCamera(ssid)) {
                        GlobalSetting.getInstance().setCommonEquipmentType(6);
                        cameraType = 265;
                        isCameraConnected = true;
                    } else if(Util.isQooCam3Camera(ssid) || ssid.isEmpty()){
                        GlobalSetting.getInstance().setCommonEquipmentType(4);
                        cameraType = 262;
                        isCameraConnected = true;
                    }
                }
            } else if (BuildConfig.isAkaso) {
                if(ssid != null) {
                    if(Util.isAkaso360Camera(ssid) || ssid.isEmpty()){
                        GlobalSetting.getInstance().setCommonEquipmentType(7);
                        cameraType = 272;
                        isCameraConnected = true;
                    }
                }
            }
        }
        if (isCameraConnected) {
            // Goes through getInstance, which returns this same singleton, so the callback
            // replaces any callback stored earlier.
            CameraConnectNew.getInstance().ConnectCamera(new CameraConnectNew.IConnectCallBack() {
                @Override
                public void handleMsg(int result, String msg, int versionCode) {
                    if (result == CameraConnectNew.SUCCESS) {
                        // Only a successful result is handled; a failure ends here with no further
                        // action.
                        CameraManager.getInstance().getCamera().setOptionValue(55334, "1", null);
                    }
                }
            }, cameraType);
        }

        return isCameraConnected;
    }
}
