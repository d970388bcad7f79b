package com.sydalix.qoocam.ui.presenter.activity.home;
import android.content.Context;
import android.os.Handler;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.sydalix.base.BasePresenter;
import com.sydalix.bean.GetInfo;
import com.sydalix.bean.StateItem;
import com.sydalix.camera.ICamera;
import com.sydalix.camera.ICameraEventCallBack;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.StringUtil;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.meidacore.live.StreamPublisher;
import com.sydalix.meidacore.renderer.MonoRender;
import com.sydalix.meidacore.renderer.QooCamStitcher;
import com.sydalix.meidacore.renderer.Renderer;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.connect.ConnectManagerV5;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.camera.connect.CameraConnectNew;
import com.sydalix.qoocam.model.configure.GlobalCameraParameter;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.configure.SupportFunction;
import com.sydalix.qoocam.model.live.LiveManager;
import com.sydalix.qoocam.model.panoramiccall.PanoramicCallCore;
import com.sydalix.qoocam.model.vlog.VlogManager;
import com.sydalix.qoocam.ui.presenter.callback.PreviewCallBackNew;
import com.sydalix.qoocam.utils.StatisticsUtil;
import com.sydalix.webrtc.bean.SessionStateEvent;

import org.greenrobot.eventbus.EventBus;

public class PreviewPresenterNew extends BasePresenter<PreviewCallBackNew>{

    public enum  IMAGE_MODE{
        IMAGE_180_3D,
        IMAGE_360
    }

    private Renderer mRenderer;
    private CameraManager mCameraManager;
    private StreamPublisher mStreamPublisher;
    private LiveManager mLiveManager;
    private VlogManager mVlogManager;
    private boolean mShowExposure;
    private int mCurCaptureMode;
    private int mUsbCameraType;
    private int mCurCameraType;
    private TemplateGuidedManager mTemplateGuidedManager;
    private PanoramicCallCore mPanoramicCallCore;
    private boolean isTemp2dProjection;
    private final boolean mFormUsbCamera;
    private ICamera mCurCamera;
    private IMAGE_MODE mImageMode;
    private String[] resolutionRatio;
    private QooCamStitcher mQooCamStitcher;
    private int mSelectMediaType;
    private StateItem mCurCameraState;
    private SupportFunction mSupportFunction;
    private GlobalSetting mGlobalSetting;
    private int iBatteryLevel;
    private boolean isMoreSelfMode;
    private boolean mStartConnectCamera;
    private boolean mChangeVideoModeInHDMIMode;  //是否在HDMI模式下切换录像
    private boolean mUsbStartActivity;
    private boolean bStartDownCount;
    private int mCountDown;
    private boolean mLowBatteryRemindFlag;
    private int tempBatteryMode;
    private final Handler mHandler;
    private final ICameraEventCallBack mEventCallBack;

