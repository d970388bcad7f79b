package com.sydalix.qoocam.ui.view.activity.player;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import com.blankj.utilcode.util.ThreadUtils;
import com.sydalix.common.util.LogU;
import com.sydalix.dialog.LoadingDialog;
import com.sydalix.dialog.TipsDialog;
import com.sydalix.helper.DrawableCreator;
import com.sydalix.meidacore.view.RenderView;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.helper.TipDialogHelper;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.ui.presenter.activity.home.PreviewPresenterNew;
import com.sydalix.qoocam.ui.presenter.callback.PreviewCallBackNew;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraLiveCountDownFragment;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraResolutionFragment;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraShootModeFragment;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraStyleFragment;
import com.sydalix.qoocam.ui.view.activity.camera.listener.KdCameraSettingListener;
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraShootMode;
import com.sydalix.qoocam.ui.view.activity.camera.strategy.display.ComponentDisplayControlFactory;
import com.sydalix.qoocam.ui.view.activity.camera.strategy.display.IComponentDisplayControl;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraParamViewModel;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.PhotoParameterViewModel;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.PictureStyleViewModel;
import com.sydalix.qoocam.ui.view.activity.home.live.bean.LiveState;
import com.sydalix.qoocam.ui.view.adapter.SiteSelectionAdapter;
import com.sydalix.qoocam.ui.view.customview.CameraResolutionView;
import com.sydalix.qoocam.ui.view.customview.InterceptTouchRelativeLayout;
import com.sydalix.qoocam.ui.view.dialog.ProgressDialog;
import com.sydalix.qoocam.ui.view.dialog.StyleDialog;
import com.sydalix.qoocam.utils.Utils;
import com.sydalix.util.DisplayHelper;
import com.sydalix.util.KdSharedPreferenceHelper;

