/*
 * Holds app-wide camera, export, watermark, preview and server settings in one lazily created
 * singleton, and loads the persisted values from SettingSharedPreferences once, in the private
 * constructor. Most setters update the in-memory field and then write the same value to
 * SettingSharedPreferences, so most getters read memory only. The remote-control and STA enable
 * flags, the live, vlog and 360-call modes, the long-exposure flag, the selected media and the
 * preview state are never persisted, so they start from their field defaults whenever the
 * singleton is created. The device index set through setCommonEquipmentType drives the firmware
 * name templates, the camera labels and the proxy-download gate. The API id set through setApiId
 * drives the event bus, the server URLs and the third-party account singleton, while the connected
 * Camera is held separately in a public static field.
 */
package com.sydalix.qoocam.model.configure;

import com.sydalix.base.KdBaseApp;
import com.sydalix.common.AppConstant;
import com.sydalix.common.util.EventBusUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.renderer.StitchRenderer;
import com.sydalix.qoocam.BuildConfig;
import com.sydalix.qoocam.model.account.thirdparty.KwaiSocialSingleton;
import com.sydalix.qoocam.model.backend.HttpManager;
import com.sydalix.qoocam.model.camera.Camera;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.model.update.BaseModelManager;
import com.sydalix.qoocam.model.update.CheckUpdateNew;
import com.sydalix.qoocam.ui.album.data.EditWaterMarkData;
import com.sydalix.qoocam.ui.album.data.ExportParamData;
import com.sydalix.qoocam.ui.album.data.MediaData;
import com.sydalix.qoocam.ui.album.data.VideoWatermarkPosition;
import com.sydalix.qoocam.ui.presenter.activity.setting.holder.BaseParamsSetHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Device constants 0 to 7 are the values stored in mCommonEquipmentIndex and matched by the
 * switches below; not every switch handles every constant, and an unhandled value falls to that
 * switch's default.
 */
public class GlobalSetting {

    public static final int QOOCAM_DEVICE = 0;  //Qoo Cam
    public static final int QOOCAM_8K_DEVICE = 1;  //Qoo Cam 8K Unicorn
    public static final int RHINO_DEVICE = 2;  //犀牛
    public static final int EAGLE_DEVICE = 3;  //老鹰
    public static final int LION_DEVICE = 4;  //狮子
    public static final int SWEEPEA_DEVICE = 5;  //豌豆
    public static final int CHERRY_DEVICE = 6; //Qoo Cam3 Ultra
    public static final int WATER_LEMON_DEVICE = 7; //akaso 360

    public static final int TIMELAPSE_PHOTO = 0;
    public static final int TIMELAPSE_VIDEO = 1;
    public static final int TIMELAPSE_HYPERLAPSE = 2;

    /**
     * Index into getExportBitrate's table; any value other than 0, 1 or 2 gives the 30 * 1,000,000
     * default there.
     */
    private int mCurExportBitrateGrade = 0;  //当前导出的码率设置：0:High  1:normal  2:low

    private int mCurTimeLapseShootMode = 0; // 延时摄影的拍摄模式，0 Photo， 1 Video

    /**
     * The initial 1 is replaced in initData by readCommonEquipmentIndex, whose argument is chosen
     * by the build flags.
     */
    private int mCommonEquipmentIndex = 1;   //当前连接的是指哪一款机器，0表示QooCam，1表示8K机器

    private boolean mVrVideoExportTipFlag = true;  //VR视频导出提示标志位

    /**
     * initData resets this to false instead of reading it back, so a value persisted by
     * set2DVideoExportTipFlag is not restored on the next start.
     */
    private boolean m2DVideoExportTipFlag = false;  //2D视频导出提示标志位


    private boolean mGenerateQrCode = false; //是否生成二维码开关

    private boolean mHdrSynthesisSwitch = false;  //HDR合成开关

    private boolean mLongEXPFlag = false;  //定时拍摄已开始标志位

    private boolean mPlaneWatermarkSwitch = true;  //平面视频水印开关

    private boolean mVrWatermarkSwitch = true;       //VR视频水印开关


    private boolean mGpsSwitch = true;  //Gps开关

    private boolean mShootShakeSwitch = true;  //拍摄防抖开关


    /**
     * Selects the server environment: 0, 1 and 2 pick the three URLs in initApiUrl and
     * getServerUrl, and only 1 opens the event bus in setApiId.
     */
    private int mApiId = 0;

    private Media mCurSelectedMedia = null;  //当前选择的媒体文件

    private MediaData mCurMediaData = null;  //外部传过来的媒体信息

    /**
     * Never null after construction, because the setter substitutes a fresh empty list for null; a
     * non-null list is stored by reference.
     */
    private List<MediaData> mCurMediaSectionData = new ArrayList<>();  //混合播放列表

    private List<ExportParamData> mCurExportList = new ArrayList<>();  //即将要导出的文件列表

    /**
     * Memory only; when true it masks both watermark getters to false without changing their
     * stored switches.
     */
    private boolean mFormOutside = false;  //当前VR app是否以普通相机的方式启动

    /**
     * Read through isDownloadProxyFileSwitch, which honours it only for device index 1.
     */
    private boolean mDownloadProxyFileSwitch = false;  //是否下载视频低码率拷贝开关

