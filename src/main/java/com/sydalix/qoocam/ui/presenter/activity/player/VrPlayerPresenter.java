/*
 * Drives a VR playback screen for the media item currently selected in GlobalSetting. The
 * constructor reads that media, starts a background handler thread and builds a StitchRenderer
 * sized to the media's resolution. Once a KdVrView is attached, a StereoRender forwards its GL
 * surface and per-eye draw callbacks to the stitch renderer. When the renderer initializes,
 * equirectangular input creates the player at once; other input first prepares a QooCamStitcher
 * and creates the player from its prepared callback. Video playback begins in maybeStartMedia once
 * both the player-ready and stabilization-ready flags are set, and each decoded frame pushes
 * progress to the view on a 0–10000 scale.
 */
package com.sydalix.qoocam.ui.presenter.activity.player;

import android.content.Context;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.sydalix.base.BasePresenter;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.common.util.TimeUtil;
import com.sydalix.meidacore.bean.VideoMetaData;
import com.sydalix.meidacore.decoder.ImageDataDecoder;
import com.sydalix.meidacore.parser.BaseParser;
import com.sydalix.meidacore.parser.BasicInfo;
import com.sydalix.meidacore.parser.IParser;
import com.sydalix.meidacore.player.KdMediaPlayer;
import com.sydalix.meidacore.renderer.QooCamStitcher;
import com.sydalix.meidacore.renderer.Renderer;
import com.sydalix.meidacore.renderer.StitchRenderer;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.LensUtil;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.gvr.IRenderListener;
import com.sydalix.qoocam.model.gvr.KdVrView;
import com.sydalix.qoocam.model.gvr.StereoRender;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.media.MediaFormatInfo;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.ui.presenter.callback.VrPlayerCallback;

import java.util.ArrayList;
import java.util.List;

public class VrPlayerPresenter extends BasePresenter<VrPlayerCallback> {

	private Context mContext = null;
	/**
	 * Bound to the looper of the thread that constructs the presenter; onInitialize uses it to set
	 * mInitRenderComplete back on that thread.
	 */
	private Handler mHandler = new Handler();
	// ------------关于VR算法部分--------------
	private StitchRenderer mStitchRenderer = null;
	private KdVrView mVrView = null;
	private StereoRender mStereoRender = null;
	private Surface mSurface = null;

	private boolean mIsVrMode = true;// GVR立体模式
	private boolean mNeedPlay = true;

	/**
	 * Divisor applied to player times before TimeUtil.generateTime formats them, so 5,000,000
	 * becomes 5,000.
	 */
	private static final int TIME_US_TO_S = 1000;
	private int mProjectionMode = 2;// 默认是2DEquirect

	private int mSourceWidth = 3840;
	private int mSourceHeight = 1920;// 默认请求4K视频

	private boolean mPlayerReady = false;
	private boolean mStabReady = false;
	/**
	 * Lock taken in the prepared callback while it sets mPlayerReady and calls maybeStartMedia.
	 */
	private Object playerStabPrepMux = new Object();

	private int mScreenOrientation = 1;

	// ------------关于防抖部分--------------
	private boolean mStabilizationEnable = false;// 防抖
	// ------------关于播放器部分--------------
	private KdMediaPlayer mPlayer = null;
	/**
	 * Full scale of the progress bar: a position p stands for p / 10000 of mDurationUs, so 2500 is
	 * a quarter of the clip.
	 */
	public final float PROGRESS_DIVIDE = 10000.0f;
	private long mLastTime = 0;

	private Media mCurVideo = null;

	private MediaFormatInfo mMediaFormatInfo;
	private boolean mIsPlaying = false;

	/**
	 * Set only when the player reports prepared, so it is 0 for pictures and before preparation.
	 */
	private long mDurationUs = 0;

	// 本地的
	private int mMediaIndex = 0;

	public VrPlayerPresenter(Context context) {
		mContext = context;
		initData();
	}

	/**
	 * Order matters: setCurMedia must fill mCurVideo and mIsInputEqui before setupStitchRenderer
	 * reads them. The handler thread must exist before the renderer's onInitialize posts to
	 * mPlayerHandler.
	 */
	private void initData() {
		mInitRenderComplete = false;
		mGlobalSetting = GlobalSetting.getInstance();
		initHandlerThread();
		setCurMedia();
		setupStitchRenderer();
	}

