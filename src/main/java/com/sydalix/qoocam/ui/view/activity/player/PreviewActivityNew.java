package com.sydalix.qoocam.ui.view.activity.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.vr.cardboard.GLTextureView;
import com.sydalix.camera.ICamera;
import com.sydalix.camera.ICameraEventCallBack;
import com.sydalix.dialog.LoadingDialog;
import com.sydalix.dialog.TipsDialog;
import com.sydalix.meidacore.view.RenderView;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.helper.TipDialogHelper;
import com.sydalix.qoocam.modeedit.model.ModeSettingViewModel;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.util.UsbUtil;
import com.sydalix.qoocam.notices.NoticeItem;
import com.sydalix.qoocam.notices.NoticeItemsViewModel;
import com.sydalix.qoocam.ui.presenter.activity.home.PreviewPresenterNew;
import com.sydalix.qoocam.ui.presenter.callback.PreviewCallBackNew;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.qoocam.ui.view.activity.camera.dialog.PostureDialog;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.AebSettingFragment;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraCountMaskFragment;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraFocusModeFragment;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraLiveCountDownFragment;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraNoPreviewFragment;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraResolutionFragment;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraShootModeFragment;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraSingleLensFragment;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraSportModeFragment;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraStyleFragment;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraTimeInterrelatedSettingFragment;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraWbModeFragment;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CountDownFragment;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.SweepeaCameraWbModeFragment;
import com.sydalix.qoocam.ui.view.activity.camera.listener.KdCameraSettingListener;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraFocusViewModel;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraLiveCountDownViewModel;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraParamViewModel;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraSingleLensViewModel;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraWbViewModel;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.PhotoParameterViewModel;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.PictureStyleViewModel;
import com.sydalix.qoocam.ui.view.adapter.ListStringSelectAdapter;
import com.sydalix.qoocam.ui.view.adapter.SiteSelectionAdapter;
import com.sydalix.qoocam.ui.view.customview.CameraFocusFrameView;
import com.sydalix.qoocam.ui.view.customview.CameraResolutionView;
import com.sydalix.qoocam.ui.view.customview.InterceptTouchRelativeLayout;
import com.sydalix.qoocam.ui.view.dialog.NewToast;
import com.sydalix.qoocam.ui.view.dialog.ProgressDialog;
import com.sydalix.qoocam.ui.view.dialog.StyleDialog;
import com.sydalix.qoocam.ui.view.fragment.P2PWebRtcChatFragment;
import com.sydalix.qoocam.ui.view.fragment.VlogSetFragment;
import com.sydalix.qoocam.ui.view.start.PrivacyPolicyActivity;
import com.sydalix.qoocam.ui.viewmodel.UIControlModel;
import java.util.Objects;

/**
 * Camera preview screen. It acts as its own PreviewCallBackNew, so PreviewPresenterNew drives the
 * UI through this class.
 */
public class PreviewActivityNew extends BaseActivity<PreviewCallBackNew, PreviewPresenterNew> implements PreviewCallBackNew {
    private static final String TAG = PreviewActivityNew.class.getCanonicalName();

    /**
     * UI control modes, kept in one 100–106 range so mCurControlUIMode can hold any of them. They
     * are only compared with each other.
     */
    private static final int SHOW_SHOOT_MODE_UI = 100;//展示拍摄模式
    private static final int SHOW_VLOG_SET_UI = 101;//v-log
    private static final int SHOW_PARAMETERS_UI = 102;//参数设置 -> 更多参数
    private static final int SHOW_MORE_SELF_UI = 103;//自拍 更多自拍
    private static final int SHOW_VLOG_LIVE_SET_UI = 104;//v-log
    private static final int HIDE_PARAMETERS_UI = 105;//参数设置 -> 快捷参数
    private static final int SHOW_PANORAMIC_CALL_UI = 106;

    /**
     * Activity request code. It has the same value as SHOW_VLOG_SET_UI, so it must only be checked
     * against request codes and never against mCurControlUIMode.
     */
    public static final int REQUEST_CODE_IMAGE_PREVIEW = 101;// 图片预览
    public static final int LIVE_DEPLOYMENT_CONFIGURATION = 999; // 直播部署配置