    private boolean mIs4KPlaneVideo = true;  //是4K平面视频还是2K平面视频

    private boolean mPrompt8kQuickEdit = true;  //8k视频是否弹出快捷编辑窗口

    private boolean mAgreePrivacyPolicy = false;  //是否同意隐私政策

    private boolean isLiveModeOn = false; // 直播模式
    private boolean isVlogModeOn = false; // Vlog 模式
    private boolean is360Call = false; //360全景通话
    private boolean isPanoramicAudio = false; //全景录音

    /**
     * The two enable flags are memory only, while the two IP addresses below them are persisted by
     * their setters.
     */
    private boolean mRemoteControlEnable = false; //是否正在远程控制中

    private boolean mStaModeEnable = false; //是否在STA模式下

    private String mRemoteControlIp = null; //远程控制IP地址

    private String mCameraStaIp = null; //相机STA模式下ip地址

    private BaseParamsSetHolder mParamsSetHolder = null;
    private boolean isFirstUse = true;
    private boolean alreadyShowSample = false;
    private boolean mNotificationNotPrompt = false;

    private boolean mAWBSwitch = true; // 自动白平衡

    /**
     * Only isStablizationSwitch interprets this, and it treats every value except 2 as
     * stabilization on.
     */
    private int mSuperSteadyMode = 0; // 超级防抖模式，正常，超级防抖，关闭防抖
    private boolean mIsGravityCorrection = true; // 重力修正

    /**
     * -1 and null are the "unchanged" markers that resetPreviewData restores, together with
     * mLockView = false.
     */
    private int mProjectionMode = -1; // 投影方式，-1 表示未修改
    private StitchRenderer.RenderParams mRenderParams = null; // 预览窗口渲染参数，null 表示未修改

    private boolean mLockView = false; // 相机预览窗口是否被锁定

    private boolean photoWatermarkOpen = false; //照片生成水印开关
    private boolean videoWatermarkOpen = false; //视频生成水印开关
    /**
     * Kept when the stored name is empty; otherwise initData replaces it with the parsed enum
     * constant.
     */
    private VideoWatermarkPosition videoWatermarkPosition = VideoWatermarkPosition.BOTTOM_CENTER; //水印位置
    private List<EditWaterMarkData> editPhotoWatermarkData = new ArrayList<>(); //照片水印信息
    private List<EditWaterMarkData> editVideoWatermarkData = new ArrayList<>(); //视频水印信息

    private boolean openTemplateExport = false; //[模版导出开关]

    /**
     * Initialization-on-demand holder: the JVM initializes this class, and so runs the constructor
     * and initData, only on the first getInstance call, and class initialization makes that happen
     * once.
     */
    private static class SingletonHolder {
        private final static GlobalSetting instance = new GlobalSetting();
    }

    /**
     * Static and separate from the singleton's persisted state, so setCamera replaces it without
     * touching preferences; it starts as a new Camera rather than null.
     */
    public static Camera mCamera = new Camera();   //当前连接的相机连接信息

    public static void setCamera(Camera camera) {
        mCamera = camera;
    }

    /**
     * Private, so the holder's instance is the only one, and all persisted state is loaded before
     * getInstance first returns.
     */
    private GlobalSetting() {
        initData();
    }