	/**
	 * 初始化 HandlerThread得作用是相对TimerHandler来说，一些操作的耗时操作不再UIThread中进行
	 */
	private long mCurMediaShootTime = 0;
	private boolean mSwitchNewMedia = false;
	private Handler mPlayerHandler = null;

	private HandlerThread mHandlerThread = null;

	private GlobalSetting mGlobalSetting = null;
	private boolean mInitRenderComplete = false;

	/**
	 * mPlayerHandler runs setPlayMode on this thread instead of the UI thread; onDestroy quits it.
	 */
	public void initHandlerThread() {
		mHandlerThread = new HandlerThread("vr_player_thread");
		mHandlerThread.start();
		mPlayerHandler = new Handler(mHandlerThread.getLooper());
	}

	/**
	 * 设置VrRender
	 * 
	 * @param vrView
	 */
	public void setupVrRender(KdVrView vrView) {

		// Needs mStitchRenderer from the constructor, because every render callback below forwards
		// to it.
		mVrView = vrView;
		mVrView.setVrMode(mIsVrMode);
		mStereoRender = new StereoRender();
		mVrView.setRenderer(mStereoRender);
		// 设置Render变化的回调
		mStereoRender.setIRenderListener(new IRenderListener() {

			@Override
			public void onSurfaceCreate(int eglContext) // GVR的eglContext
			{
				// The stitch renderer builds its GL state on the VR view's context; the clear
				// colour is set afterwards so it is the value left in effect.
				mStitchRenderer.onSurfaceCreated(null, null);
				// 重置背景颜色
				GLES20.glClearColor(0.1f, 0.1f, 0.1f, 0.5f);
			}

			@Override
			public void onSurfaceChange(int width, int height) {
				LogU.i("onSurfaceChange width " + width + " height " + height);
				mStitchRenderer.onSurfaceChanged(null, width, height);
				// The field of view is recomputed on each size change because setDefaultFov
				// derives it from the surface aspect ratio.
				int outPutType = getCurOutputType();
				setDefaultFov(outPutType);
			}

			@Override
			public void onDrawEye(int eye, float[] headMatrix, float[] newEye, float[] maxPerspectiveMatrix,
					float[] defaultPerspectiveMatrix) // 根据人眼来绘制GLES20,1为右眼，0为左眼
			{
				// In non-VR mode only the left eye (0) is drawn, so the frame is rendered once.
				if (!mIsVrMode) {
					// 避免非VR模式下，出现绘制两次的情况
					if (eye > 0)
						return;
				}

				// The eye's view and projection must be set before onDrawFrame so that the frame
				// uses this eye's matrices.
				mStitchRenderer.setEyeView(eye, headMatrix, maxPerspectiveMatrix);
				mStitchRenderer.onDrawFrame(null);
			}

			@Override
			public void onRenderDestroy() {
				LogU.i("onRenderDestroy");
				mStitchRenderer.destroy();
			}

		});

	}

	public void setmScreenOrientation(int mScreenOrientation) {
		this.mScreenOrientation = mScreenOrientation;
	}

