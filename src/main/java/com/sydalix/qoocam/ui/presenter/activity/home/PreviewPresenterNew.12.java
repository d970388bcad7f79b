package com.sydalix.qoocam.ui.presenter.activity.home;
import android.graphics.SurfaceTexture;
import android.opengl.Matrix;
import android.os.Handler;
import android.view.MotionEvent;
import com.sydalix.base.BasePresenter;
import com.sydalix.bean.GetInfo;
import com.sydalix.bean.StateItem;
import com.sydalix.camera.ICamera;
import com.sydalix.camera.ICommandCallBack;
import com.sydalix.common.util.EventBusUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.dialog.LoadingDialog;
import com.sydalix.meidacore.live.StreamPublisher;
import com.sydalix.meidacore.renderer.MonoRender;
import com.sydalix.meidacore.renderer.QooCamStitcher;
import com.sydalix.meidacore.renderer.Renderer;
import com.sydalix.meidacore.renderer.StitchRenderer;
import com.sydalix.meidacore.view.GestureListener;
import com.sydalix.meidacore.view.RenderView;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.configure.GlobalCameraParameter;
import com.sydalix.qoocam.model.live.LiveManager;
import com.sydalix.qoocam.model.panoramiccall.PanoramicCallCore;
import com.sydalix.qoocam.model.template.TemplateBean;
import com.sydalix.qoocam.model.template.TemplateSampleManager;
import com.sydalix.qoocam.model.util.UserHelper;
import com.sydalix.qoocam.ui.album.utils.TemplateConverter;
import com.sydalix.qoocam.ui.presenter.callback.PreviewCallBackNew;
import com.sydalix.qoocam.ui.view.home.fragment.TemplateModel;
import com.sydalix.rhino.camera.RhinoCamera;
import com.sydalix.unicorn.adapter.PresetTable;
import com.sydalix.webrtc.bean.SessionStateEvent;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Presenter for the preview screen. It holds the current capture mode, camera type and projection
 * mode, and it receives EventBus events while a view is attached.
 */
public class PreviewPresenterNew extends BasePresenter<PreviewCallBackNew> {
    private StateItem mCurCameraState;
    private CameraManager mCameraManager;
    private int mCurCameraType;
    private boolean isSingleLens;
    private boolean isShooting;
    private int mCurCaptureMode;
    private int mCurrentCaptureUIMode = 2;
    private String maxTemperatureModel;

    private boolean mIsPortraitScreen;
    private QooCamStitcher mQooCamStitcher;
    private boolean mAntiShakeSwitch;

    private float mRoll;

    private int mProjectionMode;

    /**
     * Template helper for preview
     */
    private TemplateGuidedManager mTemplateGuidedManager;

    private ICamera mCurCamera;
    boolean isLivePreview;

    private RenderView mRenderView;            //the render view
    private Renderer mRenderer;             //the Renderer
    private LiveManager mLiveManager;
    /**
     * Panoramic Call
     */
    private PanoramicCallCore mPanoramicCallCore;

    /**
     * preview和直播 推流
     */
    private StreamPublisher mStreamPublisher;

    private final Handler mHandler;
    private LoadingDialog loadingDialog;

    public void getCameraLensPoseStatus() {
        CameraManager.getInstance().getCamera().getState(new ICommandCallBack() {
            @Override
            public void onResult(int code, float progress, Object result) {
                // This local shadows the field, so the field keeps its old value here. The state
                // item is read inside the callback, after getState has completed.
                StateItem mCurCameraState = CameraManager.getInstance().getCamera().getStateItem();
                boolean isPose = false;
                // In capture mode 15, only pose 1 counts as upright, and any other pose resets
                // time fusion. Templates also require pose 1. Every other mode accepts pose 1 or
                // 2. The posture dialog is shown whenever the pose is not accepted.
                if (mCurCaptureMode == 15) {
                    isPose = mCurCameraState.cameraPose == 1;
                    if (!isPose) {
                        resetTimeFusionStatus();
                    }
                } else {
                    if (isTemplate()) {
                        isPose =
                                mCurCameraState.cameraPose == 1;
                    } else {
                        isPose =
                                mCurCameraState.cameraPose == 1 ||
                                        mCurCameraState.cameraPose == 2;
                    }
                }
                sendPostureDialogMessage(!isPose);

            }
        });

    }

