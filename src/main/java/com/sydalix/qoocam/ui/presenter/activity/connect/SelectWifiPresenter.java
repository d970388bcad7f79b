/*
 * Connects the phone to a camera and then hands off to preview or to a firmware upgrade. A camera
 * can be reached by joining one of its saved access points, or over the local network after
 * scanning finds it. Saved access point SSIDs are loaded into one list at construction. scanCamera
 * fills the station list and then chains into scanQooCamEGO, and both append into mListScanCamera,
 * which the view displays. Connection callbacks reach the view through mHandler, either as message
 * codes or as posted runnables. The shared mCameraConnecting flag blocks overlapping access point
 * connects, and cameraVersion decides whether the upgrade dialog is forced.
 */
package com.sydalix.qoocam.ui.presenter.activity.connect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.sydalix.base.BasePresenter;
import com.sydalix.base.KdBaseApp;
import com.sydalix.bean.StateItem;
import com.sydalix.camera.ICamera;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.ScanDeviceTool;
import com.sydalix.common.util.SharedPreferencesUtils;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.qoocam.BuildConfig;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.camera.connect.APConnectManager;
import com.sydalix.qoocam.model.camera.connect.CameraConnectNew;
import com.sydalix.qoocam.model.camera.connect.IConnectApCallBack;
import com.sydalix.qoocam.model.camera.connect.ScanCamera;
import com.sydalix.qoocam.model.camera.connect.bean.WifiInfo;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.configure.SettingSharedPreferences;
import com.sydalix.qoocam.model.update.CheckUpdateNew;
import com.sydalix.qoocam.model.update.UpdateManager;
import com.sydalix.qoocam.ui.presenter.activity.connect.bean.CameraInfo;
import com.sydalix.qoocam.ui.presenter.callback.SelectWifiCallBack;
import com.sydalix.qoocam.ui.view.dialog.ProgressDialog;
import com.sydalix.qoocam.ui.view.dialog.StyleDialog;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectWifiPresenter extends BasePresenter<SelectWifiCallBack> {
    private static final String TAG = "SelectWifi";

    /**
     * Message what codes that only mHandler interprets; each only needs to differ from the others
     * in the switch below.
     */
    private static final int CAMERA_CONNECT_SUCCESS = 0x138C;
    private static final int CAMERA_CONNECT_FAILURE = 0x138D;

    private static final int EGO_CAMERA_CONNECT_SUCCESS = 0x138E;
    private static final int EGO_CAMERA_FORCE_UPDATE = 0x138F;
    private static final int CAMERA_DISMISS_CONNECT_DIALOG = 0x1390;
    private static final int CAMERA_WIFI_CONNECT_FAILURE = 0x1391;

    // 已保存的AP相机WiFi信息
    private List<CameraInfo> mListApCamera = null;

    // 当前局域网内已扫描到的Station模式的相机
    private List<CameraInfo> mListStaCamera = null;

    // 当前局域网内已扫描到的EGO相机
    private List<CameraInfo> mListEgoCamera = null;

    // 当前局域网内已扫描到的Station模式的相机(包含EGO相机)
    private List<CameraInfo> mListScanCamera = null;

    // AP camera
    private APConnectManager mAPConnectManager = null;
    /**
     * Read inside the connectAp success callback to choose the camera type by prefix. It is also
     * saved together with connectingKey once connectCamera succeeds, and onResume overwrites it
     * with the currently joined AP's SSID.
     */
    private String connectingSSID = "";
    /**
     * connectSelectedApWifi resets this to the same value before every attempt, so every saved
     * access point is joined with one fixed key.
     */
    private String connectingKey = "12345678";

    /**
     * Passed straight to scanQooCamEGO; it stays null until setWifiApItfName is called.
     */
    private String mWifiApItfName;

    private FirmwareUpgradeManagerNew mFirmwareUpgradeManager;

    /**
     * True while cameraVersion is below 11603. Because cameraVersion starts at 0, this is true
     * until an EGO_CAMERA_CONNECT_SUCCESS message stores a real version.
     */
    public boolean isForceUpdate() {
        return cameraVersion < 11603;
    }

    /**
     * The same 11603 threshold splits two paths. The forced path passes true to the constructor
     * and to setParameter's fourth argument and shows the strong dialog, with no route back to
     * preview wired here. The optional path falls back to startPreview when progress is cancelled,
     * when the dialog callback fires, or when upgrade conditions report an error.
     */
    public void showUpdateDialog() {
        mFirmwareUpgradeManager = new FirmwareUpgradeManagerNew(mContext,
                CheckUpdateNew.getInstance().getFirmwareLocalpath(), cameraVersion < 11603);
        if (cameraVersion >= 11603) {
            mFirmwareUpgradeManager.setProgressCancelListener(new ProgressDialog.IOnClickListener() {
                @Override
                public void onclick() {
                    getView().startPreview();
                }
            });
        }
        getView().closeWaitDialog();
        // Battery, battery presence, shooting state and free card space are read from this state
        // snapshot and passed into setParameter.
        StateItem state = CameraManager.getInstance().getCamera().getState(null);
        if (cameraVersion < 11603) {
            mFirmwareUpgradeManager.setParameter(true, state.hasEnoughBattery(), hasEnoughCapacity(state), true, state.batteryPresent, state.isShooting());
            mFirmwareUpgradeManager.showStrongUpgradeDialog();
        } else {
            mFirmwareUpgradeManager.setParameter(true, state.hasEnoughBattery(), hasEnoughCapacity(state), false, state.batteryPresent, state.isShooting());
            int versionCode = CheckUpdateNew.getInstance().getLocalFirmwareVersionCode();
            String description = CheckUpdateNew.getInstance().getLocalUpgradeInfo();
            LogU.d("hasEnoughCapacity", hasEnoughCapacity(state) + "");
            mFirmwareUpgradeManager.setDialogOkCallBack(new StyleDialog.DialogCancelClick() {
                @Override
                public void onCancelClick() {
                    startPreview();
                }
            });
            mFirmwareUpgradeManager.setUpgradeConditionListener(new FirmwareUpgradeManagerNew.UpgradeConditionListener() {
                @Override
                public void onError() {
                    startPreview();
                }
            });
            mFirmwareUpgradeManager.showUpgradeFirmware(versionCode, description);
        }

    }

    /**
     * Closes the wait dialog before preview starts. It is the common exit when no update applies
     * and when an optional upgrade is declined or fails.
     */
    public void startPreview() {
        getView().closeWaitDialog();
        getView().startPreview();
    }

    //设备剩余容量大于升级文件大小
    private boolean hasEnoughCapacity(StateItem state) {
        // The comparison is strict, so equal sizes fail: remaining 500 against a file length of
        // 500 returns false, and the Long is unboxed for the compare.
        Long length = FileUtils.getLength(new File(CheckUpdateNew.getInstance().getFirmwareLocalpath()));
        return state.sdcardRemainCapacity > length;
    }

    private GlobalSetting mGlobalSetting = null;
    private ScanCamera mScanCamera = null;

    /**
     * Limits the Wi-Fi enable attempt in onResume to the first resume of this presenter.
     */
    private boolean isFirst = true;

    /**
     * Holds the scanQooCamEGO subscriptions. Once detachView disposes it, any later add is
     * disposed immediately, so no scan result reaches the view after detach.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private Context mContext;

    /**
     * Set only from EGO_CAMERA_CONNECT_SUCCESS's arg1. It is 0 before that, which isForceUpdate
     * and showUpdateDialog treat as below the threshold.
     */
    private int cameraVersion = 0;

    @Override
    public void detachView() {
        super.detachView();
        mCompositeDisposable.dispose();
    }

    private CheckUpdateNew mCheckUpdate = null;
    private UpdateManager mUpdateManager = null;
    private boolean mDownloadComplete = false;

    /**
     * initData runs before any view is attached. The notify in loadWifiList is guarded by a
     * getView null check, and the view reads the lists through the getters.
     */
    public SelectWifiPresenter(Context context) {
        mContext = context;
        initData();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CAMERA_CONNECT_SUCCESS:
                    if (getView() != null) {
                        startPreview();
                    }
                    break;
                // obj is optional. connectEgoCamera attaches a network-error string, while the
                // other senders use empty messages, so the view receives null info from them.
                case CAMERA_CONNECT_FAILURE: {
                    String htmlInfo = null;
                    if (msg.obj instanceof String) {
                        htmlInfo = (String) msg.obj;
                    }

                    if (getView() != null) {
                        getView().closeWaitDialog();
                        getView().WifiConnectFail(htmlInfo);
                    }
                }
                // falls through: the wait dialog is dismissed here as well
                case CAMERA_DISMISS_CONNECT_DIALOG:
                    if (getView() != null) {
                        getView().closeWaitDialog();
                    }
                    break;
                case CAMERA_WIFI_CONNECT_FAILURE:
                    if (getView() != null) {
                        getView().showGotoWifiSetting();
                    }
                    break;
                // Persists the firmware version and asks CheckUpdateNew to check for firmware.
                // This branch neither closes the wait dialog nor starts preview.
                case EGO_CAMERA_CONNECT_SUCCESS:
                    cameraVersion = msg.arg1;
                    SettingSharedPreferences.saveLastQoocamEgoVersionCode(cameraVersion);
                    mCheckUpdate.checkFirmwareAvailable();
                    break;
                case EGO_CAMERA_FORCE_UPDATE:
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reconnects only when the AP manager says no camera change is needed and the phone is already
     * on a camera AP. The first resume also tries to switch Wi-Fi on and asks the view to prompt
     * if that fails.
     */
    public void onResume() {
        if (!mAPConnectManager.checkNeedChangeCamera()) {
            int connectResult = mAPConnectManager.checkConnectedQooCamAp();
            // A negative result means no camera AP is joined. A non-negative result is used
            // directly as the camera type for connectCamera.
            if (connectResult >= 0) {
                connectingSSID = mAPConnectManager.getApSSID();
                connectCamera(connectResult);
            }
        }

        if (isFirst) {
            isFirst = false;
            boolean rc = mAPConnectManager.openWifi();
            if (!rc) {
                getView().showEnableSystemWifiDialog();
            }
        }
    }

    /**
     * mListScanCamera is seeded with the shared placeholder, so the scan list shows a single none
     * row before any scan runs.
     */
    private void initData() {
        mAPConnectManager = APConnectManager.getInstance();
        mGlobalSetting = GlobalSetting.getInstance();

        mListApCamera = new ArrayList<CameraInfo>();
        mListScanCamera = new ArrayList<CameraInfo>();
        mListEgoCamera = new ArrayList<CameraInfo>();
        mListStaCamera = new ArrayList<CameraInfo>();
        mListScanCamera.add(createNoCameraInfo());

        mCheckUpdate = CheckUpdateNew.getInstance();

        loadWifiList();
    }

    public void connectSelectedApWifi(int position) {
        // Saved entries have type 0 and the placeholder has -1, so selecting the placeholder does
        // nothing. The wait dialog is shown here only below Android Q.
        if (mListApCamera.get(position).cameraType == 0) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                getView().showWaitDialog(Util.getStringById(R.string.connect_connect_popup_msg_connecting));
            }
            // Cleared so that a fresh selection can reach connectCamera even if an earlier
            // successful connect left the flag set.
            mCameraConnecting = false;
            connectingSSID = mListApCamera.get(position).ssid;
            connectingKey = "12345678";
            mAPConnectManager.connectAp(mListApCamera.get(position).ssid, connectingKey, "", new IConnectApCallBack() {
                @Override
                public void onSuccess() {
                    // Stays -1 when no prefix matches, and then nothing connects. The bare prefix
                    // is tested last because the two longer ones also start with it; tested
                    // earlier, it would classify those SSIDs as 258 with equipment type 0. For
                    // example, an SSID starting with the QC3 prefix in a non-isQooCam3 build gives
                    // 262 and equipment type 4.
                    int connectResult = -1;
                    if (!KdBaseApp.isSweepea) {
                        if (BuildConfig.isQooCam3) {
                            if (connectingSSID.toUpperCase().startsWith("QC3")) {
                                connectResult = 262;
                                GlobalSetting.getInstance().setCommonEquipmentType(4);
                            }
                        } else {
                            if (connectingSSID.toUpperCase().startsWith("QOOCAM 8K")) {
                                connectResult = 257;
                                mGlobalSetting.setCommonEquipmentType(1);
                            } else if (connectingSSID.toUpperCase().startsWith("QOOCAM EGO")) {
                                connectResult = 261;
                                GlobalSetting.getInstance().setCommonEquipmentType(3);
                            } else if (connectingSSID.toUpperCase().startsWith("QC3")) {
                                connectResult = 262;
                                GlobalSetting.getInstance().setCommonEquipmentType(4);
                            } else if (connectingSSID.toUpperCase().startsWith("QOOCAM")) {
                                connectResult = 258;
                                GlobalSetting.getInstance().setCommonEquipmentType(0);
                            }
                        }
                    } else {
                        /*sweepea */
                        if (connectingSSID.toUpperCase().startsWith("SW")) {
                            connectResult = 263;
                            GlobalSetting.getInstance().setCommonEquipmentType(5);
                        }
                    }

                    if (connectResult >= 0) {
                        connectCamera(connectResult);
                    }
                }

                @Override
                public void onFailure() {
                    // An empty message, so WifiConnectFail receives null and the fall-through also
                    // closes the wait dialog.
                    mHandler.sendEmptyMessage(CAMERA_CONNECT_FAILURE);
                }

                @Override
                public void onLost() {
                    // When the joined network is lost, the current camera is disconnected before
                    // the view offers the Wi-Fi settings.
                    ICamera camera = CameraManager.getInstance().getCurCamera();
                    if (camera != null) {
                        camera.disConnect();
                    }
                    mHandler.sendEmptyMessage(CAMERA_WIFI_CONNECT_FAILURE);
                }
            });
        }
    }

    /**
     * position indexes mListScanCamera. Type 1 takes the station path and type 2 takes
     * connectEgoCamera with equipment type 3; the placeholder's -1 matches neither.
     */
    public void connectSelectedStaWifi(int position) {
        CameraInfo cameraInfo = mListScanCamera.get(position);
        if (cameraInfo.cameraType == 1) {
            connectStaCamera(cameraInfo.ip);
        } else if (cameraInfo.cameraType == 2) {
            GlobalSetting.getInstance().setCommonEquipmentType(3);
            connectEgoCamera(cameraInfo);
        }
    }

    /**
     * Drops any existing camera, switches global settings to station mode with this IP and
     * equipment type 1, then connects as 257. Success opens preview through the handler; failure
     * shows the failure with null info.
     */
    private void connectStaCamera(String Ip) {
        if (getView() != null) {
            getView().showWaitDialog(Util.getStringById(R.string.connect_connect_popup_msg_connecting));
        }

        CameraManager.getInstance().destroyCamera();
        mGlobalSetting.setStaModeEnable(true);
        mGlobalSetting.setCameraStaIp(Ip);
        mGlobalSetting.setCommonEquipmentType(1);
        CameraConnectNew.getInstance().ConnectCamera((type, content, firmwareVersion) -> {
            if (type == 0) {
                mHandler.sendEmptyMessage(CAMERA_CONNECT_SUCCESS);
            } else {
                mHandler.sendEmptyMessage(CAMERA_CONNECT_FAILURE);
            }
        }, 257);
    }

    /**
     * A monopolized device is refused with a toast before any camera or setting is changed. The
     * equipment type is set by the caller, not here.
     */
    private void connectEgoCamera(CameraInfo cameraInfo) {
        if (cameraInfo.monopolize) {
            ToastUtils.showLong(Util.getStringById(R.string.setting_msg_camera_busy_tips));
            return;
        }
        String Ip = cameraInfo.ip;
        if (getView() != null) {
            getView().showWaitDialog(Util.getStringById(R.string.connect_connect_popup_msg_connecting));
        }

        CameraManager.getInstance().destroyCamera();
        mGlobalSetting.setStaModeEnable(true);
        mGlobalSetting.setCameraStaIp(Ip);
        CameraConnectNew.getInstance().ConnectCamera((type, content, firmwareVersion) -> {
            if (type == 0) {
                Message message = Message.obtain();
                message.what = EGO_CAMERA_CONNECT_SUCCESS;
                message.arg1 = firmwareVersion;
                mHandler.sendMessage(message);
            } else {
                // A failure with empty content is shown as a network error. Any non-empty content
                // is treated as the camera being busy: the dialog is dismissed and a toast is
                // shown.
                if (content == null || content.isEmpty()) {
                    Message message = mHandler.obtainMessage(CAMERA_CONNECT_FAILURE, Util.getStringById(R.string.setting_error_network_error_again_later));
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(CAMERA_DISMISS_CONNECT_DIALOG);
                    ToastUtils.showLong(Util.getStringById(R.string.setting_msg_camera_busy_tips));
                }
            }
        }, 261);
    }


    /**
     * Set when an attempt starts and cleared on both failure branches. It stays true after
     * success, so onResume cannot start a second connection while preview opens;
     * connectSelectedApWifi clears it for new selections.
     */
    private boolean mCameraConnecting = false;

    private void connectCamera(final int iCameraType) {
        if (mCameraConnecting) {
            return;
        }

        if (getView() != null) {
            getView().showWaitDialog(Util.getStringById(R.string.connect_connect_popup_msg_connecting));
        }
        mCameraConnecting = true;
        mGlobalSetting.setRemoteControlEnable(false);
        mGlobalSetting.setStaModeEnable(false);


        CameraConnectNew.getInstance().ConnectCamera((type, content, firmwareVersion) -> {
            if (type == 0) {
                // Saving the SSID and key makes this AP appear in the saved list on a later
                // loadWifiList. The view call is posted so it runs on the handler's thread.
                mAPConnectManager.saveConnectedCameraWifi(connectingSSID, connectingKey);
                mHandler.post(() -> {
                    if (getView() != null) {
                        getView().startPreview();
                    }
                });

            } else if (type == -2) {
                // A -2 result only clears the flag: the wait dialog stays open and no failure is
                // reported to the view.
                mCameraConnecting = false;
            } else {
                mCameraConnecting = false;
                mHandler.post(() -> {
                    if (getView() != null) {
                        getView().closeWaitDialog();
                        getView().CameraConnectFail();
                    }
                });
            }
        }, iCameraType);
    }

    /**
     * A single shared instance, which createNoCameraInfo returns every time. List.remove therefore
     * finds it by identity wherever it was added.
     */
    private final CameraInfo noCamera = new CameraInfo(-1, Util.getStringById(R.string.album_filter_label_none), "");

    /**
     * Each saved Wi-Fi entry becomes a type 0 CameraInfo carrying its SSID. A null or empty saved
     * list leaves only the placeholder.
     */
    private void loadWifiList() {
        mListApCamera.clear();
        List<WifiInfo> listSavedWifi = mAPConnectManager.getListSavedWifi();
        if (listSavedWifi != null && listSavedWifi.size() > 0) {
            for (WifiInfo wifiInfo : listSavedWifi) {
                CameraInfo cameraInfo = new CameraInfo(0, wifiInfo.getSsid(), "");
                mListApCamera.add(cameraInfo);
            }
        }

        if (mListApCamera.size() == 0) {
            mListApCamera.add(createNoCameraInfo());
        }

        if (getView() != null) {
            getView().notifyDataSetChanged();
        }
    }

    private CameraInfo createNoCameraInfo() {
        return noCamera;
    }

    public List<CameraInfo> getListApCamera() {
        return mListApCamera;
    }

    public List<CameraInfo> getListStaCamera() {
        return mListStaCamera;
    }

    public List<CameraInfo> getListEgoCamera() {
        return mListEgoCamera;
    }


    public List<CameraInfo> getListScanCamera() {
        return mListScanCamera;
    }

    public void setWifiApItfName(String wifiApItfName) {
        mWifiApItfName = wifiApItfName;
    }

    /**
     * Removes the previous station results and the placeholder while keeping the earlier EGO
     * results; scanQooCamEGO replaces those. Both callbacks chain into scanQooCamEGO, which closes
     * the wait dialog and refreshes the view, so this method never notifies the view itself.
     */
    public void scanCamera() {
        mListScanCamera.removeAll(mListStaCamera);
        mListScanCamera.remove(createNoCameraInfo());
        mListStaCamera.clear();

        if (getView() != null) {
            getView().showWaitDialog(Util.getStringById(R.string.connect_label_scan));
        }

        if (mScanCamera == null) {
            mScanCamera = new ScanCamera();
        }

        mScanCamera.scanCamera(new ScanCamera.ICameraScanCallBack() {
            @Override
            public void sanSuccess(List<ScanDeviceTool.DeviceInfo> deviceList) {
                LogU.e(TAG, "scanCamera: " + deviceList);
                if (deviceList != null && deviceList.size() > 0) {
                    for (ScanDeviceTool.DeviceInfo deviceInfo : deviceList) {
                        // Calibration text is stored in shared preferences keyed by serial number,
                        // replacing any earlier value for that serial.
                        if (!TextUtils.isEmpty(deviceInfo.calibration)) {
                            SharedPreferencesUtils.putString(deviceInfo.sn, deviceInfo.calibration);
                        }
                        if (deviceInfo != null) {
                            CameraInfo cameraInfo;
                            // A model containing the checked marker becomes type 2, which routes
                            // to connectEgoCamera. Anything else, including an empty model,
                            // becomes type 1. The IP is copied for the later connect.
                            if (!TextUtils.isEmpty(deviceInfo.model) && deviceInfo.model.contains("EGO")) {
                                cameraInfo = new CameraInfo(2, deviceInfo.sn, deviceInfo.model,deviceInfo.monopolize);
                            } else {
                                cameraInfo = new CameraInfo(1, deviceInfo.sn, deviceInfo.model,deviceInfo.monopolize);
                            }
                            cameraInfo.ip = deviceInfo.Ip;
                            mListStaCamera.add(cameraInfo);
                        }
                    }
                    mListScanCamera.addAll(mListStaCamera);
                }
                scanQooCamEGO();
            }

            @Override
            public void scanFailure() {
                scanQooCamEGO();
            }
        });
    }

    /**
     * Replaces the previous EGO results in the combined list. onNext only appends and closes the
     * dialog; the view is refreshed, and the placeholder restored when the list is empty, only on
     * error or completion.
     */
    public void scanQooCamEGO() {
        mListScanCamera.removeAll(mListEgoCamera);
        mListScanCamera.remove(createNoCameraInfo());
        mListEgoCamera.clear();
        if (getView() != null) {
            getView().showWaitDialog(Util.getStringById(R.string.connect_label_scan));
        }
        if (mScanCamera == null) {
            mScanCamera = new ScanCamera();
        }
        mCompositeDisposable.add(
                mScanCamera.scanQooCamEGO(mWifiApItfName)
                        .subscribe(deviceList -> {
                            LogU.e(TAG, "scanQooCamEGO onNext: " + deviceList);
                            if (deviceList != null && deviceList.size() > 0) {
                                for (ScanDeviceTool.DeviceInfo deviceInfo : deviceList) {
                                    if (!TextUtils.isEmpty(deviceInfo.calibration)) {
                                        SharedPreferencesUtils.putString(deviceInfo.sn, deviceInfo.calibration);
                                    }
                                    if (deviceInfo != null) {
                                        CameraInfo cameraInfo;
                                        if (!TextUtils.isEmpty(deviceInfo.model) && deviceInfo.model.contains("EGO")) {
                                            cameraInfo = new CameraInfo(2, deviceInfo.sn, deviceInfo.model, deviceInfo.monopolize);
                                        } else {
                                            // Unlike scanCamera, devices without the marker are
                                            // created here without the monopolize flag.
                                            cameraInfo = new CameraInfo(1, deviceInfo.sn, deviceInfo.model);
                                        }
                                        cameraInfo.ip = deviceInfo.Ip;
                                        mListEgoCamera.add(cameraInfo);
                                    }
                                }
                                mListScanCamera.addAll(mListEgoCamera);
                            }
                            if (getView() != null) {
                                getView().closeWaitDialog();
                            }
                        }, throwable -> {
                            LogU.e(TAG, "scanQooCamEGO onError: " + throwable.getMessage());
                            notifyDataListScanCamera();
                            if (getView() != null) {
                                getView().closeWaitDialog();
                            }
                        }, () -> {
                            LogU.e(TAG, "scanQooCamEGO onComplete: ");
                            notifyDataListScanCamera();
                            if (getView() != null) {
                                getView().closeWaitDialog();
                            }
                        })
        );
    }

    /**
     * The placeholder is added back only when both scans together found nothing.
     */
    private void notifyDataListScanCamera() {
        if (mListScanCamera.isEmpty()) {
            mListScanCamera.add(createNoCameraInfo());
        }
        if (getView() != null) {
            getView().notifyDataSetChanged();
        }
    }

    /**
     * The dialog shows only when the downloaded firmware matches the server version, is newer than
     * the camera's, the camera is at or above the minimum, and a local path exists. For example,
     * local 200, server 200, camera 150 and minimum 100 show it. Otherwise a pending server update
     * offers a download, and anything else goes to preview.
     */
    public void detectAvailablePackage() {
        LogU.d("lzh", "detectAvailablePackage" + mCheckUpdate.isFirmwareUpdateState());
        if (mCheckUpdate.getLocalFirmwareVersionCode() == mCheckUpdate.getSeviceUpdateCode()) {
            int localFwCode = CheckUpdateNew.getInstance().getLocalFirmwareVersionCode();
            int minFwCode = CheckUpdateNew.getInstance().getMinFirmwareVersion();
            int curFWCode = CameraManager.getInstance().getCamera().getFirmwareVersionCode();
            if (localFwCode > curFWCode && curFWCode >= minFwCode && !CheckUpdateNew.getInstance().getFirmwareLocalpath().isEmpty()) {
                showUpdateDialog();
                return;
            }
        }

        if (mCheckUpdate.isFirmwareUpdateState()) {
            getView().showDownloadFirmware(mCheckUpdate.getSeviceUpdateCode(),
                    CameraManager.getInstance().getCamera().getFirmwareVersionCode(), mCheckUpdate.getDescription(), mCheckUpdate.getVersionName());
        } else {
            startPreview();
        }
    }

    /**
     * Download callbacks arrive off the UI thread, so each view call is wrapped in runOnUiThread.
     * On completion the burn data, minimum version and firmware info are saved before
     * mDownloadComplete is set. The last setCurUpdateMode call before downloadFile is the one in
     * effect.
     */
    public void downloadfirmware() {
        mDownloadComplete = false;
        if (mUpdateManager == null) {
            mUpdateManager = new UpdateManager(mContext);
        }
        mUpdateManager.setCurUpdateMode(2);
        mUpdateManager.setCallBack(new UpdateManager.updateCallBack() {
            @Override
            public void updatePrograss(final int prograss) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().showDownloadFirwareProgress(prograss);
                    }
                });

            }

            @Override
            public void updatecomplete() {
                mCheckUpdate.saveBurn();
                mCheckUpdate.saveMinFirmwareVersion();
                mCheckUpdate.savefirmwareInfo();
                mDownloadComplete = true;
                ThreadUtils.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        getView().showDownloadFirwareFinish(mCheckUpdate.getSeviceUpdateCode());
                    }
                });

            }

            @Override
            public void updateFailure(String ErrorInfo) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().showDownloadFirwareFailed();
                    }
                });
            }
        });
        mUpdateManager.setCurUpdateMode(3);
        mUpdateManager.setDownLoadUrl(mCheckUpdate.getDownloadUrl());
        // For equipment type 3 the server file name is the URL's last path segment; for example, a
        // URL ending in /fw/a.bin yields a.bin.
        if (GlobalSetting.getInstance().getCommonEquipmentType() == 3)
            CheckUpdateNew.getInstance().setServerFileName(mCheckUpdate.getDownloadUrl()
                    .substring(mCheckUpdate.getDownloadUrl().lastIndexOf("/") + 1));
        mUpdateManager.downloadFile(mCheckUpdate.getFirmwareSavePath());

    }


    /**
     * Expects downloadfirmware to have run first, because mUpdateManager is created there. Before
     * completion it closes the dialog, disconnects the camera and stops the download; after
     * completion it does nothing.
     */
    public void cancelDownload() {

        LogU.i(" mDownloadComplete " + mDownloadComplete);

        if (!mDownloadComplete) {
            getView().closeWaitDialog();
            CameraManager.getInstance().getCamera().disConnect();
            mUpdateManager.stopDownLoad();
        }

    }
}
