package com.sydalix.qoocam.ui.presenter.activity.home;
import android.os.Handler;
import com.sydalix.base.BasePresenter;
import com.sydalix.base.KdBaseApp;
import com.sydalix.bean.GetInfo;
import com.sydalix.bean.StateItem;
import com.sydalix.camera.ICamera;
import com.sydalix.camera.ICommandCallBack;
import com.sydalix.common.util.ConvertTools;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.StringUtil;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.file.IFile;
import com.sydalix.file.IFileInfoConverter;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.connect.ConnectManagerV5;
import com.sydalix.qoocam.connect.ConnectManagerV5Kt;
import com.sydalix.qoocam.connect.ICameraV5;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.camera.CameraParameterUtil;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.live.LiveManager;
import com.sydalix.qoocam.model.live.LiveParameter;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.template.TemplateSampleManager;
import com.sydalix.qoocam.model.util.FillingPointUtil;
import com.sydalix.qoocam.ui.presenter.callback.PreviewCallBackNew;
import com.sydalix.qoocam.ui.viewmodel.UIControlModel;
import com.sydalix.unicorn.osc.file.FileEntity;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Presenter for the preview screen. It reads the camera state, works out the effective capture
 * mode, starts captures and drives the view through PreviewCallBackNew. Most view calls check
 * getView() for null because the view can be detached.
 */
public class PreviewPresenterNew extends BasePresenter<PreviewCallBackNew> {
    /**
     * current capture mode
     */
    private int mCurCaptureMode;
    private int mCurrentCaptureUIMode = 2;

    /**
     * delay.
     */
    private int mCountDown;
    /**
     * Whether the delay countdown starts.
     */
    private boolean bStartDownCount;
    private boolean isStitchRendererInitialized;
    private LiveManager mLiveManager;

    private UIControlModel mUIControlModel;
    private GlobalSetting mGlobalSetting;
    private boolean mIsLiveMode;

    private TimerTask loadingDialogTimerTask;
    private Timer loadingDialogTimer;
    private boolean isStoppingRecord;
    private boolean isUniCornMovementDelayTemplate;
    private int recordTimeSecond;
    private boolean isShooting;
    private int mProjectionMode;
    private TemplateGuidedManager mTemplateGuidedManager;
    private ICamera mCurCamera;
    private int mCurCameraType;

    private final Handler mHandler;

    private IMAGE_MODE mImageMode;
    private boolean mAntiShakeSwitch;
    private StateItem mCurCameraState;
    private boolean mChangeVideoModeInHDMIMode = false;
    private boolean mAppStartHdr;
    private boolean mRestoreVlogPerspective;

