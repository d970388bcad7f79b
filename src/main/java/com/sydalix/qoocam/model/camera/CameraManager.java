/*
 * Holds the app's single active camera: it remembers the selected camera model, builds the
 * matching ICamera lazily on the first getCamera call, and drops it when the type changes or the
 * camera reports it is gone. Wi-Fi models get an address and connect mode taken from
 * GlobalSetting, falling back to the gateway address. Each camera it builds gets one shared event
 * callback, which updates the SD-card config, forwards the event to registered listeners and then
 * reacts to connection events. getCamera passes the context stored by initContext to each camera
 * constructor.
 */
package com.sydalix.qoocam.model.camera;

import android.content.Context;
import android.text.TextUtils;

import com.sydalix.base.KdBaseApp;
import com.sydalix.camera.ICamera;
import com.sydalix.camera.ICameraConnectCallBack;
import com.sydalix.camera.ICameraEventCallBack;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.NetworkUtil;
import com.sydalix.qoocam.model.camera.connect.APConnectManager;
import com.sydalix.qoocam.model.camera.connect.bean.WifiModeBean;
import com.sydalix.qoocam.model.configure.GlobalCameraParameter;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.location.LocationUtils;
import com.sydalix.qoocam.model.media.manage.UnicornFileInfoConverter;
import com.sydalix.rhino.camera.RhinoCamera;
import com.sydalix.unicorn.camera.CherryCamera;
import com.sydalix.unicorn.camera.EgoCamera;
import com.sydalix.unicorn.camera.LionCamera;
import com.sydalix.unicorn.camera.SweepeaCamera;
import com.sydalix.unicorn.camera.TcpCamera;
import com.sydalix.unicorn.camera.UsbCamera;
import com.sydalix.unicorn.camera.WatermelonCamera;

import java.util.ArrayList;
import java.util.List;

public class CameraManager {

    /**
     * Type codes for setCameraType and getCamera's switch; they are only compared for equality,
     * never combined.
     */
    public static final int UNICORN_CAMERA_USB = 0x0100;
    public static final int UNICORN_CAMERA_WIFI = 0x0101;
    public static final int XEME_CAMERA = 0x0102;
    public static final int RHINO_CAMERA = 0x0104;
    public static final int EGO_CAMERA = 0x0105;
    public static final int LION_CAMERA = 0x0106;
    public static final int SWEEPEA_CAMERA_WIFI = 0x0107;
    public static final int SWEEPEA_CAMERA_USB = 0x0108;
    public static final int CHERRY_CAMERA = 0x0109;
    public static final int TIGER_CAMERA = 0x0103;
    public static final int WATER_LEMON_CAMERA = 0x0110;

    private static Context mContext;
    /**
     * volatile so that getCamera's first, unlocked read sees a camera published by another thread
     * inside the lock.
     */
    private volatile ICamera mCurCamera = null;
    /**
     * The starting type depends on the KdBaseApp.isSweepea flag; getCamera uses it until
     * setCameraType changes it.
     */
    private int mCameraType = KdBaseApp.isSweepea ? SWEEPEA_CAMERA_WIFI : UNICORN_CAMERA_WIFI;
    private final Object lock = new Object();
    private static CameraManager mCameraManager;

    private CameraManager() {
    }

    /**
     * Only a real change of type drops the current camera, disconnecting it first, so the next
     * getCamera builds one of the new kind; setting the same type keeps the connection.
     */
    public void setCameraType(int iCameraType) {
        if (iCameraType != mCameraType) {
            mCameraType = iCameraType;
            if (mCurCamera != null) {
                mCurCamera.disConnect();
                mCurCamera = null;
            }
        }

    }

    public int getCameraType() {
        return mCameraType;
    }

    public static void initContext(Context mContext) {
        CameraManager.mContext = mContext;
    }

    public static CameraManager getInstance() {
        if (mCameraManager == null) {
            mCameraManager = new CameraManager();
        }
        return mCameraManager;
    }

    public boolean checkCameraConnect() {
        boolean isConnect = mCurCamera != null && mCurCamera.isConnect();
        LogU.i(" checkCameraConnect " + isConnect);
        return isConnect;
    }