    public void setSurfaceViewSize() {
        if (mCurCamera.getInfo().supportSingleLens) {
            mCurCamera.getOptionValue(new ICommandCallBack() {
                @Override
                public void onResult(int status, float progress, Object obj) {
                    if (status >= 0 && obj instanceof GetInfo) {
                        GetInfo getInfo = (GetInfo) obj;
                        // The flag is the inverse of isSingleLensValue's result. Integer.parseInt
                        // throws NumberFormatException if the value is not an integer string.
                        isSingleLens = !isSingleLensValue(getInfo.value);
                        mCurCamera.getCameraOptionValue()
                                .setLensMode(Integer.parseInt(getInfo.value));
                        set180Planar(isSingleLens);
                        if (getView() != null) {
                            getView().updateParameterFragmentUIValue(getInfo.propertyId, getInfo
                                    .value, false);
                        }
                    }

                    // The ratio is applied whether or not the option read succeeded. The second
                    // argument is true when the ratio is zero, negative or NaN, because !(NaN > 0)
                    // is true.
                    float f = getSurfaceRatio();
                    setRatio(f, !(f > 0));
                }
            }, 55354);
        } else {
            float f = getSurfaceRatio();
            setRatio(f, !(f > 0));
        }
    }

    private boolean check180LivePro() {
        return mCurCaptureMode == 8
                && (mLiveManager.isLivePro180());
    }


    public void setOrientation(final float roll) {
        // Only camera type 260 reacts to orientation, and the cast expects mRenderer to be a
        // MonoRender for that type.
        if (mCurCameraType == 260) {
            MonoRender render = (MonoRender) mRenderer;
            LogU.i("onOrientationChanged roll " + roll + "==mProjectionModel==" + mProjectionMode);
            if ((render != null) && mProjectionMode == 0) {
                Object obj = mCurCamera.getConfig("screen_rotation");
                // The configured screen rotation is added to the sensor roll. For example, a roll
                // of 30 with a rotation of 90 gives 100 degrees.
                float rotate = obj != null ? (float) obj : 0;

                float angle = roll + rotate;

                setViewPort(angle);

                // The exact float compare skips repeated work for the same angle. mRoll is only
                // stored once the renderer is initialized, so calls made before that are retried
                // on the next change.
                if (mRoll == angle) {
                    return;
                }
                if (render.isInitialized()) {
                    mRoll = angle;
                    render.setRotateRoll(angle);
                    // This builds a rotation of angle degrees about the Z axis, starting from
                    // identity.
                    float[] m = new float[16];
                    Matrix.setIdentityM(m, 0);
                    Matrix.setRotateM(m, 0, angle, 0, 0, 1);
                    render.setOrientationMatrix(m);
                    return;
                }
            } else LogU.i(" render has not init!");

        }
    }

    private void setViewPort(float angle) {
    }


    public void stopStream() {
        // The live-preview flag is passed as true only when the camera supports live preview and
        // this presenter is in live preview.
        mCurCamera.stopPreview((mCurCamera.getInfo().isLivePreviewSupported()) && isLivePreview,
                null);

        if (mStreamPublisher != null && mStreamPublisher.isLiving()) {
            stopPhoneLive();
        }
    }

    /**
     * Stops or restarts the preview when the camera supports reflowing on a mode change.
     *
     * @param bStopPreview true to stop the preview, false to start it
     */
    private void restartPreview(boolean bStopPreview) {
        // This does nothing unless mode-change reflow is supported or the camera is Sweepea or
        // Cherry.
        if (supportChangeModeReflow() ||
                CameraManager.getInstance().isSweepea() ||
                CameraManager.getInstance().isCherry()) {
            if (bStopPreview) {
                mCurCamera.stopPreview(false, null);
            } else {
                startCameraPreview();
            }
        }
    }

    private void stopPreview() {
        if (CameraManager.getInstance().checkCameraConnect()) {
            if (mCurCamera != null) {
                mCurCamera.stopPreview(false, new ICommandCallBack() {
                    @Override
                    public void onResult(int rval, float progress, Object result) {
                        showErrorDescription(rval, false);
                    }
                });
            }

        }
    }

