/*
 * Runs the edit screen for one selected photo. It builds one of two GL renderers from the media's
 * warping, feeds it the image through a player or a stitcher, and passes view actions to that
 * renderer: projection, aspect ratio, crop, filter, beauty, special effect, convergence and
 * parallel-eye. Saving and sharing start from renderer captures or screenshots, then copy files
 * into the private and public DCIM directories and report back through PanoramaCallBack. Cloud
 * sharing exports with PlaneExportUtil, tags and uploads the result, then requests a pin and draws
 * a share card. The constructor and prepareRenderer must run before the GL surface calls back, and
 * detachView releases the players, renderer, stitcher, subscriptions and cache files.
 */
package com.sydalix.qoocam.ui.presenter.activity.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Size;
import android.view.Surface;

import com.google.gson.internal.LinkedTreeMap;
import com.sydalix.base.BasePresenter;
import com.sydalix.base.KdBaseApp;
import com.sydalix.common.util.BitmapTools;
import com.sydalix.common.util.ExifData;
import com.sydalix.common.util.FileUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.MD5Encoder;
import com.sydalix.common.util.MediaStoreUtils;
import com.sydalix.common.util.SharedPreferencesUtils;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.media.IMediaPlayer;
import com.sydalix.meidacore.bean.CropParam;
import com.sydalix.meidacore.bean.ProjectionParam;
import com.sydalix.meidacore.bean.VideoMetaData;
import com.sydalix.meidacore.composer.GPUMp4Composer;
import com.sydalix.meidacore.converter.ImageToVideoEncoder;
import com.sydalix.meidacore.gles.ConvergenceShape;
import com.sydalix.meidacore.parser.BaseParser;
import com.sydalix.meidacore.parser.BasicInfo;
import com.sydalix.meidacore.parser.IParser;
import com.sydalix.meidacore.parser.SupportExtension;
import com.sydalix.meidacore.renderer.MonoRender;
import com.sydalix.meidacore.renderer.PlaneEffectImageRender;
import com.sydalix.meidacore.renderer.PlaneEffectRender;
import com.sydalix.meidacore.renderer.QooCamStitcher;
import com.sydalix.meidacore.renderer.Renderer;
import com.sydalix.meidacore.renderer.SpecialEffectRenderer;
import com.sydalix.meidacore.renderer.StereoStabRenderer;
import com.sydalix.meidacore.renderer.StitchRenderer;
import com.sydalix.meidacore.tag.TagInfo;
import com.sydalix.meidacore.transform.Posture;
import com.sydalix.meidacore.transform.RenderConfig;
import com.sydalix.meidacore.util.GLUtil;
import com.sydalix.meidacore.util.StabHandler;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.api.account.AccountApi;
import com.sydalix.qoocam.model.api.account.AccountErrorCodeManager;
import com.sydalix.qoocam.model.configure.Constants;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.configure.SettingSharedPreferences;
import com.sydalix.qoocam.model.location.GPSUtil;
import com.sydalix.qoocam.model.location.LocationUtils;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.media.MediaFormatInfo;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.model.media.manage.RenderConfigUtil;
import com.sydalix.qoocam.model.share.ExportParams;
import com.sydalix.qoocam.model.share.ShareItem;
import com.sydalix.qoocam.model.util.PlaneExportUtil;
import com.sydalix.qoocam.model.util.WatermarkUtil;
import com.sydalix.qoocam.player.NetImagePlayBackPlayer;
import com.sydalix.qoocam.ui.album.data.AlbumMediaType;
import com.sydalix.qoocam.ui.album.data.KdMedia;
import com.sydalix.qoocam.ui.album.data.MediaData;
import com.sydalix.qoocam.ui.album.manager.media.MediaActionListener;
import com.sydalix.qoocam.ui.album.manager.media.MediaManager;
import com.sydalix.qoocam.ui.presenter.activity.home.edit.AccountCommand;
import com.sydalix.qoocam.ui.presenter.callback.PanoramaCallBack;
import com.sydalix.qoocam.utils.KdMediaUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Presenter for a single edit screen. Most asynchronous callbacks below null-check getView()
 * before they touch the view, and many hop to the UI thread through ThreadUtils first.
 */
public class PanoramaPresenter extends BasePresenter<PanoramaCallBack> {
    /**
     * Ratio handed to MonoRender.setRatio when setOutputType switches to output type 4.
     */
    public static final double PLANET_RATIO = 1.0d;
    /**
     * The tangent of a fixed angle in radians divided by π, about 0.6247. It is the renderer ratio
     * for output type 3, and getActualCropNormalizeRectF also uses it as the visible fraction of
     * the frame height.
     */
    public static final double CYLINDER_RATIO = Math.tan(1.0995574287564276d) / 3.141592653589793d;

    /**
     * done() and cancel() branch on mCurrentEditMode against these values, and both end by setting
     * it back to EDIT_MODE_NONE.
     */
    public static final int EDIT_MODE_NONE = -1;
    public static final int EDIT_MODE_PROJECTION = 0;
    public static final int EDIT_MODE_CROP = 1;

    /**
     * Aspect ratios as width over height (3:4, 9:16, 16:9, 1:1, 4:3), indexed by
     * mCurrentRatioIndex. adjustFlatRect maps each entry to a screenshot size, and setProjection
     * and resetPosture pass the current entry to the renderer.
     */
    public static float[] RES_RATIO_ARRAY = {0.75f, 0.5625f, 1.7777778f, 1.0f, 1.3333334f};

    /**
     * Output type applied when the renderer initializes, and restored by cancel when no projection
     * was committed. initMoreSelfData lowers it to 1 during construction, before the renderer
     * exists.
     */
    public int DEFAULT_PROJECTION_TYPE = 4; // 投影模式类型

    private Context mContext = null;
    private Renderer mRenderer = null;

    private String fileName = null;
    private String mOutputPath = "";
    private String mQooCamAlbumPath = "";
    private Surface mSurface = null;

    /**
     * Created on the thread that builds the presenter. setupStereoStabRenderer posts createPlayer
     * through it so the player is not created on the worker thread.
     */
    private Handler mHandler = new Handler();
    private GlobalSetting mGlobalSetting = null;
    private final static int ERROR_CODE_API = -1;

    //-----Params declare start-----
    private String mInputFilePath = null; //输入的文件
    /**
     * Last type passed to setOutputType, including types it rejects. done() copies it into
     * mProjectionParam, and getActualCropNormalizeRectF clamps the crop only when it equals 3.
     */
    private int mOutputType = DEFAULT_PROJECTION_TYPE; //得到的拼接图类型

    /**
     * Set by save2DMedia. The MonoRender save path calls saveFileSuccess only while it is true,
     * and every outcome of saveEditImage sets it back to false.
     */
    private boolean shouldShare = false; //判断当前是否需要直接分享

    private Bitmap mBitmap = null;
    /**
     * Full-frame normalized rectangle that cancel applies when no crop has been committed.
     */
    private final RectF mMinRect = new RectF(0, 0, 1.0f, 1.0f);
    /**
     * Working crop in normalized [0, 1] coordinates. done() copies it into mCropDoneParam only in
     * crop mode.
     */
    private RectF mCropNormalizeRect = new RectF();// range[0, 1]
    /**
     * Committed crop. isCropped() decides whether cancel re-applies its mask area and whether
     * setOutputType shows the ratio icons again.
     */
    private CropParam mCropDoneParam = new CropParam();
    /**
     * Committed projection. When isAvailable() is true, cancel restores the output type, yaw,
     * pitch and FOV from it; otherwise it falls back to the defaults.
     */
    private ProjectionParam mProjectionParam = new ProjectionParam();

    private int mCurrentEditMode = EDIT_MODE_NONE;
    private int mCurrentRatio = 0;

    private MediaFormatInfo mMediaFormatInfo = null;

    private String mChangedVideoName = null; // changed video name
    private Media mCurMedia = null; // 当前预览或者编辑的photo

    /**
     * True only for the mono sphere warping string checked in the constructor. It makes
     * onInitialize skip the stitcher, makes setupPlayer draw one frame at once, and selects encode
     * mode 101 in changePhotoToVideo.
     */
    private boolean mIsInputEqui = false; // 是否是全景文件
    private boolean mIsMoreSelfMode = false; // 是否是时光慢记的模板视频
    private int mFilterMode = 0;
    private int mSpecialEffect = 0;
    /**
     * Cached equirectangular bitmap. getMoreSelfEquiBitmap loads it lazily, and
     * getMoreSelfEquiPhoto recycles and replaces it.
     */
    private Bitmap mMoreSelfEquiPhoto = null;

    /**
     * Beauty values stored as progress/100. setBeauty always receives both, so changing one keeps
     * the last value of the other.
     */
    private float mSmoothness = 0.0f;
    private float mBrightness = 0.0f;
    private String mSpecialEffectPath = null;

    private String mBottomLogoPath = null;

    private final AccountApi mAccountApi = new AccountApi();

    /**
     * Plays the special-effect video into the effect renderer's surface. It is created lazily,
     * reset between sources, and set back to null by stopAndReleaseSpecialEffectPlayer.
     */
    private MediaPlayer specialEffectPlayer;

    private String mExportPlatform;
    /**
     * Built at the start of exportAndUploadMedia and read again by exportEgoCloud when
     * stabilization tags are written into the exported file.
     */
    private ExportParams mExportParams;
    /**
     * Path of the last plane screenshot taken by get2DPhoto. getExportParams passes it on as the
     * video preview path.
     */
    private String mExportPreviewPath;
    /**
     * Holds the tag-and-upload and pin-request subscriptions so detachView can clear them
     * together.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Position in GlobalSetting's current section data of the media that deleteMedia removes.
     */
    private int mSelectIntervalShootingIndex = 0;
    /**
     * mOutPath and mOutId are recorded only after an upload succeeds with a source_id. loadPinCode
     * sends mOutId as resource_hash, and createShareCard reads the image or video frame from
     * mOutPath.
     */
    private String mOutPath;
    private String mOutId;
    private UploadCloudManager mUploadCloudManager;

    /**
     * Advanced with wraparound by getNextRatioIndex. reset() sets it back to 1, which is 0.5625 in
     * RES_RATIO_ARRAY.
     */
    private int mCurrentRatioIndex = 1; // 当前分辨率比例
    /**
     * Projection types indexed by mCurrentProjectionIndex. initMoreSelfData replaces the array
     * with {4, 2}, so the valid index range depends on the mode.
     */
    public int[] PROJECTION_ARRAY = new int[]{3, 2, 0};
    /**
     * For MonoRender this indexes PROJECTION_ARRAY. For the plane image renderer, switchProjection
     * stores the view codes 0, 8 and 7 in it directly.
     */
    private int mCurrentProjectionIndex = 0;
    private GLSurfaceView mGLSurfaceView;

    /**
     * Created in the constructor from the media URI and read only by setupQooCamStitcher to get
     * the file layout.
     */
    private IParser mMediaParser = null;

    //-----Params declare end-----

    private QooCamStitcher mQooCamStitcher = null;

