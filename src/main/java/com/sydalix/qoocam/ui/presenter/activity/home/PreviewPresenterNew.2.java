package com.sydalix.qoocam.ui.presenter.activity.home;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Size;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import com.sydalix.base.BasePresenter;
import com.sydalix.base.KdBaseApp;
import com.sydalix.bean.AudioPacket;
import com.sydalix.bean.StateItem;
import com.sydalix.camera.ICamera;
import com.sydalix.camera.ICameraEventCallBack;
import com.sydalix.camera.ICommandCallBack;
import com.sydalix.common.util.AppUtil;
import com.sydalix.common.util.ConvertTools;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.ThreadPoolManager;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.constant.KdConstant;
import com.sydalix.dialog.LoadingDialog;
import com.sydalix.meidacore.live.StreamPublisher;
import com.sydalix.meidacore.renderer.MonoRender;
import com.sydalix.meidacore.renderer.PlaneRender;
import com.sydalix.meidacore.renderer.QooCamStitcher;
import com.sydalix.meidacore.renderer.Renderer;
import com.sydalix.meidacore.renderer.StitchRenderer;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.configure.SupportFunction;
import com.sydalix.qoocam.model.util.UsbUtil;
import com.sydalix.qoocam.ui.album.manager.notify.NotifyManager;
import com.sydalix.qoocam.ui.presenter.callback.PreviewCallBackNew;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraWbViewModel;
import com.sydalix.qoocam.ui.viewmodel.UIControlModel;
import com.sydalix.rhino.camera.RhinoCamera;
import com.sydalix.rhino.imu.PhoneImuBean;
import com.sydalix.unicorn.osc.notify.NotifyActionBean;
import com.sydalix.unicorn.osc.notify.NotifyBean;
import com.sydalix.webrtc.bean.SessionStateEvent;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class PreviewPresenterNew extends BasePresenter<PreviewCallBackNew>  {
    private ICamera mCurCamera;

    private int recordTimeSecond = 0;

    private boolean bStartMoveTimeLapse = true;
    private int mLapseCount = 0;
    private int mCountDown = 0;
    private SupportFunction mSupportFunction = new SupportFunction();
    private float mRoll = 0.0F;
    private int mProjectionMode = 0;
    private int m3dProjectionMode = 8;

    /**
     * Sweepea builds default to type 264, others to 256. The constructor (with a USB device) and
     * USB insert events overwrite it.
     */
    private int mUsbCameraType = KdBaseApp.isSweepea ? 264 : 256;
    private boolean mAntiShakeSwitch = true;
    private boolean mIsPortraitScreen = true;
    private int mCurCameraType = 257;
    private int mPreviewCameraType = -1;
    private boolean isAlreadyShowTemperatureDialog = false;
    private boolean mStartConnectCamera = false;
    private boolean mStartPreview;
    private UIControlModel mUIControlModel;
    private int mSelectMediaType = 0;
    private String maxTemperatureModel;
    private int tempBatteryMode = 0;
    private boolean isSingleLens = false;
    private int mCameraLens = 0;

    private boolean isLiving = false;
    private boolean isAlreadyShowLowBattery = false;
    private boolean isTemp2dProjection = false;
    private boolean mShowBatteryForged = false;

    private boolean isStoppingRecord = false;
    private boolean isShooting = false;

    private int selectShootMode = 2;
    boolean isLivePreview = false;
    private boolean isChangeMode = false;
    private final boolean mFormUsbCamera;
    private Size mVideoSize = null;

    private boolean mShowExposure = false;
    private CameraManager mCameraManager;
    private GlobalSetting mGlobalSetting;
    private LoadingDialog loadingDialog;

    private int mCurCaptureMode = 0;
    private int mCurrentCaptureUIMode = 2;
    private  int mCurCaptureState = 0;
    private final Context mContext;
    private QooCamStitcher mQooCamStitcher;
    private StreamPublisher mStreamPublisher;
    private Renderer mRenderer;

    private Timer mRecordTimer = null;
    private TimerTask mRecordTimerTask = null;
    private boolean mUsbStartActivity = false;

    private boolean mIsFirstStart = true;

    private int timeFusionIndex = 1;
    private byte[] mCurImuData = null;
    private String mPhonePosture = "";
    private boolean mStopPreviewWaiting;
    private boolean mEnterLiveDeployment = false;
    private StitchRenderer.RenderParams mRenderParams = null;

    private StateItem mCurCameraState = new StateItem();
    private boolean isUniCornMovementDelayTemplate;

    private final CameraWbViewModel mWbViewModel;

    private IMAGE_MODE mImageMode = IMAGE_MODE.IMAGE_360;

    /**
     * The waiting flag clears first, so it resets even when the camera is gone and stopPreview is
     * skipped.
     */
    private final Runnable mStopPreviewRunnable = () -> {
        mStopPreviewWaiting = false;
        if (CameraManager.getInstance().checkCameraConnect()) {
            mCurCamera.stopPreview(false, null);
        }
    };

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 102:
                    startPreview();
                    break;
                case 103:
                    setupQooCamStitcher();
                    break;
                case 202:
                    LogU.i("MSG_UPDATE_RECORD_TIME time " + msg.arg1);
                    // The timer starts only if none is running, so repeated 202 messages never
                    // stack timers.
                    if (mRecordTimer == null) {
                        startRecordTimerTask();
                    }
                    break;
                case 31:
                    // Message 31 comes from event 45. The countdown is cancelled only if the delay
                    // has reached zero by then.
                    if (mCurCamera.getStateItem().curDelayTime == 0) {
                        if (getView() != null)
                            getView().cancelCountDownSuccess();
                    }
                    break;
                case 29:
                    // msg.obj must be a Boolean; a null would throw on unboxing.
                    boolean fromNotifyLiveActivity = (boolean) msg.obj;
                    if (getView() != null) {
                        getView().showPostureDialog(fromNotifyLiveActivity, isShooting || isTemp2dProjection);
                    }
                    break;
                case 30:
                    if (getView() != null) {
                        getView().showPostureDialog(false, false);
                    }
                    break;
                case 206:
                    startCountDown();
                    break;
                case 207:
                    startCurrDelayCountDown();
                    break;
                case 32:
                    // The preview callback never passes this code on, so only this message shows
                    // it.
                    showErrorDescription(-2130051072, isShooting);
                    break;
                case 208:
                    if (mGlobalSetting.isShootShakeSwitch()) {
                        // Vibration runs on a pool thread and only when shoot vibration is enabled
                        // in settings.
                        ThreadPoolManager.executeTaskInThread(() -> {
                            if (getView() != null) getView().vibration();
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    };


    private Runnable mDismissWaitDialog = () -> {
        if (getView() != null) {
            getView().dismissWaitDialog();
        }
        removeDismissCallback();
    };

    private final ICameraEventCallBack mEventCallBack = (eventId, value) -> {
        LogU.i("debug==UI=" + "eventId===" + eventId + "===value==" + value);
        switch (eventId) {
            case 1:
            case 2:
                processCaptureCompleted(value);
                break;
            case 3:
                processCaptureStart();
                break;

            // SD card has not enough capacity
            case 4:
                getView().showSDFull(true);
                passiveStopVideo();
                break;

            // battery percentage
            case 0:
                // The value must be an Integer. Sweepea, Lion and Watermelon store the level but
                // skip the redraw here.
                mCurCameraState.batteryRemainCapacity = (int) value;
                if (!CameraManager.getInstance().isSweepea()
                        && !CameraManager.getInstance().isLion()
                        && !CameraManager.getInstance().isWatermelon()
                ) {
                    updateBatterBackgroundDrawable();
                }
                break;

            case 6:
                processVideoOnEvent();
                break;
            case 5:
                processVideoOffEvent();
                break;

            case 9:
                processTimelapseStopEvent();
                break;

            // SD card removed
            case 16:
                // Removal is handled only when the event value is true and storage is on the SD
                // card.
                if ((boolean) value && getCameraCurrentStateItem().sdCardStorage()) {
                    stopRecordTimerTask();

                    if (CameraManager.getInstance().isSweepea()
                            || CameraManager.getInstance().isLion()
                            || CameraManager.getInstance().isCherry()
                            || CameraManager.getInstance().isWatermelon()
                    ) {
                        ThreadUtils.runOnUiThread(() -> {
                            getView().showNoSD(getCameraCurrentStateItem().sdCardStorage()
                                    && !getCameraCurrentStateItem().existSDCard, false);
                            // Mode 15 resets its time-fusion state. Mode 7 keeps its capture state
                            // and countdown mask.
                            if (mCurCaptureMode == 15) {
                                if (getView() != null) {
                                    resetTimeFusionStatus();
                                }
                            }
                            if (mCurCaptureMode != 7 && getView() != null) {
                                setCaptureState(1);
                                getView().showCountMaskView("0", false, "", !mCurCameraState.isShooting(), mCurCaptureMode);
                                getView().cancelCountDownSuccess();
                                showOrHideLoadingDialog(false, "");
                            }
                            // Cherry is excluded here, so its preview is not restarted on removal.
                            if (CameraManager.getInstance().isLion()
                                    || CameraManager.getInstance().isSweepea()
                                    || CameraManager.getInstance().isWatermelon()
                            ) {
                                //重新开启预览
                                resumePreview();
                            }
                        });
                        // For these four models the UI reset above replaces
                        // handleSDCardInsert(false). The return also skips the Cherry notice
                        // below.
                        return;
                    }
                    LogU.i("EVENT_SDCARD_REMOVED");
                    handleSDCardInsert(false);
                }

                if (CameraManager.getInstance().isCherry() && !getCameraCurrentStateItem().sdCardStorage() && CameraManager.getInstance().getCurCamera() != null) {
                    if (!CameraManager.getInstance().getCurCamera().getInfo().eventNotifySupport) {
                        //弹窗提示，短时间内不消失
                        ThreadUtils.runOnUiThread(() -> getView().showErrorNotice(Util.getStringById(R.string.camera_preview_msg_sd_remove), true));

                    }

                }
                break;

            // SD card inserted
            case 17:
                LogU.i("EVENT_SDCARD_INSERT");
                handleSDCardInsert(true);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (CameraManager.getInstance().getCurCamera() != null && !CameraManager.getInstance().getCurCamera().getInfo().eventNotifySupport) {
                            //弹窗提示，短时间内不消失
                            ThreadUtils.runOnUiThread(() -> getView().showErrorNotice(Util.getStringById(R.string.camera_preview_msg_sd_insert), true));
                        }
                    }
                });

                break;

            case 18:
                changeCameraPose((int) value);
                break;

            case 21:
                // Only these camera types rebind mCurCamera on this event. mStartPreview is
                // cleared before the preview start message is sent.
                if (CameraManager.getInstance().getCameraType() == 257 ||
                        CameraManager.getInstance().getCameraType() == 261 ||
                        CameraManager.getInstance().getCameraType() == 262 ||
                        CameraManager.getInstance().isWatermelon() ||
                        CameraManager.getInstance().isCherry() ||
                        CameraManager.getInstance().isSweepea()) {
                    mCurCamera = CameraManager.getInstance().getCamera();
                    mStartPreview = false;
                    ThreadUtils.runOnUiThread(() -> {
                        // Status is read and the shooting state checked before initCameraStatus
                        // gets mCurCameraState and preview starts.
                        getCameraStatus();
                        checkCameraIsShooting();
                        if (getView() != null) {
                            getView().showConnected();
                            initCameraStatus(mCurCameraState);
                            sendStartPreviewMsg();
                            getParameterValue(55313);
                        }
                    });
                }
                break;
            case 22:
            case 37:
                processDisconnectEvent();
                break;

            // USB inserted
            case 23:
                // The first USB insert after mUsbStartActivity is set is consumed once. The flag
                // is cleared so the next insert opens preview.
                if (mUsbStartActivity) {
                    mUsbStartActivity = false;  //这里重置一下，再次插入USB仍然是打开preview
                    return;
                }
                // Only these two names change the type; any other name keeps the previous one.
                // Sweepea builds always end at 264, whatever the name.
                if (value instanceof String) {
                    String name = (String) value;
                    if (name.equals(RhinoCamera.mCameraName)) {
                        mUsbCameraType = 260;
                    } else if(name.equals("unicorn")) {
                        mUsbCameraType = 256;
                    }
                }
                if(KdBaseApp.isSweepea){
                    mUsbCameraType = 264;
                }
                processUsbInsert();
                break;

            // USB removed
            case 24:
                // Order: USB removal, then disconnect handling, then the broadcast to session
                // listeners.
                processUsbRemove();
                processDisconnectEvent();
                EventBus.getDefault().post(new SessionStateEvent("state_camera_disconnect", null));
                break;

            case 25:
                mCurCameraState.batteryCharging = (boolean) value;
                updateBatterBackgroundDrawable();
                break;
            case 26:
                mCurCameraState.sdcardRemainCapacity = (double) value;
                updateSdcradCapacity();
                // The low-space path needs a card present and SD storage.
                if (mCurCameraState.existSDCard && mCurCameraState.sdCardStorage() && !hasEnoughSDMemory()) {//判断sdcard空间不足
                    LogU.d("hasEnoughSDMemory", "doIt:" + mCurCameraState.sdcardError);
                    // Mode 15 with 3D projection mode 8 ignores low space entirely.
                    if (mCurCaptureMode == 15 && m3dProjectionMode == 8) {
                        break;
                    }
                    if (getView() != null) {
                        if (mCurCaptureMode != 7) {
                            setCaptureState(1);
                        }
                        getView().showCountMaskView("", false, "", mCurCameraState.isShooting(), mCurCaptureMode);
                        // At zero remaining capacity the mask is updated but no message is shown.
                        // Otherwise the message appears only while sdcardError is 0.
                        if (mCurCameraState.sdcardRemainCapacity == 0) {
                            break;
                        }
                        if (mCurCameraState.sdcardError == 0) {//如果此时错误码sdcardError为0，则弹窗提示
                            getView().showErrorMessage(AppUtil.getContext().getResources().getString(R.string.camera_preview_msg_card_full), true);
                        }
                    }
                } else {
                    LogU.d("hasEnoughSDMemory", "doIt else");
                }
                break;

            case 27:
                mCurCameraState.sdcardTotalCapacity = (double) value;
                updateSdcradCapacity();
                break;

            //录制时间
            case 30:
                // Mode 7 and the movement-delay template never start the record timer from this
                // event.
                if (mCurCaptureMode == 7 || isUniCornMovementDelayTemplate) {
                } else {
                    if (value instanceof Integer) {
                        int valueInt = (int) value;
                        // The local timer is seeded only once: positive value, no elapsed seconds
                        // yet, no timer running. For example, a value of 75 starts the timer at 75
                        // seconds; later values are ignored until recordTimeSecond is reset.
                        if (valueInt > 0 && recordTimeSecond == 0 && mRecordTimer == null) {
                            recordTimeSecond = valueInt;
                            refreshRecordTime();
                            startRecordTimerTask();
                        }
                    }
                }

                //定时拍照
                if ((mCurCaptureMode == 14 || hasNoPreview())&&getView()!=null) {
                    Integer valueInt = (Integer) value;
                    // Negative values leave the mask unchanged.
                    if (valueInt >= 0) {
                        getView().showCountMaskView(ConvertTools.secondsToMin(valueInt), true, mCurCamera.getCameraOptionValue().getIntervalTime(), mCurCameraState.isShooting(), mCurCaptureMode);
                    }
                }
                break;

            // camera state changed
            case 31:
                if (mCurCamera.getStateItem() != null) {
                    boolean isShooting = mCurCamera.getStateItem().isShooting();
                    boolean isIdle = mCurCamera.getStateItem().isIdle();
                    boolean isSwitch = mCurCamera.getStateItem().isSwitch();
                    boolean saving = mCurCamera.getStateItem().isSaving();

                    if (isIdle && getView() != null) {
                        getView().showCountMaskView("", false, mCurCamera.getCameraOptionValue().getIntervalTime(), isShooting, mCurCaptureMode);
                    }

                    // Preview is restarted on idle only for these four models. It is skipped in
                    // mode 0, while a record stop is in progress, and during a mode switch
                    // (cleared by event 53).
                    if (isIdle && (CameraManager.getInstance().isLion()
                            || CameraManager.getInstance().isSweepea()
                            || CameraManager.getInstance().isCherry()
                            || CameraManager.getInstance().isWatermelon()
                    )) {
                        //重新开启预览
                        if (mCurCaptureMode != 0
                                && !isStoppingRecord
                                && !isChangeMode) {
                            startPreviewImpl(mCurCaptureMode);
                        }
                    }

                    // isShooting() here is the presenter method, not the local read from the state
                    // item above. This branch handles a camera that went idle while the presenter
                    // still counts as shooting.
                    if (isIdle && isShooting()) {
                        // This returns from the whole callback while a stop is in progress. No
                        // later state branch runs.
                        if (isStoppingRecord) {
                            return;
                        }
                        // Order for mode 0: stop UI first, then record processing, then keep-time
                        // reset and timer stop, then hide the loading dialog.
                        if (mCurCaptureMode == 0) {
                            updateEgoStopRecordUI();
                            processStopRecordVideo();
                            mCurCamera.getState(null).RecordingKeepTime = 0;
                            stopRecordTimer();
                            checkCameraStatusHideLoading();

                            ThreadUtils.runOnUiThread(() -> {
                                if (getView() == null) return;
                                // The last file is fetched only if the view has no thumbnail yet.
                                if (TextUtils.isEmpty(getView().getCurLastFileImg())) {
                                    getCameraLastFile();
                                }
                            });
                        } else if (mCurCaptureMode == 8) {
                            startCameraPreview();
                            showNoPreview(Util.getStringById(R.string.camera_live_msg_no_preview), true);
                            processStopRecordVideo();
                        } else {
                            checkCameraStatusHideLoading();
                        }
                    } else if (isIdle) {
                        //隐藏正在保存视频弹窗
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            checkCameraStatusHideLoading();
                        }
                        showBatteryIsNoQualityProduct();
                    } else if (isSwitch) {
                        // The switching dialog opens only if it isn't already showing and no
                        // countdown fragment is visible.
                        if (loadingDialog != null && !loadingDialog.isShowing()) {
                            if (getView() != null && !getView().isShowCountDownFragment())
                                showOrDismissDialog(true, "");
                        }
                    } else if (isShooting) {
                        if (mCurCameraState.curDelayTime == 0 &&
                                mCurCaptureMode == 0) {
                            if (CameraManager.getInstance().getCameraType() == 261) {
                                updateEgoStartRecordVideoUI();
                            } else {
                                if (mCurCaptureState != 2) {
                                    setCaptureState(2);
                                }
                                showOrDismissDialog(false, "");
                            }
                            // For these four models no local record timer is started from the
                            // state change.
                            if (!CameraManager.getInstance().isSweepea() && !CameraManager.getInstance().isLion() && !CameraManager.getInstance().isCherry() && !CameraManager.getInstance().isWatermelon())
                                startRecordTimer();
                        } else if (mCurCaptureMode == 3 ||
                                mCurCaptureMode == 4 ||
                                mCurCaptureMode == 14 ||
                                mCurCaptureMode == 16) {
                            showOrDismissDialog(false, "");
                        }
                    } else if (saving) {
                        stopRecordTimerTask();
                        showOrDismissDialog(true, Util.getStringById(R.string.camera_preview_toast_saving));
                    }
                }
                break;

            // HDMI in connected
            case 32:
                mUIControlModel.getHdmiInSwitch().postValue(true);
                break;
            // HDMI in disconnected
            case 33:
                mUIControlModel.getHdmiInSwitch().postValue(false);
                break;
            // temperature detail
            case 34:
                if (mCameraManager.getCameraType() == 261) {
                    // Only type 261 in mode 0. The flag is set before stopping, so the stop and
                    // message happen at most once while it stays set.
                    if (mCurCaptureMode == 0 && mCurCameraState.temperature > maxTemperature(maxTemperatureModel) && !isAlreadyShowTemperatureDialog) {
                        isAlreadyShowTemperatureDialog = true;
                        stopRecord(false);
                        getView().showErrorMessage(Util.getStringById(R.string.camera_preview_msg_high_temp), true);
                    }
                }
                break;
            case 35:
                if (mCameraManager.getCameraType() == 261) {
                    updateShootModeUI((int) value);
                }
                break;

            // SD card write speed
            case 38:
                if (value instanceof Boolean) {
                    boolean value1 = (boolean) value;
                    if (!value1) {
                        stopRecordTimerTask();
                        getCameraLastFile();
                        showSdcardSpeedNotSupport();
                    }
                }
                break;

            // SD card format
            case 39:
                if (value instanceof Boolean) {
                    boolean value1 = (boolean) value;
                    if (!value1) {
                        showSdcardFormatNotSupport();
                    }
                }
                break;
            case 40:
                mCurCameraState.batteryPresent = (boolean) value;
                isAlreadyShowLowBattery = false;
                break;
            case 41:
                if (getView() == null) return;
                changeCameraPose((int) value);
                break;
            case 42:
                getView().showSdError((int) value);
                // SD error 2 also stops recording abnormally, after the error is shown.
                if ((int) value == 2) {
                    abnormalStop();
                }
                break;
            case 43:
                if (getView() != null) {
                    updateBatterBackgroundDrawable();
                }
                break;

            case 44:
                if (getView() != null) {
                    isAlreadyShowLowBattery = false;
                    updateBatterBackgroundDrawable();
                }
                break;
            // delay time
            case 45:
                LogU.i("DelayEvent", "event_delay_time start value:" + value);
                if (getView() != null) {
                    // A positive delay shows the delay dialog and returns from the callback.
                    if ((int) value > 0) {
                        getView().showDelayTimeDialog((Integer) value, true
                                , mCurCamera.getStateItem() == null ? false : mCurCamera.getStateItem().isShooting(), false);
                        return;
                    }
                }
                if (getView() != null) {
                    // The configured delay must parse as a number, or parseDouble throws. For
                    // example, delay "5" with a count time of 3 leaves 2 > 0, so the countdown is
                    // cancelled now. Otherwise it is rechecked after 1000 ms through message 31.
                    if (Double.parseDouble(mCurCamera.getCameraOptionValue().getDelayTime())
                            - getView().getCountTime() > 0)
                    {
                        LogU.i("DelayCheck", "getDelayTime: "+mCurCamera.getCameraOptionValue().getDelayTime()+",getCountTime:  "+getView().getCountTime());
                        getView().cancelCountDownSuccess();
                    } else {
                        mHandler.sendEmptyMessageDelayed(31, 1000);
                    }
                }

                break;
            // temperature working mode
            case 46:
                if (getView() != null) {
                    if (value instanceof Integer) {
                        mCurCameraState.tempMode =(int)value;
                        // The warning icon shows for temperature modes 2 and 3. tempMode is stored
                        // only while a view is attached and the value is an Integer.
                        getView().viewDisplay(R.id.iv_temperature_warning,
                                (int) value==3||(int)value==2);
                    }
                }
                break;
            case 48:
                if (getView() == null) {
                    return;
                }
                if (CameraManager.getInstance().isSweepea()) {
                    getCameraLensPoseStatus();
                    getView().cancelCountDownSuccess();
                    getView().showCountMaskView("0", false, "", mCurCameraState.isShooting(), mCurCaptureMode);
                    setCaptureState(1);
                }
                break;
            // count photography
            case 51:
                if (getView() == null) {
                    return;
                }
                if (value instanceof Integer) {
                    int countPhoto = (int) value;
                    if (countPhoto >= 0) {
                        if (mCurCamera != null) {
                            getView().showCountMaskView(countPhoto + "",
                                    countPhoto > 0,
                                    mCurCamera.getInfo().eventNotifySupport ? "-1" : mCurCamera.getCameraOptionValue().getIntervalTime(),
                                    mCurCameraState.isShooting(),
                                    mCurCaptureMode);
                        }
                    }
                }

                break;
            case 52:
                updateBatterBackgroundDrawable();
                break;
            // mode switch finished
            case 53:
                // Clearing this lets the idle state in event 31 restart preview again.
                isChangeMode = false;
                if (getView() != null) {
                    getView().onSupportListUpdated();  //更新options选项
                    getView().changeModeLoading(false);
                }
                break;
            // camera error
            case 54:
                LogU.d("EVENT_CAMRE_ERR " + value);
                int code = (int) value;
                // This code gets the wrong-pose text, with live wording when the shoot mode is 4.
                // The text is built here and shown later from mHandler.
                if (-2130051072 == code) {
                    String tips = getShootMode() == 4 ? Util.getStringById(R.string.camera_live_msg_wrong_pose) : Util.getStringById(R.string.camera_preview_msg_wrong_pose);

                    mHandler.post(() -> {
                        if (getView() == null){
                            return;
                        }
                        getView().showErrorNotice(tips, false);
                    });
                } else {
                    //通知型事件，需要过滤一些弹窗
                    if (CameraManager.getInstance().getCurCamera() != null && CameraManager.getInstance().getCurCamera().getInfo().eventNotifySupport) {
                        // For cameras with event notifications, filtered codes are dropped before
                        // any view check or message.
                        if (filterErrorCode(code)) {
                            return;
                        }
                    }
                    if (getView() == null){
                        return;
                    }

                    // For -2129985536, mode 7 always maps to -2129985520. Other modes map to
                    // -2129985519 when the temperature value is "high", or keep -2129985536.
                    if (-2129985536 == code) {
                        if (CameraManager.getInstance().getCamera().getCameraOptionValue().getTemperatureValue().equalsIgnoreCase("high")) {
                            if (mCurCaptureMode != 7) {
                                code = -2129985519;
                            } else {
                                code = -2129985520;
                            }
                        } else {
                            if (mCurCaptureMode != 7) {
                                code = -2129985536;
                            } else {
                                code = -2129985520;
                            }
                        }
                    }
                    getView().showErrorDescription(code, true);
                }
                break;
            // battery authenticity
            case 55:
                if (CameraManager.getInstance().getCurCamera() != null
                        && CameraManager.getInstance().getCurCamera().getStateItem() != null) {
                    boolean batteryForged = CameraManager.getInstance().getCurCamera().getStateItem().batteryForged;
                    // The forged-battery notice is raised once per forged period. The flag and
                    // DISPLAY_ONCE clear when the battery reports genuine again. The notice shows
                    // now only if the camera is idle.
                    if (batteryForged && !mShowBatteryForged) {
                        mShowBatteryForged = true;
                        KdConstant.DISPLAY_ONCE = true;
                        if (CameraManager.getInstance().getCurCamera().getStateItem().isIdle()) {
                            showBatteryIsNoQualityProduct();
                        }
                    } else if (!batteryForged && mShowBatteryForged) {
                        mShowBatteryForged = false;
                    }
                    if (!batteryForged) {
                        KdConstant.DISPLAY_ONCE = false;
                    }
                }
                break;
            case 56:
                if (value instanceof Boolean && (boolean) value) {
                    abnormalStop();
                }
                break;
            case 58:
                if (getView() != null) {
                    getView().showShutterAndIsoAndEv();
                }
                break;


            // GPS state
            case 59:
                if (getView() != null) {
                    getView().updateImageViewBackground(R.id.iv_location, getGpsResourceId((String) value));
                }
                break;
            case 60:
                if (getView() != null) {
                    getView().updateImageViewBackground(R.id.iv_dr_boost, getDrBoostResourceId((String) value));
                }
                break;
            case 61:
                if (getView() != null) {
                    getView().showCountMaskView(ConvertTools.secondsToMin(mCurCameraState.RecordingKeepTime), true, mCurCamera.getCameraOptionValue().getIntervalTime(), mCurCameraState.isShooting(), mCurCaptureMode);
                }
                break;

            case 57:
                showLowBatteryMessage();
                break;

            case 63:
                if (getView() != null) {
                    getView().updateImageViewBackground(R.id.iv_sd, getExternalResourceId((Integer) value));
                }
                break;

            case 64:
                if (getView() != null) {
                    getView().updateImageViewBackground(R.id.iv_sd, getSdResourceId((String) value));
                }
                break;
            // camera notification
            case 65: {
                NotifyBean notifyBean = (NotifyBean) value;
                NotifyActionBean notifyActionBean = NotifyManager.INSTANCE.showNotifyMessage(notifyBean);
                // A null action means nothing to show; the return leaves the whole callback.
                if (notifyActionBean == null) {
                    return;
                }
                ThreadUtils.runOnUiThread(() -> {
                    if (notifyActionBean.getActionType() == 1) {
                        if (getView() == null) {
                            return;
                        }
                        if (!TextUtils.isEmpty(notifyActionBean.getMessage())) {
                            getView().showErrorNotice(notifyActionBean.getMessage(), notifyActionBean.getNormal());
                        }
                    } else if (notifyActionBean.getActionType() == 2) {
                        // extraData must be non-null here. Its text must equal "shooting" exactly.
                        if (notifyActionBean.getExtraData().toString().equals("shooting")) {
                            showOrHideLoadingDialog(false, "");
                            if (getView() != null) {
                                getView().showCountMaskView(String.valueOf(getCameraCurrentStateItem().mTimeLapseCount), true, mCurCamera.getCameraOptionValue().getIntervalTime(), true, mCurCaptureMode);
                            }
                        }
                    } else if (notifyActionBean.getActionType() == 3) {
                        // extraData must be a List of Strings. Only the first matching key, in
                        // this order, is refreshed per notification.
                        List<String> typeList = (List<String>) notifyActionBean.getExtraData();
                        if (typeList.contains("captureIntervalSupport")) {
                            mCurCamera.updateSingleSupportListData("captureIntervalSupport");
                        } else if (typeList.contains("isoSupport")) {
                            mCurCamera.updateSingleSupportListData("isoSupport");
                        } else if (typeList.contains("_shutterSpeedSupport")) {
                            mCurCamera.updateSingleSupportListData("_shutterSpeedSupport");
                        } else if (typeList.contains("_shutterSpeedMaxLimitSupport")) {
                            mCurCamera.updateSingleSupportListData("_shutterSpeedMaxLimitSupport");
                        }else if (typeList.contains("_aeMeteringSupport")) {
                                mCurCamera.updateSingleSupportListData("_aeMeteringSupport");
                        }
                    }
                });
                break;

            }
            case 66:
                if (mCurCamera.getStateItem() != null) {
                    if (mCurCamera.getStateItem().captureMode == 3) {
                        showOrDismissDialog(false, "");
                    }
                }
                break;
            default:
                break;

        }
    };

    private final ICommandCallBack mPreviewCallBack = (msgID, isOK, out) -> {
        // Stream data (audio, shr, IMU, size, posture) is handled only while needAntiShakeData()
        // is true and a payload is present. Otherwise it is dropped.
        if (needAntiShakeData() && out != null) {
            switch (msgID) {
                // audio data
                case 8195: {
                    if (out instanceof AudioPacket) {
                        AudioPacket audio = (AudioPacket) out;
                        if (mStreamPublisher != null) {
                            mStreamPublisher.encodeAudio(audio.data, audio.pts);
                        }
                    }
                }
                break;
                case 8196: {
                    if (out instanceof byte[]) {
                        byte[] frame = (byte[]) out;
                        if (mQooCamStitcher != null) {
                            // Each frame goes to channel 1 whole, from offset 0.
                            mQooCamStitcher.addShrData(1, frame, 0, frame.length);
                        }
                    }
                }
                break;
                // IMU data
                case 8197: {
                    if (out instanceof byte[]) {
                        byte[] imuData = (byte[]) out;
                        if (mQooCamStitcher != null) {
                            mQooCamStitcher.addImuData(1, imuData, 0, imuData.length);
                        }
                    }
                }
                break;
                // video size changed
                case 8201:
                    Size size = (Size) out;
                    if (mRenderer instanceof PlaneRender) {
                        PlaneRender render = (PlaneRender) mRenderer;
                        if (size.getWidth() == 0 || size.getHeight() == 0) {
                            switch (mCurCaptureMode) {
                                case 0:
                                    // With zero width or height, only capture modes 0 and 1 get a
                                    // fallback size. Mode 0 gives 1920 x 540 (1080 / 2) and mode 1
                                    // gives 1920 x 720 (1080 * 2 / 3). Any other mode passes the
                                    // zero size through to the renderer.
                                    size = new Size(1920, 1080 / 2);
                                    break;
                                case 1:
                                    size = new Size(1920, 1080 * 2 / 3);
                                    break;
                            }
                        }
                        render.onVideoSizeChanged(null, size.getWidth(), size.getHeight());
                    } else if (mRenderer instanceof MonoRender) {
                        if (mVideoSize == null || !mVideoSize.equals(size)) {
                            mVideoSize = size;
                            // A square frame forces projection mode 0; any other shape keeps
                            // mProjectionMode. The size is compared with the last one first, so
                            // repeated identical sizes don't reapply the projection. The first
                            // size always applies because mVideoSize starts null.
                            setProjectionMode(size.getWidth() == size.getHeight() ? 0 : mProjectionMode);
                        }
                    }
                    break;
                // phone posture
                case 8200: {
                    PhoneImuBean result = (PhoneImuBean) out;
                    // Set before the sample is added, so this sample already uses the default
                    // posture choice. The default is used only while the UI capture mode is 6.
                    mQooCamStitcher.setUseDefaultPhonePosture(mCurrentCaptureUIMode == 6);
                    mQooCamStitcher.addPhonePostureWithPts(result.matrix, result.imuPts);
                }
                break;
            }
        }
        // This runs for every callback, the data message ids included, whatever the check above
        // returned. Only -2130051072 is excluded here.
        if (msgID != -2130051072)
            showErrorDescription(msgID, false);

        // The wait dialog is dismissed only for 8208 with a non-null payload. The runnable also
        // removes its own pending callback.
        if (out != null && msgID == 8208) {
            mDismissWaitDialog.run();
        }
    };

    public PreviewPresenterNew(Context context, UsbDevice usbDevice) {
        // context must also be a ViewModelStoreOwner, or this cast throws.
        mWbViewModel = new ViewModelProvider((ViewModelStoreOwner) context).get(CameraWbViewModel.class);
        // Set only here: true exactly when a USB device was passed in.
        mFormUsbCamera = usbDevice != null;
        loadingDialog = new LoadingDialog(context);
        LogU.d("connect", "PreviewPresenterNew=" + (usbDevice != null));
        if (usbDevice != null) {
            mUsbCameraType = UsbUtil.getCameraTypeByUsbDevice(usbDevice);
            // Types 260, 256 and 264 set equipment types 2, 1 and 5 and the matching camera type.
            // Any other type leaves the global settings unchanged.
            switch (mUsbCameraType) {
                case 260:
                    GlobalSetting.getInstance().setCommonEquipmentType(2);
                    CameraManager.getInstance().setCameraType(260);
                    break;
                case 256:
                    GlobalSetting.getInstance().setCommonEquipmentType(1);
                    CameraManager.getInstance().setCameraType(256);
                    break;
                case 264:
                    GlobalSetting.getInstance().setCommonEquipmentType(5);
                    CameraManager.getInstance().setCameraType(264);
                    break;
            }
        }
        mContext = context;
        // Runs last, after mContext and the USB-derived fields are set.
        initData();
    }

    public enum IMAGE_MODE {
        IMAGE_180_3D, IMAGE_360
    }

}