    private void initData() {
        // Only the id is loaded here; initApiUrl is not called, so HttpManager and
        // BaseModelManager receive a server URL only when initApiUrl or setApiId runs.
        mApiId = SettingSharedPreferences.getApiID();
        LogU.i("mApiId initData=" + mApiId);
        mCurExportBitrateGrade = SettingSharedPreferences.readVideoBitrate();
        mHdrSynthesisSwitch = SettingSharedPreferences.readHdrSynthesisSwitch();
        mVrVideoExportTipFlag = SettingSharedPreferences.readVrVideoExportTipFlag();
        // The build flags are tested in this order and the first match wins, giving argument 5 for
        // the first flag, 4 for the second, 7 for the third and 1 otherwise.
        if (KdBaseApp.isSweepea) {
            mCommonEquipmentIndex = SettingSharedPreferences.readCommonEquipmentIndex(SWEEPEA_DEVICE);
        } else if (BuildConfig.isQooCam3) {
            mCommonEquipmentIndex = SettingSharedPreferences.readCommonEquipmentIndex(LION_DEVICE);
        } else if (BuildConfig.isAkaso) {
            mCommonEquipmentIndex = SettingSharedPreferences.readCommonEquipmentIndex(WATER_LEMON_DEVICE);
        } else {
            mCommonEquipmentIndex = SettingSharedPreferences.readCommonEquipmentIndex(QOOCAM_8K_DEVICE);
        }

        m2DVideoExportTipFlag = false;
        mCurTimeLapseShootMode = SettingSharedPreferences.readTimeLapseShootMode();
        // Only 0 and 1 are accepted from storage, so a stored 2 (TIMELAPSE_HYPERLAPSE) or higher
        // comes back as 0 in memory, while the stored value stays until the setter runs again.
        if (mCurTimeLapseShootMode > 1) {
            mCurTimeLapseShootMode = 0;
        }
        mGenerateQrCode = SettingSharedPreferences.readGenerateQrCodeFlag();

        mSuperSteadyMode = SettingSharedPreferences.readSuperSteadyMode();
        mIsGravityCorrection = SettingSharedPreferences.readGravityCorrection();

        mPlaneWatermarkSwitch = SettingSharedPreferences.readPlaneWatermarkSwitch();
        mVrWatermarkSwitch = SettingSharedPreferences.readVrWatermarkSwitch();

        mRemoteControlIp = SettingSharedPreferences.readRemoteControlIp();
        mCameraStaIp = SettingSharedPreferences.readStaModeIp();

        mGpsSwitch = SettingSharedPreferences.readGpsSwitch();
        mAWBSwitch = SettingSharedPreferences.readAWBSwitch();

        mShootShakeSwitch = SettingSharedPreferences.readShootShakeSwitch();

        // Passes the field's current value, which is still false at this point, to the reader.
        mDownloadProxyFileSwitch = SettingSharedPreferences.readDownloadProxyFileSwitch(mDownloadProxyFileSwitch);

        mPrompt8kQuickEdit = SettingSharedPreferences.readPromptQuickEditFile();

        mAgreePrivacyPolicy = SettingSharedPreferences.readAgreePrivacyPolicy();

        mIs4KPlaneVideo = SettingSharedPreferences.readIs4KPlaneVideo();

        isPanoramicAudio = SettingSharedPreferences.readIsPanoramicAudio();

        isFirstUse = SettingSharedPreferences.readFirstUse();
        alreadyShowSample = SettingSharedPreferences.readAlreadyShowSample();
        mNotificationNotPrompt = SettingSharedPreferences.readNotificationNotPrompt();

        photoWatermarkOpen = SettingSharedPreferences.readPhotoWatermarkOpen();
        videoWatermarkOpen = SettingSharedPreferences.readVideoWatermarkOpen();
        // Reads the stored name twice; an empty name gives BOTTOM_CENTER, and a non-empty name
        // that matches no constant makes valueOf throw IllegalArgumentException during
        // construction.
        videoWatermarkPosition = SettingSharedPreferences.readVideoWatermarkPosition().isEmpty() ? VideoWatermarkPosition.BOTTOM_CENTER :
                VideoWatermarkPosition.valueOf(SettingSharedPreferences.readVideoWatermarkPosition());
        editPhotoWatermarkData = SettingSharedPreferences.readPhotoWatermarkData();
        editVideoWatermarkData = SettingSharedPreferences.readVideoWatermarkData();

        openTemplateExport = SettingSharedPreferences.openTemplateExport();
    }

    /**
     * The first call triggers the holder's class initialization and so the full load from
     * preferences; later calls return the same object.
     */
    public static GlobalSetting getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 获取当前导出码率
     *
     * @return 0:High  1:normal  2:low
     */
    public int getCurExportBitrateGrade() {
        return mCurExportBitrateGrade;
    }

    public boolean isAgreePrivacyPolicy() {
        return mAgreePrivacyPolicy;
    }

    public void setAgreePrivacyPolicy(boolean bFlag) {
        // The field is set first and then saved to preferences; most setters below follow this
        // same set-then-save order.
        mAgreePrivacyPolicy = bFlag;
        SettingSharedPreferences.saveAgreePrivacyPolicy(bFlag);
    }

    public void setAlreadyShowSample(boolean alreadyShowSample) {
        this.alreadyShowSample = alreadyShowSample;
        SettingSharedPreferences.saveAlreadyShowSample(alreadyShowSample);
    }

    public boolean alreadyShowSample() {
        return alreadyShowSample;
    }

    public void setNotificationNotPrompt(boolean notificationNotPrompt) {
        this.mNotificationNotPrompt = notificationNotPrompt;
        SettingSharedPreferences.saveNotificationNotPrompt(notificationNotPrompt);
    }

    public boolean notificationNotPrompt() {
        return mNotificationNotPrompt;
    }

    public void setFirstUse(boolean isFirstUse) {
        this.isFirstUse = isFirstUse;
        SettingSharedPreferences.saveFirstUse(isFirstUse);
    }

    public boolean isFirstUse() {
        return isFirstUse;
    }

    /**
     * 设置当前导出码率
     *
     * @param grade 0:High  1:normal  2:low
     */
    public void setCurExportBitrateGrade(int grade) {
        // No range check: any int is stored and persisted, and getExportBitrate maps an
        // out-of-range grade to 30 * 1,000,000.
        this.mCurExportBitrateGrade = grade;
        SettingSharedPreferences.saveVideoBitrate(grade);
    }

    public boolean isRemoteControlEnable() {
        return mRemoteControlEnable;
    }

    public void setRemoteControlEnable(boolean remoteControlEnable) {
        // Memory only, unlike the address given to setRemoteControlIp, which is persisted.
        this.mRemoteControlEnable = remoteControlEnable;
    }

    /**
     * 返回远程控制IP地址
     *
     * @return
     */
    public String getRemoteControlIp() {
        return mRemoteControlIp;
    }

    /**
     * 设置当前远程控制的IP
     *
     * @param remoteControlIp
     */
    public void setRemoteControlIp(String remoteControlIp) {
        this.mRemoteControlIp = remoteControlIp;
        SettingSharedPreferences.saveRemoteControlIp(remoteControlIp);
    }

    public List<MediaData> getCurMediaSectionData() {
        return mCurMediaSectionData;
    }