    public static final int PERSPECTIVE_NOR = com.sydalix.qoocam.R.mipmap.icon_btn_pers;
    /**
     * Evaluated once, when the class is loaded. A camera connected later does not change which
     * icon this constant holds.
     */
    public static final int ICON_LEFT_RIGHT = CameraManager.getInstance().isSweepea() ? R.mipmap.icon_preview_sbs_light : R.drawable.selector_preview_sbs_light;

    public static final int EQUI_ICON = com.sydalix.qoocam.R.mipmap.ion_preview_equidistance;
    public static final int PLANET_ICON = com.sydalix.qoocam.R.mipmap.icon_360_vr;
    public static final int FISH_EYE_ICON = com.sydalix.qoocam.R.drawable.selector_btn_fisheye;
    public static final int ICON_2D = R.drawable.selector_preview_2d_light;
    public static final int ICON_2D_RIGHT = R.mipmap.icon_preview_2d_right;
    public static final int ICON_2D_LEFT = R.mipmap.icon_preview_2d_left;

    /**
     * Model of the camera seen at the first mode-switch event. A later event reporting a different
     * model closes this screen.
     */
    private String mCurrCameraModel;
    private UIControlModel mUIControlModel;

    private OrientationEventListener mOrientationListener;

    private FrameLayout mFrameCountMask;
    private FrameLayout mFlShootMode;
    private View rb360Live;
    private View rbVlogLive;
    private CameraCountMaskFragment mCountMaskFragment;
    private FrameLayout mFrameP2PChat;
    private P2PWebRtcChatFragment mPanoramicCallFragment;
    private VlogSetFragment mPanoramicCallSettingFragment;
    private ImageView mImgSmartTrackState;
    private FrameLayout mResolutionFps;
    private TextView mTvRenderFrameAvailableFps;
    private TextView mTvInAudioFps;
    private TextView mTvOutVideoFps;
    private TextView mTvInVideoFps;
    private GLTextureView mHistogramView;
    private ViewGroup mLayoutFocusPoint;
    private CameraFocusFrameView mLayoutFocusLeft;
    private CameraFocusFrameView mLayoutFocusRight;
    private View mViewMaskRecord;

