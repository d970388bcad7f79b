package com.sydalix.qoocam.ui.view.activity.player;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import com.blankj.utilcode.util.SPUtils;
import com.sydalix.camera.ICameraEventCallBack;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.TimeTools;
import com.sydalix.dialog.LoadingDialog;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.account.thirdparty.YoutubeSingleton2;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.template.TemplateSampleManager;
import com.sydalix.qoocam.model.util.ActivityUtils;
import com.sydalix.qoocam.model.util.FillingPointUtil;
import com.sydalix.qoocam.ui.presenter.activity.home.PreviewPresenterNew;
import com.sydalix.qoocam.ui.presenter.callback.PreviewCallBackNew;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraShootModeFragment;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CountDownFragment;
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraShootMode;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraParamViewModel;
import com.sydalix.qoocam.ui.view.activity.home.live.constants.LiveConstants;
import com.sydalix.qoocam.ui.view.dialog.ProgressDialog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;

public class PreviewActivityNew extends BaseActivity<PreviewCallBackNew, PreviewPresenterNew> implements PreviewCallBackNew {

    private ImageButton mBtnLiveDeploy;
    private ImageButton vlogLivePerspective;
    private TextView tvResolutionRatio;

    private ProgressDialog mDownloadingDialog;
    private long previewStartStayTime;
    private Drawable animatedDrawable180to360;
    private Drawable animatedDrawable360to180;
    private CountDownFragment countDownFragment;
    private boolean mShareSuccess;
    private CameraShootModeFragment mShootModeFragment;
    private boolean isActive;
    private CameraParamViewModel cameraParamViewModel;
    private LoadingDialog changeModeLoading;
    private boolean isGotoCalibrationPreview;
    private boolean isSystemChangeExit;
    private boolean isToCameraSetting;
    private View flLocation;
    private AppCompatImageView ivLocation;
    private final ICameraEventCallBack cameraEventCallBack;


    private void changeResolutionRatio() {
        tvResolutionRatio.setOnClickListener(view -> {
            mPresenter.changeRatio();
            tvResolutionRatio.setText(mPresenter.getCurrentRatioText());
        });
        vlogLivePerspective.setOnClickListener(view -> {
            // Clicks within 1500 ms of the previous one are ignored.
            if (TimeTools.isFastClick(1500)) return;
            mPresenter.setMainPerspective();
        });
    }

