/*
 * Controls a camera over a command queue. Most public methods ask a protocol helper (Action,
 * Option, FileManager, Preview, Info, State, Notify) to build a Command, attach the caller's
 * callback and queue it on mCommandManager, which subclasses supply. The inner ConnectCamera runs
 * a connection as a chain of Handler messages: a handshake by device info, then option support
 * lists, then camera state, ending in event 21 and the connect-success callback. eventNotify is
 * the only place the connected flag changes, and it starts or stops the heartbeat before passing
 * each event to the registered listener. Model-dependent settings live in the static
 * PresetTable.mConfig map, which every instance shares.
 */
package com.sydalix.unicorn.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.sydalix.base.KdBaseApp;
import com.sydalix.bean.CameraOptionValue;
import com.sydalix.bean.DeviceInfoItem;
import com.sydalix.bean.ExposureBracketSupportModel;
import com.sydalix.bean.GetInfo;
import com.sydalix.bean.ItemParameterInfo;
import com.sydalix.bean.LensParams;
import com.sydalix.bean.StateItem;
import com.sydalix.camera.FileFormatSupport;
import com.sydalix.camera.ICamera;
import com.sydalix.camera.ICameraConnectCallBack;
import com.sydalix.camera.ICameraEventCallBack;
import com.sydalix.camera.ICommandCallBack;
import com.sydalix.camera.IDownloadCallback;
import com.sydalix.camera.IUpgradeCallBack;
import com.sydalix.camera.IUploadFileCallBack;
import com.sydalix.common.AppConstant;
import com.sydalix.common.crash.DateUtil;
import com.sydalix.common.util.BitmapTools;
import com.sydalix.common.util.EventBusUtil;
import com.sydalix.common.util.FileUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.StringUtil;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.file.IFile;
import com.sydalix.file.IFileInfoConverter;
import com.sydalix.media.IMediaPlayer;
import com.sydalix.meidacore.ffmpeg.FFmpegMediaMetadataRetriever;
import com.sydalix.unicorn.R;
import com.sydalix.unicorn.adapter.PresetTable;
import com.sydalix.unicorn.adapter.UnicornAdapter;
import com.sydalix.unicorn.adapter.UnicornParameterManager;
import com.sydalix.unicorn.cmdengin.Command;
import com.sydalix.unicorn.cmdengin.ICommandManager;
import com.sydalix.unicorn.download.DownloadProxyFile;
import com.sydalix.unicorn.osc.action.Action;
import com.sydalix.unicorn.osc.file.FileEntity;
import com.sydalix.unicorn.osc.file.FileManager;
import com.sydalix.unicorn.osc.file.response.DownloadProxyFileResponse;
import com.sydalix.unicorn.osc.heartbeat.Heartbeat;
import com.sydalix.unicorn.osc.info.Info;
import com.sydalix.unicorn.osc.notify.Notify;
import com.sydalix.unicorn.osc.notify.NotifyBean;
import com.sydalix.unicorn.osc.preview.Preview;
import com.sydalix.unicorn.osc.setting.Option;
import com.sydalix.unicorn.osc.state.State;
import com.sydalix.unicorn.player.ImagePlayBackPlayer;
import com.sydalix.unicorn.player.USbMediaPlayerImpl;
import com.sydalix.unicorn.upgrade.UpgradeImpl;
import com.sydalix.unicorn.upgrade.UploadBottomLogo;
import com.sydalix.unicorn.upgrade.UploadFile;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Abstract base that owns the protocol helpers created in the constructor; the helpers only build
 * commands, while this class picks the queue and the callback for each one.
 */
public abstract class Camera implements ICamera {
    private static final String TAG = "BaseCamera";
    /**
     * Integer product codes; EGO_CAMERA is the one upgradeFirmware compares against to choose the
     * firmware partition and the extra upgrade parameters.
     */
    public static final int UNICORN_CAMERA_USB = 256;
    public static final int UNICORN_CAMERA_WIFI = 257;
    public static final int XEME_CAMERA = 258;
    public static final int TIGER_CAMERA = 259;
    public static final int RHINO_CAMERA = 260;
    public static final int EGO_CAMERA = 261;
    public static final String EGO_MODEL = "QooCam EGO";
    public static final String QOOCAM_ULTRA_MODEL = "QooCam 3 Ultra";
    protected Context mContext;
    /**
     * Created lazily by startHeartbeat when event 21 arrives; until then the null checks around it
     * turn start, pause and stop calls into no-ops.
     */
    protected Heartbeat mHeartbeat = null;
    protected ConnectCamera mConnectCamera;
    protected Preview mPreview;
    protected FileManager mFileManager;
    protected ICameraEventCallBack mEventCallBack = null;
    /**
     * Queue through which queued commands are sent; nothing in this class assigns it, so a
     * subclass must set it before any command method or disConnect runs.
     */
    protected ICommandManager mCommandManager = null;
    protected UploadFile uploadFile;
    private UpgradeImpl mUpgradeImpl = null;
    private String mName;
    private boolean mIsConnect = false;
    /**
     * Set by disConnect and cleared by connect; handShake reads it so it stops retrying once the
     * caller has asked to disconnect.
     */
    private boolean mIsCallDisconnect = false;
    private IFileInfoConverter mIFileInfoConverter;
    private DownloadProxyFile mDownloadProxyFile = null;
    /**
     * Pushed into Preview every time startPreview runs; property 4372 in setOptionValue overwrites
     * it without a round trip to the camera.
     */
    private int mCameraPreviewBitRate = 4;
    private Action mAction;
    private State mState;
    protected Info mInfo;
    private Option mOption;
    private final UnicornParameterManager mCameraParameterManager;
    /**
     * Set only when downloadFile takes the 10-bit conversion route, so stopDownloadFile can tell
     * which kind of download is running.
     */
    private DownloadProxyFileResponse mResponseProxyProcessor = null;

    /**
     * Builds the helpers and then resets the shared PresetTable config, so constructing any Camera
     * wipes model settings that another instance wrote.
     */
    public Camera(Context context, String cameraName) {
        mContext = context;
        mPreview = new Preview();
        mFileManager = new FileManager();
        mCameraParameterManager = new UnicornParameterManager();
        mState = new State();
        mInfo = new Info(cameraName);
        mOption = new Option();
        mAction = new Action();
        intConfigMap();
    }

    /**
     * Seeds the static config with defaults that setCameraConfigformInfo and getState may
     * overwrite once device info is known; clearing first drops keys left by an earlier
     * connection.
     */
    protected void intConfigMap() {
        PresetTable.mConfig.clear();
        PresetTable.mConfig.put("camera_type", 1);
        PresetTable.mConfig.put("shoot_mode", PresetTable.CHERRY_SHOOT_MODE);// 默认拍摄模式
        PresetTable.mConfig.put("has_sdcard", true);
        PresetTable.mConfig.put("image_settings", true); // 默认支持参数设置
    }

    /**
     * Timeout passed to the info request sent during the handshake; it stays zero until setTimeOut
     * is called.
     */
    private int timeout = 0;

