/*
 * Shows one local photo or video at a time; a presenter picks the item, its title and which
 * previous/next buttons to show, and calls back into displayPhoto, playVideo, displayUIByMediaType
 * and the other callback methods here. While a video plays, a Handler reposts itself every 10 ms
 * to read position and duration and maps them onto a 0–10000 bar scale, which the seek listener
 * maps back into milliseconds. Media controls live in one of two fragments taken from a factory by
 * orientation, and the factory is handed the click and seek listeners. Tapping the photo or video
 * toggles the header and control bar with animations. Pause and resume save and restore the
 * playback position only while mCurMediaType is 0.
 */
package com.sydalix.qoocam.ui.view.activity.player;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentTransaction;

import com.sydalix.common.util.LogU;
import com.sydalix.common.util.TimeUtil;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.share.ShareHelper;
import com.sydalix.qoocam.ui.presenter.activity.player.LocalPlayerPresenter;
import com.sydalix.qoocam.ui.presenter.callback.LocalPlayerCallBack;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.qoocam.ui.view.dialog.ShareDialog;
import com.sydalix.qoocam.ui.view.dialog.StyleDialog;
import com.sydalix.qoocam.ui.view.fragment.BaseMediaControlsFragment;
import com.sydalix.qoocam.ui.view.fragment.MediaControlsFragmentFactory;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class LocalPlayerActivity extends BaseActivity<LocalPlayerCallBack, LocalPlayerPresenter> implements LocalPlayerCallBack {


    private PhotoView mPhotoView = null;
    private TextView mTvTitle = null;
    private ImageButton mBtnLast = null;
    private ImageButton mBtnNext = null;
    private ImageButton mImageShare = null;
    private ImageView mImageBackGround = null;
    private Button mImgBtnBack = null;
    private View mLinearHeader = null;

    private View mPlayControl = null;
    private View mLayoutNext = null;
    /**
     * True while the header and control bar are shown; the touch and tap listeners read it to
     * choose between displayUI and hideUI.
     */
    private boolean mDisPlayUI = true;
    private Animation mEnterAnim = null;
    private Animation mExitAnim = null;
    private Animation mControlBarEnterAnim = null;
    private Animation mControlBarExitAnim = null;
    private StyleDialog mDeleteConfirmDialog = null;

    //video-display
    private VideoView mVideoView = null;
    private MediaControlsFragmentFactory mMediaControlsFragmentFactory = null;
    private BaseMediaControlsFragment mBaseMediaControlsFragment = null;
    /**
     * Starts true and drives the play button through setPlayState; onResume restarts the video
     * only while it is true, so a pause, share or completion keeps the video stopped on return.
     */
    private boolean isPlaying = true;
    /**
     * Set between the start and end of a seek-bar drag so the polling handler does not move the
     * bar under the user's finger.
     */
    private boolean isDragSeekBar = false;
    /**
     * Position and duration are in milliseconds as returned by VideoView.
     */
    private int mCurPalyPosition = 0;
    private int mDuration = 0;
    /**
     * Position saved in onPause or displayShareDialog, which onResume seeks back to.
     */
    private int mStopDuration = 0;

    /**
     * Starts at 1 until the presenter calls displayUIByMediaType; only the value 0 enables the
     * position save and restore in onPause, onResume and displayShareDialog.
     */
    private int mCurMediaType = 1;

    private static final int GET_PLAYER_PROGRESS = 100;
    /**
     * Delay in milliseconds between progress polls.
     */
    private static final int INTERVAL_TIME = 10;

    /**
     * A Handler built without a Looper binds to the constructing thread's looper, here the UI
     * thread, so the polling can touch views directly.
     */
    private Handler mGetPlayerProHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == GET_PLAYER_PROGRESS) {
                if (mVideoView != null) {
                    mCurPalyPosition = mVideoView.getCurrentPosition();
                    mDuration = mVideoView.getDuration();
                    // Skips the update while either value is 0, for example before the video is
                    // prepared, which also avoids dividing by a zero duration.
                    if (0 != mDuration && 0 != mCurPalyPosition) {
                        // Example: 30000 ms into a 120000 ms video gives 0.25 × 10000 = 2500.
                        int progress = (int) (mCurPalyPosition / (float) mDuration * 10000.0f);

                        // Snaps the last 2% to full, so 118000 of 120000 ms, which is 9833, shows
                        // as 10000.
                        if (progress >= 9800) {
                            progress = 10000;
                        }
                        if (!isDragSeekBar) {
                            updatePlayProgress(TimeUtil.generateTime(mCurPalyPosition), TimeUtil.generateTime(mDuration), progress);
                        }
                    }
                }
                // Reposts even when mVideoView is null, so the loop keeps running until
                // stopGetProgress removes the pending message.
                mGetPlayerProHandler.sendEmptyMessageDelayed(GET_PLAYER_PROGRESS, INTERVAL_TIME);
            }
            super.handleMessage(msg);
        }
    };


    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // Maps the bar back to milliseconds: progress 5000 on a 120000 ms video gives
                // 60000. Passing -1 updates only the time labels and leaves the bar where the user
                // dragged it.
                int time = (int) (mDuration * (progress / 10000.0f));
                updatePlayProgress(TimeUtil.generateTime(time), TimeUtil.generateTime(mDuration), -1);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isDragSeekBar = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The video seeks only once, on release, using the same 0–10000 scale; clearing the
            // flag afterwards lets the poller move the bar again.
            int seekTime = (int) (mDuration * (seekBar.getProgress() / 10000.0f));
            mVideoView.seekTo(seekTime);
            isDragSeekBar = false;
        }
    };

    //分享逻辑
    private ShareHelper mShareHelper = null;
    private final BaseMediaControlsFragment.OnFragmentInteractionListener mOnFragmentInteractionListener = new BaseMediaControlsFragment.OnFragmentInteractionListener() {
        @Override
        public void onClickPlay(Boolean isPlay) {
            // Toggles from its own isPlaying field, not from the isPlay argument.
            isPlaying = !isPlaying;
            if (null != mVideoView) {
                if (isPlaying) {
                    // Polling starts with playback, and pausing removes it, so the bar freezes at
                    // the paused position.
                    startGetProgress();
                    mVideoView.start();
                } else {
                    mVideoView.pause();
                    mVideoView.getCurrentPosition();
                    stopGetProgress();
                }
                setPlayState();
            }
        }

        @Override
        public void onClickShare() {

        }

        @Override
        public void onClickEdit() {
            LogU.i("play-edit, onClickEdit");
        }

        @Override
        public void onClickDelete() {
            showDeleteConfirmDialog();
        }

        @Override
        public void onClickDownload() {

        }
    };

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_local_player;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onResume() {
        mPresenter.onResume();
        // Seeks to the position saved on pause and starts again only if the video was playing
        // before; displayUI then brings back the header and controls.
        if (null != mVideoView && mCurMediaType == 0) {
            mVideoView.seekTo(mStopDuration);
            if (isPlaying) {
                mVideoView.start();
            }
        }
        displayUI();
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (null != mVideoView && mCurMediaType == 0) {
            // The position is read before pausing so onResume can seek back to it.
            mStopDuration = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (null != mVideoView) {
            mVideoView.stopPlayback();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending poll message so the handler stops reposting itself once the activity
        // is gone.
        stopGetProgress();
        super.onDestroy();
    }

    @Override
    protected void initView() {
        mPhotoView = (PhotoView) findViewById(R.id.img_photo_view);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtnLast = (ImageButton) findViewById(R.id.btn_last);
        mBtnNext = (ImageButton) findViewById(R.id.btn_next);
        mImageShare = (ImageButton) findViewById(R.id.btn_share);
        mImageShare.setVisibility(View.VISIBLE);

        mImageBackGround = (ImageView) findViewById(R.id.blur_background);
        mImgBtnBack = (Button) findViewById(R.id.title_back);
        mLinearHeader = (View) findViewById(R.id.local_title);
        mPlayControl = (View) findViewById(R.id.fragment_local_operation);
        mLayoutNext = (View) findViewById(R.id.layout_next);
        mVideoView = (VideoView) findViewById(R.id.play_video_view);
    }

    @Override
    protected void initData() {
        // setListener and switchFragment both use this factory, so it has to exist before either
        // runs.
        mMediaControlsFragmentFactory = new MediaControlsFragmentFactory();
        // Two passes: the first adds fragment 1 with nothing to hide, and the second hides
        // fragment 1 and adds fragment 0. Fragment 0 ends up visible and recorded in
        // mBaseMediaControlsFragment.
        switchFragment(1).commit();
        switchFragment(0).commit();
        mTvTitle.setText(mPresenter.getMediaDate());
    }

    @Override
    protected void setListener() {
        mMediaControlsFragmentFactory.setOnClickListener(mOnFragmentInteractionListener);
        mMediaControlsFragmentFactory.setOnSeekBarChangeListener(mSeekListener);
        mBtnLast.setOnClickListener(view -> {
            mPresenter.playLastMedia();
        });
        mBtnNext.setOnClickListener(view -> {
            mPresenter.playNextMedia();
        });
        mImageShare.setOnClickListener(view -> {
            mPresenter.shareMedia();
        });

        mImgBtnBack.setOnClickListener(view -> {
            finish();
        });
        // Runs for every MotionEvent the view gets, not only taps, and returns false so the event
        // is not consumed.
        mVideoView.setOnTouchListener((view, event) -> {
            if (!mDisPlayUI) {
                displayUI();
            } else {
                hideUI();
            }
            return false;
        });
        // Toggles the header and controls the same way the video's touch listener does.
        mPhotoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (!mDisPlayUI) {
                    //显示
                    displayUI();
                } else {
                    hideUI();
                }

            }

            // The served photoview 1.2.4 listener has no outside-tap event, so this is not an override.
            public void onOutsidePhotoTap() {
                if (!mDisPlayUI) {
                    //显示
                    displayUI();
                } else {
                    hideUI();
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected LocalPlayerPresenter createPresenter() {
        return new LocalPlayerPresenter(this);
    }

    @Override
    public void displayPhoto(Bitmap bitmap) {
        // Hides the video view so only the photo is visible.
        mVideoView.setVisibility(View.INVISIBLE);
        mPhotoView.setVisibility(View.VISIBLE);
        mPhotoView.setImageBitmap(bitmap);
    }

    @Override
    public void displayShareDialog(String FilePath, int MediaType) {
        // Saves the position and marks the video as paused, so returning from sharing resumes from
        // here without starting playback.
        if (mCurMediaType == 0) {
            mStopDuration = mVideoView.getCurrentPosition();
            mVideoView.pause();
            isPlaying = false;
            setPlayState();
        }
        // The background view is shown behind the share dialog and hidden again by the
        // dismissDialog callback below.
        mImageBackGround.setVisibility(View.VISIBLE);
        // The helper and its notice list are created once and reused; later calls only change the
        // file, mode and type.
        if (null == mShareHelper) {
            mShareHelper = new ShareHelper(this, new ShareDialog.ShareDialogCallBack() {
                @Override
                public void share3DPhoto() {

                }

                @Override
                public void gotoAppAlbum() {

                }

                @Override
                public void dismissDialog() {
                    mImageBackGround.setVisibility(View.GONE);
                }
            });
            mShareHelper.setNoticeView((ListView) findViewById(R.id.lv_noticetion));
        }
        mShareHelper.setShareFileUrl(FilePath);
        // MediaType 1 selects mode 100 and type 1 and also stops progress polling; any other value
        // selects mode 101 and type 0.
        if (MediaType == 1) {
            mShareHelper.setShareMode(100);
            mShareHelper.setShareType(1);
            stopGetProgress();
        } else {
            mShareHelper.setShareMode(101);
            mShareHelper.setShareType(0);
        }
        mShareHelper.setChangeShareTitle(false);
        mShareHelper.show(100);
    }


    @Override
    public void changeTitleName() {
        if (null != mTvTitle) {
            mTvTitle.setText(mPresenter.getMediaDate());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape picks fragment 1 and any other orientation picks fragment 0.
        // commitAllowingStateLoss does not throw if the activity's state has already been saved.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switchFragment(1).commitAllowingStateLoss();
        } else {
            switchFragment(0).commitAllowingStateLoss();
        }
    }

    @Override
    public void showChangeMediaIcon(int State) {
        // 0 shows only the previous button, 1 only next, 2 both and 4 neither; any other value,
        // such as 3, leaves both buttons as they are.
        switch (State) {
            case 0:
                mBtnLast.setVisibility(View.VISIBLE);
                mBtnNext.setVisibility(View.INVISIBLE);
                break;
            case 1:
                mBtnLast.setVisibility(View.INVISIBLE);
                mBtnNext.setVisibility(View.VISIBLE);
                break;
            case 2:
                mBtnLast.setVisibility(View.VISIBLE);
                mBtnNext.setVisibility(View.VISIBLE);
                break;
            case 4:
                mBtnLast.setVisibility(View.INVISIBLE);
                mBtnNext.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void finshActivtiy() {
        finish();
    }

    @Override
    public void playVideo(String VideoPath) {
        if (null != mVideoView) {
            // Resets the time labels and bar to zero before the new video loads.
            updatePlayProgress(TimeUtil.generateTime(0L), TimeUtil.generateTime(0L), 0);
            mPhotoView.setVisibility(View.INVISIBLE);
            mVideoView.setVisibility(View.VISIBLE);
            mVideoView.setKeepScreenOn(true);
            mVideoView.setVideoURI(Uri.parse(VideoPath));
            // Listeners are set before start so a completion or error in this playback reaches
            // them.
            setupVideo();
            mVideoView.start();
            startGetProgress();
            // isPlaying is set after start so the play button shows the playing state.
            isPlaying = true;
            setPlayState();
        }
    }

    @Override
    public void displayUIByMediaType(int MediaType) {
        mCurMediaType = MediaType;
        // Records the type first, because the lifecycle and share code check mCurMediaType.
        mMediaControlsFragmentFactory.initView(3, true, MediaType, "");
    }

    private void startGetProgress() {
        // Clearing any queued message before sending keeps exactly one poll pending, so repeated
        // calls do not speed up the polling.
        if (mGetPlayerProHandler.hasMessages(GET_PLAYER_PROGRESS)) {
            mGetPlayerProHandler.removeMessages(GET_PLAYER_PROGRESS);
        }
        mGetPlayerProHandler.sendEmptyMessage(GET_PLAYER_PROGRESS);
    }

    private void stopGetProgress() {
        if (mGetPlayerProHandler.hasMessages(GET_PLAYER_PROGRESS)) {
            mGetPlayerProHandler.removeMessages(GET_PLAYER_PROGRESS);
        }
    }

    /**
     * A progress of -1 updates the time labels but leaves the seek bar untouched.
     */
    private void updatePlayProgress(String CurTime, String Duration, int progress) {
        mMediaControlsFragmentFactory.setCurrentTime(CurTime);
        mMediaControlsFragmentFactory.setDuration(Duration);
        if (progress != -1) {
            mMediaControlsFragmentFactory.SeekTo(progress);
        }
    }

    private void setPlayState() {
        mMediaControlsFragmentFactory.setBtnPlay(isPlaying);
    }

    private void setupVideo() {
        mVideoView.setOnPreparedListener(player -> {
        });

        // On completion the button shows the stopped state and polling stops, so the bar keeps its
        // last position.
        mVideoView.setOnCompletionListener(player -> {
            isPlaying = false;
            setPlayState();
            stopGetProgress();
        });
        // Returning false reports the error as unhandled, so VideoView's default error handling
        // still runs.
        mVideoView.setOnErrorListener((player, what, extra) -> {
            return false;
        });
    }

    private void displayUI() {
        mDisPlayUI = true;
        // The animation is loaded once and reused on later calls.
        if (mEnterAnim == null) {
            mEnterAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.pop_enter_anim);
        }
        mLinearHeader.setVisibility(View.VISIBLE);
        mLinearHeader.startAnimation(mEnterAnim);

        if (mControlBarEnterAnim == null) {
            mControlBarEnterAnim = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.control_bar_enter);
        }
        mPlayControl.setVisibility(View.VISIBLE);
        mLayoutNext.setVisibility(View.VISIBLE);
        // The control-bar animation is attached with setAnimation, while the header's is started
        // directly with startAnimation.
        mPlayControl.setAnimation(mControlBarEnterAnim);
    }

    private void hideUI() {
        mDisPlayUI = false;
        if (mExitAnim == null) {
            mExitAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.pop_exit_anim);
            // Fill-after keeps the header at the animation's end state until the end listener
            // hides it.
            mExitAnim.setFillAfter(true);
            // The listener is attached only when the animation is first created, and the cached
            // animation keeps it for later calls.
            mExitAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    // Clearing the animation before setting GONE drops the fill-after state, so
                    // the header appears normally the next time displayUI shows it.
                    mLinearHeader.clearAnimation();
                    mLinearHeader.setVisibility(View.GONE);
                    mLayoutNext.setVisibility(View.GONE);
                }
            });
        }
        mLinearHeader.startAnimation(mExitAnim);

        if (mControlBarExitAnim == null) {
            mControlBarExitAnim = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.control_bar_exit);
            mControlBarExitAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    // Clears the animation before hiding, so displayUI can show the control bar
                    // again without a leftover exit state.
                    mPlayControl.clearAnimation();
                    mPlayControl.setVisibility(View.GONE);

                }
            });
        }
        mPlayControl.startAnimation(mControlBarExitAnim);
    }

    private void showDeleteConfirmDialog() {
        // Built once and reused; OK asks the presenter to delete the media and Cancel only closes
        // the dialog.
        if (null == mDeleteConfirmDialog) {
            mDeleteConfirmDialog = new StyleDialog(this, false);
            mDeleteConfirmDialog.setMsg(getResources().getString(R.string.album_main_popup_msg_delete_now));
            mDeleteConfirmDialog.setOkMsg(getResources().getString(R.string.album_main_button_delete));
            mDeleteConfirmDialog.setCallBack(new StyleDialog.DialogCallBack() {
                @Override
                public void onClickOk() {
                    mPresenter.deleteMedia();
                }

                @Override
                public void onClickCancel() {

                }
            });
        }
        mDeleteConfirmDialog.show();
    }

    /**
     * Hides the current controls fragment, then adds the target or shows it if it is already
     * added, and records the target as current. It returns the transaction uncommitted so callers
     * choose commit or commitAllowingStateLoss.
     */
    private FragmentTransaction switchFragment(int target) {
        BaseMediaControlsFragment to = mMediaControlsFragmentFactory.getMediaControlsFragmentByOrientation(target);

        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        if (!to.isAdded()) {
            if (mBaseMediaControlsFragment != null) {
                transaction.hide(mBaseMediaControlsFragment);
            }
            transaction.add(R.id.fragment_local_operation, to);
        } else {
            transaction.hide(mBaseMediaControlsFragment).show(to);
        }
        mBaseMediaControlsFragment = to;
        return transaction;
    }
}