    public void setCurMediaSectionData(List<MediaData> curMediaSectionData) {
        // null resets the playlist to a new empty list, so getCurMediaSectionData never returns
        // null.
        if (curMediaSectionData == null) {
            this.mCurMediaSectionData = new ArrayList<>();
        } else {
            this.mCurMediaSectionData = curMediaSectionData;
        }
    }

    public List<ExportParamData> getCurExportList() {
        return mCurExportList;
    }

    public void setCurExportList(List<ExportParamData> curExportList) {
        // Same null handling as the media section list: null becomes a new empty list, and any
        // other list is kept by reference.
        if (curExportList == null) {
            this.mCurExportList = new ArrayList<>();
        } else {
            this.mCurExportList = curExportList;
        }
    }

    public String getCameraStaIp() {
        return mCameraStaIp;
    }

    public void setCameraStaIp(String cameraStaIp) {
        this.mCameraStaIp = cameraStaIp;
        SettingSharedPreferences.saveStaModeIp(cameraStaIp);
    }

    public boolean isStaModeEnable() {
        return mStaModeEnable;
    }

    public void setStaModeEnable(boolean staModeEnable) {
        // Memory only, so STA mode reads as off on every new start even though getCameraStaIp
        // still returns the saved address.
        this.mStaModeEnable = staModeEnable;
    }

    public boolean isHdrSynthesisSwitch() {
        return mHdrSynthesisSwitch;
    }

    public void setHdrSynthesisSwitch(boolean hdrSynthesisSwitch) {
        this.mHdrSynthesisSwitch = hdrSynthesisSwitch;
        SettingSharedPreferences.saveHdrSynthesisSwitch(hdrSynthesisSwitch);
    }

    public void setApiId(int iApiId) {
        // mApiId is assigned before initApiUrl runs because that method reads the field; the steps
        // then go event bus, third-party account singleton, server URLs, and last the persisted
        // id.
        this.mApiId = iApiId;
        LogU.i("mApiId setApiId=" + mApiId);
        // Only id 1 opens the event bus; 0, 2 and any other value close it.
        if (mApiId == 1) {
            EventBusUtil.openEvent();
        } else {
            EventBusUtil.closeEvent();
        }
        KwaiSocialSingleton.setApiId(iApiId);
        initApiUrl();
        SettingSharedPreferences.setApiId(iApiId);
    }

    public int getApiId() {
        // Logs on every call, not only when the id changes.
        LogU.i("mApiId getApiId=" + mApiId);
        return mApiId;
    }

    public int getCurTimeLapseShootMode() {
        return mCurTimeLapseShootMode;
    }

    public void setCurTimeLapseShootMode(int CurTimeLapseShootMode) {
        // Persists any value, including 2, but initData restores only 0 or 1.
        this.mCurTimeLapseShootMode = CurTimeLapseShootMode;
        SettingSharedPreferences.saveTimeLapseShootMode(CurTimeLapseShootMode);
    }

    /**
     * 得到当前连接设备的具体型号 S
     *
     * @return
     */
    public int getCommonEquipmentType() {
        return mCommonEquipmentIndex;
    }

    /**
     * 获取固件版本包升级命名模板
     *
     * @return
     */
    public String getFirmwareUpgradePackageMatchNameTemplate() {
        String updateNameFilter;
        // Returns a name template with one %s placeholder for the caller to fill; indices 1 and 4
        // share a template, and 6, 7 or any other index get a fixed name with no placeholder.
        switch (mCommonEquipmentIndex) {
            case QOOCAM_DEVICE:
                updateNameFilter = "XEME_%s_.bin"; //Qoo Cam
                break;
            case QOOCAM_8K_DEVICE:
                updateNameFilter = "Unicorn_%s_.uni";  //Qoo Cam 8K Unicorn
                break;
            case RHINO_DEVICE:
                updateNameFilter = "R0U%s.bin";  //犀牛
                break;
            case EAGLE_DEVICE:
                updateNameFilter = "update_Ego%s.eagle";  //老鹰
                break;
            case LION_DEVICE:
                updateNameFilter = "Unicorn_%s_.uni";  //狮子
                break;
            case SWEEPEA_DEVICE:
                updateNameFilter = "update_%s.sweepea";  //豌豆
                break;
            default:
                updateNameFilter = "unknown.unknown";
                break;
        }
        return updateNameFilter;
    }

    public String getSimpleCameraName() {
        String updateNameFilter;
        // Handles indices 0 to 5; 6, 7 and any other value return the same fixed string as the
        // firmware template's default.
        switch (mCommonEquipmentIndex) {
            case QOOCAM_DEVICE:
                updateNameFilter = "XEME";
                break;
            case QOOCAM_8K_DEVICE:
                updateNameFilter = "Unicorn";
                break;
            case RHINO_DEVICE:
                updateNameFilter = "R0U";
                break;
            case EAGLE_DEVICE:
                updateNameFilter = "Ego";
                break;
            case LION_DEVICE:
                updateNameFilter = "Lion";
                break;
            case SWEEPEA_DEVICE:
                updateNameFilter = "sweepea";
                break;
            default:
                updateNameFilter = "unknown.unknown";
                break;
        }
        return updateNameFilter;
    }