    private void updateBatteryLevel(){
        if (mCurCameraState.batteryRemainCapacity <= 0){
            return;
        }
        // Five levels of 20 each, so a capacity of 45 gives level 2. Anything below 20 counts as
        // level 0 and takes the low-battery branch below.
        iBatteryLevel = mCurCameraState.batteryRemainCapacity / 20;
        if(mCameraManager.getCameraType() == 261){
            // Type 261 capacity is divided by 100 again here and for display. A reading of 4500
            // gives 4500 / 20 = 225, then 225 / 100 = 2, and the view shows 45.
            iBatteryLevel = iBatteryLevel / 100;
            // With no battery in a 261 camera, only the display is refreshed. The stop-video and
            // shutdown warnings below are skipped.
            if(!mCurCameraState.batteryPresent){
                ThreadUtils.runOnUiThread(() -> {
                    if (getView() == null) {
                        return;
                    }
                    getView().updateBatteryLevel(mCurCameraState.batteryRemainCapacity/100,iBatteryLevel, mCurCameraState.batteryCharging);
                });
                return;
            }
        }
        LogU.i("PreviewPresenterNew", "iBatteryLevel:" + iBatteryLevel + " ,batteryRemainCapacity:" + mCurCameraState.batteryRemainCapacity +" ,!mCurCameraState.batteryCharging:"+!mCurCameraState.batteryCharging);
        // Low branch: level 0 and not charging. For types other than 261 this means a capacity of
        // 1 to 19.
        if (iBatteryLevel < 1 && !mCurCameraState.batteryCharging){
            if(mCameraManager.getCameraType() != 261){
                // Type 261 never stops recording here. Other types stop at a capacity of 10 or
                // below.
                if (mCurCameraState.batteryRemainCapacity <= 10){
                    passiveStopVideo();
                }
            }
            // At 5 or below the session is told the camera has no power. The too-low dialog
            // appears only when a battery is present.
            if (mCurCameraState.batteryRemainCapacity <= 5){
                EventBus.getDefault().post(new SessionStateEvent("state_camera_have_not_power", null));
                ThreadUtils.runOnUiThread(() -> {
                    if (getView() != null && mCurCameraState.batteryPresent) {
                        getView().showBatteryTooLow();
                    }
                });
            }
            // 电量较低的时候弹出提醒
            if (GlobalSetting.getInstance().getCommonEquipmentType() == 3
                    && mCurCameraState.batteryMode == 2
                    && tempBatteryMode != mCurCameraState.batteryMode) {
                // Shown only for equipment type 3 in battery mode 2, and only when that mode
                // differs from tempBatteryMode.
                ThreadUtils.runOnUiThread(() -> {
                    if (getView() != null) {
                        getView().showBatteryLow(true);
                    }
                    ToastUtils.showLong(Util.getStringById(R.string.camera_preview_msg_battery_shutdown));
                });
            }

            ThreadUtils.runOnUiThread(() -> {
                if (getView() != null) {
                    boolean isKhisai = GlobalSetting.getInstance().getCommonEquipmentType() == 4;
                    boolean isCherry = GlobalSetting.getInstance().getCommonEquipmentType() == 3;
                    boolean isKaleon = GlobalSetting.getInstance().getCommonEquipmentType() == 7;
                    // Capacity is divided by 100 for equipment types 3, 4 and 7 here. The
                    // normal-level branch below divides only for types 3 and 4.
                    getView().updateBatteryLevel(isCherry  || isKhisai || isKaleon ? mCurCameraState.batteryRemainCapacity / 100 : mCurCameraState.batteryRemainCapacity, iBatteryLevel, mCurCameraState.batteryCharging);
                    // Latched once per low episode, except for equipment type 3, and cleared when
                    // the level recovers.
                    if(!mLowBatteryRemindFlag && GlobalSetting.getInstance().getCommonEquipmentType() != 3){
                        mLowBatteryRemindFlag = true;
                    }
                }
                // Cherry also gets a shutdown error at 3 or below while discharging, on top of the
                // level update.
                if (getView() != null && CameraManager.getInstance().isCherry() && !mCurCameraState.batteryCharging
                        && mCurCameraState.batteryRemainCapacity <= 3) {
                    getView().showErrorMessage(Util.getStringById(R.string.camera_preview_msg_battery_shutdown), mCurCameraState.isShooting());
                }
            });

        }else {
            // Cleared so the next low episode can latch the flag again.
            mLowBatteryRemindFlag = false;
            ThreadUtils.runOnUiThread(() -> {
                if (getView() == null) {
                    return;
                }
                boolean isCherry = GlobalSetting.getInstance().getCommonEquipmentType() == 3;
                boolean isKalon = GlobalSetting.getInstance().getCommonEquipmentType() == 4;
                getView().updateBatteryLevel(isCherry || isKalon ? mCurCameraState.batteryRemainCapacity / 100 : mCurCameraState.batteryRemainCapacity, iBatteryLevel, mCurCameraState.batteryCharging);
                // 非Lion/Watermelon，或电池在位，或电量大于5%时，隐藏低电量提示
                if (!(CameraManager.getInstance().isLion() || CameraManager.getInstance().isWatermelon())
                        || (mCurCameraState.batteryPresent || mCurCameraState.batteryRemainCapacity > 5)) {
                    getView().showBatteryLow(false);
                }
            });
        }
        LogU.d("LowBattery", "low_battery_shut_dow");
    }


