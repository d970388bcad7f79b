package com.sydalix.qoocam.ui.view.activity.player;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.sydalix.common.util.ConvertTools;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.StringUtil;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.helper.TipDialogHelper;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.ui.presenter.activity.home.PreviewPresenterNew;
import com.sydalix.qoocam.ui.presenter.callback.PreviewCallBackNew;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraCountMaskFragment;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraNoPreviewFragment;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraShootModeFragment;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraParamViewModel;
import com.sydalix.qoocam.ui.view.customview.InterceptTouchRelativeLayout;
import com.sydalix.qoocam.ui.view.dialog.StyleDialog;

public class PreviewActivityNew extends BaseActivity<PreviewCallBackNew, PreviewPresenterNew> implements PreviewCallBackNew {


    private static final String TAG = PreviewActivityNew.class.getSimpleName();

    private ImageButton mBtnShootMode;
    private AppCompatImageView mBtnProjection;
    private View mLayoutBattery;

    private ImageView ivSd;
    private TextView mSDRemain;// SD卡的容量
    private View layoutSdcardInfo;


    private ImageView ivCameraPower;
    private TextView tvCameraPower;
    private ImageView mIconBattery;
    private TextView mElectricityPercent;

    private ImageButton mBtnHome;
    private ImageView mBtnAlbum;

    private ImageButton mBtnSet;
    private ImageButton mBtnSettings;

    private View mLayoutPreviewSet;
    private TextView mTextRecordTime;
    private AppCompatImageView mIvLock;
    private TextView mTvMessageUI;
    private TextView mTvHdrPhotoCount;
    private StyleDialog mMessageDialog;


    private CameraCountMaskFragment mCountMaskFragment;

    private CameraNoPreviewFragment mCameraNoPreviewFragment;

    private CameraShootModeFragment mShootModeFragment;

    private TextView tvIntervalTimes;
    private TextView tvPhotoTakenCount;
    private LinearLayout llIsoMessage;
    private View llRecordTime;
    private ImageView ivRecordTimeArrow;
    private TextView tvCaptureTime;
    private View recordRedDot;
    private TextView tvRecordTime;

    private CameraParamViewModel cameraParamViewModel;

    private View layoutHistogram;
    private InterceptTouchRelativeLayout layoutPreviewTop;

    /**
     * The chained assignment also sets mButtonClickable to true, so both flags start true when the
     * activity is built.
     */
    private Boolean mCamConnected = mButtonClickable = true;

    private int mSwitchModeResId;

    private boolean isActive;
    private Boolean isNoSDCard;
    private boolean showFrist;

    private TipDialogHelper mTipDialogHelper;

    private PreviewRecordRedDotBlinker mPreviewRecordRedDotBlinker;

    private boolean isNeedHide;

