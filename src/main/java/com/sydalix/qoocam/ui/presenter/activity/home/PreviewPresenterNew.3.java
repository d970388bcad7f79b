package com.sydalix.qoocam.ui.presenter.activity.home;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Message;
import com.blankj.utilcode.util.FileUtils;
import com.sydalix.base.BasePresenter;
import com.sydalix.base.KdBaseApp;
import com.sydalix.bean.StateItem;
import com.sydalix.camera.ICamera;
import com.sydalix.camera.ICommandCallBack;
import com.sydalix.common.util.AppUtil;
import com.sydalix.common.util.ConvertTools;
import com.sydalix.common.util.FileUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.meidacore.live.StreamPublisher;
import com.sydalix.meidacore.renderer.MonoRender;
import com.sydalix.meidacore.renderer.Renderer;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.camera.connect.HiWifiManager;
import com.sydalix.qoocam.model.util.FormatterUtil;
import com.sydalix.qoocam.model.util.UsbUtil;
import com.sydalix.qoocam.model.vlog.VlogManager;
import com.sydalix.qoocam.ui.presenter.callback.PreviewCallBackNew;
import com.sydalix.qoocam.ui.viewmodel.UIControlModel;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Preview logic processing, data processing, such as video shooting control, data display processing, VR image display processing,
 * incoming change
 * 预览逻辑处理，数据处理，如视频拍摄控制, 数据显示处理，VR图像显示处理，输入变化
 */
public class PreviewPresenterNew extends BasePresenter<PreviewCallBackNew> {
    private final Context mContext;
    private final Handler mHandler;
    private int recordTimeSecond;
    private CameraManager mCameraManager;
    private StateItem mCurCameraState;
    private ICamera mCurCamera;
    private int timeFusionIndex;
    private boolean bStartDownCount;
    private Timer mRecordTimer;
    private TimerTask mRecordTimerTask;
    private boolean bStartMoveTimeLapse;
    private Timer loadingDialogTimer;
    private TimerTask loadingDialogTimerTask;
    private int mLapseCount;
    private Runnable mDismissWaitDialog;
    private int mProjectionMode;
    private boolean mAntiShakeSwitch;
    private Renderer mRenderer;
    private boolean mIsPortraitScreen;
    private int mCurCameraType;
    private VlogManager mVlogManager;
    private int mSelectMediaType;
    private TemplateGuidedManager mTemplateGuidedManager;
    private boolean isUniCornMovementDelayTemplate;
    private boolean isTemp2dProjection;
    private UIControlModel mUIControlModel;
    private boolean mShowBatteryForged;
    private boolean isShooting;
    private StreamPublisher mStreamPublisher;
    private boolean mAppStartHdr;
    private boolean mStartPreview;
    private int mCurCaptureMode;

    public static int getDefaultProjectionMode() {
        // Returns 9 when KdBaseApp.isSweepea is set, otherwise 0.
        if (KdBaseApp.isSweepea) {
            return 9;
        }
        return 0;
    }

    public void requirePickFrame() {
        // Only a MonoRender can pick a frame; any other renderer is ignored.
        if (null != mRenderer && (mRenderer instanceof MonoRender)) {
            LogU.i("hhq>", "requirePickCurFrame");
            ((MonoRender) mRenderer).requirePickCurFrame();

        }
    }

    public void setSelectShootMode(int selectShootMode) {
        this.selectShootMode = selectShootMode;
    }

    private int selectShootMode;