    private AebSettingFragment aebSettingFragment;
    private Drawable animatedDrawable180to360;
    private Drawable animatedDrawable360to180;
    private Button btStartCapture;
    private View btStopLive;
    private CameraTimeInterrelatedSettingFragment cameraCountdownFragment;
    private CameraResolutionFragment cameraDngFragment;
    private CameraParamViewModel cameraParamViewModel;
    private CameraResolutionFragment cameraPictureMpFragment;
    private CameraStyleFragment cameraPictureStyleFragment;
    private CameraSportModeFragment cameraPreviewAutoFragment;
    private CameraResolutionFragment cameraPreviewColorFragment;
    private CameraResolutionFragment cameraResolutionFragment;
    private KdCameraSettingListener cameraSettingListener;
    private CameraWbModeFragment cameraWbModeFragment;
    private CameraWbViewModel cameraWbViewModel;
    private CountDownFragment countDownFragment;
    private View dngSpace;
    private FrameLayout flDng;
    private FrameLayout flPictureMp;
    private FrameLayout flPictureStyle;
    private FrameLayout flPreviewWb;
    private FrameLayout flSetting;
    private FrameLayout flStyle;
    private CameraFocusModeFragment focusModeFragment;
    private boolean hasRegister;
    private ImageView ibPreviewAuto;
    private ImageView imgFocusType;
    private ImageView imgFocusTypeRecording;
    private ImageView imgLiveClose;
    private ImageView imgPreviewWb;
    private boolean isActive;
    private boolean isNeedHide;
    private AppCompatImageView ivAeb;
    private ImageView ivCameraPower;
    private ImageView ivDng;
    private AppCompatImageView ivDrBoost;
    private AppCompatImageView ivEv;
    private AppCompatImageView ivLocation;
    private AppCompatImageView ivLocationEar;
    private ImageView ivPhotoFormat;
    private ImageView ivPictureMp;
    private AppCompatImageView ivPosture;
    private CameraResolutionView ivPreview4k;
    private ImageView ivPreviewCountdown;
    private ImageView ivRecordTimeArrow;
    private ImageView ivSd;
    private ImageView ivSingleLens;
    private ImageView ivStyle;
    private InterceptTouchRelativeLayout layoutBottomActionbar;
    private View layoutHistogram;
    private View layoutLens;
    private View layoutLiveHeader;
    private View layoutMoreSelfSelect;
    private InterceptTouchRelativeLayout layoutPreviewTop;
    private View layoutSdcardInfo;
    private CameraLiveCountDownFragment liveCountDownFragment;
    private CameraLiveCountDownViewModel liveCountDownViewModel;
    private View llCamStateGroup;
    private LinearLayout llIsoMessage;
    private View llRecordTime;
    private LinearLayoutCompat llTimeFusionTip;
    private StyleDialog lowMemoryDialog;
    private ImageView mBtnAlbum;
    private ImageButton mBtnHome;
    private AppCompatImageView mBtnProjection;
    private ImageButton mBtnRecord;
    private ImageButton mBtnRecording;
    private ImageView mBtnRhinoSettings;
    private ImageButton mBtnSet;
    private ImageButton mBtnSettings;
    private ImageButton mBtnShootMode;
    private CameraNoPreviewFragment mCameraNoPreviewFragment;
    private TipsDialog mDownloadConfirmDialog;
    private ProgressDialog mDownloadingDialog;
    private TextView mElectricityPercent;
    private StyleDialog mFacebookBindDialog;
    private FrameLayout mFrameStub;
    private GridView mGvMoreSelfCountSelect;
    private StyleDialog mHDMIWarningDialog;
    private ImageView mIconBattery;
    private AppCompatImageView mImgLiveWb;
    private View mIvBack;
    private AppCompatImageView mIvLock;
    private AppCompatImageView mIvTemperature;
    private AppCompatImageView mIvTemperatureWarning;
    private View mLayoutPreviewSet;
    private LinearLayout mLinearRecord;
    private ConstraintLayout mLinearRecording;
    private RenderView mMainView;
    private StyleDialog mMessageDialog;
    private GridView mMoreSelfIndicateBox;
    private ListStringSelectAdapter mMoreSelfSelectAdapter;
    private StyleDialog mNetworkCableNotInsertDialog;
    private ImageView mNoDataBg;
    private boolean mPreviewShrunken;
    private RadioGroup mRgLiveModeProSwitch;
    private RadioGroup mRgLiveModeSwitch;
    private TextView mSDRemain;
    private boolean mShareSuccess;
    private CameraShootModeFragment mShootModeFragment;
    private TipsDialog mShootShortTimeDialog;
    private ProgressBar mShootWait;
    private TextView mTextRecordTime;
    private TipDialogHelper mTipDialogHelper;
    private TextView mTvCountDownPhoto;
    private TextView mTvHdrPhotoCount;
    private TextView mTvMessageUI;
    private TextView mTxtLens1;
    private TextView mTxtLens2;
    private TipsDialog mVlogConfirmDialog;
    private VlogSetFragment mVlogLiveSetFragment;
    private VlogSetFragment mVlogSetFragment;
    private LoadingDialog mWaitingDialog;
    private StyleDialog mWarningDialog;
    private TypedArray mWbResItemIconArray;
    private TypedArray mWbStrArray;
    private NoticeItem meteringNotice;
    private ModeSettingViewModel modeSettingViewModel;
    private NoticeItemsViewModel noticeItemsViewModel;
    private PhotoParameterViewModel photoParameterViewModel;
    private View pictureFormatSpace;
    private View pictureMpSpace;
    private PictureStyleViewModel pictureStyleParameterViewModel;
    private PostureDialog postureDialog;
    private View previewWbSpace;
    private View recordRedDot;
    private View resolutionSpace;
    private CameraSingleLensFragment singleLensFragment;
    private View styleSpace;
    private SweepeaCameraWbModeFragment sweepeaCameraWbModeFragment;
    private StyleDialog temperatureDialog;
    private TextView tvCameraPower;
    private TextView tvCaptureTime;
    private AppCompatTextView tvEv;
    private TextView tvIntervalTimes;
    private AppCompatTextView tvIso;
    private TextView tvLensTips;
    private TextView tvPhotoTakenCount;
    private TextView tvPostureMessage;
    private TextView tvPostureTitle;
    private TextView tvRecordTime;
    private TextView tvResolutionRatio;
    private AppCompatTextView tvShutter;
    private View viewLocationMargin;
    private ImageButton vlogLivePerspective;

