package com.sydalix.qoocam.ui.presenter.activity.home;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Surface;
import com.sydalix.base.BasePresenter;
import com.sydalix.base.KdBaseApp;
import com.sydalix.bean.GetInfo;
import com.sydalix.bean.StateItem;
import com.sydalix.camera.ICamera;
import com.sydalix.camera.ICommandCallBack;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.meidacore.renderer.MonoRender;
import com.sydalix.meidacore.renderer.QooCamStitcher;
import com.sydalix.meidacore.renderer.Renderer;
import com.sydalix.meidacore.renderer.StitchRenderer;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.configure.GlobalCameraParameter;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.live.LiveManager;
import com.sydalix.qoocam.model.live.LiveUtil;
import com.sydalix.qoocam.model.vlog.VlogManager;
import com.sydalix.qoocam.ui.presenter.callback.PreviewCallBackNew;
import com.sydalix.qoocam.ui.viewmodel.UIControlModel;
import com.sydalix.unicorn.adapter.PresetTable;
import java.util.ArrayList;
import java.util.List;

public class PreviewPresenterNew extends BasePresenter<PreviewCallBackNew> {

    // ---------------------------------------------------------------------------------------------
    // Member fields
    // ---------------------------------------------------------------------------------------------
    private final Context mContext;
    private final Handler mHandler;
    private final ICommandCallBack mPreviewCallBack;

    // UI相应的拍摄模式
    private int mCurrentCaptureUIMode = 2;

    // 当前拍摄模式
    private int mCurCaptureMode;
    // 当前拍摄状态
    private int mCurCaptureState;

    private ICamera mCurCamera;

    public enum IMAGE_MODE {
        IMAGE_180_3D, IMAGE_360
    }

    // ---------------------------------------------------------------------------------------------
    // Manager-related fields
    // ---------------------------------------------------------------------------------------------
    private CameraManager mCameraManager;
    private GlobalSetting mGlobalSetting;
    private LiveManager mLiveManager;
    private VlogManager mVlogManager;
    // ---------------------------------------------------------------------------------------------
    // GL-related fields
    // ----------------------------------------------------------------------------
    private Renderer mRenderer;
    private Surface mSurface;
    private QooCamStitcher mQooCamStitcher;
    // ---------------------------------------------------------------------------------------------

    private UIControlModel mUIControlModel;
    private boolean mAntiShakeSwitch;
    private int mCurCameraType;
    private int mSelectMediaType;
    private boolean isSingleLens;
    private int mCameraLens;
    private boolean isShooting;
    private boolean mIsLiveMode;
    // 预览的相机类型 ---> 用来判断是否需要重新更新 SurfaceTexture
    private int mPreviewCameraType;
    private IMAGE_MODE mImageMode;
    private String maxTemperatureModel;