    private void resumePreview() {
        if (CameraManager.getInstance().checkCameraConnect()) {
            if (mCurCamera != null) {
                startPreviewImpl(mCurCaptureMode);
            }

        }
    }


    private boolean supportChangeModeReflow() {
        return GlobalCameraParameter.getInstance().checkSupportByKey("switch_mode_change_preview");
    }

    /**
     * download the template first before select it
     */
    public void download() {
        mTemplateGuidedManager.setViewCallBack(getView());
        mTemplateGuidedManager.download();
    }

    /**
     * stop downloading
     */
    public void stopDownload() {
        // The callback is cleared first so the stopped download no longer reports to the view.
        // Progress is then reset to 0 before the preview restarts.
        mTemplateGuidedManager.setViewCallBack(null);
        mTemplateGuidedManager.stopDownload();
        getView().showDownLoadProgress(0);
        startCameraPreview();
    }

    /**
     * In mode 9 the view can be dragged only while not shooting. Mode 12 is always draggable. Mode
     * 7 is draggable with live mode 101, and otherwise only outside projection mode 0. All other
     * modes need a non-zero projection mode.
     */
    private boolean canDragSurfaceView() {
        boolean can;
        if (mCurCaptureMode == 9) {
            return !isShooting();
        }

        if (mCurCaptureMode == 12) {
            return true;
        }

        if (mCurCaptureMode == 7) {
            if (getCurLiveMode() == 101) {
                return true;
            } else {
                return mProjectionMode != 0;
            }
        }

        can = mProjectionMode != 0;
        return can;
    }


    public void switchAntiShakeForRhino() {
        // When the bitrate and gyro change applies, the preview is stopped and restarted from the
        // stop callback. The wait dialog is dismissed after a fixed 2500 ms, whatever the restart
        // outcome. Only the switch-on path configures the stitcher here. Gravity is on for UI
        // modes 1 and 2.
        if (mQooCamStitcher != null && mCurCameraType == 260) {
            mAntiShakeSwitch = !mAntiShakeSwitch;
            if (checkChangeBitrateForRhino()) {
                getView().showWaitDialog(Util.getStringById(R.string.common_popup_msg_processing));
                mHandler.postDelayed(() -> {
                    getView().dismissWaitDialog();

                }, 2500);
                mCurCamera.stopPreview(false, (rval, progress, result) -> startCameraPreview());
            }
            controlImuSourceForRhino();
            if (mAntiShakeSwitch) {
                mQooCamStitcher.enableRealtimeStablization(true);
                mQooCamStitcher.turnOnGravity(mCurrentCaptureUIMode == 2 ||
                        mCurrentCaptureUIMode == 1);
            }
        }
    }

    /**
     * @describe 更改预览的码流
     */
    private void changeRhinoPreviewBitRateAndGyroSwitch(int bitrate, boolean gyroSwitch) {
        // The preview restarts from the callback whatever rval reports.
        mCurCamera.setOptionValue(4408, RhinoCamera
                .generateBitrateGyroOption(bitrate, gyroSwitch), (rval, progress, result) ->
                startPreviewImpl(mCurCaptureMode));
    }

    /**
     * True only when the bitrate and gyro change is supported and the camera is not the new
     * hardware.
     */
    private boolean checkChangeBitrateForRhino() {
        return GlobalCameraParameter.getInstance().checkSupportByKey("change_bitrate_gyro")
                && !GlobalCameraParameter.getInstance()
                .checkSupportByKey("key_rhino_new_hardware");
    }


    private void createPanoramicCall() {
        int batteryCap = mCurCameraState.batteryRemainCapacity;
        showPanoramicCall();
    }

    public void showPanoramicCall() {
        getView().showWaitDialog(Util.getStringById(R.string.common_popup_msg_loading));
        UserHelper.getInstance().startShare(new UserHelper.IShareUrlCallback() {
            @Override
            public void onSuccess(String response) {
                if (getView() != null) {
                    ThreadUtils.runOnUiThread(() -> {
                        getView().dismissWaitDialog();
                        getView().showSharePanoCallDialog(response);
                    });

                }
            }

            @Override
            public void onFail(String error) {
                if (getView() != null) {
                    ThreadUtils.runOnUiThread(() -> {
                        getView().dismissWaitDialog();
                    });
                }
            }
        });
    }

