package com.sydalix.qoocam.ui.view.activity.player;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import com.blankj.utilcode.util.NetworkUtils;
import com.google.android.gms.common.util.ArrayUtils;
import com.sydalix.camera.ICameraEventCallBack;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.StringUtil;
import com.sydalix.common.util.TimeTools;
import com.sydalix.meidacore.view.RenderView;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.connect.ConnectManagerV5;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.ui.presenter.activity.home.PreviewPresenterNew;
import com.sydalix.qoocam.ui.presenter.callback.PreviewCallBackNew;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.qoocam.ui.view.activity.camera.CameraSettingActivity;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.AebSettingFragment;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraFocusModeFragment;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraNoPreviewFragment;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraResolutionFragment;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraSingleLensFragment;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraSportModeFragment;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraStyleFragment;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraTimeInterrelatedSettingFragment;
import com.sydalix.qoocam.ui.view.activity.camera.listener.KdCameraSettingListener;
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraShootMode;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraParamViewModel;
import com.sydalix.qoocam.ui.view.customview.CameraFocusFrameView;
import com.sydalix.qoocam.ui.view.customview.CameraResolutionView;
import com.sydalix.qoocam.ui.viewmodel.UIControlModel;
import com.sydalix.qoocam.utils.StatisticsUtil;
import com.sydalix.unicorn.adapter.PresetTable;
import java.util.ArrayList;
import java.util.List;

