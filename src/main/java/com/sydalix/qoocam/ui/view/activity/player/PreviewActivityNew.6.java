package com.sydalix.qoocam.ui.view.activity.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.usb.UsbManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Observer;
import com.blankj.utilcode.util.ThreadUtils;
import com.google.vr.cardboard.GLTextureView;
import com.sydalix.common.util.EventBusUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.StringUtil;
import com.sydalix.meidacore.view.RenderView;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.connect.ConnectManagerV5;
import com.sydalix.qoocam.connect.core.State;
import com.sydalix.qoocam.modeedit.model.ModeSettingViewModel;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.configure.GlobalCameraParameter;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.update.constants.FirmwareConstants;
import com.sydalix.qoocam.notices.NoticeItem;
import com.sydalix.qoocam.notices.NoticeItemsViewModel;
import com.sydalix.qoocam.ui.album.data.KdMedia;
import com.sydalix.qoocam.ui.album.manager.thumbnail.KdThumbnailManager;
import com.sydalix.qoocam.ui.presenter.activity.home.PreviewPresenterNew;
import com.sydalix.qoocam.ui.presenter.callback.PreviewCallBackNew;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraShootModeFragment;
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraShootMode;
import com.sydalix.qoocam.ui.view.activity.camera.strategy.camerashoot.BaseCameraShootMode;
import com.sydalix.qoocam.ui.view.activity.camera.strategy.camerashoot.CameraShootModeFactory;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraFocusViewModel;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraLiveCountDownViewModel;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraParamViewModel;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.ParamState;
import com.sydalix.qoocam.ui.view.activity.home.CalibrationImagePreviewActivity;
import com.sydalix.qoocam.ui.view.activity.home.live.constants.LiveConstants;
import com.sydalix.qoocam.ui.view.adapter.ListStringSelectAdapter;
import com.sydalix.qoocam.ui.view.customview.CameraFocusFrameView;
import com.sydalix.qoocam.ui.view.dialog.StyleDialog;
import com.sydalix.qoocam.ui.view.fragment.VlogSetFragment;
import com.sydalix.qoocam.ui.viewmodel.UIControlModel;
import com.sydalix.qoocam.utils.KdMediaUtil;
import com.sydalix.webrtc.bean.SessionStateEvent;

