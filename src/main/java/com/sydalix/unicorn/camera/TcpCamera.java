/*
 * Base for cameras reached at an IP address over Wi-Fi. The constructor wires a
 * `TcpCameraConnection` into a `BaseCommandManager`, sets preview bit rate 4 and AP mode, and
 * builds a second `KdTcpCameraConnection` to the same host. The class listens to connection state.
 * An error disconnects the camera and sends event 36. A connect failure, when a connect callback
 * is stored, sends event 22, disconnects, then reports the failure.
 */
package com.sydalix.unicorn.camera;

import android.content.Context;

import com.sydalix.camera.ICameraConnectCallBack;
import com.sydalix.camera.ICameraEventCallBack;
import com.sydalix.camera.IUpgradeCallBack;
import com.sydalix.unicorn.communicate.base.BaseCommandManager;
import com.sydalix.unicorn.communicate.base.KdSocketAddress;
import com.sydalix.unicorn.communicate.base.OnStateChangeListener;
import com.sydalix.unicorn.communicate.tcp.KdTcpCameraConnection;
import com.sydalix.unicorn.communicate.tcp.TcpCameraConnection;

public class TcpCamera extends Camera implements OnStateChangeListener{

    /**
     * These three values serve as both preview modes and Wi-Fi connect modes, passed to the
     * preview and the constructor.
     */
    public static final int AP_MODE = 100;
    public static final int REMOTE_MONITOR = 102;
    public static final int STA_MODE = 101;

    private final String mRemoteControlIp;
    private TcpCameraConnection mTcpCameraConnection = null;
    protected ICameraConnectCallBack mCameraConnectCallBack;

    public TcpCamera(Context context, String t, int wifiConnectMode) {
        super(context, t);
        mRemoteControlIp = t;
        mPreview.setBitRate(4);
        mPreview.setPreviewMode(AP_MODE);
        mPreview.setWifiConnectMode(wifiConnectMode);
        // The connection reports state changes back to this camera through `onError` and
        // `onConnectFailed`.
        mTcpCameraConnection = new TcpCameraConnection(context);
        mTcpCameraConnection.setRemoteControlIp(t);
        mTcpCameraConnection.setOnStateChangeListener(this);
        mCommandManager = new BaseCommandManager(mTcpCameraConnection);


        kdTcpCameraConnection = new KdTcpCameraConnection( new KdSocketAddress(
                t, "5555", 15000
            )
        );

    }

    private KdTcpCameraConnection kdTcpCameraConnection;

    public TcpCamera(Context context) {
        // This constructor passes a null address and AP mode. Both the TCP connection and the
        // second address are built with that null host.
        this(context, null, AP_MODE);
    }

    @Override
    public void setEventCallBack(ICameraEventCallBack eventCallBack) {
        super.setEventCallBack(eventCallBack);
        if (mCommandManager != null) {
            // Command-manager events are routed back through this camera's own `eventNotify`
            // rather than straight to the caller's callback.
            mCommandManager.setEventCallBack(new ICameraEventCallBack() {
                @Override
                public void eventNotify(int what, Object object) {
                    TcpCamera.this.eventNotify(what, object);
                }
            });
        }
    }

    public void connect(final ICameraConnectCallBack mCameraConnectCallBack) {
        // The callback is stored before `super.connect` so `onConnectFailed` can reach it if the
        // connection fails during connect.
        this.mCameraConnectCallBack = mCameraConnectCallBack;

        super.connect(mCameraConnectCallBack);

    }

    @Override
    public void onError(Exception e) {
        // The camera disconnects before the event is sent, so listeners see the camera already
        // torn down.
        disConnect();
        if (mEventCallBack != null) {
            mEventCallBack.eventNotify(36, 0);
        }
    }

    @Override
    public void onConnectFailed() {
        // Without a stored callback (`connect` never called) a failure is silently ignored.
        // Otherwise the order is: event 22, disconnect, then the failure callback.
        if (mCameraConnectCallBack != null) {
            eventNotify(22, "");
            disConnect();
            mCameraConnectCallBack.cameraConnectFailure("");
        }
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