    @Override
    public void setTimeOut(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public void connect(ICameraConnectCallBack callBack) {
        mConnectCamera = new ConnectCamera(callBack);
        mConnectCamera.connect();
    }

    @Override
    public boolean isConnect() {
        return mIsConnect;
    }

    @Override
    public void disConnect() {
        LogU.i(" screen disConnect");
        // Closes the command channel before raising the flag; a handshake retry already posted
        // then sees the flag and ends with event 37 instead of sending another info request.
        mCommandManager.disConnect();
        mIsCallDisconnect = true;
    }

    @Override
    public void setEventCallBack(ICameraEventCallBack callBack) {
        mEventCallBack = callBack;
    }

    @Override
    public ICameraEventCallBack getEventCallBack() {
        return mEventCallBack;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String mName) {
        this.mName = mName;
    }

    @Override
    public void startPreview(Surface surface, int previewType, String resolution, boolean useOsc,
                              ICommandCallBack callBack) {
        LogU.i("screen  startPreview " + surface + " startPreview " + previewType + " , " + useOsc);
        // The bitrate is set first so the start call that follows sees the current value.
        mPreview.setLivePreviewBitRate(mCameraPreviewBitRate);
        Command command =  mPreview.start(surface, previewType, resolution, useOsc, callBack);
        // A null command is simply not queued, but an existing heartbeat is started either way.
        if (command != null) {
            mCommandManager.queueCommand(command);
        }
        if (mHeartbeat != null) {

            mHeartbeat.startHeartBeat();

        }
    }

    @Override
    public void startCameraPreviewOsc(int previewType, ICommandCallBack callBack) {
        Command command = mPreview.startPreviewOsc(previewType, callBack);
        if (command != null) {
            mCommandManager.queueCommand(command);
        }
    }

    @Override
    public void stopPreview(boolean stopLive, ICommandCallBack callBack) {
        LogU.i(" screen stopPreview isSwitchStream :" + stopLive);
        Command command =  mPreview.stop(stopLive);
        // When the preview has nothing to send, the caller is answered at once with error 0,
        // progress 0 and an empty string, so it still gets a result.
        if (command != null) {
            if (callBack != null) {
                command.setCommandCallBack(callBack);
            }
            mCommandManager.queueCommand(command);
        } else if (callBack != null) {
            callBack.onResult(0, 0.0f, "");
        }
    }

    @Override
    public void stopCameraPreviewOsc(ICommandCallBack callBack) {
        Command command = mPreview.stopCameraPreviewOsc();
        if (command != null) {
            if (callBack != null) {
                command.setCommandCallBack(callBack);
            }
            mCommandManager.queueCommand(command);
        } else if (callBack != null) {
            callBack.onResult(0, 0.0f, "");
        }
    }

    @Override
    public void capture(ICommandCallBack callBack) {
        capture(callBack, null);
    }

    @Override
    public void resetCapture(ICommandCallBack callBack) {
        // The callback is attached before queuing, so the queue never sees the command without it.
        Command command = mAction.resetCapture();
        command.setCommandCallBack(callBack);
        mCommandManager.queueCommand(command);
    }

    /**
     * callBackKey goes to takePicture; capture, captureDng8 and captureSuperHdr all pass null, so
     * all three queue the same command.
     */
    public void capture(ICommandCallBack callBack, Object callBackKey) {
        Command command = mAction.takePicture(callBackKey);
        command.setCommandCallBack(callBack);
        mCommandManager.queueCommand(command);
    }

    /**
     * Requests a notify from the camera; a non-null NotifyBean result goes through eventNotify as
     * event 65 and so reaches the listener, while a null result is dropped. The handshake calls
     * this on its first success.
     */
    public void cameraNotify() {
        Command command = new Notify().getRequestCommand();
        command.setCommandCallBack(new ICommandCallBack() {
            @Override
            public void onResult(int errorId, float progress, Object data) {
                NotifyBean bean = (NotifyBean) data;
                if (bean != null) {
                    LogU.d("Notify", "result:  " + bean.component1().getCode());
                    eventNotify(65, bean);
                }
            }
        });
        mCommandManager.queueCommand(command);
    }

    @Override
    public void captureDng8(ICommandCallBack callBack) {

        capture(callBack, null);
    }

    @Override
    public void captureSuperHdr(ICommandCallBack callBack) {
        capture(callBack, null);
    }

    @Override
    public void startRecord(ICommandCallBack callBack) {
        Command command = mAction.startCapture();
        command.setCommandCallBack(callBack);
        mCommandManager.queueCommand(command);
    }

    @Override
    public void stopRecord(ICommandCallBack callBack) {
        Command command = mAction.stopCapture();
        command.setCommandCallBack(callBack);
        mCommandManager.queueCommand(command);
    }

    @Override
    public void startLive(ICommandCallBack back) {
        Command command = mAction.startLive();
        command.setCommandCallBack(back);
        mCommandManager.queueCommand(command);
    }

    @Override
    public void stopLive(ICommandCallBack back) {
        Command command = mAction.stopLive();
        command.setCommandCallBack(back);
        mCommandManager.queueCommand(command);
    }

    @Override
    public void startTimeLapse(ICommandCallBack callBack) {
        // Time-lapse uses the same start and stop capture commands as recording.
        Command command = mAction.startCapture();
        command.setCommandCallBack(callBack);
        mCommandManager.queueCommand(command);
    }

    @Override
    public void stopTimeLapse(ICommandCallBack callBack) {
        Command command = mAction.stopCapture();
        command.setCommandCallBack(callBack);
        mCommandManager.queueCommand(command);
    }

    @Override
    public void handShake(ICommandCallBack callBack) {
        Command command = mAction.handShake();
        command.setCommandCallBack(callBack);
        mCommandManager.queueCommand(command);
    }

    @Override
    public void listFiles(String path, int startIndex, int maxResults, ICommandCallBack callBack) {
        Command command = mFileManager.listFile(path, startIndex, maxResults);
        command.setCommandCallBack(callBack);
        mCommandManager.queueCommand(command);
    }

    @Override
    public void listFilesVersion2(String path, int startIndex, int maxResult, List<String> types,
                                  ICommandCallBack callBack) {
        Command command = mFileManager.listFileVersion2(path, startIndex, maxResult, types);
        command.setCommandCallBack(callBack);
        mCommandManager.queueCommand(command);
    }

    @Override
    public void listEgoFiles(String path, int startIndex, int maxResults, ICommandCallBack callBack) {
        Command command = mFileManager.listFileEgo(path, startIndex, maxResults);
        command.setCommandCallBack(callBack);
        mCommandManager.queueCommand(command);
    }

    @Override
    public void stopDownloadFile(ICommandCallBack callBack) {
        // Stops whichever route downloadFile chose. The proxy downloader stops locally, with no
        // command sent and no callback call. The 10-bit conversion route sends a stop-proxy
        // command and stops its response processor. Otherwise a plain stop-download command is
        // queued, whether or not anything is downloading.
        if (mDownloadProxyFile != null && mDownloadProxyFile.isDownloading()) {
            mDownloadProxyFile.stopDownload();
        } else if (mResponseProxyProcessor != null && mResponseProxyProcessor.isDownloading()) {
            Command command = mFileManager.stopDownloadProxyFile();
            mResponseProxyProcessor.stopDownload();
            command.setCommandCallBack(callBack);
            mCommandManager.queueCommand(command);
        } else {
            Command command = mFileManager.stopDownload();
            command.setCommandCallBack(callBack);
            mCommandManager.queueCommand(command);
        }

    }

    @Override
    public void deleteFile(List<IFile> files, ICommandCallBack callBack) {
        // Each entry is cast to FileEntity, so any other IFile implementation throws
        // ClassCastException before anything is queued.
        List<FileEntity> newFiles = new ArrayList<>();
        for (IFile file : files) {
            newFiles.add((FileEntity) file);
        }
        Command command = mFileManager.deleteFile(newFiles);
        command.setCommandCallBack(callBack);
        mCommandManager.queueCommand(command);
    }

    @Override
    public void deleteFileVersion2(List<Integer> fileId, ICommandCallBack callBack) {
        Command command = mFileManager.deleteFileVersion2(fileId);
        command.setCommandCallBack(callBack);
        mCommandManager.queueCommand(command);
    }

    @Override
    public void deleteFileVersion2(List<Integer> fileId, long fileCount, ICommandCallBack callBack) {
        Command command = mFileManager.deleteFileVersionWithFileCount(fileId, fileCount);
        command.setCommandCallBack(callBack);
        mCommandManager.queueCommand(command);
    }


    @Override
    public DeviceInfoItem getInfo() {
        // Returns the cached device info that the handshake's info request fills; several callers
        // below check it for null.
        return mInfo.getInfo();
    }

    /**
     * Private overload used only by the handshake; it applies the timeout from setTimeOut.
     */
    private void getInfo(ICommandCallBack callBack) {
        Command infoCommand = mInfo.getRequestCommand(timeout);
        infoCommand.setCommandCallBack(callBack);
        mCommandManager.queueCommand(infoCommand);
    }

    @Override
    public StateItem getState(ICommandCallBack callBack) {
        // With a callback the request is asynchronous, the method returns null, and the state
        // arrives only through the callback.
        if (callBack != null) {
            Command command = mState.getRequestCommand();
            command.setCommandCallBack(callBack);
            mCommandManager.queueCommand(command);
            return null;
        }

        // Without a callback the last cached state is returned. As a side effect of this read, a
        // serial number starting with QD sets the cached cameraPose to 2 and switches the shared
        // camera_type config to 3.
        StateItem stateItem = mState.getStateItem();
        DeviceInfoItem deviceInfoItem = mInfo.getInfo();
        if (deviceInfoItem != null && deviceInfoItem.serialNumber != null && deviceInfoItem.serialNumber.startsWith("QD")) {
            stateItem.cameraPose = 2;
            PresetTable.mConfig.put("camera_type", 3);
        }

        return stateItem;

    }

    @Override
    public void setOptionValue(int propertyId, Object value, ICommandCallBack callBack) {
        // live preview bitrate is kept locally and applied when the preview starts
        if (propertyId == 4372) {
            mCameraPreviewBitRate = (int) value;
            return;
        }
        // Ids with no protocol key, where changePropertyIdToKey returns empty, are dropped. If
        // nothing is left, the method returns without queuing and the callback never runs.
        // Example: a batch holding ids A and B where only A maps sends a one-entry map.
        Map<String, Object> mapValue = new HashMap<>();
        // several properties at once, passed as a map of property id to value
        if (propertyId == 43690) {
            // A non-Map value under the batch id leaves mapValue empty, so nothing is sent.
            if (value instanceof Map) {
                Map<Integer, Object> valueMap = (Map<Integer, Object>) value;
                for (Integer pId : valueMap.keySet()) {
                    String key = UnicornAdapter.changePropertyIdToKey(pId);
                    Object dtoValue = UnicornAdapter.transformationParameterValue(pId, valueMap.get(pId));
                    if (!TextUtils.isEmpty(key)){
                        mapValue.put(key, dtoValue);
                    }
                }
            }
        }else {
            String key = UnicornAdapter.changePropertyIdToKey(propertyId);
            Object dtoValue = UnicornAdapter.transformationParameterValue(propertyId, value);
            LogU.d("test_send", "===key==" + key + "==value==" + dtoValue+"==propertyId=="+propertyId);
            if (!TextUtils.isEmpty(key)){
                mapValue.put(key, dtoValue);
            }
        }
        if (mapValue.isEmpty()){
            return;
        }
        Command optionCommand = mOption.setOption(mapValue);
        optionCommand.setCommandCallBack(callBack);
        mCommandManager.queueCommand(optionCommand);
    }

    @Override
    public void updateSupportListData() {
        // Posts to the connection handler, so the refresh runs on the handler's thread; before
        // connect has been called there is no handler and the call does nothing.
        if (mConnectCamera != null && mConnectCamera.mHandler != null) {
            mConnectCamera.mHandler.sendEmptyMessage(ConnectCamera.MSG_GET_SUPPORTLIST);
        }
    }

    @Override
    public void updateSingleSupportListData(String propertyId) {
        // The property id travels as msg.obj and is read with toString when handled, so a null id
        // fails at that point.
        if (mConnectCamera != null && mConnectCamera.mHandler != null) {
            Message msg = mConnectCamera.mHandler.obtainMessage();
            msg.what = ConnectCamera.MSG_GET_SINGLE_SUPPORT;
            msg.obj = propertyId;
            mConnectCamera.mHandler.sendMessage(msg);
        }
    }

    @Override
    public void getOptionValue(ICommandCallBack callBack, int... propertyIds) {
        // Ids are turned into protocol keys and unknown ones are skipped; with no ids, or none
        // known, nothing is queued and the callback is not called. The hex log helps match ids to
        // the adapter's table.
        if (propertyIds != null && propertyIds.length > 0) {
            List<String> arrayString = new ArrayList<>();
            for (int i = 0; i < propertyIds.length; i++) {
                String key = UnicornAdapter.changePropertyIdToKey(propertyIds[i]);
                LogU.d(TAG,"getOptionValue key: "+key+",propertyId: "+ Integer.toHexString(propertyIds[i]));
                if (!TextUtils.isEmpty(key)) {
                    arrayString.add(key);
                }
            }
            if (arrayString.isEmpty()){
                return;
            }
            Command optionCommand = mOption.getOption(arrayString.toArray(new String[]{}));
            optionCommand.setCommandCallBack(callBack);
            mCommandManager.queueCommand(optionCommand);
        }
    }

    @Override
    public void getSupportList(ICommandCallBack callBack, String... itemNames) {
        // Names are sent as given, without translation; a null array queues nothing.
        if (itemNames != null) {
            Command optionCommand = mOption.getOption(itemNames);
            optionCommand.setCommandCallBack(callBack);
            mCommandManager.queueCommand(optionCommand);
        }
    }

    @Override
    public Object getConfig(String key) {
        // Reads and writes the static map shared by every Camera instance and by PresetTable
        // users.
        return PresetTable.mConfig.get(key);
    }

    @Override
    public void putConfig(String key, Object value) {
        PresetTable.mConfig.put(key, value);
    }

    @Override
    public String getLensParams(int index, boolean is4KMode) {
        // Maps the caller's lens index onto the two entries of the stored parameter arrays. With
        // the sweepea flag off, a QD serial turns index 2 into 1 and any other index into 0, while
        // other cameras clamp anything above 1 to 1; for example index 3 gives 1. With the flag
        // on, the index is used unchanged. Null arrays, or arrays shorter than two, give null.
        DeviceInfoItem deviceInfoItem = mInfo.getInfo();
        if (deviceInfoItem != null) {
            if (!KdBaseApp.isSweepea) {
                if (deviceInfoItem.serialNumber != null && deviceInfoItem.serialNumber.startsWith("QD")) {
                    LogU.i(" spider lens ==== ");
                    index = (index == 2) ? 1 : 0;
                } else {
                    LogU.i(" unicorn  lens ==== ");
                    index = (index > 1) ? 1 : index;
                }
                LensParams lensParams = deviceInfoItem.getLensParams();
                if (is4KMode) {
                    String[] params4KmodeArray = lensParams.getLensParams_4K();
                    if (params4KmodeArray != null && params4KmodeArray.length >= 2) {
                        return params4KmodeArray[index];
                    }
                } else {
                    String[] params8KmodeArray = lensParams.getLensParams_8k();
                    if (params8KmodeArray != null && params8KmodeArray.length >= 2) {
                        return params8KmodeArray[index];
                    }
                }
            } else {
                LensParams lensParams = deviceInfoItem.getLensParams();
                if (is4KMode) {
                    String[] params4KmodeArray = lensParams.getLensParams_4K();
                    if (params4KmodeArray != null && params4KmodeArray.length >= 2) {
                        return params4KmodeArray[index];
                    }
                } else {
                    String[] params8KmodeArray = lensParams.getLensParams_8k();
                    if (params8KmodeArray != null && params8KmodeArray.length >= 2) {
                        return params8KmodeArray[index];
                    }
                }
            }
        }
        return null;
    }

    @Override
    public IFileInfoConverter getFileInfoConverter() {
        return mIFileInfoConverter;
    }

    @Override
    public void setFileInfoConverter(IFileInfoConverter fileInfoConverter) {
        mIFileInfoConverter = fileInfoConverter;
    }

    @Override
    public Bitmap getThumbnail(IFile file, int dstWidth, int dstHeight) {
        // Blocks the calling thread until the thumbnail command reports back or 15 seconds pass.
        // The callback counts down on any result, errors included. For a file that is not a
        // FileEntity nothing is queued, so the wait runs the full 15 seconds and null is returned.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        // The cache name comes from the current time in milliseconds.
        String cacheFilePath = AppConstant.ROOT_DIR_PATH + "/Kandao/QooCam/Cache/" + System.currentTimeMillis() + ".jpg";
        if (file instanceof FileEntity) {
            FileEntity fileEntity = (FileEntity) file;
            String fileUrl = fileEntity.getFileUrl();
            // QooCam 3 video thumbnails come as a .thm file and are decoded with FFmpeg
            if (isQooCam3() && fileUrl != null && fileUrl.toLowerCase().endsWith(".mp4")) {
                // Only the extension changes, so the later endsWith check sends this file down the
                // FFmpeg branch.
                cacheFilePath = cacheFilePath.replace(".jpg", ".thm");
            }
            Command command = this.getDownloadThumbnailCommand(fileEntity, cacheFilePath);

            command.setCommandCallBack(new ICommandCallBack() {
                @Override
                public void onResult(int errorId, float progress, Object data) {
                    countDownLatch.countDown();
                }
            });

            mCommandManager.queueCommand(command);
        }

        Bitmap thumbnail = null;
        try {
            // On timeout the method skips decoding and returns null.
            if (countDownLatch.await(15, TimeUnit.SECONDS)) {
                if (!cacheFilePath.endsWith(".thm")) {
                    // Scaling applies only when both target sizes are positive; otherwise the file
                    // is decoded at full size.
                    if (dstWidth > 0 && dstHeight > 0) {
                        thumbnail = BitmapTools.getImageByPath(cacheFilePath, dstWidth, dstHeight);
                    } else {
                        thumbnail = BitmapFactory.decodeFile(cacheFilePath);
                    }
                } else {

                    Bitmap bitmap = null;
                    FFmpegMediaMetadataRetriever fFmpegMediaMetadataRetriever = null;
                    try {
                        fFmpegMediaMetadataRetriever = new FFmpegMediaMetadataRetriever();
                        fFmpegMediaMetadataRetriever.setDataSource(cacheFilePath);
                        // getFrameAtTime without a time takes the retriever's default frame;
                        // release sits in finally so the retriever is freed even when decoding
                        // throws.
                        bitmap = fFmpegMediaMetadataRetriever.getFrameAtTime();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (fFmpegMediaMetadataRetriever != null) {
                            try {
                                fFmpegMediaMetadataRetriever.release();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (dstWidth > 0 && dstHeight > 0) {
                        bitmap = BitmapTools.zoomBitmap(bitmap, dstWidth, dstHeight);
                    }
                    thumbnail = bitmap;
                }
                // The cache file is deleted after decoding, so the returned Bitmap is the only
                // copy of the thumbnail.
                FileUtils.delete(new File(cacheFilePath));
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return thumbnail;
    }

    /**
     * Protected hook so a subclass can build a different thumbnail command; getThumbnail still
     * owns the latch, decoding and cleanup.
     */
    protected Command getDownloadThumbnailCommand(FileEntity fileEntity, String cacheFilePath){
        return mFileManager.downloadThumbnail(fileEntity, cacheFilePath);
    }

    @Override
    public void downloadThumbnail(String fileUrl, String savePath, ICommandCallBack callBack) {
        Command command = mFileManager.downloadThumbnailByUrl(fileUrl, savePath);
        command.setCommandCallBack(callBack);
        mCommandManager.queueCommand(command);
    }

    protected boolean isQooCam3() {
        // True when the model contains qc3 in any case, or when the model string is empty but not
        // null; null info or a null model gives false.
        if (getInfo() != null && getInfo().model != null && (getInfo().model.toLowerCase().contains("qc3") ||TextUtils.isEmpty(getInfo().model))) {
            return true;
        }
        return false;
    }

    protected boolean isSweepea() {
        // The model is upper-cased first, so SWEEPEA matches in any case.
        if (getInfo() != null && getInfo().model != null &&
                (getInfo().model.toUpperCase().contains("SWEEPEA"))) {
            return true;
        }
        return false;
    }

    @Override
    public int getCalibrationMode() {
        // Returns 1 if either model check passes, otherwise 0; because isQooCam3 also accepts an
        // empty model, a camera that reports no model gets 1.
        if (isQooCam3() || isSweepea()) {
            return 1;
        }
        return 0;
    }

    @Override
    public List<ItemParameterInfo> getParameterListByPropertyId(int propertyId) {
        return mCameraParameterManager.getParameterListByPropertyId(propertyId);
    }

    @Override
    public void formatStorage(String storageType, ICommandCallBack callBack) {
        Command command = mFileManager.formatStorage(storageType);
        command.setCommandCallBack(callBack);
        mCommandManager.queueCommand(command);
    }

    @Override
    public void setLightFrequency(int lightFrequency, ICommandCallBack callBack) {
        // Value 1 sends the string 60 and any other value sends 50, through the ordinary option
        // path under property 4370.
        setOptionValue(4370, lightFrequency == 1 ? "60" : "50", callBack);
    }

    @Override
    public void getLightFrequency(ICommandCallBack callBack) {
        getOptionValue(callBack, 4370);

    }

    @Override
    public void setGps(double latitude, double longitude, double altitude, ICommandCallBack callBack) {
        // This overload passes 0 as the time.
        Command optionCommand = mOption.setGps(latitude, longitude, altitude, 0);
        optionCommand.setCommandCallBack(callBack);
        mCommandManager.queueCommand(optionCommand);
    }

    @Override
    public void setGps(double latitude, double longitude, double altitude, long timeMs, ICommandCallBack callBack) {
        Command optionCommand = mOption.setGps(latitude, longitude, altitude, timeMs);
        optionCommand.setCommandCallBack(callBack);
        mCommandManager.queueCommand(optionCommand);
    }

    @Override
    public void setLivePlatformParameter(JSONObject liveProParam, ICommandCallBack callBack) {
        Map<String, Object> mapValue = new HashMap<>();
        // The JSON object goes under the _liveProParam key as it is; getLivePlatformParameter
        // reads it back under the same key.
        mapValue.put("_liveProParam", liveProParam);
        Command optionCommand = mOption.setOption(mapValue);
        optionCommand.setCommandCallBack(callBack);
        mCommandManager.queueCommand(optionCommand);
    }

    @Override
    public void getLivePlatformParameter(ICommandCallBack callBack) {
        Command optionCommand = mOption.getOption("_liveProParam");
        optionCommand.setCommandCallBack(callBack);
        mCommandManager.queueCommand(optionCommand);
    }

    @Override
    public Set<String> getSupportFunctionList() {
        return PresetTable.getFunctionSupportList();
    }

    @Override
    public void downloadFile(IFile file, String path, ICommandCallBack callBack) {
        // Chooses one of three routes. The proxy downloader takes files flagged for proxy
        // download, 10-bit files when device info has download10BitTo8bit false, and 10-bit files
        // at 120 fps. Other 10-bit files go through the 10bitTo8Bit conversion, with a response
        // processor kept so the download can be stopped. Everything else uses the plain USB
        // command, and a file that is not a FileEntity is ignored, with no callback call.
        if (file instanceof FileEntity) {
            FileEntity fileEntity = (FileEntity) file;
            if (checkDownloadProxyFile(fileEntity)) {
                // A new downloader replaces any earlier one, so stopDownloadFile reaches only the
                // latest.
                mDownloadProxyFile = new DownloadProxyFile(mCommandManager, path);
                mDownloadProxyFile.setCommandCallBack(callBack);
                mDownloadProxyFile.start(fileEntity);
            } else {
                Command command;
                if (fileEntity.getBits() == 10) {
                    // Reached only when download10BitTo8bit is true and the frame rate is not 120;
                    // the duration and the trailing 1 go to the response processor.
                    mResponseProxyProcessor = new DownloadProxyFileResponse(path, fileEntity.getDuration(), 1);
                    command = mFileManager.downloadProxyFile(fileEntity, mResponseProxyProcessor, "10bitTo8Bit");
                } else {
                    command = getDownloadFileUsbCommand(fileEntity, path);

                }
                command.setCommandCallBack(callBack);
                mCommandManager.queueCommand(command);
            }

        }
    }

    @Override
    public void downloadFile(String fileName, String path, ICommandCallBack callBack) {
        Command command = mFileManager.downloadFileByUrl(fileName, path);
        command.setCommandCallBack(callBack);
        mCommandManager.queueCommand(command);
    }

    /**
     * Protected hook so a subclass can build a different plain-download command.
     */
    protected Command getDownloadFileUsbCommand(FileEntity fileEntity, String path){
        return mFileManager.downloadFileUsb(fileEntity, path);
    }

    @Override
    public IMediaPlayer getPlayBackPlayer(IFile file) {
        if (file instanceof FileEntity) {
            FileEntity fileEntity = (FileEntity) file;
            // The test on the URL ending is case-sensitive: MOV and mp4 go to the streaming
            // player, so a URL ending in mov or MP4 gets the image player. If setDataSource
            // throws, the error is logged and the player is still returned.
            if (fileEntity.getFileUrl().endsWith("MOV") || fileEntity.getFileUrl().endsWith("mp4")) {
                IMediaPlayer player = new USbMediaPlayerImpl(mCommandManager);
                try {
                    player.setDataSource(fileEntity.getFileUrl());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return player;
            } else {
                return new ImagePlayBackPlayer(this, fileEntity);
            }
        }
        // Any other IFile type is rejected with an unchecked exception.
        throw new RuntimeException("invalid file type ");
    }

    @Override
    public void upgradeFirmware(String path, int product, boolean full, String version, IUpgradeCallBack callBack) {

        // Battery gate: a remaining capacity of 0 to 19 rejects the upgrade with
        // transferFailure(-1, low_battery) before anything is sent, while 20 or more, or a
        // negative reading, lets it go ahead.
        if (mState != null && mState.getStateItem() != null) {
            int precent = mState.getStateItem().batteryRemainCapacity;
            if (precent >= 0 && precent < 20) {
                callBack.transferFailure(-1, "low_battery");
                return;
            }
        }

        // Only the EGO product sends a partition name, and only with a non-empty version does it
        // also pass firmwareVersion and the full-burn flag.
        String path_partition = null;
        if (product == EGO_CAMERA) {
            path_partition = "FIREWARE";
        }
        mUpgradeImpl = new UpgradeImpl(mCommandManager, callBack);
        if (product == EGO_CAMERA && !StringUtil.isEmpty(version)) {
            Map<String, Object> object = new HashMap<>();
            object.put("firmwareVersion", version);
            object.put("isBurn", full);
            mUpgradeImpl.setParameters(object);
        }
        // The heartbeat is paused for the transfer; stopUpgradeFirmware restarts it.
        if (mHeartbeat != null) {
            mHeartbeat.pauseHeartBeat();
        }
        mUpgradeImpl.startUploadFile(path, path_partition);
    }

    @Override
    public void upgradeFirmwareV5_0_1(String path, String version, IUpgradeCallBack upgradeCallBack) {

        // Wraps the caller's callback so a failed upgrade restarts the paused heartbeat; every
        // other event is only passed on.
        IUpgradeCallBack callBack = new IUpgradeCallBack() {
            @Override
            public void upgradeProgress(float pos) {
                upgradeCallBack.upgradeProgress(pos);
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
            public void transferFailure(int code, String info) {
                upgradeCallBack.transferFailure(code, info);
            }

            @Override
            public void upgradSuccessed() {
                upgradeCallBack.upgradSuccessed();
            }

            @Override
            public void upgradeFailed(int code, String error) {
                upgradeCallBack.upgradeFailed(code, error);
                if (mHeartbeat != null) {
                    mHeartbeat.startHeartBeat();
                }
            }
        };

        // Same battery gate as upgradeFirmware; it reports through the wrapper, and at this point
        // the heartbeat has not been paused yet.
        if (mState != null && mState.getStateItem() != null) {
            int precent = mState.getStateItem().batteryRemainCapacity;
            if (precent >= 0 && precent < 20) {
                callBack.transferFailure(-1, "low_battery");
                return;
            }
        }

        mUpgradeImpl = new UpgradeImpl(mCommandManager, callBack);

        if (mHeartbeat != null) {
            mHeartbeat.pauseHeartBeat();
        }
        // Only the file name is passed to the upgrade, not the full local path.
        String fileName = FileUtil.getFileName(path);
        mUpgradeImpl.startUpgradeV5_0_1(fileName);
    }

    /**
     * The wrapper restarts the heartbeat on both completion and failure before passing the event
     * on; progress is only passed on, and a null caller callback is allowed.
     */
    protected IUploadFileCallBack setUploadFileCallBack(IUploadFileCallBack callBack) {
        return new IUploadFileCallBack() {
            @Override
            public void uploadComplete(String path) {
                if (mHeartbeat != null) {
                    mHeartbeat.startHeartBeat();
                }
                if (callBack != null) {
                    callBack.uploadComplete(path);
                }
            }

            @Override
            public void uploadFailure(int errorCode, String path) {
                if (mHeartbeat != null) {
                    mHeartbeat.startHeartBeat();
                }
                if (callBack != null) {
                    callBack.uploadFailure(errorCode, path);
                }
            }

            @Override
            public void uploadProgress(int pos) {
                if (callBack != null) {
                    callBack.uploadProgress(pos);
                }
            }
        };
    }

    @Override
    public void startUploadFile(String localPath, String remotePath, IUploadFileCallBack callBack) {
        // Uses the wrapper, so the heartbeat paused here comes back however the upload ends.
        uploadFile = new UploadFile(mCommandManager, setUploadFileCallBack(callBack));
        if (mHeartbeat != null) {
            mHeartbeat.pauseHeartBeat();
        }
        uploadFile.startUploadFileNoNeedCRC(localPath, remotePath);
    }

    @Override
    public void startUploadFileWithoutUploadComplete(String localPath, String remotePath, IUploadFileCallBack callBack) {
        // The caller's callback is used directly, so ending this upload does not restart the
        // heartbeat; stopUploadFile does.
        uploadFile = new UploadFile(mCommandManager, callBack);
        if (mHeartbeat != null) {
            mHeartbeat.pauseHeartBeat();
        }
        uploadFile.startUploadFileWithoutUploadComplete(localPath, remotePath);
    }

    @Override
    public void stopUploadFile(IUploadFileCallBack callBack) {
        // The heartbeat restarts even when no upload was ever started.
        if (uploadFile != null) {
            uploadFile.stopUploadFile();
        }
        if (mHeartbeat != null) {
            mHeartbeat.startHeartBeat();
        }
    }

    @Override
    public void uploadFileComplete(long fileLength, IUploadFileCallBack callBack) {
        // Does nothing before an upload has been started.
        if (uploadFile != null) {
            uploadFile.uploadFileComplete(fileLength, callBack);
        }
    }


    @Override
    public void stopUpgradeFirmware(ICommandCallBack callBack) {
        if (mUpgradeImpl != null) {
            mUpgradeImpl.stopUploadFile();
        }
        if (mHeartbeat != null) {
            mHeartbeat.startHeartBeat();
        }

    }

    @Override
    public int getFirmwareVersionCode() {
        // Reads the cached device info, so call this only after the handshake has filled it.
        return getInfo().firmwareVersionCode;
    }

    @Override
    public String getFirmwareVersionName() {
        return getInfo().firmwareVersion;
    }

    @Override
    public void changeShutterSupportList(int mode, String videoType) {
        // Requests only the _shutterSpeedSupport key and hands the raw result, error or not, to
        // the parameter manager.
        getSupportList(new ICommandCallBack() {

            @Override
            public void onResult(int errorId, float progress, Object data) {
                mCameraParameterManager.changeShutterSupportList(data);

            }
        }, "_shutterSpeedSupport");

    }

    @Override
    public void controlCameraScreen(boolean open) {
        Map<String, Object> mapValue = new HashMap<>();
        // Sends the screen state as a boolean option; the result is only logged.
        mapValue.put("_brightScreen", open);
        Command optionCommand = mOption.setOption(mapValue);
        optionCommand.setCommandCallBack(new ICommandCallBack() {
            @Override
            public void onResult(int errorId, float progress, Object data) {
                LogU.i("screen  result" + data);
            }
        });
        LogU.i("screen command " + optionCommand);
        mCommandManager.queueCommand(optionCommand);
    }

    @Override
    public void startImuCalibrate(ICommandCallBack callBack) {
        Command command = mAction.imuCalibrate();
        command.setCommandCallBack(callBack);
        mCommandManager.queueCommand(command);
    }

    @Override
    public void recoverDataReset(ICommandCallBack callBack) {
        Command command = mAction.recoverDataReset();
        command.setCommandCallBack(callBack);
        mCommandManager.queueCommand(command);
    }

    /**
     * The heartbeat is built once and reused, and its own listener turns event 22 into disConnect.
     * The state helper gets the listener current at this moment, so a listener set later reaches
     * it only on the next event 21.
     */
    private void startHeartbeat() {
        if (mHeartbeat == null) {
            mHeartbeat = new Heartbeat(this, new ICameraEventCallBack() {
                @Override
                public void eventNotify(int event, Object obj) {
                    if (event == 22) {
                        disConnect();
                    }
                }
            });
        }
        if(mState!=null) {
            mState.setEventCallBack(mEventCallBack);
        }
        mHeartbeat.startHeartBeat();
    }

    @Override
    public void stopHeartbeat() {
        if (mHeartbeat != null) {
            mHeartbeat.stopHeartBeat();
        }
    }

    /**
     * Events 22, 24 and 37 stop the heartbeat and the preview and mark the camera disconnected;
     * event 21 starts the heartbeat and marks it connected. Every event is then passed to the
     * listener, so the listener sees the flag already updated.
     */
    protected void eventNotify(int event, Object obj) {
        switch (event) {
            case 22:
            case 24:
            case 37:
                stopHeartbeat();
                if (mPreview != null) {
                    mPreview.stop(false);
                }
                mIsConnect = false;
                break;
            case 21:
                startHeartbeat();
                mIsConnect = true;
                break;
        }

        if (mEventCallBack != null) {
            mEventCallBack.eventNotify(event, obj);
        }
    }

    @Override
    public void enterPlaybackNetMode(ICommandCallBack callBack) {
        Command command = mOption.enterPlaybackNet();
        command.setCommandCallBack(callBack);
        mCommandManager.queueCommand(command);
    }

    @Override
    public void changeCameraWifiMode(String wifiMode, ICommandCallBack callBack) {
        Command command = mAction.changeWifiMode(wifiMode);
        command.setCommandCallBack(callBack);
        mCommandManager.queueCommand(command);
    }

    @Override
    public void enterSTAMode(String ssid, String password, ICommandCallBack callBack) {
        Command command = mAction.enterSTAMode(ssid, password);
        command.setCommandCallBack(callBack);
        mCommandManager.queueCommand(command);
    }

    @Override
    public void activeCamera(long timeStamp, ICommandCallBack callBack) {
        Command command = mAction.activeCamera(timeStamp);
        command.setCommandCallBack(callBack);
        mCommandManager.queueCommand(command);
    }

    /**
     * The string overload passes codec 0 with the type, and the int overload passes a null type.
     */
    @Override
    public void getTagInfo(String url, String type, ICommandCallBack callBack) {
        Command command = mAction.getTagInfo(url, 0, type);
        command.setCommandCallBack(callBack);
        mCommandManager.queueCommand(command);
    }

    @Override
    public void getTagInfo(String url, int codec, ICommandCallBack callBack) {
        Command command = mAction.getTagInfo(url, codec, null);
        command.setCommandCallBack(callBack);
        mCommandManager.queueCommand(command);
    }

    /**
     * Example: a 10-bit, 60 fps file with no proxy flag, on a camera whose info allows conversion,
     * gives false and takes the conversion route; the same file at 120 fps gives true.
     */
    private boolean checkDownloadProxyFile(FileEntity fileEntity) {
        return fileEntity.getDownloadProxyFile() || (fileEntity.getBits() == 10 && !getInfo().download10BitTo8bit) || is10Bit4KMedia(fileEntity);
    }

    private boolean is10Bit4KMedia(FileEntity fileEntity) {
        return fileEntity.getBits() == 10 && fileEntity.getFramerate() == 120;
    }

    @Override
    public byte[] getImuDataByPts(long pts) {
        // Always returns an empty array at this level.
        return new byte[0];
    }

    @Override
    public void setBottomLogo(String path, String file, ICommandCallBack callBack) {
        // The logo upload runs through its own helper and does not pause the heartbeat, unlike
        // file uploads.
        UploadBottomLogo uploadBottomLogo = new UploadBottomLogo(mCommandManager, callBack);
        uploadBottomLogo.startUploadLogo(path, file);
    }

    @Override
    public Preview getPreview() {
        return mPreview;
    }

    @Override
    public StateItem getStateItem() {
        if (mState != null) {
            return mState.getStateItem();
        }
        return null;
    }

    @Override
    public List<FileFormatSupport> getFileFormatSupport() {
        return mCameraParameterManager.getFileFormatSupport();
    }

    @Override
    public void clearFileFormatSupport() {
        mCameraParameterManager.clearFileFormatSupport();
    }

    @Override
    public <T> List<T> getCameraOriginData(int type) {

        return mCameraParameterManager.getCameraOriginData(type);
    }

    @Override
    public void cancelCountDown(ICommandCallBack callBack) {
        Command command = mOption.cancelCountDown();
        command.setCommandCallBack(callBack);
        mCommandManager.queueCommand(command);
    }

    @Override
    public void getLastFile(ICommandCallBack callBack) {
        Command command = mFileManager.getLastFile();
        command.setCommandCallBack(callBack);
        mCommandManager.queueCommand(command);
    }

    @Override
    public ExposureBracketSupportModel getExposureBracketSupport() {
        return PresetTable.exposureBracketSupportModel;
    }

    /**
     * Filled from support-list results in setupDeviceInfoByGetInfo; every caller gets this same
     * instance, so callers see later updates.
     */
    private CameraOptionValue cameraOptionValue = new CameraOptionValue();

    @Override
    public CameraOptionValue getCameraOptionValue() {
        return cameraOptionValue;
    }

    @Override
    public void queryGroupFileSize(List<Integer> fileId, ICommandCallBack callBack) {
        Command command = mFileManager.getGroupSize(fileId);
        command.setCommandCallBack(callBack);
        mCommandManager.queueCommand(command);
    }

    @Override
    public void queryFileUrl(int fileId, int flag, ICommandCallBack callBack) {
        Command command = mFileManager.getFileUrl(fileId, flag);
        command.setCommandCallBack(callBack);
        mCommandManager.queueCommand(command);
    }

    @Override
    public void queryOnLineFileUrl(int fileId, int flag, ICommandCallBack callBack) {
        Command command = mFileManager.getOnlineFileUrl(fileId, flag);
        command.setCommandCallBack(callBack);
        mCommandManager.queueCommand(command);
    }

    /**
     * Acts only when isQooCam3 passes: it shows a toast on the UI thread and posts event bus event
     * 204, and any exception is logged and swallowed.
     */
    private void showError() {
        try {
            if (isQooCam3()) {
                ThreadUtils.runOnUiThread(() -> {
                    ToastUtils.showShort(R.string.connect_msg_camera_occup);
                });
                EventBusUtil.sendEvent(204,"");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void disconnectCameraWifi() {
        // Queued without a callback, so the caller gets no result.
        Command command = mAction.getDisconnectCommand();
        mCommandManager.queueCommand(command);
    }

    @Override
    public String getMediaOnlinePath(String filePath) {
        if (StringUtil.isEmpty(filePath)) {
            return null;
        }
        String httpRoot = mInfo.getInfo().httpRoot;
        // keep the path from the last character of the http root on
        int startIndex = (httpRoot != null && filePath.contains(httpRoot))
                ? filePath.indexOf(httpRoot) + httpRoot.length() - 1 : 0;
        return "http://" + mInfo.getRemoteControlIp() + filePath.substring(startIndex);
    }

    @Override
    public void downloadSegment(String fileUri, long pts, int width, int height, int bitrate, IDownloadCallback callback) {
        // Only the URI, pts, size and bitrate vary; one GOP, codec 1, bits 0, return type 0 and no
        // pts are fixed.
        Map<String, Object> params = new HashMap<>();
        params.put("fileUri", fileUri);
        params.put("pts", pts);
        params.put("width", width);
        params.put("height", height);
        params.put("bitrate", bitrate);
        params.put("gops", 1);
        params.put("bits", 0);
        params.put("codec", 1);
        params.put("returnType", 0);
        params.put("needPts", false);
        Command command = mFileManager.getDownloadCommand("camera._downloadSegment", params, callback);
        // The IDownloadCallback also goes to getDownloadCommand; this command callback only turns
        // errorId -1 or -2 into onError with null data and ignores other results.
        command.setCommandCallBack((errorId, progress, data) -> {
            if ((errorId == -1 || errorId == -2) && callback != null) {
                callback.onError(errorId, null);
            }
        });
        mCommandManager.queueCommand(command);
    }

    @Override
    public void cancelDownloadSegment(ICommandCallBack callBack) {
        Command command = mFileManager.getCancelDownloadCommand("camera._stopDownloadSegment");
        command.setCommandCallBack(callBack);
        mCommandManager.queueCommand(command);
    }

    @Override
    public boolean isSupportFocusPoint() {
        // Fixed answers at this level: no focus point support, white balance supported.
        return false;
    }

    @Override
    public boolean isSupportWhiteBalance() {
        return true;
    }

    /**
     * Runs one connection attempt as a message chain on mHandler: handshake, then support lists,
     * then camera state. Flags make each later step get posted once per attempt. Failures end in
     * cameraConnectFailure, except for two handshake error codes, which only raise event 62.
     */
    protected class ConnectCamera {
        /**
         * The post-increment test lets counts 0 through 10 pass, so at most 11 info requests go
         * out before event 37.
         */
        private static final int MAX_TRY_COUNT = 10;
        private ICameraConnectCallBack mCallBack = null;
        /**
         * Volatile, as they are written from command callbacks and read when handler messages run.
         */
        private volatile boolean mHandshakeSuccess = false;
        private volatile boolean mGetSupportList = false;
        private volatile boolean mGetCameraState = false;
        private volatile int mCurTryCount = 0;
        private volatile int mCurTryControlCount = 0;

        private static final int MSG_HANDSHAKE = 100;
        private static final int MSG_CAMERA_STATE = 101;
        private static final int MSG_GET_SUPPORTLIST = 102;
        private static final int MSG_GET_SINGLE_SUPPORT = 103;
        private static final int MAX_CONTROL_TRY_COUNT = 5;
        private final UsbManager manager;

        public ConnectCamera(ICameraConnectCallBack callBack) {
            mCallBack = callBack;
            manager = (UsbManager) Utils.getApp().getSystemService(Context.USB_SERVICE);
        }

        /**
         * Resets the per-attempt state, raises event 49 and starts the chain; because mCurTryCount
         * resets here, each connect call gets the full retry budget.
         */
        protected void connect() {
            mIsCallDisconnect = false;
            mCurTryCount = 0;
            mHandshakeSuccess = false;
            mGetSupportList = false;
            mGetCameraState = false;
            eventNotify(49, "");
            mHandler.sendEmptyMessage(MSG_HANDSHAKE);
        }

        private void getCameraState() {
            getState(new ICommandCallBack() {
                @Override
                public void onResult(int errorId, float progress, Object data) {
                    // Non-negative errorId counts as success; any negative value fails the
                    // attempt.
                    if (errorId >= 0) {
                        if (data instanceof StateItem) {
                            StateItem sStateItem = (StateItem) data;
                            // A busy camera with capture mode 10 fails the connection. Event 22
                            // stops the heartbeat and marks the camera disconnected. Any
                            // non-StateItem data still counts as success. The commands stop first,
                            // here, so a disconnect the failure starts on another thread finds
                            // this dispatch thread done instead of waiting on it.
                            if (!sStateItem.isIdle() && sStateItem.captureMode == 10) {
                                disConnect();
                                eventNotify(22, "");
                                mCallBack.cameraConnectFailure("");
                                return;
                            }

                        }
                        initCameraInfo();

                        eventNotify(21, "");
                        mCallBack.cameraConnectSuccess();
                    } else {
                        // A failed state request ends the attempt the same way a failed support
                        // list does.
                        eventNotify(22, "");
                        mCallBack.cameraConnectFailure("");
                    }

                }
            });
        }

        /**
         * The no-argument constructor binds the handler to the Looper of the thread that
         * constructs ConnectCamera, so every step runs there, and constructing it on a thread
         * without a Looper throws.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_HANDSHAKE:
                        handShake();
                        break;
                    case MSG_CAMERA_STATE:
                        getCameraState();
                        break;
                    case MSG_GET_SUPPORTLIST:
                        getAllSupportList();
                        break;
                    case MSG_GET_SINGLE_SUPPORT:
                        getAllSupportList(new String[]{msg.obj.toString()});
                        break;
                    default:
                        break;
                }
            }
        };

        private void handShake() {
            if (mCurTryCount++ <= MAX_TRY_COUNT && !mIsCallDisconnect) {
                LogU.d(TAG, "getInfo start mCurTryCount:" + mCurTryCount);
                getInfo(new ICommandCallBack() {
                    @Override
                    public void onResult(int errorId, float progress, Object data) {
                        LogU.d(TAG, "getInfo onResult code: " + errorId + " ,result:" + data);
                        // Success resets the retry count and sends a notify request before the
                        // working state is checked.
                        if (errorId >= 0) {
                            mCurTryCount = 0;
                            mHandshakeSuccess = true;
                            cameraNotify();
                            if (data != null && data instanceof DeviceInfoItem) {
                                DeviceInfoItem info = (DeviceInfoItem) data;
                                // A non-empty working state model or a working error ends the
                                // attempt: the failure carries the model text, the command channel
                                // closes, and a working error also shows the occupied-camera
                                // message.
                                if (!info.getWorkingStateModel().isEmpty() || info.workingError) {
                                    mCallBack.cameraConnectFailure(info.getWorkingStateModel());
                                    mCommandManager.disConnect();
                                    if(info.workingError){
                                        showError();
                                    }
                                    return;
                                }

                            }
                            // Removes any retry still queued, so a late handshake does not run the
                            // chain again.
                            if (mHandler.hasMessages(MSG_HANDSHAKE)) {
                                mHandler.removeMessages(MSG_HANDSHAKE);
                            }
                            setCameraConfigformInfo();
                            // Support lists are requested once per connect, even if another info
                            // result succeeds later.
                            if (!mGetSupportList) {
                                mGetSupportList = true;
                                if (mHandler.hasMessages(MSG_GET_SUPPORTLIST)) {
                                    mHandler.removeMessages(MSG_GET_SUPPORTLIST);
                                }
                                mHandler.sendEmptyMessage(MSG_GET_SUPPORTLIST);
                            }

                        } else {
                            // These two codes raise event 62 with the code and stop the chain,
                            // with no retry and no failure callback.
                            if (errorId == -2130706431 || errorId == -2130640886) {
                                eventNotify(62, errorId);
                                return;
                            }

                            // Retries only before the first success, so an error after a
                            // successful handshake is ignored here.
                            if (!mHandshakeSuccess) {
                                if (mHandler.hasMessages(MSG_HANDSHAKE)) {
                                    mHandler.removeMessages(MSG_HANDSHAKE);
                                }
                                mHandler.sendEmptyMessage(MSG_HANDSHAKE);
                            }
                        }
                    }
                });
            } else {
                // Reached once the retry budget is spent or after disConnect has set the flag.
                eventNotify(37, "");
                mCallBack.cameraConnectFailure("");
            }
        }

        private void setCameraConfigformInfo() {
            DeviceInfoItem deviceInfoItem = getInfo();
            // Order matters: a QE serial wins over any model, then the model checks run in turn
            // and the first match sets shoot_mode. EGO is matched case-sensitively and the others
            // in any case, and a model containing ak matches before the ultra check. Models that
            // match nothing fall back to the unicorn mode.
            if (deviceInfoItem.serialNumber != null && getInfo().serialNumber.startsWith("QE")) {
                PresetTable.mConfig.put("key_panda_camera", true);
                PresetTable.mConfig.put("shoot_mode", PresetTable.PANDA_SHOOT_MODE);
                PresetTable.mConfig.put("key_live_10_bit", deviceInfoItem.live10Bit);
                PresetTable.mConfig.put("key_live_180_pro", deviceInfoItem.live180Pro);
                PresetTable.mConfig.put("set_live_bottom_logo", deviceInfoItem.supportSetLiveBottomLogo);
                PresetTable.mConfig.put("live_encoder_changeable", deviceInfoItem.supportLiveEncoderChangeable);
            } else if (!TextUtils.isEmpty(deviceInfoItem.getModel()) && deviceInfoItem.getModel().contains("EGO")) {
                PresetTable.mConfig.put("shoot_mode", PresetTable.EGO_SHOOT_MODE);// 默认拍摄模式
            } else if (!TextUtils.isEmpty(deviceInfoItem.getModel()) && deviceInfoItem.getModel().toLowerCase().contains("qc3")) {
                PresetTable.mConfig.put("shoot_mode", PresetTable.LION_SHOOT_MODE);// 默认拍摄模式
            } else if (!TextUtils.isEmpty(deviceInfoItem.getModel()) && deviceInfoItem.getModel().toLowerCase().contains("ak")) {
                PresetTable.mConfig.put("shoot_mode", PresetTable.WATERMELON_SHOOT_MODE);// 默认拍摄模式
            } else if (!TextUtils.isEmpty(deviceInfoItem.getModel()) && deviceInfoItem.getModel().toLowerCase().contains("qoocam 3 ultra")) {
                PresetTable.mConfig.put("shoot_mode", PresetTable.CHERRY_SHOOT_MODE);// 默认拍摄模式
            } else if (!TextUtils.isEmpty(deviceInfoItem.getModel()) && deviceInfoItem.getModel().toUpperCase().contains("SWEEPEA")) {
                PresetTable.mConfig.put("shoot_mode", PresetTable.SWEEPEA_MODE);// 默认拍摄模式
            } else {
                PresetTable.mConfig.put("shoot_mode", PresetTable.UNICORN_SHOOT_MODE);// 默认拍摄模式
            }
            // These two flags are written for every model, after the branch.
            PresetTable.mConfig.put("switch_mode_change_preview", deviceInfoItem.supportSwitchModeChangePreview);
            PresetTable.mConfig.put("key_sta_mode", deviceInfoItem.supportStaMode);
        }

        /**
         * Runs before event 21, so the name is set when listeners hear of the connection; the date
         * command is queued, not awaited.
         */
        private void initCameraInfo() {
            setCameraName();
            setCameraDate();
        }

        protected void setCameraName() {
            // The serial number from the cached info becomes the camera name.
            String cameraName = mInfo.getInfo().getSerialNumber();
            setName(cameraName);
        }

        /**
         * Formats the current local time as year:month:day hours:minutes:seconds in the US locale,
         * which keeps the digits ASCII, then appends a fixed +0:00 suffix.
         */
        public String getDate() {
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat sdf;
            sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
            String dateAndTime = sdf.format(date);
            TimeZone.getDefault();
            String now = dateAndTime + "+0:00";
            LogU.d("devtag", "getDate:      " + now);
            return now;
        }

        protected void setCameraDate() {
            // A model equal to either of the two model strings in Camera's constants, or the
            // sweepea flag, switches to DateUtil's format. The value goes out as property 20497,
            // and only the result is logged.
            String time = (mInfo != null && (mInfo.getInfo().getModel().equals("QooCam EGO") ||mInfo.getInfo().getModel().equals("QooCam 3 Ultra") ||KdBaseApp.isSweepea)) ? DateUtil.getDate() : getDate();
            Camera.this.setOptionValue(20497, time, new ICommandCallBack() {
                @Override
                public void onResult(int errorId, float progress, Object data) {
                    LogU.d("devtag", "CAMERA_DATE  result" + errorId);
                }
            });
        }

        /**
         * Strips every character except digits, colon, plus and minus; for example UTC+08:00
         * becomes +08:00.
         */
        private String getTimeZone(String utcString) {
            String regEx = "[^0-9\\:+-]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(utcString);
            String utc = m.replaceAll("");
            return utc;
        }

        /**
         * Example: with n preset names the request holds n + 7 names, the seven from
         * initOptionValue at positions n to n + 6. A subclass that returns null or an empty array
         * sends only the preset list.
         */
        protected void getAllSupportList() {
            String[] itemNames = PresetTable.aSupportList;
            if (initOptionValue() != null && initOptionValue().length > 0) {
                itemNames = new String[PresetTable.aSupportList.length + initOptionValue().length];
                System.arraycopy(PresetTable.aSupportList, 0, itemNames, 0, PresetTable.aSupportList.length);
                System.arraycopy(initOptionValue(), 0, itemNames, PresetTable.aSupportList.length, initOptionValue().length);
            }
            getAllSupportList(itemNames);
        }

        /**
         * Each name has a case in setupDeviceInfoByGetInfo, which stores the value returned for
         * it.
         */
        protected String[] initOptionValue() {
            return new String[]{"exposureDelay", "captureInterval", "exposureCompensation", "iso", "_shutterSpeed", "exposureProgram", "exposureBracket"};
        }

        protected void getAllSupportList(String[] itemNames) {
            getSupportList(new ICommandCallBack() {
                @Override
                public void onResult(int errorId, float progress, Object data) {
                    LogU.d(TAG, "getAllSupportList onResult: " + data);
                    // The result type decides the handling. A list refreshes the support table
                    // and, except on sweepea models, resets the exposure modes to Auto and Manual,
                    // stored as 0 and 1. GetInfo updates the device info, and a bracket model
                    // updates bracket support. Each success raises event 53.
                    if (errorId >= 0) {

                        if (data instanceof ArrayList) {
                            LogU.d("devtag","getAllSupportList:  "+data.toString());
                            PresetTable.initSupportList((List) data);
                            if (!isSweepea()) {
                                PresetTable.aExposureModeInPreview = new String[]{"Auto", "Manual"};
                                PresetTable.aExposureModeInSetting = new String[]{"0", "1"};
                            }
                        }
                        if (data instanceof GetInfo) {
                            setupDeviceInfoByGetInfo((GetInfo) data);
                        }
                        if (data instanceof ExposureBracketSupportModel) {
                            PresetTable.initExposureBracketSupport((ExposureBracketSupportModel) data);
                        }
                        eventNotify(53, "");
                        // The camera state is requested once per connect, however many times this
                        // callback runs.
                        if (!mGetCameraState) {
                            mGetCameraState = true;
                            if (mHandler.hasMessages(MSG_CAMERA_STATE)) {
                                mHandler.removeMessages(MSG_CAMERA_STATE);
                            }
                            mHandler.sendEmptyMessage(MSG_CAMERA_STATE);
                        }
                    } else {
                        // Any error here fails the whole connection with event 22, even on a later
                        // single-property refresh.
                        eventNotify(22, "");
                        mCallBack.cameraConnectFailure("");
                    }
                }
            }, itemNames);
        }


        private void setupDeviceInfoByGetInfo(GetInfo data) {
            DeviceInfoItem deviceInfoItem = getInfo();
            // Ignored until device info with a serial number exists.
            if (deviceInfoItem == null || TextUtils.isEmpty(deviceInfoItem.serialNumber)) {
                return;
            }
            switch (data.key){
                case "_ledSupport":
                    // Only the exact string true enables LED support.
                    deviceInfoItem.ledSupport = data.value.equals("true");
                    break;
                case "_lensData":
                    // The presence of these keys alone sets the flags; their values are not read.
                    deviceInfoItem.hasCalibration = true;
                    break;
                case "_focusPoint":
                    deviceInfoItem.hasFocusPoint = true;
                    break;
                case "_loopInterval":
                    // parseInt throws NumberFormatException on a non-numeric value, and the
                    // exception escapes this callback.
                    cameraOptionValue.setLoopInterval(Integer.parseInt(data.value));
                    break;
                case "_aeMetering":
                    cameraOptionValue.setAeMetering(Integer.parseInt(data.value));
                    break;
                // The remaining keys are stored as the raw strings, and keys not listed are
                // ignored.
                case "_lightFrequency":
                    cameraOptionValue.setAntiFliker(data.value);
                    break;
                case "captureInterval":
                    cameraOptionValue.setIntervalTime(data.value);
                    break;
                case "exposureDelay":
                    cameraOptionValue.setDelayTime(data.value);
                    break;
                case "_shutterSpeed":
                    cameraOptionValue.setShutterValue(data.value);
                    break;
                case "iso":
                    cameraOptionValue.setIsoValue(data.value);
                    break;
                case "exposureCompensation":
                    cameraOptionValue.setEvValue(data.value);
                    break;
                case "exposureProgram":
                    cameraOptionValue.setExposureMode(data.value);
                    break;
                case "exposureBracket":
                    cameraOptionValue.setAebValue(data.value);
                    break;
                case "_temperature":
                    cameraOptionValue.setTemperatureValue(data.value);
                    break;
                case "_micGain":
                    cameraOptionValue.setMicGainValue(data.value);
                    break;
                case "_dynamicRange":
                    cameraOptionValue.setDynamicRange(data.value);
                    break;
                case "_bitrateMode":
                    cameraOptionValue.setBitrateMode(data.value);
                    break;
            }
        }
    }
}
