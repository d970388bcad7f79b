package com.sydalix.qoocam.ui.view.activity.player;

import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.Point;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import com.sydalix.base.KdBaseApp;
import com.sydalix.bean.StateItem;
import com.sydalix.common.util.AppUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.view.RenderView;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.notices.NoticeItem;
import com.sydalix.qoocam.notices.NoticeItemsViewModel;
import com.sydalix.qoocam.ui.presenter.activity.home.PreviewPresenterNew;
import com.sydalix.qoocam.ui.presenter.callback.PreviewCallBackNew;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.qoocam.ui.view.activity.camera.strategy.display.ComponentDisplayControlFactory;
import com.sydalix.qoocam.ui.view.activity.camera.strategy.display.IComponentDisplayControl;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraParamViewModel;
import com.sydalix.qoocam.ui.view.customview.CameraResolutionView;
import com.sydalix.qoocam.ui.view.customview.InterceptTouchRelativeLayout;
import java.io.IOException;

/**
 * Preview screen for the connected camera; it implements the presenter's callback, so several
 * methods below may be called off the UI thread and hop over with runOnUiThread.
 */
public class PreviewActivityNew extends BaseActivity<PreviewCallBackNew, PreviewPresenterNew> implements PreviewCallBackNew {
    private static final String TAG;

    private TextView mSDRemain;
    private RenderView mMainView;
    private FrameLayout flSetting, flStyle, flDng, flPictureStyle, flPictureMp, flPreviewWb;
    private ImageButton mBtnShootMode, vlogLivePerspective;
    private FrameLayout mFlShootMode, mResolutionFps;
    private ImageView ivSd, ivPreviewCountdown, ivDng, ivPictureMp, ivPhotoFormat, imgFocusType, imgPreviewWb, imgFocusTypeRecording, ivCameraPower, ibPreviewAuto;
    private ImageView ivSingleLens;
    private View mLayoutPreviewSet, mIvBack;
    private ImageView mBtnAlbum;
    private int selectMediaType;
    private TextView tvResolutionRatio;
    private AppCompatTextView tvShutter, tvIso, tvEv;
    private LinearLayout llIsoMessage;
    private CameraResolutionView ivPreview4k;
    private AppCompatImageView ivAeb;
    private AppCompatImageView ivEv;
    private LinearLayoutCompat llTimeFusionTip;
    private TextView tvPostureTitle, tvPostureMessage;
    private AppCompatImageView mBtnProjection, ivPosture;
    private ImageView mNoDataBg;
    private InterceptTouchRelativeLayout layoutPreviewTop;
    private CameraParamViewModel cameraParamViewModel;
    private NoticeItemsViewModel noticeItemsViewModel;
    private boolean isFlag;
    private Boolean isNoSDCard;
    private boolean mTimeFusionStart;
    private Drawable animatedDrawable360to180, animatedDrawable180to360;

