/*
 * Drives the editor for one 360 or flat-lens video. It picks the selected media from a shared
 * setting or the template manager, builds a RenderWorkerRenderer for the preview, and creates a
 * player once both the renderer and its input surface report ready. The keyframes in mPoints, the
 * trim window, and the audio, filter and beauty settings are shared state. Playback interpolation,
 * template save and load, and every export path read that state. Each export releases the player
 * first and rebuilds it afterwards, runs a GPUMp4Composer or a VideoConverterNew, and may go on to
 * a cloud upload, a pin code and a share card.
 */
package com.sydalix.qoocam.ui.presenter.activity.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Size;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.LinkedTreeMap;
import com.sydalix.base.BasePresenter;
import com.sydalix.base.KdBaseApp;
import com.sydalix.bean.Rotation;
import com.sydalix.common.util.FileUtil;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.MediaStoreUtils;
import com.sydalix.common.util.SharedPreferencesUtils;
import com.sydalix.common.util.StringUtil;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.media.IMediaPlayer;
import com.sydalix.meidacore.bean.VideoMetaData;
import com.sydalix.meidacore.composer.DefaultAudioComposerFactory;
import com.sydalix.meidacore.composer.DefaultMediaExtractorFactory;
import com.sydalix.meidacore.composer.DefaultVideoComposerFactory;
import com.sydalix.meidacore.composer.GPUMp4Composer;
import com.sydalix.meidacore.converter.VideoConverterNew;
import com.sydalix.meidacore.encoder.EncodeFormat;
import com.sydalix.meidacore.gles.ConvergenceShape;
import com.sydalix.meidacore.parser.BaseParser;
import com.sydalix.meidacore.parser.BasicInfo;
import com.sydalix.meidacore.parser.IParser;
import com.sydalix.meidacore.parser.SupportExtension;
import com.sydalix.meidacore.parser.mp4.Mp4Util;
import com.sydalix.meidacore.player.IEditVideoPlayer;
import com.sydalix.meidacore.player.KdPlayer;
import com.sydalix.meidacore.player.PlaneEffectVideoPlayer;
import com.sydalix.meidacore.renderer.CommonStitchRender;
import com.sydalix.meidacore.renderer.PlaneEffectRender;
import com.sydalix.meidacore.renderer.QooCamStitcher;
import com.sydalix.meidacore.renderer.SpecialEffectRenderer;
import com.sydalix.meidacore.renderer.StereoStabRenderer;
import com.sydalix.meidacore.tag.Kvar;
import com.sydalix.meidacore.tag.TagInfo;
import com.sydalix.meidacore.transform.IComposerRender;
import com.sydalix.meidacore.transform.RenderConfig;
import com.sydalix.meidacore.transform.timepoint.TimePoint;
import com.sydalix.meidacore.transform.timepoint.TimePointUtil;
import com.sydalix.meidacore.transform.timepoint.TimeRange;
import com.sydalix.meidacore.util.NativeMathUtil;
import com.sydalix.meidacore.util.StabHandler;
import com.sydalix.meidacore.view.GestureListener;
import com.sydalix.meidacore.view.KdSurface;
import com.sydalix.meidacore.view.RenderView;
import com.sydalix.meidacore.view.TwoPointsGestureDetector;
import com.sydalix.qoocam.BuildConfig;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.api.account.AccountApi;
import com.sydalix.qoocam.model.api.account.AccountErrorCodeManager;
import com.sydalix.qoocam.model.configure.Constants;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.configure.SettingSharedPreferences;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.model.media.manage.RenderConfigUtil;
import com.sydalix.qoocam.model.share.ExportParams;
import com.sydalix.qoocam.model.share.ShareItem;
import com.sydalix.qoocam.model.template.TemplateSampleManager;
import com.sydalix.qoocam.model.template.VideoTemplate;
import com.sydalix.qoocam.model.template.VlogTemplate;
import com.sydalix.qoocam.model.util.FillingPointUtil;
import com.sydalix.qoocam.model.util.PlaneExportUtil;
import com.sydalix.qoocam.model.util.WatermarkUtil;
import com.sydalix.qoocam.ui.album.data.AlbumMediaType;
import com.sydalix.qoocam.ui.album.data.KdMedia;
import com.sydalix.qoocam.ui.album.data.MediaOptions;
import com.sydalix.qoocam.ui.album.data.MediaWatermarkEditInfo;
import com.sydalix.qoocam.ui.album.data.Transformation;
import com.sydalix.qoocam.ui.album.data.VideoWatermarkPosition;
import com.sydalix.qoocam.ui.album.manager.export.ExportUtil;
import com.sydalix.qoocam.ui.album.manager.export.renderer.RenderWorkerComposeRender;
import com.sydalix.qoocam.ui.album.manager.media.MediaActionListener;
import com.sydalix.qoocam.ui.album.manager.media.MediaManager;
import com.sydalix.qoocam.ui.album.manager.media.MediaOptionsManager;
import com.sydalix.qoocam.ui.album.manager.media.MediaWaterEditInfoManager;
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer;
import com.sydalix.qoocam.ui.album.manager.system.KdDisplayManager;
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget;
import com.sydalix.qoocam.ui.presenter.activity.home.edit.AccountCommand;
import com.sydalix.qoocam.ui.presenter.callback.Edit360VideoCallBack;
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
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class Edit360VideoPresenter extends BasePresenter<Edit360VideoCallBack> {
	/**
	 * Has three entries, so getNextProjectionIndex cycles the projection index through 0, 1 and 2.
	 * The same index also selects a value in CENTER_SHIFT_ARRAY, so the two arrays must stay the
	 * same length.
	 */
	public static int[] PROJECTION_ARRAY = new int[] { 3, 2, 0 };

	private static final float MAX_SCALE = 1.0f;
	private static final float MIN_SCALE = 0.0f;
	/**
	 * Horizontal view angle for a 100 degree vertical angle at 16:9. tan(50°) ≈ 1.192, times 16/9
	 * gives ≈ 2.119, atan of that is ≈ 64.7°, and doubled it is ≈ 129.5°. onScroll uses it to turn
	 * a horizontal drag in pixels into degrees.
	 */
	protected static float DEFAULT_FOV_HORIZONTAL = (float) (Math.toDegrees(2.0 * Math.atan(Math.tan(Math.toRadians((float) 100 / 2.0)) * (16.0f / 9.0f))));

	private GPUMp4Composer gpuMp4Composer;
	
	private boolean isReset;
	private boolean isExporting;
	protected RenderView mSurfaceView;

	private UploadCloudManager mUploadCloudManager;
    private float newDist;
    private float oldDist;

	private GPUMp4Composer mGPUMp4Composer;

	private String mOutId; // cloud source id, for generating Pin code
	private String mOutPath; // destination media path, for generating Pin code

	private ExportParams mExportParams;
	private String mExportPlatform;
	private String mExportPreviewPath;

	private StabHandler mStabHandler;
	private TagInfo.StabInfo mStabInfo;

	private Context mContext = null;

	private boolean mIsTemplateVideo = false;

	protected IEditVideoPlayer mPlayer = null;
	private String mVideoPath = null;

	private String mOutputPath = null;

	protected VideoConverterNew converter = null;

	/**
	 * Yaw and pitch in degrees, accumulated by onScroll in slots 0 and 1.
	 */
	protected float[] mCurrentAngles = new float[] { 0, 0, 0 };
	private Bitmap mBitmapPreview = null;

	protected boolean mDoubleFingerScale = true;
	protected boolean mIsPlaying = false;
	private boolean mIsClickPlay = true;
	private GestureDetector mGestureDetector = null;

	/**
	 * Keyframes in time order, in microseconds; addOnePoint sorts the list after most additions.
	 * The point types seen here are 1 from addTempPoint, 2 for a smart-track start from
	 * addSmartTrackStartPoint, and 3 for a speed change from setSpeedIndex. loadPoints and
	 * setVlogPoints may replace the whole list object.
	 */
	protected List<TimePoint> mPoints = new ArrayList<TimePoint>();

	protected RenderWorkerRenderer mRenderer = null;
	protected RenderWorkerRenderer mExportRenderer = null;
	protected ExecutorService mExportExecutor = null;

	protected long mDuration = 0L;
	private boolean mCompleted = false;

	/**
	 * True while the user drags the view or the seek bar. While it is set, onNewFrame only moves
	 * the seek bar and stops applying interpolated keyframes to the renderer. Because of this, the
	 * user's manual view is not replaced frame by frame.
	 */
	private boolean fromUser = false;

	private int mStartPosition = 0;
	private Surface mSurface = null;
	protected Media mCurrentMedia = null;

	private RenderConfig mRenderConfig = new RenderConfig();

	/**
	 * Trim window in microseconds. mEndTime stays 0 until the prepared listener fills it with the
	 * duration. onNewFrame ends playback once the position passes mEndTime.
	 */
	protected long mStartTime = 0;
	protected long mEndTime = 0;
	private boolean mTrimEnable = false;

	/**
	 * Unsaved view change captured from a gesture, interpolated together with mPoints during
	 * playback. addPoint, playComplete and reset discard it. setTimePointState applies it once and
	 * then clears it.
	 */
	protected TimePoint mTempPoint = null;
	private boolean isClickChangePlaying = false;

	private String mFileName = "";
	private String mQooCamAlbumPath = "";

	private CommonStitchRender mVideoTransformRender = null;
	private VideoConverterNew mVideoConverter = null;

	private GlobalSetting mGlobalSetting = null;

	protected boolean mIsVr360Mode = true;

	/**
	 * Source size used for the panorama stitch render. saveVrMedia caps the output at 3840 by
	 * 1920.
	 */
	private int mSourceWidth = 3840;
	private int mSourceHeight = 1920;
	private boolean mDeletedVideo = false;
	private boolean mBSeeking = false;
	private boolean mPlayerPrepared = false;

	private boolean mSmartTrackStart = false;

	/**
	 * Created on the constructing thread, so delayed seeks, player rebuilds and render pauses
	 * posted through it run on that thread's looper.
	 */
	private Handler mHandler = new Handler();

	protected boolean mIsInputEqui = false;
	private int mFilterMode = 0;

	private int mSpecialEffect = 0;
	protected boolean mMultistageExport = false; // 多阶段导出

	private boolean isPtvMedia = false;

	public boolean mPlayBackgroundMusic = false; // 是否播放背景音乐
	public boolean mBannedMusic = false; // 是否禁用音乐
	public boolean mPlayOriginalAudio = true; // 是否播放原声
	public String mBackgroundMusicUrl = null;
	public String mDafaultMusicUrl = null;
	public int mCurBackgroundAudioId = -1;
	public float mCurVolumeValue = 0.5f;

	private boolean mHasAudio = true;

	private boolean mHasDestory = false;
	private long mExportStartTime = 0; // 导出开始时间

	protected int mCurrentRatioIndex = 1;
	private float mSmoothness = 0.0f;
	private float mBrightness = 0.0f;

	private int mCurrentProjectionIndex = 0;
	/**
	 * Indexed by mCurrentProjectionIndex. getPointProjectionIndex maps a point's center shift back
	 * to an index by exact float comparison.
	 */
	private float[] CENTER_SHIFT_ARRAY = new float[] { 0.7f, 1.0f, 0.0f };

	/**
	 * Playback speed multipliers chosen by setSpeedIndex; index 0 means normal speed.
	 */
	private float[] SPEED_ARRAY = new float[] { 1.0f, 2.0f, 4.0f, 6.0f, 8.0f, 16.0f, 32.0f };
	private int mSpeedIndex = 0;
	/**
	 * Output sizes keyed by the aspect ratio as a float. save2DMedia looks them up with
	 * Constants.RES_RATIO_ARRAY[mCurrentRatioIndex], so a key only matches when that array holds
	 * the identical float value.
	 */
	protected Map<Float, EncodeFormat> mFormatMap = new HashMap<>();

	private boolean mDisplayAddKeypointTips = true;

	private boolean mPLayDefault;

	protected String mEquiMaskPath;
	protected float[] mColorFilterMatrix;

	private IParser mMediaParser = null;
	private final TemplateSampleManager mTemplateManager;
	private int mOutputType = 4;

	private final AccountApi mAccountApi = new AccountApi();

	private final CompositeDisposable compositeDisposable = new CompositeDisposable();

	private String mSpecialEffectPath = "";

	private String TAG = "Edit360VideoPresenter";

	private boolean isTwoFingerDown = false;
	/**
	 * Two readiness flags, both written on the UI thread. Whichever arrives second, the renderer
	 * preparation or the input surface, calls createPlayer, so the player is created only after
	 * both exist.
	 */
	private boolean mInputSurfacePrepared = false;
	private boolean mRenderPrepared = false;
	/**
	 * Last whole percent sent to the view. startComposer resets it to -1 so the first report, even
	 * 0, gets through.
	 */
	private int mExportPercent = 0;
	private boolean isCancelTransfer = false;

	public Edit360VideoPresenter(Context context) {
		this(context, false);
	}

	/**
	 * Order matters here. The media is chosen first; then mVideoPath and mMetaData are rebuilt
	 * from it, because the field initializer of mMetaData ran while mVideoPath was still null. The
	 * parser is opened on the original file, and only then is the renderer prepared. A null media
	 * returns early and leaves the renderer, parser and encode formats unset.
	 */
	public Edit360VideoPresenter(Context context, boolean isTemplate) {
		mContext = context;
		mIsTemplateVideo = isTemplate;
		mGestureDetector = new GestureDetector(mContext, new MyGestureDetector());
		mGlobalSetting = GlobalSetting.getInstance();

		mTemplateManager = TemplateSampleManager.getInstance();
		// The music list is fetched only when the shared manager holds none yet.
		if (mTemplateManager.getListMusic() == null) {
			loadMusicData();
		}
		if (isTemplate) {
			mCurrentMedia = mTemplateManager.getCurSelectMedia();
		} else {
			mCurrentMedia = mGlobalSetting.getCurSelectedMedia();
			if (mCurrentMedia != null) {
				mCurrentProjectionIndex = mCurrentMedia.getCurFovIndex();
			}
		}
		if (mCurrentMedia == null)
			return;
		LogU.d(TAG, "Edit360VideoPresenter mCurrentMedia:" + mCurrentMedia);
		// Photo-to-video media is treated as already equirectangular input, the same as the mono
		// sphere warping checked below.
		if (FileUtils.isPhoto2VideoMedia(getMediaOriginalUrl())) {
			isPtvMedia = true;
			mIsInputEqui = true;
		}
		mVideoPath = getMediaPreviewUrl();
		mMetaData = new VideoMetaData(mVideoPath, -1, -1, -1L);
		LogU.i("mCurrentMedia mVideoPath: " + mVideoPath + " ,getMediaOriginalUrl:" + getMediaOriginalUrl());
		mMediaParser = new BaseParser(getMediaOriginalUrl());
		if ("equi_360x180_sphere_mono".equals(mCurrentMedia.getWarping())) {
			mIsInputEqui = true;
		}

		setRenderer();

		setPlayerDateSource();

		initEncodeFormat();
	}

	private void initEncodeFormat() {
		// Each entry is a base format at 10,000,000 bits per second. For 4K output, save2DMedia
		// may double the width and height and multiply the bitrate by four.
		mFormatMap.put(9.0f / 16.0f, new EncodeFormat(1080, 1920, 10000000));
		mFormatMap.put(16.0f / 9.0f, new EncodeFormat(1920, 1080, 10000000));
		mFormatMap.put(1.0f, new EncodeFormat(1920, 1920, 10000000));
		mFormatMap.put(4.0f / 3.0f, new EncodeFormat(1920, 1440, 10000000));

		mFormatMap.put(3.0f / 4.0f, new EncodeFormat(1440, 1920, 10000000));
	}

	private String getMediaPreviewUrl() {
		// Picks the preview URL first, then the first original file, then the media URI.
		// getMediaOriginalUrl skips the preview step, so the two methods differ only for media
		// that has a preview.
		String uri = mCurrentMedia.hasPreviewUrl() ? mCurrentMedia.getPreviewUrl() : (mCurrentMedia.hasOriginalFile() ? mCurrentMedia.getListOriginalFile().get(0).getUri() : mCurrentMedia.getUri());
		return uri;
	}

	private String getMediaOriginalUrl() {
		String uri = mCurrentMedia.hasOriginalFile() ? (mCurrentMedia.getListOriginalFile().get(0).getUri()) : mCurrentMedia.getUri();
		return uri;
	}

	public void loadMusicData() {
		mTemplateManager.pullNextGroupMusic(null);
	}

	public void onPause() {
		// Pauses only a player that is playing, clearing mIsPlaying first. Exceptions thrown by
		// the player are printed and swallowed.
		try {
			if (mPlayer != null && mPlayer.isPlaying()) {
				mIsPlaying = false;
				mPlayer.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onResume() {
		if (is3DVideo()) {
			getView().setVrButtonVisible(true);
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		// A second finger hands the gesture to mTwoPointsGestureDetector until that finger lifts.
		// MOVE events go there only while isTwoFingerDown holds. All other events, including
		// pointer changes with other pointer counts, reach the single-finger GestureDetector.
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				if (event.getPointerCount() == 2) {
					isTwoFingerDown = true;
					return mTwoPointsGestureDetector.onTouchEvent(event);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (isTwoFingerDown) {
					return mTwoPointsGestureDetector.onTouchEvent(event);
				}
				break;

			case MotionEvent.ACTION_POINTER_UP:
				if (event.getPointerCount() == 2) {
					isTwoFingerDown = false;
					return mTwoPointsGestureDetector.onTouchEvent(event);
				}
				break;
		}
		return mGestureDetector.onTouchEvent(event);
	}

	protected boolean isHdrSource() {
		// Counts a source as HDR when the Kvar tag reader reports a dynamic range above 8.
		return new Kvar(mCurrentMedia.getUri()).getDynamicRange() > 8;
	}

	private void setRenderer() {
		// Builds the preview renderer from the media's source. It uses the lens-correction option
		// saved for this media, SDR output, and the maximum luminance of the display.
		RenderWorkerRenderer.Source source = KdMediaUtil.INSTANCE.sourceForOldMedia(mCurrentMedia);

		KdMedia kdMedia = KdMediaUtil.INSTANCE.oldMediaToKdMedia(mCurrentMedia);
		MediaOptions mediaOptions = MediaOptionsManager.Companion.getInstance()
				.load(kdMedia);

		mRenderer = new RenderWorkerRenderer(mContext, source);
		mRenderer.setLscEnabled(mediaOptions.getLscEnabled());

		mRenderer.setColorSpace(RenderWorkerRenderer.ColorSpace.SDR);
		mRenderer.setSdrLuminance(KdDisplayManager.Companion.getInstance().getMaxLuminance(mContext));

		mRenderer.setInputListener(new IComposerRender.InputListener() {
			@Override
			public void onInputSurfaceCreated(Surface surface) {
				// Moves to the UI thread, so this flag and mRenderPrepared are always read and
				// written on one thread.
				ThreadUtils.runOnUiThread(() -> {
					mInputSurfacePrepared = true;
					if (mRenderPrepared) {
						createPlayer();
					}
				});
			}

			@Override
			public void onNewFrameAvailable() {
				// Rendering is switched on at the first decoded frame. reset turns it off and on
				// again around its changes.
				if (!mRenderer.getRenderEnabled()) {
					mRenderer.setRenderEnabled(true);
				}
			}

			@Override
			public void onNewFrame(long ptsNs) {
				// The position is checked against mEndTime on every frame, and the trim end is
				// enforced here by calling playComplete. mCurProgress keeps the last position for
				// onBeforeResumingDownload.
				long position = getCurrentPosition();
				mCurProgress = position;
				if (position > mEndTime) {
					LogU.i(TAG, "onVideoFrameAvailable position playComplete");
					playComplete();
				} else {
					if (getView() != null) {
						LogU.d("EditLog", "getCurrentPosition " + position);
						getView().setSeekBarProgress((int) position, fromUser);
						if (!fromUser) {
							// Converts the frame time from nanoseconds to microseconds, for
							// example 2,000,000,000 ns to 2,000,000 µs. It then interpolates
							// mPoints together with any temp point. The resulting fov, center
							// shift and rotation drive the renderer, and the view gets the same
							// rotation with the yaw negated, plus the scale range for the new fov.
							TimePoint point = TimePointUtil.interpolateWithTempPoint(ptsNs / 1000L, mPoints, mTempPoint);
							if (point != null) {
								Rotation r = point.getRotation();
								mRenderer.setFov(point.getNewFov(getContentRatio()));
								mRenderer.setCenterShift(point.getNewCenterShift());
								mRenderer.setRotation(r);
								if (mSurfaceView != null) {
									Transformation.Projection projection = mRenderer.getProjection();
									mSurfaceView.setRotation(-r.getYaw(), r.getPitch());
									mSurfaceView.setScaleRange(projection.minScale(), projection.maxScale(), projection.scale(mRenderer.getFov()));
								}
								LogU.i("onVideoFrameAvailable interpolate position " + point + " rotation " + point.getRotation());
							}
						}
					}
				}
			}

			@Override
			public void onRenderPrepared() {
				// ignore
			}
		});

		// Prepares the renderer asynchronously. A successful result sets the second readiness flag
		// and starts loading the seek bar background. A failed result leaves mRenderPrepared
		// false, so no player is created.
		mRenderer.prepareAsync(res -> {
			LogU.d("renderer prepared " + res);
			if (res) {
				ThreadUtils.runOnUiThread(() -> {
					mRenderPrepared = true;
					if (mInputSurfacePrepared) {
						createPlayer();
					}
				});
				LogU.d("startLoadSeekBarBg " + getView());
				if (getView() != null) {
					getView().startLoadSeekBarBg();
				}
			}
			return null;
		});

		// When this runs from the constructor, mSurfaceView is still null, so setGLSurfaceView
		// performs this attachment later.
		if (mSurfaceView != null) {
			mRenderer.setView(mSurfaceView);
			mRenderer.setRenderMode(0);
		}
	}

	private int mParallelEyeRange;

	// 设置两眼间距
	public void setParallelEyeRange(int parallelEyeRange) {
		mParallelEyeRange = parallelEyeRange;
	}

	private void resetParallelEyeProgress() {
		setParallelEyeProgress(0);
		if (getView() != null) {
			getView().setParallelEyeProgress(0);
		}
	}

	/**
	 * Applies a pending temp point to the renderer and the view once, then clears it whether or
	 * not one existed. mSurfaceView must be set whenever a temp point is present.
	 */
	public void setTimePointState() {
		if (mTempPoint != null) {
			mRenderer.setFov(mTempPoint.getNewFov(getContentRatio()));
			mRenderer.setCenterShift(mTempPoint.getNewCenterShift());
			Rotation r = mTempPoint.getRotation();
			mRenderer.setRotation(r);

			Transformation.Projection projection = mRenderer.getProjection();
			mSurfaceView.setRotation(-r.getYaw(), r.getPitch());
			mSurfaceView.setScaleRange(projection.minScale(),
					projection.maxScale(), projection.scale(mRenderer.getFov()));
		}
		mTempPoint = null;
	}

	private VlogTemplate parseVLogTemplate(String path) {
		// Reads the Vlog entry of the kvar tag in the MP4. It cuts everything after the last
		// closing brace, so trailing bytes after the JSON object are dropped: '{...}' followed by
		// padding becomes '{...}'. The text is then parsed with Gson. A missing tag or malformed
		// JSON gives null.
		byte[] bytes = Mp4Util.readTagData("kvar", "Vlog", path);
		String vlogTagData = "";
		if (bytes != null) {
			vlogTagData = StringUtil.readStringByByteArray(ByteBuffer.wrap(bytes).order(ByteOrder.nativeOrder()));

			int index = vlogTagData.lastIndexOf("}");
			vlogTagData = (index <= 0 ? vlogTagData : vlogTagData.substring(0, index + 1));

			Gson gson = new Gson();
			if (vlogTagData != null) {
				try {
					VlogTemplate vlogTemplate = gson.fromJson(vlogTagData, VlogTemplate.class);
					return vlogTemplate;
				} catch (JsonSyntaxException e) {
					LogU.e("error===Gson Parse fail=");
				}
			}
		}
		return null;
	}

	public PointF getKeyPointPosition(TimePoint timePoint) {
		return new PointF();
	}

	// 双指是否可以放大或缩小
	public void setDoubleFingerScale(boolean ret) {
		mDoubleFingerScale = ret;
	}

	private void disLoadingDialog() {
		ThreadUtils.runOnUiThread(() -> {
			if (getView() != null) {
				getView().disLoadingDialog();
			}
		});
	}

	protected void playerPrepared() {
	    // left blank
	}

	public void setDefaultPlay(boolean play) {
		mPLayDefault = play;
	}


	/**
	 * 设置背景音乐
	 *
	 * @param play                是否播放
	 * @param originalAudioEnable 是否播放原声
	 */
	public void setPlayBackgroundMusic(boolean play, boolean originalAudioEnable, boolean ignoreOriginal,
									   String audioUrl, float VolumeValue) {
		// A ban set by forbidBackgoundMusic makes this method do nothing, including the
		// original-audio flag.
		if (mBannedMusic) {
			return;
		}
		mPlayBackgroundMusic = play;
		mBackgroundMusicUrl = audioUrl;
		mCurVolumeValue = VolumeValue;
		// The settings are stored even without a player, and createPlayer passes the stored values
		// in again when a URL is stored. Turning music off reaches the player only when audioUrl
		// is non-null.
		if (play) {
			if (mPlayer != null) {
				mPlayer.setBackgroundEnable(true);
				mPlayer.setBackgroundAudioSource(audioUrl);
				mPlayer.setBackgroundAudioVolume(mCurVolumeValue);
			}
		} else if (mPlayer != null && audioUrl != null) {
			mPlayer.setBackgroundEnable(false);
		}
		mPlayOriginalAudio = originalAudioEnable;
		LogU.i(" mOriginalAudioEnable " + mPlayOriginalAudio + " mPlayer " + mPlayer);
		if (mPlayer != null) {
			mPlayer.setOriginalAudioEnable(originalAudioEnable);
		}
	}

	protected QooCamStitcher mQooCamStitcher = null;
	/**
	 * This field initializer runs before the constructor body, while mVideoPath is still null. The
	 * constructor replaces it with metadata for the real preview path.
	 */
	private VideoMetaData mMetaData = new VideoMetaData(mVideoPath, -1, -1, -1L);

	/**
	 * Stabilization is decided in layers. The global switch applies first and is turned off for 3D
	 * media. Time-lapse mode 6 forces anti-shake stabilization on. Mode 9 turns stabilization off
	 * and stops using both the default phone posture and the camera IMU. In all other cases an
	 * enabled switch keeps stabilization only in 360 mode, and chooses anti-shake there when
	 * super-steady mode is 1.
	 */
	protected void setupQooCamStitcher() {
		mQooCamStitcher = new QooCamStitcher();
		boolean isOpenEis = mGlobalSetting.isStablizationSwitch();

		// 3D视频关防抖
		if (is3DVideo()) {
			isOpenEis = false;
		}
		mQooCamStitcher.setStablizationEnable(isOpenEis);
		if (mCurrentMedia != null && mCurrentMedia.getTimeLapseMode() == 6) {
			mQooCamStitcher.setStablizationEnable(true);
			mQooCamStitcher.setStabilizationMode(QooCamStitcher.ANTISHAKE_STABILIZATION);

		} else if (mCurrentMedia != null && mCurrentMedia.getTimeLapseMode() == 9) {
			mQooCamStitcher.setStablizationEnable(false);
			mQooCamStitcher.setUseDefaultPhonePosture(false);
			mQooCamStitcher.setUseCameraImu(false);

		} else {
			if (isOpenEis) {
				if (mIsVr360Mode) {
					if (mGlobalSetting.getSuperSteadyMode() == 1) {
						mQooCamStitcher.setStabilizationMode(QooCamStitcher.ANTISHAKE_STABILIZATION);
					}
				} else {
					mQooCamStitcher.setStablizationEnable(false);
				}
			}
		}
		// Only an explicit false reports the file as unsupported; a null result is ignored.
		mQooCamStitcher.setStabilizationPreparedListener(isPrepared -> {
			// 防抖准备失败时提示文件不支持
			LogU.i("stabilizationPrepared ");
			if ((isPrepared != null && !isPrepared)) {
				ThreadUtils.runOnUiThread(() -> {
					if (getView() != null) {
						getView().showFileNotSupported();
					}
				});
			}
		});
		// parse layout
		int layout = 2;
		// Unknown and front-back layouts give 2, top-bottom gives 0 and left-right gives 1.
		if (mMediaParser != null) {
			String layoutTag = mMediaParser.getInfo().getLayout();
			if (BasicInfo.LAYOUT_FISHEYE_FB_EQUI.equals(layoutTag)) {
				layout = 2;
			} else if (BasicInfo.LAYOUT_FISHEYE_TB_EQUI.equals(layoutTag)) {
				layout = 0;
			} else if (BasicInfo.LAYOUT_FISHEYE_LR_EQUI.equals(layoutTag)) {
				layout = 1;
			}
		}
		LogU.i("layoutMode " + layout + " mIsVr360Mode " + mIsVr360Mode
				+ " ,getMediaOriginalUrl():" + getMediaOriginalUrl());
		mQooCamStitcher.setMataData(mMetaData);
		mQooCamStitcher.start(getMediaOriginalUrl());
		mQooCamStitcher.setIsVideo(true);
		if (mIsVr360Mode) {
			mQooCamStitcher.setMediaWarppingType(true);
		} else {
			mQooCamStitcher.setMediaWarppingType(false);
		}
		// Gravity correction data is parsed only when the file name signals time-lapse mode 3.
		if (FileUtils.getTimeLapseModeByFileName(mVideoPath) == 3) {
			mQooCamStitcher.parseGravityCorrectionMatrix(mVideoPath);
		}
	}

	private QooCamStitcher mHighQualityQooCamStitcher = null;

	/**
	 * Builds a second stitcher over the .MOV path from changeHighQualityUrl. Its prepared listener
	 * is what actually starts the export chosen in exportMedia: 200 runs save2DMedia as flat, and
	 * 201 runs saveVrMedia as pano. The chosen type is then logged as a click point. The listener
	 * runs the export whatever value it reports.
	 */
	private void setupHighQualityQooCamStitcher(final int exportType) {
		LogU.i("setupQooCamStitcher");
		String videoPath = changeHighQualityUrl();
		VideoMetaData mMetaData2 = new VideoMetaData(videoPath, -1, -1, -1L);
		mHighQualityQooCamStitcher = new QooCamStitcher();
		boolean isOpenEis = mGlobalSetting.isStablizationSwitch();
		mHighQualityQooCamStitcher.setStablizationEnable(isOpenEis);
		if (mCurrentMedia != null && mCurrentMedia.getTimeLapseMode() == 6) {
			mHighQualityQooCamStitcher.setStablizationEnable(true);
			mHighQualityQooCamStitcher.setStabilizationMode(QooCamStitcher.ANTISHAKE_STABILIZATION);
		} else {
			 if (isOpenEis) {
				 if (mGlobalSetting.getSuperSteadyMode() == 1) {
					 mHighQualityQooCamStitcher.setStabilizationMode(QooCamStitcher.ANTISHAKE_STABILIZATION);
				 }

			 }
		}
		mHighQualityQooCamStitcher.setStabilizationPreparedListener(isPrepared -> {
			LogU.i("mBtnSave stabilizationPrepared exportType=" + exportType);
			// Saves the current position so onBeforeResumingDownload can seek back to it after the
			// export.
			mOldProgress = mCurProgress;
			String type = null;
			switch (exportType) {
				case 200:
					LogU.i("install11   --22--00--=");
					save2DMedia(true, true);
					type = "flat";
					break;
				case 201:

					saveVrMedia(true);
					type = "pano";
					break;
			}

			if (type != null) {
				FillingPointUtil.addClickPoint("filetype_click", "output_type", type);
			}
		});
		mHighQualityQooCamStitcher.setMataData(mMetaData2);
		mHighQualityQooCamStitcher.start(videoPath);
		mHighQualityQooCamStitcher.setIsVideo(true);
		if (mIsVr360Mode) {
			mHighQualityQooCamStitcher.setMediaWarppingType(true);
		} else {
			mHighQualityQooCamStitcher.setMediaWarppingType(false);
		}
	}

	/**
	 * Shows a loading dialog, then reads the stereo stabilization tag on a worker thread. Media
	 * that is stabilizable but not both rectified and stabilized gets a StabHandler. The handler
	 * is initialised with the lens parameter stored under the key from FileUtils.getFileSN and
	 * with the tag's crop ratio; a failed init releases it. In every branch, createPlayer is
	 * posted to mHandler at the end.
	 */
	private void setupStereoStabRenderer() {
		ThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (getView() != null) {
					getView().showLoadingDialog(false);
				}
			}
		});

		new Thread(new Runnable() {
			public void run() {
				final TagInfo tagInfo = new TagInfo(mVideoPath, true);
				// Stored for resetConvergence, which sets the convergence progress again from it.
				final TagInfo.StabInfo stabInfo = tagInfo.getStabInfo();
				mStabInfo = stabInfo;
				
				LogU.e("StabLog", "stabInfo: " + stabInfo);
				if (stabInfo == null) {
					// 非立体稳像
					antiShakeProcessingFailed();
				} else {
					// 立体稳像文件
					ThreadUtils.runOnUiThread(() -> setupConvergenceProgress(stabInfo));
					if (stabInfo.isStabilizable && (!stabInfo.isRectified || !stabInfo.isStabilized)) {
						StabHandler stabHandler = new StabHandler();
						String lensParam = SharedPreferencesUtils.getString(FileUtils.getFileSN(getMediaOriginalUrl()));
						boolean isInit = stabHandler.init(mVideoPath, lensParam, true, false, stabInfo.cropRatio);
						LogU.e("StabLog", "setupStereoStabRenderer isInit: " + isInit + ",VideoPath: " + mVideoPath + ",lensParam: " + lensParam);
						if (isInit) {
							// 防抖成功
							mStabHandler = stabHandler;

                            StereoStabRenderer stereoStabRenderer = new StereoStabRenderer();
                            stereoStabRenderer.setStabHandler(stabHandler);
							boolean bOpenAntiShake = Util.isOpenAntiShake();
							changeAntiShake(bOpenAntiShake);
						} else {
							// 防抖失败
							stabHandler.release();

							antiShakeProcessingFailed();
						}
					} else if (!stabInfo.isStabilizable && !stabInfo.isStabilized) {
						// 非立体稳像
						antiShakeProcessingFailed();

					}
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						createPlayer();
					}
				});
			}
		}, "setupStereoStabRenderer").start();
	}

	private void antiShakeProcessingFailed() {
	}

	public void changeAntiShake(boolean open) {
	}

	private void get2DPhoto() {
	}

	private void save90FlatLRMedia(boolean isCheckNeedTag) {
	}

	private void getVrPhoto() {
	}

	private void resetConvergence() {
		setupConvergenceProgress(mStabInfo);
		stopConvergence();
	}

	public void setConvergenceProgress(int progress) {
	}

	public void startConvergence() {
	}

	public void stopConvergence() {
	}

	public boolean onOffTracking() {
		return false;
	}

	private void setupConvergenceProgress(TagInfo.StabInfo stabInfo) {
		if (stabInfo != null) {
			// Turns the tag's actualD value into a progress value for the convergence control.
			float progress = ConvergenceShape.getVideoConvergenceProgress(stabInfo.actualD);
			if (getView() != null) {
				getView().setConvergenceProgress(progress);
			}
		}
	}

	private void updateConvergenceUI(final float progress) {
		ThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (getView() != null) {
					getView().setConvergenceProgress(progress);
				}
			}
		});
	}

	private void showAntiShakeButton() {
		ThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (getView() != null) {
					getView().showAntiShakeButton();
				}
			}
		});
	}

	/**
	 * The seek runs half a second later; a start of 0 needs no seek.
	 */
	private void seekStartPosition() {
		LogU.i(" mStartTime " + mStartTime);
		if (mStartTime > 0) {
			mHandler.postDelayed(() -> {
				if (mPlayer != null) {
					mPlayer.seekTo(mStartTime);
				}
			}, 500);
		}
	}

	protected void createPlayerSuccess() {
	}

	/**
	 * Chooses the player. A single-track 90° flat left-right media gets a PlaneEffectVideoPlayer;
	 * any other media releases an existing player and gets a KdPlayer. Only the KdPlayer branch
	 * releases a previous player. All listeners are attached before the data source is set and
	 * prepareAsync is called.
	 */
	protected void createPlayer() {
		LogU.i("createPlayer: " + mCurrentMedia);

		if (getView() != null) {
			getView().resumeRender();
		}

		if (mMediaParser.getInfo().getVideoTrackCount() == 1 && is90FlatLRMedia()) {
			PlaneEffectVideoPlayer planePlayer = new PlaneEffectVideoPlayer(mContext);
			mPlayer = planePlayer;
			planePlayer.setRenderNoticeSwitch(false);

		} else {
			if (mPlayer != null) {
				LogU.w("mPlayer is not null.");
				try {
					mPlayer.release();
				} catch (Exception e) {
					LogU.e("release player error: " + e.getMessage());
					e.printStackTrace();
				}
			}
			mPlayer = new KdPlayer();
		}

		LogU.i(TAG, "createPlayer player mPlayer:" + mPlayer);
		mPlayer.setOnPreparedListener(player -> {
			IEditVideoPlayer mediaPlayer = mPlayer;
			if (mediaPlayer == null) {
				return;
			}
			// The duration is read on the callback thread and applied on the UI thread. An
			// mEndTime of 0 means no trim end has been set, so it becomes the full duration.
			long duration = mediaPlayer.getDuration();
			ThreadUtils.runOnUiThread(() -> {
				mDuration = duration;
				if (mEndTime == 0) {
					mEndTime = mDuration;
				}
				LogU.i(TAG, "createPlayer setOnPreparedListener mDuration:" + mDuration
						+ " ,mStartTime:" + mStartTime + " ,mEndTime:" + mEndTime);
				if (getView() != null) {
					getView().disLoadingDialog();
					if (mIsVr360Mode && mDisplayAddKeypointTips) {
						mDisplayAddKeypointTips = false;
					}
				}
			});
			// mPLayDefault, set through setDefaultPlay, makes a prepared player jump to the trim
			// start.
			if (mPLayDefault) {
				seekStartPosition();
			}

			mPlayerPrepared = true;
		});
		createPlayerSuccess();
		mPlayer.setOnCompletionListener(player -> {
			LogU.i(TAG, "createPlayer complete");
			setIsPlaying(false);
			if (getView() != null) {
				getView().playOrPause(mIsPlaying);
			}
			playComplete();
		});
		// playOrPause sets mIsSeekToCompleted when it seeks back on a finished clip. When that
		// seek completes, playback starts from the trim start.
		mPlayer.setOnSeekCompleteListener(player -> {
			LogU.i(TAG, "createPlayer onSeekComplete");
			mBSeeking = false;
			disLoadingDialog();
			if (mIsSeekToCompleted) {
				seekToCompletedToPlay();
				mIsSeekToCompleted = false;
			}
		});
		mPlayer.setOnBufferingUpdateListener(new IMediaPlayer.IOnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(IMediaPlayer player, float percent) {
				mBSeeking = false;
				disLoadingDialog();
			}
		});

		try {
			// With two or more original files, the first is read as video and the second as audio;
			// otherwise the preview path is used. If setting the data source fails, the loading
			// dialog is dismissed and player creation stops.
			if (mCurrentMedia.hasOriginalFile() && mCurrentMedia.getListOriginalFile().size() >= 2
					&& mPlayer instanceof KdPlayer) {
				String video_uri = mCurrentMedia.getListOriginalFile().get(0).getUri();
				String audio_uri = mCurrentMedia.getListOriginalFile().get(1).getUri();
				((KdPlayer) mPlayer).setDataSource(video_uri, audio_uri);
			} else {
				mPlayer.setDataSource(mVideoPath);
			}
		} catch (IOException e) {
			e.printStackTrace();
			disLoadingDialog();
			return;
		}
		if (mBackgroundMusicUrl != null) {
			setPlayBackgroundMusic(mPlayBackgroundMusic, mPlayOriginalAudio, false,
                    mBackgroundMusicUrl, mCurVolumeValue);
		}

		mPlayer.setOriginalAudioEnable(mPlayOriginalAudio);
		// KdPlayer decodes into every surface the renderer exposes, while the plane player uses
		// mSurface.
		if (mPlayer instanceof KdPlayer) {
			List<Surface> list = new ArrayList<>();
			if (mRenderer != null) {
				for (KdSurface surface: mRenderer.getSurfaceList()) {
					list.add(surface);
				}
			}
			((KdPlayer) mPlayer).setSurfaces(list);
		} else {
			mPlayer.setSurface(mSurface);
		}
		mPlayer.prepareAsync();

		// nextFrame is requested in both branches. With an active trim whose start lies inside the
		// window, the player also seeks to the trim start.
		if (mTrimEnable && mStartTime > 0 && mStartTime < mEndTime) {
			LogU.i(TAG, "createPlayer seekTo startTime");
			mPlayer.nextFrame();
			mPlayer.seekTo(mStartTime);
		} else {
			mPlayer.nextFrame();
		}
	}

	public boolean isSeeking() {
		return mBSeeking;
	}

	/**
	 * 获取视频地址
	 */
	public String getMeidaUrl() {
		String mediaUrl = null;
		if (mCurrentMedia != null) {
			LogU.i(TAG, "getMeidaUrl curMedia:" + mCurrentMedia);
			mediaUrl = getMediaPreviewUrl();
		}
		return mediaUrl;
	}

	public QooCamStitcher getQooCamStitcher() {
		return mQooCamStitcher;
	}

	public void seekCutStartPoint() {
		// Seeks back to the trim start only when the current position is more than 30,000 µs away
		// from it.
		if (Math.abs(getCurrentPosition() - mStartTime) > 30000) {
			seekTo(mStartTime, true, false);
		}
	}

	/**
	 * A negative position is ignored. The check against mDuration / 1000 * 1000 catches the
	 * duration rounded down to milliseconds: a duration of 10,033,366 gives 10,033,000, so seeking
	 * there seeks to 10,033,366 instead. lastFrame marks the clip as completed, so the next play
	 * restarts from the trim start.
	 */
	public void seekTo(long position, boolean showLoading, boolean lastFrame) {
		LogU.i("seek to " + position);
		if (position < 0) {
			return;
		}
		mCurProgress = position;
		if (mPlayer != null) {
			if ((position == mDuration / 1000 * 1000) && position > 0) {
				position = mDuration;
			}
			mBSeeking = true;
			if (showLoading) {
				getView().showLoadingDialog();
			}
			mPlayer.seekTo(position);
			if (lastFrame) {
				mCompleted = true;
			} else {
				mCompleted = false;
			}
			LogU.i("seekTo point " + TimePointUtil.interpolate(position, mPoints));
		}
	}

	public void updateTempMediaRender() {

		LogU.d("reset " + isReset + " renderer " + mRenderer);
		if (!isReset) {
			if (mRenderer != null) {
				TimePointUtil.interpolate(0, mPoints);
			}
		}
	}

	/**
	 * 获取视频总时长
	 */
	public long getDuration() {
		// Duration read from the file and multiplied by 1000 into the player's unit. savePoints
		// compares mEndTime with this value, not with mDuration.
		long duration = FileUtils.getVideoDuration(mVideoPath) * 1000;
		return duration;
	}

	/**
	 * 设置是否点击播放,点击就不一定添加point
	 */
	public void setIsClickPlay(Boolean click) {
		mIsClickPlay = click;
	}

	/**
	 * 添加关键点的时候，将视频回到开始到下一帧的位置
	 */
	public void backtoPlayStart() {
		// Seeks 33,000 µs past the trim start, so the shown frame lies just after the start.
		if (mPlayer != null && mStartTime >= 0) {
			long position = mStartTime;
			mPlayer.seekTo(position + 33000);
		}
	}

	public void playOrPause() {
		if (mPlayer == null) {
			LogU.e("player has not created! ");
			return;
		}
		LogU.i("playOrPause mTrimEnable " + mTrimEnable + " mCompleted " + mCompleted + " mIsPlaying " + mIsPlaying);
		playOrPause(!mIsPlaying);
	}

	/**
	 * Ends any smart track first, so its end time is taken at the current position. It then
	 * pauses, marks the clip completed and drops the temp point.
	 */
	private void playComplete() {
		LogU.e("playComplete");
		if (mPlayer == null) {
			LogU.e("player has not created! ");
			return;
		}
		LogU.d("EditLog", "mTrimEnable   " + mTrimEnable);
		if (mSmartTrackStart) {
			stopSmartTrack();
			mSmartTrackStart = false;
		}
		playOrPause(false);
		setIsPlaying(false);
		mCompleted = true;
		removeTempPoint();
		if (getView() != null) {
			getView().playComplete();
		}
	}

	/**
	 * Set when playOrPause seeks back to the start of a finished clip. The seek-complete listener
	 * then starts playback and clears it.
	 */
	private boolean mIsSeekToCompleted = false;
	private boolean mFirstInsert = true;
	private TimePoint mCurrentSmartTrack = null;
	/**
	 * volatile, so a value written from a frame callback is seen by code running on other threads.
	 */
	private volatile long mCurProgress = 0;
	/**
	 * Position saved before an export or a share, used by onBeforeResumingDownload.
	 */
	private long mOldProgress = 0;

	/**
	 * Runs from the seek-complete listener after playOrPause restarted a finished clip.
	 */
	private void seekToCompletedToPlay() {
		if (mPlayer != null) {
			mPlayer.start();
		}
		mCompleted = false;
		setIsPlaying(true);
	}

	/**
	 * Playing near or past the end restarts from the trim start. The clip counts as finished when
	 * mCompleted is set, the player state is COMPLETED, or the position is within 34,000 µs of
	 * mEndTime. For example, mEndTime 10,000,000 with position 9,970,000 qualifies, so only a seek
	 * is issued and playback starts in the seek-complete listener. Otherwise a paused player is
	 * started.
	 */
	public void playOrPause(boolean play) {
		if (mPlayer == null) {
			LogU.e("player has not created! ");
			return;
		}
		LogU.i("playOrPause toPlay: " + play + " ,mIsPlaying: " + mIsPlaying + " ,mCompleted: " + mCompleted
				+ " ,mPlayer.isPlaying(): " + mPlayer.isPlaying()
				+ " ,mPlayer: " + mPlayer
				+ " start " + mStartTime + " to " + mEndTime + " pts " + mPlayer.getCurrentPosition());
		try {
			if (play) {
				boolean completed = mEndTime > 0 && mPlayer.getCurrentPosition() >= mEndTime - 34000;
				if (mCompleted || mPlayer.getCurrentState() == IMediaPlayer.STATE.COMPLETED || completed) {
					LogU.i("playOrPause toPlay completed:" + mStartTime);
					mPlayer.seekTo(mStartTime);
					mIsSeekToCompleted = true;
				} else if (!mPlayer.isPlaying()) {
					LogU.i("playOrPause toPlay start");
					mPlayer.start();
					mCompleted = false;
					setIsPlaying(true);
				}
			} else {
				LogU.i("playOrPause toPlay pause");
				mPlayer.pause();
				setIsPlaying(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The view is told the requested state even when the player call threw.
		if (getView() != null) {
			getView().playOrPause(play);
		}
		LogU.i("playOrPause end  mIsPlaying " + mIsPlaying + " mCompleted " + mCompleted);
	}

	/**
	 * Starts playback if needed and switches the renderer to its PLAY type. The view is updated
	 * even when the player was already playing.
	 */
	private void startPlay() {
		if (!mPlayer.isPlaying()) {
			mPlayer.start();
			mCompleted = false;
			setIsPlaying(true);
			if (mRenderer != null) {
				mRenderer.setRenderType(RenderWorkerRenderer.RenderType.PLAY);
			}
		}
		if (getView() != null) {
			getView().playOrPause(true);
		}
	}

	/**
	 * While the user drags the seek bar, playComplete is skipped. cancelSmartTrack then pauses in
	 * either case.
	 */
	public void setPlayedOver(int progress) {
		mStartPosition = progress;
		setIsPlaying(false);
		if (getView() != null && !getView().isUserDrag()) {
			playComplete();
		}
		cancelSmartTrack();
	}

	public boolean isPlayComplete() {
		return mCompleted;
	}

	public boolean isTrimEnable() {
		return mTrimEnable;
	}

	/**
	 * The player receives the listener for its release. If release throws, or there is no player,
	 * the listener is called here directly. Either way mPlayer becomes null, so anything that
	 * continues afterwards must call createPlayer. pauseRender runs 300 ms later when it is
	 * requested.
	 */
	private void releasePlayerForListener(final IMediaPlayer.OnReleasedListener onReleasedListener, final boolean pauseRender) {
		LogU.i("releasePlayer");
		if (mPlayer != null) {
			mPlayer.setOnReleasedListener(onReleasedListener);
			try {
				mPlayer.release();
			} catch (Exception e) {
				e.printStackTrace();
				if (onReleasedListener != null) {
					onReleasedListener.onReleased();
				}
			}
			mPlayer = null;
		} else {
			if (onReleasedListener != null) {
				onReleasedListener.onReleased();
			}
		}

		if (pauseRender) {
			mHandler.postDelayed(() -> {
				if (getView() != null) {
					getView().pauseRender();
				}
			}, 300);
		}
	}

	/**
	 * The same release without a listener; the render view is always paused 300 ms later.
	 */
	protected void releasePlayer() {
		LogU.i("releasePlayer");
		if (mPlayer != null) {
			try {
				mPlayer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogU.d("EditLog", "releasePlayer");
			mPlayer = null;
		}
		mHandler.postDelayed(() -> {
			if (getView() != null) {
				getView().pauseRender();
			}
		}, 300);
	}

	/**
	 * mHasDestory makes repeat calls return at once. The player is released before the renderer
	 * whose surfaces it decodes into. After that the export executor is shut down, the StabHandler
	 * released, the shared static handler in ExportParams cleared, and the stitcher released.
	 */
	public void onDestroy() {
		if (mHasDestory) {
			return;
		}
		mHasDestory = true;
		releasePlayer();
		if (mRenderer != null) {
			mRenderer.release();
			mRenderer = null;
		}
		if (mExportExecutor != null) {
			mExportExecutor.shutdown();
			mExportExecutor = null;
		}
		if (mStabHandler != null) {
			mStabHandler.release();
		}
		ExportParams.mStabHandler = null;
		if (mQooCamStitcher != null) {
			mQooCamStitcher.release();
			mQooCamStitcher = null;
		}
	}

	public GLSurfaceView.Renderer getRenderer() {
		return mRenderer;
	}

	@Override
	public void detachView() {
		super.detachView();
		LogU.i("detachView");
		if (mBitmapPreview != null && !mBitmapPreview.isRecycled()) {
			mBitmapPreview.recycle();
			mBitmapPreview = null;
		}

		// 隐藏的是时候表示退出了，取消上传任务
		if (mUploadCloudManager != null) {
			mUploadCloudManager.dispose();
			mUploadCloudManager.cancel();
		}

		// A disposed CompositeDisposable disposes anything added to it later, so pin-code and
		// cloud requests made after detaching are dropped.
		compositeDisposable.dispose();
	}

	/**
	 * 3D means a single-lens-eye media, the left-right 180 sphere warping, or a name that starts
	 * with EquiKD3D or EquiC180. Such media loses stabilization and 360 mode in
	 * setPlayerDateSource and setupQooCamStitcher.
	 */
	private boolean is3DVideo() {
		if (mCurrentMedia != null) {
			if (mCurrentMedia.isSingleLenEye()) {
				return true;
			}

			if ("_180x180_sphere_lr".equals(mCurrentMedia.getWarping())
					|| mCurrentMedia.getName().startsWith("EquiKD3D")
					|| mCurrentMedia.getName().startsWith("EquiC180")) {
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Loads the render configuration from the media's equirectangular config. 3D media leaves 360
	 * mode, which later pins the projection index to 2 and clamps drag angles to ±80°.
	 */
	public void setPlayerDateSource() {

		mVideoPath = getMediaPreviewUrl();

		LogU.i(" video path= " + mVideoPath);
		mRenderConfig = RenderConfigUtil.getEquiConfig(mCurrentMedia);
		mRenderConfig.stablization = mGlobalSetting.isStablizationSwitch() && !is3DVideo();

		LogU.i(" media name= " + mCurrentMedia.getName() + " warping= "
				+ mCurrentMedia.getWarping() + " stab " + mRenderConfig.stablization);

		if (is3DVideo()) {
			mIsVr360Mode = false;
			mRenderConfig.stablization = false;
		}
		LogU.i(" timelapse mode " + FileUtils.getTimeLapseModeByFileName(mVideoPath));
	}

	public boolean isVr360Mode() {
		return mIsVr360Mode;
	}

	public boolean isSingleEyeMeida() {
		if (mCurrentMedia != null) {
			return mCurrentMedia.isSingleLenEye();
		}
		return false;
	}

	/**
	 * Divides the time by 1000: a surface timestamp of 5,000,000,000 gives 5,000,000. It copies
	 * the 16 floats of the 4x4 rotation, so later writes to the caller's array do not change the
	 * point.
	 */
	public TimePoint createTrackPoint(long time, float centerShift, float[] modelRotateMatirx) {
		TimePoint point = new TimePoint();
		point.timeus = time / 1000L;
		LogU.i("keypoint time = " + point.timeus + " surfaceTextureTimeStamp = " + time);
		point.center_shift = centerShift;
		point.rotate_matrix = new float[16];
		System.arraycopy(modelRotateMatirx, 0, point.rotate_matrix, 0, 16);
		return point;
	}

	/**
	 * Captures the renderer's current view in a new point, timed at the PTS of the first surface's
	 * frame, or 0 when there are no surfaces. The fov is stored relative to the current content
	 * ratio.
	 */
	public TimePoint createPoint(int type) {
		TimePoint point = new TimePoint();
		point.type = type;
		point.timeus = 0;
		if (mRenderer.getSurfaceList() != null && mRenderer.getSurfaceList().size() > 0) {
			point.timeus = mRenderer.getSurfaceList().get(0).getFramePTS();
		}
		point.setNewFov(mRenderer.getFov(), getContentRatio());

		point.setNewCenterShift(mRenderer.getCenterShift());
		Rotation r = mRenderer.getRotation();
		point.setRotation(r);
		return point;
	}

	public TimePoint createPrePoint(int type) {
		TimePoint point = new TimePoint();
		point.type = type;
		return point;
	}

	private float getGlobeCenterShift() {
		return CENTER_SHIFT_ARRAY[mCurrentProjectionIndex];
	}

	/**
	 * Looks up the point at the same time in mPoints. A type 2 point landing on a point of another
	 * type is moved 5 µs later and appended without sorting. A point of the same type at that time
	 * is rejected. Anything else is added, and the list is sorted by time.
	 */
	private boolean addOnePoint(TimePoint point, List<TimePoint> Points) {
		LogU.i("addOnePoint " + point);
		TimePoint current = TimePointUtil.getCurrentPoint(point.timeus, mPoints);
		if (current != null) {
			if (current.type != 2 && point.type == 2) {
				// 在current点之后添加
				point.timeus += 5;
				Points.add(point);
				return true;

			} else if (current.type == point.type) {
				return false;
			}
		}
		Points.add(point);
		TimePointUtil.sort(Points);
		LogU.d(" addOnePoint success ");
		return true;
	}

	/**
	 * Adds the point to the model first; the view is told only when the model accepted it.
	 */
	public boolean addPointView(TimePoint point) {
		boolean ret = false;
		if (addPoint(point)) {
			getView().addPoint(point, true);
			ret = true;
		}
		LogU.i(" addPointView " + ret);
		return ret;
	}

	/**
	 * Rules for types 1 and 2 when a point already exists at that time. An existing point of the
	 * same type blocks a type 1. On an existing type 2, only a type 2 with an end time gets true,
	 * and it is not added. On type 1 nothing is added, and on type 3 the new point moves 5 µs
	 * later. With no point at that time, a type 1 inside a preceding smart track's start..end span
	 * is rejected.
	 */
	private boolean addPoint(TimePoint point) {
		if (point.type == 2 || point.type == 1) {
			TimePoint current = TimePointUtil.getCurrentPoint(point.timeus, mPoints);
			if (current != null && current.type == point.type && point.type != 2) {
				// 位置相同的普通点
				return false;
			} else if (current != null) {
				if (current.type == 2) {
					// 在smarttrack中, cur已经有父点，child点，目前状态下不应该添加
					return point.type == 2 && point.end_timeus > 0 ? true : false;
				} else if (current.type == 1) {
					return false;

				} else if (current.type == 3) {
					// 在speed点上添加
					point.timeus += 5;
				}
			} else {
				// 在某个smarttrack之后添加普通点，普通点不能在smarttrack持续时间内
				TimePoint smartPoint = TimePointUtil.getPreSmartTrackPoint(point.timeus, mPoints);
				if (smartPoint != null) {
					if (point.type == 1) {
						if (smartPoint.timeus <= point.timeus && smartPoint.end_timeus > point.timeus) {
							return false;
						}
					} else {
						if (smartPoint.timeus == point.timeus && point.end_timeus >= point.timeus) {
							// smarttrackpoint 在另外一个smarttrackpoint时间点内
							return true;
						}
					}
				}
			}
		} else if (point.type == 3) {
			// Rules for speed points. A later speed point with the same speed is replaced by this
			// one through removeRepeatSpeed. An existing type 3 or faster point at the same time
			// takes the new speed and blend in place, and false is returned. A new speed point
			// needs at least 1,000,000 µs after the previous one and before the duration truncated
			// to whole seconds. For example, duration 12,345,678 truncates to 12,000,000, so a
			// point at 11,500,000 is rejected.
			TimePoint current = TimePointUtil.getCurrentPoint(point.timeus, mPoints);
			if (removeRepeatSpeed(point, mPoints)) {
				addOnePoint(point, mPoints);
				return true;
			}
			if (current != null) {
				if (current.type == 3 || current.speed > 1.0f) {
					current.speed = point.speed;
					current.blend = point.blend;
					if (getView() != null) {
						getView().resetSingleSpeedPoint(current.timeus, current.speed);
					}
					return false;
				} else {
					// 在current点之后添加
					point.timeus += 5;
				}
			} else {
				TimePoint smartPoint = TimePointUtil.getPreSpeedPoint(point.timeus, mPoints);
				if (smartPoint != null) {
					// 在另外一个speedpoint后面添加新speed，必须间隔精确到秒的1秒
					if (((point.timeus - smartPoint.timeus) < 1000000L)
							|| (((mDuration / 1000000L * 1000000L) - point.timeus) < 1000000L)) {
						return false;
					}
				} else {
					// 和endpoint比较
					long duration = mDuration / 1000000L * 1000000L;
					// With no earlier speed point, a time past mDuration is rejected when the clip
					// is longer than one second.
					if ((mDuration < point.timeus) && (duration > 1000000L)) {
						return false;
					}
				}
			}
		}
		LogU.i(" addPoint " + point);
		removeTempPoint();
		if (addOnePoint(point, mPoints)) {
			return true;
		}
		return false;
	}

	/**
	 * 锁定的状态下，连续相同速度
	 */
	private boolean removeRepeatSpeed(TimePoint point, List<TimePoint> mPoints) {
		long endPtUs = -1;
		for (int i = 0; i < mPoints.size(); i++) {
			TimePoint p = mPoints.get(i);
			if (p.timeus > point.timeus && p.speed != point.speed) {
				endPtUs = point.timeus;
			} else if (endPtUs < 0 && p.type == 3
					&& p.timeus >= point.timeus && p.speed == point.speed) {
				mPoints.remove(p);
				getView().deleteSmartTrackPointUI(p);
				return true;
			} 
		}
		return false;
	}

	/**
	 * The plane player gets the pause posted to its own queue; other players are paused directly.
	 */
	public void cancelSmartTrack() {
		LogU.d("cancelSmartTrack");

		if (mPlayer instanceof PlaneEffectVideoPlayer) {
			mPlayer.post(new Runnable() {
				@Override
				public void run() {
					playOrPause(false);
				}
			});
		} else {
			playOrPause(false);
		}
	}

	/**
	 * Stopping exactly at the start time deletes the track. Otherwise the current position becomes
	 * the track's end, the child rotations are smoothed, and the point is offered to addPointView
	 * again.
	 */
	public void stopSmartTrack() {
		LogU.d("stopSmartTrack");
		if (mSmartTrackStart) {
			mSmartTrackStart = false;
			long pos = getCurrentPosition();
			TimePoint smartTrackPoint = TimePointUtil.getPreSmartTrackPoint(pos, mPoints);
			if (smartTrackPoint != null) {
				if (pos == smartTrackPoint.timeus) {
					deleteSmartTrackPoint(smartTrackPoint);
					getView().trackStopped();
				} else {
					smartTrackPoint.end_timeus = pos;
					getView().trackStopped();
					smoothTrackMatrices(smartTrackPoint);
					addPointView(smartTrackPoint);
				}
			}
		}
	}

	/**
	 * Packs each child's 4x4 rotation into one flat array, smooths them natively as one sequence,
	 * and copies the results back in place. Three children give a 48-float array, and child i uses
	 * floats i*16 to i*16+15.
	 */
	private void smoothTrackMatrices(TimePoint smartTrackPoint) {
		if (smartTrackPoint.type != 2) {
			LogU.i("not a smart track point. omit.");
		}
		int listSize = smartTrackPoint.list_points.size();
		// 每个旋转矩阵为 4x4
		int matrixSize = listSize * 16;
		float[] inputRotations = new float[matrixSize];
		for (int i = 0; i < listSize; ++i) {
			System.arraycopy(smartTrackPoint.list_points.get(i).rotate_matrix,
					0,
					inputRotations,
					i * 16,
					16);
		}
		float[] resultRotations = new float[matrixSize];
		NativeMathUtil.nativeSmoothTrackMatrices(inputRotations, resultRotations, listSize);
		for (int i = 0; i < listSize; ++i) {
			System.arraycopy(resultRotations,
					i * 16,
					smartTrackPoint.list_points.get(i).rotate_matrix,
					0,
					16);
		}
	}

	private boolean addSmartTrackPoint(TimePoint point) {
		if (mPoints.size() <= 0) {
			LogU.e("mPoints.size() " + mPoints.size());
			return true;
		}
		LogU.i("addSmartTrackPoint add point " + point);
		TimePoint targetPoint = TimePointUtil.getNextPoint(point.timeus, mPoints, mCurrentSmartTrack);
		LogU.i("addSmartTrackPoint targetPoint= " + targetPoint);
		if (targetPoint != null && (targetPoint.type == 1 || targetPoint.type == 2)) {
			long lDeltaTime = targetPoint.timeus - point.timeus;
			LogU.i("addSmartTrackPoint deltaTime " + lDeltaTime);
			if (lDeltaTime < 500000) {
				return false;
			}
		}
		TimePoint preSmartTrackPoint = mCurrentSmartTrack;
		LogU.i("addSmartTrackPoint  pre point= " + preSmartTrackPoint);
		if (preSmartTrackPoint != null && preSmartTrackPoint.getChildPoint(point.timeus) == null
				&& preSmartTrackPoint.type == 2) {
			point.type = 0;
			preSmartTrackPoint.addChildPoint(point);
		}
		return true;
	}

	/**
	 * Marks the change as made by the user and captures the current view as a type 1 temp point.
	 * Each later gesture replaces it.
	 */
	private void addTempPoint() {
		fromUser = true;
		mTempPoint = createPoint(1);
	}

	public void removeTempPoint() {
		LogU.i("remove temp point");
		if (mTempPoint != null) {
			mTempPoint = null;
		}
	}

	public List<TimePoint> getPoints() {
		return mPoints;
	}

	public boolean currentPositionIsKeyPoint() {
		if (mPoints != null && mPoints.size() > 0) {
			// The lookup itself is done in Edit360VideoPresenterExtKt; an empty list skips it.
			return Edit360VideoPresenterExtKt.currentPositionIsKeyPoint(this) != null;
		}
		return false;
	}

	public long getCurrentPosition() {

		if (mPlayer == null) {
			return 0;
		}
		return mPlayer.getCurrentPosition();
	}

	public Boolean isPlaying() {
		if (mPlayer == null) {
			return false;
		}
		return mPlayer.isPlaying();
	}

	/**
	 * Keeps the renderer type in step with playback: PLAY while playing, PREVIEW otherwise.
	 */
	public void setIsPlaying(boolean play) {
		mIsPlaying = play;
		if (mRenderer != null) {
			mRenderer.setRenderType(play ? RenderWorkerRenderer.RenderType.PLAY : RenderWorkerRenderer.RenderType.PREVIEW);
		}
	}

	/**
	 * Seeks the player to the point's time and shows the projection icon that matches its center
	 * shift.
	 */
	public void setSelectedPoint(TimePoint point) {
		LogU.i("setSelectedPoint " + point);
		mPlayer.seekTo(point.timeus);

		int projectionIndex = getPointProjectionIndex(point);
		getView().setProjectionIcon(projectionIndex);
	}

	/**
	 * Compares exact floats against CENTER_SHIFT_ARRAY and defaults to 0. A center shift of 1.0
	 * gives 1 and 0.0 gives 2, while a value such as 0.69 falls back to 0.
	 */
	public int getPointProjectionIndex(TimePoint point) {
		int projectionIndex = 0;
		for (int i = 0; i < CENTER_SHIFT_ARRAY.length; ++i) {
			if (point.center_shift == CENTER_SHIFT_ARRAY[i]) {
				projectionIndex = i;
				break;
			}
		}
		return projectionIndex;
	}

	protected void setFromUser(boolean fromUser) {
		this.fromUser = fromUser;
	}

	/**
	 * On release, a tap that toggled playback, flagged by onSingleTapUp, is consumed without a
	 * keyframe. Any other release captures the view as a temp point.
	 */
	public void setFromUser(boolean fromUser, boolean add) {
		this.fromUser = fromUser;
		if (this.fromUser == false) {
			if (isClickChangePlaying) {
				isClickChangePlaying = false;
			} else {
				addTempPoint();
			}
		}
	}

	public boolean removePoint(TimePoint timePoint) {

		return mPoints.remove(timePoint);
	}

	/**
	 * Removes the smart track that getPreSmartTrackPoint returns for this time. Returns true even
	 * when none was found.
	 */
	public boolean deleteSmartTrack(long currentTimeus) {
		TimePoint smartTrackPoint = TimePointUtil.getPreSmartTrackPoint(currentTimeus, mPoints);
		if (smartTrackPoint != null) {
			deleteSmartTrackPoint(smartTrackPoint);
		}
		return true;
	}

	/**
	 * A smart track that also carries a speed other than 1.0 is not removed. It is turned back
	 * into a plain speed point of type 3, with its children and end time cleared.
	 */
	private void deleteSmartTrackPoint(TimePoint point) {
		if (point != null && point.speed != 1.0f) {
			point.type = 3;
			point.removeAllChildPoints();
			point.end_timeus = -1;
			return;
		}
		getView().deleteSmartTrackPointUI(point);
		TimePointUtil.deletePoint(point, mPoints);
	}

	/**
	 * Enables trimming and stores the window. A start of -1 keeps the previous start; when the
	 * selected video template has type 7, the end is kept as well. An end equal to the duration
	 * rounded down to milliseconds becomes the exact duration. A window that spans the whole
	 * duration turns trimming off again, for example start 0 and end 10,033,000 with a duration of
	 * 10,033,366.
	 */
	public void setTrimTime(long startTime, long endTime) {
		mTrimEnable = true;
		if (startTime != -1) {
			mStartTime = startTime;
		}
		if (mTemplateManager.getCurSelectVideoTemplate() == null
				|| mTemplateManager.getCurSelectVideoTemplate().getType() != 7) {
			mEndTime = endTime;
		}
		LogU.i(" timescap setTrimTime " + mStartTime + " endTime " + mEndTime + "mDuration " + mDuration);
		if ((endTime == mDuration / 1000 * 1000) && endTime > 0) {
			mEndTime = mDuration;
		}
		LogU.i("timescap mStartTime=" + mStartTime + "  ,mEndTime=" + mEndTime);
		if (mPlayer != null) {
			LogU.i("------------position=====" + mPlayer.getCurrentPosition());
		}
		if ((mEndTime - mStartTime) == mDuration) {
			mTrimEnable = false;
		}
	}

	public int getCurrentRatioIndex() {
		return mCurrentRatioIndex;
	}

	/**
	 * Cycles through Constants.RES_RATIO_ARRAY and wraps to 0 after the last index.
	 */
	public int getNextRatioIndex() {
		if (mCurrentRatioIndex < (Constants.RES_RATIO_ARRAY.length - 1)) {
			mCurrentRatioIndex += 1;
		} else {
			mCurrentRatioIndex = 0;
		}
		return mCurrentRatioIndex;
	}

	public void setAspectRatio(float ratio) {
		mCurrentRatioIndex = getIndexByRatio(ratio);
	}

	/**
	 * Exact float match; an unknown ratio maps to index 0.
	 */
	private int getIndexByRatio(float ratio) {
		int index = 0;
		for (int i = 0; i < Constants.RES_RATIO_ARRAY.length; ++i) {
			if (Constants.RES_RATIO_ARRAY[i] == ratio) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Outside 360 mode the index is forced to 2, which selects a center shift of 0.0.
	 */
	public int getCurrentProjectionIndex() {
		if (!mIsVr360Mode) {
			mCurrentProjectionIndex = 2;
		}
		return mCurrentProjectionIndex;
	}

	public int getNextProjectionIndex() {
		if (!mIsVr360Mode) {
			mCurrentProjectionIndex = 2;
		} else {
			if (mCurrentProjectionIndex < (PROJECTION_ARRAY.length - 1)) {
				mCurrentProjectionIndex += 1;
			} else {
				mCurrentProjectionIndex = 0;
			}
		}
		return mCurrentProjectionIndex;
	}

	public int getSpeedIndex() {
		return mSpeedIndex;
	}

	public void setSpeedIndex(int speedIndex) {
		setSpeedIndex(speedIndex, false);
	}

	/**
	 * Adds a speed point at the current frame; index 2, for example, gives speed 4.0. lock is
	 * stored as blend, which addPoint copies onto an existing point at the same time.
	 */
	public void setSpeedIndex(int speedIndex, boolean lock) {
		mSpeedIndex = speedIndex;
		TimePoint point = createPoint(3);
		point.speed = SPEED_ARRAY[mSpeedIndex];
		point.blend = lock;
		addPointView(point);
	}

	// 美白强度
	public void adjustWhiteningStrength(int progress) {

		// Progress 0..100 becomes 0..1, so 35 gives 0.35. The renderer must already exist.
		mBrightness = ((float) progress) / 100.0f;
		mRenderer.setBrightness(mBrightness);
	}

	// 磨皮强度
	public void adjustMicrodermabrasionStrength(int progress) {
		mSmoothness = ((float) progress) / 100.0f;
		mRenderer.setSmoothness(mSmoothness);
	}

	public void resetBeauty() {
		adjustWhiteningStrength(0);
		adjustMicrodermabrasionStrength(0);
	}

	private void setBeauty(float Smoothness, float brightness) {

	}

	// 滤镜
	public void setFilterMode(int iMode) {
		// mFilterMode keeps the raw value, but an out-of-range index renders as NONE. For example,
		// 12 stores 12 and applies NONE. The order of this array defines what each index means,
		// including values saved in templates and export configs.
		mFilterMode = iMode;
		RenderWorkerRenderer.Filter[] listFilters = new RenderWorkerRenderer.Filter[]{RenderWorkerRenderer.Filter.NONE,
				RenderWorkerRenderer.Filter.EARLYBIRD, RenderWorkerRenderer.Filter.XPROLL, RenderWorkerRenderer.Filter.LORDKELVIN,
				RenderWorkerRenderer.Filter.SUTRO, RenderWorkerRenderer.Filter.LOMO, RenderWorkerRenderer.Filter.AMARO,
				RenderWorkerRenderer.Filter.INKEWELL, RenderWorkerRenderer.Filter.EDGE_DETECTION, RenderWorkerRenderer.Filter.ZOOMBLUR};

		if (iMode < 0 || iMode >= listFilters.length) {
			iMode = 0;
		}
		if (mRenderer != null) {
			mRenderer.setFilter(listFilters[iMode]);
		}
	}

	public String getSpecialEffectPath() {
		return mSpecialEffectPath;
	}

	// 特效
	public void setSpecialEffect(String sourcePath, int effectId) {
		// Only records the path and id; nothing is applied to the renderer here.
		mSpecialEffect = effectId;
		mSpecialEffectPath = sourcePath;
	}

	private void setSpecialEffectFailed(final PlaneEffectRender videoRender, final TimePoint point, final String msg) {

		if (mPlayer != null) {
			mPlayer.removeSpecialEffectAndRelease(0);
		}

		mSurfaceView.queueEvent(() -> videoRender.removeSpecialEffectAndRelease(0));
		if (getView() != null) {
			if (point != null) {
				getView().deleteSmartTrackPointUI(point);
			}
			mSpecialEffect = 0;
			getView().resetSelectedSpecialEffect();
			getView().showToast(msg);
		}
	}

	private void checkInitAndStartEffect(final PlaneEffectRender videoRender, final SpecialEffectRenderer specialEffect) {
		if (videoRender.getSpecialEffect(0) == null) {
			videoRender.addSpecialEffect(specialEffect);
		}

		if (mPlayer.hasSpecialEffect(0)) {
			mPlayer.resetSpecialEffect(0);

		} else {
			mPlayer.addSpecialEffect(specialEffect);
		}
		specialEffect.setOnSourceStateChangeListener(new SpecialEffectRenderer.OnSourceStateChangeListener() {

			@Override
			public void onSetup(boolean updateRenderConfig) {
				startPlay();
			}

			@Override
			public void onEnd() {
				playOrPause(false);
				TimePoint tp = specialEffect.getTimePoint();
				if (tp != null) {
					seekTo(tp.timeus, false, false);
				}
			}
		});
	}

	public void clearSpecialEffectCompletionListener() {
	}

	public int getFilterMode() {
		return mFilterMode;
	}

	public int getSpecialEffect() {
		return mSpecialEffect;
	}


	/**
	 * A smart track needs at least 1,000,000 µs between its start and the trim end, or the
	 * duration when no end is set. An end of 10,000,000 with a start of 9,500,000 is refused. An
	 * accepted start becomes mCurrentSmartTrack.
	 */
	private boolean addSmartTrackStartPoint() {
		TimePoint point = createPoint(2);
		boolean bCanAdd = true;

		long endTime = mEndTime > 0 ? mEndTime : mDuration;
		long lDeltaTime = endTime - point.timeus;
		if (lDeltaTime < 1000000L) {
			bCanAdd = false;
		}
		LogU.i(TAG, "addSmartTrackStartPoint bCanAdd:" + bCanAdd);

		if (bCanAdd) {
			bCanAdd = addPointView(point);
		}

		if (bCanAdd) {
			mCurrentSmartTrack = point;
		}
		return bCanAdd;
	}

	public void setProjection(int projection) {
		LogU.i("projection " + projection);
	}

	private void setPlaneProjection(int projection) {

	}

	/**
	 * isReset stays true for 300 ms, so updateTempMediaRender does nothing during the reset.
	 * Rendering is disabled while state is cleared. The trim goes back to 0..mDuration, which
	 * setTrimTime treats as untrimmed. Setting fovIndex to -1 makes setFov land on index 0, which
	 * is 130°.
	 */
	public void reset() {
		LogU.d("reset edit");
		isReset = true;
		mTempPoint = null;

		if (mCurrentMedia.isSingleLenEye()) {
			setAspectRatio(1.0f);
		} else {
			mCurrentRatioIndex = 1;
		}

		mCurrentProjectionIndex = 0;
		if (!mIsVr360Mode) {
			mCurrentProjectionIndex = 2;
		}
		mBrightness = 0;
		mSmoothness = 0;
		mFilterMode = 0;
		mPlayBackgroundMusic = false;
		mCurVolumeValue = 0.5f;
		mPlayOriginalAudio = true;
		mCurBackgroundAudioId = -1;
		mPoints.clear();

		setTrimTime(0, mDuration);

		mRenderer.setRenderEnabled(false);
		removeTempPoint();

		setFilterMode(0);
		resetBeauty();
		mBackgroundMusicUrl = "";
		setPlayBackgroundMusic(mPlayBackgroundMusic, mPlayOriginalAudio, true, "",
                mCurVolumeValue);
		if (mPlayer != null) {
			mPlayer.seekTo(10);
		}

		setSpecialEffect("", 0);
		resetParallelEyeProgress();

		setPlaneProjection(0);

		mScale = 1.0f;
		fovIndex = -1;

		setFov();
		resetPosture();

		mRenderer.setRenderEnabled(true);
		mHandler.postDelayed(() -> {
			getView().setSeekBarProgress(0L, fromUser);
			isReset = false;
		}, 300);
	}

	/**
	 * Reapplies the scale range that the current projection allows at the renderer's fov.
	 */
	public void resetPosture() {
		Transformation.Projection projection = mRenderer.getProjection();
		mSurfaceView.setScaleRange(projection.minScale(), projection.maxScale(), projection.scale(mRenderer.getFov()));
	}

	/**
	 * mDeletedVideo stops savePoints from writing a template for the deleted file. When the flag
	 * on KdBaseApp is off, the media manager deletes the file. Otherwise the file manager deletes
	 * it, and every camera video entry with the same name is marked not downloaded before the
	 * activity closes.
	 */
	public void deleteVideo() {
		mDeletedVideo = true;
		if (!KdBaseApp.isSweepea) {
			deleteMedia();
			return;
		}
		List<Media> list = new ArrayList<>();
		list.add(mCurrentMedia);
		FileManager.getInstance().deleteFileByAlbumType(list, 0, (i, o) -> {
			List<Media> listMedia = FileManager.getInstance().getListCameraVideo();
			for (Media media : listMedia) {
				if (media != null) {
					String name = media.getName();
					if (!TextUtils.isEmpty(name)) {
						if (name.equals(mCurrentMedia.getName())) {
							media.setDownloaded(false);
						}
					}

				}
			}

			getView().finishActivity();
		});
	}

	public void deleteMedia() {
		MediaManager.Companion.getInstance().deleteMedia(AlbumMediaType.LOCAL_VIDEO, new MediaActionListener() {
			@Override
			public void loadMediaSuccess(AlbumMediaType type, List<KdMedia> media, int position) {
				// left blank
			}

			@Override
			public void loadMediaFailure(int albumType) {
				// left blank
			}

			@Override
			public void deleteSuccess() {
				getView().deleteFileSuccess();
				getView().finishActivity();
			}

			@Override
			public void deleteFailure(int position) {
				// left blank
			}
		}, KdMediaUtil.INSTANCE.oldMediaToKdMedia(mCurrentMedia));
	}

	/**
	 * Builds <dir><name>_<millis>.mp4 in the public DCIM directory from FileUtils, or in the cache
	 * directory for a multistage export, and stores it in mOutputPath. Each call makes a new name,
	 * so the latest call decides where the output goes.
	 */
	private String getOutputFileName() {
		String fileName = null;
		String outputDir = FileUtils.QOOCAM_DIR_DCIM_PUBLIC;
		if (mVideoPath == null) {
			LogU.e("video path is null ");
			return null;
		}
		fileName = FileUtils.getFileNameFromPath(mVideoPath);
		if (mMultistageExport) {
			outputDir = FileUtils.CACHE_DIR + File.separator;
		}
		mOutputPath = new StringBuilder(outputDir)
				.append(fileName)
				.append("_")
				.append(System.currentTimeMillis())
				.append(".mp4")
				.toString();
		LogU.i("getOutputFileName " + mOutputPath);
		return mOutputPath;
	}

	/**
	 * A single-track source needs a side of at least 5760 pixels for 4K plane output, and a
	 * multi-track source needs 2880. A 5760 by 2880 single-track source qualifies.
	 */
	private boolean canExport4KVideoPlane() {
		boolean ret = false;
		if (mCurrentMedia.hasOriginalFile()) {
		}
		BasicInfo basicInfo = mMediaParser.getInfo();
		LogU.i("canExport4KVideoPlane info  " + basicInfo);
		int trackCount = basicInfo.getVideoTrackCount();
		// 单轨道源要求 5760，多轨道源要求 2880
		if (trackCount <= 1) {
			if (basicInfo.getResolution().getWidth() >= 5760 || basicInfo.getResolution().getHeight() >= 5760) {
				ret = true;
			}
		} else {
			if (basicInfo.getResolution().getWidth() >= 2880 || basicInfo.getResolution().getHeight() >= 2880) {
				ret = true;
			}
		}
		LogU.i(" canExport4K " + ret);
		return ret;
	}

	/**
	 * 是否带音频
	 */
	protected void setHasAudio(boolean hasAudio) {
		mHasAudio = hasAudio;
	}

	/**
	 * Returns copies of the effects that overlap startTime..endTime, each with its own TimePoint
	 * holding start, end and type. When start is not before end, the input list is returned
	 * unchanged; a null list gives an empty one.
	 */
	public List<SpecialEffectRenderer> checkSpecialEffectRange(List<SpecialEffectRenderer> list, long startTime, long endTime) {
		if (startTime >= endTime) {
			return list;
		}
		if (list != null) {
			List<SpecialEffectRenderer> children = new ArrayList<>();
			for (SpecialEffectRenderer special : list) {
				TimePoint point = special.getTimePoint();
				if (point != null && point.end_timeus > startTime && point.timeus < endTime) {
					SpecialEffectRenderer child = new SpecialEffectRenderer(mContext);
					child.setSource(special.getSource());
					TimePoint timepoint = new TimePoint();
					timepoint.timeus = point.timeus;
					timepoint.end_timeus = point.end_timeus;
					timepoint.type = point.type;
					child.setTimePoint(timepoint);
					children.add(child);
				}
			}
			return children;
		} else {
			return new ArrayList<>();
		}
	}

	private float getContentRatio() {
		return Constants.RES_RATIO_ARRAY[mCurrentRatioIndex];
	}

	protected void save2DMedia(boolean isHighQuality, boolean isCheckNeedTag) {
		save2DMedia(isHighQuality, isCheckNeedTag, 0);
	}

	/**
	 * Refuses to start while a converter is converting. On the first flat export after the tip
	 * flag was set, only the bitrate options are shown, and the export waits for the user.
	 * Otherwise the format comes from the ratio table and is doubled for 4K when the setting and
	 * canExport4KVideoPlane both allow it: 16:9 becomes 3840x2160 at 40,000,000 bits per second.
	 * The work then moves to the single-thread executor, which builds a separate export renderer.
	 */
	protected void save2DMedia(boolean isHighQuality, boolean isCheckNeedTag, int converLaminance) {
		LogU.d("save2DMedia ");
		if (converter != null && converter.isConvertering()) {
			LogU.e("converter busy!");
			return;
		}

		mExportStartTime = System.currentTimeMillis();

		boolean canExport4K = canExport4KVideoPlane();
		String videoUrl = getMediaOriginalUrl();
		LogU.i(" mVideoPath " + mVideoPath);
		// The parser is reopened on the original file. For high quality, the .MOV path replaces
		// the URL.
		mMediaParser = new BaseParser(videoUrl);
		int videoTrack = 0;
		if (isHighQuality) {
			videoUrl = changeHighQualityUrl();
		} else {
			videoTrack = mMediaParser.getInfo().getVideoTrackCount();
		}

		if (mGlobalSetting.get2DVideoExportTipFlag()) {
			mGlobalSetting.set2DVideoExportTipFlag(false);
			getView().showExportBitrateOptions();
		} else {
			if (getView() != null) {

				getView().showSavingDialog(canExport4K);
			}
			if (getOutputFileName() == null) {
				LogU.i("saveToPhone: OutputFileName = null;");
				return;
			}
			float ratio = Constants.RES_RATIO_ARRAY[mCurrentRatioIndex];
			EncodeFormat format = EncodeFormat.copy(mFormatMap.get(ratio));
			int iScale = 1;
			if (mGlobalSetting.is4KPlaneVideo() && canExport4K) {
				iScale = 2;
			}
			format.width = format.width * iScale;
			format.height = format.height * iScale;
			LogU.i("resolution=  " + format.width + "x" + format.height + " scale " + iScale + " start " + mStartTime
					+ " end " + mEndTime);
			format.videoBitrate = format.videoBitrate * iScale * iScale;
			format.hasAudio = checkExportSourceAudio();
			// Interpolation reads a shallow copy of the list, so adding or removing points during
			// the export does not change the list it reads. With no keypoints, a single type 1
			// point at 0 stands for the whole video.
			List<TimePoint> pointListCopy = mPoints != null ? (List<TimePoint>) ((ArrayList<TimePoint>) mPoints).clone() : null;
			List<TimePoint> displayPoints = TimePointUtil.getInterpolateList(pointListCopy);
			if (displayPoints == null || displayPoints.size() == 0) {
				// 没有关键点时，插入一个代表整段视频的关键点
				LogU.d("add a temp keypoint for the whole video");
				TimePoint tempKeyPoint = createPoint(1);
				tempKeyPoint.timeus = 0;
				displayPoints.add(tempKeyPoint);
			}
			final EncodeFormat finalFormat = format;

			// A single worker thread, so a second export request queues behind the first.
			if (mExportExecutor == null) {
				mExportExecutor = Executors.newSingleThreadExecutor();
			}

			mExportExecutor.execute(() -> {
				if (mRenderer == null) {
					LogU.e("Renderer is null");
					return;
				}
				if (mExportRenderer != null) {
					mExportRenderer.release();
				}

				mExportRenderer = new RenderWorkerRenderer(mContext, KdMediaUtil.INSTANCE.sourceForOldMedia(mCurrentMedia));
				// Preparation runs synchronously on the executor thread. On failure the renderer
				// is released and a loading failure is reported on the UI thread.
				if (!mExportRenderer.prepare()) {
					mExportRenderer.release();
					mExportRenderer = null;
					ThreadUtils.runOnUiThread(() -> {
						if (getView() != null) {
							getView().dismissSavingDialog();
						}
						showToast(R.string.common_popup_msg_loading_failed);
					});
					return;
				}

				// Copies the preview renderer's stabilization, filter, beauty and lens-correction
				// settings, so the export looks like the preview.
				mExportRenderer.setRenderType(RenderWorkerRenderer.RenderType.EXPORT);
				mExportRenderer.setFlip(true);
				mExportRenderer.setStabMode(mRenderer.getStabMode());
				mExportRenderer.setFilter(mRenderer.getFilter());
				mExportRenderer.setSmoothness(mRenderer.getSmoothness());
				mExportRenderer.setBrightness(mRenderer.getBrightness());
				mExportRenderer.setLscEnabled(mRenderer.getLscEnabled());

				// Before each frame, the export renderer gets the keyframe interpolated at that
				// frame's time, in the WIDE projection. The time is converted from seconds to
				// microseconds, so 1.5 s becomes 1,500,000.
				mExportRenderer.setPrerenderListener(new Function1<Float, Unit>() {
					@Override
					public Unit invoke(Float framePTS) {
						TimePoint interpolate = TimePointUtil.interpolate((long)(framePTS * 1e6f), displayPoints);
						mExportRenderer.setProjection(Transformation.Projection.WIDE);
						mExportRenderer.setRotation(interpolate.getRotation());
						mExportRenderer.setCenterShift(interpolate.getNewCenterShift());
						mExportRenderer.setFov(interpolate.getNewFov(getContentRatio()));
						return null;
					}
				});

				KdMedia kdMedia = KdMediaUtil.INSTANCE.oldMediaToKdMedia(mCurrentMedia);
				MediaWatermarkEditInfo watermarkEditInfo = MediaWaterEditInfoManager.Companion.getInstance()
						.loadInfo(kdMedia, EditTypeDialogWidget.EditType.FLAT);
				// Under one BuildConfig flag, only an explicit true turns the watermark on.
				// Otherwise an explicit true does, or no saved choice combined with the global
				// video watermark setting.
				Boolean watermarkOpen = BuildConfig.isAkaso
						? Boolean.TRUE.equals(watermarkEditInfo.getWatermarkOpen())
						: Boolean.TRUE.equals(watermarkEditInfo.getWatermarkOpen()) || watermarkEditInfo.getWatermarkOpen()
						== null
						&& GlobalSetting.getInstance().readVideoWatermarkOpen();

				if (watermarkOpen) {
					EditTypeDialogWidget.EditType editType = EditTypeDialogWidget.EditType.FLAT;

					MediaWatermarkEditInfo mediaWatermarkEditInfo = MediaWaterEditInfoManager.Companion.getInstance()
							.loadInfo(kdMedia, editType);
					Bitmap watermark = ExportUtil.INSTANCE.generaVideoWatermark(kdMedia, editType,
							finalFormat.width, ExportUtil.INSTANCE.videoWatermarkHeight(finalFormat.width, finalFormat.height));

					if (watermark != null) {
						Rect rect;
						// Top positions place the watermark in a full-width strip at the top of
						// the frame; other positions use a strip of the same height at the bottom.
						// A 120-pixel watermark on a 1080-pixel height uses rows 960 to 1080.
						if (mediaWatermarkEditInfo.getVideoWatermarkPosition() == VideoWatermarkPosition.TOP_LEFT
								|| mediaWatermarkEditInfo.getVideoWatermarkPosition() == VideoWatermarkPosition.TOP_RIGHT) {
							rect = new Rect(0, 0, finalFormat.width, watermark.getHeight());
						} else {
							rect = new Rect(0, finalFormat.height - watermark.getHeight(), finalFormat.width,
									finalFormat.height);
						}

						mExportRenderer.setWatermark(watermark);
						mExportRenderer.setWatermarkRect(rect);
						mExportRenderer.setWatermarkEnabled(true);
					}
				}

				float sourceFps = mExportRenderer.getSource().getFps();
				// Rounds the frame rate to two decimals, so 29.97003 becomes 29.97. The source
				// rate and the rounded rate together set the pipeline's reduce factor.
				float outFps = Math.round(sourceFps * 100f) / 100f;
				IComposerRender composerRender = new RenderWorkerComposeRender(mExportRenderer);
				List<TimePoint> pointListSpeed = TimePointUtil.getSubtypeList(3, pointListCopy, mStartTime, mEndTime);
				// Calling getOutputFileName again gives mOutputPath a new timestamp; that path is
				// the one startComposer reports. The composer starts only after the player is
				// released, and the render view is paused.
				gpuMp4Composer = createGpuMp4Composer(finalFormat, composerRender, getOutputFileName(), pointListSpeed, converLaminance, sourceFps, outFps);
				if (gpuMp4Composer != null) {
					releasePlayerForListener(() -> startComposer(isCheckNeedTag), true);
				}

			});
		}
	}

	/**
	 * Progress reaches the view once per whole percent. On completion the export renderer is
	 * released and the time spent is logged. Unless the export is multistage, the player is
	 * rebuilt 1000 ms later while the page is active. Success registers the file when tagging was
	 * asked for and shows the finished path; failure only closes the dialog.
	 */
	private void startComposer(boolean isCheckNeedTag) {
		if (gpuMp4Composer == null) {
			return;
		}
		setIsPlaying(false);
		if (getView() != null) {
			getView().playOrPause(mIsPlaying);
			getView().pauseLoadSeekBar();
		}
		mExportPercent = -1;
		gpuMp4Composer.start(new GPUMp4Composer.Listener() {
			@Override
			public void onProgress(double progress) {
				int exportPercent = (int) (progress * 100);
				if (exportPercent != mExportPercent) {
					mExportPercent = exportPercent;
					ThreadUtils.runOnUiThread(() -> {
						if (getView() != null) {
							getView().setSavingPercent(exportPercent);
						}
					});
				}
			}

			@Override
			public void onCompleted(boolean isSuccess) {
				LogU.i("cross_wall video convert complete " + mOutputPath);
				if (mExportRenderer != null) {
					mExportRenderer.release();
					mExportRenderer = null;
				}

				int stayS = (int) ((System.currentTimeMillis() - mExportStartTime) / 1000L);
				FillingPointUtil.addStayPoint("output_stay", stayS);
				if (!mMultistageExport) {
					if (getView() != null) {
						getView().resumeRender();
						LogU.i("cross_wall video convert complete getView:" + getView() + " ,isPageActive:"
								+ getView().isPageActive());
						if (getView().isPageActive()) {
							mHandler.postDelayed(() -> createPlayer(), 1000);
						}
					}
				}
				if (isSuccess) {
					LogU.i("install11   --11--00--=" + mOutputPath);

					LogU.i("save11  --22--");
					if (isCheckNeedTag) {
						FileManager.getInstance().changeFileList(mOutputPath, 101);
					}
					ThreadUtils.runOnUiThread(() -> {
						if (getView() != null) {
							getView().showSavingFinish(mOutputPath);
						}
					});
				} else {
					ThreadUtils.runOnUiThread(() -> {
						if (getView() != null) {
							getView().dismissSavingDialog();
						}
					});
				}
			}

			@Override
			public void onFailed(Exception exception) {
				if (mExportRenderer != null) {
					mExportRenderer.release();
					mExportRenderer = null;
				}

				ThreadUtils.runOnUiThread(() -> {
					if (getView() != null) {
						getView().dismissSavingDialog();
					}
				});

				mHandler.postDelayed(() -> createPlayer(), 1000);
			}
		});
	}

	/**
	 * Passes bits 0 and 30 for both frame rates, so the reduce factor is 1.
	 */
	private GPUMp4Composer createGpuMp4Composer(EncodeFormat format, IComposerRender transformRender, String output, List<TimePoint> pointListSpeed) {
		return createGpuMp4Composer(format, transformRender, output, pointListSpeed,
                0, 30f, 30f);
	}

	/**
	 * A trimmed single-stage export extends the end by 100,000 µs unless it is within 100,000 µs
	 * of the duration. With a duration of 10,000,000 and an end of 8,000,000, the export runs to
	 * 8,100,000. Background music is used only for .aac or .wav URLs. With two original files, the
	 * first is the video input and the second is passed as the merging path; a preview-only media
	 * reads the original file.
	 */
	private GPUMp4Composer createGpuMp4Composer(EncodeFormat format, IComposerRender transformRender, String output, List<TimePoint> pointListSpeed, int byNumBits, float pipelineFrameRate, float reduce) {
		if (!mCurrentMedia.hasOriginalFile() && !mCurrentMedia.hasPreviewUrl()) {
			LogU.i("original " + mCurrentMedia.getListOriginalFile() + " preview url " + mCurrentMedia.getPreviewUrl());
		}
		long endTime = mEndTime;
		boolean trimTime = mTrimEnable && !mMultistageExport;
		if (trimTime && endTime < mDuration - 100000) {
			endTime += 100000;
		}

		String audio = null;
		String filter = null;
		float volume = 0;

		if (mPlayBackgroundMusic && mBackgroundMusicUrl != null && (mBackgroundMusicUrl.endsWith("aac")
				|| mBackgroundMusicUrl.endsWith("wav"))) {
			audio = mBackgroundMusicUrl;
			volume = mCurVolumeValue;
		}

		String source = mVideoPath;

		if (mCurrentMedia.hasOriginalFile() && mCurrentMedia.getListOriginalFile().size() >= 2) {
			source = mCurrentMedia.getListOriginalFile().get(0).getUri();
			filter = mCurrentMedia.getListOriginalFile().get(1).getUri();
		} else if (mCurrentMedia.hasPreviewUrl()) {
			source = getMediaOriginalUrl();
		}

		Size outputResolution = new Size(format.width, format.height);

		LogU.d("export trim " + mTrimEnable + " " + mStartTime + " - " + endTime + " " + mEndTime
                + " size " + outputResolution);

		ArrayList<TimeRange> trimTimeRangeList = new ArrayList<>();
		trimTimeRangeList.add(new TimeRange(mStartTime, endTime));

		DefaultVideoComposerFactory videoFactory = new DefaultVideoComposerFactory.Builder()
				.transformRender(transformRender)
				.outputSize(outputResolution)
				.mergingPath(filter)
				.videoBitrate(format.videoBitrate)
				.setBits(byNumBits)
				.trimTime(trimTimeRangeList)
				.listSpeed(pointListSpeed)
				.frameRate(reduce)
				.build();

		DefaultAudioComposerFactory audioFactory = new DefaultAudioComposerFactory.Builder()
				.backgroundAudioUrl(audio)
				.backgroundAudioVolume(volume)
				.isMute(!checkExportSourceAudio())
				.trimTime(trimTimeRangeList)
				.listSpeed(pointListSpeed)
				.build();
		LogU.i("createGpuMp4Composer videoComposerFactory:" + videoFactory.toString()
				+ " ,audioComposerFactory:" + audioFactory.toString() + " ,format:" + format);
		// setReduce gets pipelineFrameRate / reduce: 29.97003 / 29.97 ≈ 1.000001 from save2DMedia,
		// and 1 from the short overload.
		return new GPUMp4Composer.Builder()
				.inputPath(source)
				.outputPath(output)
				.setReduce(pipelineFrameRate / reduce)
				.videoComposerFactory(videoFactory)
				.audioComposerFactory(audioFactory)
				.extractorFactory(new DefaultMediaExtractorFactory())
				.build();
	}

	public float getSmoothness() {
		return mSmoothness;
	}

	public float getBrightness() {
		return mBrightness;
	}

	// 强制不用背景音乐
	public void forbidBackgoundMusic() {
		mPlayBackgroundMusic = false;
		mBannedMusic = true;
	}

	public int getBackgroundAudioId() {
		return mCurBackgroundAudioId;
	}

	public void setCurBackgroundAudioId(int id) {
		mCurBackgroundAudioId = id;
	}

	public float getRatio() {
		return getContentRatio();
	}

	private RectF getActualCropNormalizeRectF() {
		RectF normalizeRectF = new RectF(0, 0, 1, 1);
		float cylinderRatioTopPadding = (1 - (float) PanoramaPresenter.CYLINDER_RATIO) / 2;
		LogU.i("save cylinderTopPadding= " + cylinderRatioTopPadding);

		if (normalizeRectF.top < cylinderRatioTopPadding) {
			normalizeRectF.top = cylinderRatioTopPadding;
		}
		if (normalizeRectF.bottom > 1 - cylinderRatioTopPadding) {
			normalizeRectF.bottom = 1 - cylinderRatioTopPadding;
		}
		LogU.i("save cylinderTopPadding top: " + normalizeRectF.top + " ,bottom:" + normalizeRectF.bottom);
		return normalizeRectF;
	}

	/**
	 * For media type 0 with the tip flag set, the first panorama export only shows bitrate
	 * options; setExportBitrateGrade clears the flag and tries again. Otherwise prepareRenderer
	 * builds the stitch render, and for type 0 also the output paths. The output is capped at 3840
	 * by 1920.
	 */
	private void saveVrMedia(boolean isCheckNeedTag) {
		if (mGlobalSetting.getVrVideoExportTipFlag() && (mCurrentMedia.getMediaType() == 0)) {
			getView().showExportBitrateOptions();
		} else {
			mExportStartTime = System.currentTimeMillis();
			if (prepareRenderer(isCheckNeedTag)
					&& (mVideoConverter != null || mCurrentMedia.hasOriginalFile() || mCurrentMedia.hasPreviewUrl())) {
				if (mIsPlaying) {
					setIsPlaying(false);
					getView().playOrPause(mIsPlaying);
				}

				if (getView() != null) {
					getView().checkBackSpeedUI();
					getView().pauseLoadSeekBar();
				}
				getView().showSavingDialog(false);
				int outWidth = mSourceWidth;
				int outHeight = mSourceHeight;
				LogU.i(TAG, "saveVrMedia outWidth:" + outWidth + " ,outHeight:" + outHeight);
				if (mSourceWidth > 3840 || mSourceHeight > 1920) {
					outWidth = 3840;
					outHeight = 1920;
				}
				LogU.i("resolution= width-- " + outWidth + ",height--" + outHeight + " start " + mStartTime
						+ " end " + mEndTime);
				EncodeFormat format = new EncodeFormat(outWidth, outHeight,
						mGlobalSetting.getExportBitrate());
				LogU.i(" mPoints " + mPoints + " start " + mStartTime + " end " + mEndTime);
				List<TimePoint> pointListSpeed = TimePointUtil.getSubtypeList(3, mPoints, mStartTime, mEndTime);
				LogU.i("saveVrMedia mVideoTransformRender: " + mVideoTransformRender.getRenderConfig() +
						" ,stitcher:" + mVideoTransformRender.getQooCamStitcher());
				// With a composer, the player is released and startVrComposer runs from the
				// release callback. The VideoConverterNew path below runs only when no composer is
				// built.
				gpuMp4Composer = createGpuMp4Composer(format, mVideoTransformRender, mOutputPath, pointListSpeed);
				if (gpuMp4Composer != null) {
					releasePlayerForListener(this::startVrComposer, true);
					return;
				}

				mVideoConverter.setPoints(pointListSpeed);
				LogU.i("gpuMp4Composer is null:" + (gpuMp4Composer == null)
						+ " ,mCurVideo.getTimeLapseMode() " + mCurrentMedia.getTimeLapseMode()
						+ " ,mBackgroundMusicUrl=" + mBackgroundMusicUrl + " ,mEndTime=" + mEndTime
						+ " ,mCurVolumeValue=" + mCurVolumeValue
						+ " ,mPlayBackgroundMusic=" + mPlayBackgroundMusic);
				if (mPlayBackgroundMusic
						&& mBackgroundMusicUrl != null && (mBackgroundMusicUrl.endsWith("aac")
						|| mBackgroundMusicUrl.endsWith("wav"))) {
					format.backgoundAudioUrl = mBackgroundMusicUrl;
					format.hasBackgoundAudio = true;
					format.backgoundAudioDuration = mEndTime;
					format.backgoundAudioVolume = mCurVolumeValue;
				}
				format.hasAudio = checkExportSourceAudio();
				// Frame rate mode 1 is used unless the media has both original files and a preview
				// URL.
				if (!(mCurrentMedia.hasOriginalFile() && mCurrentMedia.hasPreviewUrl())) {
					mVideoConverter.setVideoFrameRateMode(1);
				}
				releasePlayerForListener(new IMediaPlayer.OnReleasedListener() {
					@Override
					public void onReleased() {
						mVideoConverter.start(format);
					}
				}, true);
			}
		}
	}

	/**
	 * Original audio goes into an export only when all of these hold: the user keeps it, the
	 * source has audio, and the time-lapse mode is 0, 9 or 6 or the media is 90° flat left-right.
	 */
	private boolean checkExportSourceAudio() {
		int modelMs = mCurrentMedia.getTimeLapseMode();
		return mPlayOriginalAudio && mHasAudio && (modelMs == 0
				|| modelMs == 9
				|| modelMs == 6
				|| is90FlatLRMedia());
	}

	/**
	 * Passes every progress callback to the view. On completion it rebuilds the player 300 ms
	 * after a release, and on success it writes panorama metadata 1500 ms later. A failure closes
	 * the dialog and rebuilds the player.
	 */
	private void startVrComposer() {
		if (gpuMp4Composer == null) {
			return;
		}
		gpuMp4Composer.start(new GPUMp4Composer.Listener() {
			@Override
			public void onProgress(double progress) {
				int exportPercent = (int) (progress * 100);
				ThreadUtils.runOnUiThread(()
						-> {
					if (getView() != null) {
						getView().setSavingPercent(exportPercent);
					}
				});
			}

			@Override
			public void onCompleted(boolean isSuccess) {
				LogU.i("onComplete mOutputPath " + mOutputPath);
				if (getView() != null) {
					getView().resumeRender();
				}
				releasePlayerForListener(new IMediaPlayer.OnReleasedListener() {
					@Override
					public void onReleased() {
						mHandler.postDelayed(() -> createPlayer(), 300);
					}
				}, false);
				if (isSuccess) {
					mHandler.postDelayed(() -> savePanoramaMedia(), 1500);
				}
				int stayS = (int) ((System.currentTimeMillis() - mExportStartTime) / 1000L);
				FillingPointUtil.addStayPoint("output_stay", stayS);
			}

			@Override
			public void onFailed(Exception exception) {
				ThreadUtils.runOnUiThread(() -> {
					if (getView() != null) {
						getView().dismissSavingDialog();
					}
				});
				mHandler.postDelayed(() -> createPlayer(), 300);
			}
		});
	}

	/**
	 * When the saved position differs from the last one seen, seeks back to the position saved
	 * before the export half a second later.
	 */
	public void onBeforeResumingDownload() {
		LogU.d("onBeforeResumingDownload mOldProgress:" + mOldProgress);
		if (mOldProgress != mCurProgress) {
			mHandler.postDelayed(() -> seekTo(mOldProgress, true, false), 500);
		}
	}

	/**
	 * A high-quality export with no stitcher yet only builds one, and that stitcher's prepared
	 * listener then runs the flat or pano save. 90° flat left-right media goes to its own save.
	 * Otherwise 200 saves flat and 201 saves panorama, with isHighQuality passed on as the
	 * panorama tagging flag.
	 */
	public void exportMedia(String exportPlatform, int fileType, boolean isHighQuality) {
		LogU.i("install11  exportType=" + fileType + "  ,bHighQualityExport=" + isHighQuality
				+ "  ,IS NULL=" + (mHighQualityQooCamStitcher == null));
		if (isHighQuality && mHighQualityQooCamStitcher == null) {
			setupHighQualityQooCamStitcher(fileType);
		} else if (is90FlatLRMedia()) {
			save90FlatLRMedia(true);
		} else {
			switch (fileType) {
				case 200:
					LogU.i("install11   --22--11--=");
					save2DMedia(isHighQuality, true);
					break;
				case 201:
					saveVrMedia(isHighQuality);
					break;
			}
		}
	}

	/**
	 * Cloud albums export and upload; other platforms branch on file type as exportMedia does.
	 */
	public void getSharePreview(String exportPlatform, int fileType) {
		mExportPlatform = exportPlatform;
		if (ShareItem.Text.CLOUD_ALBUMS.equals(exportPlatform)) {
			exportAndUploadMedia();
		} else {
			switch (fileType) {
				case 200:
					get2DPhoto();
					break;
				case 201:
					getVrPhoto();
					break;
			}
		}
	}

	/**
	 * The export params are fixed before the player is released. The exported file then passes
	 * through mSourceConverterListener to exportEgoCloud and the upload.
	 */
	private void exportAndUploadMedia() {
		mExportParams = getExportParams();
		isCancelTransfer = false;
		if (getView() != null) {
			getView().showExportDialog(Util.getStringById(R.string.album_export_popup_msg_exporting_video));
		}
		releasePlayerForExport();
		mGPUMp4Composer = PlaneExportUtil.exportVideo(mContext, mExportParams, mSourceConverterListener);
	}

	public void cancelExport() {
		if (mGPUMp4Composer != null) {
			mGPUMp4Composer.cancel();
		}
	}

	/**
	 * Each callback moves to the UI thread, and isCancelTransfer suppresses progress and the error
	 * toast. An empty path or a failure rebuilds the player and ends the chain.
	 */
	private final IPlaneSourceExportManager.OnSourceConverterListener mSourceConverterListener = new IPlaneSourceExportManager.OnSourceConverterListener() {
		@Override
		public void showLoading() {
			if (getView() != null) {
				getView().showLoadingDialog();
			}
		}

		@Override
		public void onProgressUpdate(float percent) {
			ThreadUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					int progressPercent = (int) (percent * 100f);
					if (getView() != null && !isCancelTransfer) {
						getView().setExportProgress(progressPercent);
					}
				}
			});
		}

		@Override
		public void onComplete(String outputPath, int exportType, boolean isSuccess) {
			ThreadUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (getView() != null) {
						getView().dismissExportDialog();
						getView().dismissWaitingDialog();
					}

					if (TextUtils.isEmpty(outputPath) || !isSuccess) {
						reCreatePlayerForExport();
						return;
					}
					exportEgoCloud(outputPath);
				}
			});
		}

		@Override
		public void onError(String message) {
			ThreadUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					reCreatePlayerForExport();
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
	 * On an IO thread, adds stabilization info from the export params to the file and marks the
	 * new Media as corrected or anti-shaken from that info. The upload then starts on the main
	 * thread. Any error rebuilds the player.
	 */
	private void exportEgoCloud(String albumPath) {
		if (getView() != null) {
			getView().showUploadingDialog();
		}

		compositeDisposable.add(Observable.just(albumPath)
				.map(new Function<String, Media>() {
					@Override
					public Media apply(String outPath) throws Exception {
						Media newMedia = new Media();
						newMedia.setUri(outPath);
						TagInfo.StabInfo info = PlaneExportUtil.addStabInfoToFile(mExportParams, outPath); // 添加防抖信息等
						if (info != null) {
							newMedia.setCorrected(info.isRectified ? 1 : 0);
							newMedia.setAntiShaken(info.isStabilized ? 1 : 0);
						}
						return newMedia;
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Media>() {
					@Override
					public void accept(Media newMedia) throws Exception {
						uploadToCloud(newMedia);
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						reCreatePlayerForExport();
					}
				}));
	}

	/**
	 * Uploads with type 2. Error, re-login and success each rebuild the player, but only while a
	 * view is attached. Success stores the file path and source id that loadPinCode and
	 * createShareCard need. A missing source id leaves both unchanged, and the finish dialog is
	 * not shown.
	 */
	public void uploadToCloud(final Media media) {
		LogU.d("EditLog", media.getUri());
		if (mUploadCloudManager == null) {
			mUploadCloudManager = new UploadCloudManager();
		}
		mUploadCloudManager.uploadMedia(media, 2, new UploadCloudManager.Callback() {
			@Override
			public void onStart() {
				// 开始上传回调
				if (getView() != null) {
					getView().showUploadingDialog();
				}
			}

			@Override
			public void onError(int code) {
				// 上传错误
				if (getView() != null) {
					reCreatePlayerForExport();

					getView().showUploadingDialogFinish(false);
					if (code == -1) {
						getView().showToast(Util.getStringById(R.string.album_error_upload_failed));
					} else {
						getView().showToast(
								AccountErrorCodeManager.getInstance().getErrorByCode(
										code));
					}
				}
			}

			@Override
			public void onLoginAgain() {
				// token失效，重新登录
				if (getView() != null) {
					reCreatePlayerForExport();

					getView().showUploadingDialogFinish(false);
					getView().gotoLogin();
				}
			}

			@Override
			public void onProgress(double percent) {
				// 显示上传进度
				if (getView() != null) {
					getView().setUploadPercent(percent);
				}
			}

			@Override
			public void onUploadSuccess(Map<String, Object> cloudInfo) {
				// 上传成功
				if (getView() != null) {
					reCreatePlayerForExport();

					Object sourceId = cloudInfo.get("source_id");
					if (sourceId != null) {
						mOutPath = media.getUri();
						mOutId = sourceId.toString();
						getView().showUploadingDialogFinish(true);
					}
				}
			}
		});
	}

	/**
	 * 去分享
	 */
	public void shareMedia() {
		playOrPause(false);
		cancelSmartTrack();
		LogU.i("install11  exportType22=" + is90FlatLRMedia() + " points " + mPoints);
		mOldProgress = mCurProgress;
		LogU.i("mOldProgress-- mOldProgress--22=" + mOldProgress);
		if (is90FlatLRMedia()) {
			getView().showSharePlatform(false, true);

		} else {
			getView().showSharePlatform(mIsVr360Mode, false);

		}
	}

	/**
	 * Only media type 0 gets an output path and converter. Bitrate is shown in whole Mbps, for
	 * example 60,000,000 gives "60Mbps". Returns whether the export's renderer is built, so other
	 * media types give false.
	 */
	private boolean prepareRenderer(boolean isCheckNeedTag) {
		mFileName = FileUtils.getFileNameFromPath(getMediaOriginalUrl());
		if (mCurrentMedia.getMediaType() == 0) {
			// 显示码率
			String bitrateDesc = String.format(Locale.getDefault(), "%dMbps", mGlobalSetting.getExportBitrate() / 1000000);
			String fileName = new StringBuilder(mFileName)
					.append("_")
					.append(System.currentTimeMillis())
					.append("_")
					.append(bitrateDesc)
					.append(".mp4")
					.toString();
			mOutputPath = new StringBuilder(FileUtils.CACHE_DIR)
					.append(File.separator)
					.append(fileName)
					.toString();
			mQooCamAlbumPath = new StringBuilder(FileUtils.QOOCAM_DIR_DCIM_PUBLIC)
					.append(fileName)
					.toString();
			initVideoConverter(isCheckNeedTag);
		}
		return mVideoTransformRender != null;
	}

	/**
	 * Returns the original URL only for proxy files whose frame rate is not 120; otherwise null.
	 */
	public String getProxyEditVideoPath() {
		return mCurrentMedia.isProxyFile() && mCurrentMedia.getFramerate() != 120 ? getMediaOriginalUrl() : null;
	}

	public boolean is8kMedia() {
		return mCurrentMedia != null && mCurrentMedia.getResolution() == 101;
	}

	public boolean is90FlatLRMedia() {
		return mCurrentMedia != null && "_90x90_flat_lr".equals(mCurrentMedia.getWarping());
	}

	/**
	 * High quality stitches the .MOV with two input textures and the high-quality stitcher.
	 * Otherwise it uses the original URL, the parser's track count and the preview stitcher.
	 * Equirectangular input skips the stitcher. For media with original files, the method stops
	 * once the render is built, so no VideoConverterNew is created.
	 */
	private void initVideoConverter(boolean isCheckNeedTag) {
		if (mFileName == null) {
			LogU.i("saveToPhone: OutputFileName = null;");
			return;
		}
		String equiUrl = null;
		QooCamStitcher qooCamStitcher = null;
		int stitchCount = 0;

		if (isCheckNeedTag) {
			equiUrl = changeHighQualityUrl();
			qooCamStitcher = mHighQualityQooCamStitcher;
			stitchCount = 2;
		} else {
			equiUrl = getMediaOriginalUrl();
			stitchCount = mMediaParser.getInfo().getVideoTrackCount();
			qooCamStitcher = mQooCamStitcher;
		}

		mVideoTransformRender = new CommonStitchRender(mContext, mSourceWidth, mSourceHeight);

		RenderConfig renderConfig = RenderConfigUtil.getEquiConfig(mCurrentMedia);
		renderConfig.filterType = mFilterMode;
		renderConfig.inputTextureCount = stitchCount;
		renderConfig.smoothness = mSmoothness;
		renderConfig.brightness = mBrightness;
		if (is3DVideo()) {
			renderConfig.stablization = false;
		}
		mVideoTransformRender.setRenderConfig(renderConfig);
		if (mIsInputEqui) {
			renderConfig.isInputEquirectangular = true;
		} else {
			mVideoTransformRender.setQooCamStitcher(qooCamStitcher);
		}

		if (mCurrentMedia.hasOriginalFile()) {
			return;

		} else {
			String audioBitPath = null;

			if (mCurrentMedia.hasOriginalFile() && mCurrentMedia.getListOriginalFile().size() >= 2) {
				equiUrl = mCurrentMedia.getListOriginalFile().get(0).getUri();
				audioBitPath = mCurrentMedia.getListOriginalFile().get(1).getUri();

			}
			// The converter writes to mOutputPath and trims only when a trim is active. On
			// completion it rebuilds the player 300 ms later and, on success, saves panorama
			// metadata 1500 ms later.
			mVideoConverter = new VideoConverterNew(mContext, equiUrl, audioBitPath,
                    mOutputPath, mVideoTransformRender);
			LogU.i("tag321", "initVideoConverter mStartTime=" + mStartTime
                    + "  ,mEndTime=" + mEndTime);
			if (mTrimEnable) {
				mVideoConverter.setTrimTimeUs(mStartTime, mEndTime);
			}
			mVideoConverter.setVideoConverterListener(new VideoConverterNew.VideoConverterListener() {
				@Override
				public void onProgressUpdate(final float percent) {
					int exportPercent = (int) (percent * 100);
					ThreadUtils.runOnUiThread(() -> {
						if (getView() != null) {
							getView().setSavingPercent(exportPercent);
						}
					});
				}

				@Override
				public void onComplete(final boolean isSuccess) {
					LogU.i("onComplete mOutputPath " + mOutputPath);
					if (getView() != null) {
						getView().resumeRender();
					}
					mHandler.postDelayed(() -> createPlayer(), 300);
					if (isSuccess) {
						mHandler.postDelayed(() -> savePanoramaMedia(), 1500);
					}

					int stayS = (int) ((System.currentTimeMillis() - mExportStartTime) / 1000L);
					FillingPointUtil.addStayPoint("output_stay", stayS);
				}
			});
		}
	}

	/**
	 * Writes VR metadata for mOutputPath. When that finishes, the album path is registered with
	 * type 101 and the share dialog opens with type 102.
	 */
	private void savePanoramaMedia() {
		FileManager.getInstance().writeVrMetadata(mOutputPath,
                new FileManager.CopyFileCallBack() {
			@Override
			public void onFinish(int ret, Object obj) {
				FileManager.getInstance().changeFileList(mQooCamAlbumPath, 101);
				if (getView() != null) {
					getView().displayShareDialog(mQooCamAlbumPath, 102,
												 mIsVr360Mode);
				}
			}

			@Override
			public void showCopyProgress(int progress) {

			}
		}, mCurrentMedia.getMediaType(), mIsVr360Mode);
	}

	/**
	 * Takes FileUtils.getFileNameNoEx of mVideoPath, removes every 'Proxy/', and appends .MOV. For
	 * example, 'a/Proxy/clip' becomes 'a/clip.MOV'.
	 */
	private String changeHighQualityUrl() {
		String ret = FileUtils.getFileNameNoEx(mVideoPath);
		if (ret.contains("Proxy/")) {
			ret = ret.replaceAll("Proxy/", "");
		}
		return ret + ".MOV";
	}

	/**
	 * 设置导出码率的等级
	 */
	public void setExportBitrateGrade(int grade) {
		// Saves the chosen grade and clears the tip flag, so the next call exports, then starts
		// the panorama save again without tagging.
		mGlobalSetting.setCurExportBitrateGrade(grade);
		mGlobalSetting.setVrVideoExportTipFlag(false);
		saveVrMedia(false);
	}

	/**
	 * Cancels every export path that may be running and sets the cancel flag on MediaStoreUtils.
	 */
	public void cancelSave() {
		if (mVideoConverter != null) {
			LogU.d("EditLog", "mVideoConverter");
			mVideoConverter.cancel();
		}
		if (converter != null) {
			LogU.d("EditLog", "converter");
			converter.cancel();
		}
		if (gpuMp4Composer != null) {
			LogU.d("EditLog", "gpuMp4Composer");
			gpuMp4Composer.cancel();
		}
		MediaStoreUtils.setIsCancel(true);
		FillingPointUtil.addClickPoint("cancel_output_click",
                "button_type",
                "cancel");
	}

	private static class ThumbnailFile extends File {

		public ThumbnailFile(String pathname) {
			super(pathname);
		}

		@Override
		public String getName() {
			String name = super.getName();
			if (TextUtils.isEmpty(name)) {
				return name;
			}
			return name.replace("thumb", "jpg");
		}
	}

	/**
	 * Writes the edits to <name>.template beside the video. Returns null for a deleted video or
	 * 90° flat media. A trim that covers the whole file is saved as 0..0.
	 */
	public VideoTemplate savePoints() {
		if (mPoints == null || mDeletedVideo || is90FlatLRMedia()) {
			return null;
		}
		String path = FileUtils.getFileNameNoEx(mVideoPath) + ".template";
		LogU.i(" path " + path);
		VideoTemplate template = VideoTemplate.createTemplate(mCurrentMedia.getName(), mPoints);
		template.setFilterMode(mFilterMode);
		template.setBrightness(mBrightness);
		template.setSmoothness(mSmoothness);
		template.setPlayBackgroundMusic(mPlayBackgroundMusic);
		template.setCurVolumeValue(mCurVolumeValue);
		template.setPlayOriginalAudio(mPlayOriginalAudio);
		template.setSelectAudioId(mCurBackgroundAudioId);
		template.setBackgroundMusicUrl(mBackgroundMusicUrl);
		if (mStartTime == 0 && mEndTime == getDuration()) {
			template.setEndTimeus(0);
			template.setStartTimeus(0);
		} else {
			template.setEndTimeus(mEndTime);
			template.setStartTimeus(mStartTime);
		}
		template.setResolutionRatio(mCurrentRatioIndex);
		VideoTemplate.saveFile(template, path);
		return template;
	}

	/**
	 * Appends copies of the template's points, skipping smart tracks (type 2), and takes the
	 * template's ratio index. The minimum duration, 1 s per speed point and 0.5 s per other point,
	 * is only logged. The method always returns true.
	 */
	public boolean loadTemplatePoints(VideoTemplate videoTemplate) {

		float miniDuration = 0;
		List<TimePoint> listPoint = videoTemplate.getPoints();
		for (TimePoint timePoint : listPoint) {
			miniDuration += timePoint.type == 3 ? 1 : 0.5f;
		}
		LogU.i("loadTemplatePoints miniDuration " + (long) (miniDuration * 1000.0f * 1000.0f)
                + " duration " + getDuration());

		mCurrentRatioIndex = videoTemplate.getResolutionRatio();

		long endTime = videoTemplate.getEndTimeus();
		long startTime = videoTemplate.getStartTimeus();
		LogU.i("loadTemplatePoints listPoint " + listPoint.size());
		for (TimePoint timePoint : listPoint) {
			LogU.i("loadTemplatePoints  " + timePoint.timeus);
			TimePoint point = new TimePoint();
			if (timePoint.type == 2) {
				continue;
			}
			point.set(timePoint);
			mPoints.add(point);
		}
		LogU.i("loadTemplatePoints  end ");
		return true;

	}

	public long changeUIShowDuration(long duration) {

		// Truncates to whole seconds, so 12,345,678 becomes 12,000,000.
		duration = duration / (1000 * 1000) * (1000 * 1000);
		return duration;
	}

	/**
	 * An already parsed vlog template wins. Otherwise a version 1.2 template file is used, taken
	 * from the bundled photo-to-video asset for such media or from <name>.template beside path; it
	 * restores points, audio, filter and trim. If that yields no points, the vlog tag read for
	 * time-lapse mode 6 supplies them. mPoints is never left null.
	 */
	public boolean loadPoints(String path) {
		if (path == null) {
			LogU.e(" please set video path first");
			return false;
		}
		if (vlogTemplate != null) {
			setVlogPoints();
		} else {
			if (mCurrentMedia != null) {
				if (mCurrentMedia.getTimeLapseMode() == 6) {
					vlogTemplate = parseVLogTemplate(path);
				}
			}

			VideoTemplate template = null;
			if (isPtvMedia) {
				template = VideoTemplate.parsFromAssets(mContext, "photo_video_new.template");
				template.setResolutionRatio(mCurrentRatioIndex);
			} else {
				String p = path.substring(0, path.lastIndexOf(".")) + ".template";
				template = VideoTemplate.parseFrom(p);
			}

			if (template != null && "1.2".equals(template.getVersion())) {
				mPoints = template.getPoints();
				mSmoothness = template.getSmoothness();
				mBrightness = template.getBrightness();
				mPlayBackgroundMusic = template.isPlayBackgroundMusic();
				mCurVolumeValue = template.isCurVolumeValue();
				mPlayOriginalAudio = template.isPlayOriginalAudio();
				mCurBackgroundAudioId = template.getSelectAudioId();
				mBackgroundMusicUrl = template.getBackgroundMusicUrl();
				setFilterMode(template.getFilterMode());
				setTrimTime(template.getStartTimeus(), template.getEndTimeus());

				// Seeks once here, and again when the player is already prepared; each seek is
				// skipped for a start of 0.
				seekStartPosition();
				mCurrentRatioIndex = template.getResolutionRatio();
				if (mPlayerPrepared) {
					seekStartPosition();

				}
			}
			if ((mPoints == null || (mPoints != null && mPoints.size() == 0)) && vlogTemplate != null) {
				setVlogPoints();

			}
			if (mPoints == null) {
				mPoints = new ArrayList<>();
			}
		}
		return true;
	}

	private VlogTemplate vlogTemplate = null;

	public boolean getPlayBackgroundMusic() {
        return mPlayBackgroundMusic;
    }

	public float getCurVolumeValue() {
        return mCurVolumeValue;
    }

	public boolean getPlayOriginalAudio() {
        return mPlayOriginalAudio;
    }

	/**
	 * Replaces mPoints with the vlog points and makes the first one the temp point, so
	 * setTimePointState applies it. The projection index follows that point's center shift.
	 */
	private void setVlogPoints() {
		if (vlogTemplate != null) {
			mPoints = new ArrayList<>();
			List<TimePoint> listPoint = vlogTemplate.getPoints();
			if (listPoint != null && listPoint.size() > 0) {
				for (TimePoint p : listPoint) {
					mPoints.add(p);
				}
			}
			mCurrentRatioIndex = vlogTemplate.getResolutionRatio();
			if (mPoints != null && mPoints.size() > 0) {
				mTempPoint = mPoints.get(0);
				mCurrentProjectionIndex = getPointProjectionIndex(mTempPoint);
			}
		}
	}

	public long getStartTime() {
		return mStartTime;
	}

	public long getEndTime() {
		return mEndTime;
	}

	public long getmDuration() {
		return mDuration;
	}

	/**
	 * Parameters for the plane export. The trim window is padded by 100,000 µs as in
	 * createGpuMp4Composer, background audio is used only for .aac or .wav, and the has-audio flag
	 * is 1 or 0.
	 */
	public ExportParams getExportParams() {
		ExportParams params = new ExportParams(mVideoPath, 0);
		params.setFilterMode(mFilterMode);
		params.setVideoPreviewPath(mExportPreviewPath);
		if (mTrimEnable) {
			long endTime = mEndTime;
			if (!mMultistageExport && mEndTime < (mDuration - 100000)) {
				endTime += 100000;
			}
			params.setStartTimeUs(mStartTime);
			params.setEndTimeUs(endTime);
		}
		if (mPlayBackgroundMusic && mBackgroundMusicUrl != null && (mBackgroundMusicUrl.endsWith("aac") || mBackgroundMusicUrl.endsWith("wav"))) {
			params.setBackgroundAudioPath(mBackgroundMusicUrl);
			params.setBackgroundAudioVolume(mCurVolumeValue);
		}
		params.setHasAudio(checkExportSourceAudio() ? 1 : 0);

		return params;
	}

	/**
	 * Pauses the UI and releases the player; reCreatePlayerForExport undoes this.
	 */
	public void releasePlayerForExport() {
		setIsPlaying(false);
		if (getView() != null) {
			getView().playOrPause(mIsPlaying);
			getView().pauseLoadSeekBar();
		}
		releasePlayer();
	}

	public void reCreatePlayerForExport() {
		createPlayer();
		if (getView() != null) {
			getView().setSeekBarProgress((int) getCurrentPosition(), fromUser);
		}
	}

	/**
	 * Connects the view's gestures to the renderer: scale changes the fov and rotation changes yaw
	 * and pitch, each only when the projection allows it. Each change leaves a temp point. While
	 * paused, the renderer switches to its UPDATE type so the change gets drawn. Releasing the
	 * touch clears fromUser, so playback interpolation resumes.
	 */
	public void setGLSurfaceView(RenderView surfaceView) {
		mSurfaceView = surfaceView;
		mSurfaceView.setFlingEnabled(true);
		mSurfaceView.setGestureListener(new GestureListener() {
			@Override
			public float onScale(float scale, float deltaScale, float ratio) {
				if (mRenderer != null && mRenderer.getProjection().getScalable()) {
					if (!mIsPlaying) {
						mRenderer.setRenderType(RenderWorkerRenderer.RenderType.UPDATE);
					}
					float newFov = mRenderer.getProjection().fov(scale);
					mRenderer.setFov(newFov);
					addTempPoint();
				}
				return 0;
			}

			@Override
			public void onRotate(float distanceX, float distanceY, float yaw, float pitch) {
				LogU.d("rot yaw " + yaw + " pitch " + pitch);
				if (mRenderer != null && mRenderer.getProjection().getRotatable()) {
					if (!mIsPlaying) {
						mRenderer.setRenderType(RenderWorkerRenderer.RenderType.UPDATE);
					}
					// Yaw is negated, the reverse of the negation used when the renderer's
					// rotation is sent to the view; roll is kept.
					Rotation r = new Rotation(-yaw, pitch, mRenderer.getRotation().getRoll());
					mRenderer.setRotation(r);
					addTempPoint();
				}
			}

			@Override
			public void onTouchEnd() {
				fromUser = false;
			}
		});

		if (mRenderer != null) {
			mRenderer.setView(mSurfaceView);
			mRenderer.setRenderMode(0);
			Transformation.Projection projection = mRenderer.getProjection();
			mSurfaceView.setScaleRange(projection.minScale(), projection.maxScale(), projection.scale(mRenderer.getFov()));
		}
	}

	private boolean isSingleLenEye() {
		if (mCurrentMedia != null) {
			return mCurrentMedia.isSingleLenEye();
		}
		return false;
	}

	public boolean isPtvMedia() {
		return isPtvMedia;
	}

	public boolean isVlogMedia() {
		return mCurrentMedia != null && mCurrentMedia.getTimeLapseMode() == 6;
	}

	public boolean isInputEqui() {
		return mIsInputEqui;
	}

    public void uploadMedia() {
        if (mCurrentMedia != null && mContext != null) {
            if (mUploadCloudManager == null) {
                mUploadCloudManager = new UploadCloudManager();
            }
            // Uploads the current media with type 0. Unlike uploadToCloud, it keeps the player and
            // only updates the dialogs.
            mUploadCloudManager.uploadMedia(mCurrentMedia, 0, new UploadCloudManager.Callback() {

                @Override
                public void onStart() {
                    showUploadingDialog();
                }

                @Override
                public void onError(int code) {
                    showUploadingDialogFinish(false);
                    if (code == -1) {
                        showToast(R.string.album_error_upload_failed);
                    } else {
                        showToast(AccountErrorCodeManager.getInstance().getErrorByCode(code));
                    }
                }

                @Override
                public void onLoginAgain() {
                    showUploadingDialogFinish(false);
                    if (getView() != null) {
                        getView().gotoLogin();
                    }
                }

                @Override
                public void onProgress(double percent) {
                    setUploadPercent(percent);
                }

                @Override
                public void onUploadSuccess(Map<String, Object> cloudInfo) {
                    showUploadingDialogFinish(true);
                }
            });
        }
    }

    public void cancelUpload() {
        if (mUploadCloudManager != null) {
            mUploadCloudManager.cancel();
        }
    }

    /**
     * Adds the source id from the last successful cloud upload as resource_hash.
     */
    public void loadPinCode(Map<String, Object> body, int index) {
        if (mCurrentMedia != null) {
            body.put("resource_hash", mOutId);
            loadPinCodeImpl(body, index);
        }
    }

    /**
     * On code 200, saves the share duration and password choice when a duration was sent, then
     * builds a share card from the pin; the password defaults to empty and the expiry to '0' when
     * absent. Code 90005 refreshes the token and runs this call again with the same body and
     * index. Any other code, or a network error, shows a toast.
     */
    public void loadPinCodeImpl(final Map<String, Object> body, final int timeIndex) {
        if (getView() != null) {
            getView().showWaitDialog(mContext.getString(R.string.common_popup_msg_loading));
        }
        compositeDisposable.add(
                mAccountApi.generateResourcePin(body)
                        .subscribe(resp -> {
                            int code = resp.getCode();
                            if (code == 200) {
                                // 保存时间配置参数
                                if (body.containsKey("duration")) {
                                    // 保存用户更改的sharePopWindow option
                                    SettingSharedPreferences.saveInt("share_time", timeIndex);
                                    LogU.d("EditLog", "save index" + timeIndex);
                                    SettingSharedPreferences.saveBoolean("share_password",
                                            (Boolean) body.get("add_psw"));
                                }
                                Object object = resp.getResult();
                                if (object instanceof LinkedTreeMap) {
                                    LinkedTreeMap<String, String> result = (LinkedTreeMap<String, String>) object;
                                    String pin = result.get("pin");
                                    String password = result.containsKey("psw") ? result.get("psw") : "";
                                    String exp = result.containsKey("exp") ? result.get("exp") : "0";
                                    if (!TextUtils.isEmpty(pin) && getView() != null) {
                                        createShareCard(pin, password, exp);
                                    } else if (getView() != null) {
                                        getView().dismissWaitingDialog();
                                    }
                                } else {
                                    if (getView() != null) {
                                        getView().dismissWaitingDialog();
                                    }
                                }

                            } else if (code == 90005) {
                                compositeDisposable.add(
                                        mAccountApi.updateToken(new AccountCommand() {
                                                                    @Override
                                                                    public void execute() {
                                                                        loadPinCodeImpl(body, timeIndex);
                                                                    }
                                                                },
                                                new AccountApi.UpdateTokenCallback() {
                                                    @Override
                                                    public void onError(int errorCode) {
                                                        getView().dismissWaitingDialog();
                                                        getView().showToast(mAccountApi.getErrorStringByCode(errorCode));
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
                        }, e -> {
                            getView().dismissWaitingDialog();
                            getView().showToast(mContext.getString(R.string.common_popup_msg_network_error));
                        })
        );
    }

    /**
     * Runs off the UI thread. A photo is decoded and a video gives a frame; the pin, password and
     * expiry are drawn onto it and saved to the screenshot cache. The card dialog shows only when
     * a bitmap was loaded, and the wait dialog closes in every case.
     */
    private void createShareCard(String pin, String psw, String expireTime) {
        new Thread(() -> {
            boolean isLoadBitmap = false;
            try {
                Bitmap bitmap = null;
                boolean isVideo = false;
                if (SupportExtension.isPhoto(mOutPath)) {
                    bitmap = BitmapFactory.decodeFile(mOutPath);
                } else {
                    bitmap = FileUtils.getVideoFrame(mOutPath);
                    isVideo = true;
                }

                if (bitmap != null) {
                    isLoadBitmap = true;
                    Bitmap waterMarkedBitmap = WatermarkUtil.addWatermarkForBitmap(bitmap, pin, psw, expireTime, isVideo);
                    FileUtil.saveImage(waterMarkedBitmap, Constants.SCREENSHOT_CACHE_DIR);
                    waterMarkedBitmap.recycle();
                    isLoadBitmap = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
                isLoadBitmap = false;
            }
            final boolean finalIsLoadBitmap = isLoadBitmap;
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        getView().dismissWaitingDialog();
                        if (finalIsLoadBitmap) {
                            getView().showShareCardDialog(Constants.SCREENSHOT_CACHE_DIR);
                        }
                    }
                }
            });

        }).start();
    }

	private void showToast(int msg) {
		if (getView() != null && mContext != null) {
			getView().showToast(mContext.getString(msg));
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

	private void showUploadingDialogFinish(boolean isSuccess) {
		if (getView() != null) {
			getView().showUploadingDialogFinish(isSuccess);
		}
	}

	private void setUploadPercent(double percent) {
		if (getView() != null) {
			getView().setUploadPercent(percent);
		}
	}

	public void switchProjection() {
	}

	private int fovIndex = 0;

	public void setFov() {
		// 先比较旧值再自增，索引在 0..3 之间循环
		if (fovIndex++ > 2) {
			fovIndex = 0;
		}
		// Starting from -1, as reset leaves it, gives index 0. getFov maps 0..3 to 130, 120, 110
		// and 100 degrees. The angle is only logged here, and the render view resumes.
		LogU.d(TAG, "fovIndex:" + fovIndex + "fovAngle: " + getFov() + " ,scale:" + mScale);

		getView().resumeRender();

	}

	public int getFovIndex() {
		return fovIndex;
	}

	/**
	 * Any index outside 1..3, including 0, gives 130.
	 */
	private float getFov() {
		float fovAngle = 130;
		switch (fovIndex) {
			case 1:
				fovAngle = 120;
				break;
			case 2:
				fovAngle = 110;
				break;
			case 3:
				fovAngle = 100;
				break;
		}
		return fovAngle;
	}

	private float mScale = 1.0f;

	/**
	 * Single-finger handling. Single-lens-eye media ignores taps and drags. A tap toggles playback
	 * when mIsClickPlay allows it and sets isClickChangePlaying for setFromUser.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			isSingleLenEye();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (isSingleLenEye()) {
				return true;
			}
			if (mIsClickPlay) {
				isClickChangePlaying = true;
				playOrPause();
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			LogU.i("onScroll called");
			if (isSingleLenEye()) {
				return true;
			}

			// Turns pixels into degrees: a 100-pixel horizontal drag on a 1080-pixel view is 100 ×
			// 129.5 / 1080 ≈ 12°, and the vertical drag uses 100° over the view height. Outside
			// 360 mode, both angles clamp to ±80°. In 360 mode they wrap once into -180..180, so
			// 175 + 12 = 187 becomes -173.
			float distanceXAngle = distanceX * DEFAULT_FOV_HORIZONTAL / getView().getViewWidth();
			float distanceYAngle = distanceY * (100) / getView().getViewHeight();
			float curHorAngle = mCurrentAngles[0] + distanceXAngle;
			float curVerAngle = mCurrentAngles[1] + distanceYAngle;
			if (!mIsVr360Mode) {
				if (curHorAngle > 80) {
					curHorAngle = 80;
				} else if (curHorAngle < -80) {
					curHorAngle = -80;
				}

				if (curVerAngle > 80) {
					curVerAngle = 80;
				} else if (curVerAngle < -80) {
					curVerAngle = -80;
				}
			} else {
				if (curHorAngle < -180) {
					curHorAngle += 360;
				} else if (curHorAngle >= 180) {
					curHorAngle -= 360;
				}
				if (curVerAngle < -180) {
					curVerAngle += 360;
				} else if (curVerAngle >= 180) {
					curVerAngle -= 360;
				}
			}
			mCurrentAngles[0] = curHorAngle;
			mCurrentAngles[1] = curVerAngle;
			if (!mIsPlaying) {
				getView().onTouchAndRotate();
			}

			return true;
		}
	}

	/**
	 * Two-finger handling. The spans start equal in onBegin, and each onScale multiplies mScale by
	 * the new span over the old one; going from 200 to 220 pixels scales by 1.1. A zero span
	 * restarts the ratio instead of dividing by zero.
	 */
	protected TwoPointsGestureDetector mTwoPointsGestureDetector = new TwoPointsGestureDetector(new TwoPointsGestureDetector.ITwoPointsGestureListener() {
		@Override
		public void onBegin(MotionEvent motionEvent, float currentSpan) {
			newDist = currentSpan;
			oldDist = currentSpan;
		}

		@Override
		public void onScale(float currentSpan) {
			LogU.i("currentSpan " + currentSpan + " mDoubleFingerScale " + mDoubleFingerScale);
			if (isSingleLenEye()) {
				return;
			}
			if (mDoubleFingerScale) {
				if (newDist == 0 || oldDist == 0) {
					// 缩放开始，缩放中
					newDist = currentSpan;
					oldDist = currentSpan;
					return;
				}
				newDist = currentSpan;
				float scale = newDist / oldDist;
				oldDist = newDist;

				mScale *= scale;
				if (!mIsPlaying) {
					getView().onTouchAndRotate();
				}
			}
		}

		@Override
		public void onRotate(float deltaRotation) {
			if (isSingleLenEye()) {
				return;
			}
			LogU.i(" angle " + deltaRotation);
		}

		@Override
		public void onEnd(MotionEvent motionEvent, float currentSpan) {

		}
	});

	public void setParallelEyeProgress(int progress) {
	}
}
