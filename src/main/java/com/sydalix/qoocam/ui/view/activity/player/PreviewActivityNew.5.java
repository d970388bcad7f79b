package com.sydalix.qoocam.ui.view.activity.player;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.vr.cardboard.GLTextureView;
import com.sydalix.base.KdBaseApp;
import com.sydalix.camera.ICamera;
import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.view.RenderView;
import com.sydalix.qoocam.BuildConfig;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.helper.TipDialogHelper;
import com.sydalix.qoocam.modeedit.model.ModeSettingViewModel;
import com.sydalix.qoocam.modeedit.view.ModeEditFragment;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.notices.NoticeItem;
import com.sydalix.qoocam.notices.NoticeItemsViewModel;
import com.sydalix.qoocam.notices.NoticesFragment;
import com.sydalix.qoocam.ui.presenter.activity.home.PreviewPresenterNew;
import com.sydalix.qoocam.ui.presenter.callback.PreviewCallBackNew;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraShootModeFragment;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraSportModeFragment;
import com.sydalix.qoocam.ui.view.activity.camera.listener.KdCameraSettingListener;
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraShootMode;
import com.sydalix.qoocam.ui.view.activity.camera.strategy.camerashoot.BaseCameraShootMode;
import com.sydalix.qoocam.ui.view.activity.camera.strategy.camerashoot.CameraShootModeFactory;
import com.sydalix.qoocam.ui.view.activity.camera.strategy.display.ComponentDisplayControlFactory;
import com.sydalix.qoocam.ui.view.activity.camera.strategy.display.IComponentDisplayControl;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.BaseCameraPreviewParamsViewModel;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraFocusViewModel;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraLiveCountDownViewModel;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraParamViewModel;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraSingleLensViewModel;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraWbViewModel;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.PhotoParameterViewModel;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.PictureStyleViewModel;
import com.sydalix.qoocam.ui.view.activity.home.live.constants.LiveConstants;
import com.sydalix.qoocam.ui.view.customview.CameraFocusFrameView;
import com.sydalix.qoocam.ui.view.customview.InterceptTouchRelativeLayout;
import com.sydalix.qoocam.ui.viewmodel.UIControlModel;

import org.greenrobot.eventbus.EventBus;