    /**
     * 根据状态显示或隐藏预览界面的控件
     * */
    private void videoStatusView(boolean isStart) {
        // During time fusion the shoot-mode button stays visible whatever the state.
        if (mTimeFusionStart) {
            mFlShootMode.setVisibility(View.VISIBLE);
        } else {
            mFlShootMode.setVisibility(isStart ? View.VISIBLE : View.INVISIBLE);
        }
        // With the screen locked only the shoot-mode button is updated and all other controls keep
        // their visibility.
        if (cameraParamViewModel.getLockScreen().getValue()) {
            return;
        }
        IComponentDisplayControl componentDisplayControl = ComponentDisplayControlFactory.getInstance().getByCameraType(CameraManager.getInstance().getCameraType());
        // With no display control for the current camera type, the rest of the controls are left
        // unchanged.
        if (componentDisplayControl == null) {
            return;
        }
        layoutPreviewTop.setVisibility(isStart ? View.VISIBLE : View.GONE);
        // The settings layout stays visible in video mode even when isStart is false.
        mLayoutPreviewSet.setVisibility(isStart || mPresenter.isVideoMode() ? View.VISIBLE : View.GONE);
        imgFocusType.setVisibility(isStart ? View.VISIBLE : View.GONE);
        // With media type 1 the album layout is left as it is.
        if (selectMediaType != 1) {
            findViewById(R.id.layout_album).setVisibility(isStart ? View.VISIBLE : View.GONE);
        }
        if (cameraParamViewModel != null && cameraParamViewModel.getCurrentCameraShootMode().getValue() != null) {
            // Countdown and auto buttons use INVISIBLE so they keep their space; the other
            // controls use GONE.
            ivPreviewCountdown.setVisibility(isStart && componentDisplayControl.isShowCountDown(cameraParamViewModel.getCurrentCameraShootMode().getValue()) ? View.VISIBLE : View.INVISIBLE);
            // Sweepea in shoot mode 4 always shows the auto button, whether or not isStart is set.
            if (CameraManager.getInstance().isSweepea() && cameraParamViewModel.getCurrentCameraShootMode().getValue().getShootMode() == 4) {
                ibPreviewAuto.setVisibility(View.VISIBLE);
            } else {
                ibPreviewAuto.setVisibility(isStart && componentDisplayControl.isShowSportMode(cameraParamViewModel.getCurrentCameraShootMode().getValue()) ? View.VISIBLE : View.INVISIBLE);
            }
            // When a shoot mode is known this overrides the focus visibility set above.
            imgFocusType.setVisibility(isStart && componentDisplayControl.isShowAF(cameraParamViewModel.getCurrentCameraShootMode().getValue()) ? View.VISIBLE : View.GONE);
            ivAeb.setVisibility(isStart && componentDisplayControl.isShowAeb(cameraParamViewModel.getCurrentCameraShootMode().getValue()) ? View.VISIBLE : View.GONE);
            // Single lens shows only outside templates or for a single template.
            ivSingleLens.setVisibility((!mPresenter.isTemplate() || mPresenter.isSingleTemplate()) && isStart && componentDisplayControl.isShowSingleLens(cameraParamViewModel.getCurrentCameraShootMode().getValue()) ? View.VISIBLE : View.GONE);
            mBtnAlbum.setVisibility(isStart ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置参数图标是否可以点击
     */

    private void settingIconCanClick(boolean isClickable) {
        // The projection button stays clickable in live and video modes even when the other icons
        // are disabled.
        mBtnProjection.setClickable(mPresenter.isLiveMode() || mPresenter.isVideoMode() || isClickable);
        vlogLivePerspective.setClickable(isClickable);
        mBtnShootMode.setClickable(isClickable);
        ivPreview4k.setClickable(isClickable);
        ivDng.setClickable(isClickable);
        ivPictureMp.setClickable(isClickable);
        ivPhotoFormat.setClickable(isClickable);
        imgPreviewWb.setClickable(isClickable);
        mResolutionFps.setClickable(isClickable);
        flPictureStyle.setClickable(isClickable);
        flPictureMp.setClickable(isClickable);
        flStyle.setClickable(isClickable);
        flPreviewWb.setClickable(isClickable);
        ivPreviewCountdown.setClickable(isClickable);
        ibPreviewAuto.setClickable(isClickable);
        tvResolutionRatio.setClickable(isClickable);
        flDng.setClickable(isClickable);
        ivAeb.setClickable(isClickable);
        imgFocusType.setClickable(isClickable);
        imgFocusTypeRecording.setClickable(isClickable);
        flSetting.setClickable(isClickable);
        mIvBack.setClickable(isClickable);
    }

    @Override
    public void updateBatteryBackground(int batteryProgress, float batteryPower, boolean charging, boolean batteryPresenter, boolean adapterPresenter, int batteryMode) {
        // Clear the flicker animation, the image and the background first. Charging frames live in
        // the background while static icons use the image, so without this an earlier state could
        // keep showing behind the new one.
        ivCameraPower.clearAnimation();
        ivCameraPower.setImageResource(0);
        ivCameraPower.setBackground(null);
        // A progress of -1 means no level step is given, so the icon is picked from the
        // batteryPower percentage instead; otherwise progress is a step from 0 to 4.
        if (batteryProgress != -1) {
            // Order matters: adapter without battery wins, then adapter with a full battery that
            // is not charging, and only then the charging and discharging icons.
            if (!batteryPresenter && adapterPresenter) {
                ivCameraPower.setImageResource(R.mipmap.icon_battery_only_adapter_presenter);
            } else if (adapterPresenter && batteryProgress == 4 && !charging) {
                ivCameraPower.setImageResource(R.mipmap.icon_battery_full_adapter_presenter);
            } else if (charging) {
                if (batteryProgress == 4) {
                    ivCameraPower.setImageResource(R.mipmap.icon_battery_discharge_four);
                } else if (batteryProgress == 3) {
                    // While charging, the icon alternates between the current step and the next
                    // one up; at step 4 it stays still.
                    startBatteryChargingAnimation(R.mipmap.icon_battery_discharge_three, R.mipmap.icon_battery_discharge_four, ivCameraPower);
                } else if (batteryProgress == 2) {
                    startBatteryChargingAnimation(R.mipmap.icon_battery_discharge_two, R.mipmap.icon_battery_discharge_three, ivCameraPower);
                } else if (batteryProgress == 1) {
                    startBatteryChargingAnimation(R.mipmap.icon_battery_charge_one, R.mipmap.icon_battery_discharge_two, ivCameraPower);
                } else if (batteryProgress == 0) {
                    startBatteryChargingAnimation(R.mipmap.icon_battery_charge_zero, R.mipmap.icon_battery_charge_one, ivCameraPower);
                }
            } else {
                if (batteryProgress == 0) {
                    ivCameraPower.setImageResource(R.mipmap.icon_battery_discharge_zero);
                    // Only the empty step flickers; every other step shows a still icon.
                    setFlickerAnimation(ivCameraPower);
                } else if (batteryProgress == 1) {
                    ivCameraPower.setImageResource(R.mipmap.icon_battery_discharge_one);
                } else if (batteryProgress == 2) {
                    ivCameraPower.setImageResource(R.mipmap.icon_battery_discharge_two);
                } else if (batteryProgress == 3) {
                    ivCameraPower.setImageResource(R.mipmap.icon_battery_discharge_three);
                } else if (batteryProgress == 4) {
                    ivCameraPower.setImageResource(R.mipmap.icon_battery_discharge_four);
                }
            }
        } else {
            if (!batteryPresenter && adapterPresenter) {
                ivCameraPower.setImageResource(R.mipmap.icon_battery_only_adapter_presenter);
            } else if (adapterPresenter && batteryPower == 100) {
                ivCameraPower.setImageResource(R.mipmap.icon_battery_full_adapter_presenter);
            } else if (charging) {
                if (batteryPower == 100) {
                    ivCameraPower.setImageResource(R.mipmap.icon_battery_discharge_four);
                } else if (batteryPower >= 75 && batteryPower <= 99) {
                    startBatteryChargingAnimation(R.mipmap.icon_battery_discharge_three, R.mipmap.icon_battery_discharge_four, ivCameraPower);
                } else if (batteryPower >= 50 && batteryPower <= 74) {
                    startBatteryChargingAnimation(R.mipmap.icon_battery_discharge_two, R.mipmap.icon_battery_discharge_three, ivCameraPower);
                } else if (batteryPower >= 25 && batteryPower <= 49) {
                    startBatteryChargingAnimation(R.mipmap.icon_battery_charge_one, R.mipmap.icon_battery_discharge_two, ivCameraPower);
                } else if (batteryPower <= 24) {
                    startBatteryChargingAnimation(R.mipmap.icon_battery_charge_zero, R.mipmap.icon_battery_charge_one, ivCameraPower);
                }
            } else {
                // Discharging bands are shifted from the charging ones: up to 5% is empty and
                // flickers, 6-25, 26-50, 51-75 and 76-100 map to steps one to four, so 80%
                // discharging shows a still four.
                if (batteryPower <= 5) {
                    ivCameraPower.setImageResource(R.mipmap.icon_battery_discharge_zero);
                    setFlickerAnimation(ivCameraPower);
                } else if (batteryPower >= 6 && batteryPower <= 25) {
                    ivCameraPower.setImageResource(R.mipmap.icon_battery_discharge_one);
                } else if (batteryPower >= 26 && batteryPower <= 50) {
                    ivCameraPower.setImageResource(R.mipmap.icon_battery_discharge_two);
                } else if (batteryPower >= 51 && batteryPower <= 75) {
                    ivCameraPower.setImageResource(R.mipmap.icon_battery_discharge_three);
                } else if (batteryPower >= 76 && batteryPower <= 100) {
                    ivCameraPower.setImageResource(R.mipmap.icon_battery_discharge_four);
                }
            }
        }
    }

    /**
     * 设置渐变动画
     */
    private void setFlickerAnimation(ImageView imageView) {
        // Fades from opaque to transparent in 1000 ms, then reverses without end, so one full
        // blink takes 2 s.
        Animation flickerAnimation = new AlphaAnimation(1, 0);
        flickerAnimation.setDuration(1000); //设置动画持续时间
        flickerAnimation.setInterpolator(new LinearInterpolator()); //不停顿
        flickerAnimation.setRepeatCount(-1); //设置重复次数
        flickerAnimation.setRepeatMode(Animation.REVERSE); //动画的反复模式，设置反序
        // setAnimation only attaches the animation; it runs from the next draw of the view.
        imageView.setAnimation(flickerAnimation);
    }

    /**
     * 设置充电动画
     */
    private void startBatteryChargingAnimation(int oldbattery, int newBattery, ImageView imageView) {
        // Two frames of 500 ms each give a 1 s cycle; the drawable is set as background so the
        // image resource stays cleared.
        AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.addFrame(getResources().getDrawable(oldbattery), 500);
        animationDrawable.addFrame(getResources().getDrawable(newBattery), 500);
        imageView.setBackground(animationDrawable);
        animationDrawable.start();
    }

    @Override
    public void showPostureDialog(boolean show, boolean isShooting) {
        // The posture tip is only used for Sweepea cameras; other cameras ignore this call.
        if (!KdBaseApp.isSweepea) {
            return;
        }
        runOnUiThread(() -> {
            isFlag = true;
            llTimeFusionTip.setVisibility(show ? View.VISIBLE : View.GONE);
            // INVISIBLE rather than GONE keeps the render view's space in the layout while the tip
            // covers it.
            mMainView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
            if (show) {
                Point size = Util.getScreenSize();
                int w = size.x;
                int h = size.y;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llTimeFusionTip.getLayoutParams();
                // The tip is a square as wide as the shorter screen side, for example 1080 x 2340
                // gives 1080 x 1080.
                if (w < h) {
                    params.width = w;
                    params.height = params.width;
                } else {
                    params.width = h;
                    params.height = h;
                }
                llTimeFusionTip.setLayoutParams(params);
                if (isShooting || mPresenter.getTimeFusionIndex() == 2) {
                    mPresenter.setShooting(false);
                }
                // Shoot mode 11 and templates show a fixed image and message with no title or
                // animation.
                if (mPresenter.getShootMode() == 11 || mPresenter.isTemplate()) {
                    tvPostureTitle.setVisibility(View.GONE);
                    ivPosture.setImageDrawable(getDrawable(R.mipmap.icon_time_fusion_error_posture));
                    String message = getResources().getString(R.string.camera_timefusion_label_need_360_pose);
                    tvPostureMessage.setText(message);
                } else {
                    if (show) {
                        tvPostureTitle.setVisibility(View.VISIBLE);
                        showPostureAnimatedDrawable();
                        tvPostureMessage.setText(getResources().getString(R.string.camera_preview_label_wrong_pose_swp));
                    } else {
                        animatedDestory();
                    }
                }
            } else {
                if (mPresenter.getShootMode() == 4) {
                    // When the tip is hidden in shoot mode 4, the no-data background shows for
                    // every camera type except 264.
                    mNoDataBg.setVisibility(CameraManager.getInstance().getCameraType() != 264 ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    private void showPostureAnimatedDrawable() {
        try {
            // AnimatedImageDrawable and ImageDecoder need API 28; older devices get a single
            // static drawable and no title text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Both drawables are decoded again on every call and get fresh callbacks.
                animatedDrawable360to180 = ImageDecoder.decodeDrawable(ImageDecoder.createSource(AppUtil.getContext().getResources(), R.mipmap.animated360_180));
                animatedDrawable180to360 = ImageDecoder.decodeDrawable(ImageDecoder.createSource(AppUtil.getContext().getResources(), R.mipmap.animated180_360));
                ivPosture.setImageDrawable(animatedDrawable360to180);
                ((AnimatedImageDrawable) animatedDrawable360to180).setRepeatCount(0);
                ((AnimatedImageDrawable) animatedDrawable180to360).setRepeatCount(0);
                ((AnimatedImageDrawable) animatedDrawable360to180).registerAnimationCallback(new Animatable2.AnimationCallback() {
                    @Override
                    public void onAnimationStart(Drawable drawable) {
                        super.onAnimationStart(drawable);
                        tvPostureTitle.setText(getResources().getString(R.string.camera_preview_label_correct_pose1_swp));
                    }

                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        super.onAnimationEnd(drawable);
                        ivPosture.setImageDrawable(animatedDrawable180to360);
                        ((AnimatedImageDrawable) animatedDrawable180to360).start();
                    }
                });
                ((AnimatedImageDrawable) animatedDrawable180to360).registerAnimationCallback(new Animatable2.AnimationCallback() {
                    @Override
                    public void onAnimationStart(Drawable drawable) {
                        super.onAnimationStart(drawable);
                        tvPostureTitle.setText(getResources().getString(R.string.camera_preview_label_correct_pose2_swp));
                    }

                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        super.onAnimationEnd(drawable);
                        ivPosture.setImageDrawable(animatedDrawable360to180);
                        ((AnimatedImageDrawable) animatedDrawable360to180).start();
                    }
                });
                ((AnimatedImageDrawable) animatedDrawable360to180).start();
            } else {
                ivPosture.setImageDrawable(ContextCompat.getDrawable(AppUtil.getContext(), R.drawable.posture_360_180));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getPostureMessage() {
        // Shoot mode 4 gets its own wrong-pose text; every other mode shares one.
        if (mPresenter.getShootMode() == 4) {
            return getResources().getString(R.string.camera_live_msg_wrong_pose);
        } else {
            return getResources().getString(R.string.camera_preview_msg_wrong_pose);
        }
    }

    @Override
    public void showSdError(int errorCode) {
        LogU.i(TAG, "sdcard errorCode:" + errorCode + " ,isNoSDCard:" + isNoSDCard);
        runOnUiThread(() -> {
            // Error code 1 only swaps the storage icon and blanks the remaining-space text; any
            // other code shows the slow-card notice instead.
            if (errorCode == 1) {
                // 只显示存储错误图标
                ivSd.setImageResource(mPresenter.getCameraCurrentStateItem().storageMode.equals("external") ? R.mipmap.icon_statu_exstronge_error : R.mipmap.icon_sd_error);
                mSDRemain.setText("");
            } else {
                // 卡慢提示
                noticeErrorMessage(getResources().getString(R.string.camera_preview_msg_card_slow), true);
            }
        });
    }

    @Override
    public void showErrorMessage(final String msg, boolean visibility) {
        runOnUiThread(() -> noticeErrorMessage(msg, visibility));
    }


    @Override
    public void showShutterAndIsoAndEv() {
        if (CameraManager.getInstance().getCurCamera() != null) {
            // The camera state is read on the calling thread and applied on the UI thread; nothing
            // is shown when there is no current camera or no state.
            final StateItem stateItem = CameraManager.getInstance().getCurCamera().getState(null);
            if (stateItem != null) {
                runOnUiThread(() -> {
                    tvShutter.setText(stateItem.shutter);
                    tvIso.setText(stateItem.iso);
                    // The EV text and its icon are hidden together when the EV string is empty.
                    tvEv.setVisibility(stateItem.ev.isEmpty() ? View.GONE : View.VISIBLE);
                    ivEv.setVisibility(stateItem.ev.isEmpty() ? View.GONE : View.VISIBLE);
                    tvEv.setText(stateItem.ev);
                    // This visibility follows the presenter's current state item, not the
                    // stateItem read above.
                    llIsoMessage.setVisibility(!TextUtils.isEmpty(mPresenter.getCameraCurrentStateItem().iso) ? View.VISIBLE : View.GONE);
                });
            }
        }
    }

    private void noticeErrorMessage(String msg, boolean visibility) {
        // The visibility flag only decides whether a touch can dismiss the notice; the notice
        // always hides itself after its animation.
        noticeItemsViewModel.addItemByNoContains(NoticeItem.build(msg, 2, builder -> {
            builder.setCanTouchCancel(visibility);
            builder.setShouldAnimHideSelf(true);
            builder.setStartDelay(5000L);
            builder.setTextColor(Color.parseColor("#EDFFFFFF"));
            return null;
        }));
    }
}