    /**
     * Parameter queries and the last-file fetch run before the null check on stateItem, so they
     * run even when no state is passed. Every UI update and the shoot-mode setup need a non-null
     * state.
     */
    private void initCameraStatus(StateItem stateItem) {
        isStoppingRecord = false;
        this.mCurCameraState = stateItem;
        mCurCameraType = CameraManager.getInstance().getCameraType();

        if (mCurCameraType == 260) {
            mAntiShakeSwitch = !checkChangeBitrateForRhino();
        }

        if (mCurCameraType == 261 && mCurCamera != null) {
            getParameterValue(55343);
            getParameterValue(55338);
            getParameterValue(55342);
        }
        getParameterValue(55302);
        getParameterValue(49153);
        updateSupportListWithCallback();
        if (mCurCameraType == 262 || CameraManager.getInstance().isSweepea() || CameraManager.getInstance().isCherry() || CameraManager.getInstance().isWatermelon()) {
            if (mCurCamera != null) {
                getCameraLastFile();
            }
        }
        // The return keeps initShootMode from running without a state. initShootMode reads
        // mCurCameraState, which is set just above.
        if (stateItem == null) {
            return;
        }

        if (getView() != null) {
            getView().refreshShootModeList();
            if (stateItem.tempMode == 2 || stateItem.tempMode == 3) {
                getView().viewDisplay(R.id.iv_temperature_warning, true);
            } else {
                getView().viewDisplay(R.id.iv_temperature_warning, false);
            }
        }

        // Pose 2 forces 180 3D with projection 0, and pose 1 forces 360. Any other pose keeps the
        // previous mImageMode, which is null if it was never set.
        if (stateItem.cameraPose == 2) {
            mImageMode = IMAGE_MODE.IMAGE_180_3D;
            mProjectionMode = 0;
        } else if (stateItem.cameraPose == 1) {
            mImageMode = IMAGE_MODE.IMAGE_360;
        }
        switchImageModeIcon(mImageMode);

        if (isStitchRendererInitialized) {
            setPlayMode();
        }
        if (!stateItem.sdcardSpeedSupport) {
            showSdcardSpeedNotSupport();
        }
        if (!stateItem.sdcardFormatSupport) {
            showSdcardFormatNotSupport();
        }
        updateSdcradCapacity();
        if (!stateItem.existSDCard && stateItem.sdCardStorage()) {
            updateNoSDCardUi();
        }
        if (stateItem.sdcardError == 1) {
            getView().showSdError(stateItem.sdcardError);
        }
        // isShooting is the opposite of isIdle(). When the camera is idle, any countdown is
        // cancelled and the mask is hidden. This path reads mCurCamera, so it expects a camera to
        // be set.
        isShooting = !stateItem.isIdle();
        if (!isShooting && getView() != null) {
            getView().cancelCountDownSuccess();
            getView().showCountMaskView("", false,
                    mCurCamera.getCameraOptionValue().getIntervalTime(), isShooting, mCurCaptureMode);
        }

        // A zero keep-time means there is no recording to resume. For example, 75 restarts the
        // on-screen counter at 75 seconds.
        if (stateItem.RecordingKeepTime != 0) {
            recordTimeSecond = stateItem.RecordingKeepTime;
            updateRecordTime();
        }
        initShootMode();

        if (KdBaseApp.isSweepea || CameraManager.getInstance().isCherry()) {
            getCameraLensPoseStatus();
        }

        if (mCurCameraType == 260 && mUIControlModel != null) {
            mUIControlModel.getRotationDetectionSwitch().postValue(true);
        }

        if (CameraManager.getInstance().isSweepea()
                || CameraManager.getInstance().isLion()
                || CameraManager.getInstance().isCherry()
                || CameraManager.getInstance().isWatermelon()) {
            updateBatterBackgroundDrawable();
        } else {
            updateBatteryLevel();
        }

        if (getView() != null && CameraManager.getInstance().isCherry()) {
            getView().updateImageViewBackground(R.id.iv_dr_boost, getDrBoostResourceId(stateItem.drBoost));
            getView().updateImageViewBackground(R.id.iv_location, getGpsResourceId(stateItem.gpsState));
        }
        // The 8K check uses the camera held by ConnectManagerV5, not mCurCamera.
        ICamera camera = ConnectManagerV5.INSTANCE.getConnectedCamera();
        if (camera != null && ConnectManagerV5Kt.getCameraType(camera) == ICameraV5._8K) {
            queryDng8Data();
        }
    }

    /**
     * Only FileEntity results are handled. With no converter, or a converted Media whose URI is
     * empty, nothing is shown. The thumbnail update is posted so the view is touched only on the
     * UI thread.
     */
    private void getCameraLastFile() {
        mCurCamera.getLastFile(new ICommandCallBack() {
            @Override
            public void onResult(int iMsgId, float floatParam, final Object objectParam) {
                if (objectParam instanceof FileEntity) {
                    IFileInfoConverter fileInfoConverter = mCurCamera.getFileInfoConverter();
                    if (fileInfoConverter == null) {
                        return;
                    }
                    final Media media = (Media) fileInfoConverter.forward((IFile) objectParam);
                    if (!media.getUri().isEmpty()) {
                        media.setName(media.getUri());
                        ThreadUtils.runOnUiThread(() -> {
                            if (getView() != null) {
                                getView().updateLastFileThumb(media);
                            }
                        });
                    }
                }
            }
        });
    }

    public void queryDng8Data() {
        mCurCamera.getOptionValue(new ICommandCallBack() {
            @Override
            public void onResult(int iMsgId, float param1, Object param2) {
                // Results that are not GetInfo are ignored. The raw value is mapped to a display
                // string under the same id that was queried.
                if (param2 instanceof GetInfo) {
                    GetInfo getInfo = (GetInfo) param2;
                    String value = CameraParameterUtil.getUiStringInPreview(55333, getInfo.value);
                    if (getView() != null) {
                        getView().showDng8Mode(value);
                    }
                }
            }
        }, 55333);
    }