	/**
	 * 创建播放器
	 */
	private void createPlayer() {
		// Media type 1 is decoded as a picture into the renderer's texture surface; any other type
		// gets a KdMediaPlayer on that same surface. It is called from onInitialize for
		// equirectangular input, and otherwise from the stitcher's prepared callback.
		mSurface = mStitchRenderer.getTextureSurface();
		if (mCurVideo.getMediaType() == 1) {
			// The picture is capped at the maximum texture width by half that width, a 2:1 frame,
			// so a limit of 8192 gives 8192x4096. On this path mPlayerReady is only flagged;
			// mPlayer stays null.
			ImageDataDecoder mPictureDecoder = new ImageDataDecoder(mContext, mCurVideo.getUri());
			// 设置最大的纹理大小
			mPictureDecoder.setMaxTextureSize(mStitchRenderer.getMaxTextureWidth(),
					mStitchRenderer.getMaxTextureWidth() / 2);
			mPictureDecoder.setDecodeStateListener(new ImageDataDecoder.DecodeStateListener() {

				@Override
				public void onDecodeStateChange(int state) {
					if (state == 0) {
						mPlayerReady = true;
						getView().disLoadingDialog();
					}
				}
			});
			mPictureDecoder.setSurface(mSurface);
		} else {

			// ---------decode mode----------
			mPlayer = new KdMediaPlayer();

			// Preview URLs are played instead of the original, and their video queue is capped at
			// the stream's frame rate.
			if (mCurVideo.hasPreviewUrl()) {
				mPlayer.setDataSource(mCurVideo.getPreviewUrl());

				// 这个只有预览视频才需要
				mPlayer.setVideoQueueMax(mPlayer.getFrameRate());

			} else {
				mPlayer.setDataSource(mCurVideo.getUri());
			}
			mPlayer.setSurface(mSurface);
			// 如果需要教正功能，把此句话注释掉。
			mPlayer.setRenderNoticeSwitch(false);

			LogU.i("createPlayer " + mSurface + " invalid  " + mSurface.isValid());

			// If mNeedPlay is set, the callback marks the player ready under the lock, shows a
			// paused state and lets maybeStartMedia start playback if stabilization is also ready.
			// Otherwise it stays paused and resets mNeedPlay, so the next prepare plays.
			mPlayer.setOnPreparedListener(player1 -> {

				mDurationUs = player1.getDuration();
				if (mNeedPlay) {
					synchronized (playerStabPrepMux) {
						mPlayerReady = true;
						waitStabPreparation();
						maybeStartMedia();
					}

				} else {
					player1.pause();
					mNeedPlay = true;
				}
			});

			// At the end of playback the bar is pushed to full duration, then the player pauses
			// and rewinds to 0 so that the next play restarts from the beginning.
			mPlayer.setOnCompletionListener(player12 -> {
				LogU.i("onComplete");
				updateProgress(mDurationUs);
				mIsPlaying = false;
				player12.pause();
				player12.seekTo(0);
				if (getView() != null)
					getView().setPlayerState(mIsPlaying);

			});
			mPlayer.decodeOneFrame();
		}

	}