    /**
     * Disconnects and forgets the current camera so a later getCamera builds a fresh one; does
     * nothing when there is no camera.
     */
    public void destroyCamera() {
        if (mCurCamera != null) {
            mCurCamera.disConnect();
            mCurCamera = null;
        }
    }

    public void disConnectCamera() {
        if (mCurCamera != null) {
            mCurCamera.disConnect();
            mCurCamera = null;
        }
    }

    /**
     * Returns the current camera without creating one, so unlike getCamera it may return null.
     */
    public ICamera getCurCamera() {
        return mCurCamera;
    }

    /**
     * Double-checked creation: the volatile field is read once without the lock, then checked
     * again under it so only one thread builds the camera. The local copy is returned, so a reset
     * to null by another thread after the check does not affect this call.
     */
    public ICamera getCamera() {
        ICamera camera = mCurCamera;
        if (camera == null) {
            synchronized (lock) {
                if (mCurCamera == null) {
                    LogU.d("lzh", "GetCamera mCameraType=" + mCameraType);
                    // Resolved before the switch for every type, including the USB and Rhino cases
                    // that don't use it.
                    WifiModeBean wifiMode = getWifiMode();
                    switch (mCameraType) {
                        case UNICORN_CAMERA_USB:
                            mCurCamera = new UsbCamera(mContext);
                            break;
                        case UNICORN_CAMERA_WIFI:
                            mCurCamera = new TcpCamera(mContext, wifiMode.iP, wifiMode.wifiConnectMode);
                            break;
                        case XEME_CAMERA:
                            break;
                        case RHINO_CAMERA:
                            mCurCamera = new RhinoCamera(mContext);
                            break;
                        case EGO_CAMERA:
                            mCurCamera = new EgoCamera(mContext, wifiMode.iP, wifiMode.wifiConnectMode);
                            break;
                        case LION_CAMERA:
                            mCurCamera = new LionCamera(mContext, wifiMode.iP, wifiMode.wifiConnectMode);
                            // These models get a time-out of 20 * 1000 = 20000 straight after
                            // construction, before any connect call.
                            mCurCamera.setTimeOut(20 * 1000);
                            break;
                        case CHERRY_CAMERA:
                            mCurCamera = new CherryCamera(mContext, wifiMode.iP, wifiMode.wifiConnectMode);
                            mCurCamera.setTimeOut(20 * 1000);
                            break;
                        case SWEEPEA_CAMERA_WIFI:
                            mCurCamera = new SweepeaCamera(mContext, wifiMode.iP, wifiMode.wifiConnectMode,mCameraType);
                            mCurCamera.setTimeOut(20 * 1000);
                            break;
                        case SWEEPEA_CAMERA_USB:
                            mCurCamera = new UsbCamera(mContext);
                            mCurCamera.setTimeOut(20 * 1000);
                            break;
                        case WATER_LEMON_CAMERA:
                            mCurCamera = new WatermelonCamera(mContext, wifiMode.iP, wifiMode.wifiConnectMode);
                            mCurCamera.setTimeOut(20 * 1000);
                            break;
                        default:
                            break;
                    }
                    setupCamera(mCurCamera);

                }
                camera = mCurCamera;
            }
        }
        LogU.i("mCameraType" + mCameraType + " mCurCamera " + camera);
        return camera;
    }

    /**
     * Chooses the camera address. Remote-control mode wins over station mode when both are
     * enabled, and each applies only if its stored value is a valid IP. Otherwise, for example
     * when remote control is on but its address is invalid, the address from
     * NetworkUtil.getGatewayIp is used and wifiConnectMode keeps WifiModeBean's initial value.
     */
    private WifiModeBean getWifiMode() {
        WifiModeBean modeBean = new WifiModeBean();
        GlobalSetting setting = GlobalSetting.getInstance();
        if (setting.isRemoteControlEnable()) {
            if (NetworkUtil.isIP(setting.getRemoteControlIp())) {
                modeBean.iP = setting.getRemoteControlIp();
                // remote control connect mode
                modeBean.wifiConnectMode = 102;
            }
        } else if (setting.isStaModeEnable()) {
            if (NetworkUtil.isIP(setting
                    .getCameraStaIp())) {
                modeBean.iP = setting
                        .getCameraStaIp();
                // station connect mode
                modeBean.wifiConnectMode = 101;
            }
        }

        if (TextUtils.isEmpty(modeBean.iP)) {
            modeBean.iP = NetworkUtil.getGatewayIp(mContext);
        }
        return modeBean;
    }

