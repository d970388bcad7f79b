/*
 * Drives a full-screen player screen for one item of a media list, chosen by an intent index and
 * group type. It picks renderers, builds a QooCamStitcher for camera media, creates the matching
 * player, binds it to renderer surfaces and relays playback, download, share-card and delete
 * results to the OriginPlayerCallBack view. Setup runs as a chain: the constructor resolves media
 * and renderers, a renderer surface callback calls setupQooCamStitcher, which leads to startRender
 * and then startPlay, whose listeners drive the view. Player work is posted to a private
 * HandlerThread, and view updates go to the UI thread through ThreadUtils. Switching items resets
 * view state, releases the player, rebuilds the stitcher and reruns the same chain; destroyPlayer
 * tears everything down.
 */
package com.sydalix.qoocam.ui.presenter.activity.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.Surface;

import com.google.gson.internal.LinkedTreeMap;
import com.sydalix.base.BasePresenter;
import com.sydalix.camera.ICamera;
import com.sydalix.camera.ICameraEventCallBack;
import com.sydalix.common.util.ConvertTools;
import com.sydalix.common.util.FileUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.MediaStoreUtils;
import com.sydalix.common.util.StringUtil;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.file.IFile;
import com.sydalix.media.IMediaPlayer;
import com.sydalix.meidacore.bean.VideoMetaData;
import com.sydalix.meidacore.parser.SupportExtension;
import com.sydalix.meidacore.player.KdPlayer;
import com.sydalix.meidacore.renderer.AbstractPlaneShapeRender;
import com.sydalix.meidacore.renderer.AbstractShapeRender;
import com.sydalix.meidacore.renderer.BitmapRender;
import com.sydalix.meidacore.renderer.DoubleInputTextureRender;
import com.sydalix.meidacore.renderer.MonoRender;
import com.sydalix.meidacore.renderer.PlaneRender;
import com.sydalix.meidacore.renderer.QooCamStitcher;
import com.sydalix.meidacore.renderer.Renderer;
import com.sydalix.meidacore.tag.Kvar;
import com.sydalix.meidacore.transform.RenderConfig;
import com.sydalix.meidacore.view.GestureListener;
import com.sydalix.meidacore.view.RenderView;
import com.sydalix.qoocam.BuildConfig;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.api.account.AccountApi;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.configure.Constants;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.configure.SettingSharedPreferences;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.media.manage.DownLoadManager;
import com.sydalix.qoocam.model.media.manage.DownloadWorker;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.model.util.WatermarkUtil;
import com.sydalix.qoocam.player.NetImagePlayBackPlayer;
import com.sydalix.qoocam.player.NetVideoPlayBackPlayer;
import com.sydalix.qoocam.ui.presenter.activity.home.edit.AccountCommand;
import com.sydalix.qoocam.ui.presenter.callback.OriginPlayerCallBack;
import com.sydalix.qoocam.ui.view.activity.player.OriginPlayerActivity;
import com.sydalix.qoocam.utils.KdMediaUtil;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds one mutable playback session; most fields are written from both the UI thread and the
 * player_thread handler, so call order decides which media, renderer and player a callback sees.
 */
public class OriginPlayerPresenterNew extends BasePresenter<OriginPlayerCallBack> {
    private String TAG = "OriginPlayerPresenter";
    private Context mContext = null;
    private long mDurationUs = 0;
    private ICamera mCurCamera = null;
    private DownLoadManager mDownLoadManager = null;
    /**
     * Position of the current item in FileManager's list for mMediaGroupType; -1 when the intent
     * has no extra, which makes getCurrentMedia return null.
     */
    private int mFileIndex = -1;

    private Renderer mMainRenderer = null;
    private Renderer mSecondRenderer = null;

    private Surface mMainSurface = null;
    private Surface mSecondSurface = null;

    private RenderView mMainView = null;
    private RenderView mSecondView = null;

    private boolean mCompleted = false;
    private boolean isPlay = true;

    /**
     * isDownloaded and downloadStatus mirror the current media; downloadStatus uses 0 before
     * download, 1 while downloading and 2 once finished, and is passed straight to
     * displayUIByMediaType.
     */
    private boolean isDownloaded = false;
    private int downloadStatus = 0;
    private boolean is360video = true;
    private Media mCurVideo = null;
    private Media mPreVideo = null;
    private boolean mSnapshotting = false;
    /**
     * True only for a video on a QooCam3 build; it selects the two-file path through KdPlayer, the
     * Kvar tag lookup and the second renderer's surfaces.
     */
    private boolean mIsDoubleSurface = false;

    /**
     * Volatile because the player thread and UI thread both write these flags.
     */
    private volatile boolean mCanUpdateProgress = true;
    private volatile boolean isSeeking = false;

    private InnerDownloadListener mIDownloadListener = new InnerDownloadListener();

    /**
     * Every player call (create, prepare, release, pause) is posted through this handler so it
     * runs in order on one background thread.
     */
    private Handler mPlayerHandler;
    private HandlerThread mHandlerThread;

    /**
     * Set false at the start of initRender and true only at the end of startRender, so the view
     * can poll whether the render chain has finished.
     */
    private boolean mInitRenderComplete = false;
    private boolean mIsIntervalPhoto = false;

    /**
     * Projection mode index: 0 and 1 are toggled by setProjectionMode, and 2 is only reset to 1 by
     * resetAllState for 180 media.
     */
    private int mProjectionModel = 0;

    private final AccountApi mAccountApi = new AccountApi();
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Set by setCurMedia before initRender, so configMonoRender sees it when the renderers are
     * configured.
     */
    private boolean mIsInputEqui = false;

    /**
     * Reads the item index and group type from the activity intent, so the context passed in must
     * be an Activity or the casts fail.
     */
    public OriginPlayerPresenterNew(Context context) {
        mContext = context;
        mFileIndex = ((Activity) mContext).getIntent().getIntExtra("icatch_file_index", -1);
        mMediaGroupType = ((Activity) mContext).getIntent().getIntExtra("cur_media_group", -1);
        mCurCamera = CameraManager.getInstance().getCamera();
        mGlobalSetting = GlobalSetting.getInstance();

        // Registered before any early return, so a camera disconnect is reported even for a bad
        // file.
        CameraManager.getInstance().registerCameraEventCallBack(mCameraEventCallBack);
        // Must run before setCurMedia, which posts a delayed UI refresh to mPlayerHandler when the
        // media is already downloaded.
        initHandlerThread();
        setCurMedia();


        // An invalid file stops setup here: no renderers are made and the download listener is not
        // registered. A null media still goes on to build renderers.
        if (mCurVideo != null && !mCurVideo.isValid()) {
            getView().showBadFile();
            return;
        }

        // Renderers are created now, but nothing plays until the view attaches them and a surface
        // or initialize callback starts the stitcher.
        initRender();
        mDownLoadManager = DownLoadManager.getInstance();
        mDownLoadManager.registerDownloadStateListener(mIDownloadListener);
    }

    /**
     * Cycles the projection. Plane renderers toggle mode 0 and 1, showing both halves at a 16:9
     * ratio or only the right half. Mono renderers recompute the output type through setPlayMode.
     */
    public void setProjectionMode() {
        if (mMainRenderer instanceof AbstractPlaneShapeRender) {
            AbstractPlaneShapeRender render = (AbstractPlaneShapeRender) mMainRenderer;
            int iconResId;
            String tipString;
            if (mProjectionModel == 0) {
                mProjectionModel = 1;
                iconResId = OriginPlayerActivity.PARALLEL_EYE_ICON;
                tipString = Util.getStringById(R.string.common_label_parallel_eyes);
                render.showLeftAndRight();
                render.setContentRatio(16 / 9f);
            } else {
                mProjectionModel = 0;
                iconResId = OriginPlayerActivity.TWO_DIMENSION_ICON;
                tipString = Util.getStringById(R.string.album_label_2d);
                render.showRight();
            }
            getView().changeProjectionModeIcon(iconResId, tipString);
        } else {
            int iconResId;
            String tipString = "";
            iconResId = OriginPlayerActivity.CYLINDER_ICON;
            if (mProjectionModel == 0) {
                mProjectionModel = 0;
                iconResId = OriginPlayerActivity.PERSPECTIVE_ICON;
                tipString = Util.getStringById(R.string.common_label_parallel_eyes);
            }
            // Reapplies the output type and field of view for the current mode to both mono
            // renderers.
            setPlayMode();
            getView().changeProjectionModeIcon(iconResId, tipString);
        }
    }