    /**
     * 展示无预览情况下的快门拍摄触发信息
     */
    public void showNoPreviewView(String count, boolean need, String intervalTime, boolean isShooting, int currentCaptureMode) {
        // runOnUiThread lets this be called from any thread while views are touched only on the UI
        // thread.
        runOnUiThread(() -> {
            if (need && isShooting) {
                boolean result = false;
                // The record-time row appears only in shoot mode 3 on a cherry camera that still
                // has a preview.
                if (cameraParamViewModel.getCurrentCameraShootMode().getValue().getShootMode() == 3 && !mPresenter.hasNoPreview() && CameraManager.getInstance().isCherry()) {
                    result = true;
                }
                llRecordTime.setVisibility(result ? View.VISIBLE : View.GONE);
                if (cameraParamViewModel.getCurrentCameraShootMode().getValue().getShootMode() == 9) {
                    tvPhotoTakenCount.setVisibility(View.VISIBLE);
                } else {
                    tvPhotoTakenCount.setVisibility(View.GONE);
                }
                mPresenter.changeCaptureStateOn();
                mLayoutPreviewSet.setVisibility(View.INVISIBLE);
                mTextRecordTime.setVisibility(View.INVISIBLE);
                layoutHistogram.setVisibility(View.GONE);
                mBtnProjection.setVisibility(View.GONE);
                mIvLock.setVisibility(View.GONE);
                mCameraNoPreviewFragment.setCameraType(CameraManager.getInstance().getCameraType());
                mCameraNoPreviewFragment.setDescription(3 == mPresenter.getCaptureMode());
                // When the record-time row is shown, the fragment gets a blank count so the count
                // is not shown twice.
                mCameraNoPreviewFragment.setCount(result ? "" : count);
                mCameraNoPreviewFragment.setCameraPreviewType(!mPresenter.hasNoPreview());
                mCameraNoPreviewFragment.setCameraShootMode(cameraParamViewModel.getCurrentCameraShootMode().getValue().getShootMode());
                // The interval is parsed as an int first so "5" is shown as "5" rather than "5.0",
                // while "0.5" falls back to a double; a string that parses as neither throws from
                // parseDouble.
                Number interval;
                try {
                    interval = Integer.parseInt(intervalTime);
                } catch (Exception e) {
                    interval = Double.parseDouble(intervalTime);
                }
                // A negative interval, such as "-1", leaves the interval already held by the
                // fragment unchanged.
                if (Double.parseDouble(interval.toString()) >= 0) {
                    mCameraNoPreviewFragment.setIntervalTime(String.valueOf(interval));
                }

                // "--" is shown when there is no current camera.
                tvIntervalTimes.setText(String.format(getString(R.string.camera_interval_label_interval), CameraManager.getInstance().getCurCamera() != null ? CameraManager.getInstance().getCurCamera().getCameraOptionValue().getIntervalTime() : "--"));
                // A count of "-1" is shown as 0.
                tvPhotoTakenCount.setText(getResources().getString(R.string.camera_interval_label_capture_count) + "：" + (count.equals("-1") ? 0 : count));
                tvIntervalTimes.setVisibility((cameraParamViewModel.getCurrentCameraShootMode().getValue().getShootMode() == 9 || cameraParamViewModel.getCurrentCameraShootMode().getValue().getShootMode() == 3) ? View.VISIBLE : View.GONE);

                // A capture time of -1 is shown as 0 seconds.
                tvCaptureTime.setText(ConvertTools.secondsToMin(mPresenter.getCameraCurrentStateItem().captureTime == -1 ? 0 : mPresenter.getCameraCurrentStateItem().captureTime));
                // These views are only made visible here. hideCaptureTime hides them again.
                if (cameraParamViewModel.getCurrentCameraShootMode().getValue().getShootMode() == 3) {
                    tvCaptureTime.setVisibility(View.VISIBLE);
                    recordRedDot.setVisibility(View.VISIBLE);
                    ivRecordTimeArrow.setVisibility(View.VISIBLE);
                }
                tvRecordTime.setVisibility(View.VISIBLE);
                tvRecordTime.setText(count);
                // The fragment is attached only once, and only for a non-empty count; the views
                // above are updated even when this returns early.
                if (!mCameraNoPreviewFragment.isAdded() || !mCameraNoPreviewFragment.isVisible()) {
                    if (!StringUtil.isNotEmpty(count)) {
                        return;
                    }
                    showFragment(mCameraNoPreviewFragment, R.id.fragment_count_mask);

                }
            } else {
                llRecordTime.setVisibility(View.GONE);
                mLayoutPreviewSet.setVisibility(View.VISIBLE);
                // The ternary binds last, so the top bar is hidden when shoot mode is 4, when the
                // screen is locked, or when the camera is not connected.
                layoutPreviewTop.setVisibility(cameraParamViewModel.getCurrentCameraShootMode().getValue() != null && cameraParamViewModel.getCurrentCameraShootMode().getValue().getShootMode() == 4
                        || cameraParamViewModel.getLockScreen().getValue() || !CameraManager.getInstance().checkCameraConnect() ? View.GONE : View.VISIBLE);
                mTextRecordTime.setVisibility(View.INVISIBLE);
                tvIntervalTimes.setVisibility(View.GONE);
                tvPhotoTakenCount.setVisibility(View.GONE);
                mCameraNoPreviewFragment.setCount("");
                mBtnProjection.setVisibility(View.VISIBLE);
                mIvLock.setVisibility(View.VISIBLE);
                // The histogram returns only when the stored flag is true. SPUtils gives false for
                // a missing key.
                layoutHistogram.setVisibility(SPUtils.getInstance().getBoolean("S_KEY_HISTOGRAM") ? View.VISIBLE : View.GONE);
                removeFragment(mCameraNoPreviewFragment);
            }
        });
    }


