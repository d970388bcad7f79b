package com.sydalix.qoocam.ui.presenter.activity.home;

import android.os.Handler;
import com.sydalix.base.BasePresenter;
import com.sydalix.base.KdBaseApp;
import com.sydalix.bean.GetInfo;
import com.sydalix.bean.StateItem;
import com.sydalix.camera.ICamera;
import com.sydalix.camera.ICameraEventCallBack;
import com.sydalix.camera.ICommandCallBack;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.StringUtil;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.file.IFile;
import com.sydalix.meidacore.renderer.MonoRender;
import com.sydalix.meidacore.renderer.Renderer;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.configure.SupportFunction;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.model.template.TemplateSampleManager;
import com.sydalix.qoocam.model.util.FillingPointUtil;
import com.sydalix.qoocam.model.vlog.VlogManager;
import com.sydalix.qoocam.ui.presenter.callback.PreviewCallBackNew;
import com.sydalix.qoocam.utils.KdMediaUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreviewPresenterNew extends BasePresenter<PreviewCallBackNew> {

    private final ICameraEventCallBack mEventCallBack;
    private final Handler mHandler;

    public enum IMAGE_MODE {
        IMAGE_180_3D,
        IMAGE_360
    }

    private int mCurrentCaptureUIMode = 2;
    private int mCurCaptureState;
    private IMAGE_MODE mImageMode;

    private ICamera mCurCamera;
    private Renderer mRenderer;
    private VlogManager mVlogManager;
    private StateItem mCurCameraState;
    private int mLapseCount;
    private int mProjectionMode;
    private int m3dProjectionMode;
    private int mCurCameraType;

    private SupportFunction mSupportFunction;

    private boolean isStoppingRecord;
    private boolean isShooting;

    /**
     * Ends whichever capture mode is active and reports how long the user stayed in it. Always
     * returns true, even when the mode has nothing to stop.
     */
    public boolean stopCapture() {
        // Cleared first so that a stop that yields no file list leaves no stale file from an
        // earlier shot.
        TemplateSampleManager.getInstance().setCurDownloadFile(null);
        String event = "";
        // Seconds reported with the stay event. Only a positive value is reported.
        int temp = recordTimeSecond;
        switch (mCurCaptureMode) {
            case 0:
                stopRecord(false);
                event = "videocapture_stay";
                break;
            case 3:
                stopTimeLapsePhoto();
                event = "timelapsephoto_stay";
                // Time-lapse photo reports the frame count instead of seconds.
                temp = mLapseCount;
                break;
            case 4:
            case 14:
                stopTimeLapseVideo();
                event = "timelapsevideo_stay";
                break;
            case 16:
            case 17:
                stopRecord(false);
                event = "videocapture_stay";
                break;
            case 9:
                stopVlog();
                event = "vlog_stay";
                // Vlog time counts down from 120, so the elapsed time is 120 minus what is left;
                // for example 45 left gives 75.
                temp = 120 - recordTimeSecond;
                break;
            case 8:
                stopCameraLive();
                event = "livepro_stay";
                break;
            case 7:
                stopPhoneLive();
                event = isPlaneLiveMode() ? "livevlog_stay" : "live360_stay";
                break;
            default:
                event = "video";
                break;
        }
        if (temp > 0) {
            FillingPointUtil.addStayPoint(event, temp);

        }
        return true;
    }

    private void stopTimeLapsePhoto() {
        // The stop is asynchronous. The saving dialog and isStoppingRecord stay set until the
        // camera answers in the callback.
        LogU.d("lzh", "mBtnRecording  click  stopTimeLapsePhoto --11");
        showOrHideLoadingDialog(true, Util.getStringById(R.string.camera_preview_toast_saving));
        isStoppingRecord = true;
        mCurCamera.stopTimeLapse((errCode, percent, fPath) -> {
            isStoppingRecord = false;
            showOrHideLoadingDialog(false, "");
            LogU.d("lzh", "mBtnRecording  click  stopTimeLapsePhoto --22");
            if (CameraManager.getInstance().getCameraType() == 262 || CameraManager.getInstance().isCherry() || CameraManager.getInstance().isWatermelon()) {
                LogU.d("lzh", "mBtnRecording  click  stopTimeLapsePhoto --33");
                resumePreview();
                if (errCode >= 0) {
                    getCameraLastFile();
                }
            }
            if (getView() != null) {
                getView().showCountMaskView("0", false, mCurCamera.getCameraOptionValue().getIntervalTime(), !mCurCameraState.isIdle(), mCurCaptureMode);
            }

            if (CameraManager.getInstance().isSweepea() && errCode >= 0) {
                getCameraLastFile();
                isShooting = false;
            }

            if (CameraManager.getInstance().getCameraType() == 264) {
                resumePreview();
            }
            // Photo time-lapse always returns to state 1, whatever errCode is.
            setCaptureState(1);
            if (!mSupportFunction.supportReportStatus) {
                mEventCallBack.eventNotify(9, true);
            }
        });
    }

    private void stopTimeLapseVideo() {
        showOrHideLoadingDialog(true, Util.getStringById(R.string.camera_preview_toast_saving));
        isStoppingRecord = true;
        mCurCamera.stopTimeLapse((errCode, percent, fPath) -> {
            isStoppingRecord = false;
            if (CameraManager.getInstance().getCameraType() == 262 || CameraManager.getInstance().isCherry() || CameraManager.getInstance().isWatermelon()) {
                resumePreview();
                if (errCode >= 0) {
                    getCameraLastFile();
                }
            }
            if (getView() != null) {
                getView().showCountMaskView("0", false, "", !mCurCameraState.isIdle(), mCurCaptureMode);
                showOrHideLoadingDialog(false, "");
            }
            // Unlike photo time-lapse, a successful video time-lapse goes to state 2 and only a
            // failure returns to state 1.
            if (errCode < 0) {
                setCaptureState(1);
            }else {
                setCaptureState(2);
                if (!mSupportFunction.supportReportStatus) {
                    mEventCallBack.eventNotify(9, true);
                }
            }
            stopRecordTimerTask();
        });
    }

    /**
     * When bVlogVideo is true and the save succeeds, the vlog confirm dialog is shown on the UI
     * thread after the media is recorded.
     */
    private void stopRecord(final boolean bVlogVideo) {
        showOrHideLoadingDialog(true, Util.getStringById(R.string.camera_preview_toast_saving));
        isStoppingRecord = true;
        mCurCamera.stopRecord((errCode, percent, fPath) -> {
            isStoppingRecord = false;
            showOrHideLoadingDialog(false, "");
            if (errCode >= 0) {
                isShooting = false;
                if (mCurCameraType == 260) {
                    // Type 260 returns the saved path as a String; other cameras may return a list
                    // of IFile, which processShootMedia handles.
                    if (fPath != null && fPath instanceof String) {
                        mTemplateGuidedManager.setRhinoDownloadPath((String) fPath);
                        if(bVlogVideo){
                            TemplateSampleManager.getInstance().setCurSelectMedia(FileManager.getInstance().fileToMedia(new File((String) fPath)));
                        }
                    }
                }
                processShootMedia(fPath);
                if (bVlogVideo) {
                    ThreadUtils.runOnUiThread(() -> {
                        if (getView() != null) {
                            getView().showVlogConfirmDialog();
                        }
                    });
                }

                LogU.i("stopRecord =" + fPath);
                // Only the 8199 result with a String path is also inserted into the media database
                // and the file list.
                if (errCode == 8199 && fPath instanceof String) {
                    LogU.i("stopRecord save =");
                    KdMediaUtil.INSTANCE.insertDataToRoom((String) fPath);
                    FileManager.getInstance().changeFileList((String) fPath, 100);
                }
                if (CameraManager.getInstance().getCameraType() == 262 || CameraManager.getInstance().isSweepea() || CameraManager.getInstance().isCherry() || CameraManager.getInstance().isWatermelon()) {
                    getCameraLastFile();
                }
            }
            // The timer, UI and stop steps below run on failure as well, so the screen always
            // leaves the recording state.
            stopRecordTimerTask();
            updateEgoStopRecordUI();
            processStopRecordVideo();
            if (mCurCaptureMode == 16) {
                if (getView() != null) {
                    getView().viewDisplay(R.id.ll_time, false);
                }
            }

        });
    }

    /**
     * Only the first file of a non-empty list is kept. An empty list or a non-list result leaves
     * the current download file unchanged.
     */
    private void processShootMedia(Object fPath) {
        if (fPath != null && fPath instanceof ArrayList) {
            ArrayList<IFile> fileList = (ArrayList<IFile>) fPath;
            if (fileList != null && fileList.size() > 0) {
                TemplateSampleManager.getInstance().setCurDownloadFile(fileList.get(0));
            }
        }
    }

    /**
     * Only camera type 261 has a countdown to clear. Dropping pending message 206 keeps a queued
     * countdown tick from firing after the stop.
     */
    private void updateEgoStopRecordUI() {
        if (CameraManager.getInstance().getCameraType() == 261) {
            bStartDownCount = false;
            mHandler.removeMessages(206);
            ThreadUtils.runOnUiThread(() -> {
                if (getView() != null) {
                    getView().onStopRecord();
                }
            });
        }
    }


    /**
     * Seeds recordTimeSecond and starts the tick chain driven by message 202.
     */
    public void startRecordTimer() {
        recordTimeSecond = 0;
        if (!mSupportFunction.supportReportStatus) {
            recordTimeSecond = mCurCamera.getState(null).RecordingKeepTime;
            if (mCurCaptureMode == 9 || isUniCornMovementDelayTemplate) {
                // Vlog and the delay template count down from 120, so the elapsed time read from
                // the camera is turned into time left; 30 elapsed gives 90.
                recordTimeSecond = 120 - recordTimeSecond;
            }
            // Removing any queued 202 first keeps a single tick chain, so the timer never advances
            // twice per tick.
            if (mHandler.hasMessages(202)) {
                mHandler.removeMessages(202);
            }
            mHandler.sendEmptyMessage(202);
        } else {
            // With status reporting, the time comes from option 55315. If that query fails, the
            // timer still starts from 0.
            mCurCamera.getOptionValue((errorCode, percent, value) -> {
                if (errorCode == 0) {
                    if (value instanceof GetInfo) {
                        recordTimeSecond = StringUtil.stringToInt(((GetInfo) value).value);
                    }
                }
                if (mHandler.hasMessages(202)) {
                    mHandler.removeMessages(202);
                }
                mHandler.sendEmptyMessage(202);
            }, 55315);
        }
    }

    private void stopRecordTimer() {
        ThreadUtils.runOnUiThread(() -> {
            int tmpTime = recordTimeSecond;
            // Turns the countdown value back into elapsed seconds before checking the template
            // download.
            if (isUniCornMovementDelayTemplate) {
                tmpTime = 120 - recordTimeSecond;
            }
            if (tmpTime > 0) {
                // Skipped only when the image mode is 180 3D and a template is active at the same
                // time.
                if (mImageMode != IMAGE_MODE.IMAGE_180_3D || !isTemplate()) {
                    mTemplateGuidedManager.checkDownload(0, tmpTime);
                }
            }
            recordTimeSecond = 0;
            showOrDismissDialog(false, null);
            refreshRecordTime();
        });
    }

    /**
     * Vibrates first, then stores the state and refreshes the shoot UI.
     */
    private void setCaptureState(int state) {
        vibration();
        mCurCaptureState = state;
        changeUiShootState();
    }

    public void changeCaptureStateOn() {
        // Only moves from state 1 to state 2. Any other state is left unchanged.
        if (mCurCaptureState == 1) {
            setCaptureState(2);
        }
    }

    private TemplateGuidedManager mTemplateGuidedManager;
    private int mCurCaptureMode;
    private boolean isUniCornMovementDelayTemplate;
    private int recordTimeSecond;
    private boolean bStartDownCount;

    public int getProjectionMode() {
        return mProjectionMode;
    }

    public void set3dProjectionMode(int mode3d) {
        m3dProjectionMode = mode3d;
    }

    public int get3dProjectionMode() {
        return m3dProjectionMode;
    }

    /**
     * Returns the projection to switch to. In 180 3D mode it may also advance m3dProjectionMode as
     * a side effect.
     */
    public int getNextProjectionMode() {
        if (mRenderer instanceof MonoRender) {
            if (mCurCaptureMode == 9 || isPlaneLiveMode() || mCurCaptureMode == 12) {
                // These modes advance the vlog projection index but report the current projection
                // mode unchanged.
                mVlogManager.getNextProjectionIndex();
                return mProjectionMode;
            } else if (check180LivePro()){
                return 0;
            }else {
                switch (mProjectionMode) {
                    case 0:
                        if (mImageMode == PreviewPresenterNew.IMAGE_MODE.IMAGE_360) {
                            return 2;
                        } else {
                            // cycle the 3D lens view: 8 -> 11 -> 12 -> 8
                            if (m3dProjectionMode == 8) {
                                m3dProjectionMode = 11;
                            } else if (m3dProjectionMode == 11) {
                                m3dProjectionMode = 12;
                            } else if (m3dProjectionMode == 12) {
                                // A value outside 8, 11 and 12 is left unchanged and never joins
                                // the cycle.
                                m3dProjectionMode = 8;
                            }
                            return 0;
                        }
                    case 3:
                        return 2;
                    default:
                        return 0;
                }
            }
        } else {
            // A renderer that is not MonoRender only toggles between 0 and 8. Any other mode falls
            // back to 0.
            switch (mProjectionMode) {
                case 0:
                    return 8;
                case 8:
                    return 0;
            }
        }
        return 0;
    }

    public IMAGE_MODE getImageMode() {
        return mImageMode;
    }

    /**
     * Stops the download and detaches the view before dropping the reference. Calling it again
     * does nothing.
     */
    public void removeTemplate() {
        if (mTemplateGuidedManager != null) {
            mTemplateGuidedManager.stopDownload();
            mTemplateGuidedManager.setViewCallBack(null);
            mTemplateGuidedManager = null;
        }
    }

    public int getShootMode() {
        return mCurrentCaptureUIMode;
    }

    /**
     * False when there is no camera or no state item.
     */
    public boolean doingAutoFocus() {
        if (mCurCamera != null && mCurCamera.getStateItem() != null) {
            return mCurCamera.getStateItem().doingAutoFocus;
        }
        return false;
    }


    public void setEgoShutterSpeedMaxLimit(final int ID, final String Value) {
        // Option 55324 must be set to "1" first. The requested option is sent only if that
        // succeeds.
        mCurCamera.setOptionValue(55324, "1", new ICommandCallBack() {
            @Override
            public void onResult(int code, float percent, Object content) {
                if (code >= 0) {
                    setParameterValue(ID, Value, null);
                }
            }
        });
    }

    public void setCameraFocusPoint(float x, float y) {
        try {
            // The point is sent as "x,y"; for example 0.5 and 0.25 become "0.5,0.25".
            setParameterValue(55342, x + "," + y, null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Value.toString() is called when the UI is updated and for IDs 54789 and 55354, so Value must
     * be non-null there. The caller's callback always runs last, with the raw result, whether the
     * set succeeded or not.
     */
    private void setCameraOption(final int ID, final Object Value, boolean updateUI, ICommandCallBack commandCallBack) {
        mCurCamera.setOptionValue(ID, Value, (code, percent, result) -> {
            LogU.d("lzh", "setParameterValue:  " + code + " ID: " + ID + "Value: " + Value);
            if (code >= 0) {
                LogU.d("lzhResolution", "setOptionSuccess");
                if (getView() != null) {
                    FillingPointUtil.addPointForCameraParameters(ID, Value);
                    if (updateUI) {
                        getView().updateParameterFragmentUIValue(ID, Value.toString(), true);
                    }
                }
                if (ID == 54789) {
                    {
                        if (CameraManager.getInstance().getCameraType() == 258) {
                            // Pairs with restartPreview(true) in setParameterValue for type 258.
                            // Support lists that depend on this option are then fetched again.
                            restartPreview(false);
                        }
                        mCurCamera.updateSingleSupportListData("_shutterSpeedSupport");
                        mCurCamera.updateSingleSupportListData("isoSupport");
                        mCurCamera.updateSingleSupportListData("previewFormatSupport");
                        if (KdBaseApp.isSweepea) {
                            mCurCamera.updateSingleSupportListData("_sportModeTypeSupport");
                            mCurCamera.updateSingleSupportListData("isoSupport");
                        }
                    }
                } else if (ID == 55354) {
                    LogU.d("lzhResolution", "setOptionSuccess");
                    {
                        // Value must be an integer string, or parseInt throws. isSingleLens
                        // becomes true for any value other than "0".
                        isSingleLens = !isSingleLensValue(Value.toString());
                        mCameraLens = Integer.parseInt(Value.toString());
                        // Preview was stopped in setParameterValue before the lens change, so it
                        // is started again here, and 54789 is read back.
                        startCameraPreview(false, CameraManager.getInstance().isCherry());
                        getParameterValue(54789);
                        mCurCamera.updateSupportListData();
                    }
                }
                LogU.d("lzhResolution", "setOptionSuccess  2123");
            }
            if (commandCallBack != null) {
                commandCallBack.onResult(code, percent, result);
            }
        });

    }

    public void setParameterValue(final int ID, final Object Value, ICommandCallBack commandCallBack) {
        setParameterValue(ID, Value, true, commandCallBack);
    }

    public void setParameterValue(final int ID, final Object Value, boolean updateUI, ICommandCallBack commandCallBack) {
        LogU.d("lzhResolution", "Set ParemeterValue: " + Value);
        // Option 54789 waits 1000 ms after pausing the preview before it is sent. Every other ID
        // is sent at once.
        int delay = 0;
        if (ID == 54789) {
            if (CameraManager.getInstance().getCameraType() == 258) {
                restartPreview(true);
            }
            delay = 1000;
        } else if (ID == 55354) {
            // A lens change stops the preview before the option is sent. Cherry uses the OSC stop,
            // other cameras a restart.
            if (CameraManager.getInstance().isCherry()) {
                mCurCamera.stopCameraPreviewOsc(null);
            } else {
                restartPreview(true);
            }
        }
        if (delay == 0) {
            setCameraOption(ID, Value, updateUI, commandCallBack);
        } else {
            mHandler.postDelayed(() -> {
                setCameraOption(ID, Value, updateUI, commandCallBack);
            }, delay);
        }
    }

    private boolean isSingleLens = false;
    private int mCameraLens;

    /**
     * Also stores the parsed lens number. A non-integer throws before the "0" check is made.
     */
    private boolean isSingleLensValue(String value) {
        mCameraLens = Integer.parseInt(value);
        return value.equals("0");
    }

    public int getCamerLens() {
        return mCameraLens;
    }

    public void getParameterValue(final int... ID) {
        mCurCamera.getOptionValue((code, percent, result) -> {
            if (code >= 0) {
                // Type 260 returns a bare value, so it is shown under the first requested ID, and
                // ID must not be empty. Other cameras return GetInfo carrying its own property id.
                if ( mCurCameraType == 260) {
                    if (getView() != null) {
                        getView().updateParameterFragmentUIValue(ID[0], String.valueOf(result), false);
                    }
                } else {
                    if (result instanceof GetInfo) {
                        GetInfo info = (GetInfo) result;
                        LogU.d("lzh", "getParameterValue" + info.value);
                        if (getView() != null) {
                            getView().updateParameterFragmentUIValue(info.propertyId, info.value, false);
                        }
                    }
                }
            }
        }, ID);
    }

    private void vibration() {
        // Replacing any pending 208 merges rapid state changes into a single vibration 100 ms
        // after the last one.
        if (mHandler.hasMessages(208)) {
            mHandler.removeMessages(208);
        }
        mHandler.sendEmptyMessageDelayed(208, 100);
    }

    public List<String> getListIndicatorData() {
        return mTemplateGuidedManager.getListIndicatorData();
    }
}