    private Boolean mButtonClickable;


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogU.d("PreviewDebug", "onTouchEvent");
        return super.onTouchEvent(event);
    }

    @Override
    protected void processRhinoCameraConnected(boolean bConnected) {
        // A disconnect leaves the requested orientation as it was.
        if (bConnected) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        }
    }

    @Override
    protected void onStart() {
        // While isSystemChangeExit is set, every lifecycle callback hands off to its activityOnXxx
        // counterpart and returns, skipping the super call and the presenter here. The same
        // pattern holds in onResume, onPause, onStop and onDestroy.
        if (isSystemChangeExit) {
            activityOnStart();
            return;
        }
        super.onStart();
        mPresenter.onStart();
        isGotoCalibrationPreview = false;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ///第三方登录后的回掉也走这里
        YoutubeSingleton2.INSTANCE.onActivityResult(this, requestCode, resultCode, data);
        // With no live platform chosen, preview returns to the current shoot mode, or to mode 2
        // when none is set. With a platform, preview switches to mode 4 unless it is already mode
        // 4. A null mode switches nothing but still refreshes the live icon.
        if (requestCode == 999) {
            CameraShootMode value = cameraParamViewModel.getCurrentCameraShootMode().getValue();
            if (TextUtils.isEmpty(LiveConstants.getCurPlatForm())) {
                if (value != null) {
                    changePreview(value.getShootMode(), false, false);
                } else {
                    changePreview(2, false, false);
                }
            } else {
                if (value != null && value.getShootMode() != 4) { //不是直播,则切换到直播
                    changePreview(4, true, false);
                    mBtnLiveDeploy.setClickable(true);
                    mShootModeFragment.setClickable(false);
                    mButtonClickable = true;
                    mPresenter.refreshLiveConfig();
                }
                changeLiveDeployIcon();
            }
        } else if (requestCode == 101) {
            // Only RESULT_OK forwards the returned data to this page's caller and closes it. Any
            // other result keeps the preview open.
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, data);
                finishPage();
            }
        } else {
            // All other request codes go to the Tencent SDK. Its outcome callbacks are
            // deliberately empty.
            Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
                @Override
                public void onComplete(Object o) {
                }

                @Override
                public void onError(UiError uiError) {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onWarning(int i) {
                }
            });
        }
    }

    @Override
    protected void onResume() {
        if (isSystemChangeExit) {
            activityOnResume();
            return;
        }

        isActive = true;
        super.onResume();
        if (CameraManager.getInstance().isLion() || CameraManager.getInstance().isWatermelon()) {
            flLocation.setVisibility(SPUtils.getInstance().getBoolean("S_KEY_LOCATION_TAG", false) ? View.VISIBLE : View.GONE);
            ivLocation.setImageResource(R.mipmap.icon_preview_location);
            ivLocation.setVisibility(SPUtils.getInstance().getBoolean("S_KEY_LOCATION_TAG", false) ? View.VISIBLE : View.GONE);
        }
        // For type 260 the dialog check must run before setRequestedOrientation, because
        // afterwards the requested orientation would already be reverse portrait. The dialog
        // appears only when rotation is locked and the orientation is not yet forced.
        if (CameraManager.getInstance().getCameraType() == 260) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT && Util.isRotationLocked(this)) {
                showOpenRotateLockDialog();
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        }
        // Start of the stay interval reported in onPause.
        previewStartStayTime = System.currentTimeMillis();
        mPresenter.onResume();
        TimeTools.setLastClickTime();
        // This is a one-shot flag, cleared before the call UI is rebuilt so it runs once per
        // successful share.
        if (mShareSuccess) {
            mShareSuccess = false;
            displayMoreSelfUI(false);
            controlRecordUI(false, true, false);
            showPanoramicCallFragment();
        }
        // Only a connected type-263 camera in capture mode 15 with a live platform set drops back
        // to preview mode 1.
        if (mPresenter.getCurrentCamera().isConnect() && mPresenter.getCaptureMode() == 15 && CameraManager.getInstance().getCameraType() == 263) {
            if (!TextUtils.isEmpty(LiveConstants.getCurPlatForm())) {
                changePreview(1, false, false);
            }
        }
    }

    @Override
    public void initFinish() {
        // The lock state is read from GlobalSetting here and written back in onDestroy.
        if (GlobalSetting.getInstance().isLockView() != cameraParamViewModel.getLockScreen().getValue()) {
            cameraParamViewModel.updateScreenLock(GlobalSetting.getInstance().isLockView());
        }
    }

    @Override
    protected void onPause() {
        if (isSystemChangeExit) {
            activityOnPause();
            return;
        }
        isActive = false;
        super.onPause();
        // The value is whole seconds, truncated. For example, 95,400 ms gives 95.
        FillingPointUtil.addStayPoint("camera_stay", (int) ((System.currentTimeMillis() - previewStartStayTime) / 1000));
        mPresenter.onPause();
        // The presenter is stopped on pause, not in onStop.
        mPresenter.onStop();
        changeModeLoading(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientations other than landscape or portrait leave the surface size untouched.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mPresenter.setPortraitScreen(false);
            mPresenter.setSurfaceViewSize();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPresenter.setPortraitScreen(true);
            mPresenter.setSurfaceViewSize();
        }
        // The app language is re-applied from the first configured locale after every
        // configuration change.
        ActivityUtils.changeAppLanguage(this, newConfig.getLocales().get(0));
    }

    @Override
    protected void onStop() {
        if (isSystemChangeExit) {
            activityOnStop();
            return;
        }
        // The fragment is dismissed while the state may already be saved, so a loss-tolerant
        // dismiss is used.
        if (countDownFragment != null) {
            countDownFragment.dismissAllowingStateLoss();
            countDownFragment = null;
        }
        super.onStop();
        // For media type 1 the page closes with RESULT_OK as soon as it is hidden. Calibration
        // preview is the exception, and onStart clears that flag again.
        if (mPresenter.getSelectMediaType() == 1 && !isGotoCalibrationPreview) {
            setResult(Activity.RESULT_OK, null);
            finish();
        }
        // Capture mode 7 is stopped whenever the page is hidden.
        if (mPresenter.getCaptureMode() == 7) {
            mPresenter.stopCapture();
        }
        mPresenter.showOrDismissDialog(false, "");
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private boolean isAndoridP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    @Override
    protected void onDestroy() {
        // This runs before the isSystemChangeExit early return, so the camera callback is released
        // on both destroy paths.
        CameraManager.getInstance().unregisterCameraEventCallBack(cameraEventCallBack);
        if (isSystemChangeExit) {
            activityOnDestroy();
            return;
        }
        // The template shoot flag survives only when leaving for camera settings.
        if (!isToCameraSetting) {
            TemplateSampleManager.getInstance().setToShoot(false);
        }
        GlobalSetting.getInstance().setLockView(cameraParamViewModel.getLockScreen().getValue());
        mPresenter.onDestroy();

        dismissDownLoadProgress();
        mDownloadingDialog = null;
        unregisterUsbReceiver();
        LogU.d("PreviewDebug", "onDestroy");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        animatedDestory();
        super.onDestroy();
    }

    private void animatedDestory() {
        // The casts run only on API 28 and later, where AnimatedImageDrawable exists.
        if (isAndoridP()) {
            if (animatedDrawable180to360 != null) {
                ((AnimatedImageDrawable) animatedDrawable180to360).stop();
            }
            if (animatedDrawable360to180 != null) {
                ((AnimatedImageDrawable) animatedDrawable360to180).stop();
            }
        }
    }
}
