/*
 * Runs the camera preview screen. It registers a camera event callback with CameraManager and
 * builds a renderer: PlaneRender for camera type 261, MonoRender for every other type. Once a
 * camera is connected it builds a QooCamStitcher and starts the camera preview into the renderer's
 * texture Surface. Public methods such as changedShootMode, beforeCapture/prepareCapture and
 * stopCapture map UI mode indexes to camera capture modes and call the matching start and stop
 * routines. Results come back through camera callbacks, the mEventCallBack switch and mHandler
 * messages, and they end in setCaptureState and changeUiShootState, which update the view. Phone
 * live streaming sends rendered frames through StreamPublisher, and audio, IMU and phone posture
 * data arrive through mPreviewCallBack.
 */
package com.sydalix.qoocam.ui.presenter.activity.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.Size;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.ViewGroup;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.vr.cardboard.GLTextureView;
import com.sydalix.base.BasePresenter;
import com.sydalix.base.KdBaseApp;
import com.sydalix.bean.AudioPacket;
import com.sydalix.bean.CameraPose;
import com.sydalix.bean.GetInfo;
import com.sydalix.bean.StateItem;
import com.sydalix.camera.ICamera;
import com.sydalix.camera.ICameraEventCallBack;
import com.sydalix.camera.ICommandCallBack;
import com.sydalix.common.util.AppUtil;
import com.sydalix.common.util.ConvertTools;
import com.sydalix.common.util.EventBusUtil;
import com.sydalix.common.util.FileUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.StorageUtil;
import com.sydalix.common.util.StringUtil;
import com.sydalix.common.util.ThreadPoolManager;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.constant.KdConstant;
import com.sydalix.dialog.LoadingDialog;
import com.sydalix.file.IFile;
import com.sydalix.file.IFileInfoConverter;
import com.sydalix.meidacore.live.ILiveListener;
import com.sydalix.meidacore.live.StreamPublisher;
import com.sydalix.meidacore.renderer.HistogramRenderer;
import com.sydalix.meidacore.renderer.IHistogramAndGridLinesRenderer;
import com.sydalix.meidacore.renderer.MonoRender;
import com.sydalix.meidacore.renderer.PlaneRender;
import com.sydalix.meidacore.renderer.QooCamStitcher;
import com.sydalix.meidacore.renderer.Renderer;
import com.sydalix.meidacore.renderer.StitchRenderer;
import com.sydalix.meidacore.transform.timepoint.TimePoint;
import com.sydalix.meidacore.util.MetadataUtil;
import com.sydalix.meidacore.view.GestureListener;
import com.sydalix.meidacore.view.RenderView;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.connect.ConnectManagerV5;
import com.sydalix.qoocam.connect.ConnectManagerV5Kt;
import com.sydalix.qoocam.connect.ICameraV5;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.account.thirdparty.DouyinSingleton;
import com.sydalix.qoocam.model.account.thirdparty.FacebookSingleton;
import com.sydalix.qoocam.model.account.thirdparty.KwaiSocialSingleton;
import com.sydalix.qoocam.model.account.thirdparty.YoutubeSingleton2;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.camera.CameraParameterUtil;
import com.sydalix.qoocam.model.camera.connect.CameraConnectNew;
import com.sydalix.qoocam.model.camera.connect.HiWifiManager;
import com.sydalix.qoocam.model.common.IntegerCallback;
import com.sydalix.qoocam.model.configure.GlobalCameraParameter;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.configure.SupportFunction;
import com.sydalix.qoocam.model.live.LiveManager;
import com.sydalix.qoocam.model.live.LiveParameter;
import com.sydalix.qoocam.model.live.LiveUtil;
import com.sydalix.qoocam.model.location.LocationUtils;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.model.panoramiccall.PanoramicCallCore;
import com.sydalix.qoocam.model.template.TemplateBean;
import com.sydalix.qoocam.model.template.TemplateSampleManager;
import com.sydalix.qoocam.model.template.VlogTemplate;
import com.sydalix.qoocam.model.util.FillingPointUtil;
import com.sydalix.qoocam.model.util.FormatterUtil;
import com.sydalix.qoocam.model.util.UsbUtil;
import com.sydalix.qoocam.model.util.UserHelper;
import com.sydalix.qoocam.model.vlog.VlogManager;
import com.sydalix.qoocam.ui.album.manager.notify.NotifyManager;
import com.sydalix.qoocam.ui.album.utils.TemplateConverter;
import com.sydalix.qoocam.ui.presenter.callback.PreviewCallBackNew;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraWbViewModel;
import com.sydalix.qoocam.ui.view.activity.home.live.bean.LiveState;
import com.sydalix.qoocam.ui.view.activity.home.live.constants.LiveConstants;
import com.sydalix.qoocam.ui.view.activity.home.live.responsibility.LiveBeanResponsibility;
import com.sydalix.qoocam.ui.view.activity.home.live.responsibility.LiveStateResponsibility;
import com.sydalix.qoocam.ui.view.activity.player.PreviewActivityNew;
import com.sydalix.qoocam.ui.view.home.fragment.TemplateModel;
import com.sydalix.qoocam.ui.viewmodel.UIControlModel;
import com.sydalix.qoocam.utils.KdMediaUtil;
import com.sydalix.qoocam.utils.StatisticsUtil;
import com.sydalix.rhino.camera.RhinoCamera;
import com.sydalix.rhino.imu.PhoneImuBean;
import com.sydalix.unicorn.adapter.PresetTable;
import com.sydalix.unicorn.camera.EgoCamera;
import com.sydalix.unicorn.osc.file.FileEntity;
import com.sydalix.unicorn.osc.notify.NotifyActionBean;
import com.sydalix.unicorn.osc.notify.NotifyBean;
import com.sydalix.util.KdSharedPreferenceHelper;
import com.sydalix.webrtc.bean.SessionStateEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Presenter that reports to a PreviewCallBackNew view through BasePresenter.
 *
 * Preview logic processing, data processing, such as video shooting control, data display processing, VR image display processing,
 * incoming change
 * 预览逻辑处理，数据处理，如视频拍摄控制, 数据显示处理，VR图像显示处理，输入变化
 *
 * Presenter for the preview screen. It reads the camera state, works out the effective capture
 * mode, starts captures and drives the view through PreviewCallBackNew. Most view calls check
 * getView() for null because the view can be detached.
 *
 * 主界面P层
 *
 * Presenter for the preview screen: HDR generation, phone and camera live streaming, the Douyin
 * live flow and the time-lapse counter. Capture state 2 is set only once the publisher has
 * started, and every stop or failure path returns it to 1.
 *
 * Presenter for the preview screen. It holds the current capture mode, camera type and projection
 * mode, and it receives EventBus events while a view is attached.
 */
public class PreviewPresenterNew extends BasePresenter<PreviewCallBackNew> {

    private static final String TAG = "PreviewPresenterNew";

    private static final float MAX_SCALE = 3.0F;
    private static final float MIN_SCALE = 1.0F;

    /**
     * handler messages
     */
    private static final int MSG_SHOW_POSTURE = 29;
    private static final int MSG_DISMISS_POSTURE = 30;
    private static final int MSG_CHECK_CANCEL_COUNT_DOWN = 31;
    private static final int MSG_CAMERA_POSE_ERROR = 32;
    /**
     * This is a delay of 5000 ms, not a message id; changeCameraPose uses the same 5000 literally
     * when it schedules message 32.
     */
    private static final int MSG_CAMERA_POST_ERROR_DELAY = 5000;
    /**
     * The handler switch and every sender use the literal numbers, not these names, so each
     * constant must keep its current value: 102 starts preview, 103 builds the stitcher, 202
     * starts the record timer, 206 and 207 tick the two countdowns, and 208 vibrates.
     */
    private static final int MSG_START_PREVIEW = 102;
    private static final int MSG_PREPARE_QOOCAM_STITCHER = 103;
    private static final int MSG_UPDATE_RECORD_TIME = 202;
    private static final int MSG_PHOTO_DOWN_COUNT = 206;
    private static final int MSG_CURR_DELAY_DOWN_COUNT = 207;
    private static final int MSG_VIBRATION = 208;

    // ---------------------------------------------------------------------------------------------
    // Member fields
    // ---------------------------------------------------------------------------------------------
    private final Context mContext;

    /**
     * Set by startPreview once the camera preview is requested. It is cleared on disconnect, USB
     * removal, pause, stop and the connected event, so that the next 102 message really starts the
     * preview again. The stitcher-ready listener also reads it: false posts 102, true only
     * reapplies anti-shake and projection.
     */
    private boolean mStartPreview;

    // ---------------------------------------------------------------------------------------------
    // Manager-related fields
    // ---------------------------------------------------------------------------------------------
    private CameraManager mCameraManager;
    private GlobalSetting mGlobalSetting;
    // ---------------------------------------------------------------------------------------------
    private UIControlModel mUIControlModel;

    /**
     * Created in initData around the MonoRender, or around null when the renderer is a
     * PlaneRender. It supplies ratio indexes, VLOG projections, posture resets and the plane-live
     * resolution.
     */
    private VlogManager mVlogManager;

    /**
     * Panoramic Call
     */
    private PanoramicCallCore mPanoramicCallCore;

    /**
     * Singleton that holds the selected live platform, the live parameters, the live mode (101 is
     * plane live) and the 180 live pro flag.
     */
    private LiveManager mLiveManager;

    /**
     * preview和直播 推流
     */
    private StreamPublisher mStreamPublisher;

    /**
     * Rebuilt by every 103 message while a camera is connected and null before that, so each use
     * checks for null. mPreviewCallBack feeds it frame, IMU and phone-posture data, and the
     * MonoRender gets it once stabilization is prepared.
     */
    private QooCamStitcher mQooCamStitcher;
    /**
     * Set when the renderer reports onInitialize. initCameraStatus applies setPlayMode only after
     * this, because setPlayMode needs the surface size.
     */
    private boolean isStitchRendererInitialized;

    /**
     * Created in setRenderer and shared between the main renderer and the histogram view.
     * onDestroy releases it.
     */
    private HistogramRenderer mHistogramRenderer;
    /**
     * Assigned only by setHistogramView. onStop calls it without a check, so setHistogramView must
     * run before the first onStop.
     */
    private GLTextureView mHistogramView;

    /**
     * Set when the mode becomes live (7) or live pro (8). changedShootMode reads it to decide
     * whether entering or leaving live needs a preview reflow.
     */
    private boolean mIsLiveMode;

    /**
     * Cleared when mStopPreviewRunnable runs.
     */
    private boolean mStopPreviewWaiting;


    /**
     * The no-argument Handler binds to the looper of the thread that builds the presenter.
     * Disconnect and onDestroy drop all of its messages and callbacks at once, which also cancels
     * pending countdown ticks, pose errors and preview starts.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 102. startPreview does nothing while mStartPreview is set or no texture
                // Surface exists yet, so sending it extra times is harmless.
                case 102:
                    startPreview();
                    break;
                // Message 103 builds a new stitcher each time. The stitcher's ready listener then
                // posts 102 if preview has not started.
                case 103:
                    setupQooCamStitcher();
                    break;
                // Message 202 starts the once-a-second timer only when none is running.
                // startRecordTimer removes and resends this message, so repeated sends never stack
                // two timers.
                case 202:
                    LogU.i("MSG_UPDATE_RECORD_TIME time " + msg.arg1);
                    if (mRecordTimer == null) {
                        startRecordTimerTask();
                    }
                    break;
                // Message 31 is sent one second after a delay event with value 0. If the camera's
                // current delay has reached 0 by then, the view's countdown is cancelled.
                case 31:
                    if (mCurCamera.getStateItem().curDelayTime == 0) {
                        if (getView() != null)
                            getView().cancelCountDownSuccess();
                    }
                    break;
                // Message 29. obj carries the awake flag from sendPostureDialogMessage. The second
                // argument tells the dialog that shooting or the temporary 2D time-fusion view is
                // active.
                case 29:
                    boolean fromNotifyLiveActivity = (boolean) msg.obj;
                    if (getView() != null) {
                        getView().showPostureDialog(fromNotifyLiveActivity, isShooting || isTemp2dProjection);
                    }
                    break;
                // Message 30 dismisses the dialog by calling the same view method with both flags
                // false.
                case 30:
                    if (getView() != null) {
                        getView().showPostureDialog(false, false);
                    }
                    break;
                // Message 206. startCountDown reposts it every second until mCountDown drops below
                // 0.
                case 206:
                    startCountDown();
                    break;
                // Message 207 drives the same ticking loop, but for a delay the camera had already
                // started.
                case 207:
                    startCurrDelayCountDown();
                    break;
                // Message 32 is posted after the camera reports pose 3: 5 s later, or at once for
                // templates. changeCameraPose removes it if pose 1 or 2 arrives first, so a brief
                // wrong pose shows no error.
                case 32:
                    showErrorDescription(-2130051072, isShooting);
                    break;
                // vibration() delays this message by 100 ms and replaces any pending one, so
                // bursts of state changes vibrate once. The vibration itself runs on a pool
                // thread, and only when the shoot-shake setting is on.
                case 208:
                    if (mGlobalSetting.isShootShakeSwitch()) {
                        ThreadPoolManager.executeTaskInThread(() -> {
                            if (getView() != null) getView().vibration();
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * vlog setting
     */
    private boolean mRestoreVlogPerspective;

    /**
     * preview setting
     */
    private int mStitchOutputType;
    /**
     * Starts at 2, unlike the other mode fields, which start at the int default of 0.
     */
    // UI相应的拍摄模式
    private int mCurrentCaptureUIMode = 2;//app状态

    /**
     * current capture mode
     */
    // 当前拍摄模式
    private int mCurCaptureMode = 0;//相机状态
    // 当前拍摄状态
    private  int mCurCaptureState = 0;

    /**
     * Local snapshot of the camera state. Events write single fields into it, while
     * getCameraStatus, initCameraStatus and updateBatterBackgroundDrawable replace it with the
     * camera's state object. Because of this, the code reads both this field and
     * mCurCamera.getStateItem().
     */
    private StateItem mCurCameraState = new StateItem();
    /**
     * Set from CameraManager in initCameraStatus and on the first onResume. Branches compare it
     * with numeric types such as 256, 258, 260, 261 and 264.
     */
    private int mCurCameraType = 257;
    /**
     * Lens mode from option 55354, parsed as an int. getCamerLens returns it.
     */
    private int mCameraLens = 0;
    // 预览的相机类型 ---> 用来判断是否需要重新更新 SurfaceTexture
    private int mPreviewCameraType = -1;
    /**
     * Set to !isSingleLensValue(v), so it is true when the lens-mode value is anything other than
     * "0". While it is true, getSurfaceRatio forces a 1:1 surface.
     */
    private boolean isSingleLens = false;

    /**
     * Camera type passed to CameraConnectNew.ConnectCamera. The constructor sets it from the USB
     * device, and the USB-insert event sets it from the device name.
     */
    private int mUsbCameraType = KdBaseApp.isSweepea ? 264 : 256;
    /**
     * Set in initData when the activity opens for a USB camera of type 256 or 264 that is not yet
     * connected. The first USB-insert event then returns early once and clears it, so a later
     * insert opens preview normally.
     */
    private boolean mUsbStartActivity = false;
    /**
     * Raised by connectCamera and cleared on its success path, so each connect request is followed
     * by exactly one 103 message.
     */
    private boolean mStartConnectCamera = false;

    /**
     * Texture surface from the renderer's onSurfaceCreated. Preview cannot start until it is
     * non-null, and on Sweepea it is rebuilt when the camera type changes.
     */
    private Surface mSurface;
    /**
     * Last video size reported to a MonoRender. setPlayMode treats a square size as single-lens
     * input and returns early while this is null.
     */
    private Size mVideoSize = null;
    /**
     * Labels indexed like the VlogManager ratio index. changeRatio wraps the index at this array's
     * length.
     */
    private String[] resolutionRatio;
    /**
     * Applied roll in degrees. setOrientation returns early when the new angle equals it.
     */
    private float mRoll = 0.0F;
    /**
     * Current view projection. 0 is the default view; 2, 3 and 9 choose the planet, fisheye and
     * perspective parameters and icons in setPlayMode.
     */
    private int mProjectionMode = 0;
    /**
     * 3D view used while the image is 180 3D. It starts at 8; 11 and 12 pick one lens, and
     * getNextProjectionMode cycles through the three values.
     */
    private int m3dProjectionMode = 8;
    /**
     * True while the time-fusion split view is shown. While set, pose 1 keeps the projection,
     * switchImageModeIcon leaves the stitcher warping alone, and the surface listener applies lens
     * views 11 or 12.
     */
    private boolean isTemp2dProjection = false;
    /**
     * Toggled only for camera type 260. initCameraStatus turns it off when the bitrate/gyro option
     * applies to that camera.
     */
    private boolean mAntiShakeSwitch = true;

    /**
     * battery
     */
    private int iBatteryLevel;
    /**
     * Set on the first low-level update for equipment types other than 3, and cleared when the
     * level recovers.
     */
    private boolean mLowBatteryRemindFlag;
    /**
     * Raised when the battery-authenticity event first reports a forged battery.
     * showBatteryIsNoQualityProduct shows the notice and clears it, so each raise gives one
     * notice.
     */
    private boolean mShowBatteryForged = false;
    /**
     * count down
     *
     * delay.
     */
    private int mCountDown = 0;
    /**
     * Whether the delay countdown starts.
     */
    private boolean bStartDownCount;
    private boolean isAlreadyShowLowBattery = false;//是否已显示过低电量弹窗（防止多次调用弹出）

    /**
     * Value of option 4417, read in onStart and isMaxTemperature. maxTemperature turns it into a
     * threshold.
     */
    private String maxTemperatureModel;
    /**
     * Makes the type-261 over-temperature stop run only once for the life of the presenter.
     */
    private boolean isAlreadyShowTemperatureDialog = false;

    /**
     * live
     */
    private boolean isLiving = false;
    /**
     * Package-private. True from startLivePreview until the stopLivePreview callback. stopStream
     * passes it to stopPreview only when the camera supports live preview.
     */
    boolean isLivePreview = false;
    /**
     * Set by checkStreamForLive and cleared by every onResume.
     */
    private boolean mEnterLiveDeployment = false;

    /**
     * Set through setRenderView. setPlayMode resets its scale without a null check, so the view
     * must be attached first.
     */
    private RenderView mRenderView;//the render view
    // ---------------------------------------------------------------------------------------------
    // GL-related fields
    // ----------------------------------------------------------------------------
    private Renderer mRenderer;//the Renderer
    /**
     * Parameters last applied by setPlayMode. While null, setPlayMode may reuse the fov and
     * rotation that onDestroy saved in GlobalSetting; onDestroy writes the current values back
     * into it.
     */
    private StitchRenderer.RenderParams mRenderParams = null;


    /**
     * True when the constructor received a UsbDevice. initData then auto-connects instead of
     * reading the state of an already connected camera.
     */
    private final boolean mFormUsbCamera;

    /**
     * Video recording timer
     */
    private int recordTimeSecond = 0;

    /**
     * Cleared by stopRecordTimerTask and onDestroy. Message 202 and event 30 check it for null to
     * avoid scheduling a second timer.
     */
    private Timer mRecordTimer = null;
    private TimerTask mRecordTimerTask = null;

    /**
     * Raised while a stop request is in flight. The idle-state event then neither restarts preview
     * nor runs a second stop.
     */
    private boolean isStoppingRecord = false;
    /**
     * App-side shooting flag, separate from mCurCaptureState, which is what isShooting() reads. It
     * sets the posture dialog delay and is updated by capture callbacks and initCameraStatus.
     */
    private boolean isShooting = false;

    /**
     * Set from outside. onResume skips restarting preview when this is 4 on camera type 263.
     */
    private int selectShootMode = 2;
    /**
     * True from changedShootMode until the mode-set callback or event 53 arrives. While it is set,
     * the idle-state event does not restart preview.
     */
    private boolean isChangeMode = false;
    /**
     * When set, the next preview start and the 103 message after connect wait 1500 ms.
     */
    private boolean mChangeVideoModeInHDMIMode = false;//是否在HDMI模式下切换录像
    /**
     * True when this app started the HDR capture. processCaptureCompleted resets the UI on a zero
     * HDR count only when this is false.
     */
    private boolean mAppStartHdr;
    /**
     * Value 1 means calibration capture. The capture passes user data true to EgoCamera, the
     * result opens the calibration image preview, and changeUiShootState switches the view to
     * photo mode for every state except 1.
     */
    private int mSelectMediaType = 0;
    /**
     * JSON of the phone posture at the captured frame's time, written into the photo metadata when
     * the phone IMU is used.
     */
    private String mPhonePosture = "";
    /**
     * Camera IMU bytes at the captured frame's time, written into the photo metadata when the
     * phone IMU is not used.
     */
    private byte[] mCurImuData = null;
    /**
     * Replaced on connect, on the connected event and on USB connect. Most methods call it without
     * a null check, so a camera object must exist from initData on.
     */
    private ICamera mCurCamera;

    // Time fusion begin.
    private int timeFusionIndex = 1;

    /**
     * Equals the literal 120 that the VLOG and movement-delay countdown uses in startRecordTimer,
     * stopRecordTimer and stopCapture.
     */
    private static final int VLOG_MAX_TIME = 120;
    private static final int PANORAMIC_CALL_BATTERY_THRESHOLD_VALUE = 5;

    /**
     * Read once from the template manager in initData. When true, the surface listener sizes the
     * indicator layout to half the surface width.
     */
    private boolean isMoreSelfMode;

    /**
     * IMAGE_360 unless the camera reports pose 2. It drives the stitcher warping type, anti-shake
     * for types 263/264, the icons and the viewport choice in setPlayMode.
     */
    private IMAGE_MODE mImageMode = IMAGE_MODE.IMAGE_360;

    /**
     * One-shot guard so the view's time-lapse animation starts once per run. It is set back to
     * true when the interval time lapse stops or its count is restarted.
     */
    private boolean bStartMoveTimeLapse = true;
    /**
     * Interval or HDR shot count shown to the user. It comes from the event value when that is an
     * Integer and is counted locally otherwise.
     */
    private int mLapseCount = 0;
    /**
     * Replaced from GlobalCameraParameter on status reads. When supportReportStatus is false the
     * camera does not report completions, so the presenter raises events 1, 5 and 9 itself through
     * mEventCallBack.
     */
    private SupportFunction mSupportFunction = new SupportFunction();

    /**
     * The first onResume installs the template callbacks and reads the camera state. Later calls
     * only restart preview and refresh parameters.
     */
    private boolean mIsFirstStart = true;
    private boolean mIsPortraitScreen = true;
    private int tempBatteryMode = 0;

    /**
     * One-shot timer for the 2 s state check in checkCameraStatusHideLoading. cancelTimer and
     * showOrHideLoadingDialog cancel it and set it to null.
     */
    private Timer loadingDialogTimer;
    private TimerTask loadingDialogTimerTask;
    /**
     * Built in the constructor from the context and only shown or hidden through
     * showOrDismissDialog on the UI thread.
     */
    private LoadingDialog loadingDialog;

    /**
     * Set in initShootMode. When true, the record timer counts down from 120 and, at the end,
     * stops the recording instead of stopping VLOG.
     */
    private boolean isUniCornMovementDelayTemplate;
    /**
     * Template helper for preview
     */
    private TemplateGuidedManager mTemplateGuidedManager;

    /**
     * Obtained from the context cast to ViewModelStoreOwner, so the presenter must be built with
     * an activity or another store owner.
     */
    private final CameraWbViewModel mWbViewModel;

    /**
     * Clipping-warning preference. It is read at start, re-read on resume and pushed to the
     * renderer on every video frame.
     */
    private boolean mShowExposure = false;

    /**
     * The waiting flag clears first, so it resets even when the camera is gone and stopPreview is
     * skipped.
     *
     * Final fields are assigned once, when the presenter is built, and never replaced afterwards.
     */
    private final Runnable mStopPreviewRunnable = () -> {
        mStopPreviewWaiting = false;
        if (CameraManager.getInstance().checkCameraConnect()) {
            // Stops the preview without live preview and without a callback.
            mCurCamera.stopPreview(false, null);
        }
    };

    /**
     * Posted 30 s after startPreview, and also run at once when command 8208 returns output. It
     * removes any pending copy of itself, so one post ends in at most one dismissal.
     */
    private Runnable mDismissWaitDialog = () -> {
        if (getView() != null) {
            getView().dismissWaitDialog();
        }
        removeDismissCallback();
    };