    private void queryPhotoStyle() {
        mCurCamera.getOptionValue(new ICommandCallBack() {
            @Override
            public void onResult(int iMsgId, float param1, Object param2) {
                // Any result type is accepted here and turned into text with toString(), so this
                // callback expects a non-null result.
                LogU.d("lzh", "CAMERA_PARAMETER_DNG_PHOTO_MODE:   " + param2.toString());
                String value = CameraParameterUtil.getUiStringInPreview(55329, param2.toString());
                if (getView() != null) {
                    getView().showPhotoMode(value);
                }
            }
        }, 55329);
    }


    public enum IMAGE_MODE {
        IMAGE_180_3D,
        IMAGE_360;
    }

    /**
     * Works out the capture mode from camera state and global settings. Later assignments win:
     * live gives 7, VLOG gives 9, and 360 call gives 12 over all others. The restore steps that
     * follow then read mCurCaptureMode.
     */
    private void initShootMode() {

        isUniCornMovementDelayTemplate = isQoocam8kMovementDelayTemplate();

        int iCaptureMode = mCurCamera.getState(null).captureMode;

        CameraParameterUtil.getParameterListByPropertyId(55333);


        // VLOG and live modes are turned off under HDMI input or outside video mode.
        if (mCurCamera.getState(null).mHdmiIn || iCaptureMode != 0) {
            mGlobalSetting.setVlogModeOn(false);
            mGlobalSetting.setLiveModeOn(false);
        }

        if (KdBaseApp.isSweepea) {
            mGlobalSetting.setLiveModeOn(false);
        }

        // Live is only forced while the camera is idle. On types 256 and 264 the phone bitrate is
        // pushed first, and it falls back to 4 when no bitrate string is stored.
        if (mGlobalSetting.isLiveModeOn() && iCaptureMode != 7 && mCurCameraState.isIdle()) {
            if (mCurCameraType == 256 || mCurCameraType == 264) {
                LiveParameter curLiveParameter = mLiveManager.getCurLiveParameter();
                if (curLiveParameter != null) {
                    String livePhoneBitrate = curLiveParameter.getLivePhoneBitrate();
                    int value = livePhoneBitrate != null ? StringUtil.stringToInt(livePhoneBitrate)
                            : 4;
                    mCurCamera.setOptionValue(4372, value, null);
                }
            }
            iCaptureMode = 7;
        }
        // mIsLiveMode is only ever set to true here, never cleared. For mode 7 it also needs type
        // 256 or 264, or STA mode.
        if (iCaptureMode == 7) {
            checkLiveEnvironmentAvailable(iCaptureMode);
            if (mCurCameraType == 256 || mGlobalSetting.isStaModeEnable() || mCurCameraType == 264) {
                mIsLiveMode = true;
            }
        } else if (iCaptureMode == 8) {
            mIsLiveMode = true;
        }

        // While recording, only plain video mode 0 switches to VLOG, and mRestoreVlogPerspective
        // is set for it. When idle, any mode switches.
        if (mGlobalSetting.isVLogModeOn()) {
            if (!mCurCameraState.isIdle()) {
                if (iCaptureMode == 0) {
                    mRestoreVlogPerspective = true;
                    iCaptureMode = 9;
                }
            } else {
                iCaptureMode = 9;
            }
        }

        if (mGlobalSetting.is360CallMode()) {
            iCaptureMode = 12;
        }
        LogU.i("tag300", "initShootMode mCurCaptureMode=" + mCurCaptureMode + " ,iCaptureMode=" + iCaptureMode);

        // This sets mCurCaptureMode, so it has to run before the idle and busy branches below,
        // which switch on that field.
        updateShootModeUI(iCaptureMode);

        // Live mode 7 queries only 55324. Every other mode also queries 54789 and 55329.
        if (CameraManager.getInstance().getCamera().isConnect()) {
            if (iCaptureMode != 7) {
                getParameterValue(54789, 55324, 55329);
            } else {
                getParameterValue(55324);
            }
        }
        if (mCurCameraState.isIdle()) {
            mChangeVideoModeInHDMIMode = false;
            // Mode 11 without HDMI input falls back to video mode 0 through changeMode.
            // mChangeVideoModeInHDMIMode records that this fallback happened.
            if (mCurCaptureMode == 11) {
                if (mCurCamera.getState(null).mHdmiIn) {
                    getView().showHDMIControlUI();
                } else {
                    mChangeVideoModeInHDMIMode = true;
                    mCurCaptureMode = 0;
                    changeMode(mCurCaptureMode, false);
                }
            }
            updateEgoStopRecordUI();
            setCaptureState(1);
        } else {
            // The camera is busy, so the UI is rebuilt for the shoot already in progress. Which
            // timer or countdown is resumed depends on the mode.
            switch (mCurCaptureMode) {
                case 1:
                case 2:
                case 13:
                    // 延时开始倒计时
                    if (mCurCameraState.curDelayTime > 0) {
                        bStartDownCount = true;
                        mCountDown = mCurCameraState.curDelayTime;
                        startCurrDelayCountDown();
                    }
                    setCaptureState(2);
                    break;
                case 3:
                    setCaptureState(2);
                    // Starting the time-lapse counter is delayed by 500 ms.
                    mHandler.postDelayed(this::startTimeLapseCount, 500);
                    if (getView() != null && mCurCameraState.curDelayTime == 0) {
                        getView().showCountMaskView(String.valueOf(mCurCameraState.mTimeLapseCount), true,
                                String.valueOf(mCurCameraState.curIntervalDelayTime), !mCurCameraState.isIdle(), mCurCaptureMode);
                    }
                    break;
                case 4:
                case 14:
                    setCaptureState(2);
                    startRecordTimer();
                    if (getView() != null && mCurCameraState.curDelayTime == 0) {
                        getView().showCountMaskView(ConvertTools.secondsToMin(mCurCameraState.RecordingKeepTime),
                                true, mCurCamera.getCameraOptionValue().getIntervalTime(), !mCurCameraState.isIdle(), mCurCaptureMode);
                    }
                    break;
                case 0:
                case 8:
                case 9:
                case 10:
                case 16:
                    // With no delay pending, HDR shows the keep-stable message, mode 8 starts no
                    // timer, and the other modes resume the record timer. Otherwise the remaining
                    // delay seeds mCountDown and the countdown resumes.
                    if (mCurCameraState.curDelayTime <= 0) {
                        setCaptureState(2);
                        if (mCurCaptureMode == 10) {
                            mAppStartHdr = false;
                            bStartDownCount = true;
                            showNoPreview(Util.getStringById(R.string.camera_preview_msg_keep_stable), false);
                        } else if (mCurCaptureMode != 8) {
                            startRecordTimer();
                        }
                    } else {
                        setCaptureState(2);
                        mCountDown = mCurCameraState.curDelayTime;
                        bStartDownCount = true;
                        if (getView() != null) {
                            if (hasNoPreview()) {
                                getView().showCountMaskView(String.valueOf(mCurCameraState.mTimeLapseCount), true,
                                        mCurCamera.getCameraOptionValue().getIntervalTime(), !mCurCameraState.isIdle(), mCurCaptureMode);
                            } else {
                                getView().setControlClickable(false);
                                getView().onStartRecodeVideo();
                            }
                        }
                        startCurrDelayCountDown();
                    }
                    break;
                default:
                    setCaptureState(1);
                    break;
            }
        }
        // The live 180 pro flag is copied into both LiveManager and the UI model so they agree.
        if (mCurCaptureMode == 8) {
            boolean live180Pro = mCurCamera.getState(null).mLive180Pro;
            mLiveManager.setIsLivePro180(live180Pro);
            mUIControlModel.get180LiveProSwitch().postValue(live180Pro);
        }
        if (getView() != null) {
            // The low-quality hint is shown only for modes other than the live modes 7 and 8.
            if (mCurCaptureMode != 8 && mCurCaptureMode != 7) {
                getView().displayLowPreviewQualityHint(true);
            }
            getView().changeLiveDeployIcon();
            getView().initFinish();
        }
        LogU.d("lzh", "initShootMode : " + iCaptureMode);
    }