    /**
     * Creates the player_thread looper that backs mPlayerHandler; every later post depends on this
     * having run once.
     */
    public void initHandlerThread() {
        mHandlerThread = new HandlerThread("player_thread");
        mHandlerThread.start();
        mPlayerHandler = new Handler(mHandlerThread.getLooper());
    }

    /**
     * Dismisses any loading dialog right away, then refreshes the media-type UI and the
     * previous/next icons on the UI thread once a view and media exist.
     */
    public void onResume() {
        LogU.i("onResume");
        getView().dismissLoading();
        ThreadUtils.runOnUiThread(() -> {
            LogU.i("mCurVideo " + mCurVideo + " getView() " + getView());
            if (getView() != null && mCurVideo != null) {
                getView().displayUIByMediaType(downloadStatus, mCurVideo.getMediaType(), mCurVideo.getWarping());
                setSwitchMediaIconState();
            }
        });

    }

    /**
     * Only acts when a player exists and is playing; the pause runs on the player thread, while
     * the play button is cleared at once on the calling thread.
     */
    public void onPause() {
        if (mPlayer != null && isPlay) {
            // isPlay is cleared inside the post, so it changes only after earlier posted player
            // work has run.
            mPlayerHandler.post(() -> {
                isPlay = false;
                mPlayer.pause();
            });
            if (getView() != null) {
                getView().setPlaySelected(false);
            }
        }
    }

    /**
     * Both renderers are handled the same way; a renderer that is not a MonoRender ignores
     * orientation.
     */
    public void setLandscape(boolean isLandscape) {
        if (null != mMainRenderer && mMainRenderer instanceof MonoRender) {
            ((MonoRender) mMainRenderer).setIslandscape(isLandscape);
            ((MonoRender) mMainRenderer).resizeSurface();
        }
        if (null != mSecondRenderer && mSecondRenderer instanceof MonoRender) {
            ((MonoRender) mSecondRenderer).setIslandscape(isLandscape);
            ((MonoRender) mSecondRenderer).resizeSurface();
        }
    }

    /**
     * Builds the renderers once (later calls reuse them) and attaches surface listeners, which are
     * the entry point of the start-up chain.
     */
    private void initRender() {
        mInitRenderComplete = false;
        LogU.i("initRender start");
        if (mMainRenderer == null) {
            // Every group except 4 and 5 gets a MonoRender for single-surface output and a
            // DoubleInputTextureRender for the two-surface path, both at 3840x1920.
            if (mMediaGroupType != 4 && mMediaGroupType != 5) {
                mMainRenderer = new MonoRender(mContext, 3840, 1920);
                mSecondRenderer = new DoubleInputTextureRender(mContext, 3840, 1920);
                RenderConfig config = new RenderConfig();
                config.colorCorrection = true;
                config.stablization = mGlobalSetting.isStablizationSwitch();
                LogU.i("initRender config stablization:" + mGlobalSetting.isStablizationSwitch());
                // configMonoRender takes a MonoRender, so the second renderer is passed through
                // the same cast and gets the same colour-correction and stabilization settings.
                configMonoRender((MonoRender) mMainRenderer, config);
                configMonoRender((MonoRender) mSecondRenderer, config);
            } else {
                AbstractPlaneShapeRender render;
                // Group 5 gets a BitmapRender and group 4 a PlaneRender; neither gets a second
                // renderer, so mSecondRenderer stays null.
                if (mMediaGroupType == 5) {
                    render = new BitmapRender();
                } else {
                    render = new PlaneRender();
                }
                // Ratio 0 is the starting value; setProjectionMode later sets 16:9 when it shows
                // both halves.
                render.setContentRatio(0);
                mMainRenderer = render;
            }
        }
        LogU.i("initRender render:" + mMainRenderer);
        // The main surface is stored for startPlay; a MonoRender waits for onInitialize before
        // building the stitcher, while other renderers start from onSurfaceCreated.
        mMainRenderer.setTextureSurfaceListener(new Renderer.TextureSurfaceListener() {
            @Override
            public void onSurfaceCreated(Surface surface) {
                LogU.i("render mMainRenderer onSurfaceCreate surface:" + surface);
                mMainSurface = surface;
                // Plane renderers of cloud groups report no onInitialize, so they start here.
                if (!(mMainRenderer instanceof MonoRender)) {
                    setupQooCamStitcher();
                }
            }

            @Override
            public void onInitialize() {
                LogU.i("render mMainRenderer onInitialize");
                setupQooCamStitcher();
            }
        });
        // Cloud groups only use the main renderer
        if (mSecondRenderer != null) {
            mSecondRenderer.setTextureSurfaceListener(new Renderer.TextureSurfaceListener() {
                @Override
                public void onSurfaceCreated(Surface surface) {
                    LogU.i("render mSecondRenderer onSurfaceCreate surface:" + surface);
                    mSecondSurface = surface;
                }

                @Override
                public void onInitialize() {
                    LogU.i("render mSecondRenderer onInitialize");
                }
            });
        }
    }

    /**
     * Shared by both mono renderers. Equirectangular input switches input-equi on and leaves
     * optical flow off; any other input turns optical flow on.
     */
    private void configMonoRender(MonoRender monoRender, RenderConfig config) {
        monoRender.setRenderConfig(config);
        monoRender.setIfUseOptFlow(false);
        monoRender.setGlobeCenterShift(0.7f);
        monoRender.setDragFlowInterval(10000);
        if (mIsInputEqui) {
            monoRender.setInputEqui(true);
        } else {
            monoRender.setDragFlowInterval(10000);
            monoRender.setIfUseOptFlow(true);
        }
    }

    /**
     * Runs after the stitcher is ready (or at once for plane renderers), so both renderers receive
     * the stitcher before the player starts producing frames.
     */
    private void startRender() {
        // configStitchByRender ignores null and non-mono renderers, so this also suits groups 4
        // and 5, which have no second renderer.
        configStitchByRender(mMainRenderer);
        configStitchByRender(mSecondRenderer);
        startPlay();
        // setPlayMode touches renderer FOV and output type, so it is sent to the UI thread instead
        // of running on the player thread.
        ThreadUtils.runOnUiThread(this::setPlayMode);
        mInitRenderComplete = true;
    }

    /**
     * Gives a MonoRender the current stitcher and turns on auto drag; for any other renderer type
     * this does nothing.
     */
    private void configStitchByRender(Renderer monoRender) {
        if (monoRender instanceof MonoRender) {
            MonoRender render = (MonoRender) monoRender;
            render.setQooCamStitcherPtr(mQooCamStitcher);
            render.setAutoDragEnabled(true);
        }
    }

    /**
     * Runs on the player thread. A MonoRender main renderer builds a stitcher when none is held;
     * other renderers start rendering directly. switchPlay releases the stitcher first so a new
     * one is built for each media.
     */
    private void setupQooCamStitcher() {
        // The whole decision is posted, so it runs after any release already queued on the player
        // thread, such as the one from switchPlay.
        mPlayerHandler.post(() -> {
            LogU.i("setupQooCamStitcher start curMiedia:" + mCurVideo);
            // When a MonoRender already holds a stitcher nothing happens, so a second onInitialize
            // does not start playback twice.
            if (mMainRenderer instanceof MonoRender && mQooCamStitcher == null) {
                mQooCamStitcher = new QooCamStitcher();
                // Super-steady mode 1 selects ANTISHAKE_STABILIZATION before any parameters are
                // set.
                if (mGlobalSetting.getSuperSteadyMode() == 1) {
                    mQooCamStitcher.setStabilizationMode(QooCamStitcher.ANTISHAKE_STABILIZATION);
                }
                // The two-file path loads timing data from each lens file's tag first; rendering
                // starts only from the stabilization-prepared callback inside
                // getInitParameterFromKvar.
                if (mIsDoubleSurface) {
                    LogU.i("setupQooCamStitcher start cameraPath:" + getCameraOriginPath(1) + " ,mVideoPath:" + getCameraHttpPath(1));
                    getView().showLoadingDailog();
                    getInitParameterFromKvar(true);
                } else {
                    // The single-file path sets lens parameters for indices 0, 1 and 2 from the
                    // connected camera using its calibration mode, then starts rendering
                    // synchronously.
                    int calibrationMode = CameraManager.getInstance().getCamera().getCalibrationMode();
                    LogU.i("setupQooCamStitcher start strLen1:" + mCurCamera.getLensParams(0, false) + "\n " +
                            ",strLen2:" + mCurCamera.getLensParams(1, false) + "\n " +
                            ",strLen3:" + mCurCamera.getLensParams(2, false));
                    mQooCamStitcher.setLensParams(0, 0, mCurCamera.getLensParams(0, false), calibrationMode);
                    mQooCamStitcher.setLensParams(1, 1, mCurCamera.getLensParams(1, false), calibrationMode);
                    mQooCamStitcher.setLensParams(2, 2, mCurCamera.getLensParams(2, false), calibrationMode);
                    mQooCamStitcher.setMediaWarppingType(true);
                    startRender();
                }
            } else if (!(mMainRenderer instanceof MonoRender)) {
                startRender();
            }
        });
    }