    /**
     * 设置当前连接设备的具体型号
     *
     * @return
     */
    public void setCommonEquipmentType(int type) {
        LogU.d("固件版本", type + "存储版本");
        // Records in preferences that a camera has connected at least once, writing only when the
        // flag is not already set.
        if (!SettingSharedPreferences.readAlreadyConnect()) {
            SettingSharedPreferences.saveAlreadyConnect(true);
        }
        boolean isRefresh = false;
        // Stores and persists the type only when it differs from the current index, so repeating
        // the current type leaves CheckUpdateNew untouched.
        if (mCommonEquipmentIndex != type) {
            isRefresh = true;
            mCommonEquipmentIndex = type;
            SettingSharedPreferences.saveCommonEquipmentIndex(type);
        }
        if (isRefresh) {
            //机器发生变化，记得重置
            CheckUpdateNew.getInstance().changeInstance();
        }
    }

    /**
     * 保存
     *
     * @param iCameraType
     * @param iVersionCode
     */
    public void saveLastCameraVersion(int iCameraType, int iVersionCode) {
        // Only types 0, 1, 4 and 5 have a storage slot; 2 and 3 have empty cases, and 6, 7 and
        // unknown types reach the empty default, so all of these are ignored.
        switch (iCameraType) {
            case QOOCAM_DEVICE:
                SettingSharedPreferences.saveLastQoocamVersionCode(iVersionCode);
                break;
            case QOOCAM_8K_DEVICE:
                SettingSharedPreferences.saveLastQoocam8KVersionCode(iVersionCode);
                break;
            case RHINO_DEVICE:

                break;
            case EAGLE_DEVICE:

                break;
            case LION_DEVICE:
                SettingSharedPreferences.saveLastQoocamLionVersionCode(iVersionCode);
                break;
            case SWEEPEA_DEVICE:
                SettingSharedPreferences.saveLastSweepeaVersionCode(iVersionCode);
                break;
            default:
                break;
        }
    }

    /**
     * 获取不同机器的上一次固件版本
     *
     * @param iCameraType
     * @return
     */
    public int getLastCameraVersion(int iCameraType) {
        // Starts at 0, which is what callers get for any type without a slot, namely 2, 3, 6, 7
        // and unknown values.
        int iLastVersionCode = 0;
        switch (iCameraType) {
            case QOOCAM_DEVICE:
                iLastVersionCode = SettingSharedPreferences.getLastQoocamVersionCode();
                break;
            case QOOCAM_8K_DEVICE:
                iLastVersionCode = SettingSharedPreferences.getLastQoocam8KVersionCode();
                break;
            case LION_DEVICE:
                iLastVersionCode = SettingSharedPreferences.getLastQoocamLionVersionCode();
                break;
            case SWEEPEA_DEVICE:
                iLastVersionCode = SettingSharedPreferences.getLastSweepeaVersionCode();
                break;
        }
        return iLastVersionCode;
    }

    /**
     * 是否需要在Share界面弹出VR视频提示
     *
     * @return
     */
    public boolean getVrVideoExportTipFlag() {
        return mVrVideoExportTipFlag;
    }

    public void setVrVideoExportTipFlag(boolean VrVideoExportTipFlag) {
        mVrVideoExportTipFlag = VrVideoExportTipFlag;
        SettingSharedPreferences.saveVrVideoExportTipFlag(VrVideoExportTipFlag);
    }

    public boolean get2DVideoExportTipFlag() {
        return m2DVideoExportTipFlag;
    }

    public void set2DVideoExportTipFlag(boolean VideoExportTipFlag) {
        m2DVideoExportTipFlag = VideoExportTipFlag;
        SettingSharedPreferences.save2DVideoExportTipFlag(VideoExportTipFlag);
    }

    public boolean isStablizationSwitch() {
        // Every mode except 2 counts as stabilization on, including values outside 0 to 2 that
        // setSuperSteadyMode accepts without checking.
        return mSuperSteadyMode != 2;
    }

    public int getSuperSteadyMode() {
        return mSuperSteadyMode;
    }

    /**
     * @param iMode 0 正常防抖 1 超级防抖  2 关闭防抖
     */
    public void setSuperSteadyMode(int iMode) {
        // No range check; the value is stored and persisted as given.
        this.mSuperSteadyMode = iMode;
        SettingSharedPreferences.setSuperSteadyMode(iMode);
    }

    public boolean isGravityCorrection() {
        return mIsGravityCorrection;
    }

    public void setGravityCorrection(boolean enabled) {
        mIsGravityCorrection = enabled;
        SettingSharedPreferences.setGravityCorrection(enabled);
    }

    /**
     * 是否打开平面视频水印设置
     *
     * @return
     */
    public boolean isPlaneWatermarkSwitch() {
        // True only when the stored switch is on and the app was not launched from outside; for
        // example a stored true with mFormOutside true returns false while the stored value stays
        // true.
        return mPlaneWatermarkSwitch & !mFormOutside;
    }

    public void setPlaneWatermarkSwitch(boolean WatermarkSwitch) {
        mPlaneWatermarkSwitch = WatermarkSwitch;
        SettingSharedPreferences.savePlaneWatermarkSwitch(WatermarkSwitch);
    }

    /**
     * 是否打开VR视频水印设置
     *
     * @return
     */
    public boolean isVrWatermarkSwitch() {
        // Masked by mFormOutside in the same way as the plane watermark switch.
        return mVrWatermarkSwitch & !mFormOutside;
    }