    //共同下载界面情况下的快门拍摄触发信息
    @Override
    public void showCountMaskView(final String count, boolean need, String intervaltime, boolean isShooting, final int currentCaptureMode) {
        // Lion and watermelon cameras react only to shoot modes 3 and 9. A null mode does not
        // return here.
        if (CameraManager.getInstance().isLion() || CameraManager.getInstance().isWatermelon()) {
            if (cameraParamViewModel.getCurrentCameraShootMode().getValue() != null && cameraParamViewModel.getCurrentCameraShootMode().getValue().getShootMode() != 3 && cameraParamViewModel.getCurrentCameraShootMode().getValue().getShootMode() != 9)
                return;
        }
        // This is kept before branching because hideOtherViewByMaskForeBackground reads it later.
        isNeedHide = need;
        if (cameraParamViewModel.getCurrentCameraShootMode().getValue() != null && (cameraParamViewModel.getCurrentCameraShootMode().getValue().getShootMode() == 3 || cameraParamViewModel.getCurrentCameraShootMode().getValue().getShootMode() == 9)) {
            showNoPreviewView(count, need, intervaltime, isShooting, currentCaptureMode);
        } else if (CameraManager.getInstance().isCherry() && !mPresenter.hasNoPreview()) {
            // nothing to show while a cherry camera has a preview
        } else if ((CameraManager.getInstance().getCameraType() == 262 ||
                CameraManager.getInstance().isSweepea() || CameraManager.getInstance().isCherry()
                || CameraManager.getInstance().isWatermelon())) {
            runOnUiThread(() -> {
                if (need && isShooting) {
                    mPresenter.changeCaptureStateOn();
                    mLayoutPreviewSet.setVisibility(View.INVISIBLE);
                    layoutPreviewTop.setVisibility(View.INVISIBLE);
                    mTextRecordTime.setVisibility(View.INVISIBLE);
                    mCountMaskFragment.setDescription(3 == mPresenter.getCaptureMode());
                    mCountMaskFragment.setCount(count);
                    mCountMaskFragment.setCameraShootMode(currentCaptureMode);
                    mCountMaskFragment.setIntervalTime(intervaltime);

                    if (!mCountMaskFragment.isVisible()) {
                        if (!StringUtil.isNotEmpty(count)) {
                            return;
                        }
                        showFragment(mCountMaskFragment, R.id.fragment_count_mask);

                    }
                } else {
                    mLayoutPreviewSet.setVisibility(View.VISIBLE);
                    // Unlike the no-preview path, this does not check the camera connection before
                    // showing the top bar.
                    layoutPreviewTop.setVisibility(cameraParamViewModel.getCurrentCameraShootMode().getValue() != null && cameraParamViewModel.getCurrentCameraShootMode().getValue().getShootMode() == 4 || cameraParamViewModel.getLockScreen().getValue() ? View.GONE : View.VISIBLE);
                    mTextRecordTime.setVisibility(View.INVISIBLE);
                    mCountMaskFragment.setCount("");
                    removeFragment(mCountMaskFragment);
                }
            });
        }
    }

    private void showPreviewInterval(final String count, boolean need, String intervaltime, boolean isShooting, final int currentCaptureMode) {
        runOnUiThread(() -> {
            tvIntervalTimes.setText(String.format(getString(R.string.camera_interval_label_interval), intervaltime));
            tvIntervalTimes.setVisibility(View.VISIBLE);
            // An empty count is shown as 0.
            tvPhotoTakenCount.setText(getResources().getString(R.string.camera_interval_label_capture_count) + ": " + (count.isEmpty() ? 0 : count));
            tvPhotoTakenCount.setVisibility(View.VISIBLE);
        });
    }