    /**
     * Hooks the shared event callback into a new camera; only instances of the unicorn Camera
     * class also get a UnicornFileInfoConverter.
     */
    private void setupCamera(ICamera camera) {
        camera.setEventCallBack(mEventCallBack);
        if (camera instanceof com.sydalix.unicorn.camera.Camera) {
            camera.setFileInfoConverter(new UnicornFileInfoConverter());
        }
    }

    /**
     * Needs an existing camera: getCamera must have been called first, otherwise mCurCamera is
     * null here.
     */
    public void connectCamera(ICameraConnectCallBack method) {
        mCurCamera.connect(method);
    }

    /**
     * Listeners that mEventCallBack notifies; registerCameraEventCallBack keeps out duplicates.
     */
    private List<ICameraEventCallBack> mlistEventCallBack = new ArrayList();
    private final Object eventCallbackLock = new Object();
    /**
     * Listeners run while eventCallbackLock is held, over a copy of the list, so a listener may
     * register or unregister from inside eventNotify.
     */
    private ICameraEventCallBack mEventCallBack = (eventId, eventData) -> {
        synchronized (eventCallbackLock) {
            // With no current camera the config write is skipped, but listeners are still
            // notified.
            if (mCurCamera != null) {
                // sd card inserted / removed
                if (eventId == 17) {
                    // The config is written before any listener is notified, so listeners
                    // reading has_sdcard see the new state.
                    mCurCamera.putConfig("has_sdcard", true);
                } else if (eventId == 16) {
                    mCurCamera.putConfig("has_sdcard", false);
                }
            }
            for (ICameraEventCallBack eventCallBack : new ArrayList<>(mlistEventCallBack)) {
                eventCallBack.eventNotify(eventId, eventData);
            }
        }
        // Connection handling runs after every listener has been notified and outside
        // eventCallbackLock.
        switch (eventId) {
            case 36: {
                APConnectManager.getInstance().setNeedChangeCamera(true);
                break;
            }
            // Event 37 disconnects but keeps the reference, so getCamera keeps returning the same
            // object; event 22 below clears it so the next getCamera builds a new camera.
            case 37: {
                if (GlobalCameraParameter.getInstance().getSupportFunction().supportGPS) {
                    LocationUtils.getInstance(mContext).closeGps();
                }
                if (mCurCamera != null) {
                    mCurCamera.disConnect();
                }
                break;
            }
            case 22: {
                if (GlobalCameraParameter.getInstance().getSupportFunction().supportGPS) {
                    LocationUtils.getInstance(mContext).closeGps();
                }
                mCurCamera = null;
                break;
            }
            default:
        }
    };

    /**
     * A listener that is already present (by equals) is ignored, so each listener is notified once
     * per event.
     */
    public void registerCameraEventCallBack(ICameraEventCallBack callBack) {
        synchronized (eventCallbackLock) {
            if (!mlistEventCallBack.contains(callBack)) {
                mlistEventCallBack.add(callBack);
            }
        }
    }

    /**
     * Removing a listener that is not registered has no effect.
     */
    public void unregisterCameraEventCallBack(ICameraEventCallBack callBack) {
        synchronized (eventCallbackLock) {
            mlistEventCallBack.remove(callBack);
        }
    }

    /**
     * Both transports of a model count, so isSweepea and isUnicorn are true for either the USB or
     * the Wi-Fi type.
     */
    public boolean isSweepea() {
        return mCameraType == SWEEPEA_CAMERA_USB || mCameraType == SWEEPEA_CAMERA_WIFI;
    }

    public boolean isCherry() {
        return mCameraType == CHERRY_CAMERA;
    }

    public boolean isLion() {
        return mCameraType == LION_CAMERA;
    }

    public boolean isWatermelon() {
        return mCameraType == WATER_LEMON_CAMERA;
    }

    public boolean isUnicorn() {
        return mCameraType == UNICORN_CAMERA_USB || mCameraType == UNICORN_CAMERA_WIFI;
    }

    /**
     * Only Cherry cameras report online-edit support.
     */
    public boolean isOnlineEditSupported() {
        return isCherry();
    }
}