    /**
     * Filled from the Kvar tags in getInitParameterFromKvar; startPlay only logs them, and only
     * when all three are non-zero.
     */
    private float mFps;
    private long mStartPts1;
    private long mStartPts2;

    /**
     * Fetches the tag of lens file 1, then of lens file 2, nested so the second request starts
     * only after the first returns a saved tag path.
     */
    private void getInitParameterFromKvar(boolean is360) {
        mCurCamera.getTagInfo(getCameraOriginPath(1), 1, (i, f, o) -> {
            LogU.i(TAG, "initParameterFromKvar getTagInfo1 code:" + i + " ,savePath:" + o);
            // A null or empty saved path ends the chain with no message, so the loading dialog
            // shown by setupQooCamStitcher stays up.
            if (o instanceof String && StringUtil.isNotEmpty((String) o)) {
                Kvar kvar = new Kvar((String) o, false);
                mStartPts1 = kvar.getStartPts();
                mFps = kvar.getFps();
                // The second callback closes over kvar and o from the first, so metadata for the
                // stitcher comes from lens file 1 and only the start pts comes from lens file 2.
                mCurCamera.getTagInfo(getCameraOriginPath(2), 2, (i1, f1, savePath) -> {
                    if (savePath instanceof String && StringUtil.isNotEmpty((String) savePath)) {
                        mStartPts2 = new Kvar((String) savePath, false).getStartPts();
                        LogU.i(TAG, "initParameterFromKvar getTagInfo2 mStartPts1:" + mStartPts1
                                + " ,mFps:" + mFps
                                + " ,mStartPts2:" + mStartPts2
                                + " ,savePath:" + savePath);
                        // Registered before start is called, so it is in place when stabilization
                        // preparation finishes.
                        mQooCamStitcher.setStabilizationPreparedListener(isPrepareSuccess -> {
                            // A null result counts as success; only an explicit false shows the
                            // not-supported message, and then rendering never starts.
                            if (isPrepareSuccess != null && !isPrepareSuccess) {
                                ThreadUtils.runOnUiThread(() -> {
                                    if (getView() != null) {
                                        getView().dismissLoading();
                                        getView().showFileNotSupported();
                                    }
                                });
                            } else {
                                // The tag files are only inputs for preparation, so both are
                                // deleted once it succeeds and before rendering starts.
                                FileUtil.deleteFile((String) o);
                                FileUtil.deleteFile((String) savePath);
                                LogU.i("stabilizationPrepared startRender:");
                                startRender();
                            }
                        });
                        LogU.i(TAG, "kvar info nb_frames:" + kvar.getFrames() + " ,fps:" + kvar.getFps() + " ,startPts:" + kvar.getStartPts() + " ,resolution:" + kvar.getResolution() + " ,savePath:" + o);

                        // Sets warping from the flag passed in (always true from
                        // setupQooCamStitcher), then metadata built from lens file 1's frame count
                        // and fps, then starts on that file.
                        mQooCamStitcher.setMediaWarppingType(is360);
                        mQooCamStitcher.setMataData(new VideoMetaData((String) o, (int) kvar.getFrames(), kvar.getFps(), true));
                        mQooCamStitcher.start((String) o);
                    }
                });
            }
        });
    }

    /**
     * Attaches the main renderer to its view and sets the title; groups 4 and 5 format the shoot
     * time, other groups parse a date-time out of the file name.
     */
    public void initMainView(RenderView mainView) {
        LogU.i("initMainView");
        mMainView = mainView;
        initView(mainView, mMainRenderer);
        if (mCurVideo != null) {
            LogU.i("initMainView mCurVideo:" + mCurVideo + " ,mCurVideo.getName():" + mCurVideo.getName() + " ,mMediaGroupType:" + mMediaGroupType);
            if (mMediaGroupType == 5 || mMediaGroupType == 4) {
                String mediaTime = FileUtils.formatCameraFileTime(String.valueOf(mCurVideo.getShootTime()));
                getView().setTextTitle(mediaTime);
            } else {
                String mediaTime = StringUtil.convertToFormattedDateTime(StringUtil.extractDateTime(mCurVideo.getName()));
                getView().setTextTitle(mediaTime);
            }
        }
    }

    /**
     * mSecondRenderer is null for groups 4 and 5, so this view gets a null renderer there.
     */
    public void initSecondView(RenderView secondView) {
        LogU.i("initSecondView");
        mSecondView = secondView;
        initView(secondView, mSecondRenderer);
    }

    /**
     * Render mode 1 is passed as it stands; gestures go to the renderer only when it implements
     * GestureListener.
     */
    private void initView(RenderView mView, Renderer mRenderer) {
        mView.setRenderer(mRenderer);
        mView.setRenderMode(1);
        if (mRenderer instanceof GestureListener) {
            mView.setGestureListener((GestureListener) mRenderer);
        }
    }

    /**
     * Lets the activity check whether startRender has finished.
     */
    public boolean getInitRenderCompleteFlag() {
        return mInitRenderComplete;
    }

    /**
     * Maps mProjectionModel and warping to an output type: mode 0 gives 5 for _180x180_sphere_lr
     * and 0 otherwise, mode 1 gives 7 or 2, mode 2 gives 4; unknown modes keep 0.
     */
    private void setPlayMode() {
        LogU.i("setPlayMode start");
        if (mCurVideo != null) {
            int iOutPutType = 0;
            switch (mProjectionModel) {
                case 0:
                    if ("_180x180_sphere_lr".equals(mCurVideo.getWarping())) {
                        iOutPutType = 5;
                    }
                    break;
                case 1:
                    if ("_180x180_sphere_lr".equals(mCurVideo.getWarping())) {
                        iOutPutType = 7;
                    } else {
                        iOutPutType = 2;
                    }
                    break;
                case 2:
                    iOutPutType = 4;
                    break;
            }
            LogU.i("setPlayMode mProjectionModel:" + mProjectionModel + " ,iOutPutType:" + iOutPutType);
            // Plane renderers ignore output types, so only mono renderers are updated;
            // setupMonoRenderer skips a null second renderer.
            if (mMainRenderer instanceof MonoRender) {
                setupMonoRenderer((MonoRender) mMainRenderer, iOutPutType);
                setupMonoRenderer((MonoRender) mSecondRenderer, iOutPutType);
            }
        }
    }

    /**
     * Output type 4 uses a 150 degree default FOV and the others 135; the vertical FOV comes from
     * Util.caculateFovy with the surface aspect ratio, then a new frame is requested.
     */
    private void setupMonoRenderer(MonoRender monoRender, int iOutPutType) {
        LogU.i("setupMonoRenderer iOutPutType:" + iOutPutType);
        if (monoRender != null) {
            float fovy;
            if (iOutPutType == 4) {
                monoRender.setDefaultFov(150.0f);
                fovy = Util.caculateFovy(monoRender.getSurfaceViewRatio(), 150.0f);
            } else {
                monoRender.setDefaultFov(135.0f);
                fovy = Util.caculateFovy(monoRender.getSurfaceViewRatio(), 135.0f);
            }

            LogU.i("setupMonoRenderer fov:" + fovy + " ,monoRender.getSurfaceViewRatio():" + monoRender.getSurfaceViewRatio());
            monoRender.setFov(fovy);
            monoRender.set3DEquiMono(true);
            monoRender.setOutputType(iOutPutType);
            monoRender.onNewFrame();
        }
    }