    private AnimationDrawable mAnimationDrawable;
    private View mViewBattery;
    private View mLayoutBattery;
    private View mLayoutHeader;
    private View mLayoutUsbLiveConnect;
    private ImageButton mBtnLiveDeploy;
    private Boolean mButtonClickable = true;// 是否可用
    private Boolean mCamConnected = true;

    private int mLastShootModePosition = 2;
    private Boolean isNoSDCard = false;
    private long previewStartStayTime = 0L;
    private boolean isGotoCalibrationPreview = false;
    private boolean isSystemChangeExit = false;
    /**
     * 48 frame drawables, so valid indexes are 0 to 47.
     */
    private final int[] mImageIds = {
            R.drawable.image_01,
            R.drawable.image_02,
            R.drawable.image_03,
            R.drawable.image_04,
            R.drawable.image_05,
            R.drawable.image_06,
            R.drawable.image_07,
            R.drawable.image_08,
            R.drawable.image_09,
            R.drawable.image_10,
            R.drawable.image_11,
            R.drawable.image_12,
            R.drawable.image_13,
            R.drawable.image_14,
            R.drawable.image_15,
            R.drawable.image_16,
            R.drawable.image_17,
            R.drawable.image_18,
            R.drawable.image_19,
            R.drawable.image_20,
            R.drawable.image_21,
            R.drawable.image_22,
            R.drawable.image_23,
            R.drawable.image_24,
            R.drawable.image_25,
            R.drawable.image_26,
            R.drawable.image_27,
            R.drawable.image_28,
            R.drawable.image_29,
            R.drawable.image_30,
            R.drawable.image_31,
            R.drawable.image_32,
            R.drawable.image_33,
            R.drawable.image_34,
            R.drawable.image_35,
            R.drawable.image_36,
            R.drawable.image_37,
            R.drawable.image_38,
            R.drawable.image_39,
            R.drawable.image_40,
            R.drawable.image_41,
            R.drawable.image_42,
            R.drawable.image_43,
            R.drawable.image_44,
            R.drawable.image_45,
            R.drawable.image_46,
            R.drawable.image_47,
            R.drawable.image_48
    };

    private int changeModeValue = 1;
    private boolean isFlag = true;
    private boolean showFrist = true;
    private int selectMediaType;

    private SiteSelectionAdapter mSiteSelectionAdapter;
    private boolean mTimeFusionStart = false;
    private boolean isToCameraSetting = false;
    private boolean isGpsAnimator = false;
    private PreviewRecordRedDotBlinker mPreviewRecordRedDotBlinker;
    private PreviewRecordRedDotBlinker mGpsBlinker;
    //gps
    private View flLocation;
    // 等待动画
    private LoadingDialog changeModeLoading;
    //启动more self
    private LoadingDialog mStartMoreSelfDialog;
    //是否强制控制显隐
    private Boolean mForceControllerHistogramHide = false;
    /**
     * Stays null until the full-screen ViewStub is inflated by getFlFullStubContainerId().
     */
    private View flFullStubContainer = null;