    private void updateBatterBackgroundDrawable(){
        ThreadUtils.runOnUiThread(() -> {
            LogU.d("battery", mCurCameraState.toString());
            // State is re-read on the UI thread before drawing. A null state leaves the current
            // background unchanged.
            mCurCameraState = mCurCamera.getState(null);
            if (getView() == null || mCurCameraState == null) {
                return;
            }
            // Lion, Sweepea and Watermelon draw step, level and mode. All other models get the
            // numeric background.
            if (CameraManager.getInstance().isLion() || CameraManager.getInstance().isSweepea() || CameraManager.getInstance().isWatermelon()) {
                getView().updateBatteryBackground(mCurCameraState.batteryStep, mCurCameraState.batteryLevel,
                        mCurCameraState.batteryCharging, mCurCameraState.batteryPresent, mCurCameraState.adapterPresenter, mCurCameraState.batteryMode);
                LogU.d("LowBattery", "low_battery_shut_dow");
            } else {
                getView().updateBatteryNumberBackground(mCurCameraState.batteryLevel,
                        mCurCameraState.batteryCharging, mCurCameraState.batteryPresent, mCurCameraState.adapterPresenter);
            }
        });
    }

    /**
     * 电池模式为2时，显示关机提示
     */
    private void showLowBatteryMessage() {
        if (mCurCameraState.batteryMode == 2){
            getView().showErrorMessage(Util.getStringById(R.string.camera_preview_msg_battery_shutdown),mCurCameraState.isShooting() );
        }
    }

    private void switchImageModeIcon(final IMAGE_MODE currentMode){
        LogU.i("switchImageModeIcon " + currentMode);
        switch (currentMode) {
            case IMAGE_180_3D:
                ThreadUtils.runOnUiThread(() -> {
                    if (getView() == null) {
                        return;
                    }
                    getView().showShootModeIcon(false);
                });
                break;
            case IMAGE_360:
                ThreadUtils.runOnUiThread(() -> {
                    if (getView() == null) {
                        return;
                    }
                    getView().showShootModeIcon(true);
                });
                break;
            default:
                break;
        }

        // Assigned before the stitcher calls so that controlPreviewAntiShake and the warping type
        // see the new mode. The icon update runs later on the UI thread.
        mImageMode = currentMode;

        // Skipped before the stitcher exists or while a temporary 2D projection is on. The mode is
        // still recorded.
        if(mQooCamStitcher != null && !isTemp2dProjection){
            controlPreviewAntiShake();
            mQooCamStitcher.setMediaWarppingType(mImageMode == IMAGE_MODE.IMAGE_360);
        }
    }


    /**
     * 开启延时倒数
     */
    public void startCountDownPhoto() {
        // The flag keeps repeated taps from starting a second countdown. Capture mode 13 never
        // starts one here.
        if (!bStartDownCount && mCurCaptureMode != 13) {

            int command = 20498;
            // Capture mode 2 on camera type 258 reads option 55332, whose value is hex text. Every
            // other case reads 20498 as decimal text.
            if (mCurCaptureMode == 2 && mCurCameraType == 258) {
                command = 55332;
            }
            int finalCommand = command;
            mCurCamera.getOptionValue(( resultCode,  extra,  result) -> {
                if (result instanceof GetInfo) {
                    GetInfo info = (GetInfo) result;
                    if (finalCommand == 55332){
                        mCountDown = StringUtil.stringHexToInt(info.value);
                    }else {
                        mCountDown = StringUtil.stringToInt(info.value);
                    }
                    // Values above 999 are taken as milliseconds, so 3000 becomes 3 seconds.
                    if(mCountDown > 999){
                        mCountDown = mCountDown / 1000;
                    }
                    // A zero delay leaves the flag clear and starts no countdown.
                    if (mCountDown > 0) {
                        bStartDownCount = true;
                        startCountDown();
                    }
                }
            },command);

        }
    }

