package com.sydalix.qoocam.ui.view.activity.player;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import com.blankj.utilcode.util.ThreadUtils;
import com.google.android.gms.common.util.ArrayUtils;
import com.sydalix.bean.StateItem;
import com.sydalix.camera.ICommandCallBack;
import com.sydalix.common.util.LogU;
import com.sydalix.dialog.LoadingDialog;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.ui.presenter.activity.home.PreviewPresenterNew;
import com.sydalix.qoocam.ui.presenter.callback.PreviewCallBackNew;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraCountMaskFragment;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraLiveCountDownFragment;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraSportModeFragment;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CountDownFragment;
import com.sydalix.qoocam.ui.view.activity.camera.listener.CountDownListener;
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraShootMode;
import com.sydalix.qoocam.ui.view.activity.camera.strategy.display.ComponentDisplayControlFactory;
import com.sydalix.qoocam.ui.view.activity.camera.strategy.display.IComponentDisplayControl;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraParamViewModel;
import java.util.ArrayList;
import java.util.List;

public class PreviewActivityNew extends BaseActivity<PreviewCallBackNew, PreviewPresenterNew> implements PreviewCallBackNew {
    private static final String TAG;
    private View llRecordTime;
    private TextView tvRecordTime;
    private ImageView ivRecordTimeArrow;
    private TextView tvCaptureTime;
    private ImageButton mBtnRecording;
    private View flLocation;
    private AppCompatImageView ivLocationEar;
    private TextView mSDRemain;
    private CountDownFragment countDownFragment;
    private LoadingDialog changeModeLoading;
    private CameraParamViewModel cameraParamViewModel;
    private boolean isActive;
    private CameraCountMaskFragment mCountMaskFragment;
    private CameraSportModeFragment cameraPreviewAutoFragment;
    private boolean isGpsAnimator;
    private PreviewRecordRedDotBlinker mGpsBlinker;
    private PreviewRecordRedDotBlinker mPreviewRecordRedDotBlinker;
    private CameraLiveCountDownFragment liveCountDownFragment;
    private FrameLayout flStyle;
    /**
     * Fixed camera property ids followed by the timer ids, in insertion order, returned as an
     * int[] for the presenter's parameter query.
     */
    private int[] getCurrentParameterPropertyId() {
        List<Integer> propertyIdList = new ArrayList<>();
        propertyIdList.add(54789);
        propertyIdList.add(55313);
        propertyIdList.add(4439);
        propertyIdList.add(55324);
        propertyIdList.add(55325);
        propertyIdList.add(55322);
        propertyIdList.add(55326);
        propertyIdList.add(4452);
        propertyIdList.addAll(getTimersParameterPropertyId());
        return ArrayUtils.toPrimitiveArray(propertyIdList);
    }