import jp.wasabeef.picasso.transformations.BlurTransformation;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PreviewActivityNew extends BaseActivity<PreviewCallBackNew, PreviewPresenterNew> implements PreviewCallBackNew {

    private RenderView mMainView;
    private ImageButton mBtnRecord;
    private ImageButton mBtnRecording;
    private ImageButton mBtnLiveDeploy;
    private ImageView mBtnAlbum;
    private ImageView mImgSmartTrackState;
    private CameraShootModeFragment mShootModeFragment;

    private StyleDialog temperatureDialog;

    private UIControlModel mUIControlModel;

    private AppCompatImageView mBtnProjection;


    private TextView mTvInVideoFps;
    private TextView mTvInAudioFps;
    private TextView mTvOutVideoFps;
    private TextView mTvRenderFrameAvailableFps;

    //shoot mode
    private int mLastShootModePosition = 2;

    private NoticeItemsViewModel noticeItemsViewModel;

    private CameraParamViewModel cameraParamViewModel;
    private CameraFocusViewModel cameraFocusViewModel;


    private ModeSettingViewModel modeSettingViewModel;

    private VlogSetFragment mVlogLiveSetFragment;

    private CameraLiveCountDownViewModel liveCountDownViewModel;

    private TextView mTvHdrPhotoCount;


    private RadioGroup mRgLiveModeProSwitch;

    private Boolean mForceControllerHistogramHide;


    private GridView mGvMoreSelfCountSelect;

    private ListStringSelectAdapter mMoreSelfSelectAdapter;

    private boolean isGotoCalibrationPreview;

    private GLTextureView mHistogramView;

    private ViewGroup mLayoutFocusPoint;
    private CameraFocusFrameView mLayoutFocusLeft;
    private CameraFocusFrameView mLayoutFocusRight;
    private ImageView imgFocusType;
    private ImageView imgFocusTypeRecording;

    private TextView mTvMessageUI;
    private StyleDialog mMessageDialog;

    private boolean hasRegister = false;

    private BroadcastReceiver mUsbReceiver;

    private void setViewModelListener() {
        // The wait dialog shows while connecting and closes on connected or disconnected. Other
        // states leave it as it is.
        ConnectManagerV5.INSTANCE.getConnectViewModel().getState().observe(this, new Observer<State>() {
            @Override
            public void onChanged(State state) {
                if (state instanceof State.StateConnecting) {
                    showWaitDialog(Util.getStringById(R.string.common_popup_msg_processing));
                } else if (state instanceof State.StateConnected || state instanceof State.StateDisconnected) {
                    dismissWaitDialog();
                }
            }
        });

        cameraFocusViewModel.getCameraSetFocusState().observe(this, cameraFocus -> {
            if (!TextUtils.isEmpty(cameraFocus)) {
                // The consumed value is cleared so a later re-observe does not replay it, and
                // sending the same focus value again still fires. The null this posts comes back
                // through the observer and is dropped by the isEmpty check.
                cameraFocusViewModel.getCameraSetFocusState().setValue(null);
                Integer imageId = cameraFocusViewModel.getIconResIdByValue(cameraFocus);
                // Values with no known icon skip both the icon update and the AF focus-point
                // setup.
                if (imageId == null) return;
                imgFocusType.setImageResource(imageId);
                imgFocusTypeRecording.setImageResource(imageId);
                // AF starts the focus-point display in both frames and makes them non-touchable.
                // Other values leave the frames as they were.
                if ("AF".equals(cameraFocus)) {
                    mLayoutFocusPoint.setVisibility(View.VISIBLE);
                    mLayoutFocusRight.focusPointStart();
                    mLayoutFocusLeft.focusPointStart();
                    mLayoutFocusLeft.setTouchable(false);
                    mLayoutFocusRight.setTouchable(false);
                }
            }
        });

        liveCountDownViewModel.getCountDownState().observe(this, handle -> {
            if (handle != null) {
                // Cleared after handling for the same reason as the focus state. The resulting
                // null is filtered out above.
                liveCountDownViewModel.getCountDownState().setValue(null);
                if (handle.isStart()) {
                    startRecord();
                }
                if (handle.isStop()) {
                    // Stopping goes through the recording button's click, taking the same path as
                    // a user tap.
                    mBtnRecording.performClick();
                }
            }
        });

        mUIControlModel.getShowLiveProSwitch().observe(this, aBoolean -> {
            // Both live-pro observers do nothing unless the camera supports "key_live_180_pro".
            if (GlobalCameraParameter.getInstance().checkSupportByKey("key_live_180_pro")) {
                mRgLiveModeProSwitch.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
                if(aBoolean) {
                    // The low preview quality hint is hidden whenever the pro switch is shown.
                    displayLowPreviewQualityHint(false);
                }
            }
        });

        mUIControlModel.get180LiveProSwitch().observe(this, aBoolean -> {
            if (GlobalCameraParameter.getInstance().checkSupportByKey("key_live_180_pro")) {
                mRgLiveModeProSwitch.check(aBoolean ? R.id.rb_180_live_pro : R.id.rb_360_live_pro);
                if (mUIControlModel.getShowLiveProSwitch().getValue()) {
                    // position 5 is the live stream shoot mode
                    boolean vlogMode = mShootModeFragment != null && mShootModeFragment.getPosition() == 5;
                    mPresenter.set180LiveProFlag(aBoolean, vlogMode);
                }
            }
        });

        mUIControlModel.getHdmiInSwitch().observe(this, aBoolean -> {
            if (aBoolean) {
                showNormalNotice(Util.getStringById(R.string.camera_msg_hdmi_insert));
                // The HDMI control UI is opened only while the HDMI dialog is showing.
                if (checkHdmiDialogIsShowing()) {
                    showHDMIControlUI();
                }
            } else {
                // The removal notice gets an explicit duration of 5 * 1000 = 5000.
                showNormalNotice(Util.getStringById(R.string.camera_msg_hdmi_remove), 5 * 1000);
                showHdmiWarningDialog(Util.getStringById(R.string.camera_msg_hdmi_remove));
            }
        });

        mUIControlModel.getRotationDetectionSwitch().observe(this, aBoolean -> {
            if (aBoolean) {
                // Only true acts here. A false value does not reopen the orientation listener.
                mMainView.closeOrientationListener();
            }
        });

        mUIControlModel.getSmartTrackState().observe(this, s -> {
            // -1 hides the icon but keeps its space. Values other than -1..2 show the icon with
            // whatever image it last had.
            if (s == -1) {
                mImgSmartTrackState.setVisibility(View.INVISIBLE);
            } else {
                mImgSmartTrackState.setVisibility(View.VISIBLE);
            }

            switch (s) {
                case -1:
                    break;
                case 0:
                    mImgSmartTrackState.setImageResource(R.drawable.intelligenttracking_default);
                    if (mVlogLiveSetFragment != null) {
                        // State 0 also resets smart tracking in the vlog live settings fragment
                        // when it exists.
                        mVlogLiveSetFragment.resetSmartTrack();
                    }
                    break;
                case 1:
                    mImgSmartTrackState.setImageResource(R.drawable.intelligenttracking_start);
                    break;
                case 2:
                    mImgSmartTrackState.setImageResource(R.drawable.intelligenttracking_abnormal);
                    break;
            }
        });

        mUIControlModel.getResetPerspective().observe(this, aBoolean -> {
            if (aBoolean) {
                if (mMainView != null) {
                    mMainView.resetViewAngle();
                }
            }
        });
    }

    private void updateImgFocusType(String focusType) {
        Integer imageId = cameraFocusViewModel.getIconResIdByValue(focusType);
        if (imageId == null) return;
        // AF always updates both icons. Any other type updates them only when the current focus
        // model is not AF and a focus type is set. A missing state counts as "", which passes the
        // AF test but fails the type test.
        if ("AF".equals(focusType)) {
            imgFocusType.setImageResource(imageId);
            imgFocusTypeRecording.setImageResource(imageId);
        } else {
            ParamState<String, Boolean> state = cameraFocusViewModel.getCameraFocusModelState().getValue();
            ParamState<String, Boolean> typeState = cameraFocusViewModel.getCameraFocusTypeState().getValue();
            String focusModel = state != null ? state.getValue() : "";
            String type = typeState != null ? typeState.getValue() : "";
            if (!"AF".equals(focusModel) && !TextUtils.isEmpty(type)) {
                imgFocusType.setImageResource(imageId);
                imgFocusTypeRecording.setImageResource(imageId);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(EventBusUtil.MessageEvent event) {
        // Only codes 100, 101, 102 and 104 update a label. Any other code is ignored.
        switch (event.getMessageCode()) {
            case 100:
                mTvInVideoFps.setText("video decode fps:" + event.getMessage());
                break;
            case 101:
                mTvInAudioFps.setText("In audio fps:" + event.getMessage());
                break;
            case 102:
                mTvOutVideoFps.setText("out video fps:" + event.getMessage());
                break;
            case 104:
                mTvRenderFrameAvailableFps.setText("frame available fps:" + event.getMessage());
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribe(SessionStateEvent event) {
        switch (event.getType()) {
            // This event repeats the record button's click.
            case "state_share_again":
                mBtnRecord.performClick();
                break;
        }
    }

    @Override
    public void changeLiveDeployIcon() {
        String platform = LiveConstants.INSTANCE.getCurPlatForm();
        // 0 means no icon, so a null or unknown platform leaves the current icon unchanged.
        int imgResId = 0;
        if (platform != null) {
            switch (platform) {
                case "youtube":
                    imgResId = R.mipmap.icon_youtube_live;
                    break;
                case "douyin":
                    imgResId = R.mipmap.icon_douyin_live;
                    break;
                case "kwai":
                    imgResId = R.drawable.icon_live_kwai;
                    break;
                case "other":
                    imgResId = R.mipmap.icon_live_more;
                    break;
                case "facebook":
                    imgResId = R.drawable.icon_facebook;
                    break;
                default:
                    break;
            }
        }
        if (imgResId != 0) {
            mBtnLiveDeploy.setImageResource(imgResId);
        }
    }

    @Override
    public void changeShootModeFailure() {
        runOnUiThread(() -> showSuperWarningNotice(Util.getStringById(R.string.camera_preview_msg_mode_change_fail)));
    }

    @Override
    public void updateHdrPhotoCount(final int totalPhotoCount) {
        runOnUiThread(() -> {
            String text = "";
            // A count of 0 or less clears the text. A count of 2 shows "2/3".
            if (totalPhotoCount > 0) {
                text = String.format("%d/3", totalPhotoCount);
            }
            mTvHdrPhotoCount.setText(text);
        });
    }

    @Override
    public void showMessageDialog(String msg, boolean isShow, boolean focus) {
        // With focus set, the inline text view carries the message instead of the dialog. The
        // preview is hidden while a message is up and restored when it is hidden.
        if (isShow) {
            displayPreview(false);
            if (focus) {
                mTvMessageUI.setText(msg);
                mTvMessageUI.setVisibility(View.VISIBLE);
            } else {
                if (mMessageDialog == null) {
                    // Created once and reused for later messages.
                    mMessageDialog = new StyleDialog(this, 105, false);
                }
                mMessageDialog.setMsg(msg);
                mMessageDialog.show();
            }
        } else {
            if (focus) {
                mTvMessageUI.setVisibility(View.GONE);
            } else {
                if (mMessageDialog != null) {
                    mMessageDialog.dismiss();
                }
            }
            displayPreview(true);
        }
    }

    @Override
    public void showTemperatureHighDialog() {
        // The lock covers only posting the runnable. The lambda runs later on the UI thread,
        // outside the lock.
        synchronized (this) {
            runOnUiThread(() -> {
                // The dialog is built once and reused. It is shown only when not already visible,
                // so repeated warnings do not stack.
                if (temperatureDialog == null) {
                    temperatureDialog = new StyleDialog(this, 103, false);
                    temperatureDialog.setMsg(getResources().getString(R.string.camera_preview_msg_high_temp));
                }
                if (!temperatureDialog.isShowing()) {
                    temperatureDialog.show();
                }
            });
        }
    }

    @Override
    public void showLowMemoryDialog() {
        synchronized (this) {
            runOnUiThread(() -> noticeErrorMessage(getResources().getString(R.string.camera_preview_msg_card_full), false));
        }
    }

    @Override
    public void showErrorDescription(int errorCode, boolean isShootError) {
        runOnUiThread(() -> {
            String errorDescription;
            if (isShootError) {
                errorDescription = FirmwareConstants.INSTANCE.getShootingErrorDescription(errorCode);
            } else {
                errorDescription = "";
            }
            // The fallback lookup runs only for negative codes that got no shooting description.
            // Non-shoot errors always start from an empty description, so they reach this path
            // whenever the code is negative.
            if (StringUtil.isEmpty(errorDescription) && errorCode < 0) {
                // temperature warnings are mapped to a more specific code depending on capture mode and temperature
                if (errorCode == -2129985536) {
                    if (CameraManager.getInstance().getCamera().getCameraOptionValue().getTemperatureValue().equalsIgnoreCase("high")) {
                        int descriptionCode = mPresenter.getCaptureMode() == 7 ?
                                -2129985520 : -2129985519;
                        errorDescription = FirmwareConstants.INSTANCE.getErrorDescription(descriptionCode);
                    } else {
                        int descriptionCode = mPresenter.getCaptureMode() == 7 ?
                                -2129985520 :
                                -2129985536;
                        errorDescription = FirmwareConstants.INSTANCE.getErrorDescription(descriptionCode);
                    }
                } else {
                    errorDescription = FirmwareConstants.INSTANCE.getErrorDescription(errorCode);
                }
            }
            // Nothing is shown when no description was found for the code.
            if (StringUtil.isNotEmpty(errorDescription)) {
                // Only these four codes get the temperature icon. Every other code passes 0, which
                // means no icon.
                int imgResId = (errorCode == -2129985536
                        || errorCode == -2129985520
                        || errorCode == -2129985519
                        || errorCode == -2129985518) ? R.mipmap.icon_notice_temperature_warning : 0;
                noticeErrorMessageWithIcon(imgResId, errorDescription, false);
            }
        });
    }

    private void noticeErrorMessageWithIcon(int imgResourceId, String message, boolean showCanTouch) {
        NoticeItem noticeItem = NoticeItem.build(message, 2, builder -> {
            builder.setCanTouchCancel(showCanTouch);
            builder.setShouldAnimHideSelf(true);
            builder.setStartDelay(5000L);
            builder.setNoteIcon(imgResourceId);
            // ARGB white with alpha 0xED, about 93% opacity.
            builder.setTextColor(Color.parseColor("#EDFFFFFF"));
            return null;
        });
        noticeItemsViewModel.addItem(noticeItem);
    }

    private StyleDialog mWarningDialog;

    @Override
    public void showLowMemory() {
        runOnUiThread(() -> {
            if (mWarningDialog == null) {
                mWarningDialog = new StyleDialog(this, 103, false);
            }
            mWarningDialog.setMsg("");
            mWarningDialog.show();
        });
    }

    private void registerUsbReceiver() {
        IntentFilter usbFilter = new IntentFilter();
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        // hasRegister makes unregister run only after a register and at most once.
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        registerReceiver(mUsbReceiver, usbFilter, Context.RECEIVER_EXPORTED);

        hasRegister = true;
    }

    private void unregisterUsbReceiver() {
        if (hasRegister) {
            unregisterReceiver(mUsbReceiver);
        }
        hasRegister = false;
    }

    private void initMoreSelfData() {
        displayMoreSelfUI(true);
        mBtnProjection.setVisibility(View.INVISIBLE);
        if (mMoreSelfSelectAdapter == null) {
            mMoreSelfSelectAdapter = new ListStringSelectAdapter(this, mPresenter.getMoreSelfCountData(), true);
        }
        mGvMoreSelfCountSelect.setAdapter(mMoreSelfSelectAdapter);
        // Selection starts at index 2 on every call, whatever count the presenter holds. The
        // adapter is created once, so its data comes from the first call.
        mMoreSelfSelectAdapter.setSelectPosition(2);
        mGvMoreSelfCountSelect.setOnItemClickListener((parent, view, position, id) -> {
            // The adapter highlight and the presenter count are both keyed by the clicked
            // position.
            mMoreSelfSelectAdapter.setSelectPosition(position);
            mPresenter.setMoreSelfCount(position);
        });
    }

    @Override
    public void changePreview(int position, boolean formUser, boolean sync) {
        // Shoot controls stay disabled while the mode changes. On refusal they are re-enabled,
        // along with the mode fragment when sync is set.
        setShootClickable(false);
        if (!mPresenter.changedShootMode(position, formUser)) {
            setShootClickable(true);
            if (sync) {
                mShootModeFragment.setClickable(true);
            }
            return;
        }
        changeUIByShootMode(position);
        // The last position is updated only after a successful change.
        mLastShootModePosition = position;
    }

    @Override
    public void gotoCalibrationImagePreview() {
        // The flag is set before launching. Request code 101 identifies this result.
        isGotoCalibrationPreview = true;
        Intent intent = new Intent(this, CalibrationImagePreviewActivity.class);
        intent.putExtra("key_delete_file", true);
        this.startActivityForResult(intent, 101);
    }

    @Override
    public void switchToMode(int cameraShootMode, boolean isSwitch) {
        // The title falls back to "" when no mode strategy exists for the camera type.
        BaseCameraShootMode baseCameraShootMode = CameraShootModeFactory.getInstance().getByCameraType(CameraManager.getInstance().getCameraType());
        String title = baseCameraShootMode != null ? baseCameraShootMode.getCameraShootModeText(cameraShootMode) : "";
        CameraShootMode cameraShootMode1 = new CameraShootMode(cameraShootMode, title, null);
        // Switching sets the selection LiveData, which its observers react to. Otherwise only the
        // current mode is updated.
        if (isSwitch) {
            cameraParamViewModel.getSelectCameraShootMode().setValue(cameraShootMode1);
        } else {
            cameraParamViewModel.updateCurrentCameraShootMode(cameraShootMode1);
        }
        LogU.d("lzh", "preCameraShootMode");
    }

    @Override
    public void onFramePicked(Bitmap bitmap) {
        // Blur radius 25, sampling 1. The copy is then darkened by scaling RGB by 0.4 with alpha
        // kept, so a channel of 200 becomes 80.
        BlurTransformation blur = new BlurTransformation(this, 25, 1);
        Bitmap blurBitmap = blur.transform(bitmap);
        Bitmap blackBitmap = Bitmap.createBitmap(blurBitmap.getWidth(), blurBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        ColorMatrix cm = new ColorMatrix();
        float radio = 0.4f;
        cm.setScale(radio, radio, radio, 1);
        Paint p = new Paint();
        p.setColorFilter(new ColorMatrixColorFilter(cm));
        Canvas canvas = new Canvas(blackBitmap);
        canvas.drawBitmap(blurBitmap, 0, 0, p);
        // The blurred intermediate is released once drawn. Only blackBitmap is handed on to the
        // view model.
        blurBitmap.recycle();
        modeSettingViewModel.udpateBgBitmap(blackBitmap);
    }

    @Override
    public void showHistogram(boolean isShow) {
        if (mForceControllerHistogramHide) {
            return;
        }
        runOnUiThread(() -> {
            // The parent is toggled with the view so the container takes no space when hidden.
            // Visibility is touched only on change, but the render mode is set every time.
            View parent = (View) mHistogramView.getParent();
            if (isShow) {
                if (mHistogramView.getVisibility() != View.VISIBLE) {
                    parent.setVisibility(View.VISIBLE);
                    mHistogramView.setVisibility(View.VISIBLE);
                }
                // render continuously
                mHistogramView.setRenderMode(1);
            } else {
                if (mHistogramView.getVisibility() != View.GONE) {
                    parent.setVisibility(View.GONE);
                    mHistogramView.setVisibility(View.GONE);
                }
                // render only when dirty
                mHistogramView.setRenderMode(0);
            }
        });
    }

    @Override
    public void updateFocusLayout(Rect rect, boolean isSingleView) {
        // The left frame is hidden for a single view. Only the rect's height is applied, and the
        // width is kept.
        mLayoutFocusLeft.setVisibility(isSingleView ? View.GONE : View.VISIBLE);
        ViewGroup.LayoutParams params = mLayoutFocusPoint.getLayoutParams();
        params.height = rect.height();
        mLayoutFocusPoint.setLayoutParams(params);
    }

    @Override
    public void updateLastFileThumb(Media media) {
        // The tag records the URI of the latest file.
        mBtnAlbum.setTag(media.getUri());
        KdThumbnailManager.Companion.getInstance().loadThumbnailFromCamera(KdMediaUtil.INSTANCE.oldMediaToKdMedia(media), new Function2<KdMedia, Bitmap, Unit>() {
            @Override
            public Unit invoke(KdMedia kdMedia, Bitmap bitmap) {
                // Callbacks may arrive off the main thread, so the image is set on the UI thread.
                ThreadUtils.runOnUiThread(() -> mBtnAlbum.setImageBitmap(bitmap));
                return null;
            }
        }, new Function2<KdMedia, Integer, Unit>() {
            @Override
            public Unit invoke(KdMedia kdMedia, Integer integer) {
                // On failure the album button falls back to the default album icon.
                ThreadUtils.runOnUiThread(() -> mBtnAlbum.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_preview_album)));
                return null;
            }
        });
    }

}
