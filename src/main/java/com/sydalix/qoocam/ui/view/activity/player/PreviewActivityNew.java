/*
 * Runs the camera preview screen and acts as the PreviewCallBackNew view for its own
 * PreviewPresenterNew, so user actions go out through click listeners and camera state comes back
 * through callbacks. A tap either calls the presenter directly or goes through
 * KdCameraSettingListener, which writes a camera parameter; the presenter then answers through
 * callbacks such as showCaptureUIState, updateParameterFragmentUIValue, updateRecordTime and the
 * notice helpers, and many of these move to the UI thread first. The current and selected shoot
 * modes live as LiveData in CameraParamViewModel, and observers set up in initData decide which
 * buttons, top-bar items and popups are shown. Much of the screen state sits in fields shared by
 * many methods, chiefly mButtonClickable, mCurControlUIMode, isActive, mCamConnected and the
 * lock-screen LiveData. initData and setListener read views that initView looks up, so initView
 * has to run before them.
 */
package com.sydalix.qoocam.ui.view.activity.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.ImageDecoder;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.gms.common.util.ArrayUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.vr.cardboard.GLTextureView;
import com.gyf.immersionbar.ImmersionBar;
import com.sydalix.base.KdBaseApp;
import com.sydalix.bean.ItemParameterInfo;
import com.sydalix.bean.StateItem;
import com.sydalix.camera.FileFormatSupport;
import com.sydalix.camera.ICamera;
import com.sydalix.camera.ICameraEventCallBack;
import com.sydalix.camera.ICommandCallBack;
import com.sydalix.common.AppConstant;
import com.sydalix.common.util.AppUtil;
import com.sydalix.common.util.ConvertTools;
import com.sydalix.common.util.EventBusUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.StringUtil;
import com.sydalix.common.util.TimeTools;
import com.sydalix.dialog.LoadingDialog;
import com.sydalix.dialog.TipsDialog;
import com.sydalix.helper.DrawableCreator;
import com.sydalix.meidacore.view.RenderView;
import com.sydalix.permission.KdPermissionUtil;
import com.sydalix.qoocam.BuildConfig;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.base.BaseDialogFragment;
import com.sydalix.qoocam.connect.ConnectManagerV5;
import com.sydalix.qoocam.connect.core.State;
import com.sydalix.qoocam.helper.TipDialogHelper;
import com.sydalix.qoocam.modeedit.model.ModeSettingViewModel;
import com.sydalix.qoocam.modeedit.view.ModeEditFragment;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.account.thirdparty.YoutubeSingleton2;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.camera.CameraParameterUtil;
import com.sydalix.qoocam.model.configure.GlobalCameraParameter;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.model.panoramiccall.SharePanoCallCore;
import com.sydalix.qoocam.model.template.TemplateSampleManager;
import com.sydalix.qoocam.model.update.constants.FirmwareConstants;
import com.sydalix.qoocam.model.util.ActivityUtils;
import com.sydalix.qoocam.model.util.CameraDataUtil;
import com.sydalix.qoocam.model.util.FillingPointUtil;
import com.sydalix.qoocam.model.util.UsbUtil;
import com.sydalix.qoocam.notices.NoticeItem;
import com.sydalix.qoocam.notices.NoticeItemsViewModel;
import com.sydalix.qoocam.notices.NoticesFragment;
import com.sydalix.qoocam.ui.album.activity.EditPhotoActivity;
import com.sydalix.qoocam.ui.album.activity.SimpleEditVideoActivity;
import com.sydalix.qoocam.ui.album.data.AlbumFragmentType;
import com.sydalix.qoocam.ui.album.data.KdMedia;
import com.sydalix.qoocam.ui.album.data.MediaType;
import com.sydalix.qoocam.ui.album.manager.thumbnail.KdThumbnailManager;
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget;
import com.sydalix.qoocam.ui.presenter.activity.home.PreviewPresenterNew;
import com.sydalix.qoocam.ui.presenter.callback.PreviewCallBackNew;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.qoocam.ui.view.activity.camera.CameraSettingActivity;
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
import com.sydalix.qoocam.ui.view.activity.camera.listener.CountDownListener;
import com.sydalix.qoocam.ui.view.activity.camera.listener.KdCameraSettingListener;
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraShootMode;
import com.sydalix.qoocam.ui.view.activity.camera.model.ExposureBracketSettingParameter;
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
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.ParamState;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.PhotoParameterViewModel;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.PictureStyleViewModel;
import com.sydalix.qoocam.ui.view.activity.edit.LoadTemplateActivity;
import com.sydalix.qoocam.ui.view.activity.edit.LoadVlogActivity;
import com.sydalix.qoocam.ui.view.activity.edit.PanoramaActivity;
import com.sydalix.qoocam.ui.view.activity.home.CalibrationImagePreviewActivity;
import com.sydalix.qoocam.ui.view.activity.home.SettingActivity;
import com.sydalix.qoocam.ui.view.activity.home.live.bean.LiveState;
import com.sydalix.qoocam.ui.view.activity.home.live.constants.LiveConstants;
import com.sydalix.qoocam.ui.view.activity.home.live.platform.activity.PlatformLiveActivity;
import com.sydalix.qoocam.ui.view.activity.home.live.platform.activity.SwitchPlatformActivity;
import com.sydalix.qoocam.ui.view.adapter.ListStringSelectAdapter;
import com.sydalix.qoocam.ui.view.adapter.SiteSelectionAdapter;
import com.sydalix.qoocam.ui.view.customview.CameraFocusFrameView;
import com.sydalix.qoocam.ui.view.customview.CameraResolutionView;
import com.sydalix.qoocam.ui.view.customview.InterceptTouchRelativeLayout;
import com.sydalix.qoocam.ui.view.dialog.NewToast;
import com.sydalix.qoocam.ui.view.dialog.PanoCallPreAlertDialog;
import com.sydalix.qoocam.ui.view.dialog.ProgressDialog;
import com.sydalix.qoocam.ui.view.dialog.SharePanoramicDialog;
import com.sydalix.qoocam.ui.view.dialog.ShareStateDialog;
import com.sydalix.qoocam.ui.view.dialog.StyleDialog;
import com.sydalix.qoocam.ui.view.fragment.P2PWebRtcChatFragment;
import com.sydalix.qoocam.ui.view.fragment.VlogSetFragment;
import com.sydalix.qoocam.ui.view.home.HomeActivity;
import com.sydalix.qoocam.ui.view.start.PrivacyPolicyActivity;
import com.sydalix.qoocam.ui.viewmodel.UIControlModel;
import com.sydalix.qoocam.utils.KdMediaUtil;
import com.sydalix.qoocam.utils.StatisticsUtil;
import com.sydalix.qoocam.utils.Utils;
import com.sydalix.unicorn.adapter.OSCParameterUtil;
import com.sydalix.unicorn.adapter.PresetTable;
import com.sydalix.unicorn.osc.data.VideoData;
import com.sydalix.unicorn.utils.CameraFileSupportUtil;
import com.sydalix.util.DisplayHelper;
import com.sydalix.util.KdSharedPreferenceHelper;
import com.sydalix.webrtc.bean.SessionStateEvent;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import jp.wasabeef.picasso.transformations.BlurTransformation;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Camera preview screen. It acts as its own PreviewCallBackNew, so PreviewPresenterNew drives the
 * UI through this class.
 *
 * Screen that binds the preview layout and serves as the PreviewCallBackNew view for its own
 * PreviewPresenterNew, so the presenter calls back into this activity.
 *
 * Preview screen that owns the shoot-mode, live, panoramic-call and notice UI and forwards actions
 * to PreviewPresenterNew. Camera types, shoot-mode positions and UI mode codes are plain ints
 * compared directly.
 *
 * Camera preview screen. It shows the live render view, the shoot controls and the settings
 * fragments, and receives updates from PreviewPresenterNew through PreviewCallBackNew.
 *
 * Preview screen for the connected camera; it implements the presenter's callback, so several
 * methods below may be called off the UI thread and hop over with runOnUiThread.
 */
public class PreviewActivityNew extends BaseActivity<PreviewCallBackNew, PreviewPresenterNew> implements PreviewCallBackNew {
    /**
     * Log tag used with LogU; getCanonicalName gives the fully qualified class name, so log lines
     * can be filtered by package.
     */
    private static final String TAG = PreviewActivityNew.class.getCanonicalName();

    /**
     * The SHOW_* and HIDE_PARAMETERS_UI values are the only modes showSubview handles; they are
     * stored in mCurControlUIMode and compared by value, so each one must stay distinct from the
     * others.
     */
    private static final int SHOW_SHOOT_MODE_UI = 100;//展示拍摄模式
    private static final int SHOW_VLOG_SET_UI = 101;//v-log
    private static final int SHOW_PARAMETERS_UI = 102;//参数设置 -> 更多参数
    private static final int SHOW_MORE_SELF_UI = 103;//自拍 更多自拍
    private static final int SHOW_VLOG_LIVE_SET_UI = 104;//v-log
    /**
     * Selecting this mode in showSubview hides the sub-fragment container and closes the
     * second-level menus of both vlog setting fragments, which returns the screen to the plain
     * quick-parameter state.
     */
    private static final int HIDE_PARAMETERS_UI = 105;//参数设置 -> 快捷参数
    private static final int SHOW_PANORAMIC_CALL_UI = 106;

    /**
     * Same value as the literal 101 that gotoCalibrationImagePreview sends and onActivityResult
     * checks, so changing this constant alone would not change that request code.
     */
    public static final int REQUEST_CODE_IMAGE_PREVIEW = 101;// 图片预览
    /**
     * Matches the literal 999 that startLiveDeploymentActivity sends and onActivityResult checks
     * to restore the shoot mode after the live platform pages close.
     */
    public static final int LIVE_DEPLOYMENT_CONFIGURATION = 999; // 直播部署配置

    public static final int PERSPECTIVE_NOR = com.sydalix.qoocam.R.mipmap.icon_btn_pers;
    /**
     * Chosen once, when the class is first loaded, from the camera reported by CameraManager at
     * that moment; a camera of another type connected later does not change this value.
     */
    public static final int ICON_LEFT_RIGHT = CameraManager.getInstance().isSweepea() ? R.mipmap.icon_preview_sbs_light : R.drawable.selector_preview_sbs_light;

    public static final int EQUI_ICON = com.sydalix.qoocam.R.mipmap.ion_preview_equidistance;
    public static final int PLANET_ICON = com.sydalix.qoocam.R.mipmap.icon_360_vr;
    public static final int FISH_EYE_ICON = com.sydalix.qoocam.R.drawable.selector_btn_fisheye;
    public static final int ICON_2D = R.drawable.selector_preview_2d_light;
    public static final int ICON_2D_RIGHT = R.mipmap.icon_preview_2d_right;
    public static final int ICON_2D_LEFT = R.mipmap.icon_preview_2d_left;

    /**
     * Model string of the camera this page was built for; cameraEventCallBack compares later model
     * reports against it and closes the page when they differ.
     */
    private String mCurrCameraModel;
    /**
     * Activity-scoped view model shared with the presenter through setUIControlModel; its LiveData
     * drive the live pro switch, HDMI notices, smart-track icon, rotation detection and
     * perspective reset observed in setViewModelListener.
     */
    private UIControlModel mUIControlModel;

    /**
     * Built in setListener; it only reacts to readings near the four right angles and then asks
     * the presenter for the orientation.
     */
    private OrientationEventListener mOrientationListener;

    private FrameLayout mFrameCountMask;// 拍照计时
    private FrameLayout mFlShootMode;
    private View rb360Live;
    private View rbVlogLive;
    /**
     * Built once in initView and reused for every capture countdown overlay that showCountMaskView
     * places into the fragment_count_mask container.
     */
    private CameraCountMaskFragment mCountMaskFragment;
    private FrameLayout mFrameP2PChat;//全景通话Frame
    /**
     * Holds the live panoramic call; while it is non-null and added, the home and settings buttons
     * hang the call up instead of leaving the page.
     */
    private P2PWebRtcChatFragment mPanoramicCallFragment;//全景通话Fragment
    /**
     * Lazily created VlogSetFragment with argument 103, shown in the sub container for the
     * panoramic call settings mode.
     */
    private VlogSetFragment mPanoramicCallSettingFragment;
    private ImageView mImgSmartTrackState;
    private FrameLayout mResolutionFps;
    private TextView mTvRenderFrameAvailableFps;
    private TextView mTvInAudioFps;
    private TextView mTvOutVideoFps;
    private TextView mTvInVideoFps;
    /**
     * GL view for the histogram; showHistogram switches its render mode together with its
     * visibility so it does not draw while hidden.
     */
    private GLTextureView mHistogramView;// 直方图view
    private ViewGroup mLayoutFocusPoint;
    private CameraFocusFrameView mLayoutFocusLeft;
    private CameraFocusFrameView mLayoutFocusRight;
    private View mViewMaskRecord;

    /**
     * These popup fragments are created again on each open; the click handlers return early while
     * one is still added, which keeps a second tap from stacking another popup.
     */
    private AebSettingFragment aebSettingFragment;
    /**
     * Decoded on API 28 and above by showPostureAnimatedDrawable; each one starts the other when
     * it ends, and animatedDestory stops both.
     */
    private Drawable animatedDrawable180to360;
    private Drawable animatedDrawable360to180;
    private Button btStartCapture;
    private View btStopLive;
    private CameraTimeInterrelatedSettingFragment cameraCountdownFragment;
    private CameraResolutionFragment cameraDngFragment;
    private CameraParamViewModel cameraParamViewModel;
    private CameraResolutionFragment cameraPictureMpFragment;
    private CameraStyleFragment cameraPictureStyleFragment;
    private CameraSportModeFragment cameraPreviewAutoFragment;// 人物跟随
    private CameraResolutionFragment cameraPreviewColorFragment;
    private CameraResolutionFragment cameraResolutionFragment;
    /**
     * Single listener handed to every parameter popup; it turns each choice into
     * presenter.setParameterValue and decides whether a loading dialog is shown.
     */
    private KdCameraSettingListener cameraSettingListener;
    private CameraWbModeFragment cameraWbModeFragment;
    private CameraWbViewModel cameraWbViewModel;
    /**
     * Non-null while a delay countdown overlay exists; it is set back to null when the countdown
     * ends, when a cancel succeeds and in onStop.
     */
    private CountDownFragment countDownFragment;
    private View dngSpace;
    private FrameLayout flDng;
    private FrameLayout flPictureMp;//拍照画幅
    private FrameLayout flPictureStyle;
    private FrameLayout flPreviewWb;
    //setting
    private FrameLayout flSetting;
    private FrameLayout flStyle;
    private CameraFocusModeFragment focusModeFragment;

    /**
     * Guards unregisterUsbReceiver, since unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private boolean hasRegister = false;
    private ImageView ibPreviewAuto;
    private ImageView imgFocusType;
    private ImageView imgFocusTypeRecording;
    private ImageView imgLiveClose;
    private ImageView imgPreviewWb;

    /**
     * True between onResume and onPause; dialog helpers and the navigation methods check it so
     * they do not show dialogs or finish while the page is in the background.
     */
    private boolean isActive = false;
    /**
     * Last need flag passed to showCountMaskView; hideOtherViewByMaskForeBackground reads it to
     * keep the top bar hidden under an interval capture mask.
     */
    private boolean isNeedHide;
    private AppCompatImageView ivAeb;
    private ImageView ivCameraPower;
    private ImageView ivDng;
    private AppCompatImageView ivDrBoost;
    private AppCompatImageView ivEv;
    private AppCompatImageView ivLocation;
    private AppCompatImageView ivLocationEar;
    private ImageView ivPhotoFormat;
    private ImageView ivPictureMp;//画幅图标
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
    /**
     * 更多自拍页
     */
    private View layoutMoreSelfSelect;
    //预览顶部菜单栏
    private InterceptTouchRelativeLayout layoutPreviewTop;
    private View layoutSdcardInfo;
    private CameraLiveCountDownFragment liveCountDownFragment;
    private CameraLiveCountDownViewModel liveCountDownViewModel;// 倒计时
    private View llCamStateGroup;
    private LinearLayout llIsoMessage;
    private View llRecordTime;
    private LinearLayoutCompat llTimeFusionTip;
    private StyleDialog lowMemoryDialog;
    private ImageView mBtnAlbum;
    private ImageButton mBtnHome;
    /**
     * 切换全景/投影模式
     */
    //投影按钮
    private AppCompatImageView mBtnProjection;
    private ImageButton mBtnRecord;
    private ImageButton mBtnRecording;
    private ImageView mBtnRhinoSettings;
    private ImageButton mBtnSet;
    private ImageButton mBtnSettings;
    private ImageButton mBtnShootMode;
    private CameraNoPreviewFragment mCameraNoPreviewFragment;
    private TipsDialog mDownloadConfirmDialog;
    private TipsDialog mRotateLockDialog;
    private ProgressDialog mDownloadingDialog;
    /**
     * 电量百分比
     */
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
    /**
     * True while the main render view is reduced to the small corner window of a panoramic call;
     * setMainViewSize does nothing while it is set.
     */
    private boolean mPreviewShrunken;
    private RadioGroup mRgLiveModeProSwitch;
    private RadioGroup mRgLiveModeSwitch;
    private TextView mSDRemain;// SD卡的容量
    /**
     * Set by the share result callback and consumed once in onResume, which then switches to the
     * panoramic call UI.
     */
    private boolean mShareSuccess = false;
    // 模式
    private CameraShootModeFragment mShootModeFragment;
    private TipsDialog mShootShortTimeDialog;
    /**
     * 拍照等待
     */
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
    private NoticeItem meteringNotice;// 测光提示
    private ModeSettingViewModel modeSettingViewModel;
    private NoticeItemsViewModel noticeItemsViewModel;// 提示框交互的vm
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
    private TextView tvLensTips;//切换镜头提示
    //拍照计数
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
    // 是否支持录制、拍照等按钮可点击
    private Boolean mButtonClickable = true;// 是否可用

    /**
     * The chained assignment also sets the inherited mButtonClickable to true, so both flags start
     * true before any camera callback arrives.
     *
     * The chained assignment also sets mButtonClickable to true, so both flags start true when the
     * activity is built.
     */
    private Boolean mCamConnected = mButtonClickable = true;

    //shoot mode
    private int mLastShootModePosition = 2;
    /**
     * When true on camera type 261, startRecord returns before any other check; the SD card
     * callbacks set and clear it.
     */
    private Boolean isNoSDCard = false;
    /**
     * Millisecond timestamp taken in onResume; onPause reports the difference in whole seconds as
     * the time spent on this page.
     */
    private long previewStartStayTime = 0L;
    /**
     * Set just before opening the calibration image preview, so onStop does not close this page in
     * the selectMediaType 1 flow; onStart clears it on return.
     */
    private boolean isGotoCalibrationPreview = false;
    /**
     * While true, the lifecycle overrides hand off to the activityOnStart, activityOnResume,
     * activityOnPause, activityOnStop and activityOnDestroy methods and skip the rest of their own
     * work.
     */
    private boolean isSystemChangeExit = false;
    /**
     * Frame list for getAnimationDrawableByTime; it has 48 drawables and the per-frame duration is
     * derived from that count.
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
    /**
     * Lets showSDSpace show the card-full warning only the first time it is called on this page.
     */
    private boolean showFrist = true;
    /**
     * Read from the SELECT_MEDIA_TYPE intent extra, 0 when absent; the value 1 hides the header
     * and shoot controls, shows the back arrow, lets keys through and makes onStop return
     * RESULT_OK.
     */
    private int selectMediaType;

    private SiteSelectionAdapter mSiteSelectionAdapter;
    /**
     * While true, videoStatusView keeps the shoot-mode strip visible even when other controls are
     * hidden.
     */
    private boolean mTimeFusionStart = false;// 延时摄影过程是否真实开始
    /**
     * Set when camera settings are opened; onDestroy then leaves the template shoot flag alone,
     * and showWaitDialog ignores the next request once and clears it.
     */
    private boolean isToCameraSetting = false;
    /**
     * Stops updateImageViewBackground from restarting the GPS blinker each time the same GPS icon
     * is reported again.
     */
    private boolean isGpsAnimator = false;
    /**
     * Two separate blinkers: one pulses the record red dot in loop recording, the other pulses the
     * GPS indicator.
     */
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
     * Stays null until getFlFullStubContainerId inflates the ViewStub; a ViewStub can be inflated
     * only once, so the inflated root is kept here.
     */
    private View flFullStubContainer = null;