public class PreviewActivityNew extends BaseActivity<PreviewCallBackNew, PreviewPresenterNew>
    implements PreviewCallBackNew {
    private AppCompatImageView ivAeb;
    private ImageView ivPreviewCountdown;
    private FrameLayout flSetting;
    private View mIvBack;
    private CameraFocusFrameView mLayoutFocusLeft;
    private CameraFocusFrameView mLayoutFocusRight;
    private ImageButton mBtnHome;
    private ImageButton mBtnRecord;
    private AppCompatImageView mBtnProjection;
    private ImageView mBtnRhinoSettings;
    private RadioGroup mRgLiveModeSwitch;
    private RadioGroup mRgLiveModeProSwitch;
    private ImageView ivStyle;
    private ImageView ivDng;
    private ImageView ivPictureMp;
    private ImageView ivPhotoFormat;
    private CameraResolutionView ivPreview4k;
    private ImageView ibPreviewAuto;
    private KdCameraSettingListener cameraSettingListener;

    private OrientationEventListener mOrientationListener;

    private CameraNoPreviewFragment mCameraNoPreviewFragment;
    private CameraTimeInterrelatedSettingFragment cameraCountdownFragment;
    private AebSettingFragment aebSettingFragment;
    private boolean isToCameraSetting;

    private CameraFocusModeFragment focusModeFragment;

    private CameraSportModeFragment cameraPreviewAutoFragment;

    private CameraResolutionFragment cameraResolutionFragment;
    private CameraResolutionFragment cameraDngFragment;
    private CameraResolutionFragment cameraPictureMpFragment;
    private CameraResolutionFragment cameraPreviewColorFragment;
    private CameraStyleFragment cameraPictureStyleFragment;

    private ImageButton mBtnSettings;
    private View btStopLive;
    private Button btStartCapture;
    private ImageButton mBtnRecording;
    private AppCompatImageView mImgLiveWb;
    private ImageButton mBtnSet;
    private View layoutLens;
    private RenderView mMainView;
    private CameraParamViewModel cameraParamViewModel;
    private ImageButton mBtnLiveDeploy;

    private TextView mTxtLens1, mTxtLens2;

    private boolean mTimeFusionStart;

    private ImageView mBtnAlbum;

    private ImageView ivSingleLens;
    private CameraSingleLensFragment singleLensFragment;
    private AppCompatImageView mIvLock;
    private ImageView imgFocusType;
    private ImageView imgFocusTypeRecording;
    private ImageView imgPreviewWb;
    private Boolean mButtonClickable;
    private UIControlModel mUIControlModel;
    private ImageView imgLiveClose;
    private final ICameraEventCallBack cameraEventCallBack;
    private final View.OnTouchListener autoFocusInterceptTouchListener;

    @Override
    protected void setListener() {
        // Registered on the shared CameraManager instance rather than on a view, so it receives
        // camera events for as long as that instance holds it.
        CameraManager.getInstance().registerCameraEventCallBack(cameraEventCallBack);

        mIvBack.setOnClickListener(v -> {
            StatisticsUtil.INSTANCE.cameraSettingEvent(PreviewActivityNew.this, "back", CameraManager.getInstance().getCameraType());
            finishPage();
        });

        mBtnSettings.setOnClickListener(v -> {
            changeControlLayerUI();
        });

        // On Sweepea the settings button opens the exposure dialog through performClick, so it
        // passes through the same guards as a direct tap.
        mBtnRhinoSettings.setOnClickListener(v -> {
            if (CameraManager.getInstance().isSweepea()) {
                ibPreviewAuto.performClick();
            } else {
                changeControlLayerUI();
            }
        });

        mBtnHome.setOnClickListener(v -> {
            startTemplateActivity();
        });
        mBtnSet.setOnClickListener(v -> {
            startSettingActivity();
        });

        // Both focus frames are made untouchable before the point is sent, so a second tap cannot
        // issue another focus request through them until they are enabled again.
        mLayoutFocusRight.setOnFocusLocationListener((x, y) -> {
            mLayoutFocusRight.setTouchable(false);
            mLayoutFocusLeft.setTouchable(false);
            mPresenter.setCameraFocusPoint(x, y);
        });

        ibPreviewAuto.setOnTouchListener(autoFocusInterceptTouchListener);
        ibPreviewAuto.setOnClickListener(v -> {
            // A dialog that is still shown is left as it is, so repeated taps never stack a second
            // one.
            if (cameraPreviewAutoFragment != null && cameraPreviewAutoFragment.isAdded()) {
                return;
            }
            // With no shutter values to offer, the exposure dialog opens only in shoot mode 13. In
            // every other mode the tap does nothing.
            if (PresetTable.aShutterInSetting.length == 0
                    && cameraParamViewModel.getCurrentCameraShootMode().getValue().getShootMode() != 13) {
                return;
            }
            StatisticsUtil.INSTANCE.cameraSettingEvent(PreviewActivityNew.this, "exposure_mode", CameraManager.getInstance().getCameraType());
            // The statistics event above is still sent when this check fails and no dialog
            // appears.
            if (StringUtil.isNotEmpty(cameraParamViewModel.getSelectExposureMode().getValue())) {
                ibPreviewAuto.setSelected(true);
                cameraPreviewAutoFragment = new CameraSportModeFragment();
                cameraPreviewAutoFragment.setSingleModel(mPresenter.isSingleLens());
                setupDismissListenerForView(cameraPreviewAutoFragment, ibPreviewAuto);
                cameraPreviewAutoFragment.setCameraSettingListener(cameraSettingListener);
                cameraParamViewModel.setUpdateParam(true);
                hideUnderDialogView(true);
                // Cherry cameras get the same five property ids in the same order, plus two more
                // at the end.
                if (CameraManager.getInstance().isCherry()) {
                    cameraParamViewModel.setParams(55325,
                            55322,
                            55323,
                            55324,
                            54789,
                            4484,
                            55339);
                } else {
                    cameraParamViewModel.setParams(55325,
                            55322,
                            55323,
                            55324,
                            54789);
                }
                cameraPreviewAutoFragment.showAtAbove(this, ibPreviewAuto, 42);
            }
        });

        imgLiveClose.setOnClickListener(v -> {
            finishPage();
        });

        imgFocusType.setOnClickListener(v -> {
            if (focusModeFragment == null) {
                focusModeFragment = new CameraFocusModeFragment();
            }
            // The isFinishing check keeps a dialog from being attached to an activity that is
            // being torn down. This dialog is anchored above the record button, not above the icon
            // that was tapped.
            if (!(focusModeFragment.isAdded()) && !isFinishing()) {
                focusModeFragment.showAtAbove(PreviewActivityNew.this, mBtnRecord, 42);
            }
        });
        imgFocusType.setOnTouchListener(autoFocusInterceptTouchListener);
        // Shares every guard of the focus-type icon by delegating to it.
        imgFocusTypeRecording.setOnClickListener(v -> {
            imgFocusType.performClick();
        });
        ivSingleLens.setOnClickListener(v -> {
            StatisticsUtil.INSTANCE.cameraSettingEvent(PreviewActivityNew.this, "lens_mode", CameraManager.getInstance().getCameraType());
            // The fragment is created once and reused. Its dismiss and cancel listeners are
            // therefore attached only once, and both restore the same views.
            if (singleLensFragment == null) {
                singleLensFragment = new CameraSingleLensFragment();
                singleLensFragment.setDismissListener(dialog -> {
                    showTopInfoViewsByHideTopDialog();
                    hideUnderDialogView(false);
                    // -1 means no lens option has a drawable yet, so the icon keeps its current
                    // image.
                    if (singleLensFragment.getCurSelectDrawable() != -1) {
                        ivSingleLens.setImageResource(singleLensFragment.getCurSelectDrawable());
                    }
                    ivSingleLens.setSelected(false);
                });
                singleLensFragment.setCancelListener(dialog -> {
                    showTopInfoViewsByHideTopDialog();
                    hideUnderDialogView(false);
                    if (singleLensFragment.getCurSelectDrawable() != -1) {
                        ivSingleLens.setImageResource(singleLensFragment.getCurSelectDrawable());
                    }
                    ivSingleLens.setSelected(false);
                });
            }

            if (!(singleLensFragment.isAdded()) && !isFinishing()) {
                if (singleLensFragment.getCurSelectDrawable() != -1) {
                    ivSingleLens.setImageResource(singleLensFragment.getCurSelectDrawable());
                }
                ivSingleLens.setSelected(true);
                // The 360 icon is hidden only when the template is both single-lens and active.
                singleLensFragment.hide360Icon(mPresenter.isSingleTemplate() && mPresenter.isTemplate());
                hideUnderDialogView(true);
                singleLensFragment.showAtAbove(PreviewActivityNew.this, ivSingleLens, 42);
            }
        });
        ivAeb.setOnTouchListener(autoFocusInterceptTouchListener);
        ivAeb.setOnClickListener(v -> {
            if (aebSettingFragment != null && aebSettingFragment.isAdded()) {
                return;
            }
            ivAeb.setSelected(true);
            // Unlike the focus and lens dialogs, a new AEB fragment is created on every opening
            // and gets a fresh dismiss listener.
            aebSettingFragment = new AebSettingFragment();
            setupDismissListenerForView(aebSettingFragment, ivAeb);
            aebSettingFragment.setCameraSettingListener(cameraSettingListener);
            cameraParamViewModel.setParams(ArrayUtils.toPrimitiveArray(getAebParameterPropertyId()));
            hideUnderDialogView(true);
            aebSettingFragment.showAtAbove(PreviewActivityNew.this, ivAeb, 42);
        });
        ivPreviewCountdown.setOnTouchListener(autoFocusInterceptTouchListener);
        ivPreviewCountdown.setOnClickListener(v -> {
            if (cameraCountdownFragment != null && cameraCountdownFragment.isAdded()) {
                return;
            }
            ivPreviewCountdown.setSelected(true);
            cameraCountdownFragment = new CameraTimeInterrelatedSettingFragment();
            setupDismissListenerForView(cameraCountdownFragment, ivPreviewCountdown);
            cameraCountdownFragment.setCameraSettingListener(cameraSettingListener);
            cameraParamViewModel.setParams(ArrayUtils.toPrimitiveArray(getTimersParameterPropertyId()));
            // The countdown dialog clears the update flag, where the exposure dialog sets it.
            cameraParamViewModel.setUpdateParam(false);
            hideUnderDialogView(true);
            cameraCountdownFragment.showAtAbove(PreviewActivityNew.this, ivPreviewCountdown, 42);
            StatisticsUtil.INSTANCE.cameraSettingEvent(PreviewActivityNew.this, "timer", CameraManager.getInstance().getCameraType());
        });

        mBtnAlbum.setOnClickListener(v -> {
            // mButtonClickable is a boxed Boolean that is unboxed here, so it must be assigned
            // before the album button can be tapped.
            if (mButtonClickable && mPresenter.getCameraConnectState()) {
                StatisticsUtil.INSTANCE.cameraSettingEvent(PreviewActivityNew.this, "album", CameraManager.getInstance().getCameraType());
                // Shooting controls are disabled and the camera mode and template are handled
                // before the album opens, because this activity finishes right after.
                setShootClickable(false);
                mBtnAlbum.setSelected(true);
                mPresenter.retrieveCameraMode();
                mPresenter.removeTemplate();
                startAlbumActivity(1);
                finish();
            }
        });

        ivPreview4k.setOnTouchListener(autoFocusInterceptTouchListener);
        ivPreview4k.setOnClickListener(v -> {
            StatisticsUtil.INSTANCE.cameraSettingEvent(PreviewActivityNew.this, "resolution", CameraManager.getInstance().getCameraType());
            // Every format-dependent dialog opens only when the camera reports a non-empty file
            // format list. Otherwise the tap is ignored, though for resolution and style the
            // statistics event is already sent.
            if (CameraManager.getInstance().getCurCamera() != null
                    && CameraManager.getInstance().getCurCamera().getFileFormatSupport() != null
                    && !CameraManager.getInstance().getCurCamera().getFileFormatSupport().isEmpty()) {
                // Camera type 261 is offered frame rates only, without the resolution choice.
                if (CameraManager.getInstance().getCameraType() != 261) {
                    cameraResolutionFragment = showTopCommonDialog(cameraResolutionFragment, ivPreview4k, 54789, "showResolution", "showFPS");
                } else {
                    cameraResolutionFragment = showTopCommonDialog(cameraResolutionFragment, ivPreview4k, 54789, "showFPS");
                }
            }
        });
        ivPictureMp.setOnTouchListener(autoFocusInterceptTouchListener);
        ivPictureMp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CameraManager.getInstance().getCurCamera() != null
                        && CameraManager.getInstance().getCurCamera().getFileFormatSupport() != null
                        && !CameraManager.getInstance().getCurCamera().getFileFormatSupport().isEmpty()) {
                    cameraPictureMpFragment = showTopCommonDialog(cameraPictureMpFragment, ivPictureMp, 54789, "showMp");
                }
            }
        });

        ivPhotoFormat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CameraManager.getInstance().getCurCamera() != null
                        && CameraManager.getInstance().getCurCamera().getFileFormatSupport() != null
                        && !CameraManager.getInstance().getCurCamera().getFileFormatSupport().isEmpty()) {
                    cameraPreviewColorFragment =
                            showTopCommonDialog(cameraPreviewColorFragment, ivPhotoFormat, 55329, "showPictureStyle");
                }
            }
        });

        ivStyle.setOnClickListener(v -> {
            StatisticsUtil.INSTANCE.cameraSettingEvent(PreviewActivityNew.this, "style", CameraManager.getInstance().getCameraType());
            if (CameraManager.getInstance().getCurCamera() != null
                    && CameraManager.getInstance().getCurCamera().getFileFormatSupport() != null
                    && !CameraManager.getInstance().getCurCamera().getFileFormatSupport().isEmpty()) {
                cameraPictureStyleFragment =
                        showTopCommonDialog(cameraPictureStyleFragment, ivStyle, 0x1164, "showVideoStyle");
            }
        });

        ivDng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CameraManager.getInstance().getCurCamera() != null &&
                        CameraManager.getInstance().getCurCamera().getFileFormatSupport() != null &&
                        !CameraManager.getInstance().getCurCamera().getFileFormatSupport().isEmpty()) {
                    cameraDngFragment = showTopCommonDialog(cameraDngFragment, ivDng, 55333, "dng8");
                }
            }
        });

        mImgLiveWb.setOnClickListener(v -> {
            onWbClick();
        });

        imgPreviewWb.setOnClickListener(v -> {
            onWbClick();
        });

        flSetting.setOnTouchListener(autoFocusInterceptTouchListener);
        flSetting.setOnClickListener(v -> {
            // Opens camera settings only while connected, and marks that this screen was left for
            // that purpose.
            if (ConnectManagerV5.INSTANCE.isConnected()) {
                StatisticsUtil.INSTANCE.cameraSettingEvent(PreviewActivityNew.this, "camera_settings", CameraManager.getInstance().getCameraType());
                isToCameraSetting = true;
                Intent intent = new Intent(PreviewActivityNew.this, CameraSettingActivity.class);
                intent.putExtra("FROM_MAIN_PAGE", true);
                startActivity(intent);
            }
        });

        btStartCapture.setOnClickListener(v -> {
            if (TimeTools.isFastClick()) {
                return;
            }
            // A Sweepea camera must report a valid lens pose before capture. Otherwise the posture
            // dialog and message are shown and nothing starts.
            if (CameraManager.getInstance().isSweepea() && !mPresenter.getCameraLensPose()) {
                showPostureDialog(true, false);
                showErrorMessage(getCapturePostureMessage(), true);
                return;
            }
            // Shoot mode 11 does not start a live preview. It switches the screen into time-fusion
            // capture: the start button is hidden, the record button and lens labels are shown,
            // and the album stays hidden while the screen is locked.
            if (mPresenter.getShootMode() == 11) {
                mPresenter.setTimeFusionProjection();
                btStartCapture.setVisibility(View.GONE);
                mBtnAlbum.setVisibility(cameraParamViewModel.getLockScreen().getValue() ? View.GONE : View.VISIBLE);//时间融合锁屏需要隐藏
                mBtnRecord.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutLens.getLayoutParams();
                // Places the lens label 7/8 of the way down a square of side equal to the view
                // width, centred vertically, then lifts it by half of 32dp so the label sits
                // centred on that line. For example, a 1080x1920 view at 3x density gives
                // (1920-1080)/2 + 1080*7/8 - 96/2 = 420 + 945 - 48 = 1317. All divisions are
                // integer divisions.
                layoutParams.topMargin = (mMainView.getHeight() - mMainView.getWidth()) / 2 +
                        mMainView.getWidth() * 7 / 8 - Util.dp2px(32) / 2;
                layoutLens.setLayoutParams(layoutParams);
                layoutLens.setVisibility(View.VISIBLE);
                mTimeFusionStart = true;
                cameraParamViewModel.updateTimeFunsionControl(true);
                mTxtLens1.setVisibility(View.INVISIBLE);
                mTxtLens2.setVisibility(View.VISIBLE);
                videoStatusView(false);
            } else {
                // While the phone's SSID starts with QOOCAM or SWP (case-insensitive), live
                // streaming is refused and the network error is shown instead. A null or empty
                // SSID passes this check.
                String ssid = NetworkUtils.getSSID();
                if (ssid != null && ssid.length() > 0 &&
                        (ssid.toUpperCase().startsWith("QOOCAM") || ssid.toUpperCase().startsWith("SWP"))) {
                    showErrorMessage(Util.getStringById(R.string.common_popup_msg_network_error), true);
                    return;
                }
                if (mPresenter != null) {
                    mPresenter.startLivePreview();
                }
                // The starting countdown is shown even when mPresenter is null and no preview was
                // requested.
                showLiveCountDownFragment(getString(R.string.camera_live_label_starting), 0, true);
            }
        });

        btStopLive.setOnClickListener(v -> {
            // The stop countdown passes 1 and false, where the start countdown passes 0 and true.
            showLiveCountDownFragment(getString(R.string.camera_live_label_stopping), 1, false);
        });

        mBtnRecord.setOnTouchListener(autoFocusInterceptTouchListener);
        mBtnRecord.setOnClickListener(v -> {
            startRecord();
        });

        mBtnProjection.setOnClickListener(v -> {
            StatisticsUtil.INSTANCE.cameraSettingEvent(PreviewActivityNew.this, "projection", CameraManager.getInstance().getCameraType());
            int mode = mPresenter.getNextProjectionMode();
            mPresenter.setProjectionMode(mode);
        });

        mBtnRecording.setOnClickListener(v -> {
            LogU.d("lzh", "mBtnRecording  click");
            // Taps within 2000 ms of the previous one are ignored, so stop is requested once.
            if (TimeTools.isFastClick(2000)) return;
            // The no-preview fragment is removed before capture stops, so it does not stay over
            // the preview.
            if (mCameraNoPreviewFragment != null && mCameraNoPreviewFragment.isAdded()) {
                removeFragment(mCameraNoPreviewFragment);
            }
            LogU.d("lzh", "mBtnRecording  click  2222");
            setShootClickable(false);
            mPresenter.stopCapture();

            StatisticsUtil.INSTANCE.cameraSettingEvent(PreviewActivityNew.this, "stop_capture", CameraManager.getInstance().getCameraType());
        });

        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(final int orientation) {
                // ORIENTATION_UNKNOWN is reported when the device lies flat, so no orientation
                // update is made then.
                if (ORIENTATION_UNKNOWN == orientation) {
                    return;
                }
                // Accepts only readings within 15 degrees of 0, 90, 180 or 270 and ignores the
                // tilts in between. For example, 350 and 100 pass but 30 does not. The band around
                // 180 uses strict bounds, so 165 and 195 are rejected, while the other bands
                // include their edges.
                if ((orientation <= 15 || orientation >= 345) ||
                        (orientation >= 75 && orientation <= 105) ||
                        (orientation >= 255 && orientation <= 285) ||
                        (orientation > 165 && orientation < 195)) {
                    WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    Display display = windowManager.getDefaultDisplay();
                    int rotation = display.getRotation();
                    mPresenter.getOrientation();
                } else {
                    return;
                }
            }
        };

        mBtnLiveDeploy.setOnClickListener(v -> {
            // The live deployment screen opens whatever the stream check finds.
            mPresenter.checkStreamForLive();
            startLiveDeploymentActivity(false);
        });
        // Only the 360 and vlog buttons map to live modes (100 and 101). Any other checked id
        // leaves the mode unchanged.
        mRgLiveModeSwitch.setOnCheckedChangeListener((radioGroup, i) -> {
            if (i == R.id.rb_360_live) {
                mPresenter.setCurLiveMode(100);
                cameraParamViewModel.setLiveModelValue(100);
                changeLiveUIStatus(true);
            } else if (i == R.id.rb_vlog_live) {
                mPresenter.setCurLiveMode(101);
                cameraParamViewModel.setLiveModelValue(101);
                changeLiveUIStatus(true);
            }
        });
        mRgLiveModeProSwitch.setOnCheckedChangeListener((group, checkedId) -> {
            // The pro switch is true only when the 180 pro button is checked.
            mUIControlModel.get180LiveProSwitch().setValue(checkedId == R.id.rb_180_live_pro);
        });

        mIvLock.setOnClickListener(v -> {
            // The event name comes from the lock state before the toggle: a locked screen logs
            // hideUI_off. getValue is unboxed, so the state must not be null.
            StatisticsUtil.INSTANCE.cameraSettingEvent(PreviewActivityNew.this,
                    cameraParamViewModel.getLockScreen().getValue() ? "hideUI_off" : "hideUI_on", CameraManager.getInstance().getCameraType());
            cameraParamViewModel.updateScreenLock();
        });
    }


    /**
     * The lock icon is hidden while a top dialog is open. The projection button shows only when no
     * dialog is open, the lens is not single, the screen is unlocked and the UI shoot mode is not
     * 11.
     */
    private void hideUnderDialogView(Boolean hide) {
        mIvLock.setVisibility(hide ? View.GONE : View.VISIBLE);
        mBtnProjection.setVisibility(!hide && !mPresenter.isSingleLens() && !cameraParamViewModel.getLockScreen().getValue()
                && mPresenter.getUIShootMode() != 11 ? View.VISIBLE : View.GONE);
    }

    /**
     * AEB参数ID
     */
    private List<Integer> getAebParameterPropertyId() {
        // Order is kept: 4454 first, then the delay-time id. The caller converts the list to an
        // int array before passing it on.
        List<Integer> parameterPropertyIdList = new ArrayList<>();
        parameterPropertyIdList.add(4454);
        parameterPropertyIdList.add(getDelayTimeCommandId());
        return parameterPropertyIdList;
    }

}
