/*
 * Plays one album item on two render surfaces and shows only one surface at a time, while
 * OriginPlayerPresenterNew runs playback, download, delete and share. The presenter calls back
 * through the OriginPlayerCallBack methods here to update the UI. Playback controls sit in one
 * fragment per orientation from MediaControlsFragmentFactory, and switchFragment swaps them. Seek
 * bar and button events go straight to the presenter. A single tap on either surface shows or
 * hides the header and control bar with animations. Dialogs are built on first use, kept in fields
 * and reused, and hideDialog dismisses them all before the activity goes away.
 */
package com.sydalix.qoocam.ui.view.activity.player;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.sydalix.common.util.LogU;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.common.util.TimeTools;
import com.sydalix.dialog.LoadingDialog;
import com.sydalix.dialog.TipsDialog;
import com.sydalix.meidacore.view.RenderView;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.configure.Constants;
import com.sydalix.qoocam.model.configure.SettingSharedPreferences;
import com.sydalix.qoocam.model.util.FillingPointUtil;
import com.sydalix.qoocam.ui.presenter.activity.player.OriginPlayerPresenterNew;
import com.sydalix.qoocam.ui.presenter.callback.OriginPlayerCallBack;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.qoocam.ui.view.activity.edit.Edit360VideoActivity;
import com.sydalix.qoocam.ui.view.activity.edit.Edit3DImageActivity;
import com.sydalix.qoocam.ui.view.activity.edit.PanoramaActivity;
import com.sydalix.qoocam.ui.view.activity.home.AlbumActivity;
import com.sydalix.qoocam.ui.view.dialog.BaseCenterRoundDialog;
import com.sydalix.qoocam.ui.view.dialog.NewToast;
import com.sydalix.qoocam.ui.view.dialog.ProgressDialog;
import com.sydalix.qoocam.ui.view.dialog.RadioButtonSelectConfirmDialog;
import com.sydalix.qoocam.ui.view.dialog.ShareCardDialogFragment;
import com.sydalix.qoocam.ui.view.fragment.BaseMediaControlsFragment;
import com.sydalix.qoocam.ui.view.fragment.MediaControlsFragmentFactory;
import com.sydalix.qoocam.ui.view.viewutil.NoticeViewManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The view side of the player. The presenter made in createPresenter reaches this activity only
 * through the callback interface it implements, and many of those callbacks post their work with
 * runOnUiThread so they can be called from any thread.
 */
