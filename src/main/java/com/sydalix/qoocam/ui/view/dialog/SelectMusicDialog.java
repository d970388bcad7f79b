/*
 * Shows the background music tracks from TemplateSampleManager, plays the chosen one on a looping
 * KdBackgroundAudioPlayer, and reports the choice through SelectCallBack. Picking a row plays a
 * file already in FileUtils.TEMPLATE_DIR, or downloads it with OkGo first. The download callback
 * checks that the finished URL is still the current selection before it plays. The selection paths
 * share mCurAudio, mCurAudioLocalPath, mCurPalyIndex, mNoneMusic and mCurVolumeValue. The choice
 * is reported on the back button, on the back key, and when a download finishes while the dialog
 * is hidden.
 */
package com.sydalix.qoocam.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
import com.sydalix.meidacore.player.KdBackgroundAudioPlayer;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.model.template.MusicBean;
import com.sydalix.qoocam.model.template.TemplateSampleManager;
import com.sydalix.qoocam.ui.view.adapter.MusicSelectAdapter;
import com.sydalix.qoocam.ui.view.adapter.bean.AudioBean;
import com.sydalix.qoocam.ui.view.viewutil.NoticeViewManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectMusicDialog extends Dialog {
	private Button mbtnBack = null;
	private TextView mTvDialogTitle = null;
	private ListView mLvMusic = null;
	private RelativeLayout mLayoutNoAudio = null;
	private ImageView mImgNoneAudio = null;
	private ImageView mImgMuteSwitch = null;
	private RelativeLayout mVideoAcousticSwitch = null;
	private SeekBar mMusicSeekbar = null;
	private Context mContext;
	private MusicSelectAdapter mSelectMusicAdapter = null;
	private List<AudioBean> mlistMusicData = null;
	private KdBackgroundAudioPlayer mAudioPlayer = null;
	private AudioBean mCurAudio = null;
	/**
	 * Row index of the track being previewed, or -1 for none; refreshPlayState passes it to the
	 * adapter as the selected position.
	 */
	private int mCurPalyIndex = -1;
	/**
	 * Set by checkCurAudioDownloaded to the file's path, or to null when the file is not on disk;
	 * this value is what the callback reports.
	 */
	private String mCurAudioLocalPath = null;
	private String mCurAudioFileName = null;
	/**
	 * Volume from 0 to 1; the seek bar shows it times 100, so 0.5 shows as progress 50.
	 */
	private float mCurVolumeValue = 0.5f; 
	/**
	 * True when "no background music" is chosen; the callback reports its negation as musicOn.
	 */
	private boolean mNoneMusic = false;
	private boolean mOriginalAudioSwitch = true;
	private SelectCallBack mCallBack = null;
	/**
	 * Id of the chosen track, or -1 for none.
	 */
	private int mCurAudioId = -1;
	private static final int MAX_SCHEDULE = 100;
	private NoticeViewManager mNoticeViewManager = null;
	private TextView mTvAudioVolume = null;

	public interface SelectCallBack {
		void selectComplete(String localPath, boolean musicOn, boolean originalAudio, float volumeValue, int audioId);
	}

	public SelectMusicDialog(Context context) {
		this(context, R.style.Select_Dialog);
	}

	public SelectMusicDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		// initView must run first, because initData and setListener use the views it looks up.
		initView();
		initData();
		setListener();
	}

	private void initView() {
		View orderView = getLayoutInflater().inflate(R.layout.dialog_select_music, null);
		setContentView(orderView);
		mbtnBack = (Button)orderView.findViewById(R.id.btn_music_back);
		mLvMusic = (ListView)orderView.findViewById(R.id.list_music);
		mMusicSeekbar = (SeekBar)orderView.findViewById(R.id.music_seekbar);
		mLayoutNoAudio = (RelativeLayout)orderView.findViewById(R.id.layout_no_layout);
		mImgNoneAudio = (ImageView)orderView.findViewById(R.id.select_no_audio);
		mVideoAcousticSwitch = (RelativeLayout)orderView.findViewById(R.id.video_acoustic_switch);
		mImgMuteSwitch = (ImageView)orderView.findViewById(R.id.img_mute_switch);
		mTvAudioVolume = (TextView)orderView.findViewById(R.id.tv_audio_volume);
	}

	private void initData() {
		initMusicData();
		mSelectMusicAdapter = new MusicSelectAdapter(this.mContext, mlistMusicData);
		mLvMusic.setAdapter(mSelectMusicAdapter);
		mMusicSeekbar.setMax(MAX_SCHEDULE);
		mMusicSeekbar.setProgress((int) (mCurVolumeValue * 100f));

		// Found through the dialog's own findViewById, which works only after setContentView in
		// initView.
		mNoticeViewManager = new NoticeViewManager(mContext, (ListView) findViewById(R.id.lv_noticetion));
		setAudioVolumeText(mCurVolumeValue);
		// An empty track list shows the network-error notice at once; updateData removes it once
		// tracks arrive.
		if (mlistMusicData.size() <= 0) {
			mNoticeViewManager.showError(Util.getStringById(R.string.common_popup_msg_network_error));
		}
	}

	public void setSelectCallBack(SelectCallBack selectCallBack) {
		this.mCallBack = selectCallBack;
	}

	/**
	 * -1 clears the play state; other negative ids are ignored. Otherwise the first row with a
	 * matching id is selected, which plays the track or starts its download.
	 */
	public void setAudioId(int audioId) {
		mCurAudioId = audioId;
		if (mCurAudioId ==  -1) {
			refreshPlayState(0);
			return;
		}
		if (mCurAudioId < 0 || null == mlistMusicData) {
			return;
		}

		for (int i = 0; i < mlistMusicData.size(); i++) {
			AudioBean audio = mlistMusicData.get(i);
			if (audio.audioId == mCurAudioId) {
				selectMusic(i);
				break;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only pauses here; the player is kept until releaseAudio frees it.
		if (null != mAudioPlayer) {
			mAudioPlayer.pause();
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// On regaining focus, playback resumes only if the player still reports playing and
			// music has not been switched off.
			if (null != mAudioPlayer && mAudioPlayer.isAudioPlaying() && !mNoneMusic) {
				refreshPlayState(1);
				mAudioPlayer.play();
			}
		} else if (null != mAudioPlayer && mAudioPlayer.isAudioPlaying()) {
			mAudioPlayer.pause();
		}
	}

	public void setCurVolumeValue(float volume) {
		mCurVolumeValue = volume;
		if (null != mAudioPlayer) {
			mAudioPlayer.setVolume(mCurVolumeValue);
		}
		// When the progress value changes, SeekBar calls onProgressChanged, which recomputes the
		// volume from the whole-number progress, so 0.557 becomes 55 and then 0.55.
		mMusicSeekbar.setProgress((int) (mCurVolumeValue * 100f));
		setAudioVolumeText(mCurVolumeValue);
	}

	public void setOriginalAudioSwitch(boolean bSwitch) {
		setAcousticAudioSwitchUI(bSwitch);
	}

	public void setHasBackgoundAudio(boolean none) {
		setBackgroundMusicSwitch(none);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reports the current selection, then leaves the key to the default dialog handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			if (null != mCallBack) {
				mCallBack.selectComplete(mCurAudioLocalPath, !mNoneMusic, mOriginalAudioSwitch, mCurVolumeValue, mCurAudioId);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void releaseAudio() {
		if (null != mAudioPlayer) {
			mAudioPlayer.release();
		}
	}
	
	private void setListener() {
		mLvMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectMusic(position);
			}
		});

		mbtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (null != mCallBack) {
					mCallBack.selectComplete(mCurAudioLocalPath, !mNoneMusic, mOriginalAudioSwitch, mCurVolumeValue, mCurAudioId);
				}
				// Dismissing only hides the dialog; the player keeps its source.
				dismiss();
			}
		});

		mMusicSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Maps progress 0..100 to 0..1, so 75 becomes 0.75.
				mCurVolumeValue = (float) progress / 100f; 
				if (null != mAudioPlayer) {
					mAudioPlayer.setVolume(mCurVolumeValue);
				}
				setAudioVolumeText(mCurVolumeValue);
			}
		});

		mLayoutNoAudio.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This only turns music off; selecting a track turns it back on through
				// selectMusic or the download callback.
				setBackgroundMusicSwitch(true);
			}
		});

		mVideoAcousticSwitch.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOriginalAudioSwitch = !mOriginalAudioSwitch;
				setAcousticAudioSwitchUI(mOriginalAudioSwitch);
			}
		});
	}

	private void setBackgroundMusicSwitch(boolean none) {
		mNoneMusic = none;
		if (mNoneMusic) {
			mImgNoneAudio.setVisibility(View.VISIBLE);
			if (null != mAudioPlayer) {
				// Pauses only while a row is active, and resets the index so the adapter clears
				// its highlight.
				if (mCurPalyIndex >= 0 && mAudioPlayer.isPlaying()) {
					mAudioPlayer.pause();
					mCurPalyIndex = -1;
					refreshPlayState(0);
				}
			}
		} else {
			mImgNoneAudio.setVisibility(View.INVISIBLE);
		}
	}
	
	private void setAcousticAudioSwitchUI(boolean bSwitch) {
		mOriginalAudioSwitch = bSwitch;
		// On shows the btn_switch_off image and off shows btn_switch_on.
		if (mOriginalAudioSwitch) {
			mImgMuteSwitch.setImageResource(R.drawable.btn_switch_off);
		} else {
			mImgMuteSwitch.setImageResource(R.drawable.btn_switch_on);
		}
	}

	private void initMusicData() {
		// Rebuilds the list on each call; a null list from the manager gives an empty list.
		mlistMusicData = new ArrayList<AudioBean>();
		List<MusicBean> listMusic = TemplateSampleManager.getInstance().getListMusic();
		if (listMusic != null) {
			for (MusicBean musicBean : listMusic) {
				AudioBean audio = new AudioBean();
				audio.audioName = musicBean.mName;
				audio.downloadUrl = musicBean.mUrl;
				audio.audioId = musicBean.mId;
				mlistMusicData.add(audio);
			}
		}
	}

	/**
	 * A file already on disk plays at once. Otherwise a download starts, but only if a network
	 * is connected. checkCurAudioDownloaded sets mCurAudioLocalPath as a side effect.
	 */
	private void selectMusic(int position) {
		mCurAudio = mlistMusicData.get(position);
		mCurAudioId = mCurAudio.audioId;
		if (checkCurAudioDownloaded(mCurAudio.downloadUrl)) {
			mCurPalyIndex = position;
			setBackgroundMusicSwitch(false);
			play();
		} else {
			// With no network, an error is shown, but mCurAudio and mCurAudioId already point to
			// the new track.
			if (!NetworkUtils.isConnected()) {
				mNoticeViewManager.showError(Util.getStringById(R.string.common_popup_msg_network_error));
				return;
			}

			download(position);
		}
	}

	private void setDatasource() {
		if (null == mAudioPlayer) {
			mAudioPlayer = new KdBackgroundAudioPlayer();
		} else {
			// An existing player is reset so that setup can load the new file.
			mAudioPlayer.resetMedia();
		}

		mAudioPlayer.setVolume(mCurVolumeValue);
		mAudioPlayer.setLooping(true);
		mAudioPlayer.setup(mCurAudioLocalPath);
	}

	private void play() {
		setDatasource();
		refreshPlayState(1);
		mAudioPlayer.play();
	}

	/**
	 * Callers pass 0 for idle, 1 for playing and 2 for loading. Only mCurAudio gets the state; the
	 * adapter gets mCurPalyIndex.
	 */
	private void refreshPlayState(int iState) {
		if (null != mCurAudio) {
			mCurAudio.playState = iState;
		}
		if (null != mSelectMusicAdapter) {
			mSelectMusicAdapter.setSelectPosition(mCurPalyIndex);
		}
	}

	private boolean checkCurAudioDownloaded(String downloadUrl) {
		boolean bRet = false;
		// The local path is TEMPLATE_DIR plus the file name taken from the URL. The name is kept
		// as the target name for download.
		mCurAudioFileName = FileUtils.getFileName(downloadUrl);
		mCurAudioLocalPath = FileUtils.TEMPLATE_DIR + mCurAudioFileName;
		File audio = new File(mCurAudioLocalPath);
		if (audio.exists()) {
			bRet = true;
		} else {
			mCurAudioLocalPath = null;
		}
		return bRet;
	}

	private void download(final int position) {
		refreshPlayState(2); //refresh to loading state
		// The request is tagged with its URL, so the callback can tell whether the user picked
		// another track meanwhile.
		final GetRequest<File> request = OkGo.<File>get(mCurAudio.downloadUrl).tag(mCurAudio.downloadUrl);
		request.execute(new FileCallback(FileUtils.TEMPLATE_DIR, mCurAudioFileName) {
			@Override
			public void onSuccess(Response<File> response) {
				// If music was turned off, or another track was picked while downloading, the file
				// is not played.
				if (!mNoneMusic && isCurSelected(request.getTag())) {                            //检查当前列表点击到的音乐与之前点击到并通过request.getTag()保存下来的音乐是否为同一首
					if (null != mAudioPlayer) {
						mAudioPlayer.resetMedia();
					}
					setBackgroundMusicSwitch(false);
					if (isShowing()) {
						mCurPalyIndex = position;
						play();
					} else {
						// While hidden, the source is loaded without playing and the choice is
						// reported straight away, since no back press will follow.
						refreshPlayState(0);
						setDatasource();
						if (null != mCallBack) {
							mCallBack.selectComplete(mCurAudioLocalPath, !mNoneMusic, mOriginalAudioSwitch, mCurVolumeValue, mCurAudioId);
						}
					}
				} else {
					// Clears the loading indicator when music was turned off during the download.
					if (mNoneMusic && isCurSelected(request.getTag())) {
						refreshPlayState(0);
					}
				}
			}

			@Override
			public void onError(Response<File> response) {
				mNoticeViewManager.showError(Util.getStringById(R.string.common_popup_msg_network_error));
				refreshPlayState(0);
				// The base handler is called only with a non-null response.
				if (response != null) {
					super.onError(response);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	private boolean isCurSelected(Object tag) {
		boolean bSelected = false;
		if (tag instanceof String) {
			String url = (String) tag;
			if (url.equals(mCurAudio.downloadUrl)) {
				// Also refreshes mCurAudioLocalPath from the downloaded file, which play and the
				// callback then use.
				bSelected = checkCurAudioDownloaded(url);
			}
		}
		return bSelected;
	}

	public void updateData() {
		initMusicData();
		// The error notice is removed only when tracks are now present.
		if (null != mNoticeViewManager && mlistMusicData.size() > 0) {
			mNoticeViewManager.removeAllViews();
		}

		if (null != mSelectMusicAdapter) {
			mSelectMusicAdapter.setData(mlistMusicData);
		}
	}

	public void reset() {
		mCurPalyIndex = -1;
		refreshPlayState(0);
		setBackgroundMusicSwitch(true);
		// Progress 0 triggers the listener, so the volume also becomes 0.
		mMusicSeekbar.setProgress(0);
		setAcousticAudioSwitchUI(false);
	}

	private void setAudioVolumeText(float fVolume) {
		if (null != mTvAudioVolume) {
			// Shows the volume as a whole percentage, so 0.5 becomes "50".
			mTvAudioVolume.setText("" + (int) (fVolume * 100));
		}
	}
}
