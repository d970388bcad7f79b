package com.sydalix.qoocam.ui.view.activity.player;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.GsonUtils;
import com.sydalix.camera.FileFormatSupport;
import com.sydalix.common.util.AppUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.StringUtil;
import com.sydalix.dialog.LoadingDialog;
import com.sydalix.dialog.TipsDialog;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.camera.CameraParameterUtil;
import com.sydalix.qoocam.ui.presenter.activity.home.PreviewPresenterNew;
import com.sydalix.qoocam.ui.presenter.callback.PreviewCallBackNew;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraSingleLensFragment;
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraShootMode;
import com.sydalix.qoocam.ui.view.activity.camera.model.ExposureBracketSettingParameter;
import com.sydalix.qoocam.ui.view.activity.camera.strategy.camerashoot.CameraShootModeFactory;
import com.sydalix.qoocam.ui.view.activity.camera.strategy.display.ComponentDisplayControlFactory;
import com.sydalix.qoocam.ui.view.activity.camera.strategy.display.IComponentDisplayControl;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraFocusViewModel;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraParamViewModel;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraSingleLensViewModel;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraWbViewModel;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.ParamState;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.PhotoParameterViewModel;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.PictureStyleViewModel;
import com.sydalix.qoocam.ui.view.adapter.SiteSelectionAdapter;
import com.sydalix.qoocam.ui.view.customview.CameraFocusFrameView;
import com.sydalix.qoocam.ui.view.customview.CameraResolutionView;
import com.sydalix.qoocam.ui.view.dialog.StyleDialog;
import com.sydalix.unicorn.utils.CameraFileSupportUtil;

public class PreviewActivityNew extends BaseActivity<PreviewCallBackNew, PreviewPresenterNew> implements PreviewCallBackNew {

    private static final String TAG;

    private AppCompatImageView mBtnProjection;

    private StyleDialog mHDMIWarningDialog;
    private boolean isActive;
    private boolean isToCameraSetting;

    private AppCompatTextView tvEv;
    private AppCompatImageView ivEv;

    /**
     * This is null until the first SD update sets it.
     */
    private Boolean isNoSDCard;