    private void updateShootModeUI(int iCaptureMode) {
        mCurCaptureMode = iCaptureMode;
        // getUIShootMode is called after the assignment, so it sees the new mode.
        mCurrentCaptureUIMode = getUIShootMode();
        LogU.i("tag300", "initShootMode mCurrentCaptureUIMode=" + mCurrentCaptureUIMode);
        if (getView() != null) {
            getView().setShootModePosition(getUIShootMode());
        }
    }

    /**
     * when current mode is a live mode on the douyin platform, start douyin live before capture.
     */
    public void beforeCapture() {
        if ((mCurCaptureMode == 8 || mCurCaptureMode == 7)
                && "douyin".equals(LiveManager.getInstance().getCurPlatform())) {
            startDouyinLive(this::prepareCapture);
        } else {
            prepareCapture();
        }
    }

    public void prepareCapture() {
        LogU.i("prepareCapture  --00--");
        // Only camera type 260 routes live through the URL check and photo through the
        // option-20498 countdown. All other types start capture directly.
        if (mCurCameraType == 260) {
            if (mCurCaptureMode == 7) {
                checkLiveUrlBeforePush(this::runCheckLive);
            } else if (mCurCaptureMode == 1) {
                processCountDownForRhino();
            } else {
                startCapture();
            }
        } else {
            LogU.i("prepareCapture  --22--");
            startCapture();
        }
    }