    public void setVrWatermarkSwitch(boolean WatermarkSwitch) {
        mVrWatermarkSwitch = WatermarkSwitch;
        SettingSharedPreferences.saveVrWatermarkSwitch(WatermarkSwitch);
    }


    /**
     * 当前VR app是否以普通相机的方式启动
     *
     * @return
     */
    public boolean isFormOutside() {
        return mFormOutside;
    }

    /**
     * 设置当前VR app是否以普通相机的方式启动
     *
     * @param bFormOutside
     */
    public void setFormOutside(boolean bFormOutside) {
        // Memory only; it changes what both watermark getters return but not their persisted
        // switches.
        mFormOutside = bFormOutside;
    }

    /**
     * 是否开启拍摄Tag中的Gps开关
     *
     * @return
     */
    public boolean isGpsSwitch() {
        return mGpsSwitch;
    }

    public void setGpsSwitch(boolean bGpsSwitch) {
        mGpsSwitch = bGpsSwitch;
        SettingSharedPreferences.saveGpsSwitch(bGpsSwitch);
    }

    /**
     * 是否开启直播防抖
     *
     * @return
     */
    public boolean isShootShakeSwitch() {
        return mShootShakeSwitch;
    }

    public void setShootShakeSwitch(boolean bShootShakeSwitch) {
        mShootShakeSwitch = bShootShakeSwitch;
        SettingSharedPreferences.saveShootShakeSwitch(bShootShakeSwitch);
    }

    /**
     * 是否开启下载视频低码率拷贝开关
     *
     * @return
     */
    public boolean isDownloadProxyFileSwitch() {
        // Any device other than index 1 reads false while the stored switch is left alone, so
        // returning to index 1 brings the saved choice back.
        if (mCommonEquipmentIndex != QOOCAM_8K_DEVICE) {
            return false;
        } else {
            return mDownloadProxyFileSwitch;
        }
    }

    /**
     * 设置下载视频低码率拷贝开关
     *
     * @param bDownloadProxyFileSwitch
     */
    public void setDownloadProxyFileSwitch(boolean bDownloadProxyFileSwitch) {
        mDownloadProxyFileSwitch = bDownloadProxyFileSwitch;
        SettingSharedPreferences.saveDownloadProxyFileSwitch(bDownloadProxyFileSwitch);
    }

    /**
     * 是不是4K平面视频
     *
     * @return
     */
    public boolean is4KPlaneVideo() {
        return mIs4KPlaneVideo;
    }

    /**
     * 设置4K平面视频还是2k平面视频
     *
     * @param is4K
     */
    public void set4KPlaneVideo(boolean is4K) {
        mIs4KPlaneVideo = is4K;
        SettingSharedPreferences.saveIs4KPlaneVideo(is4K);
    }

    /**
     * 是否录制全景声
     *
     * @return
     */
    public boolean isPanoramicAudio() {
        return isPanoramicAudio;
    }

    public void setPanoramicAudio(boolean panoramicAudio) {
        isPanoramicAudio = panoramicAudio;
        SettingSharedPreferences.saveIsPanoramicAudio(panoramicAudio);
    }


    /**
     * 是否弹出快捷编辑窗口
     *
     * @return
     */
    public boolean isPrompt8kQuickEdit() {
        return mPrompt8kQuickEdit;
    }

    /**
     * 8k视频是否弹出快捷编辑窗口设置
     *
     * @param bPrompt8kQuickEdit
     */
    public void setPrompt8kQuickEdit(boolean bPrompt8kQuickEdit) {
        mPrompt8kQuickEdit = bPrompt8kQuickEdit;
        SettingSharedPreferences.savePromptQuickEditFile(bPrompt8kQuickEdit);
    }

    public boolean isAWBSwitch() {
        return mAWBSwitch;
    }

    public void setAWBSwitch(boolean bAWBSwitch) {
        mAWBSwitch = bAWBSwitch;
        SettingSharedPreferences.saveAWBSwitch(bAWBSwitch);
    }

    /**
     * 返回当前视频导出码率
     *
     * @return
     */
    public int getExportBitrate() {
        // The initial 60 is overwritten on every path through the switch.
        int bitrate = 60;
        // Grades 0, 1 and 2 map to 60, 30 and 15, and anything else maps to 30; for example grade
        // 2 returns 15 * 1,000,000 = 15,000,000, and the largest product, 60,000,000, fits in an
        // int.
        switch (mCurExportBitrateGrade) {
            case 0:
                bitrate = 60;
                break;
            case 1:
                bitrate = 30;
                break;
            case 2:
                bitrate = 15;
                break;
            default:
                bitrate = 30;
                break;
        }
        return bitrate * 1000000;
    }

    /**
     * 是否要生成二维码
     *
     * @return
     */
    public boolean isGenerateQrCode() {
        return mGenerateQrCode;
    }

    public void setGenerateQrCode(boolean bGenerateQrCode) {
        mGenerateQrCode = bGenerateQrCode;
        SettingSharedPreferences.saveGenerateQrCodeFlag(bGenerateQrCode);
    }

    public boolean isLongEXPFlag() {
        return mLongEXPFlag;
    }

    public void setLongEXPFlag(boolean bLongEXPFlag) {
        // Memory only, so the flag reads false after the singleton is recreated.
        mLongEXPFlag = bLongEXPFlag;
    }

