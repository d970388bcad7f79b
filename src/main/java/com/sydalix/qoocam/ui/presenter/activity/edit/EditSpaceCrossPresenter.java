/*
 * Runs a multi-clip editing session over the space-cross videos that FileManager lists, then
 * exports every clip and joins the results into one MP4. While editing, editNextMedia stores the
 * current clip's trim range, field of view and stitcher, then moves the player to the next clip
 * through a delayed player rebuild. Export starts at shareMedia, which sets the index back to -1.
 * startExport2DMedia then replays each stored operation and stitcher before saving that clip as 2D
 * video, and exportComplete adds each finished file as an input. Once the index passes the clip
 * count, saveMedia transcodes the collected inputs, and changeProgress maps each step's percent
 * into one overall progress value.
 */
package com.sydalix.qoocam.ui.presenter.activity.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.sydalix.common.util.LogU;
import com.sydalix.common.util.MediaStoreUtils;
import com.sydalix.meidacore.InputMedia;
import com.sydalix.meidacore.converter.MediaTranscoder;
import com.sydalix.meidacore.encoder.EncodeFormat;
import com.sydalix.meidacore.renderer.PanoRender;
import com.sydalix.meidacore.renderer.QooCamStitcher;
import com.sydalix.meidacore.transform.timepoint.TimePoint;
import com.sydalix.qoocam.model.configure.Constants;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.model.media.manage.RenderConfigUtil;
import com.sydalix.qoocam.ui.album.manager.render.RenderWorkerRenderer;
import com.sydalix.qoocam.ui.album.manager.system.KdDisplayManager;
import com.sydalix.qoocam.ui.presenter.callback.Edit360VideoCallBack;
import com.sydalix.qoocam.ui.presenter.callback.EditSpaceCrossCallBack;
import com.sydalix.qoocam.utils.KdMediaUtil;

import java.util.ArrayList;
import java.util.List;

public class EditSpaceCrossPresenter extends LoadTemplatePresenter {