    /**
     * Both references are nulled after cancelling, so repeat calls do nothing.
     */
    private void cancelTimer() {
        if (loadingDialogTimerTask != null) {
            loadingDialogTimerTask.cancel();
        }
        if (loadingDialogTimer != null) {
            loadingDialogTimer.cancel();
        }
        loadingDialogTimer = null;
        loadingDialogTimerTask = null;
    }

    private void processCountDownForRhino() {
        mCurCamera.getOptionValue((iMsgId, floatParam, objectParam) -> {
            // The result is expected to be an Integer and is unboxed by the cast. For example, 3
            // starts a countdown, and 0 goes straight to live or capture.
            mCountDown = (int) objectParam;
            if (mCountDown > 0) {
                startCountDown();
            } else if (mCurCaptureMode == 7) {
                startPhoneLive();
            } else {
                startCapture();
            }
        }, 20498);
    }

    private void showOrHideLoadingDialog(boolean isShow, String content) {
        // A pending timer is cancelled only when both the task and the timer exist.
        if (loadingDialogTimerTask != null && loadingDialogTimer != null) {
            loadingDialogTimerTask.cancel();
            loadingDialogTimer.cancel();
            loadingDialogTimer = null;
            loadingDialogTimerTask = null;
        }

        if (mCurCamera != null && mCurCamera.getStateItem() != null) {
            // Showing always proceeds, but hiding only happens once the camera reports idle.
            if (isShow || mCurCamera.getStateItem().isIdle()) {
                showOrDismissDialog(isShow, content);
            }
        }

    }