    public int getCacheModeIndex() {
        // Read straight from preferences on every call; the class keeps no field for it.
        return SettingSharedPreferences.getCacheDirIndex();
    }

    public void setCacheIndex(int index) {
        // The index is saved first and FileUtils is then pointed at AppConstant.ROOT_DIR_PATH; the
        // index itself is not passed to FileUtils here.
        SettingSharedPreferences.setCacheDirIndex(index);
        FileUtils.setRootDir(AppConstant.ROOT_DIR_PATH);
    }

    /**
     * 初始化服务器URL环境
     */
    public void initApiUrl() {
        // Starts from the release URL, so an id outside 0 to 2 keeps that URL and also leaves
        // Constants.mCurPK unchanged, while each of the three known ids sets the same mCurPK
        // value.
        String serverUrl = "https://api.vendor.example";
        switch (mApiId) {
            case 0:  //0: 发布环境
                Constants.mCurPK = 11;
                break;
            case 1:  //1: 测试环境
                Constants.mCurPK = 11;
                serverUrl = "https://precms.vendor.example";
                break;
            case 2:  //2: Dev环境
                Constants.mCurPK = 11;
                serverUrl = "http://cms-test.vendor.example";
                break;
            default:
                break;
        }
        LogU.i("mApiId initApiUrl=" + serverUrl);
        // 指定服务地址host，更改该地址即可更改环境。
        HttpManager.getInstance().setServerUrl(serverUrl);
        // The same URL goes to both HttpManager and BaseModelManager, so the two stay on one
        // environment after each call.
        BaseModelManager.setServerUrl(serverUrl);
    }

    /**
     * 返回当前服务器URL
     *
     * @return
     */
    public String getServerUrl() {
        String serverUrl;
        // Computed from mApiId alone with no side effects; the mapping matches initApiUrl,
        // including unknown ids falling back to the release URL.
        switch (mApiId) {
            case 1:  //1: 测试环境
                serverUrl = "https://precms.vendor.example";
                break;
            case 2:  //2: Dev环境
                serverUrl = "http://cms-test.vendor.example";
                break;
            default:  //0: 发布环境
                serverUrl = "https://api.vendor.example";
                break;
        }
        return serverUrl;
    }

    public void setCurMediaData(MediaData mediaData) {
        // Memory only; the passed object is kept as is, and null clears it.
        this.mCurMediaData = mediaData;
    }

    /**
     * 获取外部传过来的媒体信息
     *
     * @return
     */
    public MediaData getCurMediaData() {
        return mCurMediaData;
    }

    /**
     * 返回当前选择的媒体文件
     *
     * @return
     */
    public Media getCurSelectedMedia() {
        return mCurSelectedMedia;
    }

    /**
     * 设置当前选择的媒体文件
     *
     * @param iDataType
     */
    public void setCurSelectedMedia(Media iDataType) {
        // Memory only; null clears the selection.
        mCurSelectedMedia = iDataType;
    }

    public void setLiveModeOn(boolean bOpen) {
        // The live, vlog and 360-call flags are independent and memory only, so turning one on
        // does not turn the others off.
        isLiveModeOn = bOpen;
    }

    public boolean isLiveModeOn() {
        return isLiveModeOn;
    }

    public boolean isVLogModeOn() {
        return isVlogModeOn;
    }

    public void setBottomLogoFileName(String logoSource, String equiSource) {
        // Both names are stored as given; the getters below return a name only when it is non-null
        // and ends in ".png".
        SettingSharedPreferences.saveBottomLogoSource(logoSource);
        SettingSharedPreferences.saveBottomLogoEqui(equiSource);
    }

    public String getBottomLogoSource() {
        // Read from preferences on each call; for example a stored "logo.jpg" or a missing value
        // both return null.
        String logoSource = SettingSharedPreferences.readBottomLogoSource();
        if (logoSource != null && logoSource.endsWith(".png")) {
            return logoSource;
        }
        return null;
    }

    public String getBottomLogoEqui() {
        String logoSource = SettingSharedPreferences.readBottomLogoEqui();
        if (logoSource != null && logoSource.endsWith(".png")) {
            return logoSource;
        }
        return null;
    }

    public void setLiveBottomLogoFileName(String logoSource, String equiSource) {
        // Uses separate preference keys from setBottomLogoFileName, so the live logos and the
        // regular logos do not overwrite each other.
        SettingSharedPreferences.saveLiveBottomLogoSource(logoSource);
        SettingSharedPreferences.saveLiveBottomLogoEqui(equiSource);
    }

    public String getLiveBottomLogoSource() {
        String logoSource = SettingSharedPreferences.readLiveBottomLogoSource();
        if (logoSource != null && logoSource.endsWith(".png")) {
            return logoSource;
        }
        return null;
    }

    public String getLiveBottomLogoEqui() {
        String logoSource = SettingSharedPreferences.readLiveBottomLogoEqui();
        if (logoSource != null && logoSource.endsWith(".png")) {
            return logoSource;
        }
        return null;
    }

    public void setVlogModeOn(boolean vlogModeOn) {
        isVlogModeOn = vlogModeOn;
    }

    public void set360CallModeOn(boolean PanoramicCallModeOn) {
        is360Call = PanoramicCallModeOn;
    }