    /**
     * Reset to false at the start of each cloud export. While it is true, the converter listener
     * shows no progress and no failure toast.
     */
    private boolean isCancelTransfer = false;
    /**
     * Assigned only on the special-effect export path, which turns the image into a video.
     * cancelExport cancels it when it exists.
     */
    private GPUMp4Composer mGPUMp4Composer;

    public void setGLSurfaceView(GLSurfaceView glSurfaceView) {
        this.mGLSurfaceView = glSurfaceView;
    }

    @Override
    public void attachView(PanoramaCallBack view) {
        super.attachView(view);
    }

    /**
     * Reads the globally selected media. If there is none, it returns early and leaves
     * mInputFilePath and mMediaParser null; prepareRenderer reads mCurMedia.getWarping(), so it
     * must not run in that case.
     */
    public PanoramaPresenter(Context context) {
        mContext = context;

        mCurMedia = GlobalSetting.getInstance().getCurSelectedMedia();
        mGlobalSetting = GlobalSetting.getInstance();

        if(mCurMedia == null){
            return;
        }
        String tmpName = mCurMedia.getName();
        // The "Output_MoreSelf" name prefix enables more-self mode. initMoreSelfData must run
        // here, before onInitialize and setProjection read DEFAULT_PROJECTION_TYPE and
        // PROJECTION_ARRAY.
        if((tmpName != null) && (tmpName.startsWith("Output_MoreSelf"))){
            mIsMoreSelfMode = true;
        }

        if(mIsMoreSelfMode){
            initMoreSelfData();
        }

        // The bottom logo path is set only when the global setting names a file. A null path later
        // means MonoRender gets no watermark and saveVrMedia leaves watermark visibility alone.
        String bottomLogoFileName = GlobalSetting.getInstance().getBottomLogoEqui();
        if (null != bottomLogoFileName) {
            mBottomLogoPath = FileUtils.BOTTOM_LOGO_DIR + File.separator + bottomLogoFileName;
        }


        if (mCurMedia != null) {
            mInputFilePath = mCurMedia.getUri();
            LogU.i("photo  path= " + mInputFilePath);

            // Only this exact warping string marks the input as already equirectangular. Every
            // other value goes through stitching or, for "_90x90_flat_lr", the plane renderer.
            if ("equi_360x180_sphere_mono".equals(mCurMedia.getWarping())) {
                mIsInputEqui = true;
            }
            mMediaParser = new BaseParser(mCurMedia.getUri());
        }
    }

    /**
     * Returns false when no media is selected. savePanoramaMedia uses the result to choose the
     * last argument of displayShareDialog.
     */
    public boolean is90FlatLR() {
        boolean res = mCurMedia != null && "_90x90_flat_lr".equals(mCurMedia.getWarping());
        return res;
    }

    /**
     * Builds mRenderer and installs its surface listener, but draws nothing yet. getRenderer
     * returns null until this has run, so it must be called before the renderer is handed to the
     * GLSurfaceView.
     */
    public void prepareRenderer() {
        fileName = FileUtils.getFileNameFromPath(mInputFilePath);
        mMediaFormatInfo = new MediaFormatInfo(mInputFilePath);
        // Orders the resolution so w is the longer side. For example, metadata of 1920x3840 gives
        // w=3840 and h=1920, and these are passed to the MonoRender constructor.
        int w, h;
        if (mMediaFormatInfo.getResolutionSize().getWidth() > mMediaFormatInfo.getResolutionSize().getHeight()) {
            w = mMediaFormatInfo.getResolutionSize().getWidth();
            h = mMediaFormatInfo.getResolutionSize().getHeight();
        } else {
            w = mMediaFormatInfo.getResolutionSize().getHeight();
            h = mMediaFormatInfo.getResolutionSize().getWidth();
        }
        // Flat left/right stereo media gets the plane image renderer, starting on the right view
        // with a convergence step of 6 pixels. All other media gets a MonoRender set up from the
        // media's equi config plus the global plane-watermark and stabilization switches.
        if (mCurMedia.getWarping() != null && "_90x90_flat_lr".equals(mCurMedia.getWarping())) {
            PlaneEffectImageRender planeEffectRender = new PlaneEffectImageRender(mContext);
            planeEffectRender.setConvergenceStepPixel(6.0f);
            planeEffectRender.showRight();
            mRenderer = planeEffectRender;
        } else {
            final MonoRender stitchRenderer = new MonoRender(mContext, w, h);
            mRenderer = stitchRenderer;
            RenderConfig renderConfig = RenderConfigUtil.getEquiConfig(mCurMedia);
            renderConfig.planeWatermark = GlobalSetting.getInstance().isPlaneWatermarkSwitch();
            renderConfig.stablization = GlobalSetting.getInstance().isStablizationSwitch();
            LogU.i("prepareRenderer", "当前配置config:" + renderConfig);

            stitchRenderer.setRenderConfig(renderConfig);
            // Inputs that are not equirectangular are stitched with optical flow. Equirectangular
            // inputs are flagged so the renderer takes the image as it is.
            if (!mIsInputEqui) {
                stitchRenderer.setIfUseOptFlow(true);
            } else {
                stitchRenderer.setInputEqui(true);
            }

            // The first decoded frame marks the media as ready. The FBO texture callback is
            // deliberately empty.
            stitchRenderer.addFBOTextureListener(new StitchRenderer.FBOTextureListener() {
                @Override
                public void onVideoFrameAvailable() {
                    stitchRenderer.setMediaReady();
                }

                @Override
                public void onFBOTextureAvailable(int textureID) {

                }
            });

        }

        // onSurfaceCreated stores mSurface, and onInitialize then starts the path that uses it.
        // The surface must already be captured when createPlayer, the stitcher path or setupPlayer
        // runs.
        mRenderer.setTextureSurfaceListener(new Renderer.TextureSurfaceListener() {
            @Override
            public void onSurfaceCreated(Surface surface) {
                LogU.i("play-edit, StitchRenderer onSurfaceCreated mCurMedia:" + mCurMedia);
                // The image is loaded no wider than the renderer's maximum texture width and
                // uploaded. The bitmap is recycled right after GLUtil.loadTexture, so it lives
                // only for that upload.
                Bitmap testBitmap = FileUtil.loadImage(mCurMedia.getUri(), mRenderer.getMaxTextureWidth());
                int textureId = GLUtil.loadTexture(mContext, testBitmap);
                if (testBitmap != null) {
                    testBitmap.recycle();
                }
                mSurface = surface;
                // Only MonoRender takes the texture id and the optional bottom-logo watermark. The
                // plane renderer gets its pixels later from the player's bitmap callback in
                // createPlayer.
                if (mRenderer instanceof MonoRender) {
                    MonoRender monoRenderer = ((MonoRender) mRenderer);
                    monoRenderer.setTexture(textureId, GLES20.GL_TEXTURE_2D);
                    if (mBottomLogoPath != null) {
                        Bitmap watermark = BitmapFactory.decodeFile(mBottomLogoPath);
                        monoRenderer.setWatermark(watermark);
                    }
                }
            }

            @Override
            public void onInitialize() {
                // Picks one of three start-up paths. Flat left/right media runs stabilization
                // setup in the background and then createPlayer. Stitched media starts the
                // stitcher and reaches setupPlayer once stabilization is prepared. Equirectangular
                // media goes to setupPlayer at once.
                if ("_90x90_flat_lr".equals(mCurMedia.getWarping())) {
                    setupStereoStabRenderer();
                } else if (!mIsInputEqui) {
                    setupQooCamStitcher();
                } else {
                    setupPlayer(mSurface, mRenderer);
                }

                // MonoRender starts at DEFAULT_PROJECTION_TYPE with the cylinder ratio.
                // setProjection then applies the FOV and globe shift for the current index, and
                // does nothing for the plane renderer.
                if (mRenderer instanceof MonoRender) {
                    ((MonoRender) mRenderer).setOutputType(DEFAULT_PROJECTION_TYPE);
                    ((MonoRender) mRenderer).setRatio(CYLINDER_RATIO);
                }

                setProjection(mCurrentProjectionIndex);
            }
        });

    }

    /**
     * Kept only after StabHandler.init succeeds. getExportParams copies it into the static
     * ExportParams.mStabHandler, and resetConvergence reads mStabInfo to restore the slider.
     */
    private StabHandler mStabHandler;
    private TagInfo.StabInfo mStabInfo;

