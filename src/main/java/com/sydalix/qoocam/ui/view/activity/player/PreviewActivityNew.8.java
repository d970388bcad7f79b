package com.sydalix.qoocam.ui.view.activity.player;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.vr.cardboard.GLTextureView;
import com.sydalix.camera.FileFormatSupport;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.TimeTools;
import com.sydalix.dialog.LoadingDialog;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.base.BaseDialogFragment;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.ui.album.data.AlbumFragmentType;
import com.sydalix.qoocam.ui.presenter.activity.home.PreviewPresenterNew;
import com.sydalix.qoocam.ui.presenter.callback.PreviewCallBackNew;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraLiveCountDownFragment;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraWbModeFragment;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.SweepeaCameraWbModeFragment;
import com.sydalix.qoocam.ui.view.activity.camera.strategy.display.ComponentDisplayControlFactory;
import com.sydalix.qoocam.ui.view.activity.camera.strategy.display.IComponentDisplayControl;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraParamViewModel;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraWbViewModel;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.PhotoParameterViewModel;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.PictureStyleViewModel;
import com.sydalix.qoocam.ui.view.activity.edit.PanoramaActivity;
import com.sydalix.qoocam.ui.view.activity.home.SettingActivity;
import com.sydalix.qoocam.ui.view.activity.home.live.constants.LiveConstants;
import com.sydalix.qoocam.ui.view.activity.home.live.platform.activity.PlatformLiveActivity;
import com.sydalix.qoocam.ui.view.activity.home.live.platform.activity.SwitchPlatformActivity;
import com.sydalix.qoocam.ui.view.customview.InterceptTouchRelativeLayout;
import com.sydalix.qoocam.ui.view.fragment.P2PWebRtcChatFragment;
import com.sydalix.qoocam.ui.view.home.HomeActivity;
import com.sydalix.qoocam.utils.StatisticsUtil;
import com.sydalix.unicorn.adapter.OSCParameterUtil;
import java.util.ArrayList;
import java.util.List;

public class PreviewActivityNew extends BaseActivity<PreviewCallBackNew, PreviewPresenterNew> implements PreviewCallBackNew {

    private static final String TAG = PreviewActivityNew.class.getSimpleName();
    private ImageView imgPreviewWb;
    private LinearLayout llIsoMessage;
    private AppCompatImageView mImgLiveWb;
    private TextView tvLensTips;

    private GLTextureView mHistogramView;
    private Boolean mForceControllerHistogramHide;
    private boolean isActive;

    private P2PWebRtcChatFragment mPanoramicCallFragment;
    private CameraLiveCountDownFragment liveCountDownFragment;
    private Boolean mButtonClickable;


    private FrameLayout mFrameStub;

    private Boolean isNoSDCard;

    private ImageButton mBtnRecord;

    private CameraParamViewModel cameraParamViewModel;
    private PictureStyleViewModel pictureStyleParameterViewModel;
    private PhotoParameterViewModel photoParameterViewModel;
    private CameraWbModeFragment cameraWbModeFragment;
    private SweepeaCameraWbModeFragment sweepeaCameraWbModeFragment;
    private CameraWbViewModel cameraWbViewModel;
    private LoadingDialog mStartMoreSelfDialog;


    /**
     * Sweepea and cherry use the sweepea fragment, and all other cameras use the generic one. Each
     * fragment is created once and reused, so its listeners are attached only on creation.
     */
    private void onWbClick() {
        StatisticsUtil.INSTANCE.cameraSettingEvent(this, "wb", CameraManager.getInstance().getCameraType());

        if (CameraManager.getInstance().isSweepea() || CameraManager.getInstance().isCherry()) {
            if (sweepeaCameraWbModeFragment == null) {
                sweepeaCameraWbModeFragment = new SweepeaCameraWbModeFragment();
                // Dismiss and cancel both restore the top views and deselect both white balance
                // buttons. Closing either way leaves the same state.
                sweepeaCameraWbModeFragment.setDismissListener(dialog -> {
                    showTopInfoViewsByHideTopDialog();
                    imgPreviewWb.setSelected(false);
                    mImgLiveWb.setSelected(false);
                });

                sweepeaCameraWbModeFragment.setCancelListener(dialog -> {
                    showTopInfoViewsByHideTopDialog();
                    imgPreviewWb.setSelected(false);
                    mImgLiveWb.setSelected(false);
                });
            }

            // The isAdded check prevents a second show while the fragment is open. The isFinishing
            // check avoids showing on an activity that is closing.
            if (!sweepeaCameraWbModeFragment.isAdded() && !isFinishing()) {
                hideTopInfoViewsByShowTopDialog();
                imgPreviewWb.setSelected(true);
                mImgLiveWb.setSelected(true);
                // Property 4439 is requested before the fragment is shown.
                mPresenter.getParameterValue(4439);
                sweepeaCameraWbModeFragment.showAtDown(PreviewActivityNew.this, layoutPreviewTop);
            }
        } else {
            if (cameraWbModeFragment == null) {
                cameraWbModeFragment = new CameraWbModeFragment();
                cameraWbModeFragment.setDismissListener(dialog -> {
                    showTopInfoViewsByHideTopDialog();
                    imgPreviewWb.setSelected(false);
                    mImgLiveWb.setSelected(false);
                });

                cameraWbModeFragment.setCancelListener(dialog -> {
                    showTopInfoViewsByHideTopDialog();
                    imgPreviewWb.setSelected(false);
                    mImgLiveWb.setSelected(false);
                });
            }

            if (!cameraWbModeFragment.isAdded() && !isFinishing()) {
                hideTopInfoViewsByShowTopDialog();
                imgPreviewWb.setSelected(true);
                mImgLiveWb.setSelected(true);
                mPresenter.getParameterValue(4439);
                cameraWbModeFragment.showAtDown(PreviewActivityNew.this, layoutPreviewTop);
            }
        }
    }