    /**
     * 开启预览后的延时拍照
     */
    private void startCountDown(){
        // Counts down to 0 inclusive. From 3 the view shows 3, 2, 1, 0 one second apart, and the
        // chain stops once the count goes negative.
        if (mCountDown >= 0) {
            if (mCountDown == 0) {
                // When the count reaches 0, capture is started from here only for camera type 260.
                if (mCurCameraType == 260) {
                    startCapture();
                }
            }
            if (getView() != null) {
                ThreadUtils.runOnUiThread(() -> {
                    // The decrement lives in the UI runnable, so the count only advances while a
                    // view is attached.
                    getView().showPhotoDownCount(mCountDown--);
                });
            }
            // Removing the pending tick first keeps exactly one 206 message queued.
            if (mHandler.hasMessages(206)) {
                mHandler.removeMessages(206);
            }
            mHandler.sendEmptyMessageDelayed(206, 1000);
        }
    }

    /**
     * 相机未设置延时时，按当前倒数逐秒更新显示，倒数结束后处理录像或拍照
     */
    private void startCurrDelayCountDown() {
        // A camera-side delay above 0 means this local countdown is not used.
        int delay = Integer.valueOf(mCurCamera.getCameraOptionValue().getDelayTime());
        if(delay > 0){
            return;
        }
        if (mCountDown >= 0) {
            if (mCountDown == 0) {
                // Cleared at 0 so startCountDownPhoto can run again.
                bStartDownCount = false;
                // Mode 0 is video: the recording UI and timer start at once. Photo modes 1, 2 and
                // 13 wait 800 ms before notifying event 1.
                if (mCurCaptureMode == 0) {
                    updateEgoStartRecordVideoUI();
                    startRecordTimer();
                } else if (mCurCaptureMode == 1 || mCurCaptureMode == 13 || mCurCaptureMode == 2) {
                        ThreadUtils.getUiThreadHandler().postDelayed(() -> {
                            if (getView() == null) {
                                return;
                            }
                            if(mSelectMediaType == 1){
                                loadCalibrationImage();
                            }
                            mEventCallBack.eventNotify(1,true);
                    }, 800);
                }
            }
            if (getView() != null) {
                ThreadUtils.runOnUiThread(() -> {
                    getView().showPhotoDownCount(mCountDown--);
                });
            }
            // Same single-tick rule as startCountDown, using message 207.
            if (mHandler.hasMessages(207)) {
                mHandler.removeMessages(207);
            }
            mHandler.sendEmptyMessageDelayed(207, 1000);
        }
    }





    private void initData(){
        ConnectManagerV5.INSTANCE.markIgnoreCurrerntDisconnect(false);
        mShowExposure = SPUtils.getInstance().getBoolean("S_KEY_CLIPPING_WARNING");
        mLiveManager = LiveManager.getInstance();
        mGlobalSetting = GlobalSetting.getInstance();
        mCameraManager = CameraManager.getInstance();
        // Registered first so no camera event is missed while the rest initialises.
        mCameraManager.registerCameraEventCallBack(mEventCallBack);
        mTemplateGuidedManager = new TemplateGuidedManager();
        mStreamPublisher = new StreamPublisher();
        mPanoramicCallCore = new PanoramicCallCore();
        isMoreSelfMode = mTemplateGuidedManager.isFormMoreSelfTemplate();
        mCurCamera = mCameraManager.getCamera();
        resolutionRatio = Util.getStringArray(R.array.loadtemplate_resolution_ratio_string_array);

        // From USB, the connect runs after 1500 ms, and only when not already connected. Types 256
        // and 264 also mark that the activity was started by USB.
        if(mFormUsbCamera){
            if(!mCameraManager.checkCameraConnect()){
                if(mUsbCameraType == 256 || mUsbCameraType == 264){
                    mUsbStartActivity = true;
                }
                LogU.d("connect","activity auto connect camera");
                mHandler.postDelayed(() -> {
                    connectCamera(true);
                },1500);
            }
        }else {
            mCurCamera = mCameraManager.getCamera();
            getCurrentCameraStatus(true);
        }
        // The renderer must exist before VlogManager. VlogManager gets it only when it is a
        // MonoRender, otherwise null.
        setRenderer();
        MonoRender render = mRenderer instanceof MonoRender ? (MonoRender)mRenderer:null;
        mVlogManager = new VlogManager(render);
        //预览界面初始化,默认选中第一个
        mVlogManager.setRatioIndex(0);
        // Sweepea and Cherry draw the battery background. All other models go through the level
        // calculation.
        if (CameraManager.getInstance().isSweepea() || CameraManager.getInstance().isCherry()){
            updateBatterBackgroundDrawable();
        }else {
            updateBatteryLevel();
        }

        checkCameraIsShooting();
        // The 55313/4417 request is sent only for these four models.
        if(CameraManager.getInstance().isSweepea() || CameraManager.getInstance().isLion() ||CameraManager.getInstance().isCherry() || CameraManager.getInstance().isWatermelon()){
            LogU.d("camera_parameter_wb_mode","camera_parameter_wb_mode request:");
            getParameterValue(55313, 4417);
        }
    }