    private void showLoadingDialogOrCountDownDialog(String content) {
        double delayTime = 0;
        // A delay that cannot be parsed, such as an empty string, counts as 0 and shows the
        // loading dialog instead of the countdown.
        try {
            delayTime = Double.parseDouble(mCurCamera.getCameraOptionValue().getDelayTime());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (delayTime == 0) {
            showOrHideLoadingDialog(true, content);
        } else {
            showCountDownDialog();
        }
    }

    /**
     * Starts a capture for the current mode and always returns true. The click point is logged for
     * every mode, and modes without their own label report "video".
     */
    private boolean startCapture() {
        if (mTemplateGuidedManager.getViewCallBack() == null) {
            mTemplateGuidedManager.setViewCallBack(getView());
        }
        TemplateSampleManager.getInstance().setCurDownloadFile(null);
        String uMengKey = "mode_name";
        String uMengValue = "video";

        LogU.i("prepareCapture  --100--mCurCaptureMode=" + mCurCaptureMode);
        LogU.d("lzh", "startCapture: " + mCurCaptureMode);
        switch (mCurCaptureMode) {
            case 0:
            case 17:
                // The delay string is parsed without a guard here, so it must be numeric. Case 3
                // checks for empty first.
                if ((!hasNoPreview() || Double.parseDouble(mCurCamera.getCameraOptionValue().getDelayTime()) > 0)) {
                    showLoadingDialogOrCountDownDialog("");
                } else {
                    getView().showCountMaskView("00:00", true, "", true, mCurCaptureMode);
                }
                startRecodeVideo();
                break;
            case 1:
            case 13:
                uMengValue = "photo";
                showLoadingDialogOrCountDownDialog(Util.getStringById(R.string.camera_preview_toast_capturing));
                startTakePicture();
                break;
            case 15:
                uMengValue = "time_fusion";
                showOrHideLoadingDialog(true, Util.getStringById(R.string.camera_preview_toast_capturing));
                startTakeTimeFusion();
                break;
            case 2:
                uMengValue = "dng8";
                showLoadingDialogOrCountDownDialog(Util.getStringById(R.string.camera_preview_toast_capturing));
                startTakeDng8();
                break;
            case 3:
                uMengValue = "timelapse_photo";
                if (!mCurCamera.getCameraOptionValue().getDelayTime().isEmpty() && Double.parseDouble(mCurCamera.getCameraOptionValue().getDelayTime()) > 0) {
                    showCountDownDialog();
                }
                startTimelapsePhoto();
                break;
            case 4:
            case 14:
                uMengValue = "timelapse_video";
                // The interval mask is shown only when the interval is neither "0" nor empty.
                if (!mCurCamera.getCameraOptionValue().getIntervalTime().equals("0") && !mCurCamera.getCameraOptionValue().getIntervalTime().isEmpty()) {
                    getView().showCountMaskView("00:00", true, mCurCamera.getCameraOptionValue().getIntervalTime(), true, mCurCaptureMode);
                }
                startTimelapseVideo();
                break;
            case 10:
                uMengValue = "hdr";
                startHdr();
                break;
            case 9:
                uMengValue = "vlog";
                startVlog();
                break;
            case 7:
                if (mCurCameraType == 260) {
                    startPhoneLive();
                } else {
                    checkLiveUrlBeforePush(this::runCheckLive);
                }
                // The analytics label is chosen after the live start call, from isPlaneLiveMode().
                uMengValue = isPlaneLiveMode() ? "live_vlog" : "live_360";
                break;
            case 8:
                uMengValue = "live_pro";
                startCameraLive();
                break;
            case 12:
                createPanoramicCall();
                break;
            case 16:
                if ((!hasNoPreview() || Double.parseDouble(mCurCamera.getCameraOptionValue().getDelayTime()) > 0)) {
                    showOrHideLoadingDialog(true, "");
                } else {
                    getView().showCountMaskView("00:00", true, "", true, mCurCaptureMode);
                }
                startRecodeVideo();
                break;
            default:
                break;
        }

        FillingPointUtil.addClickPoint("mode_click", uMengKey, uMengValue);
        return true;
    }

    private void startRecodeVideo() {
        // Type 261 locks the controls and starts the photo countdown before recording. Other types
        // only switch the capture state.
        if (CameraManager.getInstance().getCameraType() == 261) {
            if (getView() != null) {
                getView().setControlClickable(false);
                getView().onStartRecodeVideo();
            }
            startCountDownPhoto();
        } else {
            setCaptureState(2);
        }
        // The loading dialog is shown only when there is no delay. A delay is shown through the
        // countdown instead.
        if (mCurCamera.getCameraOptionValue().getDelayTime().equals("0") || mCurCamera.getCameraOptionValue().getDelayTime().isEmpty()) {
            showOrHideLoadingDialog(true, "");
        }
        // The dialog is dismissed first in every case. A negative iMsgId is a failure and returns
        // the UI to idle state 1. Success starts the record timer, or shows the mask when there is
        // no preview.
        mCurCamera.startRecord((iMsgId, floatParam, objectParam) -> {
            showOrHideLoadingDialog(false, "");
            if (iMsgId < 0) {
                checkShootError(iMsgId, objectParam);
                setCaptureState(1);
                updateEgoStopRecordUI();
            } else {
                isShooting = true;
                updateEgoStartRecordVideoUI();
                if (!hasNoPreview()) {
                    startRecordTimer();
                } else if (getView() != null) {
                    getView().showCountMaskView("00:00", true, "", true, mCurCaptureMode);
                }
            }
        });
    }

}