public class OriginPlayerActivity extends BaseActivity<OriginPlayerCallBack, OriginPlayerPresenterNew>
        implements OriginPlayerCallBack {

    private Button mBtnBack = null;
    private ImageButton mBtnLast = null;
    private ImageButton mBtnNext = null;
    private RenderView mMainView = null;
    private RenderView mSecondView = null;
    private ImageView mIvLastFrame = null;
    private View mLinearHeader = null;
    private View mLayoutNext = null;
    private View mLayoutControl = null;
    /**
     * True while the user drags the seek bar. setCurrentTime reads it so that playback progress
     * does not pull the thumb away from the user's finger.
     */
    private boolean mSeekBarState = false;
    /**
     * Tracks whether the header and control bar are on screen. Each single tap flips it through
     * displayUI or hideUI.
     */
    private boolean mDisPlayUI = true;
    private Animation mEnterAnim = null;
    private Animation mExitAnim = null;
    private Animation mControlBarEnterAnim = null;
    private Animation mControlBarExitAnim = null;
    private GestureDetector mGestureDetector = null;
    private InnerGestureDetectorListener mGestureDetectorListener = null;
    private MediaControlsFragmentFactory mMediaControlsFragmentFactory = null;
    private BaseMediaControlsFragment mBaseMediaControlsFragment = null;
    private ProgressDialog mDownloadingDialog = null;
    private TipsDialog mDeleteConfirmDialog = null;
    private TipsDialog mPlayConfirmDialog = null;
    /**
     * Set when the user cancels a download. showDownloadFailed reads it to show a cancelled notice
     * instead of an error, then resets it.
     */
    private Boolean isCancelling = false;
    private TextView mTextTitle = null;
    private int mDurationSecond = 0;
    private LoadingDialog mLoadingDailog = null;
    private LinearLayout llProjectionMode = null;
    private ImageView ivProjectionMode = null;
    private TextView tvProjectionMode = null;
    private ImageButton mIBtnProjectionMode = null;
    /**
     * Holds the last media type passed to displayUIByMediaType.
     */
    private int mMediaType = 1;
    private final int DISPLAY_LOW_PREVIEW = 100;
    private final int HIDE_LOW_PREVIEW = 101;
    /**
     * Drawable ids that the presenter can pass to changeProjectionModeIcon to show the current
     * projection mode.
     */
    public static final int PARALLEL_EYE_ICON = R.drawable.icon_parallel_eye;
    public static final int PERSPECTIVE_ICON = R.drawable.icon_perspective;
    public static final int PLANET_ICON = R.drawable.icon_planet;
    public static final int TWO_DIMENSION_ICON = R.drawable.icon_2d;
    public static final int CYLINDER_ICON = R.drawable.btn_cylinder;
    private RadioButtonSelectConfirmDialog validityPeriodSelectDialog;
    private RadioButtonSelectConfirmDialog shareModeSelectDialog;
    private NoticeViewManager mNoticeViewManager = null;
    private BaseCenterRoundDialog<View> mDownloadFinishDialog;
    private RadioButtonSelectConfirmDialog mDownLoadDialog;
    private TipsDialog mBadFileDialog;
    /**
     * The last progress value let through to the seek bar. isCanMoveSeekBar compares each new
     * value against it, and the last/next buttons reset it to 0 for the new item.
     */
    private int mLastPlayProgress = 0;
    /**
     * Set in onCreate and read in onDestroy to work out how many seconds the player stayed open.
     */
    private long replayStartTime = 0;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_origin_video_play;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the display awake for as long as this window is shown, so playback is not cut off
        // by screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Taken before super.onCreate, so the stay time also counts view setup and loading.
        replayStartTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        mBtnBack = findViewById(R.id.title_back);
        mBtnLast = findViewById(R.id.btn_last);
        mBtnNext = findViewById(R.id.btn_next);
        mMainView = findViewById(R.id.playView);
        mSecondView = findViewById(R.id.secondView);
        mTextTitle = findViewById(R.id.tv_title);
        mLayoutNext = findViewById(R.id.layout_next);
        mLinearHeader = findViewById(R.id.linear_header);
        mLayoutControl = findViewById(R.id.layout_control);
        mIvLastFrame = findViewById(R.id.last_origin_frame);
        llProjectionMode = findViewById(R.id.ll_projection_mode);
        ivProjectionMode = findViewById(R.id.iv_projection_mode);
        tvProjectionMode = findViewById(R.id.tv_projection_mode);
        mIBtnProjectionMode = findViewById(R.id.projection_mode);

        // Both branches hide the projection panel and differ only in the icon. With the panel
        // gone, changeProjectionModeIcon puts the icon on mIBtnProjectionMode and drops the text.
        if (mPresenter.isGroupCloud()) {
            llProjectionMode.setVisibility(View.GONE);
            changeProjectionModeIcon(TWO_DIMENSION_ICON, Util.getStringById(R.string.album_label_2d));
        } else {
            llProjectionMode.setVisibility(View.GONE);
            changeProjectionModeIcon(PERSPECTIVE_ICON, Util.getStringById(R.string.album_label_2d));
        }
        // The factory must exist before switchFragment, which asks it for the fragment of each
        // orientation.
        mMediaControlsFragmentFactory = new MediaControlsFragmentFactory();
        // 1: landscape controls, 0: portrait controls
        switchFragment(1).commit();
        // Landscape is added first and becomes current. This portrait call then hides it and adds
        // portrait, so both fragments end up attached and later orientation changes only hide and
        // show them.
        switchFragment(0).commit();

        mLayoutNext.setVisibility(View.VISIBLE);

        // Stays up until the presenter calls dismissLoading. Pressing back on it closes the
        // player.
        showLoadingDialog();
    }

    @Override
    public void disConnectedCamera() {
        // The presenter reports a lost camera connection here, and the player closes on the UI
        // thread.
        runOnUiThread(this::finshActivty);
    }

    @Override
    public void showMainView(boolean initMainView) {
        runOnUiThread(() -> {
            if (initMainView) {
                mMainView.setVisibility(View.VISIBLE);
                mSecondView.setVisibility(View.GONE);
            } else {
                mMainView.setVisibility(View.GONE);
                mSecondView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void showBadFile() {
        // Built once and reused. Confirm dismisses it and closes the player, because a damaged
        // file cannot be played; cancel only dismisses it.
        if (mBadFileDialog == null) {
            mBadFileDialog = new TipsDialog.Builder(this)
                    .setContent(Util.getStringById(R.string.album_main_popup_msg_file_damaged))
                    .setBackGroundColor(getColor(R.color.black_3e))
                    .setConfirmText(getString(R.string.common_button_ok))
                    .setRadius(14)
                    .setClickDismiss(true)
                    .setButtonClickListener(new TipsDialog.ButtonClickListener() {
                        @Override
                        public void cancelClick() {
                            mBadFileDialog.dismiss();
                        }

                        @Override
                        public void confirmClick() {
                            mBadFileDialog.dismiss();
                            finish();
                        }
                    })
                    .builder();
        }
        if (!mBadFileDialog.isShowing()) {
            mBadFileDialog.show();
        }


    }

    private void showLoadingDialog() {
        if (mLoadingDailog == null) {
            mLoadingDailog = new LoadingDialog(this);
            mLoadingDailog.setMessage(Util.getStringById(R.string.common_popup_msg_loading));
            // Back on the loading dialog dismisses it and finishes the activity. It returns false,
            // so the dialog's own key handling still runs.
            mLoadingDailog.setOnKeyListener((dialog, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            dismissLoading();
                            finshActivty();
                            break;
                    }
                }

                return false;
            });

        }
        if (!mLoadingDailog.isShowing()) {
            // The message is reset on each show because setLoadPercent may have left a percentage
            // appended from an earlier load.
            mLoadingDailog.setMessage(Util.getStringById(R.string.common_popup_msg_loading));
            mLoadingDailog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Until the presenter reports that render setup is complete, every key, back included, is
        // consumed. This keeps the player from being left during setup.
        if (!mPresenter.getInitRenderCompleteFlag()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showDownloadingDialog() {
        if (mDownloadingDialog == null) {
            mDownloadingDialog = new ProgressDialog(this);
            mDownloadingDialog
                    .setTitleText(getResources().getString(R.string.common_popup_msg_downloading));
            mDownloadingDialog.setButtonText(getResources().getString(R.string.common_button_cancel));
            // Cancel clears the bar to 0 while the dialog is still showing and sets isCancelling.
            // If showDownloadFailed follows, it then shows the cancelled notice instead of the
            // failure error.
            mDownloadingDialog.setButtonListener(() -> {
                LogU.i(" progress dialog cancel clicked ");
                setDownloadPercent(0);
                isCancelling = true;
                mPresenter.cancelAllDownload();
            });
        }
        mDownloadingDialog.show();
    }

    @Override
    public void showDownloadFinish() {
        if (mDownloadingDialog != null && mDownloadingDialog.isShowing()) {
            mDownloadingDialog.dismiss();
        }
        if (isFinishing()) {
            return;
        }
        showDownloadSuccessDialog();
        if (mPresenter.isGroupCloud()) {
            showDownLoadFinishDialog();
        } else {
            showPlayConfirmDialog();
        }
    }

    @Override
    public void removedSdCard() {
        // Returns to the album on tab 0. startAlbumActivity clears activities above the album and
        // finishes this one.
        startAlbumActivity(0);
    }

    private void showNoticeDialog(String msg) {
        mNoticeViewManager.showSuccess(msg);
    }

    @Override
    public void sdcardFull() {
        // Dismisses the progress dialog first so the insufficient-space error is not left behind
        // it.
        LogU.i("sdcard is full ");
        if (mDownloadingDialog != null && mDownloadingDialog.isShowing()) {
            mDownloadingDialog.dismiss();
        }
        mNoticeViewManager.showError(Util.getStringById(R.string.album_main_popup_msg_insufficient_space));
    }

    @Override
    public void hideMainView() {
        runOnUiThread(() -> {
            if (mMainView != null) {
                mMainView.setVisibility(View.GONE);
            }
            if (mSecondView != null) {
                mSecondView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void changeProjectionModeIcon(int ResId, String content) {
        // The icon goes wherever the control is visible: the panel gets both icon and label, while
        // the lone button gets only the icon.
        if (llProjectionMode.getVisibility() == View.VISIBLE) {
            ivProjectionMode.setImageResource(ResId);
            tvProjectionMode.setText(content);
        } else {
            mIBtnProjectionMode.setImageResource(ResId);
        }
    }

    /**
     * Resets the view angle on both surfaces, so the hidden one is also reset before it is shown
     * next.
     */
    @Override
    public void resetViewAngle() {
        if (mMainView != null) {
            mMainView.resetViewAngle();
        }
        if (mSecondView != null) {
            mSecondView.resetViewAngle();
        }
    }

    @Override
    public void showDownloadFailed() {
        if (mDownloadingDialog != null && mDownloadingDialog.isShowing()) {
            mDownloadingDialog.dismiss();
        }

        // Skips the notice when the activity is already finishing, after the progress dialog is
        // closed.
        if (isFinishing()) {
            return;
        }
        if (isCancelling) {
            showDownloadCancelledDialog();
            isCancelling = false;
        } else {
            // Reported as 0 succeeded and 1 failed, so the batch-failed message is formatted with
            // a count of 1.
            showDownloadFailedDialog(0, 1);
        }

    }

    private void showDownloadCancelledDialog() {
        mNoticeViewManager.showMessage(Util.getStringById(R.string.album_main_popup_msg_cancelled));
    }

    private void showDownloadSuccessDialog() {
        mNoticeViewManager.showSuccess(Util.getStringById(R.string.album_main_popup_msg_downloaded));
    }

    /**
     * Dismisses every dialog this activity owns. onDestroy calls it, and startPlayActivity calls
     * it before leaving, so no dialog outlives its window.
     */
    private void hideDialog() {
        if (mDownloadingDialog != null && mDownloadingDialog.isShowing()) {
            mDownloadingDialog.dismiss();
        }
        if (mDownloadFinishDialog != null && mDownloadFinishDialog.isShowing()) {
            mDownloadFinishDialog.dismiss();
        }
        if (mPlayConfirmDialog != null && mPlayConfirmDialog.isShowing()) {
            mPlayConfirmDialog.dismiss();
        }
        if (mBadFileDialog != null && mBadFileDialog.isShowing()) {
            mBadFileDialog.dismiss();
        }
        if (mDeleteConfirmDialog != null && mDeleteConfirmDialog.isShowing()) {
            mDeleteConfirmDialog.dismiss();
        }
        dismissLoading();
        dismissDialog(mDownLoadDialog);
        dismissDialog(validityPeriodSelectDialog);
        dismissDialog(shareModeSelectDialog);
    }

    @Override
    protected void initData() {
        // Both render surfaces are given to the presenter here. setListener attaches touch
        // handling to the same views afterwards.
        mPresenter.initMainView(mMainView);
        mPresenter.initSecondView(mSecondView);
        mNoticeViewManager = new NoticeViewManager(this, (ListView) findViewById(R.id.lv_noticetion));
        mGestureDetectorListener = new InnerGestureDetectorListener();
        // The detector is fed from the touch listeners of both render views and reports single
        // taps to InnerGestureDetectorListener.
        mGestureDetector = new GestureDetector(this, mGestureDetectorListener, null, true);
        // Tells the presenter the starting orientation. Any value other than landscape or portrait
        // leaves the presenter's setting untouched.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mPresenter.setLandscape(true);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPresenter.setLandscape(false);
        }
    }

    /**
     * Bridges the controls fragment's seek bar to the presenter. The fragment gets this listener
     * through the factory in setListener.
     */
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only the user's own moves are forwarded. Moves made by setCurrentTime through the
            // factory report fromUser false and are ignored.
            if (fromUser) {
                mPresenter.changeProgress(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            LogU.i("mSeekListener onStartTrackingTouch");
            // Freezes playback-driven thumb updates in setCurrentTime and tells the presenter a
            // seek is under way.
            mSeekBarState = true;
            mPresenter.setSeeking(true);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            LogU.i("mSeekListener onStopTrackingTouch:" + seekBar.getProgress());
            // Seeks to the final thumb position before clearing the seeking flags, so playback
            // resumes from the new point rather than from the old progress.
            mPresenter.seekTo(seekBar.getProgress());
            mPresenter.changeProgress(seekBar.getProgress());
            mPresenter.setSeeking(false);
            mSeekBarState = false;
        }
    };


    /**
     * Built once. Confirm asks the presenter to play the item just downloaded; cancel only
     * dismisses.
     */
    private void showPlayConfirmDialog() {
        if (mPlayConfirmDialog == null) {
            mPlayConfirmDialog = new TipsDialog.Builder(this)
                    .setContent(getString(R.string.album_main_popup_msg_download_done))
                    .setBackGroundColor(getColor(R.color.black_3e))
                    .setRadius(14)
                    .setCanceledOnTouchOutside(false)
                    .setContentGravity(Gravity.CENTER_HORIZONTAL)
                    .setButtonClickListener(new TipsDialog.ButtonClickListener() {

                        @Override
                        public void cancelClick() {
                            mPlayConfirmDialog.dismiss();
                        }

                        @Override
                        public void confirmClick() {
                            mPlayConfirmDialog.dismiss();
                            mPresenter.playCurDownloadMedia();
                        }
                    })
                    .setConfirmText(getString(R.string.common_button_confirm))
                    .setCancelText(getString(R.string.common_button_cancel))
                    .builder();
        }
        if (!mPlayConfirmDialog.isShowing()) {
            mPlayConfirmDialog.show();
        }
    }


    @Override
    protected void setListener() {
        mMediaControlsFragmentFactory
                .setOnClickListener(mOnFragmentInteractionListener);

        mMediaControlsFragmentFactory.setOnSeekBarChangeListener(mSeekListener);

        // The progress memory is cleared so the new item's first progress is not filtered. For
        // example, with 8000 stored, a new item starting at 7800 would give a difference of 200
        // and be rejected.
        mBtnLast.setOnClickListener(v -> {
            mPresenter.playLast();
            mLastPlayProgress = 0;
        });

        mBtnNext.setOnClickListener(v -> {
            mPresenter.playNext();
            mLastPlayProgress = 0;
        });

        mBtnBack.setOnClickListener(v -> finish());

        // Returns false so the render view still handles the touch itself after the detector has
        // seen it.
        mMainView.setOnTouchListener((v, event) -> {
            mGestureDetector.onTouchEvent(event);
            return false;
        });

        mSecondView.setOnTouchListener((v, event) -> {
            mGestureDetector.onTouchEvent(event);
            return false;
        });

        // The panel and the button both cycle the projection mode through the presenter, whichever
        // of the two is visible.
        llProjectionMode.setOnClickListener(v -> {
            mPresenter.setProjectionMode();
        });

        mIBtnProjectionMode.setOnClickListener(v -> {
            mPresenter.setProjectionMode();
        });
    }

    private final BaseMediaControlsFragment.OnFragmentInteractionListener mOnFragmentInteractionListener = new BaseMediaControlsFragment.OnFragmentInteractionListener() {

        @Override
        public void onClickPlay(Boolean isSelected) {
            mPresenter.resumeOrPause();
        }

        @Override
        public void onClickEdit() {

        }

        @Override
        public void onClickDownload() {
            // Items in groups 4 and 5 first open a chooser for the download destination. All other
            // items start downloading at once, with the progress dialog on top.
            int curMediaGroup = getIntent().getIntExtra("cur_media_group", -1);
            if (curMediaGroup == 4
                    || curMediaGroup == 5) {
                showDownLoadDialog();
            } else {
                mPresenter.startDownload();
                showDownloadingDialog();
            }
        }

        @Override
        public void onClickDelete() {
            showDeleteConfirmDialog();
        }

        @Override
        public void onClickShare() {
            // isFastClick drops rapid repeat taps, so only one validity dialog opens.
            if (TimeTools.isFastClick()) {
                return;
            }
            showSelectValidityPeriodDialog();
        }
    };

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed while the window still exists, then the player is released. Stay
        // time is stored in whole seconds, so 95400 ms becomes 95.
        hideDialog();
        mPresenter.destroyPlayer();
        mNoticeViewManager.removeAllMessage();
        int replayStayTime = (int) ((System.currentTimeMillis() - replayStartTime) / 1000);
        FillingPointUtil.addStayPoint("replay_stay", replayStayTime);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        mPresenter.onStop();
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape picks the landscape controls (1); any other orientation picks portrait (0).
        // commitAllowingStateLoss avoids an exception if state has already been saved.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            mPresenter.setLandscape(true);
            switchFragment(1).commitAllowingStateLoss();
        } else {// 竖屏
            mPresenter.setLandscape(false);
            switchFragment(0).commitAllowingStateLoss();
        }

    }

    @Override
    protected OriginPlayerPresenterNew createPresenter() {
        return new OriginPlayerPresenterNew(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
        // Groups 4 and 5 get share and no delete. This runs on each resume, after the presenter
        // resumes.
        int curMediaGroup = getIntent().getIntExtra("cur_media_group", -1);
        if (curMediaGroup == 4
                || curMediaGroup == 5) {
            mMediaControlsFragmentFactory.setBtnDeleteVisibility(View.GONE);
            mMediaControlsFragmentFactory.setBtnShareVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only delegates. Taps on the picture come through the render views' touch listeners, not
        // through this method.
        return super.onTouchEvent(event);
    }

    private class InnerGestureDetectorListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Toggles the overlay on each single tap. It returns false so the tap is not marked as
         * consumed.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            LogU.i("onSingleTapUp mDisPlayUI:" + mDisPlayUI);
            if (!mDisPlayUI) {
                displayUI();
            } else {
                hideUI();
            }

            return false;
        }
    }

    private void hideUI() {
        // The flag flips at once, so a second tap during the exit animation starts displayUI
        // instead of hiding again.
        mDisPlayUI = false;
        if (mExitAnim == null) {
            mExitAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pop_exit_anim);
            // fillAfter holds the header in its end pose until onAnimationEnd clears the animation
            // and sets it GONE. The listener is attached only once, when the animation is first
            // loaded.
            mExitAnim.setFillAfter(true);
            mExitAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mLinearHeader.clearAnimation();
                    mLinearHeader.setVisibility(View.GONE);
                    // The last/next row is hidden together with the header and shown again in
                    // displayUI.
                    mLayoutNext.setVisibility(View.GONE);

                }
            });

        }

        mLinearHeader.startAnimation(mExitAnim);

        // The control bar has its own exit animation, which sets the bar GONE when it finishes.
        if (mControlBarExitAnim == null) {
            mControlBarExitAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.control_bar_exit);
            mControlBarExitAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mLayoutControl.clearAnimation();
                    mLayoutControl.setVisibility(View.GONE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }

        mLayoutControl.startAnimation(mControlBarExitAnim);
    }

    private void displayUI() {
        mDisPlayUI = true;
        if (mEnterAnim == null) {
            mEnterAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pop_enter_anim);
        }
        // Visibility is set before the enter animation runs, because hideUI left these views GONE.
        mLinearHeader.setVisibility(View.VISIBLE);
        mLinearHeader.startAnimation(mEnterAnim);

        if (mControlBarEnterAnim == null) {
            mControlBarEnterAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.control_bar_enter);
        }
        mLayoutControl.setVisibility(View.VISIBLE);
        mLayoutControl.setAnimation(mControlBarEnterAnim);
        mLayoutNext.setVisibility(View.VISIBLE);


    }

    @Override
    public void displayUIByMediaType(final int isDownloaded, final int mediaType,
                                     final String mediaAttribute) {

        runOnUiThread(() -> {
            // Both branches hide the projection panel and the button, so the projection control
            // stays hidden for every attribute.
            if ("_90x90_flat_lr".equals(mediaAttribute)) {//如果是纯2D的显示隐藏投影模式按钮
                llProjectionMode.setVisibility(View.GONE);
                mIBtnProjectionMode.setVisibility(View.GONE);
            } else {
                llProjectionMode.setVisibility(View.GONE);
                LogU.i("displayUIByMediaType isPhoto:" + mPresenter.isPhoto());
                mIBtnProjectionMode.setVisibility(View.GONE);
            }
            mMediaType = mediaType;
            // Items whose fromType is 1 always build controls as not downloaded (0), whatever
            // isDownloaded says. All others pass isDownloaded through.
            if (mPresenter.getCurrentMedia() != null && mPresenter.getCurrentMedia().getFromType() == 1) {
                mMediaControlsFragmentFactory.initView(0, false, mediaType, mediaAttribute);
            } else {
                mMediaControlsFragmentFactory.initView(isDownloaded, false, mediaType, mediaAttribute);
                LogU.i("displayUIByMediaType:  isDownloaded:  " + isDownloaded + "  MediaType:  " + mediaType + "  strWarping:  " + mediaAttribute);
            }


        });
    }

    @Override
    public void setShareEnabled(boolean shareAble) {
        // The current controls fragment is null until initView's first switchFragment.
        if (mBaseMediaControlsFragment != null)
            mBaseMediaControlsFragment.setShareEnabled(shareAble);
    }

    @Override
    public void setDuration(final String mDurationTime) {
        runOnUiThread(() -> {
            mMediaControlsFragmentFactory.setDuration(mDurationTime);
        });
    }

    @Override
    public void setCurrentTime(final int progress, final String currentTime) {
        LogU.i("setCurrentTime progress= " + progress + " duration= " + currentTime);
        runOnUiThread(() -> {
            // When the user is not dragging, the time text always updates but the thumb moves only
            // if isCanMoveSeekBar agrees. While dragging, only a progress of -1 updates the text,
            // and the thumb is left to the user.
            if (!mSeekBarState) {
                if (isCanMoveSeekBar(progress)) {
                    mMediaControlsFragmentFactory.SeekTo(progress);
                }
                mMediaControlsFragmentFactory.setCurrentTime(currentTime);
            } else {
                if (progress == -1)
                    mMediaControlsFragmentFactory.setCurrentTime(currentTime);
            }
        });
    }


    private String mEmptyTime = "00:00";

    @Override
    public void playCompleted() {
        if (mPresenter.isVideo()) {
            ThreadUtils.getUiThreadHandler().postDelayed(() -> {
                mMediaControlsFragmentFactory.SeekTo(0);
                mMediaControlsFragmentFactory.setCurrentTime(mEmptyTime);
            }, 500);
        }
    }

    /**
     * Filters small backward jumps. With 3000 stored, 3200 gives -200 and is accepted; 2800 gives
     * 200, which is below 500, so it is rejected and 3000 is kept; 2000 gives 1000 and is accepted
     * as a real jump back.
     */
    private boolean isCanMoveSeekBar(int current) {
        LogU.i("setCurrentTime progress isCanMoveSeekBar= " + (mLastPlayProgress - current));
        boolean result = true;
        if ((mLastPlayProgress - current <= 0) || (mLastPlayProgress - current >= 500)) {
            mLastPlayProgress = current;
        } else {//不改变seekbar
            result = false;
        }
        return result;
    }

    @Override
    public void setPlaySelected(boolean isPlaying) {
        mMediaControlsFragmentFactory.setBtnPlay(isPlaying);
    }

    @Override
    public void setDownloadPercent(int percent) {
        LogU.i("setDownloadPercent: " + percent);
        // Ignored unless the progress dialog is on screen, so updates after dismissal or cancel
        // change nothing.
        if (mDownloadingDialog != null && mDownloadingDialog.isShowing()) {
            mDownloadingDialog.setProgress(percent);
        }
    }

    @Override
    public void startEditVideoActivity(String videoUri) {
        Intent videoIntent = new Intent(this, Edit360VideoActivity.class);
        videoIntent.putExtra("Edit_video", videoUri);
        startActivity(videoIntent);
    }

    @Override
    public void startEdit3DImageActivity(String imagePath) {
        Intent imageIntent = new Intent(this, Edit3DImageActivity.class);
        imageIntent.putExtra("mediaPath", imagePath);
        startActivity(imageIntent);
    }

    @Override
    public void startPanoramaActivity(String imagePath) {
        Intent panoramaIntent = new Intent(this, PanoramaActivity.class);
        panoramaIntent.putExtra("mediaPath", imagePath);
        startActivity(panoramaIntent);
    }

    private void startAlbumActivity(int position) {
        Intent albumIntent = new Intent(this, AlbumActivity.class);
        // CLEAR_TOP brings an existing album activity forward and removes those above it. This one
        // finishes as well.
        albumIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        albumIntent.putExtra("AlbumType", position);
        startActivity(albumIntent);
        finish();
    }

    @Override
    public void setLoadPercent(final int percent) {
        // A value of -1 shows the plain loading text. Otherwise the percent is padded to width 2
        // with %2d, so 7 gives the text plus " 7%" and 100 gives "100%".
        runOnUiThread(() -> {
            if (mLoadingDailog != null) {
                if (percent == -1) {
                    mLoadingDailog.setMessage(Util.getStringById(R.string.common_popup_msg_loading));
                } else {
                    String msg = Util.getStringById(R.string.common_popup_msg_loading)
                            + String.format("%2d", percent) + "%";

                    mLoadingDailog.setMessage(msg);
                }
            }
        });

    }

    @Override
    public void dismissLoading() {

        // Safe to call whether or not the dialog was ever created or shown.
        if (mLoadingDailog != null && mLoadingDailog.isShowing()) {
            mLoadingDailog.dismiss();
        }

    }

    @Override
    public void showLoadingDailog() {
        runOnUiThread(this::showLoadingDialog);
    }

    @Override
    public void showLowPreview() {
    }


    @Override
    public void finshActivty() {
        finish();
    }

    @Override
    public void setTextTitle(String strMediaName) {
        mTextTitle.setText(strMediaName);
    }

    @Override
    public void showChangeMediaIcon(int state) {
        // State 2 shows both buttons, 1 only next, 0 only last, and 4 neither. INVISIBLE keeps
        // their layout space, and any other value, such as 3, leaves them as they are.
        switch (state) {
            case 2:
                mBtnLast.setVisibility(View.VISIBLE);
                mBtnNext.setVisibility(View.VISIBLE);
                break;
            case 1:
                mBtnLast.setVisibility(View.INVISIBLE);
                mBtnNext.setVisibility(View.VISIBLE);
                break;
            case 0:
                mBtnLast.setVisibility(View.VISIBLE);
                mBtnNext.setVisibility(View.INVISIBLE);
                break;
            case 4:
                mBtnLast.setVisibility(View.INVISIBLE);
                mBtnNext.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Returns an uncommitted transaction, and the caller chooses commit or
     * commitAllowingStateLoss. A fragment not yet added is added and the current one hidden; an
     * added one is shown while the current one is hidden. In both cases it becomes current.
     */
    private FragmentTransaction switchFragment(int case_mode) {
        BaseMediaControlsFragment replaceFragment = mMediaControlsFragmentFactory.getMediaControlsFragmentByOrientation(case_mode);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!replaceFragment.isAdded()) {
            if (mBaseMediaControlsFragment != null) {
                transaction.hide(mBaseMediaControlsFragment);
            }
            transaction.add(R.id.fragment_operation, replaceFragment);
        } else {
            transaction.hide(mBaseMediaControlsFragment).show(replaceFragment);
        }
        mBaseMediaControlsFragment = replaceFragment;
        return transaction;
    }

    /**
     * Built once with four periods. The chosen row maps to seconds: 0 gives 3600, 1 gives 86400, 2
     * gives 604800, and 3 gives 2592000; any other index sends 0.
     */
    private void showSelectValidityPeriodDialog() {
        if (validityPeriodSelectDialog == null) {
            String[] strings = new String[]{getString(R.string.album_label_share_one_hour),
                    getString(R.string.album_label_share_one_day),
                    getString(R.string.album_label_share_seven_day),
                    getString(R.string.album_label_share_one_month)};

            validityPeriodSelectDialog = new RadioButtonSelectConfirmDialog(this);
            validityPeriodSelectDialog.setData(strings);
            validityPeriodSelectDialog.setTitle(getString(R.string.album_label_sharing_code));
            validityPeriodSelectDialog.setOkMsg(getString(R.string.setting_label_apply));
            validityPeriodSelectDialog.setCancelMsg(getResources().getString(R.string.common_button_back));
            validityPeriodSelectDialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = validityPeriodSelectDialog.getSelectedPosition();
                    int time = 0;
                    switch (index) {
                        case 0:
                            time = 3600;
                            break;
                        case 1:
                            time = 86400;
                            break;
                        case 2:
                            time = 604800;
                            break;
                        case 3:
                            time = 2592000;
                            break;
                    }
                    // The duration in seconds and the password switch state go to the presenter
                    // together with the row index.
                    Map<String, Object> paramsMap = new HashMap<>();
                    paramsMap.put("duration", time);
                    paramsMap.put("add_psw", validityPeriodSelectDialog.getCreatePassWord());
                    mPresenter.loadPinCode(paramsMap, index);
                }
            });
        }
        // Playback is paused through the presenter before the dialog opens. The row and switch are
        // preset from the stored share_time and share_password preferences on every show.
        mPresenter.onPause();
        int sharePosition = SettingSharedPreferences.getInt("share_time");
        boolean switchStatus = SettingSharedPreferences.getBoolean("share_password", false);
        validityPeriodSelectDialog.setSelectIndex(sharePosition);
        validityPeriodSelectDialog.setSwitchCheck(switchStatus);
        validityPeriodSelectDialog.show();

    }

    @Override
    public void showShareCardDialog(String mCardPath) {
        // An empty or null card path shows no card and only closes the loading dialog.
        if (!TextUtils.isEmpty(mCardPath)) {
            ShareCardDialogFragment f = ShareCardDialogFragment.newInstance(mCardPath);
            f.show(getSupportFragmentManager(), "share card");
        } else {
            dismissLoading();
        }

    }

    /**
     * Maps the share durations back to their labels. Any value outside the four gives an empty
     * string.
     */
    private String getDurationText(int duration) {
        String durationText = "";
        if (duration == 3600) {
            durationText = getResources().getString(R.string.album_label_share_one_hour);
        } else if (duration == 86400) {
            durationText = getResources().getString(R.string.album_label_share_one_day);
        } else if (duration == 604800) {
            durationText = getResources().getString(R.string.album_label_share_seven_day);
        } else if (duration == 2592000) {
            durationText = getResources().getString(R.string.album_label_share_one_month);
        }
        return durationText;
    }

    private void showDownLoadFinishDialog() {
        if (mDownloadFinishDialog == null) {
            // A centred dialog with only an OK button and no title. It is built once and OK just
            // dismisses it.
            mDownloadFinishDialog = new BaseCenterRoundDialog<View>(this) {
                @Override
                protected int getCenterLayoutResource() {
                    return R.layout.layout_download_finish_tips;
                }
            };
            mDownloadFinishDialog.setShowCancel(false);
            mDownloadFinishDialog.setShowTitle(false);
            mDownloadFinishDialog.setOkClickListener(v -> {
                mDownloadFinishDialog.dismiss();
            });
        }
        mDownloadFinishDialog.show();

    }

    /**
     * Built once. Only confirm asks the presenter to delete the current item, and a tap outside
     * does not close it.
     */
    private void showDeleteConfirmDialog() {
        if (mDeleteConfirmDialog == null) {
            mDeleteConfirmDialog = new TipsDialog.Builder(this)
                    .setContent(getString(R.string.album_main_popup_msg_delete_now))
                    .setBackGroundColor(getColor(R.color.black_3e))
                    .setRadius(14)
                    .setCanceledOnTouchOutside(false)
                    .setContentGravity(Gravity.CENTER_HORIZONTAL)
                    .setButtonClickListener(new TipsDialog.ButtonClickListener() {

                        @Override
                        public void cancelClick() {
                            mDeleteConfirmDialog.dismiss();
                        }

                        @Override
                        public void confirmClick() {
                            mDeleteConfirmDialog.dismiss();
                            mPresenter.delete();
                        }
                    })
                    .setConfirmText(getString(R.string.common_button_confirm))
                    .setCancelText(getString(R.string.common_button_cancel))
                    .builder();
        }
        if (!mDeleteConfirmDialog.isShowing()) {
            mDeleteConfirmDialog.show();
        }
    }

    private void showDownloadFailedDialog(int successCount, int failedCount) {

        String normalText = getResources()
                .getString(R.string.album_main_popup_msg_download_batch_failed);
        // The failed count fills the batch-failed message template, which is shown as an error
        // notice.
        String message = String.format(normalText, failedCount);

        mNoticeViewManager.showError(message);
    }

    @Override
    public void startPlayActivity(int type) {
        Intent i = null;
        switch (type) {
            case 0:
                i = new Intent(this, Edit360VideoActivity.class);
                break;
            case 1:
                i = new Intent(this, PanoramaActivity.class);

                break;
            case 2:
                i = new Intent(this, Edit3DImageActivity.class);

                break;
        }
        if (i != null) {
            hideDialog();
            startActivity(i);
            finish();
        }

    }

    @Override
    public void showToast(String mes) {
        // Uses the application context so the toast does not keep a reference to this activity.
        runOnUiThread(() -> NewToast.showCenterToast(getApplicationContext(), mes));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {


    }

    private void showDownLoadDialog() {

        if (mDownLoadDialog == null) {

            String[] strings = new String[]{getString(R.string.album_main_header_app),
                    getString(R.string.album_label_device_album)};

            mDownLoadDialog = new RadioButtonSelectConfirmDialog(this);
            mDownLoadDialog.setShowValidityPeriod(false);
            mDownLoadDialog.setData(strings);
            mDownLoadDialog.setTitle(getString(R.string.common_button_download));
            mDownLoadDialog.setOkMsg(getString(R.string.common_button_confirm));
            mDownLoadDialog.setShowCancel(false);
            mDownLoadDialog.setShowPassWordView(false);
            mDownLoadDialog.setCanceledOnTouchOutside(true);
            mDownLoadDialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = mDownLoadDialog.getSelectedPosition();
                    // The destination is chosen by comparing the selected label with the app-album
                    // string. Any other row is treated as the device album.
                    if (strings[index].equals(getString(R.string.album_main_header_app))) {
                        mPresenter.setDownLoadType(Constants.APP_ALBUM);
                    } else {
                        mPresenter.setDownLoadType(Constants.LOCAL_ALBUM);
                    }
                    // Clears any earlier cancel so a new failure is reported as a failure. The
                    // progress dialog appears before the download starts.
                    isCancelling = false;
                    showDownloadingDialog();
                    mPresenter.startDownload();
                }
            });
        }
        mDownLoadDialog.show();
    }


    @Override
    public void dismissAllDialog() {
        dismissDialog(mDownloadingDialog);
        dismissDialog(mDownLoadDialog);
        dismissDialog(mDownloadFinishDialog);
    }


    @Override
    public void showSDFull() {
        NewToast.showCenterToast(this, Util.getStringById(R.string.album_main_popup_msg_insufficient_space));
        // The toast needs no dialog, so the download dialogs can be closed right after it.
        dismissAllDialog();
    }

    @Override
    public void showFileNotSupported() {
        showToast(getString(R.string.album_edit_popup_msg_file_not_supported));
        // Shows the toast and then leaves through normal back handling.
        onBackPressed();
    }

    /**
     * Safe to call with null or with a dialog that is already closed.
     */
    public void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void displayLastFrame(boolean lastFrame) {
    }
}