    /**
     * Prefers the first original file's URI when the media has originals; used only to decide
     * whether the media is photo-to-video input.
     */
    private String getMediaOriginalUrl() {
        if (mCurVideo.hasOriginalFile()) {
            return mCurVideo.getListOriginalFile().get(0).getUri();
        } else {
            return mCurVideo.getUri();
        }
    }

    /**
     * Converts the media back to the camera's file type and asks the camera for a matching
     * playback player.
     */
    private IMediaPlayer getPlayBackPlayer() {
        IFile file = mCurCamera.getFileInfoConverter().backward(mCurVideo);
        return mCurCamera.getPlayBackPlayer(file);
    }

    /**
     * Group 5 gets an image player and group 4 a video player; any other group returns null.
     */
    private IMediaPlayer getNetMediaPlayer() {
        IMediaPlayer iMediaPlayer = null;
        LogU.i("getNetMediaPlayer mMediaGroupType:" + mMediaGroupType);
        if (mMediaGroupType == 5) {
            iMediaPlayer = new NetImagePlayBackPlayer();
        } else if (mMediaGroupType == 4) {
            iMediaPlayer = new NetVideoPlayBackPlayer(mContext);
        }
        if (iMediaPlayer != null) {
            try {
                LogU.i("getNetMediaPlayer mPlayer:" + iMediaPlayer + " ,mCurVideo:" + mCurVideo);
                // An empty download URL falls back to the media URI; otherwise the download URL is
                // used and a seek completion closes the loading dialog.
                if (TextUtils.isEmpty(mCurVideo.getDownloadUrl())) {
                    iMediaPlayer.setDataSource(mCurVideo.getUri());
                } else {
                    iMediaPlayer.setDataSource(mCurVideo.getDownloadUrl());
                    iMediaPlayer.setOnSeekCompleteListener(player -> {
                        if (getView() != null) {
                            getView().dismissLoading();
                        }
                    });
                }

            } catch (IOException e) {
                // A failed setDataSource is only logged, and the player is still returned.
                e.printStackTrace();
            }
        }
        return iMediaPlayer;
    }

    /**
     * Current player, replaced by startPlay and cleared by releasePlayer; calls on it from outside
     * the player thread race with that thread.
     */
    private IMediaPlayer mPlayer;

    // 播放
    private void startPlay() {
        LogU.i("player startPlay mMediaGroupType:" + mMediaGroupType + " ,threadName:" + Thread.currentThread().getName());
        // Built on the player thread so creating, wiring and preparing the player stay ordered
        // with releases posted by switchPlay and destroyPlayer.
        mPlayerHandler.post(() -> {
            getView().showLoadingDailog();
            if (mCurVideo != null) {
                LogU.i("player startPlay mCurVideo:" + mCurVideo);
                // Group 2 is also forced by setCurMedia for multi-file interval media;
                // double-surface video plays the two lens files over HTTP through KdPlayer.
                if (mMediaGroupType == 2) {
                    if (mIsDoubleSurface) {
                        mPlayer = new KdPlayer();
                        if (mStartPts1 != 0 && mStartPts2 != 0 && mFps != 0) {
                            LogU.i("player startPlay mStartPts1:" + mStartPts1 + " ,mStartPts2:" + mStartPts2 + " ,mFps:" + mFps);
                        }
                        ((KdPlayer) mPlayer).setDataSource(getCameraHttpPath(1), getCameraHttpPath(2));
                    } else {
                        mPlayer = getPlayBackPlayer();
                    }
                } else if (mMediaGroupType == 5 || mMediaGroupType == 4) {
                    mPlayer = getNetMediaPlayer();
                } else {
                    mPlayer = getPlayBackPlayer();
                }
                // Every seek completion closes the loading dialog that seekTo shows.
                mPlayer.setOnSeekCompleteListener(mp -> {
                    LogU.i("player setOnSeekCompleteListener");
                    if (getView() != null) {
                        getView().dismissLoading();
                    }
                });
                LogU.i("player startPlay mPlayer:" + mPlayer + " ,surface:" + mMainSurface);
                // Buffering progress is a fraction; for example 0.42 becomes 42 percent, and 1 or
                // more also closes the loading dialog.
                mPlayer.setOnBufferingUpdateListener((mp, progress) -> ThreadUtils.runOnUiThread(() -> {
                    LogU.i("player setOnBufferingUpdateListener progress:" + progress);
                    if (getView() != null) {
                        getView().setLoadPercent((int) (progress * 100));
                        if (progress >= 1) {
                            getView().dismissLoading();
                        }
                    }
                }));
                // Playback starts as soon as preparation ends; the duration is divided by
                // 1,000,000 to whole seconds, so 95,500,000 becomes 95 before formatting.
                mPlayer.setOnPreparedListener(mp -> {
                    mp.start();
                    isPlay = true;
                    mDurationUs = mp.getDuration();
                    LogU.i("player setOnPreparedListener mDurationUs:" + mDurationUs);
                    String duration = ConvertTools.secondsToMinuteOrHours((int) (mDurationUs / 1000000L));
                    ThreadUtils.runOnUiThread(() -> {
                        if (getView() != null) {
                            getView().setPlaySelected(true);
                            getView().setDuration(duration);
                        }
                    });
                });
                mPlayer.setOnCompletionListener(mp -> {
                    LogU.i("player setOnCompletionListener");
                    onPlayComplete();
                });
                // percent is a fraction of the duration: 0.25 of 120,000,000 gives 30 seconds for
                // the label and 2500 on the 0 to 10000 seek scale.
                mPlayer.setOnProgressChangedListener((mp, percent) -> {
                    if (getView() != null) {
                        // During a delete the loading dialog stays up even while progress events
                        // still arrive.
                        if (!mIsDeleteFile) {
                            getView().dismissLoading();
                        }
                        String curTime = ConvertTools.secondsToMinuteOrHours((int) (mDurationUs * percent / 1000000f));
                        getView().setCurrentTime((int) (percent * 10000), curTime);
                    }
                });
                // Any player error closes the screen after a toast; false is returned to the
                // player.
                mPlayer.setOnErrorListener((mp, what) -> {
                    LogU.i("player setOnErrorListener what:" + what);
                    ThreadUtils.runOnUiThread(() -> {
                        if (getView() != null) {
                            getView().dismissLoading();
                            getView().showToast(Util.getStringById(R.string.common_popup_msg_loading_failed));
                            getView().finshActivty();
                        }
                    });
                    return false;
                });
                // The two-file path binds the second renderer's two surfaces; otherwise the main
                // renderer's surface is used.
                if (mIsDoubleSurface) {
                    bindSurfaceByRender(mSecondRenderer, mSecondSurface);
                } else {
                    bindSurfaceByRender(mMainRenderer, mMainSurface);
                }
                LogU.i("player showMainView:" + !mIsDoubleSurface + " ,mMainSurface:" + mMainSurface + " ,mSecondSurface:" + mSecondSurface);
                getView().showMainView(!mIsDoubleSurface);
                // Called last so every listener and surface is attached before preparation can
                // report back.
                mPlayer.prepareAsync();
            }
        });
    }