    public boolean is360CallMode() {
        return is360Call;
    }

    public BaseParamsSetHolder getParamsSetHolder() {
        return mParamsSetHolder;
    }

    public void setParamsSetHolder(BaseParamsSetHolder holder) {
        this.mParamsSetHolder = holder;
    }

    public String getCurCameraCode() {
        // The build-dependent default is kept for index 3, whose case breaks without assigning,
        // and for unknown indices; indices 4 and 6 share one label.
        String cameraCode = BuildConfig.isAkaso ? "AKASO 360" : "QooCam";
        switch (mCommonEquipmentIndex) {
            case QOOCAM_DEVICE:
                cameraCode = "QooCam";
                break;
            case QOOCAM_8K_DEVICE:
                cameraCode = "QooCam 8K";
                break;
            case RHINO_DEVICE:
                cameraCode = "QooCam Fun";
                break;
            case EAGLE_DEVICE:
                break;
            case LION_DEVICE:
            case CHERRY_DEVICE:
                cameraCode = "QooCam 3";
                break;
            case SWEEPEA_DEVICE:
                cameraCode = "Sweepea";
                break;
            case WATER_LEMON_DEVICE:
                cameraCode = "AKASO 360";
                break;
            default:
                break;
        }

        return cameraCode;
    }

    public String getTutorialCameraCode() {
        // Only indices 4, 6 and 7 replace the build-dependent default, so every other index,
        // including 1, returns it; unlike getCurCameraCode, 4 and 6 get different labels here.
        String cameraCode = BuildConfig.isAkaso ? "AKASO 360" : "QooCam";
        switch (mCommonEquipmentIndex) {
            case LION_DEVICE:
                cameraCode = "QooCam 3";
                break;
            case CHERRY_DEVICE:
                cameraCode = "QooCam 3 Ultra";
                break;
            case WATER_LEMON_DEVICE:
                cameraCode = "AKASO 360";
                break;
            default:
                break;
        }

        return cameraCode;
    }

    public int getProjectionMode() {
        return mProjectionMode;
    }

    public void setProjectionMode(int mProjectionMode) {
        // Memory only; resetPreviewData puts it back to -1.
        this.mProjectionMode = mProjectionMode;
    }

    public void setRenderParams(StitchRenderer.RenderParams params) {
        this.mRenderParams = params;
    }

    public StitchRenderer.RenderParams getRenderParams() {
        return mRenderParams;
    }

    public void resetPreviewData() {
        // Restores the three preview fields to their initial values without touching preferences.
        mProjectionMode = -1;
        mRenderParams = null;
        mLockView = false;
    }

    public boolean isLockView() {
        return mLockView;
    }

    public void setLockView(boolean lockView) {
        this.mLockView = lockView;
    }

    public boolean readPhotoWatermarkOpen() {
        // Returns the value loaded in initData or last saved, without reading preferences again.
        return photoWatermarkOpen;
    }

    public void savePhotoWatermarkOpen(boolean bFlag) {
        photoWatermarkOpen = bFlag;
        SettingSharedPreferences.savePhotoWatermarkOpen(bFlag);
    }

    public boolean readVideoWatermarkOpen() {
        return videoWatermarkOpen;
    }

    public void saveVideoWatermarkOpen(boolean bFlag) {
        videoWatermarkOpen = bFlag;
        SettingSharedPreferences.saveVideoWatermarkOpen(bFlag);
    }

    public VideoWatermarkPosition readVideWatermarkPosition() {
        return videoWatermarkPosition;
    }

    public void saveVideoWatermarkPosition(VideoWatermarkPosition videoWatermarkPosition) {
        this.videoWatermarkPosition = videoWatermarkPosition;
        // Persisted by enum name so that initData can parse it back with valueOf; the field is
        // assigned before name() is called, so a null argument sets the field and then throws
        // before anything is saved.
        SettingSharedPreferences.saveVideoWatermarkPosition(videoWatermarkPosition.name());
    }

    public List<EditWaterMarkData> readPhotoWatermarkData() {
        return editPhotoWatermarkData;
    }

    public void savePhotoWatermarkData(List<EditWaterMarkData> editWaterMarkDatas) {
        // Keeps the caller's list by reference, so later changes to that list show through
        // readPhotoWatermarkData but reach preferences only on another save.
        this.editPhotoWatermarkData = editWaterMarkDatas;
        SettingSharedPreferences.savePhotoWatermarkData(editWaterMarkDatas);
    }

    public List<EditWaterMarkData> readVideoWatermarkData() {
        return editVideoWatermarkData;
    }

    public void saveVideoWatermarkData(List<EditWaterMarkData> editWaterMarkDatas) {
        // Same by-reference storage as the photo watermark list, persisted under the video entry.
        this.editVideoWatermarkData = editWaterMarkDatas;
        SettingSharedPreferences.saveVideoWatermarkData(editWaterMarkDatas);
    }

    public boolean isOpenTemplateExport() {
        return openTemplateExport;
    }

    public void setOpenTemplateExport(boolean openTemplateExport) {
        // Set in memory and persisted; initData restores it from preferences on the next start.
        this.openTemplateExport = openTemplateExport;
        SettingSharedPreferences.saveOpenTemplateExport(openTemplateExport);
    }
}