    private View layoutHistogram;
    private View mLayoutBattery;
    private View llCamStateGroup;
    private View mLayoutPreviewSet;
    private View layoutSdcardInfo;
    private View layoutMoreSelfSelect;

    private InterceptTouchRelativeLayout layoutPreviewTop;

    @Override
    public void showLensTips(boolean isShow, String tips) {
        // runOnUiThread lets this be called from any thread, while the view updates still happen
        // on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvLensTips.setVisibility(isShow ? View.VISIBLE : View.GONE);
                tvLensTips.setText(tips);
            }
        });
    }

    /**
     * Branches are tested in order. A mode that shows both interval and timer yields two ids,
     * delay then timelapse. Every other case yields exactly one id, and the timelapse id is the
     * fallback when no branch matches.
     */
    private List<Integer> getTimersParameterPropertyId() {
        List<Integer> timerPropertyIds = new ArrayList<>();
        IComponentDisplayControl displayControlStrategy = ComponentDisplayControlFactory.Companion.getInstance().getByCameraType(CameraManager.getInstance().getCameraType());
        if (displayControlStrategy.isShowIntervalTime(cameraParamViewModel.getCurrentCameraShootMode().getValue()) && displayControlStrategy.isShowTimer(cameraParamViewModel.getCurrentCameraShootMode().getValue())) {
            timerPropertyIds.add(getDelayTimeCommandId());
            timerPropertyIds.add(getTimelapseCommandId());
        } else if (displayControlStrategy.isShowTimer(cameraParamViewModel.getCurrentCameraShootMode().getValue())) {
            timerPropertyIds.add(getDelayTimeCommandId());
        } else if (displayControlStrategy.isShowLoopInterval(cameraParamViewModel.getCurrentCameraShootMode().getValue())) {
            // Loop interval uses the fixed property id 4466.
            timerPropertyIds.add(4466);
        } else {
            timerPropertyIds.add(getTimelapseCommandId());
        }
        return timerPropertyIds;

    }

    /**
     * Any open close-on-outside-touch dialog is dismissed first, so it cannot stay on top of the
     * new one.
     */
    private void hideTopInfoViewsByShowTopDialog() {
        if (mCurCloseOnTouchOutsideDialogFragment != null) {
            mCurCloseOnTouchOutsideDialogFragment.dismissNow();
        }
        if (layoutHistogram.getVisibility() != View.GONE) {
            // The flag is set only when the histogram was actually showing.
            mForceControllerHistogramHide = true;
            mHistogramView.setVisibility(View.GONE);
            layoutHistogram.setVisibility(View.GONE);
        }
        // INVISIBLE keeps the layout space, so the remaining top views do not reflow while the
        // dialog is open.
        llIsoMessage.setVisibility(View.INVISIBLE);
        mLayoutPreviewSet.setVisibility(View.INVISIBLE);
        mLayoutBattery.setVisibility(View.INVISIBLE);
        llCamStateGroup.setVisibility(View.INVISIBLE);
    }

    /**
     * Battery visibility marks whether the info views are currently hidden. If it is already
     * visible, nothing is changed.
     */
    private void showTopInfoViewsByHideTopDialog() {
        if (mLayoutBattery.getVisibility() != View.VISIBLE) {
            // The histogram comes back only when the S_KEY_HISTOGRAM preference is on.
            if (SPUtils.getInstance().getBoolean("S_KEY_HISTOGRAM") && layoutHistogram.getVisibility() != View.VISIBLE) {
                mForceControllerHistogramHide = false;
                mHistogramView.setVisibility(View.VISIBLE);
                layoutHistogram.setVisibility(View.VISIBLE);
            }

            // The ISO row shows only when the current state has a non-empty iso value.
            if (mPresenter.getCameraCurrentStateItem() != null && !TextUtils.isEmpty(mPresenter.getCameraCurrentStateItem().iso)) {
                llIsoMessage.setVisibility(View.VISIBLE);
            }
            layoutSdcardInfo.setVisibility(View.VISIBLE);
            mLayoutPreviewSet.setVisibility(View.VISIBLE);
            mLayoutBattery.setVisibility(View.VISIBLE);
            llCamStateGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dismiss and cancel share the same cleanup, so the top views, the under-dialog view and the
     * selected state are restored however the dialog closes.
     */
    private void setupDismissListenerForView(BaseDialogFragment<?> dialog, View view) {
        dialog.setDismissListener(dialogInterface -> {
            showTopInfoViewsByHideTopDialog();
            hideUnderDialogView(false);
            view.setSelected(false);
        });
        dialog.setCancelListener(dialogInterface -> {
            showTopInfoViewsByHideTopDialog();
            hideUnderDialogView(false);
            view.setSelected(false);
        });
    }

    /**
     * Sweepea always gets 20498. Other cameras get 0xD824 only in shoot mode 0 on camera type 258.
     * This reads the current shoot mode value, so that value must be set for non-sweepea cameras.
     */
    private int getDelayTimeCommandId() {
        if (CameraManager.getInstance().isSweepea()) {
            return 20498;
        } else {
            if (cameraParamViewModel.getCurrentCameraShootMode().getValue().getShootMode() == 0
                    && CameraManager.getInstance().getCameraType() == 258) {
                LogU.d("lzh", "getDelayTimeCommandId  111");
                return 0xD824;
            } else {
                LogU.d("lzh", "getDelayTimeCommandId  2222");
                return 20498;
            }
        }
    }

    /**
     * 0xC001 is used only by non-sweepea cameras in shoot mode 3. Every other case gets 0xD806.
     */
    private int getTimelapseCommandId() {
        if (CameraManager.getInstance().isSweepea()) {
            return 0xD806;
        } else {
            if (cameraParamViewModel.getCurrentCameraShootMode().getValue().getShootMode() == 3) {
                return 0xC001;
            } else {
                return 0xD806;
            }
        }
    }

    /**
     * Mode 4 is checked before the template flag, so live mode keeps its own message even in a
     * template.
     */
    private String getCapturePostureMessage() {
        int curShootMode = cameraParamViewModel.getCurrentCameraShootMode().getValue().getShootMode();
        String message;
        if (curShootMode == 4) {
            message = getResources().getString(R.string.camera_live_msg_wrong_pose_unable_live);
        } else if (curShootMode == 11 || mPresenter.isTemplate()) {
            message = getResources().getString(R.string.template_capture_msg_need_360_pose);
            LogU.i("------------message:" + message);

        } else {
            message = getResources().getString(R.string.camera_preview_label_wrong_pose_unable_shoot);
        }
        return message;
    }

    /**
     * Checks run in a fixed order, and the first one that fails shows its message and returns
     * without capturing. The fast-click guard comes after them, so a rejected tap shows its error
     * every time.
     */
    private void startRecord() {
        boolean precondition = CameraManager.getInstance().isCherry()
                || CameraManager.getInstance().isSweepea()
                || CameraManager.getInstance().isLion()
                || CameraManager.getInstance().isWatermelon();
        // With no SD card on camera type 261 the tap is dropped with no message.
        if (isNoSDCard && CameraManager.getInstance().getCameraType() == 261) {
            return;
        } else if (!precondition) {
            if (CameraManager.getInstance().getCamera().getState(null).sdcardError == 1 && mPresenter.getShootMode() != 4) {
                String message = getResources().getString(R.string.camera_preview_msg_card_format_error);
                noticeErrorMessage(message, true);
                return;
            } else if (!mPresenter.hasEnoughSDMemory() && mPresenter.getShootMode() != 4 && mPresenter.getTimeFusionIndex() == 1) {
                String error = getResources().getString(R.string.camera_preview_msg_card_full);
                showErrorMessage(error, true);
                return;
            } else if (mPresenter.isMaxTemperature()) {
                showErrorMessage(Util.getStringById(R.string.camera_preview_msg_high_temp), true);
                return;
            } else if (mPresenter.isLowBattery()) {
                String error = getResources().getString(R.string.camera_preview_msg_battery_low);
                showErrorMessage(error, true);
                return;
            }
        }

        // This battery check applies to every camera type, including the group that skipped the
        // checks above.
        if (mPresenter.isRhinoLowBattery()) {
            String message = getResources().getString(R.string.camera_preview_msg_battery_cannot_shoot);
            showErrorMessage(message, true);
            return;
        }
        // Sweepea in a wrong lens pose shows both the posture dialog and a message whose text
        // depends on the shoot mode.
        if (CameraManager.getInstance().isSweepea() && !mPresenter.getCameraLensPose()) {
            String message = getCapturePostureMessage();
            showPostureDialog(true, false);
            showErrorMessage(message, true);
            return;
        }

        if (TimeTools.isFastClick()) {
            return;
        }
        if (mButtonClickable) {
            // Shoot mode 8 opens the panoramic call alert instead of starting a capture.
            if (mPresenter.getShootMode() != 8) {
                LogU.i(TAG, "viewModel hide--22");

                hideParameterFragment();
                // During capture the shoot button stays clickable only on camera type 261.
                setShootClickable(CameraManager.getInstance().getCameraType() == 261);
                if (CameraManager.getInstance().getCameraType() == 260 && mPresenter.getShootMode() == 4) {
                    mBtnRecord.setImageResource(R.drawable.btn_video_dis);
                }
                try{
                    StatisticsUtil.INSTANCE.captureEvent(Util.getContext(),
                            OSCParameterUtil.getCaptureModeByPropertyId(mPresenter.getCameraCurrentStateItem().captureMode),
                            GsonUtils.fromJson(photoParameterViewModel.getResolutionMode().getValue(),FileFormatSupport.class),
                            pictureStyleParameterViewModel.getLinoPhotoStyleMode().getValue(),
                            cameraWbViewModel.getCameraWbModelState().getValue().component1().equals("manual")?"mwb":"awb",
                            cameraParamViewModel.getSelectExposureMode().getValue().equals("0")?"A":"M",
                            CameraManager.getInstance().getCurCamera().getCameraOptionValue().getAeMetering()==null?"":
                            CameraManager.getInstance().getCurCamera().getCameraOptionValue().getAeMetering()==0?"shadow":"highlight",
                            CameraManager.getInstance().getCurCamera().getCameraOptionValue().getDynamicRange(),
                            CameraManager.getInstance().getCurCamera().getCameraOptionValue().getLensMode(),
                            GsonUtils.fromJson(photoParameterViewModel.getResolutionMode().getValue(),FileFormatSupport.class),
                            CameraManager.getInstance().getCurCamera().getCameraOptionValue().getAntiFliker(),
                            CameraManager.getInstance().getCurCamera().getCameraOptionValue().getMicGainValue(),
                            CameraManager.getInstance().isCherry()?mPresenter.getCameraCurrentStateItem().gpsState.equals("active") || mPresenter.getCameraCurrentStateItem().gpsState.equals("pending"):SPUtils.getInstance().getBoolean("S_KEY_LOCATION_TAG",false),
                            CameraManager.getInstance().isCherry()?mPresenter.getCameraCurrentStateItem().drBoost:"",
                            mPresenter.getCameraCurrentStateItem().storageMode,
                            CameraManager.getInstance().getCurCamera().getCameraOptionValue().getBitrateMode(),
                            SPUtils.getInstance().getBoolean("S_KEY_GRID",false),
                            SPUtils.getInstance().getBoolean("S_KEY_HISTOGRAM",false),
                            SPUtils.getInstance().getBoolean("S_KEY_CLIPPING_WARNING",false),
                            CameraManager.getInstance().getCameraType());

                    StatisticsUtil.INSTANCE.cameraSettingEvent(PreviewActivityNew.this, "capture", CameraManager.getInstance().getCameraType());

                }catch (Exception e){
                    // statistics failures are ignored so the capture still starts
                }
                // The capture starts even if collecting the statistics above threw.
                mPresenter.beforeCapture();


            } else {
                showPanoCallPreAlertDialog();
            }
        }
    }

    /**
     * The fragment is reused, but tips, countdown and the cancel listener are reset on every call.
     * The latest clickable value decides what cancel does.
     */
    private void showLiveCountDownFragment(String ip, int countDown, boolean clickable) {
        if (liveCountDownFragment == null) {
            liveCountDownFragment = new CameraLiveCountDownFragment();
        }
        liveCountDownFragment.setTips(ip);
        liveCountDownFragment.setHandle(countDown);
        liveCountDownFragment.setOnCancelListener(() -> {
            // Cancelling stops the live preview only when clickable was true.
            if (mPresenter != null && clickable) {
                mPresenter.stopLivePreview();
            }
        });
        // A fragment that is already visible is updated in place rather than shown again.
        if (!liveCountDownFragment.isVisible()) {
            if (!isFinishing()) {
                liveCountDownFragment.show(PreviewActivityNew.this);
            }
        }
    }

    @Override
    public void startLiveDeploymentActivity(boolean bBindFaceBook) {
        // With no platform chosen, the platform selection screen opens first. Both paths use
        // request code 999.
        if (TextUtils.isEmpty(LiveConstants.getCurPlatForm())) {
            Intent intent = new Intent(PreviewActivityNew.this, SwitchPlatformActivity.class);
            startActivityForResult(intent, 999);
        } else {
            Intent intent = new Intent(this, PlatformLiveActivity.class);
            startActivityForResult(intent, 999);
        }
    }

    private void displayMoreSelfUI(boolean bShow) {
        if (bShow) {
            layoutMoreSelfSelect.setVisibility(View.VISIBLE);
            mFrameStub.setVisibility(View.INVISIBLE);
        } else {
            layoutMoreSelfSelect.setVisibility(View.INVISIBLE);
            mFrameStub.setVisibility(View.INVISIBLE);
        }
    }

    private void startTemplateActivity() {
        // During an active panoramic call the tap only hangs up the call, and the screen stays.
        if (mPanoramicCallFragment != null && mPanoramicCallFragment.isAdded()) {
            mPresenter.hangUpPanoramicCall();
            return;
        }
        // Camera types 257 and 263 stop the stream before leaving.
        if (CameraManager.getInstance().getCameraType() == 257 || CameraManager.getInstance().getCameraType() == 263) {
            mPresenter.stopStream();
        }
        Intent intent = new Intent(this, HomeActivity.class);
        // CLEAR_TOP returns to an existing HomeActivity in the task instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void startPanoramaActivity() {
        if (CameraManager.getInstance().getCameraType() == 257 || CameraManager.getInstance().getCameraType() == 263) {
            mPresenter.stopStream();
        }
        // The loading dialog is closed before leaving so it is not left attached to this screen.
        if (mStartMoreSelfDialog != null && mStartMoreSelfDialog.isShowing()) {
            mStartMoreSelfDialog.dismiss();
        }
        Intent intent = new Intent(this, PanoramaActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("SHOOT_TO_TEMPLATE", true);
        startActivity(intent);
        dismissWaitDialog();
        // The activity finishes only while it is active. Otherwise it stays in the stack behind
        // the panorama screen.
        if (isActive) {
            finish();
        }
    }

    @Override
    public void startAlbumActivityWhenDeleting() {
        // Album type 1 selects the camera album.
        startAlbumActivity(1);
        finish();
    }

    private void startAlbumActivity(int albumType) {
        if (CameraManager.getInstance().getCameraType() == 257
                || CameraManager.getInstance().getCameraType() == 263) {
            mPresenter.stopStream();
        }
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra(HomeActivity.Companion.getSelectIndex(), 1);
        intent.putExtra("AlbumType", albumType);
        // Any value other than 1 selects the local album.
        intent.putExtra("SELECT_ALBUM_TYPE", albumType == 1 ? AlbumFragmentType.CAMERA : AlbumFragmentType.LOCAL);
        startActivity(intent);
        finish();
    }

    private void startHomeActivity() {
        // The stream is stopped for type 257 or sweepea cameras only.
        if (CameraManager.getInstance().getCameraType() == 257 || CameraManager.getInstance().isSweepea()) {
            mPresenter.stopStream();
        }
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    private void startSettingActivity() {
        // During an active panoramic call the tap only hangs up the call, and settings do not
        // open.
        if (mPanoramicCallFragment != null && mPanoramicCallFragment.isAdded()) {
            mPresenter.hangUpPanoramicCall();
            return;
        }
        if (CameraManager.getInstance().getCameraType() == 257
                || CameraManager.getInstance().getCameraType() == 263) {
            mPresenter.stopStream();
        }
        Intent intent = new Intent(this, SettingActivity.class);
        // Camera type 260 also stops the stream before settings open.
        if (CameraManager.getInstance().getCameraType() == 260) {
            mPresenter.stopStream();
        }
        startActivity(intent);
        finish();
    }


}