    private void hideOtherViewByMaskForeBackground() {
        LogU.i(TAG, "hideOtherViewByMaskForeBackground need captureMode:" + mPresenter.getCaptureMode() + " ,isNeedHide:" + isNeedHide);
        // The top bar is hidden only if the last count-mask call asked for hiding and the capture
        // mode is 3 or 14.
        if (isNeedHide && (mPresenter.getCaptureMode() == 3 || mPresenter.getCaptureMode() == 14)) {
            layoutPreviewTop.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 跟切换模式有关,切入后显示切出模式的提示.
     *
     * @param id  要显示的更新信息
     * @param display 是否显示
     */
    @Override
    public void updateSwitchModeHint(int id, boolean display) {
        LogU.i("showSwitchingMode  " + display);
        // The id is kept even when display is false.
        mSwitchModeResId = id;
        if (display) {
            showNormalNotice(Util.getStringById(id));
        }
    }

    @Override
    public void showBatteryLow(boolean isBatteryLow) {
        if (isBatteryLow) {
            showSuperWarningNotice(Util.getStringById(R.string.camera_preview_msg_battery_low));
        }
    }

    @Override
    public void showBatteryTooLow() {
        noticeErrorMessage(Util.getStringById(R.string.camera_preview_msg_battery_low), true);
    }

    // 电池质量不佳时
    @Override
    public void showBatteryIsNoQualityProduct() {
        if (mTipDialogHelper != null) {
            mTipDialogHelper.showBatteryIsNoQualityProduct(this);
        }
    }

    @Override
    public void showSDSpace() {
        if (showFrist) {
            showFrist = false;
            showSuperWarningNotice(Util.getStringById(R.string.camera_preview_msg_card_full));
        }
    }

    @Override
    public void showSDFull(final boolean isSDFull) {
        runOnUiThread(() -> {
            if (isSDFull) {
                showSuperWarningNotice(Util.getStringById(R.string.camera_preview_msg_card_full));
            }
        });
    }

    @Override
    public void showNoSD(Boolean isShow, boolean isShoot) {
        isNoSDCard = isShow;
        if (isShow) {
            showSDFull(false);
            if (isShoot) {
                if (CameraManager.getInstance().getCurCamera() != null) {
                    // During shooting, the no-SD notice is shown only for cameras without event
                    // notify support, and never when there is no current camera.
                    if (!CameraManager.getInstance().getCurCamera().getInfo().eventNotifySupport) {
                        showNoticeNoSdcard();
                    }
                }
            }
            updateNoSDCardUi();
        } else {
            // Only a config value equal to Boolean true shows the SD info. A null or any other
            // value leaves it as it is.
            Object result = CameraManager.getInstance().getCamera().getConfig("has_sdcard");
            if (result != null && result.equals(true)) {
                layoutSdcardInfo.setVisibility(View.VISIBLE);
                isNoSDCard = false;
            }
        }
    }

    @Override
    public void updateNoSDCardUi() {
        // This sets the flag itself, because it can also be called directly and not only from
        // showNoSD.
        isNoSDCard = true;
        ivSd.setImageResource(R.mipmap.icon_preview_no_sd);
        mSDRemain.setText("");
        LogU.i(TAG, "viewModel hide--88");
        hideParameterFragment();
        mBtnAlbum.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_preview_album));
        dismissDownLoadProgress();
        LogU.d("lzh", "mBtnRecording  showNoSD");
    }

    @Override
    public String getCurLastFileImg() {
        // The album button's tag holds the last file image. This is null when no tag is set.
        if (mBtnAlbum != null && mBtnAlbum.getTag() != null)
            return mBtnAlbum.getTag().toString();
        else
            return null;
    }

