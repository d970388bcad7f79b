package com.sydalix.qoocam.ui.presenter.activity.home;

import android.content.Context;
import android.os.Handler;
import android.util.Size;
import android.view.Surface;
import com.google.vr.cardboard.GLTextureView;
import com.sydalix.base.BasePresenter;
import com.sydalix.bean.StateItem;
import com.sydalix.camera.ICamera;
import com.sydalix.camera.ICameraEventCallBack;
import com.sydalix.camera.ICommandCallBack;
import com.sydalix.dialog.LoadingDialog;
import com.sydalix.meidacore.live.StreamPublisher;
import com.sydalix.meidacore.renderer.HistogramRenderer;
import com.sydalix.meidacore.renderer.QooCamStitcher;
import com.sydalix.meidacore.renderer.Renderer;
import com.sydalix.meidacore.renderer.StitchRenderer;
import com.sydalix.meidacore.view.RenderView;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.configure.SupportFunction;
import com.sydalix.qoocam.model.live.LiveManager;
import com.sydalix.qoocam.model.panoramiccall.PanoramicCallCore;
import com.sydalix.qoocam.model.vlog.VlogManager;
import com.sydalix.qoocam.ui.presenter.callback.PreviewCallBackNew;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraWbViewModel;
import com.sydalix.qoocam.ui.viewmodel.UIControlModel;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Presenter that reports to a PreviewCallBackNew view through BasePresenter.
 */
public class PreviewPresenterNew extends BasePresenter<PreviewCallBackNew> {

    private static final String TAG = "PreviewPresenterNew";

    /**
     * Scale bounds: 1.0 leaves content at its original size and 3.0 triples it.
     */
    private static final float MAX_SCALE = 3.0F;
    private static final float MIN_SCALE = 1.0F;

    /**
     * handler messages
     */
    private static final int MSG_SHOW_POSTURE = 29;
    /**
     * These codes are told apart only by their int value, so each must stay distinct from every
     * other code sent to mHandler.
     */
    private static final int MSG_DISMISS_POSTURE = 30;
    private static final int MSG_CHECK_CANCEL_COUNT_DOWN = 31;
    private static final int MSG_CAMERA_POSE_ERROR = 32;
    /**
     * Despite the prefix this is a delay, not a message code. Handler delays are in milliseconds,
     * so 5000 means five seconds when passed there.
     */
    private static final int MSG_CAMERA_POST_ERROR_DELAY = 5000;
    private static final int MSG_START_PREVIEW = 102;
    private static final int MSG_PREPARE_QOOCAM_STITCHER = 103;
    private static final int MSG_UPDATE_RECORD_TIME = 202;
    private static final int MSG_PHOTO_DOWN_COUNT = 206;
    private static final int MSG_CURR_DELAY_DOWN_COUNT = 207;
    private static final int MSG_VIBRATION = 208;

    private final Context mContext;

    private boolean mStartPreview;

    private CameraManager mCameraManager;
    private GlobalSetting mGlobalSetting;
    private UIControlModel mUIControlModel;

    private VlogManager mVlogManager;

    private PanoramicCallCore mPanoramicCallCore;

    private LiveManager mLiveManager;

    private StreamPublisher mStreamPublisher;

    private QooCamStitcher mQooCamStitcher;
    private boolean isStitchRendererInitialized;

    private HistogramRenderer mHistogramRenderer;
    private GLTextureView mHistogramView;

    private boolean mIsLiveMode;

    private boolean mStopPreviewWaiting;
    /**
     * Final fields are assigned once in the constructor and never replaced afterwards.
     */
    private final Runnable mStopPreviewRunnable;
    private final Handler mHandler;
    private Runnable mDismissWaitDialog;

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
    private int mCurrentCaptureUIMode = 2;
    private int mCurCaptureMode;
    private int mCurCaptureState;
    private StateItem mCurCameraState;

    private int mCurCameraType;

    private int mCameraLens;

    private int mPreviewCameraType;

    private boolean isSingleLens;

    private int mUsbCameraType;
    private boolean mUsbStartActivity;
    private boolean mStartConnectCamera;

    private Surface mSurface;
    private Size mVideoSize;
    private String[] resolutionRatio;

    private float mRoll;
    private int mProjectionMode;
    private int m3dProjectionMode;
    private boolean isTemp2dProjection;
    private boolean mAntiShakeSwitch;

    /**
     * battery
     */
    private int iBatteryLevel;
    private boolean mLowBatteryRemindFlag;
    private boolean mShowBatteryForged;

    /**
     * count down
     */
    private int mCountDown;
    private boolean bStartDownCount;
    private boolean isAlreadyShowLowBattery;//是否已显示过低电量弹窗（防止多次调用弹出）

    private String maxTemperatureModel;
    private boolean isAlreadyShowTemperatureDialog;

    /**
     * live
     */
    private boolean isLiving;
    /**
     * Package-private, so other classes in this package can read and change it directly.
     */
    boolean isLivePreview;
    private boolean mEnterLiveDeployment;

    private RenderView mRenderView;
    private Renderer mRenderer;
    private StitchRenderer.RenderParams mRenderParams;
    private final ICameraEventCallBack mEventCallBack;
    private final ICommandCallBack mPreviewCallBack;
    private final boolean mFormUsbCamera;

    /**
     * Video recording timer
     */
    private int recordTimeSecond;
    /**
     * A java.util.Timer runs its tasks on its own background thread and cannot be scheduled again
     * once cancelled, so each new run needs a fresh Timer.
     */
    private Timer mRecordTimer;
    private TimerTask mRecordTimerTask;
    private boolean isStoppingRecord;

    private boolean isShooting;
    private int selectShootMode;
    private boolean isChangeMode;
    private boolean mChangeVideoModeInHDMIMode;
    private boolean mAppStartHdr;
    private int mSelectMediaType;

    private String mPhonePosture;
    private byte[] mCurImuData;
    private ICamera mCurCamera;

    private int timeFusionIndex;

    private static final int VLOG_MAX_TIME = 120;
    private static final int PANORAMIC_CALL_BATTERY_THRESHOLD_VALUE = 5;

    private boolean isMoreSelfMode;

    public enum IMAGE_MODE {
        IMAGE_180_3D,
        IMAGE_360
    }

    /**
     * Null until first assigned, so code reading it must handle the case where no mode is set.
     */
    private IMAGE_MODE mImageMode;

    private boolean bStartMoveTimeLapse;
    private int mLapseCount;

    private SupportFunction mSupportFunction;

    private boolean mIsFirstStart;
    private boolean mIsPortraitScreen;


    private int tempBatteryMode;

    /**
     * The same Timer rules apply here. Work on loadingDialog done inside the task runs off the
     * main thread.
     */
    private Timer loadingDialogTimer;
    private TimerTask loadingDialogTimerTask;
    private LoadingDialog loadingDialog;

    private boolean isUniCornMovementDelayTemplate;
    private TemplateGuidedManager mTemplateGuidedManager;

    private final CameraWbViewModel mWbViewModel;

    private boolean mShowExposure;

}