    public float getCurrentRatioValue(int index){
        // Also moves the stored ratio index; this is not just a lookup.
        mVlogManager.setRatioIndex(index);
        return mVlogManager.getCurrentRatio();
    }

    public String getCurrentRatioText(){
        int index = mVlogManager.getRatioIndex();
        // The index must stay within resolutionRatio; changeRatio wraps it.
        return resolutionRatio[index];
    }
    

    /**
     * 切换画幅比例
     */
    public void changeRatio(){
        // Wraps to the first entry: with three ratios, index 2 goes to 0.
        if ((mVlogManager.getRatioIndex() + 1) >= resolutionRatio.length){
            mVlogManager.setRatioIndex(0);
            setRatio(getCurrentRatioValue(mVlogManager.getRatioIndex()),false);
        }else {
            mVlogManager.setRatioIndex( mVlogManager.getRatioIndex() + 1);
            setRatio(getCurrentRatioValue(mVlogManager.getRatioIndex()),false);
        }
    }
    private void checkCameraIsShooting() {
        LogU.d("lizhenghua" ,"checkCameraIsShooting  222 captureStatus: "+ (mCurCamera.getStateItem()==null?"":mCurCamera.getStateItem().captureStatus));
        // Photo modes 1, 2 and 13 get a loading dialog saying capturing or saving, or empty text
        // if neither applies. An interval delay shows the count mask instead. Anything else,
        // including idle, gets the 3-second wait dialog.
        if (mCurCamera.getStateItem() != null && !mCurCamera.getStateItem().isIdle()) {
            LogU.d("lizhenghua", "checkCameraIsShooting");
            if (mCurCamera.getState(null).captureMode == 1 ||
                    mCurCamera.getState(null).captureMode == 2
            || mCurCamera.getState(null).captureMode == 13) {
                String strShowMsg = "";
                if (mCurCamera.getStateItem().isShooting()) {
                    strShowMsg = Util.getStringById(R.string.camera_preview_toast_capturing);
                } else if (mCurCamera.getStateItem().isSaving()) {
                    strShowMsg = Util.getStringById(R.string.camera_preview_toast_saving);
                }
                showOrHideLoadingDialog(true, strShowMsg);
                LogU.d("lizhenghua", "showOrHideLoadingDialog");
            } else if (mCurCamera.getState(null).curIntervalDelayTime != 0) {
                if (getView() != null) {
                    getView().showCountMaskView(String.valueOf(mCurCameraState.mTimeLapseCount),
                            true, mCurCamera.getState(null).curIntervalDelayTime + "",
                            !mCurCameraState.isIdle(), mCurCaptureMode);
                }
            } else {
                addWaitLoading();
                LogU.d("lizhenghua", "addWaitLoading");
            }
        } else {
            LogU.d("lizhenghua" ,"addWaitLoading");
            addWaitLoading();
        }
    }