    private void showDisconnectNotice() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogU.i(TAG, "viewModel hide--99");
                hideParameterFragment();
                mPresenter.resetCaptureMode();
                hideCaptureTime();
            }
        });
    }

    private void hideCaptureTime() {
        // The blinker is stopped before the red dot is hidden so it does not keep toggling a
        // hidden view.
        mPreviewRecordRedDotBlinker.stopBlinking();
        tvRecordTime.setVisibility(View.GONE);
        tvCaptureTime.setVisibility(View.GONE);
        recordRedDot.setVisibility(View.GONE);
    }

    @Override
    public void showDisconnected() {
        changeConnectedUI(false);
        mTvMessageUI.setVisibility(View.GONE);
        if (mMessageDialog != null) {
            mMessageDialog.dismiss();
        }
        if (mTvHdrPhotoCount != null && mTvHdrPhotoCount.getVisibility() == View.VISIBLE) {
            mTvHdrPhotoCount.setText("");
        }
    }

    @Override
    public void showConnected() {
        changeConnectedUI(true);
    }

    private void changeConnectedUI(boolean bConnected) {
        // The battery icon and percent are hidden in both states. tvCameraPower shows the level
        // instead.
        mIconBattery.setVisibility(View.INVISIBLE);
        layoutSdcardInfo.setVisibility(bConnected ? View.VISIBLE : View.INVISIBLE);
        mLayoutBattery.setVisibility(bConnected ? View.VISIBLE : View.INVISIBLE);
        if (bConnected) {
            displayLowPreviewQualityHint(true);
            // Camera type 260 hides the SD info even when connected, so this must come after the
            // visibility set above.
            if (CameraManager.getInstance().getCameraType() == 260) {
                layoutSdcardInfo.setVisibility(View.INVISIBLE);
            }
        } else {
            showDisconnectNotice();
            if (isActive) {
                dismissWaitDialog();
            }
        }
        setControlClickable(bConnected);
        mBtnProjection.setClickable(bConnected);
        tvCameraPower.setVisibility(bConnected ? View.VISIBLE : View.INVISIBLE);
        mElectricityPercent.setVisibility(View.INVISIBLE);

        // The shoot mode button is hidden for every type except 261 and is never made visible
        // here.
        if (CameraManager.getInstance().getCameraType() != 261) {
            mBtnShootMode.setVisibility(View.INVISIBLE);
        }

        llIsoMessage.setVisibility(bConnected ? View.VISIBLE : View.INVISIBLE);
        // Each position maps to a connected/disconnected pair of capture states: 1, 10 and 11 use
        // 0/2, 2 uses 3/5, and 3 uses 6/8. Any other position leaves the state as it is.
        switch (mShootModeFragment.getPosition()) {
            case 1:
                showCaptureUIState(bConnected ? 0 : 2);
                break;
            case 2:
                showCaptureUIState(bConnected ? 3 : 5);
                break;
            case 3:
                showCaptureUIState(bConnected ? 6 : 8);
                break;
            case 10:
            case 11:
                showCaptureUIState(bConnected ? 0 : 2);
                break;
            default:
                break;
        }
        if (!bConnected) {
            // The USB live UI is turned off only on disconnect.
            showUsbLiveUi(false);
        }
        displayPreview(bConnected);

        mCamConnected = bConnected;
        // The top bar is set last, so the connection state decides its final visibility.
        layoutPreviewTop.setVisibility(bConnected ? View.VISIBLE : View.INVISIBLE);
    }


    @Override
    public void updateBatteryNumberBackground(int batteryLevel, boolean batteryCharging, boolean batteryPresenter, boolean adapterPresenter) {
        // Both the image and the background are cleared first because each branch below sets only
        // one of them, and an icon from the previous call would otherwise stay stacked under the
        // new one.
        ivCameraPower.setImageResource(0);
        ivCameraPower.setBackground(null);
        Drawable img_power;
        //有线充电
        if (batteryCharging) {
            tvCameraPower.setVisibility(View.VISIBLE);
            // A level of 20 or below uses the low-battery icon, and 21 or above the normal one.
            if (batteryLevel <= 20) {
                ivCameraPower.setImageResource(R.mipmap.icon_low_battery);
                tvCameraPower.setText(String.valueOf(batteryLevel));
                img_power = ContextCompat.getDrawable(this,
                        R.mipmap.icon_battery_charging);
                tvCameraPower.setCompoundDrawablesWithIntrinsicBounds(
                        null, null, img_power, null);
            } else {
                ivCameraPower.setBackgroundResource(R.mipmap.icon_battery);
                tvCameraPower.setText(String.valueOf(batteryLevel));
                img_power = ContextCompat.getDrawable(this,
                        R.mipmap.icon_battery_charging);
                tvCameraPower.setCompoundDrawablesWithIntrinsicBounds(
                        null, null, img_power, null);
            }
            // Charging returns early, so the adapter-only icon is never shown while charging.
            return;
        }
        // With an adapter but no battery, only the adapter icon is shown, with no number.
        if (!batteryPresenter && adapterPresenter) {
            ivCameraPower.setBackgroundResource(R.mipmap.icon_battery_adapter);
            tvCameraPower.setText("");
            // This clears the charging icon that the charging branch may have left on the text.
            tvCameraPower.setCompoundDrawables(null, null, null, null);
        } else {
            if (batteryLevel <= 20) {
                ivCameraPower.setImageResource(R.mipmap.icon_low_battery);
                tvCameraPower.setText(String.valueOf(batteryLevel));
                tvCameraPower.setCompoundDrawables(null, null, null, null);
            } else {
                ivCameraPower.setBackgroundResource(R.mipmap.icon_battery);
                tvCameraPower.setText(String.valueOf(batteryLevel));
                tvCameraPower.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    @Override
    public void setControlClickable(boolean isClickable) {
        // If this is called on the UI thread, controlRecordUI runs at once; from any other thread
        // it runs after the rest of this method.
        runOnUiThread(() -> controlRecordUI(false, mPresenter.getShootMode() == 2, false));

        setShootClickable(isClickable);

        // Home and set stay clickable whatever isClickable is.
        mBtnHome.setClickable(true);
        mBtnSet.setClickable(true);

        if (isClickable) {
            mBtnSettings.setImageResource(R.drawable.selector_settings);
        } else {
            mBtnSettings.setImageResource(R.drawable.btn_settings_dis);
        }

    }

    private void setBtnSetting(boolean isRecording) {
        // The settings button is hidden in both cases. Only its padding differs.
        mBtnSettings.setVisibility(View.GONE);
        if (isRecording) {
            // The bottom padding is 10dp, plus the height of the shoot mode fragment's view when
            // that fragment exists.
            mBtnSettings.setPadding(0, Util.dp2px(15), Util.dp2px(25), mShootModeFragment == null ? Util.dp2px(10) : (Util.dp2px(10) + mShootModeFragment.getView().getHeight()));
            hideParameterFragment();
        } else {
            mBtnSettings.setPadding(0, Util.dp2px(15), Util.dp2px(25), 0);
        }
    }
}