	private EditSpaceCrossCallBack mCallBack = null;
	private Context mContext = null;	
	private List<Media> mListSpaceCrossMeidas=null;
	/**
	 * Index of the clip being edited or exported. shareMedia sets it to -1 so the first increment
	 * in startExport2DMedia lands on 0.
	 */
	private int mCurEditMediaIndex = 0;
	private int mMediaTotalCount = 0;
	private List<QooCamStitcher> mListQoocamStitcher=null;
	private List<InputMedia> mlistInputMedia=null;
	/**
	 * Holds one entry per edited clip, kept at the same index as mListQoocamStitcher, and
	 * setOperation reads it back during export.
	 */
	private List<OperationBean> mlistOperation=null;
	private Handler mHandler = new Handler();
	/**
	 * Fraction of overall progress given to each step. For 3 clips shareMedia sets 1/(3+1) = 0.25,
	 * leaving one extra slice for the final join.
	 */
	private float mProgressInterval = 0;
	public EditSpaceCrossPresenter(Context context, EditSpaceCrossCallBack callback) {
		super(context, true, callback);
		if(mBackgroundMusicUrl!=null){
			setPlayBackgroundMusic(false, false, false, mBackgroundMusicUrl, 0.5f);
		}
		forbidBackgoundMusic();
		mCallBack = callback;
		mContext = context;
		initData();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mSpaceCrossHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==RECREATE_PLAYER){
				recreatePlayer();
			}
		}
		
	};
	private void initData() {
		mListQoocamStitcher=new ArrayList<QooCamStitcher>();
		mlistInputMedia=new ArrayList<InputMedia>();
		mlistOperation=new ArrayList<EditSpaceCrossPresenter.OperationBean>();
		mListSpaceCrossMeidas = FileManager.getInstance().getlistSpaceCrossVideo();
		if(mListSpaceCrossMeidas!=null){
			mMediaTotalCount = mListSpaceCrossMeidas.size();
		}
	}



	/**
	 * Returns true when the current clip is the last one, in which case the index stays put and
	 * the player is not rebuilt.
	 */
	public boolean editNextMedia() {
		LogU.d("edit next media "+mCurEditMediaIndex);
		if(mCurEditMediaIndex<mMediaTotalCount){
			OperationBean mOperationBean = new OperationBean();
			mOperationBean.tirmStartTime = mStartTime;
			mOperationBean.tirmEndTime = mEndTime;
			// Without a first point the stored fov keeps the OperationBean default.
			if (mFirstPoint != null) {
				mOperationBean.fov = mFirstPoint.fov;
			}
			mlistOperation.add(mOperationBean);
		}
		mListQoocamStitcher.add(mQooCamStitcher);
		boolean lastOne=false;
		if(mCurEditMediaIndex<mMediaTotalCount-1){
			mCallBack.showLoadingDialog();
			mCurEditMediaIndex++;
			resetMedia();
			resetMediaPlayer();
		}else{
			lastOne=true;
		}
		if (mCallBack != null) {
			mCallBack.forbidSwitchRatio(true);
		}
		return lastOne;
	}
	
	public boolean isLastOneMedia(){
		// With zero clips this is true, since 0 >= -1.
		return (mCurEditMediaIndex>=mMediaTotalCount-1);
	}
	
	private void resetMedia(){
		mCurrentMedia=mListSpaceCrossMeidas.get(mCurEditMediaIndex);
		LogU.d("resetMedia to "+mCurEditMediaIndex+" media "+mCurrentMedia);
		// Set mIsInputEqui by checking the warping attribute of the media
		mIsInputEqui = "equi_360x180_sphere_mono".equals(mCurrentMedia.getWarping());		
		setPlayerDateSource();
	}

	private void resetMediaPlayer() {
		LogU.d("reset media player");
		playOrPause(false);
		releasePlayer();
		// The new player is built one second later through mSpaceCrossHandler, and onDestroy
		// removes this pending message.
		mSpaceCrossHandler.sendEmptyMessageDelayed(RECREATE_PLAYER, 1000);
	}
	
	
	private static final int RECREATE_PLAYER=100;
	private void recreatePlayer(){		
		LogU.d( "recreate player: " + mCurrentMedia);
		mRenderer.setRenderEnabled(false);
		mRenderer.setSource(KdMediaUtil.INSTANCE.sourceForOldMedia(mCurrentMedia));
		mRenderer.setColorSpace(RenderWorkerRenderer.ColorSpace.SDR);
		mRenderer.setSdrLuminance(KdDisplayManager.Companion.getInstance()
				.getMaxLuminance(mContext));
		// The player is created, and seek-bar thumbnails start loading, only if the renderer
		// reports success.
		mRenderer.prepareAsync(success -> {
			LogU.d( "renderer prepared " +success);		
			if (success ) {
				createPlayer();
				LogU.d( "startLoadSeekBarBg " + getView());
				if(getView() != null)
					((Edit360VideoCallBack) getView()).startLoadSeekBarBg();				
			}				
			return null;
		});
		// Runs as soon as preparation is requested, without waiting for the callback.
		resetOperation();
	}

	@Override
	protected void playerPrepared() {
		getView().disLoadingDialog();
	}

	@Override
	public void shareMedia() {
		playOrPause(false);	
		cancelSmartTrack();
		mCurEditMediaIndex = -1;
		mlistInputMedia.clear();
		mMultistageExport = true;
		mProgressInterval = 1.0f/(mMediaTotalCount+1);
		LogU.i("save11  --44--");	
		startExport2DMedia();
	}
	
	public void exportComplete(final String outputPath){
		LogU.i("cross_wall outputPath= "+outputPath);
		mHandler.postDelayed(() -> {
			LogU.i("cross_wall outputPath "+outputPath);
			if(outputPath!=null){
				long videoDurationTmp=FileUtils.getVideoDuration(outputPath);
				InputMedia mInputMedia=new InputMedia(outputPath);
				mInputMedia.mDuration=videoDurationTmp;
				mlistInputMedia.add(mInputMedia);
			}
        }, 300);
	}
	
	
	/**
	 * Each call advances the index once, so each call either exports the next clip or, past the
	 * last one, schedules the join.
	 */
	public void startExport2DMedia(){
		LogU.i("cross_wall "+mCurEditMediaIndex);
		mCurEditMediaIndex++;
		if(mCurEditMediaIndex<mMediaTotalCount){
			mCurrentMedia=mListSpaceCrossMeidas.get(mCurEditMediaIndex);
			resetMedia();
			
			// Every clip must have gone through editNextMedia first, or this get and the one in
			// setOperation are out of range.
			mQooCamStitcher=mListQoocamStitcher.get(mCurEditMediaIndex);
			setOperation();
			if(mCurEditMediaIndex>=0){
				// The save starts one second after resetMedia sets the new data source.
				mHandler.postDelayed(() -> {
                    LogU.i("save11  --66--");
                    forbidBackgoundMusic();
                    save2DMedia(false,false,8);
                }, 1000);
			}else{
				LogU.i("save11  --77--");
				forbidBackgoundMusic();
				save2DMedia(false,true);
			}
		}else{
			// exportComplete posts its additions on this same handler with a 300 ms delay, while
			// the join waits 400 ms.
			mHandler.postDelayed(() -> {
				saveMedia();
			}, 400);
			
		}
	}
	
	/**
	 * updateAllPoint runs before the fov loop, so the stored fov is written onto the time points
	 * it rebuilds.
	 */
	private void setOperation(){
		mStartTime=mlistOperation.get(mCurEditMediaIndex).tirmStartTime;
		mEndTime=mlistOperation.get(mCurEditMediaIndex).tirmEndTime;
		updateAllPoint();
		if (mPoints != null) {
			float fov=mlistOperation.get(mCurEditMediaIndex).fov;
			for (TimePoint point : mPoints) {
		    	point.fov=fov;
			}
		}
	}
	
	/**
	 * Builds the output from the inputs in mlistInputMedia, using the plane render config of the
	 * current media and the encode format for the current ratio with background audio turned off.
	 * On success it copies the file to public DCIM and calls allSaveComplete. On failure it
	 * returns without notifying.
	 */
	public void saveMedia(){
		PanoRender targetRender = new PanoRender(mContext);
		targetRender.setFilterType(0);
		targetRender.setRenderConfig(RenderConfigUtil.getPlaneConfig(mCurrentMedia));
		final String strOutPutFilePath = FileUtils.QOOCAM_DIR_DCIM_PRIVATE + "more_video_" + System.currentTimeMillis() + ".mp4";
		MediaTranscoder mTranscoder = new MediaTranscoder(mContext,targetRender,strOutPutFilePath);
		mTranscoder.setVideoConverterListener(new MediaTranscoder.VideoConverterListener() {

			@Override
			public void onProgressUpdate(float percent) {
				if(getView() != null)
					((Edit360VideoCallBack) getView()).setSavingPercent((int) (percent * 100));			
			}

			@Override
			public void onComplete(boolean bComplete) {
				LogU.i("save11  --00--");
				if (!bComplete) {
					return;
				}
				// The public file name takes a new timestamp, so it can differ from the private
				// one.
				MediaStoreUtils.saveMediaSourceToDCIMAsync(18, strOutPutFilePath, FileUtils.QOOCAM_DIR_DCIM_PUBLIC + "more_video_" + System.currentTimeMillis() + ".mp4", false);
				if (mCallBack != null) {
					mCallBack.allSaveComplete(strOutPutFilePath);
				}
			}
		});
		mTranscoder.setInputMediaList(mlistInputMedia);
		EncodeFormat mEncodeFormat = EncodeFormat.copy(mFormatMap.get(Constants.RES_RATIO_ARRAY[mCurrentRatioIndex]));
		mEncodeFormat.hasBackgoundAudio=false;
		mTranscoder.start(mEncodeFormat,false);	
	}
	
	/**
	 * Example with 3 clips (interval 0.25): index 1 at 40% gives 0.25 + 0.4 × 0.25 = 0.35. During
	 * the join the index equals 3, so the result runs from 0.75 to 1.0.
	 */
	public float changeProgress(int offerProgress){
		return  mCurEditMediaIndex*mProgressInterval +(offerProgress/100.0f)*mProgressInterval;
    }
	
	

	/**
	 * The pending player rebuild is cancelled before the player and renderer are released.
	 */
	@Override
	public void onDestroy() {
		mSpaceCrossHandler.removeMessages(RECREATE_PLAYER);
		releasePlayer();
		if (mRenderer != null) {
			mRenderer.release();
			mRenderer = null;
		}
		if (mExportExecutor != null) {
			mExportExecutor.shutdown();
			mExportExecutor = null;
		}
		
		// If any stitchers were stored, each one is released. Otherwise only the current stitcher
		// is released.
		if(mListQoocamStitcher!=null){
			if(mListQoocamStitcher.size()>0){
				for(int i=0;i<mListQoocamStitcher.size();i++){
					QooCamStitcher mStitcher=mListQoocamStitcher.get(i);
					if(mStitcher!=null)
						mStitcher.release();
					}
			}else{
				if(mQooCamStitcher!=null)
					mQooCamStitcher.release();
			}			
		}
	}
	
	/**
	 * Settings for one clip, captured by editNextMedia and applied again by setOperation.
	 */
	private class OperationBean{		
		public long tirmStartTime = 0;
		public long tirmEndTime = 0;
		public float fov = 87.26701f;
		
		@Override
		public String toString() {
			return "OperationBean{" +
					"tirmStartTime=" + tirmStartTime +
					", tirmEndTime=" + tirmEndTime +
					", fov=" + fov +
					'}';
		}
	}

}