    private void addWaitLoading() {
        showOrHideLoadingDialog(true, "");
        // Dismissed after 3000 ms whatever the connection state.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showOrDismissDialog(false, "");
            }
        }, 3000);
    }

    private void connectCamera(boolean isChangUI){
        // Set before connecting so message 103 is sent once per successful connect. The posted
        // block clears it.
        mStartConnectCamera = true;
        CameraConnectNew.getInstance().ConnectCamera((resultCode, message, data) -> {
            if (resultCode == 0) {

                // Runs against the camera reference held before the reassignment below.
                checkCameraIsShooting();
                mCurCamera = mCameraManager.getCamera();
                //获取当前相机所使用的频率
                getParameterValue(54789);
                //获取当前使用的quality type
                getParameterValue(55324);
                getParameterValue(55313 ,4417);
                mHandler.post(()->{
                    getCurrentCameraStatus(true);
                    // While the camera is deleting, the album opens instead. With a view attached,
                    // the connected UI and message 103 are then skipped.
                    if (mCurCameraState.isDeleting()) {
                        if (getView() != null) {
                            getView().startAlbumActivityWhenDeleting();
                            return;
                        }
                    }
                    if (getView() != null && isChangUI) {
                        getView().showConnected();
                        getView().displayPreview(false);
                    }
                    int delayTime = 0;
                    // After a video switch in HDMI mode, message 103 is delayed 1500 ms. Otherwise
                    // it is sent at once.
                    if(mChangeVideoModeInHDMIMode){
                        mChangeVideoModeInHDMIMode = false;
                        delayTime = 1500;
                    }
                    if(mStartConnectCamera) {
                        mStartConnectCamera = false;
                        mHandler.sendEmptyMessageDelayed(103, delayTime);
                    }
                });
                // Camera type 260 waits 2500 ms before showing the preview, others 1500 ms.
                // Nothing is shown while liveProIsShooting.
                int delayTimeConn = mCurCameraType == 260 ? 2500 : 1500;
                if (!liveProIsShooting()){
                    mHandler.postDelayed(() -> {
                        if (getView() != null){
                            getView().displayPreview(true);
                        }
                    },delayTimeConn);
                }
            }
        },mUsbCameraType);
    }


    private void getCameraStatus(){
        mSupportFunction = GlobalCameraParameter.getInstance().getSupportFunction();

        StateItem status = mCurCamera.getState(null);
        // A null state keeps the previous mCurCameraState.
        if (status != null) {
            LogU.i("PreviewPresenterNew", "当前的state:" + status.toString());
            mCurCameraState = status;
        }
    }

    private void getCurrentCameraStatus(final boolean shouldStatics) {
        mSupportFunction = GlobalCameraParameter.getInstance().getSupportFunction();
        mCurCamera.getState((resultCode, extra, result) -> {
            if (shouldStatics) {
                StatisticsUtil util = StatisticsUtil.INSTANCE;
                Context context = Util.getContext();
                // For Cherry, the location flag is true when gpsState is active or pending, and
                // drBoost is sent. Other models use the stored location setting and an empty
                // drBoost.
                util.previewDefaultParameter(context,
                        CameraManager.getInstance().getCameraType(),
                        SPUtils.getInstance().getBoolean("S_KEY_GRID", false),
                        SPUtils.getInstance().getBoolean("S_KEY_HISTOGRAM", false),
                        SPUtils.getInstance().getBoolean("S_KEY_CLIPPING_WARNING", false),
                        CameraManager.getInstance().isCherry()?((((StateItem) result).gpsState).equals("active") || (((StateItem) result).gpsState).equals("pending")):SPUtils.getInstance().getBoolean("S_KEY_LOCATION_TAG", false),
                        CameraManager.getInstance().isCherry()?((StateItem) result).drBoost:"");
            }
            // 该方法回调线程不确定，主要进行UI操作，需要判断是否在UiThread 中
            ThreadUtils.runOnUiThread(()-> {
                initCameraStatus((StateItem) result);
            });
        });


    }

}
