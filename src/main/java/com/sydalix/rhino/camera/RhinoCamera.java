/*
 * Adapts a USB-attached Rhino camera to the ICamera interface. The constructor wires a
 * UsbCameraConnection into a CommandManager, and the preview, firmware update and state polling
 * all send numbered commands through it. connect() runs the inner ConnectCamera handshake on its
 * own HandlerThread: it opens the USB device, then sends hardware version, device info, serial
 * number and lens queries in repeated rounds until all four answers arrive or the retry limit is
 * reached. Once connected, a Timer polls battery state every three seconds and the phone clock is
 * sent to the camera; disconnect, connect failure or unavailability stop the polling and reset
 * mState and mDeviceInfo. Recording goes through the VideoRecordManager singleton, and the mConfig
 * map carries feature flags derived from the firmware and hardware versions.
 */
package com.sydalix.rhino.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.sydalix.bean.DeviceInfoItem;
import com.sydalix.bean.ItemParameterInfo;
import com.sydalix.bean.StateItem;
import com.sydalix.camera.ICamera;
import com.sydalix.camera.ICameraConnectCallBack;
import com.sydalix.camera.ICameraEventCallBack;
import com.sydalix.camera.ICommandCallBack;
import com.sydalix.camera.IPreview;
import com.sydalix.camera.IUpgradeCallBack;
import com.sydalix.camera.IUploadFileCallBack;
import com.sydalix.common.AppConstant;
import com.sydalix.common.util.FileUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.StringUtil;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.file.IFile;
import com.sydalix.file.IFileInfoConverter;
import com.sydalix.media.IMediaPlayer;
import com.sydalix.rhino.protocol.CameraParameterManager;
import com.sydalix.rhino.protocol.OptionValueConverter;
import com.sydalix.rhino.protocol.preview.Preview;
import com.sydalix.rhino.protocol.update.Update;
import com.sydalix.rhino.record.VideoRecordManager;
import com.sydalix.rhino.usb.UsbCameraConnection;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class RhinoCamera implements ICamera {

    /**
     * Default lens parameter strings; getLensParams returns them until a lens answer to command
     * 40962 replaces the entries in mLensMap, and the first one is also the fallback for unknown
     * lens indexes.
     */
    public static final String TEST_RHINO_LENS1_PARAM = "14b614e44614f43406d455261e0313200000f00008007000075940c44a859704468a4734418eab03ce3c5c23b74eca0bb9a44bd390000803f0000000000000000000000800000803f32310d250000008032310da50000803f00000000c58d5ba53d0ac7bfc800000000000000ffffffff5e";
    public static final String TEST_RHINO_LENS2_PARAM = "24b614e44614f43406d455261e0313201000f000080070000f47c0b44be9c34458c3a6f4418eab03ce3c5c23b74eca0bb9a44bd3934f67fbf821e293ca04a633cadd22a3c9ffa7f3f8bf2f33b890362bc8aa6f83be1f77fbf53b7b03c53af3d3cf903c7bfc800000000000000ffffffff54";

    /**
     * Non-null only while state polling is scheduled; startGetCameraState replaces it and
     * cancelGetCameraState cancels it and sets it to null.
     */
    private Timer stateTimer = null;
    private Context mContext = null;
    /**
     * Mixed-type settings and feature flags read through getConfig and putConfig; initMap seeds
     * it, and the handshake answers update the hardware and version-dependent keys.
     */
    private Map<String, Object> mConfig = new HashMap<String, Object>();
    /**
     * Set from the hardware version answer to command 41202; it selects the state command and
     * battery answer format, the boot-time offset, and whether the phone IMU switch feeds into
     * recording file names.
     */
    private boolean mIsHardWareNew = false;
    /**
     * Used by generateBitrateGyroOption; for example, bitrate 20 and switch true produce "bitrate
     * 20, switch true".
     */
    private static final String BITRATE_GYRO_OPTION = "bitrate %d, switch %b";

    protected ICameraEventCallBack mEventCallBack = null;
    /**
     * Published to callers through mConfig under the "shoot_mode" key.
     */
    final String[] SHOOT_MODE = {"panoramic_call", "photo_mode", "str_vlog_mode", "video_mode", "str_live_mode"};

    /**
     * Maps an option id to the setter command id; setOptionValue and getOptionValue check it
     * before any of their local option cases.
     */
    Map<Integer, Integer> mPropertyMap = new HashMap<>();

    /**
     * Maps a lens index to its parameter string; it starts with the test strings and is
     * overwritten only when the camera reports exactly two lenses.
     */
    Map<Integer, String> mLensMap = new HashMap<>();

    /**
     * Battery state filled in by StateTask; cancelGetCameraState swaps in a fresh StateItem, so a
     * reference obtained earlier through getState no longer receives updates.
     */
    StateItem mState = new StateItem();
    /**
     * Stays null until getInfo or the device info answer creates it; cancelGetCameraState sets it
     * back to null.
     */
    DeviceInfoItem mDeviceInfo = null;
    /**
     * Lowest available storage memory for recording (in MB).
     */
    private static final int MIN_FREE_STORAGE_MEMORY = 500;
    /**
     * Compared exactly against the hardware version answer; any other non-empty value counts as
     * old hardware.
     */
    public static final String NEW_HARDWARE_VESRION = "M002";

    /**
     * Static, so it is shared by every instance. It is replaced by the serial number when the
     * camera reports one longer than 10 characters, and is used as the payload of availability
     * events and as the download folder name.
     */
    public static String mCameraName = "Rhino" + "000000";

    private CameraParameterManager mRhinoParameterManager;
    ConnectCamera mConnectCamera = null;
    private CommandManager mCommandManager;
    private UsbCameraConnection mUsbCameraConnection;
    private Preview mPreview;
    private Update mUpdate;

    /**
     * Builds the parts in dependency order: the USB connection must exist before the
     * CommandManager, and Preview needs the CommandManager. USB connect results are forwarded to
     * ConnectCamera, while availability changes become events 23 and 24.
     */
    public RhinoCamera(Context context) {
        mContext = context;

        mRhinoParameterManager = new CameraParameterManager(mContext);
        mConnectCamera = new ConnectCamera();
        mUsbCameraConnection = new UsbCameraConnection(context);
        mUsbCameraConnection.setConnectCallback(new UsbCameraConnection.IConnectCallback() {
            @Override
            public void onConnectSuccess() {
                // Moves on to the handshake only if a connect() is in progress; see
                // ConnectCamera.notifyUsbDeviceConnectSuccess.
                mConnectCamera.notifyUsbDeviceConnectSuccess();
                LogU.i( "rhino connected ");

            }

            @Override
            public void onConnectFail() {
                mConnectCamera.notifyUsbDeviceConnectFailure();
            }
        });
        mCommandManager = new CommandManager(mUsbCameraConnection);
        mPreview = new Preview(mCommandManager, mContext);
        mUpdate = new Update();
        initMap();
        //set listener
        mUsbCameraConnection.setAvailabilityCallback(new UsbCameraConnection.IAvailabilityCallback() {
            @Override
            public void onCameraAvailable() {
                eventNotify(23, mCameraName);
            }

            @Override
            public void onCameraUnavailable() {
                // Marks the handshake state as disconnected before event 24, which also cancels
                // recording and state polling through eventNotify.
                mConnectCamera.cameraDisConnected();
                eventNotify(24, mCameraName);
                if (stateTimer != null) {
                    stateTimer.cancel();
                }
            }
        });
        LogU.i("rhino camera construct");
    }

    /**
     * Called once on each successful connect; the camera's answer is ignored.
     */
    private void syncSystemTime() {

        // send the phone's current time to the camera
        mCommandManager.sendCmdAndPayload(32775, getSystemTime(), new ICommandCallBack() {
            @Override
            public void onResult(int code, float result, Object obj) {

            }
        });
    }

    private String getSystemTime() {
        Date d = new Date(System.currentTimeMillis());
        // Locale.US keeps the digits and separators fixed whatever the phone's locale is; the time
        // zone is the device default.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return sdf.format(d);
    }

    /**
     * 每个属性对应的命令
     */
    private void initMap() {
        // Option 55325 is set with command 32783, but getOptionValue reads it with 32830 instead.
        mPropertyMap.put(55325, 32783);
        mPropertyMap.put(4408, 32831);
        mPropertyMap.put(55336, 32790);

        // Lens defaults, so getLensParams has a value before the camera answers the lens query.
        mLensMap.put(0, TEST_RHINO_LENS1_PARAM);
        mLensMap.put(1, TEST_RHINO_LENS2_PARAM);

        // Fixed configuration: the rotation is stored as a Float and sdcard support is reported as
        // absent.
        mConfig.put("screen_rotation", 180.0F);
        mConfig.put("has_sdcard", false);

        mConfig.put("camera_type", 4);
        mConfig.put("shoot_mode", SHOOT_MODE);
    }

    @Override
    public String getName() {
        return mCameraName;
    }

    @Override
    public void setName(String name) {

    }

    @Override
    public void connect(ICameraConnectCallBack callBack) {
        // getInfo() creates mDeviceInfo before the handshake starts, because the serial number
        // callback writes into it without a null check.
        getState(null);
        getInfo();
        mConnectCamera.startConnect(callBack);
    }

    @Override
    public void activeCamera(long duid, ICommandCallBack cmdcallback) {

    }

    @Override
    public boolean isConnect() {
        return mConnectCamera.isCameraConnected();
    }


    @Override
    public void disConnect() {
        // Only stops polling and resets mState and mDeviceInfo; the USB link and ConnectCamera's
        // connected flag are left unchanged, so isConnect() keeps returning its previous value.
        cancelGetCameraState();
    }

    @Override
    public void startPreview(Surface SurfaceView, int cameraWidth, String param, boolean enablePhoneIMU, ICommandCallBack cmdCallBack) {
        // The preview is started before CommandManager receives it; cameraWidth, param and
        // enablePhoneIMU are not used.
        mPreview.start(SurfaceView, cmdCallBack);
        mCommandManager.setPreview(mPreview);
    }

    @Override
    public void controlCameraScreen(boolean cameraScreenOpen) {

    }

    @Override
    public void stopPreview(boolean cameraScreenOpen, ICommandCallBack cmdCallBack) {
        mPreview.stop(cmdCallBack);
    }

    @Override
    public void capture(final ICommandCallBack callback) {
        if (callback != null) {
            // Reports code 8198 straight away without sending any command to the camera.
            callback.onResult(8198, 0, "");
        }
    }

    @Override
    public void captureDng8(ICommandCallBack cmdCallBack) {

    }

    @Override
    public void captureSuperHdr(ICommandCallBack cmdCallBack) {

    }

    @Override
    public void startRecord(final ICommandCallBack callback) {
        // The checks run in order: free storage below MIN_FREE_STORAGE_MEMORY, then battery at or
        // below 10 (a reading of 10 is rejected with "low_battery" and 11 passes), and only then
        // does recording start.
        if (checkLowStorageMemory()) {
            if (callback != null) {
                callback.onResult(-1, 0, "memery not enough");
            }

        } else if (mState.batteryRemainCapacity <= 10) {
            if (callback != null) {
                callback.onResult(-1, 0, "low_battery");
            }

        } else {
            // The folder is named after mCameraName, so it becomes the serial number once the
            // handshake has reported one.
            String dir = AppConstant.ROOT_DIR_PATH + "/Kandao/QooCam/Download/" + getName();
            FileUtil.createFolder(dir);
            // On new hardware the phone IMU flag is forced off for the file name, whatever Preview
            // holds.
            boolean phoneImuSwitch = mIsHardWareNew ? false : mPreview.getPhoneImuSwitch();
            String recordPath = dir + File.separator + FileUtil.genRhinoFileName(true, VideoRecordManager.getInstance().isVlogVideo(), phoneImuSwitch);
            VideoRecordManager.getInstance().startRecorder(this, recordPath);
            // Success is reported as soon as startRecorder returns; its outcome is not checked.
            if (callback != null) {
                callback.onResult(0, 0, "");
            }
        }
    }

    @Override
    public void stopRecord(final ICommandCallBack callback) {
        VideoRecordManager.getInstance().stopRecorder(callback);
    }

    @Override
    public void setOptionValue(int option, Object value, ICommandCallBack callback) {
        if (mPropertyMap.containsKey(option)) {
            int cmd = mPropertyMap.get(option);
            Object payload = OptionValueConverter.getPayload(option, value);
            mCommandManager.sendCmdAndPayload(cmd, payload, callback);
        } else {

            switch (option) {
                case 20498:
                    // buffer delay time
                    int rev = StringUtil.stringToInt(String.valueOf(value));
                    mRhinoParameterManager.setDelayTime(rev);
                    callback.onResult(0, 0, mRhinoParameterManager.getDelayTime());
                    break;
                case 55327:
                    // Stored only in the local mState, so it is lost when cancelGetCameraState
                    // replaces the StateItem.
                    getState(null).captureMode = (Integer) value;
                    break;
                case 4409:
                    if (mPreview != null) {
                        // The value must be a Boolean or the cast throws.
                        mPreview.setPhoneImuSwitch((Boolean) value);
                    }
                    break;
                case 4373:
                    VideoRecordManager.getInstance().setVlogTemplate((String) value);
                    callback.onResult(0, 0, "");
                    break;
                default:
                    LogU.e("unkown command= " + option);
                    break;
            }

        }
    }

    @Override
    public void getOptionValue(ICommandCallBack callback, int... option) {
        for (int i = 0; i < option.length; i++) {
            if (mPropertyMap.containsKey(option[i])) {
                int cmd = mPropertyMap.get(option[i]);
                // the setter command has a separate getter command
                if (cmd == 32783) {
                    cmd = 32830;
                }
                LogU.i("getOptionValue " + cmd);
                mCommandManager.sendCmd(cmd, callback);
            } else if (option[i] == 20498) {
                callback.onResult(0, 0, mRhinoParameterManager.getDelayTime());
            }
        }
    }

    @Override
    public void setBottomLogo(String logoPath, String cmd, ICommandCallBack cmdCallBack) {

    }

    @Override
    public void getTagInfo(String url, int offset, ICommandCallBack cmdCallBack) {

    }

    @Override
    public void setGps(double latitude, double longitude, double altitude, ICommandCallBack cmdCallBack) {

    }

    @Override
    public void setLivePlatformParameter(JSONObject param, ICommandCallBack cmdCallBack) {

    }

    @Override
    public void getLivePlatformParameter(ICommandCallBack cmdCallBack) {

    }

    @Override
    public void changeShutterSupportList(int shutterMode, String changeOptionName) {
    }

    @Override
    public void handShake(ICommandCallBack callback) {

    }

    @Override
    public DeviceInfoItem getInfo() {
        if (mDeviceInfo == null) {
            mDeviceInfo = new DeviceInfoItem();
            mDeviceInfo.firmwareVersionCode = 1;
        }
        return mDeviceInfo;
    }

    /**
     * Version code 8 or higher enables image settings and IMU calibration; for example, 7 turns
     * both off.
     */
    private void filterFunctionFromVersionCode(int versionCode) {
        if (versionCode >= 8) {
            mConfig.put("image_settings", true);
            mConfig.put("key_imu_calibrate", true);
        } else {
            mConfig.put("key_imu_calibrate", false);
            mConfig.put("image_settings", false);
        }

    }

    /**
     * Version code 10 or higher enables bitrate and gyro switching; 9 disables it.
     */
    private void initFunctionSupportList(int versionCode) {
        if (versionCode >= 10) {
            mConfig.put("change_bitrate_gyro", true);
        } else {
            mConfig.put("change_bitrate_gyro", false);
        }
    }

    @Override
    public StateItem getState(ICommandCallBack callback) {
        return mState;
    }

    @Override
    public void formatStorage(String flag, ICommandCallBack callback) {

    }

    @Override
    public Set<String> getSupportFunctionList() {
        return null;
    }

    @Override
    public Bitmap getThumbnail(IFile IFile, int size, int direction) {
        return null;
    }

    @Override
    public StateItem getStateItem() {
        return null;
    }

    @Override
    public void listFiles(String fileType, int direction, int count, ICommandCallBack callback) {

    }

    @Override
    public void listFilesVersion2(String uuid, int direction, int count, List<String> fileType, ICommandCallBack callback) {

    }

    @Override
    public void listEgoFiles(String type, int direction, int count, ICommandCallBack callback) {

    }

    @Override
    public void deleteFile(List<IFile> IFile, ICommandCallBack callback) {

    }

    @Override
    public void downloadFile(IFile IFile, String savePath, ICommandCallBack commandCallback) {

    }

    @Override
    public void stopDownloadFile(ICommandCallBack callback) {

    }

    @Override
    public String getLensParams(int lensIndex, boolean receivedStandardParam) {
        if (mLensMap.containsKey(lensIndex)) {
            return mLensMap.get(lensIndex);
        }
        return TEST_RHINO_LENS1_PARAM;
    }

    @Override
    public void setEventCallBack(ICameraEventCallBack cbk) {
        mEventCallBack = cbk;
    }

    @Override
    public void startTimeLapse(ICommandCallBack cmdcallback) {

    }

    @Override
    public void stopTimeLapse(ICommandCallBack cmdcallback) {

    }

    @Override
    public void upgradeFirmware(String filePath, int version, boolean notifyAppNow, String md5, IUpgradeCallBack callBack) {
        // A battery of 0 to 19 is rejected through callBack (which must then be non-null); 20
        // proceeds, and a negative reading skips the check.
        if (mState != null && mState.batteryRemainCapacity >= 0 && mState.batteryRemainCapacity < 20) {
            callBack.transferFailure(-1, "low_battery");
            return;
        }
        // Polling is stopped first so no state commands are sent alongside the update transfer;
        // this also resets mState and mDeviceInfo.
        cancelGetCameraState();
        mUpdate.start(filePath, mCommandManager, callBack);
    }

    @Override
    public void upgradeFirmwareV5_0_1(String filePath, String md5, IUpgradeCallBack callBack) {

    }

    @Override
    public void upgradeFirmwareV5_0_1(long duid, IUpgradeCallBack cmdCallback) {

    }

    @Override
    public void stopUpgradeFirmware(ICommandCallBack callBack) {
        mUpdate.cancel(mCommandManager, callBack);
    }

    @Override
    public int getFirmwareVersionCode() {
        // Returns 0 before any device info exists or after a reset, and 1 while only getInfo's
        // placeholder is present.
        if (mDeviceInfo != null) {
            return mDeviceInfo.firmwareVersionCode;
        }
        return 0;
    }

    @Override
    public String getFirmwareVersionName() {
        if (mDeviceInfo != null) {
            return mDeviceInfo.firmwareVersion;
        }
        return "";
    }

    @Override
    public Object getConfig(String key) {
        // Returns null for keys that were never stored; callers must cast the value to the type
        // that was stored.
        return mConfig.get(key);
    }

    @Override
    public void putConfig(String key, Object value) {
        mConfig.put(key, value);
    }

    @Override
    public boolean isSupportFocusPoint() {
        return false;
    }

    @Override
    public boolean isSupportWhiteBalance() {
        return false;
    }

    @Override
    public void getLightFrequency(ICommandCallBack commandCallBack) {

    }

    @Override
    public void setLightFrequency(int lightFrequency, ICommandCallBack cmdCallBack) {

    }

    @Override
    public List<ItemParameterInfo> getParameterListByPropertyId(int optionId) {
        return mRhinoParameterManager.getParameterListByPropertyId(optionId);
    }

    @Override
    public void changeCameraWifiMode(String mode, ICommandCallBack cmdCallBack) {
    }

    @Override
    public void enterSTAMode(String ssid, String password, ICommandCallBack cmdCallBack) {
    }

    @Override
    public void enterPlaybackNetMode(ICommandCallBack commandCallback) {
        if (commandCallback != null) {
            // Reports success straight away without sending any command.
            commandCallback.onResult(0, 0, null);
        }
    }

    @Override
    public IFileInfoConverter getFileInfoConverter() {
        return null;
    }

    @Override
    public void setFileInfoConverter(IFileInfoConverter converter) {
    }

    @Override
    public void startUploadFile(String uuid, String bucket, IUploadFileCallBack callback) {

    }

    @Override
    public void startUploadFileWithoutUploadComplete(String uuid, String bucket, IUploadFileCallBack callback) {

    }

    @Override
    public void startUploadFileWithoutUploadCompleteOtherThanUnicorn(String uuid, String bucket, IUpgradeCallBack cmdCallback) {

    }

    @Override
    public void uploadFileComplete(long duid, final IUploadFileCallBack cb) {

    }

    @Override
    public void stopUploadFile(IUploadFileCallBack cb) {

    }

    @Override
    public void startImuCalibrate(final ICommandCallBack commandCallBack) {
        // Collapses the camera's result to 0 for any non-negative code and -1 for a negative one;
        // commandCallBack must be non-null.
        mCommandManager.sendCmd(40995, new ICommandCallBack() {

            @Override
            public void onResult(int code, float progress, Object result) {
                if (code >= 0) {
                    commandCallBack.onResult(0, 0, null);
                } else {
                    commandCallBack.onResult(-1, 0, null);
                }
            }
        });
    }

    @Override
    public int getCalibrationMode() {
        return 1;
    }

    @Override
    public byte[] getImuDataByPts(long pts) {
        if (mPreview != null) {
            return mPreview.getImuDataByPts(pts);
        }
        return null;
    }

    @Override
    public IPreview getPreview() {
        return mPreview;
    }

    @Override
    public IMediaPlayer getPlayBackPlayer(IFile IFile) {
        return null;
    }

    @Override
    public void startLive(ICommandCallBack callback) {

    }

    @Override
    public void stopLive(ICommandCallBack callback) {

    }

    /**
     * Runs the side effects for an event before passing it to the listener. It is reached from the
     * UI thread (events 21 and 22), the state timer thread (events 0, 4 and 25) and the USB
     * availability callbacks (23 and 24), so listeners may be called on any of them.
     */
    protected void eventNotify(int eventType, Object param) {
        // connect failure or camera unavailable: stop recording and state polling
        if (eventType == 22 || eventType == 24) {
            VideoRecordManager.getInstance().cancelRecord();
            cancelGetCameraState();
        }
        if (mEventCallBack != null) {
            mEventCallBack.eventNotify(eventType, param);
        }
    }

    /**
     * Connection handshake state machine. Each query answer sets one of the four obtained flags
     * and calls checkCameraConnect, which declares the camera connected once all four are set.
     * mActiveConnection limits USB success callbacks to a connect in progress and is cleared when
     * the outcome is reported.
     */
    private class ConnectCamera {
        //自动获取摄像头信息的时间间隔
        private static final int TRY_INTERVALS = 2000;
        //最多尝试的次数
        private static final int MAX_TRY_COUNT = 5;
        //连接USB设备
        private static final int CONNECT_USB_DEVICE = 100;
        //与设备握手
        private static final int MSG_HANDSHAKE = 101;
        //检查开机时间
        private static final int CHECK_BOOT_TIME = 102;

        /**
         * volatile so that writes from answer callbacks are seen by whichever thread next reads
         * them in checkCameraConnect or the handshake loop.
         */
        private volatile boolean mObtainedSN = false;
        private volatile boolean mObtainedFirmwareVersion = false;
        private volatile boolean mObtainedHardwareVersion = false;
        private volatile boolean mObtainedLens = false;
        private volatile boolean mConnected = false;
        private volatile int mCurHandshakeCount = 0;

        private ICameraConnectCallBack mCallBack = null;

        /**
         * Created on the first connect and reused by later ones; messages run in order on this
         * single thread.
         */
        private HandlerThread mHandlerThread = null;
        private Handler mHandler = null;
        private boolean mActiveConnection = false;
        private long mStartGetBootTime = 0;

        private void initHandlerThread() {
            if (mHandlerThread == null) {
                mHandlerThread = new HandlerThread("Rhino camera connect");
                mHandlerThread.start();
                mHandler = new Handler(mHandlerThread.getLooper()) {

                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case CONNECT_USB_DEVICE:
                                mUsbCameraConnection.connectDevice();
                                break;
                            case MSG_HANDSHAKE:
                                // Each round re-sends all four queries. Because the count is
                                // compared before it is incremented, counts 0 to 4 reschedule and
                                // count 5 reports failure: six rounds in all, with failure about
                                // 10000 ms after the first. Once mConnected is true, a pending
                                // message does nothing, which ends the loop.
                                if (!mConnected) {
                                    getStaticInfoFromCamera();
                                    Log.d("connect", "mCurHandshakeCount=" + mCurHandshakeCount);
                                    if (mCurHandshakeCount++ < MAX_TRY_COUNT) {
                                        mHandler.sendEmptyMessageDelayed(MSG_HANDSHAKE, TRY_INTERVALS);
                                    } else {
                                        notifyCameraConnectState(false);
                                    }
                                }
                                break;
                            case CHECK_BOOT_TIME:
                                checkBootTime();
                                break;
                            default:
                                break;
                        }
                    }
                };
            }
        }

        /**
         * Resets the flags and the round counter before storing the callback. If USB is already
         * open it jumps straight to the handshake; otherwise connectDevice runs on the handler
         * thread and its result comes back through the constructor's connect callbacks.
         */
        public void startConnect(ICameraConnectCallBack callback) {
            mActiveConnection = true;
            resetData();
            mCallBack = callback;
            initHandlerThread();
            if (!mUsbCameraConnection.isConnectd()) {
                mHandler.sendEmptyMessage(CONNECT_USB_DEVICE);
            } else {
                // This passes the mActiveConnection check, because the flag was set at the start
                // of this method.
                notifyUsbDeviceConnectSuccess();
            }
        }

        private void resetPreview() {
            if (mPreview != null) {
                mPreview.resetPreviewTime();
            }
        }

        public boolean isCameraConnected() {
            return mConnected;
        }

        public void notifyUsbDeviceConnectSuccess() {
            // mActiveConnection becomes true only in startConnect, which also creates mHandler, so
            // the handler exists whenever the check below lets the call through.
            Log.d("connect", "notifyUsbDeviceConnectSuccess=" + mActiveConnection);
            if (!mActiveConnection) {
                return;
            }
            mHandler.sendEmptyMessage(MSG_HANDSHAKE);
        }

        /**
         * Unlike the success path, this does not check mActiveConnection; it reports failure to
         * the last stored callback.
         */
        public void notifyUsbDeviceConnectFailure() {
            resetPreview();
            mConnected = false;
            notifyCameraConnectState(false);
        }

        public void cameraDisConnected() {
            resetPreview();
            mConnected = false;
        }

        /**
         * Sends four independent queries whose answers may arrive in any order. Answers that are
         * not of the expected type leave their flag unset, so the next handshake round asks again.
         */
        private void getStaticInfoFromCamera() {
            if (mCommandManager == null) {
                LogU.e("mCommandManager " + mCommandManager);
                return;
            }
            /*
             * Get static data from camera.
             */
            mCommandManager.sendCmd(41202, new ICommandCallBack() {

                @Override
                public void onResult(int code, float progress, Object result) {
                    if (result != null && result instanceof String) {
                        String rev = (String) result;
                        // An empty answer, like any value other than NEW_HARDWARE_VESRION, marks
                        // the hardware as old.
                        if (!rev.isEmpty() && rev.equals(NEW_HARDWARE_VESRION)) {
                            mIsHardWareNew = true;
                            mConfig.put("key_rhino_new_hardware", true);
                        } else {
                            mIsHardWareNew = false;
                            mConfig.put("key_rhino_new_hardware", false);
                        }
                        LogU.i("rev=HardWareVersion=" + rev + "=mIsHardWareNew=" + mIsHardWareNew);
                        if (mPreview != null) {
                            mPreview.setHardWareState(mIsHardWareNew);
                        }

                        mObtainedHardwareVersion = true;
                        // A boot-time check is queued after each hardware answer, because its
                        // offset depends on mIsHardWareNew.
                        mHandler.sendEmptyMessage(CHECK_BOOT_TIME);
                        checkCameraConnect();
                    }
                }

            });

            mCommandManager.sendCmd(32768, new ICommandCallBack() {
                @Override
                public void onResult(int code, float progress, Object result) {
                    LogU.i("rev=deviceInfo==code " + code + " result " + result);
                    if (result instanceof Map) {
                        Map<String, String> info = (Map<String, String>) result;
                        if (mDeviceInfo == null) {
                            LogU.e("xdf device is null");
                            mDeviceInfo = new DeviceInfoItem();
                        }
                        mDeviceInfo.firmwareVersion = info.get("FW number");
                        if (mDeviceInfo.firmwareVersion != null) {
                            try {
                                // The version code is taken from characters 3 to 5 of the firmware
                                // string; for example, "ABC012XY" gives "012" and so 12. A string
                                // shorter than 6 characters throws, the exception is caught, and
                                // the previous code is kept.
                                String ver_code = mDeviceInfo.firmwareVersion.substring(3, 6);
                                mDeviceInfo.firmwareVersionCode = Integer.parseInt(ver_code);
                                // older firmware does not report a hardware version
                                if (mDeviceInfo.firmwareVersionCode < 10) {
                                    mObtainedHardwareVersion = true;
                                }
                                initFunctionSupportList(mDeviceInfo.firmwareVersionCode);
                                filterFunctionFromVersionCode(mDeviceInfo.firmwareVersionCode);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Set even when parsing failed, so a malformed version string does not
                            // block the connection.
                            mObtainedFirmwareVersion = true;
                            checkCameraConnect();
                        }

                    }
                    LogU.i(" mDeviceInfo.firmwareVersion " + mDeviceInfo.firmwareVersion + " ver_code " + mDeviceInfo.firmwareVersionCode);
                }
            });

            mCommandManager.sendCmd(32787, new ICommandCallBack() {

                @Override
                public void onResult(int code, float progress, Object result) {
                    if (result instanceof String) {
                        String qsn = (String) result;
                        // A serial of 10 characters or fewer is ignored but still counts as
                        // obtained; a longer one also renames the camera through the static
                        // mCameraName.
                        if (qsn.length() > 10) {
                            mDeviceInfo.serialNumber = mCameraName = qsn;
                        }
                        mObtainedSN = true;
                        checkCameraConnect();
                    }
                }

            });

            mCommandManager.sendCmd(40962, new ICommandCallBack() {

                @Override
                public void onResult(int code, float progress, Object result) {
                    LogU.i("CMD_USER_GET_LENS code " + code + " result " + result);
                    if (result instanceof String) {
                        String lens = (String) result;
                        // Expects two parts separated by "_"; for example, "A_B" sets lens 0 to
                        // "A" and lens 1 to "B". Any other part count leaves mLensMap unchanged,
                        // but the raw string is still stored in the device info.
                        String[] lenses = lens.split("_");
                        if (lenses != null && lenses.length == 2) {
                            mLensMap.put(0, lenses[0]);
                            mLensMap.put(1, lenses[1]);
                            LogU.i(" lens0=" + lenses[0] + " lens1=" + lenses[1]);
                        }
                        getInfo().lens = lens;
                        mObtainedLens = true;
                        checkCameraConnect();
                    }
                }
            });
        }

        private void checkCameraConnect() {
            // The !mConnected guard makes the connect steps run only once per connect, even when
            // duplicate answers from retried rounds arrive later.
            if (mObtainedSN && mObtainedFirmwareVersion && mObtainedHardwareVersion && mObtainedLens && !mConnected) {
                mConnected = true;
                startGetCameraState();
                syncSystemTime();
                notifyCameraConnectState(true);
            }
        }

        private void resetData() {
            // All four flags are cleared so answers from an earlier session cannot complete a new
            // handshake on their own.
            mObtainedSN = false;
            mObtainedFirmwareVersion = false;
            mObtainedHardwareVersion = false;
            mObtainedLens = false;
            resetPreview();
            mConnected = false;
            mCurHandshakeCount = 0;
        }

        /**
         * Clears mActiveConnection so later USB success callbacks are ignored until the next
         * connect. Events and the result are delivered on the UI thread, and event 22 also cancels
         * recording and polling through eventNotify.
         */
        private void notifyCameraConnectState(final boolean success) {
            Log.d("connect", "notifyCameraConnectState=" + success);
            mActiveConnection = false;
            if (null != mCallBack) {
                ThreadUtils.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (success) {
                            eventNotify(21, "connect successfully ");
                            mCallBack.cameraConnectSuccess();
                        } else {
                            eventNotify(22, "");
                            mCallBack.cameraConnectFailure("");
                        }
                    }

                });
            }
        }

        /**
         * Estimates when the camera booted, in phone clock time, for the preview timestamps. The
         * value is start minus the reported boot time minus half the round trip minus a fixed
         * offset (200, or 15 on new hardware). For example, with a start of 100000, an answer of
         * 40000 and a reply at 100060, the half round trip is 30, giving 100000 - 40000 - 30 - 200
         * = 59770.
         */
        private void checkBootTime() {
            //camera time
            mStartGetBootTime = System.currentTimeMillis();

            mCommandManager.sendCmd(32833, new ICommandCallBack() {

                @Override
                public void onResult(int code, float progress, Object result) {
                    if (code >= 0 && result != null) {
                        // Assumes the answer is a String; it is converted with
                        // StringUtil.stringToLong.
                        long bootTimeLong = StringUtil.stringToLong((String) result);
                        long stopGetBootTime = System.currentTimeMillis();
                        int offset = 200;
                        if (mIsHardWareNew) {
                            offset = 15;
                        }

                        // half of the round-trip time of the request
                        int diff = (int) ((stopGetBootTime - mStartGetBootTime) / 2);
                        if (mPreview != null) {
                            mPreview.setPreviewStartTime(mStartGetBootTime - bootTimeLong - diff - offset);
                        }
                    }
                }
            });
        }


    }

    /**
     * Cancels any earlier timer so only one polling timer runs. The first run is immediate and
     * later runs follow every 3000 ms on the timer's own thread.
     */
    private void startGetCameraState() {
        LogU.i("rhino start get state " + stateTimer);
        if (stateTimer != null) {
            stateTimer.cancel();
        }
        stateTimer = new Timer("state-task");
        stateTimer.schedule(new StateTask(this), 0, 3000);
    }

    /**
     * Besides stopping the timer, it resets the StateItem and device info and turns off the phone
     * IMU switch; getFirmwareVersionCode returns 0 afterwards until a new device info answer
     * arrives.
     */
    private void cancelGetCameraState() {
        if (stateTimer != null) {
            stateTimer.cancel();
            stateTimer = null;
        }
        mState = new StateItem();
        mDeviceInfo = null;
        if (mPreview != null) {
            mPreview.setPhoneImuSwitch(false);
        }
    }

    /**
     * Formats the bitrate and gyro switch into an option string.
     */
    public static String generateBitrateGyroOption(int bitrate, boolean gyroOpen) {
        // Formats with the default locale; for example, 8 and false give "bitrate 8, switch
        // false".
        return String.format(BITRATE_GYRO_OPTION, bitrate, gyroOpen);
    }

    /**
     * Each run reports low storage as event 4, sends the state command and parses the battery
     * answer into the outer mState, raising events 0 and 25.
     */
    class StateTask extends TimerTask {

        WeakReference<RhinoCamera> mCommandManagerRef = null;

        public StateTask(RhinoCamera manager) {
            mCommandManagerRef = new WeakReference<RhinoCamera>(manager);
        }

        @Override
        public void run() {
            if (mCommandManagerRef.get() == null || mCommandManagerRef.get().mCommandManager == null) {
                // Ends polling when the camera or its command manager is gone; cancel() stops only
                // this task's future runs.
                cancel();
                stateTimer = null;
            } else {
                if (checkLowStorageMemory()) {
                    eventNotify(4, "memery not enough");
                }

                // The command is picked on each run, so a hardware answer received later changes
                // the command used.
                int cmdState = 32795;
                if (mIsHardWareNew) {
                    cmdState = 32832;
                }

                mCommandManagerRef.get().mCommandManager.sendCmd(cmdState, new ICommandCallBack() {

                    @Override
                    public void onResult(int code, float progress, Object result) {
                        if (result != null && result instanceof String) {
                            String rsl = (String) result;
                            try {
                                if (mIsHardWareNew) {
                                    // "capacity,charging"
                                    String[] bats = rsl.split(",");
                                    if (bats != null && bats.length > 0) {
                                        // For example, "85,1" sets both battery fields to 85,
                                        // raises event 0 with 85 and marks charging true; event 25
                                        // is raised only when the charging state changes.
                                        mState.batteryLevel = mState.batteryRemainCapacity = Integer.parseInt(bats[0]);
                                        eventNotify(0, mState.batteryRemainCapacity);

                                        if (bats.length > 1) {
                                            boolean batteryCharing = (Integer.parseInt(bats[1])) == 1;
                                            if (batteryCharing != mState.batteryCharging) {
                                                mState.batteryCharging = batteryCharing;
                                                eventNotify(25, mState.batteryCharging);
                                            }
                                        }
                                    }
                                } else {
                                    // Old hardware answers with a bare integer; if parsing fails
                                    // the exception is caught and logged and the previous values
                                    // stay.
                                    mState.batteryLevel = mState.batteryRemainCapacity = Integer.parseInt(rsl);
                                    eventNotify(0, mState.batteryRemainCapacity);
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
            }
        }

    }

    private boolean checkLowStorageMemory() {
        // Treats the free size as bytes and uses integer division to get MB; for example,
        // 524288000 bytes is 500 MB and is not low, while 499 MB is.
        return FileUtil.getSDFreeSize(mContext) / 1024 / 1024 < MIN_FREE_STORAGE_MEMORY;
    }

}