    // =============================================================================================
    /**
     * =========================================================================
     * 切换拍摄模式
     * <p>
     */
    public boolean changedShootMode(int iCurrentUIMode, boolean isUserSetting) {
        // Set before anything else. It is cleared only when the camera answers the mode option in
        // changeModeDirect.
        isChangeMode = true;
        int iCaptureMode;
        int toastResourceId = R.string.camera_mode_msg_to_photo;
        // A pending message 29 is dropped so it cannot run against the mode being left.
        if (mHandler.hasMessages(29)) {
            mHandler.removeMessages(29);
        }

        mCurrentCaptureUIMode = iCurrentUIMode;
        // Maps the UI position to the capture mode. getUIShootMode holds the inverse, e.g. UI 0 ->
        // capture 2 -> UI 0. A new mode needs a case in both switches.
        switch (mCurrentCaptureUIMode) {
            case 2: {
                iCaptureMode = 0;
                toastResourceId = R.string.camera_mode_msg_to_video;
                break;
            }
            case 1: {
                iCaptureMode = 1;
                toastResourceId = R.string.camera_mode_msg_to_photo;
                break;
            }
            case 0: {
                iCaptureMode = 2;
                toastResourceId = R.string.camera_mode_msg_to_dng8;
                break;
            }
            case 3: {
                iCaptureMode = 4;
                // Timelapse uses capture mode 14 instead of 4 on these cameras. getUIShootMode
                // maps both back to UI 3.
                if (CameraManager.getInstance().getCameraType() == 262 ||
                        CameraManager.getInstance().isCherry() ||
                        CameraManager.getInstance().isWatermelon()) {
                    iCaptureMode = 14;
                }
                toastResourceId = R.string.camera_mode_msg_to_timelpase;
                break;
            }
            case 4: {
                iCaptureMode = 7;
                toastResourceId = R.string.camera_mode_msg_to_live;
                mIsLiveMode = true;
                break;
            }
            case 5: {
                iCaptureMode = 8;
                toastResourceId = R.string.camera_mode_msg_to_livepro;
                mIsLiveMode = true;
                break;
            }
            case 6:
                iCaptureMode = 9;
                toastResourceId = R.string.camera_mode_msg_to_vlog;
                break;
            case 7:
                iCaptureMode = 10;
                toastResourceId = R.string.camera_mode_msg_to_superhdr;
                break;
            case 8:
                iCaptureMode = 12;
                toastResourceId = R.string.camera_mode_msg_to_call;
                break;
            case 9:
                iCaptureMode = 3;
                toastResourceId = R.string.camera_mode_msg_to_interval;
                break;
            case 10:
                iCaptureMode = 13;
                toastResourceId = R.string.camera_mode_msg_to_aeb;
                break;
            case 11:
                iCaptureMode = 15;
                toastResourceId = R.string.camera_mode_to_timefusion;
                break;
            case 12:
                iCaptureMode = 16;
                toastResourceId = R.string.camera_mode_msg_to_loop;
                break;
            case 13:
                iCaptureMode = 17;
                toastResourceId = R.string.camera_mode_msg_to_loop;
                break;
            default:
                // An unknown UI mode still gets stored in mCurrentCaptureUIMode, but it is sent as
                // capture mode 0 with the photo hint.
                iCaptureMode = 0;
        }

        // 切换模式时取消智能跟踪
        if (!isPlaneLiveMode() && mRenderer instanceof MonoRender && ((MonoRender) mRenderer).getIsTracking()) {
            mVlogManager.setSmartTrackState(4);
            mUIControlModel.getSmartTrackState().postValue(-1);
        }

        if (mCurCameraType != 260 && getView() != null) {
            getView().updateSwitchModeHint(toastResourceId, true);
        }

        if (mCameraManager.getCameraType() == 260) {
            // needReflow compares the old mode with the new one, so it must be computed before
            // mCurCaptureMode is overwritten on the next line.
            boolean needReflow = mCurCaptureMode == 7
                    || mCurCaptureMode == 9
                    || mCurCaptureMode == 12
                    || iCaptureMode == 7
                    || iCaptureMode == 9
                    || iCaptureMode == 12;
            mCurCaptureMode = iCaptureMode;

            LogU.d("lzh", "canshu: " + iCurrentUIMode);
            LogU.d("lzh", "canshu1: " + mCurrentCaptureUIMode);
            LogU.d("lzh", "canshu2: " + mCurCaptureMode);
            getView().switchToMode(iCurrentUIMode, false);
            // Entering mode 7 or 12 with anti-shake off turns it on.
            if (!mAntiShakeSwitch && (iCaptureMode == 7
                    || iCaptureMode == 12)) {
                switchAntiShakeForRhino();
            }
            changeUiShootState();
            if (needReflow) {
                prepareForInstantCreation();
            }
        } else {
            boolean needReflow = false;
            // Entering live mode 7 or 8 keeps mIsLiveMode, and forces a reflow, only for type 256,
            // STA mode or 8K enterprise. Otherwise the live flag is cleared and no reflow happens.
            if (mIsLiveMode && (iCaptureMode == 7
                    || iCaptureMode == 8)) {
                if (mCurCameraType == 256 || mGlobalSetting.isStaModeEnable()
                        || mLiveManager.is8kEnterprise()) {
                    needReflow = true;
                } else {
                    mIsLiveMode = false;
                }
                checkLiveEnvironmentAvailable(iCaptureMode);
                // Live mode is flagged on only for 7. Mode 8 is not flagged.
                mGlobalSetting.setLiveModeOn(iCaptureMode == 7);

            } else {
                mGlobalSetting.setLiveModeOn(false);
                if (getView() != null) {
                    getView().showUsbLiveUi(false);
                }
                // Leaving an active live mode forces a reflow so the preview is restarted for the
                // new mode.
                if (mIsLiveMode) {
                    needReflow = true;
                    mIsLiveMode = false;
                }
            }
            mGlobalSetting.setVlogModeOn(iCaptureMode == 9);
            mGlobalSetting.set360CallModeOn(iCaptureMode == 12);

            if (iCaptureMode != 7
                    && iCaptureMode != 8
                    && getView() != null) {
                getView().removeAllErrorInfo();
            }

            if (CameraManager.getInstance().isSweepea()) {
                // The lambda needs an effectively final copy because iCaptureMode is assigned in
                // the switch. Sweepea always stops the preview and then changes the mode with a
                // reflow.
                int finalICaptureMode = iCaptureMode;
                mCurCamera.stopPreview(false, (i, v, o) -> changeMode(finalICaptureMode, true));
            } else if (supportChangeModeReflow() || needReflow) {
                int finalICaptureMode1 = iCaptureMode;
                mCurCamera.stopPreview(false, (i, v, o) -> changeMode(finalICaptureMode1, true));
            } else {
                // needReflow is false here, so the mode option is sent without a delay and without
                // stopping the preview.
                changeMode(iCaptureMode, needReflow);
            }
        }

        LogU.i("是否是QooCan Fun=" + (mCameraManager.getCameraType() == 260) + " ,mCurCaptureMode=" + mCurCaptureMode);
        return true;
    }

