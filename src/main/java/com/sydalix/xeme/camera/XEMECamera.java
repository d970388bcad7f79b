/*
 * Adapts a camera reached over Wi-Fi to the ICamera interface by delegating to helpers that share
 * one SDK session: Option, Info, Action and State. connect runs a background task that pings a
 * fixed address, opens the session, builds those helpers over it and reads three lens parameter
 * strings, then fires event 21 on the UI thread to start the heartbeat. Capture, record, file and
 * storage commands run on a shared thread pool. Results sent through callBackResult are posted to
 * a static Handler, while the file commands call back directly from the worker thread. Every
 * internal event passes through eventNotify, which may start or stop the heartbeat before
 * forwarding the event to the registered listener.
 */
package com.sydalix.xeme.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Surface;

import com.icatch.wificam.customer.type.ICatchFileType;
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
import com.sydalix.common.util.GPSUtil;
import com.sydalix.common.util.InetAddressUtils;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.NetworkUtil;
import com.sydalix.common.util.StringUtil;
import com.sydalix.common.util.ThreadPoolManager;
import com.sydalix.file.IFile;
import com.sydalix.file.IFileInfoConverter;
import com.sydalix.media.IMediaPlayer;
import com.sydalix.xeme.adapter.PresetTable;
import com.sydalix.xeme.adapter.XemeAdapter;
import com.sydalix.xeme.adapter.XemeParameterManager;
import com.sydalix.xeme.sbc.action.Action;
import com.sydalix.xeme.sbc.control.SbcPropertyTask;
import com.sydalix.xeme.sbc.file.FileManager;
import com.sydalix.xeme.sbc.file.SBCFile;
import com.sydalix.xeme.sbc.heartbeat.Heartbeat;
import com.sydalix.xeme.sbc.info.Info;
import com.sydalix.xeme.sbc.playback.PlayBackManager;
import com.sydalix.xeme.sbc.preview.Preview;
import com.sydalix.xeme.sbc.session.ISDKSession;
import com.sydalix.xeme.sbc.session.SDKSession;
import com.sydalix.xeme.sbc.setting.Option;
import com.sydalix.xeme.sbc.state.State;
import com.sydalix.xeme.upgrade.CameraUpgradeUtil;
import com.sydalix.xeme.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class XEMECamera implements ICamera {
    /**
     * Upper bound on lensParamsList; setLensParams trims back to this size after each insert.
     */
    private final int LENS_COUNT = 3;
    /**
     * xeme 镜头参数
     */
    public static final String DEFAULT_XEME_LENS1_PARAM = "14b614e44614f43406d455261e0313200000f0000800700000b49f543d1a43445204c6e44c784b83d27d9eabc000000000000000000008025000080bf06adc7a40000803f000080a506adc72406adc7a406adc7a40000803f10ca012510ca01a56666a6bfd200000000000000ffffffff53";
    public static final String DEFAULT_XEME_LENS2_PARAM = "24b614e44614f43406d455261e0313201000f000080070000ebe2f343359b6f44aed27044c784b83d27d9eabc00000000000000000a8f26bb0df27fbfb5b9a73cc6ff7fbfb8ad253b39bb32baec1f253a32bda7bc3ff27fbfc245bbbffec53c3b2f45aabfd200000001000000ffffffff0a";
    public static final String DEFAULT_XEME_LENS3_PARAM = "34b614e44614f43406d455261e0313202000f000080070000d261f443e6093445e0e06f44c784b83d27d9eabc0000000000000000f071db3af3f17f3f0a13a9bcd2ff7f3fbad4dfba8c35d2baa3c8d6ba4a0da9bcf5f17fbf7e0761c0f6f27d3b4e259dbfd200000000000000ffffffff07";

    /**
     * Holds one parameter string per lens, indexed 0 to 2. It is filled with the defaults in the
     * constructor and replaced from the camera during connect when a valid value is read.
     */
    private List<String> lensParamsList = new ArrayList<String>();
    private IFileInfoConverter mIFileInfoConverter;
    Preview mPreview;
    private String mName;
    protected ICameraEventCallBack mEventCallBack = null;
    private Option mOption = null;
    private Info mInfo = null;
    private Action mAction = null;
    private State mState = null;
    private Heartbeat mHeartbeat = null;
    private Context mContext = null;
    private CameraUpgradeUtil mCameraUpgradeUtil = null;
    private XemeParameterManager mCameraParameterManager = null;
    private boolean mIsConnect = false;
    /**
     * Capability flags and values that callers read through getConfig and may override with
     * putConfig.
     */
    private Map<String, Object> mConfig = new HashMap<>();
    /**
     * Static, so every instance posts results to the Looper of the thread on which this class was
     * initialized. That thread must have a Looper, or the Handler constructor throws.
     */
    private static Handler mHandler = new Handler();
    /**
     * Assigned only after a successful connect and cleared on disConnect; the Option, Info, Action
     * and State helpers are all built over it.
     */
    ISDKSession mSDKSession;

    /**
     * Lens defaults are inserted in index order 0, 1, 2 so each add appends. An out-of-order first
     * insert would throw, because ArrayList.add rejects an index beyond the current size.
     */
    public XEMECamera(Context context) {
        mContext = context;
        setLensParams(0, DEFAULT_XEME_LENS1_PARAM);
        setLensParams(1, DEFAULT_XEME_LENS2_PARAM);
        setLensParams(2, DEFAULT_XEME_LENS3_PARAM);
        mCameraParameterManager = new XemeParameterManager();
        mConfig.put("shoot_mode", PresetTable.SHOOT_MODE);
        mConfig.put("has_sdcard", true);
        mConfig.put("image_settings", true);
        mConfig.put("switch_mode_change_preview", true);
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    @Override
    public void capture(final ICommandCallBack commandCallBack) {
        // Reports failure with event 4 when the remaining image count is zero or negative.
        // Otherwise the reported success depends only on that count check, not on a value from
        // capturePhoto.
        ThreadPoolManager.executeTaskInThread(new Runnable() {
            @Override
            public void run() {
                boolean result = true;
                int remainImageNum = mAction.getRemainImageNum();
                if (remainImageNum <= 0) {
                    eventNotify(4, true);
                    result = false;
                } else {
                    mAction.capturePhoto();
                }
                callBackResult(result, commandCallBack);
            }
        });
    }

    /**
     * Maps true to result 0 and false to -1. The call is delivered through mHandler, so the
     * callback does not run on the pool thread that produced the result.
     */
    private void callBackResult(final boolean bSuccess, final ICommandCallBack commandCallBack) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                commandCallBack.onResult(bSuccess ? 0 : -1, 0, null);
            }
        });
    }

    @Override
    public void startRecord(final ICommandCallBack commandCallBack) {
        ThreadPoolManager.executeTaskInThread(new Runnable() {
            @Override
            public void run() {
                boolean result = false;
                int recordingRemainTime = mAction.getRecordingRemainTime();
                // The recording needs a remaining time of at least 2. A value of 1 fires event 4
                // and reports -1 without contacting the recorder.
                if (recordingRemainTime < 2) {
                    eventNotify(4, true);
                } else {
                    result = mAction.startMovieRecord();
                }
                callBackResult(result, commandCallBack);
            }
        });
    }

    @Override
    public void stopRecord(final ICommandCallBack commandCallBack) {
        ThreadPoolManager.executeTaskInThread(new Runnable() {
            @Override
            public void run() {
                boolean result = mAction.stopVideoCapture();
                callBackResult(result, commandCallBack);
            }
        });
    }

    @Override
    public void startTimeLapse(final ICommandCallBack commandCallBack) {
        ThreadPoolManager.executeTaskInThread(new Runnable() {
            @Override
            public void run() {
                boolean result = false;
                int remainImageNum = mAction.getRemainImageNum();
                // Uses the same remaining-image check as capture, but here the result comes from
                // startTimeLapse itself.
                if (remainImageNum <= 0) {
                    eventNotify(4, true);
                } else {
                    result = mAction.startTimeLapse();
                }
                callBackResult(result, commandCallBack);
            }
        });
    }

    @Override
    public void stopTimeLapse(final ICommandCallBack commandCallBack) {
        ThreadPoolManager.executeTaskInThread(new Runnable() {
            @Override
            public void run() {
                boolean result = mAction.stopTimeLapse();
                callBackResult(result, commandCallBack);
            }
        });
    }

    @Override
    public void connect(ICameraConnectCallBack callBack) {
        // A new AsyncTask is created per call, because an AsyncTask instance can execute only
        // once.
        new ConnectCamera().execute(callBack);
    }

    @Override
    public void disConnect() {
        // The session is torn down on a separate thread, so the connected flag and event 22 below
        // take effect before destroySession has finished.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mSDKSession != null) {
                    mSDKSession.destroySession();
                    mSDKSession = null;
                }
            }
        }).start();
        mIsConnect = false;
        // Event 22 makes eventNotify stop the heartbeat before the event is forwarded to the
        // listener.
        eventNotify(22, true);
    }

    @Override
    public boolean isConnect() {
        return mIsConnect;
    }

    @Override
    public void startPreview(Surface surface, int cameraMode, String videoName, boolean rtmpEnable, ICommandCallBack callback) {
        // Does nothing without a session. Each start replaces mPreview with a new Preview whose
        // mode is derived from the camera mode by XemeAdapter.
        if(mSDKSession != null) {
            mPreview = new Preview();
            LogU.d("lzh", "startPreview :" + cameraMode);
            mPreview.start(mSDKSession, surface, XemeAdapter.getPreviewModeByCameraMode(cameraMode));
        }
    }

    @Override
    public void stopPreview(boolean isPlaybackPause, ICommandCallBack callBack) {
        if(mPreview != null) {
            mPreview.stop();
            mPreview = null;
        }
        // Reports 0 synchronously whether or not a preview was running.
        if(callBack != null)
            callBack.onResult(0, 0, 0);
    }

    @Override
    public StateItem getState(ICommandCallBack callback) {
        StateItem state;
        // Refreshes capture mode and status from the camera before returning the heartbeat state.
        // Without a heartbeat it returns an empty StateItem, whereas getStateItem returns null.
        if (mHeartbeat != null) {
            initShootModeAndState();
            state = mHeartbeat.getCameraState();
        } else {
            state = new StateItem();
        }
        return state;
    }

    @Override
    public void listFiles(final String direcotry, int startIndex, int fileCnt,
            final ICommandCallBack callback) {
        ThreadPoolManager.executeTaskInThread(new Runnable() {
            @Override
            public void run() {
                // Lists every file type from the session regardless of the directory and paging
                // arguments. An empty or null list reports -1 together with that list.
                FileManager fileManager = new FileManager(mSDKSession);
                List<SBCFile> files = fileManager.getFileList(ICatchFileType.ICH_TYPE_ALL);
                int result = (files != null && files.size() > 0) ? 0 : -1;
                callback.onResult(result, 0, files);
            }
        });
    }

    @Override
    public void downloadFile(final IFile file, final String savePath,
            final ICommandCallBack callback) {
        LogU.i("downloadFile " + file + " savePath " + savePath);
        ThreadPoolManager.executeTaskInThread(new Runnable() {
            @Override
            public void run() {
                int result = -1;
                FileManager fileManager = new FileManager(mSDKSession);
                // The callback is also handed to the download itself. On success the final result
                // code is 8194 rather than 0; on failure it is -1.
                boolean bRet = fileManager.download(file, savePath, callback);
                if(bRet)
                    result = 8194;
                callback.onResult(result, 0, null);
            }
        });
    }

    @Override
    public void stopDownloadFile(final ICommandCallBack callback) {
        ThreadPoolManager.executeTaskInThread(new Runnable() {
            @Override
            public void run() {
                int result = -1;
                FileManager fileManager = new FileManager(mSDKSession);
                boolean bRet = fileManager.cancelDownload();
                if(bRet)
                    result = 0;
                callback.onResult(result, 0, null);
            }
        });
    }

    @Override
    public void deleteFile(final List<IFile> files, final ICommandCallBack callback) {
        ThreadPoolManager.executeTaskInThread(new Runnable() {
            @Override
            public void run() {
                int result = -1;
                FileManager fileManager = new FileManager(mSDKSession);
                boolean bRet = fileManager.deleteFileList(files);
                if(bRet)
                    result = 0;
                callback.onResult(result, 0, null);
            }
        });
    }

    @Override
    public void setOptionValue(int key, Object value, ICommandCallBack callback) {
        // With no usable session the call returns without invoking the callback.
        if(mSDKSession == null || !mSDKSession.isSessionOK())
            return;
        // The caller's value is converted to the SDK form for this property before the set task
        // runs.
        String sdkValue = XemeAdapter.changeValueByPropertyId(key, value);
        // action type 3: set property
        SbcPropertyTask setPropertyTask = new SbcPropertyTask(
                mOption, 3, key, callback);
        setPropertyTask.executeTask(sdkValue);
    }

    @Override
    public void getOptionValue(ICommandCallBack callback, int... key) {
        // Starts one get task per key, all reporting to the same callback. Keys are skipped
        // without any callback while the session is absent or not OK.
        for (int i = 0; i < key.length; i++) {
            if(mSDKSession == null || !mSDKSession.isSessionOK())
                continue;
            // action type 0: get property
            SbcPropertyTask setPropertyTask = new SbcPropertyTask(mOption,
                    0, key[i], callback);
            setPropertyTask.executeTask(null);
        }
    }

    @Override
    public StateItem getStateItem() {
        if (mHeartbeat != null) {
            return mHeartbeat.getCameraState();
        }
        return null;
    }

    @Override
    public DeviceInfoItem getInfo() {
        if (mInfo != null) {
            return mInfo.getDeviceInfoItem();
        }
        return null;
    }

    @Override
    public IMediaPlayer getPlayBackPlayer(IFile file) {
        return PlayBackManager.createPlayer(mSDKSession, file);
    }

    /**
     * The Heartbeat is created once and reused across reconnects. Its events are routed through
     * this class's eventNotify so the internal switch sees them before the external listener does.
     */
    private void startHeartbeat() {
        if (mHeartbeat == null) {
            mHeartbeat = new Heartbeat(mAction, new ICameraEventCallBack() {
                @Override
                public void eventNotify(int type, Object arg) {
                    XEMECamera.this.eventNotify(type, arg);
                }
            });
        }
        // Requires mOption, which exists only after initCameraModule ran during a successful
        // connect.
        initCameraSpecificStatus();
        mHeartbeat.startHeartBeat();
    }

    @Override
    public void stopHeartbeat() {
        if (mHeartbeat != null) {
            mHeartbeat.stopHeartBeat();
        }
    }

    private void initCameraSpecificStatus() {
        // Property 55297 is parsed into cameraPose, and the SD card total capacity is read at the
        // same time.
        String value = mOption.getCurrentStringPropertyValue(55297);
        mHeartbeat.getCameraState().cameraPose = StringUtil.stringToInt(value);
        mHeartbeat.getCameraState().sdcardTotalCapacity = mOption.getSDSize();
        initShootModeAndState();
    }

    /**
     * Defaults to idle with the capture mode read from property 55327. A remote camera mode of
     * 0x11, 0x07 or 0x08 then overrides this with shooting and capture mode 0, 3 or 4
     * respectively. For example, 0x07 yields shooting with mode 3 whatever 55327 said.
     */
    private void initShootModeAndState() {
        mHeartbeat.getCameraState().captureStatus = "idle";
        String captureModeStr = mOption.getCurrentStringPropertyValue(55327);
        // The translated value is cast to Integer, so translateValueByPropertyId must return an
        // Integer for property 55327 or this throws ClassCastException.
        mHeartbeat.getCameraState().captureMode = (Integer) XemeAdapter.translateValueByPropertyId(55327,captureModeStr);
        int cameraMode = mOption.getRemoteCameraMode();
        LogU.d("lzh", "remoteCameraMode:  "+cameraMode);
        if (cameraMode == 0x11) {
            mHeartbeat.getCameraState().captureStatus = "shooting";
            mHeartbeat.getCameraState().captureMode = 0;
        } else if (cameraMode == 0x07) {
            mHeartbeat.getCameraState().captureStatus = "shooting";
            mHeartbeat.getCameraState().captureMode = 3;
        } else if (cameraMode == 0x08) {
            mHeartbeat.getCameraState().captureStatus = "shooting";
            mHeartbeat.getCameraState().captureMode = 4;
        }

    }

    /**
     * Runs side effects for a few keys, then always forwards the same key and value to the
     * listener.
     */
    private void eventNotify(int key, Object value) {
        switch (key) {
        case 22:
            stopHeartbeat();
            break;
        case 21:
            startHeartbeat();
            break;
        case 17:
            // The value is unboxed as a boolean, so event 17 must carry a Boolean. When it is
            // true, the refreshed SD capacity is sent as event 27 before event 17 itself is
            // forwarded.
            if(mHeartbeat != null && (boolean)value) {
                mHeartbeat.getCameraState().sdcardTotalCapacity = mOption.getSDSize();
                if (mEventCallBack != null) {
                    mEventCallBack.eventNotify(
                            27,
                            mHeartbeat.getCameraState().sdcardTotalCapacity);
                }
            }
            break;
        }
        if (mEventCallBack != null) {
            mEventCallBack.eventNotify(key, value);
        }
    }

    @Override
    public void setEventCallBack(ICameraEventCallBack eventCallBack) {
        mEventCallBack = eventCallBack;
    }

    /**
     * The result depends only on the index; an index of 3 or more returns null, and a negative
     * index throws from ArrayList.get.
     */
    @Override
    public String getLensParams(int index, boolean bIncludeChecksum) {
        if (index >= lensParamsList.size()) {
            return null;
        } else {
            return lensParamsList.get(index);
        }
    }

    /**
     * Inserting and then removing the element that was shifted to index + 1 replaces the entry
     * once the list is full. For example, with [p1, p2, p3], setLensParams(1, x) gives [p1, x, p2,
     * p3], then removes p2 to leave [p1, x, p3].
     */
    public void setLensParams(int index, String params) {
        lensParamsList.add(index, params);
        if (lensParamsList.size() > LENS_COUNT) {
            lensParamsList.remove(index + 1);
        }
    }

    @Override
    public void upgradeFirmware(String path, int type, boolean forceCheckFirmware, String configPath, IUpgradeCallBack upgradeCallBack) {
        // Any non-null code from checkUpgrade is reported through transferFailure with code -1,
        // and no upload starts.
        String errorCode = checkUpgrade();
        if (errorCode != null) {
            upgradeCallBack.transferFailure(-1, errorCode);
            return;
        }

        // The upgrade utility is created once with the first caller's callback. Later calls reuse
        // it, so a new upgradeCallBack is not passed to it here.
        if (mCameraUpgradeUtil == null) {
            mCameraUpgradeUtil = new CameraUpgradeUtil(mAction, upgradeCallBack, false);
        }
        mCameraUpgradeUtil.startUploadFile(path);
    }

    @Override
    public void stopUpgradeFirmware(ICommandCallBack commandCallBack) {
        if (mCameraUpgradeUtil != null) {
            mCameraUpgradeUtil.disconnect();
        }
    }

    private String checkUpgrade() {
        // Starts as the no-status error, so a missing heartbeat or state fails the check. Battery
        // is tested first, then recording, then SD card presence; only when all pass is null
        // returned.
        String errorCode = "no_camera_status_error";
        if (mHeartbeat != null) {
            StateItem cameraState = mHeartbeat.getCameraState();
            if (cameraState != null) {
                // A battery level below Constants.ALLOW_UPGRADE_OF_BATTERY is rejected even if the
                // camera is also recording.
                if (cameraState.batteryRemainCapacity < Constants.ALLOW_UPGRADE_OF_BATTERY) {
                    errorCode = "low_battery";
                } else if(mState.isMovieRecording()) {
                    return "recording_error";
                } else if (!cameraState.existSDCard) {
                    return "no_sdcard_error";
                } else {
                    errorCode = null;
                }
            }
        }

        return errorCode;
    }

    @Override
    public void getTagInfo(String fileName, int offset, ICommandCallBack commandCallBack) {

    }

    @Override
    public List<ItemParameterInfo> getParameterListByPropertyId(int propertyId) {
        return mCameraParameterManager.getParameterListByPropertyId(propertyId);
    }

    @Override
    public void formatStorage(String name, final ICommandCallBack commandCallBack) {
        ThreadPoolManager.executeTaskInThread(new Runnable() {
            @Override
            public void run() {
                boolean result = mAction.formatStorage();
                callBackResult(result, commandCallBack);
            }
        });
    }

    @Override
    public void setLightFrequency(final int frequency, final ICommandCallBack commandCallBack) {
        ThreadPoolManager.executeTaskInThread(new Runnable() {
            @Override
            public void run() {
                boolean result = mOption.setLightFrequency(frequency);
                callBackResult(result, commandCallBack);
            }
        });
    }

    @Override
    public void getLightFrequency(final ICommandCallBack commandCallBack) {
        ThreadPoolManager.executeTaskInThread(new Runnable() {
            @Override
            public void run() {
                if(mOption == null)
                    return;
                int mode = mOption.getLightFrequency();
                int result = mode >= 0 ? 0 : -1;
                commandCallBack.onResult(result, 0, mode);
            }
        });
    }

    @Override
    public void activeCamera(long timeStamp, final ICommandCallBack commandCallBack) {

    }

    @Override
    public Set<String> getSupportFunctionList() {
        return mCameraParameterManager.getFunctionSupportList();
    }

    @Override
    public void handShake(final ICommandCallBack commandCallBack) {

    }

    @Override
    public IFileInfoConverter getFileInfoConverter() {
        return mIFileInfoConverter;
    }

    @Override
    public Bitmap getThumbnail(IFile file, int width, int height) {
        if (!(file instanceof SBCFile)) {
            return null;
        }
        SBCFile sbcFile = (SBCFile) file;
        Bitmap thumbnail = new FileManager(mSDKSession).getThumbnail(sbcFile);
        // image thumbnails are cropped to a 320 pixel high band starting at row 80
        if (thumbnail != null && sbcFile.getFileType() == ICatchFileType.ICH_TYPE_IMAGE) {
            // Needs a source at least 400 pixels high, because rows 80 to 399 are copied; a
            // shorter bitmap makes createBitmap throw IllegalArgumentException.
            Bitmap cropped = Bitmap.createBitmap(thumbnail, 0, 80, thumbnail.getWidth(), 320);
            // The full-size source is recycled because only the cropped copy is returned.
            thumbnail.recycle();
            thumbnail = cropped;
        }
        return thumbnail;
    }

    @Override
    public boolean isSupportFocusPoint() {
        return false;
    }

    @Override
    public void setFileInfoConverter(IFileInfoConverter fileInfoConverter) {
        mIFileInfoConverter = fileInfoConverter;
    }

    @Override
    public void listFilesVersion2(String storageName, int startIndex, int fileCnt, List<String> mediaExtensionNames, ICommandCallBack commandCallBack) {

    }

    @Override
    public void getLivePlatformParameter(ICommandCallBack live_info) {

    }

    @Override
    public void setLivePlatformParameter(JSONObject livePlatform, ICommandCallBack commandCallBack) {

    }

    @Override
    public void startLive(ICommandCallBack commandCallBack) {

    }

    @Override
    public void stopLive(ICommandCallBack commandCallBack) {

    }

    @Override
    public void changeCameraWifiMode(String modifyParaName, ICommandCallBack commandCallBackForSend) {

    }

    @Override
    public void captureSuperHdr(ICommandCallBack commandCallBack) {

    }

    @Override
    public void listEgoFiles(String source, int startIndex, int fileCnt, ICommandCallBack commandCallBack) {

    }

    @Override
    public void captureDng8(final ICommandCallBack commandCallBack) {
        // Handled by the same path as startRecord, including its remaining-time check.
        startRecord(commandCallBack);
    }

    @Override
    public void setGps(double latitude, double longitude, double altitude, ICommandCallBack commandCallBack) {
        // Both coordinates are converted to degree-minute-second strings and sent as
        // "longitude,latitude" through property 55335. Altitude is not included.
        String gpsLongitude = GPSUtil.D2Dms(longitude, true);
        String gpsLatitude = GPSUtil.D2Dms(latitude, false);

        String strValue = String.format("%s,%s", gpsLongitude, gpsLatitude);
        this.setOptionValue(55335, strValue, commandCallBack);
    }

    @Override
    public void changeShutterSupportList(int shutterValueCount, String currentSsValue) {
        mCameraParameterManager.changeShutterSupportList(shutterValueCount, currentSsValue);
    }

    @Override
    public void startImuCalibrate(ICommandCallBack commandCallBack) {

    }

    @Override
    public void controlCameraScreen(boolean isDown) {

    }

    @Override
    public void enterSTAMode(String para, String password, ICommandCallBack commandCallBack) {

    }

    @Override
    public void enterPlaybackNetMode(ICommandCallBack commandCallBack) {
        callBackResult(true, commandCallBack);
    }

    @Override
    public void startUploadFile(String virturalFilePath, String ticket, IUploadFileCallBack callBack) {

    }

    @Override
    public int getCalibrationMode() {
        return 1;
    }

    @Override
    public int getFirmwareVersionCode() {
        // Returns 999999 when device info is not yet available.
        return getInfo() == null ? 999999 : getInfo().firmwareVersionCode;
    }

    @Override
    public String getFirmwareVersionName() {
        return getInfo() == null ? "" : getInfo().firmwareVersion;
    }

    @Override
    public byte[] getImuDataByPts(long pts) {
        return new byte[0];
    }

    @Override
    public Object getConfig(String key) {
        return mConfig.get(key);
    }

    @Override
    public void putConfig(String key, Object value) {
        mConfig.put(key, value);
    }

    @Override
    public IPreview getPreview() {
        return mPreview;
    }

    @Override
    public void startUploadFileWithoutUploadComplete(String virturalFilePath, String ticket, IUploadFileCallBack callBack) {

    }

    @Override
    public void stopUploadFile(IUploadFileCallBack callBack) {

    }

    @Override
    public void startUploadFileWithoutUploadCompleteOtherThanUnicorn(String filePath, String ticket, final IUpgradeCallBack upgradeCallBack) {

        // Wraps the caller's callback so that a failed upgrade also restarts the heartbeat. All
        // other events pass straight through.
        IUpgradeCallBack callBack = new IUpgradeCallBack() {
            @Override
            public void upgradeProgress(float progress) {
                upgradeCallBack.upgradeProgress(progress);
            }

            @Override
            public void upgrading() {
                upgradeCallBack.upgrading();
            }

            @Override
            public void transferComplete() {
                upgradeCallBack.transferComplete();
            }

            @Override
            public void transferFailure(int errorCode, String errorMsg) {
                upgradeCallBack.transferFailure(errorCode, errorMsg);
            }

            @Override
            public void upgradSuccessed() {
                upgradeCallBack.upgradSuccessed();
            }

            @Override
            public void upgradeFailed(int errorCode, String errorMessage) {
                upgradeCallBack.upgradeFailed(errorCode, errorMessage);
                if (mHeartbeat != null) {
                    mHeartbeat.startHeartBeat();
                }
            }
        };
        if (mHeartbeat != null) {
            StateItem cameraState = mHeartbeat.getCameraState();
            if (cameraState != null) {
                int batteryPower = cameraState.batteryRemainCapacity;
                // Only a known battery level from 0 to 19 blocks the upload. For example, 15
                // reports low_battery, while -1 lets the upload proceed.
                if (batteryPower >= 0 && batteryPower < 20) {
                    callBack.transferFailure(-1, "low_battery");
                    return;
                }
            }
        }
        // If an upgrade utility already exists, it keeps its earlier callback, and the wrapper
        // built above is not installed.
        if (mCameraUpgradeUtil == null) {
            mCameraUpgradeUtil = new CameraUpgradeUtil(mAction, callBack, false);
        }
        mCameraUpgradeUtil.startUploadFileV5_1(filePath);
    }

    @Override
    public void uploadFileComplete(long id, IUploadFileCallBack callBack) {
        callBack.uploadComplete("");
    }

    @Override
    public void upgradeFirmwareV5_0_1(long id, IUpgradeCallBack upgradeCallBack) {
        // Precondition: mCameraUpgradeUtil must already exist from an earlier upload call, or this
        // throws NullPointerException.
        mCameraUpgradeUtil.setUpgradeCallBack(upgradeCallBack);

        mCameraUpgradeUtil.startUpgradeV5_1(id);
    }

    @Override
    public void upgradeFirmwareV5_0_1(String firmwarePath, String configPath, IUpgradeCallBack upgradeCallBack) {

    }

    @Override
    public boolean isSupportWhiteBalance() {
        return true;
    }

    @Override
    public void setBottomLogo(String packageName, String showCamera, ICommandCallBack commandCallBack) {

    }

    /**
     * Performs the blocking connection steps in doInBackground and reports the outcome in
     * onPostExecute on the UI thread.
     */
    private class ConnectCamera extends AsyncTask<Object, Void, Integer> {

        private final int FAILURE = -1;
        private final int SUCEESS = 0;
        private final String defaultIP = "192.168.1.1";
        ICameraConnectCallBack callBack;

        @Override
        protected Integer doInBackground(Object... params) {
            callBack = (ICameraConnectCallBack) params[0];
            boolean pingOk = false;
            // Tries the fixed address up to 20 times with a 100 ms pause between attempts, so the
            // waiting alone can reach about 2 seconds.
            for (int i = 0; i < 20; i++) {
                pingOk = pingNetWork();
                if (pingOk) {
                    break;
                }
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String wifiName = NetworkUtil.getCurrentSSID(mContext);
            // The Wi-Fi SSID becomes the camera name even when the connection later fails.
            setName(wifiName);
            if (!pingOk) {
                return FAILURE;
            }
            ISDKSession iSession = new SDKSession();
            boolean prepareResult = iSession.prepareSession();
            if(!prepareResult) {
                return FAILURE;
            }

            boolean session = iSession.checkWifiConnection();

            if (session) {
                // The session must be stored before initCameraModule, because every helper is
                // built from mSDKSession.
                mSDKSession = iSession;
                initCameraModule();
                // The camera date is set only when function 20497 is supported.
                if(mOption.hasFuction(20497)) {
                    mOption.setCameraDate();
                }
                mInfo.initDeviceInfo();
                // Each lens string read from the camera replaces its default only when it passes
                // the length check in getLensParam.
                getLensParam("", 0);
                getLensParam("", 1);
                getLensParam("", 2);
                // The connected flag is set only after device info and the lens parameters have
                // been read.
                mIsConnect = true;
                return SUCEESS;
            } else {
                iSession.destroySession();
                return FAILURE;
            }
        }

        private boolean pingNetWork() {
            return InetAddressUtils.isReachable(defaultIP);
        }

        /**
         * 根据不同参数类型 获取相应的镜头参数
         * 
         * @param paramType 镜头参數类型
         */
        private void getLensParam(String ip, int paramType) {

            // Lens indexes 0, 1 and 2 map to properties 55298, 55299 and 55300. Any other index
            // leaves the id at 0.
            String param = "";
            int property_id = 0;
            switch (paramType) {
            case 0:
                property_id = 55298;
                break;
            case 1:
                property_id = 55299;
                break;
            case 2:
                property_id = 55300;
                break;
            }
            param = mOption.getCurrentStringPropertyValue(property_id);
            // A null value, or one whose length is not 227 characters, keeps the current string
            // for that lens.
            if (param == null || param.length() != 227) {
                return;
            }
            // is correct length of lenParam
            setLensParams(paramType, param);

        }

        @Override
        protected void onPostExecute(Integer result) {
            // Without a callback, neither event 21 nor event 22 fires, so the heartbeat does not
            // start.
            if (callBack != null) {
                if (result == SUCEESS) {
                    // Event 21 starts the heartbeat before the caller is told the connection
                    // succeeded.
                    eventNotify(21, "");
                    callBack.cameraConnectSuccess();
                } else {
                    eventNotify(22, "");
                    callBack.cameraConnectFailure("");
                }
            }
        }

    }

    /**
     * Rebuilds all four helpers on each successful connect, so they always share the current
     * session.
     */
    private void initCameraModule() {
        mOption = new Option(mSDKSession);
        mInfo = new Info(mSDKSession);
        mAction = new Action(mSDKSession);
        mState = new State(mSDKSession);
    }
}