    /**
     * Wires size and bitmap callbacks for plane renderers, then gives the player one or two output
     * surfaces depending on the renderer type.
     */
    private void bindSurfaceByRender(Renderer mRenderer, Surface mSurface) {
        if (mRenderer instanceof PlaneRender) {
            mPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
                if (mRenderer == null) {
                    return;
                }
                LogU.i("player setOnVideoSizeChangedListener width:" + width + " ,height:" + height);
                ((PlaneRender) mRenderer).onVideoSizeChanged(mp, width, height);
                ThreadUtils.runOnUiThread(() -> {
                    if (getView() != null) {
                        // Integer division: 5760x2880 gives 2 and 5760x1920 gives 3, both enabling
                        // share; 4000x3000 gives 1 and disables it.
                        boolean isPhoto2Video = (width / height) == 3 || (width / height) == 2;
                        getView().setShareEnabled(isPhoto2Video);
                    }
                });
            });
        }
        // Only the net image player delivers decoded bitmaps, so bitmap renderers get them through
        // this listener; a 2:1 bitmap enables share.
        if (mPlayer instanceof NetImagePlayBackPlayer && mRenderer instanceof BitmapRender) {
            ((NetImagePlayBackPlayer) mPlayer).setOnBitmapSourceChangedListener((bitmap, width, height) -> {
                if (mRenderer == null) {
                    return;
                }
                LogU.i("player setOnVideoSizeChangedListener width:" + width + " ,height:" + height);
                ((BitmapRender) mRenderer).onBitmapSourceChanged(bitmap, width, height);
                ThreadUtils.runOnUiThread(() -> {
                    if (getView() != null) {
                        boolean isPhoto2Video = (width / height) == 2;
                        getView().setShareEnabled(isPhoto2Video);
                    }
                });
            });
        }
        LogU.i(TAG, "mRenderer instanceof DoubleInputTextureRender:" + (mRenderer instanceof DoubleInputTextureRender) + " ,");
        // The surface list order is fixed: the surface passed in first, then the renderer's second
        // surface.
        if (mRenderer instanceof DoubleInputTextureRender) {
            List<Surface> surfaces = new ArrayList<Surface>();
            Surface surface2 = ((DoubleInputTextureRender) mRenderer).getSurface2();
            surfaces.add(mSurface);
            surfaces.add(surface2);
            LogU.i(TAG, "mRenderer instanceof mRenderer:" + mRenderer + " ,mSurface:" + mSurface + " ,surface2:" + surface2);
            mPlayer.setSurfaces(surfaces);
        } else {
            mPlayer.setSurface(mSurface);
        }
    }

    // Draws the share-card watermark onto the bitmap and saves it to the screenshot cache
    private void saveBitmapForShareCard(Bitmap bitmap, final String PIN, final String password, final String remainTime) {
        // A missing or recycled bitmap ends the share flow by closing the loading dialog.
        if (bitmap == null || bitmap.isRecycled()) {
            if (getView() != null) {
                getView().dismissLoading();
            }
            return;
        }
        // Watermarking and writing to disk run on a new background thread; only the dialog updates
        // go back to the UI thread.
        new Thread(() -> {
            boolean isSaved = true;
            try {
                // The last argument is true only when the current media has media type 0.
                Bitmap result = WatermarkUtil.addWatermarkForBitmap(bitmap, PIN, password, remainTime, mCurVideo != null && mCurVideo.getMediaType() == 0);
                FileUtil.saveImage(result, Constants.SCREENSHOT_CACHE_DIR);
                // Only the watermarked copy is recycled here; the bitmap passed in is left alone.
                result.recycle();
            } catch (IOException e) {
                e.printStackTrace();
                isSaved = false;
            }
            // A save failure closes the loading dialog without showing the share card.
            final boolean finalIsSaved = isSaved;
            ThreadUtils.runOnUiThread(() -> {
                if (getView() != null) {
                    getView().dismissLoading();
                    if (finalIsSaved) {
                        getView().showShareCardDialog(Constants.SCREENSHOT_CACHE_DIR);
                    }
                }
            });
        }).start();
    }

    /**
     * mCompleted makes the next resumeOrPause rebuild the player instead of calling start.
     */
    private void onPlayComplete() {
        mCompleted = true;
        isPlay = false;

        ThreadUtils.runOnUiThread(() -> {
            if (getView() != null) {
                getView().dismissLoading();
                getView().setPlaySelected(false);
                getView().playCompleted();
            }
        });
    }

    public void changeProgress(int Progress) {
        // Progress is on a 0 to 10000 scale: 2500 with a 120,000,000 duration gives 30 seconds for
        // the label while dragging.
        String curTime = ConvertTools.secondsToMinuteOrHours((int) (Progress / 10000.f * mDurationUs / (1000 * 1000)));
        getView().setCurrentTime(-1, curTime);
    }

    /**
     * Three states: after completion the player is released and rebuilt, when paused it starts
     * again, when playing it pauses; mPlayer must be non-null.
     */
    public void resumeOrPause() {
        LogU.i("startOrPause isPlay:" + isPlay + " ,mCompleted:" + mCompleted + " ,mCanUpdateProgress:" + mCanUpdateProgress);
        if (mCompleted) {
            LogU.i("startOrPause has completed");
            mPlayer.release();
            // The restart waits for the released callback, so startPlay never overlaps the old
            // player's release.
            mPlayer.setOnReleasedListener(() -> {
                LogU.i("startOrPause release success");
                startPlay();
                mCompleted = false;
                isPlay = true;
                mCanUpdateProgress = false;
            });
        } else if (!isPlay) {
            LogU.i("startOrPause start");
            mPlayer.start();
            getView().setPlaySelected(true);
            isPlay = true;
            mCanUpdateProgress = true;
        } else {
            LogU.i("startOrPause paused");
            getView().dismissLoading();
            mPlayer.pause();
            getView().setPlaySelected(false);
            isPlay = false;
        }
    }

    /**
     * mDownLoadType is supplied by the view before a cloud download; mDownLoadName is set when a
     * camera download finishes.
     */
    private int mDownLoadType;
    private String mDownLoadName;

    /**
     * Pauses playback first, then sends the single current media to the cloud or camera download
     * path and marks the state as downloading.
     */
    public void startDownload() {
        LogU.i("startDownload start");
        if (mPlayer != null) {
            mPlayer.pause();
            getView().setPlaySelected(false);
            isPlay = false;
            mCompleted = false;
        }

        List<Media> needDownload = new ArrayList<>();
        needDownload.add(mCurVideo);
        // Groups 4 and 5 use the cloud download listener; others use the registered
        // InnerDownloadListener, whose percent is reset to 0.
        if (mMediaGroupType == 5 || mMediaGroupType == 4) {
            downloadCloudAlbum(needDownload);
        } else {
            mDownLoadManager.download(needDownload);
            mDownLoadManager.startDownload();
            mIDownloadListener.setDownloadPercent(0);
        }
        downloadStatus = 1;
    }

    public void setSeeking(boolean bSeek) {
        isSeeking = bSeek;
    }

    /**
     * Must be the final call; disposing the Rx subscriptions and removing listeners first keeps
     * late results from reaching a closed view.
     */
    public void destroyPlayer() {
        compositeDisposable.dispose();
        mDownLoadManager.setCloudDownloadListener(null);
        mDownLoadManager.unRegisterDownloadStateListener(mIDownloadListener);
        CameraManager.getInstance().unregisterCameraEventCallBack(mCameraEventCallBack);
        // Stop and release are posted, and quitSafely lets messages already due run, so this
        // release still happens before the thread ends.
        mPlayerHandler.post(() -> {
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
            }
        });
        mHandlerThread.quitSafely();
        // Renderers, surfaces and the stitcher are destroyed on the calling thread, right after
        // the release is queued.
        destorySurface();
    }

    /**
     * Renderers are destroyed before the stitcher they hold is released.
     */
    private void destorySurface() {
        destoryRender();
        releaseStitcher();
    }

    /**
     * Nulling the field lets setupQooCamStitcher build a fresh stitcher for the next media.
     */
    private void releaseStitcher() {
        if (mQooCamStitcher != null) {
            mQooCamStitcher.release();
            mQooCamStitcher = null;
        }
    }

    private void destoryRender() {
        destoryView(mMainRenderer, mMainSurface);
        destoryView(mSecondRenderer, mSecondSurface);
    }

    /**
     * Either argument may be null; mSecondRenderer and mSecondSurface are null for groups 4 and 5.
     */
    private void destoryView(Renderer mRenderer, Surface mSurface) {
        if (mRenderer != null) {
            mRenderer.destroy();
        }
        if (mSurface != null) {
            mSurface.release();
        }
    }


    /**
     * Converts a 0 to 10000 seek position to the duration's units; 5000 with a 60,000,000 duration
     * gives 30,000,000.
     */
    public void seekTo(int progress) {
        double playTimePos = progress * mDurationUs / 10000.0;
        // Positions at or past the end are clamped to one unit before the duration.
        if (playTimePos >= mDurationUs) {
            playTimePos = mDurationUs - 1;
        }
        // KdPlayer takes the value as computed; other players get it divided by 1000, so
        // 30,000,000 becomes 30,000.
        if (mIsDoubleSurface) {
            mPlayer.seekTo((long) playTimePos);
        } else {
            mPlayer.seekTo((long) playTimePos / 1000);
        }
        // The loading dialog shown here is closed by the seek-complete listener set in startPlay.
        if (getView() != null) {
            getView().showLoadingDailog();
            mCanUpdateProgress = false;
        }
    }

    /**
     * Looks up the item by index in the list for the current group; a null list or an index
     * outside it gives null.
     */
    public Media getCurrentMedia() {
        List<Media> mediaList = FileManager.getInstance().getMediaListByGroupType(mMediaGroupType);
        LogU.d(TAG, "getCurrentMedia mFileIndex:" + mFileIndex);
        if (mediaList != null && mFileIndex >= 0 && mFileIndex < mediaList.size()) {
            return mediaList.get(mFileIndex);
        }
        return null;
    }

    public boolean is90FlatLRMedia() {
        return mCurVideo != null && "_90x90_flat_lr".equals(mCurVideo.getWarping());
    }

    public Media getCurVideo() {
        return mCurVideo;
    }

    public int getMediaGroupType() {
        return mMediaGroupType;
    }

    /**
     * Groups 4 and 5 take the net-player and cloud-download paths throughout this class.
     */
    public boolean isGroupCloud() {
        return mMediaGroupType == 4 || mMediaGroupType == 5;
    }

    public boolean isGroupPhoto() {
        return mMediaGroupType == 4 || mMediaGroupType == 1 || mMediaGroupType == 3;
    }

    public boolean isIntervalPhoto() {
        return mIsIntervalPhoto;
    }

    /**
     * Both checks go by the extension of the current media URI, so mCurVideo must be non-null.
     */
    public boolean isPhoto() {
        return SupportExtension.isPhoto(mCurVideo.getUri());
    }

    public boolean isVideo() {
        return SupportExtension.isVideo(mCurVideo.getUri());
    }

    /**
     * Loads the media at mFileIndex and derives every per-media flag; the flags are not cleared
     * first, so a value set for one media stays for the next.
     */
    private void setCurMedia() {
        mCurVideo = getCurrentMedia();
        if (mCurVideo == null) {
            return;
        }
        LogU.i(" setCurMedia group " + mMediaGroupType + " index " + mFileIndex);

        // mIsDoubleSurface is the one flag here that is recomputed for every media.
        mIsDoubleSurface = BuildConfig.isQooCam3 && isVideo();

        // Interval media with more than one file forces group type 2, so later list lookups use
        // the group 2 list.
        if (mCurVideo.getUri().contains("Interval") && mCurVideo.getFileCount() > 1) {
            mMediaGroupType = 2;
            mIsIntervalPhoto = true;
        }

        isDownloaded = mCurVideo.isDownloaded();
        LogU.i("setCurMedia MediaType:" + mCurVideo.getMediaType() + " ,isDownloaded:" + isDownloaded + " ,mIsDoubleSurface:" + mIsDoubleSurface);

        // is360video starts true and is only set true here.
        if (mCurVideo.getMediaType() == 0 && "_360x180_sphere_mono".equals(mCurVideo.getWarping())) {
            is360video = true;
        }

        // Photo-to-video originals and equi_360x180_sphere_mono warping are treated as
        // equirectangular input.
        if (FileUtils.isPhoto2VideoMedia(getMediaOriginalUrl())
                || "equi_360x180_sphere_mono".equals(mCurVideo.getWarping())) {
            mIsInputEqui = true;
        }

        if (isDownloaded) {
            downloadStatus = 2;
            // The downloaded UI is refreshed 300 ms later on the player thread, and only when the
            // media has a warping value.
            mPlayerHandler.postDelayed(() -> {
                if (!TextUtils.isEmpty(mCurVideo.getWarping()) && getView() != null) {
                    getView().displayUIByMediaType(2, mCurVideo.getMediaType(), mCurVideo.getWarping());
                }
            }, 300);
        }
    }

    /**
     * Adds the media id as resource_hash to the caller's map, changing it in place, before
     * requesting a PIN.
     */
    public void loadPinCode(final Map<String, Object> params, final int selectIndex) {
        if (mCurVideo == null || params == null) {
            return;
        }
        if (getView() != null) {
            getView().showLoadingDailog();
        }
        params.put("resource_hash", mCurVideo.getId());
        loadPinCodeImpl(params, selectIndex);
    }

    private void loadPinCodeImpl(final Map<String, Object> params, final int selectIndex) {
        // The subscription is kept in compositeDisposable so destroyPlayer can dispose it.
        compositeDisposable.add(mAccountApi.generateResourcePin(params).subscribe(resp -> {
            final int code = resp.getCode();
            if (code == 200) {
                // The share preferences are saved only when a duration was requested; add_psw must
                // then hold a Boolean or the cast fails.
                if (params.containsKey("duration")) {
                    SettingSharedPreferences.saveInt("share_time", selectIndex);
                    LogU.d("dev", "save index" + selectIndex);
                    SettingSharedPreferences.saveBoolean("share_password", (Boolean) params.get("add_psw"));
                }
                Object result = resp.getResult();
                // Gson gives nested JSON objects as LinkedTreeMap; an empty PIN or any other
                // result type closes the loading dialog.
                if (result instanceof LinkedTreeMap<?, ?>) {
                    @SuppressWarnings("unchecked")
                    LinkedTreeMap<String, Object> map = (LinkedTreeMap<String, Object>) result;
                    String PIN = (String) map.get("pin");
                    // A missing psw becomes an empty password and a missing exp becomes "0".
                    String password = map.containsKey("psw") ? (String) map.get("psw") : "";
                    String remainTime = map.containsKey("exp") ? (String) map.get("exp") : "0";
                    if (!TextUtils.isEmpty(PIN)) {
                        createShareCard(PIN, password, remainTime);
                    } else if (getView() != null) {
                        getView().dismissLoading();
                    }
                } else if (getView() != null) {
                    getView().dismissLoading();
                }
            } else if (code == 90005) {
                compositeDisposable.add(mAccountApi.updateToken(new AccountCommand() {
                    @Override
                    public void execute() {
                        loadPinCodeImpl(params, selectIndex);
                    }
                }, new AccountApi.UpdateTokenCallback() {
                    @Override
                    public void onError(int errCode) {
                        if (getView() != null) {
                            getView().dismissLoading();
                            getView().showToast(mAccountApi.getErrorStringByCode(errCode));
                        }
                    }

                    @Override
                    public void onLoginAgain() {
                        if (getView() != null) {
                            getView().dismissLoading();
                            getView().showToast(mContext.getString(R.string.setting_msg_plz_login_expired_login_again));
                        }
                    }
                }));
            } else {
                // Any other code shows the error text for that code.
                if (getView() != null) {
                    getView().dismissLoading();
                    getView().showToast(mAccountApi.getErrorStringByCode(code));
                }
            }
        }, throwable -> {
            // A failed request, as opposed to an error code, shows the network error message.
            if (getView() != null) {
                getView().dismissLoading();
                getView().showToast(mContext.getString(R.string.common_popup_msg_network_error));
            }
        }));
    }

    /**
     * Only shape renderers can give a source bitmap; for other renderers the share flow ends by
     * closing the loading dialog.
     */
    private void createShareCard(final String PIN, final String password, final String remainTime) {
        if (mMainRenderer instanceof AbstractShapeRender) {
            ((AbstractShapeRender) mMainRenderer).loadSourceBitmap(bitmap ->
                    ThreadUtils.runOnUiThread(() ->
                            saveBitmapForShareCard(bitmap, PIN, password, remainTime)));
        } else {
            if (getView() != null) {
                getView().dismissLoading();
            }
        }
    }

    /**
     * Builds lens file paths from the media URI: "_proxy" is replaced first, otherwise "_01"; so
     * ".../VID_01.mp4" with camera 2 becomes ".../VID_02.mp4".
     */
    private String getCameraOriginPath(int cameraNumber) {
        if (mCurVideo.getUri().contains("_proxy")) {
            return mCurVideo.getUri().replace("_proxy", "_0" + cameraNumber);
        }
        return mCurVideo.getUri().replace("_01", "_0" + cameraNumber);
    }

    /**
     * Prefix joined with the DCIM-relative path to reach camera files over HTTP.
     */
    private String mPrefix = "http://192.168.42.1/";

    private String getCameraHttpPath(int cameraNumber) {
        String originPath = getCameraOriginPath(cameraNumber);
        // The origin path must contain "DCIM"; otherwise indexOf gives -1 and substring throws.
        return mPrefix + originPath.substring(originPath.indexOf("DCIM"));
    }

    /**
     * Read by downloadCloudAlbum, so it must be set before startDownload for groups 4 and 5.
     */
    public void setDownLoadType(int mDownLoadType) {
        this.mDownLoadType = mDownLoadType;
    }

    /**
     * Copies a downloaded file into the public DCIM folder under a timestamp name, .mp4 for group
     * 4 and .jpg otherwise, then optionally deletes the source.
     */
    private void saveLocalAlbum(final File file, final boolean deleteFile) {
        String target = FileUtils.QOOCAM_DIR_DCIM_PUBLIC + System.currentTimeMillis() + (mMediaGroupType == 4 ? ".mp4" : ".jpg");
        // Group 4 passes type 18 and others 16; deletion waits for onComplete, whether or not the
        // copy succeeded.
        MediaStoreUtils.saveMediaSourceToDCIMAsync(mMediaGroupType == 4 ? 18 : 16, file.getAbsolutePath(), target, new MediaStoreUtils.FileCopyListener() {
            @Override
            public void onProgressUpdate(float progress) {
            }

            @Override
            public void onComplete(boolean bComplete) {
                if (deleteFile) {
                    FileUtils.delFilebyName(file.getAbsolutePath());
                }
            }
        });
    }

    private void downloadCloudAlbum(List<Media> camFiles) {
        LogU.i("downloadCloudAlbum");
        // This listener is cleared again by cancelAllDownload and destroyPlayer so callbacks stop
        // reaching the view.
        mDownLoadManager.setCloudDownloadListener(new DownLoadManager.CloudDownloadListener() {
            @Override
            public void onItemFinish(File file, boolean alreadyDownLoad) {
                LogU.i("downloadCloudAlbum onItemFinish file path:" + file.getAbsolutePath());
                downloadStatus = 2;
                if (getView() != null) {
                    // For the app album, a file already downloaded just closes the dialogs and
                    // skips the finish message.
                    if (mDownLoadType == Constants.APP_ALBUM) {
                        if (alreadyDownLoad) {
                            getView().dismissAllDialog();
                            return;
                        }
                        // Files that fail isEgoFile go to the public album instead;
                        // alreadyDownLoad is false at this point, so the downloaded copy is
                        // deleted after copying.
                        if (!FileUtils.isEgoFile(file.getAbsolutePath(), mMediaGroupType == 4)) {
                            getView().showToast(Util.getStringById(R.string.album_msg_not_support_downloaded_to_app_album));
                            saveLocalAlbum(file, !alreadyDownLoad);
                            getView().dismissAllDialog();
                            return;
                        }
                        // Supported files are recorded through KdMediaUtil and marked at 100 in
                        // FileManager before the finish message is shown.
                        KdMediaUtil.INSTANCE.insertDataToRoom(file.getAbsolutePath());
                        FileManager.getInstance().changeFileList(file.getAbsolutePath(), 100);
                    }
                    getView().dismissAllDialog();
                    getView().showDownloadFinish();
                }
            }

            @Override
            public void onAllFinish() {
                LogU.i("downloadCloudAlbum onAllFinish");
            }

            @Override
            public void onError(String msg) {
                LogU.i("downloadCloudAlbum onError:" + msg);
                if (getView() != null) {
                    getView().showDownloadFailed();
                }
            }

            @Override
            public void onProgress(int progress) {
                LogU.i("downloadCloudAlbum progress:" + progress);
                if (getView() != null) {
                    getView().setDownloadPercent(progress);
                }
            }

            @Override
            public void onSDFull() {
                LogU.i("downloadCloudAlbum onSDFull");
                if (getView() != null) {
                    getView().showSDFull();
                }
            }
        });
        // The download runs under the listener set above and the type chosen by setDownLoadType.
        mDownLoadManager.downloadCloudAlbum(camFiles, mDownLoadType);
    }

    /**
     * True from delete until deleteFile finishes; startPlay's progress listener reads it to keep
     * the loading dialog up.
     */
    private boolean mIsDeleteFile;

    /**
     * The player is released before the file is removed, and deleteFile runs from releasePlayer's
     * callback.
     */
    public void delete() {
        mIsDeleteFile = true;
        getView().showLoadingDailog();
        releasePlayer(false, this::deleteFile);
    }

    /**
     * A photo player counts as released at once and run is called synchronously. A video player
     * runs run only from its released callback, which also clears mPlayer. If mPlayer is null, run
     * is called at once.
     */
    private void releasePlayer(boolean isSwitch, Runnable run) {
        // Stops and releases the player. A previous photo when switching, or a current photo,
        // counts as done at once; otherwise run waits for the released callback.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            // switchPlay has already replaced mCurVideo with the next item, so mPreVideo is what
            // tells whether the old player was a photo player.
            if ((isSwitch && mPreVideo != null && SupportExtension.isPhoto(mPreVideo.getUri()))
                    || isPhoto()) {
                mPlayer = null;
                LogU.i("releasePlayer photo success");
                if (run != null) {
                    run.run();
                }
            } else {
                LogU.i("releasePlayer video success");
                mPlayer.setOnReleasedListener(() -> {
                    mPlayer = null;
                    if (run != null) {
                        run.run();
                    }
                });
            }
        } else if (run != null) {
            // With no player there is nothing to wait for, so run is called directly.
            run.run();
        }
    }

    /**
     * Deletes the item at mFileIndex through FileManager.deleteRemoteFile; the screen closes on
     * the UI thread after the callback.
     */
    private void deleteFile() {
        List<Media> needDelete = new ArrayList<Media>();
        List<Media> mediaList = FileManager.getInstance().getMediaListByGroupType(mMediaGroupType);
        if (mediaList != null && mFileIndex >= 0 && mFileIndex < mediaList.size()) {
            needDelete.add(mediaList.get(mFileIndex));
            FileManager.getInstance().deleteRemoteFile(needDelete, (i, o) -> {
                LogU.i(TAG, "delete deleteRemoteFile success:" + i);
                ThreadUtils.runOnUiThread(() -> {
                    mIsDeleteFile = false;
                    getView().dismissLoading();
                    getView().finshActivty();
                });
            });
        } else {
            // An index outside the list skips the delete and closes the screen right away.
            LogU.i(TAG, "delete file null");
            mIsDeleteFile = false;
            getView().dismissLoading();
            getView().finshActivty();
        }
    }

    /**
     * Moves to the previous item, wrapping from the first to the last; a one-item list does
     * nothing.
     */
    public void playLast() {
        if (FileManager.getInstance().getMediaListByGroupType(mMediaGroupType).size() == 1) {
            return;
        }
        if (mFileIndex <= 0) {
            mFileIndex = FileManager.getInstance().getMediaListByGroupType(mMediaGroupType).size() - 1;
        } else {
            mFileIndex--;
        }
        // The outgoing media is kept so releasePlayer can tell whether the old player was a photo
        // player.
        mPreVideo = mCurVideo;
        Media media = getCurrentMedia();
        LogU.i(TAG, "playNext last mFileIndex:" + mFileIndex);
        if (media != null) {
            LogU.i(TAG, "playNext last media:" + media);
            // Items with time-lapse mode 7 are skipped by calling playLast again from the new
            // index.
            if (media.getTimeLapseMode() != 7) {
                switchPlay(true);
            } else {
                playLast();
            }
        }
    }

    /**
     * Moves to the next item, wrapping from the last to index 0, with the same one-item check and
     * time-lapse skip as playLast.
     */
    public void playNext() {
        if (FileManager.getInstance().getMediaListByGroupType(mMediaGroupType).size() == 1) {
            return;
        }
        if (mFileIndex >= FileManager.getInstance().getMediaListByGroupType(mMediaGroupType).size() - 1) {
            mFileIndex = 0;
        } else {
            mFileIndex++;
        }
        mPreVideo = mCurVideo;
        Media media = getCurrentMedia();
        LogU.i(TAG, "playNext start mFileIndex:" + mFileIndex);
        if (media != null) {
            LogU.i(TAG, "playNext media:" + media);
            if (media.getTimeLapseMode() != 7) {
                switchPlay(true);
            } else {
                playNext();
            }
        }
    }

    /**
     * Icon state 4 for at most one item, 1 at the first, 0 at the last and 2 in between.
     */
    private void setSwitchMediaIconState() {
        if (FileManager.getInstance().getMediaListByGroupType(mMediaGroupType).size() <= 1) {
            getView().showChangeMediaIcon(4);
            return;
        }
        if (mFileIndex == 0) {
            getView().showChangeMediaIcon(1);
        } else if (mFileIndex == FileManager.getInstance().getMediaListByGroupType(mMediaGroupType).size() - 1) {
            getView().showChangeMediaIcon(0);
        } else {
            getView().showChangeMediaIcon(2);
        }
    }

    /**
     * UI and media state are reset on the calling thread; the release and stitcher rebuild then
     * run on the player thread.
     */
    private void switchPlay(boolean isSwitch) {
        resetAllState();
        LogU.i("switchPlay isSwitch:" + isSwitch);
        // releasePlayer runs its callback at once for photos and later from the player's released
        // callback for videos.
        mPlayerHandler.post(() -> releasePlayer(isSwitch, () -> {
            // An invalid next file shows the bad-file message and stops; nothing is rebuilt.
            if (!mCurVideo.isValid()) {
                getView().dismissLoading();
                getView().showBadFile();
            } else {
                LogU.i("switchPlay start");
                getView().hideMainView();
                // The old stitcher is dropped first, so setupQooCamStitcher builds a new one and
                // restarts rendering and playback.
                releaseStitcher();
                setupQooCamStitcher();
            }
        }));
    }

    private void resetAllState() {
        // Shows the last frame and a loading dialog while the next media loads, and resets the
        // load percent to -1.
        getView().displayLastFrame(true);
        getView().showLoadingDailog();
        mCanUpdateProgress = true;
        getView().setLoadPercent(-1);
        // Refresh media name and status
        setSwitchMediaIconState();
        setCurMedia();
        // downloadStatus is recomputed from the new media, so an unfinished download state is not
        // carried over.
        if (isDownloaded) {
            downloadStatus = 2;
        } else {
            downloadStatus = 0;
        }
        getView().displayUIByMediaType(downloadStatus, mCurVideo.getMediaType(), mCurVideo.getWarping());
        getView().showLowPreview();
        // The title uses the same two date formats as initMainView.
        if (mMediaGroupType == 5 || mMediaGroupType == 4) {
            String mediaTime = FileUtils.formatCameraFileTime(String.valueOf(mCurVideo.getShootTime()));
            getView().setTextTitle(mediaTime);
        } else {
            String mediaTime = StringUtil.convertToFormattedDateTime(StringUtil.extractDateTime(mCurVideo.getName()));
            getView().setTextTitle(mediaTime);
        }

        // Switch 180 media out of projection mode 2
        if ("_180x180_sphere_lr".equals(mCurVideo.getWarping()) && mProjectionModel == 2) {
            mProjectionModel = 1;
            getView().changeProjectionModeIcon(OriginPlayerActivity.CYLINDER_ICON, Util.getStringById(R.string.album_label_2d));
        }
    }

    /**
     * Taken from GlobalSetting in the constructor; read for stabilization and super-steady
     * settings.
     */
    private GlobalSetting mGlobalSetting;

    /**
     * Clears the cloud listener before stopping, so a stopped cloud download reports nothing.
     */
    public void cancelAllDownload() {
        mDownLoadManager.setCloudDownloadListener(null);
        mDownLoadManager.stop();
    }

    /**
     * Cloud media already downloaded are replayed through switchPlay. Otherwise playback is
     * toggled and the downloaded local copy opens in a new player screen.
     */
    public void playCurDownloadMedia() {
        LogU.i(TAG, "playCurDownloadMedia start mIsIntervalPhoto:" + mIsIntervalPhoto + " ,mDownLoadName:" + mDownLoadName);
        if ((mMediaGroupType == 5 ||
                mMediaGroupType == 4)
                && getCurrentMedia().isDownloaded()) {
            switchPlay(true);
            return;
        }
        // Toggles through resumeOrPause before the new screen starts.
        resumeOrPause();
        String name = null;
        if (mCurVideo != null) {
            name = mCurVideo.getName();
        }

        if (name == null) {
            return;
        }
        Media media = FileManager.getInstance().findMediaByFileName(name);
        // For interval media, the name saved when the download finished is used to find the local
        // file.
        if (mIsIntervalPhoto && StringUtil.isNotEmpty(mDownLoadName)) {
            media = FileManager.getInstance().findMediaByFileName(mDownLoadName);
        }
        LogU.i(TAG, "playCurDownloadMedia media=" + (media != null));
        if (media != null) {
            GlobalSetting.getInstance().setCurSelectedMedia(media);
            // Media type 1 with _180x180_sphere_lr warping opens screen 2, other type 1 media
            // screen 1, and every other type screen 0.
            if (media.getMediaType() == 1) {
                LogU.i(TAG, "playCurDownloadMedia Warp=" + media.getWarping());
                if (media.getWarping().equals("_180x180_sphere_lr"))
                    getView().startPlayActivity(2);
                else
                    getView().startPlayActivity(1);
            } else {
                getView().startPlayActivity(0);
            }
        }
    }

    public void onStop() {
    }

    /**
     * Registered in the constructor and removed in destroyPlayer; session ids 16, 22 and 24 tell
     * the view the camera disconnected.
     */
    private ICameraEventCallBack mCameraEventCallBack = new ICameraEventCallBack() {

        @Override
        public void eventNotify(int sessionId, Object msg) {
            switch (sessionId) {
                case 16:
                case 22:
                case 24:
                    if (null != getView()) {
                        getView().disConnectedCamera();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Package-visible stitcher; null until setupQooCamStitcher builds one and again after
     * releaseStitcher.
     */
    QooCamStitcher mQooCamStitcher = null;
    /**
     * Read from the intent, then forced to 2 for multi-file interval media by setCurMedia.
     */
    private int mMediaGroupType;

    /**
     * Receives camera downloads started by startDownload and turns per-file progress into one
     * percentage for the whole media.
     */
    private class InnerDownloadListener implements DownLoadManager.IDownLoadListener {
        /**
         * Highest percent shown so far; onProgressChanged only raises it, so the bar never moves
         * back.
         */
        private int downloadPercent = 0;

        public void setDownloadPercent(int Percent) {
            downloadPercent = Percent;
        }

        @Override
        public void onDownLoadStateChange(String name, String saveFilePath, DownloadWorker.DOWNLOAD_STATE state) {
            // On ALL_FINISH the name is saved for playCurDownloadMedia and the view switches to
            // the downloaded state on the UI thread.
            if (state == DownloadWorker.DOWNLOAD_STATE.ALL_FINISH) {
                downloadPercent = 100;
                mDownLoadName = name;
                ThreadUtils.runOnUiThread(() -> {
                    getView().setDownloadPercent(downloadPercent);
                    downloadStatus = 2;
                    getView().showDownloadFinish();
                    getView().displayUIByMediaType(downloadStatus, mCurVideo.getMediaType(), mCurVideo.getWarping());
                });
            }
            if (state == DownloadWorker.DOWNLOAD_STATE.SDCARD_FULL) {
                ThreadUtils.runOnUiThread(() -> getView().sdcardFull());
            }
            if (state == DownloadWorker.DOWNLOAD_STATE.ERROR) {
                ThreadUtils.runOnUiThread(() -> getView().showDownloadFailed());
            }
        }

        @Override
        public void onProgressChanged(String name, int percent) {
            LogU.i("onProgressChanged name " + name + " percent " + percent);
            // Reports that do not raise the shown percent are ignored.
            if (downloadPercent < percent) {
                LogU.i("onProgressChanged: " + percent);
                // Each file owns an equal share: with 4 files, ratio is 25.
                float ratio = 100f / mCurVideo.getFileCount();
                float progress = (mCurVideo.getFileCount()
                        - mDownLoadManager.getDownloadFileSize() - 1) * ratio;
                // With 4 files and getDownloadFileSize returning 2, finished files give (4-2-1)*25
                // = 25, and a 40 percent report adds 10, showing 35.
                downloadPercent = (int) (progress + (percent / 100f) * ratio);
                ThreadUtils.runOnUiThread(() -> getView().setDownloadPercent(downloadPercent));
            }
        }
    }
}