    private boolean checkLiveEnvironmentAvailable(int iCaptureMode) {
        boolean isAvailable = true;
        // Only type 257 without STA mode is restricted. There mode 7 is unavailable and the USB
        // live UI is shown, while mode 8 stays available.
        if (mCameraManager.getCameraType() == 257
                && mGlobalSetting.isStaModeEnable() == false) {
            isAvailable = !(iCaptureMode == 7);
            PreviewCallBackNew view = getView();
            if (view != null) {
                view.showUsbLiveUi(!isAvailable);
            }
        }

        return isAvailable;
    }

    private void changeMode(final int iCaptureMode, boolean needReflow) {
        int exposureIndex;
        // The option id used to set the capture mode depends on the camera type.
        if (mCameraManager.getCameraType() == 261) {
            exposureIndex = 55337;
        } else {
            exposureIndex = 55327;
        }

        // sweepea 单目时先把镜头模式切换为 0，再切换拍摄模式
        if (CameraManager.getInstance().isSweepea() && iCaptureMode == 7 && isSingleLens) {
            int finalExposureIndex = exposureIndex;
            mCurCamera.setOptionValue(
                    55354,
                    0,
                    (iCommand, aFloat, object) -> {
                        isSingleLens = !isSingleLensValue("0");
                        mCameraLens = 0;
                        mCurCamera.getCameraOptionValue().setLensMode(0);
                        changeModeDirect(iCaptureMode, finalExposureIndex, needReflow);
                    });
        } else {
            changeModeDirect(iCaptureMode, exposureIndex, needReflow);
        }
    }

    private void changeModeDirect(final int iCaptureMode, int exposureIndex, boolean needReflow) {
        isChangeMode = true;
        if (mCurCamera != null) {
            mCurCamera.clearFileFormatSupport();
        }
        // After a reflow the preview has just been stopped, so the mode option is sent 1000 ms
        // later. Without a reflow it is sent at once.
        long delay = needReflow ? 1000L : 0L;
        mHandler.postDelayed(() -> mCurCamera.setOptionValue(
                exposureIndex,
                iCaptureMode,
                (iCommand, aFloat, object) -> {
                    // The shutter list is reset on every reply, success or failure.
                    PresetTable.aShutterInSetting = new String[0];
                    isChangeMode = false;
                    // Holds the lens state from before this reply, because isSingleLens is re-read
                    // two lines below. The preview restart below uses this earlier value.
                    boolean isSingle = isSingleLens;
                    if (iCommand >= 0) {
                        mCurCamera.clearFileFormatSupport();
                        isSingleLens = !isSingleLensValue("0");
                        // Without a reflow the preview was never stopped, so only Sweepea restarts
                        // it here. Other cameras just prepare instant creation.
                        if (!needReflow) {
                            if (CameraManager.getInstance().isSweepea()) {
                                startCameraPreview(!isSingle, false);
                            } else {
                                prepareForInstantCreation();
                            }
                        }
                        // mCurCaptureMode changes only when the camera accepts the mode. On
                        // failure the old mode stays, so getUIShootMode() returns the previous UI
                        // position and the mode list snaps back to it.
                        mCurCaptureMode = iCaptureMode;

                        getCameraLensPoseStatus();
                        getParameterValue(
                                54789,
                                55324,
                                55313);

                        mCurCamera.updateSupportListData();
                        updateSupportListWithCallback();
                        if (getView() != null) {
                            getView().setShootModePosition(getUIShootMode());
                        }
                    } else {
                        if (getView() != null) {
                            mCurrentCaptureUIMode = getUIShootMode();
                            // 切换失败时恢复为当前模式，保持模式列表和模型的一致
                            getView().setShootModePosition(mCurrentCaptureUIMode);
                            getView().changeShootModeFailure();
                            getView().changeModeLoading(false);
                        }
                    }
                    // The preview is restarted on success and on failure, because a reflow stopped
                    // it first. The state hint waits 1000 ms normally and 3000 ms after a reflow.
                    int changeHintDelay = 1000;
                    if (needReflow) {
                        if (CameraManager.getInstance().getCameraType() == 264) {
                            startCameraPreview(!isSingle, false);
                        } else {
                            startCameraPreview();
                        }
                        changeHintDelay = 3000;
                    }
                    mHandler.postDelayed(() -> changeUiShootState(), changeHintDelay);
                }), delay);
    }