    private CameraFocusViewModel cameraFocusViewModel;
    private CameraSingleLensViewModel cameraSingleLensViewModel;
    // 有 USB 相机接入时交给 presenter 处理连接
    private BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every other action is ignored. The device is looked up again through UsbManager
            // instead of being read from the intent.
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
                UsbDevice device = UsbUtil.findUsbCameraDevice((UsbManager) getSystemService(Context.USB_SERVICE));
                // A null result means no attached device was recognised as a camera, and nothing
                // is passed to the presenter.
                if (device != null) {
                    ((PreviewPresenterNew) mPresenter).processUsbConnect(device);
                }
            }
        }
    };

    /**
     * Every event code other than 21 is ignored.
     */
    private final ICameraEventCallBack cameraEventCallBack = (eventCode, eventData) -> {
        // 21: 相机模式切换
        if (eventCode == 21) {
            // The handler shows a toast and finishes the activity, so it is posted to the UI
            // thread rather than run on the callback's own thread.
            this.runOnUiThread(() -> {
                ICamera iCamera = CameraManager.getInstance().getCurCamera();
                // No camera or no camera info means there is no model to compare, so the event is
                // dropped.
                if (iCamera != null && iCamera.getInfo() != null) {
                    String currModel = iCamera.getInfo().getModel();
                    // The first event only records the model. The comparison below is then equal
                    // and nothing closes. If getModel() returns null or empty, the next event
                    // records again.
                    if (TextUtils.isEmpty(this.mCurrCameraModel)) {
                        this.mCurrCameraModel = currModel;
                    }
                    // Objects.equals tolerates a null model. The isFinishing() check stops
                    // repeated events from showing the toast and calling finish() more than once.
                    if (!Objects.equals(currModel, this.mCurrCameraModel) && !this.isFinishing()) {
                        NewToast.showCenterToast(this.getApplicationContext(),
                                this.getString(R.string.camera_preview_msg_mode_change_reload));
                        this.finish();
                    }
                }
            });
        }

    };
    /**
     * Returns true while auto-focus is running, which consumes the touch so the view does not
     * handle it. It returns false before the view model exists.
     */
    private final View.OnTouchListener autoFocusInterceptTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (cameraFocusViewModel != null) {
                return cameraFocusViewModel.doingAutoFocus();
            }
            return false;
        }
    };
    /**
     * Android resource ids are never -1, so this value means no mode resource has been set yet.
     */
    private int mSwitchModeResId = -1;
    /**
     * Starts in the quick-parameter state, not one of the SHOW_* states.
     */
    private int mCurControlUIMode = HIDE_PARAMETERS_UI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the value is set before any base-class setup runs. It
        // defaults to 0 when the extra is missing.
        selectMediaType = getIntent().getIntExtra("SELECT_MEDIA_TYPE", 0);
        super.onCreate(savedInstanceState);
    }

    // 首次使用时才加载全屏 ViewStub
    private int getFlFullStubContainerId() {
        // The result must be cached. Once inflated, the ViewStub leaves the hierarchy, so a second
        // findViewById would return null and a second inflate() is not possible.
        if (flFullStubContainer == null) {
            flFullStubContainer = ((ViewStub) findViewById(R.id.fl_full_stub)).inflate();
        }
        // This is the id of the inflated view, not of the stub.
        return flFullStubContainer.getId();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_preview;
    }

    @Override
    protected Boolean intercept() {
        // The privacy check runs first, so without consent the screen goes to the policy page
        // before anything reads camera state.
        if (!GlobalSetting.getInstance().isAgreePrivacyPolicy()) {
            Intent intent = new Intent(this, PrivacyPolicyActivity.class);
            startActivity(intent);
            this.finish();
            return true;
        }
        // A camera that is deleting sends the user to the album instead of the preview.
        if (CameraManager.getInstance().getCurCamera().getStateItem() != null && CameraManager.getInstance().getCurCamera()
                .getStateItem().isDeleting()) {
            startAlbumActivity(1);
            this.finish();
            return true;
        }
        // True is returned only on the two paths above, after another screen has been started and
        // this one finished.
        return false;
    }
}