    public void hangUpPanoramicCall() {
        EventBus.getDefault().post(new SessionStateEvent(
                "state_request_hang_up", null));
    }

    /**
     * The start event needs a non-empty payload, which is cast to SurfaceTexture. The end event
     * stops the call before removing its fragment.
     */
    @Subscribe
    public void onBusEvent(EventBusUtil.ObjectEvent event) {
        switch (event.event) {
            case "bus_event_panoramic_call_start":
                if (mPanoramicCallCore != null && !event.isEmpty()) {
                    mPanoramicCallCore.start((SurfaceTexture) event.obj);
                }
                break;
            case "bus_event_panoramic_call_end":
                if (mPanoramicCallCore != null) {
                    mPanoramicCallCore.stop();
                }
                if (getView() != null) {
                    getView().removePanoramicCallFragment();
                }
                break;
            case "bus_event_panoramic_call_screen_switch":
                getView().shrinkPreviewInPanoramicCall();
                break;

        }
    }

    @Override
    public void attachView(PreviewCallBackNew view) {
        super.attachView(view);
        // The guard matters because greenrobot EventBus throws if the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void detachView() {
        EventBus.getDefault().unregister(this);
        super.detachView();
    }

    public boolean hasEnoughSDMemory() {
        // Type 260 always passes. Sweepea, Lion, Cherry and Watermelon need a card and a capacity
        // above 0. Type 261 divides the capacity by 1024 twice and needs more than 5.12; for
        // example, 6291456 becomes 6.0 and passes. Any other camera passes.
        if (mCameraManager.getCameraType() == 260) {
            return true;
        }

        float remainCapacity = 0;
        if (CameraManager.getInstance().isSweepea() || CameraManager.getInstance().isLion() ||
                CameraManager.getInstance().isCherry() || CameraManager.getInstance()
                .isWatermelon()) {
            getCameraStatus();
            remainCapacity = mCurCameraState.sdcardRemainCapacity;
            if (!mCurCameraState.existSDCard) {
                return false;
            }
            LogU.i("PreviewPresenterNew", "hasEnoughSDMemory remainCapacity:" + remainCapacity);
            return remainCapacity > 0;
        }

        if (CameraManager.getInstance().getCameraType() == 261) {
            getCameraStatus();
            remainCapacity =
                    (float) (mCurCameraState.sdcardRemainCapacity) / 1024 / 1024;
            if (!mCurCameraState.existSDCard) {
                return false;
            }
            return remainCapacity > 5.12F;
        }
        return true;
    }

    /**
     * "Standard" gives 64 and "Boost" gives 78. Anything else, including null, gives 100.
     */
    public int maxTemperature(String maxTemperatureModel) {
        if (maxTemperatureModel != null && maxTemperatureModel.equals("Standard"))
            return 64;
        if (maxTemperatureModel != null && maxTemperatureModel.equals("Boost"))
            return 78;
        return 100;
    }


    public int getCaptureMode() {
        return mCurCaptureMode;
    }

    //判断相机是否删卡
    public boolean loadIsNoSdCard(boolean noSdcard) {
        if (mCurCamera != null) {
            Object obj = mCurCamera.getConfig("has_sdcard");
            if (obj instanceof Boolean) {
                noSdcard = !((boolean) obj);
            }
        }
        return noSdcard;
    }

    /*
     *return current camera
     */
    public ICamera getCurrentCamera() {
        return mCurCamera;
    }