    private void updateSupportListWithCallback() {
        if (mCurCamera != null) {
            mCurCamera.getSupportList(new ICommandCallBack() {
                @Override
                public void onResult(int i, float v, Object o) {
                    // Only an ArrayList result updates the support list. The icon refresh still
                    // runs on the UI thread either way.
                    if (o instanceof ArrayList) {
                        PresetTable.initSupportList((List) o);
                    }
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() != null) {
                                getView().updateCameraSettingIcon();
                            }
                        }
                    });
                }
            }, "_pictureStyleSupport");
        }
    }
    private boolean isChangeMode;

    // =============================================================================================
    private float getGyroRange() {
        if (CameraManager.getInstance().isSweepea()) {
            return 2000f;
        } else {
            return 500f;
        }
    }

    private void showErrorDescription(int iCommand, boolean isShooting) {
        // Errors are shown only for a negative result code and only on these camera models.
        if (getView() != null && iCommand < 0 && (CameraManager.getInstance().isSweepea() || CameraManager.getInstance().isLion() || CameraManager.getInstance().isWatermelon()||CameraManager.getInstance().isCherry())) {
            getView().showErrorDescription(iCommand, isShooting);
        }
    }

    private boolean needAntiShakeData() {
        return mCameraManager.getCameraType() == 261
                || mCameraManager.getCameraType() == 262
                || CameraManager.getInstance().isWatermelon()
                || CameraManager.getInstance().isCherry()
                || mCameraManager.getCameraType() == 263
                || mCameraManager.getCameraType() == 264
                || mCameraManager.getCameraType() == 260
                || mCurCaptureMode == 7
                || mCurCaptureMode == 9;
    }

    public boolean isQooCamFun() {
        return mCameraManager.getCameraType() == 260;
    }

    /**
     * Inverse of the switch in changedShootMode. Capture 0 and any unmapped value, such as 5, give
     * UI 2, and 4 and 14 both give UI 3.
     */
    public int getUIShootMode() {
        int ret;
        switch (mCurCaptureMode) {
            case 1:
                ret = 1;
                break;
            case 2:
                ret = 0;
                break;
            case 7:
                ret = 4;
                break;
            case 8:
                ret = 5;
                break;
            case 4:
            case 14: {
                ret = 3;
                break;
            }
            case 9: {
                ret = 6;
                break;
            }
            case 10: {
                ret = 7;
                break;
            }
            case 12: {
                ret = 8;
                break;
            }
            case 3: {
                ret = 9;
                break;
            }
            case 13: {
                ret = 10;
                break;
            }
            case 15: {
                ret = 11;
                break;
            }
            case 16: {
                ret = 12;
                break;
            }
            case 17: {
                ret = 13;
                break;
            }
            default:
                ret = 2;
        }

        return ret;
    }

    public VlogManager getVlogManager() {
        return mVlogManager;
    }

    /**
     * Each mode has an idle and a shooting state, e.g. capture 2 gives 15 when idle and 16 while
     * shooting. Unknown modes give 3.
     */
    private void changeUiShootState() {
        int state;
        switch (mCurCaptureMode) {
            case 0:
            case 16:
            case 17:
                state = isShooting() ? 4 : 3;
                break;
            case 1:
            case 13:
            case 15: {
                state = isShooting() ? 1 : 0;
                break;
            }
            case 2: {
                state = isShooting() ? 16 : 15;
                break;
            }
            case 3: {
                state = isShooting() ? 7 : 6;
                break;
            }
            case 4:
            case 14: {
                state = isShooting() ? 10 : 9;
                break;
            }
            case 5: {
                state = isShooting() ? 13 : 12;
                break;
            }
            case 7: {
                state = isShooting() ? 19 : 18;
                break;
            }
            case 8: {
                state = isShooting() ? 22 : 21;
                break;
            }
            case 9:
                state = isShooting() ? 25 : 24;
                break;
            case 10:
                state = isShooting() ? 28 : 27;
                break;
            case 12:
                state = isShooting() ? 31 : 30;
                break;
            default:
                state = 3;
                break;
        }

        final int finalState = state;
        ThreadUtils.postOnUiThread(() -> {
            if (getView() != null) {
                getView().showCaptureUIState(finalState);
                // With media type 1 selected, any state other than 1 switches the view to UI mode
                // 1.
                if (mSelectMediaType == 1 && finalState != 1) {
                    if (getView() != null) {
                        getView().switchToMode(1, true);
                    }
                }
            }
        });
    }

    /**
     * Shooting means mCurCaptureState is exactly 2.
     */
    public boolean isShooting() {
        return 2 == mCurCaptureState;
    }

    public void onStart() {
        if (mCameraManager.getCameraType() == 261) {
            mCurCamera.getOptionValue(new ICommandCallBack() {
                @Override
                public void onResult(int iCommand, float aFloat, Object object) {
                    // maxTemperatureModel is set only on a successful GetInfo reply and otherwise
                    // keeps its earlier value.
                    if (iCommand >= 0 && object != null && object instanceof GetInfo) {
                        GetInfo info = (GetInfo) object;
                        maxTemperatureModel = info.value;
                    }
                }
            }, 4417);
        }
    }

    private boolean liveProIsShooting() {
        return mCurCaptureMode == 8
                && !mCurCamera.getState(null).isIdle();
    }

    private void startCameraPreview() {
        LogU.d("PreviewPresenterNew", "startCameraPreview  start");
        // While live pro is shooting, a message is shown in place of the preview.
        if (liveProIsShooting()) {
            showNoPreview(Util.getStringById(R.string.camera_live_msg_no_preview), false);
            return;
        }

        LogU.d("PreviewPresenterNew", "startCameraPreview  activity IsFinished");
        if (mContext instanceof Activity &&
                ((Activity) mContext).isFinishing()) {
            return;
        }

        LogU.d("PreviewPresenterNew", "startCameraPreview  mPreviewCameraType:" + mPreviewCameraType + "mCurCameraType:" + mCurCameraType);
        // 如果预览相机类型和当前相机类型不一致，需要重新更新 SurfaceTexture
        if (mPreviewCameraType >= 0 &&
                mPreviewCameraType != mCurCameraType && KdBaseApp.isSweepea) {
            LogU.d("wuhan", "startCameraPreview updateSurfaceTexture: ");
            mRenderer.updateSurfaceTexture();
            mSurface = mRenderer.getTextureSurface();
        }
        // Recorded for every start, including ones where the surface was not renewed.
        mPreviewCameraType = mCurCameraType;

        final int iCaptureMode = mCurCaptureMode;
        LogU.d("lzh", "iCaptureMode: " + mCurCaptureMode);
        prepareForInstantCreation();
        if (mCurCameraType == 260) {
            // Rhino uses bit rate 30 with anti-shake on and 60 with it off. Otherwise it starts a
            // normal preview, and the IMU source is set in both cases.
            if (checkChangeBitrateForRhino()) {
                if (mAntiShakeSwitch) {
                    changeRhinoPreviewBitRateAndGyroSwitch(30, true);
                } else {
                    changeRhinoPreviewBitRateAndGyroSwitch(60, false);
                }
            } else {
                startPreviewImpl(iCaptureMode);
            }
            controlImuSourceForRhino();
        } else {
            LogU.d("lzh", "iCaptureMode: " + iCaptureMode);
            startPreviewImpl(iCaptureMode);
        }
        LogU.d("PreviewPresenterNew", "startCameraPreview  end");
    }

    private void startCameraPreview(boolean sweepeaSingle, boolean isDigawayPreview) {
        if (mQooCamStitcher != null) {
            controlPreviewAntiShake();
            adjustProjectionForInstantCreation(sweepeaSingle);
        }

        // One-shot listener: it removes itself on the first stitched frame and then sizes the
        // surface view on the UI thread. Single-lens Sweepea previews skip it.
        if (sweepeaSingle == false && mRenderer instanceof StitchRenderer) {
            StitchRenderer stitchRenderer = (StitchRenderer) mRenderer;
            stitchRenderer.setOnNewFrameListener(() -> {
                stitchRenderer.setOnNewFrameListener(null);
                ThreadUtils.runOnUiThread(() -> setSurfaceViewSize());
            });
        }

        if (isDigawayPreview) {
            mCurCamera.startCameraPreviewOsc(mCurCaptureMode, mPreviewCallBack);
        } else {
            startPreviewImpl(mCurCaptureMode);
        }
    }

    private void startPreviewImpl(int iCaptureMode) {
        // Template mode skips the preview in live mode 7. The check uses mCurCaptureMode, not the
        // argument.
        if (isTemplate() && mCurCaptureMode == 7) {
            return;
        }
        // A preview starts only while a view is attached and checkNeedPreview allows it.
        if (getView() != null && checkNeedPreview()) {
            mCurCamera.startPreview(mSurface,
                    iCaptureMode,
                    LiveUtil.getSelectedLivePlatform(), false,
                    mPreviewCallBack);
        }
    }

    boolean isLivePreview = false;
    public void startLivePreview() {
        // The flag stops a second start. It is cleared only in the stop callback, after which the
        // normal preview resumes.
        if (!isLivePreview) {
            isLivePreview = true;
            mCurCamera.startPreview(mSurface,
                    mCurCaptureMode,
                    LiveUtil.getSelectedLivePlatform(), mCurCamera.getInfo().isLivePreviewSupported(),
                    mPreviewCallBack);
        }
    }

    public void stopLivePreview() {
        if (isLivePreview) {
            getView().showWaitDialog(Util.getStringById(R.string.common_popup_msg_processing));
            mCurCamera.stopPreview(mCurCamera.getInfo().isLivePreviewSupported(),
                    (iCommand, aFloat, object) -> {
                        isLivePreview = false;
                        getView().dismissWaitDialog();
                        resumePreview();
                    });
        }
    }
    /**
     * Lion/Watermelon 的部分模式只在相机空闲时才启动预览
     */
    private boolean checkNeedPreview() {
        // Modes 0 and 16 always preview. Without a state item the preview also starts.
        if ((CameraManager.getInstance().isLion() || CameraManager.getInstance().isWatermelon())
                && mCurCaptureMode != 0
                && mCurCaptureMode != 16) {
            StateItem stateItem = mCurCamera.getStateItem();
            if (stateItem != null) {
                return stateItem.isIdle();
            }
        }
        return true;
    }

    private void controlImuSourceForRhino() {
        // Runs only for bit-rate Rhino or new hardware. The stitcher uses the camera IMU when
        // anti-shake is on, and option 4409 is sent as the inverse of the switch.
        if (checkChangeBitrateForRhino() ||
                GlobalCameraParameter.getInstance().checkSupportByKey("key_rhino_new_hardware")) {
            if (mQooCamStitcher != null) {
                mQooCamStitcher.setUseCameraImu(mAntiShakeSwitch);
            }
            mCurCamera.setOptionValue(4409, !mAntiShakeSwitch, null);
        }
    }

    private void controlPreviewAntiShake() {
        boolean antiState = false;
        boolean isEis = false;
        // Mode 7 stabilizes, with gravity except in plane live mode. Mode 9 stabilizes and sets
        // the vlog sport option.
        switch (mCurCaptureMode) {
            case 7: {
                antiState = true;
                isEis = !isPlaneLiveMode();
                break;
            }
            case 9: {
                antiState = true;
                setSportModeForVlog();
                break;
            }
            default: {
                if (mCurCameraType == 260 && mAntiShakeSwitch) {
                    antiState = true;
                    isEis = true;
                }
                // On types 263 and 264 stabilization is off only in 180 3D mode, and gravity is on
                // whenever stabilization is.
                if (mCurCameraType == 264 ||
                        mCurCameraType == 263) {
                    // 非3D模式需要防抖
                    antiState = mImageMode != IMAGE_MODE.IMAGE_180_3D;
                    isEis = true;
                }

                break;
            }
        }
        if (mQooCamStitcher != null) {
            mQooCamStitcher.enableRealtimeStablization(antiState);
            // Gravity is set only when stabilization is on. Turning stabilization off leaves the
            // gravity setting unchanged.
            if (antiState) {
                mQooCamStitcher.turnOnGravity(isEis);
            }
        }
    }

    private void setSportModeForVlog() {
        // The reply is ignored, so a failed option leaves no trace here.
        mCurCamera.setOptionValue(
                55324, "2", (i, v, o) -> {

                });
    }
}