    @Override
    public void updateParameterFragmentUIValue(final int ID, final String Value, final boolean isSetValue) {
        LogU.d("lzh", "updateParameterFragmentUIValue: " +
                Integer.toHexString(ID) + ",value: " +
                Value);
        // All branches touch views and view-model state, so they run on the UI thread. Each ID is
        // checked in turn, and a return ends the whole update.
        runOnUiThread(() -> {
            // This returns early, so no later branch sees the video size value.
            if (ID == 54789) { //CMD_CAMERA_VIDEO_SIZE
                LogU.d("lzh", "VIDEO_SIZE" + Value);
                updateVideoSizeUI(Value);
                return;
            }
            // Either of these IDs updates the shutter maximum.
            if ((ID == 55326 || ID == 55339)) {
                LogU.d("lzh", "max Shutter: " + Value + "ID: " + ID);
                cameraParamViewModel.updateShutterMax(Value);
            }
            if (ID == 4466) {  //camera_parameter_loop_interval

                // Value must be a decimal integer, or NumberFormatException leaves the runnable
                // and the later checks are skipped.
                cameraParamViewModel.updateLoopInterval(Integer.parseInt(Value));
            }

            if (ID == 55324) {  //Exposure Program
                cameraParamViewModel.updateSelectExposureMode(Value);
                // Exposure program 1 hides both EV views. These parseInt calls are outside the
                // try, so a non-numeric Value throws before the drawable update is reached.
                tvEv.setVisibility(Integer.parseInt(Value) == 1 ? View.GONE : View.VISIBLE);
                ivEv.setVisibility(Integer.parseInt(Value) == 1 ? View.GONE : View.VISIBLE);
                try {
                    updateExposureProgramDrawable(Integer.parseInt(Value));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (ID == 55325) {  //Ev
                LogU.d("lzhResolution", "CAMERA_PARAMETER_EV: " + Value);
                cameraParamViewModel.updateSelectEvValue(Value);
            }

            if (ID == 55323) {
                cameraParamViewModel.updateSelectIsoValue(Value);
            }

            if (ID == 55322) {  //Shutter
                LogU.d("lzh", "Shutter: " + Value + "ID: " + ID);
                cameraParamViewModel.updateSelectShutter(Value);
            }

            // Either of these IDs updates the timer.
            if (ID == 20498 || ID == 55332) {
                cameraParamViewModel.updateSelectTimer(Value);
            }

            if (ID == 55302) {  //CAMERA_PHOTO_TIMELAPSE_INTERVAL
                LogU.d("lzh", "CAMERA_PHOTO_TIMELAPSE_INTERVAL :  Value： " + Value);
                cameraParamViewModel.updateIntervalTime(Value);
            }


            if (ID == 55327) {  //CAMERA_CAPTURE_MODE_PARAMETER
                LogU.d("lzhResolution", "CAMERA_CAPTURE_MODE_PARAMETER: " + Value);
                int preCameraShootMode;
                // The camera's raw value is mapped to a shoot mode through the strategy for the
                // current camera type, then to its display text.
                preCameraShootMode = CameraShootModeFactory.getInstance().getByCameraType(CameraManager.getInstance().getCameraType()).getCameraShootModeByCamera(Value);

                String preCameraShootText = CameraShootModeFactory.getInstance().getByCameraType(CameraManager.getInstance().getCameraType()).getCameraShootModeText(preCameraShootMode);
                CameraShootMode preCameraShootModel = new CameraShootMode(preCameraShootMode, preCameraShootText, null);
                LogU.d("lzh","preCameraShootMode");
                cameraParamViewModel.updateCurrentCameraShootMode(preCameraShootModel);
            }
            if (ID == 55313) {  //白平衡模式
                LogU.d("camera_parameter_wb_mode", "camera_parameter_wb_mode value:" + Value);
                if (StringUtil.isValueInTypedArray(mWbStrArray, Value)) {
                    // mWbStrArray and mWbResItemIconArray are read with the same index, so the two
                    // arrays must stay parallel in order and length. Values not in the string
                    // array leave both icons unchanged, but the state below is still updated.
                    int preIndex = StringUtil.findIndexInTypedArray(mWbStrArray, Value);
                    int resourceId = mWbResItemIconArray.getResourceId(preIndex, 0);
                    imgPreviewWb.setBackground(ContextCompat.getDrawable(this, resourceId));
                    mImgLiveWb.setBackground(ContextCompat.getDrawable(this, resourceId));
                }

                // The ParamState flag is always the inverse of isSetValue. This same pattern is
                // used for every state pushed below.
                cameraWbViewModel.getCameraWbModelState().setValue(new ParamState<>(Value, !isSetValue));
            }
            if (ID == 55354) {  //单镜头
                cameraSingleLensViewModel.getCameraSingleLensState().setValue(new ParamState<>(Value, !isSetValue));
                // Index 0 of the 360 icon list is the default. Pose 1 picks from the 360 list and
                // pose 2 from the 180 list, each indexed by Value, which must parse as an integer
                // within the list's range.
                Drawable drawable = ContextCompat.getDrawable(AppUtil.getContext(),
                        CameraSingleLensFragment.iconSelect360Icon.get(0));
                if (CameraManager.getInstance().getCamera().getState(null).cameraPose == 1) {
                    drawable = ContextCompat.getDrawable(AppUtil.getContext(),
                            CameraSingleLensFragment.iconSelect360Icon.get(Integer.parseInt(Value)));
                } else if (CameraManager.getInstance().getCamera().getState(null).cameraPose == 2) {
                    drawable = ContextCompat.getDrawable(AppUtil.getContext(),
                            CameraSingleLensFragment.iconSelect180Icon.get(Integer.parseInt(Value)));
                } else {
                    //其他姿态下沿用当前图标
                    Drawable drawableTmp = ivSingleLens.getDrawable();
                    if (drawableTmp != null) {
                        drawable = drawableTmp;
                    }
                }
                LogU.i(TAG,"是否是单镜头:"+mPresenter.isSingleLens());
                if (mPresenter.isSingleLens()) {
                    // The projection button is only ever hidden here, never made visible again.
                    mBtnProjection.setVisibility(View.INVISIBLE);
                }
                // The icon is applied only when the current shoot mode shows the single-lens
                // control. The drawable is still resolved either way.
                if (ComponentDisplayControlFactory.Companion.getInstance().getByCameraType(CameraManager.getInstance()
                        .getCameraType()).isShowSingleLens(cameraParamViewModel.getCurrentCameraShootMode().getValue())) {
                    ivSingleLens.setImageDrawable(drawable);
                }
            }
            // In template mode the camera's lens state is made to match the template. A
            // single-lens template on a dual-lens camera sends 1, and the reverse sends 0. Either
            // way the runnable stops here and waits for the camera to report back. When both are
            // single-lens it also stops. When neither is, it falls through.
            if (mPresenter.isTemplate() && ID == 55354) {
                boolean comein = mPresenter.isSingleTemplate();
                if (mPresenter.isSingleLens() && comein) {
                    return;
                } else if (!mPresenter.isSingleLens() && comein) {
                    mPresenter.setParameterValue(ID, 1, null);
                    return;
                } else if (mPresenter.isSingleLens() && !comein) {
                    mPresenter.setParameterValue(ID, 0, null);
                    return;
                }
            }
            if (ID == 55320 || ID == 4439) {  //自定义白平衡
                cameraWbViewModel.getCameraWbCustomState().setValue(new ParamState<>(Value, !isSetValue));
            }
            if (ID == 55343) {  //对焦模式
                // The focus point layout is visible only in "AF" mode.
                mLayoutFocusPoint.setVisibility("AF".equals(Value) ? View.VISIBLE : View.GONE);
                cameraFocusViewModel.getCameraFocusModelState().setValue(new ParamState<>(Value, !isSetValue));
                // Values reported by the camera refresh the focus icon. A confirmed set to AF ends
                // the pending focus on both frames and lets them accept touches again.
                if (!isSetValue) {
                    updateImgFocusType(Value);
                } else if ("AF".equals(Value)) {
                    mLayoutFocusRight.focusPointDone();
                    mLayoutFocusLeft.focusPointDone();
                    mLayoutFocusLeft.setTouchable(true);
                    mLayoutFocusRight.setTouchable(true);
                }
            }

            if (ID == 55338) {  //对焦类型
                cameraFocusViewModel.getCameraFocusTypeState().setValue(new ParamState<>(Value, !isSetValue));
                if (!isSetValue) {
                    updateImgFocusType(Value);
                } else {
                    mLayoutFocusPoint.setVisibility(View.GONE);
                }
            }

            if (ID == 55342) {  //对焦框位置

                if (isSetValue) {
                    mLayoutFocusRight.focusPointDone();
                    mLayoutFocusLeft.focusPointDone();
                } else {
                    mLayoutFocusRight.setFocusLocationByCamera(Value);
                    mLayoutFocusLeft.setFocusLocationByCamera(Value);
                }
                // Both frames become touchable again whether the position was set or reported.
                mLayoutFocusLeft.setTouchable(true);
                mLayoutFocusRight.setTouchable(true);
            }

            // The literal string "null" is skipped, not parsed.
            if (ID == 55329 && !"null".equals(Value)) {  //照片参数
                updatePhotoUI(Value);
            }

            // Photo style is applied only for camera type 262 or the Watermelon camera.
            if (ID == 4452 &&
                    (CameraManager.getInstance().getCameraType() == 262
                            || CameraManager.getInstance().isWatermelon())) {  //照片风格
                photoParameterViewModel.updateLinoPhotoStyle(Value);
                pictureStyleParameterViewModel.updateLinoPhotoStyle(Value);
            }

            if (ID == 55333) {  //DNG8 模式
                String dng8Mode = CameraParameterUtil.getUiStringInPreview(ID, Value);
                showDng8Mode(dng8Mode);
                photoParameterViewModel.updateDng8Mode(dng8Mode);
            }

            if (ID == 49153) {  //间隔时间
                cameraParamViewModel.updateIntervalTime(Value);
            }
            if (ID == 4454) {  //EXPOSURE_BRACKET
                LogU.d("lizhhenghua", "EXPOSURE_BRACKET:  " + Value);
                ExposureBracketSettingParameter supportMode = GsonUtils.fromJson(Value, ExposureBracketSettingParameter.class);
                cameraParamViewModel.updateSelectExposureBracketSupportModel(supportMode);

            }


            if (ID == 4417) {  //温度
                // Only "high", in any case, shows the temperature icon. Any other value hides it.
                mIvTemperature.setVisibility("high".equalsIgnoreCase(Value) ? View.VISIBLE : View.GONE);
                CameraManager.getInstance().getCamera().getCameraOptionValue().setTemperatureValue(Value);
            }


            if (ID == 4484) {  //测光方式
                // Same rule as above: a non-numeric Value throws here.
                cameraParamViewModel.updateCameraMetering(Integer.valueOf(Value));
            }
        });
    }

    private CameraResolutionView ivPreview4k;

    /**
     * 根据指定的 resolution 设置对应的分辨率和帧率
     *
     * @param value 分辨率数据
     */
    private void updateResolutionByValue(String value) {
        // Empty input, an unknown camera type, or a shoot mode that hides resolution all leave the
        // label unchanged.
        if (TextUtils.isEmpty(value))
            return;

        IComponentDisplayControl componentDisplayControl = ComponentDisplayControlFactory
                .getInstance().getByCameraType(CameraManager.getInstance().getCameraType());

        if (componentDisplayControl == null) {
            return;
        }

        if (!componentDisplayControl.isShowResolution(cameraParamViewModel.getCurrentCameraShootMode()
                .getValue())) {
            return;
        }

        FileFormatSupport fileFormat = GsonUtils.fromJson(value, FileFormatSupport.class);

        if (null != fileFormat) {
            // A framerate of zero or less means no fps label, so null is passed instead of a
            // number.
            if (fileFormat.getFramerate() <= 0) {

                if (CameraManager.getInstance().getCameraType() == 262
                        || CameraManager.getInstance().isCherry()
                        || CameraManager.getInstance().isWatermelon()) {

                    // Only Cherry passes its firmware version code to the key lookup. The other
                    // camera types listed here pass 0.
                    ivPreview4k.setResolutionAndFps(CameraFileSupportUtil.INSTANCE.getLionKey(fileFormat.getWidth(),
                            CameraManager.getInstance().isCherry() ?
                                    CameraManager.getInstance().getCamera().getFirmwareVersionCode() : 0), null);
                } else {
                    // Width is divided by 960 in integer arithmetic to make the label. For example
                    // 3840 gives "4k", 5760 gives "6k", 2880 gives "3k", and anything under 960
                    // gives "0k".
                    ivPreview4k.setResolutionAndFps(fileFormat.getWidth() / 960 + "k", null);
                }

            } else {
                if (CameraManager.getInstance().getCameraType() == 262
                        || CameraManager.getInstance().isCherry()
                        || CameraManager.getInstance().isWatermelon()) {

                    ivPreview4k.setResolutionAndFps(CameraFileSupportUtil.INSTANCE.getLionKey(fileFormat.getWidth(),
                            CameraManager.getInstance().isCherry() ?
                                    CameraManager.getInstance().getCamera().getFirmwareVersionCode() : 0), "" + fileFormat.getFramerate());
                } else {
                    ivPreview4k.setResolutionAndFps(fileFormat.getWidth() / 960 + "k", "" + fileFormat.getFramerate());
                }
            }
        }
    }

    @Override
    public void upDateSDRemain(double SDRemain, double SDTotal) {
        Object hasSdCarObj = CameraManager.getInstance().getCamera().getConfig("has_sdcard");
        // When mSDRemain is null nothing changes, including isNoSDCard.
        if (mSDRemain != null) {
            // equals(true) compares against a boxed Boolean, so only a Boolean true counts as a
            // card. A String "true" does not.
            if (null != hasSdCarObj && hasSdCarObj.equals(true)) {
                // The remaining size is rounded up to whole GB, so 12.1 shows as "13GB".
                String SdRemainStr = (int) Math.ceil(SDRemain) + "GB";
                mSDRemain.setText(SdRemainStr);
                ivSd.setImageResource(R.mipmap.icon_preview_sd);
                isNoSDCard = false;
                LogU.d("ivSd","this step");
            } else {
                ivSd.setImageResource(R.mipmap.icon_preview_no_sd);
                isNoSDCard = true;
            }
        }
    }

    @Override
    public void upDateSDRemain(String SDUsed, String SDTotal) {
        Object hasSdCarObj = CameraManager.getInstance().getCamera().getConfig("has_sdcard");
        if (mSDRemain != null) {
            // A missing has_sdcard config always shows the no-card state. A config other than true
            // shows it only when the current storage is the SD card.
            if (null == hasSdCarObj || (!hasSdCarObj.equals(true) && mPresenter.getCameraCurrentStateItem().sdCardStorage())) {
                ivSd.setImageResource(R.mipmap.icon_preview_no_sd);
                mSDRemain.setText("");
                isNoSDCard = true;
            } else {
                // With the config present, no card found while storage is SD and not "internal"
                // also counts as no card.
                if (mPresenter.getCameraCurrentStateItem() != null && !(mPresenter.getCameraCurrentStateItem().storageMode.equals("internal"))
                        && mPresenter.getCameraCurrentStateItem() != null && !mPresenter.getCameraCurrentStateItem().existSDCard
                        && mPresenter.getCameraCurrentStateItem().sdCardStorage()) {
                    ivSd.setImageResource(R.mipmap.icon_preview_no_sd);
                    mSDRemain.setText("");
                    isNoSDCard = true;
                } else {
                    // External storage reporting zero available blanks the text, but the icon
                    // still follows the storage mode and isNoSDCard is cleared.
                    if (mPresenter.getCameraCurrentStateItem().storageMode.equals("external") && mPresenter.getCameraCurrentStateItem().externalAvailable == 0) {
                        mSDRemain.setText("");
                    } else {
                        // SDUsed is shown as given. A null becomes the text "null".
                        mSDRemain.setText(String.format("%s", SDUsed));
                    }
                    ivSd.setImageResource(mPresenter.getSdResourceId(mPresenter.getCameraCurrentStateItem().storageMode));
                    isNoSDCard = false;
                }
                LogU.d("ivSd","this step");
            }
        }
    }

    private TextView mSDRemain;
    private AppCompatImageView mIvTemperature;
    private ImageView imgPreviewWb;
    private AppCompatImageView mImgLiveWb;
    private ImageView ivSingleLens;
    private ImageView ivSd;
    private CameraFocusFrameView mLayoutFocusLeft;
    private CameraFocusFrameView mLayoutFocusRight;
    private ViewGroup mLayoutFocusPoint;
    private TypedArray mWbStrArray;
    private TypedArray mWbResItemIconArray;
    private PictureStyleViewModel pictureStyleParameterViewModel;
    private PhotoParameterViewModel photoParameterViewModel;
    private CameraParamViewModel cameraParamViewModel;
    private CameraFocusViewModel cameraFocusViewModel;
    private CameraSingleLensViewModel cameraSingleLensViewModel;
    private CameraWbViewModel cameraWbViewModel;

    @Override
    public void setIndicatorLayout(final int height) {
        // The indicator grid is filled only in more-self mode. Each call builds a new adapter with
        // the given height.
        runOnUiThread(() -> {
            if (mPresenter.getMoreSelfMode()) {

                mMoreSelfIndicateBox.setVisibility(View.VISIBLE);
                mSiteSelectionAdapter = new SiteSelectionAdapter(PreviewActivityNew.this, mPresenter.getListIndicatorData(), height);
                mMoreSelfIndicateBox.setAdapter(mSiteSelectionAdapter);
            }
        });
    }

    private GridView mMoreSelfIndicateBox;
    private SiteSelectionAdapter mSiteSelectionAdapter;
    private TipsDialog mDownloadConfirmDialog;
    private TipsDialog mVlogConfirmDialog;

    @Override
    public void showDownloadConfirmDialog() {
        // The dialog is built once and reused by later calls.
        if (mDownloadConfirmDialog == null) {
            mDownloadConfirmDialog = new TipsDialog.Builder(this)
                    .setContent(Util.getStringById(R.string.template_shoot_popup_msg_confirm_done))
                    .setBackGroundColor(getResources().getColor(R.color.black_3e))
                    .setConfirmText(getResources().getString(R.string.common_button_confirm))
                    .setCancelText(getResources().getString(R.string.common_button_cancel))
                    .setRadius(14)
                    .setClickDismiss(true)
                    .setButtonClickListener(new TipsDialog.ButtonClickListener() {
                        @Override
                        public void confirmClick() {
                            showWaitDialog(Util.getStringById(R.string.common_popup_msg_processing));
                            mPresenter.download();
                        }

                        @Override
                        public void cancelClick() {

                        }
                    })
                    .builder();
        }
        // A dialog shown on a finishing activity can fail with a bad window token, so it is
        // skipped then.
        if (!isFinishing()) {
            mDownloadConfirmDialog.show();
        }

    }

    public void showOpenRotateLockDialog() {
        if (mDownloadConfirmDialog == null) {
            mDownloadConfirmDialog = new TipsDialog.Builder(this)
                    .setContent(Util.getStringById(R.string.camera_msg_open_rotate_lock))
                    .setBackGroundColor(getResources().getColor(R.color.black_3e))
                    .setConfirmText(getResources().getString(R.string.common_button_confirm))
                    .setCancelText(getResources().getString(R.string.common_button_cancel))
                    .setRadius(14)
                    .setClickDismiss(true)
                    .setButtonClickListener(new TipsDialog.ButtonClickListener() {
                        @Override
                        public void confirmClick() {

                        }

                        @Override
                        public void cancelClick() {

                        }
                    })
                    .builder();
        }
        mDownloadConfirmDialog.show();
    }

    /**
     * 弹出HDMI提示
     */
    public void showHdmiWarningDialog(String error) {

        // Built once. The message is replaced on every call, and show is called only when the
        // dialog is hidden, so a repeated error updates the text of the dialog already on screen.
        if (mHDMIWarningDialog == null) {
            mHDMIWarningDialog = new StyleDialog(this, false, 103, false);
            mHDMIWarningDialog.setOkMsg(Util.getStringById(R.string.camera_label_back_homepage));
            mHDMIWarningDialog.setTextGravity(Gravity.CENTER);
            mHDMIWarningDialog.setCallBack(new StyleDialog.DialogCallBack() {

                @Override
                public void onClickOk() {
                    startTemplateActivity();
                }

                @Override
                public void onClickCancel() {

                }
            });
        }
        mHDMIWarningDialog.setMsg(error);
        if (!mHDMIWarningDialog.isShowing()) {
            mHDMIWarningDialog.show();
        }
    }

    private boolean checkHdmiDialogIsShowing() {
        // This is false when the dialog has never been created.
        return mHDMIWarningDialog != null && mHDMIWarningDialog.isShowing();
    }

    @Override
    public void showVlogConfirmDialog() {
        if (mVlogConfirmDialog == null) {
            mVlogConfirmDialog = new TipsDialog.Builder(this)
                    .setTitle(Util.getStringById(R.string.camera_header_vlog_export_title))
                    .setContent(Util.getStringById(R.string.camera_msg_vlog_export_warning))
                    .setBackGroundColor(getResources().getColor(R.color.black_3e))
                    .setConfirmText(getResources().getString(R.string.common_button_confirm))
                    .setCancelText(getResources().getString(R.string.common_button_cancel))
                    .setRadius(14)
                    .setClickDismiss(true)
                    .setButtonClickListener(new TipsDialog.ButtonClickListener() {
                        @Override
                        public void confirmClick() {
                            showWaitDialog(Util.getStringById(R.string.common_popup_msg_processing));
                            startLoadVlogActivity();
                        }

                        @Override
                        public void cancelClick() {

                        }
                    })
                    .builder();
        }
        mVlogConfirmDialog.show();
    }

    @Override
    public void startLoadTemplateActivity() {
        startLoadTemplate();
    }


    private LoadingDialog mWaitingDialog;

    @Override
    public void showWaitDialog(String msg) {
        // Nothing is shown while inactive. A pending isToCameraSetting flag swallows exactly one
        // call and is cleared.
        if (!isActive) return;
        if (isToCameraSetting) {
            isToCameraSetting = false;
            return;
        }
        mPresenter.showOrDismissDialog(false, "");
        runOnUiThread(() -> {
            if (mWaitingDialog == null) {
                mWaitingDialog = new LoadingDialog(PreviewActivityNew.this);
                mWaitingDialog.setOnKeyListener((dialog, keyCode, event) -> {
                    // Only key-down is handled, so one back press finishes the page once and the
                    // matching key-up is not acted on.
                    if (event.getAction() != KeyEvent.ACTION_DOWN)
                        return false;
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        finishPage();
                        return true;
                    } else {
                        return false;
                    }
                });
            }
            mWaitingDialog.setMessage(msg);
            mWaitingDialog.show();
        });

    }
}