    /**
     * Parses the file's tag info on a dedicated thread, so the UI thread never waits on the parse.
     * The convergence slider and player creation are posted back to the UI thread when it
     * finishes.
     */
    private void setupStereoStabRenderer() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                final TagInfo tagInfo = new TagInfo(mCurMedia.getUri(), false);
                final TagInfo.StabInfo stabInfo = tagInfo.getStabInfo();
                mStabInfo = stabInfo;
                LogU.e("wuhan", "stabInfo: " + stabInfo);
                if (stabInfo != null) {
                    // The slider starts at the progress derived from the stored convergence
                    // distance actualD.
                    ThreadUtils.runOnUiThread(() -> setupConvergenceProgress(stabInfo));
                    // Stereo stabilization is wired in only for files that are stabilizable and
                    // not yet rectified. Lens parameters come from shared preferences keyed by the
                    // file serial number, and a handler that fails to initialize is released.
                    if (stabInfo.isStabilizable && !stabInfo.isRectified) {
                        final StabHandler stabHandler = new StabHandler();
                        final String fileSn = FileUtils.getFileSN(mCurMedia.getUri());
                        final String sharedString = SharedPreferencesUtils.getString(fileSn);
                        boolean isInit = stabHandler.init(mCurMedia.getUri(), sharedString, false, true, stabInfo.cropRatio);
                        String log = "fileSN: " + fileSn + ",lensParam: " + sharedString + ",isInit: " + isInit + "\nimagePath: " + mCurMedia.getUri();
                        LogU.e("wuhan", "setupStereoStabRenderer " + log);

                        if (isInit) {
                            mStabHandler = stabHandler;
                            StereoStabRenderer stereoStabRenderer = new StereoStabRenderer();
                            stereoStabRenderer.setStabHandler(stabHandler);
                            // mRenderer is used as a PlaneEffectRender here. It gets the
                            // stabilization renderer, stab mode 1 and stereo stabilization
                            // enabled.
                            PlaneEffectRender monoRenderer = (PlaneEffectRender) mRenderer;
                            monoRenderer.setStereoStabRenderer(stereoStabRenderer);
                            monoRenderer.setStabMode(1);
                            monoRenderer.setEnableStereoStab(true);
                        } else {
                            stabHandler.release();
                            rectifyProcessingFailed();
                        }
                    } else if (!mStabInfo.isStabilizable) {
                        rectifyProcessingFailed();
                    }
                } else {
                    rectifyProcessingFailed();
                }
                // createPlayer is posted in every case, so the image still loads when
                // stabilization was skipped or failed.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        createPlayer();
                    }
                });
            }
        }, "setupStereoStabRenderer").start();
    }

    /**
     * Returns the renderer's convergence to its default, puts the slider back to the value from
     * the file's tag info, and turns convergence editing off.
     */
    private void resetConvergence() {
        if (mRenderer instanceof PlaneEffectRender) {
            PlaneEffectRender planeEffectRender = (PlaneEffectRender) mRenderer;
            planeEffectRender.resetConvergence();
        }
        setupConvergenceProgress(mStabInfo);
        stopConvergence();
    }

    /**
     * Does nothing when the tag info is missing or when the view is gone.
     */
    private void setupConvergenceProgress(TagInfo.StabInfo stabInfo) {
        if (stabInfo != null) {
            final float imageConvergenceProgress = ConvergenceShape.getImageConvergenceProgress(stabInfo.actualD);
            if (getView() != null) {
                getView().setConvergenceProgress(imageConvergenceProgress);
            }

        }
    }

    /**
     * The player draws into the surface captured in onSurfaceCreated(). For the plane image
     * renderer, every decoded bitmap is forwarded, and crop and parallel-eye ratio are recomputed
     * from its size. An IOException from setDataSource() closes the waiting dialog and reports the
     * file as not supported.
     */
    private void createPlayer() {
        NetImagePlayBackPlayer player = new NetImagePlayBackPlayer();
        player.setSurface(mSurface);
        try {
            player.setDataSource(mCurMedia.getUri());

            player.prepareAsync();
            // Only the plane image renderer takes decoded bitmaps. The listener is set after
            // prepareAsync, right before the prepared listener.
            if (mRenderer instanceof PlaneEffectImageRender) {
                player.setOnBitmapSourceChangedListener(new IMediaPlayer.IOnBitmapSourceChangedListener() {
                    @Override
                    public void onBitmapSourceChanged(Bitmap bitmap, int width, int height) {
                        ((PlaneEffectImageRender) mRenderer).onBitmapSourceChanged(bitmap, width, height);
                        ((PlaneEffectImageRender) mRenderer).calculateCrop(width, height);
                        ((PlaneEffectImageRender) mRenderer).setupParallelEyeRatio(width, height);
                    }
                });
            }
            player.setOnPreparedListener(iMediaPlayer -> {
                if (getView() != null) {
                    getView().dismissWaitingDialog();
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            if (getView() != null) {
                getView().dismissWaitingDialog();
                getView().showFileNotSupported();
            }
        }
    }

    /**
     * Creates the stitcher and keeps it in mQooCamStitcher. changePhotoToVideo also uses it, and
     * detachView releases it. start() runs last, after the ready listener and metadata are in
     * place.
     */
    private void setupQooCamStitcher() {
        LogU.i("setupQooCamStitcher ");
        final QooCamStitcher stitcher = new QooCamStitcher();
        mQooCamStitcher = stitcher;
        mMetaData.videoPath = mInputFilePath;
        // A null or true result counts as success: MonoRender gets the stitcher and auto drag,
        // then the first frames are requested. An explicit false shows the not-supported message
        // on the UI thread.
        stitcher.setStabilizationPreparedListener(ok -> {
            LogU.i("stabilizationPrepared ");
            if (ok == null || ok == true) {
                if (mRenderer instanceof MonoRender) {
                    MonoRender monoRenderer = ((MonoRender) mRenderer);
                    monoRenderer.setQooCamStitcherPtr(mQooCamStitcher);
                    monoRenderer.setAutoDragEnabled(true);
                    setupPlayer(mSurface, monoRenderer);
                }
            } else {
                ThreadUtils.runOnUiThread(() -> {
                    if (getView() != null) {
                        getView().showFileNotSupported();
                    }
                });
            }
        });

        int defaultLayoutMode = 2;
        LogU.i(" mMediaParser " + mMediaParser);
        if (mMediaParser != null) {

            String layout = mMediaParser.getInfo().getLayout();
            if (BasicInfo.LAYOUT_FISHEYE_FB_EQUI.equals(layout)) {
                defaultLayoutMode = 2;
            } else if (BasicInfo.LAYOUT_FISHEYE_TB_EQUI.equals(layout)) {
                defaultLayoutMode = 0;
            } else if (BasicInfo.LAYOUT_FISHEYE_LR_EQUI.equals(layout)) {
                defaultLayoutMode = 1;
            }
        }
        // Time-lapse mode 9 turns off stitcher stabilization, the default phone posture and the
        // camera IMU before the stitcher starts.
        if (mCurMedia != null && mCurMedia.getTimeLapseMode() == 9) {
            stitcher.setStablizationEnable(false);
            stitcher.setUseDefaultPhonePosture(false);
            stitcher.setUseCameraImu(false);
        }

        int layoutMode = defaultLayoutMode;
        LogU.i("layoutMode " + layoutMode);

        // The metadata carries only the input path set above. The other fields keep the values
        // from the mMetaData initializer.
        stitcher.setMataData(mMetaData);
        stitcher.start(mCurMedia.getUri());
    }

    /**
     * Shared with the stitcher. setupQooCamStitcher fills in only videoPath.
     */
    private VideoMetaData mMetaData = new VideoMetaData(null, -1, -1, -1L);

    /**
     * For stitched input (neither equirectangular nor more-self), a 300 ms timer with 100 ms ticks
     * requests frames once MonoRender is initialized, then dismisses the waiting dialog on the UI
     * thread. Otherwise one frame is requested and the dialog is dismissed at once.
     */
    private void setupPlayer(Surface surface, Renderer renderer) {
        if (!mIsInputEqui && !mIsMoreSelfMode) {
            new CountDownTimer(300, 100) {

                @Override
                public void onTick(long millisUntilFinished) {
                    if (mRenderer instanceof MonoRender) {
                        boolean initialized = ((MonoRender) mRenderer).isInitialized();
                        if (initialized) {
                            ((MonoRender) mRenderer).onNewFrame();
                        }
                    }
                }

                @Override
                public void onFinish() {
                    ThreadUtils.runOnUiThread(() -> {
                        if (getView() != null) {
                            getView().dismissWaitingDialog();
                        }
                    });
                }
            }.start();
        } else {
            if (null != mRenderer && mRenderer instanceof MonoRender) {
                ((MonoRender) mRenderer).onNewFrame();
            }

            getView().dismissWaitingDialog();
        }

    }

    /**
     * Null until prepareRenderer has run.
     */
    public GLSurfaceView.Renderer getRenderer() {
        return mRenderer;
    }

    /**
     * More-self mode uses default output type 1 and the projection list {4, 2}. Index 0 is then
     * type 4, which isNoDrag and checkMoreSelfEquiMode treat as the equirectangular view.
     */
    private void initMoreSelfData() {
        DEFAULT_PROJECTION_TYPE = 1; // 投影模式类型
        int[] tmpArray = new int[]{4, 2};
        PROJECTION_ARRAY = tmpArray;
    }

    /**
     * Tear-down order: clear subscriptions, stop the effect player, destroy the renderer, recycle
     * the bitmap, release the stitcher, cancel any upload, and delete the edit cache on a
     * background thread.
     */
    @Override
    public void detachView() {
        super.detachView();
        LogU.i("detachView");
        compositeDisposable.clear();
        stopAndReleaseSpecialEffectPlayer();
        if (mRenderer != null) {
            mRenderer.destroy();
        }

        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
        if (mQooCamStitcher != null) {
            mQooCamStitcher.release();
            mQooCamStitcher = null;
        }
        if (mUploadCloudManager != null) {
            mUploadCloudManager.dispose();
            mUploadCloudManager.cancel();
        }
        clearCacheFiles();

    }

    public int getCurrentRatioIndex() {
        return mCurrentRatioIndex;
    }

    /**
     * Despite its name, this advances the index with wraparound and resizes the MonoRender
     * surface. For example, 1 becomes 2 (0.5625 to 1.7777778), and 4 wraps to 0.
     */
    public int getNextRatioIndex() {
        if (mCurrentRatioIndex < RES_RATIO_ARRAY.length - 1) {
            mCurrentRatioIndex++;
        } else {
            mCurrentRatioIndex = 0;
        }
        if (mRenderer instanceof MonoRender) {
            ((MonoRender) mRenderer).resizeSurface();
        }
        return mCurrentRatioIndex;
    }


    public int getCurrentProjectionIndex() {
        return mCurrentProjectionIndex;
    }

    public void setCurrentProjectionIndex(int index) {
        mCurrentProjectionIndex = index;
    }

    /**
     * Advances with wraparound over PROJECTION_ARRAY. With {3, 2, 0}, index 2 becomes 0; in
     * more-self mode it alternates 0 and 1. It does not apply the projection; callers pass the
     * result to setProjection.
     */
    public int getNextProjectionIndex() {
        if (mCurrentProjectionIndex < PROJECTION_ARRAY.length - 1) {
            mCurrentProjectionIndex++;
        } else {
            mCurrentProjectionIndex = 0;
        }
        return mCurrentProjectionIndex;
    }

    /**
     * Only for the plane image renderer. It cycles 0 (2D) to 8 (left and right) to 7 (parallel
     * eye) and back to 0; any other stored value also goes to 0.
     */
    public void switchProjection() {
        if (mRenderer instanceof PlaneEffectImageRender) {
            PlaneEffectImageRender planeEffectRender = (PlaneEffectImageRender) mRenderer;
            if (mCurrentProjectionIndex == 0) {
                mCurrentProjectionIndex = 8;
            } else if (mCurrentProjectionIndex == 8) {
                mCurrentProjectionIndex = 7;
            } else {
                mCurrentProjectionIndex = 0;
            }
            setPlaneProjection(mCurrentProjectionIndex);
        }
    }

    /**
     * Code 8 shows both eyes, code 7 shows the parallel-eye view, and any other code shows only
     * the right view as 2D. The view's projection label and icon are updated to match.
     */
    private void setPlaneProjection(int projectionIndex) {
        if (mRenderer instanceof PlaneEffectImageRender) {
            PlaneEffectImageRender planeEffectRender = (PlaneEffectImageRender) mRenderer;
            if (projectionIndex == 8) {
                planeEffectRender.showLeftAndRight();
                getView().changeProjectionModel(Util.getStringById(R.string.album_label_left_and_right), R.drawable.btn_leftright);
            } else if (projectionIndex == 7) {
                planeEffectRender.showParallelEye();
                getView().changeProjectionModel(Util.getStringById(R.string.common_label_parallel_eyes), R.drawable.icon_parallel_eye);
            } else {
                planeEffectRender.showRight();
                getView().changeProjectionModel(Util.getStringById(R.string.album_label_2d), R.drawable.icon_2d);
            }
        }
    }

    /**
     * Works only for MonoRender. projectionIndex must be within the current PROJECTION_ARRAY,
     * whose length is 3 normally and 2 in more-self mode.
     */
    public void setProjection(int projectionIndex) {
        if (mRenderer != null && mRenderer instanceof MonoRender) {
            int curProjectionType = PROJECTION_ARRAY[projectionIndex];
            MonoRender monoRenderer = ((MonoRender) mRenderer);
            switch (curProjectionType) {
                // Type 2 uses a base angle of 150 with full globe shift. In more-self mode it
                // first leaves the equirectangular UI, sizes the view to the current ratio and
                // switches the output type to 4.
                case 2:
                    if (mIsMoreSelfMode) {
                        monoRenderer.resizeSurface();
                        ThreadUtils.runOnUiThread(() -> {
                            getView().showMoreSelfUIbyEqui(false);
                            getView().setMainViewSize(RES_RATIO_ARRAY[mCurrentRatioIndex]);
                        });
                        setOutputType(4);
                    }
                    // The FOV is derived from the current aspect ratio and a base angle. For
                    // example, index 1 passes 0.5625 and 150.
                    monoRenderer.setFov(Util.caculateFovy(RES_RATIO_ARRAY[mCurrentRatioIndex], 150.0f));
                    monoRenderer.setGlobeCenterShift(1.0f);
                    break;
                // Type 4 changes the renderer only in more-self mode: surface resize, neutral
                // posture, output type DEFAULT_PROJECTION_TYPE, and a 2.0 view size for the
                // equirectangular UI.
                case 4:
                    if (mIsMoreSelfMode) {
                        monoRenderer.resizeSurface();
                        resetPosture();
                        ((MonoRender) mRenderer).setOutputType(DEFAULT_PROJECTION_TYPE);
                        ThreadUtils.runOnUiThread(() -> {
                            getView().showMoreSelfUIbyEqui(true);
                            getView().setMainViewSize(2.0);
                        });
                    }
                    break;
                // Type 0 uses base angle 120 with no globe shift.
                case 0:
                    monoRenderer.setFov(Util.caculateFovy(RES_RATIO_ARRAY[mCurrentRatioIndex], 120.0f));
                    monoRenderer.setGlobeCenterShift(0f);
                    break;
                // Type 3 uses base angle 135 with a globe shift of 0.7.
                case 3:
                    monoRenderer.setFov(Util.caculateFovy(RES_RATIO_ARRAY[mCurrentRatioIndex], 135.0f));
                    monoRenderer.setGlobeCenterShift(0.7f);

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * True only in more-self mode at index 0, which is type 4, the equirectangular view.
     */
    public boolean isNoDrag() {
        return mIsMoreSelfMode && mCurrentProjectionIndex == 0;
    }

    /**
     * Decodes the photo at 3840x1920 on first use only. Later calls return the same bitmap until
     * getMoreSelfEquiPhoto replaces it.
     */
    public Bitmap getMoreSelfEquiBitmap() {
        if(mMoreSelfEquiPhoto == null){
            mMoreSelfEquiPhoto = BitmapTools.getImageByPath(mCurMedia.getUri(), 3840, 1920);
        }
        return mMoreSelfEquiPhoto;
    }

    /**
     * The mode is stored for getFilterMode and export even when no renderer exists. It goes to the
     * panorama filter on MonoRender or the filter type on the plane renderer.
     */
    public void setFilterMode(int iMode) {
        mFilterMode = iMode;
        if ((null != mRenderer) && (mRenderer instanceof MonoRender)) {
            ((MonoRender) mRenderer).setPanoFilterType(iMode);
        } else if (mRenderer instanceof PlaneEffectImageRender) {
            ((PlaneEffectImageRender) mRenderer).setFilterType(iMode);
        }
    }

    /**
     * The path and mode are always stored, but only the plane image renderer plays effects. An
     * empty path stops the player and queues the effect release on the GL thread. A new path
     * reuses effect slot 0 or creates a renderer whose surface callback starts playback, and an
     * already initialized renderer restarts playback at once.
     */
    public void setSpecialEffect(String iPath, int iMode) {
        mSpecialEffect = iMode;
        mSpecialEffectPath = iPath;
        if (mRenderer instanceof PlaneEffectImageRender) {
            PlaneEffectImageRender planeEffectImageRender = (PlaneEffectImageRender) mRenderer;
            final String source = iPath;
            if (TextUtils.isEmpty(source)) {
                stopAndReleaseSpecialEffectPlayer();
                if (this.mGLSurfaceView != null) {
                    this.mGLSurfaceView.queueEvent(() -> planeEffectImageRender.clearAndReleaseEffects());
                }
            } else {
                SpecialEffectRenderer specialEffectRenderer = planeEffectImageRender.getSpecialEffect(0);
                if (specialEffectRenderer == null) {
                    specialEffectRenderer = new SpecialEffectRenderer(mContext);
                    specialEffectRenderer.setSource(source);
                    specialEffectRenderer.addTextureSurfaceListener(new SpecialEffectRenderer.TextureSurfaceListener() {
                        @Override
                        public void onSurfaceCreate(SpecialEffectRenderer renderer) {
                            reStartPlaySpecialEffect(source, renderer);
                        }

                    });
                    planeEffectImageRender.addSpecialEffect(specialEffectRenderer);
                } else {
                    specialEffectRenderer.setSource(source);
                }

                if (specialEffectRenderer.isInit()) {
                    reStartPlaySpecialEffect(source, specialEffectRenderer);
                }


            }
        }
    }

    /**
     * reset() returns an existing player to its idle state before the new data source. The player
     * loops into the effect renderer's surface, and prepare() runs synchronously on the calling
     * thread. An IOException is only printed, which leaves the player unstarted.
     */
    private void reStartPlaySpecialEffect(String source, SpecialEffectRenderer renderer) {
        if (null == specialEffectPlayer) {
            specialEffectPlayer = new MediaPlayer();
        } else {
            specialEffectPlayer.reset();
        }
        try {
            specialEffectPlayer.setDataSource(source);
            specialEffectPlayer.setSurface(renderer.getSurface());
            specialEffectPlayer.setLooping(true);
            specialEffectPlayer.prepare();
            specialEffectPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * stop() and release() each have their own try, so a failing stop still releases. Clearing the
     * field makes the next effect create a fresh player.
     */
    private void stopAndReleaseSpecialEffectPlayer() {
        if (specialEffectPlayer != null) {
            try {
                specialEffectPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                specialEffectPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            specialEffectPlayer = null;
        }
    }

    /**
     * Starts only a paused or stopped player. It is called on every upload or export outcome after
     * exportAndUploadMedia paused it.
     */
    public void resumeSpecialEffect() {
        if (specialEffectPlayer != null && !specialEffectPlayer.isPlaying()) {
            try {
                specialEffectPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pauses only while playing. The special-effect export path calls it before the composer
     * starts.
     */
    public void pauseSecialEffect() {
        if (specialEffectPlayer != null && specialEffectPlayer.isPlaying()) {
            try {
                specialEffectPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getFilterMode() {
        return mFilterMode;
    }

    public int getSpecialEffect() {
        return mSpecialEffect;
    }

    public float getSmoothness() {
        return mSmoothness;
    }

    public float getBrightness() {
        return mBrightness;
    }

    public String getSpecialEffectPath() {
        return mSpecialEffectPath;
    }

    /**
     * Builds new params on each call from the media URI, the filter, the effect path and the last
     * preview path. For PlaneEffectRender it adds convergence, parallel-eye start, display ratios,
     * stab mode and an anti-shake flag of 1 or 0, and sets the static ExportParams.mStabHandler,
     * which all ExportParams instances share.
     */
    public ExportParams getExportParams() {
        ExportParams params = new ExportParams(mCurMedia.getUri(), 1);
        params.setFilterMode(mFilterMode);
        if (!TextUtils.isEmpty(mSpecialEffectPath)) {
            params.addSpecialEffect(new ExportParams.SpecialEffectParams(mSpecialEffectPath));
        }
        params.setVideoPreviewPath(mExportPreviewPath);
        if (mRenderer instanceof PlaneEffectRender) {
            PlaneEffectRender planeEffectRender = (PlaneEffectRender) mRenderer;
            params.setConvergenceProgress(planeEffectRender.getConvergenceProgress());
            params.setParallelEyeLeftStart(planeEffectRender.getParallelEyeLeftStart());
            params.setDisWidthRatio(planeEffectRender.getDisWidthRatio());
            params.setDisHeightRatio(planeEffectRender.getDisHeightRatio());
            params.setStabMode(planeEffectRender.getStabMode());
            params.setOpenAntiShake(planeEffectRender.isEnableStereoStab() ? 1 : 0);
            ExportParams.mStabHandler = mStabHandler;
        }
        return params;
    }

    /**
     * Progress is scaled by 1/100; for example, 45 gives brightness 0.45, which is sent with the
     * current smoothness.
     */
    public void adjustWhiteningStrength(int progress) {
        float brightness = progress / 100.0f;
        mBrightness = brightness;
        if ((null != mRenderer) && (mRenderer instanceof MonoRender)) {
            ((MonoRender) mRenderer).setBeauty(mSmoothness, brightness);
        }
    }

    /**
     * Progress 30 gives smoothness 0.30, which is sent with the stored brightness.
     */
    public void adjustMicrodermabrasionStrength(int progress) {
        float smoothness = progress / 100.0f;
        mSmoothness = smoothness;
        if ((null != mRenderer) && (mRenderer instanceof MonoRender)) {
            ((MonoRender) mRenderer).setBeauty(smoothness, mBrightness);
        }
    }

    public boolean isInputEqui() {
        return mIsInputEqui;
    }

    /**
     * Computes the video path, using root path + "PTV_" + name + ".mp4" when the photo was opened
     * from outside. An existing file is reported as done without encoding. Otherwise the photo is
     * encoded at 3840x1920 with mQooCamStitcher, which is null unless setupQooCamStitcher ran.
     */
    public void changePhotoToVideo() {
        String outputPath = FileUtils.getPhotoToVideoFileName(mInputFilePath);
        if (mGlobalSetting.isFormOutside()) {
            outputPath = FileUtils.getRootPathByPath(mInputFilePath) + "PTV_" + FileUtils.getFileNameFromPath(mInputFilePath) + ".mp4";
        }
        File checkFile = new File(outputPath);
        if (checkFile.exists()) {
            mChangedVideoName = FileUtils.getFileName(outputPath);
            if (getView() != null) {
                getView().photoToVideoComplete(true);
            }

        } else {
            ImageToVideoEncoder imageToVideoEncoder = new ImageToVideoEncoder();
            imageToVideoEncoder.setVideoSize(new Size(3840, 1920));
            imageToVideoEncoder.setOutputVideoPath(outputPath);
            imageToVideoEncoder.setInputPhotoPath(mInputFilePath);
            imageToVideoEncoder.setQooCamStitcher(mQooCamStitcher);
            imageToVideoEncoder.setOnTransformListener(new ImageToVideoEncoder.ITransformListener() {
                @Override
                public void onProgressChange(float progress) {
                    if (getView() != null) {
                        // The encoder reports 0..1, shown as a percentage; for example, 0.374
                        // becomes 37.
                        getView().changeProgressDialog((int) (progress * 100.0f));
                    }
                }

                @Override
                public void onComplete(final String saveFileName) {
                    // A null file name keeps any earlier mChangedVideoName. The UI-thread block
                    // then reports success, records the file through KdMediaUtil and notifies the
                    // file list with code 100.
                    if (saveFileName != null) {
                        mChangedVideoName = FileUtils.getFileName(saveFileName);
                    }

                    ThreadUtils.runOnUiThread(() -> {
                        if (getView() != null) {
                            getView().photoToVideoComplete(true);
                        }

                        KdMediaUtil.INSTANCE.insertDataToRoom(saveFileName);
                        FileManager.getInstance().changeFileList(saveFileName, 100);
                    });
                }

                @Override
                public void onError(String errCode) {
                    if (getView() != null) {
                        getView().photoToVideoComplete(false);
                    }
                }
            });
            // Encode mode 101 for equirectangular input and 102 for stitched input.
            if (mIsInputEqui) {
                imageToVideoEncoder.setEncodeMode(101);
            } else {
                imageToVideoEncoder.setEncodeMode(102);
            }

            imageToVideoEncoder.start();
        }
    }

    /**
     * MonoRender renders a cropped screenshot and stores it under its content hash. The plane
     * image renderer path skips rendering and copies the original file to the public gallery. Both
     * paths show the saving dialog first.
     */
    private void saveEditImage(String picSavePath, RectF cropRect) {
        LogU.i(" cropRect " + cropRect);
        if (mRenderer instanceof MonoRender) {
            if (getView() != null) {
                getView().showSavingDialog();
            }
            // The screenshot goes to picSavePath/<fileName>_screen.jpg. It is renamed to its MD5
            // plus ".jpg" in private DCIM, and a second save of an identical image deletes the new
            // file instead.
            final String picFullPath = picSavePath + "/" + fileName + "_" + "screen.jpg";

            ((MonoRender) mRenderer).screenshot(picFullPath, adjustFlatRect(), cropRect, true, new Renderer.CaptureListener() {
                @Override
                public void onComplete(String filePath) {
                    final File file = new File(filePath);
                    String fileMd5 = MD5Encoder.getMd5ByFile(file);
                    fileMd5 = fileMd5 + ".jpg";
                    final String path = FileUtils.QOOCAM_DIR_DCIM_PRIVATE + File.separator + fileMd5;
                    final File newFile = new File(path);
                    final String gallerySavePath = FileUtils.QOOCAM_DIR_DCIM_PUBLIC + File.separator + fileMd5;

                    if (!newFile.exists()) {
                        file.renameTo(newFile);
                        FileManager.getInstance().changeFileList(path, 101);
                    } else {
                        file.delete();
                    }
                    LogU.i("save11  --66--");
                    // The hashed private file is copied into public DCIM under the same name. A
                    // failed copy shows the share-failed toast even when this was a plain save.
                    MediaStoreUtils.saveMediaSourceToDCIMAsync(16, path, gallerySavePath, new MediaStoreUtils.FileCopyListener() {
                        @Override
                        public void onProgressUpdate(float progress) {

                        }

                        @Override
                        public void onComplete(boolean isSucess) {
                            ThreadUtils.runOnUiThread(() -> {
                                if (!isSucess) {
                                    shouldShare = false;
                                    if (getView() != null && mContext != null) {
                                        getView().dismissWaitingDialog();
                                        getView().showToast(mContext.getString(R.string.album_export_popup_header_shared_failed));
                                    }
                                } else if (shouldShare) {
                                    getView().saveFileSuccess(path);
                                    shouldShare = false;
                                }
                            });
                        }
                    });
                }

                @Override
                public void onError(String source, String msg) {
                    ThreadUtils.runOnUiThread(() -> {
                        shouldShare = false;
                        if (getView() != null && mContext != null) {
                            getView().dismissWaitingDialog();
                            getView().showToast(mContext.getString(R.string.album_export_popup_header_shared_failed));
                        }
                    });
                }
            });
        } else if (mRenderer instanceof PlaneEffectImageRender) {
            // Refuses when the original is at least as large as the free SD space. The copy is
            // named with the current time in milliseconds.
            File originFile = new File(mCurMedia.getUri());
            long originFileSize = originFile.length();
            long freeSize = FileUtil.getSDFreeSize(mContext);
            if (originFileSize >= freeSize) {
                if (getView() != null) {
                    getView().showSDFull();
                }
                return;
            }
            if (getView() != null) {
                getView().showSavingDialog();
            }
            final String gallerySavePath = FileUtils.QOOCAM_DIR_DCIM_PUBLIC + System.currentTimeMillis() + ".jpg";
            MediaStoreUtils.saveMediaSourceToDCIMAsync(16, mCurMedia.getUri(), gallerySavePath, new MediaStoreUtils.FileCopyListener() {
                @Override
                public void onProgressUpdate(float progress) {

                }

                @Override
                public void onComplete(boolean isSucess) {
                    // On success, both the original URI and the gallery copy are reported with
                    // code 101. shouldShare is cleared on the UI thread in either case.
                    if (isSucess) {
                        FileManager.getInstance().changeFileList(mCurMedia.getUri(), 101);
                    }
                    ThreadUtils.runOnUiThread(() -> shouldShare = false);
                    if (isSucess) {
                        FileManager.getInstance().changeFileList(gallerySavePath, 101);
                        ThreadUtils.runOnUiThread(() -> {
                            if (getView() != null) {
                                getView().saveFileSuccess(mCurMedia.getUri());
                            }
                        });
                    } else {
                        ThreadUtils.runOnUiThread(() -> {
                            if (getView() != null && mContext != null) {
                                getView().dismissWaitingDialog();
                                getView().showToast(mContext.getString(R.string.album_export_popup_header_shared_failed));
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Maps the current ratio to a capture size, with 4K doubling each side. For example, 1.7777778
     * gives 1920x1080 or 3840x2160. Exact float equality holds because the ratio is read straight
     * from RES_RATIO_ARRAY. An unmatched value keeps 1620x2160.
     */
    private Rect adjustFlatRect() {
        boolean is4KFlatVideo = mGlobalSetting.is4KPlaneVideo();
        Rect result = new Rect(0, 0, 1620, 2160);
        final float ratio = RES_RATIO_ARRAY[mCurrentRatioIndex];
        if (ratio == 0.75f) {
            result = is4KFlatVideo ? new Rect(0, 0, 2880, 3840) : new Rect(0, 0, 1440, 1920);
        } else if (ratio == 1.3333334f) {
            result = is4KFlatVideo ? new Rect(0, 0, 3840, 2880) : new Rect(0, 0, 1920, 1440);
        } else if (ratio == 1.0f) {
            result = is4KFlatVideo ? new Rect(0, 0, 3840, 3840) : new Rect(0, 0, 1920, 1920);
        } else if (ratio == 1.7777778f) {
            result = is4KFlatVideo ? new Rect(0, 0, 3840, 2160) : new Rect(0, 0, 1920, 1080);
        } else if (ratio == 0.5625f) {
            result = is4KFlatVideo ? new Rect(0, 0, 2160, 3840) : new Rect(0, 0, 1080, 1920);
        }
        return result;
    }

    public int getStitchOutputType() {
        LogU.i("getStitchOutputType " + mOutputType);
        return mOutputType;
    }

    /**
     * The type is stored first, but only types 4 and 3 reach the renderer; any other type is
     * logged and returns. For example, setOutputType(1) from cancel in more-self mode changes only
     * mOutputType. The ratio for type 4 is set only on an initialized renderer, while the cylinder
     * ratio is set for type 3 even before initialization.
     */
    public void setOutputType(int type) {
        LogU.i("setOutputType " + type);
        MonoRender monoRenderer = mRenderer instanceof MonoRender ? ((MonoRender) mRenderer) : null;
        mOutputType = type;
        float defaultFov = 120f;
        switch (type) {
            case 4:
                if (monoRenderer != null && monoRenderer.isInitialized()) {
                    monoRenderer.setRatio(PLANET_RATIO);
                }
                defaultFov = 150f;
                break;
            case 3:
                if (monoRenderer != null) {
                    monoRenderer.setRatio(CYLINDER_RATIO);
                }
                defaultFov = 135f;
                break;
            default:
                LogU.e("invalid output type!");
                return;
        }

        // An initialized renderer gets the type, the default FOV, a FOV computed at ratio 1.0 and
        // a redraw. Without a committed crop, the view's ratio icons are shown again.
        if (monoRenderer != null && monoRenderer.isInitialized()) {
            monoRenderer.setOutputType(mOutputType);
            monoRenderer.setDefaultFov(defaultFov);
            monoRenderer.setFov(Util.caculateFovy(1.0f, defaultFov));
            monoRenderer.onNewFrame();
        }
        if (mCropDoneParam == null || !mCropDoneParam.isCropped()) {
            // 如果cropDoneParam为空，则显示画幅选择图标
            getView().resetCropViews(true);
        }

    }


    /**
     * Commits the current edit. Crop mode saves the working mask and ratio and applies the clamped
     * crop. Projection mode saves the type, posture and FOV, and re-applies a committed crop
     * because the clamp in getActualCropNormalizeRectF depends on the output type.
     */
    public void done() {
        LogU.i("done " + mCurrentEditMode);
        MonoRender monoRenderer = mRenderer instanceof MonoRender ? ((MonoRender) mRenderer) : null;
        if (mCurrentEditMode == EDIT_MODE_CROP) {
            if (monoRenderer != null && monoRenderer.isInitialized()) {
                // 1. 保存cropDoneParam
                mCropDoneParam.setMaskArea(mCropNormalizeRect);
                // The mask is stored before getActualCropNormalizeRectF runs, because that method
                // reads it from mCropDoneParam.
                mCropDoneParam.setRatio(mCurrentRatio);
                // 2. crop
                RectF actualCropRectF = getActualCropNormalizeRectF();
                monoRenderer.updateCropRect(actualCropRectF, true);
            }
        } else if (mCurrentEditMode == EDIT_MODE_PROJECTION) {
            // 保存 projection
            mProjectionParam.setProjectionType(mOutputType);
            // The first two rotation components go into the Posture that cancel later reads yaw
            // and pitch from.
            if (monoRenderer != null) {
                float[] centerGL = monoRenderer.getRotation();
                Posture posture = new Posture(0, 0, 0, centerGL[0], centerGL[1], 0);
                mProjectionParam.setPosture(posture);
                mProjectionParam.setFov(monoRenderer.getScaleFov());
                mProjectionParam.setAvailable(true);

                // update crop rectF
                if (monoRenderer.isInitialized()) {
                    if (mCropDoneParam.isCropped()) {
                        RectF actualCropRectF = getActualCropNormalizeRectF();
                        monoRenderer.updateCropRect(actualCropRectF, true);
                    }

                }

            }
        }
        LogU.i("mProjectionParam " + mProjectionParam + " mCropDoneParam= " + mCropDoneParam);
        mCurrentEditMode = EDIT_MODE_NONE;
    }

    /**
     * Rolls back an uncommitted edit. Both modes restore the committed projection, or the defaults
     * when there is none. The committed crop or the full frame is then re-applied, and the view's
     * reset button is enabled when anything is still committed.
     */
    public void cancel() {
        LogU.i("cancel ");
        MonoRender monoRenderer = mRenderer instanceof MonoRender ? ((MonoRender) mRenderer) : null;
        if (mCurrentEditMode == EDIT_MODE_CROP) {
            if (!mProjectionParam.isAvailable()) {
                mOutputType = DEFAULT_PROJECTION_TYPE;
                setOutputType(mOutputType);
                resetPosture();
            } else {
                mOutputType = mProjectionParam.getProjectionType(); // 设置输出类型
                setOutputType(mOutputType);
                if (monoRenderer != null) {
                    monoRenderer.onRotate(-1, -1, mProjectionParam.getPosture().yaw, mProjectionParam.getPosture().pitch);
                    monoRenderer.setDefaultFov(mProjectionParam.getFov());
                    monoRenderer.setFov(mProjectionParam.getFov());
                }
            }

        } else if (mCurrentEditMode == EDIT_MODE_PROJECTION) {
            LogU.i("mProjectionParam " + mProjectionParam);
            if (!mProjectionParam.isAvailable()) {
                mOutputType = DEFAULT_PROJECTION_TYPE;
                setOutputType(mOutputType);
                resetPosture();
            } else {
                mOutputType = mProjectionParam.getProjectionType(); // 设置输出类型
                setOutputType(mOutputType);
                if (monoRenderer != null) {
                    monoRenderer.onRotate(-1, -1, mProjectionParam.getPosture().yaw, mProjectionParam.getPosture().pitch);
                    monoRenderer.setDefaultFov(mProjectionParam.getFov());
                    monoRenderer.setFov(mProjectionParam.getFov());
                }

            }
        }

        // 1. crop
        if (mCropDoneParam.isCropped()) {
            if (monoRenderer != null) {
                monoRenderer.updateCropRect(mCropDoneParam.getMaskArea(), true);
            }
            // 2. preview
            getView().setCropMaskArea(mCropDoneParam.getMaskArea());
        } else {
            if (monoRenderer != null) {
                monoRenderer.updateCropRect(mMinRect, true);
            }
            getView().resetCropViews(true);
        }
        // Reset is offered only while a crop or a projection is committed.
        if (mCropDoneParam.isCropped() || mProjectionParam.isAvailable()) {
            getView().setResetEnable(true);
        } else {
            getView().setResetEnable(false);
        }
        mCurrentEditMode = EDIT_MODE_NONE;
    }

    /**
     * Returns to projection index 0 and ratio index 1. It then resets posture, projection, filter
     * 0, beauty, the special effect (an empty path stops the effect player), convergence,
     * parallel-eye progress and the 2D plane view. More-self mode also restores the 2.0 view size
     * without ratio icons.
     */
    public void reset() {
        LogU.i("reset " + mCurrentEditMode);
        mCurrentProjectionIndex = 0;
        mCurrentRatioIndex = 1;
        if(mRenderer instanceof MonoRender){
            ((MonoRender) mRenderer).resizeSurface();
        }
        resetPosture();
        setProjection(mCurrentProjectionIndex);
        getView().resetProjection();
        setFilterMode(0);
        resetBeauty();
        setSpecialEffect("", 0);
        resetConvergence();
        resetParallelEyeProgress();
        setPlaneProjection(0);
        if (mIsMoreSelfMode) {
            getView().resetCropViews(false);
            getView().setMainViewSize(2.0);
        } else {
            getView().resetCropViews(true);
        }

    }

    /**
     * Zeroes both stored values and, for MonoRender only, sends 0 and 0 to the renderer.
     */
    public void resetBeauty() {
        float b = 0.0f;
        mSmoothness = 0.0f;
        mBrightness = 0.0f;
        if ((null != mRenderer) && (mRenderer instanceof MonoRender)) {
            ((MonoRender) mRenderer).setBeauty(b, b);
        }
    }

    /**
     * Type 200 saves the cropped 2D screenshot and type 201 saves the panorama capture. Other
     * types do nothing.
     */
    public void exportMedia(String shareName, int type) {
        LogU.i("mBtnSave exportMedia exportType=" + type);
        switch (type) {
            case 200:
                save2DMedia();
                break;
            case 201:
                boolean isExistGps = false;
                // For the street-view share constant, the GPS flag read after the lookup decides
                // the outcome. Without GPS the view is told and nothing is saved. Otherwise the
                // coordinates and shoot time go into the static LocationUtils fields.
                if (shareName.equals(ShareItem.Text.GOOGLE_STREET_VIEW)) {
                    final double[] gpsInfo = GPSUtil.getLongitudeLatitudeByFile(mCurMedia.getUri());
                    isExistGps = LocationUtils.mExistGpsInfo;
                    if (!isExistGps) {
                        getView().showNoGpsInfo();
                        return;
                    } else {
                        LocationUtils.mCurUploadPhotoLongitude = gpsInfo[0];
                        LocationUtils.mCurUploadPhotoLatitude = gpsInfo[1];
                        LocationUtils.mCurUploadPhotoTime = mCurMedia.getShootTime();
                    }
                }
                saveVrMedia();
                break;
        }

    }

    /**
     * Type 4, the equirectangular view, is saved as a panorama, and any other projection as a 2D
     * screenshot.
     */
    public void saveMoreSelfMedia() {
        int projectType = PROJECTION_ARRAY[mCurrentProjectionIndex];
        if (projectType == 4) {
            LogU.i("mBtnSave saveVrMedia");
            saveVrMedia();
        } else {
            LogU.i("mBtnSave save2DMedia");
            save2DMedia();
        }
    }

    /**
     * Sets shouldShare so that a successful gallery copy ends in saveFileSuccess. The crop is
     * passed on a copy of the clamped rectangle.
     */
    private void save2DMedia() {
        LogU.i("save2DMedia");
        shouldShare = true;
        RectF maskArea = new RectF();
        maskArea.set(getActualCropNormalizeRectF() );
        saveEditImage(FileUtils.QOOCAM_DIR_DCIM_PRIVATE, maskArea);
    }


    /**
     * Captures the full frame to the cache path chosen by prepareExport, with the bottom logo
     * shown per the VR watermark switch only while capturing. Both outcomes hide the logo and
     * redraw, and success continues to savePanoramaMedia on the UI thread. A frame is requested
     * after the capture listener is registered.
     */
    private void saveVrMedia() {
        LogU.i("saveVrMedia");
        if (prepareExport()) {
            if (mRenderer instanceof MonoRender) {
                final MonoRender stitchRenderer = (MonoRender) (mRenderer);
                if (mBottomLogoPath != null) {
                    stitchRenderer.setWatermarkShown(GlobalSetting.getInstance().isVrWatermarkSwitch());
                }
                getView().showSavingDialog();

                stitchRenderer.captureByPath(mOutputPath, new Renderer.CaptureListener() {
                    @Override
                    public void onComplete(String filePath) {
                        if (mBottomLogoPath != null) {
                            stitchRenderer.setWatermarkShown(false);
                            stitchRenderer.onNewFrame();
                        }
                        ThreadUtils.runOnUiThread(() -> {
                            savePanoramaMedia();
                        });
                    }

                    @Override
                    public void onError(String source, String msg) {
                        if (mBottomLogoPath != null) {
                            stitchRenderer.setWatermarkShown(false);
                            stitchRenderer.onNewFrame();
                        }
                        ThreadUtils.runOnUiThread(() -> {
                            if (getView() != null && mContext != null) {
                                getView().dismissWaitingDialog();
                                getView().showToast(mContext.getString(R.string.album_export_popup_header_shared_failed));
                            }
                        });
                    }

                });

                stitchRenderer.onNewFrame();
            }

        }
    }

    /**
     * Cloud albums go through export and upload. Other platforms build a preview: action 200 for
     * 2D and 201 for the panorama. The platform is stored for get2DPhoto's navigation.
     */
    public void getSharePreview(String type, int action) {
        mExportPlatform = type;
        if (ShareItem.Text.CLOUD_ALBUMS.equals(type)) {
            exportAndUploadMedia();
        } else {
            if (action == 200) {
                get2DPhoto();
            } else if (action == 201) {
                getVrPhoto();
            }
        }
    }

    /**
     * With special effects, the image is exported as a video through the composer, with an export
     * dialog and the effect preview paused. Without them, a plain image export runs. Both paths
     * report to mSourceConverterListener.
     */
    private void exportAndUploadMedia() {
        mExportParams = getExportParams();
        isCancelTransfer = false;
        if (mExportParams.getSpecialEffects() != null && !mExportParams.getSpecialEffects().isEmpty()) {
            if (getView() != null) {
                getView().showExportDialog(Util.getStringById(R.string.album_export_popup_msg_exporting_video));
            }
            pauseSecialEffect();
            mGPUMp4Composer = PlaneExportUtil.exportImageToVideo(mContext, mExportParams, mSourceConverterListener);
        } else {
            PlaneExportUtil.exportImage(mContext, mExportParams, mSourceConverterListener);
        }
    }

    public void cancelExport() {
        if (mGPUMp4Composer != null) {
            mGPUMp4Composer.cancel();
        }
    }

    /**
     * On an IO thread, writes the stabilization info into the exported file and builds a Media
     * with corrected and anti-shaken flags from it, then uploads on the main thread. A failure
     * here only resumes the effect preview.
     */
    private void exportEgoCloud(final String outPath) {
        if (getView() != null) {
            getView().showUploadingDialog();
        }
        compositeDisposable.add(Observable.just(outPath).map(new Function<String, Media>() {
            @Override
            public Media apply(String filepath) throws Exception {
                Media media = new Media();
                media.setUri(filepath);
                final TagInfo.StabInfo stabInfo = PlaneExportUtil.addStabInfoToFile(mExportParams, filepath);
                if (stabInfo != null) {
                    media.setCorrected(stabInfo.isRectified ? 1 : 0);
                    media.setAntiShaken(stabInfo.isStabilized ? 1 : 0);
                }
                return media;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Media>() {
            @Override
            public void accept(Media media) throws Exception {

                uploadToCloud(media);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                resumeSpecialEffect();
            }
        }));
    }

    /**
     * Creates the upload manager once and reuses it. Every terminal callback resumes the effect
     * preview. Error code ERROR_CODE_API shows a generic upload failure, and other codes are
     * looked up in AccountErrorCodeManager. Success records the path and id only when the response
     * has a source_id.
     */
    public void uploadToCloud(Media media) {
        LogU.d("lzh", media.getUri());
        if (mUploadCloudManager == null) {
            mUploadCloudManager = new UploadCloudManager();
        }
        mUploadCloudManager.uploadMedia(media, 2, new UploadCloudManager.Callback() {
            @Override
            public void onStart() {
                if (getView() != null) {
                    getView().showUploadingDialog();
                }
            }

            @Override
            public void onError(int code) {
                if (getView() != null) {
                    resumeSpecialEffect();
                    getView().showUploadingDialogFinish(false);
                    if (code == ERROR_CODE_API) {
                        getView().showToast(Util.getStringById(R.string.album_error_upload_failed));
                    } else {
                        getView().showToast(AccountErrorCodeManager.getInstance().getErrorByCode(code));
                    }
                }
            }

            @Override
            public void onLoginAgain() {
                if (getView() != null) {
                    resumeSpecialEffect();
                    getView().showUploadingDialogFinish(false);
                    getView().gotoLogin();
                }
            }

            @Override
            public void onProgress(double rate) {
                if (getView() != null) {
                    getView().setUploadPercent(rate);
                }
            }

            @Override
            public void onUploadSuccess(Map<String, Object> params) {
                if (getView() != null) {
                    resumeSpecialEffect();
                    final Object resourceHash = params.get("source_id");
                    if (resourceHash != null) {
                        mOutPath = media.getUri();
                        mOutId = resourceHash.toString();
                        getView().showUploadingDialogFinish(true);
                    }
                }
            }
        });
    }


    /**
     * Shared by both export paths. Each callback moves its view work to the UI thread. A completed
     * export with a non-empty path and success goes on to tagging and upload; otherwise the effect
     * preview resumes.
     */
    private final IPlaneSourceExportManager.OnSourceConverterListener mSourceConverterListener = new IPlaneSourceExportManager.OnSourceConverterListener() {
        @Override
        public void showLoading() {
            if (getView() != null) {
                getView().showSavingDialog();
            }
        }

        @Override
        public void onProgressUpdate(float percent) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Percent arrives as 0..1; for example, 0.5 is shown as 50.
                    int progress = (int) (percent * 100);
                    if (getView() != null && !isCancelTransfer) {
                        getView().setExportProgress(progress);
                    }
                }
            });
        }

        @Override
        public void onComplete(String path, int mediaType, boolean success) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        getView().dismissExportDialog();
                        getView().dismissWaitingDialog();
                    }
                    if (!TextUtils.isEmpty(path) && success) {
                        exportEgoCloud(path);
                    } else {
                        resumeSpecialEffect();
                    }
                }
            });

        }

        @Override
        public void onError(String errorMsg) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The preview always resumes, but the failure toast is skipped while a
                    // transfer cancel is flagged.
                    resumeSpecialEffect();
                    if (!isCancelTransfer) {
                        if (getView() != null) {
                            getView().showToast(mContext.getString(R.string.common_popup_msg_loading_failed));
                        }
                    }
                    if (getView() != null) {
                        getView().dismissWaitingDialog();
                        getView().dismissExportDialog();
                    }
                }
            });
        }
    };

    /**
     * MonoRender takes a screenshot to the cache, decodes it and posts it as a type-200 preview.
     * The plane renderer stores its screenshot path as mExportPreviewPath and opens the export
     * screen for mExportPlatform. Capture errors are ignored.
     */
    private void get2DPhoto() {
        if (mRenderer instanceof MonoRender) {
            ((MonoRender) mRenderer).screenshot(FileUtils.CACHE_DIR + "/screenshot.jpg", new Renderer.CaptureListener() {
                @Override
                public void onComplete(String filePath) {
                    Bitmap bitmap = FileUtil.loadImage(filePath);
                    if (null != bitmap) {
                        ThreadUtils.postOnUiThread(() -> {
                            if (getView() != null) {
                                getView().loadSrcPath(mCurMedia.getUri());
                                getView().postSharePreview(bitmap, 200);
                            }
                        });
                    }
                }

                @Override
                public void onError(String source, String msg) {
                }
            });
        } else if (mRenderer instanceof PlaneEffectImageRender) {
            PlaneEffectImageRender editImageRender = (PlaneEffectImageRender) mRenderer;
            editImageRender.screenshot(FileUtils.CACHE_DIR + "/screenshot.jpg", new Renderer.CaptureListener() {
                @Override
                public void onComplete(String filePath) {
                    mExportPreviewPath = filePath;
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() != null) {
                                getView().loadSrcPath(mCurMedia.getUri());
                                getView().toExportActivity(mExportPlatform);
                            }
                        }
                    });

                }

                @Override
                public void onError(String source, String msg) {
                }
            });
        }
    }

    /**
     * Captures the full equirectangular frame to a temporary file, decodes it and deletes the
     * file. The old cached bitmap is recycled before being replaced, and the view is notified only
     * when decoding worked.
     */
    private void getMoreSelfEquiPhoto() {
        if ((mRenderer != null) && (mRenderer instanceof MonoRender)) {
            final MonoRender renderer = (MonoRender) mRenderer;
            renderer.capture(FileUtils.CACHE_DIR + "/more_self_test.jpg", new Renderer.CaptureListener() {
                @Override
                public void onComplete(String filePath) {
                    final Bitmap mMoreSelfEquiBitmap = FileUtil.loadImage(filePath);
                    FileUtils.delFilebyName(filePath);
                    if (mMoreSelfEquiPhoto != null) {
                        mMoreSelfEquiPhoto.recycle();
                        mMoreSelfEquiPhoto = null;
                    }
                    mMoreSelfEquiPhoto = mMoreSelfEquiBitmap;
                    if (mMoreSelfEquiBitmap != null) {
                        ThreadUtils.postOnUiThread(() -> {
                            if (getView() != null) {
                                getView().setMoreSelfEquiPhoto(false);
                            }
                        });
                    }

                }

                @Override
                public void onError(String source, String msg) {
                }
            });
            renderer.onNewFrame();
        }
    }

    /**
     * Reads back a 1080x540 RGBA frame into a buffer of 1080*540*4 = 2,332,800 bytes. The buffer
     * is copied into an ARGB_8888 bitmap, rotated 180 degrees into a new bitmap, and posted as a
     * type-201 preview.
     */
    private void getVrPhoto() {
        if ((mRenderer != null) && (mRenderer instanceof MonoRender)) {
            final Size thumbnailSize = new Size(1080, 540);
            LogU.i(" getVrPhoto thumbnailSize=" + thumbnailSize);
            final ByteBuffer byteBufferWithSize = ByteBuffer.allocate(thumbnailSize.getHeight() * thumbnailSize.getWidth() * 4);
            ((MonoRender) mRenderer).captureWithSize(byteBufferWithSize, thumbnailSize, new Renderer.CaptureListener() {
                @Override
                public void onComplete(String filePath) {
                    LogU.i(" getVrPhoto " + filePath);
                    Matrix matrix = new Matrix();
                    matrix.postRotate(180);
                    Bitmap bm = Bitmap.createBitmap(thumbnailSize.getWidth(), thumbnailSize.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    bm.copyPixelsFromBuffer(byteBufferWithSize);
                    LogU.i("getVrPhoto bm " + bm);
                    if (bm != null) {
                        Bitmap finalBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                                bm.getHeight(), matrix, true);
                        bm.recycle();
                        ThreadUtils.postOnUiThread(() -> {
                            if (getView() != null) {
                                getView().loadSrcPath(mCurMedia.getUri());
                                getView().postSharePreview(finalBm, 201);
                            }
                        });
                    }

                }

                @Override
                public void onError(String source, String msg) {
                }
            });
        }
    }

    /**
     * Uses one timestamp for both paths, so the cache file and the album file are both named
     * <fileName>_<millis>.jpg. It always returns true.
     */
    private boolean prepareExport() {
        final String currentTimeMillis = String.format("%d", System.currentTimeMillis());
        mOutputPath = FileUtils.CACHE_DIR + File.separator + fileName + "_" + currentTimeMillis + ".jpg";
        mQooCamAlbumPath = FileUtils.QOOCAM_DIR_DCIM_PRIVATE + fileName + "_" + currentTimeMillis + ".jpg";
        return true;
    }

    /**
     * Copies the cached capture into the system album, then registers the album path with code 101
     * and copies EXIF from the original photo so the saved panorama keeps it. It then opens the
     * share dialog, with its last flag false for flat left/right media, and refreshes the album.
     */
    private void savePanoramaMedia() {
        FileManager.getInstance().savePanoramaMediaToSystemAlbum(mContext, mOutputPath, new FileManager.CopyFileCallBack() {
            @Override
            public void onFinish(int statusCode, Object data) {
                FileManager.getInstance().changeFileList(mQooCamAlbumPath, 101);
                LogU.i("mBtnSave mCurMedia.getUri=" + mCurMedia.getUri() + " albumPath=" + mQooCamAlbumPath + " outputPath=" + mOutputPath);

                // copy exif data
                ExifData.copyExifData(mCurMedia.getUri(), mQooCamAlbumPath);

                if (getView() != null) {
                    getView().dismissWaitingDialog();
                    if (is90FlatLR()) {
                        getView().displayShareDialog(mQooCamAlbumPath, 102, false);
                    } else {
                        getView().displayShareDialog(mQooCamAlbumPath, 102, true);
                    }
                    FileUtils.refreshAlbum(mContext, mQooCamAlbumPath);
                }
            }

            @Override
            public void showCopyProgress(int progress) {

            }
        }, 1, true);
    }

    /**
     * Returns a new rectangle, either the committed crop or the full frame. For output type 3 it
     * is clamped vertically: with CYLINDER_RATIO about 0.6247, the limit is (1 - 0.6247) / 2 =
     * 0.1876, so a full-frame crop becomes top 0.1876 and bottom 0.8124.
     */
    private RectF getActualCropNormalizeRectF() {
        RectF cropRectF = new RectF(0f, 0, 1.0f, 1.0f);
        if (mCropDoneParam.isCropped()) {
            cropRectF.set(mCropDoneParam.getMaskArea());
        }
        // 圆柱投影 校正裁剪框
        if (mOutputType == 3) {
            float topBoundry = (1.0f - (float) CYLINDER_RATIO) / 2.0f;
            LogU.i("save cylinderTopPadding= " + topBoundry);
            if (cropRectF.top < topBoundry) {
                cropRectF.top = topBoundry;
            }
            if (cropRectF.bottom > (1.0f - topBoundry)) {
                cropRectF.bottom = (1.0f - topBoundry);
            }
        }

        return cropRectF;
    }

    /**
     * Puts the MonoRender view back to neutral: rotation 0/0, scale 1 at the current aspect ratio
     * and an identity orientation matrix.
     */
    private void resetPosture() {
        if (mRenderer instanceof MonoRender) {
            MonoRender monoRenderer = (MonoRender) mRenderer;
            if (monoRenderer != null) {
                monoRenderer.onRotate(-1, -1, 0, 0);
                monoRenderer.onScale(1.0f, 1.0f, RES_RATIO_ARRAY[getCurrentRatioIndex()]);
                float[] matrix = new float[16];
                android.opengl.Matrix.setIdentityM(matrix, 0);
                monoRenderer.setOrientationMatrix(matrix);
            }
        }
    }

    /**
     * When the current media object is not in the local photo list, this returns the list entry
     * with the same URI. If the list is null, already contains it or has no match, the current
     * media is returned.
     */
    private Media filterHdrMediaInList() {
        Media ret = mCurMedia;
        List<Media> allMediaList = FileManager.getInstance().getListLocalPhoto();
        if ((allMediaList != null) && (!allMediaList.contains(mCurMedia))) {
            for (Media tmpMedia : allMediaList) {
                if (TextUtils.equals(tmpMedia.getUri(), mCurMedia.getUri())) {
                    ret = tmpMedia;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Without the isSweepea flag this just calls deleteMedia. Otherwise it deletes with album type
     * 0, using the list entry found by URI for time-lapse modes 7 and 8. After deletion,
     * camera-list entries with the same name are marked not downloaded and the screen closes.
     */
    public void deleteVideo() {
        if (!KdBaseApp.isSweepea) {
            deleteMedia();
            return;
        }
        Media saveMedia = mCurMedia;
        if (mCurMedia.getTimeLapseMode() == 7 || mCurMedia.getTimeLapseMode() == 8) {
            saveMedia = filterHdrMediaInList();
        }
        List mediaList = new ArrayList<>();
        mediaList.add(saveMedia);
        FileManager.getInstance().deleteFileByAlbumType(mediaList, 0, (index, data) -> {
            // 相册删除操作，需要对相册中的文件也设置下载前的状态
            List<Media> mediaCameraList = FileManager.getInstance().getListCameraPhoto();
            for (Media savMedia : mediaCameraList) {
                if (null != savMedia) {
                    String sourceName = savMedia.getName();
                    if (!TextUtils.isEmpty(sourceName) && sourceName.equals(mCurMedia.getName())) {
                        savMedia.setDownloaded(false);
                    }
                }
            }
            getView().finishActivity();
        });
    }

    /**
     * Deletes, as a local image, the media at mSelectIntervalShootingIndex in the current section
     * data. Success notifies the view and closes the screen; failures are ignored.
     */
    public void deleteMedia() {
        MediaManager.Companion.getInstance().deleteMedia(AlbumMediaType.LOCAL_IMAGE,
                new MediaActionListener() {
                    @Override
                    public void deleteSuccess() {
                        getView().deleteFileSuccess();
                        getView().finishActivity();
                    }

                    @Override
                    public void deleteFailure(int errorCode) {
                    }

                    @Override
                    public void loadMediaFailure(int errorCode) {

                    }

                    @Override
                    public void loadMediaSuccess(AlbumMediaType type, List<KdMedia> mediaList, int totalSize) {
                    }
                }, ((MediaData) GlobalSetting.getInstance().getCurMediaSectionData().get(mSelectIntervalShootingIndex)).getMedia());

    }

    /**
     * Works only after changePhotoToVideo has recorded a video name. The found media becomes the
     * global selection before playback starts, so the player screen picks it up.
     */
    public void playVideo() {
        if (mChangedVideoName != null) {
            Media changeMedia = FileManager.getInstance().findMediaByFileName(mChangedVideoName);
            if (null != changeMedia) {
                GlobalSetting.getInstance().setCurSelectedMedia(changeMedia);
                getView().startPlayVideo();
            }
        }
    }

    /**
     * Deletes the direct children of the edit cache directory on a background thread. listFiles
     * returns null when the directory is missing, and that case is skipped.
     */
    private void clearCacheFiles() {
        new Thread(() -> {
            File eidtImageDir = new File(FileUtils.EDIT_IMAGE_CACHE_DIR);
            File[] cacheFiles = eidtImageDir.listFiles();
            if (null != cacheFiles) {
                int size = cacheFiles.length;
                if (size > 0) {
                    for (File tmpFile : cacheFiles) {
                        tmpFile.delete();
                    }
                }
            }
        }).start();
    }

    public boolean isMoreSelfMode() {
        return mIsMoreSelfMode;
    }

    /**
     * Same test as isNoDrag: more-self mode with projection index 0.
     */
    public boolean checkMoreSelfEquiMode() {
        return (mIsMoreSelfMode && (mCurrentProjectionIndex == 0));
    }

    /**
     * Does nothing without a current media. Otherwise it adds the id recorded by the last
     * successful upload as resource_hash.
     */
    public void loadPinCode(Map<String, Object> params, int selectIndex) {
        if (mCurMedia == null) {
            return;
        }
        params.put("resource_hash", mOutId);
        loadPinCodeImpl(params, selectIndex);
    }

    /**
     * Code 200 saves the duration choice and the add_psw flag when duration was requested. It
     * reads pin, psw (default "") and exp (default "0") from the result map and builds a share
     * card when the pin is non-empty. Code 90005 refreshes the token and retries with the same
     * params and index. Any other code shows its error string.
     */
    public void loadPinCodeImpl(Map<String, Object> params, int selectIndex) {
        if (getView() != null) {
            getView().showWaitDialog(mContext.getString(R.string.common_popup_msg_loading));
        }
        compositeDisposable.add(mAccountApi.generateResourcePin(params).subscribe(defaultResp -> {
            int code = defaultResp.getCode();
            if (code == 200) {
                if (params.containsKey("duration")) {
                    SettingSharedPreferences.saveInt("share_time", selectIndex);
                    LogU.d("lzh", "save index" + selectIndex);
                    SettingSharedPreferences.saveBoolean("share_password", (boolean) params.get("add_psw"));
                }
                final Object resultObj = defaultResp.getResult();
                if (resultObj instanceof LinkedTreeMap) {
                    LinkedTreeMap<String, String> result = (LinkedTreeMap<String, String>) resultObj;
                    String pin = result.get("pin");
                    String psw = "";
                    if (result.containsKey("psw")) {
                        psw = result.get("psw");
                    }

                    String exp = "0";
                    if (result.containsKey("exp")) {
                        exp = result.get("exp");
                    }
                    if (!TextUtils.isEmpty(pin) && getView() != null) {
                        createShareCard(pin, psw, exp);
                    } else if (getView() != null) {
                        getView().dismissWaitingDialog();
                    }
                } else if (getView() != null) {
                    getView().dismissWaitingDialog();
                }
            } else if (code == 90005) {
                compositeDisposable.add(mAccountApi.updateToken(new AccountCommand() {
                    @Override
                    public void execute() {
                        loadPinCodeImpl(params, selectIndex);
                    }
                }, new AccountApi.UpdateTokenCallback() {
                    @Override
                    public void onError(int code) {
                        getView().dismissWaitingDialog();
                        getView().showToast(mAccountApi.getErrorStringByCode(code));
                    }

                    @Override
                    public void onLoginAgain() {
                        getView().dismissWaitingDialog();
                        getView().showToast(mContext.getString(R.string.setting_msg_plz_login_expired_login_again));
                    }
                }));
            } else {
                getView().dismissWaitingDialog();
                getView().showToast(mAccountApi.getErrorStringByCode(code));
            }
        }, throwable -> {
            getView().dismissWaitingDialog();
            getView().showToast(mContext.getString(R.string.common_popup_msg_network_error));
        }));
    }


    /**
     * Runs on a new thread. It loads mOutPath as a photo or, for video, a single frame, stamps the
     * pin, password and expiry on it and saves the result to the screenshot cache directory. The
     * dialog opens only when a bitmap was loaded and no IOException occurred.
     */
    private void createShareCard(String pin, String passWord, String exp) {
        new Thread(() -> {
            boolean isVideo = false;
            boolean isLoadBitmap = false;
            try {
                Bitmap bitmap;
                if (SupportExtension.isPhoto(mOutPath)) {
                    bitmap = BitmapFactory.decodeFile(mOutPath);
                } else {
                    isVideo = true;
                    bitmap = FileUtils.getVideoFrame(mOutPath);
                }

                if (bitmap != null) {
                    isLoadBitmap = true;
                    Bitmap bitmapResult = WatermarkUtil.addWatermarkForBitmap(bitmap, pin,
                            passWord, exp, isVideo);
                    FileUtil.saveImage(bitmapResult, Constants.SCREENSHOT_CACHE_DIR);
                    bitmapResult.recycle();
                    isLoadBitmap = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
                isLoadBitmap = false;
            }
            boolean isLoadBitmapFinal = isLoadBitmap;
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        getView().dismissWaitingDialog();
                        if (isLoadBitmapFinal) {
                            getView().showShareCardDialog(Constants.SCREENSHOT_CACHE_DIR);
                        }
                    }
                }
            });
        }).start();
    }

    /**
     * These helpers wrap each view call in a null check; the toast helpers also require a context.
     */
    private void showToast(int resId) {
        if ((getView() != null) && (mContext != null)) {
            getView().showToast(mContext.getString(resId));
        }
    }

    private void showToast(String message) {
        if (getView() != null && mContext != null) {
            getView().showToast(message);
        }
    }

    private void dismissWaitDialog() {
        if (getView() != null) {
            getView().dismissWaitingDialog();
        }
    }


    private void showWaitDialog(String message) {
        if (getView() != null) {
            getView().showWaitDialog(message);
        }
    }

    private void showUploadingDialog() {
        if (getView() != null) {
            getView().showUploadingDialog();
        }
    }

    private void showUploadingDialogFinish(boolean success) {
        if (getView() != null) {
            getView().showUploadingDialogFinish(success);
        }
    }

    private void setUploadPercent(double rate) {
        if (getView() != null) {
            getView().setUploadPercent(rate);
        }
    }

    /**
     * Does nothing when no upload manager has been created.
     */
    public void cancelUpload() {
        if (mUploadCloudManager != null) {
            mUploadCloudManager.cancel();
        }
    }

    /**
     * This and the two following convergence methods act only on a PlaneEffectRender and are
     * silently ignored with MonoRender.
     */
    public void setConvergenceProgress(int progress) {
        if (mRenderer instanceof PlaneEffectRender) {
            PlaneEffectRender planeEffectRender = (PlaneEffectRender) mRenderer;
            planeEffectRender.setConvergence(progress);
        }
    }

    /**
     * Turns on convergence editing in the renderer; resetConvergence turns it off again through
     * stopConvergence.
     */
    public void startConvergence() {
        if (mRenderer instanceof PlaneEffectRender) {
            PlaneEffectRender planeEffectRender = (PlaneEffectRender) mRenderer;
            planeEffectRender.setEditConvergence(true);
        }
    }

    public void stopConvergence() {
        if (mRenderer instanceof PlaneEffectRender) {
            PlaneEffectRender planeEffectRender = (PlaneEffectRender) mRenderer;
            planeEffectRender.setEditConvergence(false);
        }
    }

    /**
     * Stored range that setParallelEyeProgress pushes to the renderer before each progress value.
     */
    private int mParallelEyeRange;

    public void setParallelEyeRange(int parallelEyeRange) {
        mParallelEyeRange = parallelEyeRange;
    }

    /**
     * Zeroes the renderer's progress and the view's slider together so they stay in step.
     */
    private void resetParallelEyeProgress() {
        setParallelEyeProgress(0);
        if (getView() != null) {
            getView().setParallelEyeProgress(0);
        }
    }

    /**
     * The range is re-sent with every progress value, so the latest setParallelEyeRange takes
     * effect on the next change.
     */
    public void setParallelEyeProgress(int progress) {
        if (mRenderer instanceof PlaneEffectRender) {
            PlaneEffectRender planeEffectRender = (PlaneEffectRender) mRenderer;
            planeEffectRender.setParallelEyeRange(mParallelEyeRange);
            planeEffectRender.setParallelEyeProgress(progress);
        }
    }

    /**
     * Chooses which entry of the current section data deleteMedia removes.
     */
    public void setSelectIntervalShootingIndex(int selectIntervalShootingIndex) {
        mSelectIntervalShootingIndex = selectIntervalShootingIndex;
    }

    private void rectifyProcessingFailed() {
    }

}