public class PreviewActivityNew extends BaseActivity<PreviewCallBackNew, PreviewPresenterNew>
                                implements PreviewCallBackNew {
    private static final String TAG = PreviewActivityNew.class.getSimpleName();

    private RenderView mMainView;

    private View layoutLens;
    private TextView tvLensTips;


    private ImageView mBtnAlbum;

    private ImageButton mBtnRecord;

    //预览顶部菜单栏
    private InterceptTouchRelativeLayout layoutPreviewTop;

    private InterceptTouchRelativeLayout layoutBottomActionbar;

    private Button btStartCapture;

    private ImageView ibPreviewAuto;

    private ImageView ivSingleLens;

    private AppCompatImageView ivAeb;

    private ImageView ivPreviewCountdown;

    //投影按钮
    private AppCompatImageView mBtnProjection;

    // 模式
    private CameraShootModeFragment mShootModeFragment;
    private int mLastShootModePosition = 2;

    // 是否支持录制、拍照等按钮可点击
    private Boolean mButtonClickable;

    private PreviewRecordRedDotBlinker mPreviewRecordRedDotBlinker;
    private PreviewRecordRedDotBlinker mGpsBlinker;

    private View layoutHistogram;
    private AppCompatImageView mIvLock;
    private CameraFocusFrameView mLayoutFocusRight;

    private UIControlModel mUIControlModel;

    private boolean mTimeFusionStart;  // 延时摄影过程是否真实开始

    private TipDialogHelper mTipDialogHelper;

    private KdCameraSettingListener cameraSettingListener;

    private NoticeItem meteringNotice; // 测光提示
    private NoticeItemsViewModel noticeItemsViewModel;  // 提示框交互的vm

    private GLTextureView mHistogramView; // 直方图view

    private ModeSettingViewModel modeSettingViewModel;

    private CameraSportModeFragment cameraPreviewAutoFragment;  // 人物跟随

    private CameraWbViewModel cameraWbViewModel;

    private CameraSingleLensViewModel cameraSingleLensViewModel;  // 单镜头

    private PhotoParameterViewModel photoParameterViewModel;

    private PictureStyleViewModel pictureStyleParameterViewModel;

    private CameraParamViewModel cameraParamViewModel;

    private CameraFocusViewModel cameraFocusViewModel;

    private CameraLiveCountDownViewModel liveCountDownViewModel;  // 倒计时

    private String mCurrCameraModel;

    private TypedArray mWbResItemIconArray;
    private TypedArray mWbStrArray;

    /**
     * Clears the flag at once but posts the view changes onto btStartCapture's queue, so they run
     * on the UI thread even when a camera callback calls this. Capture mode 15 shows the capture
     * button instead of the record button.
     */
    private void resetTimeFusionUI() {
        mTimeFusionStart = false;
        btStartCapture.post(() -> {
            tvLensTips.setVisibility(View.GONE);
            layoutLens.setVisibility(View.GONE);
            // 恢复投影
            mPresenter.restoreTemp2dProjection();
            // 设置延时摄影按钮可见
            btStartCapture.setVisibility(mPresenter.getCaptureMode() == 15? View.VISIBLE:View.GONE);
            mBtnRecord.setVisibility(mPresenter.getCaptureMode() == 15? View.GONE:View.VISIBLE);
            mBtnAlbum.setVisibility(!(cameraParamViewModel.getLockScreen().getValue()) ? View.VISIBLE:View.GONE);
            videoStatusView(true);
        });
    }

    @Override
    public void takeTimeFusionDone() { resetTimeFusionUI(); cameraParamViewModel.getTimeFunsion().postValue(false); }

    @Override
    public void takeTimeFusionNext() {
        // Posted through the view so the text change runs on the UI thread.
        tvLensTips.post(() -> tvLensTips.setText(R.string.camera_timefusion_msg_using_lens2));
    }

    @Override
    protected void initData() {
        //保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // mCurrCameraModel stays null when there is no current camera or it has no info.
        ICamera camera = CameraManager.getInstance().getCurCamera();
        if (camera != null && camera.getInfo() != null) {
            mCurrCameraModel = camera.getInfo().getModel();
        }
        mUIControlModel = new ViewModelProvider(this).get(UIControlModel.class);
        // These view models are scoped to this activity and receive mPresenter, so the presenter
        // must exist before initData runs.
        cameraWbViewModel = createParamsViewModel(CameraWbViewModel.class);
        cameraSingleLensViewModel = createParamsViewModel(CameraSingleLensViewModel.class);
        photoParameterViewModel = createParamsViewModel(PhotoParameterViewModel.class);
        pictureStyleParameterViewModel = createParamsViewModel(PictureStyleViewModel.class);
        cameraFocusViewModel = createParamsViewModel(CameraFocusViewModel.class);
        // Receives whatever mLayoutFocusRight holds now, so that view must be bound before this
        // call.
        cameraFocusViewModel.setLayoutFocus(mLayoutFocusRight);
        cameraParamViewModel = createParamsViewModel(CameraParamViewModel.class);

        mTipDialogHelper = new TipDialogHelper();
        liveCountDownViewModel = new ViewModelProvider(this).get(CameraLiveCountDownViewModel.class);
        noticeItemsViewModel = new ViewModelProvider(this).get(NoticeItemsViewModel.class);
        modeSettingViewModel = new ViewModelProvider(this).get(ModeSettingViewModel.class);
        modeSettingViewModel.isPickFrame().observe(this, aBoolean -> {
            LogU.i("hhq>", "observe isPickFrame:" + aBoolean);
            // The flag is cleared right after the request, so each true value triggers exactly one
            // pick-frame request.
            if (aBoolean) {
                mPresenter.requirePickFrame();
                modeSettingViewModel.updateIsPickFrame(false);
            }
        });
        modeSettingViewModel.isEditChanged().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isChanged) {
                LogU.d("hhhhq>","2 isEditChanged:" + isChanged);
                if (isChanged) {
                    // Only fields marked with @Expose are written into the saved common modes.
                    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    // Stays empty when no shoot-mode strategy exists for the camera type, and the
                    // new current mode then has an empty name.
                    String curShootModeName = "";
                    BaseCameraShootMode baseCameraShootMode = CameraShootModeFactory.getInstance()
                            .getByCameraType(CameraManager.getInstance().getCameraType());
                    if (baseCameraShootMode != null) {
                        baseCameraShootMode.saveCommonShootMode(gson.toJson(modeSettingViewModel.getCommonModeBeanSettings().getValue()));
                        curShootModeName = baseCameraShootMode.getCameraShootModeText(mPresenter.getShootMode());
                    }

                    //通知自定义模式有改动
                    LogU.i("hhq>","保存新的commonModes成功");
                    modeSettingViewModel.updateIsEditChanged(false, true);
                    //重新设置当前相机模式
                    CameraShootMode currentCameraShootMode = new CameraShootMode(
                            mPresenter.getShootMode(),
                            curShootModeName,
                            null
                    );
                    // Pushing a new current mode re-runs the current-mode observer below, which
                    // refreshes the buttons for the edited mode.
                    cameraParamViewModel.updateCurrentCameraShootMode(currentCameraShootMode);//更新拍摄模式
                }
            }
        });
        cameraParamViewModel.getCurrentCameraShootMode().observe(this, selectedCameraShootMode -> {
            cameraParamViewModel.updateResolutionRadio();
            //根据shootMode控制录制 拍照按钮的显示隐藏
            boolean isImageCaptureMode = selectedCameraShootMode.getShootMode() == 4
                    || selectedCameraShootMode.getShootMode() == 11;
            btStartCapture.setVisibility(isImageCaptureMode? View.VISIBLE : View.GONE);
            mBtnRecord.setVisibility(isImageCaptureMode? View.GONE: View.VISIBLE);

            // The record icon is refreshed only when the selected mode differs from the
            // presenter's UI shoot mode.
            if (!(selectedCameraShootMode.getShootMode() == mPresenter.getUIShootMode())) {
                mBtnRecord.setImageResource(getRecordBtnBackground());
            }

            // Visibility was set just above, so this branch only runs for modes 4 and 11.
            if (btStartCapture.getVisibility() == View.VISIBLE) {
                if (selectedCameraShootMode.getShootMode() == 4) {
                    btStartCapture.setBackgroundResource(R.drawable.selector_rectangle_red_radius68);
                    btStartCapture.setTextColor(getResources().getColor(R.color.white));
                    btStartCapture.setText(R.string.camera_live_button_start);
                } else if (selectedCameraShootMode.getShootMode() == 11) {
                    btStartCapture.setBackgroundResource(R.drawable.shape_rectangle_white_radius68);
                    btStartCapture.setTextColor(getResources().getColor(R.color.black_38));
                    btStartCapture.setText(R.string.camera_timefusion_button_start);
                }
            }
            // 根据模式设置组件的切换
            componentDisplayControl(selectedCameraShootMode);
            // 启动直播
            startLiveMode(selectedCameraShootMode.getShootMode());
        });
        cameraParamViewModel.getShowResolutionRadio().observe(this, aBoolean -> runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        }));

        cameraParamViewModel.getSelectCameraShootMode().observe(this, selectedCameraShootMode -> {
            LogU.i(TAG, "mShootModeListener --=" + selectedCameraShootMode.getShootMode()
                    + " ,formUser=" + true + "  ,mButtonClickable=" + mButtonClickable
                    + " ,isLastMode=" +(mLastShootModePosition != selectedCameraShootMode.getShootMode() ));
            // The presenter is told about the selection before any live or mode-switch handling
            // runs.
            mPresenter.setSelectShootMode(selectedCameraShootMode.getShootMode());
            //处理直播
            if (!startLiveMode(selectedCameraShootMode.getShootMode())) {
                //处理非直播的shootMode切换
                selectCameraShootModeChanged(selectedCameraShootMode);
            }
        });

        cameraParamViewModel.getShootModePickerState().observe(this, integer -> {
            if (mBtnRecord != null) {
                // 0 enables shooting and 1 makes both bars intercept touches. Any other value
                // leaves the current state unchanged.
                if (integer == 0){
                    // 可拍摄
                    mBtnRecord.setClickable(true);
                    layoutPreviewTop.setIntercept(false);
                    layoutBottomActionbar.setIntercept(false);
                } else if (integer == 1){
                    // 不可拍摄
                    mBtnRecord.setClickable(false);
                    layoutPreviewTop.setIntercept(true);
                    layoutBottomActionbar.setIntercept(true);
                }
            }
        });

        cameraParamViewModel.getTimeFunsion().observe(this, aBoolean -> {
            // Only false is handled and true is ignored. The posted value must be non-null to
            // unbox.
            if (!aBoolean) {
                mPresenter.resetTimeFunsionIndex();
                resetTimeFusionUI();
            }
        });

        setViewModelListener();
        mPresenter.setUIControlModel(mUIControlModel);

        showSubview(100);
        if (mPresenter.getMoreSelfMode()) {
            initMoreSelfData();
        }

        mPresenter.setRenderView(mMainView);
        mPresenter.setHistogramView(mHistogramView);
        registerUsbReceiver();
        //注册订阅者
        EventBus.getDefault().register(this);

        // Sweepea、QooCam3、Akaso不需要操作
        if (!KdBaseApp.isSweepea && !BuildConfig.isQooCam3 && !BuildConfig.isAkaso) {
            // 判断权限
            PermissionUtils.permissionGroup("MICROPHONE")
                    .callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                        }

                        @Override
                        public void onDenied() {
                            ToastUtils.showLong(getString(com.sydalix.webrtc.R.string.av_audio_must));
                        }
                    })
                    .request();
        }

        cameraSettingListener = new KdCameraSettingListener() {
            @Override
            public void settingCamera(int paramId, Object value, boolean load) {
                LogU.d("lzh", "settingCamera:  " + value + " ,load:" + load);
                if (paramId == 4484){
                    // Value must be an Integer for this cast. Mode 0 gives the standard-exposure
                    // notice, and any other mode gives highlight priority.
                    showMeteringNotice((int)value);
                }

                // Parameter 54789 never shows loading. A value whose text contains "framerate"
                // updates the video size, and any other value updates the photo UI.
                boolean showLoading = (paramId != 54789); // 分辨率不给loading
                if (paramId == 54789 && value.toString().contains("framerate")) {
                    // 更新摄影分辨率的UI
                    updateVideoSizeUI(value.toString());
                    showLoading = false;
                } else if (paramId == 54789) {
                    updatePhotoUI(value.toString());
                    showLoading = false;
                }

                // Copied into a final local so the callback lambda can read it.
                boolean finalShowLoading = showLoading;
                mPresenter.setParameterValue(paramId, value, showLoading, (code, arg1, arg2) -> {
                    // 设置失败，重新获取
                    if (code == -1 && !finalShowLoading) {
                        mPresenter.getParameterValue(paramId);
                    }
                });
            }
        };

        NoticesFragment noticesFragment = NoticesFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.fl_notice_container, noticesFragment)
                .show(noticesFragment).commitAllowingStateLoss();

        mWbResItemIconArray = getResources().obtainTypedArray(R.array.wb_new_template_src_array);
        mWbStrArray = getResources().obtainTypedArray(R.array.wb_new_template_array);

        cameraParamViewModel.getLockScreen().observe(this, lockScreen -> {
            mIvLock.setImageResource(lockScreen?R.mipmap.icon_preview_lock:R.mipmap.icon_preview_unlocked);
            layoutPreviewTop.setVisibility(lockScreen || mPresenter.getCameraCurrentStateItem().isShooting()?View.GONE:View.VISIBLE);
            layoutHistogram.setVisibility(lockScreen && SPUtils.getInstance().getBoolean("S_KEY_HISTOGRAM")? View.VISIBLE : View.GONE);
            mBtnAlbum.setVisibility(lockScreen?View.GONE:View.VISIBLE);
            findViewById(R.id.layout_album).setVisibility(lockScreen?View.GONE:View.VISIBLE);
            // 根据模式设置某些按键是否可见
            IComponentDisplayControl cameraShootMode = ComponentDisplayControlFactory.getInstance().getByCameraType(CameraManager.getInstance().getCameraType());
            // With no display control for this camera type, the per-mode buttons keep their
            // previous visibility.
            if (cameraShootMode == null)
                return;

            CameraShootMode currentCameraShootMode = cameraParamViewModel.getCurrentCameraShootMode().getValue();
            // AEB and auto use INVISIBLE, which keeps their layout space. The other buttons use
            // GONE.
            ivAeb.setVisibility(cameraShootMode.isShowAeb(currentCameraShootMode) && !lockScreen? View.VISIBLE:View.INVISIBLE);
            // Single lens is hidden for templates other than the single template, for modes that
            // do not offer it, and while locked.
            ivSingleLens.setVisibility(((mPresenter.isTemplate() && !mPresenter.isSingleTemplate())  || !cameraShootMode.isShowSingleLens(currentCameraShootMode) || lockScreen) ? View.GONE:View.VISIBLE);
            ivPreviewCountdown.setVisibility(cameraShootMode.isShowCountDown(currentCameraShootMode) && !lockScreen? View.VISIBLE:View.GONE);
            ibPreviewAuto.setVisibility(cameraShootMode.isShowSportMode(currentCameraShootMode) && !lockScreen? View.VISIBLE:View.INVISIBLE);
            mBtnProjection.setVisibility( (lockScreen
                    || mPresenter.getMoreSelfMode()
                    || mPresenter.getUIShootMode() == 11
                    || mPresenter.isSingleLens())?View.GONE:View.VISIBLE);

            // This decides the final histogram state and overrides the earlier setting: hidden
            // while locked, otherwise shown per S_KEY_HISTOGRAM, which defaults to false.
            if (lockScreen) {
                layoutHistogram.setVisibility(View.GONE);
            } else {
                layoutHistogram.setVisibility(SPUtils.getInstance().getBoolean("S_KEY_HISTOGRAM")?View.VISIBLE:View.GONE);
            }
        });

        mPreviewRecordRedDotBlinker = new PreviewRecordRedDotBlinker(this);
        mGpsBlinker = new PreviewRecordRedDotBlinker(this);
    }

    private void showMeteringNotice(int meteringMode) {
        String title = "";
        String content = "";
        if (meteringMode == 0) {
            title = getResources().getString(R.string.camera_msg_title_standard_exposure);
            content = getResources().getString(R.string.camera_msg_standard_exposure);
        } else {
            title = getResources().getString(R.string.camera_msg_title_high_light_priority);
            content = getResources().getString(R.string.camera_msg_high_light_priority);
        }
        // 5000 is passed as the notice's start delay in milliseconds.
        showMeteringNotice(title, content, 5000);
    }

    // 显示测光提示
    private void showMeteringNotice(String title ,String content, long showTime) {
        // 测光提示一次只出现一个
        if (meteringNotice != null) {
            noticeItemsViewModel.removeItem(meteringNotice);
        }

        meteringNotice = NoticeItem.build(title, content, 0, builder -> {
            builder.setCancelImmediately(true);
            builder.setShouldAnimHideSelf(true);
            builder.setStartDelay(showTime);
            builder.setCanTouchCancel(true);
            builder.setTextColor(Color.parseColor("#262626"));
            return null;
        });
        // 测光提示一次只出现一个
        noticeItemsViewModel.addItemByNoContains(meteringNotice);
    }
    /**
     * Every params view model gets the current presenter before it is used.
     */
    private <T extends BaseCameraPreviewParamsViewModel> T createParamsViewModel(Class<T> modelClass) {
        T viewModel = new ViewModelProvider(this).get(modelClass);
        viewModel.setPresenter(mPresenter);
        return viewModel;
    }

    private void selectCameraShootModeChanged(CameraShootMode selectedCameraShootMode) {
        LogU.d("lzh","selectCameraShootModeChanged  " + selectedCameraShootMode);
        // -1 is the edit entry in the picker. It opens the mode editor instead of switching mode.
        if (selectedCameraShootMode.getShootMode() == -1) {
            showModeEditFragment();
            return;
        }
        CameraShootMode currentShootMode = cameraParamViewModel.getCurrentCameraShootMode().getValue();
        LogU.d("lzh","selectCameraShootModeChanged valueclick:" + mButtonClickable +
                "==" + (currentShootMode != null && currentShootMode.getShootMode() != selectedCameraShootMode.getShootMode()));
        // mButtonClickable is a Boolean and must be set before any selection arrives, or unboxing
        // fails.
        if (!mButtonClickable){
            return;
        }
        // Only an actual change of mode hides the parameter panel and rebuilds the preview.
        if (currentShootMode != null && currentShootMode.getShootMode() != selectedCameraShootMode.getShootMode()) {
            hideParameterFragment();
            changePreview(selectedCameraShootMode.getShootMode(), true, false);
        }
    }


    /**
     * Opens the mode editor only once a usable background bitmap is available.
     */
    private void showModeEditFragment() {
        Observer<Bitmap> listener = new Observer<Bitmap>() {
            @Override
            public void onChanged(Bitmap previewBackground) {
                if (previewBackground != null && !previewBackground.isRecycled()) {
                    // observeForever is not bound to a lifecycle. The listener removes itself on
                    // the first usable bitmap so the editor opens only once.
                    PreviewActivityNew.this.modeSettingViewModel.getBgBitmap().removeObserver(this);
                    ModeEditFragment modeEditFragment = ModeEditFragment.newInstance();
                    modeEditFragment.setDismissListener(fragment -> {
                        CameraShootMode currentShootMode = cameraParamViewModel.getCurrentCameraShootMode().getValue();
                        CameraShootMode selectedCameraShootMode = cameraParamViewModel.getSelectCameraShootMode().getValue();
                        // If the picker points at a mode other than the current one, for example
                        // -1, the selection is rolled back to the current mode. Otherwise only the
                        // scroller is re-synced, which needs a non-null current mode.
                        if (currentShootMode != null && selectedCameraShootMode != null && currentShootMode.getShootMode() != selectedCameraShootMode.getShootMode()) {
                            if (selectedCameraShootMode.getShootMode() == -1) {
                                mShootModeFragment.setScrollerPosition(currentShootMode.getShootMode());
                            }
                            cameraParamViewModel.updateSelectCameraShootMode(currentShootMode);
                        } else {
                            if (mShootModeFragment.getCurrentShootMode() != currentShootMode.getShootMode()) {
                                mShootModeFragment.setScrollerPosition(currentShootMode.getShootMode());
                            }
                        }
                    });
                    try {
                        if (cameraPreviewAutoFragment != null) {
                            // Dismisses the sport-mode panel so it does not stay above the editor.
                            cameraPreviewAutoFragment.dismissAllowingStateLoss();
                        }
                        // A plain commit throws once state is saved, and that case is caught here.
                        getSupportFragmentManager().beginTransaction().add(R.id.fl_full, modeEditFragment).show(modeEditFragment).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        LogU.d("hhq>", "observeForever1");
        // If a usable bitmap is already held, it is delivered at once. The pick-frame request that
        // follows supplies a fresh one through the isPickFrame observer.
        modeSettingViewModel.getBgBitmap().observeForever(listener);
        modeSettingViewModel.updateIsPickFrameSync(true);

    }

    /**
     * Returns true only for mode 4 with no live platform set. In that case the picker is disabled
     * and the deployment screen opens. Otherwise it returns false and the caller handles the mode
     * itself.
     */
    private boolean startLiveMode(int shootMode) {
        if (shootMode == 4) {
            if (TextUtils.isEmpty(LiveConstants.getCurPlatForm())) {
                mShootModeFragment.setClickable(false);
                startLiveDeploymentActivity(false);
                return true;
            }
        }
        return false;
    }
}
