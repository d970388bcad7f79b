package com.sydalix.qoocam.ui.presenter.activity.home;
import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.Size;
import android.view.Surface;
import android.view.ViewGroup;
import com.blankj.utilcode.util.SPUtils;
import com.google.vr.cardboard.GLTextureView;
import com.sydalix.base.BasePresenter;
import com.sydalix.bean.CameraPose;
import com.sydalix.bean.GetInfo;
import com.sydalix.bean.StateItem;
import com.sydalix.camera.ICamera;
import com.sydalix.camera.ICameraEventCallBack;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.meidacore.live.StreamPublisher;
import com.sydalix.meidacore.renderer.HistogramRenderer;
import com.sydalix.meidacore.renderer.IHistogramAndGridLinesRenderer;
import com.sydalix.meidacore.renderer.MonoRender;
import com.sydalix.meidacore.renderer.PlaneRender;
import com.sydalix.meidacore.renderer.QooCamStitcher;
import com.sydalix.meidacore.renderer.Renderer;
import com.sydalix.meidacore.renderer.StitchRenderer;
import com.sydalix.meidacore.transform.timepoint.TimePoint;
import com.sydalix.meidacore.view.RenderView;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.connect.ConnectManagerV5;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.live.LiveManager;
import com.sydalix.qoocam.model.panoramiccall.PanoramicCallCore;
import com.sydalix.qoocam.model.template.VlogTemplate;
import com.sydalix.qoocam.model.vlog.VlogManager;
import com.sydalix.qoocam.ui.presenter.callback.PreviewCallBackNew;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PreviewPresenterNew extends BasePresenter<PreviewCallBackNew> {
    private boolean isMoreSelfMode;
    private final Context mContext;

    private final Handler mHandler;
    private Runnable mDismissWaitDialog;

    private Surface mSurface;
    private Renderer mRenderer;
    private HistogramRenderer mHistogramRenderer;
    private QooCamStitcher mQooCamStitcher;
    private StreamPublisher mStreamPublisher;
    private final ICameraEventCallBack mEventCallBack;
    private RenderView mRenderView;
    private GLTextureView mHistogramView;
    private StitchRenderer.RenderParams mRenderParams;
    private GlobalSetting mGlobalSetting;
    private boolean mChangeVideoModeInHDMIMode = false;
    private int mCurrentCaptureUIMode = 2; //app状态
    private int mCurCaptureMode; //相机状态
    private final boolean mFormUsbCamera;
    private boolean mIsFirstStart;
    private int mProjectionMode;
    private int m3dProjectionMode;
    private float mRoll;
    private int mStitchOutputType;
    private TemplateGuidedManager mTemplateGuidedManager;
    private boolean isStitchRendererInitialized;
    private boolean mShowExposure;
    private boolean mRestoreVlogPerspective;
    private PanoramicCallCore mPanoramicCallCore;
    private LiveManager mLiveManager;
    private boolean bStartDownCount;
    private CameraManager mCameraManager;
    private ICamera mCurCamera;
    private boolean mStartPreview;
    private VlogManager mVlogManager;
    private int mCurCameraType;
    private boolean isTemp2dProjection;
    private boolean isShooting;
    private int selectShootMode;
    private int timeFusionIndex;

    private void adjustProjectionForInstantCreation(boolean updateSurface) {
        if (mVlogManager != null) {
            mVlogManager.resetCustomRatio();
            switch (mCurCaptureMode) {
                case 12:
                    mVlogManager.resetPosture();
                    mVlogManager.setVlogMode(1);
                    // Fallback ratio of 9/16 for when the parent is not laid out yet. Otherwise it
                    // is width over height, so a 1080x1920 parent gives the same 0.5625 and
                    // 1920x1080 gives about 1.78.
                    float customRatio = 0.5625F;
                    if (mRenderView != null && mRenderView.getParent() != null) {
                        ViewGroup parent = (ViewGroup) mRenderView.getParent();
                        // Both sides must be positive, or the division would give 0, infinity or
                        // NaN.
                        if (parent.getWidth() > 0 && parent.getHeight() > 0) {
                            customRatio = (float) parent.getWidth() / parent.getHeight();
                        }
                    }
                    mVlogManager.setCustomRatio(customRatio);
                    mVlogManager.applyUpdateRatio();
                    // The second argument is false only for camera type 260. The projection is
                    // applied through the UI thread, while the icon below is updated on the
                    // calling thread.
                    ThreadUtils.runOnUiThread(() -> mVlogManager.setProjectionMode(mVlogManager.getCurrentProjection(), mCurCameraType != 260, true));
                    changeProjectionModeIcon(mVlogManager.getCurrentProjection());
                    break;
                case 7:
                    if (isPlaneLiveMode()) {
                        mVlogManager.resetPosture();
                        mVlogManager.setVlogMode(1);
                        setProjectionMode(mProjectionMode);
                    } else {
                        setProjectionMode(mProjectionMode);
                    }
                    break;
                case 8:
                    mVlogManager.resetPosture();
                    // This overwrites the stored projection mode, not just the one applied.
                    // onDestroy then saves 0 to GlobalSetting.
                    if (mLiveManager.isLivePro180()) {
                        mProjectionMode = 0;
                    }
                    setProjectionMode(mProjectionMode);
                    break;
                case 9:
                    mVlogManager.resetPosture();
                    mVlogManager.setVlogMode(0);
                    setProjectionMode(mProjectionMode);
                    // One-shot flag. It is cleared before restoring, so later projection changes
                    // keep the current view.
                    if (mRestoreVlogPerspective) {
                        mRestoreVlogPerspective = false;
                        restoreVlogPerspective();
                    }
                    break;
            }
            if(updateSurface){
                setSurfaceViewSize();
            }
        }
    }

    private void restoreVlogPerspective() {
        // Only MonoRender is affected. The first time point of the vlog template supplies FOV and
        // orientation; a null or empty template leaves the view as is.
        if (mRenderer instanceof MonoRender) {
            VlogTemplate vlogTemplate = mVlogManager.getVlogTemplate();
            if (vlogTemplate != null) {
                List<TimePoint> points = vlogTemplate.getPoints();
                if(points != null && points.size() > 0){
                    TimePoint tp = points.get(0);
                    if(tp != null){
                        ((MonoRender) mRenderer).setDefaultFov(tp.fov);
                        ((MonoRender) mRenderer).setFov(tp.fov);
                        ((MonoRender) mRenderer).setOrientationMatrix(tp.rotate_matrix);
                    }
                }
            }
        }
    }

    private void setRatio(float fRatio, boolean isShort) {
        // The surface is resized before the view size changes.
        if (mRenderer != null && mRenderer instanceof MonoRender) {
            ((MonoRender) mRenderer).resizeSurface();
        }
        if(getView() != null) {
            getView().setMainViewSize(fRatio, isShort);
        }
    }

    private void prepareForInstantCreation() {
        // Requires both a stitcher and a MonoRender. Anti-shake is applied before the projection
        // is adjusted.
        if(mQooCamStitcher != null && mRenderer instanceof MonoRender){
            controlPreviewAntiShake();
            adjustProjectionForInstantCreation(true);
        }
    }

    public void onResume() {
        // Cleared on every resume, so a live deployment started by checkStreamForLive lasts only
        // until the next resume.
        mEnterLiveDeployment = false;

        if (!mCameraManager.checkCameraConnect() && !mStartPreview && mFormUsbCamera) {
            boolean usbStatus = ConnectManagerV5.INSTANCE.isQooCamUsbConnected();
            if (usbStatus && getView() != null) {
                getView().showWaitDialog(Util.getStringById(R.string.common_popup_msg_processing));
            }
        }
        // The guided callbacks are installed only on the first resume. Later resumes restart the
        // preview instead.
        if (mIsFirstStart) {
            mIsFirstStart = false;
            mTemplateGuidedManager.setViewCallBack(getView());
            mTemplateGuidedManager.setGuidedCallBack(new TemplateGuidedManager.IGuidedCallBack() {
                @Override
                public void startPreview() {
                    if (mCurCamera != null) {
                        startCameraPreview();
                    }

                }

                @Override
                public void stopPreview() {
                    if (mCurCamera != null) {
                        mCurCamera.stopPreview(false, null);
                    }

                }
            });
            if (mCameraManager.checkCameraConnect()) {
                if (mCurCamera.getStateItem() != null && mCurCamera.getStateItem().hasPreview) {
                    if(getView() != null){
                        showOrHideLoadingDialog(true, getLoadingMsg());
                    }
                }
                if (!CameraManager.getInstance().isSweepea()) {
                    if (mCurCamera != null) {
                        // Option 55334 is set to 0 here and back to 1 in onDestroy. Sweepea
                        // cameras skip both.
                        mCurCamera.setOptionValue(55334, String.valueOf(0), null);
                    }
                }
                mCurCameraType = CameraManager.getInstance().getCameraType();
                getCurrentCameraStatus(false);
            }
        } else {
            if (mCameraManager.checkCameraConnect()) {
                // Camera type 263 in shoot mode 4 neither dismisses dialogs nor restarts the
                // preview on resume.
                if (!(CameraManager.getInstance().getCameraType() == 263
                        && selectShootMode == 4)) {
                    if ((mCurCamera.getStateItem() != null && mCurCamera.getStateItem().isIdle()) || (mCurCamera.getStateItem() != null && !mCurCamera.getStateItem().hasPreview)) {
                        showOrDismissDialog(false, "");
                        getView().dismissWaitDialog();
                    }
                    sendStartPreviewMsg();
                }
                // The clipping warning is re-read because it may have changed while paused. The
                // renderer picks it up on the next video frame.
                if (mShowExposure != SPUtils.getInstance().getBoolean("S_KEY_CLIPPING_WARNING")) {
                    mShowExposure = SPUtils.getInstance().getBoolean("S_KEY_CLIPPING_WARNING");
                }
                getParameterValue(54789);
                getParameterValue(55324);
                getParameterValue(55313, 4417);
            }
        }
        if(getView() != null && getCameraCurrentStateItem() != null) {
            getView().viewDisplay(R.id.iv_temperature_warning,
                    getCameraCurrentStateItem().tempMode == 2
                            || getCameraCurrentStateItem().tempMode == 3);
        }

        if (getShootMode() == 11) {
            // For shoot mode 11 the viewport is updated 400 ms after resume, not immediately.
            mHandler.postDelayed(() -> {
                updateViewPortFor();
            }, 400);
        }
    }

    /**
     * Types 256, 258, 260 and 264 stop the stream and clear mStartPreview, so the next 102 message
     * restarts the preview. Type 261 keeps streaming; other types only re-check the connection.
     */
    public void onPause() {
        switch (mCurCameraType) {
            case 256:
            case 258:
            case 260:
            case 264: {
                mStartPreview = false;
                stopStream();
                break;
            }
            case 261: {
                break;
            }
            default: {
                CameraManager.getInstance().checkCameraConnect();
                break;
            }
        }
    }

    @Override
    public Set<String> getFragmentResultRequestKeys() {
        Set<String> keys = new HashSet<>();
        keys.add("BUSS_MODE_EDIT_SHOW");
        keys.add("BUSS_MODE_EDIT_HIDE");
        return keys;
    }

    @Override
    public void onRequestKeysFragmentResult(String requestKey, Bundle result) {
        // Showing the mode editor acts as a pause and hiding it as a resume, so the stream is
        // stopped and restarted around editing.
        switch (requestKey) {
            case "BUSS_MODE_EDIT_SHOW":
                onPause();
                break;
            case "BUSS_MODE_EDIT_HIDE":
                onResume();
                break;
        }
    }

    private boolean mEnterLiveDeployment;
    public void checkStreamForLive() {
        // Only in STA mode with capture mode 7.
        if(mGlobalSetting.isStaModeEnable() && mCurCaptureMode == 7) {
            mEnterLiveDeployment = true;
            mStartPreview = false;
            stopStream();
        }
    }

    public void onDestroy() {
        mCameraManager.unregisterCameraEventCallBack(mEventCallBack);
        if (!CameraManager.getInstance().isSweepea()) {
            mCurCamera.setOptionValue(55334, String.valueOf(1), null);
        }
        // Projection and view state are persisted only for MonoRender. If mRenderParams is null,
        // null is stored.
        if (mRenderer instanceof MonoRender) {
            GlobalSetting.getInstance().setProjectionMode(mProjectionMode);
            if (mRenderParams != null) {
                mRenderParams.fov = ((MonoRender) mRenderer).getScaleFov();
                mRenderParams.rotationMatrix = ((MonoRender) mRenderer).getmRotationMatrix();
            }
            GlobalSetting.getInstance().setRenderParams(mRenderParams);
        }
        mStreamPublisher.destroy();
        mHistogramRenderer.release();
    }

    public void onStop() {
        // setHistogramView sets render mode 1; stop drops it to 0.
        mHistogramView.setRenderMode(0);
        // A pending countdown (206) is cancelled, and its flag and on-screen count are reset, so
        // it cannot fire after stop.
        if (mHandler.hasMessages(206)) {
            mHandler.removeMessages(206);
            bStartDownCount = false;
            if (getView() != null) {
                getView().showPhotoDownCount(0);
            }
        }
        if (mHandler.hasMessages(207)) {
            mHandler.removeMessages(207);
        }

        if (!CameraManager.getInstance().isSweepea()) {
            mCurCamera.setOptionValue(4409, false, null);
        }
        // Any recording or phone live is stopped before the stream is stopped below.
        passiveStopVideo();
        if (mCameraManager.getCameraType() == 261 || mCameraManager.getCameraType() == 262
            || CameraManager.getInstance().isWatermelon() || CameraManager.getInstance().isCherry() || mCameraManager.getCameraType() == 263) {
            mStartPreview = false;
            stopStream();
        }
    }

    private void passiveStopVideo() {
        // Only camera type 260 while in UI mode 7 or capture mode 0. Live is stopped only if the
        // publisher is actually living. The record timer stops in both cases.
        if (mCameraManager.getCameraType() == 260
                && (mCurrentCaptureUIMode == 7 || mCurCaptureMode == 0)) {
            if(isShooting()){
                if (mCurrentCaptureUIMode == 7) {
                    if (mStreamPublisher != null && mStreamPublisher.isLiving()) {
                        stopPhoneLive();
                    }
                } else {
                    stopRecord(false);
                }
                stopRecordTimer();
            }
        }
    }

    /**
     * Needs setRenderer to have run first, since mHistogramRenderer is created there. The view is
     * non-opaque with RGBA 8-bit, 16-bit depth and no stencil.
     */
    public void setHistogramView(GLTextureView histogram) {
        mHistogramView = histogram;
        histogram.setOpaque(false);
        histogram.setEGLContextClientVersion(2);
        histogram.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        histogram.setRenderer(mHistogramRenderer);
        histogram.setRenderMode(1);
    }

    public void setRenderView(GLSurfaceView view) {
        // The cast throws ClassCastException for any GLSurfaceView that is not a RenderView. It
        // also needs mRenderer already built by setRenderer.
        mRenderView = (RenderView) view;
        if (mRenderView != null) {
            mRenderView.setRenderer(mRenderer);
            mRenderView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            // Gestures are attached only for StitchRenderer; PlaneRender gets none.
            if (mRenderer instanceof StitchRenderer) {
                mRenderView.setGestureListener(new InnerGestureListener((StitchRenderer) mRenderer));
            }
            mRenderView.setAllowTowPointsTouch(true);
        }
    }

    private void setRenderer() {
        HistogramRenderer histogramRenderer = new HistogramRenderer();
        mHistogramRenderer = histogramRenderer;
        // Camera type 261 uses a flat PlaneRender; every other type gets a 3840x1920 MonoRender.
        // Both share the one histogram renderer.
        if (CameraManager.getInstance().getCameraType() == 261) {
            PlaneRender planeRender = new PlaneRender();
            mRenderer = planeRender;
            planeRender.setHistogramRenderer(histogramRenderer);
            planeRender.showRight();
            planeRender.setSurfaceChangeListener((width, height) -> setupShowHistogramAndGridlines(planeRender));
            planeRender.setOnUpdateProjectionListener((frameGeomRect, projection) -> {
                ThreadUtils.runOnUiThread(() -> {
                    if(getView() != null){
                        // Projection 3 is treated as portrait for the focus overlay.
                        boolean isPortrait = projection == 3;
                        ((PreviewCallBackNew)getView()).updateFocusLayout(frameGeomRect, isPortrait);
                    }
                });
            });
        } else {
            MonoRender monoRender = new MonoRender(mContext, 3840, 1920);
            mRenderer = monoRender;
            monoRender.setHistogramRenderer(histogramRenderer);
            monoRender.setIfUseOptFlow(false);
            monoRender.setDefaultFov(120.0F);
            monoRender.setInputEqui(CameraManager.getInstance().isCherry());
            monoRender.setFov(120.0F);
            monoRender.setDragFlowInterval(10000);
            monoRender.setViewportChangeAutoEnable(false);
            // -1 means no projection mode has been saved; otherwise the mode saved in onDestroy is
            // restored.
            if (GlobalSetting.getInstance().getProjectionMode() != -1) {
                setProjectionMode(GlobalSetting.getInstance().getProjectionMode());
            }
            // On every surface resize the viewport, roll and 3D viewport are re-applied. A
            // temporary 2D projection forces output type 6 with mode 11 or 12, depending on
            // timeFusionIndex.
            monoRender.setOnSurfaceChangeLitener((width, height) -> {
                setViewPort(mRoll);
                if (isTemp2dProjection) {
                    if (timeFusionIndex == 1) {
                        setViewPortFor3D(6, 11);
                    } else {
                        setViewPortFor3D(6, 12);
                    }
                } else {
                    setViewPortFor3D(mStitchOutputType, m3dProjectionMode);
                }
                if (isMoreSelfMode) {
                    Size surfaceSize = monoRender.getSurfaceSize();
                    if(surfaceSize != null) {
                        // Half the surface width, e.g. 1920 -> 960. A width of 0 or 1 gives 0 and
                        // is skipped.
                        int width2 = surfaceSize.getWidth() / 2;
                        if (width2 > 0) {
                            ((PreviewCallBackNew) getView()).setIndicatorLayout(width2);
                        }
                    }
                }
            });
            monoRender.addFBOTextureListener(new StitchRenderer.FBOTextureListener() {
                @Override
                public void onFBOTextureAvailable(int texture) {
                }

                @Override
                public void onVideoFrameAvailable() {
                    if (mRenderer instanceof StitchRenderer) {
                        StitchRenderer renderer = (StitchRenderer) mRenderer;
                        setupShowHistogramAndGridlines(renderer);
                        renderer.setShowExposure(mShowExposure);
                    }
                }
            });
            // Only the plane-live FBO texture is forwarded to the publisher; frame events are
            // ignored.
            monoRender.setPlaneLiveFboListener(new StitchRenderer.FBOTextureListener() {
                @Override
                public void onVideoFrameAvailable() {

                }

                @Override
                public void onFBOTextureAvailable(int texture) {
                    if (mStreamPublisher != null) {
                        mStreamPublisher.setPlaneLiveTextureId(texture);
                    }
                }
            });
        }
        mRenderer.setTextureSurfaceListener(new Renderer.TextureSurfaceListener() {
            @Override
            public void onSurfaceCreated(Surface surface) {
                mSurface = surface;
                // This runs on the renderer's GL thread, so the current EGL context is the
                // renderer's. The publisher and call core are given it to share textures.
                EGLContext evg = EGL14.eglGetCurrentContext();
                if (mStreamPublisher != null && mRenderer instanceof StitchRenderer) {
                    mStreamPublisher.init(mContext, (StitchRenderer) mRenderer, evg);
                }
                if (mPanoramicCallCore != null && mRenderer instanceof StitchRenderer) {
                    mPanoramicCallCore.init((StitchRenderer) mRenderer, evg);
                }
            }

            // Runs once the stitch renderer is ready. The stored projection and roll are
            // re-applied, because setProjectionMode before this point may not have reached the GL
            // side.
            @Override
            public void onInitialize() {
                mHandler.sendEmptyMessage(103);
                setProjectionMode(mProjectionMode);
                if(mRenderer instanceof MonoRender){
                    ((MonoRender) mRenderer).setRotateRoll(mRoll);
                }
                isStitchRendererInitialized = true;
            }
        });
        if (mRenderer instanceof MonoRender) {
            ((MonoRender) mRenderer).setICurFramePickCallback(new MonoRender.ICurFramePickCallback() {
                @Override
                public void onFramePicked(Bitmap curFrame) {
                    ((PreviewCallBackNew) mView).onFramePicked(curFrame);
                }
            });
        }
    }

    private void setupShowHistogramAndGridlines(IHistogramAndGridLinesRenderer histoAndGridRenderer) {
        boolean isShowHistogram = SPUtils.getInstance().getBoolean("S_KEY_HISTOGRAM");
        histoAndGridRenderer.setShowGridLines(SPUtils.getInstance().getBoolean("S_KEY_GRID"));
        histoAndGridRenderer.setShowHistogram(isShowHistogram);
        if(getView() != null) {
            getView().showHistogram(isShowHistogram);
        }
    }

    public void refreshLiveConfig() {
        getView().removeAllErrorInfo();
    }

    private void setupQooCamStitcher() {
        // The stitcher is created only while a camera is connected; otherwise mQooCamStitcher
        // keeps its previous value.
        if (mCameraManager.checkCameraConnect()) {
            mQooCamStitcher = new QooCamStitcher();
            mQooCamStitcher.setStabilizationPreparedListener(result -> {
                if (mRenderer != null && mRenderer instanceof MonoRender) {
                    ((MonoRender) mRenderer).setQooCamStitcherPtr(mQooCamStitcher);
                }
                // If the preview has not started yet, message 102 is posted (the one
                // sendStartPreviewMsg sends). Otherwise the running preview is re-prepared with
                // the now-ready stitcher.
                if (!mStartPreview) {
                    mHandler.sendEmptyMessage(102);
                }else {
                    prepareForInstantCreation();
                }
            });
            Object config = mCurCamera.getConfig("camera_type");
            // Defaults to 0 when the camera reports no type. Sweepea always uses 6.
            int cameraType = config != null ? (int) config : 0;
            if (CameraManager.getInstance().isSweepea()) {
                cameraType = 6;
            }
            mQooCamStitcher.setCameraType(cameraType);

            mCurCamera.getState((code, value, obj) -> {
                StateItem stateItem = mCurCamera.getState(null);
                // Warping is enabled for every pose except POSE_180.
                mQooCamStitcher.setMediaWarppingType(stateItem.cameraPose != CameraPose.POSE_180.ordinal());
            });

            int calibMode = mCurCamera.getCalibrationMode();
            mQooCamStitcher.setLensParams(0, 0, mCurCamera.getLensParams(0, false), calibMode);
            mQooCamStitcher.setLensParams(1, 1, mCurCamera.getLensParams(1, false), calibMode);
            // Lens parameters are set for indices 0 to 2, each with the same calibration mode.
            mQooCamStitcher.setLensParams(2, 2, mCurCamera.getLensParams(2, false), calibMode);

            mQooCamStitcher.setStablizationEnable(true);
            mTemplateGuidedManager.setQooCaStitcher(mQooCamStitcher);

            mCurCamera.getOptionValue((res, value, obj) -> {
                // A failed query, null or non-GetInfo result is ignored, leaving the stitcher's
                // upside-down setting unchanged. Only the exact string "on" counts as upside down.
                if (res < 0 || obj == null || !(obj instanceof GetInfo)) {
                    return;
                }
                boolean isUpsideDown = "on".equals(((GetInfo) obj).value);
                LogU.e("PreviewPresenterNew", "onResult: " + isUpsideDown);
                mQooCamStitcher.isUpSideDown(isUpsideDown);
            }, 4390);
        }
    }

    private void startPreview() {
        LogU.i(" screen startPreview " + mStartPreview + " surface " + mSurface);
        // The preview starts only once a texture surface exists and it is not already started.
        // Setting mStartPreview before startCameraPreview makes repeated 102 messages no-ops until
        // onPause or onStop clear it.
        if (!mStartPreview && mSurface != null) {
            if (mTemplateGuidedManager != null) {
                // A template-driven shoot mode is switched before the preview starts. A negative
                // index means no switch.
                int index = mTemplateGuidedManager.getShootModeByTemplate();
                LogU.i("current iShootMode " + index);
                if (index >= 0) {
                    changeOtherModeInPassive(index);
                }
            }
            mStartPreview = true;
            startCameraPreview();
            // Fallback that runs mDismissWaitDialog 30 s after starting, even if no preview state
            // arrives.
            mHandler.postDelayed(mDismissWaitDialog, 30000);
        }
    }

    private void sendStartPreviewMsg() {
        int delay = 0;
        // After a video mode change in HDMI mode, the preview restart is delayed by 1500 ms;
        // otherwise it is immediate.
        if (mChangeVideoModeInHDMIMode) {
            delay = 1500;
        }
        mHandler.sendEmptyMessageDelayed(102, delay);
    }
}