    /**
     * Registered in initData and unregistered in onDestroy. The value's type depends on the event:
     * Integer, Boolean, Double, String or a bean. Several cases switch to the UI thread through
     * ThreadUtils before touching the view, and some call the view without a null check.
     */
    private final ICameraEventCallBack mEventCallBack = (eventId, value) -> {
        LogU.i("debug==UI=" + "eventId===" + eventId + "===value==" + value);
        switch (eventId) {
            // Events 1 and 2 mean a capture completed. The presenter also raises event 1 itself
            // when the camera does not report status.
            case 1:
            case 2:
                processCaptureCompleted(value);
                break;
            case 3:
                processCaptureStart();
                break;

            // SD card has not enough capacity
            case 4:
                // Card full. passiveStopVideo then ends a type-260 recording or phone live, and
                // does nothing for other types.
                getView().showSDFull(true);
                passiveStopVideo();
                break;

            // battery percentage
            case 0:
                // The value is cast straight to int. For the three families excluded below, the
                // battery icon is refreshed through events 25, 43, 44 and 52 instead.
                mCurCameraState.batteryRemainCapacity = (int) value;
                if (!CameraManager.getInstance().isSweepea()
                        && !CameraManager.getInstance().isLion()
                        && !CameraManager.getInstance().isWatermelon()
                ) {
                    updateBatterBackgroundDrawable();
                }
                break;

            // 6 means video on and 5 video off; both change the capture state.
            case 6:
                processVideoOnEvent();
                break;
            case 5:
                processVideoOffEvent();
                break;

            case 9:
                processTimelapseStopEvent();
                break;

            // SD card removed
            case 16:
                // Acts only when value is true and the camera stores to its SD card. The four
                // families listed reset the UI on the UI thread and return; other cameras go on to
                // handleSDCardInsert(false).
                if ((boolean) value && getCameraCurrentStateItem().sdCardStorage()) {
                    stopRecordTimerTask();

                    if (CameraManager.getInstance().isSweepea()
                            || CameraManager.getInstance().isLion()
                            || CameraManager.getInstance().isCherry()
                            || CameraManager.getInstance().isWatermelon()
                    ) {
                        ThreadUtils.runOnUiThread(() -> {
                            getView().showNoSD(getCameraCurrentStateItem().sdCardStorage()
                                    && !getCameraCurrentStateItem().existSDCard, false);
                            // Time fusion (mode 15) cannot go on without the card, so its index
                            // and view are reset.
                            if (mCurCaptureMode == 15) {
                                if (getView() != null) {
                                    resetTimeFusionStatus();
                                }
                            }
                            // Capture mode 7 keeps its state and mask here; every other mode is
                            // reset to idle with an empty countdown.
                            if (mCurCaptureMode != 7 && getView() != null) {
                                setCaptureState(1);
                                getView().showCountMaskView("0", false, "", !mCurCameraState.isShooting(), mCurCaptureMode);
                                getView().cancelCountDownSuccess();
                                showOrHideLoadingDialog(false, "");
                            }
                            if (CameraManager.getInstance().isLion()
                                    || CameraManager.getInstance().isSweepea()
                                    || CameraManager.getInstance().isWatermelon()
                            ) {
                                //重新开启预览
                                resumePreview();
                            }
                        });
                        return;
                    }
                    LogU.i("EVENT_SDCARD_REMOVED");
                    handleSDCardInsert(false);
                }

                // Runs after the removal handling for any Cherry camera not set to store on its
                // card. Only cameras without eventNotifySupport get this persistent notice,
                // because the others send event 65 notifications.
                if (CameraManager.getInstance().isCherry() && !getCameraCurrentStateItem().sdCardStorage() && CameraManager.getInstance().getCurCamera() != null) {
                    if (!CameraManager.getInstance().getCurCamera().getInfo().eventNotifySupport) {
                        //弹窗提示，短时间内不消失
                        ThreadUtils.runOnUiThread(() -> getView().showErrorNotice(Util.getStringById(R.string.camera_preview_msg_sd_remove), true));

                    }

                }
                break;

            // SD card inserted
            case 17:
                LogU.i("EVENT_SDCARD_INSERT");
                // Insert handling refreshes the no-SD UI and, for the four families, the last-file
                // thumbnail. Cameras without event notifications also get a persistent insert
                // notice.
                handleSDCardInsert(true);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (CameraManager.getInstance().getCurCamera() != null && !CameraManager.getInstance().getCurCamera().getInfo().eventNotifySupport) {
                            //弹窗提示，短时间内不消失
                            ThreadUtils.runOnUiThread(() -> getView().showErrorNotice(Util.getStringById(R.string.camera_preview_msg_sd_insert), true));
                        }
                    }
                });

                break;

            case 18:
                // Pose codes: 1 selects 360, 2 selects 180 3D, 3 schedules the wrong-pose error,
                // and 255 only vibrates.
                changeCameraPose((int) value);
                break;

            case 21:
                // Connected event, handled only for the listed types. The presenter takes the new
                // camera object and clears mStartPreview so the following 102 really starts
                // preview. On the UI thread it then reloads state, shows connected and asks for
                // option 55313.
                if (CameraManager.getInstance().getCameraType() == 257 ||
                        CameraManager.getInstance().getCameraType() == 261 ||
                        CameraManager.getInstance().getCameraType() == 262 ||
                        CameraManager.getInstance().isWatermelon() ||
                        CameraManager.getInstance().isCherry() ||
                        CameraManager.getInstance().isSweepea()) {
                    mCurCamera = CameraManager.getInstance().getCamera();
                    mStartPreview = false;
                    ThreadUtils.runOnUiThread(() -> {
                        getCameraStatus();
                        checkCameraIsShooting();
                        if (getView() != null) {
                            getView().showConnected();
                            initCameraStatus(mCurCameraState);
                            sendStartPreviewMsg();
                            getParameterValue(55313);
                        }
                    });
                }
                break;
            case 22:
            // Both ids run the same disconnect cleanup.
            case 37:
                processDisconnectEvent();
                break;

            // USB inserted
            case 23:
                // The first insert after a launch for an unconnected type 256/264 camera is
                // skipped once.
                if (mUsbStartActivity) {
                    mUsbStartActivity = false;  //这里重置一下，再次插入USB仍然是打开preview
                    return;
                }
                // The device name picks the type: the Rhino camera name gives 260 and "unicorn"
                // gives 256. The Sweepea build forces 264 afterwards whatever the name was.
                if (value instanceof String) {
                    String name = (String) value;
                    if (name.equals(RhinoCamera.mCameraName)) {
                        mUsbCameraType = 260;
                    } else if(name.equals("unicorn")) {
                        mUsbCameraType = 256;
                    }
                }
                if(KdBaseApp.isSweepea){
                    mUsbCameraType = 264;
                }
                processUsbInsert();
                break;

            // USB removed
            case 24:
                // USB removal stops the stream, runs the full disconnect cleanup and tells the
                // call session that the camera is gone.
                processUsbRemove();
                processDisconnectEvent();
                EventBus.getDefault().post(new SessionStateEvent("state_camera_disconnect", null));
                break;

            case 25:
                mCurCameraState.batteryCharging = (boolean) value;
                updateBatterBackgroundDrawable();
                break;
            case 26:
                // When the card exists, is the storage target and hasEnoughSDMemory fails, the
                // capture state returns to 1 (except in mode 7), the mask clears, and a card-full
                // message appears. No message is shown when the remaining capacity is exactly 0 or
                // the camera already reports an SD error code. Time fusion in 3D view 8 skips all
                // of this.
                mCurCameraState.sdcardRemainCapacity = (double) value;
                updateSdcradCapacity();
                if (mCurCameraState.existSDCard && mCurCameraState.sdCardStorage() && !hasEnoughSDMemory()) {//判断sdcard空间不足
                    LogU.d("hasEnoughSDMemory", "doIt:" + mCurCameraState.sdcardError);
                    if (mCurCaptureMode == 15 && m3dProjectionMode == 8) {
                        break;
                    }
                    if (getView() != null) {
                        if (mCurCaptureMode != 7) {
                            setCaptureState(1);
                        }
                        getView().showCountMaskView("", false, "", mCurCameraState.isShooting(), mCurCaptureMode);
                        if (mCurCameraState.sdcardRemainCapacity == 0) {
                            break;
                        }
                        if (mCurCameraState.sdcardError == 0) {//如果此时错误码sdcardError为0，则弹窗提示
                            getView().showErrorMessage(AppUtil.getContext().getResources().getString(R.string.camera_preview_msg_card_full), true);
                        }
                    }
                } else {
                    LogU.d("hasEnoughSDMemory", "doIt else");
                }
                break;

            case 27:
                mCurCameraState.sdcardTotalCapacity = (double) value;
                updateSdcradCapacity();
                break;

            //录制时间
            case 30:
                // The recording time in seconds only seeds the local timer when none runs and the
                // count is still 0. Mode 7 and the movement-delay template keep their own timers.
                // Example: joining a recording at 42 s shows 42 and then counts up from there.
                if (mCurCaptureMode == 7 || isUniCornMovementDelayTemplate) {
                } else {
                    if (value instanceof Integer) {
                        int valueInt = (int) value;
                        if (valueInt > 0 && recordTimeSecond == 0 && mRecordTimer == null) {
                            recordTimeSecond = valueInt;
                            refreshRecordTime();
                            startRecordTimerTask();
                        }
                    }
                }

                //定时拍照
                if ((mCurCaptureMode == 14 || hasNoPreview())&&getView()!=null) {
                    Integer valueInt = (Integer) value;
                    if (valueInt >= 0) {
                        getView().showCountMaskView(ConvertTools.secondsToMin(valueInt), true, mCurCamera.getCameraOptionValue().getIntervalTime(), mCurCameraState.isShooting(), mCurCaptureMode);
                    }
                }
                break;

            // camera state changed
            case 31:
                // Reads the four flags from the camera's StateItem. The branches below are tried
                // in this order: idle while the app still counts as shooting, plain idle,
                // switching, shooting, saving.
                if (mCurCamera.getStateItem() != null) {
                    boolean isShooting = mCurCamera.getStateItem().isShooting();
                    boolean isIdle = mCurCamera.getStateItem().isIdle();
                    boolean isSwitch = mCurCamera.getStateItem().isSwitch();
                    boolean saving = mCurCamera.getStateItem().isSaving();

                    if (isIdle && getView() != null) {
                        getView().showCountMaskView("", false, mCurCamera.getCameraOptionValue().getIntervalTime(), isShooting, mCurCaptureMode);
                    }

                    // On idle these families restart preview, except in video mode 0, while a stop
                    // is in flight, or during a mode change.
                    if (isIdle && (CameraManager.getInstance().isLion()
                            || CameraManager.getInstance().isSweepea()
                            || CameraManager.getInstance().isCherry()
                            || CameraManager.getInstance().isWatermelon()
                    )) {
                        //重新开启预览
                        if (mCurCaptureMode != 0
                                && !isStoppingRecord
                                && !isChangeMode) {
                            startPreviewImpl(mCurCaptureMode);
                        }
                    }

                    // The camera went idle while the app still showed shooting. Video (0) ends the
                    // recording UI and loads the last thumbnail if none is shown. Live pro (8)
                    // restarts preview and shows its no-preview message. Other modes only poll for
                    // idle to hide the loading dialog.
                    if (isIdle && isShooting()) {
                        if (isStoppingRecord) {
                            return;
                        }
                        if (mCurCaptureMode == 0) {
                            updateEgoStopRecordUI();
                            processStopRecordVideo();
                            // Clears the camera's elapsed time, so a later startRecordTimer does
                            // not resume from the old value.
                            mCurCamera.getState(null).RecordingKeepTime = 0;
                            stopRecordTimer();
                            checkCameraStatusHideLoading();

                            ThreadUtils.runOnUiThread(() -> {
                                if (getView() == null) return;
                                if (TextUtils.isEmpty(getView().getCurLastFileImg())) {
                                    getCameraLastFile();
                                }
                            });
                        } else if (mCurCaptureMode == 8) {
                            startCameraPreview();
                            showNoPreview(Util.getStringById(R.string.camera_live_msg_no_preview), true);
                            processStopRecordVideo();
                        } else {
                            checkCameraStatusHideLoading();
                        }
                    } else if (isIdle) {
                        //隐藏正在保存视频弹窗
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            checkCameraStatusHideLoading();
                        }
                        showBatteryIsNoQualityProduct();
                    } else if (isSwitch) {
                        if (loadingDialog != null && !loadingDialog.isShowing()) {
                            if (getView() != null && !getView().isShowCountDownFragment())
                                showOrDismissDialog(true, "");
                        }
                    } else if (isShooting) {
                        // Video without a pending delay enters shooting. Type 261 uses its own
                        // record UI. For Sweepea, Lion, Cherry and Watermelon the timer is seeded
                        // by event 30 rather than started here.
                        if (mCurCameraState.curDelayTime == 0 &&
                                mCurCaptureMode == 0) {
                            if (CameraManager.getInstance().getCameraType() == 261) {
                                updateEgoStartRecordVideoUI();
                            } else {
                                if (mCurCaptureState != 2) {
                                    setCaptureState(2);
                                }
                                showOrDismissDialog(false, "");
                            }
                            if (!CameraManager.getInstance().isSweepea() && !CameraManager.getInstance().isLion() && !CameraManager.getInstance().isCherry() && !CameraManager.getInstance().isWatermelon())
                                startRecordTimer();
                        } else if (mCurCaptureMode == 3 ||
                                mCurCaptureMode == 4 ||
                                mCurCaptureMode == 14 ||
                                mCurCaptureMode == 16) {
                            showOrDismissDialog(false, "");
                        }
                    } else if (saving) {
                        // Saving stops the timer and shows the saving dialog. The next idle event
                        // hides it through checkCameraStatusHideLoading.
                        stopRecordTimerTask();
                        showOrDismissDialog(true, Util.getStringById(R.string.camera_preview_toast_saving));
                    }
                }
                break;

            // HDMI in connected
            case 32:
                // HDMI input state goes to the UI model with postValue, which is safe to call from
                // any thread.
                mUIControlModel.getHdmiInSwitch().postValue(true);
                break;
            // HDMI in disconnected
            case 33:
                mUIControlModel.getHdmiInSwitch().postValue(false);
                break;
            // temperature detail
            case 34:
                // Type 261 video only. When the temperature exceeds the threshold for the 4417
                // model, the recording stops once and a high-temperature message appears. Example:
                // model "Standard" gives a threshold of 64, so 65 triggers it.
                if (mCameraManager.getCameraType() == 261) {
                    if (mCurCaptureMode == 0 && mCurCameraState.temperature > maxTemperature(maxTemperatureModel) && !isAlreadyShowTemperatureDialog) {
                        isAlreadyShowTemperatureDialog = true;
                        stopRecord(false);
                        getView().showErrorMessage(Util.getStringById(R.string.camera_preview_msg_high_temp), true);
                    }
                }
                break;
            case 35:
                if (mCameraManager.getCameraType() == 261) {
                    // Type 261 reports its capture mode here, and updateShootModeUI adopts it
                    // directly.
                    updateShootModeUI((int) value);
                }
                break;

            // SD card write speed
            case 38:
                if (value instanceof Boolean) {
                    // A card too slow for the current setting stops the timer, refreshes the last
                    // file and shows a slow-card notice.
                    boolean speedSupported = (boolean) value;
                    if (!speedSupported) {
                        stopRecordTimerTask();
                        getCameraLastFile();
                        showSdcardSpeedNotSupport();
                    }
                }
                break;

            // SD card format
            case 39:
                if (value instanceof Boolean) {
                    boolean formatSupported = (boolean) value;
                    if (!formatSupported) {
                        showSdcardFormatNotSupport();
                    }
                }
                break;
            case 40:
                mCurCameraState.batteryPresent = (boolean) value;
                // A change in battery presence lets the low-battery warning be shown again.
                isAlreadyShowLowBattery = false;
                break;
            case 41:
                if (getView() == null) return;
                changeCameraPose((int) value);
                break;
            case 42:
                getView().showSdError((int) value);
                // The view shows the SD error code; code 2 also calls abnormalStop.
                if ((int) value == 2) {
                    abnormalStop();
                }
                break;
            case 43:
                if (getView() != null) {
                    updateBatterBackgroundDrawable();
                }
                break;

            case 44:
                if (getView() != null) {
                    isAlreadyShowLowBattery = false;
                    updateBatterBackgroundDrawable();
                }
                break;
            // delay time
            case 45:
                LogU.i("DelayEvent", "event_delay_time start value:" + value);
                if (getView() != null) {
                    // A positive delay shows the delay dialog and returns. For 0 or less, if the
                    // configured delay is still larger than the view's count the countdown is
                    // cancelled at once; otherwise the check is repeated after 1 s through message
                    // 31. Example: delay "5" with the view at 3 gives 2 > 0, so it cancels.
                    if ((int) value > 0) {
                        getView().showDelayTimeDialog((Integer) value, true
                                , mCurCamera.getStateItem() == null ? false : mCurCamera.getStateItem().isShooting(), false);
                        return;
                    }
                }
                if (getView() != null) {
                    if (Double.parseDouble(mCurCamera.getCameraOptionValue().getDelayTime())
                            - getView().getCountTime() > 0)
                    {
                        LogU.i("DelayCheck", "getDelayTime: "+mCurCamera.getCameraOptionValue().getDelayTime()+",getCountTime:  "+getView().getCountTime());
                        getView().cancelCountDownSuccess();
                    } else {
                        mHandler.sendEmptyMessageDelayed(31, 1000);
                    }
                }

                break;
            // temperature working mode
            case 46:
                if (getView() != null) {
                    if (value instanceof Integer) {
                        // Temperature modes 2 and 3 show the warning icon. startPhoneLive also
                        // refuses to start in mode 2.
                        mCurCameraState.tempMode =(int)value;
                        getView().viewDisplay(R.id.iv_temperature_warning,
                                (int) value==3||(int)value==2);
                    }
                }
                break;
            case 48:
                if (getView() == null) {
                    return;
                }
                // Sweepea only: rechecks the lens pose and resets the countdown, mask and capture
                // state.
                if (CameraManager.getInstance().isSweepea()) {
                    getCameraLensPoseStatus();
                    getView().cancelCountDownSuccess();
                    getView().showCountMaskView("0", false, "", mCurCameraState.isShooting(), mCurCaptureMode);
                    setCaptureState(1);
                }
                break;
            // count photography
            case 51:
                if (getView() == null) {
                    return;
                }
                if (value instanceof Integer) {
                    int countPhoto = (int) value;
                    if (countPhoto >= 0) {
                        if (mCurCamera != null) {
                            // Cameras with event notifications pass "-1" as the interval instead
                            // of the configured interval time.
                            getView().showCountMaskView(countPhoto + "",
                                    countPhoto > 0,
                                    mCurCamera.getInfo().eventNotifySupport ? "-1" : mCurCamera.getCameraOptionValue().getIntervalTime(),
                                    mCurCameraState.isShooting(),
                                    mCurCaptureMode);
                        }
                    }
                }

                break;
            case 52:
                updateBatterBackgroundDrawable();
                break;
            // mode switch finished
            case 53:
                // Ends the mode change started by changedShootMode, even if the set-option
                // callback has not come back yet.
                isChangeMode = false;
                if (getView() != null) {
                    getView().onSupportListUpdated();  //更新options选项
                    getView().changeModeLoading(false);
                }
                break;
            // camera error
            case 54:
                LogU.d("EVENT_CAMRE_ERR " + value);
                int code = (int) value;
                // The pose code gets a live-specific tip when the UI mode is 4 and the preview tip
                // otherwise. It is posted on the handler so the view is touched on its thread.
                if (-2130051072 == code) {
                    String tips = getShootMode() == 4 ? Util.getStringById(R.string.camera_live_msg_wrong_pose) : Util.getStringById(R.string.camera_preview_msg_wrong_pose);

                    mHandler.post(() -> {
                        if (getView() == null){
                            return;
                        }
                        getView().showErrorNotice(tips, false);
                    });
                } else {
                    //通知型事件，需要过滤一些弹窗
                    if (CameraManager.getInstance().getCurCamera() != null && CameraManager.getInstance().getCurCamera().getInfo().eventNotifySupport) {
                        if (filterErrorCode(code)) {
                            return;
                        }
                    }
                    if (getView() == null){
                        return;
                    }

                    // This code is rewritten by the temperature setting and the mode before
                    // display. A "high" setting outside mode 7 becomes -2129985519, anything in
                    // mode 7 becomes -2129985520, and otherwise the code stays unchanged.
                    if (-2129985536 == code) {
                        if (CameraManager.getInstance().getCamera().getCameraOptionValue().getTemperatureValue().equalsIgnoreCase("high")) {
                            if (mCurCaptureMode != 7) {
                                code = -2129985519;
                            } else {
                                code = -2129985520;
                            }
                        } else {
                            if (mCurCaptureMode != 7) {
                                code = -2129985536;
                            } else {
                                code = -2129985520;
                            }
                        }
                    }
                    getView().showErrorDescription(code, true);
                }
                break;
            // battery authenticity
            case 55:
                if (CameraManager.getInstance().getCurCamera() != null
                        && CameraManager.getInstance().getCurCamera().getStateItem() != null) {
                    // The first forged report sets the global DISPLAY_ONCE flag and shows the
                    // notice at once if the camera is idle; otherwise the next idle event shows
                    // it. A genuine report clears both flags.
                    boolean batteryForged = CameraManager.getInstance().getCurCamera().getStateItem().batteryForged;
                    if (batteryForged && !mShowBatteryForged) {
                        mShowBatteryForged = true;
                        KdConstant.DISPLAY_ONCE = true;
                        if (CameraManager.getInstance().getCurCamera().getStateItem().isIdle()) {
                            showBatteryIsNoQualityProduct();
                        }
                    } else if (!batteryForged && mShowBatteryForged) {
                        mShowBatteryForged = false;
                    }
                    if (!batteryForged) {
                        KdConstant.DISPLAY_ONCE = false;
                    }
                }
                break;
            case 56:
                if (value instanceof Boolean && (boolean) value) {
                    abnormalStop();
                }
                break;
            case 58:
                if (getView() != null) {
                    getView().showShutterAndIsoAndEv();
                }
                break;


            // GPS state
            case 59:
                if (getView() != null) {
                    // GPS status strings map to icons through getGpsResourceId; unknown strings
                    // give resource 0.
                    getView().updateImageViewBackground(R.id.iv_location, getGpsResourceId((String) value));
                }
                break;
            case 60:
                if (getView() != null) {
                    // DR boost status strings map to icons through getDrBoostResourceId; unknown
                    // strings give resource 0.
                    getView().updateImageViewBackground(R.id.iv_dr_boost, getDrBoostResourceId((String) value));
                }
                break;
            case 61:
                if (getView() != null) {
                    // Shows the camera-side elapsed time in the count mask.
                    getView().showCountMaskView(ConvertTools.secondsToMin(mCurCameraState.RecordingKeepTime), true, mCurCamera.getCameraOptionValue().getIntervalTime(), mCurCameraState.isShooting(), mCurCaptureMode);
                }
                break;

            case 57:
                showLowBatteryMessage();
                break;

            case 63:
                if (getView() != null) {
                    // An Integer availability value picks the external-storage icon.
                    getView().updateImageViewBackground(R.id.iv_sd, getExternalResourceId((Integer) value));
                }
                break;

            case 64:
                if (getView() != null) {
                    // A storage status string picks the SD icon.
                    getView().updateImageViewBackground(R.id.iv_sd, getSdResourceId((String) value));
                }
                break;
            // camera notification
            case 65: {
                // NotifyManager turns the bean into an action, or into null for no action. Type 1
                // shows its message. Type 2 with "shooting" hides loading and shows the time-lapse
                // count. Type 3 refreshes only the first support list it matches, in the order
                // checked.
                NotifyBean notifyBean = (NotifyBean) value;
                NotifyActionBean notifyActionBean = NotifyManager.INSTANCE.showNotifyMessage(notifyBean);
                if (notifyActionBean == null) {
                    return;
                }
                ThreadUtils.runOnUiThread(() -> {
                    if (notifyActionBean.getActionType() == 1) {
                        if (getView() == null) {
                            return;
                        }
                        if (!TextUtils.isEmpty(notifyActionBean.getMessage())) {
                            getView().showErrorNotice(notifyActionBean.getMessage(), notifyActionBean.getNormal());
                        }
                    } else if (notifyActionBean.getActionType() == 2) {
                        if (notifyActionBean.getExtraData().toString().equals("shooting")) {
                            showOrHideLoadingDialog(false, "");
                            if (getView() != null) {
                                getView().showCountMaskView(String.valueOf(getCameraCurrentStateItem().mTimeLapseCount), true, mCurCamera.getCameraOptionValue().getIntervalTime(), true, mCurCaptureMode);
                            }
                        }
                    } else if (notifyActionBean.getActionType() == 3) {
                        List<String> typeList = (List<String>) notifyActionBean.getExtraData();
                        if (typeList.contains("captureIntervalSupport")) {
                            mCurCamera.updateSingleSupportListData("captureIntervalSupport");
                        } else if (typeList.contains("isoSupport")) {
                            mCurCamera.updateSingleSupportListData("isoSupport");
                        } else if (typeList.contains("_shutterSpeedSupport")) {
                            mCurCamera.updateSingleSupportListData("_shutterSpeedSupport");
                        } else if (typeList.contains("_shutterSpeedMaxLimitSupport")) {
                            mCurCamera.updateSingleSupportListData("_shutterSpeedMaxLimitSupport");
                        }else if (typeList.contains("_aeMeteringSupport")) {
                                mCurCamera.updateSingleSupportListData("_aeMeteringSupport");
                        }
                    }
                });
                break;

            }
            case 66:
                if (mCurCamera.getStateItem() != null) {
                    // In interval mode 3 this hides the loading dialog.
                    if (mCurCamera.getStateItem().captureMode == 3) {
                        showOrDismissDialog(false, "");
                    }
                }
                break;
            default:
                break;

        }
    };

    /**
     * Passed into every preview start. Stream data is used only when needAntiShakeData() holds; an
     * Android Size for 8201 and a PhoneImuBean for 8200 are cast without a type check.
     */
    private final ICommandCallBack mPreviewCallBack = (msgID, isOK, out) -> {
        if (needAntiShakeData() && out != null) {
            switch (msgID) {
                // audio data
                case 8195: {
                    // Audio goes only into the live encoder and is dropped when no publisher
                    // exists.
                    if (out instanceof AudioPacket) {
                        AudioPacket audio = (AudioPacket) out;
                        if (mStreamPublisher != null) {
                            mStreamPublisher.encodeAudio(audio.data, audio.pts);
                        }
                    }
                }
                break;
                case 8196: {
                    if (out instanceof byte[]) {
                        byte[] frame = (byte[]) out;
                        if (mQooCamStitcher != null) {
                            // This frame data goes to the stitcher on channel 1 together with the
                            // IMU data below.
                            mQooCamStitcher.addShrData(1, frame, 0, frame.length);
                        }
                    }
                }
                break;
                // IMU data
                case 8197: {
                    if (out instanceof byte[]) {
                        byte[] imuData = (byte[]) out;
                        if (mQooCamStitcher != null) {
                            mQooCamStitcher.addImuData(1, imuData, 0, imuData.length);
                        }
                    }
                }
                break;
                // video size changed
                case 8201:
                    Size size = (Size) out;
                    if (mRenderer instanceof PlaneRender) {
                        PlaneRender render = (PlaneRender) mRenderer;
                        // A zero size on PlaneRender is replaced by a fallback: video (0) uses
                        // 1920x540 and photo (1) uses 1920x720. Other modes pass the zero size
                        // through.
                        if (size.getWidth() == 0 || size.getHeight() == 0) {
                            switch (mCurCaptureMode) {
                                case 0:
                                    size = new Size(1920, 1080 / 2);
                                    break;
                                case 1:
                                    size = new Size(1920, 1080 * 2 / 3);
                                    break;
                            }
                        }
                        render.onVideoSizeChanged(null, size.getWidth(), size.getHeight());
                    } else if (mRenderer instanceof MonoRender) {
                        // MonoRender stores only a changed size. A square size forces projection
                        // 0, and any other size reapplies the current projection.
                        if (mVideoSize == null || !mVideoSize.equals(size)) {
                            mVideoSize = size;
                            setProjectionMode(size.getWidth() == size.getHeight() ? 0 : mProjectionMode);
                        }
                    }
                    break;
                // phone posture
                case 8200: {
                    PhoneImuBean result = (PhoneImuBean) out;
                    if (mQooCamStitcher != null) {
                        // The stitcher uses the default phone posture only in VLOG UI mode 6.
                        mQooCamStitcher.setUseDefaultPhonePosture(mCurrentCaptureUIMode == 6);
                        mQooCamStitcher.addPhonePostureWithPts(result.matrix, result.imuPts);
                    }
                }
                break;
            }
        }
        // Stream message ids are positive, so only negative codes reach the display check. The
        // pose code is left to the delayed message 32.
        if (msgID != -2130051072)
            showErrorDescription(msgID, false);

        if (out != null && msgID == 8208) {
            mDismissWaitDialog.run();
        }
    };

    /**
     * Needs a context that is a ViewModelStoreOwner. A USB device sets the camera type and the
     * matching equipment type (260→2, 256→1, 264→5) before initData runs; any other type leaves
     * both settings untouched.
     */
    public PreviewPresenterNew(Context context, UsbDevice usbDevice) {
        mWbViewModel = new ViewModelProvider((ViewModelStoreOwner) context).get(CameraWbViewModel.class);
        mFormUsbCamera = usbDevice != null;
        loadingDialog = new LoadingDialog(context);
        LogU.d("connect", "PreviewPresenterNew=" + (usbDevice != null));
        if (usbDevice != null) {
            mUsbCameraType = UsbUtil.getCameraTypeByUsbDevice(usbDevice);
            switch (mUsbCameraType) {
                case 260:
                    GlobalSetting.getInstance().setCommonEquipmentType(2);
                    CameraManager.getInstance().setCameraType(260);
                    break;
                case 256:
                    GlobalSetting.getInstance().setCommonEquipmentType(1);
                    CameraManager.getInstance().setCameraType(256);
                    break;
                case 264:
                    GlobalSetting.getInstance().setCommonEquipmentType(5);
                    CameraManager.getInstance().setCameraType(264);
                    break;
            }
        }
        // mContext is set before initData because the renderer and USB code there use it.
        mContext = context;
        initData();
    }

    public static int getDefaultProjectionMode() {
        // Sweepea builds default to projection 9, everything else to 0.
        if (KdBaseApp.isSweepea) {
            return 9;
        }
        return 0;
    }

    public void requirePickFrame() {
        // Only MonoRender can pick a frame. The frame comes back through the pick callback
        // installed in setRenderer.
        if (null != mRenderer && (mRenderer instanceof MonoRender)) {
            LogU.i("hhq>", "requirePickCurFrame");
            ((MonoRender) mRenderer).requirePickCurFrame();

        }
    }

    public void setSelectShootMode(int selectShootMode) {
        this.selectShootMode = selectShootMode;
    }

    private void removeDismissCallback() {
        if (mHandler != null) {
            // Cancels the pending 30 s wait-dialog dismissal.
            mHandler.removeCallbacks(mDismissWaitDialog);
        }
    }

    /**
     * Creates the timer and task on first use; the first tick comes 700 ms after scheduling and
     * then one every second. Timer.schedule throws IllegalStateException for a TimerTask that is
     * already scheduled, so callers check that mRecordTimer is null first.
     */
    private void startRecordTimerTask() {
        if (mRecordTimer == null) {
            mRecordTimer = new Timer();
        }
        if (mRecordTimerTask == null) {
            mRecordTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // mode 9 and the movement delay template count down, everything else counts up
                    if (mCurCaptureMode == 9
                            || isUniCornMovementDelayTemplate
                    ) {
                        // Example: starting at 120, the tick that brings the count to 1 sets it to
                        // 0, shows it and ends the recording. The template stops the recording,
                        // while VLOG goes through stopVlog.
                        recordTimeSecond--;
                        if (recordTimeSecond <= 1) {
                            recordTimeSecond = 0;
                            refreshRecordTime();
                            if (isUniCornMovementDelayTemplate) {
                                stopRecord(false);
                            } else {
                                stopVlog();
                            }

                        }
                    } else {
                        // All other modes count up from the seeded value.
                        recordTimeSecond++;
                    }
                    refreshRecordTime();
                }
            };
        }
        mRecordTimer.schedule(mRecordTimerTask, 700, 1000);
    }

    private void stopRecordTimerTask() {
        // In capture mode 7 this returns at once while the phone live is still streaming, and the
        // record timer keeps running, including on disconnect.
        if (mCurCaptureMode == 7 && mStreamPublisher != null && mStreamPublisher.isLiving()) {
            return;
        }
        // The task and the timer are both cancelled and set to null, so the next start builds
        // fresh ones.
        if (mRecordTimerTask != null) {
            mRecordTimerTask.cancel();
            mRecordTimerTask = null;
        }
        if (mRecordTimer != null) {
            mRecordTimer.cancel();
            mRecordTimer = null;
        }
    }

    public void setShooting(boolean shooting) {
        isShooting = shooting;
    }

    private boolean isQoocam8kMovementDelayTemplate() {
        // True only with a guided template of type 7 on a camera where isUnicorn8kCamera() holds
        // (types 257 or 256) or on Sweepea.
        return mTemplateGuidedManager != null && mTemplateGuidedManager.getCurTemplateType() == 7 && (isUnicorn8kCamera() || CameraManager.getInstance().isSweepea());
    }

    private boolean isUnicorn8kCamera() {
        return mCurCameraType == 257 || mCurCameraType == 256;
    }

    private void refreshRecordTime() {

        // Loop recording caps the shown time at the loop interval. With an interval of 60, a count
        // of 75 is stored back as 60.
        if (mCurCaptureMode == 16) {
            if (recordTimeSecond >= mCurCamera.getCameraOptionValue().getLoopInterval()) {
                recordTimeSecond = mCurCamera.getCameraOptionValue().getLoopInterval();

            }
        }
        // Negative counts are never shown; the view gets both the formatted text and the raw
        // seconds.
        if (recordTimeSecond >= 0) {
            ThreadUtils.runOnUiThread(() -> {
                if (getView() != null) {
                    getView().updateRecordTime(ConvertTools.secondsToMin(recordTimeSecond), recordTimeSecond);
                }

            });
        }
    }

    public int getSdResourceId(String status) {
        // "external" defers to the external-storage check and "internal" has its own icon. Any
        // other string shows whether an SD card is present.
        if (status.equals("external")) {
            return getExternalResourceId(mCurCameraState.externalAvailable);
        } else if (status.equals("internal")) {
            return R.mipmap.icon_sd_internal;
        } else {
            return mCurCameraState.existSDCard ? R.mipmap.icon_preview_sd : R.mipmap.icon_preview_no_sd;
        }
    }

    private int getExternalResourceId(int externalAvailable) {
        // SD error code 1 wins over availability; availability 0 means no external storage is
        // present.
        if (mCurCameraState.sdcardError == 1) {
            return R.mipmap.icon_statu_exstronge_error;
        }
        if (externalAvailable == 0) {
            return R.mipmap.icon_statu_exstronge_no;
        }
        return R.mipmap.icon_status_exstorage;
    }

    private int getDrBoostResourceId(String status) {
        // Unknown strings return 0, which the view receives as the resource id.
        if (status.equals("active")) {
            return R.mipmap.icon_preview_dr_open;
        } else if (status.equals("inactive")) {
            return R.mipmap.icon_preview_dr_close;
        }
        return 0;
    }

    private int getGpsResourceId(String status) {
        if (status.equals("active")) {
            return R.mipmap.icon_preview_location;
        } else if (status.equals("pending")) {
            return R.mipmap.icon_preview_gps;
        }
        return 0;
    }

    private void showBatteryIsNoQualityProduct() {
        // Shows the forged-battery notice once per raise of the flag; callers reach it when the
        // camera is idle.
        if (mShowBatteryForged) {
            getView().showBatteryIsNoQualityProduct();
            mShowBatteryForged = false;
        }

    }

    public void checkCameraStatusHideLoading() {

        // Restarts a one-shot check 2 s out. After the cancel a fresh Timer is created, so purge()
        // returns 0 and the task is scheduled. If the camera is idle by then, the capture state
        // returns to 1 (only while time fusion is on its first shot) and loading is hidden.
        cancelTimer();
        LogU.d("lizhenghua", "checkCameraStatusHideLoading:");
        //查状态,隐藏loading

        if (loadingDialogTimer == null) {
            loadingDialogTimer = new Timer();
        }

        if (loadingDialogTimerTask == null) {
            loadingDialogTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (mCurCamera != null) {
                        mCurCamera.getState(new ICommandCallBack() {
                            @Override
                            public void onResult(int errorCode, float progress, Object msg) {
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mCurCamera.getStateItem().isIdle()) {
                                            if (timeFusionIndex == 1) {
                                                setCaptureState(1);
                                            }

                                            showOrDismissDialog(false, "");

                                        }

                                    }
                                });

                            }
                        });
                    }

                }
            };
        }

        try {
            if (loadingDialogTimer.purge() == 0) {
                loadingDialogTimer.schedule(
                        loadingDialogTimerTask, 2000
                );

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void sendPostureDialogMessage(boolean awake) {
        LogU.d("ShowDiaog", "dBaseApp.sendPostureDialogMessage " + awake);
        if (mHandler != null) {
            // awake false first cancels a pending show and queues the dismiss, then still sends
            // message 29 with false at once.
            if (!awake) {
                hidePostureDialog();
            }
            Message message = mHandler.obtainMessage();
            message.what = 29;
            message.obj = awake;

            // A pending 29 blocks new ones, so the first request's delay wins. While shooting the
            // dialog shows at once; otherwise it waits 5 s.
            if (!mHandler.hasMessages(29)) {
                mHandler.sendMessageDelayed(message, (awake && !isShooting) ? 5000 : 0);
            }
        }
    }

    private void hidePostureDialog() {
        // Cancels a pending show before queuing the dismiss, so a delayed show cannot reopen the
        // dialog afterwards.
        Message message1 = mHandler.obtainMessage();
        message1.what = 30;
        message1.obj = false;
        if (mHandler.hasMessages(29)) {
            mHandler.removeMessages(29);
        }
        mHandler.sendMessage(message1);
    }

    public String showBatteryTips() {
        String tips = "";
        // Reads the camera's state synchronously. 2 or less gives the shutdown tip. Above 2 up to
        // 5, only while shooting, gives the cannot-shoot tip. Anything else gives "".
        StateItem state = CameraManager.getInstance().getCamera().getState(null);
        double batteryRemainCapacity = state.batteryRemainCapacity;
        if (batteryRemainCapacity <= 2) {
            tips = AppUtil.getContext().getResources().getString(R.string.camera_preview_msg_battery_shutdown);
        } else if (state.isShooting() && batteryRemainCapacity > 2 && batteryRemainCapacity <= 5) {
            tips = AppUtil.getContext().getResources().getString(R.string.camera_preview_msg_battery_cannot_shoot);
        }
        return tips;
    }

    public String sweepeaBatteryTips() {
        String tips = "";
        // Sweepea variant: 9 or less always gives the cannot-shoot tip, whether or not the camera
        // is shooting.
        StateItem stateItem = CameraManager.getInstance().getCamera().getState(null);
        double batteryRemainCapacity = stateItem.batteryRemainCapacity;
        if (batteryRemainCapacity <= 9) {
            tips = AppUtil.getContext().getResources().getString(R.string.camera_preview_msg_battery_cannot_shoot);
        }
        return tips;
    }

    private void updateRecordTime() {

        // Same display as refreshRecordTime, but without the loop-interval cap.
        if (recordTimeSecond >= 0) {
            ThreadUtils.runOnUiThread(() -> {
                if (getView() != null) {
                    getView().updateRecordTime(ConvertTools.secondsToMin(recordTimeSecond), recordTimeSecond);
                }

            });
        }

    }

    public void setUIControlModel(UIControlModel UIControlModel) {
        // mVlogManager is created by the constructor, so this forwards the model whenever the view
        // sets it later.
        mUIControlModel = UIControlModel;
        if (mVlogManager != null) {
            mVlogManager.setUIControlModel(UIControlModel);
        }
    }

    public void deleteFile(String path) {
        // Deletes the file 3 s later on the main handler, and only when AppUtil.isAndroidQ() holds
        // and the file still exists then.
        com.blankj.utilcode.util.ThreadUtils.getMainHandler().postDelayed(() -> {
            if (AppUtil.isAndroidQ()) {
                if (com.blankj.utilcode.util.FileUtils.isFileExists(path)) {
                    FileUtil.deleteFile(path);
                }
            }
        }, 3000);

    }

    private void processDisconnectEvent() {
        // Type 261 ends its record UI and stops the stream, and time fusion is finished. The UI
        // reset goes through the UI thread, then the record timer stops and every pending handler
        // message is dropped.
        if (CameraManager.getInstance().getCameraType() == 261) {
            updateEgoStopRecordUI();
            mStartPreview = false;
            stopStream();
        }
        if (mCurCaptureMode == 15) {
            takeTimeFusionDone();
        }
        if (getView() != null) {
            ThreadUtils.runOnUiThread(() -> {
                setCaptureState(1);
                if (getView() != null) {
                    getView().setControlClickable(false);
                    getView().showDisconnected();
                    getView().cancelCountDownSuccess();
                    getView().showCountMaskView("", false, "", mCurCameraState.isShooting(), mCurCaptureMode);
                }
            });

        }

        stopRecordTimerTask();
        mHandler.removeCallbacksAndMessages(null);

    }

    public boolean isAntiShake() {
        return mAntiShakeSwitch;
    }

    public void setPortraitScreen(boolean isScreen) {
        mIsPortraitScreen = isScreen;
    }

    public void setSelectMediaType(int selectMediaType) {
        mSelectMediaType = selectMediaType;
    }

    public int getSelectMediaType() {
        return mSelectMediaType;
    }

    public void processUsbConnect(UsbDevice usbDevice) {
        int newCameraType = CameraManager.getInstance().getCameraType();
        // Acts only when the current type is not one of the USB types 256, 260 or 264. It drops
        // the existing camera and wifi connection, then after 4 s finds the USB camera again, sets
        // its type and connects without touching the UI.
        if (newCameraType != 256
                && newCameraType != 260
                && newCameraType != 264
        ) {
            //断开之前连接断开相机
            if (CameraManager.getInstance().checkCameraConnect()) {
                mCurCamera.disConnect();
                HiWifiManager hiWifiManager = new HiWifiManager(mContext);
                hiWifiManager.disconnectWifi();
                mCameraManager.disConnectCamera();
            }

            mStartPreview = false;
            new Handler().postDelayed(() -> {
                UsbManager usbManager = ((UsbManager) mContext.getSystemService(Context.USB_SERVICE));
                UsbDevice usbDevice1 = UsbUtil.findUsbCameraDevice(usbManager);
                int cameraType = UsbUtil.getCameraTypeByUsbDevice(usbDevice1);
                CameraManager.getInstance().setCameraType(cameraType);
                mCurCamera = CameraManager.getInstance().getCamera();
                LogU.d("connect", "Receiving broadcast time starts while the activity is start");
                connectCamera(false);
            }, 4000);

        }


    }

    private void processVideoOnEvent() {
        // Video also starts the timer; DNG8 (mode 2) only changes state.
        if (mCurCaptureMode == 0) {
            setCaptureState(2);
            startRecordTimer();
        } else if (mCurCaptureMode == 2) {
            setCaptureState(2);
        }
    }

    private void processVideoOffEvent() {
        // Clears any countdown flag. Only video mode stops the timer.
        bStartDownCount = false;
        setCaptureState(1);
        if (mCurCaptureMode == 0) {
            stopRecordTimer();
        }
    }

    private void processCaptureStart() {
        // Interval mode avoids resetting the state (and vibrating again) if the app already counts
        // as shooting, then starts the moving animation once.
        if (mCurCaptureMode == 1) {
            setCaptureState(2);

        } else if (mCurCaptureMode == 3) {
            if (!isShooting()) {
                setCaptureState(2);
            }
            startTimeLapseMoving();
        }

    }

    private void processCaptureCompleted(Object value) {
        // Photo and DNG8, plus modes 13 and 15, end the capture below and run the template
        // download check. Interval (3) and HDR (10) only update their counters. All other modes
        // ignore the event.
        if (mCurCaptureMode != 1 && mCurCaptureMode != 2) {
            if (mCurCaptureMode == 3 || mCurCaptureMode == 10) {
                // the camera may report the shot count, otherwise count locally
                if (value instanceof Integer) {
                    mLapseCount = (int) value;
                } else {
                    mLapseCount++;
                }
                if (getView() != null) {
                    if (mCurCaptureMode == 10) {
                        // An HDR count of 0 while shooting, for a capture this app did not start,
                        // resets the state and closes the keep-stable message.
                        if (isShooting() && mLapseCount == 0 && !mAppStartHdr) {
                            bStartDownCount = false;
                            setCaptureState(1);
                            showNoPreview(null, true);
                        }
                        getView().updateHdrPhotoCount(mLapseCount);
                    } else {
                        getView().updateTimeLapseCount("" + mLapseCount);
                    }
                }
                return;
            }
            if (mCurCaptureMode != 13 && mCurCaptureMode != 15) {
                return;
            }
        }

        setCaptureState(1);
        bStartDownCount = false;
        ThreadUtils.runOnUiThread(() -> {
            mTemplateGuidedManager.checkDownload(1, 0);
        });
    }

    private void processTimelapseStopEvent() {
        // Interval stop resets the counter and the animation guard. Time-lapse video (4 and 14)
        // stops the timer.
        if (mCurCaptureMode == 3) {
            bStartMoveTimeLapse = true;
            setCaptureState(1);
            mLapseCount = 0;
            if (getView() != null) {
                getView().updateTimeLapseCount("" + mLapseCount);
            }
        } else if (mCurCaptureMode == 4 || mCurCaptureMode == 14) {
            stopRecordTimer();
            setCaptureState(1);
        }
    }

    private void processUsbInsert() {
        // Still connected and preview not running: rebuild the stitcher, which then starts
        // preview. Not connected: try again after 2 s if still disconnected.
        if (mCameraManager.checkCameraConnect()) {
            if (!mStartPreview)
                mHandler.sendEmptyMessage(103);
        } else {
            mHandler.postDelayed(() -> {
                if (!mCameraManager.checkCameraConnect()) {
                    LogU.d("connect", "camera available connect camera");
                    connectCamera(true);
                }
            }, 2000);
        }

    }

    private void processUsbRemove() {
        mStartPreview = false;
        // Types 261 and 263 keep their stream when USB is removed.
        if (CameraManager.getInstance().getCameraType() == 261
                || CameraManager.getInstance().getCameraType() == 263) {
            return;
        }
        if (CameraManager.getInstance().getCurCamera() != null
                && CameraManager.getInstance().getCurCamera().isConnect())
            stopStream();

    }

    private void changeCameraPose(int pose) {

        // Pose 1 selects 360 and rebuilds the stitcher. Outside the time-fusion view it also
        // reapplies the current projection and the surface size.
        if (pose == 1) {
            switchImageModeIcon(IMAGE_MODE.IMAGE_360);
            mHandler.sendEmptyMessage(103);
            if (!isTemp2dProjection) {
                setProjectionMode(mProjectionMode);
                mHandler.post(this::setSurfaceViewSize);
            }
        } else if (pose == 2) {
            // Pose 2 selects 180 3D and resets the projection to 0 before rebuilding.
            mProjectionMode = 0;
            switchImageModeIcon(IMAGE_MODE.IMAGE_180_3D);
            setProjectionMode(mProjectionMode);
            mHandler.post(this::setSurfaceViewSize);
            mHandler.sendEmptyMessage(103);
        } else if (pose == 255) {
            vibration();
        }
        // Sweepea type 264 in phone live: pose 0 or 3 stops a running stream and hides the live
        // UI; any other pose restarts the camera preview after stopping it.
        if (CameraManager.getInstance().isSweepea()) {
            if (mCurCaptureMode == 7) {
                if (CameraManager.getInstance().getCameraType() == 264) {
                    if (pose == 0 || pose == 3) {
                        if (mStreamPublisher != null && mStreamPublisher.isLiving()) {
                            stopPhoneLive();
                            getView().hideLiveUi();
                        }
                        getView().displayPreview(CameraManager.getInstance().getCameraType() != 263);
                    } else {
                        getView().displayPreview(true);
                        mCurCamera.stopPreview(false, (code, progress, msg) -> {
                            startCameraPreview();
                        });
                    }
                }
            }

        }
        // Pose 3 schedules the pose error only while the view is active and none is pending; a
        // good pose (1 or 2) cancels it.
        if (pose == 3) {
            if (!getView().isActive()) {
                return;
            }
            Message message = mHandler.obtainMessage();
            message.what = 32;
            message.obj = 1;
            if (!mHandler.hasMessages(32)) {
                mHandler.sendMessageDelayed(message, !isTemplate() ? 5000 : 0);
            }
        } else if (pose == 1 || pose == 2) {
            if (mHandler.hasMessages(32)) {
                mHandler.removeMessages(32);
            }
        }
    }

    private void handleSDCardInsert(boolean insert) {
        // Runs on the UI thread. The mask is cleared only when a card is removed from a camera
        // that stores to it, and never in mode 7.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    getView().showNoSD(!insert, mCurCameraState.isShooting());
                    if (mCurCaptureMode != 7) {
                        if (getCameraCurrentStateItem().sdCardStorage() && !insert) {
                            getView().showCountMaskView("0", false, "", mCurCameraState.isShooting(), mCurCaptureMode);
                        }
                    }
                    if (CameraManager.getInstance().isSweepea() ||
                            CameraManager.getInstance().isLion() ||
                            CameraManager.getInstance().isWatermelon() ||
                            CameraManager.getInstance().isCherry()) {
                        getCameraLastFile();
                    }
                }
            }
        });
    }

    private void updateNoSDCardUi() {
        // Only asks the view to show its no-card state.
        ThreadUtils.runOnUiThread(() -> {
            if (getView() != null) {
                getView().updateNoSDCardUi();
            }

        });
    }

    private void updateSdcradCapacity() {
        ThreadUtils.runOnUiThread(() -> {
            if (getView() != null) {
                // Nothing is shown while the camera reports SD error 1.
                if (mCurCamera == null
                        || mCurCamera.getStateItem() == null
                        || mCurCamera.getStateItem().sdcardError == 1) {
                    return;
                }
                // The units differ by camera, so each branch uses a different formatter. Sweepea
                // and Cherry read fresh values from the camera instead of the snapshot, and other
                // types pass the raw doubles.
                if (mCameraManager.getCameraType() == 261) {
                    if (mContext != null) {
                        getView().upDateSDRemain(FormatterUtil.INSTANCE.formatFileSizeToGB(mCurCameraState.sdcardRemainCapacity), FormatterUtil.INSTANCE.formatFileSizeToGB(mCurCameraState.sdcardTotalCapacity));
                    }
                } else if (mCameraManager.getCameraType() == 262 || CameraManager.getInstance().isWatermelon()) {
                    String sdcardRemain = FormatterUtil.INSTANCE.formatFileSizeKbToGB(mCurCameraState.sdcardRemainCapacity, true);
                    String sdcardTotal = FormatterUtil.INSTANCE.formatFileSizeKbToGB(mCurCameraState.sdcardTotalCapacity, true);
                    getView().upDateSDRemain(sdcardRemain, sdcardTotal);
                    LogU.i("PreviewPresenterNew", "SDUsed space:" + sdcardRemain);
                } else if (CameraManager.getInstance().isSweepea() || CameraManager.getInstance().isCherry()) {
                    String sdcardRemain = FormatterUtil.INSTANCE.formatFileMToGB(mCurCamera.getState(null).sdcardRemainCapacity, true);
                    String sdcardTotal = FormatterUtil.INSTANCE.formatFileMToGB(mCurCamera.getState(null).sdcardTotalCapacity, true);
                    getView().upDateSDRemain(sdcardRemain, sdcardTotal);
                } else {
                    getView().upDateSDRemain(mCurCameraState.sdcardRemainCapacity, mCurCameraState.sdcardTotalCapacity);
                }
            }

        });
    }

    private void updateBatteryLevel(){
        // Level is capacity/20 with integer division: 45 gives 2, and 19 gives 0. Zero or negative
        // capacity returns without updating anything.
        if (mCurCameraState.batteryRemainCapacity <= 0){
            return;
        }
        iBatteryLevel = mCurCameraState.batteryRemainCapacity / 20;
        // Type 261 reports a larger scale, so its level is divided by 100 again. Example: 5000
        // gives 250/100 = 2, shown as 50. Without a battery present it only updates the view and
        // returns.
        if(mCameraManager.getCameraType() == 261){
            iBatteryLevel = iBatteryLevel / 100;
            if(!mCurCameraState.batteryPresent){
                ThreadUtils.runOnUiThread(() -> {
                    if (getView() == null) {
                        return;
                    }
                    getView().updateBatteryLevel(mCurCameraState.batteryRemainCapacity/100,iBatteryLevel, mCurCameraState.batteryCharging);
                });
                return;
            }
        }
        LogU.i("PreviewPresenterNew", "iBatteryLevel:" + iBatteryLevel + " ,batteryRemainCapacity:" + mCurCameraState.batteryRemainCapacity +" ,!mCurCameraState.batteryCharging:"+!mCurCameraState.batteryCharging);
        // Below level 1 and not charging, each step below adds a warning. For types other than
        // 261, 10 or less calls passiveStopVideo, which acts only on type 260.
        if (iBatteryLevel < 1 && !mCurCameraState.batteryCharging){
            if(mCameraManager.getCameraType() != 261){
                if (mCurCameraState.batteryRemainCapacity <= 10){
                    passiveStopVideo();
                }
            }
            // 5 or less tells the call session there is no power, and shows the too-low warning
            // when a battery is present.
            if (mCurCameraState.batteryRemainCapacity <= 5){
                EventBus.getDefault().post(new SessionStateEvent("state_camera_have_not_power", null));
                ThreadUtils.runOnUiThread(() -> {
                    if (getView() != null && mCurCameraState.batteryPresent) {
                        getView().showBatteryTooLow();
                    }
                });
            }
            // 电量较低的时候弹出提醒
            if (GlobalSetting.getInstance().getCommonEquipmentType() == 3
                    && mCurCameraState.batteryMode == 2
                    && tempBatteryMode != mCurCameraState.batteryMode) {
                ThreadUtils.runOnUiThread(() -> {
                    if (getView() != null) {
                        getView().showBatteryLow(true);
                    }
                    ToastUtils.showLong(Util.getStringById(R.string.camera_preview_msg_battery_shutdown));
                });
            }

            ThreadUtils.runOnUiThread(() -> {
                if (getView() != null) {
                    boolean isKhisai = GlobalSetting.getInstance().getCommonEquipmentType() == 4;
                    boolean isCherry = GlobalSetting.getInstance().getCommonEquipmentType() == 3;
                    boolean isKaleon = GlobalSetting.getInstance().getCommonEquipmentType() == 7;
                    // Capacity is divided by 100 for equipment types 3, 4 and 7 here and in the
                    // normal-level branch below.
                    getView().updateBatteryLevel(isCherry  || isKhisai || isKaleon ? mCurCameraState.batteryRemainCapacity / 100 : mCurCameraState.batteryRemainCapacity, iBatteryLevel, mCurCameraState.batteryCharging);
                    // The reminder flag is set here for every equipment type except 3, and cleared
                    // in the normal-level branch.
                    if(!mLowBatteryRemindFlag && GlobalSetting.getInstance().getCommonEquipmentType() != 3){
                        mLowBatteryRemindFlag = true;
                    }
                }
                // Cherry at 3 or less, not charging, also shows a shutdown message.
                if (getView() != null && CameraManager.getInstance().isCherry() && !mCurCameraState.batteryCharging
                        && mCurCameraState.batteryRemainCapacity <= 3) {
                    getView().showErrorMessage(Util.getStringById(R.string.camera_preview_msg_battery_shutdown), mCurCameraState.isShooting());
                }
            });

        }else {
            // Normal level: clears the reminder flag and shows the level with the same /100
            // scaling for types 3, 4 and 7.
            mLowBatteryRemindFlag = false;
            ThreadUtils.runOnUiThread(() -> {
                if (getView() == null) {
                    return;
                }
                boolean isCherry = GlobalSetting.getInstance().getCommonEquipmentType() == 3;
                boolean isKalon = GlobalSetting.getInstance().getCommonEquipmentType() == 4;
                boolean isKaleon = GlobalSetting.getInstance().getCommonEquipmentType() == 7;
                getView().updateBatteryLevel(isCherry || isKalon || isKaleon ? mCurCameraState.batteryRemainCapacity / 100 : mCurCameraState.batteryRemainCapacity, iBatteryLevel, mCurCameraState.batteryCharging);
                // 非Lion/Watermelon，或电池在位，或电量大于5%时，隐藏低电量提示
                if (!(CameraManager.getInstance().isLion() || CameraManager.getInstance().isWatermelon())
                        || (mCurCameraState.batteryPresent || mCurCameraState.batteryRemainCapacity > 5)) {
                    getView().showBatteryLow(false);
                }
            });
        }
        LogU.d("LowBattery", "low_battery_shut_dow");
    }

    private void updateBatterBackgroundDrawable(){
        ThreadUtils.runOnUiThread(() -> {
            LogU.d("battery", mCurCameraState.toString());
            // Replaces the snapshot with the camera's state object first, so fields an event just
            // wrote are taken from the camera's copy.
            mCurCameraState = mCurCamera.getState(null);
            if (getView() == null || mCurCameraState == null) {
                return;
            }
            // Lion, Sweepea and Watermelon use a step-based drawable; the others use a
            // number-based one.
            if (CameraManager.getInstance().isLion() || CameraManager.getInstance().isSweepea() || CameraManager.getInstance().isWatermelon()) {
                getView().updateBatteryBackground(mCurCameraState.batteryStep, mCurCameraState.batteryLevel,
                        mCurCameraState.batteryCharging, mCurCameraState.batteryPresent, mCurCameraState.adapterPresenter, mCurCameraState.batteryMode);
                LogU.d("LowBattery", "low_battery_shut_dow");
            } else {
                getView().updateBatteryNumberBackground(mCurCameraState.batteryLevel,
                        mCurCameraState.batteryCharging, mCurCameraState.batteryPresent, mCurCameraState.adapterPresenter);
            }
        });
    }

    /**
     * 电池模式为2时，显示关机提示
     */
    private void showLowBatteryMessage() {
        if (mCurCameraState.batteryMode == 2){
            // Batttery mode 2 shows the shutdown message; getView() is assumed non-null here.
            getView().showErrorMessage(Util.getStringById(R.string.camera_preview_msg_battery_shutdown),mCurCameraState.isShooting() );
        }
    }

    private void switchImageModeIcon(final IMAGE_MODE currentMode){
        LogU.i("switchImageModeIcon " + currentMode);
        switch (currentMode) {
            case IMAGE_180_3D:
                ThreadUtils.runOnUiThread(() -> {
                    if (getView() == null) {
                        return;
                    }
                    getView().showShootModeIcon(false);
                });
                break;
            case IMAGE_360:
                ThreadUtils.runOnUiThread(() -> {
                    if (getView() == null) {
                        return;
                    }
                    getView().showShootModeIcon(true);
                });
                break;
            default:
                break;
        }

        // The mode is stored after the icon update is queued, and before the stitcher settings
        // below read it.
        mImageMode = currentMode;

        // With a stitcher and outside the time-fusion view, anti-shake is reapplied (it depends on
        // the image mode for types 263/264), and 360 warping is set only for IMAGE_360.
        if(mQooCamStitcher != null && !isTemp2dProjection){
            controlPreviewAntiShake();
            mQooCamStitcher.setMediaWarppingType(mImageMode == IMAGE_MODE.IMAGE_360);
        }
    }

    /**
     * 开启延时倒数
     */
    public void startCountDownPhoto() {
        // Runs only when no countdown is already running, and never in mode 13.
        if (!bStartDownCount && mCurCaptureMode != 13) {

            // Option 20498 holds the delay. DNG8 on type 258 reads 55332 instead, and that value
            // is parsed as hex.
            int command = 20498;
            if (mCurCaptureMode == 2 && mCurCameraType == 258) {
                command = 55332;
            }
            int finalCommand = command;
            mCurCamera.getOptionValue(( resultCode,  extra,  result) -> {
                if (result instanceof GetInfo) {
                    GetInfo info = (GetInfo) result;
                    if (finalCommand == 55332){
                        mCountDown = StringUtil.stringHexToInt(info.value);
                    }else {
                        mCountDown = StringUtil.stringToInt(info.value);
                    }
                    // Values above 999 are divided by 1000: 3000 becomes 3. Only a positive delay
                    // starts ticking.
                    if(mCountDown > 999){
                        mCountDown = mCountDown / 1000;
                    }
                    if (mCountDown > 0) {
                        bStartDownCount = true;
                        startCountDown();
                    }
                }
            },command);

        }
    }

    /**
     * 开启预览后的延时拍照
     */
    private void startCountDown(){
        // Each tick shows mCountDown and then decrements it, so a start of 3 shows 3, 2, 1, 0 and
        // stops once the value is -1. Type 260 starts the capture on the 0 tick.
        if (mCountDown >= 0) {
            if (mCountDown == 0) {
                if (mCurCameraType == 260) {
                    startCapture();
                }
            }
            if (getView() != null) {
                ThreadUtils.runOnUiThread(() -> {
                    getView().showPhotoDownCount(mCountDown--);
                });
            }
            if (mHandler.hasMessages(206)) {
                mHandler.removeMessages(206);
            }
            mHandler.sendEmptyMessageDelayed(206, 1000);
        }
    }

    /**
     * 相机未设置延时时，按当前倒数逐秒更新显示，倒数结束后处理录像或拍照
     */
    private void startCurrDelayCountDown() {
        // Integer.valueOf throws NumberFormatException for an empty or non-integer delay string
        // such as "2.5". A positive configured delay returns at once.
        int delay = Integer.valueOf(mCurCamera.getCameraOptionValue().getDelayTime());
        if(delay > 0){
            return;
        }
        if (mCountDown >= 0) {
            // At 0, video updates the record UI and the timer. Photo, AEB and DNG8 raise event 1
            // after 800 ms, loading the calibration image first in calibration mode.
            if (mCountDown == 0) {
                bStartDownCount = false;
                if (mCurCaptureMode == 0) {
                    updateEgoStartRecordVideoUI();
                    startRecordTimer();
                } else if (mCurCaptureMode == 1 || mCurCaptureMode == 13 || mCurCaptureMode == 2) {
                        ThreadUtils.getUiThreadHandler().postDelayed(() -> {
                            if (getView() == null) {
                                return;
                            }
                            if(mSelectMediaType == 1){
                                loadCalibrationImage();
                            }
                            mEventCallBack.eventNotify(1,true);
                    }, 800);
                }
            }
            if (getView() != null) {
                ThreadUtils.runOnUiThread(() -> {
                    getView().showPhotoDownCount(mCountDown--);
                });
            }
            if (mHandler.hasMessages(207)) {
                mHandler.removeMessages(207);
            }
            mHandler.sendEmptyMessageDelayed(207, 1000);
        }
    }

    private void initData(){
        // Order matters. Managers, the event callback and the camera come first. Then either a
        // delayed USB auto-connect or a state read of the current camera. Then the renderer, whose
        // MonoRender is handed to the new VlogManager.
        ConnectManagerV5.INSTANCE.markIgnoreCurrerntDisconnect(false);
        mShowExposure = SPUtils.getInstance().getBoolean("S_KEY_CLIPPING_WARNING");
        mLiveManager = LiveManager.getInstance();
        mGlobalSetting = GlobalSetting.getInstance();
        mCameraManager = CameraManager.getInstance();
        mCameraManager.registerCameraEventCallBack(mEventCallBack);
        mTemplateGuidedManager = new TemplateGuidedManager();
        mStreamPublisher = new StreamPublisher();
        mPanoramicCallCore = new PanoramicCallCore();
        isMoreSelfMode = mTemplateGuidedManager.isFormMoreSelfTemplate();
        mCurCamera = mCameraManager.getCamera();
        resolutionRatio = Util.getStringArray(R.array.loadtemplate_resolution_ratio_string_array);

        if(mFormUsbCamera){
            // A USB launch connects after 1.5 s, and only if the camera is not already connected.
            if(!mCameraManager.checkCameraConnect()){
                if(mUsbCameraType == 256 || mUsbCameraType == 264){
                    mUsbStartActivity = true;
                }
                LogU.d("connect","activity auto connect camera");
                mHandler.postDelayed(() -> {
                    connectCamera(true);
                },1500);
            }
        }else {
            mCurCamera = mCameraManager.getCamera();
            getCurrentCameraStatus(true);
        }
        setRenderer();
        MonoRender render = mRenderer instanceof MonoRender ? (MonoRender)mRenderer:null;
        mVlogManager = new VlogManager(render);
        //预览界面初始化,默认选中第一个
        mVlogManager.setRatioIndex(0);
        // Sweepea and Cherry use the camera's battery drawable; other cameras compute the level
        // locally.
        if (CameraManager.getInstance().isSweepea() || CameraManager.getInstance().isCherry()){
            updateBatterBackgroundDrawable();
        }else {
            updateBatteryLevel();
        }

        checkCameraIsShooting();
        if(CameraManager.getInstance().isSweepea() || CameraManager.getInstance().isLion() ||CameraManager.getInstance().isCherry() || CameraManager.getInstance().isWatermelon()){
            LogU.d("camera_parameter_wb_mode","camera_parameter_wb_mode request:");
            // The four families also read options 55313 and 4417 at start.
            getParameterValue(55313, 4417);
        }
    }

    public float getCurrentRatioValue(int index){
        // Also stores the index, so this getter changes the VLOG ratio state.
        mVlogManager.setRatioIndex(index);
        return mVlogManager.getCurrentRatio();
    }

    public String getCurrentRatioText(){
        int index = mVlogManager.getRatioIndex();
        // The index must lie within resolutionRatio, which changeRatio ensures by wrapping.
        return resolutionRatio[index];
    }

    

    /**
     * 切换画幅比例
     */
    public void changeRatio(){
        // Advances the ratio index and wraps to 0. With three labels, index 2 goes back to 0. The
        // surface is then resized to the new ratio.
        if ((mVlogManager.getRatioIndex() + 1) >= resolutionRatio.length){
            mVlogManager.setRatioIndex(0);
            setRatio(getCurrentRatioValue(mVlogManager.getRatioIndex()),false);
        }else {
            mVlogManager.setRatioIndex( mVlogManager.getRatioIndex() + 1);
            setRatio(getCurrentRatioValue(mVlogManager.getRatioIndex()),false);
        }
    }
    private void checkCameraIsShooting() {
        LogU.d("lizhenghua" ,"checkCameraIsShooting  222 captureStatus: "+ (mCurCamera.getStateItem()==null?"":mCurCamera.getStateItem().captureStatus));
        // A busy camera in capture modes 1, 2 or 13 shows a capturing or saving dialog. A running
        // interval delay shows in the count mask. Anything else, including an idle camera, gets a
        // 3 s loading dialog.
        if (mCurCamera.getStateItem() != null && !mCurCamera.getStateItem().isIdle()) {
            LogU.d("lizhenghua", "checkCameraIsShooting");
            if (mCurCamera.getState(null).captureMode == 1 ||
                    mCurCamera.getState(null).captureMode == 2
            || mCurCamera.getState(null).captureMode == 13) {
                String strShowMsg = "";
                if (mCurCamera.getStateItem().isShooting()) {
                    strShowMsg = Util.getStringById(R.string.camera_preview_toast_capturing);
                } else if (mCurCamera.getStateItem().isSaving()) {
                    strShowMsg = Util.getStringById(R.string.camera_preview_toast_saving);
                }
                showOrHideLoadingDialog(true, strShowMsg);
                LogU.d("lizhenghua", "showOrHideLoadingDialog");
            } else if (mCurCamera.getState(null).curIntervalDelayTime != 0) {
                if (getView() != null) {
                    getView().showCountMaskView(String.valueOf(mCurCameraState.mTimeLapseCount),
                            true, mCurCamera.getState(null).curIntervalDelayTime + "",
                            !mCurCameraState.isIdle(), mCurCaptureMode);
                }
            } else {
                addWaitLoading();
                LogU.d("lizhenghua", "addWaitLoading");
            }
        } else {
            LogU.d("lizhenghua" ,"addWaitLoading");
            addWaitLoading();
        }
    }

    private void addWaitLoading() {
        showOrHideLoadingDialog(true, "");
        // Hides the dialog 3 s later without checking the camera state.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showOrDismissDialog(false, "");
            }
        }, 3000);
    }

    private void connectCamera(boolean isChangUI){
        // The raised flag makes the success path post exactly one 103 message.
        mStartConnectCamera = true;
        CameraConnectNew.getInstance().ConnectCamera((resultCode, message, data) -> {
            // Only code 0 is handled; other result codes leave the UI unchanged.
            if (resultCode == 0) {

                checkCameraIsShooting();
                mCurCamera = mCameraManager.getCamera();
                //获取当前相机所使用的频率
                getParameterValue(54789);
                //获取当前使用的quality type
                getParameterValue(55324);
                getParameterValue(55313 ,4417);
                // On the handler: reloads state, opens the album if the camera is deleting files,
                // and builds the stitcher, waiting 1.5 s after an HDMI video switch.
                mHandler.post(()->{
                    getCurrentCameraStatus(true);
                    if (mCurCameraState.isDeleting()) {
                        if (getView() != null) {
                            getView().startAlbumActivityWhenDeleting();
                            return;
                        }
                    }
                    if (getView() != null && isChangUI) {
                        getView().showConnected();
                        getView().displayPreview(false);
                    }
                    int delayTime = 0;
                    if(mChangeVideoModeInHDMIMode){
                        mChangeVideoModeInHDMIMode = false;
                        delayTime = 1500;
                    }
                    if(mStartConnectCamera) {
                        mStartConnectCamera = false;
                        mHandler.sendEmptyMessageDelayed(103, delayTime);
                    }
                });
                // Preview is shown 2.5 s later for type 260 and 1.5 s later otherwise, but not
                // while live pro is shooting.
                int delayTimeConn = mCurCameraType == 260 ? 2500 : 1500;
                if (!liveProIsShooting()){
                    mHandler.postDelayed(() -> {
                        if (getView() != null){
                            getView().displayPreview(true);
                        }
                    },delayTimeConn);
                }
            }
        },mUsbCameraType);
    }

    private void getCameraStatus(){
        mSupportFunction = GlobalCameraParameter.getInstance().getSupportFunction();

        // getState(null) returns the state synchronously without a callback. A null result keeps
        // the previous snapshot.
        StateItem status = mCurCamera.getState(null);
        if (status != null) {
            LogU.i("PreviewPresenterNew", "当前的state:" + status.toString());
            mCurCameraState = status;
        }
    }

    private void getCurrentCameraStatus(final boolean shouldStatics) {
        mSupportFunction = GlobalCameraParameter.getInstance().getSupportFunction();
        // The statistics record the default preview settings; for Cherry they use the GPS and DR
        // boost values from the returned state. The result is applied on the UI thread.
        mCurCamera.getState((resultCode, extra, result) -> {
            if (shouldStatics) {
                StatisticsUtil util = StatisticsUtil.INSTANCE;
                Context context = Util.getContext();
                util.previewDefaultParameter(context,
                        CameraManager.getInstance().getCameraType(),
                        SPUtils.getInstance().getBoolean("S_KEY_GRID", false),
                        SPUtils.getInstance().getBoolean("S_KEY_HISTOGRAM", false),
                        SPUtils.getInstance().getBoolean("S_KEY_CLIPPING_WARNING", false),
                        CameraManager.getInstance().isCherry()?((((StateItem) result).gpsState).equals("active") || (((StateItem) result).gpsState).equals("pending")):SPUtils.getInstance().getBoolean("S_KEY_LOCATION_TAG", false),
                        CameraManager.getInstance().isCherry()?((StateItem) result).drBoost:"");
            }
            // 该方法回调线程不确定，主要进行UI操作，需要判断是否在UiThread 中
            ThreadUtils.runOnUiThread(()-> {
                initCameraStatus((StateItem) result);
            });
        });


    }

    private void initCameraStatus(StateItem stateItem) {
        // The parameter, support-list and last-file requests run even when stateItem is null; the
        // rest needs a state.
        isStoppingRecord = false;
        if (stateItem != null) {
            this.mCurCameraState = stateItem;
        }
        mCurCameraType = CameraManager.getInstance().getCameraType();

        if (mCurCameraType == 260) {
            // Type 260 starts with anti-shake off when the bitrate/gyro option applies.
            mAntiShakeSwitch = !checkChangeBitrateForRhino();
        }

        if (mCurCameraType == 261 && mCurCamera != null) {
            getParameterValue(55343);
            getParameterValue(55338);
            getParameterValue(55342);
        }
        getParameterValue(55302);
        getParameterValue(49153);
        updateSupportListWithCallback();
        if (mCurCameraType == 262 || CameraManager.getInstance().isSweepea() || CameraManager.getInstance().isCherry() || CameraManager.getInstance().isWatermelon()) {
            if (mCurCamera != null) {
                getCameraLastFile();
            }
        }
        if (stateItem == null) {
            return;
        }

        if (getView() != null) {
            getView().refreshShootModeList();
            if (stateItem.tempMode == 2 || stateItem.tempMode == 3) {
                getView().viewDisplay(R.id.iv_temperature_warning, true);
            } else {
                getView().viewDisplay(R.id.iv_temperature_warning, false);
            }
        }

        // Pose 2 is 180 3D with projection 0, pose 1 is 360, and any other pose keeps the previous
        // image mode.
        if (stateItem.cameraPose == 2) {
            mImageMode = IMAGE_MODE.IMAGE_180_3D;
            mProjectionMode = 0;
        } else if (stateItem.cameraPose == 1) {
            mImageMode = IMAGE_MODE.IMAGE_360;
        }
        switchImageModeIcon(mImageMode);

        if (isStitchRendererInitialized) {
            setPlayMode();
        }
        if (!stateItem.sdcardSpeedSupport) {
            showSdcardSpeedNotSupport();
        }
        if (!stateItem.sdcardFormatSupport) {
            showSdcardFormatNotSupport();
        }
        updateSdcradCapacity();
        if (!stateItem.existSDCard && stateItem.sdCardStorage()) {
            updateNoSDCardUi();
        }
        if (stateItem.sdcardError == 1) {
            getView().showSdError(stateItem.sdcardError);
        }
        // isShooting follows the camera: any state other than idle counts as shooting.
        isShooting = !stateItem.isIdle();
        if (!isShooting && getView() != null) {
            getView().cancelCountDownSuccess();
            getView().showCountMaskView("", false,
                    mCurCamera.getCameraOptionValue().getIntervalTime(), isShooting, mCurCaptureMode);
        }

        // A recording already running resumes its shown time from the camera's count.
        if (stateItem.RecordingKeepTime != 0) {
            recordTimeSecond = stateItem.RecordingKeepTime;
            updateRecordTime();
        }
        initShootMode();

        if (KdBaseApp.isSweepea || CameraManager.getInstance().isCherry()) {
            getCameraLensPoseStatus();
        }

        if (mCurCameraType == 260 && mUIControlModel != null) {
            mUIControlModel.getRotationDetectionSwitch().postValue(true);
        }

        if (CameraManager.getInstance().isSweepea()
                || CameraManager.getInstance().isLion()
                || CameraManager.getInstance().isCherry()
                || CameraManager.getInstance().isWatermelon()) {
            updateBatterBackgroundDrawable();
        } else {
            updateBatteryLevel();
        }

        if (getView() != null && CameraManager.getInstance().isCherry()) {
            getView().updateImageViewBackground(R.id.iv_dr_boost, getDrBoostResourceId(stateItem.drBoost));
            getView().updateImageViewBackground(R.id.iv_location, getGpsResourceId(stateItem.gpsState));
        }
        ICamera camera = ConnectManagerV5.INSTANCE.getConnectedCamera();
        // Cameras that ConnectManagerV5 reports as _8K also show their DNG8 mode.
        if (camera != null && ConnectManagerV5Kt.getCameraType(camera) == ICameraV5._8K) {
            queryDng8Data();
        }
    }

    private void getCameraLastFile() {
        // Converts the camera's last file to a Media. Its thumbnail is shown only when the URI is
        // non-empty, with the URI used as the name.
        mCurCamera.getLastFile(new ICommandCallBack() {
            @Override
            public void onResult(int iMsgId, float floatParam, final Object objectParam) {
                if (objectParam instanceof FileEntity) {
                    IFileInfoConverter fileInfoConverter = mCurCamera.getFileInfoConverter();
                    if (fileInfoConverter == null) {
                        return;
                    }
                    final Media media = (Media) fileInfoConverter.forward((IFile) objectParam);
                    if (!media.getUri().isEmpty()) {
                        media.setName(media.getUri());
                        ThreadUtils.runOnUiThread(() -> {
                            if (getView() != null) {
                                getView().updateLastFileThumb(media);
                            }
                        });
                    }
                }
            }
        });
    }

    public void queryDng8Data() {
        // Option 55333 is shown with its preview label.
        mCurCamera.getOptionValue(new ICommandCallBack() {
            @Override
            public void onResult(int iMsgId, float param1, Object param2) {
                if (param2 instanceof GetInfo) {
                    GetInfo getInfo = (GetInfo) param2;
                    String value = CameraParameterUtil.getUiStringInPreview(55333, getInfo.value);
                    if (getView() != null) {
                        getView().showDng8Mode(value);
                    }
                }
            }
        }, 55333);
    }

    private void queryPhotoStyle() {
        // Option 55329 is shown as the photo mode.
        mCurCamera.getOptionValue(new ICommandCallBack() {
            @Override
            public void onResult(int iMsgId, float param1, Object param2) {
                LogU.d("lzh", "CAMERA_PARAMETER_DNG_PHOTO_MODE:   " + param2.toString());
                String value = CameraParameterUtil.getUiStringInPreview(55329, param2.toString());
                if (getView() != null) {
                    getView().showPhotoMode(value);
                }
            }
        }, 55329);
    }

    private void initShootMode() {

        // Computed first so that the record timer direction is known before any timer starts
        // below.
        isUniCornMovementDelayTemplate = isQoocam8kMovementDelayTemplate();

        int iCaptureMode = mCurCamera.getState(null).captureMode;

        CameraParameterUtil.getParameterListByPropertyId(55333);


        // VLOG and live modes are turned off under HDMI input or outside video mode.
        if (mCurCamera.getState(null).mHdmiIn || iCaptureMode != 0) {
            mGlobalSetting.setVlogModeOn(false);
            mGlobalSetting.setLiveModeOn(false);
        }

        if (KdBaseApp.isSweepea) {
            mGlobalSetting.setLiveModeOn(false);
        }

        // Live on an idle camera forces mode 7. Types 256/264 first set phone bitrate option 4372,
        // which defaults to 4 when none is saved.
        if (mGlobalSetting.isLiveModeOn() && iCaptureMode != 7 && mCurCameraState.isIdle()) {
            if (mCurCameraType == 256 || mCurCameraType == 264) {
                LiveParameter curLiveParameter = mLiveManager.getCurLiveParameter();
                if (curLiveParameter != null) {
                    String livePhoneBitrate = curLiveParameter.getLivePhoneBitrate();
                    int value = livePhoneBitrate != null ? StringUtil.stringToInt(livePhoneBitrate)
                            : 4;
                    mCurCamera.setOptionValue(4372, value, null);
                }
            }
            iCaptureMode = 7;
        }
        // Mode 7 counts as live mode only for types 256/264 or in STA mode; live pro 8 always
        // counts.
        if (iCaptureMode == 7) {
            checkLiveEnvironmentAvailable(iCaptureMode);
            if (mCurCameraType == 256 || mGlobalSetting.isStaModeEnable() || mCurCameraType == 264) {
                mIsLiveMode = true;
            }
        } else if (iCaptureMode == 8) {
            mIsLiveMode = true;
        }

        // An idle camera always enters VLOG. A busy one enters it only from video, and then
        // remembers to restore the saved perspective.
        if (mGlobalSetting.isVLogModeOn()) {
            if (!mCurCameraState.isIdle()) {
                if (iCaptureMode == 0) {
                    mRestoreVlogPerspective = true;
                    iCaptureMode = 9;
                }
            } else {
                iCaptureMode = 9;
            }
        }

        if (mGlobalSetting.is360CallMode()) {
            iCaptureMode = 12;
        }
        LogU.i("tag300", "initShootMode mCurCaptureMode=" + mCurCaptureMode + " ,iCaptureMode=" + iCaptureMode);

        // The derived mode becomes mCurCaptureMode here, before the idle and busy branches below
        // read it.
        updateShootModeUI(iCaptureMode);

        if (CameraManager.getInstance().getCamera().isConnect()) {
            if (iCaptureMode != 7) {
                getParameterValue(54789, 55324, 55329);
            } else {
                getParameterValue(55324);
            }
        }
        // Idle: an HDMI mode (11) without HDMI input falls back to video through changeMode, which
        // delays the next preview start by 1.5 s.
        if (mCurCameraState.isIdle()) {
            mChangeVideoModeInHDMIMode = false;
            if (mCurCaptureMode == 11) {
                if (mCurCamera.getState(null).mHdmiIn) {
                    getView().showHDMIControlUI();
                } else {
                    mChangeVideoModeInHDMIMode = true;
                    mCurCaptureMode = 0;
                    changeMode(mCurCaptureMode, false);
                }
            }
            updateEgoStopRecordUI();
            setCaptureState(1);
        } else {
            // Busy: resume whatever the mode was doing, whether a countdown, an interval count or
            // a timer.
            switch (mCurCaptureMode) {
                case 1:
                case 2:
                case 13:
                    // 延时开始倒计时
                    if (mCurCameraState.curDelayTime > 0) {
                        bStartDownCount = true;
                        mCountDown = mCurCameraState.curDelayTime;
                        startCurrDelayCountDown();
                    }
                    setCaptureState(2);
                    break;
                case 3:
                    setCaptureState(2);
                    mHandler.postDelayed(this::startTimeLapseCount, 500);
                    if (getView() != null && mCurCameraState.curDelayTime == 0) {
                        getView().showCountMaskView(String.valueOf(mCurCameraState.mTimeLapseCount), true,
                                String.valueOf(mCurCameraState.curIntervalDelayTime), !mCurCameraState.isIdle(), mCurCaptureMode);
                    }
                    break;
                case 4:
                case 14:
                    setCaptureState(2);
                    startRecordTimer();
                    if (getView() != null && mCurCameraState.curDelayTime == 0) {
                        getView().showCountMaskView(ConvertTools.secondsToMin(mCurCameraState.RecordingKeepTime),
                                true, mCurCamera.getCameraOptionValue().getIntervalTime(), !mCurCameraState.isIdle(), mCurCaptureMode);
                    }
                    break;
                case 0:
                case 8:
                case 9:
                case 10:
                case 16:
                    // Modes 0, 8, 9, 10 and 16 with no delay enter shooting; HDR shows keep-stable
                    // and live pro skips the timer. With a delay, the countdown resumes from the
                    // camera's delay value.
                    if (mCurCameraState.curDelayTime <= 0) {
                        setCaptureState(2);
                        if (mCurCaptureMode == 10) {
                            mAppStartHdr = false;
                            bStartDownCount = true;
                            showNoPreview(Util.getStringById(R.string.camera_preview_msg_keep_stable), false);
                        } else if (mCurCaptureMode != 8) {
                            startRecordTimer();
                        }
                    } else {
                        setCaptureState(2);
                        mCountDown = mCurCameraState.curDelayTime;
                        bStartDownCount = true;
                        if (getView() != null) {
                            if (hasNoPreview()) {
                                getView().showCountMaskView(String.valueOf(mCurCameraState.mTimeLapseCount), true,
                                        mCurCamera.getCameraOptionValue().getIntervalTime(), !mCurCameraState.isIdle(), mCurCaptureMode);
                            } else {
                                getView().setControlClickable(false);
                                getView().onStartRecodeVideo();
                            }
                        }
                        startCurrDelayCountDown();
                    }
                    break;
                default:
                    setCaptureState(1);
                    break;
            }
        }
        // Live pro copies the camera's 180 flag into the live manager and the UI model, so
        // mUIControlModel must be set by then.
        if (mCurCaptureMode == 8) {
            boolean live180Pro = mCurCamera.getState(null).mLive180Pro;
            mLiveManager.setIsLivePro180(live180Pro);
            mUIControlModel.get180LiveProSwitch().postValue(live180Pro);
        }
        if (getView() != null) {
            if (mCurCaptureMode != 8 && mCurCaptureMode != 7) {
                getView().displayLowPreviewQualityHint(true);
            }
            getView().changeLiveDeployIcon();
            getView().initFinish();
        }
        LogU.d("lzh", "initShootMode : " + iCaptureMode);
    }

    private void updateShootModeUI(int iCaptureMode) {
        // The UI index is derived from the new mode with getUIShootMode.
        mCurCaptureMode = iCaptureMode;
        mCurrentCaptureUIMode = getUIShootMode();
        LogU.i("tag300", "initShootMode mCurrentCaptureUIMode=" + mCurrentCaptureUIMode);
        if (getView() != null) {
            getView().setShootModePosition(getUIShootMode());
        }
    }

    /**
     * when current mode is a live mode on the douyin platform, start douyin live before capture.
     */
    public void beforeCapture() {
        if ((mCurCaptureMode == 8 || mCurCaptureMode == 7)
                && "douyin".equals(LiveManager.getInstance().getCurPlatform())) {
            // prepareCapture runs only if the platform returns code 0 and a non-empty URL;
            // otherwise nothing starts.
            startDouyinLive(this::prepareCapture);
        } else {
            prepareCapture();
        }
    }

    public void prepareCapture() {
        LogU.i("prepareCapture  --00--");
        // Type 260 sends live through the URL check and photo through its countdown. Every other
        // case goes straight to startCapture.
        if (mCurCameraType == 260) {
            if (mCurCaptureMode == 7) {
                checkLiveUrlBeforePush(this::runCheckLive);
            } else if (mCurCaptureMode == 1) {
                processCountDownForRhino();
            } else {
                startCapture();
            }
        } else {
            LogU.i("prepareCapture  --22--");
            startCapture();
        }
    }

    private void cancelTimer() {
        // Cancels and drops both, so the next checkCameraStatusHideLoading builds fresh ones.
        if (loadingDialogTimerTask != null) {
            loadingDialogTimerTask.cancel();
        }
        if (loadingDialogTimer != null) {
            loadingDialogTimer.cancel();
        }
        loadingDialogTimer = null;
        loadingDialogTimerTask = null;
    }

    private void processCountDownForRhino() {
        mCurCamera.getOptionValue((iMsgId, floatParam, objectParam) -> {
            // The result object is cast straight to int, so for type 260 option 20498 must come
            // back as an Integer. A positive delay starts the app countdown, which itself captures
            // on the 0 tick.
            mCountDown = (int) objectParam;
            if (mCountDown > 0) {
                startCountDown();
            } else if (mCurCaptureMode == 7) {
                startPhoneLive();
            } else {
                startCapture();
            }
        }, 20498);
    }

    private void showOrHideLoadingDialog(boolean isShow, String content) {
        // Cancels the pending 2 s state check first.
        if (loadingDialogTimerTask != null && loadingDialogTimer != null) {
            loadingDialogTimerTask.cancel();
            loadingDialogTimer.cancel();
            loadingDialogTimer = null;
            loadingDialogTimerTask = null;
        }

        if (mCurCamera != null && mCurCamera.getStateItem() != null) {
            // Showing always proceeds. Hiding happens only when the camera reports idle, so a busy
            // camera keeps the dialog up. Without a state item nothing happens.
            if (isShow || mCurCamera.getStateItem().isIdle()) {
                showOrDismissDialog(isShow, content);
            }
        }

    }

    private void showLoadingDialogOrCountDownDialog(String content) {
        // An unparsable delay counts as 0 and shows the loading dialog; a positive delay shows the
        // countdown dialog instead.
        double delayTime = 0;
        try {
            delayTime = Double.parseDouble(mCurCamera.getCameraOptionValue().getDelayTime());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (delayTime == 0) {
            showOrHideLoadingDialog(true, content);
        } else {
            showCountDownDialog();
        }
    }

    private boolean startCapture() {
        // Dispatches on mCurCaptureMode and records a click statistic with the mode name. Modes
        // not listed, and mode 12, are counted as "video". Always returns true.
        if (mTemplateGuidedManager.getViewCallBack() == null) {
            mTemplateGuidedManager.setViewCallBack(getView());
        }
        TemplateSampleManager.getInstance().setCurDownloadFile(null);
        String uMengKey = "mode_name";
        String uMengValue = "video";

        LogU.i("prepareCapture  --100--mCurCaptureMode=" + mCurCaptureMode);
        LogU.d("lzh", "startCapture: " + mCurCaptureMode);
        switch (mCurCaptureMode) {
            case 0:
            case 17:
                // Shows loading or the countdown when the mode has preview or a delay is set;
                // otherwise the mask starts at 00:00. Double.parseDouble throws on an empty delay
                // string.
                if ((!hasNoPreview() || Double.parseDouble(mCurCamera.getCameraOptionValue().getDelayTime()) > 0)) {
                    showLoadingDialogOrCountDownDialog("");
                } else {
                    getView().showCountMaskView("00:00", true, "", true, mCurCaptureMode);
                }
                startRecodeVideo();
                break;
            case 1:
            case 13:
                uMengValue = "photo";
                showLoadingDialogOrCountDownDialog(Util.getStringById(R.string.camera_preview_toast_capturing));
                startTakePicture();
                break;
            case 15:
                uMengValue = "time_fusion";
                showOrHideLoadingDialog(true, Util.getStringById(R.string.camera_preview_toast_capturing));
                startTakeTimeFusion();
                break;
            case 2:
                uMengValue = "dng8";
                showLoadingDialogOrCountDownDialog(Util.getStringById(R.string.camera_preview_toast_capturing));
                startTakeDng8();
                break;
            case 3:
                uMengValue = "timelapse_photo";
                // The empty check must come first, because Double.parseDouble rejects an empty
                // string.
                if (!mCurCamera.getCameraOptionValue().getDelayTime().isEmpty() && Double.parseDouble(mCurCamera.getCameraOptionValue().getDelayTime()) > 0) {
                    showCountDownDialog();
                }
                startTimelapsePhoto();
                break;
            case 4:
            case 14:
                uMengValue = "timelapse_video";
                // An interval of "0" or "" shows no mask.
                if (!mCurCamera.getCameraOptionValue().getIntervalTime().equals("0") && !mCurCamera.getCameraOptionValue().getIntervalTime().isEmpty()) {
                    getView().showCountMaskView("00:00", true, mCurCamera.getCameraOptionValue().getIntervalTime(), true, mCurCaptureMode);
                }
                startTimelapseVideo();
                break;
            case 10:
                uMengValue = "hdr";
                startHdr();
                break;
            case 9:
                uMengValue = "vlog";
                startVlog();
                break;
            case 7:
                // Type 260 starts phone live directly; other types check the live URL first.
                if (mCurCameraType == 260) {
                    startPhoneLive();
                } else {
                    checkLiveUrlBeforePush(this::runCheckLive);
                }
                uMengValue = isPlaneLiveMode() ? "live_vlog" : "live_360";
                break;
            case 8:
                uMengValue = "live_pro";
                startCameraLive();
                break;
            case 12:
                createPanoramicCall();
                break;
            case 16:
                // Loop recording always uses the plain loading dialog, without a countdown dialog.
                if ((!hasNoPreview() || Double.parseDouble(mCurCamera.getCameraOptionValue().getDelayTime()) > 0)) {
                    showOrHideLoadingDialog(true, "");
                } else {
                    getView().showCountMaskView("00:00", true, "", true, mCurCaptureMode);
                }
                startRecodeVideo();
                break;
            default:
                break;
        }

        FillingPointUtil.addClickPoint("mode_click", uMengKey, uMengValue);
        return true;
    }

    private void startRecodeVideo() {
        // Type 261 handles its own UI and app countdown; other types enter shooting at once.
        if (CameraManager.getInstance().getCameraType() == 261) {
            if (getView() != null) {
                getView().setControlClickable(false);
                getView().onStartRecodeVideo();
            }
            startCountDownPhoto();
        } else {
            setCaptureState(2);
        }
        // The loading dialog shows only without a delay; with a delay the countdown dialog is
        // shown instead.
        if (mCurCamera.getCameraOptionValue().getDelayTime().equals("0") || mCurCamera.getCameraOptionValue().getDelayTime().isEmpty()) {
            showOrHideLoadingDialog(true, "");
        }
        mCurCamera.startRecord((iMsgId, floatParam, objectParam) -> {
            showOrHideLoadingDialog(false, "");
            // A failure returns the state to 1. On success the timer starts when the mode has
            // preview; otherwise the mask starts at 00:00.
            if (iMsgId < 0) {
                checkShootError(iMsgId, objectParam);
                setCaptureState(1);
                updateEgoStopRecordUI();
            } else {
                isShooting = true;
                updateEgoStartRecordVideoUI();
                if (!hasNoPreview()) {
                    startRecordTimer();
                } else if (getView() != null) {
                    getView().showCountMaskView("00:00", true, "", true, mCurCaptureMode);
                }
            }
        });
    }

    private void updateEgoStartRecordVideoUI() {
        // Type 261 only. It writes the state field directly, so no vibration and no button refresh
        // happen here.
        if(CameraManager.getInstance().getCameraType() == 261){
            mCurCaptureState = 2;
            bStartDownCount = false;
            ThreadUtils.runOnUiThread(() -> {
                if (getView() != null){
                    getView().setControlClickable(true);
                    getView().showCaptureUIState(4);
                }
            });
        }
    }

    private void checkShootError(int returnCode, Object resultObj) {
        // Clears the countdown and the mask. Two result strings map to the SD-full and low-memory
        // dialogs. Loading is hidden, and the code is shown unless it is the pose error.
        if (getView() != null) {
            getView().cancelCountDownSuccess();
            getView().showCountMaskView("", false, "", !mCurCameraState.isIdle(), mCurCaptureMode);
        }

        if(resultObj instanceof String) {
            String strResult = (String) resultObj;
            LogU.i("PreviewPresenterNew", "checkShootError strResult:" + strResult + " ,code:" + returnCode);
            if(strResult.contains("memery not enough")) {
                ThreadUtils.postOnUiThread(() -> {
                    if (getView() != null) {
                        getView().showSDFull(true);
                    }
                });
            }else if (strResult.contains("sd card is full")) {

                ThreadUtils.postOnUiThread(() -> {
                    if (getView() != null) {
                        getView().showLowMemoryDialog();
                    }
                });
            }
        }

        showOrDismissDialog(false,"");

        if (returnCode == -2130051072) {
            return;
        }

        showErrorDescription(returnCode,false);
    }
    public int getTimeFusionIndex() {
        return timeFusionIndex;
    }

    private void startTakeTimeFusion() {
        // Only MonoRender. It captures a centered square of the surface: a 1080x2340 surface gives
        // top (2340-1080)/2 = 630 and the rect 0,630,1080,1710.
        setCaptureState(2);
        isShooting = true;

        if (mRenderer instanceof MonoRender) {
            if (getView() != null) {
                getView().showLensTips(true,
                        Util.getStringById(timeFusionIndex == 1 ? R.string.camera_timefusion_msg_using_lens1 : R.string.camera_timefusion_msg_using_lens2));
            }

            Size size = ((MonoRender) mRenderer).getSurfaceSize();
            int newHeight = (size.getHeight() - size.getWidth()) / 2;
            Rect sourceRect = new Rect(0, newHeight, size.getWidth(), size.getWidth() + newHeight);

            ((MonoRender) mRenderer).screenshot(sourceRect, com.sydalix.qoocam.model.media.manage.FileUtils.CACHE_DIR  + "/screenshot.jpg",
                                                new Renderer.CaptureListener() {
                                                    @Override
                                                    public void onComplete(String path) {
                                                        Bitmap bitmap = FileUtil.loadImage(path);
                                                        if (bitmap != null) {
                                                            LogU.d("screenshot bitmap " + bitmap.getWidth() + " x " + bitmap.getHeight());

                                                            // The flipped bitmap becomes the first or the second
                                                            // fusion image, depending on which shot this is.
                                                            if (timeFusionIndex == 1) {
                                                                ((MonoRender) mRenderer).setTimeFusionBmp(FileUtil.flipBitmapVertically(bitmap));
                                                            }
                                                            else {
                                                                ((MonoRender) mRenderer).setTimeFusionSecondBmp(FileUtil.flipBitmapVertically(bitmap));
                                                            }

                                                            ((MonoRender) mRenderer).setIsNewTimeFusion(true);
                                                            ((MonoRender) mRenderer).onNewFrame();

                                                            ThreadUtils.postOnUiThread(() -> {
                                                                if (getView() != null) {
                                                                    // The index wraps from 3 back to 1 before display,
                                                                    // and then advances.
                                                                    if (timeFusionIndex > 2) {
                                                                        timeFusionIndex = 1;
                                                                    }

                                                                    getView().timeFusionPreview(bitmap, timeFusionIndex);
                                                                    timeFusionIndex++;
                                                                }
                                                            });
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(String path, String msg) {
                                                        LogU.d("screenshot error " + msg);
                                                    }
                                                });

            takePictureByTimeFusion();
        }
    }

    private void takePictureByTimeFusion() {
        // Lion and Watermelon stop preview for the shot and resume it after a success. The capture
        // is posted 200 ms later.
        if (CameraManager.getInstance().isLion() || CameraManager.getInstance().isWatermelon()) {
            stopPreview();
        }

        mHandler.postDelayed(() -> mCurCamera.capture((code, progress, result) -> {
            if (getView() != null) {
                getView().showLensTips(false, "");
            }
            LogU.i("PreviewPresenterNew", "takePictureByTimeFusion onResult: " + Thread.currentThread().getName() + ",result: " + result);
            if (code >= 0) {
                if (CameraManager.getInstance().isLion() || CameraManager.getInstance().isWatermelon()) {
                    resumePreview();
                }
                getCameraLastFile();
            }

            if (code < 0) {
                LogU.w("takePictureByTimeFusion error " + code);
                checkShootError(code, result);
                setCaptureState(1);
                isShooting = false;
                ThreadUtils.postOnUiThread(() -> {
                    if (getView() != null) {
                        getView().takeTimeFusionDone();

                        showOrHideLoadingDialog(false, "");
                    }
                });
            }
            else {
                // The first successful shot (camera fusion count 1) switches to the right-lens
                // view after 3 s; a later shot finishes the fusion.
                boolean isFirstTimeFusion = mCurCamera.getStateItem() != null && mCurCamera.getStateItem().timeFusionCount == 1;

                LogU.w("takePictureByTimeFusion isFirstTimeFusion " + isFirstTimeFusion + " state " + mCurCamera.getStateItem());
                ThreadUtils.postOnUiThread(() -> {
                    if (isFirstTimeFusion) {
                        setViewPortFor3D(6, 12);
                        ThreadUtils.getUiThreadHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setViewPortFor3DForRightLens();

                                showOrHideLoadingDialog(false, "");
                            }
                        }, 3000);


                        if (getView() != null) {
                            getView().showCaptureUIState(33);
                        }
                    }
                    else {
                        takeTimeFusionDone();
                    }
                });
            }
        }), 200);
    }

    private void takeTimeFusionDone() {
        // Resets the index and view at once, but delays the UI reset by 2.5 s.
        timeFusionIndex = 1;
        isShooting = false;
        setViewPortLensDone();

        ThreadUtils.getUiThreadHandler().postDelayed(() -> {
            if (getView() != null) {
                setCaptureState(1);
                getView().takeTimeFusionDone();
                showOrHideLoadingDialog(false,"");
            }
        }, 2500);
    }

    // Time fusion end.
    private void startTakePicture() {
        // Type 262 and Watermelon stop preview first. The capture is posted 200 ms later.
        setCaptureState(2);
        LocationUtils.getInstance(mContext).setGpsForCamera();

        if (CameraManager.getInstance().getCameraType() == 262
                || CameraManager.getInstance().isWatermelon()) {
            stopPreview();
        }

        if (mCurCamera instanceof EgoCamera) {
            Object userData = null;
            // EgoCamera gets user data true in calibration mode, and null otherwise.
            if (mSelectMediaType == 1) {
                userData = true;
            }
            Object finalUserData = userData;
            mHandler.postDelayed(() -> ((EgoCamera) mCurCamera).capture(this::onCaptureResult, finalUserData), 200);
        } else {
            mHandler.postDelayed(() -> mCurCamera.capture(this::onCaptureResult), 200);
        }
    }

    private void showCountDownDialog() {
        if (getView() != null) {
            // An empty or non-numeric delay is passed on as whatever StringUtil.stringToInt
            // returns for it.
            getView().showDelayTimeDialog(StringUtil.stringToInt(mCurCamera.getCameraOptionValue().getDelayTime()),
                    false, true, false);
        }
    }

    private void onCaptureResult(int code, float progress, Object resultObj) {
        // Resumes preview for 262, Cherry and Watermelon, and refreshes the last file on success
        // for the four families.
        showOrHideLoadingDialog(false, "");
        if (CameraManager.getInstance().getCameraType() == 262
                || CameraManager.getInstance().isCherry()
                || CameraManager.getInstance().isWatermelon()) {
            resumePreview();
        }
        if (CameraManager.getInstance().isSweepea() || CameraManager.getInstance().isLion() || CameraManager.getInstance().isCherry() || CameraManager.getInstance().isWatermelon()) {
            if (code >= 0) {
                getCameraLastFile();
                isShooting = false;
            }
        }

        // Errors reset the state. On success, calibration mode opens the calibration preview from
        // the first returned file, or lists the latest image when none came back; otherwise the
        // capture completes.
        if (code < 0) {
            checkShootError(code, resultObj);
            setCaptureState(1);
            showOrHideLoadingDialog(false, "");
        } else {
            // jump to calibration image preview page

            if (mSelectMediaType == 1) {
                List<FileEntity> files = null;
                if (resultObj instanceof List) {
                    files = (List<FileEntity>) resultObj;
                }
                if (files != null && !files.isEmpty()) {
                    FileEntity file = files.get(0);
                    Media media = (Media) mCurCamera.getFileInfoConverter().forward(file);
                    GlobalSetting.getInstance().setCurSelectedMedia(media);

                    gotoCalibrationImagePreview();
                } else {
                    loadCalibrationImage();
                }
            } else {
                captureCompleted(code, resultObj);
            }
        }
    }

    private void loadCalibrationImage() {
        // Lists one image from index 0, converts and sorts it by shoot time, and opens the first.
        // When the camera does not report status, completion is signalled here as well.
        ICamera camera = CameraManager.getInstance().getCamera();
        if (camera == null)
            return;

        camera.listEgoFiles("image", 0, 1, (code, progress, result) -> {
            if (!mSupportFunction.supportReportStatus) {
                if (getView() != null) {
                    mEventCallBack.eventNotify(1, true);
                }
            }

            if (code >= 0 && result instanceof List) {
                List<? extends IFile> eList = (List<? extends IFile>) result;
                IFileInfoConverter fileConverter = camera.getFileInfoConverter();
                if (eList.size() > 0) {
                    List<Media> medias = new ArrayList<>();
                    for (IFile eFile : eList) {
                        medias.add((Media) fileConverter.forward(eFile));
                    }
                    medias.sort(com.sydalix.qoocam.model.media.manage.FileUtils.compareByShootTime);
                    if (medias.size() > 0) {
                        Media media = medias.get(0);
                        GlobalSetting.getInstance().setCurSelectedMedia(media);
                        gotoCalibrationImagePreview();
                    }
                }
            }
        });
    }

    private void gotoCalibrationImagePreview() {
        ThreadUtils.runOnUiThread(() -> {
            if (getView() != null) {
                getView().gotoCalibrationImagePreview();
            }
            if (!mSupportFunction.supportReportStatus) {
                mEventCallBack.eventNotify(1, true);
            }
        });
    }

    private void captureCompleted(int code, Object list) {
        // Code 8198 hands the photo to capturePhotoInRender. Other codes raise completion locally
        // when the camera does not report status and a result came back.
        processShootMedia(list);
        if (code == 8198) {
            LogU.i("prepareCapture  --120--startTakePicture=");
            capturePhotoInRender();
        } else {
            if (!mSupportFunction.supportReportStatus && list != null) {
                mEventCallBack.eventNotify(1, true);
            }
        }

    }

    private void startTakeDng8() {
        // Same flow as a photo, except that completion is signalled as event 5, which returns the
        // state to 1.
        setCaptureState(2);
        LocationUtils.getInstance(mContext).setGpsForCamera();
        if (CameraManager.getInstance().getCameraType() == 262
                || CameraManager.getInstance().isWatermelon()) {
            stopPreview();
        }

        mHandler.postDelayed(() -> mCurCamera.captureDng8((code, progress, result) -> {
            showOrHideLoadingDialog(false, "");
            if (CameraManager.getInstance().getCameraType() == 262
                    || CameraManager.getInstance().isCherry() || CameraManager.getInstance().isWatermelon()) {
                resumePreview();
                if (code >= 0) {
                    getCameraLastFile();
                }
            }
            if (code < 0) {
                checkShootError(code, result);
                setCaptureState(1);
            } else {
                processShootMedia(result);

                if (!mSupportFunction.supportReportStatus) {
                    mEventCallBack.eventNotify(5, true);
                }
            }
        }), 200);
    }

    private void startTimelapsePhoto() {
        // Requests 55302 for the UI and stops preview on 262 and Watermelon. The start is posted
        // 200 ms later.
        LogU.i("PreviewPresenterNew", "interval-time-lapse startTimelapsePhoto --start");
        getParameterValue(55302);
        setCaptureState(2);

        if (CameraManager.getInstance().getCameraType() == 262
                || CameraManager.getInstance().isWatermelon()) {
            stopPreview();
        }

        mHandler.postDelayed(() -> mCurCamera.startTimeLapse((code, progress, result) -> {
            LogU.i("PreviewPresenterNew", "startTimelapsePhoto: " + code + ",result: " + result);
            if (code >= 0) {
                isShooting = true;
                startTimeLapseCount();
            } else {
                checkShootError(code, result);
                setCaptureState(1);
            }
        }), 200);

    }

    private void startTimelapseVideo() {
        // Only code 0 counts as success here, while other starts accept any code >= 0.
        LogU.i("PreviewPresenterNew", "interval-time-lapse startTimelapseVideo");
        getParameterValue(49153);
        setCaptureState(2);

        if (CameraManager.getInstance().getCameraType() == 262
                || CameraManager.getInstance().isWatermelon()) {
            stopPreview();
        }

        mCurCamera.startTimeLapse((code, progress, result) -> {
            LogU.i("PreviewPresenterNew", "interval-time-lapse startTimelapseVideo result end:" + (code >= 0));
            if (code == 0) {
                startRecordTimer();
            } else {
                getView().showCountMaskView("", false, "", false, mCurCaptureMode);
                showErrorDescription(code, true);
                setCaptureState(1);
            }
        });
    }

    private void capturePhotoInRender() {
        // Needs the stitcher to exist. The photo is saved into a per-camera download folder.
        final String captureDir = com.sydalix.qoocam.model.media.manage.FileUtils.DOWNLOAD_DIR + File.separator + mCurCamera.getName();
        com.sydalix.qoocam.model.media.manage.FileUtils.createFolder(captureDir);

        // The phone posture at the frame time is used unless the stitcher uses the camera IMU or
        // the new-hardware key is set; then camera IMU data is used. The timestamp is divided by
        // 1000, so 5,000,000,000 is queried as 5,000,000.
        boolean useUserPhoneImu = !mQooCamStitcher.isUseCameraImu()
                && !GlobalCameraParameter.getInstance().checkSupportByKey("key_rhino_new_hardware");
        final String fileName = captureDir + File.separator + FileUtil.genRhinoFileName(false, false, useUserPhoneImu);
        long timestampNs = mRenderer.getSurfaceTexture().getTimestamp();
        if (useUserPhoneImu) {
            float[] phonePosture = mQooCamStitcher.getPhonePostureByPts(timestampNs / 1000);
            QooCamStitcher.PhonePosture ptsphonePosture = new QooCamStitcher.PhonePosture(phonePosture, 0);
            mPhonePosture = new Gson().toJson(ptsphonePosture);
        } else {
            mCurImuData = mCurCamera.getImuDataByPts(timestampNs / 1000);
        }
        if (mRenderer instanceof MonoRender) {
            LogU.i("prepareCapture  --120--capturePhotoInRender=" + captureDir);
            boolean finalUseUserPhoneImu = useUserPhoneImu;
            ((MonoRender) mRenderer).captureFishEye(fileName, new Renderer.CaptureListener() {
                // On completion it writes the metadata and records the path for the template. It
                // raises event 1, registers the file locally and updates the file list. An error
                // still raises event 1.
                @Override
                public void onComplete(String path) {
                    if (finalUseUserPhoneImu) {
                        MetadataUtil.writeMetadataToRhinoPhoto(path, mCurCamera.getLensParams(0, false),
                                mCurCamera.getLensParams(1, false), mPhonePosture);
                    } else {
                        MetadataUtil.writeMetadataToRhinoPhoto(path, mCurCamera.getLensParams(0, false),
                                mCurCamera.getLensParams(1, false), mCurImuData);
                    }
                    LogU.i("prepareCapture  --120--onComplete=");
                    mTemplateGuidedManager.setRhinoDownloadPath(path);
                    mEventCallBack.eventNotify(1, true);
                    KdMediaUtil.INSTANCE.insertDataToRoom(path);
                    FileManager.getInstance().changeFileList(path, 100);
                }

                @Override
                public void onError(String path, String msg) {
                    LogU.i("prepareCapture  --120--onError=" + msg);
                    mEventCallBack.eventNotify(1, true);
                }
            });
        }
    }

    public void networkCablePlugged() {
        // Returns the capture state to idle.
        setCaptureState(1);
    }

    private void startCameraLive() {
        // Needs the camera's network. Code 0 enters shooting, shows the no-preview message and
        // stops the phone-side stream. Error strings and codes are shown according to the camera
        // family.
        boolean networkAvailable = mCurCamera.getState(null).networkAvailable;
        if (!networkAvailable) {
            getView().showNetworkCableNotInsert();
            return;
        }
        mCurCamera.startLive(((code, progress, result) -> {
            if (code == 0) {
                setCaptureState(2);
                showNoPreview(Util.getStringById(R.string.camera_live_msg_no_preview), false);
                stopStream();
            } else if (result instanceof String) {
                showLiveErrorInfo((String) result, false, true);
            } else if (code < 0 && (CameraManager.getInstance().isLion() || CameraManager.getInstance().isWatermelon() || CameraManager.getInstance().isSweepea())) {
                showErrorDescription(code, true);
            } else {
                showLiveErrorInfo(Util.getStringById(R.string.common_popup_msg_network_error), false, true);
            }
        }));
    }

    private void showNoPreview(String msg, boolean bCanPreview) {
        // bCanPreview false shows the blocking message, and mode 8 uses the live-pro style.
        ThreadUtils.runOnUiThread(() -> {
            if (getView() != null) {
                getView().showMessageDialog(msg, !bCanPreview, mCurCaptureMode == 8);
            }
        });
    }

    private void startVlog() {
        // Saves the template and sends it as JSON through option 4373. Recording starts in that
        // option's callback whatever its result code.
        String jsonInString = "";
        if (mVlogManager != null) {
            mVlogManager.saveVlogTemplate();
            VlogTemplate vlogTemplate = mVlogManager.getVlogTemplate();
            jsonInString = new Gson().toJson(vlogTemplate);
        }
        LogU.i("startVlog --00--jsonInString=" + jsonInString);
        screenshotVlogThumbnail();
        mCurCamera.setOptionValue(4373, jsonInString, ((code, progress, result) -> {
            startRecodeVideo();
        }));
    }

    private void screenshotVlogThumbnail() {
        // A fire-and-forget thumbnail; both outcomes are only logged.
        if (mRenderer instanceof MonoRender) {
            ((MonoRender) mRenderer).screenshot(com.sydalix.qoocam.model.media.manage.FileUtils.CACHE_DIR + File.separator + "vlog_thumbnail.thumb", new Renderer.CaptureListener() {
                @Override
                public void onComplete(String path) {
                    LogU.i("startVlog --11--path=" + path);
                }

                @Override
                public void onError(String path, String msg) {
                    LogU.i("startVlog --22--path=" + path + "  ,errorMessage=" + msg);
                }
            });
        }
    }

    private void stopVlog() {
        // Stores the template for the sample manager before stopping; the VLOG flag later shows
        // the confirm dialog.
        VlogTemplate vlogTemplate = mVlogManager.getVlogTemplate();
        TemplateSampleManager.getInstance().setVlogTemplate(vlogTemplate);

        stopRecord(true);
    }

    private void startHdr() {
        // If HDR synthesis is off or the camera merges the images itself, the state resets at
        // once. Otherwise HdrHolder merges the returned files locally and resets the state through
        // its own callbacks.
        LocationUtils.getInstance(mContext).setGpsForCamera();
        StorageUtil.getAvailableMemory(mContext);
        mAppStartHdr = true;
        showNoPreview(Util.getStringById(R.string.camera_preview_msg_keep_stable), false);
        setCaptureState(2);

        mCurCamera.captureSuperHdr((code, progress, result) -> {
            if (code >= 0) {
                if (!GlobalSetting.getInstance().isHdrSynthesisSwitch() || mCurCamera.getInfo().cameraHdrMerge) {
                    setCaptureState(1);
                } else if (result instanceof ArrayList) {
                    ArrayList<IFile> list = (ArrayList<IFile>) result;
                    if (list.size() > 0) {
                        generateHdr(list);
                    }
                }
                bStartDownCount = false;
            } else {
                setCaptureState(1);
                checkShootError(code, result);
                bStartDownCount = false;
            }

            showNoPreview(null, true);
        });
    }

    private void generateHdr(List<IFile> listFile) {
        // Each camera file is converted to Media before HdrHolder starts.
        List<Media> listMedia = new ArrayList<>();
        for (IFile file : listFile) {
            listMedia.add((Media) mCurCamera.getFileInfoConverter().forward(file));
        }
        new HdrHolder().startHdr(listMedia, new HdrHolder.HdrShootCallBack() {
            @Override
            public void startGenerateHdr() {

            }

            @Override
            public void shootComplete() {
                setCaptureState(1);
            }

            @Override
            public void shootFailure() {
                getView().showLowMemory();
                setCaptureState(1);
            }

            @Override
            public void downloadProgress(int progress) {
                if (getView() != null) {
                    getView().showDownLoadProgress(progress);
                }
            }

            @Override
            public void startDownload() {
                if (getView() != null) {
                    getView().showDownloadingDialog(true);
                }
            }

            @Override
            public void downloadComplete() {
                if (getView() != null) {
                    getView().dismissDownLoadProgress();
                }
            }
        });
    }

    private void stopPhoneLive() {
        // Only MonoRender stops the publisher. A processing dialog shows for poses other than 0
        // and 3, then the watermark and plane live are turned off and the state resets. The douyin
        // stop follows for live modes.
        if (mRenderer instanceof MonoRender) {
            if (null != mStreamPublisher) {
                if (null == mCurCamera || null == mCurCamera.getStateItem()) {
                    return;
                }
                StateItem item = mCurCamera.getStateItem();
                if (item.cameraPose != 0 && item.cameraPose != 3) {
                    getView().showWaitDialog(Util.getStringById(R.string.common_popup_msg_processing));
                }

                mStreamPublisher.stop();
                ((MonoRender) mRenderer).setWatermarkShown(false);
            }
            ((MonoRender) mRenderer).setPlaneLiveEnable(false);
            setCaptureState(1);
        }
        //stop douyin live
        if (mCurCaptureMode == 7 || mCurCaptureMode == 8) {
            String curPlatForm = LiveManager.getInstance().getCurPlatform();
            if ("douyin".equals(curPlatForm)) {
                stopDouyinLive();
            }
        }
    }

    private void startDouyinLive(Runnable runnable) {
        DouyinSingleton douyinSingleton = DouyinSingleton.INSTANCE;
        douyinSingleton.startLive((code, errorMsg, extra, authCode) -> {
            // Stores the returned URL as both the pro and plane URL and switches the platform to a
            // copy marked douyin before running the continuation. A failure runs nothing.
            if (code == 0 && !TextUtils.isEmpty(extra)) {
                LiveParameter curLiveParameter = mLiveManager.getCurLiveParameter();
                curLiveParameter.setLiveProUrl(extra);
                curLiveParameter.setLivePlaneUrl(extra);
                LiveParameter clone = curLiveParameter.clone();
                clone.setLiveProPlatform("douyin");
                LiveManager.getInstance().setLivePlatform(clone, (i, s, o) -> {
                    if (i >= 0) {
                        LiveUtil.setLivePathByPlatform(5, extra);
                    }
                });
                if (runnable != null) {
                    runnable.run();
                }
            }
            return null;
        });
    }

    private void stopDouyinLive() {
        if (mCurCaptureMode == 7 || mCurCaptureMode == 8) {
            String curPlatForm = LiveManager.getInstance().getCurPlatform();
            if ("douyin".equals(curPlatForm)) {

            }
        }

        DouyinSingleton douyinSingleton = DouyinSingleton.INSTANCE;
        // Always calls the platform stop. The state returns to 1 on the UI thread when the
        // platform answers.
        douyinSingleton.stopLive((statusCode, errorMsg) -> {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setCaptureState(1);
                }
            });
            return null;
        });
    }

    private void switchStopLiveUi() {
        // Resets the shown time to 0 after stopping the timer.
        setCaptureState(1);
        recordTimeSecond = 0;
        stopRecordTimerTask();
        refreshRecordTime();
    }

    private void stopCameraLive() {
        // Whatever the result, preview restarts and the no-preview message is shown.
        mCurCamera.stopLive((errCode, object, tag) -> {
            processStopRecordVideo();
            startCameraPreview();
            showNoPreview(Util.getStringById(R.string.camera_live_msg_no_preview), true);
        });
    }

    public void processStopRecordVideo() {
        // Clears the camera-side elapsed time so the next timer does not resume from it.
        mCurCamera.getState(null).RecordingKeepTime = 0;
        setCaptureState(1);
        stopRecordTimer();
    }

    private void checkLiveUrlBeforePush(Runnable run) {
        LogU.d("PreviewPresenterNew", "checkLiveUrlBeforePush start:" + Log.getStackTraceString(new Throwable()));
        // On success the continuation runs. On failure live preview stops and a message for the
        // first reported state appears; other states show nothing.
        LiveStateResponsibility.Companion.getInstance().checkLiveState(true, true, true, (aBoolean, liveState) -> {
            LogU.d("PreviewPresenterNew", "checkLiveUrlBeforePush success:" + aBoolean);
            if (aBoolean) {
                if (run != null) {
                    run.run();
                }
            } else {
                if (!liveState.isEmpty()) {
                    LiveState liveStateItem = liveState.get(0);
                    stopLivePreview();
                    switch (liveStateItem) {
                        case NET_NOT_WIFI_AVAILABLE:
                            showLiveErrorInfo(Util.getStringById(R.string.common_popup_msg_network_error),
                                    false, true);
                            break;
                        case LIVE_CAMERA_POSE_ERROR:
                            showLiveErrorInfo(Util.getStringById(R.string.camera_live_msg_wrong_pose_unable_live),
                                    false, true);
                            break;
                        case LIVE_CAMERA_POSE_180:
                            showLiveErrorInfo(Util.getStringById(R.string.camera_live_popup_msg_unsupport_180_3d),
                                    false, false);
                            break;
                        case LIVE_ADDRESS_NULL:
                        case LIVE_ADDRESS_NOT_AVAILABLE:
                        case LIVE_YOUTUBE_BIND_FAIL:
                        case LIVE_ACCOUNT_UNBIND:
                        case LIVE_YOUTUBE_NOT_LIVE_DESCRIBE:
                            showLiveErrorPopup(liveStateItem, null);
                            break;
                        default:
                            break;
                    }
                }
            }
            return null;
        });
    }

    private void runCheckLive() {
        // The "kwai" platform first validates its URL behind a wait dialog; other platforms
        // succeed at once.
        IntegerCallback callback = new IntegerCallback() {
            @Override
            public void onSuccess() {
                getView().dismissWaitDialog();
                isShooting = true;

                if (mCurCameraType == 260) {
                    processCountDownForRhino();
                } else {
                    startPhoneLive();
                }
            }

            @Override
            public void onFailed(Integer iErr) {
                super.onFailed(iErr);
                stopLivePreview();
                getView().dismissWaitDialog();
                int errCode = iErr.intValue();
                // Every error code gets the expired-URL notice, and the live deployment screen
                // opens 500 ms later.
                switch (errCode) {
                    default:
                        showLiveErrorInfo(Util.getStringById(R.string.camera_live_msg_url_expired),
                                false, true);
                        mHandler.postDelayed(() -> getView().startLiveDeploymentActivity(false), 500);
                }
            }
        };
        if (mLiveManager.getCurLiveParameter().getLiveProPlatform().equals("kwai")) {
            getView().showWaitDialog(Util.getStringById(R.string.common_popup_msg_processing));
            KwaiSocialSingleton.getInstance().checkLiveUrlStatus((Activity) getView(), !isPlaneLiveMode(), callback);
        } else {
            callback.onSuccess();
        }

    }

    private void startPhoneLive() {
        // Temperature mode 2 blocks live with its error. Only types 256, 264, 260 or STA mode can
        // stream; other types just reset the state.
        StateItem stateItem = CameraManager.getInstance().getCurCamera().getState(null);
        if (null != stateItem && stateItem.tempMode == 2 && getView() != null) {
            showErrorDescription(-2129985518, true);
            getView().setControlClickable(true);
            return;
        }
        if (mCurCameraType != 256
                && mCurCameraType != 264
                && mCurCameraType != 260
                && !mGlobalSetting.isStaModeEnable()) {
            setCaptureState(1);
        } else {
            checkLiveUrlBeforePush(this::startPushStream);
        }

    }

    private void startPushStream() {
        // Asks for a push URL, sets up the publisher and starts it. Capture state 2 is set right
        // after start().
        getView().showWaitDialog(Util.getStringById(R.string.common_popup_msg_processing));
        LiveBeanResponsibility.Companion.getInstance().applyPushPath(ActivityUtils.getTopActivity(),
                (state, s, e) -> {
            if (state && !TextUtils.isEmpty(s)) {
                LiveParameter curLiveParameter = mLiveManager.getCurLiveParameter();
                if (mStreamPublisher != null) {
                    mStreamPublisher.setPushStreamUrl(s, new ILiveListener() {
                        @Override
                        public void onDisconnect(int reason) {
                            getView().dismissWaitDialog();
                            String tip = null;
                            int notice = reason;
                            // Reason 0 resets the live UI and, for "kwai", stops the platform live
                            // 10 s later. -4, -3 and -1 add a suffix for host, url and IO errors.
                            // -1 shows the address popup instead of a notice. Every reason stops
                            // live preview.
                            switch (reason) {
                                case 0:
                                    mHandler.post(() -> {
                                        switchStopLiveUi();
                                    });
                                    LiveParameter param = LiveManager.getInstance().getCurLiveParameter();
                                    if (param != null && param.getLiveProPlatform().equals("kwai")) {
                                        mHandler.postDelayed(() -> {
                                            KwaiSocialSingleton.getInstance().stopLive(!isPlaneLiveMode());
                                        }, 10000);
                                    }
                                    break;
                                case -4:
                                    tip = Util.getStringById(R.string.common_popup_msg_network_error) + "[host]";
                                    LiveParameter curLiveParameter = mLiveManager.getCurLiveParameter();
                                    if (curLiveParameter != null) {
                                        if (curLiveParameter.getLiveProPlatform().equals("facebook")) {
                                            mHandler.post(() -> {
                                                if (getView() != null) {
                                                    getView().showStreamExpiredDialog(true);
                                                }
                                            });
                                        } else if (curLiveParameter.getLiveProPlatform().equals("kwai")) {
                                            mHandler.post(() -> {
                                                if (getView() != null) {
                                                    getView().showStreamExpiredDialog(false);
                                                }
                                            });
                                        }
                                    }
                                    break;
                                case -3:
                                    tip = Util.getStringById(R.string.common_popup_msg_network_error) + "[url]";
                                    break;
                                case -1:
                                    tip = Util.getStringById(R.string.common_popup_msg_network_error) + "[IO]";
                                    break;
                            }
                            stopLivePreview();
                            if (tip != null) {
                                if (notice == -1) {
                                    getView().dismissWaitDialog();
                                    showLiveErrorPopup(LiveState.LIVE_ADDRESS_NOT_AVAILABLE, null);
                                } else {
                                    showLiveErrorInfo(tip, true, true);
                                }
                            }
                        }

                        @Override
                        public void onConnect() {
                            getView().dismissWaitDialog();
                            if (mHandler.hasMessages(202)) {
                                mHandler.removeMessages(202);
                            }
                            mHandler.sendEmptyMessage(202);

                            // Once connected, "kwai" clears the live description and deletes the
                            // cover file.
                            if ("kwai".equals(curLiveParameter.getLiveProPlatform())) {
                                curLiveParameter.setLiveDescription(null);
                                File coverFile = new File(KwaiSocialSingleton.LIVE_COVER_PATH);
                                if (coverFile.exists()) {
                                    coverFile.delete();
                                }
                            }
                        }
                    });
                    // 44.1 kHz for type 260, 48 kHz otherwise.
                    int sampleRate = StreamPublisher.SAMPLE_RATE_48K;
                    if (mCurCameraType == 260) {
                        sampleRate = StreamPublisher.SAMPLE_RATE_44_1K;
                    }
                    if (isPlaneLiveMode() && mRenderer instanceof MonoRender) {
                        ((MonoRender) mRenderer).setPlaneLiveEnable(true);
                        Size planeLiveResolution = mVlogManager.getPlaneLiveResolution();
                        mStreamPublisher.setLiveParameter(planeLiveResolution.getWidth(),
                                planeLiveResolution.getHeight(), sampleRate);
                        mStreamPublisher.set360Live(false);
                    } else {
                        mStreamPublisher.set360Live(true);
                        // 360 live uses 3840x2160 when the URL contains "youtube" and 3840x1920
                        // otherwise, and checks the watermark.
                        if (isYoutubePlatform(s)) {
                            mStreamPublisher.setLiveParameter(3840, 2160, sampleRate);
                        } else {
                            mStreamPublisher.setLiveParameter(3840, 1920, sampleRate);
                        }

                        //checking watermark
                        checkBottomLogoForLive();
                    }
                    String livePhoneBitrate = curLiveParameter.getLivePhoneBitrate();
                    // Bitrate defaults to 4 when no phone bitrate is saved.
                    int bitRate = 4;
                    if (livePhoneBitrate != null) {
                        bitRate = StringUtil.stringToInt(livePhoneBitrate);
                    }

                    String selectedLivePlatform = LiveUtil.getSelectedLivePlatform();

                    String rawKey = selectedLivePlatform + "live_resolution";

                    String curResolution = KdSharedPreferenceHelper.getInstance().getString(rawKey);
                    LogU.i("VideoEncoderPipeline", "setFrameRate curResolution:" + curResolution);

                    int frameRate = 30;

                    // 60 fps only when the resolution saved for the platform contains "@60";
                    // otherwise 30.
                    if (curResolution != null && StringUtil.isNotEmpty(curResolution)
                            && curResolution.contains("@60")) {
                        frameRate = 60;
                    }

                    mStreamPublisher.setLiveBitRate(bitRate);
                    mStreamPublisher.setFrameRate(frameRate);

                    mStreamPublisher.start();
                    setCaptureState(2);
                    ((PreviewCallBackNew) getView()).dismissWaitDialog();
                    recordTimeSecond = 0;
                    if (mHandler.hasMessages(202)) {
                        mHandler.removeMessages(202);
                    }
                    mHandler.sendEmptyMessage(202);
                } else {
                    getView().dismissWaitDialog();
                    setCaptureState(1);
                }
            } else {
                //youtube live streaming not enabled
                if (LiveConstants.getCurPlatForm().equals("youtube")) {
                    if (!TextUtils.isEmpty(s)) {
                        if (!state) {
                            if (s.equals("liveStreamingNotEnabled")) {
                                stopLivePreview();
                                showLiveErrorPopup(LiveState.LIVE_YOUTUBE_DISABLE_LIVE,
                                        "liveStreamingNotEnabled");
                            }
                        }
                    }
                }
                ((PreviewCallBackNew) getView()).dismissWaitDialog();
                setCaptureState(1);
            }
            return null;
        });
    }

    private Pair<String, Boolean> getLiveParamters() {
        // Picks the plane or pro URL by mode. An empty URL falls back to the one saved under the
        // platform key. isBind stays true for "other" and unknown platforms, and a null platform
        // would throw in the string switch.
        LiveParameter curLiveParameter = mLiveManager.getCurLiveParameter();
        String url = null;
        if (isPlaneLiveMode()) {
            url = curLiveParameter.getLivePlaneUrl();
        } else {
            url = curLiveParameter.getLiveProUrl();
        }
        boolean isBind = true;
        if (StringUtil.isEmpty(url)) {
            String livePlatform = curLiveParameter.getLiveProPlatform();
            switch (livePlatform) {
                case "youtube":
                    YoutubeSingleton2 youtubeSingleton2 = YoutubeSingleton2.INSTANCE;
                    url = KdSharedPreferenceHelper.getInstance().getString("youtube");
                    isBind = youtubeSingleton2.isBound();
                    break;
                case "facebook":
                    FacebookSingleton instance = FacebookSingleton.getInstance();
                    url = KdSharedPreferenceHelper.getInstance().getString("facebook");
                    isBind = instance.isBound();
                    break;
                case "douyin":
                    DouyinSingleton douyinSingleton = DouyinSingleton.INSTANCE;
                    url = KdSharedPreferenceHelper.getInstance().getString("douyin");
                    isBind = douyinSingleton.isBound();
                    break;

                case "kwai":
                    KwaiSocialSingleton kwaiSocialSingleton = KwaiSocialSingleton.getInstance();
                    url = KdSharedPreferenceHelper.getInstance().getString("kwai");
                    isBind = kwaiSocialSingleton.isBound();
                    break;
                case "other":
                    url = KdSharedPreferenceHelper.getInstance().getString("live_other_url");
                    break;
            }
        }
        return new Pair<>(url, isBind);
    }

    private void checkBottomLogoForLive() {
        // The watermark is set only when the logo file exists.
        if (mRenderer instanceof MonoRender) {
            String liveBottomLogoEqui = mGlobalSetting.getLiveBottomLogoEqui();
            String logoPath = FileUtils.BOTTOM_LOGO_DIR + File.separator + liveBottomLogoEqui;
            if (FileUtils.checkFileExist(logoPath)) {
                ((MonoRender) mRenderer).setWatermark(logoPath);
                ((MonoRender) mRenderer).setWatermarkShown(true);
                ((MonoRender) mRenderer).onNewFrame();
            }
        }
    }

    private boolean isYoutubePlatform(String strLivePath) {
        // Matches any path that contains "youtube".
        return strLivePath != null && strLivePath.contains("youtube");
    }

    private void showLiveErrorInfo(final String errorInfo,
                                   final boolean bStopLive, boolean isNormal) {
        // bStopLive stops the publisher; otherwise only the UI is reset. Both run on the handler.
        mHandler.post(() -> {
            if (bStopLive) {
                stopPhoneLive();
            } else {
                switchStopLiveUi();
            }
            if (getView() != null) {
                getView().showErrorNotice(errorInfo, isNormal);
            }
        });
    }

    private void showLiveErrorPopup(final LiveState errorState, final String reason) {
        // Resets the live UI and then shows the popup on the handler.
        mHandler.post(() -> {
            switchStopLiveUi();
            if (getView() != null) {
                getView().showErrorPopup(errorState, reason);
            }
        });
    }

    private void showSdcardSpeedNotSupport() {
        // Posted so the notice is shown on the handler's thread.
        mHandler.post(() -> {
            if (getView() != null) {
                getView().showErrorNotice(
                        Util.getStringById(R.string.camera_preview_msg_card_slow), false);
            }
        });
    }

    private void showSdcardFormatNotSupport() {
        mHandler.post(() -> {
            if (getView() != null) {
                getView().showErrorNotice(
                        Util.getStringById(R.string.camera_preview_msg_card_format_error), false);
            }
        });
    }

    private void startTimeLapseCount() {
        // Without status reports, the count comes from the camera state and the animation starts
        // after 500 ms. Otherwise option 55317 supplies the count and the view animates directly.
        mLapseCount = 0;
        if (!mSupportFunction.supportReportStatus) {
            mLapseCount = mCurCamera.getState(null).mTimeLapseCount;
            if (getView() != null) {
                getView().updateTimeLapseCount("" + mLapseCount);
            }
            mHandler.postDelayed(() -> {
                bStartMoveTimeLapse = true;
                startTimeLapseMoving();
            }, 500);
        } else {
            // 55317: time-lapse shot count option
            mCurCamera.getOptionValue((errCode, progress, object) -> {
                if (errCode == 0 && object instanceof GetInfo) {
                    mLapseCount = StringUtil.stringToInt(((GetInfo) object).value);
                    if (getView() != null) {
                        getView().timeLapseMoving();
                        getView().updateTimeLapseCount("" + mLapseCount);
                    }
                }
            }, 55317);
        }
    }

    private void startTimeLapseMoving() {
        // Starts the view's animation once per run.
        if (bStartMoveTimeLapse) {
            bStartMoveTimeLapse = false;
            if (getView() != null) {
                getView().timeLapseMoving();
            }
        }
    }

    public boolean stopCapture() {
        // Records a stay statistic: the recorded seconds, the interval shot count for mode 3, or
        // for VLOG 120 minus the remaining time (30 left gives 90). Values of 0 or less are not
        // recorded.
        TemplateSampleManager.getInstance().setCurDownloadFile(null);
        String event = "";
        int temp = recordTimeSecond;
        switch (mCurCaptureMode) {
            case 0:
                stopRecord(false);
                event = "videocapture_stay";
                break;
            case 3:
                stopTimeLapsePhoto();
                event = "timelapsephoto_stay";
                temp = mLapseCount;
                break;
            case 4:
            case 14:
                stopTimeLapseVideo();
                event = "timelapsevideo_stay";
                break;
            case 16:
            case 17:
                stopRecord(false);
                event = "videocapture_stay";
                break;
            case 9:
                stopVlog();
                event = "vlog_stay";
                temp = 120 - recordTimeSecond;
                break;
            case 8:
                stopCameraLive();
                event = "livepro_stay";
                break;
            case 7:
                stopPhoneLive();
                event = isPlaneLiveMode() ? "livevlog_stay" : "live360_stay";
                break;
            default:
                event = "video";
                break;
        }
        if (temp > 0) {
            FillingPointUtil.addStayPoint(event, temp);

        }
        return true;
    }

    private void stopTimeLapsePhoto() {
        LogU.d("lzh", "mBtnRecording  click  stopTimeLapsePhoto --11");
        // Sets the stopping flag so the idle event waits for this callback.
        showOrHideLoadingDialog(true, Util.getStringById(R.string.camera_preview_toast_saving));
        isStoppingRecord = true;
        // Resumes preview and refreshes the file for 262, Cherry and Watermelon. Type 264 resumes
        // too, and event 9 is raised when the camera does not report status.
        mCurCamera.stopTimeLapse((errCode, percent, fPath) -> {
            isStoppingRecord = false;
            showOrHideLoadingDialog(false, "");
            LogU.d("lzh", "mBtnRecording  click  stopTimeLapsePhoto --22");
            if (CameraManager.getInstance().getCameraType() == 262 || CameraManager.getInstance().isCherry() || CameraManager.getInstance().isWatermelon()) {
                LogU.d("lzh", "mBtnRecording  click  stopTimeLapsePhoto --33");
                resumePreview();
                if (errCode >= 0) {
                    getCameraLastFile();
                }
            }
            if (getView() != null) {
                getView().showCountMaskView("0", false, mCurCamera.getCameraOptionValue().getIntervalTime(), !mCurCameraState.isIdle(), mCurCaptureMode);
            }

            if (CameraManager.getInstance().isSweepea() && errCode >= 0) {
                getCameraLastFile();
                isShooting = false;
            }

            if (CameraManager.getInstance().getCameraType() == 264) {
                resumePreview();
            }
            setCaptureState(1);
            if (!mSupportFunction.supportReportStatus) {
                mEventCallBack.eventNotify(9, true);
            }
        });
    }

    private void stopTimeLapseVideo() {
        showOrHideLoadingDialog(true, Util.getStringById(R.string.camera_preview_toast_saving));
        isStoppingRecord = true;
        // Unlike the photo stop, success sets state 2 here. Event 9, raised next when the camera
        // does not report status, then returns it to 1.
        mCurCamera.stopTimeLapse((errCode, percent, fPath) -> {
            isStoppingRecord = false;
            if (CameraManager.getInstance().getCameraType() == 262 || CameraManager.getInstance().isCherry() || CameraManager.getInstance().isWatermelon()) {
                resumePreview();
                if (errCode >= 0) {
                    getCameraLastFile();
                }
            }
            if (getView() != null) {
                getView().showCountMaskView("0", false, "", !mCurCameraState.isIdle(), mCurCaptureMode);
                showOrHideLoadingDialog(false, "");
            }
            if (errCode < 0) {
                setCaptureState(1);
            }else {
                setCaptureState(2);
                if (!mSupportFunction.supportReportStatus) {
                    mEventCallBack.eventNotify(9, true);
                }
            }
            stopRecordTimerTask();
        });
    }

    private void stopRecord(final boolean bVlogVideo) {
        // Shows saving and blocks the idle-event stop path until the callback arrives.
        showOrHideLoadingDialog(true, Util.getStringById(R.string.camera_preview_toast_saving));
        isStoppingRecord = true;
        mCurCamera.stopRecord((errCode, percent, fPath) -> {
            isStoppingRecord = false;
            showOrHideLoadingDialog(false, "");
            // Success clears shooting. Type 260 remembers the file path (as template media for
            // VLOG). Code 8199 with a path registers the file locally.
            if (errCode >= 0) {
                isShooting = false;
                if (mCurCameraType == 260) {
                    if (fPath != null && fPath instanceof String) {
                        mTemplateGuidedManager.setRhinoDownloadPath((String) fPath);
                        if(bVlogVideo){
                            TemplateSampleManager.getInstance().setCurSelectMedia(FileManager.getInstance().fileToMedia(new File((String) fPath)));
                        }
                    }
                }
                processShootMedia(fPath);
                if (bVlogVideo) {
                    ThreadUtils.runOnUiThread(() -> {
                        if (getView() != null) {
                            getView().showVlogConfirmDialog();
                        }
                    });
                }

                LogU.i("stopRecord =" + fPath);
                if (errCode == 8199 && fPath instanceof String) {
                    LogU.i("stopRecord save =");
                    KdMediaUtil.INSTANCE.insertDataToRoom((String) fPath);
                    FileManager.getInstance().changeFileList((String) fPath, 100);
                }
                if (CameraManager.getInstance().getCameraType() == 262 || CameraManager.getInstance().isSweepea() || CameraManager.getInstance().isCherry() || CameraManager.getInstance().isWatermelon()) {
                    getCameraLastFile();
                }
            }
            // The timer, the record UI and the capture state are reset whatever the result.
            stopRecordTimerTask();
            updateEgoStopRecordUI();
            processStopRecordVideo();
            if (mCurCaptureMode == 16) {
                if (getView() != null) {
                    getView().viewDisplay(R.id.ll_time, false);
                }
            }

        });
    }

    private void processShootMedia(Object fPath) {
        // The first returned file becomes the current download file.
        if (fPath != null && fPath instanceof ArrayList) {
            ArrayList<IFile> fileList = (ArrayList<IFile>) fPath;
            if (fileList != null && fileList.size() > 0) {
                TemplateSampleManager.getInstance().setCurDownloadFile(fileList.get(0));
            }
        }
    }

    private void updateEgoStopRecordUI() {
        // Type 261 only: stops the app countdown and the record UI.
        if (CameraManager.getInstance().getCameraType() == 261) {
            bStartDownCount = false;
            mHandler.removeMessages(206);
            ThreadUtils.runOnUiThread(() -> {
                if (getView() != null) {
                    getView().onStopRecord();
                }
            });
        }
    }

    public void startRecordTimer() {
        // Seeds the time from the camera state, or from option 55315 when the camera reports
        // status, then sends 202. VLOG and the delay template count down from 120 minus the
        // elapsed time: 20 s elapsed gives 100.
        recordTimeSecond = 0;
        if (!mSupportFunction.supportReportStatus) {
            recordTimeSecond = mCurCamera.getState(null).RecordingKeepTime;
            if (mCurCaptureMode == 9 || isUniCornMovementDelayTemplate) {
                recordTimeSecond = 120 - recordTimeSecond;
            }
            if (mHandler.hasMessages(202)) {
                mHandler.removeMessages(202);
            }
            mHandler.sendEmptyMessage(202);
        } else {
            mCurCamera.getOptionValue((errorCode, percent, value) -> {
                if (errorCode == 0) {
                    if (value instanceof GetInfo) {
                        recordTimeSecond = StringUtil.stringToInt(((GetInfo) value).value);
                    }
                }
                if (mHandler.hasMessages(202)) {
                    mHandler.removeMessages(202);
                }
                mHandler.sendEmptyMessage(202);
            }, 55315);
        }
    }

    private void stopRecordTimer() {
        // Passes the recorded seconds to the template download check, which is skipped only for a
        // template in 180 3D, then clears the time. The Timer itself is cancelled by
        // stopRecordTimerTask.
        ThreadUtils.runOnUiThread(() -> {
            int tmpTime = recordTimeSecond;
            if (isUniCornMovementDelayTemplate) {
                tmpTime = 120 - recordTimeSecond;
            }
            if (tmpTime > 0) {
                if (mImageMode != IMAGE_MODE.IMAGE_180_3D || !isTemplate()) {
                    mTemplateGuidedManager.checkDownload(0, tmpTime);
                }
            }
            recordTimeSecond = 0;
            showOrDismissDialog(false, null);
            refreshRecordTime();
        });
    }

    private void setCaptureState(int state) {
        // Every state change vibrates (when enabled) and refreshes the button; isShooting() treats
        // 2 as shooting and everything else as idle.
        vibration();
        mCurCaptureState = state;
        changeUiShootState();
    }

    public void changeCaptureStateOn() {
        // Raises the state to 2 only from 1.
        if (mCurCaptureState == 1) {
            setCaptureState(2);
        }
    }

    public int getProjectionMode() {
        return mProjectionMode;
    }

    public void set3dProjectionMode(int mode3d) {
        m3dProjectionMode = mode3d;
    }

    public int get3dProjectionMode() {
        return m3dProjectionMode;
    }

    public int getNextProjectionMode() {
        // Besides returning the next mode, this can advance the VLOG index or the 3D cycle. VLOG,
        // plane live and call advance the VLOG projection and return the current one. 180 live pro
        // stays 0. 0 goes to 2 for 360 or cycles the 3D view for 180, and 3 goes to 2.
        if (mRenderer instanceof MonoRender) {
            if (mCurCaptureMode == 9 || isPlaneLiveMode() || mCurCaptureMode == 12) {
                mVlogManager.getNextProjectionIndex();
                return mProjectionMode;
            } else if (check180LivePro()){
                return 0;
            }else {
                switch (mProjectionMode) {
                    case 0:
                        if (mImageMode == PreviewPresenterNew.IMAGE_MODE.IMAGE_360) {
                            return 2;
                        } else {
                            // cycle the 3D lens view: 8 -> 11 -> 12 -> 8
                            if (m3dProjectionMode == 8) {
                                m3dProjectionMode = 11;
                            } else if (m3dProjectionMode == 11) {
                                m3dProjectionMode = 12;
                            } else if (m3dProjectionMode == 12) {
                                m3dProjectionMode = 8;
                            }
                            return 0;
                        }
                    case 3:
                        return 2;
                    default:
                        return 0;
                }
            }
        } else {
            // PlaneRender toggles between 0 and 8.
            switch (mProjectionMode) {
                case 0:
                    return 8;
                case 8:
                    return 0;
            }
        }
        return 0;
    }

    public IMAGE_MODE getImageMode() {
        return mImageMode;
    }

    public void removeTemplate() {
        // Stops downloads and drops the manager; isTemplate then reports false.
        if (mTemplateGuidedManager != null) {
            mTemplateGuidedManager.stopDownload();
            mTemplateGuidedManager.setViewCallBack(null);
            mTemplateGuidedManager = null;
        }
    }

    public int getShootMode() {
        return mCurrentCaptureUIMode;
    }

    public boolean doingAutoFocus() {
        if (mCurCamera != null && mCurCamera.getStateItem() != null) {
            return mCurCamera.getStateItem().doingAutoFocus;
        }
        return false;
    }

    public void setEgoShutterSpeedMaxLimit(final int ID, final String Value) {
        // Sets option 55324 to "1" first, and applies the requested value only when that succeeds.
        mCurCamera.setOptionValue(55324, "1", new ICommandCallBack() {
            @Override
            public void onResult(int code, float percent, Object content) {
                if (code >= 0) {
                    setParameterValue(ID, Value, null);
                }
            }
        });
    }

    public void setCameraFocusPoint(float x, float y) {
        try {
            // The point is sent as "x,y" through option 55342.
            setParameterValue(55342, x + "," + y, null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setCameraOption(final int ID, final Object Value, boolean updateUI, ICommandCallBack commandCallBack) {
        // On success it records a statistic and, when asked, updates the UI. The caller's callback
        // runs whatever the result.
        mCurCamera.setOptionValue(ID, Value, (code, percent, result) -> {
            LogU.d("lzh", "setParameterValue:  " + code + " ID: " + ID + "Value: " + Value);
            if (code >= 0) {
                LogU.d("lzhResolution", "setOptionSuccess");
                if (getView() != null) {
                    FillingPointUtil.addPointForCameraParameters(ID, Value);
                    if (updateUI) {
                        getView().updateParameterFragmentUIValue(ID, Value.toString(), true);
                    }
                }
                // 54789 restarts preview on type 258 and refreshes shutter, ISO and preview-format
                // support, plus sport mode on Sweepea.
                if (ID == 54789) {
                    {
                        if (CameraManager.getInstance().getCameraType() == 258) {
                            restartPreview(false);
                        }
                        mCurCamera.updateSingleSupportListData("_shutterSpeedSupport");
                        mCurCamera.updateSingleSupportListData("isoSupport");
                        mCurCamera.updateSingleSupportListData("previewFormatSupport");
                        if (KdBaseApp.isSweepea) {
                            mCurCamera.updateSingleSupportListData("_sportModeTypeSupport");
                            mCurCamera.updateSingleSupportListData("isoSupport");
                        }
                    }
                } else if (ID == 55354) {
                    // 55354 stores the lens mode and restarts preview, using the OSC path on
                    // Cherry. It then rereads 54789 and refreshes all support lists.
                    LogU.d("lzhResolution", "setOptionSuccess");
                    {
                        isSingleLens = !isSingleLensValue(Value.toString());
                        mCameraLens = Integer.parseInt(Value.toString());
                        startCameraPreview(false, CameraManager.getInstance().isCherry());
                        getParameterValue(54789);
                        mCurCamera.updateSupportListData();
                    }
                }
                LogU.d("lzhResolution", "setOptionSuccess  2123");
            }
            if (commandCallBack != null) {
                commandCallBack.onResult(code, percent, result);
            }
        });

    }

    public void setParameterValue(final int ID, final Object Value, ICommandCallBack commandCallBack) {
        setParameterValue(ID, Value, true, commandCallBack);
    }

    public void setParameterValue(final int ID, final Object Value, boolean updateUI, ICommandCallBack commandCallBack) {
        LogU.d("lzhResolution", "Set ParemeterValue: " + Value);
        int delay = 0;
        // 54789 is sent 1 s after the preview stop on type 258. 55354 stops preview first, with an
        // OSC stop on Cherry, and no delay.
        if (ID == 54789) {
            if (CameraManager.getInstance().getCameraType() == 258) {
                restartPreview(true);
            }
            delay = 1000;
        } else if (ID == 55354) {
            if (CameraManager.getInstance().isCherry()) {
                mCurCamera.stopCameraPreviewOsc(null);
            } else {
                restartPreview(true);
            }
        }
        if (delay == 0) {
            setCameraOption(ID, Value, updateUI, commandCallBack);
        } else {
            mHandler.postDelayed(() -> {
                setCameraOption(ID, Value, updateUI, commandCallBack);
            }, delay);
        }
    }

    private boolean isSingleLensValue(String value) {
        // Also stores the parsed lens mode; a non-numeric value throws NumberFormatException.
        mCameraLens = Integer.parseInt(value);
        return value.equals("0");
    }

    public int getCamerLens() {
        return mCameraLens;
    }

    public void getParameterValue(final int... ID) {
        // One request covers several ids. Type 260 returns raw values, reported against the first
        // id only; other types return GetInfo with its own property id.
        mCurCamera.getOptionValue((code, percent, result) -> {
            if (code >= 0) {
                if ( mCurCameraType == 260) {
                    if (getView() != null) {
                        getView().updateParameterFragmentUIValue(ID[0], String.valueOf(result), false);
                    }
                } else {
                    if (result instanceof GetInfo) {
                        GetInfo info = (GetInfo) result;
                        LogU.d("lzh", "getParameterValue" + info.value);
                        if (getView() != null) {
                            getView().updateParameterFragmentUIValue(info.propertyId, info.value, false);
                        }
                    }
                }
            }
        }, ID);
    }

    private void vibration() {
        // Replaces any pending vibration with one 100 ms out.
        if (mHandler.hasMessages(208)) {
            mHandler.removeMessages(208);
        }
        mHandler.sendEmptyMessageDelayed(208, 100);
    }

    public List<String> getListIndicatorData() {
        return mTemplateGuidedManager.getListIndicatorData();
    }

    // =============================================================================================
    /**
     * =========================================================================
     * 切换拍摄模式
     * <p>
     */
    public boolean changedShootMode(int iCurrentUIMode, boolean isUserSetting) {
        // UI index to capture mode: 2→0, 1→1, 0→2, 3→4 (14 for 262, Cherry and Watermelon), 4→7,
        // 5→8, 6→9, 7→10, 8→12, 9→3, 10→13, 11→15, 12→16, 13→17. Unknown indexes give video.
        // getUIShootMode is the inverse.
        isChangeMode = true;
        int iCaptureMode;
        int toastResourceId = R.string.camera_mode_msg_to_photo;
        if (mHandler.hasMessages(29)) {
            mHandler.removeMessages(29);
        }

        mCurrentCaptureUIMode = iCurrentUIMode;
        switch (mCurrentCaptureUIMode) {
            case 2: {
                iCaptureMode = 0;
                toastResourceId = R.string.camera_mode_msg_to_video;
                break;
            }
            case 1: {
                iCaptureMode = 1;
                toastResourceId = R.string.camera_mode_msg_to_photo;
                break;
            }
            case 0: {
                iCaptureMode = 2;
                toastResourceId = R.string.camera_mode_msg_to_dng8;
                break;
            }
            case 3: {
                iCaptureMode = 4;
                if (CameraManager.getInstance().getCameraType() == 262 ||
                        CameraManager.getInstance().isCherry() ||
                        CameraManager.getInstance().isWatermelon()) {
                    iCaptureMode = 14;
                }
                toastResourceId = R.string.camera_mode_msg_to_timelpase;
                break;
            }
            case 4: {
                iCaptureMode = 7;
                toastResourceId = R.string.camera_mode_msg_to_live;
                mIsLiveMode = true;
                break;
            }
            case 5: {
                iCaptureMode = 8;
                toastResourceId = R.string.camera_mode_msg_to_livepro;
                mIsLiveMode = true;
                break;
            }
            case 6:
                iCaptureMode = 9;
                toastResourceId = R.string.camera_mode_msg_to_vlog;
                break;
            case 7:
                iCaptureMode = 10;
                toastResourceId = R.string.camera_mode_msg_to_superhdr;
                break;
            case 8:
                iCaptureMode = 12;
                toastResourceId = R.string.camera_mode_msg_to_call;
                break;
            case 9:
                iCaptureMode = 3;
                toastResourceId = R.string.camera_mode_msg_to_interval;
                break;
            case 10:
                iCaptureMode = 13;
                toastResourceId = R.string.camera_mode_msg_to_aeb;
                break;
            case 11:
                iCaptureMode = 15;
                toastResourceId = R.string.camera_mode_to_timefusion;
                break;
            case 12:
                iCaptureMode = 16;
                toastResourceId = R.string.camera_mode_msg_to_loop;
                break;
            case 13:
                iCaptureMode = 17;
                toastResourceId = R.string.camera_mode_msg_to_loop;
                break;
            default:
                iCaptureMode = 0;
        }

        // 切换模式时取消智能跟踪
        if (!isPlaneLiveMode() && mRenderer instanceof MonoRender && ((MonoRender) mRenderer).getIsTracking()) {
            mVlogManager.setSmartTrackState(4);
            mUIControlModel.getSmartTrackState().postValue(-1);
        }

        if (mCurCameraType != 260 && getView() != null) {
            getView().updateSwitchModeHint(toastResourceId, true);
        }

        // Type 260 switches locally without sending a camera mode command. A reflow of the
        // instant-creation setup is needed when entering or leaving live, VLOG or call.
        if (mCameraManager.getCameraType() == 260) {
            boolean needReflow = mCurCaptureMode == 7
                    || mCurCaptureMode == 9
                    || mCurCaptureMode == 12
                    || iCaptureMode == 7
                    || iCaptureMode == 9
                    || iCaptureMode == 12;
            mCurCaptureMode = iCaptureMode;

            LogU.d("lzh", "canshu: " + iCurrentUIMode);
            LogU.d("lzh", "canshu1: " + mCurrentCaptureUIMode);
            LogU.d("lzh", "canshu2: " + mCurCaptureMode);
            getView().switchToMode(iCurrentUIMode, false);
            if (!mAntiShakeSwitch && (iCaptureMode == 7
                    || iCaptureMode == 12)) {
                switchAntiShakeForRhino();
            }
            changeUiShootState();
            if (needReflow) {
                prepareForInstantCreation();
            }
        } else {
            boolean needReflow = false;
            // Live needs a reflow for type 256, STA mode or an 8K enterprise setup; otherwise live
            // mode is dropped.
            if (mIsLiveMode && (iCaptureMode == 7
                    || iCaptureMode == 8)) {
                if (mCurCameraType == 256 || mGlobalSetting.isStaModeEnable()
                        || mLiveManager.is8kEnterprise()) {
                    needReflow = true;
                } else {
                    mIsLiveMode = false;
                }
                checkLiveEnvironmentAvailable(iCaptureMode);
                mGlobalSetting.setLiveModeOn(iCaptureMode == 7);

            } else {
                mGlobalSetting.setLiveModeOn(false);
                if (getView() != null) {
                    getView().showUsbLiveUi(false);
                }
                if (mIsLiveMode) {
                    needReflow = true;
                    mIsLiveMode = false;
                }
            }
            mGlobalSetting.setVlogModeOn(iCaptureMode == 9);
            mGlobalSetting.set360CallModeOn(iCaptureMode == 12);

            if (iCaptureMode != 7
                    && iCaptureMode != 8
                    && getView() != null) {
                getView().removeAllErrorInfo();
            }

            // Sweepea always stops preview before the change. Other cameras stop it when they
            // support reflow or a reflow is needed.
            if (CameraManager.getInstance().isSweepea()) {
                int finalICaptureMode = iCaptureMode;
                mCurCamera.stopPreview(false, (i, v, o) -> changeMode(finalICaptureMode, true));
            } else if (supportChangeModeReflow() || needReflow) {
                int finalICaptureMode1 = iCaptureMode;
                mCurCamera.stopPreview(false, (i, v, o) -> changeMode(finalICaptureMode1, true));
            } else {
                changeMode(iCaptureMode, needReflow);
            }
        }

        LogU.i("是否是QooCan Fun=" + (mCameraManager.getCameraType() == 260) + " ,mCurCaptureMode=" + mCurCaptureMode);
        return true;
    }

    private boolean checkLiveEnvironmentAvailable(int iCaptureMode) {
        boolean isAvailable = true;
        // For type 257 without STA, phone live (7) is unavailable and the USB live UI is shown.
        if (mCameraManager.getCameraType() == 257
                && mGlobalSetting.isStaModeEnable() == false) {
            isAvailable = !(iCaptureMode == 7);
            PreviewCallBackNew view = getView();
            if (view != null) {
                view.showUsbLiveUi(!isAvailable);
            }
        }

        return isAvailable;
    }

    private void changeMode(final int iCaptureMode, boolean needReflow) {
        int exposureIndex;
        // Type 261 sets the capture mode through option 55337, other types through 55327.
        if (mCameraManager.getCameraType() == 261) {
            exposureIndex = 55337;
        } else {
            exposureIndex = 55327;
        }

        // sweepea 单目时先把镜头模式切换为 0，再切换拍摄模式
        if (CameraManager.getInstance().isSweepea() && iCaptureMode == 7 && isSingleLens) {
            int finalExposureIndex = exposureIndex;
            mCurCamera.setOptionValue(
                    55354,
                    0,
                    (iCommand, aFloat, object) -> {
                        isSingleLens = !isSingleLensValue("0");
                        mCameraLens = 0;
                        mCurCamera.getCameraOptionValue().setLensMode(0);
                        changeModeDirect(iCaptureMode, finalExposureIndex, needReflow);
                    });
        } else {
            changeModeDirect(iCaptureMode, exposureIndex, needReflow);
        }
    }

    private void changeModeDirect(final int iCaptureMode, int exposureIndex, boolean needReflow) {
        isChangeMode = true;
        if (mCurCamera != null) {
            mCurCamera.clearFileFormatSupport();
        }
        // Waits 1 s after a preview stop before sending the mode.
        long delay = needReflow ? 1000L : 0L;
        mHandler.postDelayed(() -> mCurCamera.setOptionValue(
                exposureIndex,
                iCaptureMode,
                (iCommand, aFloat, object) -> {
                    // Clears the cached shutter list so it is rebuilt for the new mode.
                    PresetTable.aShutterInSetting = new String[0];
                    isChangeMode = false;
                    boolean isSingle = isSingleLens;
                    // Success resets the lens mode and restarts preview at once when there is no
                    // reflow. It then stores the mode, rereads parameters and support lists, and
                    // moves the list position.
                    if (iCommand >= 0) {
                        mCurCamera.clearFileFormatSupport();
                        isSingleLens = !isSingleLensValue("0");
                        if (!needReflow) {
                            if (CameraManager.getInstance().isSweepea()) {
                                startCameraPreview(!isSingle, false);
                            } else {
                                prepareForInstantCreation();
                            }
                        }
                        mCurCaptureMode = iCaptureMode;

                        getCameraLensPoseStatus();
                        getParameterValue(
                                54789,
                                55324,
                                55313);

                        mCurCamera.updateSupportListData();
                        updateSupportListWithCallback();
                        if (getView() != null) {
                            getView().setShootModePosition(getUIShootMode());
                        }
                    } else {
                        if (getView() != null) {
                            mCurrentCaptureUIMode = getUIShootMode();
                            // 切换失败时恢复为当前模式，保持模式列表和模型的一致
                            getView().setShootModePosition(mCurrentCaptureUIMode);
                            getView().changeShootModeFailure();
                            getView().changeModeLoading(false);
                        }
                    }
                    int changeHintDelay = 1000;
                    // With a reflow, preview restarts here and the button refresh waits 3 s
                    // instead of 1 s.
                    if (needReflow) {
                        if (CameraManager.getInstance().getCameraType() == 264) {
                            startCameraPreview(!isSingle, false);
                        } else {
                            startCameraPreview();
                        }
                        changeHintDelay = 3000;
                    }
                    mHandler.postDelayed(() -> changeUiShootState(), changeHintDelay);
                }), delay);
    }

    private void updateSupportListWithCallback() {
        if (mCurCamera != null) {
            // A list result rebuilds PresetTable, and the settings icon is refreshed on the UI
            // thread either way.
            mCurCamera.getSupportList(new ICommandCallBack() {
                @Override
                public void onResult(int code, float progress, Object result) {
                    if (result instanceof ArrayList) {
                        PresetTable.initSupportList((List) result);
                    }
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() != null) {
                                getView().updateCameraSettingIcon();
                            }
                        }
                    });
                }
            }, "_pictureStyleSupport");
        }
    }

    // =============================================================================================
    private float getGyroRange() {
        // Sweepea uses 2000, other cameras 500.
        if (CameraManager.getInstance().isSweepea()) {
            return 2000f;
        } else {
            return 500f;
        }
    }

    private void showErrorDescription(int iCommand, boolean isShooting) {
        // Only negative codes, and only for the four families, reach the view.
        if (getView() != null && iCommand < 0 && (CameraManager.getInstance().isSweepea() || CameraManager.getInstance().isLion() || CameraManager.getInstance().isWatermelon()||CameraManager.getInstance().isCherry())) {
            getView().showErrorDescription(iCommand, isShooting);
        }
    }

    private boolean needAntiShakeData() {
        // Stream data is used for these camera types, and for phone live and VLOG on any camera.
        return mCameraManager.getCameraType() == 261
                || mCameraManager.getCameraType() == 262
                || CameraManager.getInstance().isWatermelon()
                || CameraManager.getInstance().isCherry()
                || mCameraManager.getCameraType() == 263
                || mCameraManager.getCameraType() == 264
                || mCameraManager.getCameraType() == 260
                || mCurCaptureMode == 7
                || mCurCaptureMode == 9;
    }

    public boolean isQooCamFun() {
        return mCameraManager.getCameraType() == 260;
    }

    public int getUIShootMode() {
        int ret;
        // Unknown modes, including 0 and 11, map to video (2).
        switch (mCurCaptureMode) {
            case 1:
                ret = 1;
                break;
            case 2:
                ret = 0;
                break;
            case 7:
                ret = 4;
                break;
            case 8:
                ret = 5;
                break;
            case 4:
            case 14: {
                ret = 3;
                break;
            }
            case 9: {
                ret = 6;
                break;
            }
            case 10: {
                ret = 7;
                break;
            }
            case 12: {
                ret = 8;
                break;
            }
            case 3: {
                ret = 9;
                break;
            }
            case 13: {
                ret = 10;
                break;
            }
            case 15: {
                ret = 11;
                break;
            }
            case 16: {
                ret = 12;
                break;
            }
            case 17: {
                ret = 13;
                break;
            }
            default:
                ret = 2;
        }

        return ret;
    }

    public VlogManager getVlogManager() {
        return mVlogManager;
    }

    private void changeUiShootState() {
        int state;
        // Maps the mode and isShooting() to a button state, for example video 3 idle and 4
        // recording, photo 0/1, DNG8 15/16. Unlisted modes fall back to 3.
        switch (mCurCaptureMode) {
            case 0:
            case 16:
            case 17:
                state = isShooting() ? 4 : 3;
                break;
            case 1:
            case 13:
            case 15: {
                state = isShooting() ? 1 : 0;
                break;
            }
            case 2: {
                state = isShooting() ? 16 : 15;
                break;
            }
            case 3: {
                state = isShooting() ? 7 : 6;
                break;
            }
            case 4:
            case 14: {
                state = isShooting() ? 10 : 9;
                break;
            }
            case 5: {
                state = isShooting() ? 13 : 12;
                break;
            }
            case 7: {
                state = isShooting() ? 19 : 18;
                break;
            }
            case 8: {
                state = isShooting() ? 22 : 21;
                break;
            }
            case 9:
                state = isShooting() ? 25 : 24;
                break;
            case 10:
                state = isShooting() ? 28 : 27;
                break;
            case 12:
                state = isShooting() ? 31 : 30;
                break;
            default:
                state = 3;
                break;
        }

        final int finalState = state;
        ThreadUtils.postOnUiThread(() -> {
            if (getView() != null) {
                getView().showCaptureUIState(finalState);
                // In calibration mode the view switches back to photo for every state except 1.
                if (mSelectMediaType == 1 && finalState != 1) {
                    if (getView() != null) {
                        getView().switchToMode(1, true);
                    }
                }
            }
        });
    }

    public boolean isShooting() {
        return 2 == mCurCaptureState;
    }

    public void onStart() {
        // Type 261 reads the temperature model 4417 once the screen starts.
        if (mCameraManager.getCameraType() == 261) {
            mCurCamera.getOptionValue(new ICommandCallBack() {
                @Override
                public void onResult(int iCommand, float aFloat, Object object) {
                    if (iCommand >= 0 && object != null && object instanceof GetInfo) {
                        GetInfo info = (GetInfo) object;
                        maxTemperatureModel = info.value;
                    }
                }
            }, 4417);
        }
    }

    private boolean liveProIsShooting() {
        // Live pro with a camera that is not idle.
        return mCurCaptureMode == 8
                && !mCurCamera.getState(null).isIdle();
    }

    private void startCameraPreview() {
        LogU.d("PreviewPresenterNew", "startCameraPreview  start");
        // Skips while live pro is shooting or the activity is finishing.
        if (liveProIsShooting()) {
            showNoPreview(Util.getStringById(R.string.camera_live_msg_no_preview), false);
            return;
        }

        LogU.d("PreviewPresenterNew", "startCameraPreview  activity IsFinished");
        if (mContext instanceof Activity &&
                ((Activity) mContext).isFinishing()) {
            return;
        }

        LogU.d("PreviewPresenterNew", "startCameraPreview  mPreviewCameraType:" + mPreviewCameraType + "mCurCameraType:" + mCurCameraType);
        // 如果预览相机类型和当前相机类型不一致，需要重新更新 SurfaceTexture
        if (mPreviewCameraType >= 0 &&
                mPreviewCameraType != mCurCameraType && KdBaseApp.isSweepea) {
            LogU.d("wuhan", "startCameraPreview updateSurfaceTexture: ");
            mRenderer.updateSurfaceTexture();
            mSurface = mRenderer.getTextureSurface();
        }
        mPreviewCameraType = mCurCameraType;

        final int iCaptureMode = mCurCaptureMode;
        LogU.d("lzh", "iCaptureMode: " + mCurCaptureMode);
        prepareForInstantCreation();
        // Type 260 may first set bitrate and gyro (30 with anti-shake, 60 without), and preview
        // starts in that option's callback.
        if (mCurCameraType == 260) {
            if (checkChangeBitrateForRhino()) {
                if (mAntiShakeSwitch) {
                    changeRhinoPreviewBitRateAndGyroSwitch(30, true);
                } else {
                    changeRhinoPreviewBitRateAndGyroSwitch(60, false);
                }
            } else {
                startPreviewImpl(iCaptureMode);
            }
            controlImuSourceForRhino();
        } else {
            LogU.d("lzh", "iCaptureMode: " + iCaptureMode);
            startPreviewImpl(iCaptureMode);
        }
        LogU.d("PreviewPresenterNew", "startCameraPreview  end");
    }

    private void startCameraPreview(boolean sweepeaSingle, boolean isDigawayPreview) {
        // Reapplies anti-shake and projection; the surface is resized only when sweepeaSingle is
        // true.
        if (mQooCamStitcher != null) {
            controlPreviewAntiShake();
            adjustProjectionForInstantCreation(sweepeaSingle);
        }

        // Otherwise the surface is resized once, on the first new frame; the listener removes
        // itself inside the callback.
        if (sweepeaSingle == false && mRenderer instanceof StitchRenderer) {
            StitchRenderer stitchRenderer = (StitchRenderer) mRenderer;
            stitchRenderer.setOnNewFrameListener(() -> {
                stitchRenderer.setOnNewFrameListener(null);
                ThreadUtils.runOnUiThread(() -> setSurfaceViewSize());
            });
        }

        if (isDigawayPreview) {
            mCurCamera.startCameraPreviewOsc(mCurCaptureMode, mPreviewCallBack);
        } else {
            startPreviewImpl(mCurCaptureMode);
        }
    }

    private void startPreviewImpl(int iCaptureMode) {
        // Template phone live starts no preview here. Lion and Watermelon modes other than 0 and
        // 16 start only when the camera is idle.
        if (isTemplate() && mCurCaptureMode == 7) {
            return;
        }
        if (getView() != null && checkNeedPreview()) {
            mCurCamera.startPreview(mSurface,
                    iCaptureMode,
                    LiveUtil.getSelectedLivePlatform(), false,
                    mPreviewCallBack);
        }
    }
    public void startLivePreview() {
        // Starts at most once until stopLivePreview finishes.
        if (!isLivePreview) {
            isLivePreview = true;
            mCurCamera.startPreview(mSurface,
                    mCurCaptureMode,
                    LiveUtil.getSelectedLivePlatform(), mCurCamera.getInfo().isLivePreviewSupported(),
                    mPreviewCallBack);
        }
    }

    public void stopLivePreview() {
        if (isLivePreview) {
            // The flag clears and preview resumes in the stop callback.
            getView().showWaitDialog(Util.getStringById(R.string.common_popup_msg_processing));
            mCurCamera.stopPreview(mCurCamera.getInfo().isLivePreviewSupported(),
                    (iCommand, aFloat, object) -> {
                        isLivePreview = false;
                        getView().dismissWaitDialog();
                        resumePreview();
                    });
        }
    }
    /**
     * Lion/Watermelon 的部分模式只在相机空闲时才启动预览
     */
    private boolean checkNeedPreview() {
        if ((CameraManager.getInstance().isLion() || CameraManager.getInstance().isWatermelon())
                && mCurCaptureMode != 0
                && mCurCaptureMode != 16) {
            StateItem stateItem = mCurCamera.getStateItem();
            if (stateItem != null) {
                return stateItem.isIdle();
            }
        }
        return true;
    }

    private void controlImuSourceForRhino() {
        // Anti-shake on makes the stitcher use the camera IMU, and option 4409 is sent false.
        if (checkChangeBitrateForRhino() ||
                GlobalCameraParameter.getInstance().checkSupportByKey("key_rhino_new_hardware")) {
            if (mQooCamStitcher != null) {
                mQooCamStitcher.setUseCameraImu(mAntiShakeSwitch);
            }
            mCurCamera.setOptionValue(4409, !mAntiShakeSwitch, null);
        }
    }

    private void controlPreviewAntiShake() {
        boolean antiState = false;
        boolean isEis = false;
        // Phone live uses gravity (EIS) except in plane live; VLOG also switches to sport mode.
        // Types 263/264 stabilize unless in 180 3D.
        switch (mCurCaptureMode) {
            case 7: {
                antiState = true;
                isEis = !isPlaneLiveMode();
                break;
            }
            case 9: {
                antiState = true;
                setSportModeForVlog();
                break;
            }
            default: {
                if (mCurCameraType == 260 && mAntiShakeSwitch) {
                    antiState = true;
                    isEis = true;
                }
                if (mCurCameraType == 264 ||
                        mCurCameraType == 263) {
                    // 非3D模式需要防抖
                    antiState = mImageMode != IMAGE_MODE.IMAGE_180_3D;
                    isEis = true;
                }

                break;
            }
        }
        if (mQooCamStitcher != null) {
            mQooCamStitcher.enableRealtimeStablization(antiState);
            // Gravity is turned on only together with stabilization; disabling stabilization
            // leaves the gravity setting unchanged.
            if (antiState) {
                mQooCamStitcher.turnOnGravity(isEis);
            }
        }
    }

    private void setSportModeForVlog() {
        // Sets option 55324 to "2" and ignores the result.
        mCurCamera.setOptionValue(
                55324, "2", (i, v, o) -> {

                });
    }

    private void adjustProjectionForInstantCreation(boolean updateSurface) {
        if (mVlogManager != null) {
            mVlogManager.resetCustomRatio();
            switch (mCurCaptureMode) {
                case 12:
                    mVlogManager.resetPosture();
                    mVlogManager.setVlogMode(1);
                    // The call ratio defaults to 0.5625 (9:16). A laid-out parent supplies its
                    // own, so a 1080x1920 parent also gives 0.5625.
                    float customRatio = 0.5625F;
                    if (mRenderView != null && mRenderView.getParent() != null) {
                        ViewGroup parent = (ViewGroup) mRenderView.getParent();
                        if (parent.getWidth() > 0 && parent.getHeight() > 0) {
                            customRatio = (float) parent.getWidth() / parent.getHeight();
                        }
                    }
                    mVlogManager.setCustomRatio(customRatio);
                    mVlogManager.applyUpdateRatio();
                    ThreadUtils.runOnUiThread(() -> mVlogManager.setProjectionMode(mVlogManager.getCurrentProjection(), mCurCameraType != 260, true));
                    changeProjectionModeIcon(mVlogManager.getCurrentProjection());
                    break;
                case 7:
                    if (isPlaneLiveMode()) {
                        mVlogManager.resetPosture();
                        mVlogManager.setVlogMode(1);
                        setProjectionMode(mProjectionMode);
                    } else {
                        setProjectionMode(mProjectionMode);
                    }
                    break;
                case 8:
                    mVlogManager.resetPosture();
                    if (mLiveManager.isLivePro180()) {
                        mProjectionMode = 0;
                    }
                    setProjectionMode(mProjectionMode);
                    break;
                case 9:
                    mVlogManager.resetPosture();
                    mVlogManager.setVlogMode(0);
                    setProjectionMode(mProjectionMode);
                    if (mRestoreVlogPerspective) {
                        mRestoreVlogPerspective = false;
                        restoreVlogPerspective();
                    }
                    break;
            }
            // The surface is resized only when asked, because callers resize it in other ways.
            if(updateSurface){
                setSurfaceViewSize();
            }
        }
    }

    private void restoreVlogPerspective() {
        // Applies the first template point's fov and rotation.
        if (mRenderer instanceof MonoRender) {
            VlogTemplate vlogTemplate = mVlogManager.getVlogTemplate();
            if (vlogTemplate != null) {
                List<TimePoint> points = vlogTemplate.getPoints();
                if(points != null && points.size() > 0){
                    TimePoint tp = points.get(0);
                    if(tp != null){
                        ((MonoRender) mRenderer).setDefaultFov(tp.fov);
                        ((MonoRender) mRenderer).setFov(tp.fov);
                        ((MonoRender) mRenderer).setOrientationMatrix(tp.rotate_matrix);
                    }
                }
            }
        }
    }

    private void setRatio(float fRatio, boolean isShort) {
        // Resizes the render surface, then lets the view apply the ratio. isShort is true when the
        // ratio is 0 or less.
        if (mRenderer != null && mRenderer instanceof MonoRender) {
            ((MonoRender) mRenderer).resizeSurface();
        }
        if(getView() != null) {
            getView().setMainViewSize(fRatio, isShort);
        }
    }

    private void prepareForInstantCreation() {
        // Needs both a stitcher and a MonoRender; otherwise nothing is reapplied.
        if(mQooCamStitcher != null && mRenderer instanceof MonoRender){
            controlPreviewAntiShake();
            adjustProjectionForInstantCreation(true);
        }
    }

    public void onResume() {
        mEnterLiveDeployment = false;

        // A USB launch that has not connected yet shows a processing dialog while USB is attached.
        if (!mCameraManager.checkCameraConnect() && !mStartPreview && mFormUsbCamera) {
            boolean usbStatus = ConnectManagerV5.INSTANCE.isQooCamUsbConnected();
            if (usbStatus && getView() != null) {
                getView().showWaitDialog(Util.getStringById(R.string.common_popup_msg_processing));
            }
        }
        // The first resume installs the template preview callbacks and, when connected, sends
        // option 55334 "0" (except on Sweepea) and reads state.
        if (mIsFirstStart) {
            mIsFirstStart = false;
            mTemplateGuidedManager.setViewCallBack(getView());
            mTemplateGuidedManager.setGuidedCallBack(new TemplateGuidedManager.IGuidedCallBack() {
                @Override
                public void startPreview() {
                    if (mCurCamera != null) {
                        startCameraPreview();
                    }

                }

                @Override
                public void stopPreview() {
                    if (mCurCamera != null) {
                        mCurCamera.stopPreview(false, null);
                    }

                }
            });
            if (mCameraManager.checkCameraConnect()) {
                if (mCurCamera.getStateItem() != null && mCurCamera.getStateItem().hasPreview) {
                    if(getView() != null){
                        showOrHideLoadingDialog(true, getLoadingMsg());
                    }
                }
                if (!CameraManager.getInstance().isSweepea()) {
                    if (mCurCamera != null) {
                        mCurCamera.setOptionValue(55334, String.valueOf(0), null);
                    }
                }
                mCurCameraType = CameraManager.getInstance().getCameraType();
                getCurrentCameraStatus(false);
            }
        } else {
            // Later resumes restart preview (except type 263 in shoot mode 4) and refresh the
            // clipping setting and parameters.
            if (mCameraManager.checkCameraConnect()) {
                if (!(CameraManager.getInstance().getCameraType() == 263
                        && selectShootMode == 4)) {
                    if ((mCurCamera.getStateItem() != null && mCurCamera.getStateItem().isIdle()) || (mCurCamera.getStateItem() != null && !mCurCamera.getStateItem().hasPreview)) {
                        showOrDismissDialog(false, "");
                        getView().dismissWaitDialog();
                    }
                    sendStartPreviewMsg();
                }
                if (mShowExposure != SPUtils.getInstance().getBoolean("S_KEY_CLIPPING_WARNING")) {
                    mShowExposure = SPUtils.getInstance().getBoolean("S_KEY_CLIPPING_WARNING");
                }
                getParameterValue(54789);
                getParameterValue(55324);
                getParameterValue(55313, 4417);
            }
        }
        if(getView() != null && getCameraCurrentStateItem() != null) {
            getView().viewDisplay(R.id.iv_temperature_warning,
                    getCameraCurrentStateItem().tempMode == 2
                            || getCameraCurrentStateItem().tempMode == 3);
        }

        // The time-fusion UI mode reapplies its viewport after 400 ms.
        if (getShootMode() == 11) {
            mHandler.postDelayed(() -> {
                updateViewPortFor();
            }, 400);
        }
    }

    public void onPause() {
        // USB types and 258 stop the stream. 261 keeps it. Others only recheck the connection.
        switch (mCurCameraType) {
            case 256:
            case 258:
            case 260:
            case 264: {
                mStartPreview = false;
                stopStream();
                break;
            }
            case 261: {
                break;
            }
            default: {
                CameraManager.getInstance().checkCameraConnect();
                break;
            }
        }
    }

    @Override
    public Set<String> getFragmentResultRequestKeys() {
        // The mode-edit screen opening pauses the preview and closing it resumes it.
        Set<String> keys = new HashSet<>();
        keys.add("BUSS_MODE_EDIT_SHOW");
        keys.add("BUSS_MODE_EDIT_HIDE");
        return keys;
    }

    @Override
    public void onRequestKeysFragmentResult(String requestKey, Bundle result) {
        switch (requestKey) {
            case "BUSS_MODE_EDIT_SHOW":
                onPause();
                break;
            case "BUSS_MODE_EDIT_HIDE":
                onResume();
                break;
        }
    }
    public void checkStreamForLive() {
        // Only STA mode in phone live stops the stream before the deployment screen opens.
        if(mGlobalSetting.isStaModeEnable() && mCurCaptureMode == 7) {
            mEnterLiveDeployment = true;
            mStartPreview = false;
            stopStream();
        }
    }

    public void onDestroy() {
        // Stores the projection, fov and rotation in GlobalSetting so that setPlayMode can restore
        // them next time. It then releases the publisher, histogram, handler and timers.
        mCameraManager.unregisterCameraEventCallBack(mEventCallBack);
        if (!CameraManager.getInstance().isSweepea()) {
            mCurCamera.setOptionValue(55334, String.valueOf(1), null);
        }
        if (mRenderer instanceof MonoRender) {
            GlobalSetting.getInstance().setProjectionMode(mProjectionMode);
            if (mRenderParams != null) {
                mRenderParams.fov = ((MonoRender) mRenderer).getScaleFov();
                mRenderParams.rotationMatrix = ((MonoRender) mRenderer).getmRotationMatrix();
            }
            GlobalSetting.getInstance().setRenderParams(mRenderParams);
        }
        mStreamPublisher.destroy();
        mHistogramRenderer.release();
        mHandler.removeCallbacksAndMessages(null);
        cancelTimer();
        if (mRecordTimer != null) {
            mRecordTimer.cancel();
            mRecordTimer = null;
        }
        mRecordTimerTask = null;
    }

    public void onStop() {
        // Render mode 0 draws only on request, which stops the continuous histogram.
        mHistogramView.setRenderMode(0);
        // Pending countdown ticks are dropped, and the view shows 0 if the photo countdown was
        // running.
        if (mHandler.hasMessages(206)) {
            mHandler.removeMessages(206);
            bStartDownCount = false;
            if (getView() != null) {
                getView().showPhotoDownCount(0);
            }
        }
        if (mHandler.hasMessages(207)) {
            mHandler.removeMessages(207);
        }

        // Option 4409 is reset except on Sweepea. Type-260 work stops, and several types stop the
        // stream.
        if (!CameraManager.getInstance().isSweepea()) {
            mCurCamera.setOptionValue(4409, false, null);
        }
        passiveStopVideo();
        if (mCameraManager.getCameraType() == 261 || mCameraManager.getCameraType() == 262
            || CameraManager.getInstance().isWatermelon() || CameraManager.getInstance().isCherry() || mCameraManager.getCameraType() == 263) {
            mStartPreview = false;
            stopStream();
        }
    }

    private void passiveStopVideo() {
        // Type 260 only, in UI mode 7 or video: stops phone live or the recording and the timer,
        // but only while shooting.
        if (mCameraManager.getCameraType() == 260
                && (mCurrentCaptureUIMode == 7 || mCurCaptureMode == 0)) {
            if(isShooting()){
                if (mCurrentCaptureUIMode == 7) {
                    if (mStreamPublisher != null && mStreamPublisher.isLiving()) {
                        stopPhoneLive();
                    }
                } else {
                    stopRecord(false);
                }
                stopRecordTimer();
            }
        }
    }

    public void setHistogramView(GLTextureView histogram) {
        // A transparent GL ES 2 view with RGBA8888, 16-bit depth and continuous rendering.
        mHistogramView = histogram;
        histogram.setOpaque(false);
        histogram.setEGLContextClientVersion(2);
        histogram.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        histogram.setRenderer(mHistogramRenderer);
        histogram.setRenderMode(1);
    }

    public void setRenderView(GLSurfaceView view) {
        // The view must be a RenderView. setRenderer has already run in the constructor, so
        // mRenderer is set here.
        mRenderView = (RenderView) view;
        if (mRenderView != null) {
            mRenderView.setRenderer(mRenderer);
            mRenderView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            if (mRenderer instanceof StitchRenderer) {
                mRenderView.setGestureListener(new InnerGestureListener((StitchRenderer) mRenderer));
            }
            mRenderView.setAllowTowPointsTouch(true);
        }
    }

    private void setRenderer() {
        HistogramRenderer histogramRenderer = new HistogramRenderer();
        mHistogramRenderer = histogramRenderer;
        if (CameraManager.getInstance().getCameraType() == 261) {
            // Type 261 uses PlaneRender, which starts by showing the right image and reports focus
            // geometry to the view (projection 3 counts as portrait).
            PlaneRender planeRender = new PlaneRender();
            mRenderer = planeRender;
            planeRender.setHistogramRenderer(histogramRenderer);
            planeRender.showRight();
            planeRender.setSurfaceChangeListener((width, height) -> setupShowHistogramAndGridlines(planeRender));
            planeRender.setOnUpdateProjectionListener((frameGeomRect, projection) -> {
                ThreadUtils.runOnUiThread(() -> {
                    if(getView() != null){
                        boolean isPortrait = projection == 3;
                        ((PreviewCallBackNew)getView()).updateFocusLayout(frameGeomRect, isPortrait);
                    }
                });
            });
        } else {
            // Other types use MonoRender at 3840x1920 with a 120° fov and restore any saved
            // projection.
            MonoRender monoRender = new MonoRender(mContext, 3840, 1920);
            mRenderer = monoRender;
            monoRender.setHistogramRenderer(histogramRenderer);
            monoRender.setIfUseOptFlow(false);
            monoRender.setDefaultFov(120.0F);
            monoRender.setInputEqui(CameraManager.getInstance().isCherry());
            monoRender.setFov(120.0F);
            monoRender.setDragFlowInterval(10000);
            monoRender.setViewportChangeAutoEnable(false);
            if (GlobalSetting.getInstance().getProjectionMode() != -1) {
                setProjectionMode(GlobalSetting.getInstance().getProjectionMode());
            }
            // On every surface change the 3D viewport is reapplied. The time-fusion split uses
            // view 11 for the first shot and 12 for the second.
            monoRender.setOnSurfaceChangeLitener((width, height) -> {
                setViewPort(mRoll);
                if (isTemp2dProjection) {
                    if (timeFusionIndex == 1) {
                        setViewPortFor3D(6, 11);
                    } else {
                        setViewPortFor3D(6, 12);
                    }
                } else {
                    setViewPortFor3D(mStitchOutputType, m3dProjectionMode);
                }
                if (isMoreSelfMode) {
                    Size surfaceSize = monoRender.getSurfaceSize();
                    if(surfaceSize != null) {
                        int width2 = surfaceSize.getWidth() / 2;
                        if (width2 > 0) {
                            ((PreviewCallBackNew) getView()).setIndicatorLayout(width2);
                        }
                    }
                }
            });
            // Every video frame reapplies the grid, histogram and clipping settings.
            monoRender.addFBOTextureListener(new StitchRenderer.FBOTextureListener() {
                @Override
                public void onFBOTextureAvailable(int texture) {
                }

                @Override
                public void onVideoFrameAvailable() {
                    if (mRenderer instanceof StitchRenderer) {
                        StitchRenderer renderer = (StitchRenderer) mRenderer;
                        setupShowHistogramAndGridlines(renderer);
                        renderer.setShowExposure(mShowExposure);
                    }
                }
            });
            monoRender.setPlaneLiveFboListener(new StitchRenderer.FBOTextureListener() {
                @Override
                public void onVideoFrameAvailable() {

                }

                @Override
                public void onFBOTextureAvailable(int texture) {
                    // The plane-live FBO texture is the publisher's video source.
                    if (mStreamPublisher != null) {
                        mStreamPublisher.setPlaneLiveTextureId(texture);
                    }
                }
            });
        }
        mRenderer.setTextureSurfaceListener(new Renderer.TextureSurfaceListener() {
            @Override
            public void onSurfaceCreated(Surface surface) {
                // The texture surface is the preview target. The publisher and the call core share
                // the EGL context that is current at this moment.
                mSurface = surface;
                EGLContext evg = EGL14.eglGetCurrentContext();
                if (mStreamPublisher != null && mRenderer instanceof StitchRenderer) {
                    mStreamPublisher.init(mContext, (StitchRenderer) mRenderer, evg);
                }
                if (mPanoramicCallCore != null && mRenderer instanceof StitchRenderer) {
                    mPanoramicCallCore.init((StitchRenderer) mRenderer, evg);
                }
            }

            @Override
            public void onInitialize() {
                // Initialization builds the stitcher (103) and reapplies the projection and roll.
                mHandler.sendEmptyMessage(103);
                setProjectionMode(mProjectionMode);
                if(mRenderer instanceof MonoRender){
                    ((MonoRender) mRenderer).setRotateRoll(mRoll);
                }
                isStitchRendererInitialized = true;
            }
        });
        if (mRenderer instanceof MonoRender) {
            ((MonoRender) mRenderer).setICurFramePickCallback(new MonoRender.ICurFramePickCallback() {
                @Override
                public void onFramePicked(Bitmap curFrame) {
                    ((PreviewCallBackNew) mView).onFramePicked(curFrame);
                }
            });
        }
    }

    private void setupShowHistogramAndGridlines(IHistogramAndGridLinesRenderer histoAndGridRenderer) {
        // Reads the grid and histogram preferences and tells the view whether to show the
        // histogram.
        boolean isShowHistogram = SPUtils.getInstance().getBoolean("S_KEY_HISTOGRAM");
        histoAndGridRenderer.setShowGridLines(SPUtils.getInstance().getBoolean("S_KEY_GRID"));
        histoAndGridRenderer.setShowHistogram(isShowHistogram);
        if(getView() != null) {
            getView().showHistogram(isShowHistogram);
        }
    }

    public void refreshLiveConfig() {
        getView().removeAllErrorInfo();
    }

    private void setupQooCamStitcher() {
        // Only while connected. The camera type comes from the camera config, with 6 forced on
        // Sweepea.
        if (mCameraManager.checkCameraConnect()) {
            mQooCamStitcher = new QooCamStitcher();
            // When stabilization is ready, the MonoRender gets the stitcher. Preview starts if it
            // is not running yet; otherwise anti-shake and projection are reapplied.
            mQooCamStitcher.setStabilizationPreparedListener(result -> {
                if (mRenderer != null && mRenderer instanceof MonoRender) {
                    ((MonoRender) mRenderer).setQooCamStitcherPtr(mQooCamStitcher);
                }
                if (!mStartPreview) {
                    mHandler.sendEmptyMessage(102);
                }else {
                    prepareForInstantCreation();
                }
            });
            Object config = mCurCamera.getConfig("camera_type");
            int cameraType = config != null ? (int) config : 0;
            if (CameraManager.getInstance().isSweepea()) {
                cameraType = 6;
            }
            mQooCamStitcher.setCameraType(cameraType);

            mCurCamera.getState((code, value, obj) -> {
                StateItem stateItem = mCurCamera.getState(null);
                // Warping is 360 unless the pose is the 180 one.
                mQooCamStitcher.setMediaWarppingType(stateItem.cameraPose != CameraPose.POSE_180.ordinal());
            });

            int calibMode = mCurCamera.getCalibrationMode();
            // Lens parameters for lenses 0 to 2 all use the same calibration mode.
            mQooCamStitcher.setLensParams(0, 0, mCurCamera.getLensParams(0, false), calibMode);
            mQooCamStitcher.setLensParams(1, 1, mCurCamera.getLensParams(1, false), calibMode);
            mQooCamStitcher.setLensParams(2, 2, mCurCamera.getLensParams(2, false), calibMode);

            mQooCamStitcher.setStablizationEnable(true);
            mTemplateGuidedManager.setQooCaStitcher(mQooCamStitcher);

            mCurCamera.getOptionValue((res, value, obj) -> {
                if (res < 0 || obj == null || !(obj instanceof GetInfo)) {
                    return;
                }
                // Option 4390 "on" marks the camera upside down.
                boolean isUpsideDown = "on".equals(((GetInfo) obj).value);
                LogU.e("PreviewPresenterNew", "onResult: " + isUpsideDown);
                mQooCamStitcher.isUpSideDown(isUpsideDown);
            }, 4390);
        }
    }

    private void startPreview() {
        LogU.i(" screen startPreview " + mStartPreview + " surface " + mSurface);
        // Also switches to the template's shoot mode when one applies, and schedules the
        // wait-dialog dismissal for 30 s.
        if (!mStartPreview && mSurface != null) {
            if (mTemplateGuidedManager != null) {
                int index = mTemplateGuidedManager.getShootModeByTemplate();
                LogU.i("current iShootMode " + index);
                if (index >= 0) {
                    changeOtherModeInPassive(index);
                }
            }
            mStartPreview = true;
            startCameraPreview();
            mHandler.postDelayed(mDismissWaitDialog, 30000);
        }
    }

    private void sendStartPreviewMsg() {
        int delay = 0;
        // Waits 1.5 s after an HDMI video switch.
        if (mChangeVideoModeInHDMIMode) {
            delay = 1500;
        }
        mHandler.sendEmptyMessageDelayed(102, delay);
    }

	public boolean isPlaneLiveMode() {
		// Phone live UI mode 4 with live mode 101.
		return mCurrentCaptureUIMode == 4 && getCurLiveMode() == 101;
	}

    private void changeOtherModeInPassive(final int shootMode) {
        // A different mode asks the view to switch after 1.5 s. The same mode shows the posture
        // dialog when the camera is not in pose 1.
        if (mCurrentCaptureUIMode != shootMode) {
            final Runnable run = () -> {
                if (getView() != null) {
                    getView().showShootModeForTemplate(shootMode, true);
                }
            };
            mHandler.postDelayed(run, 1500L);
        } else {
            if (mCurCamera.getStateItem() != null) {
                if (mCurCamera.getStateItem().cameraPose != 1) {
                    if (getView() != null) {
                        getView().showPostureDialog(true, mCurCameraState.isShooting());
                    }
                }
            }
        }
    }

    private float getSurfaceRatio() {
        float fRatio = 0;
        // VLOG, portrait call and plane live use the VLOG ratio. Otherwise projection 0 gives 2
        // and other projections 0, meaning the short layout. Single lens, a one-lens 3D view and
        // 180 live pro force 1.
        if (mCurCaptureMode == 9 || (mCurCaptureMode == 12 && ScreenUtils.isPortrait()) || isPlaneLiveMode()) {
            fRatio = mVlogManager.getCurrentRatio();
        } else {
            fRatio = mProjectionMode == 0 ? 2 : 0;
        }
        fRatio = isPhotoSingleLens() || check180LivePro() ? 1.0f : fRatio;
        fRatio = isSingleLens ? 1 : fRatio;
        LogU.i("PreviewPresenterNew","setSurfaceViewSize" + "  mImageMode:" + mImageMode + " ,check180LivePro:" + check180LivePro() + " ,fRatio:" + fRatio +
                 " ,isSingleLens:" + isSingleLens);
        return fRatio;
    }

    private boolean isPhotoSingleLens() {
        // 11: left lens 2D, 12: right lens 2D
        return (m3dProjectionMode == 11 || m3dProjectionMode == 12)
                && mImageMode == IMAGE_MODE.IMAGE_180_3D && mProjectionMode == 0;
    }

	public void setMainPerspective() {
		// Toggles the main perspective.
		if (mVlogManager != null) {
			boolean isMainPerspective = mVlogManager.isMainPerspective();
			this.mVlogManager.setMainPerspective(!isMainPerspective, true);
		}

	}

    public String[] getMoreSelfCountData() {
        return mTemplateGuidedManager.getMoreSelfCountData();
    }

    public void setMoreSelfCount(int moreSelfCountPosition) {
		mTemplateGuidedManager.setMoreSelfCount(moreSelfCountPosition);
	}

	public boolean getCameraConnectState() {
		return mCameraManager.checkCameraConnect();
	}

	public boolean getMoreSelfMode() {
		return isMoreSelfMode;
	}

	/**
	 * 是否为视频模式
	 */
	public boolean isVideoMode() {
		return mCurrentCaptureUIMode == 2 || mCurrentCaptureUIMode == 12  || mCurrentCaptureUIMode == 3;
	}

	public boolean isLiveMode() {
		return mCurrentCaptureUIMode == 4 || mCurrentCaptureUIMode == 5;
	}

	public int getCurLiveMode() {
		return mLiveManager.getLiveMode();
	}

	public void resetTimeFunsionIndex() {
		LogU.d("reset time fusion index " + timeFusionIndex);
		// Resets the camera capture only when past the first shot, but always returns the state to
		// 1.
		if (timeFusionIndex != 1)
		{
			timeFusionIndex = 1;
			mCurCamera.resetCapture(null);
		}
		setCaptureState(1);
	}

	public void setCurLiveMode(int liveMode) {
        // Reapplies the instant-creation setup only when the live mode actually changes; tracking
        // is stopped either way.
        int oldLiveMode = mLiveManager.getLiveMode();
		mLiveManager.setLiveMode(liveMode);
        if (mVlogManager != null) {
            if (mRenderer instanceof MonoRender) {
				MonoRender renderer = (MonoRender) mRenderer;
                mVlogManager.vlogModeChanged();
                if (renderer.getIsTracking()) {
                    mVlogManager.setSmartTrackState(4);
                }
            }
        }
        if (liveMode != oldLiveMode) {
			prepareForInstantCreation();
        }
	}

    public void set180LiveProFlag(boolean iIs180, boolean bNotifyCamera) {
        // Marks the renderer as 180 input and reapplies the setup. The camera is told through
        // option 4403 only when asked.
        mLiveManager.setIsLivePro180(iIs180);
        if (mRenderer != null && mRenderer instanceof MonoRender) {
            MonoRender renderer = (MonoRender) mRenderer;
            renderer.setIs180Equi(iIs180);
        }
		prepareForInstantCreation();
        String mVolume = iIs180 ? "180live":"360live";
        if (bNotifyCamera) {
            // 4403: live field of view option
            mCurCamera.setOptionValue(4403, mVolume, (what, value, obj) -> {});
        }
    }

    private void changeProjectionModeIcon(int iProjectionMode) {
		// Projection 0 picks the icon from the image mode and the 3D view.
		ThreadUtils.runOnUiThread(() -> {
			int projectionModeIconRes;
			switch (iProjectionMode) {
				case 0:
					if (mImageMode == IMAGE_MODE.IMAGE_360) {
						projectionModeIconRes = PreviewActivityNew.PERSPECTIVE_NOR;
					} else {
						if (m3dProjectionMode == 6) {
							projectionModeIconRes = PreviewActivityNew.ICON_2D;
						} else {
							projectionModeIconRes = PreviewActivityNew.ICON_LEFT_RIGHT;
						}
					}
					break;
				case 9:
					projectionModeIconRes = PreviewActivityNew.PERSPECTIVE_NOR;
					break;
				case 2:
					projectionModeIconRes = PreviewActivityNew.PLANET_ICON;
					break;
				case 3:
					projectionModeIconRes = PreviewActivityNew.FISH_EYE_ICON;
					break;
				default:
					projectionModeIconRes = PreviewActivityNew.PERSPECTIVE_NOR;
					break;
			}
			if (getView() != null) {
				getView().changeProjectionModeIcon(projectionModeIconRes);
			}
		});
	}

    public void setProjectionMode(int iProjectionMode) {
		LogU.d("set projection to " + iProjectionMode + " from " + mProjectionMode);
        // The mode is stored even when the MonoRender has no stitcher yet, so the early return
        // below still remembers it.
        mProjectionMode = iProjectionMode;
        Renderer render =  mRenderer;
		if (render instanceof MonoRender) {
			MonoRender monoRender = (MonoRender) render;
			if (monoRender.getQooCamStitcher() == null) {
				LogU.d("no stitcher");
				return;
			}

			// On the UI thread: VLOG and plane live apply the VLOG projection, call applies its
			// own, and other modes go through setPlayMode.
			ThreadUtils.runOnUiThread(() -> {
				int projectionModeIconRes;
				int outProjectionTypee = mProjectionMode;
				if (mCurCaptureMode == 9 || isPlaneLiveMode() || mCurCaptureMode == 12) {
					outProjectionTypee = mVlogManager.getCurrentProjection();
				}
				switch (outProjectionTypee) {
					case 0:
                        LogU.i("PreviewPresenterNew","setProjectionMode" + " mImageMode:" + mImageMode + " ,m3dProjectionMode:" + m3dProjectionMode);

                        if (mImageMode == IMAGE_MODE.IMAGE_360) {
							projectionModeIconRes = PreviewActivityNew.PERSPECTIVE_NOR;
						} else {
                            if (m3dProjectionMode == 11) {
                                projectionModeIconRes = PreviewActivityNew.ICON_2D_LEFT;
                            } else if (m3dProjectionMode == 12) {
                                projectionModeIconRes = PreviewActivityNew.ICON_2D_RIGHT;
                            } else {
                                projectionModeIconRes = PreviewActivityNew.ICON_LEFT_RIGHT;
                            }
						}
						break;
					case 9:
						projectionModeIconRes = PreviewActivityNew.PERSPECTIVE_NOR;
						break;
					case 2:
						projectionModeIconRes = PreviewActivityNew.PLANET_ICON;
						break;
					case 3:
						projectionModeIconRes = PreviewActivityNew.FISH_EYE_ICON;
						break;
					default:
						projectionModeIconRes = PreviewActivityNew.PERSPECTIVE_NOR;
						break;
				}

				if (mCurCaptureMode == 9 || isPlaneLiveMode()) {
					mVlogManager.setCurVlogProjectionMode();
				} else if ( mCurCaptureMode == 12) {
					mVlogManager.setProjectionMode(
							mVlogManager.getCurrentProjection(), true, false);
				} else {
					setPlayMode();
				}

				if (getView() != null) {
					getView().changeProjectionModeIcon(projectionModeIconRes);
				}
			});

        } else if (render instanceof PlaneRender) {
			// PlaneRender projection 0 shows the right image only; any other value shows both.
			this.mProjectionMode = iProjectionMode;
            PlaneRender planeRender = (PlaneRender) render;
            LogU.d("XXXXX", "mProjectionMode:" + mProjectionMode);
            int projectionModeIconRes = 0;
            if (mProjectionMode == 0) {
                projectionModeIconRes = PreviewActivityNew.ICON_2D;
                planeRender.showRight();
            } else {
                projectionModeIconRes = PreviewActivityNew.ICON_LEFT_RIGHT;
                planeRender.showLeftAndRight();
            }
			if (getView() != null) {
				getView().changeProjectionModeIcon(projectionModeIconRes);
			}
        }
    }

    private void setTimeFusionParams(int timeFusionState) {
        LogU.d("time fusion state " + timeFusionState);
        // State 0 is the normal view, 1 the left half, 2 and 3 the right half. A nonzero state on
        // Lion, Cherry or Watermelon also rotates the equirect by π/2.
        if (mRenderer != null && mRenderer instanceof MonoRender  && ((MonoRender) mRenderer).getSurfaceSize() != null) {
            if (mQooCamStitcher != null) {
                mQooCamStitcher.setMediaWarppingType(CameraManager.getInstance().isLion() || CameraManager.getInstance().isWatermelon());
            }
            MonoRender mRender = (MonoRender) (this.mRenderer);
            StitchRenderer.RenderParams renderParams = new StitchRenderer.RenderParams();
            renderParams.outputType = 6;
            renderParams.is180Input = false;
            renderParams.timeFusionState = timeFusionState;
            renderParams.equiRotation = new float[]{0,0, timeFusionState == 0 ? 0 : ((CameraManager.getInstance().isLion() || CameraManager.getInstance().isCherry() || CameraManager.getInstance().isWatermelon()) ? (float)Math.PI / 2 : 0)};
            // state 1 shows the left half of the frame, states 2 and 3 the right half
            RectF crop = new RectF(0, 0, 1, 1);
            if (timeFusionState == 1) {
                crop = new RectF(0, 0, 0.5f, 1);
            } else if (timeFusionState == 2 || timeFusionState == 3) {
                crop = new RectF(0.5f, 0, 1, 1);
            }
            renderParams.crop = crop;
            Size surfaceSize = mRender.getSurfaceSize();
            // The viewport is centered, with height width/2 for state 0 and width otherwise. For
            // 1080x2340, state 1 gives top (2340-1080)/2 = 630.
            int idealHeight = timeFusionState == 0 ? surfaceSize.getWidth() / 2 : surfaceSize.getWidth();
            int top = (surfaceSize.getHeight() - idealHeight) / 2;
            renderParams.viewport = new Rect(0,top,surfaceSize.getWidth(), idealHeight + top);
            mRender.setRenderParams(renderParams);
        }

    }

	public void setTimeFusionProjection() {
		// Starts the time-fusion split on the first lens.
		setTimeFusionParams(1);
		timeFusionIndex = 1;
		isTemp2dProjection = true;
	}

	private void setViewPortFor3DForRightLens() {
		setTimeFusionParams(2); 
        if (getView() != null) {
			getView().showLens(false,false);
		}
	}

	private void setViewPortLensDone() {

		setTimeFusionParams(3);
	}

	public void restoreTemp2dProjection() {
		// Leaves the split view and restores the image mode's warping.
		isTemp2dProjection = false;
        if (mQooCamStitcher != null) {
            mQooCamStitcher.setMediaWarppingType(mImageMode == IMAGE_MODE.IMAGE_360);
        }
		setTimeFusionParams(0);
	}

	
	private void setPlayMode() {
        // Needs a video size, a MonoRender and a surface size; otherwise nothing is applied.
        if (mVideoSize != null && mRenderer != null && mRenderer instanceof MonoRender) {
            MonoRender mRender = (MonoRender) (this.mRenderer);
            Size surfaceSize = mRender.getSurfaceSize();
            if (surfaceSize != null) {
                int iOutPutType;
                float centerShift;
                String target = "perspective";
                boolean isSingleLens = mVideoSize.getWidth() == mVideoSize.getHeight();
                float fov;
				LogU.d("XXXXX", "mProjectionMode:11--" + this.mProjectionMode + " ,mImageMode:" + mImageMode + " ,isSingleLens:" + isSingleLens);
                switch (this.mProjectionMode) {
                    case 0:
                        LogU.i("PreviewPresenterNew","setProjectionMode" + " cameraPose:" + mCurCamera.getState(null).cameraPose + " ,isSingle:" + isSingleLens);
                        // Projection 0 picks output 6 for 180 3D, 5 for single-lens input and 1
                        // otherwise.
                        if (mImageMode == IMAGE_MODE.IMAGE_180_3D && !isSingleLens) {
                            iOutPutType = 6;
                            fov = 0;
                            centerShift = 0.7f;
                        } else if  (isSingleLens) {
                            centerShift = 0.2f;
                            fov = 90;
                            iOutPutType = 5;
                        } else {
                            fov = 0;
                            centerShift = 0.7f;
                            iOutPutType = 1;
                        }
                        LogU.i("PreviewPresenterNew","setProjectionMode iOutPutType:" + iOutPutType);
                        setOrientation(0);
                        break;
                    case 9:
                        // Other projections use output 4, with the fov computed from a 0.5625
                        // aspect.
                        fov = Util.caculateFovy(0.5625f, 120);
                        centerShift = 0;
                        iOutPutType = 4;
                        break;
                    case 2:
                        fov = Util.caculateFovy(0.5625f, 95);
                        target = "planet";
                        iOutPutType = 4;
                        centerShift = 1.0f;
                        break;
                    case 3:
                        fov = Util.caculateFovy(0.5625f, 135);
                        target = "fisheye";
                        iOutPutType = 4;
                        centerShift = 0.7f;
                        break;
                    default:
                        target = null;
                        fov = 0;
                        centerShift = 0.7f;
                        iOutPutType = 1;
                        break;
                }
                if (target != null) {
                    FillingPointUtil.addClickPoint("projection_click", "projection_type", target);
                }
                StitchRenderer.RenderParams originRenderParams = new StitchRenderer.RenderParams();
                originRenderParams.skipCount = 3;
                originRenderParams.is180Input = isSingleLens;
                originRenderParams.centerShift = centerShift;
                originRenderParams.outputType = iOutPutType;
                // Example: output 1 on a 1080x2340 surface gives top (2340-540)/2 = 900 and a
                // 1080x540 viewport.
                if (iOutPutType == 5) {
                    int top = (surfaceSize.getHeight() - surfaceSize.getWidth()) / 2;
                    originRenderParams.viewport = new Rect(0,top,surfaceSize.getWidth(), surfaceSize.getWidth() + top);
                } else if (iOutPutType == 1) {
                    int top = (surfaceSize.getHeight() - surfaceSize.getWidth() / 2) / 2;
                    originRenderParams.viewport = new Rect(0,top,surfaceSize.getWidth(), (surfaceSize.getWidth())/2 + top);
                } else {
                    originRenderParams.viewport = new Rect(0,0,surfaceSize.getWidth(), surfaceSize.getHeight());
                }
                // keep the stored fov and rotation when the output type is unchanged
                StitchRenderer.RenderParams stickyParams = GlobalSetting.getInstance().getRenderParams();
				// The saved params apply only before this presenter has set any. After that, fov
				// and rotation are reset only when the output type changes.
				if (mRenderParams == null && stickyParams != null && stickyParams.outputType == iOutPutType) {
					originRenderParams.fov = stickyParams.fov;
					originRenderParams.rotationMatrix = stickyParams.rotationMatrix;
				} else if (mRenderParams == null || mRenderParams.outputType != iOutPutType) {
					originRenderParams.fov = fov;
					originRenderParams.rotationMatrix = new float[16];
					Matrix.setIdentityM(originRenderParams.rotationMatrix, 0);
				}
                mRender.setRenderParams(originRenderParams);
				mStitchOutputType = iOutPutType;
				mRenderParams = originRenderParams;
				updateFovRange(mRender, iOutPutType);
				mRenderView.setScale(1.0f);
				mRenderView.setScaleRange(Float.MIN_VALUE, Float.MAX_VALUE);
            }
        }

    }

	private void updateFovRange(MonoRender mRender, int iOutPutType) {
		// Output 5 allows 30 to 120, outputs 1 and 6 allow 0 to 180, and every other output 30 to
		// 170.
		switch (iOutPutType) {
			case 5:
				mRender.setFovRange(30, 120);
				break;
			case 1:
			case 6:
				mRender.setFovRange(0, 180);
				break;
			default:
				mRender.setFovRange(30, 170);
				break;
		}
	}

	public void updateViewPortFor() {
		LogU.d("PreviewPresenterNew","updateViewPortFor:  " + isTemp2dProjection + "mRender! =null "+(mRenderer!=null)+"(mRender instantceif)"+(mRenderer instanceof MonoRender));
		// Only in the time-fusion view: a square main view and the lens viewport for the current
		// shot.
		if (mRenderer != null && mRenderer instanceof MonoRender && isTemp2dProjection) {
			if (getView() != null) {
				getView().setMainViewSize(1.0, false);
			}
			if (timeFusionIndex == 1) {
				setViewPortFor3D(6, 11);
			} else  {
				setViewPortFor3D(6, 12);
			}
		}

	}

	private void setViewPortFor3D(int type, int projectionMode) {
		// Only type 258 and Sweepea. The layout uses portrait terms, with width as the smaller
		// side, and returns while the surface is still 0 wide.
		if (mCurCameraType == 258 || CameraManager.getInstance().isSweepea()) {
			MonoRender mRender = ((MonoRender) ((mRenderer)));
			Size previewSize = mRender.getSurfaceSize();
			if (previewSize.getWidth() <= 0) {
				LogU.e("---->> surface has not init ");
				return;
			}
			int height;
			int width;
			if (previewSize.getWidth() < previewSize.getHeight()) {
				height = previewSize.getHeight();
				width = previewSize.getWidth();
			} else {
				height = previewSize.getWidth();
				width = previewSize.getHeight();
			}
            LogU.i("PreviewPresenterNew","setProjectionMode" + " type: " + type + " ,projectionMode: " + projectionMode);
            mRender.setEquiRotation(0, 0, 0);

			if (type == 6) {
				int top = 0;
				// Output 6 draws a centered square. Views 11 and 12 crop one half (the middle half
				// on Lion and Watermelon, rotated by π for 12); other views draw a band half the
				// square's height.
				Rect rect = new Rect(0,top = (height - width) / 2,width, top + width);
                LogU.i("PreviewPresenterNew","setProjectionMode" + " rect: " + rect);
                if (projectionMode == 11) {
					mRender.setViewPortRect(rect);
					if (CameraManager.getInstance().isLion() || CameraManager.getInstance().isWatermelon()) {
						mRender.updateCropRect(new RectF(0.25f, 0,0.75f,1),false);
					} else {
						mRender.updateCropRect(new RectF(0, 0,0.5f,1),false);
					}
				} else if (projectionMode == 12) {
					mRender.setViewPortRect(rect);
					if (CameraManager.getInstance().isLion() || CameraManager.getInstance().isWatermelon()) {
						mRender.setEquiRotation(0, 0, (float)Math.PI);
						mRender.updateCropRect(new RectF(0.25f, 0, 0.75f, 1),false);
					} else {
						mRender.updateCropRect(new RectF(0.5f, 0, 1, 1),false);
					}

				} else {
					Rect rect2 = new Rect(rect.left, 0, rect.right,0);
					rect2.top = rect.top + rect.height() / 4;
					rect2.bottom = rect2.top + rect.height() / 2;
					mRender.setViewPortRect(rect2);
					mRender.updateCropRect(new RectF(0,0, 1,1),false);

				}
			} else {
				mRender.setViewPortRect(new Rect(0, 0, previewSize.getWidth(), previewSize.getHeight()));
				mRender.updateCropRect(new RectF(0, 0, 1, 1),false);
			}

		}

	}
	public float getOrientation() {
		return mRoll;
	}

	public boolean getCameraLensPose() {

		// Outside time fusion and templates, pose 1 or 2 counts as correct; otherwise only pose 1.
		boolean result = false;
		StateItem state = CameraManager.getInstance().getCamera().getState(null);
		if (mCurCaptureMode != 15 && !isTemplate()) {
			result = state.cameraPose == 1 || state.cameraPose == 2;
		} else {
			if (state.cameraPose == 1)
				result = true;
		}
		return result;
	}

    private void resetTimeFusionStatus() {
		// Resets the fusion index and closes the fusion view.
		resetTimeFunsionIndex();

		if (getView() != null) {
			getView().takeTimeFusionDone();
		}
	}

	public void resetCaptureMode() {
		// Sets the mode field directly, without any camera command.
		mCurCaptureMode = 0;
	}

    public void getCameraLensPoseStatus() {
        CameraManager.getInstance().getCamera().getState(new ICommandCallBack() {
            @Override
            public void onResult(int code, float progress, Object result) {
                // Time fusion requires pose 1 and resets itself otherwise. A wrong pose asks for
                // the posture dialog, and a correct pose dismisses it.
                StateItem mCurCameraState = CameraManager.getInstance().getCamera().getStateItem();
                boolean isPose = false;
                if (mCurCaptureMode == 15) {
                    isPose = mCurCameraState.cameraPose == 1;
                    if (!isPose) {
                        resetTimeFusionStatus();
                    }
                } else {
                    if (isTemplate()) {
                        isPose =
                                mCurCameraState.cameraPose == 1;
                    } else {
                        isPose =
                                mCurCameraState.cameraPose == 1 ||
                                        mCurCameraState.cameraPose == 2;
                    }
                }
                sendPostureDialogMessage(!isPose);

            }
        });

    }

    public void setSurfaceViewSize() {
        // Cameras that support a single lens read option 55354 first; the ratio is applied either
        // way.
        if (mCurCamera.getInfo().supportSingleLens) {
            mCurCamera.getOptionValue(new ICommandCallBack() {
                @Override
                public void onResult(int status, float progress, Object obj) {
                    if (status >= 0 && obj instanceof GetInfo) {
                        GetInfo getInfo = (GetInfo) obj;
                        isSingleLens = !isSingleLensValue(getInfo.value);
                        mCurCamera.getCameraOptionValue()
                                .setLensMode(Integer.parseInt(getInfo.value));
                        set180Planar(isSingleLens);
                        if (getView() != null) {
                            getView().updateParameterFragmentUIValue(getInfo.propertyId, getInfo
                                    .value, false);
                        }
                    }

                    float surfaceRatio = getSurfaceRatio();
                    setRatio(surfaceRatio, !(surfaceRatio > 0));
                }
            }, 55354);
        } else {
            float surfaceRatio = getSurfaceRatio();
            setRatio(surfaceRatio, !(surfaceRatio > 0));
        }
    }

    private boolean check180LivePro() {
        // Live pro with the 180 flag set.
        return mCurCaptureMode == 8
                && (mLiveManager.isLivePro180());
    }

    public void setOrientation(final float roll) {
        // Type 260 with projection 0 adds the camera's screen rotation to the roll and applies it
        // only once the renderer is initialized.
        if (mCurCameraType == 260) {
            MonoRender render = (MonoRender) mRenderer;
            LogU.i("onOrientationChanged roll " + roll + "==mProjectionModel==" + mProjectionMode);
            if ((render != null) && mProjectionMode == 0) {
                Object obj = mCurCamera.getConfig("screen_rotation");
                float rotate = obj != null ? (float) obj : 0;

                float angle = roll + rotate;

                setViewPort(angle);

                if (mRoll == angle) {
                    return;
                }
                if (render.isInitialized()) {
                    mRoll = angle;
                    render.setRotateRoll(angle);
                    float[] m = new float[16];
                    Matrix.setIdentityM(m, 0);
                    Matrix.setRotateM(m, 0, angle, 0, 0, 1);
                    render.setOrientationMatrix(m);
                    return;
                }
            } else LogU.i(" render has not init!");

        }
    }

    private void setViewPort(float angle) {
    }

    public void stopStream() {
        // Also stops phone live if it is streaming.
        mCurCamera.stopPreview((mCurCamera.getInfo().isLivePreviewSupported()) && isLivePreview,
                null);

        if (mStreamPublisher != null && mStreamPublisher.isLiving()) {
            stopPhoneLive();
        }
    }

    /**
     * Stops or restarts the preview when the camera supports reflowing on a mode change.
     *
     * @param bStopPreview true to stop the preview, false to start it
     */
    private void restartPreview(boolean bStopPreview) {
        // Acts only when the camera supports reflow, or on Sweepea and Cherry.
        if (supportChangeModeReflow() ||
                CameraManager.getInstance().isSweepea() ||
                CameraManager.getInstance().isCherry()) {
            if (bStopPreview) {
                mCurCamera.stopPreview(false, null);
            } else {
                startCameraPreview();
            }
        }
    }

    private void stopPreview() {
        // Errors from the stop are shown through showErrorDescription.
        if (CameraManager.getInstance().checkCameraConnect()) {
            if (mCurCamera != null) {
                mCurCamera.stopPreview(false, new ICommandCallBack() {
                    @Override
                    public void onResult(int rval, float progress, Object result) {
                        showErrorDescription(rval, false);
                    }
                });
            }

        }
    }

    private void resumePreview() {
        // Restarts preview in the current mode when connected.
        if (CameraManager.getInstance().checkCameraConnect()) {
            if (mCurCamera != null) {
                startPreviewImpl(mCurCaptureMode);
            }

        }
    }

    private boolean supportChangeModeReflow() {
        // The "switch_mode_change_preview" capability key.
        return GlobalCameraParameter.getInstance().checkSupportByKey("switch_mode_change_preview");
    }

    /**
     * download the template first before select it
     */
    public void download() {
        // Attaches the view so download progress reaches it.
        mTemplateGuidedManager.setViewCallBack(getView());
        mTemplateGuidedManager.download();
    }

    /**
     * stop downloading
     */
    public void stopDownload() {
        // Detaches the view, resets the progress to 0 and restarts preview.
        mTemplateGuidedManager.setViewCallBack(null);
        mTemplateGuidedManager.stopDownload();
        getView().showDownLoadProgress(0);
        startCameraPreview();
    }

    private boolean canDragSurfaceView() {
        boolean can;
        // VLOG can be dragged only when not shooting, and call always. Phone live in plane mode
        // 101 can always be dragged; other modes only outside projection 0.
        if (mCurCaptureMode == 9) {
            return !isShooting();
        }

        if (mCurCaptureMode == 12) {
            return true;
        }

        if (mCurCaptureMode == 7) {
            if (getCurLiveMode() == 101) {
                return true;
            } else {
                return mProjectionMode != 0;
            }
        }

        can = mProjectionMode != 0;
        return can;
    }

    public void switchAntiShakeForRhino() {
        // Type 260 only. With the bitrate option the preview restarts behind a 2.5 s wait dialog;
        // turning anti-shake on also enables gravity for video and photo UI modes.
        if (mQooCamStitcher != null && mCurCameraType == 260) {
            mAntiShakeSwitch = !mAntiShakeSwitch;
            if (checkChangeBitrateForRhino()) {
                getView().showWaitDialog(Util.getStringById(R.string.common_popup_msg_processing));
                mHandler.postDelayed(() -> {
                    getView().dismissWaitDialog();

                }, 2500);
                mCurCamera.stopPreview(false, (rval, progress, result) -> startCameraPreview());
            }
            controlImuSourceForRhino();
            if (mAntiShakeSwitch) {
                mQooCamStitcher.enableRealtimeStablization(true);
                mQooCamStitcher.turnOnGravity(mCurrentCaptureUIMode == 2 ||
                        mCurrentCaptureUIMode == 1);
            }
        }
    }

    /**
     * @describe 更改预览的码流
     */
    private void changeRhinoPreviewBitRateAndGyroSwitch(int bitrate, boolean gyroSwitch) {
        // Preview restarts in the option's callback.
        mCurCamera.setOptionValue(4408, RhinoCamera
                .generateBitrateGyroOption(bitrate, gyroSwitch), (rval, progress, result) ->
                startPreviewImpl(mCurCaptureMode));
    }

    private boolean checkChangeBitrateForRhino() {
        // The bitrate option applies only to hardware without the new-hardware key.
        return GlobalCameraParameter.getInstance().checkSupportByKey("change_bitrate_gyro")
                && !GlobalCameraParameter.getInstance()
                .checkSupportByKey("key_rhino_new_hardware");
    }

    private void createPanoramicCall() {
        // The battery capacity is read, and the share dialog opens whatever its value.
        int batteryCap = mCurCameraState.batteryRemainCapacity;
        showPanoramicCall();
    }

    public void showPanoramicCall() {
        // The share URL opens the call dialog, and a failure only closes the wait dialog.
        getView().showWaitDialog(Util.getStringById(R.string.common_popup_msg_loading));
        UserHelper.getInstance().startShare(new UserHelper.IShareUrlCallback() {
            @Override
            public void onSuccess(String response) {
                if (getView() != null) {
                    ThreadUtils.runOnUiThread(() -> {
                        getView().dismissWaitDialog();
                        getView().showSharePanoCallDialog(response);
                    });

                }
            }

            @Override
            public void onFail(String error) {
                if (getView() != null) {
                    ThreadUtils.runOnUiThread(() -> {
                        getView().dismissWaitDialog();
                    });
                }
            }
        });
    }

    public void hangUpPanoramicCall() {
        // Asks the call session to hang up through EventBus.
        EventBus.getDefault().post(new SessionStateEvent(
                "state_request_hang_up", null));
    }

    @Subscribe
    public void onBusEvent(EventBusUtil.ObjectEvent event) {
        // Call start needs a SurfaceTexture in the event, and call end also removes the call
        // fragment.
        switch (event.event) {
            case "bus_event_panoramic_call_start":
                if (mPanoramicCallCore != null && !event.isEmpty()) {
                    mPanoramicCallCore.start((SurfaceTexture) event.obj);
                }
                break;
            case "bus_event_panoramic_call_end":
                if (mPanoramicCallCore != null) {
                    mPanoramicCallCore.stop();
                }
                if (getView() != null) {
                    getView().removePanoramicCallFragment();
                }
                break;
            case "bus_event_panoramic_call_screen_switch":
                getView().shrinkPreviewInPanoramicCall();
                break;

        }
    }

    @Override
    public void attachView(PreviewCallBackNew view) {
        super.attachView(view);
        // Registers only once, even if the view is attached again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void detachView() {
        // Unregisters before detaching.
        EventBus.getDefault().unregister(this);
        super.detachView();
    }

    public boolean hasEnoughSDMemory() {
        // Type 260 always passes. The four families need a card with remaining capacity above 0.
        if (mCameraManager.getCameraType() == 260) {
            return true;
        }

        float remainCapacity = 0;
        if (CameraManager.getInstance().isSweepea() || CameraManager.getInstance().isLion() ||
                CameraManager.getInstance().isCherry() || CameraManager.getInstance()
                .isWatermelon()) {
            getCameraStatus();
            remainCapacity = (float) mCurCameraState.sdcardRemainCapacity;
            if (!mCurCameraState.existSDCard) {
                return false;
            }
            LogU.i("PreviewPresenterNew", "hasEnoughSDMemory remainCapacity:" + remainCapacity);
            return remainCapacity > 0;
        }

        if (CameraManager.getInstance().getCameraType() == 261) {
            getCameraStatus();
            // Type 261 divides by 1024 twice and needs more than 5.12 of the result: 6,000,000
            // gives about 5.72 and passes.
            remainCapacity =
                    (float) (mCurCameraState.sdcardRemainCapacity) / 1024 / 1024;
            if (!mCurCameraState.existSDCard) {
                return false;
            }
            return remainCapacity > 5.12F;
        }
        return true;
    }

    public int maxTemperature(String maxTemperatureModel) {
        // "Standard" gives 64, "Boost" gives 78, and anything else, including null, gives 100.
        if (maxTemperatureModel != null && maxTemperatureModel.equals("Standard"))
            return 64;
        if (maxTemperatureModel != null && maxTemperatureModel.equals("Boost"))
            return 78;
        return 100;
    }

    public int getCaptureMode() {
        return mCurCaptureMode;
    }

    //判断相机是否删卡
    public boolean loadIsNoSdCard(boolean noSdcard) {
        // The camera config "has_sdcard" overrides the passed value only when it is a Boolean.
        if (mCurCamera != null) {
            Object obj = mCurCamera.getConfig("has_sdcard");
            if (obj instanceof Boolean) {
                noSdcard = !((boolean) obj);
            }
        }
        return noSdcard;
    }

    /*
     *return current camera
     */
    public ICamera getCurrentCamera() {
        return mCurCamera;
    }

    public boolean isMaxTemperature() {
        // Blocks the calling thread for up to 5 s waiting for option 4417, so it must not run on a
        // thread that the callback needs. Only type 261 video is checked.
        if (mCameraManager.getCameraType() == 261) {
            final CountDownLatch done = new CountDownLatch(1);
            mCurCamera.getOptionValue(new ICommandCallBack() {
                @Override
                public void onResult(int status, float progress, Object obj) {
                    if (status >= 0 && obj != null && obj instanceof GetInfo) {
                        GetInfo getInfo = (GetInfo) obj;
                        maxTemperatureModel = getInfo.value;
                        mCurCameraState = CameraManager.getInstance().getCamera().getState(null);

                    }
                    done.countDown();
                }
            }, 4417);
            try {
                done.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }

            if (mCurCaptureMode == 0) {
                if (mCurCameraState.temperature >= maxTemperature(maxTemperatureModel)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isLowBattery() {
        // Type 261 video at 500 or less, Sweepea at 9 or less, and Lion or Watermelon with a
        // battery present at 9 or less count as low.
        getCameraStatus();
        if ((mCameraManager.getCameraType() == 261)
                && mCurrentCaptureUIMode == 2 &&
                mCurCameraState.batteryRemainCapacity <= 500) {
            return true;
        }
        if (CameraManager.getInstance().isSweepea() && mCurCameraState.batteryRemainCapacity
                <= 9) {
            return true;
        }
        if ((CameraManager.getInstance().isLion() ||
                CameraManager.getInstance().isWatermelon()) && mCurCameraState.batteryPresent &&
                mCurCameraState.batteryRemainCapacity <= 9) {
            return true;
        }
        return false;
    }

    public boolean isRhinoLowBattery() {
        // Type 260 video at 3 or less.
        if (mCameraManager.getCameraType() == 260
                && mCurrentCaptureUIMode == 2 && mCurCameraState
                .batteryRemainCapacity <= 3) {
            return true;
        }

        return false;
    }

    public boolean isSingleLens() {
        return isSingleLens;
    }

    public int[] getInitVideoPropertyId() {
        // Type 261 initializes more video options than the other types.
        if (CameraManager.getInstance().getCameraType() == 261) {
            return new int[]{55324, 55325,
                    54789, 55338, 4370, 20498};
        }
        return new int[]{55324, 55313, 54789};
    }

    public void cancelCountDown() {
        // On success, 262, Cherry and Watermelon resume preview and the record UI hides; a failure
        // shows a message.
        ICamera mCurCamera = CameraManager.getInstance().getCurCamera();
        if ((mCurCamera != null) && mCurCamera.isConnect()) {
            mCurCamera.cancelCountDown(new ICommandCallBack() {
                @Override
                public void onResult(int rval, float progress, Object result) {
                    if (rval == 0) {
                        cancelTimer();
                        if (CameraManager.getInstance().getCameraType() == 262
                                || CameraManager.getInstance().isCherry()
                                || CameraManager.getInstance().isWatermelon()) {
                            resumePreview();
                        }
                        getView().cancelCountDownSuccess();
                        getView().hideControlRecordUI();
                    } else {
                        getView().cancelCountDownFail();
                        getView().showErrorMessage(Util.getStringById(R.string
                                .camera_preview_msg_cancel_failed), true);
                    }
                }
            });
        }
    }

    public boolean isTemplate() {
        // A template that maps to a shoot mode.
        return mTemplateGuidedManager != null && mTemplateGuidedManager.getShootModeByTemplate()
                >= 0;
    }

    public boolean isSingleTemplate() {
        // A selected template whose source fov is 180.
        TemplateBean templateBean = TemplateSampleManager.getInstance().getCurSelectTemplate();
        if (templateBean == null) {
            return false;
        }
        TemplateModel templateModel =
                TemplateConverter.INSTANCE.loadTemplate(templateBean);

        if (templateModel != null && templateModel.getSource() != null &&
                templateModel.getSource().getFov() == 180) {
            return true;
        }
        return false;
    }

    public StateItem getCameraCurrentStateItem() {
        return mCurCamera.getStateItem();
    }

    public void showOrDismissDialog(boolean isShow, String msgStr) {
        // Runs on the UI thread and only while the view is active.
        ThreadUtils.runOnUiThread(() -> {
            if (loadingDialog == null) {
                LogU.d("PreviewPresenterNew", "showOrDismissDialog isShow loadingDialog is null");
                return;
            }
            if (getView() == null || !getView().isActive()) {
                return;
            }
            LogU.d("PreviewPresenterNew", "showOrDismissDialog isShow active:" + isShow + " ,content:" + msgStr);
            if (isShow) {

                loadingDialog.setMessage(msgStr);
                loadingDialog.show();
            } else {

                loadingDialog.dismiss();
            }
        });
    }

    public boolean hasNoPreview() {
        // Cherry decides by its preview formats; other cameras have preview only in modes 0 and
        // 16.
        if (CameraManager.getInstance().isCherry()) {
            return PresetTable.mPreviewFormatSupport == null || PresetTable
                    .mPreviewFormatSupport.length == 0;
        } else {
            return mCurCaptureMode != 0 && mCurCaptureMode != 16;
        }
    }

    public boolean isPhotoMode() {
        // Every mode except 0, 16 and 14 counts as a photo mode.
        return mCurCaptureMode != 0 &&
                mCurCaptureMode != 16 &&
                mCurCaptureMode != 14;
    }

    private String getLoadingMsg() {
        // The message follows the camera's state: capturing, saving or processing.
        String msg = Util.getStringById(R.string.common_popup_msg_processing);
        if (mCurCamera.getStateItem() != null && mCurCamera.getStateItem().isShooting()) {
            msg = Util.getStringById(R.string.camera_preview_toast_capturing);
        } else if (mCurCamera.getStateItem() != null && mCurCamera.getStateItem().isSaving()) {
            msg = Util.getStringById(R.string.camera_preview_toast_saving);
        }
        return msg;
    }

    private void abnormalStop() {
    }

    // Whether the error code is one of the filtered camera error codes
    private boolean filterErrorCode(int errorCode) {
        return errorCode == -2130509823 || errorCode == -2130509817 || errorCode == -2129985536
                || errorCode == -2130509819;
    }

    /*
     *return image mode
     */
    public enum IMAGE_MODE {
        IMAGE_180_3D,  // 0
        IMAGE_360      // 1
    }

    private boolean forbidUpDownDrag() {
        return false;
    }

    public int getTimeLapseInterval() {
        return 5;
    }

    public void retrieveCameraMode() {

    }

    public void set180Planar(boolean is180Planer) {

    }

    /**
     * Gesture listener for drag and scale
     */
    private class InnerGestureListener implements GestureListener {
        /**
         * Renderer that receives drag and scale gestures.
         */
        public StitchRenderer stitchRenderer;

        public InnerGestureListener(StitchRenderer stitchRenderer) {
            this.stitchRenderer = stitchRenderer;
        }

        @Override
        public void onDown() {
            LogU.i("onDown. omit");
            // Forwards the touch-down to the renderer.
            stitchRenderer.onDown();
        }

        @Override
        public void onSingleTapUp(float x, float y) {
            // A tap restores the remote call preview size when the view reports that it shrank it.
            if (getView().recoverPreviewInPanoramicCall()) {
                EventBus.getDefault().post(new SessionStateEvent
                        ("state_switch_remote_preview_size", null));
            }
        }

        @Override
        public float onScale(float scale, float focusX, float focusY) {
            // Scaling is blocked while VLOG records.
            if (mCurCaptureMode == 9 && isShooting()) {
                return 0.0f;
            }
            LogU.i("PreviewPresenterNew", "onScale:" + scale + " ,deltaScale:" + focusX);
            if (mRenderView != null) {
                stitchRenderer.onScale(scale, focusX, focusY);
            }
            return 0.0f;
        }

        @Override
        public void onRotateRoll(float angle) {
        }

        @Override
        public void onRotate(float lastX, float lastY, float newX, float newY) {
            // Landscape swaps x and y for cameras other than type 260.
            if (canDragSurfaceView()) {
                float tempLastX = lastX, tempLastY = lastY;
                float tempNewX = newX, tempNewY = newY;
                if (forbidUpDownDrag()) {
                    if (mIsPortraitScreen) {
                        tempLastY = 0.0f;
                        tempNewY = 0.0f;
                    } else {
                        tempLastX = 0.0f;
                        tempNewX = 0.0f;
                    }
                }
                if (mCurCameraType == 260) {
                    stitchRenderer.onRotate(tempLastX, tempLastY, tempNewX, tempNewY);
                }else{
                    if (mIsPortraitScreen) {
                        stitchRenderer.onRotate(tempLastX, tempLastY, tempNewX, tempNewY);
                    } else {
                        stitchRenderer.onRotate(tempLastY, tempLastX, tempNewY, tempNewX);
                    }
                }
            }
        }


        @Override
        public void onRotateEnd(MotionEvent event) {
        }

    }
}