public class PreviewActivityNew extends BaseActivity<PreviewCallBackNew, PreviewPresenterNew>
        implements PreviewCallBackNew{

    private static final String TAG = PreviewActivityNew.class.getSimpleName();

    private ProgressDialog mDownloadingDialog;
    private LoadingDialog mWaitingDialog;
    private StyleDialog mNetworkCableNotInsertDialog;
    private StyleDialog mFacebookBindDialog;

    private PhotoParameterViewModel photoParameterViewModel;
    private PictureStyleViewModel pictureStyleParameterViewModel;
    private CameraParamViewModel cameraParamViewModel;
    private TipsDialog mShootShortTimeDialog;
    private boolean mPreviewShrunken;
    private KdCameraSettingListener cameraSettingListener;

    private View dngSpace;
    private FrameLayout flDng;
    private FrameLayout flPictureMp;
    private FrameLayout flPictureStyle;
    private FrameLayout flPreviewWb;
    private ImageView ibPreviewAuto;
    private ImageView imgFocusType;
    private ImageView imgFocusTypeRecording;
    private boolean isActive;
    private AppCompatImageView ivAeb;
    private ImageView ivDng;
    private CameraResolutionView ivPreview4k;
    private ImageView ivPreviewCountdown;
    private ImageView ivSingleLens;
    private InterceptTouchRelativeLayout layoutPreviewTop;
    private CameraLiveCountDownFragment liveCountDownFragment;
    private AppCompatImageView mImgLiveWb;
    private View mLayoutUsbLiveConnect;
    private RenderView mMainView;
    private GridView mMoreSelfIndicateBox;
    private ImageView mNoDataBg;
    private FrameLayout mResolutionFps;
    private RadioGroup mRgLiveModeSwitch;
    private CameraShootModeFragment mShootModeFragment;
    private ProgressBar mShootWait;
    private SiteSelectionAdapter mSiteSelectionAdapter;
    private TipDialogHelper mTipDialogHelper;
    private View pictureFormatSpace;
    private View pictureMpSpace;
    private View previewWbSpace;
    private View resolutionSpace;
    private View styleSpace;
    private TextView tvResolutionRatio;


    @Override
    public void vibration() {
        Utils.INSTANCE.vibrate(this, 20L);
    }

    @Override
    public void refreshShootModeList() {
        if (mShootModeFragment != null) {
            mShootModeFragment.refreshShootModeList();
        }
    }

    @Override
    public void showErrorNotice(String strNotice, boolean isNormal) {
        // The live countdown is dismissed first so the notice is not shown underneath it. Both
        // kinds of notice stay for 5000 ms.
        if (liveCountDownFragment != null) {
            liveCountDownFragment.dismiss();
        }
        if (isNormal) {
            showNormalNoticeAddItem(strNotice, 5000L);
        } else {
            showSuperWarningNoticeAddItem(strNotice, 5000L, false);
        }
    }

    @Override
    public void showErrorPopup(LiveState state, String reason) {
        // States not listed here show no dialog.
        switch (state) {
            case LIVE_ADDRESS_NULL:
                mTipDialogHelper.showUrlNull(this, true, null, null);
                break;
            case LIVE_ADDRESS_NOT_AVAILABLE:
                mTipDialogHelper.showUrlNotAvailable(this, true, null, null);
                break;
            case LIVE_ACCOUNT_ACCREDIT_FAIL:
                mTipDialogHelper.showYtbAccountAuthorFail(this, true, null, null);
                break;
            case LIVE_ACCOUNT_UNBIND:
                mTipDialogHelper.showAccountUnbind(this, true, null, null);
                break;
            case LIVE_YOUTUBE_NOT_LIVE_DESCRIBE:
                mTipDialogHelper.showYoutubeNotLiveDesc(this, true, null, null);
                break;
            case LIVE_YOUTUBE_DISABLE_LIVE:
                mTipDialogHelper.showYtbAccountLiveDisable(this, null);
                break;
            case LIVE_YOUTUBE_BIND_FAIL: {
                // The result code comes from shared preferences under "YOUTUBE_BIND_RESULT". Only
                // 1001 and -101 show a dialog; any other code shows nothing.
                int resultCode = KdSharedPreferenceHelper.getInstance().getInt("YOUTUBE_BIND_RESULT");
                if (resultCode == 1001) {
                    mTipDialogHelper.showYtbAccountAuthorFail(this, true, null, null);
                } else if (resultCode == -101) {
                    mTipDialogHelper.showAccountUnbind(this, true, null, null);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void showUsbLiveUi(boolean bShow) {
        // The USB live layout and the preview are shown one at a time. INVISIBLE keeps the
        // layout's space while it is hidden.
        if(bShow) {
            mLayoutUsbLiveConnect.setVisibility(View.VISIBLE);
            displayPreview(false);
        } else {
            mLayoutUsbLiveConnect.setVisibility(View.INVISIBLE);
            displayPreview(true);
        }
    }

    @Override
    public void showNetworkCableNotInsert() {
        // The dialog is built once and reused. Both buttons call networkCablePlugged(), so either
        // choice has the same effect.
        if (mNetworkCableNotInsertDialog == null) {
            mNetworkCableNotInsertDialog = new StyleDialog(this, false, 104, true);
            mNetworkCableNotInsertDialog.setAlertTitle(Util.getStringById(R.string.camera_live_setting_msg_no_network_cable));
            mNetworkCableNotInsertDialog.setMsg(getResources().getString(R.string.camera_live_setting_camera_no_insert_msg));
            mNetworkCableNotInsertDialog.setOkMsg(getResources().getString(R.string.common_button_cancel));
            mNetworkCableNotInsertDialog.setCancelMsg(getResources().getString(R.string.camera_live_setting_cable_inserted));
            mNetworkCableNotInsertDialog.setCallBack(new StyleDialog.DialogCallBack() {
                @Override
                public void onClickOk() {
                    mPresenter.networkCablePlugged();
                }

                @Override
                public void onClickCancel() {
                    mPresenter.networkCablePlugged();
                }
            });
        }
        mNetworkCableNotInsertDialog.show();
    }

    @Override
    public void showStreamExpiredDialog(final boolean isRebindFacebook) {
        // The dialog is built once, so its OK callback keeps the isRebindFacebook value from the
        // first call.
        if (mFacebookBindDialog == null) {
            mFacebookBindDialog = new StyleDialog(this, false);
            mFacebookBindDialog.setMsg(getResources().getString(R.string.camera_live_popup_msg_check_network));
            mFacebookBindDialog.setOkMsg(getResources().getString(R.string.camera_live_popup_button_reauth));
            mFacebookBindDialog.setCallBack(new StyleDialog.DialogCallBack() {
                @Override
                public void onClickOk() {
                    startLiveDeploymentActivity(isRebindFacebook);
                }

                @Override
                public void onClickCancel() {

                }
            });
        }

        mFacebookBindDialog.show();
    }

    @Override
    public void dismissWaitDialog() {
        LogU.d(TAG, "showWaitDialog-- dismiss log");
        // Once the activity is finishing, no dismiss is posted. isActive is checked when the
        // runnable runs, not when it is posted.
        if (isFinishing()) {
            return;
        }
        runOnUiThread(() -> {
            if (mWaitingDialog != null && isActive) {
                mWaitingDialog.dismiss();
            }
        });
    }

    @Override
    public void showDownloadingDialog(final boolean bPhoto) {
        // This runs on the UI thread, so the nested dismissWaitDialog() call runs at once and the
        // waiting dialog is gone before the progress dialog shows.
        runOnUiThread(() -> {
            dismissWaitDialog();
            // The dialog is created once. The downloading title is set only here, so after a photo
            // call the processing title stays for later calls.
            if (mDownloadingDialog == null) {
                mDownloadingDialog = new ProgressDialog(this);
                mDownloadingDialog.setTitleText(getResources().getString(R.string.common_popup_msg_downloading));
                mDownloadingDialog.setButtonText(getResources().getString(R.string.common_button_cancel));
                mDownloadingDialog.setButtonListener(() -> mPresenter.stopDownload());
            }
            if (bPhoto) {
                mDownloadingDialog.setTitleText(Util.getStringById(R.string.common_popup_msg_processing));
            }
            mDownloadingDialog.show();
        });
    }

    @Override
    public void showDownLoadProgress(int percent) {
        // Progress is applied only while the dialog is showing. Updates that arrive before show()
        // are dropped.
        if (mDownloadingDialog != null && mDownloadingDialog.isShowing()) {
            mDownloadingDialog.setProgress(percent);
        }
    }

    @Override
    public void dismissDownLoadProgress() {
        if (mDownloadingDialog != null && mDownloadingDialog.isShowing()) {
            mDownloadingDialog.dismiss();
        }
    }

    @Override
    public void showShortShootTime(int iTime) {
        // The dialog is built once, so iTime is formatted into the text only on the first call.
        // Later calls show the first value.
        if (mShootShortTimeDialog == null) {
            mShootShortTimeDialog = new TipsDialog.Builder(this)
                .setContent(String.format(getResources().getString(R.string.template_shoot_popup_msg_short_time), iTime))
                .setBackGroundColor(getResources().getColor(R.color.black_3e))
                .setConfirmText(getResources().getString(R.string.common_button_confirm))
                .setRadius(14).setClickDismiss(true)
                .setButtonClickListener(new TipsDialog.ButtonClickListener() {
                    @Override
                    public void cancelClick() {
                    }

                    @Override
                    public void confirmClick() {
                    }
                }).builder();
        }

        mShootShortTimeDialog.show();
    }

    @Override
    public void showShootPosition(int iPosition) {
        if (mSiteSelectionAdapter != null) {
            mSiteSelectionAdapter.setSelectPosition(iPosition);
        }
    }

    @Override
    public void setGridViewMaxCount(int count) {
        if (mMoreSelfIndicateBox != null) {
            mMoreSelfIndicateBox.setNumColumns(count);
        }
    }

    @Override
    public void showMoreSelfComplete() {
        startPanoramaActivity();
    }

    private void showShootWait(boolean bShow) {
        // The wait spinner is used only for camera types other than these four. For those four,
        // this method changes nothing.
        if (!CameraManager.getInstance().isSweepea()
                && !CameraManager.getInstance().isLion()
                && !CameraManager.getInstance().isCherry()
                && !CameraManager.getInstance().isWatermelon()) {
            if (bShow) {
                mShootWait.setVisibility(View.VISIBLE);
            } else {
                mShootWait.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void shrinkPreviewInPanoramicCall() {
        // The flag makes repeated shrink calls no-ops. It is paired with
        // recoverPreviewInPanoramicCall().
        if (!mPreviewShrunken) {
            // The render surface is put on top so the small window stays visible over the
            // full-screen views.
            mMainView.setZOrderOnTop(true);
            View parent = (View)mMainView.getParent();
            // The size is a 1/3.5 share of the parent, truncated to int. For example, a 1080x1920
            // parent gives 308x548.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)(parent.getWidth() / 3.5f), (int)(parent.getHeight() / 3.5f));
            layoutParams.setMarginEnd((int)getResources().getDimension(R.dimen.panoramic_call_small_window_end_margin));
            layoutParams.topMargin = (int)getResources().getDimension(R.dimen.panoramic_call_small_window_top_margin);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mMainView.setLayoutParams(layoutParams);
            mPreviewShrunken = true;
        }
    }

    @Override
    public boolean recoverPreviewInPanoramicCall() {
        // Returns true only if a shrunken preview was restored. Otherwise returns false and
        // changes nothing.
        if (mPreviewShrunken) {
            mMainView.setZOrderOnTop(false);
            // Restores the full-size, centred layout and the normal Z order.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mMainView.setLayoutParams(layoutParams);
            mPreviewShrunken = false;
            return true;
        }
        return false;
    }

    /**
     * Shows or hides each top control from the per-camera-type display strategy for the given
     * shoot mode.
     */
    private void componentDisplayControl(CameraShootMode cameraShootMode) {
        // While the screen is locked, all visibilities are left as they are.
        if (cameraParamViewModel.getLockScreen().getValue()) return;

        LogU.d("lzh", cameraShootMode.getShootModeText());
        IComponentDisplayControl componentDisplay=ComponentDisplayControlFactory.getInstance().getByCameraType(CameraManager.getInstance().getCameraType());
        // An unknown camera type has no strategy, so nothing is changed.
        if (componentDisplay==null) return;
        mResolutionFps.setVisibility(componentDisplay.isShowResolution(cameraShootMode)?View.VISIBLE:View.GONE);
        flPictureStyle.setVisibility(componentDisplay.isShowStyle(cameraShootMode)?View.VISIBLE: View.GONE);
        flPreviewWb.setVisibility(componentDisplay.isShowWhiteBalance(cameraShootMode)?View.VISIBLE:View.GONE);
        mImgLiveWb.setVisibility(componentDisplay.isShowWhiteBalance(cameraShootMode)?View.VISIBLE:View.GONE);
        // INVISIBLE rather than GONE keeps the countdown's slot, so neighbouring icons don't
        // shift.
        ivPreviewCountdown.setVisibility(componentDisplay.isShowCountDown(cameraShootMode)? View.VISIBLE:View.INVISIBLE);
        // By precedence this reads (isTemplate && !isSingleTemplate) || !isShowSingleLens. Either
        // case hides the single-lens icon.
        ivSingleLens.setVisibility(mPresenter.isTemplate() && !mPresenter.isSingleTemplate() || !componentDisplay.isShowSingleLens(cameraShootMode) ? View.GONE : View.VISIBLE);
        ibPreviewAuto.setVisibility(componentDisplay.isShowSportMode(cameraShootMode) ? View.VISIBLE : View.INVISIBLE);
        tvResolutionRatio.setVisibility(componentDisplay.isShowRatio(cameraShootMode, cameraParamViewModel.getLiveModel()) ? View.VISIBLE : View.GONE);
        LogU.d("lzh","isShowDng8 ="+componentDisplay.isShowDng(cameraShootMode)+"  ,isShowStyle ="+componentDisplay.isShowStyle(cameraShootMode)+"  ,isShowVideoStyle ="+componentDisplay.isShowVideoStyle(cameraShootMode));
        flDng.setVisibility(componentDisplay.isShowDng(cameraShootMode)? View.VISIBLE : View.GONE);

        flPictureMp.setVisibility(componentDisplay.isShowPictureMp(cameraShootMode)? View.VISIBLE : View.GONE);
        // Shoot mode 0 triggers a DNG8 query. The answer comes back through showDng8Mode().
        if (cameraShootMode.getShootMode()==0){
            mPresenter.queryDng8Data();
        }
        imgFocusType.setVisibility(componentDisplay.isShowAF(cameraShootMode) ? View.VISIBLE : View.GONE);
        imgFocusTypeRecording.setVisibility(componentDisplay.isShowAF(cameraShootMode) ? View.VISIBLE : View.GONE);
        ivAeb.setVisibility(componentDisplay.isShowAeb(cameraShootMode)? View.VISIBLE:View.GONE);
        mRgLiveModeSwitch.setVisibility(componentDisplay.isShowLiveHeader(cameraShootMode)? View.VISIBLE:View.GONE);
        // The second argument is whether the camera type equals 264.
        mNoDataBg.setVisibility(componentDisplay.isShowPreviewNoData(cameraShootMode, CameraManager.getInstance().getCameraType() == 264)? View.VISIBLE:View.GONE);



        // Spacers must follow the same flags as their controls, so the gaps disappear together
        // with the controls they separate.
        controllerSpaceView(componentDisplay,cameraShootMode);
    }

    /**
     * Sets each spacer view to match the visibility flag of the control it sits beside.
     */
    private void controllerSpaceView(IComponentDisplayControl componentDisplay,CameraShootMode cameraShootMode) {
        resolutionSpace.setVisibility(componentDisplay.isShowResolution(cameraShootMode)?View.VISIBLE:View.GONE);
        dngSpace.setVisibility(componentDisplay.isShowDng(cameraShootMode)?View.VISIBLE:View.GONE);
        pictureMpSpace.setVisibility(componentDisplay.isShowPictureMp(cameraShootMode)?View.VISIBLE:View.GONE);
        pictureFormatSpace.setVisibility(componentDisplay.isShowStyle(cameraShootMode)?View.VISIBLE:View.GONE);
        styleSpace.setVisibility(componentDisplay.isShowStyle(cameraShootMode)?View.VISIBLE:View.GONE);
        styleSpace.setVisibility(componentDisplay.isShowVideoStyle(cameraShootMode)?View.VISIBLE:View.GONE);
        previewWbSpace.setVisibility(componentDisplay.isShowWhiteBalance(cameraShootMode)?View.VISIBLE:View.GONE);
    }



    @Override
    public void showDng8Mode(String dng8Mode) {
        // Posted to the UI thread because this callback may arrive on another thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null mode leaves the icon unchanged.
                if (dng8Mode == null) {
                    return;
                }
                LogU.d("lzh"," dng8Mode"+dng8Mode);
                // Only "DNG8_EXPRESS" selects the express drawable. Every other value gets the
                // standard one.
                if (dng8Mode.equals("DNG8_EXPRESS")){
                    ivDng.setBackgroundResource(R.drawable.select_speed_dng_mode);
                }else{
                    ivDng.setBackgroundResource(R.drawable.select_dng_mode);
                }
            }
        });
    }

    @Override
    public void showPhotoMode(String photoMode) {
        if (photoMode == null) {
            return;
        }

        photoMode.equals("JPG");
    }

    /**
     * Maps an fps key to the resolution/fps label. A null resolution shows only the fps.
     */
    private void fpsDrawable(String content) {
        // content must not be null, because a switch on a null String throws NullPointerException.
        switch (content) {
            case "30fps":
                ivPreview4k.setResolutionAndFps(null,"30");
                break;

            case "60fps":
                ivPreview4k.setResolutionAndFps(null,"60");
                break;

            case "60fps_4k":
                ivPreview4k.setResolutionAndFps("4k","60");
                break;

            case "30fps_4k":
                ivPreview4k.setResolutionAndFps("4k","30");
                break;

            case "30fps_8k":
                ivPreview4k.setResolutionAndFps("8k","30"); //8k
                break;

            case "100fps_2k":
                ivPreview4k.setResolutionAndFps("2k","100");
                break;

            case "120fps_2k":
                ivPreview4k.setResolutionAndFps("2k","120");
                break;

            // Any unlisted key shows 4k/120.
            default:
                ivPreview4k.setResolutionAndFps("4k","120");
                break;
        }
    }

    /**
     * Opens the resolution settings popup anchored to the top layout. If it is already added, the
     * existing fragment is returned and commandType is not applied again.
     */
    private CameraResolutionFragment showTopCommonDialog(CameraResolutionFragment fragment, View view, int commandType, String... name) {
        if (fragment != null && fragment.isAdded()) {
            return fragment;
        }
        fragment = new CameraResolutionFragment();
        setupDismissListenerForView(fragment, view);
        // The anchor view stays selected until the dismiss listener registered above runs.
        view.setSelected(true);
        Bundle bundle = new Bundle();
        // Each name becomes a boolean argument set to true. Names not passed are simply absent
        // from the bundle.
        for (int i = 0; i < name.length; i++) {
            bundle.putBoolean(name[i], true);
        }
        fragment.setArguments(bundle);
        fragment.setBackGroundDrawable(new DrawableCreator.Builder()
                .setCornersRadius(DisplayHelper.INSTANCE.dp2px(this, 14))
                .setSolidColor(getResources().getColor(R.color.camera_setting_background_color))
                .build());
        // The top info views are hidden before showing so they do not overlap the popup.
        hideTopInfoViewsByShowTopDialog();
        // The listener is set before showAtDown so the fragment has it from the start.
        fragment.setCameraSettingListener(cameraSettingListener);
        fragment.showAtDown(this, layoutPreviewTop);
        // The view model gets the command type after the popup is shown.
        photoParameterViewModel.setParams(commandType);
        return fragment;
    }

    /**
     * Same flow as the resolution popup, but it opens a style fragment and uses the picture-style
     * view model.
     */
    private CameraStyleFragment showTopCommonDialog(CameraStyleFragment fragment, View view, int commandType, String... name) {
        if (fragment != null && fragment.isAdded()) {
            return fragment;
        }
        fragment = new CameraStyleFragment();
        setupDismissListenerForView(fragment, view);
        view.setSelected(true);
        Bundle bundle = new Bundle();
        for (int i = 0; i < name.length; i++) {
            bundle.putBoolean(name[i], true);
        }
        fragment.setArguments(bundle);
        fragment.setBackGroundDrawable(new DrawableCreator.Builder()
                .setCornersRadius(DisplayHelper.INSTANCE.dp2px(this, 14))
                .setSolidColor(getResources().getColor(R.color.camera_setting_background_color))
                .build());
        hideTopInfoViewsByShowTopDialog();
        fragment.setCameraSettingListener(cameraSettingListener);
        fragment.showAtDown(this, layoutPreviewTop);
        pictureStyleParameterViewModel.setParams(commandType);
        return fragment;
    }

}