	/**
	 * 例子播播放
	 *
	 * @param uri
	 */
	private void startPlay(String uri) {
		// Pictures have no player, so this returns before mPlayer is touched.
		if (mCurVideo.getMediaType() == 1) {
			return;
		}
		try {
			mPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 设置缝合算法
	 */
	private void setupStitchRenderer() {

		// The renderer's input size comes from the media's resolution, so mCurVideo must already
		// be set.
		mMediaFormatInfo = new MediaFormatInfo(mCurVideo);

		mStitchRenderer = new StitchRenderer(mContext, mMediaFormatInfo.getResolutionSize().getWidth(),
				mMediaFormatInfo.getResolutionSize().getHeight());

		// Equirectangular input skips stitching settings; other input enables optical flow only
		// when the time-lapse mode is 0.
		if (mIsInputEqui) {
			mStitchRenderer.setInputEqui(true);

		} else {
			mStitchRenderer.setDragFlowInterval(10000);
			if (mCurVideo.getTimeLapseMode() == 0) {
				mStitchRenderer.setIfUseOptFlow(true);
			} else {
				mStitchRenderer.setIfUseOptFlow(false);
			}
		}

		if (mIsInputEqui) {
			mStitchRenderer.setInputEqui(true);

		} else {
			mStitchRenderer.setDragFlowInterval(10000);
			mStitchRenderer.setIfUseOptFlow(mCurVideo.getTimeLapseMode() == 0);
		}
		mStitchRenderer.setVrMode(mIsVrMode);

		mStitchRenderer.setTextureSurfaceListener(new Renderer.TextureSurfaceListener() {

			@Override
			public void onSurfaceCreated(Surface surface) {
				mSurface = surface;

			}

			@Override
			public void onInitialize() {
				mStitchRenderer.setColorCorrectionEnable(GlobalSetting.getInstance().isAWBSwitch());

				// Equirectangular input needs no stabilizer, so it is marked ready and the player
				// is created here. Otherwise the player is created from the stitcher's prepared
				// callback.
				if (mIsInputEqui) {
					mStabReady = true;
					createPlayer();
				} else
					maybePrepareStab();

				// setPlayMode runs on the background thread; only after it finishes is the
				// completion flag set on mHandler's thread, so getInitRenderCompleteFlag turns
				// true after the output type is applied.
				mPlayerHandler.post(() -> {
					setPlayMode();

					mHandler.post(() -> {
						mInitRenderComplete = true;
					});
				});
			}
		});

		mStitchRenderer.addFBOTextureListener(new StitchRenderer.FBOTextureListener() {

			@Override
			public void onVideoFrameAvailable() {

				// The position stays 0 when there is no player, as with pictures.
				long curPos = 0;
				if (mPlayer != null)
					curPos = mPlayer.getCurrentPosition();

				updateProgress(curPos);

				// After a media switch, the play mode is reapplied and the view angle reset on the
				// first new frame, then the flag is cleared so this runs once.
				if (mSwitchNewMedia) {
					mSwitchNewMedia = false;
					setPlayMode();
					if (getView() != null)
						getView().resetViewAngle();
				}
			}

			@Override
			public void onFBOTextureAvailable(int textureId) {
			}
		});
	}

	public boolean getInitRenderCompleteFlag() {
		return mInitRenderComplete;
	}

	public int getMediaIndex() {
		return mMediaIndex;
	}

	public void onResume() {

		getView().displayUIByMediaType(mCurVideo.getMediaType(), mCurVideo.getWarping());

		// Auto drag is re-enabled only once stabilization is ready, matching the prepared
		// callback, which enables it first.
		if (mStitchRenderer != null && mStabReady) {
			mStitchRenderer.setAutoDragEnabled(true);
		}

	}

	public void onPause() {

		if (mStitchRenderer != null)
			mStitchRenderer.setAutoDragEnabled(false);

		if (mPlayer != null) {
			mPlayer.pause();
			mIsPlaying = false;
			if (getView() != null)
				getView().setPlayerState(mIsPlaying);
		}
	}

	/**
	 * The player is released and nulled first; quitSafely lets messages already due on the
	 * background thread finish before it stops; the stitcher is released last.
	 */
	public void onDestroy() {

		if (mPlayer != null)
			mPlayer.release();
		mPlayer = null;

		if (mHandlerThread != null)
			mHandlerThread.quitSafely();
		FileUtils.clearAllCache();

		if(mQooCamStitcher!=null)
		{
			mQooCamStitcher.release();
			mQooCamStitcher = null;
		}
	}

	/**
	 * 设置播放模式
	 */
	// 设置播放类型
	private void setPlayMode() {

		// The field of view is set before the output type, and onNewFrame makes the renderer pick
		// up the change.
		int outPutType = getCurOutputType();
		if (mStitchRenderer != null) {
			setDefaultFov(outPutType);
			mStitchRenderer.setOutputType(outPutType);
			mStitchRenderer.onNewFrame();
		}
	}

	private void setDefaultFov(int iOutPutType) {
		if (mStitchRenderer != null) {
			mStitchRenderer.setDefaultFov(120);
			// The vertical FOV comes from the surface's width/height ratio and a 120-degree base,
			// so it changes with rotation or resize.
			mStitchRenderer.setFov(Util.caculateFovy(mStitchRenderer.getSurfaceViewRatio(), 120));
			mStitchRenderer.setGlobeCenterShift(0);
		}
	}

	/**
	 * The test is the same as is3DMedia: 180° left-right warping or an "EquiKD3D"/"EquiC180" name
	 * prefix selects output 11; anything else, including a null media, selects 4.
	 */
	private int getCurOutputType() {
		int outPutType = -1;
		LogU.i("setPlayMode " + mProjectionMode);

		if (mCurVideo != null && (mCurVideo.getWarping().equals("_180x180_sphere_lr")
				|| mCurVideo.getName().startsWith("EquiKD3D") || mCurVideo.getName().startsWith("EquiC180"))) {

			outPutType = 11;

		} else
			outPutType = 4;
		return outPutType;

	}

	/***
	 * 设置视频导出比特率档次
	 * 
	 * @param index 档次
	 */
	public void setExportBitrateGrade(int index) {
		mGlobalSetting.setCurExportBitrateGrade(index);
		mGlobalSetting.setVrVideoExportTipFlag(false);
	}

	/**
	 * 获取当前播放的Uri
	 * 
	 * @return
	 */
	public String getUri() {
		return mCurVideo != null ? mCurVideo.getUri() : "";
	}

	// ------------------------需要缓存的内容----------------------------//
	// 当前编辑的视频url
	private void setCurMedia() {
		// The warping string sets the mode flags: "_180x180_sphere_lr" clears mIsVr360Mode and
		// "equi_360x180_sphere_mono" sets mIsInputEqui. Stabilization is enabled only for
		// time-lapse mode 0.
		mCurVideo = GlobalSetting.getInstance().getCurSelectedMedia();
		mCurMediaShootTime = mCurVideo.getShootTime();
		mMediaParser = new BaseParser(mCurVideo.getUri());

		if (mCurVideo.getWarping().equals("_180x180_sphere_lr")) {
			mIsVr360Mode = false;
		} else if ("equi_360x180_sphere_mono".equals(mCurVideo.getWarping())) {
			mIsInputEqui = true;
		}

		if (mCurVideo.getTimeLapseMode() == 0) {
			mStabilizationEnable = true;
		}

	}

	/**
	 * 重新设置播放器
	 */
	private void resetMediaplayer() {
		try {
			createPlayer();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 预览编辑
	 */
	public void EditMedia() {
		// Videos (type 0) always go to the video editor; other types are routed by warping, and an
		// unmatched warping opens nothing.
		if (mCurVideo.getMediaType() == 0) {
			getView().startEditVideoActivity(getUri());
		} else if (mCurVideo.getWarping().equals("_360x180_sphere_mono")
				|| mCurVideo.getWarping().equals("equi_360x180_sphere_mono")) {
			getView().startPanoramaActivity(mCurVideo.getUri());

		} else if (mCurVideo.getWarping().equals("_180x180_sphere_lr")) {
			getView().startEdit3DImageActivity(mCurVideo.getUri());
		}
	}

	/**
	 * Field initializers run before the constructor body, so these defaults are in place before
	 * setCurMedia overwrites them.
	 */
	private boolean mIsVr360Mode = true;
	private boolean mIsInputEqui = false;

	public void changeProgress(int Progress, boolean immovableProgress) {
		// With Progress 5000 and a duration of 60,000,000, this gives 30,000,000 / 1000 = 30,000
		// to format. An immovable bar passes -1 so that only the time text changes.
		String time = TimeUtil.generateTime((long) ((long) (Progress / PROGRESS_DIVIDE * mDurationUs)) / TIME_US_TO_S);
		if (immovableProgress) {
			getView().updatePlayProgress(time, null, -1);
		} else {
			getView().updatePlayProgress(time, null, Progress);
		}
	}

	/**
	 * 根据当前播放时间更新进度条
	 */
	private void updateProgress(long curTimeUs) {
		// Times within 20 of mLastTime are dropped without a view update.
		if (Math.abs(curTimeUs - mLastTime) < 20) {
			return;
		}
		String cTime = TimeUtil.generateTime(curTimeUs / TIME_US_TO_S);
		String totaltime = TimeUtil.generateTime(mDurationUs / TIME_US_TO_S);
		// With 15,000,000 of 60,000,000, the ratio 0.25 times 10000 gives position 2500.
		int durationProgress = (int) (curTimeUs / ((double) mDurationUs) * PROGRESS_DIVIDE);
		if (getView() != null) {
			getView().updatePlayProgress(cTime, totaltime, durationProgress);

		}

	}

	public void seekTo(int progress) {

		if (mPlayer != null)
			mPlayer.seekTo((long) (progress * mDurationUs / PROGRESS_DIVIDE));
	}

	/**
	 * 播放暂停切换
	 */
	public void playMedia() {
		// The local flag is toggled first, then the player is started or paused to match, and the
		// view is given the new state.
		mIsPlaying = !mIsPlaying;

		if (mIsPlaying) {
			mPlayer.start();
		} else
			mPlayer.pause();

		getView().setPlayerState(mIsPlaying);
	}

	private void maybeStartMedia() {
		LogU.i("maybeStartMedia " + mPlayerReady + " mStabReady= " + mStabReady);
		if (mPlayerReady && mStabReady) {
			// The renderer is told the media is ready before the player starts. View updates go
			// through runOnUiThread, whichever thread called this.
			mStitchRenderer.setMediaReady();

			if (mPlayer != null)
				mPlayer.start();

			mIsPlaying = true;
			ThreadUtils.runOnUiThread(() -> {
				if (getView() != null) {
					getView().setPlayerState(mIsPlaying);
					getView().disLoadingDialog();
				}
			});

		}
	}

	// Stabilization and OF--------------------------------------------
	// Media Parser part-------------------------------------
	private IParser mMediaParser = null;
	/**
	 * Only videoPath is filled in before this object goes to the stitcher.
	 */
	VideoMetaData mMetaData = new VideoMetaData(null, -1, -1, -1);
	QooCamStitcher mQooCamStitcher = null;

	private void maybePrepareStab() {
		LogU.i("maybePrepareStab ");
		setupQooCamStitcher();
	}

	private void setupQooCamStitcher() {
		LogU.i("setupQooCamStitcher ");
		mQooCamStitcher = new QooCamStitcher();

		mMetaData.videoPath = mCurVideo.getUri();

		// The listener is registered before start(), so it is in place when preparation begins. It
		// hands the stitcher to the renderer, marks stabilization ready and creates the player.
		mQooCamStitcher.setStabilizationPreparedListener(prepared -> {
			LogU.i("stabilizationPrepared ");
			mStitchRenderer.setQooCamStitcherPtr(mQooCamStitcher);
			mStitchRenderer.setAutoDragEnabled(true);
			mStabReady = true;
			createPlayer();
		});

		List<String> lensParamStrList = new ArrayList<String>();
		LensUtil.getLensParams(mCurVideo.getMediaType(), mCurVideo.getUri(), lensParamStrList);
		LogU.i("lensParamStrList  size " + lensParamStrList.size());

		LogU.i(" mMediaParser " + mMediaParser);

		// 镜头排布：2 前后，0 上下，1 左右
		int layoutMode = 2;
		if (null != mMediaParser) {
			String layOut = mMediaParser.getInfo().getLayout();

			if (BasicInfo.LAYOUT_FISHEYE_FB_EQUI.equals(layOut)) {
				layoutMode = 2;
			} else if (BasicInfo.LAYOUT_FISHEYE_TB_EQUI.equals(layOut)) {
				layoutMode = 0;
			} else if (BasicInfo.LAYOUT_FISHEYE_LR_EQUI.equals(layOut)) {
				layoutMode = 1;
			}

		}

		LogU.i("layoutMode " + layoutMode);
		mQooCamStitcher.setLensParamList(lensParamStrList, layoutMode);
		mQooCamStitcher.setMataData(mMetaData);
		mQooCamStitcher.start(mCurVideo.getUri());

		boolean bSwitch = false;

		// 延时摄影视频不需要防抖
		if (mCurVideo.getTimeLapseMode() != 7
				&& mCurVideo.getTimeLapseMode() != 8) {
			if (!is3DMedia(mCurVideo))
				bSwitch = GlobalSetting.getInstance().isStablizationSwitch();
			mQooCamStitcher.setStablizationEnable(bSwitch);
		} else
			mQooCamStitcher.setStablizationEnable(false);

	}

	private boolean is3DMedia(Media curMedia) {

		if ("_180x180_sphere_lr".equals(curMedia.getWarping()) || curMedia.getName().startsWith("EquiKD3D")
				|| curMedia.getName().startsWith("EquiC180")) {

			return true;

		}
		return false;
	}

	/**
	 * Only marks playback as stopped and shows that in the view; it is called under the lock just
	 * before maybeStartMedia decides whether to start.
	 */
	private void waitStabPreparation() {
		mIsPlaying = false;
		getView().setPlayerState(mIsPlaying);
	}

}