    private CameraFocusViewModel cameraFocusViewModel;
    private CameraSingleLensViewModel cameraSingleLensViewModel;// 单镜头
    // 有 USB 相机接入时交给 presenter 处理连接
    private BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only attach broadcasts are handled; the camera is looked up through UsbUtil from the
            // UsbManager rather than from the intent, and a null result, meaning no camera device
            // was found, is ignored.
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
                UsbDevice device = UsbUtil.findUsbCameraDevice((UsbManager) getSystemService(Context.USB_SERVICE));
                if (device != null) {
                    ((PreviewPresenterNew) mPresenter).processUsbConnect(device);
                }
            }
        }
    };

    /**
     * Registered in setListener and removed first thing in onDestroy; event 21 moves to the UI
     * thread, fills mCurrCameraModel if it is still empty, and closes the page with a toast when a
     * different model is now reported.
     */
    private final ICameraEventCallBack cameraEventCallBack = (eventCode, eventData) -> {
        // 21: 相机模式切换
        if (eventCode == 21) {
            this.runOnUiThread(() -> {
                ICamera iCamera = CameraManager.getInstance().getCurCamera();
                if (iCamera != null && iCamera.getInfo() != null) {
                    String currModel = iCamera.getInfo().getModel();
                    if (TextUtils.isEmpty(this.mCurrCameraModel)) {
                        this.mCurrCameraModel = currModel;
                    }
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
     * Shared touch listener: it returns true, consuming the touch so no click fires, while
     * cameraFocusViewModel reports autofocus in progress, and false otherwise; it is attached to
     * most top-bar and record buttons.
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
     * Last switch-mode hint string id given to updateSwitchModeHint; -1 until the first call.
     */
    private int mSwitchModeResId = -1;
    /**
     * Starts in the quick-parameter state, not one of the SHOW_* states.
     *
     * Set in this class to 101, 104, 105 or 106, depending on shoot mode and live mode, before
     * being passed to showSubview.
     *
     * Holds one of the UI control modes above and decides what changeControlLayerUI toggles to.
     */
    private int mCurControlUIMode = HIDE_PARAMETERS_UI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so anything the base onCreate runs sees this value rather
        // than the default 0; createPresenter copies it into the presenter.
        selectMediaType = getIntent().getIntExtra("SELECT_MEDIA_TYPE", 0);
        super.onCreate(savedInstanceState);
    }

    // 首次使用时才加载全屏 ViewStub
    private int getFlFullStubContainerId() {
        // ViewStub.inflate replaces the stub in the layout, so a second lookup of fl_full_stub
        // would return null; the cached root keeps later calls working and returns the same id
        // each time.
        if (flFullStubContainer == null) {
            flFullStubContainer = ((ViewStub) findViewById(R.id.fl_full_stub)).inflate();
        }
        return flFullStubContainer.getId();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_preview;
    }

    @Override
    protected Boolean intercept() {
        // Returning true stops further setup: without privacy consent the privacy page opens, and
        // if the camera is deleting files the album opens instead, and in both cases this page
        // closes.
        if (!GlobalSetting.getInstance().isAgreePrivacyPolicy()) {
            Intent intent = new Intent(this, PrivacyPolicyActivity.class);
            startActivity(intent);
            this.finish();
            return true;
        }
        // Each step of the chain is null-checked, so no connected camera or no state item simply
        // falls through to return false.
        if (CameraManager.getInstance().getCurCamera() != null
                && CameraManager.getInstance().getCurCamera().getStateItem() != null && CameraManager.getInstance().getCurCamera()
                .getStateItem().isDeleting()) {
            startAlbumActivity(1);
            this.finish();
            return true;
        }
        return false;
    }

    // On Android 15 the top bar is kept clear of the system bars and the shoot fragment gets a bottom margin.
    private void edgeToEdge() {
        // Applies only on Android 15; on earlier releases changeStatusBarStatus uses ImmersionBar
        // instead, and the two branches are never both active.
        if (isAndroid15()) {
            // The top bar takes the system bar insets as its top and bottom margins; the insets
            // are returned as they are, so other views still receive them.
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.ll_top), (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                    param.topMargin = systemBars.top;
                    param.bottomMargin = systemBars.bottom;
                    v.setLayoutParams(param);
                }
                return insets;
            });
            // The shoot-mode container gets a fixed 40dp bottom margin on this path, converted to
            // pixels through DisplayHelper.
            ViewGroup.MarginLayoutParams mLayoutParams = (ViewGroup.MarginLayoutParams) findViewById(R.id.fragment_shoot).getLayoutParams();
            mLayoutParams.bottomMargin = DisplayHelper.INSTANCE.dp2px(40.0F);
            findViewById(R.id.fragment_shoot).setLayoutParams(mLayoutParams);
        }
    }

    @Override
    public void changeStatusBarStatus() {
        // Skipped on Android 15, where edgeToEdge handles the bars through the inset listener
        // instead.
        if (!isAndroid15()) {
            ImmersionBar.with(this).transparentStatusBar().statusBarColor(R.color.transparent).init();
        }
    }

    @Override
    protected void initView() {
        // Edge-to-Edge支持
        edgeToEdge();

        // One reusable loading dialog with an empty message; changeModeLoading shows or hides it,
        // and onPause always hides it.
        changeModeLoading = new LoadingDialog(this);
        changeModeLoading.setMessage("");

        // 合并存储权限与定位权限（结果未被使用）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The array is sized to hold both lists, with the storage permissions copied first and
            // the location permissions placed after them; for example 3 storage and 2 location
            // entries fill slots 0 to 2 and then 3 to 4.
            String[] permissions = new String[KdPermissionUtil.Companion.getPERMISSIONS_HIGH_STORAGE().length
                    + KdPermissionUtil.Companion.getPERMISSIONS_LOCATION().length];
            System.arraycopy(KdPermissionUtil.Companion.getPERMISSIONS_HIGH_STORAGE(), 0, permissions, 0,
                    KdPermissionUtil.Companion.getPERMISSIONS_HIGH_STORAGE().length);
            System.arraycopy(KdPermissionUtil.Companion.getPERMISSIONS_LOCATION(), 0, permissions,
                    KdPermissionUtil.Companion.getPERMISSIONS_HIGH_STORAGE().length,
                    KdPermissionUtil.Companion.getPERMISSIONS_LOCATION().length);
        } else {
            String[] permissions = new String[KdPermissionUtil.Companion.getPERMISSIONS_STORAGE().length
                    + KdPermissionUtil.Companion.getPERMISSIONS_LOCATION().length];
            System.arraycopy(KdPermissionUtil.Companion.getPERMISSIONS_STORAGE(), 0, permissions, 0,
                    KdPermissionUtil.Companion.getPERMISSIONS_STORAGE().length);
            System.arraycopy(KdPermissionUtil.Companion.getPERMISSIONS_LOCATION(), 0, permissions,
                    KdPermissionUtil.Companion.getPERMISSIONS_STORAGE().length,
                    KdPermissionUtil.Companion.getPERMISSIONS_LOCATION().length);
        }
        mLayoutHeader = findViewById(R.id.layout_header);
        mIvBack = findViewById(R.id.iv_back);

        layoutPreviewTop = findViewById(R.id.ll_top);
        layoutBottomActionbar = findViewById(R.id.layout_bottom_actionbar);

        mBtnSettings = findViewById(R.id.btn_settings);
        mBtnRhinoSettings=findViewById(R.id.btn_rhino_settings);
        mNoDataBg = findViewById(R.id.preview_nodata);

        mBtnHome = findViewById(R.id.btn_home);
        mBtnSet = findViewById(R.id.btn_set);

        mIconBattery = findViewById(R.id.btn_battery);
        mLayoutBattery = findViewById(R.id.layout_battery);

        // Covers the four camera families reported by isSweepea, isLion, isCherry and
        // isWatermelon; for them the power icon is shown and the older battery layout is hidden.
        boolean isSweepea = CameraManager.getInstance().isSweepea() || CameraManager.getInstance().isLion() || CameraManager.getInstance().isCherry() || CameraManager.getInstance().isWatermelon();

        ivCameraPower = findViewById(R.id.iv_camera_power);
        ivCameraPower.setVisibility(isSweepea ? View.VISIBLE : View.GONE);

        mViewBattery = findViewById(R.id.layout_preview_battery);

        mViewBattery.setVisibility(isSweepea ? View.GONE : View.VISIBLE);

        mBtnAlbum = findViewById(R.id.btn_album);

        mBtnRecord = findViewById(R.id.btn_record);

        mBtnShootMode = findViewById(R.id.btn_shoot_mode);

        // Camera type 261 hides the shoot-mode button with INVISIBLE, so the button still keeps
        // its space in the layout.
        if(CameraManager.getInstance().getCameraType()==261){
            mBtnShootMode.setVisibility(View.INVISIBLE);
        }

        mBtnProjection = findViewById(R.id.btn_projection_mode);
        mBtnRecording = findViewById(R.id.btn_recording);
        mLinearRecord = (LinearLayout) findViewById(R.id.linear_record);
        mLinearRecording = (ConstraintLayout) findViewById(R.id.line_recording);

        mFrameStub = findViewById(R.id.fragment_sub);
        mFrameP2PChat = findViewById(R.id.fragment_p2p_chat);
        mFrameCountMask = findViewById(R.id.fragment_count_mask);
        mMainView = findViewById(R.id.playView);
        mHistogramView=findViewById(R.id.surface_histogram);
        layoutHistogram=findViewById(R.id.layout_histogram);
        layoutLens=findViewById(R.id.layout_lens);
        mTxtLens1 = findViewById(R.id.layout_txt_lens1);
        mTxtLens2 = findViewById(R.id.layout_txt_lens2);
        tvLensTips = findViewById(R.id.tv_lens_tips);

        mLayoutFocusPoint = findViewById(R.id.layout_focus_point);

        mLayoutFocusLeft = findViewById(R.id.layout_focus_left);
        mLayoutFocusRight = findViewById(R.id.layout_focus_right);

        // The two focus frames are linked as peers and tagged left and right, so a focus change on
        // one can be mirrored on the other.
        mLayoutFocusLeft.setAnotherFocusView(mLayoutFocusRight);
        mLayoutFocusRight.setAnotherFocusView(mLayoutFocusLeft);
        mLayoutFocusRight.setTag("right");
        mLayoutFocusLeft.setTag("left");
        mLayoutUsbLiveConnect = findViewById(R.id.usb_live_connect_ui);


        mTvCountDownPhoto = findViewById(R.id.photo_count_down);
        mMoreSelfIndicateBox = findViewById(R.id.indicate_box);

        mTextRecordTime = (TextView) findViewById(R.id.text_record_time);


        mSDRemain = findViewById(R.id.sd_remain);
        ivSd = (ImageView) findViewById(R.id.iv_sd);
        layoutSdcardInfo = findViewById(R.id.layout_sdcard_info);
        mElectricityPercent = (TextView) findViewById(R.id.electricity_percentage);
        layoutMoreSelfSelect = findViewById(R.id.more_self_select);
        mGvMoreSelfCountSelect = (GridView) findViewById(R.id.gv_more_self_count);

        mShootWait = (ProgressBar) findViewById(R.id.shoot_wait);

        mBtnLiveDeploy = findViewById(R.id.btn_live_deploy);

        mTvInVideoFps = findViewById(R.id.in_video_fps);
        mTvOutVideoFps = findViewById(R.id.out_video_fps);
        mTvInAudioFps = findViewById(R.id.in_audio_fps);
        mTvRenderFrameAvailableFps = findViewById(R.id.out_audio_fps);
        mTvHdrPhotoCount = findViewById(R.id.hdr_photo_count);
        View layoutFps = findViewById(R.id.fps_report);
        mLayoutPreviewSet = findViewById(R.id.preview_set_ui);

        mRgLiveModeSwitch = findViewById(R.id.rg_live_mode_switch);
        rb360Live = mRgLiveModeSwitch.findViewById(R.id.rb_360_live);
        rbVlogLive = mRgLiveModeSwitch.findViewById(R.id.rb_vlog_live);
        layoutLiveHeader = findViewById(R.id.layout_live_header);

        mRgLiveModeProSwitch = findViewById(R.id.rg_live_pro_mode_switch);

        mImgSmartTrackState = findViewById(R.id.img_smart_track_state);
        mImgLiveWb = findViewById(R.id.img_live_wb);

        mTvMessageUI = findViewById(R.id.message_ui);


        // The FPS debug overlay is shown only when GlobalSetting reports API id 1; the onBusEvent
        // handler fills it.
        if (GlobalSetting.getInstance().getApiId() == 1) {
            layoutFps.setVisibility(View.VISIBLE);
        }


        //region 适配状态栏后控件
        mBtnSettings.setClickable(false);

        mFlShootMode = findViewById(R.id.fragment_shoot);
        llCamStateGroup = findViewById(R.id.ll_cam_state_group);

        tvCameraPower = findViewById(R.id.tv_camera_power);
        flPictureStyle = findViewById(R.id.fl_picture_format);
        flPictureMp = findViewById(R.id.fl_picture_mp);
        ivPictureMp = findViewById(R.id.iv_picture_mp);
        flStyle = findViewById(R.id.fl_style);
        mResolutionFps = findViewById(R.id.fl_resolution_fps);
        flPreviewWb = findViewById(R.id.fl_preview_wb);
        flDng = findViewById(R.id.fl_dng);
        ivDng = findViewById(R.id.iv_dng);
        imgPreviewWb = findViewById(R.id.img_preview_wb);


        flSetting = findViewById(R.id.fl_setting);
        ivPreviewCountdown = findViewById(R.id.iv_preview_countdown);
        ivPreview4k = findViewById(R.id.iv_preview_4k);
        ivPhotoFormat = findViewById(R.id.iv_picture_format);
        ivStyle = findViewById(R.id.iv_style);
        ibPreviewAuto = findViewById(R.id.ib_preview_auto);

        ivSingleLens = findViewById(R.id.img_single_lens);

        vlogLivePerspective = findViewById(R.id.vlog_main_perspective);

        btStartCapture = findViewById(R.id.bt_start_capture);

        btStopLive = findViewById(R.id.bt_stop_live);

        imgLiveClose = findViewById(R.id.img_live_close);

        imgFocusType = findViewById(R.id.img_focus_type);
        imgFocusType.setSelected(true);
        imgFocusTypeRecording = findViewById(R.id.img_focus_type_recording);
        imgFocusTypeRecording.setSelected(true);

        tvResolutionRatio = findViewById(R.id.tv_resolution_ratio);

        ivAeb = findViewById(R.id.iv_aeb_setting);
        llTimeFusionTip = findViewById(R.id.ll_time_fusion_tip);
        tvPostureMessage = findViewById(R.id.tv_posture_message);
        ivPosture = findViewById(R.id.iv_posture);
        tvPostureTitle = findViewById(R.id.tv_posture_title);
        mIvTemperature = findViewById(R.id.iv_temperature);
        mIvTemperatureWarning = findViewById(R.id.iv_temperature_warning);
        mIvLock = findViewById(R.id.iv_lock);
        tvShutter = findViewById(R.id.tv_shutter);
        llIsoMessage = findViewById(R.id.ll_iso_message);
        tvIso = findViewById(R.id.tv_iso);
        tvEv = findViewById(R.id.tv_ev);
        ivEv = findViewById(R.id.iv_ev);
        resolutionSpace = findViewById(R.id.resolution_space);
        dngSpace = findViewById(R.id.dng_space);
        pictureMpSpace = findViewById(R.id.picture_mp_space);
        pictureFormatSpace = findViewById(R.id.picture_format_space);
        styleSpace = findViewById(R.id.style_space);
        previewWbSpace = findViewById(R.id.preview_wb_space);

        // Built once here and reused for the whole life of the page; they are added and removed
        // through showFragment and removeFragment.
        mCountMaskFragment = new CameraCountMaskFragment();
        mCameraNoPreviewFragment = new CameraNoPreviewFragment();

        // Rounded pill behind the ratio label: a #26FFFFFF fill, about 15% opaque white, with a
        // 16dp corner radius.
        Drawable drawable = new DrawableCreator.Builder()
                .setShapeAlpha(255.0F)
                .setSolidColor(Color.parseColor("#26FFFFFF"))
                .setCornersRadius(Float.parseFloat(String.valueOf(DisplayHelper.INSTANCE.dp2px(this,16))))
                .build();
        tvResolutionRatio.setBackground(drawable);
        // The label starts from the presenter's current ratio text; changeResolutionRatio then
        // installs the tap handler that cycles it.
        tvResolutionRatio.setText(mPresenter.getCurrentRatioText());
        changeResolutionRatio();
        ICamera curCamera = CameraManager.getInstance().getCurCamera();
        // Without a connected camera the white balance item keeps the visibility from the layout;
        // the shoot-mode observer sets it again later through componentDisplayControl.
        if (curCamera != null)
            flPreviewWb.setVisibility(curCamera.isSupportWhiteBalance() ? View.VISIBLE : View.GONE);

        // In the selectMediaType 1 flow the page acts only as a viewfinder: header, settings,
        // album and shoot-mode areas are hidden and the back arrow takes their place.
        if (selectMediaType == 1) {
            mLayoutHeader.setVisibility(View.GONE);
            mIvBack.setVisibility(View.VISIBLE);

            flSetting.setVisibility(View.INVISIBLE);
            findViewById(R.id.layout_album).setVisibility(View.INVISIBLE);
            findViewById(R.id.layout_shoot).setVisibility(View.INVISIBLE);
        }

        viewLocationMargin = findViewById(R.id.view_location_margin);
        // The location margin view is hidden for the isLion and isWatermelon families, which show
        // the location icon set up in onResume instead.
        if(CameraManager.getInstance().isLion() || CameraManager.getInstance().isWatermelon()){
            viewLocationMargin.setVisibility(View.INVISIBLE);
        }
        tvPhotoTakenCount = findViewById(R.id.tv_photo_taken_count);
        tvIntervalTimes = findViewById(R.id.tv_interval_times);
        ivLocation = findViewById(R.id.iv_location);

        tvCaptureTime = findViewById(R.id.tv_capture_time);
        tvRecordTime = findViewById(R.id.tv_record_time);
        llRecordTime = findViewById(R.id.ll_time);
        recordRedDot = findViewById(R.id.record_red_dot);

        ivRecordTimeArrow = findViewById(R.id.iv_record_time_arrow);
        flLocation = findViewById(R.id.fl_location);
        ivLocationEar = findViewById(R.id.iv_location_ear);
        //endregion
    }

    /**
     * Only installs click listeners; the ratio changes later, when the user taps the label.
     */
    private void changeResolutionRatio() {
        // A tap cycles the presenter to its next ratio and then reads the text back, so the label
        // always shows what the presenter now holds.
        tvResolutionRatio.setOnClickListener(view -> {
            mPresenter.changeRatio();
            tvResolutionRatio.setText(mPresenter.getCurrentRatioText());
        });
        vlogLivePerspective.setOnClickListener(view -> {
            // A second tap within 1500 ms of the previous one is ignored, so quick double taps do
            // not switch the main perspective twice.
            if (TimeTools.isFastClick(1500)) return;
            mPresenter.setMainPerspective();
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogU.d("PreviewDebug", "onTouchEvent");
        return super.onTouchEvent(event);
    }

    @Override
    protected void processRhinoCameraConnected(boolean bConnected) {
        // Connection locks the screen to reverse portrait; a disconnect leaves the requested
        // orientation unchanged.
        if (bConnected) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        }
    }

    @Override
    protected void onStart() {
        // When isSystemChangeExit is set, the whole start step is handed to activityOnStart and
        // the presenter is not started from here.
        if (isSystemChangeExit) {
            activityOnStart();
            return;
        }
        super.onStart();
        mPresenter.onStart();
        // Cleared on each start so that a later onStop, after returning from the calibration
        // preview, can close the page again.
        isGotoCalibrationPreview = false;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ///第三方登录后的回掉也走这里
        YoutubeSingleton2.INSTANCE.onActivityResult(this, requestCode, resultCode, data);
        // Live deployment pages came back: with no platform chosen, the screen returns to the
        // current shoot mode, or mode 2 when none is known; with a platform chosen, it switches to
        // live mode 4 unless already there.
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
                    // Switching to live enables the deploy button, locks the mode picker and marks
                    // the buttons clickable, then asks the presenter to reload the live settings.
                    changePreview(4, true, false);
                    mBtnLiveDeploy.setClickable(true);
                    mShootModeFragment.setClickable(false);
                    mButtonClickable = true;
                    mPresenter.refreshLiveConfig();
                }
                changeLiveDeployIcon();
            }
        } else if (requestCode == 101) {
            // A confirmed calibration preview passes its result data on to this page's caller and
            // closes this page.
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, data);
                finishPage();
            }
        } else {
            // All other request codes go to the Tencent SDK with a listener that ignores every
            // outcome.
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

        // Set before super.onResume, so code that runs during the resume already treats the page
        // as active.
        isActive = true;
        super.onResume();
        // The location icon and its frame follow the saved S_KEY_LOCATION_TAG preference, which is
        // off by default, for the isLion and isWatermelon families only.
        if (CameraManager.getInstance().isLion() || CameraManager.getInstance().isWatermelon()) {
            flLocation.setVisibility(SPUtils.getInstance().getBoolean("S_KEY_LOCATION_TAG", false) ? View.VISIBLE : View.GONE);
            ivLocation.setImageResource(R.mipmap.icon_preview_location);
            ivLocation.setVisibility(SPUtils.getInstance().getBoolean("S_KEY_LOCATION_TAG", false) ? View.VISIBLE : View.GONE);
        }
        if (CameraManager.getInstance().getCameraType() == 260) {
            // The orientation is read before it is forced below, so the rotation-lock dialog
            // appears only while the page is not yet in reverse portrait and the system rotation
            // lock is on.
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT && Util.isRotationLocked(this)) {
                showOpenRotateLockDialog();
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        }
        // Start of the stay period that onPause reports.
        previewStartStayTime = System.currentTimeMillis();
        mPresenter.onResume();
        // Resets the shared click timer that TimeTools.isFastClick compares against, so the click
        // guards start fresh after a resume.
        TimeTools.setLastClickTime();
        // A share that succeeded while the page was in the background is handled once here: the
        // more-self UI and recording UI are reset and the call fragment is shown.
        if (mShareSuccess) {
            mShareSuccess = false;
            displayMoreSelfUI(false);
            controlRecordUI(false, true, false);
            showPanoramicCallFragment();
        }
        // Camera type 263 in capture mode 15 with a live platform already chosen is switched to
        // shoot mode 1 on resume.
        if (mPresenter.getCurrentCamera().isConnect() && mPresenter.getCaptureMode() == 15 && CameraManager.getInstance().getCameraType() == 263) {
            if (!TextUtils.isEmpty(LiveConstants.getCurPlatForm())) {
                changePreview(1, false, false);
            }
        }
    }

    @Override
    public void initFinish() {
        // The saved lock state wins over the view model; the update runs only when they differ, so
        // the lock observer does not fire without a change.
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
        // Cleared before super.onPause so dialogs requested during the pause are skipped.
        isActive = false;
        super.onPause();
        // Whole seconds, since integer division drops the remainder: a stay of 65432 ms is
        // reported as 65.
        FillingPointUtil.addStayPoint("camera_stay", (int) ((System.currentTimeMillis() - previewStartStayTime) / 1000));
        // The presenter is paused and stopped together here; onStop does not stop it again.
        mPresenter.onPause();
        mPresenter.onStop();
        // Any mode-change loading dialog is closed so it is not left on screen when the page
        // returns.
        changeModeLoading(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The presenter gets the new portrait flag before resizing the surface; an orientation
        // that is neither landscape nor portrait leaves both alone.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mPresenter.setPortraitScreen(false);
            mPresenter.setSurfaceViewSize();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPresenter.setPortraitScreen(true);
            mPresenter.setSurfaceViewSize();
        }
        // The app language is applied again from the first locale of the new configuration.
        ActivityUtils.changeAppLanguage(this, newConfig.getLocales().get(0));
    }

    @Override
    protected void onStop() {
        if (isSystemChangeExit) {
            activityOnStop();
            return;
        }
        // Dismissed with state loss allowed, because the instance state may already be saved at
        // this point; clearing the field lets the next countdown build a fresh fragment.
        if (countDownFragment != null) {
            countDownFragment.dismissAllowingStateLoss();
            countDownFragment = null;
        }
        super.onStop();
        // In the selectMediaType 1 flow, leaving the page ends it with RESULT_OK and no data,
        // unless the calibration preview is what covered it.
        if (mPresenter.getSelectMediaType() == 1 && !isGotoCalibrationPreview) {
            setResult(Activity.RESULT_OK, null);
            finish();
        }
        // Capture mode 7 is stopped when the page is no longer visible.
        if (mPresenter.getCaptureMode() == 7) {
            mPresenter.stopCapture();
        }
        // Any presenter-driven dialog is closed with an empty message.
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

    /**
     * API 28 and above, where AnimatedImageDrawable exists; it guards the casts in
     * animatedDestory.
     */
    private boolean isAndoridP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    @Override
    protected void onDestroy() {
        // Removed before the isSystemChangeExit check, so the camera event callback is dropped on
        // both destroy paths.
        CameraManager.getInstance().unregisterCameraEventCallBack(cameraEventCallBack);
        if (isSystemChangeExit) {
            activityOnDestroy();
            return;
        }
        // Opening camera settings keeps the template shoot flag; any other way out of the page
        // resets it.
        if (!isToCameraSetting) {
            TemplateSampleManager.getInstance().setToShoot(false);
        }
        // The current lock state is saved so that initFinish of the next instance can restore it.
        GlobalSetting.getInstance().setLockView(cameraParamViewModel.getLockScreen().getValue());
        mPresenter.onDestroy();

        dismissDownLoadProgress();
        mDownloadingDialog = null;
        unregisterUsbReceiver();
        LogU.d("PreviewDebug", "onDestroy");
        // EventBus throws if an object that is not registered is unregistered, hence the check.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        animatedDestory();
        // TypedArrays must be recycled; the fields are nulled so they are not recycled twice.
        if (mWbResItemIconArray != null) {
            mWbResItemIconArray.recycle();
            mWbResItemIconArray = null;
        }
        if (mWbStrArray != null) {
            mWbStrArray.recycle();
            mWbStrArray = null;
        }
        super.onDestroy();
    }

    private void animatedDestory() {
        // Only API 28 and above can hold AnimatedImageDrawable instances in these fields, so the
        // casts run only there.
        if (isAndoridP()) {
            if (animatedDrawable180to360 != null) {
                ((AnimatedImageDrawable) animatedDrawable180to360).stop();
            }
            if (animatedDrawable360to180 != null) {
                ((AnimatedImageDrawable) animatedDrawable360to180).stop();
            }
        }
    }

    /**
     * The flag is cleared at once, but the view changes are posted to btStartCapture, so they run
     * on the UI thread even when this is called from a presenter callback.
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
            // Capture mode 15 shows the start-capture button and hides the record button; every
            // other mode shows the record button.
            mBtnRecord.setVisibility(mPresenter.getCaptureMode() == 15? View.GONE:View.VISIBLE);
            // Reading the lock LiveData unboxes a Boolean, so the lock state must have a value
            // before this runs.
            mBtnAlbum.setVisibility(!(cameraParamViewModel.getLockScreen().getValue()) ? View.VISIBLE:View.GONE);
            videoStatusView(true);
        });
    }

    /**
     * postValue(false) reaches the getTimeFunsion observer in initData, which resets the time
     * fusion index and runs resetTimeFusionUI a second time.
     */
    @Override
    public void takeTimeFusionDone() { resetTimeFusionUI(); cameraParamViewModel.getTimeFunsion().postValue(false); }

    @Override
    public void takeTimeFusionNext() {
        // Posted to the label so it runs on the UI thread when the presenter moves on to the
        // second lens.
        tvLensTips.post(() -> tvLensTips.setText(R.string.camera_timefusion_msg_using_lens2));
    }

    @Override
    protected void initData() {
        //保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The model is captured here so cameraEventCallBack can tell later whether a different
        // camera model connected.
        ICamera camera = CameraManager.getInstance().getCurCamera();
        if (camera != null && camera.getInfo() != null) {
            mCurrCameraModel = camera.getInfo().getModel();
        }
        // All view models are scoped to this activity; the ones built through
        // createParamsViewModel also get the presenter injected.
        mUIControlModel = new ViewModelProvider(this).get(UIControlModel.class);
        cameraWbViewModel = createParamsViewModel(CameraWbViewModel.class);
        cameraSingleLensViewModel = createParamsViewModel(CameraSingleLensViewModel.class);
        photoParameterViewModel = createParamsViewModel(PhotoParameterViewModel.class);
        pictureStyleParameterViewModel = createParamsViewModel(PictureStyleViewModel.class);
        cameraFocusViewModel = createParamsViewModel(CameraFocusViewModel.class);
        // The focus view model works on the right focus frame, which initView must already have
        // looked up.
        cameraFocusViewModel.setLayoutFocus(mLayoutFocusRight);
        cameraParamViewModel = createParamsViewModel(CameraParamViewModel.class);

        mTipDialogHelper = new TipDialogHelper();
        liveCountDownViewModel = new ViewModelProvider(this).get(CameraLiveCountDownViewModel.class);
        noticeItemsViewModel = new ViewModelProvider(this).get(NoticeItemsViewModel.class);
        modeSettingViewModel = new ViewModelProvider(this).get(ModeSettingViewModel.class);
        // A true value asks the presenter for a preview frame and is reset to false at once, so
        // the request is made one time; the frame comes back through onFramePicked.
        modeSettingViewModel.isPickFrame().observe(this, aBoolean -> {
            LogU.i("hhq>", "observe isPickFrame:" + aBoolean);
            if (aBoolean) {
                mPresenter.requirePickFrame();
                modeSettingViewModel.updateIsPickFrame(false);
            }
        });
        // After the mode editor saved changes, the common modes are written back for the current
        // camera type and the current shoot mode is posted again so its observers refresh with the
        // edited list.
        modeSettingViewModel.isEditChanged().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isChanged) {
                LogU.d("hhhhq>","2 isEditChanged:" + isChanged);
                if (isChanged) {
                    // Only fields marked with @Expose are written to the JSON.
                    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    String curShootModeName = "";
                    // The factory can return null for an unknown camera type; then nothing is
                    // saved and the mode name stays empty.
                    BaseCameraShootMode baseCameraShootMode = CameraShootModeFactory.getInstance()
                            .getByCameraType(CameraManager.getInstance().getCameraType());
                    if (baseCameraShootMode != null) {
                        baseCameraShootMode.saveCommonShootMode(gson.toJson(modeSettingViewModel.getCommonModeBeanSettings().getValue()));
                        curShootModeName = baseCameraShootMode.getCameraShootModeText(mPresenter.getShootMode());
                    }

                    //通知自定义模式有改动
                    LogU.i("hhq>","保存新的commonModes成功");
                    // The changed flag is cleared here so this observer does not save the same
                    // edit twice.
                    modeSettingViewModel.updateIsEditChanged(false, true);
                    //重新设置当前相机模式
                    CameraShootMode currentCameraShootMode = new CameraShootMode(
                            mPresenter.getShootMode(),
                            curShootModeName,
                            null
                    );
                    cameraParamViewModel.updateCurrentCameraShootMode(currentCameraShootMode);//更新拍摄模式
                }
            }
        });
        // Runs each time the current shoot mode changes: it refreshes the ratio, chooses between
        // record and start-capture buttons, updates the top-bar items and may launch the live
        // setup.
        cameraParamViewModel.getCurrentCameraShootMode().observe(this, selectedCameraShootMode -> {
            cameraParamViewModel.updateResolutionRadio();
            //根据shootMode控制录制 拍照按钮的显示隐藏
            boolean isImageCaptureMode = selectedCameraShootMode.getShootMode() == 4
                    || selectedCameraShootMode.getShootMode() == 11;
            // Modes 4 and 11 use the text start-capture button instead of the round record button;
            // mode 11 gets the white style and mode 4 the red one.
            btStartCapture.setVisibility(isImageCaptureMode? View.VISIBLE : View.GONE);
            mBtnRecord.setVisibility(isImageCaptureMode? View.GONE: View.VISIBLE);

            // The disabled record icon is set only when the new mode differs from the presenter's
            // UI shoot mode, meaning a switch is still in progress.
            if (!(selectedCameraShootMode.getShootMode() == mPresenter.getUIShootMode())) {
                mBtnRecord.setImageResource(getRecordBtnBackground());
            }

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

        // Runs when the user picks a mode: the presenter learns of the choice first, then live
        // mode 4 without a platform opens the deployment pages, and any other mode goes to
        // selectCameraShootModeChanged.
        cameraParamViewModel.getSelectCameraShootMode().observe(this, selectedCameraShootMode -> {
            LogU.i(TAG, "mShootModeListener --=" + selectedCameraShootMode.getShootMode()
                    + " ,formUser=" + true + "  ,mButtonClickable=" + mButtonClickable
                    + " ,isLastMode=" +(mLastShootModePosition != selectedCameraShootMode.getShootMode() ));
            mPresenter.setSelectShootMode(selectedCameraShootMode.getShootMode());
            //处理直播
            if (!startLiveMode(selectedCameraShootMode.getShootMode())) {
                //处理非直播的shootMode切换
                selectCameraShootModeChanged(selectedCameraShootMode);
            }
        });

        // State 0 enables shooting and lets touches through both bars; state 1 blocks them; other
        // values change nothing.
        cameraParamViewModel.getShootModePickerState().observe(this, integer -> {
            if (mBtnRecord != null) {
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

        // Only a false value resets the time fusion index and UI; a true value is handled by the
        // start-capture flow.
        cameraParamViewModel.getTimeFunsion().observe(this, aBoolean -> {
            if (!aBoolean) {
                mPresenter.resetTimeFunsionIndex();
                resetTimeFusionUI();
            }
        });

        // Observers on the presenter-side view models are installed before the first subview is
        // shown.
        setViewModelListener();
        mPresenter.setUIControlModel(mUIControlModel);

        // The page always opens with the shoot-mode strip; more-self mode then adds its count
        // grid.
        showSubview(SHOW_SHOOT_MODE_UI);
        if (mPresenter.getMoreSelfMode()) {
            initMoreSelfData();
        }

        // The presenter renders into these views, so they are handed over before any stream
        // starts.
        mPresenter.setRenderView(mMainView);
        mPresenter.setHistogramView(mHistogramView);
        // The receiver and the EventBus subscription are both undone in onDestroy.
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
                            // A refusal only shows a toast; the page keeps running without the
                            // microphone.
                            ToastUtils.showLong(getString(com.sydalix.webrtc.R.string.av_audio_must));
                        }
                    })
                    .request();
        }

        // All parameter popups write through this listener, which special-cases resolution and
        // metering before sending the value to the presenter.
        cameraSettingListener = new KdCameraSettingListener() {
            @Override
            public void settingCamera(int paramId, Object value, boolean load) {
                LogU.d("lzh", "settingCamera:  " + value + " ,load:" + load);
                // The 4484 value is cast straight to int, so callers must pass an Integer for it;
                // it also shows the matching metering notice.
                if (paramId == 4484){
                    showMeteringNotice((int)value);
                }

                boolean showLoading = (paramId != 54789); // 分辨率不给loading
                // A resolution JSON holding a framerate field is treated as a video size, any
                // other as a photo size; for example a value with width 3840 and framerate 30 goes
                // to updateVideoSizeUI.
                if (paramId == 54789 && value.toString().contains("framerate")) {
                    // 更新摄影分辨率的UI
                    updateVideoSizeUI(value.toString());
                    showLoading = false;
                } else if (paramId == 54789) {
                    updatePhotoUI(value.toString());
                    showLoading = false;
                }

                boolean finalShowLoading = showLoading;
                // The result callback reads the value back only for resolution writes, the ones
                // sent without a loading dialog, so the UI returns to what the camera really
                // holds.
                mPresenter.setParameterValue(paramId, value, showLoading, (code, arg1, arg2) -> {
                    // 设置失败，重新获取
                    if (code == -1 && !finalShowLoading) {
                        mPresenter.getParameterValue(paramId);
                    }
                });
            }
        };

        // Added once with state loss allowed; it shows the notices that noticeItemsViewModel
        // collects.
        NoticesFragment noticesFragment = NoticesFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.fl_notice_container, noticesFragment)
                .show(noticesFragment).commitAllowingStateLoss();

        // The two arrays line up by index: the white balance name found in mWbStrArray gives the
        // index of its icon in mWbResItemIconArray.
        mWbResItemIconArray = getResources().obtainTypedArray(R.array.wb_new_template_src_array);
        mWbStrArray = getResources().obtainTypedArray(R.array.wb_new_template_array);

        // Locking hides the top bar, album and most top-bar items, and the display strategy for
        // the camera type decides which of them return when unlocked.
        cameraParamViewModel.getLockScreen().observe(this, lockScreen -> {
            mIvLock.setImageResource(lockScreen?R.mipmap.icon_preview_lock:R.mipmap.icon_preview_unlocked);
            // The top bar also stays hidden while the camera is shooting, even after unlocking.
            layoutPreviewTop.setVisibility(lockScreen || mPresenter.getCameraCurrentStateItem().isShooting()?View.GONE:View.VISIBLE);
            layoutHistogram.setVisibility(lockScreen && SPUtils.getInstance().getBoolean("S_KEY_HISTOGRAM")? View.VISIBLE : View.GONE);
            mBtnAlbum.setVisibility(lockScreen?View.GONE:View.VISIBLE);
            findViewById(R.id.layout_album).setVisibility(lockScreen?View.GONE:View.VISIBLE);
            // 根据模式设置某些按键是否可见
            IComponentDisplayControl cameraShootMode = ComponentDisplayControlFactory.getInstance().getByCameraType(CameraManager.getInstance().getCameraType());
            if (cameraShootMode == null)
                return;

            CameraShootMode currentCameraShootMode = cameraParamViewModel.getCurrentCameraShootMode().getValue();
            ivAeb.setVisibility(cameraShootMode.isShowAeb(currentCameraShootMode) && !lockScreen? View.VISIBLE:View.INVISIBLE);
            // The single-lens button is hidden in templates that are not single-lens, when the
            // strategy hides it, or while locked.
            ivSingleLens.setVisibility(((mPresenter.isTemplate() && !mPresenter.isSingleTemplate())  || !cameraShootMode.isShowSingleLens(currentCameraShootMode) || lockScreen) ? View.GONE:View.VISIBLE);
            ivPreviewCountdown.setVisibility(cameraShootMode.isShowCountDown(currentCameraShootMode) && !lockScreen? View.VISIBLE:View.GONE);
            ibPreviewAuto.setVisibility(cameraShootMode.isShowSportMode(currentCameraShootMode) && !lockScreen? View.VISIBLE:View.INVISIBLE);
            // Projection is hidden while locked, in more-self mode, in UI shoot mode 11 or with a
            // single lens active.
            mBtnProjection.setVisibility( (lockScreen
                    || mPresenter.getMoreSelfMode()
                    || mPresenter.getUIShootMode() == 11
                    || mPresenter.isSingleLens())?View.GONE:View.VISIBLE);

            // This sets the histogram's final visibility: hidden while locked, and otherwise shown
            // according to the S_KEY_HISTOGRAM preference.
            if (lockScreen) {
                layoutHistogram.setVisibility(View.GONE);
            } else {
                layoutHistogram.setVisibility(SPUtils.getInstance().getBoolean("S_KEY_HISTOGRAM")?View.VISIBLE:View.GONE);
            }
        });

        // One blinker pulses the record red dot and the other the GPS indicator, so stopping one
        // does not affect the other.
        mPreviewRecordRedDotBlinker = new PreviewRecordRedDotBlinker(this);
        mGpsBlinker = new PreviewRecordRedDotBlinker(this);
    }

    private void showMeteringNotice(int meteringMode) {
        String title = "";
        String content = "";
        // Mode 0 picks the standard exposure text and any other value the highlight priority text;
        // both stay up for 5000 ms.
        if (meteringMode == 0) {
            title = getResources().getString(R.string.camera_msg_title_standard_exposure);
            content = getResources().getString(R.string.camera_msg_standard_exposure);
        } else {
            title = getResources().getString(R.string.camera_msg_title_high_light_priority);
            content = getResources().getString(R.string.camera_msg_high_light_priority);
        }
        showMeteringNotice(title, content, 5000);
    }

    // 显示测光提示
    private void showMeteringNotice(String title ,String content, long showTime) {
        // 测光提示一次只出现一个
        if (meteringNotice != null) {
            noticeItemsViewModel.removeItem(meteringNotice);
        }

        // The builder lambda returns null because the Kotlin side expects Unit; the new notice is
        // kept so the next call can remove it first.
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
     * ViewModelProvider returns the same instance for a class within this activity, and each call
     * sets the presenter on it again.
     */
    private <T extends BaseCameraPreviewParamsViewModel> T createParamsViewModel(Class<T> modelClass) {
        T viewModel = new ViewModelProvider(this).get(modelClass);
        viewModel.setPresenter(mPresenter);
        return viewModel;
    }

    private void selectCameraShootModeChanged(CameraShootMode selectedCameraShootMode) {
        LogU.d("lzh","selectCameraShootModeChanged  " + selectedCameraShootMode);
        // Shoot mode -1 is the edit entry of the picker and opens the mode editor instead of
        // switching modes.
        if (selectedCameraShootMode.getShootMode() == -1) {
            showModeEditFragment();
            return;
        }
        CameraShootMode currentShootMode = cameraParamViewModel.getCurrentCameraShootMode().getValue();
        LogU.d("lzh","selectCameraShootModeChanged valueclick:" + mButtonClickable +
                "==" + (currentShootMode != null && currentShootMode.getShootMode() != selectedCameraShootMode.getShootMode()));
        // While shooting is disabled the pick is ignored here; the picker then still shows the new
        // position while the current mode is unchanged.
        if (!mButtonClickable){
            return;
        }
        // Picking the mode already in use does nothing; a real change first closes the parameter
        // panel.
        if (currentShootMode != null && currentShootMode.getShootMode() != selectedCameraShootMode.getShootMode()) {
            hideParameterFragment();
            changePreview(selectedCameraShootMode.getShootMode(), true, false);
        }
    }

    private void showModeEditFragment() {
        Observer<Bitmap> listener = new Observer<Bitmap>() {
            @Override
            public void onChanged(Bitmap previewBackground) {
                // The editor opens only on a usable bitmap, and the observer removes itself only
                // then, so null or recycled values keep it waiting for the next one.
                if (previewBackground != null && !previewBackground.isRecycled()) {
                    PreviewActivityNew.this.modeSettingViewModel.getBgBitmap().removeObserver(this);
                    ModeEditFragment modeEditFragment = ModeEditFragment.newInstance();
                    modeEditFragment.setDismissListener(fragment -> {
                        CameraShootMode currentShootMode = cameraParamViewModel.getCurrentCameraShootMode().getValue();
                        CameraShootMode selectedCameraShootMode = cameraParamViewModel.getSelectCameraShootMode().getValue();
                        // When the selection differs from the current mode, for example left on
                        // the -1 edit entry, the selection is reset to the current mode and the
                        // scroller moves back when it was on -1.
                        if (currentShootMode != null && selectedCameraShootMode != null && currentShootMode.getShootMode() != selectedCameraShootMode.getShootMode()) {
                            if (selectedCameraShootMode.getShootMode() == -1) {
                                mShootModeFragment.setScrollerPosition(currentShootMode.getShootMode());
                            }
                            cameraParamViewModel.updateSelectCameraShootMode(currentShootMode);
                        } else {
                            // Otherwise only the scroller is moved back if it drifted from the
                            // current mode.
                            if (mShootModeFragment.getCurrentShootMode() != currentShootMode.getShootMode()) {
                                mShootModeFragment.setScrollerPosition(currentShootMode.getShootMode());
                            }
                        }
                    });
                    // Committing after the state is saved throws IllegalStateException; it is
                    // caught so the editor just fails to open.
                    try {
                        if (cameraPreviewAutoFragment != null) {
                            cameraPreviewAutoFragment.dismissAllowingStateLoss();
                        }
                        getSupportFragmentManager().beginTransaction().add(R.id.fl_full, modeEditFragment).show(modeEditFragment).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        LogU.d("hhq>", "observeForever1");
        // observeForever is used because the bitmap arrives later from the presenter; the observer
        // removes itself in onChanged.
        modeSettingViewModel.getBgBitmap().observeForever(listener);
        // Setting the pick-frame flag synchronously makes the initData observer request the frame
        // that this observer waits for.
        modeSettingViewModel.updateIsPickFrameSync(true);

    }

    private boolean startLiveMode(int shootMode) {
        // Returns true only when it consumed the change: live mode 4 with no platform disables the
        // picker and opens the platform chooser.
        if (shootMode == 4) {
            if (TextUtils.isEmpty(LiveConstants.getCurPlatForm())) {
                mShootModeFragment.setClickable(false);
                startLiveDeploymentActivity(false);
                return true;
            }
        }
        return false;
    }

    private void setViewModelListener() {
        // Connecting shows the processing dialog and connected or disconnected closes it; other
        // states leave it alone.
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
                // The value is set back to null once read, so the same focus change is handled
                // only once.
                cameraFocusViewModel.getCameraSetFocusState().setValue(null);
                Integer imageId = cameraFocusViewModel.getIconResIdByValue(cameraFocus);
                if (imageId == null) return;
                imgFocusType.setImageResource(imageId);
                imgFocusTypeRecording.setImageResource(imageId);
                // Autofocus shows the focus frames and blocks tapping them until
                // updateParameterFragmentUIValue reports the focus result.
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
                // The handle is consumed by nulling it; start begins recording, and stop goes
                // through the recording button's click handler with its own guards.
                liveCountDownViewModel.getCountDownState().setValue(null);
                if (handle.isStart()) {
                    startRecord();
                }
                if (handle.isStop()) {
                    mBtnRecording.performClick();
                }
            }
        });

        // The live pro switch appears only when the camera supports key_live_180_pro, and showing
        // it also hides the low quality hint.
        mUIControlModel.getShowLiveProSwitch().observe(this, aBoolean -> {
            if (GlobalCameraParameter.getInstance().checkSupportByKey("key_live_180_pro")) {
                mRgLiveModeProSwitch.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
                if(aBoolean) {
                    displayLowPreviewQualityHint(false);
                }
            }
        });

        mUIControlModel.get180LiveProSwitch().observe(this, aBoolean -> {
            if (GlobalCameraParameter.getInstance().checkSupportByKey("key_live_180_pro")) {
                mRgLiveModeProSwitch.check(aBoolean ? R.id.rb_180_live_pro : R.id.rb_360_live_pro);
                // The presenter is told only while the switch is shown; the vlog flag comes from
                // picker position 5.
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
                // When the HDMI warning dialog is already up on insertion, its message is replaced
                // with the HDMI control text.
                if (checkHdmiDialogIsShowing()) {
                    showHDMIControlUI();
                }
            } else {
                showNormalNotice(Util.getStringById(R.string.camera_msg_hdmi_remove), 5 * 1000);
                showHdmiWarningDialog(Util.getStringById(R.string.camera_msg_hdmi_remove));
            }
        });

        // Only true closes the render view's orientation listener; false does not reopen it.
        mUIControlModel.getRotationDetectionSwitch().observe(this, aBoolean -> {
            if (aBoolean) {
                mMainView.closeOrientationListener();
            }
        });

        // -1 hides the smart-track icon; 0, 1 and 2 each set an icon, and 0 also resets the vlog
        // live smart-track state; other values show the icon as it was.
        mUIControlModel.getSmartTrackState().observe(this, s -> {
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

        // Only a true value resets the view angle.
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
        // An autofocus icon is always applied; other icons are applied only when the focus mode is
        // not AF and a focus type is known, so mode MF with an empty type leaves the icon
        // unchanged.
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

    /**
     * Fills the debug FPS overlay on the main thread; codes 100, 101, 102 and 104 each fill one
     * label and any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(EventBusUtil.MessageEvent event) {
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
    /**
     * A share-again event simply taps the record button again, so startRecord runs with all its
     * checks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribe(SessionStateEvent event) {
        switch (event.getType()) {
            case "state_share_again":
                mBtnRecord.performClick();
                break;
        }
    }

    @Override
    public void changeLiveDeployIcon() {
        // Each known platform key maps to its icon; a null or unknown key leaves the previous icon
        // in place.
        String platform = LiveConstants.INSTANCE.getCurPlatForm();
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
        // Shown as a warning notice on the UI thread, since the presenter may call this from
        // another thread.
        runOnUiThread(() -> showSuperWarningNotice(Util.getStringById(R.string.camera_preview_msg_mode_change_fail)));
    }

    @Override
    public void updateHdrPhotoCount(final int totalPhotoCount) {
        runOnUiThread(() -> {
            String text = "";
            // A count of 2 shows 2/3 and a count of 0 or less clears the label.
            if (totalPhotoCount > 0) {
                text = String.format("%d/3", totalPhotoCount);
            }
            mTvHdrPhotoCount.setText(text);
        });
    }

    @Override
    public void showMessageDialog(String msg, boolean isShow, boolean focus) {
        // The preview is hidden while the message shows; focus messages use the inline label and
        // all others the reusable type 105 dialog.
        if (isShow) {
            displayPreview(false);
            if (focus) {
                mTvMessageUI.setText(msg);
                mTvMessageUI.setVisibility(View.VISIBLE);
            } else {
                if (mMessageDialog == null) {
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
        // The lock covers only the posting; the dialog itself is built and shown later on the UI
        // thread, and it is not shown again while already visible.
        synchronized (this) {
            runOnUiThread(() -> {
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
            // Posts the card-full text as a notice the user can touch to close.
            runOnUiThread(() -> noticeErrorMessage(getResources().getString(R.string.camera_preview_msg_card_full), false));
        }
    }

    @Override
    public void showErrorDescription(int errorCode, boolean isShootError) {
        // Shoot errors look up the shooting error table first; a negative code still without text
        // falls back to the general error table.
        runOnUiThread(() -> {
            String errorDescription;
            if (isShootError) {
                errorDescription = FirmwareConstants.INSTANCE.getShootingErrorDescription(errorCode);
            } else {
                errorDescription = "";
            }
            // Only negative codes with no description yet are remapped; non-negative codes without
            // text show nothing.
            if (StringUtil.isEmpty(errorDescription) && errorCode < 0) {
                // temperature warnings are mapped to a more specific code depending on capture mode and temperature
                if (errorCode == -2129985536) {
                    // Trace for the temperature code: in capture mode 7 it becomes -2129985520
                    // whatever the temperature, otherwise high temperature gives -2129985519 and
                    // any other value keeps -2129985536.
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
            // The temperature icon is used for the four temperature-related codes; any other code
            // passes 0 as the icon.
            if (StringUtil.isNotEmpty(errorDescription)) {
                int imgResId = (errorCode == -2129985536
                        || errorCode == -2129985520
                        || errorCode == -2129985519
                        || errorCode == -2129985518) ? R.mipmap.icon_notice_temperature_warning : 0;
                noticeErrorMessageWithIcon(imgResId, errorDescription, false);
            }
        });
    }

    /**
     * Error notice with an icon; it uses addItem rather than the addItemByNoContains that most
     * helpers here use, and it hides itself after 5000 ms.
     */
    private void noticeErrorMessageWithIcon(int imgResourceId, String message, boolean showCanTouch) {
        NoticeItem noticeItem = NoticeItem.build(message, 2, builder -> {
            builder.setCanTouchCancel(showCanTouch);
            builder.setShouldAnimHideSelf(true);
            builder.setStartDelay(5000L);
            builder.setNoteIcon(imgResourceId);
            builder.setTextColor(Color.parseColor("#EDFFFFFF"));
            return null;
        });
        noticeItemsViewModel.addItem(noticeItem);
    }

    @Override
    public void showLowMemory() {
        // The warning dialog is built once and shown again on each call, with its message set to
        // an empty string.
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
        // Exported so the system's USB attach broadcast can reach a receiver registered at
        // runtime.
        registerReceiver(mUsbReceiver, usbFilter, Context.RECEIVER_EXPORTED);

        hasRegister = true;
    }

    private void unregisterUsbReceiver() {
        // The flag is cleared even if nothing was registered, so a second call does nothing.
        if (hasRegister) {
            unregisterReceiver(mUsbReceiver);
        }
        hasRegister = false;
    }

    private void initMoreSelfData() {
        // The count adapter is built once from the presenter data and reselected at index 2 each
        // time this runs.
        displayMoreSelfUI(true);
        mBtnProjection.setVisibility(View.INVISIBLE);
        if (mMoreSelfSelectAdapter == null) {
            mMoreSelfSelectAdapter = new ListStringSelectAdapter(this, mPresenter.getMoreSelfCountData(), true);
        }
        mGvMoreSelfCountSelect.setAdapter(mMoreSelfSelectAdapter);
        mMoreSelfSelectAdapter.setSelectPosition(2);
        // A tap updates the highlighted cell and passes the same position to the presenter as the
        // self-shot count.
        mGvMoreSelfCountSelect.setOnItemClickListener((parent, view, position, id) -> {
            mMoreSelfSelectAdapter.setSelectPosition(position);
            mPresenter.setMoreSelfCount(position);
        });
    }

    @Override
    public void changePreview(int position, boolean formUser, boolean sync) {
        // Shooting is disabled before asking the presenter, so no capture can start while the mode
        // changes.
        setShootClickable(false);
        // If the presenter refuses, the buttons come back at once, and with sync true the mode
        // picker is unlocked as well.
        if (!mPresenter.changedShootMode(position, formUser)) {
            setShootClickable(true);
            if (sync) {
                mShootModeFragment.setClickable(true);
            }
            return;
        }
        // On success the buttons stay disabled; a later capture state callback from the presenter
        // enables them again.
        changeUIByShootMode(position);
        mLastShootModePosition = position;
    }

    @Override
    public void gotoCalibrationImagePreview() {
        // The flag keeps onStop from closing this page while the calibration preview covers it.
        isGotoCalibrationPreview = true;
        Intent intent = new Intent(this, CalibrationImagePreviewActivity.class);
        intent.putExtra("key_delete_file", true);
        this.startActivityForResult(intent, 101);
    }

    @Override
    public void switchToMode(int cameraShootMode, boolean isSwitch) {
        // With no strategy for the camera type the mode gets an empty title.
        BaseCameraShootMode baseCameraShootMode = CameraShootModeFactory.getInstance().getByCameraType(CameraManager.getInstance().getCameraType());
        String title = baseCameraShootMode != null ? baseCameraShootMode.getCameraShootModeText(cameraShootMode) : "";
        CameraShootMode cameraShootMode1 = new CameraShootMode(cameraShootMode, title, null);
        // isSwitch posts to the selected mode, which runs the user-pick observer and so
        // changePreview; otherwise only the current mode is replaced.
        if (isSwitch) {
            cameraParamViewModel.getSelectCameraShootMode().setValue(cameraShootMode1);
        } else {
            cameraParamViewModel.updateCurrentCameraShootMode(cameraShootMode1);
        }
        LogU.d("lzh", "preCameraShootMode");
    }

    @Override
    public void onFramePicked(Bitmap bitmap) {
        // The frame is blurred with radius 25 and sampling 1, then drawn into a new bitmap of the
        // same size.
        BlurTransformation blur = new BlurTransformation(this, 25, 1);
        Bitmap blurBitmap = blur.transform(bitmap);
        Bitmap blackBitmap = Bitmap.createBitmap(blurBitmap.getWidth(), blurBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        ColorMatrix cm = new ColorMatrix();
        float radio = 0.4f;
        // Red, green and blue are scaled to 40% and alpha is kept, so a pixel of 200, 100, 50
        // becomes 80, 40, 20.
        cm.setScale(radio, radio, radio, 1);
        Paint p = new Paint();
        p.setColorFilter(new ColorMatrixColorFilter(cm));
        Canvas canvas = new Canvas(blackBitmap);
        canvas.drawBitmap(blurBitmap, 0, 0, p);
        // Only the blurred copy is recycled here; the bitmap passed in is left to its owner.
        blurBitmap.recycle();
        modeSettingViewModel.udpateBgBitmap(blackBitmap);
    }

    @Override
    public void showHistogram(boolean isShow) {
        // After a top popup forced the histogram hidden, presenter requests are ignored until
        // showTopInfoViewsByHideTopDialog clears the flag.
        if (mForceControllerHistogramHide) {
            return;
        }
        runOnUiThread(() -> {
            // The parent frame is toggled together with the GL view, so the histogram background
            // goes too.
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
        // The left frame is hidden for a single view; only the height follows the rect and the
        // width is unchanged.
        mLayoutFocusLeft.setVisibility(isSingleView ? View.GONE : View.VISIBLE);
        ViewGroup.LayoutParams params = mLayoutFocusPoint.getLayoutParams();
        params.height = rect.height();
        mLayoutFocusPoint.setLayoutParams(params);
    }

    @Override
    public void updateLastFileThumb(Media media) {
        // The media URI is kept as the button tag, which getCurLastFileImg reads back.
        mBtnAlbum.setTag(media.getUri());
        // Both thumbnail callbacks set the album button on the UI thread; a failure puts the
        // default album icon back.
        KdThumbnailManager.Companion.getInstance().loadThumbnailFromCamera(KdMediaUtil.INSTANCE.oldMediaToKdMedia(media), new Function2<KdMedia, Bitmap, Unit>() {
            @Override
            public Unit invoke(KdMedia kdMedia, Bitmap bitmap) {
                ThreadUtils.runOnUiThread(() -> mBtnAlbum.setImageBitmap(bitmap));
                return null;
            }
        }, new Function2<KdMedia, Integer, Unit>() {
            @Override
            public Unit invoke(KdMedia kdMedia, Integer integer) {
                ThreadUtils.runOnUiThread(() -> mBtnAlbum.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_preview_album)));
                return null;
            }
        });
    }

    @Override
    protected void setListener() {
        // Paired with the unregister at the start of onDestroy.
        CameraManager.getInstance().registerCameraEventCallBack(cameraEventCallBack);

        // Back records the action and leaves through finishPage, which may stop the stream first.
        mIvBack.setOnClickListener(v -> {
            StatisticsUtil.INSTANCE.cameraSettingEvent(PreviewActivityNew.this, "back", CameraManager.getInstance().getCameraType());
            finishPage();
        });

        mBtnSettings.setOnClickListener(v -> {
            changeControlLayerUI();
        });

        // On isSweepea cameras this button opens the exposure popup by tapping that button; on
        // others it toggles the control layer.
        mBtnRhinoSettings.setOnClickListener(v -> {
            if (CameraManager.getInstance().isSweepea()) {
                ibPreviewAuto.performClick();
            } else {
                changeControlLayerUI();
            }
        });

        // The home button either hangs up an active panoramic call or goes to the home page.
        mBtnHome.setOnClickListener(v -> {
            startTemplateActivity();
        });
        mBtnSet.setOnClickListener(v -> {
            startSettingActivity();
        });

        // A tap on the focus frame sends the point to the presenter and blocks further taps until
        // the camera reports the focus result.
        mLayoutFocusRight.setOnFocusLocationListener((x, y) -> {
            mLayoutFocusRight.setTouchable(false);
            mLayoutFocusLeft.setTouchable(false);
            mPresenter.setCameraFocusPoint(x, y);
        });

        // Guarded by the autofocus touch listener, so taps during autofocus do not open the
        // exposure popup.
        ibPreviewAuto.setOnTouchListener(autoFocusInterceptTouchListener);
        ibPreviewAuto.setOnClickListener(v -> {
            // A popup already on screen blocks a second one.
            if (cameraPreviewAutoFragment != null && cameraPreviewAutoFragment.isAdded()) {
                return;
            }
            // With no shutter presets the popup opens only in shoot mode 13.
            if (PresetTable.aShutterInSetting.length == 0
                    && cameraParamViewModel.getCurrentCameraShootMode().getValue().getShootMode() != 13) {
                return;
            }
            StatisticsUtil.INSTANCE.cameraSettingEvent(PreviewActivityNew.this, "exposure_mode", CameraManager.getInstance().getCameraType());
            // The popup opens only once an exposure mode is known; otherwise the tap is ignored
            // without feedback.
            if (StringUtil.isNotEmpty(cameraParamViewModel.getSelectExposureMode().getValue())) {
                ibPreviewAuto.setSelected(true);
                cameraPreviewAutoFragment = new CameraSportModeFragment();
                cameraPreviewAutoFragment.setSingleModel(mPresenter.isSingleLens());
                setupDismissListenerForView(cameraPreviewAutoFragment, ibPreviewAuto);
                cameraPreviewAutoFragment.setCameraSettingListener(cameraSettingListener);
                // The view model is asked to refresh parameters while this popup is open; the
                // countdown popup sets the opposite.
                cameraParamViewModel.setUpdateParam(true);
                // The lock and projection buttons under the popup are hidden until it closes.
                hideUnderDialogView(true);
                // isCherry cameras load two more parameter ids, 4484, the metering mode, and
                // 55339, the shutter maximum, than the other cameras.
                if (CameraManager.getInstance().isCherry()) {
                    cameraParamViewModel.setParams(new int[]{55325,
                            55322,
                            55323,
                            55324,
                            54789,
                            4484,
                            55339});
                } else {
                    cameraParamViewModel.setParams(new int[]{55325,
                            55322,
                            55323,
                            55324,
                            54789});
                }
                // The popup is anchored above the button with a 42 offset, like the other bottom
                // popups.
                cameraPreviewAutoFragment.showAtAbove(this, ibPreviewAuto, 42);
            }
        });

        imgLiveClose.setOnClickListener(v -> {
            finishPage();
        });

        // The focus mode popup is created once and anchored above the record button rather than
        // above the focus icon.
        imgFocusType.setOnClickListener(v -> {
            if (focusModeFragment == null) {
                focusModeFragment = new CameraFocusModeFragment();
            }
            // Not shown while already added or while the page is finishing.
            if (!(focusModeFragment.isAdded()) && !isFinishing()) {
                focusModeFragment.showAtAbove(PreviewActivityNew.this, mBtnRecord, 42);
            }
        });
        imgFocusType.setOnTouchListener(autoFocusInterceptTouchListener);
        // The recording-time focus icon just forwards to the main focus icon.
        imgFocusTypeRecording.setOnClickListener(v -> {
            imgFocusType.performClick();
        });
        // The single-lens popup is created once and its dismiss and cancel listeners set up at
        // that moment.
        ivSingleLens.setOnClickListener(v -> {
            StatisticsUtil.INSTANCE.cameraSettingEvent(PreviewActivityNew.this, "lens_mode", CameraManager.getInstance().getCameraType());
            if (singleLensFragment == null) {
                singleLensFragment = new CameraSingleLensFragment();
                // Dismiss and cancel restore the same state: top info back, under-popup views
                // back, icon updated to the selected lens and deselected.
                singleLensFragment.setDismissListener(dialog -> {
                    showTopInfoViewsByHideTopDialog();
                    hideUnderDialogView(false);
                    if (singleLensFragment.getCurSelectDrawable() != -1) {
                        ivSingleLens.setImageResource(singleLensFragment.getCurSelectDrawable());
                    }
                    ivSingleLens.setSelected(false);
                });
                singleLensFragment.setCancelListener(dialog -> {
                    showTopInfoViewsByHideTopDialog();
                    hideUnderDialogView(false);
                    if (singleLensFragment.getCurSelectDrawable() != -1) {
                        ivSingleLens.setImageResource(singleLensFragment.getCurSelectDrawable());
                    }
                    ivSingleLens.setSelected(false);
                });
            }

            // -1 from getCurSelectDrawable means no lens has been chosen yet, so the icon is left
            // as it is.
            if (!(singleLensFragment.isAdded()) && !isFinishing()) {
                if (singleLensFragment.getCurSelectDrawable() != -1) {
                    ivSingleLens.setImageResource(singleLensFragment.getCurSelectDrawable());
                }
                ivSingleLens.setSelected(true);
                // The 360 lens icon is hidden when a single-lens template is active.
                singleLensFragment.hide360Icon(mPresenter.isSingleTemplate() && mPresenter.isTemplate());
                hideUnderDialogView(true);
                singleLensFragment.showAtAbove(PreviewActivityNew.this, ivSingleLens, 42);
            }
        });
        ivAeb.setOnTouchListener(autoFocusInterceptTouchListener);
        // A new AEB popup is built on each open and loads the exposure bracket id and the delay
        // timer id.
        ivAeb.setOnClickListener(v -> {
            if (aebSettingFragment != null && aebSettingFragment.isAdded()) {
                return;
            }
            ivAeb.setSelected(true);
            aebSettingFragment = new AebSettingFragment();
            setupDismissListenerForView(aebSettingFragment, ivAeb);
            aebSettingFragment.setCameraSettingListener(cameraSettingListener);
            // ArrayUtils turns the Integer list into the int[] the view model takes.
            cameraParamViewModel.setParams(ArrayUtils.toPrimitiveArray(getAebParameterPropertyId()));
            hideUnderDialogView(true);
            aebSettingFragment.showAtAbove(PreviewActivityNew.this, ivAeb, 42);
        });
        ivPreviewCountdown.setOnTouchListener(autoFocusInterceptTouchListener);
        // The timer popup loads the ids from getTimersParameterPropertyId, which depend on the
        // current shoot mode.
        ivPreviewCountdown.setOnClickListener(v -> {
            if (cameraCountdownFragment != null && cameraCountdownFragment.isAdded()) {
                return;
            }
            ivPreviewCountdown.setSelected(true);
            cameraCountdownFragment = new CameraTimeInterrelatedSettingFragment();
            setupDismissListenerForView(cameraCountdownFragment, ivPreviewCountdown);
            cameraCountdownFragment.setCameraSettingListener(cameraSettingListener);
            cameraParamViewModel.setParams(ArrayUtils.toPrimitiveArray(getTimersParameterPropertyId()));
            // Parameter refresh is turned off while this popup is open.
            cameraParamViewModel.setUpdateParam(false);
            hideUnderDialogView(true);
            cameraCountdownFragment.showAtAbove(PreviewActivityNew.this, ivPreviewCountdown, 42);
            StatisticsUtil.INSTANCE.cameraSettingEvent(PreviewActivityNew.this, "timer", CameraManager.getInstance().getCameraType());
        });

        mBtnAlbum.setOnClickListener(v -> {
            // Requires clickable buttons and a connected camera; shooting is disabled before the
            // page switches so no capture starts during the change.
            if (mButtonClickable && mPresenter.getCameraConnectState()) {
                StatisticsUtil.INSTANCE.cameraSettingEvent(PreviewActivityNew.this, "album", CameraManager.getInstance().getCameraType());
                setShootClickable(false);
                mBtnAlbum.setSelected(true);
                // The camera mode is restored and any template dropped before the album opens, and
                // this page finishes.
                mPresenter.retrieveCameraMode();
                mPresenter.removeTemplate();
                startAlbumActivity(1);
                finish();
            }
        });

        ivPreview4k.setOnTouchListener(autoFocusInterceptTouchListener);
        // Camera type 261 shows only the FPS section; others show resolution and FPS.
        ivPreview4k.setOnClickListener(v -> {
            StatisticsUtil.INSTANCE.cameraSettingEvent(PreviewActivityNew.this, "resolution", CameraManager.getInstance().getCameraType());
            // Every format popup requires a non-empty supported format list; otherwise the tap is
            // ignored.
            if (CameraManager.getInstance().getCurCamera() != null
                    && CameraManager.getInstance().getCurCamera().getFileFormatSupport() != null
                    && !CameraManager.getInstance().getCurCamera().getFileFormatSupport().isEmpty()) {
                if (CameraManager.getInstance().getCameraType() != 261) {
                    cameraResolutionFragment = showTopCommonDialog(cameraResolutionFragment, ivPreview4k, 54789, "showResolution", "showFPS");
                } else {
                    cameraResolutionFragment = showTopCommonDialog(cameraResolutionFragment, ivPreview4k, 54789, "showFPS");
                }
            }
        });
        ivPictureMp.setOnTouchListener(autoFocusInterceptTouchListener);
        ivPictureMp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CameraManager.getInstance().getCurCamera() != null
                        && CameraManager.getInstance().getCurCamera().getFileFormatSupport() != null
                        && !CameraManager.getInstance().getCurCamera().getFileFormatSupport().isEmpty()) {
                    // Megapixel picker; the same resolution fragment class is used with only the
                    // showMp section.
                    cameraPictureMpFragment = showTopCommonDialog(cameraPictureMpFragment, ivPictureMp, 54789, "showMp");
                }
            }
        });

        ivPhotoFormat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CameraManager.getInstance().getCurCamera() != null
                        && CameraManager.getInstance().getCurCamera().getFileFormatSupport() != null
                        && !CameraManager.getInstance().getCurCamera().getFileFormatSupport().isEmpty()) {
                    // Picture style section of the resolution fragment, written through parameter
                    // 55329.
                    cameraPreviewColorFragment =
                            showTopCommonDialog(cameraPreviewColorFragment, ivPhotoFormat, 55329, "showPictureStyle");
                }
            }
        });

        ivStyle.setOnClickListener(v -> {
            StatisticsUtil.INSTANCE.cameraSettingEvent(PreviewActivityNew.this, "style", CameraManager.getInstance().getCameraType());
            if (CameraManager.getInstance().getCurCamera() != null
                    && CameraManager.getInstance().getCurCamera().getFileFormatSupport() != null
                    && !CameraManager.getInstance().getCurCamera().getFileFormatSupport().isEmpty()) {
                // The style picker uses parameter 0x1164, which equals 4452, the id that
                // updateParameterFragmentUIValue handles as photo style.
                cameraPictureStyleFragment =
                        showTopCommonDialog(cameraPictureStyleFragment, ivStyle, 0x1164, "showVideoStyle");
            }
        });

        ivDng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CameraManager.getInstance().getCurCamera() != null &&
                        CameraManager.getInstance().getCurCamera().getFileFormatSupport() != null &&
                        !CameraManager.getInstance().getCurCamera().getFileFormatSupport().isEmpty()) {
                    // DNG8 mode picker, written through parameter 55333.
                    cameraDngFragment = showTopCommonDialog(cameraDngFragment, ivDng, 55333, "dng8");
                }
            }
        });

        // The live and preview white balance buttons both open the same popup.
        mImgLiveWb.setOnClickListener(v -> {
            onWbClick();
        });

        imgPreviewWb.setOnClickListener(v -> {
            onWbClick();
        });

        flSetting.setOnTouchListener(autoFocusInterceptTouchListener);
        flSetting.setOnClickListener(v -> {
            // Camera settings open only while connected; the flag keeps the template shoot state
            // and skips the next wait dialog.
            if (ConnectManagerV5.INSTANCE.isConnected()) {
                StatisticsUtil.INSTANCE.cameraSettingEvent(PreviewActivityNew.this, "camera_settings", CameraManager.getInstance().getCameraType());
                isToCameraSetting = true;
                Intent intent = new Intent(PreviewActivityNew.this, CameraSettingActivity.class);
                intent.putExtra("FROM_MAIN_PAGE", true);
                startActivity(intent);
            }
        });

        btStartCapture.setOnClickListener(v -> {
            // A fast repeat tap is dropped before any other check.
            if (TimeTools.isFastClick()) {
                return;
            }
            // isSweepea cameras in the wrong pose get the posture overlay and a message instead of
            // starting.
            if (CameraManager.getInstance().isSweepea() && !mPresenter.getCameraLensPose()) {
                showPostureDialog(true, false);
                showErrorMessage(getCapturePostureMessage(), true);
                return;
            }
            // Mode 11 starts time fusion on screen here; every other mode using this button starts
            // a live stream.
            if (mPresenter.getShootMode() == 11) {
                mPresenter.setTimeFusionProjection();
                btStartCapture.setVisibility(View.GONE);
                // The album follows the lock state while time fusion runs.
                mBtnAlbum.setVisibility(cameraParamViewModel.getLockScreen().getValue() ? View.GONE : View.VISIBLE);//时间融合锁屏需要隐藏
                mBtnRecord.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutLens.getLayoutParams();
                // The lens label is placed at 7/8 of a square preview centred vertically: with a
                // 1080 x 2000 view and 32dp being 96 px, the margin is 460 + 945 - 48 = 1357.
                layoutParams.topMargin = (mMainView.getHeight() - mMainView.getWidth()) / 2 +
                        mMainView.getWidth() * 7 / 8 - Util.dp2px(32) / 2;
                layoutLens.setLayoutParams(layoutParams);
                layoutLens.setVisibility(View.VISIBLE);
                // Setting the flag keeps the shoot strip visible through videoStatusView during
                // time fusion.
                mTimeFusionStart = true;
                cameraParamViewModel.updateTimeFunsionControl(true);
                mTxtLens1.setVisibility(View.INVISIBLE);
                mTxtLens2.setVisibility(View.VISIBLE);
                videoStatusView(false);
            } else {
                // A phone Wi-Fi SSID starting with either prefix, compared in upper case, stops
                // the live start with a network error.
                String ssid = NetworkUtils.getSSID();
                if (ssid != null && ssid.length() > 0 &&
                        (ssid.toUpperCase().startsWith("QOOCAM") || ssid.toUpperCase().startsWith("SWP"))) {
                    showErrorMessage(Util.getStringById(R.string.common_popup_msg_network_error), true);
                    return;
                }
                if (mPresenter != null) {
                    mPresenter.startLivePreview();
                }
                // Countdown handle 0 with clickable true, so cancelling it stops the live preview.
                showLiveCountDownFragment(getString(R.string.camera_live_label_starting), 0, true);
            }
        });

        // Handle 1 with clickable false, so cancelling the stopping countdown does not stop the
        // preview.
        btStopLive.setOnClickListener(v -> {
            showLiveCountDownFragment(getString(R.string.camera_live_label_stopping), 1, false);
        });

        mBtnRecord.setOnTouchListener(autoFocusInterceptTouchListener);
        mBtnRecord.setOnClickListener(v -> {
            startRecord();
        });

        // Projection cycles through the presenter's order; the presenter sends the new icon back
        // through changeProjectionModeIcon.
        mBtnProjection.setOnClickListener(v -> {
            StatisticsUtil.INSTANCE.cameraSettingEvent(PreviewActivityNew.this, "projection", CameraManager.getInstance().getCameraType());
            int mode = mPresenter.getNextProjectionMode();
            mPresenter.setProjectionMode(mode);
        });

        mBtnRecording.setOnClickListener(v -> {
            LogU.d("lzh", "mBtnRecording  click");
            // Stop taps within 2000 ms of the last one are ignored.
            if (TimeTools.isFastClick(2000)) return;
            // The no-preview overlay is removed before stopping, so it does not stay over the idle
            // screen.
            if (mCameraNoPreviewFragment != null && mCameraNoPreviewFragment.isAdded()) {
                removeFragment(mCameraNoPreviewFragment);
            }
            LogU.d("lzh", "mBtnRecording  click  2222");
            // Shooting is disabled until the presenter's next capture state callback enables it
            // again.
            setShootClickable(false);
            mPresenter.stopCapture();

            StatisticsUtil.INSTANCE.cameraSettingEvent(PreviewActivityNew.this, "stop_capture", CameraManager.getInstance().getCameraType());
        });

        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(final int orientation) {
                // Bands of plus or minus 15 degrees around 0, 90, 180 and 270 pass, with the one
                // around 180 exclusive at both ends; for example 100 passes and 40 returns.
                if (ORIENTATION_UNKNOWN == orientation) {
                    return;
                }
                if ((orientation <= 15 || orientation >= 345) ||
                        (orientation >= 75 && orientation <= 105) ||
                        (orientation >= 255 && orientation <= 285) ||
                        (orientation > 165 && orientation < 195)) {
                    WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    Display display = windowManager.getDefaultDisplay();
                    int rotation = display.getRotation();
                    // Only readings inside a band ask the presenter for the orientation.
                    mPresenter.getOrientation();
                } else {
                    return;
                }
            }
        };

        // Deploy first checks the stream, then opens the platform chooser or the platform page.
        mBtnLiveDeploy.setOnClickListener(v -> {
            mPresenter.checkStreamForLive();
            startLiveDeploymentActivity(false);
        });
        // 360 live sets live mode 100 and vlog live 101 on both the presenter and the view model,
        // then shows the live UI.
        mRgLiveModeSwitch.setOnCheckedChangeListener((radioGroup, i) -> {
            if (i == R.id.rb_360_live) {
                mPresenter.setCurLiveMode(100);
                cameraParamViewModel.setLiveModelValue(100);
                changeLiveUIStatus(true);
            } else if (i == R.id.rb_vlog_live) {
                mPresenter.setCurLiveMode(101);
                cameraParamViewModel.setLiveModelValue(101);
                changeLiveUIStatus(true);
            }
        });
        // Only writes the LiveData; the observer in setViewModelListener passes the flag on to the
        // presenter.
        mRgLiveModeProSwitch.setOnCheckedChangeListener((group, checkedId) -> {
            mUIControlModel.get180LiveProSwitch().setValue(checkedId == R.id.rb_180_live_pro);
        });

        // The event name records the state being left, then the lock is toggled.
        mIvLock.setOnClickListener(v -> {
            StatisticsUtil.INSTANCE.cameraSettingEvent(PreviewActivityNew.this,
                    cameraParamViewModel.getLockScreen().getValue() ? "hideUI_off" : "hideUI_on", CameraManager.getInstance().getCameraType());
            cameraParamViewModel.updateScreenLock();
        });
    }

    private void hideUnderDialogView(Boolean hide) {
        mIvLock.setVisibility(hide ? View.GONE : View.VISIBLE);
        // Projection returns only when not hiding, without a single lens, unlocked and outside UI
        // shoot mode 11.
        mBtnProjection.setVisibility(!hide && !mPresenter.isSingleLens() && !cameraParamViewModel.getLockScreen().getValue()
                && mPresenter.getUIShootMode() != 11 ? View.VISIBLE : View.GONE);
    }

    /**
     * AEB参数ID
     */
    private List<Integer> getAebParameterPropertyId() {
        // 4454 is the exposure bracket id handled in updateParameterFragmentUIValue; the delay
        // timer id depends on the camera.
        List<Integer> parameterPropertyIdList = new ArrayList<>();
        parameterPropertyIdList.add(4454);
        parameterPropertyIdList.add(getDelayTimeCommandId());
        return parameterPropertyIdList;
    }

    private void onWbClick() {
        StatisticsUtil.INSTANCE.cameraSettingEvent(this, "wb", CameraManager.getInstance().getCameraType());

        // isSweepea and isCherry cameras use their own white balance popup; listeners are added
        // once at creation.
        if (CameraManager.getInstance().isSweepea() || CameraManager.getInstance().isCherry()) {
            if (sweepeaCameraWbModeFragment == null) {
                sweepeaCameraWbModeFragment = new SweepeaCameraWbModeFragment();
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

            // Not opened while already added or while finishing; 4439 is requested first so the
            // custom white balance value is fresh.
            if (!sweepeaCameraWbModeFragment.isAdded() && !isFinishing()) {
                hideTopInfoViewsByShowTopDialog();
                imgPreviewWb.setSelected(true);
                mImgLiveWb.setSelected(true);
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

    @Override
    public void showLensTips(boolean isShow, String tips) {
        // Posted to the UI thread; the text is set even when the label is hidden.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvLensTips.setVisibility(isShow ? View.VISIBLE : View.GONE);
                tvLensTips.setText(tips);
            }
        });
    }

    private List<Integer> getTimersParameterPropertyId() {
        List<Integer> timerPropertyIds = new ArrayList<>();
        IComponentDisplayControl displayControlStrategy = ComponentDisplayControlFactory.Companion.getInstance().getByCameraType(CameraManager.getInstance().getCameraType());
        // Interval plus timer loads both ids, timer alone loads the delay id, loop interval loads
        // 4466, and anything else loads the timelapse id.
        if (displayControlStrategy.isShowIntervalTime(cameraParamViewModel.getCurrentCameraShootMode().getValue()) && displayControlStrategy.isShowTimer(cameraParamViewModel.getCurrentCameraShootMode().getValue())) {
            timerPropertyIds.add(getDelayTimeCommandId());
            timerPropertyIds.add(getTimelapseCommandId());
        } else if (displayControlStrategy.isShowTimer(cameraParamViewModel.getCurrentCameraShootMode().getValue())) {
            timerPropertyIds.add(getDelayTimeCommandId());
        } else if (displayControlStrategy.isShowLoopInterval(cameraParamViewModel.getCurrentCameraShootMode().getValue())) {
            timerPropertyIds.add(4466);
        } else {
            timerPropertyIds.add(getTimelapseCommandId());
        }
        return timerPropertyIds;

    }

    /**
     * Any open dialog that closes on outside touch is dismissed first, so two top popups never
     * overlap.
     */
    private void hideTopInfoViewsByShowTopDialog() {
        if (mCurCloseOnTouchOutsideDialogFragment != null) {
            mCurCloseOnTouchOutsideDialogFragment.dismissNow();
        }
        // A visible histogram is force-hidden and the flag stops showHistogram from bringing it
        // back until the popup closes.
        if (layoutHistogram.getVisibility() != View.GONE) {
            mForceControllerHistogramHide = true;
            mHistogramView.setVisibility(View.GONE);
            layoutHistogram.setVisibility(View.GONE);
        }
        llIsoMessage.setVisibility(View.INVISIBLE);
        mLayoutPreviewSet.setVisibility(View.INVISIBLE);
        mLayoutBattery.setVisibility(View.INVISIBLE);
        llCamStateGroup.setVisibility(View.INVISIBLE);
    }

    private void showTopInfoViewsByHideTopDialog() {
        // Works only if the battery layout was hidden by the matching hide call, so it does not
        // reveal items that other code hid on purpose.
        if (mLayoutBattery.getVisibility() != View.VISIBLE) {
            if (SPUtils.getInstance().getBoolean("S_KEY_HISTOGRAM") && layoutHistogram.getVisibility() != View.VISIBLE) {
                mForceControllerHistogramHide = false;
                mHistogramView.setVisibility(View.VISIBLE);
                layoutHistogram.setVisibility(View.VISIBLE);
            }

            // The ISO row returns only when the camera reports an ISO value.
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
     * Dismiss and cancel both restore the top info, restore the views under the popup and deselect
     * the anchor button.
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
     * 0xD824 equals 55332, which updateParameterFragmentUIValue handles as a timer together with
     * 20498; 55332 is used only for camera type 258 in shoot mode 0.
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
     * 0xD806 equals 55302, the timelapse interval id, and 0xC001 equals 49153, the interval time
     * id, which shoot mode 3 uses on non-isSweepea cameras.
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
     * Live mode 4 uses the live text; mode 11 or a template needs the 360 pose text, and all other
     * modes use the general wrong-pose text.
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

    private void startRecord() {
        // These four camera families skip the SD, temperature and battery checks below, which are
        // left to their own status callbacks.
        boolean precondition = CameraManager.getInstance().isCherry()
                || CameraManager.getInstance().isSweepea()
                || CameraManager.getInstance().isLion()
                || CameraManager.getInstance().isWatermelon();
        // Camera type 261 with no card returns silently.
        if (isNoSDCard && CameraManager.getInstance().getCameraType() == 261) {
            return;
        } else if (!precondition) {
            // An SD format error blocks every mode except live mode 4.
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

        // The low battery check of the isRhinoLowBattery camera applies to every family.
        if (mPresenter.isRhinoLowBattery()) {
            String message = getResources().getString(R.string.camera_preview_msg_battery_cannot_shoot);
            showErrorMessage(message, true);
            return;
        }
        // The wrong-pose check on isSweepea cameras runs before the fast-click guard, so a blocked
        // tap still shows its message.
        if (CameraManager.getInstance().isSweepea() && !mPresenter.getCameraLensPose()) {
            String message = getCapturePostureMessage();
            showPostureDialog(true, false);
            showErrorMessage(message, true);
            return;
        }

        if (TimeTools.isFastClick()) {
            return;
        }
        // With shooting disabled the tap does nothing more; mode 8 asks for the panoramic call
        // alert instead of capturing.
        if (mButtonClickable) {
            if (mPresenter.getShootMode() != 8) {
                LogU.i(TAG, "viewModel hide--22");

                hideParameterFragment();
                // Only camera type 261 keeps shooting enabled while a capture starts.
                setShootClickable(CameraManager.getInstance().getCameraType() == 261);
                // Camera type 260 in live mode shows the disabled video icon at once.
                if (CameraManager.getInstance().getCameraType() == 260 && mPresenter.getShootMode() == 4) {
                    mBtnRecord.setImageResource(R.drawable.btn_video_dis);
                }
                // The statistics call reads many nullable values, and a failure in any of them
                // only skips the statistics.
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
                // Capture starts through the presenter only after all guards passed and statistics
                // were attempted.
                mPresenter.beforeCapture();


            } else {
                showPanoCallPreAlertDialog();
            }
        }
    }

    /**
     * One countdown fragment is reused; each call replaces its text, handle and cancel action.
     */
    private void showLiveCountDownFragment(String ip, int countDown, boolean clickable) {
        if (liveCountDownFragment == null) {
            liveCountDownFragment = new CameraLiveCountDownFragment();
        }
        liveCountDownFragment.setTips(ip);
        liveCountDownFragment.setHandle(countDown);
        // Cancelling stops the live preview only for calls made with clickable true.
        liveCountDownFragment.setOnCancelListener(() -> {
            if (mPresenter != null && clickable) {
                mPresenter.stopLivePreview();
            }
        });
        // A countdown already visible is updated in place instead of being shown again.
        if (!liveCountDownFragment.isVisible()) {
            if (!isFinishing()) {
                liveCountDownFragment.show(PreviewActivityNew.this);
            }
        }
    }

    @Override
    public void startLiveDeploymentActivity(boolean bBindFaceBook) {
        // No platform yet opens the platform chooser; otherwise the chosen platform's page opens,
        // and both report back under request 999.
        if (TextUtils.isEmpty(LiveConstants.getCurPlatForm())) {
            Intent intent = new Intent(PreviewActivityNew.this, SwitchPlatformActivity.class);
            startActivityForResult(intent, 999);
        } else {
            Intent intent = new Intent(this, PlatformLiveActivity.class);
            startActivityForResult(intent, 999);
        }
    }

    /**
     * The more-self grid and the sub-fragment container swap places, one visible and the other
     * INVISIBLE.
     */
    private void displayMoreSelfUI(boolean bShow) {
        if (bShow) {
            layoutMoreSelfSelect.setVisibility(View.VISIBLE);
            mFrameStub.setVisibility(View.INVISIBLE);
        } else {
            layoutMoreSelfSelect.setVisibility(View.INVISIBLE);
            mFrameStub.setVisibility(View.VISIBLE);
        }
    }

    private void startTemplateActivity() {
        // During a panoramic call this button hangs up and stays on the page.
        if (mPanoramicCallFragment != null && mPanoramicCallFragment.isAdded()) {
            mPresenter.hangUpPanoramicCall();
            return;
        }
        // Camera types 257 and 263 stop the stream before leaving.
        if (CameraManager.getInstance().getCameraType() == 257 || CameraManager.getInstance().getCameraType() == 263) {
            mPresenter.stopStream();
        }
        Intent intent = new Intent(this, HomeActivity.class);
        // CLEAR_TOP brings back an existing home page instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void startPanoramaActivity() {
        if (CameraManager.getInstance().getCameraType() == 257 || CameraManager.getInstance().getCameraType() == 263) {
            mPresenter.stopStream();
        }
        // A still-open more-self start dialog is closed before moving on.
        if (mStartMoreSelfDialog != null && mStartMoreSelfDialog.isShowing()) {
            mStartMoreSelfDialog.dismiss();
        }
        Intent intent = new Intent(this, PanoramaActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("SHOOT_TO_TEMPLATE", true);
        startActivity(intent);
        dismissWaitDialog();
        // The page finishes only while active.
        if (isActive) {
            finish();
        }
    }

    @Override
    public void startAlbumActivityWhenDeleting() {
        // Used when the camera reports it is deleting files; opens the camera album.
        startAlbumActivity(1);
        finish();
    }

    private void startAlbumActivity(int albumType) {
        if (CameraManager.getInstance().getCameraType() == 257
                || CameraManager.getInstance().getCameraType() == 263) {
            mPresenter.stopStream();
        }
        Intent intent = new Intent(this, HomeActivity.class);
        // Type 1 selects the camera album and any other value the local album.
        intent.putExtra(HomeActivity.Companion.getSelectIndex(), 1);
        intent.putExtra("AlbumType", albumType);
        intent.putExtra("SELECT_ALBUM_TYPE", albumType == 1 ? AlbumFragmentType.CAMERA : AlbumFragmentType.LOCAL);
        startActivity(intent);
        finish();
    }

    /**
     * Camera type 257 or an isSweepea camera stops the stream before going home.
     */
    private void startHomeActivity() {
        if (CameraManager.getInstance().getCameraType() == 257 || CameraManager.getInstance().isSweepea()) {
            mPresenter.stopStream();
        }
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    private void startSettingActivity() {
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

    private void startLoadTemplate() {
        if (CameraManager.getInstance().getCameraType() == 257
                || CameraManager.getInstance().getCameraType() == 263) {
            //if we are in camera preview, stop the stream for now
            mPresenter.stopStream();
        }
        // The download progress is closed before moving on to the editor.
        dismissDownLoadProgress();
        // Templates 18 and 20 go to LoadTemplateActivity; the rest open the editor for the
        // selected media's type.
        if (TemplateSampleManager.getInstance().getCurSelectTemplate().mId == 20 ||
                TemplateSampleManager.getInstance().getCurSelectTemplate().mId == 18) {
            //To load timelapse photos,go to timelapse merge pictures UI
            Intent intent = new Intent(this, LoadTemplateActivity.class);
            intent.putExtra("SHOOT_TO_TEMPLATE", true);
            startActivity(intent);
        } else {
            Media media = TemplateSampleManager.getInstance().getCurSelectMedia();
            KdMedia kdMedia = KdMediaUtil.INSTANCE.oldMediaToKdMedia(media);
            LogU.d("lyx", "kdMedia   ：" + kdMedia);
            Intent intent;
            // Video media opens the video editor in flat mode, marked as coming from a template;
            // anything else opens the photo editor.
            if (kdMedia.getType() == MediaType.VIDEO) {
                intent = new Intent(this, SimpleEditVideoActivity.class);
                intent.putExtra("MEDIA_DATA_KEY", kdMedia);
                intent.putExtra("ALBUM_MEDIA_TYPE", AlbumFragmentType.LOCAL);
                intent.putExtra("ediType",
                        EditTypeDialogWidget.EditType.FLAT);
                intent.putExtra("FROM_TEMPLATE", true);
                //start the edit video page
                startActivity(intent);
            } else {
                intent = new Intent(this, EditPhotoActivity.class);
                intent.putExtra("mediaData", kdMedia);
                intent.putExtra("ediType",
                        EditTypeDialogWidget.EditType.FLAT);
                //start the edit photo page
                startActivity(intent);
            }
        }
        if (mDownloadingDialog != null) {
            mDownloadingDialog.dismiss();
        }

        // The page finishes only while active.
        if (isActive) {
            this.finish();
        }
    }

    /**
     * 开始页面跳转
     */
    private void startLoadVlogActivity() {
        // Camera types 257 and 263 stop the stream before the vlog loader opens.
        if (CameraManager.getInstance().getCameraType() == 257
                || CameraManager.getInstance().getCameraType() == 263) {
            //if we are in camera preview, stop the stream for now
            mPresenter.stopStream();
        }
        Intent intent = new Intent(this, LoadVlogActivity.class);
        this.startActivity(intent);

        if (isActive) {
            this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Outside the selectMediaType 1 flow every key returns false without the framework's
        // default handling, so back does not leave the page by itself.
        if (selectMediaType == 1) {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * Only camera type 257 stops the stream on this path.
     */
    private void finishPage() {
        //back to last page
        if (CameraManager.getInstance().getCameraType() == 257) {
            mPresenter.stopStream();
        }
        this.finish();
    }

    @Override
    protected PreviewPresenterNew createPresenter() {
        Intent intent = this.getIntent();

        String action = intent.getAction();
        UsbDevice usbDevice = null;
        // A USB device can come from the launch intent itself, as EXTRA_DEVICE of an attach
        // action, or from the from_usb_insert extra; both may be null.
        UsbDevice usbDeviceTrans = intent.getParcelableExtra("from_usb_insert");
        if (action != null && action.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
            usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        } else {
            usbDevice = usbDeviceTrans;
        }
        // Anything but landscape, undefined included, counts as portrait.
        boolean isPortraitScreen =
                getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        PreviewPresenterNew presenterNew = new PreviewPresenterNew(this, usbDevice);
        presenterNew.setPortraitScreen(isPortraitScreen);
        presenterNew.setSelectMediaType(selectMediaType);
        return presenterNew;
    }

    @Override
    public void showShootModeIcon(boolean is360Mode) {
        // Two icons: 360 mode or the other mode.
        if (is360Mode) {
            mBtnShootMode.setImageResource(R.drawable.icon_360);
        } else {
            mBtnShootMode.setImageResource(R.drawable.icon_1803d);
        }
    }

    @Override
    public void changeProjectionModeIcon(@DrawableRes final int resId) {
        // Posted to the UI thread because the presenter may call from another thread.
        runOnUiThread(() -> {
            mBtnProjection.setImageResource(resId);
        });
    }

    @Override
    public void setShootModePosition(int position) {
        // Unlike changePreview, this only updates the UI and the current mode; the presenter
        // already switched.
        runOnUiThread(() -> {
            // Skipped before the shoot-mode fragment exists.
            if (mShootModeFragment != null) {
                changeUIByShootMode(position);
                mLastShootModePosition = position;
                LogU.i("tag300", "setShootModePosition end position=" + position);
                String modeName = CameraShootModeFactory.getInstance()
                        .getByCameraType(CameraManager.getInstance().getCameraType())
                        .getCameraShootModeText(position);
                CameraShootMode currentCameraShootMode = new CameraShootMode(position, modeName,
                        null);
                cameraParamViewModel.updateCurrentCameraShootMode(currentCameraShootMode);
                LogU.d("lzh", "preCameraShootMode");
            }
        });
    }

    /**
     * 拍摄直播UI切换
     */
    private void changeLiveUIStatus(boolean isShow) {
        // A locked screen keeps its state; nothing changes.
        Boolean lockScreen = (Boolean) cameraParamViewModel.getLockScreen().getValue();
        if (lockScreen) {
            return;
        }
        LogU.i(TAG, "changeLiveUIStatus isShow:" + isShow);
        if (isShow) {
            mLayoutPreviewSet.setVisibility(View.VISIBLE);
            layoutPreviewTop.setVisibility(View.GONE);
            imgLiveClose.setVisibility(View.VISIBLE);
            rb360Live.setVisibility(View.VISIBLE);
            rbVlogLive.setVisibility(View.VISIBLE);
            layoutLiveHeader.setVisibility(View.VISIBLE);
            mBtnProjection.setVisibility(View.VISIBLE);
            displayLowPreviewQualityHint(false);
            // Plane live selects the vlog tab and the vlog live settings mode; otherwise the 360
            // tab is selected and the settings panel hidden.
            if (mPresenter.isPlaneLiveMode()) {
                mRgLiveModeSwitch.check(R.id.rb_vlog_live);
                mCurControlUIMode = SHOW_VLOG_LIVE_SET_UI;
                vlogLivePerspective.setVisibility(View.VISIBLE);
            } else {
                mRgLiveModeSwitch.check(R.id.rb_360_live);
                mCurControlUIMode = HIDE_PARAMETERS_UI;
                LogU.i(TAG, "viewModel hide--1010");
                vlogLivePerspective.setVisibility(View.GONE);
                showSubview(mCurControlUIMode);
            }
        } else {
            // Leaving live brings the top bar and record button back and hides live-only controls.
            layoutPreviewTop.setVisibility(View.VISIBLE);
            // An interval capture mask may hide the top bar again right after it was shown.
            hideOtherViewByMaskForeBackground();
            mBtnRecord.setVisibility(View.VISIBLE);
            layoutLiveHeader.setVisibility(View.GONE);
            btStartCapture.setVisibility(View.GONE);
            vlogLivePerspective.setVisibility(View.GONE);
        }
    }

    /**
     * 显示预览画质低时的warning
     */
    @Override
    public void displayLowPreviewQualityHint(boolean bShow) {
        String text;
        // Camera type 260 shows a gesture reminder instead of the low quality text.
        if (CameraManager.getInstance().getCameraType() == 260) {
            text = Util.getStringById(R.string.camera_msg_camera_gesture_reminder);
        } else {
            text = Util.getStringById(R.string.camera_preview_msg_low_res);
        }
        // Passing false does nothing; it does not remove an earlier hint.
        if (bShow) {
            boolean isSpecialModel = CameraManager.getInstance().isLion() ||
                    CameraManager.getInstance().isSweepea() || CameraManager.getInstance().isCherry()
                    || CameraManager.getInstance().isWatermelon();
            if (cameraParamViewModel != null
                    && cameraParamViewModel.getCurrentCameraShootMode().getValue() != null) {
                boolean isEnable = ((CameraShootMode) cameraParamViewModel
                        .getCurrentCameraShootMode()
                        .getValue()).getShootMode() == 3
                        || ((CameraShootMode) cameraParamViewModel
                        .getCurrentCameraShootMode()
                        .getValue()).getShootMode() == 9;
                // The four newer camera families show no hint in shoot modes 3 and 9.
                if (isSpecialModel && isEnable) {
                    return;
                }
            }
            showNormalNotice(text);
        }
    }

    /**
     * Normal notice: level 0, five seconds, touch to close, and not added when an equal notice is
     * already listed.
     */
    private void showNormalNotice(String text) {
        noticeItemsViewModel.addItemByNoContains(NoticeItem.build(text, 0,
                (it) -> {
                    it.setCancelImmediately(false);
                    it.setShouldAnimHideSelf(true);
                    it.setCanTouchCancel(true);
                    it.setStartDelay(5 * 1000);
                    it.setTextColor(Color.parseColor("#262626"));//设置字体颜色
                    return null;
                }));
    }

    /**
     * 未装载sdcard提示
     */
    private void showNoticeNoSdcard() {
        // isCherry cameras get their own no-card text.
        int resId;
        if (CameraManager.getInstance().isCherry()) {
            resId = R.string.camera_preview_msg_cherry_no_card;
        } else {
            resId = R.string.camera_preview_msg_no_card;
        }
        noticeErrorMessage(Util.getStringById(resId), true);
    }

    /**
     * 显示超级警告类型
     */
    private void showSuperWarningNotice(String text) {
        // Level 2 warning for five seconds that touch does not close.
        noticeItemsViewModel.addItemByNoContains(NoticeItem.build(text, 2,
                (it) -> {
                    it.setCancelImmediately(false);
                    it.setShouldAnimHideSelf(true);
                    it.setStartDelay(5 * 1000);
                    it.setTextColor(Color.parseColor("#262626"));//设置字体颜色
                    return null;
                }));
    }

    /**
     * Same settings as the plain warning notice.
     */
    private void showLensWarningNotice(String text) {
        noticeItemsViewModel.addItemByNoContains(NoticeItem.build(text, 2,
                (it) -> {
                    it.setCancelImmediately(false);
                    it.setShouldAnimHideSelf(true);
                    it.setStartDelay(5 * 1000);
                    it.setTextColor(Color.parseColor("#262626"));//设置字体颜色
                    return null;
                }));
    }

    /**
     * 显示普通警告
     *
     * @param text                 提示内容
     * @param showNoticeInternal 显示时间
     */
    private void showNormalNotice(String text, long showNoticeInternal) {
        // Same as showNormalNotice but with a given show time and closing immediately when
        // removed.
        noticeItemsViewModel.addItemByNoContains(NoticeItem.build(text, 0,
                (it) -> {
                    it.setCancelImmediately(true);
                    it.setShouldAnimHideSelf(true);
                    it.setStartDelay(showNoticeInternal);
                    it.setCanTouchCancel(true);
                    it.setTextColor(Color.parseColor("#262626"));//设置字体颜色
                    return null;
                }));
    }

    /**
     * 显示普通警告
     *
     * @param text                 提示内容
     * @param showNoticeInternal 显示时间
     */
    private void showNormalNoticeAddItem(String text, long showNoticeInternal) {
        // Like the method above but added with addItem instead of addItemByNoContains.
        noticeItemsViewModel.addItem(NoticeItem.build(text, 0,
                (it) -> {
                    it.setCancelImmediately(true);
                    it.setShouldAnimHideSelf(true);
                    it.setStartDelay(showNoticeInternal);
                    it.setCanTouchCancel(true);
                    it.setTextColor(Color.parseColor("#262626"));//设置字体颜色
                    return null;
                }));
    }

    /**
     * 显示超级警告类型
     *
     * @param text                 提示内容
     * @param showNoticeInternal 显示时间
     */
    public void showSuperWarningNotice(String text, long showNoticeInternal, boolean isFromPan) {
        // isFromPan decides whether the warning closes immediately when removed; the click
        // listener is cleared.
        noticeItemsViewModel.addItemByNoContains(NoticeItem.build(text, 2,
                (it) -> {
                    it.setCancelImmediately(isFromPan);
                    it.setShouldAnimHideSelf(true);
                    it.setTextColor(Color.parseColor("#EDFFFFFF"));//设置字体颜色
                    it.setStartDelay(showNoticeInternal);
                    it.setOnClickListener(null);
                    return null;
                }));
    }

    /**
     * 显示超级警告类型
     *
     * @param text                 提示内容
     * @param showNoticeInternal 显示时间
     */
    public void showSuperWarningNoticeAddItem(String text, long showNoticeInternal,
            boolean isFromPan) {
        // Like the method above but added with addItem instead of addItemByNoContains.
        noticeItemsViewModel.addItem(NoticeItem.build(text, 2,
                (it) -> {
                    it.setCancelImmediately(isFromPan);
                    it.setShouldAnimHideSelf(true);
                    it.setTextColor(Color.parseColor("#EDFFFFFF"));//设置字体颜色
                    it.setStartDelay(showNoticeInternal);
                    it.setOnClickListener(null);
                    return null;
                }));
    }

    /**
     * A five-second warning whose tap runs the given listener.
     */
    private void showSuperWarningNotice(String text, View.OnClickListener onClickListener) {
        noticeItemsViewModel.addItemByNoContains(NoticeItem.build(text, 2,
                (it) -> {
                    it.setCancelImmediately(false);
                    it.setShouldAnimHideSelf(true);
                    it.setTextColor(Color.parseColor("#EDFFFFFF"));//设置字体颜色
                    it.setOnClickListener(onClickListener);
                    it.setStartDelay(5 * 1000);
                    return null;
                }));
    }

    @Override
    public void showSharePanoCallDialog(String url) {
        // Picking an item shares through the platform at that index, so the dialog's item order
        // must match Platform.values().
        SharePanoramicDialog dialog = new SharePanoramicDialog();
        dialog.setOnItemClickListener((view, viewHolder, pos, id) -> {
            SharePanoCallCore.AbsSharePanoramicCall sharePanoramicCall =
                    SharePanoCallCore.ShareFactory.createShare(PreviewActivityNew.this,
                            SharePanoCallCore.Platform.values()[pos]);
            // thumbnail file path
            File thumbnailFile;
            // use qoocam logo as the thumbnail
            Bitmap thumbnail;
            // The logo is chosen by the presenter's flag and saved to a fixed logo.jpg path,
            // overwriting it on every share.
            if (mPresenter.isQooCamFun()) {
                thumbnail = BitmapFactory.decodeResource(getResources(),
                        R.drawable.img_share_pano_call_logo);
            } else {
                thumbnail = BitmapFactory.decodeResource(getResources(),
                        R.drawable.icon_qoocam_8k);
            }
            System.currentTimeMillis();
            String filePath = AppConstant.ROOT_DIR_DCIM_PRIVATE + "/logo.jpg";
            thumbnailFile = new File(filePath);
            // A failed save is logged and the share still goes ahead with the path.
            try {
                FileUtils.saveImage(thumbnail, thumbnailFile.getAbsolutePath(), false);
            } catch (Exception e) {
                LogU.i(TAG, "showSharePanoCallDialog thumbnailFile Exception=" + e.toString());
                e.printStackTrace();
            }
            String title = getString(R.string.camera_msg_invite_to_jnoi_pano_call_title);
            String content = getString(R.string.camera_msg_invite_to_join_pano_call_content);
            SharePanoCallCore.ISharePanoramicCallResult result =
                    new SharePanoCallCore.ISharePanoramicCallResult() {
                        @Override
                        public void onSuccess() {
                            // Only a flag is set; onResume shows the call UI when the page
                            // returns.
                            mShareSuccess = true;
                        }

                        @Override
                        public void onFailed(int errorCode) {
                            // A failed share offers re-share or ending the call; the cancel button
                            // does nothing here.
                            ShareStateDialog shareStateDialog = new ShareStateDialog(
                                    PreviewActivityNew.this,
                                    101, true);
                            shareStateDialog.setBtnOkText(getString(
                                    R.string.camera_label_p2p_share_again));
                            shareStateDialog.setBtnOKTextColor(getResources().getColor(
                                    R.color.xeme_green_light, null));
                            shareStateDialog.setBtnCancelText(getString(
                                    R.string.camera_label_p2p_end_out_talk));
                            shareStateDialog.setCancelable(false);
                            shareStateDialog.setDialogMsg(null);
                            shareStateDialog.setDialogCallback(
                                    new ShareStateDialog.DialogCallBack() {
                                        @Override
                                        public void onClickOk() {
                                            //Reshare
                                            sharePanoramicCall.reShare();
                                        }

                                        @Override
                                        public void onClickCancel() {
                                        }
                                    });
                            shareStateDialog.show();
                        }
                    };
            sharePanoramicCall.share(url, title, content,
                    thumbnailFile.getAbsolutePath(), result);
            // The chooser closes right after the share starts.
            dialog.dismiss();
        });
        dialog.show(getSupportFragmentManager(), null);
    }

    @Override
    public void showPanoramicCallFragment() {
        // A new call fragment is created each time; record button and shoot strip are hidden
        // during the call.
        mFrameP2PChat.setVisibility(View.VISIBLE);

        mPanoramicCallFragment = new P2PWebRtcChatFragment();
        showFragment(mPanoramicCallFragment, R.id.fragment_p2p_chat);
        mBtnRecord.setVisibility(View.GONE);
        mFlShootMode.setVisibility(View.GONE);
    }

    @Override
    public void removePanoramicCallFragment() {
        // The preview is restored to full size before the call fragment is removed.
        recoverPreviewInPanoramicCall();
        if (null != mPanoramicCallFragment && mPanoramicCallFragment.isAdded()) {
            removeFragment(mPanoramicCallFragment);
            mPanoramicCallFragment = null;
        }

        mFrameP2PChat.setVisibility(View.GONE);
        mBtnRecord.setVisibility(View.VISIBLE);
        mFlShootMode.setVisibility(View.VISIBLE);
    }

    @Override
    public void showBatteryLowDialog() {
        // OK continues the panoramic call despite the low battery; cancel does nothing.
        StyleDialog styleDialog = new StyleDialog(this, 106, false);
        styleDialog.setMsg(getString(R.string.camera_msg_p2p_power_lower));
        styleDialog.setOkMsg(getString(android.R.string.ok));
        styleDialog.setCallBack(new StyleDialog.DialogCallBack() {
            @Override
            public void onClickOk() {
                mPresenter.showPanoramicCall();
            }

            @Override
            public void onClickCancel() {
            }
        });
        styleDialog.show();
    }

    private void showPanoCallPreAlertDialog() {
        // Confirming runs the same beforeCapture as a normal capture.
        PanoCallPreAlertDialog panoCallPreAlertDialog = new PanoCallPreAlertDialog(this);
        panoCallPreAlertDialog.setCallBack(() -> mPresenter.beforeCapture());
        panoCallPreAlertDialog.show();
    }

    private void changeUIByShootMode(int shootModePosition) {
        // The 180 live pro switch shows only for position 5 and is forced off for all others.
        boolean bLiveProSwitchShow = true;//判断显示live180 开关
        switch (shootModePosition) {
            // Positions 4 and 5 show the live deploy buttons; only 4 turns on the live layout.
            case 4:
            case 5:
                mBtnLiveDeploy.setVisibility(View.VISIBLE);
                mBtnRhinoSettings.setVisibility(View.VISIBLE);
                boolean isLiveMode = shootModePosition == 4;
                changeLiveUIStatus(isLiveMode);
                break;
            case 11:
                // Time fusion needs projection 0 and 3D projection 8; the view is resized only
                // when projection was not 0.
                if (mPresenter.getProjectionMode() != 0
                        || mPresenter.get3dProjectionMode() != 8) {
                    if (mPresenter.getProjectionMode() != 0) {
                        setMainViewSize(2.0, false);
                    }
                    mPresenter.set3dProjectionMode(8);
                    mPresenter.setProjectionMode(0);
                }
                mBtnLiveDeploy.setVisibility(View.INVISIBLE);
                mBtnRhinoSettings.setVisibility(View.INVISIBLE);
                changeLiveUIStatus(false);
                break;
            // Mode 6 stores the vlog settings mode, which is shown the next time showSubview runs.
            case 6:
                mCurControlUIMode = SHOW_VLOG_SET_UI;
                mBtnLiveDeploy.setVisibility(View.INVISIBLE);
                mBtnRhinoSettings.setVisibility(View.INVISIBLE);
                changeLiveUIStatus(false);
                break;

            // Mode 8 shows the panoramic call settings at once and drops the low quality hint.
            case 8:
                mCurControlUIMode = SHOW_PANORAMIC_CALL_UI;
                showSubview(mCurControlUIMode);
                mBtnLiveDeploy.setVisibility(View.INVISIBLE);
                mBtnRhinoSettings.setVisibility(View.INVISIBLE);
                changeLiveUIStatus(false);
                displayLowPreviewQualityHint(false);
                break;
            default:
                mBtnLiveDeploy.setVisibility(View.INVISIBLE);
                mBtnRhinoSettings.setVisibility(View.INVISIBLE);
                changeLiveUIStatus(false);
        }

        // Unboxes the lock Boolean, so the lock state must have a value.
        boolean lockScreen = ((Boolean) cameraParamViewModel.getLockScreen().getValue()).booleanValue();
        // The album is hidden for mode 8 and while locked.
        int albumVis = (shootModePosition == 8 || lockScreen ? View.INVISIBLE :
                View.VISIBLE);
        mBtnAlbum.setVisibility(albumVis);
        LogU.d("lzh", "changeUIByShootMode" + (shootModePosition == 8));
        //设置按钮暂不显示
        mBtnSettings.setVisibility(View.GONE);

        // Projection is hidden in more-self mode and mode 11.
        if (mPresenter.getMoreSelfMode() || shootModePosition == 11) {
            mBtnProjection.setVisibility(View.INVISIBLE);
        } else {
            mBtnProjection.setVisibility(lockScreen ? View.GONE : View.VISIBLE);
        }

        // Unlocked modes other than 11 clear the time fusion lens tips and show the album.
        if (shootModePosition != 11 && !lockScreen) {
            tvLensTips.setVisibility(View.GONE);
            layoutLens.setVisibility(View.GONE);
            mBtnAlbum.setVisibility(View.VISIBLE);
        }
        if (shootModePosition != 5) {
            bLiveProSwitchShow = false;
        }
        if (!bLiveProSwitchShow) {
            mUIControlModel.get180LiveProSwitch().setValue(false);
        }

        // Setting false also forces the 180 pro switch off, which reaches its observer.
        mUIControlModel.getShowLiveProSwitch().setValue(bLiveProSwitchShow);
    }

    @Override
    public void showPhotoDownCount(int iCount) {
        // The four newer camera families have their own countdown display, so this one is skipped.
        if (CameraManager.getInstance().isSweepea() || CameraManager.getInstance().isLion() || CameraManager.getInstance().isCherry() || CameraManager.getInstance().isWatermelon()) {
            return;
        }
        if (mTvCountDownPhoto != null) {
            // The first tick shows the number and hides controls; 0 hides it and brings them back.
            if (mTvCountDownPhoto.getVisibility() != View.VISIBLE) {
                mTvCountDownPhoto.setVisibility(View.VISIBLE);
                videoStatusView(false);
            }
            LogU.d("lzh", "showPhotoDownCount :  " + iCount);
            mTvCountDownPhoto.setText( ""+iCount);
            if (iCount == 0) {
                mTvCountDownPhoto.setVisibility(View.GONE);
                videoStatusView(true);
            }
        }
    }

    @Override
    public void onStartRecodeVideo() {
        // Panels, album, shoot strip, home and settings are hidden and locked while recording
        // starts.
        hideParameterFragment();
        showShootWait(true);
        mBtnSettings.setVisibility(View.GONE);
        mBtnAlbum.setVisibility(View.INVISIBLE);
        ivSingleLens.setVisibility(View.INVISIBLE);
        mFlShootMode.setVisibility(View.INVISIBLE);
        mBtnHome.setVisibility(View.INVISIBLE);
        mBtnHome.setClickable(false);
        mBtnSet.setVisibility(View.INVISIBLE);
        mBtnSet.setClickable(false);
    }

    @Override
    public void onStopRecord() {
        // Controls return and setControlClickable re-enables shooting.
        showShootWait(false);
        mBtnSettings.setVisibility(View.GONE);
        mBtnAlbum.setVisibility(View.VISIBLE);
        mFlShootMode.setVisibility(View.VISIBLE);
        mTvCountDownPhoto.setVisibility(View.GONE);
        setControlClickable(true);
    }

    @Override
    public void showShootModeForTemplate(int iShootMode, boolean bChangeMode) {
        if (mShootModeFragment != null) {
            // bChangeMode performs a real mode switch; otherwise only the UI state is set, with 1,
            // 10 and 11 mapped to photo ready 0 and 2 to video ready 3.
            if(bChangeMode) {
                changePreview(iShootMode,true,true);
            }else{
                switch (iShootMode){
                    case 1:
                        showCaptureUIState(0);
                        break;
                    case 2:
                        showCaptureUIState(3);
                        break;
                    case 10:
                    case 11:
                        showCaptureUIState(0);
                        break;
                }
            }
            mShootModeFragment.setClickable(true);
        }
    }

    @Override
    public void showCaptureUIState(final int iUiState) {
        LogU.d("TimeLaose", "iUiState: " + iUiState);
        LogU.i("debug==showCaptureUiState==" + iUiState);
        // Capture states are ignored while disconnected.
        if (!mCamConnected){
            return;
        }
        switch (iUiState) {
            // Photo ready: shooting enabled, countdown and wait spinner cleared, controls back.
            case 0:
                updateSwitchModeHint(R.string.camera_mode_msg_to_photo, false);
                setShootClickable(true);
                setControlClickable(true);
                mTvCountDownPhoto.setVisibility(View.GONE);
                showShootWait(false);
                videoStatusView(true);
                break;
            // Photo countdown started: controls locked, countdown started through the presenter,
            // spinner shown.
            case 1:
                LogU.i(TAG, "viewModel hide--33");
                hideParameterFragment();
                mBtnRecord.setImageResource(R.drawable.btn_photo_dis);
                setControlClickable(false);
                mBtnHome.setClickable(false);
                mBtnSet.setClickable(false);
                mPresenter.startCountDownPhoto();
                showShootWait(true);
                videoStatusView(false);
                break;
            // Photo disabled, as changeConnectedUI sends for a disconnected photo mode.
            case 2:
                setControlClickable(false);
                mBtnRecord.setImageResource(R.drawable.btn_photo_dis);
                mTvCountDownPhoto.setVisibility(View.GONE);
                showShootWait(false);
                videoStatusView(false);
                break;
            // Video ready, state 3, or vlog ready, state 24; vlog also shows the vlog settings
            // panel.
            case 3:
            case 24:
                if (iUiState == 3) {
                    updateSwitchModeHint(R.string.camera_mode_msg_to_video, false);
                } else {
                    mCurControlUIMode = SHOW_VLOG_SET_UI;
                    showSubview(mCurControlUIMode);
                    updateSwitchModeHint(R.string.camera_mode_msg_to_vlog, false);
                }
                // The record UI switches back to idle video layout on the UI thread.
                runOnUiThread(()->{
                    controlRecordUI(false, true, false);
                    checkShutterOverRange();
                });
                setShootClickable(true);
                videoStatusView(true);
                break;
            // Recording states: 19 is live on air with its tabs reduced, 22 hides the live pro
            // switch, and the others hide the parameter panel.
            case 4:
            case 19:
            case 22:
            case 25:
                videoStatusView(false);
                if (iUiState == 19) {
                    changeLiveUIStatus(true);
                    imgLiveClose.setVisibility(View.GONE);
                    btStartCapture.setVisibility(View.GONE);
                    if (mPresenter.isPlaneLiveMode()) {
                        rb360Live.setVisibility(View.GONE);
                        if (mVlogLiveSetFragment != null) {
                            mVlogLiveSetFragment.displayResolutionButton(false);
                        }
                    } else {
                        rbVlogLive.setVisibility(View.GONE);
                    }
                } else if (iUiState == 22) {
                    LogU.i(TAG, "viewModel hide--44");
                    mUIControlModel.getShowLiveProSwitch().postValue(false);
                    hideParameterFragment();
                } else {
                    LogU.i(TAG, "viewModel hide--55");
                    hideParameterFragment();
                }
                runOnUiThread(() -> {
                    controlRecordUI(true, true, false);
                    if(iUiState == 25){
                        // State 25 starts the timer display at 00:02:00 instead of counting from
                        // 00:00.
                        mTextRecordTime.setText("00:02:00");
                    }
                });
                break;

            // Video disabled while disconnected; only the idle layout is applied.
            case 5:
                runOnUiThread(()->controlRecordUI(false, true, false));
                break;
            // Timelapse ready states; state 6 marks timelapse photo in the idle layout.
            case 6:
            case 9:
            case 12:
                updateSwitchModeHint(R.string.camera_mode_msg_to_timelpase, false);
                mBtnRecord.setImageResource(R.drawable.btn_photo_nor);
                runOnUiThread(() -> controlRecordUI(false, false, iUiState == 6));
                setShootClickable(true);
                mPreviewRecordRedDotBlinker.stopBlinking();
                mTextRecordTime.setVisibility(View.INVISIBLE);
                tvCaptureTime.setVisibility(View.GONE);
                videoStatusView(true);
                break;

            // Timelapse running; state 7 shows the disabled photo icon only without preview.
            case 7:
            case 10:
            case 13:
                videoStatusView(false);
                if (iUiState != 7 || mPresenter.hasNoPreview()){
                    mBtnRecord.setImageResource(iUiState == 7 ? R.drawable.btn_photo_dis : R.drawable.btn_timelapse);
                }
                LogU.i(TAG, "viewModel hide--66");
                hideParameterFragment();
                runOnUiThread(()-> controlRecordUI(true, false, iUiState == 7));
                break;

            // Timelapse disabled states; state 8 keeps the timelapse photo layout.
            case 8:
            case 11:
            case 14:
                videoStatusView(true);
                mBtnRecord.setImageResource(R.drawable.btn_video_dis);
                runOnUiThread(() -> {
                    if (iUiState == 8) {
                        controlRecordUI(false, false, true);
                    } else {
                        controlRecordUI(false, false, false);
                    }
                });
                break;

            // DNG8, state 15, or super HDR, state 27, ready: same as photo ready apart from the
            // hint.
            case 15:
            case 27:
                if (iUiState == 15) {
                    updateSwitchModeHint(R.string.camera_mode_msg_to_dng8, false);
                } else {
                    updateSwitchModeHint(R.string.camera_mode_msg_to_superhdr, false);
                }
                setShootClickable(true);
                setControlClickable(true);
                showShootWait(false);
                videoStatusView(true);
                break;
            // Panoramic call ready only re-enables shooting.
            case 30:
                updateSwitchModeHint(R.string.camera_mode_msg_to_call, false);
                setShootClickable(true);
                break;

            // Countdown for DNG8 or HDR, handled like photo state 1.
            case 16:
            case 28:
                LogU.i(TAG, "viewModel hide--77");
                hideParameterFragment();
                setControlClickable(false);
                mBtnHome.setClickable(false);
                mBtnSet.setClickable(false);
                mPresenter.startCountDownPhoto();
                mBtnRecord.setImageResource(R.drawable.btn_photo_dis);
                showShootWait(true);
                videoStatusView(false);
                break;
            // DNG8 or HDR capture in progress: disabled icon, spinner off.
            case 17:
            case 29:
                mBtnRecord.setImageResource(R.drawable.btn_photo_dis);
                showShootWait(false);
                videoStatusView(true);
                break;
            // Live ready, state 18, or live pro ready, state 21.
            case 18:
            case 21:
                setShootClickable(true);
                videoStatusView(true);
                if (iUiState == 18) {
                    changeLiveUIStatus(true);
                    // The start-capture button appears unless the presenter is in shoot mode 2.
                    if (mPresenter.getShootMode() != 2) {
                        btStartCapture.setVisibility(View.VISIBLE);
                    }

                    if (mPresenter.isPlaneLiveMode()) {
                        if (mVlogLiveSetFragment != null) {
                            mVlogLiveSetFragment.displayResolutionButton(true);
                        }
                    }
                    updateSwitchModeHint(R.string.camera_mode_msg_to_live, false);
                } else {
                    mUIControlModel.getShowLiveProSwitch().postValue(true);
                    updateSwitchModeHint(R.string.camera_mode_msg_to_livepro, false);
                }
                runOnUiThread(()-> controlRecordUI(false, true, false));
                break;
            // Re-enables controls and shows the normal photo icon.
            case 33:
                setControlClickable(true);
                mBtnRecord.setImageResource(R.drawable.btn_photo_nor);
                break;

            default:
                break;
        }
    }

    @Override
    public void showLens(boolean showLen1, boolean showLen2) {
        // Both lens labels use INVISIBLE, so the layout does not shift.
        runOnUiThread(() -> {
            mTxtLens1.setVisibility(showLen1 ? View.VISIBLE : View.INVISIBLE);
            mTxtLens2.setVisibility(showLen2 ? View.VISIBLE : View.INVISIBLE);

        });
    }

    @Override
    public void updateRecordTime(String strTime, long recordTimeSecond) {


        runOnUiThread(()->{
            // Without a preview the record time is not shown.
            if (mPresenter.hasNoPreview()) {
                return;
            }
            if (mTextRecordTime.getVisibility() != View.VISIBLE) {
                // The newer families blank the time in shoot modes 3 and 9, capture mode 16 or
                // without preview; other cases show it.
                if ((CameraManager.getInstance().isSweepea() || CameraManager.getInstance().isLion() || CameraManager.getInstance().isCherry() || CameraManager.getInstance().isWatermelon())
                        && (mPresenter.getShootMode() == 9 || mPresenter.getShootMode() == 3 || mPresenter.getCaptureMode() == 16 || mPresenter.hasNoPreview())){
                    mTextRecordTime.setText("");
                }else {
                    mPreviewRecordRedDotBlinker.stopBlinking();
                    mTextRecordTime.setVisibility(View.VISIBLE);
                    tvCaptureTime.setVisibility(View.GONE);
                }
            }
            if(mShootWait.getVisibility() != View.INVISIBLE){
                showShootWait(false);
            }
            // Camera type 262, isCherry and isWatermelon cameras keep the time hidden in shoot
            // modes 3 and 9.
            if ((CameraManager.getInstance().getCameraType() == 262 || CameraManager.getInstance().isCherry() || CameraManager.getInstance().isWatermelon()) && (mPresenter.getShootMode() == 9 || mPresenter.getShootMode() == 3)){
                mTextRecordTime.setVisibility(View.INVISIBLE);
            }

            // camera type 261 keeps the stop button disabled for the first two seconds
            mBtnRecording.setEnabled(CameraManager.getInstance().getCameraType() != 261 || recordTimeSecond >= 2);
            // 0 seconds changes no text; capture mode 16 shows a minutes label with a blinking dot
            // instead of the clock.
            if(recordTimeSecond != 0){
                if (mPresenter.getCaptureMode() != 16) {
                    mTextRecordTime.setText(strTime);
                }else{
                    llRecordTime.setVisibility(View.VISIBLE);
                    mTextRecordTime.setVisibility(View.GONE);
                    tvCaptureTime.setVisibility(View.VISIBLE);
                    tvCaptureTime.setText(ConvertTools.secondsToMin((int) recordTimeSecond));
                    updateLoopRecordTime();
                    ivRecordTimeArrow.setVisibility(View.GONE);
                    tvRecordTime.setVisibility(View.GONE);
                }
            }
        });
    }

    private void updateLoopRecordTime(){
        // The red dot blinks every 500 ms.
        mPreviewRecordRedDotBlinker.startBlinking(recordRedDot, 500L);
    }

    /**
     * Sets the bottom bar for recording or idle; isVideo selects the clock layout and
     * isTimeLapsePhoto hides the clock.
     */
    public void controlRecordUI(boolean isRecording, boolean isVideo, boolean isTimeLapsePhoto){
        LogU.i("lizh","controlRecordUI isRecording:" + isRecording + " ,isVideo:"+isVideo+ "  ,isTimeLapsePhoto:" + isTimeLapsePhoto);
        LogU.i(TAG,"controlRecordUI isRecording:" + isRecording + " ,isVideo:"+isVideo+ "  ,isTimeLapsePhoto:" + isTimeLapsePhoto);
        if(isRecording){
            mLinearRecord.setVisibility(View.GONE);
            flSetting.setVisibility(View.INVISIBLE);
            setBtnSetting(false);
            mLinearRecording.setVisibility(View.VISIBLE);
            mBtnHome.setVisibility(View.INVISIBLE);
            mBtnSet.setVisibility(View.INVISIBLE);
            if (isVideo) {
                LogU.d("lzh","controlRecordUI");
                // Live mode 4 shows the stop-live button in place of the round stop button.
                btStopLive.setVisibility(mPresenter.getShootMode() == 4 ? View.VISIBLE : View.GONE);
                mBtnRecording.setVisibility(mPresenter.getShootMode() == 4 ? View.GONE : View.VISIBLE);
                mBtnRecording.setImageResource(R.drawable.btn_video2_press);
                if (mPresenter.getCaptureMode() != 16) {
                    mTextRecordTime.setText("00:00");
                    mTextRecordTime.setVisibility(mPresenter.hasNoPreview() ? View.INVISIBLE : View.VISIBLE);
                }else{
                    recordRedDot.setVisibility(View.VISIBLE);
                    tvCaptureTime.setVisibility(View.VISIBLE);
                    // -1 keep time shows as 0 minutes.
                    int totalLoopRecordTime = mPresenter.getCameraCurrentStateItem().RecordingKeepTime != -1 ? mPresenter.getCameraCurrentStateItem().RecordingKeepTime : 0;
                    tvCaptureTime.setText(ConvertTools.secondsToMin(totalLoopRecordTime));
                }
            } else{
                if (isTimeLapsePhoto) {
                    mBtnRecording.setImageResource(R.drawable.btn_video2_press);
                    mTextRecordTime.setVisibility(View.GONE);
                } else {
                    mBtnRecording.setImageResource(R.drawable.btn_video2_press);
                }
                mCountMaskFragment.setDescription(isTimeLapsePhoto);
                // Hidden while the delay countdown overlay is on screen.
                mBtnRecording.setVisibility(countDownFragment != null && countDownFragment.isAdded() ? View.GONE : View.VISIBLE);
                mTextRecordTime.setVisibility(View.INVISIBLE);
                mTextRecordTime.setText("0");
            }
        }else{
            setBtnSetting(true);
            // The settings area returns except in the selectMediaType 1 flow.
            if (selectMediaType != 1) {
                flSetting.setVisibility(View.VISIBLE);
            }
            mLinearRecord.setVisibility(View.VISIBLE);
            mLinearRecording.setVisibility(View.GONE);
            mBtnHome.setVisibility(View.GONE);
            mBtnSet.setVisibility(View.GONE);
            // Record stays hidden while a countdown is shown or the start-capture button is in
            // use.
            mBtnRecord.setVisibility(countDownFragment != null && countDownFragment.isAdded() || btStartCapture.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            btStopLive.setVisibility(View.GONE);
            mTextRecordTime.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 展示无预览情况下的快门拍摄触发信息
     */
    public void showNoPreviewView(String count, boolean need, String intervalTime, boolean isShooting, int currentCaptureMode) {
        runOnUiThread(() -> {
            // Shows the overlay only when both need and shooting are true; otherwise it restores
            // the normal screen.
            if (need && isShooting) {
                boolean result = false;
                // isCherry cameras in mode 3 with a preview show the time row and leave the
                // overlay count blank.
                if (cameraParamViewModel.getCurrentCameraShootMode().getValue().getShootMode() == 3 && !mPresenter.hasNoPreview() && CameraManager.getInstance().isCherry()) {
                    result = true;
                }
                llRecordTime.setVisibility(result ? View.VISIBLE : View.GONE);
                if (cameraParamViewModel.getCurrentCameraShootMode().getValue().getShootMode() == 9) {
                    tvPhotoTakenCount.setVisibility(View.VISIBLE);
                } else {
                    tvPhotoTakenCount.setVisibility(View.GONE);
                }
                // Marks capture as on in the presenter before hiding controls.
                mPresenter.changeCaptureStateOn();
                mLayoutPreviewSet.setVisibility(View.INVISIBLE);
                mTextRecordTime.setVisibility(View.INVISIBLE);
                layoutHistogram.setVisibility(View.GONE);
                mBtnProjection.setVisibility(View.GONE);
                mIvLock.setVisibility(View.GONE);
                mCameraNoPreviewFragment.setCameraType(CameraManager.getInstance().getCameraType());
                mCameraNoPreviewFragment.setDescription(3 == mPresenter.getCaptureMode());
                mCameraNoPreviewFragment.setCount(result ? "" : count);
                mCameraNoPreviewFragment.setCameraPreviewType(!mPresenter.hasNoPreview());
                mCameraNoPreviewFragment.setCameraShootMode(cameraParamViewModel.getCurrentCameraShootMode().getValue().getShootMode());
                Number interval;
                // An integer string stays whole and anything else is parsed as a double: 5 stays
                // 5, 0.5 becomes 0.5, and a negative value is not passed on.
                try {
                    interval = Integer.parseInt(intervalTime);
                } catch (Exception e) {
                    interval = Double.parseDouble(intervalTime);
                }
                if (Double.parseDouble(interval.toString()) >= 0) {
                    mCameraNoPreviewFragment.setIntervalTime(String.valueOf(interval));
                }

                tvIntervalTimes.setText(String.format(getString(R.string.camera_interval_label_interval), CameraManager.getInstance().getCurCamera() != null ? CameraManager.getInstance().getCurCamera().getCameraOptionValue().getIntervalTime() : "--"));
                // A count of -1 shows as 0.
                tvPhotoTakenCount.setText(getResources().getString(R.string.camera_interval_label_capture_count) + "：" + (count.equals("-1") ? 0 : count));
                tvIntervalTimes.setVisibility((cameraParamViewModel.getCurrentCameraShootMode().getValue().getShootMode() == 9 || cameraParamViewModel.getCurrentCameraShootMode().getValue().getShootMode() == 3) ? View.VISIBLE : View.GONE);

                // -1 capture time shows as 0 minutes.
                tvCaptureTime.setText(ConvertTools.secondsToMin(mPresenter.getCameraCurrentStateItem().captureTime == -1 ? 0 : mPresenter.getCameraCurrentStateItem().captureTime));
                if (cameraParamViewModel.getCurrentCameraShootMode().getValue().getShootMode() == 3) {
                    tvCaptureTime.setVisibility(View.VISIBLE);
                    recordRedDot.setVisibility(View.VISIBLE);
                    ivRecordTimeArrow.setVisibility(View.VISIBLE);
                }
                tvRecordTime.setVisibility(View.VISIBLE);
                tvRecordTime.setText(count);
                // The overlay is added only once a non-empty count exists.
                if (!mCameraNoPreviewFragment.isAdded() || !mCameraNoPreviewFragment.isVisible()) {
                    if (!StringUtil.isNotEmpty(count)) {
                        return;
                    }
                    showFragment(mCameraNoPreviewFragment, R.id.fragment_count_mask);

                }
            } else {
                // Restores the top bar unless in live mode, locked or disconnected.
                llRecordTime.setVisibility(View.GONE);
                mLayoutPreviewSet.setVisibility(View.VISIBLE);
                layoutPreviewTop.setVisibility(cameraParamViewModel.getCurrentCameraShootMode().getValue() != null && cameraParamViewModel.getCurrentCameraShootMode().getValue().getShootMode() == 4
                        || cameraParamViewModel.getLockScreen().getValue() || !CameraManager.getInstance().checkCameraConnect() ? View.GONE : View.VISIBLE);
                mTextRecordTime.setVisibility(View.INVISIBLE);
                tvIntervalTimes.setVisibility(View.GONE);
                tvPhotoTakenCount.setVisibility(View.GONE);
                mCameraNoPreviewFragment.setCount("");
                mBtnProjection.setVisibility(View.VISIBLE);
                mIvLock.setVisibility(View.VISIBLE);
                layoutHistogram.setVisibility(SPUtils.getInstance().getBoolean("S_KEY_HISTOGRAM") ? View.VISIBLE : View.GONE);
                removeFragment(mCameraNoPreviewFragment);
            }
        });
    }

    //共同下载界面情况下的快门拍摄触发信息
    @Override
    public void showCountMaskView(final String count, boolean need, String intervaltime, boolean isShooting, final int currentCaptureMode) {
        // isLion and isWatermelon cameras use this mask only in shoot modes 3 and 9.
        if (CameraManager.getInstance().isLion() || CameraManager.getInstance().isWatermelon()) {
            if (cameraParamViewModel.getCurrentCameraShootMode().getValue() != null && cameraParamViewModel.getCurrentCameraShootMode().getValue().getShootMode() != 3 && cameraParamViewModel.getCurrentCameraShootMode().getValue().getShootMode() != 9)
                return;
        }
        isNeedHide = need;
        // Modes 3 and 9 go to the no-preview view; isCherry cameras with a preview show nothing;
        // the listed families use the count mask.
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

                    // The mask is added only once a count is present.
                    if (!mCountMaskFragment.isVisible()) {
                        if (!StringUtil.isNotEmpty(count)) {
                            return;
                        }
                        showFragment(mCountMaskFragment, R.id.fragment_count_mask);

                    }
                } else {
                    // Removing the mask restores the top bar unless in live mode or locked.
                    mLayoutPreviewSet.setVisibility(View.VISIBLE);
                    layoutPreviewTop.setVisibility(cameraParamViewModel.getCurrentCameraShootMode().getValue() != null && cameraParamViewModel.getCurrentCameraShootMode().getValue().getShootMode() == 4 || cameraParamViewModel.getLockScreen().getValue() ? View.GONE : View.VISIBLE);
                    mTextRecordTime.setVisibility(View.INVISIBLE);
                    mCountMaskFragment.setCount("");
                    removeFragment(mCountMaskFragment);
                }
            });
        }
    }

    private void showPreviewInterval(final String count, boolean need, String intervaltime, boolean isShooting, final int currentCaptureMode) {
        // An empty count shows as 0.
        runOnUiThread(() -> {
            tvIntervalTimes.setText(String.format(getString(R.string.camera_interval_label_interval), intervaltime));
            tvIntervalTimes.setVisibility(View.VISIBLE);
            tvPhotoTakenCount.setText(getResources().getString(R.string.camera_interval_label_capture_count) + ": " + (count.isEmpty() ? 0 : count));
            tvPhotoTakenCount.setVisibility(View.VISIBLE);
        });
    }

    private void hideOtherViewByMaskForeBackground() {
        LogU.i(TAG, "hideOtherViewByMaskForeBackground need captureMode:" + mPresenter.getCaptureMode() + " ,isNeedHide:" + isNeedHide);
        // Only capture modes 3 and 14 keep the top bar hidden under the mask.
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
        // The id is stored every time; the calls in this class all pass false, so from here it
        // only records the id.
        mSwitchModeResId = id;
        if (display) {
            showNormalNotice(Util.getStringById(id));
        }
    }

    @Override
    public void showBatteryLow(boolean isBatteryLow) {
        // Only a true value shows the warning.
        if (isBatteryLow) {
            showSuperWarningNotice(Util.getStringById(R.string.camera_preview_msg_battery_low));
        }
    }

    @Override
    public void showBatteryTooLow() {
        // Battery-too-low notice that can be closed by touch.
        noticeErrorMessage(Util.getStringById(R.string.camera_preview_msg_battery_low), true);
    }

    // 电池质量不佳时
    @Override
    public void showBatteryIsNoQualityProduct() {
        // Delegated to TipDialogHelper.
        if (mTipDialogHelper != null) {
            mTipDialogHelper.showBatteryIsNoQualityProduct(this);
        }
    }

    @Override
    public void showSDSpace() {
        // Shown once per page instance.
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
        // true flags the missing card; false clears it only when the camera config says has_sdcard
        // is true.
        isNoSDCard = isShow;
        if (isShow) {
            showSDFull(false);
            if (isShoot) {
                if (CameraManager.getInstance().getCurCamera() != null) {
                    // The notice is shown only for shoots on cameras without event notification
                    // support.
                    if (!CameraManager.getInstance().getCurCamera().getInfo().eventNotifySupport) {
                        showNoticeNoSdcard();
                    }
                }
            }
            updateNoSDCardUi();
        } else {
            // equals(true) compares with Boolean.TRUE, so only a Boolean true matches and a string
            // value does not.
            Object result = CameraManager.getInstance().getCamera().getConfig("has_sdcard");
            if (result != null && result.equals(true)) {
                layoutSdcardInfo.setVisibility(View.VISIBLE);
                isNoSDCard = false;
            }
        }
    }

    @Override
    public void updateNoSDCardUi() {
        // Missing card: the card icon and text cleared, panel hidden, default album icon shown,
        // downloads closed.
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
        // Returns the last media URI tag, or null before a thumbnail was loaded.
        if (mBtnAlbum != null && mBtnAlbum.getTag() != null)
            return mBtnAlbum.getTag().toString();
        else
            return null;
    }

    private void showDisconnectNotice() {
        // Runs on the UI thread: hides the panel, resets the capture mode and hides capture times.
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
        mPreviewRecordRedDotBlinker.stopBlinking();
        tvRecordTime.setVisibility(View.GONE);
        tvCaptureTime.setVisibility(View.GONE);
        recordRedDot.setVisibility(View.GONE);
    }

    @Override
    public void showDisconnected() {
        // Disconnect also hides message UI and clears the HDR count.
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
        // Connected state drives card info, battery, click state, capture state and preview
        // together.
        mIconBattery.setVisibility(View.INVISIBLE);
        layoutSdcardInfo.setVisibility(bConnected ? View.VISIBLE : View.INVISIBLE);
        mLayoutBattery.setVisibility(bConnected ? View.VISIBLE : View.INVISIBLE);
        if (bConnected) {
            displayLowPreviewQualityHint(true);
            // Camera type 260 keeps card info hidden even when connected.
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

        if (CameraManager.getInstance().getCameraType() != 261) {
            mBtnShootMode.setVisibility(View.INVISIBLE);
        }

        llIsoMessage.setVisibility(bConnected ? View.VISIBLE : View.INVISIBLE);
        // Picker position maps to a capture state pair: 1, 10 and 11 give 0 or 2, 2 gives 3 or 5,
        // 3 gives 6 or 8; other positions change nothing.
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
            showUsbLiveUi(false);
        }
        displayPreview(bConnected);

        // Assigned after the showCaptureUIState call above, so that call still sees the previous
        // value.
        mCamConnected = bConnected;
        layoutPreviewTop.setVisibility(bConnected ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void updateBatteryNumberBackground(int batteryLevel, boolean batteryCharging, boolean batteryPresenter, boolean adapterPresenter) {
        // Image and background are cleared first so old icons do not stack.
        ivCameraPower.setImageResource(0);
        ivCameraPower.setBackground(null);
        Drawable img_power;
        //有线充电
        if (batteryCharging) {
            tvCameraPower.setVisibility(View.VISIBLE);
            // Charging at 20 or less uses the low icon; both charging cases add the charging
            // glyph; a level of 15 shows 15 with the glyph.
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
            return;
        }
        // Adapter without battery shows only the adapter icon.
        if (!batteryPresenter && adapterPresenter) {
            ivCameraPower.setBackgroundResource(R.mipmap.icon_battery_adapter);
            tvCameraPower.setText("");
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
        // Also resets the record area to idle, using the video layout when the shoot mode is 2.
        runOnUiThread(() -> controlRecordUI(false, mPresenter.getShootMode() == 2, false));

        setShootClickable(isClickable);

        // Home and settings end up clickable whatever the argument, since this runs after
        // setShootClickable.
        mBtnHome.setClickable(true);
        mBtnSet.setClickable(true);

        if (isClickable) {
            mBtnSettings.setImageResource(R.drawable.selector_settings);
        } else {
            mBtnSettings.setImageResource(R.drawable.btn_settings_dis);
        }

    }

    private void setBtnSetting(boolean isRecording) {
        mBtnSettings.setVisibility(View.GONE);
        // true adds bottom padding of 10dp plus the shoot strip height and closes the panel; the
        // button stays GONE either way.
        if (isRecording) {
            mBtnSettings.setPadding(0, Util.dp2px(15), Util.dp2px(25), mShootModeFragment == null ? Util.dp2px(10) : (Util.dp2px(10) + mShootModeFragment.getView().getHeight()));
            hideParameterFragment();
        } else {
            mBtnSettings.setPadding(0, Util.dp2px(15), Util.dp2px(25), 0);
        }
    }

    private void setShootClickable(boolean clickable) {
        LogU.d("Click", "setShootClickable");

        // The flag is stored before the icons, since other handlers read it.
        this.mButtonClickable = Boolean.valueOf(clickable);
        // Photo-like modes use photo icons, video-like modes use video icons, mode 8 the call
        // icon; other modes keep the current icon.
        switch (this.mPresenter.getShootMode()) {
            case 0:
            case 1:
            case 7:
            case 10:
            case 11:
                if (clickable) {
                    this.mBtnRecord.setImageResource(R.drawable.selector_photo_record);
                } else {
                    this.mBtnRecord.setImageResource(R.drawable.btn_photo_dis);
                }
                break;
            case 2:
            case 3:
            case 6:
            case 12:
            case 13:
                if (clickable) {
                    this.mBtnRecord.setImageResource(R.drawable.selector_video_record_ready);
                } else {
                    this.mBtnRecord.setImageResource(R.drawable.btn_video_dis);
                }
                break;
            case 8:
                this.mBtnRecord.setImageResource(R.drawable.btn_panoramic_call);
                this.mBtnRecording.setVisibility(View.GONE);
                mTextRecordTime.setVisibility(View.GONE);
                mBtnSettings.setVisibility(View.GONE);
                break;
        }

        // The HDR count label shows only in mode 7.
        if (mPresenter.getShootMode() == 7) {
            mTvHdrPhotoCount.setVisibility(View.VISIBLE);
        } else {
            mTvHdrPhotoCount.setVisibility(View.INVISIBLE);
        }

        this.btStartCapture.setClickable(clickable);
        this.mBtnRecord.setClickable(clickable);
        this.mBtnSettings.setClickable(clickable);
        this.mBtnAlbum.setClickable(clickable);
        this.mBtnHome.setClickable(clickable);
        this.mBtnSet.setClickable(clickable);
        this.mIvBack.setClickable(clickable);
        this.mBtnLiveDeploy.setClickable(clickable);
        this.ivSingleLens.setClickable(clickable);
        // The picker receives the inverse of clickable, or true while a template is active.
        this.mShootModeFragment.setClickable(this.mPresenter.isTemplate() || !clickable);
        settingIconCanClick(clickable);
    }

    private AnimationDrawable getAnimationDrawableByTime(int Time) {
        // Each of the 48 frames lasts Time/24 seconds, so Time 3 gives 125 ms frames and a 6
        // second loop.
        AnimationDrawable animationDrawable = new AnimationDrawable();
        for (int id : mImageIds) {
            animationDrawable.addFrame(getResources().getDrawable(id),
                    (int) (Time / 24f * 1000));
        }
        animationDrawable.setOneShot(false);
        return animationDrawable;
    }

    @Override
    public void updateTimeLapseCount(String photoCount) {
        // Capture modes 14 and 3 do not show the count here.
        if (mPresenter.getCaptureMode() != 14 &&
                mPresenter.getCaptureMode() != 14 &&
                mPresenter.getCaptureMode() != 3) {
            runOnUiThread(() -> {
                if (mTextRecordTime.getVisibility() != View.VISIBLE) {
                    mTextRecordTime.setVisibility(CameraManager.getInstance().isSweepea() ? View.INVISIBLE : View.VISIBLE);
                }
                if (CameraManager.getInstance().isSweepea() || CameraManager.getInstance().getCameraType() == 262 || CameraManager.getInstance().isWatermelon()) {
                    if (((PreviewPresenterNew) mPresenter).getShootMode() == 9 || ((PreviewPresenterNew) mPresenter).getShootMode() == 3) {
                        mTextRecordTime.setVisibility(View.INVISIBLE);
                    }
                }

                mTextRecordTime.setText(photoCount);
                LogU.d("lizh", "updateTimeLapseCount: " + photoCount);
            });
        }
    }

    private void showShootModeFragment() {
        // Created once with argument 2; its touches are intercepted during autofocus.
        if (this.mShootModeFragment == null) {
            this.mShootModeFragment = CameraShootModeFragment.Companion.newInstance(2);
            this.mShootModeFragment.setOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    if (cameraFocusViewModel != null) {
                        return cameraFocusViewModel.doingAutoFocus();
                    } else {
                        return false;
                    }
                }
            });
        }
        // Re-shown only when not visible.
        if (!this.mShootModeFragment.isVisible()) {
            showFragment(this.mShootModeFragment, R.id.fragment_shoot);
        }
    }

    private void showVlogSetFragment() {
        if (this.mVlogSetFragment == null) {
            // Camera type 260 uses settings variant 102, others 100.
            if (CameraManager.getInstance().getCameraType() == 260) {
                this.mVlogSetFragment = VlogSetFragment.newInstance(102);
            } else {
                this.mVlogSetFragment = VlogSetFragment.newInstance(100);
            }
            this.mVlogSetFragment.setRenderView(this.mMainView);
            this.mVlogSetFragment.setVlogManager(this.mPresenter.getVlogManager());
        }
        // Anti-shake is refreshed from the presenter on each show.
        this.mVlogSetFragment.setVlogAntiShakeSwitch(this.mPresenter.isAntiShake());
        showFragment(this.mVlogSetFragment, R.id.fragment_sub);
    }

    private void showVlogLiveSetFragment() {
        // Live vlog settings use variant 101.
        if (this.mVlogLiveSetFragment == null) {
            this.mVlogLiveSetFragment = VlogSetFragment.newInstance(101);
            this.mVlogLiveSetFragment.setRenderView(this.mMainView);
            this.mVlogLiveSetFragment.setVlogManager(this.mPresenter.getVlogManager());
        }
        showFragment(this.mVlogLiveSetFragment, R.id.fragment_sub);
    }

    private void showPanoramicCallSettingsFragment() {
        // Call settings use variant 103.
        if (this.mPanoramicCallSettingFragment == null) {
            this.mPanoramicCallSettingFragment = VlogSetFragment.newInstance(103);
            this.mPanoramicCallSettingFragment.setRenderView(this.mMainView);
            this.mPanoramicCallSettingFragment.setVlogManager(this.mPresenter.getVlogManager());
        }
        showFragment(this.mPanoramicCallSettingFragment, R.id.fragment_sub);
    }

    private void changeControlLayerUI() {
        LogU.i(TAG, "showSubview viewModel start=" + (mCurControlUIMode == SHOW_PARAMETERS_UI));
        // From parameters it goes to the mode-specific panel or hides; from any other mode it goes
        // to parameters.
        if (mCurControlUIMode == SHOW_PARAMETERS_UI) {
            if (mPresenter.getShootMode() == 6) {
                mCurControlUIMode = SHOW_VLOG_SET_UI;
            } else if (mPresenter.getMoreSelfMode()) {
                mCurControlUIMode = SHOW_MORE_SELF_UI;
            } else if (mPresenter.isPlaneLiveMode()) {
                LogU.i(TAG, "viewModel hide--2222");
                mCurControlUIMode = SHOW_VLOG_LIVE_SET_UI;
            } else {
                LogU.i(TAG, "viewModel hide--00");
                mCurControlUIMode = HIDE_PARAMETERS_UI;
            }
        } else {
            mCurControlUIMode = SHOW_PARAMETERS_UI;
        }
        showSubview(mCurControlUIMode);
    }

    @Override
    public void setMainViewSize(final double ratio, final boolean bFullScreen) {
        LogU.i(TAG, "setSurfaceViewSize ratio:" + ratio + " ,bFullScreen:" + bFullScreen);
        // Skipped while the preview is shrunk for a call.
        if (mMainView == null || mPreviewShrunken) {
            return;
        }
        // Always fills the parent, on the UI thread.
        runOnUiThread(() -> {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mMainView.getLayoutParams();
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            mMainView.setLayoutParams(lp);
            mMainView.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void showStartMoreSelf(String message) {
        // The dialog is built once; only ACTION_DOWN of other keys is passed through.
        if (mStartMoreSelfDialog == null) {
            mStartMoreSelfDialog = new LoadingDialog(this);
            // swallow the back key so the dialog cannot be dismissed
            mStartMoreSelfDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
                return false;
            });
        }
        mStartMoreSelfDialog.setMessage(message);
        mStartMoreSelfDialog.show();
    }

    @Override
    public void displayPreview(boolean isShow) {
        // The no-data background is the inverse of the preview visibility.
        runOnUiThread(() -> {
            mNoDataBg.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);

        });
    }

    @Override
    public void showHDMIControlUI() {
        // Shows the HDMI dialog with the control warning text.
        showHdmiWarningDialog(getResources().getString(R.string.camera_msg_hdmi_warrning));
    }

    private void showSubview(int viewMode) {
        LogU.i(TAG, "showSubview viewModel=" + viewMode);
        LogU.d("resolution", "" + viewMode);
        switch (viewMode) {
            // Shoot mode UI also unlocks the picker for templates.
            case SHOW_SHOOT_MODE_UI:
                showShootModeFragment();
                if (this.mPresenter.isTemplate()) {
                    this.mShootModeFragment.setClickable(true);
                }
                break;
            case SHOW_VLOG_SET_UI:
                displayMoreSelfUI(false);
                showVlogSetFragment();
                break;
            case SHOW_PARAMETERS_UI:
                displayMoreSelfUI(false);
                showParameterSetFragment();
                break;
            case SHOW_MORE_SELF_UI:
                displayMoreSelfUI(true);
                break;
            case SHOW_PANORAMIC_CALL_UI:
                displayMoreSelfUI(false);
                showPanoramicCallSettingsFragment();
                break;
            // Hides the sub container and closes both vlog second menus.
            case HIDE_PARAMETERS_UI:
                this.mFrameStub.setVisibility(View.GONE);
                if (this.mVlogLiveSetFragment != null) {
                    this.mVlogLiveSetFragment.removeSecondMenu();
                }
                if (this.mVlogSetFragment != null) {
                    this.mVlogSetFragment.removeSecondMenu();
                    break;
                }
                break;
        }
    }

    private void showFragment(Fragment fragment, int layoutSubId) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // An added fragment is shown again; otherwise it replaces the container's content under
        // its own tag.
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.replace(layoutSubId, fragment, fragment.getTag());
        }
        ft.commitAllowingStateLoss();
    }

    private void removeFragment(Fragment fragment) {
        // Removed with state loss allowed.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.remove(fragment);
        ft.commitAllowingStateLoss();
    }

    public void hideParameterFragment() {
        // The panoramic call mode is kept; everything else returns to hidden parameters.
        if (mCurControlUIMode == SHOW_PANORAMIC_CALL_UI) {
            return;
        }
        mCurControlUIMode = HIDE_PARAMETERS_UI;
        showSubview(mCurControlUIMode);
    }

    private void updateExposureProgramDrawable(int value) {
        // 0, 1 and 100 pick the auto, manual and sport drawables; other values keep the old one.
        if (0 == value) {
            ibPreviewAuto.setBackground(AppCompatResources.getDrawable(this, R.drawable.selector_preview_auto));
        } else if (1 == value) {
            ibPreviewAuto.setBackground(AppCompatResources.getDrawable(this, R.drawable.selector_preview_manual));

        } else if (100 == value) {
            ibPreviewAuto.setBackground(AppCompatResources.getDrawable(this, R.drawable.selector_preview_sport));

        }
    }

    private void updatePhotoFormatDrawable(String fileFormat) {
        // Matching ignores case: jpg, jpg+dng and dng each have an icon, and others keep the
        // current one.
        if (TextUtils.isEmpty(fileFormat)) {
            return;
        }
        if (fileFormat.toLowerCase().equals("jpg")) {
            ivPhotoFormat.setBackground(getDrawable(R.drawable.selector_jpeg_format));
        } else if (fileFormat.toLowerCase().equals("jpg+dng")) {
            ivPhotoFormat.setBackground(getDrawable(R.drawable.selector_dng_jpeg_format));
        } else if (fileFormat.toLowerCase().equals("dng")) {
            ivPhotoFormat.setBackground(getDrawable(R.drawable.selector_dng_format));
        }
    }

    private void updatePhotoMpDrawable(FileFormatSupport fileFormat) {
        // The label from getFormatMp picks one of six icons; others keep the current one.
        if (CameraDataUtil.INSTANCE.getFormatMp(fileFormat).equals("16MP")) {
            ivPictureMp.setBackground(getDrawable(R.drawable.selector_16mp_format));
        } else if (CameraDataUtil.INSTANCE.getFormatMp(fileFormat).equals("18MP")) {
            ivPictureMp.setBackground(getDrawable(R.drawable.selector_18mp_format));
        } else if (CameraDataUtil.INSTANCE.getFormatMp(fileFormat).equals("62MP")) {
            ivPictureMp.setBackground(getDrawable(R.drawable.selector_62mp_format));
        } else if (CameraDataUtil.INSTANCE.getFormatMp(fileFormat).equals("72MP")) {
            ivPictureMp.setBackground(getDrawable(R.drawable.selector_72mp_format));
        } else if (CameraDataUtil.INSTANCE.getFormatMp(fileFormat).equals("24MP")) {
            ivPictureMp.setBackground(getDrawable(R.drawable.selector_24mp_format));
        } else if (CameraDataUtil.INSTANCE.getFormatMp(fileFormat).equals("96MP")) {
            ivPictureMp.setBackground(getDrawable(R.drawable.selector_96mp_format));

        }
    }

    private void updateVideoSizeUI(final String Value) {
        LogU.d("lzh", "VIDEO_SIZE" + Value);
        photoParameterViewModel.updateResolutionMode(Value);
        // Newer families use the JSON; older cameras map the value to a preview string.
        if (CameraManager.getInstance().getCameraType() == 262 || CameraManager.getInstance().isSweepea() || CameraManager.getInstance().isCherry() || CameraManager.getInstance().isWatermelon()) {
            LogU.d("lzh", "VIDEO_SIZE" + Value + ((CameraShootMode) cameraParamViewModel.getCurrentCameraShootMode().getValue()).getShootMode());
            // Photo-like modes 0, 1, 9, 10 and 11 update format and megapixel icons; other modes
            // update the resolution label.
            if (((CameraShootMode) cameraParamViewModel.getCurrentCameraShootMode().getValue()).getShootMode() == 1 || ((CameraShootMode) cameraParamViewModel.getCurrentCameraShootMode().getValue()).getShootMode() == 11 || ((CameraShootMode) cameraParamViewModel.getCurrentCameraShootMode().getValue()).getShootMode() == 9 || ((CameraShootMode) cameraParamViewModel.getCurrentCameraShootMode().getValue()).getShootMode() == 0 || ((CameraShootMode) cameraParamViewModel.getCurrentCameraShootMode().getValue()).getShootMode() == 10) {
                FileFormatSupport formatSupport = GsonUtils.fromJson(Value, FileFormatSupport.class);
                // The frame rate from the JSON is stored in VideoData.
                VideoData.getInstance().setFps(formatSupport.getFramerate());

                updatePhotoFormatDrawable(formatSupport.getType());
                updatePhotoMpDrawable(formatSupport);
            } else {
                updateResolutionByValue(Value);
            }

        } else {
            // The mapped string, such as 30fps_4k, picks the label in fpsDrawable.
            String fpsInPreview = CameraParameterUtil.getUiStringInPreview(54789, Value);
            LogU.d("lzh", "VIDEO_SIZE  fpsInPreview" + fpsInPreview);
            fpsDrawable(fpsInPreview);
        }
    }

    private void updatePhotoUI(final String Value) {
        // Newer families store format and resolution and refresh icons from the JSON.
        if (CameraManager.getInstance().getCameraType() == 262 || CameraManager.getInstance().isSweepea() || CameraManager.getInstance().isCherry() || CameraManager.getInstance().isWatermelon()) {
            LogU.d("lyx", "updatePhotoUI  " + Log.getStackTraceString(new Throwable()));
            photoParameterViewModel.updatePhotoFormatMode(Value);
            photoParameterViewModel.updateResolutionMode(Value);
            updateResolutionByValue(Value);
            updatePhotoFormatDrawable(GsonUtils.fromJson(Value, FileFormatSupport.class).getType());
            updatePhotoMpDrawable(GsonUtils.fromJson(Value, FileFormatSupport.class));
        } else {
            // Older cameras store the preview string for style and format icons.
            String photoType = CameraParameterUtil.getUiStringInPreview(55329, Value);
            ItemParameterInfo itemParameterInfo = new ItemParameterInfo();
            itemParameterInfo.parameterInSetting = Value;
            itemParameterInfo.uiStringInPreview = photoType;
            LogU.d("lzh", "CAMERA_PARAMETER_PHOTO_TYPE" + itemParameterInfo.toString());
            photoParameterViewModel.updatePhotoStyleMode(itemParameterInfo);
            pictureStyleParameterViewModel.updatePhotoStyleMode(itemParameterInfo);
            updatePhotoFormatDrawable(photoType);
            updatePhotoMpDrawable(GsonUtils.fromJson(Value, FileFormatSupport.class));
        }
    }

    @Override
    public void updateParameterFragmentUIValue(final int ID, final String Value, final boolean isSetValue) {
        // Dispatches by id on the UI thread; only 54789 returns early, and ParamState's flag is
        // the inverse of isSetValue.
        LogU.d("lzh", "updateParameterFragmentUIValue: " +
                Integer.toHexString(ID) + ",value: " +
                Value);
        runOnUiThread(() -> {
            if (ID == 54789) { //CMD_CAMERA_VIDEO_SIZE
                LogU.d("lzh", "VIDEO_SIZE" + Value);
                updateVideoSizeUI(Value);
                return;
            }
            // Either max shutter id updates the shutter limit.
            if ((ID == 55326 || ID == 55339)) {
                LogU.d("lzh", "max Shutter: " + Value + "ID: " + ID);
                cameraParamViewModel.updateShutterMax(Value);
            }
            if (ID == 4466) {  //camera_parameter_loop_interval

                cameraParamViewModel.updateLoopInterval(Integer.parseInt(Value));
            }

            if (ID == 55324) {  //Exposure Program
                cameraParamViewModel.updateSelectExposureMode(Value);
                // Exposure program 1 hides EV.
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

            if (ID == 20498 || ID == 55332) {
                cameraParamViewModel.updateSelectTimer(Value);
            }

            if (ID == 55302) {  //CAMERA_PHOTO_TIMELAPSE_INTERVAL
                LogU.d("lzh", "CAMERA_PHOTO_TIMELAPSE_INTERVAL :  Value： " + Value);
                cameraParamViewModel.updateIntervalTime(Value);
            }


            // The capture mode string becomes a shoot mode and its title.
            if (ID == 55327) {  //CAMERA_CAPTURE_MODE_PARAMETER
                LogU.d("lzhResolution", "CAMERA_CAPTURE_MODE_PARAMETER: " + Value);
                int preCameraShootMode;
                preCameraShootMode = CameraShootModeFactory.getInstance().getByCameraType(CameraManager.getInstance().getCameraType()).getCameraShootModeByCamera(Value);

                String preCameraShootText = CameraShootModeFactory.getInstance().getByCameraType(CameraManager.getInstance().getCameraType()).getCameraShootModeText(preCameraShootMode);
                CameraShootMode preCameraShootModel = new CameraShootMode(preCameraShootMode, preCameraShootText, null);
                LogU.d("lzh","preCameraShootMode");
                cameraParamViewModel.updateCurrentCameraShootMode(preCameraShootModel);
            }
            if (ID == 55313) {  //白平衡模式
                LogU.d("camera_parameter_wb_mode", "camera_parameter_wb_mode value:" + Value);
                // A known white balance name picks the icon at the same index for both buttons.
                if (StringUtil.isValueInTypedArray(mWbStrArray, Value)) {
                    int preIndex = StringUtil.findIndexInTypedArray(mWbStrArray, Value);
                    int resourceId = mWbResItemIconArray.getResourceId(preIndex, 0);
                    imgPreviewWb.setBackground(ContextCompat.getDrawable(this, resourceId));
                    mImgLiveWb.setBackground(ContextCompat.getDrawable(this, resourceId));
                }

                cameraWbViewModel.getCameraWbModelState().setValue(new ParamState<>(Value, !isSetValue));
            }
            if (ID == 55354) {  //单镜头
                cameraSingleLensViewModel.getCameraSingleLensState().setValue(new ParamState<>(Value, !isSetValue));
                Drawable drawable = ContextCompat.getDrawable(AppUtil.getContext(),
                        CameraSingleLensFragment.iconSelect360Icon.get(0));
                // Pose 1 uses 360 icons, pose 2 180 icons, other poses keep the current icon.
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
                // Single lens hides projection.
                if (mPresenter.isSingleLens()) {
                    mBtnProjection.setVisibility(View.INVISIBLE);
                }
                if (ComponentDisplayControlFactory.Companion.getInstance().getByCameraType(CameraManager.getInstance()
                        .getCameraType()).isShowSingleLens(cameraParamViewModel.getCurrentCameraShootMode().getValue())) {
                    ivSingleLens.setImageDrawable(drawable);
                }
            }
            // Templates correct the lens: single templates need lens 1 and others 0.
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
                // AF shows the focus point; a reported value updates the icon; a set AF value
                // finishes focusing and re-enables taps.
                mLayoutFocusPoint.setVisibility("AF".equals(Value) ? View.VISIBLE : View.GONE);
                cameraFocusViewModel.getCameraFocusModelState().setValue(new ParamState<>(Value, !isSetValue));
                if (!isSetValue) {
                    updateImgFocusType(Value);
                } else if ("AF".equals(Value)) {
                    mLayoutFocusRight.focusPointDone();
                    mLayoutFocusLeft.focusPointDone();
                    mLayoutFocusLeft.setTouchable(true);
                    mLayoutFocusRight.setTouchable(true);
                }
            }

            // A set focus type hides the focus point.
            if (ID == 55338) {  //对焦类型
                cameraFocusViewModel.getCameraFocusTypeState().setValue(new ParamState<>(Value, !isSetValue));
                if (!isSetValue) {
                    updateImgFocusType(Value);
                } else {
                    mLayoutFocusPoint.setVisibility(View.GONE);
                }
            }

            // Set reports finish focusing; reported ones move frames; taps are allowed again.
            if (ID == 55342) {  //对焦框位置

                if (isSetValue) {
                    mLayoutFocusRight.focusPointDone();
                    mLayoutFocusLeft.focusPointDone();
                } else {
                    mLayoutFocusRight.setFocusLocationByCamera(Value);
                    mLayoutFocusLeft.setFocusLocationByCamera(Value);
                }
                mLayoutFocusLeft.setTouchable(true);
                mLayoutFocusRight.setTouchable(true);
            }

            // The string null is skipped.
            if (ID == 55329 && !"null".equals(Value)) {  //照片参数
                updatePhotoUI(Value);
            }

            // Photo style only for camera type 262 and isWatermelon cameras.
            if (ID == 4452 &&
                    (CameraManager.getInstance().getCameraType() == 262
                            || CameraManager.getInstance().isWatermelon())) {  //照片风格
                photoParameterViewModel.updateLinoPhotoStyle(Value);
                pictureStyleParameterViewModel.updateLinoPhotoStyle(Value);
            }

            // The DNG8 label updates icon and view model.
            if (ID == 55333) {  //DNG8 模式
                String dng8Mode = CameraParameterUtil.getUiStringInPreview(ID, Value);
                showDng8Mode(dng8Mode);
                photoParameterViewModel.updateDng8Mode(dng8Mode);
            }

            if (ID == 49153) {  //间隔时间
                cameraParamViewModel.updateIntervalTime(Value);
            }
            // Bracket support comes as JSON.
            if (ID == 4454) {  //EXPOSURE_BRACKET
                LogU.d("lizhhenghua", "EXPOSURE_BRACKET:  " + Value);
                ExposureBracketSettingParameter supportMode = GsonUtils.fromJson(Value, ExposureBracketSettingParameter.class);
                cameraParamViewModel.updateSelectExposureBracketSupportModel(supportMode);

            }


            // High temperature shows the icon and is stored on the camera options.
            if (ID == 4417) {  //温度
                mIvTemperature.setVisibility("high".equalsIgnoreCase(Value) ? View.VISIBLE : View.GONE);
                CameraManager.getInstance().getCamera().getCameraOptionValue().setTemperatureValue(Value);
            }


            if (ID == 4484) {  //测光方式
                cameraParamViewModel.updateCameraMetering(Integer.valueOf(Value));
            }
        });
    }

    /**
     * 根据指定的 resolution 设置对应的分辨率和帧率
     *
     * @param value 分辨率数据
     */
    private void updateResolutionByValue(String value) {
        // Empty values, no strategy or hidden resolution end here.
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
            // Frame rate 0 or below shows resolution only.
            if (fileFormat.getFramerate() <= 0) {

                // Camera type 262, isCherry and isWatermelon cameras use a lookup key, with
                // firmware only on isCherry.
                if (CameraManager.getInstance().getCameraType() == 262
                        || CameraManager.getInstance().isCherry()
                        || CameraManager.getInstance().isWatermelon()) {

                    ivPreview4k.setResolutionAndFps(CameraFileSupportUtil.INSTANCE.getLionKey(fileFormat.getWidth(),
                            CameraManager.getInstance().isCherry() ?
                                    CameraManager.getInstance().getCamera().getFirmwareVersionCode() : 0), null);
                } else {
                    // Other cameras divide width by 960: 3840 gives 4k and 7680 gives 8k.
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
        // Only a Boolean true has_sdcard shows space; 12.3 GB shows 13GB.
        Object hasSdCarObj = CameraManager.getInstance().getCamera().getConfig("has_sdcard");
        if (mSDRemain != null) {
            if (null != hasSdCarObj && hasSdCarObj.equals(true)) {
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
        // Missing config or no card with SD storage shows no card.
        Object hasSdCarObj = CameraManager.getInstance().getCamera().getConfig("has_sdcard");
        if (mSDRemain != null) {
            if (null == hasSdCarObj || (!hasSdCarObj.equals(true) && mPresenter.getCameraCurrentStateItem().sdCardStorage())) {
                ivSd.setImageResource(R.mipmap.icon_preview_no_sd);
                mSDRemain.setText("");
                isNoSDCard = true;
            } else {
                if (mPresenter.getCameraCurrentStateItem() != null && !(mPresenter.getCameraCurrentStateItem().storageMode.equals("internal"))
                        && mPresenter.getCameraCurrentStateItem() != null && !mPresenter.getCameraCurrentStateItem().existSDCard
                        && mPresenter.getCameraCurrentStateItem().sdCardStorage()) {
                    ivSd.setImageResource(R.mipmap.icon_preview_no_sd);
                    mSDRemain.setText("");
                    isNoSDCard = true;
                } else {
                    // External storage with nothing available clears the text.
                    if (mPresenter.getCameraCurrentStateItem().storageMode.equals("external") && mPresenter.getCameraCurrentStateItem().externalAvailable == 0) {
                        mSDRemain.setText("");
                    } else {
                        mSDRemain.setText(String.format("%s", SDUsed));
                    }
                    ivSd.setImageResource(mPresenter.getSdResourceId(mPresenter.getCameraCurrentStateItem().storageMode));
                    isNoSDCard = false;
                }
                LogU.d("ivSd","this step");
            }
        }
    }

    @Override
    public void setIndicatorLayout(final int height) {
        // A new indicator adapter each call, only in more-self mode.
        runOnUiThread(() -> {
            if (mPresenter.getMoreSelfMode()) {

                mMoreSelfIndicateBox.setVisibility(View.VISIBLE);
                mSiteSelectionAdapter = new SiteSelectionAdapter(PreviewActivityNew.this, mPresenter.getListIndicatorData(), height);
                mMoreSelfIndicateBox.setAdapter(mSiteSelectionAdapter);
            }
        });
    }

    @Override
    public void showDownloadConfirmDialog() {
        // Confirm shows processing and starts the download.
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
        // Not shown while finishing.
        if (!isFinishing()) {
            mDownloadConfirmDialog.show();
        }

    }

    public void showOpenRotateLockDialog() {
        // Both buttons close it only.
        if (mRotateLockDialog == null) {
            mRotateLockDialog = new TipsDialog.Builder(this)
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
        mRotateLockDialog.show();
    }

    /**
     * 弹出HDMI提示
     */
    public void showHdmiWarningDialog(String error) {

        // Built once; each call replaces the message and OK goes home.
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
        return mHDMIWarningDialog != null && mHDMIWarningDialog.isShowing();
    }

    @Override
    public void showVlogConfirmDialog() {
        // Confirm shows processing and opens the vlog loader.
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

    @Override
    public void showWaitDialog(String msg) {
        // Inactive pages ignore; after opening settings the next request is swallowed.
        if (!isActive) return;
        if (isToCameraSetting) {
            isToCameraSetting = false;
            return;
        }
        // Presenter dialog closes before this one.
        mPresenter.showOrDismissDialog(false, "");
        runOnUiThread(() -> {
            if (mWaitingDialog == null) {
                mWaitingDialog = new LoadingDialog(PreviewActivityNew.this);
                // Back on this dialog leaves the page.
                mWaitingDialog.setOnKeyListener((dialog, keyCode, event) -> {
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

    @Override
    public void vibration() {
        // 20 ms vibration.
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
        // Closes the live countdown and adds a 5 second notice.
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
                // Stored bind result 1001 or -101 picks the popup; others show none.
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
        // USB live UI hides the preview.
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
        // Both buttons notify the presenter.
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
        // Nothing while finishing; closes only while active.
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
        // The wait dialog closes first; photo downloads use the processing title.
        runOnUiThread(() -> {
            dismissWaitDialog();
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
        // Ignored unless showing.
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
        // Ignored before the indicator adapter exists.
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
        // More-self finish opens the panorama editor.
        startPanoramaActivity();
    }

    @Override
    public void dismissStartMoreSelf() {
        runOnUiThread(() -> {
            if (mStartMoreSelfDialog != null && mStartMoreSelfDialog.isShowing()) {
                mStartMoreSelfDialog.dismiss();
            }
        });
    }

    private void showShootWait(boolean bShow) {
        // The four newer families never show this spinner.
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
        if (!mPreviewShrunken) {
            mMainView.setZOrderOnTop(true);
            View parent = (View)mMainView.getParent();
            // Window is 1/3.5 of the parent, truncated: 1080 x 1920 gives 308 x 548.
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
        // Returns true only when it undid a shrink.
        if (mPreviewShrunken) {
            mMainView.setZOrderOnTop(false);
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

    private void componentDisplayControl(CameraShootMode cameraShootMode) {
        // Skipped while locked or without a strategy.
        if (cameraParamViewModel.getLockScreen().getValue()) return;

        LogU.d("lzh", cameraShootMode.getShootModeText());
        IComponentDisplayControl componentDisplay=ComponentDisplayControlFactory.getInstance().getByCameraType(CameraManager.getInstance().getCameraType());
        if (componentDisplay==null) return;
        mResolutionFps.setVisibility(componentDisplay.isShowResolution(cameraShootMode)?View.VISIBLE:View.GONE);
        flPictureStyle.setVisibility(componentDisplay.isShowStyle(cameraShootMode)?View.VISIBLE: View.GONE);
        flPreviewWb.setVisibility(componentDisplay.isShowWhiteBalance(cameraShootMode)?View.VISIBLE:View.GONE);
        mImgLiveWb.setVisibility(componentDisplay.isShowWhiteBalance(cameraShootMode)?View.VISIBLE:View.GONE);
        ivPreviewCountdown.setVisibility(componentDisplay.isShowCountDown(cameraShootMode)? View.VISIBLE:View.INVISIBLE);
        ivSingleLens.setVisibility(mPresenter.isTemplate() && !mPresenter.isSingleTemplate() || !componentDisplay.isShowSingleLens(cameraShootMode) ? View.GONE : View.VISIBLE);
        ibPreviewAuto.setVisibility(componentDisplay.isShowSportMode(cameraShootMode) ? View.VISIBLE : View.INVISIBLE);
        tvResolutionRatio.setVisibility(componentDisplay.isShowRatio(cameraShootMode, cameraParamViewModel.getLiveModel()) ? View.VISIBLE : View.GONE);
        LogU.d("lzh","isShowDng8 ="+componentDisplay.isShowDng(cameraShootMode)+"  ,isShowStyle ="+componentDisplay.isShowStyle(cameraShootMode)+"  ,isShowVideoStyle ="+componentDisplay.isShowVideoStyle(cameraShootMode));
        flDng.setVisibility(componentDisplay.isShowDng(cameraShootMode)? View.VISIBLE : View.GONE);

        flPictureMp.setVisibility(componentDisplay.isShowPictureMp(cameraShootMode)? View.VISIBLE : View.GONE);
        // Mode 0 queries DNG8.
        if (cameraShootMode.getShootMode()==0){
            mPresenter.queryDng8Data();
        }
        imgFocusType.setVisibility(componentDisplay.isShowAF(cameraShootMode) ? View.VISIBLE : View.GONE);
        imgFocusTypeRecording.setVisibility(componentDisplay.isShowAF(cameraShootMode) ? View.VISIBLE : View.GONE);
        ivAeb.setVisibility(componentDisplay.isShowAeb(cameraShootMode)? View.VISIBLE:View.GONE);
        mRgLiveModeSwitch.setVisibility(componentDisplay.isShowLiveHeader(cameraShootMode)? View.VISIBLE:View.GONE);
        // Camera type 264 is passed as a flag.
        mNoDataBg.setVisibility(componentDisplay.isShowPreviewNoData(cameraShootMode, CameraManager.getInstance().getCameraType() == 264)? View.VISIBLE:View.GONE);



        controllerSpaceView(componentDisplay,cameraShootMode);
    }

    private void controllerSpaceView(IComponentDisplayControl componentDisplay,CameraShootMode cameraShootMode) {
        // Spacers follow their items.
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
        // Null is ignored; DNG8_EXPRESS uses the speed icon.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dng8Mode == null) {
                    return;
                }
                LogU.d("lzh"," dng8Mode"+dng8Mode);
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

    private void fpsDrawable(String content) {
        // Unlisted strings fall to 4k 120.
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

            default:
                ivPreview4k.setResolutionAndFps("4k","120");
                break;
        }
    }

    private CameraResolutionFragment showTopCommonDialog(CameraResolutionFragment fragment, View view, int commandType, String... name) {
        // An added popup is returned unchanged.
        if (fragment != null && fragment.isAdded()) {
            return fragment;
        }
        fragment = new CameraResolutionFragment();
        setupDismissListenerForView(fragment, view);
        view.setSelected(true);
        Bundle bundle = new Bundle();
        // Each name becomes a true boolean argument, so showResolution and showFPS turn on both
        // sections.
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
        // The command id is loaded after showing.
        photoParameterViewModel.setParams(new int[]{commandType});
        return fragment;
    }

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
        // Style popups use the picture style view model.
        pictureStyleParameterViewModel.setParams(new int[]{commandType});
        return fragment;
    }

    /**
     * 根据状态显示或隐藏预览界面的控件
     * */
    private void videoStatusView(boolean isStart) {
        // Time fusion keeps the shoot strip visible.
        if (mTimeFusionStart) {
            mFlShootMode.setVisibility(View.VISIBLE);
        } else {
            mFlShootMode.setVisibility(isStart ? View.VISIBLE : View.INVISIBLE);
        }
        // Locked screens stop after the strip.
        if (cameraParamViewModel.getLockScreen().getValue()) {
            return;
        }
        IComponentDisplayControl componentDisplayControl = ComponentDisplayControlFactory.getInstance().getByCameraType(CameraManager.getInstance().getCameraType());
        if (componentDisplayControl == null) {
            return;
        }
        layoutPreviewTop.setVisibility(isStart ? View.VISIBLE : View.GONE);
        mLayoutPreviewSet.setVisibility(isStart || mPresenter.isVideoMode() ? View.VISIBLE : View.GONE);
        imgFocusType.setVisibility(isStart ? View.VISIBLE : View.GONE);
        if (selectMediaType != 1) {
            findViewById(R.id.layout_album).setVisibility(isStart ? View.VISIBLE : View.GONE);
        }
        if (cameraParamViewModel != null && cameraParamViewModel.getCurrentCameraShootMode().getValue() != null) {
            ivPreviewCountdown.setVisibility(isStart && componentDisplayControl.isShowCountDown(cameraParamViewModel.getCurrentCameraShootMode().getValue()) ? View.VISIBLE : View.INVISIBLE);
            // isSweepea live keeps the exposure button.
            if (CameraManager.getInstance().isSweepea() && cameraParamViewModel.getCurrentCameraShootMode().getValue().getShootMode() == 4) {
                ibPreviewAuto.setVisibility(View.VISIBLE);
            } else {
                ibPreviewAuto.setVisibility(isStart && componentDisplayControl.isShowSportMode(cameraParamViewModel.getCurrentCameraShootMode().getValue()) ? View.VISIBLE : View.INVISIBLE);
            }
            imgFocusType.setVisibility(isStart && componentDisplayControl.isShowAF(cameraParamViewModel.getCurrentCameraShootMode().getValue()) ? View.VISIBLE : View.GONE);
            ivAeb.setVisibility(isStart && componentDisplayControl.isShowAeb(cameraParamViewModel.getCurrentCameraShootMode().getValue()) ? View.VISIBLE : View.GONE);
            ivSingleLens.setVisibility((!mPresenter.isTemplate() || mPresenter.isSingleTemplate()) && isStart && componentDisplayControl.isShowSingleLens(cameraParamViewModel.getCurrentCameraShootMode().getValue()) ? View.VISIBLE : View.GONE);
            mBtnAlbum.setVisibility(isStart ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置参数图标是否可以点击
     */

    private void settingIconCanClick(boolean isClickable) {
        // Projection stays clickable in live or video.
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
        // Cleared first; progress 0 to 4 is steps, -1 uses percent.
        ivCameraPower.clearAnimation();
        ivCameraPower.setImageResource(0);
        ivCameraPower.setBackground(null);
        if (batteryProgress != -1) {
            if (!batteryPresenter && adapterPresenter) {
                ivCameraPower.setImageResource(R.mipmap.icon_battery_only_adapter_presenter);
            } else if (adapterPresenter && batteryProgress == 4 && !charging) {
                ivCameraPower.setImageResource(R.mipmap.icon_battery_full_adapter_presenter);
            } else if (charging) {
                if (batteryProgress == 4) {
                    ivCameraPower.setImageResource(R.mipmap.icon_battery_discharge_four);
                } else if (batteryProgress == 3) {
                    startBatteryChargingAnimation(R.mipmap.icon_battery_discharge_three, R.mipmap.icon_battery_discharge_four, ivCameraPower);
                } else if (batteryProgress == 2) {
                    startBatteryChargingAnimation(R.mipmap.icon_battery_discharge_two, R.mipmap.icon_battery_discharge_three, ivCameraPower);
                } else if (batteryProgress == 1) {
                    startBatteryChargingAnimation(R.mipmap.icon_battery_charge_one, R.mipmap.icon_battery_discharge_two, ivCameraPower);
                } else if (batteryProgress == 0) {
                    startBatteryChargingAnimation(R.mipmap.icon_battery_charge_zero, R.mipmap.icon_battery_charge_one, ivCameraPower);
                }
            } else {
                // Discharging step 0 flickers.
                if (batteryProgress == 0) {
                    ivCameraPower.setImageResource(R.mipmap.icon_battery_discharge_zero);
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
                // Discharging percent bands: 5 or less flickers, 60 shows three bars.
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
        // Alpha 1 to 0 over one second, reversing forever until clearAnimation.
        Animation flickerAnimation = new AlphaAnimation(1, 0);
        flickerAnimation.setDuration(1000); //设置动画持续时间
        flickerAnimation.setInterpolator(new LinearInterpolator()); //不停顿
        flickerAnimation.setRepeatCount(-1); //设置重复次数
        flickerAnimation.setRepeatMode(Animation.REVERSE); //动画的反复模式，设置反序
        imageView.setAnimation(flickerAnimation);
    }

    /**
     * 设置充电动画
     */
    private void startBatteryChargingAnimation(int oldbattery, int newBattery, ImageView imageView) {
        // Two 500 ms frames loop as background.
        AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.addFrame(getResources().getDrawable(oldbattery), 500);
        animationDrawable.addFrame(getResources().getDrawable(newBattery), 500);
        imageView.setBackground(animationDrawable);
        animationDrawable.start();
    }

    @Override
    public void showPostureDialog(boolean show, boolean isShooting) {
        // Only when the app flag isSweepea is set.
        if (!KdBaseApp.isSweepea) {
            return;
        }
        runOnUiThread(() -> {
            isFlag = true;
            llTimeFusionTip.setVisibility(show ? View.VISIBLE : View.GONE);
            mMainView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
            if (show) {
                // Square of the shorter side: 1080 x 2340 gives 1080.
                Point size = Util.getScreenSize();
                int w = size.x;
                int h = size.y;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llTimeFusionTip.getLayoutParams();
                if (w < h) {
                    params.width = w;
                    params.height = params.width;
                } else {
                    params.width = h;
                    params.height = h;
                }
                llTimeFusionTip.setLayoutParams(params);
                // Shooting cleared while the pose is wrong.
                if (isShooting || mPresenter.getTimeFusionIndex() == 2) {
                    mPresenter.setShooting(false);
                }
                // Mode 11 or templates show a static error image.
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
                // Hiding in live mode shows the no-data background except on type 264.
                if (mPresenter.getShootMode() == 4) {
                    mNoDataBg.setVisibility(CameraManager.getInstance().getCameraType() != 264 ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    private void showPostureAnimatedDrawable() {
        try {
            // API 28+ plays two animations alternately, each once; older shows a static image.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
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
        // Live mode 4 uses the live text.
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
            // Code 1 changes the icon only.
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
        // Error notice on the UI thread.
        runOnUiThread(() -> noticeErrorMessage(msg, visibility));
    }

    @Override
    public void showShutterAndIsoAndEv() {
        if (CameraManager.getInstance().getCurCamera() != null) {
            // Null state shows nothing; empty EV hides EV.
            final StateItem stateItem = CameraManager.getInstance().getCurCamera().getState(null);
            if (stateItem != null) {
                runOnUiThread(() -> {
                    tvShutter.setText(stateItem.shutter);
                    tvIso.setText(stateItem.iso);
                    tvEv.setVisibility(stateItem.ev.isEmpty() ? View.GONE : View.VISIBLE);
                    ivEv.setVisibility(stateItem.ev.isEmpty() ? View.GONE : View.VISIBLE);
                    tvEv.setText(stateItem.ev);
                    llIsoMessage.setVisibility(!TextUtils.isEmpty(mPresenter.getCameraCurrentStateItem().iso) ? View.VISIBLE : View.GONE);
                });
            }
        }
    }

    private void noticeErrorMessage(String msg, boolean visibility) {
        // visibility only controls touch-close.
        noticeItemsViewModel.addItemByNoContains(NoticeItem.build(msg, 2, builder -> {
            builder.setCanTouchCancel(visibility);
            builder.setShouldAnimHideSelf(true);
            builder.setStartDelay(5000L);
            builder.setTextColor(Color.parseColor("#EDFFFFFF"));
            return null;
        }));
    }
    /**
     * Parameters re-read after a mode change.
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
        // Only while resumed, with delay 1 or more and shooting.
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
        // Modes without countdown or AEB skip.
        if (curShootMode != null && !componentDisplayControl.isShowCountDown(curShootMode) && !componentDisplayControl.isShowAeb(curShootMode)) {
            return;
        }
        // Only the four newer families.
        if (!CameraManager.getInstance().isSweepea() && !CameraManager.getInstance().isLion() && !CameraManager.getInstance().isCherry() && !CameraManager.getInstance().isWatermelon()) {
            return;
        }

        runOnUiThread(() -> {
            mPresenter.showOrDismissDialog(false,"");
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            if (null == countDownFragment){
                countDownFragment = new CountDownFragment();
                countDownFragment.setPreview(!mPresenter.hasNoPreview());
                countDownFragment.setButtonText(
                        getResources().getString(R.string.common_button_cancel));
                countDownFragment.loadData(isFormHeartbeat, delayTime);
                countDownFragment.setCountDownListener(new CountDownListener() {
                    @Override
                    public void countDownEnd() {
                        // End clears the field; capture mode 0 starts the timer.
                        countDownFragment = null;
                        if (mPresenter.getCaptureMode() == 0) {
                            mPresenter.startRecordTimer();
                        }
                        LogU.i("-------------------countDownEnd");
                        // Modes 3, 4 or isCherry without preview show the mask, "0" for mode 3.
                        if(3 == mPresenter.getCaptureMode() || 4 == mPresenter.getCaptureMode() || (CameraManager.getInstance().isCherry() && mPresenter.hasNoPreview())){
                            showCountMaskView(3 == mPresenter.getCaptureMode()?"0":"00:00",true,"0",true,mPresenter.getCaptureMode());
                        }else {
                            LogU.i("-------------------showOrDismissDialog");
                            if(CameraManager.getInstance().getCurCamera()!=null)
                            CameraManager.getInstance().getCurCamera().getState(new ICommandCallBack() {
                                @Override
                                public void onResult(int command, float param, Object result) {
                                    StateItem cameraState = CameraManager.getInstance().getCurCamera().getStateItem();
                                    // Photo mode, busy camera and card or isCherry show capturing.
                                    if(mPresenter.isPhotoMode() && cameraState!=null && !cameraState.isIdle() && (CameraManager.getInstance().isCherry() || cameraState.existSDCard)) {
                                        mPresenter.showOrDismissDialog(true, getLoadingMsg());
                                    }
                                }
                            });

                        }

                    }

                    @Override
                    public void cancelCountDown() {
                        // Interval capture stops; others cancel the countdown.
                        if(intervalTime){
                            mPresenter.stopCapture();
                        }else{
                            mPresenter.cancelCountDown();
                        }
                    }

                    @Override
                    public void dismiss() {
                        mBtnRecording.setVisibility(View.VISIBLE);
                    }
                });
            }else {
                // An added fragment reloads data.
                if (countDownFragment.isAdded()){
                    countDownFragment.loadData(isFormHeartbeat, delayTime);
                }
            }
            // Record stop hides while added.
            if (countDownFragment != null && !countDownFragment.isAdded()) {
                ft.add(countDownFragment,"").commitAllowingStateLoss();
                mBtnRecording.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean isShowCountDownFragment() {
        // Only a visible countdown.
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
        // 0 when no countdown.
        return countDownFragment != null && countDownFragment.isVisible() ? countDownFragment.getCountTime() : 0;
    }

    @Override
    public void cancelCountDownSuccess() {
            // Dismissed and cleared on success.
            runOnUiThread(() -> {
                if ( countDownFragment != null && countDownFragment.isAdded()) {
                    countDownFragment.dismissAllowingStateLoss();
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
        // Cancel re-enabled with an error.
        runOnUiThread(() -> {
            if (countDownFragment!= null) {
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
            // Re-reads mode parameters.
            mPresenter.getParameterValue(getCurrentParameterPropertyId());
    }

    @Override
    public void updateBatteryLevel(int state, int mode, Boolean isVideo) {
    }

    @Override
    public void changeModeLoading(boolean show) {
        // Skipped before creation.
        runOnUiThread(() -> {
            if(changeModeLoading == null) return;
            if(show && !changeModeLoading.isShowing()){
                changeModeLoading.show();
            }else if(!show && changeModeLoading.isShowing()){
                changeModeLoading.dismiss();
            }
        });
    }

    /**
     * Back does nothing here.
     */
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
        // Re-enables metering.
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
        // True between resume and pause.
        return isActive;
    }

    @Override
    public void viewDisplay(int viewId, boolean isShow) {
        // Two ids handled; others ignored.
        runOnUiThread(() -> {
            if (viewId == R.id.iv_temperature_warning) {
                showOrHideView(mIvTemperatureWarning, isShow ? View.VISIBLE : View.GONE);
            } else if (viewId == R.id.ll_time) {
                llRecordTime.setVisibility(View.GONE);
                tvCaptureTime.setText("");
                ivRecordTimeArrow.setVisibility(View.VISIBLE);
                tvRecordTime.setVisibility(View.VISIBLE);
                mPreviewRecordRedDotBlinker.stopBlinking();
            }
        });
    }

    private void showOrHideView(final View view, final int visible) {
        // Skips same visibility.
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
        // Video style item only.
        IComponentDisplayControl componentDisplayControl = ComponentDisplayControlFactory.getInstance().getByCameraType(CameraManager.getInstance().getCameraType());
        flStyle.setVisibility((componentDisplayControl.isShowVideoStyle(cameraParamViewModel.getCurrentCameraShootMode().getValue())) ? View.VISIBLE : View.GONE);
    }

    private int getRecordBtnBackground(){
        // Modes 2, 12, 3 give video icon.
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
            // 0 hides the view and stops GPS blinking.
            if (background != 0) {
                ((ImageView)findViewById(viewRes)).setImageResource(background);
                findViewById(viewRes).setVisibility(View.VISIBLE);
                // GPS icon blinks once.
                if (viewRes == R.id.iv_location) {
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
                    isGpsAnimator = false;
                    mGpsBlinker.stopBlinking();
                    ivLocationEar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected boolean usingEdgeToEdgeTheme() {
        // False so this page handles its own insets.
        return false;
    }
}