    public boolean isMaxTemperature() {
        if (mCameraManager.getCameraType() == 261) {
            // This blocks the calling thread for up to 5 seconds while option 4417 is read. On
            // timeout or interrupt, it goes on with the previous model and state.
            final CountDownLatch done = new CountDownLatch(1);
            mCurCamera.getOptionValue(new ICommandCallBack() {
                @Override
                public void onResult(int status, float progress, Object obj) {
                    if (status >= 0 && obj != null && obj instanceof GetInfo) {
                        GetInfo getInfo = (GetInfo) obj;
                        maxTemperatureModel = getInfo.value;
                        mCurCameraState = CameraManager.getInstance().getCamera().getState(null);

                    }
                    // The latch is released on every result, including failures, so await does not
                    // wait out the full 5 seconds.
                    done.countDown();
                }
            }, 4417);
            try {
                done.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }

            // Only capture mode 0 is checked against the limit.
            if (mCurCaptureMode == 0) {
                if (mCurCameraState.temperature >= maxTemperature(maxTemperatureModel)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Type 261 in UI mode 2 is low at 500 or below. Sweepea is low at 9 or below. Lion and
     * Watermelon are low at 9 or below only when a battery is present.
     */
    public boolean isLowBattery() {
        getCameraStatus();
        if ((mCameraManager.getCameraType() == 261)
                && mCurrentCaptureUIMode == 2 &&
                mCurCameraState.batteryRemainCapacity <= 500) {
            return true;
        }
        if (CameraManager.getInstance().isSweepea() && mCurCameraState.batteryRemainCapacity
                <= 9) {
            return true;
        }
        if ((CameraManager.getInstance().isLion() ||
                CameraManager.getInstance().isWatermelon()) && mCurCameraState.batteryPresent &&
                mCurCameraState.batteryRemainCapacity <= 9) {
            return true;
        }
        return false;
    }

    /**
     * This uses the cached state without refreshing it and flags 3 or below.
     */
    public boolean isRhinoLowBattery() {
        if (mCameraManager.getCameraType() == 260
                && mCurrentCaptureUIMode == 2 && mCurCameraState
                .batteryRemainCapacity <= 3) {
            return true;
        }

        return false;
    }

    public boolean isSingleLens() {
        return isSingleLens;
    }

    public int[] getInitVideoPropertyId() {
        // Type 261 initialises six properties, and all other types initialise three.
        if (CameraManager.getInstance().getCameraType() == 261) {
            return new int[]{55324, 55325,
                    54789, 55338, 4370, 20498};
        }
        return new int[]{55324, 55313, 54789};
    }

    public void cancelCountDown() {
        // This local shadows the field and is taken from CameraManager.
        ICamera mCurCamera = CameraManager.getInstance().getCurCamera();
        if ((mCurCamera != null) && mCurCamera.isConnect()) {
            mCurCamera.cancelCountDown(new ICommandCallBack() {
                @Override
                public void onResult(int rval, float progress, Object result) {
                    // rval 0 means the countdown was cancelled. Type 262, Cherry and Watermelon
                    // also need the preview resumed afterwards.
                    if (rval == 0) {
                        cancelTimer();
                        if (CameraManager.getInstance().getCameraType() == 262
                                || CameraManager.getInstance().isCherry()
                                || CameraManager.getInstance().isWatermelon()) {
                            resumePreview();
                        }
                        getView().cancelCountDownSuccess();
                        getView().hideControlRecordUI();
                    } else {
                        getView().cancelCountDownFail();
                        getView().showErrorMessage(Util.getStringById(R.string
                                .camera_preview_msg_cancel_failed), true);
                    }
                }
            });
        }
    }

    public boolean isTemplate() {
        // A negative shoot mode means no template is active.
        return mTemplateGuidedManager != null && mTemplateGuidedManager.getShootModeByTemplate()
                >= 0;
    }

    public boolean isSingleTemplate() {
        TemplateBean templateBean = TemplateSampleManager.getInstance().getCurSelectTemplate();
        if (templateBean == null) {
            return false;
        }
        TemplateModel templateModel =
                TemplateConverter.INSTANCE.loadTemplate(templateBean);

        // A template counts as single when its source FOV is exactly 180.
        if (templateModel != null && templateModel.getSource() != null &&
                templateModel.getSource().getFov() == 180) {
            return true;
        }
        return false;
    }



    public StateItem getCameraCurrentStateItem() {
        return mCurCamera.getStateItem();
    }


    public void showOrDismissDialog(boolean isShow, String msgStr) {
        // This runs on the UI thread. It does nothing without a dialog or an active view.
        ThreadUtils.runOnUiThread(() -> {
            if (loadingDialog == null) {
                LogU.d("PreviewPresenterNew", "showOrDismissDialog isShow loadingDialog is null");
                return;
            }
            if (getView() == null || !getView().isActive()) {
                return;
            }
            LogU.d("PreviewPresenterNew", "showOrDismissDialog isShow active:" + isShow + " ,content:" + msgStr);
            if (isShow) {

                loadingDialog.setMessage(msgStr);
                loadingDialog.show();
            } else {

                loadingDialog.dismiss();
            }
        });
    }


    public boolean hasNoPreview() {
        if (CameraManager.getInstance().isCherry()) {
            // Cherry has no preview when it reports no preview formats. Other cameras have none in
            // every mode except 0 and 16.
            return PresetTable.mPreviewFormatSupport == null || PresetTable
                    .mPreviewFormatSupport.length == 0;
        } else {
            return mCurCaptureMode != 0 && mCurCaptureMode != 16;
        }
    }

    public boolean isPhotoMode() {
        // Photo mode is every mode except 0, 16 and 14.
        return mCurCaptureMode != 0 &&
                mCurCaptureMode != 16 &&
                mCurCaptureMode != 14;
    }

    private String getLoadingMsg() {
        String msg = Util.getStringById(R.string.common_popup_msg_processing);
        // Shooting takes precedence over saving when both are set.
        if (mCurCamera.getStateItem() != null && mCurCamera.getStateItem().isShooting()) {
            msg = Util.getStringById(R.string.camera_preview_toast_capturing);
        } else if (mCurCamera.getStateItem() != null && mCurCamera.getStateItem().isSaving()) {
            msg = Util.getStringById(R.string.camera_preview_toast_saving);
        }
        return msg;
    }

    private void abnormalStop() {
    }

    // Whether the error code is one of the filtered camera error codes
    private boolean filterErrorCode(int errorCode) {
        // These codes are matched exactly, and every other code is not filtered.
        return errorCode == -2130509823 || errorCode == -2130509817 || errorCode == -2129985536
                || errorCode == -2130509819;
    }


    /*
     *return image mode
     */
    public enum IMAGE_MODE {
        IMAGE_180_3D,  // 0
        IMAGE_360      // 1
    }


    private boolean forbidUpDownDrag() {
        return false;
    }

    public int getTimeLapseInterval() {
        return 5;
    }

    public void retrieveCameraMode() {

    }

    public void set180Planar(boolean is180Planer) {

    }

    /**
     * Gesture listener for drag and scale
     */
    private class InnerGestureListener implements GestureListener {
        public StitchRenderer stitchRenderer;

        public InnerGestureListener(StitchRenderer stitchRenderer) {
            this.stitchRenderer = stitchRenderer;
        }

        @Override
        public void onDown() {
            LogU.i("onDown. omit");
            stitchRenderer.onDown();
        }

        @Override
        public void onSingleTapUp(float x, float y) {
            // The resize is posted only when the view reports it restored the preview.
            if (getView().recoverPreviewInPanoramicCall()) {
                EventBus.getDefault().post(new SessionStateEvent
                        ("state_switch_remote_preview_size", null));
            }
        }

        @Override
        public float onScale(float scale, float focusX, float focusY) {
            // Scaling is ignored while shooting in mode 9. The return value is always 0.
            if (mCurCaptureMode == 9 && isShooting()) {
                return 0.0f;
            }
            LogU.i("PreviewPresenterNew", "onScale:" + scale + " ,deltaScale:" + focusX);
            if (mRenderView != null) {
                stitchRenderer.onScale(scale, focusX, focusY);
            }
            return 0.0f;
        }

        @Override
        public void onRotateRoll(float angle) {
        }

        @Override
        public void onRotate(float lastX, float lastY, float newX, float newY) {
            if (canDragSurfaceView()) {
                float tempLastX = lastX, tempLastY = lastY;
                float tempNewX = newX, tempNewY = newY;
                if (forbidUpDownDrag()) {
                    if (mIsPortraitScreen) {
                        tempLastY = 0.0f;
                        tempNewY = 0.0f;
                    } else {
                        tempLastX = 0.0f;
                        tempNewX = 0.0f;
                    }
                }
                // Type 260 passes coordinates unchanged. Other types swap x and y in landscape.
                if (mCurCameraType == 260) {
                    stitchRenderer.onRotate(tempLastX, tempLastY, tempNewX, tempNewY);
                }else{
                    if (mIsPortraitScreen) {
                        stitchRenderer.onRotate(tempLastX, tempLastY, tempNewX, tempNewY);
                    } else {
                        stitchRenderer.onRotate(tempLastY, tempLastX, tempNewY, tempNewX);
                    }
                }
            }
        }


        @Override
        public void onRotateEnd(MotionEvent event) {
        }

    }


}