    private void removeDismissCallback() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mDismissWaitDialog);
        }
    }

    private void startRecordTimerTask() {
        if (mRecordTimer == null) {
            mRecordTimer = new Timer();
        }
        if (mRecordTimerTask == null) {
            mRecordTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // mode 9 and the movement delay template count down, everything else counts up
                    if (mCurCaptureMode == 9
                            || isUniCornMovementDelayTemplate
                    ) {
                        recordTimeSecond--;
                        // When counting down, the value snaps to 0 once it reaches 1, so 1 is
                        // never shown. Starting from 3, the ticks show 2 and then 0, and the
                        // recording stops on that second tick.
                        if (recordTimeSecond <= 1) {
                            recordTimeSecond = 0;
                            refreshRecordTime();
                            if (isUniCornMovementDelayTemplate) {
                                stopRecord(false);
                            } else {
                                stopVlog();
                            }

                        }
                    } else {
                        recordTimeSecond++;
                    }
                    refreshRecordTime();
                }
            };
        }
        // A TimerTask can be scheduled only once, so stopRecordTimerTask must clear the task and
        // timer before this is called again; java.util.Timer rejects a task that is already
        // scheduled. The first tick comes after 700 ms, then one every 1000 ms.
        mRecordTimer.schedule(mRecordTimerTask, 700, 1000);
    }

    private void stopRecordTimerTask() {
        // In capture mode 7 this returns at once and the record timer keeps running, including on
        // disconnect.
        if (mCurCaptureMode == 7) {
            return;
        }
        if (mRecordTimerTask != null) {
            mRecordTimerTask.cancel();
            mRecordTimerTask = null;
        }
        if (mRecordTimer != null) {
            mRecordTimer.cancel();
            mRecordTimer = null;
        }
    }

    public void setShooting(boolean shooting) {
        isShooting = shooting;
    }

    private boolean isQoocam8kMovementDelayTemplate() {
        // True only for template type 7 on camera type 256 or 257, or on sweepea.
        return mTemplateGuidedManager != null && mTemplateGuidedManager.getCurTemplateType() == 7 && (isUnicorn8kCamera() || CameraManager.getInstance().isSweepea());
    }

    private boolean isUnicorn8kCamera() {
        return mCurCameraType == 257 || mCurCameraType == 256;
    }

    private void refreshRecordTime() {

        // In mode 16 the displayed time is capped at the camera's loop interval. With an interval
        // of 60, the count stays at 60.
        if (mCurCaptureMode == 16) {
            if (recordTimeSecond >= mCurCamera.getCameraOptionValue().getLoopInterval()) {
                recordTimeSecond = mCurCamera.getCameraOptionValue().getLoopInterval();

            }
        }
        // Negative values are never sent to the view.
        if (recordTimeSecond >= 0) {
            ThreadUtils.runOnUiThread(() -> {
                if (getView() != null) {
                    getView().updateRecordTime(ConvertTools.secondsToMin(recordTimeSecond), recordTimeSecond);
                }

            });
        }
    }

    public int getSdResourceId(String status) {
        // status must be non-null. Any value other than "external" or "internal" falls back to the
        // card-presence icon.
        if (status.equals("external")) {
            return getExternalResourceId(mCurCameraState.externalAvailable);
        } else if (status.equals("internal")) {
            return R.mipmap.icon_sd_internal;
        } else {
            return mCurCameraState.existSDCard ? R.mipmap.icon_preview_sd : R.mipmap.icon_preview_no_sd;
        }
    }

    private int getExternalResourceId(int externalAvailable) {
        // A card error takes precedence over the availability flag.
        if (mCurCameraState.sdcardError == 1) {
            return R.mipmap.icon_statu_exstronge_error;
        }
        if (externalAvailable == 0) {
            return R.mipmap.icon_statu_exstronge_no;
        }
        return R.mipmap.icon_status_exstorage;
    }


    /**
     * Unknown status values return 0 rather than a resource id.
     */
    private int getDrBoostResourceId(String status) {
        if (status.equals("active")) {
            return R.mipmap.icon_preview_dr_open;
        } else if (status.equals("inactive")) {
            return R.mipmap.icon_preview_dr_close;
        }
        return 0;
    }

    /**
     * Unknown status values return 0 rather than a resource id.
     */
    private int getGpsResourceId(String status) {
        if (status.equals("active")) {
            return R.mipmap.icon_preview_location;
        } else if (status.equals("pending")) {
            return R.mipmap.icon_preview_gps;
        }
        return 0;
    }

    private void showBatteryIsNoQualityProduct() {
        // The warning is shown once; the flag is cleared until something sets it again.
        if (mShowBatteryForged) {
            getView().showBatteryIsNoQualityProduct();
            mShowBatteryForged = false;
        }

    }

    public void checkCameraStatusHideLoading() {

        cancelTimer();
        LogU.d("lizhenghua", "checkCameraStatusHideLoading:");
        //查状态,隐藏loading

        if (loadingDialogTimer == null) {
            loadingDialogTimer = new Timer();
        }

        if (loadingDialogTimerTask == null) {
            loadingDialogTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (mCurCamera != null) {
                        mCurCamera.getState(new ICommandCallBack() {
                            @Override
                            public void onResult(int errorCode, float progress, Object msg) {
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // This runs on the UI thread after the state query
                                        // returns. It reads mCurCamera again, so it checks
                                        // whatever camera is current at that moment.
                                        if (mCurCamera.getStateItem().isIdle()) {
                                            if (timeFusionIndex == 1) {
                                                setCaptureState(1);
                                            }

                                            showOrDismissDialog(false, "");

                                        }

                                    }
                                });

                            }
                        });
                    }

                }
            };
        }

        try {
            // Timer.purge() returns how many cancelled tasks it removed, so the check is only on
            // an empty purge. The try block catches the IllegalStateException thrown when the task
            // is already scheduled or the timer is cancelled. The task runs once, 2000 ms later.
            if (loadingDialogTimer.purge() == 0) {
                loadingDialogTimer.schedule(
                        loadingDialogTimerTask, 2000
                );

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void sendPostureDialogMessage(boolean awake) {
        LogU.d("ShowDiaog", "dBaseApp.sendPostureDialogMessage " + awake);
        if (mHandler != null) {
            if (!awake) {
                hidePostureDialog();
            }
            Message message = mHandler.obtainMessage();
            message.what = 29;
            message.obj = awake;

            // Only one posture message 29 can be pending. A call made while one waits is dropped,
            // even if its awake value differs. The delay is 5000 ms when awake and not shooting,
            // otherwise 0.
            if (!mHandler.hasMessages(29)) {
                mHandler.sendMessageDelayed(message, (awake && !isShooting) ? 5000 : 0);
            }
        }
    }

    private void hidePostureDialog() {
        Message message1 = mHandler.obtainMessage();
        message1.what = 30;
        message1.obj = false;
        // The pending show message is removed before the hide is sent, so a delayed show cannot
        // fire after the hide.
        if (mHandler.hasMessages(29)) {
            mHandler.removeMessages(29);
        }
        mHandler.sendMessage(message1);
    }

    public String showBatteryTips() {
        String tips = "";
        StateItem state = CameraManager.getInstance().getCamera().getState(null);
        double batteryRemainCapacity = state.batteryRemainCapacity;
        // Capacity is a double. Values of 2 or less give the shutdown message. Values above 2 up
        // to 5 give the cannot-shoot message, but only while shooting. Anything else returns an
        // empty string.
        if (batteryRemainCapacity <= 2) {
            tips = AppUtil.getContext().getResources().getString(R.string.camera_preview_msg_battery_shutdown);
        } else if (state.isShooting() && batteryRemainCapacity > 2 && batteryRemainCapacity <= 5) {
            tips = AppUtil.getContext().getResources().getString(R.string.camera_preview_msg_battery_cannot_shoot);
        }
        return tips;
    }

    public String sweepeaBatteryTips() {
        String tips = "";
        StateItem stateItem = CameraManager.getInstance().getCamera().getState(null);
        double batteryRemainCapacity = stateItem.batteryRemainCapacity;
        // For this camera the single threshold is 9 or less, whether or not it is shooting.
        if (batteryRemainCapacity <= 9) {
            tips = AppUtil.getContext().getResources().getString(R.string.camera_preview_msg_battery_cannot_shoot);
        }
        return tips;
    }


    /**
     * Same as refreshRecordTime, but without the mode 16 cap.
     */
    private void updateRecordTime() {

        if (recordTimeSecond >= 0) {
            ThreadUtils.runOnUiThread(() -> {
                if (getView() != null) {
                    getView().updateRecordTime(ConvertTools.secondsToMin(recordTimeSecond), recordTimeSecond);
                }

            });
        }

    }

    public void setUIControlModel(UIControlModel UIControlModel) {
        mUIControlModel = UIControlModel;
        // A VlogManager created after this call does not get the model from here.
        if (mVlogManager != null) {
            mVlogManager.setUIControlModel(UIControlModel);
        }
    }

    public void deleteFile(String path) {
        // Runs 3 s later on the main thread, and deletes only when AppUtil.isAndroidQ() is true
        // and the file exists.
        com.blankj.utilcode.util.ThreadUtils.getMainHandler().postDelayed(() -> {
            if (AppUtil.isAndroidQ()) {
                if (FileUtils.isFileExists(path)) {
                    FileUtil.deleteFile(path);
                }
            }
        }, 3000);

    }

    private void processDisconnectEvent() {
        if (CameraManager.getInstance().getCameraType() == 261) {
            updateEgoStopRecordUI();
            mStartPreview = false;
            stopStream();
        }
        if (mCurCaptureMode == 15) {
            takeTimeFusionDone();
        }
        if (getView() != null) {
            ThreadUtils.runOnUiThread(() -> {
                setCaptureState(1);
                if (getView() != null) {
                    getView().setControlClickable(false);
                    getView().showDisconnected();
                    getView().cancelCountDownSuccess();
                    getView().showCountMaskView("", false, "", mCurCameraState.isShooting(), mCurCaptureMode);
                }
            });

        }

        stopRecordTimerTask();
        // Passing null removes every pending message and runnable on mHandler, including posture
        // messages, message 32 and mDismissWaitDialog.
        mHandler.removeCallbacksAndMessages(null);

    }

    public boolean isAntiShake() {
        return mAntiShakeSwitch;
    }

    public void setPortraitScreen(boolean isScreen) {
        mIsPortraitScreen = isScreen;
    }

    public void setSelectMediaType(int selectMediaType) {
        mSelectMediaType = selectMediaType;
    }

    public int getSelectMediaType() {
        return mSelectMediaType;
    }

    /**
     * For camera types other than 256, 260 and 264, any current connection is torn down: camera,
     * Wi-Fi, then the manager. After 4 s the USB device is detected again and a new connection is
     * made.
     */
    public void processUsbConnect(UsbDevice usbDevice) {
        int newCameraType = CameraManager.getInstance().getCameraType();
        if (newCameraType != 256
                && newCameraType != 260
                && newCameraType != 264
        ) {
            //断开之前连接断开相机
            if (CameraManager.getInstance().checkCameraConnect()) {
                mCurCamera.disConnect();
                HiWifiManager hiWifiManager = new HiWifiManager(mContext);
                hiWifiManager.disconnectWifi();
                mCameraManager.disConnectCamera();
            }

            mStartPreview = false;
            // The no-argument Handler binds to the calling thread's Looper, so this must be called
            // on a thread that has one.
            new Handler().postDelayed(() -> {
                UsbManager usbManager = ((UsbManager) mContext.getSystemService(Context.USB_SERVICE));
                UsbDevice usbDevice1 = UsbUtil.findUsbCameraDevice(usbManager);
                int cameraType = UsbUtil.getCameraTypeByUsbDevice(usbDevice1);
                CameraManager.getInstance().setCameraType(cameraType);
                mCurCamera = CameraManager.getInstance().getCamera();
                LogU.d("connect", "Receiving broadcast time starts while the activity is start");
                connectCamera(false);
            }, 4000);

        }


    }

    private void processVideoOnEvent() {
        // Only mode 0 drives the record timer. Mode 2 changes the capture state only.
        if (mCurCaptureMode == 0) {
            setCaptureState(2);
            startRecordTimer();
        } else if (mCurCaptureMode == 2) {
            setCaptureState(2);
        }
    }

    private void processVideoOffEvent() {
        bStartDownCount = false;
        setCaptureState(1);
        if (mCurCaptureMode == 0) {
            stopRecordTimer();
        }
    }

    private void processCaptureStart() {
        if (mCurCaptureMode == 1) {
            setCaptureState(2);

        } else if (mCurCaptureMode == 3) {
            if (!isShooting()) {
                setCaptureState(2);
            }
            startTimeLapseMoving();
        }

    }

    private void processCaptureCompleted(Object value) {
        // Modes 1, 2, 13 and 15 fall through to reset the capture state. Modes 3 and 10 only
        // update their counters and return. Every other mode is ignored.
        if (mCurCaptureMode != 1 && mCurCaptureMode != 2) {
            if (mCurCaptureMode == 3 || mCurCaptureMode == 10) {
                // the camera may report the shot count, otherwise count locally
                if (value instanceof Integer) {
                    mLapseCount = (int) value;
                } else {
                    mLapseCount++;
                }
                if (getView() != null) {
                    if (mCurCaptureMode == 10) {
                        // In HDR mode, a count of 0 while shooting ends the shoot, unless the app
                        // itself started the HDR capture.
                        if (isShooting() && mLapseCount == 0 && !mAppStartHdr) {
                            bStartDownCount = false;
                            setCaptureState(1);
                            showNoPreview(null, true);
                        }
                        getView().updateHdrPhotoCount(mLapseCount);
                    } else {
                        getView().updateTimeLapseCount("" + mLapseCount);
                    }
                }
                return;
            }
            if (mCurCaptureMode != 13 && mCurCaptureMode != 15) {
                return;
            }
        }

        setCaptureState(1);
        bStartDownCount = false;
        ThreadUtils.runOnUiThread(() -> {
            // mTemplateGuidedManager must be non-null here; unlike
            // isQoocam8kMovementDelayTemplate, there is no null check.
            mTemplateGuidedManager.checkDownload(1, 0);
        });
    }

    private void processTimelapseStopEvent() {
        // Stopping mode 3 resets the shot count to 0 and shows it. Modes 4 and 14 stop the record
        // timer instead.
        if (mCurCaptureMode == 3) {
            bStartMoveTimeLapse = true;
            setCaptureState(1);
            mLapseCount = 0;
            if (getView() != null) {
                getView().updateTimeLapseCount("" + mLapseCount);
            }
        } else if (mCurCaptureMode == 4 || mCurCaptureMode == 14) {
            stopRecordTimer();
            setCaptureState(1);
        }
    }

    private void processUsbInsert() {
        if (mCameraManager.checkCameraConnect()) {
            if (!mStartPreview)
                mHandler.sendEmptyMessage(103);
        } else {
            // A reconnect happens only if the camera is still not connected after 2 s, so no
            // second connection is started when another path connected first.
            mHandler.postDelayed(() -> {
                if (!mCameraManager.checkCameraConnect()) {
                    LogU.d("connect", "camera available connect camera");
                    connectCamera(true);
                }
            }, 2000);
        }

    }

    private void processUsbRemove() {
        // The preview flag is cleared for every camera type. Only types other than 261 and 263
        // also stop the stream.
        mStartPreview = false;
        if (CameraManager.getInstance().getCameraType() == 261
                || CameraManager.getInstance().getCameraType() == 263) {
            return;
        }
        if (CameraManager.getInstance().getCurCamera() != null
                && CameraManager.getInstance().getCurCamera().isConnect())
            stopStream();

    }

    private void changeCameraPose(int pose) {

        if (pose == 1) {
            switchImageModeIcon(IMAGE_MODE.IMAGE_360);
            mHandler.sendEmptyMessage(103);
            if (!isTemp2dProjection) {
                setProjectionMode(mProjectionMode);
                // Posting makes setSurfaceViewSize run on mHandler's thread after
                // setProjectionMode has returned.
                mHandler.post(this::setSurfaceViewSize);
            }
        } else if (pose == 2) {
            // Pose 2 overwrites the stored projection mode with 0. A later return to pose 1
            // restores 0, not the mode that was in use before.
            mProjectionMode = 0;
            switchImageModeIcon(IMAGE_MODE.IMAGE_180_3D);
            setProjectionMode(mProjectionMode);
            mHandler.post(this::setSurfaceViewSize);
            mHandler.sendEmptyMessage(103);
        } else if (pose == 255) {
            vibration();
        }
        if (CameraManager.getInstance().isSweepea()) {
            if (mCurCaptureMode == 7) {
                if (CameraManager.getInstance().getCameraType() == 264) {
                    if (pose == 0 || pose == 3) {
                        if (mStreamPublisher != null && mStreamPublisher.isLiving()) {
                            stopPhoneLive();
                            getView().hideLiveUi();
                        }
                        getView().displayPreview(CameraManager.getInstance().getCameraType() != 263);
                    } else {
                        getView().displayPreview(true);
                        // The preview restarts only from the stopPreview callback, after the
                        // camera has answered the stop.
                        mCurCamera.stopPreview(false, (code, progress, msg) -> {
                            startCameraPreview();
                        });
                    }
                }
            }

        }
        if (pose == 3) {
            if (!getView().isActive()) {
                return;
            }
            Message message = mHandler.obtainMessage();
            message.what = 32;
            message.obj = 1;
            if (!mHandler.hasMessages(32)) {
                // Message 32 is delayed 5000 ms outside a template and sent at once inside one.
                // Poses 1 and 2 cancel it while it is pending.
                mHandler.sendMessageDelayed(message, !isTemplate() ? 5000 : 0);
            }
        } else if (pose == 1 || pose == 2) {
            if (mHandler.hasMessages(32)) {
                mHandler.removeMessages(32);
            }
        }
    }

    private void handleSDCardInsert(boolean insert) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    getView().showNoSD(!insert, mCurCameraState.isShooting());
                    if (mCurCaptureMode != 7) {
                        if (getCameraCurrentStateItem().sdCardStorage() && !insert) {
                            getView().showCountMaskView("0", false, "", mCurCameraState.isShooting(), mCurCaptureMode);
                        }
                    }
                    if (CameraManager.getInstance().isSweepea() ||
                            CameraManager.getInstance().isLion() ||
                            CameraManager.getInstance().isWatermelon() ||
                            CameraManager.getInstance().isCherry()) {
                        getCameraLastFile();
                    }
                }
            }
        });
    }

    private void updateNoSDCardUi() {
        ThreadUtils.runOnUiThread(() -> {
            if (getView() != null) {
                getView().updateNoSDCardUi();
            }

        });
    }

    private void updateSdcradCapacity() {
        ThreadUtils.runOnUiThread(() -> {
            if (getView() != null) {
                // Nothing is updated while the state is missing or the SD card reports error 1.
                if (mCurCamera == null
                        || mCurCamera.getStateItem() == null
                        || mCurCamera.getStateItem().sdcardError == 1) {
                    return;
                }
                // Capacity values go through a different formatter per camera type. Types not
                // listed pass the raw values to the view.
                if (mCameraManager.getCameraType() == 261) {
                    if (mContext != null) {
                        getView().upDateSDRemain(FormatterUtil.INSTANCE.formatFileSizeToGB(mCurCameraState.sdcardRemainCapacity), FormatterUtil.INSTANCE.formatFileSizeToGB(mCurCameraState.sdcardTotalCapacity));
                    }
                } else if (mCameraManager.getCameraType() == 262 || CameraManager.getInstance().isWatermelon()) {
                    String sdcardRemain = FormatterUtil.INSTANCE.formatFileSizeKbToGB(mCurCameraState.sdcardRemainCapacity, true);
                    String sdcardTotal = FormatterUtil.INSTANCE.formatFileSizeKbToGB(mCurCameraState.sdcardTotalCapacity, true);
                    getView().upDateSDRemain(sdcardRemain, sdcardTotal);
                    LogU.i("PreviewPresenterNew", "SDUsed space:" + sdcardRemain);
                } else if (CameraManager.getInstance().isSweepea() || CameraManager.getInstance().isCherry()) {
                    String sdcardRemain = FormatterUtil.INSTANCE.formatFileMToGB(mCurCamera.getState(null).sdcardRemainCapacity, true);
                    String sdcardTotal = FormatterUtil.INSTANCE.formatFileMToGB(mCurCamera.getState(null).sdcardTotalCapacity, true);
                    getView().upDateSDRemain(sdcardRemain, sdcardTotal);
                } else {
                    getView().upDateSDRemain(mCurCameraState.sdcardRemainCapacity, mCurCameraState.sdcardTotalCapacity);
                }
            }

        });
    }

    public enum IMAGE_MODE {
        IMAGE_180_3D,
        IMAGE_360
    }

}