    @Override
    public void showDelayTimeDialog(int delayTime, boolean isFormHeartbeat, boolean isShooting, boolean intervalTime) {
        if (getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
            return;
        }
        if (delayTime < 1) {
            return;
        }

        if (!isShooting) {
            return;
        }

        IComponentDisplayControl componentDisplayControl = ComponentDisplayControlFactory.getInstance().getByCameraType(CameraManager.getInstance().getCameraType());
        if (componentDisplayControl == null) {
            return;
        }
        LogU.i(TAG,"mode:==="+cameraParamViewModel.getCurrentCameraShootMode().getValue());
        CameraShootMode curShootMode = (CameraShootMode) cameraParamViewModel.getCurrentCameraShootMode().getValue();
        if (curShootMode != null && !componentDisplayControl.isShowCountDown(curShootMode) && !componentDisplayControl.isShowAeb(curShootMode)) {
            return;
        }
        // Only these four camera families get the countdown overlay; for any other camera the call
        // is a no-op.
        if (!CameraManager.getInstance().isSweepea() && !CameraManager.getInstance().isLion() && !CameraManager.getInstance().isCherry() && !CameraManager.getInstance().isWatermelon()) {
            return;
        }

        runOnUiThread(() -> {
            // Any presenter dialog is dismissed first so it does not sit on top of the countdown.
            mPresenter.showOrDismissDialog(false,"");
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            // One countdown fragment at a time. A repeat call, for example from a heartbeat,
            // reloads the running fragment with the new delay instead of adding a second one.
            if (null == countDownFragment){
                countDownFragment = new CountDownFragment();
                countDownFragment.setPreview(!mPresenter.hasNoPreview());
                countDownFragment.setButtonText(
                        getResources().getString(R.string.common_button_cancel));
                countDownFragment.loadData(isFormHeartbeat, delayTime);
                countDownFragment.setCountDownListener(new CountDownListener() {
                    @Override
                    public void countDownEnd() {
                        // Cleared first so that a later countdown builds a fresh fragment.
                        countDownFragment = null;
                        if (mPresenter.getCaptureMode() == 0) {
                            mPresenter.startRecordTimer();
                        }
                        LogU.i("-------------------countDownEnd");
                        if(3 == mPresenter.getCaptureMode() || 4 == mPresenter.getCaptureMode() || (CameraManager.getInstance().isCherry() && mPresenter.hasNoPreview())){
                            // Capture modes 3 and 4, or a Cherry camera without preview, switch to
                            // the count mask. Mode 3 starts it at "0", the others at "00:00".
                            showCountMaskView(3 == mPresenter.getCaptureMode()?"0":"00:00",true,"0",true,mPresenter.getCaptureMode());
                        }else {
                            LogU.i("-------------------showOrDismissDialog");
                            if(CameraManager.getInstance().getCurCamera()!=null)
                            CameraManager.getInstance().getCurCamera().getState(new ICommandCallBack() {
                                @Override
                                public void onResult(int command, float param, Object result) {
                                    // The state is read only after getState answers. The capturing
                                    // dialog appears only in photo mode while the camera is not
                                    // idle, and only if it is a Cherry camera or an SD card is
                                    // present.
                                    StateItem cameraState = CameraManager.getInstance().getCurCamera().getStateItem();
                                    if(mPresenter.isPhotoMode() && cameraState!=null && !cameraState.isIdle() && (CameraManager.getInstance().isCherry() || cameraState.existSDCard)) {
                                        mPresenter.showOrDismissDialog(true, getLoadingMsg());
                                    }
                                }
                            });

                        }

                    }

                    @Override
                    public void cancelCountDown() {
                        // With intervalTime set, cancelling stops the capture itself rather than
                        // just the countdown.
                        if(intervalTime){
                            mPresenter.stopCapture();
                        }else{
                            mPresenter.cancelCountDown();
                        }
                    }

                    @Override
                    public void dismiss() {
                        // Restores the record button that is hidden while the countdown fragment
                        // is added.
                        mBtnRecording.setVisibility(View.VISIBLE);
                    }
                });
            }else {
                if (countDownFragment.isAdded()){
                    countDownFragment.loadData(isFormHeartbeat, delayTime);
                }
            }
            // commitAllowingStateLoss keeps the add from throwing if the activity state has
            // already been saved.
            if (countDownFragment != null && !countDownFragment.isAdded()) {
                ft.add(countDownFragment,"").commitAllowingStateLoss();
                mBtnRecording.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean isShowCountDownFragment() {
        return countDownFragment != null && countDownFragment.isVisible();
    }

    private String getLoadingMsg() {
        String msg = "";
        if (mPresenter.isPhotoMode()) {
            msg = getResources().getString(R.string.camera_preview_toast_capturing);
        } else {
            msg = "";
        }
        return msg;
    }

    @Override
    public boolean isShowCountMaskFragment() {
        return mCountMaskFragment != null && mCountMaskFragment.isVisible();
    }

    @Override
    public int getCountTime() {
        // 0 whenever no countdown fragment is visible.
        return countDownFragment != null && countDownFragment.isVisible() ? countDownFragment.getCountTime() : 0;
    }

    @Override
    public void cancelCountDownSuccess() {
            runOnUiThread(() -> {
                if ( countDownFragment != null && countDownFragment.isAdded()) {
                    countDownFragment.dismissAllowingStateLoss();
                    // Dropping the reference lets the next showDelayTimeDialog create a new
                    // fragment rather than reload a dismissed one.
                    countDownFragment = null;
                    LogU.i(TAG, "cancelCountDownSuccess");
                }
            });
    }

    @Override
    public void hideControlRecordUI() {

        runOnUiThread(() -> {
            controlRecordUI(false, true,false);
        });
    }

    @Override
    public void cancelCountDownFail() {
        runOnUiThread(() -> {
            if (countDownFragment!= null) {
                // Re-enabled so the user can try cancelling again; nothing happens if the
                // countdown is already gone.
                countDownFragment.setCancelEnabled(true);
                showErrorMessage(Util.getStringById(R.string.camera_preview_msg_cancel_failed), true);
            }
        });
    }

    @Override
    public void hideLiveUi() {
        runOnUiThread(()->{
            if (liveCountDownFragment != null){
                liveCountDownFragment.dismiss();
            }
        });
    }

    @Override
    public void timeFusionPreview(Bitmap bitmap, int count) {
    }

    @Override
    public void timeLapseMoving() {
    }






    @Override
    public void changeModeSuccess() {
            // After a mode switch, re-reads the full parameter set, timers included, for the new
            // mode.
            mPresenter.getParameterValue(getCurrentParameterPropertyId());
    }

    @Override
    public void updateBatteryLevel(int state, int mode, Boolean isVideo) {
    }


    @Override
    public void changeModeLoading(boolean show) {
        runOnUiThread(() -> {
            // No-op until the dialog exists. Show and dismiss run only on a real state change, so
            // the dialog is never shown twice.
            if(changeModeLoading == null) return;
            if(show && !changeModeLoading.isShowing()){
                changeModeLoading.show();
            }else if(!show && changeModeLoading.isShowing()){
                changeModeLoading.dismiss();
            }
        });
    }


    @Override
    public void onBackPressed() {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
    }

    @Override
    public void removeAllErrorInfo() {
    }


    @Override
    public void onSupportListUpdated() {
        runOnUiThread(() -> {
            if (cameraPreviewAutoFragment != null && cameraPreviewAutoFragment.isAdded()) {
                LogU.d("support list updated, enable/disable metering button");
                cameraPreviewAutoFragment.enableMeteringClick();
            }
        });
    }


    private void initParameterSetFragment() {
    }

    private void showParameterSetFragment() {
    }

    public void checkShutterOverRange() {
    }

    @Override
    public boolean isActive() {
        return isActive;
    }

    @Override
    public void viewDisplay(int viewId, boolean isShow) {
        runOnUiThread(() -> {
            if (viewId == R.id.iv_temperature_warning) {
                showOrHideView(mIvTemperatureWarning, isShow ? View.VISIBLE : View.GONE);
            } else if (viewId == R.id.ll_time) {
                // Resets the record-time area: hides it, clears the capture time, restores the
                // arrow and record time, and stops the red-dot blink.
                llRecordTime.setVisibility(View.GONE);
                tvCaptureTime.setText("");
                ivRecordTimeArrow.setVisibility(View.VISIBLE);
                tvRecordTime.setVisibility(View.VISIBLE);
                mPreviewRecordRedDotBlinker.stopBlinking();
            }
        });
    }



    private AppCompatImageView mIvTemperatureWarning;

    /**
     * Posts to the UI thread and skips setVisibility when the view already has the requested
     * visibility.
     */
    private void showOrHideView(final View view, final int visible) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view.getVisibility() == visible) {
                    return;
                }
                view.setVisibility(visible);
            }
        });
    }


    @Override
    public void updateCameraSettingIcon(){
        IComponentDisplayControl componentDisplayControl = ComponentDisplayControlFactory.getInstance().getByCameraType(CameraManager.getInstance().getCameraType());
        flStyle.setVisibility((componentDisplayControl.isShowVideoStyle(cameraParamViewModel.getCurrentCameraShootMode().getValue())) ? View.VISIBLE : View.GONE);
    }

    private int getRecordBtnBackground(){
        CameraShootMode cameraShootMode = cameraParamViewModel.getCurrentCameraShootMode().getValue();
        // shoot modes 2, 12 and 3 are video modes
        if(cameraShootMode.getShootMode () == 2
                ||cameraShootMode.getShootMode () == 12
                ||cameraShootMode.getShootMode () == 3){
            return R.drawable.btn_video_dis;
        }else{
            return R.drawable.btn_photo_dis;
        }
    }

    @Override
    public void updateImageViewBackground(int viewRes, int background) {
        runOnUiThread(() -> {
            // A background of 0 means hide the view instead of setting an image.
            if (background != 0) {
                ((ImageView)findViewById(viewRes)).setImageResource(background);
                findViewById(viewRes).setVisibility(View.VISIBLE);
                if (viewRes == R.id.iv_location) {
                    // isGpsAnimator keeps repeated GPS updates from restarting the blink. The
                    // blinker gets 1000 ms and animates the location ear.
                    if (background == R.mipmap.icon_preview_gps && !isGpsAnimator) {
                        isGpsAnimator = true;
                        flLocation.setVisibility(View.VISIBLE);
                        mGpsBlinker.startBlinking(ivLocationEar, 1000L);
                        ivLocationEar.setVisibility(View.VISIBLE);
                    } else if (background == R.mipmap.icon_preview_location) {
                        isGpsAnimator = false;
                        flLocation.setVisibility(View.VISIBLE);
                        ivLocationEar.setVisibility(View.GONE);
                        mGpsBlinker.stopBlinking();
                    }
                } else if (viewRes == R.id.iv_sd &&
                    (background == R.mipmap.icon_statu_exstronge_no || background == R.mipmap.icon_preview_no_sd)) {
                    mSDRemain.setText("");
                }
            } else {
                findViewById(viewRes).setVisibility(View.GONE);
                if (viewRes == R.id.iv_location) {
                    // Resetting the flag lets the next GPS icon start the blink again.
                    isGpsAnimator = false;
                    mGpsBlinker.stopBlinking();
                    ivLocationEar.setVisibility(View.GONE);
                }
            }
        });
    }



    @Override
    protected boolean usingEdgeToEdgeTheme() {
        return false;
    }
}
