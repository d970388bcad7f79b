/*
 * Hosts the editor for a 2D template video: a GLSurfaceView draws frames from the presenter's
 * renderer, and a custom seek bar lists the media clips and the intervals between them. User
 * actions go to Load2DTemplatePresenter, which calls back through Load2DTemplateCallBack to update
 * the seek bar, play icon, time text, export progress and share dialog. Three fields decide how
 * those callbacks are handled: mActionUiMode picks the bottom panel (action bar, filter list or
 * transition list), mVideoIntervalIndex holds the interval being edited, and mPlayAnmiation picks
 * which progress the seek bar shows. initData must obtain the ratio icon array before its
 * setRatio(0) call, and onDestroy releases the presenter and recycles that array.
 */
package com.sydalix.qoocam.ui.view.activity.edit;

import android.content.res.TypedArray;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.sydalix.common.util.LogU;
import com.sydalix.dialog.TipsDialog;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.configure.Constants;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.model.share.ShareHelper;
import com.sydalix.qoocam.ui.presenter.activity.edit.Load2DTemplatePresenter;
import com.sydalix.qoocam.ui.presenter.callback.Load2DTemplateCallBack;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.qoocam.ui.view.customview.BorderProcess;
import com.sydalix.qoocam.ui.view.customview.VerticalImageTextView;
import com.sydalix.qoocam.ui.view.customview.Video2DSeekBar;
import com.sydalix.qoocam.ui.view.dialog.ShareDialog;
import com.sydalix.qoocam.ui.view.fragment.EffectChoiceFragment;
import com.sydalix.qoocam.ui.view.viewutil.NoticeViewManager;

public class Load2DTemplateActivity extends BaseActivity<Load2DTemplateCallBack, Load2DTemplatePresenter> implements Load2DTemplateCallBack {

    /**
     * Panel modes stored in mActionUiMode: the video action bar, or the shared fragment container
     * holding either the filter list or the transition list.
     */
    private static final int VIDEO_ACTION_UI = 100;
    private static final int FILTER_UI = 101;
    private static final int TRANSITION_EFFECT_UI = 102;

    private GLSurfaceView mSurfaceView = null;

    private Video2DSeekBar mSeekBar = null;

    private ImageButton mBtnBack = null;

    private ImageButton mBtnSave = null;

    private TextView mTvCurTime = null;

    private VerticalImageTextView mBtnAspectRatio = null;

    private VerticalImageTextView mBtnFilter = null;

    private ImageButton mBtnPlayIcon = null;

    private ShareHelper mShareHelper = null;

    private BorderProcess mBorderProcess = null;

    private NoticeViewManager mNoticeViewManager = null;

    private TypedArray mResRatioIconArray;

    private ImageButton mBtnReset = null;

    private View mActionFragmentView = null;

    private View mVideoActionBar = null;

    private EffectChoiceFragment mFilterFragment = null;

    private EffectChoiceFragment mTransitionEffectFragment = null;

    private TipsDialog mCloseConfirmDialog = null;

    private TipsDialog mResetConfirmDialog = null;

    /**
     * Interval whose transition is being edited. Both seek bar callbacks set it, and the
     * transition fragment reads it to load and apply the effect.
     */
    private int mVideoIntervalIndex = 0;

    private RelativeLayout mLayoutMainView = null;

    /**
     * When true, the seek bar follows transition-effect progress and ignores player progress.
     * Choosing an effect sets it; leaving the transition panel or resetting clears it.
     */
    private boolean mPlayAnmiation = false;

    private View mLayoutControlBar = null;

    private int mActionUiMode = VIDEO_ACTION_UI;

    /**
     * Created on the thread that constructs the activity, normally the main thread. It is used
     * only for the delayed album refresh after export.
     */
    private Handler mHandler = new Handler();

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_load_2d_template;
    }

    @Override
    public void changeStatusBarStatus() {
        if (!isAndroid15()) {
            ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.black_26).navigationBarColor(R.color.black_26).init();
        }
    }

    @Override
    protected void initView() {
        mBtnBack = (ImageButton) findViewById(R.id.btn_2d_back);
        mSurfaceView = (GLSurfaceView) findViewById(R.id.video_2d_surfaceView);
        mSeekBar = (Video2DSeekBar) findViewById(R.id.video_2d_seek_bar);
        mBtnSave = (ImageButton) findViewById(R.id.btn_2d_save);
        mBtnAspectRatio = (VerticalImageTextView) findViewById(R.id.img_2d_aspect_ratio);
        mBtnFilter = (VerticalImageTextView) findViewById(R.id.btn_2d_filter);
        mActionFragmentView = findViewById(R.id.filer_2d_fragment);
        mVideoActionBar = findViewById(R.id.video_2d_action_bar);
        mBtnReset = (ImageButton) findViewById(R.id.btn_2d_reset);
        mBorderProcess = (BorderProcess) findViewById(R.id.process_2d_border);
        mBtnPlayIcon = (ImageButton) findViewById(R.id.btn_2d_play);
        mLayoutMainView = (RelativeLayout) findViewById(R.id.layout_2d_main_view);
        mTvCurTime = (TextView) findViewById(R.id.video_2d_play_progress);
        mLayoutControlBar = findViewById(R.id.control_2d_bar);
        mSeekBar.setFocusable(true);
        mSeekBar.setFocusableInTouchMode(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Guarded because the presenter may not exist if the activity pauses before it is created.
        if (mPresenter != null) {
            mPresenter.pausePlayer();
        }
    }

    @Override
    protected void initData() {
        mNoticeViewManager = new NoticeViewManager(this, (ListView) findViewById(R.id.lv_noticetion));
        mBtnPlayIcon.setVisibility(View.GONE);
        // Requests 8-bit RGBA with a 16-bit depth buffer and an 8-bit stencil buffer, plus a GLES
        // 2 context. GLSurfaceView requires both calls before setRenderer.
        mSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 8);
        mSurfaceView.setEGLContextClientVersion(2);
        mSurfaceView.setRenderer(mPresenter.getGlRenderer());
        // Must be obtained before setRatio(0) below, which reads icons from it. It is recycled in
        // onDestroy.
        mResRatioIconArray = getResources().obtainTypedArray(R.array.resolution_ratio_array);
        mSeekBar.loadData();

        setRatio(0);
    }

    @Override
    protected void setListener() {
        mSurfaceView.setOnClickListener(view -> {
            mPresenter.playOrPause();
        });

        mBtnBack.setOnClickListener(view -> {
            showCloseConfirmDialog();
        });

        mBtnReset.setOnClickListener(view -> {
            showResetConfirmDialog();
        });

        mBtnSave.setOnClickListener(view -> {
            // The export UI is shown before saving starts. The presenter then reports progress
            // through setSavingPercent and completion through showSavingFinish.
            showExportUI(true);
            mPresenter.shareMedia();
        });

        mBtnFilter.setOnClickListener(view -> {
            switchActionUI(FILTER_UI);
        });

        mSeekBar.setSeekBarCallBack(new Video2DSeekBar.IVideo2DSeekBarCallback() {
            @Override
            public void showAddTransitionEffectUI(int VideoIntervalIndex) {
                // Records the interval before switching panels, because
                // showTransitionEffectFragment reads mVideoIntervalIndex to preselect that
                // interval's effect.
                mVideoIntervalIndex = VideoIntervalIndex;
                switchActionUI(TRANSITION_EFFECT_UI);
                mPresenter.playTargetAnimation(VideoIntervalIndex);
            }

            @Override
            public void playMediaByIndex(int index) {
                // While the transition panel is open, clip taps are ignored so mVideoIntervalIndex
                // keeps the interval being edited. Otherwise the clip is selected and playback is
                // toggled.
                if (mActionUiMode != TRANSITION_EFFECT_UI) {
                    mVideoIntervalIndex = index;
                    LogU.i("-------playMediaByIndex:" + index);
                    mPresenter.playMediaByIndex(index);
                    mPresenter.playOrPause();
                }
            }
        });

        mBtnPlayIcon.setOnClickListener(view -> {
            mPresenter.playOrPause();
        });

        mBtnAspectRatio.setOnClickListener(view -> {
            // The presenter picks the next index, and setRatio uses it in three parallel arrays,
            // so the index must be valid for each of them.
            int index = mPresenter.getNextRatioIndex();
            setRatio(index);
        });
    }

    @Override
    protected Load2DTemplatePresenter createPresenter() {
        return new Load2DTemplatePresenter(this, this);
    }

    /**
     * The mode is stored before the switch. An unlisted value changes mActionUiMode but leaves
     * visibility untouched.
     */
    private void switchActionUI(int actionUimode) {
        mActionUiMode = actionUimode;
        switch (actionUimode) {
            case VIDEO_ACTION_UI:
                mActionFragmentView.setVisibility(View.INVISIBLE);
                mVideoActionBar.setVisibility(View.VISIBLE);
                break;
            case FILTER_UI:
                mActionFragmentView.setVisibility(View.VISIBLE);
                mVideoActionBar.setVisibility(View.INVISIBLE);
                showFilterFragment();
                break;
            case TRANSITION_EFFECT_UI:
                mActionFragmentView.setVisibility(View.VISIBLE);
                mVideoActionBar.setVisibility(View.INVISIBLE);
                showTransitionEffectFragment();
                break;
        }
    }

    private void showFilterFragment() {
        // Created and added to the container only once; later calls only show or hide it. The
        // transition list uses the same fragment class with a different argument.
        if (mFilterFragment == null) {
            mFilterFragment = EffectChoiceFragment.newInstance(0);
            mFilterFragment.setCallBack(new EffectChoiceFragment.FilterCallBack() {
                @Override
                public void filterBack() {
                    switchActionUI(VIDEO_ACTION_UI);
                }

                @Override
                public void setEffectMode(int iMode, int resId) {
                    mPresenter.setFilterMode(iMode);
                }
            });

            getSupportFragmentManager().beginTransaction().add(R.id.filer_2d_fragment, mFilterFragment, "").commit();
        }
        // Both lists share filer_2d_fragment, so the transition list is hidden whenever it has
        // already been created.
        if (mTransitionEffectFragment != null) {
            getSupportFragmentManager().beginTransaction().show(mFilterFragment).hide(mTransitionEffectFragment).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().show(mFilterFragment).commitAllowingStateLoss();
        }
        // Highlights the filter the presenter currently uses, so the list matches the video after
        // a reset or reopen.
        mFilterFragment.setSelectPosition(mPresenter.getFilterMode());
    }

    private void showCloseConfirmDialog() {
        // Built once and reused. Confirm closes the editor and cancel does nothing.
        if (mCloseConfirmDialog == null) {
            mCloseConfirmDialog = new TipsDialog.Builder(Load2DTemplateActivity.this)
                    .setContent(getResources().getString(R.string.template_edit_popup_msg_abort))
                    .setBackGroundColor(getResources().getColor(R.color.black_3e)).setRadius(14)
                    .setCanceledOnTouchOutside(false).setContentGravity(Gravity.CENTER_HORIZONTAL).setClickDismiss(true)
                    .setButtonClickListener(new TipsDialog.ButtonClickListener() {
                        @Override
                        public void confirmClick() {
                            finish();
                        }

                        @Override
                        public void cancelClick() {

                        }
                    }).setConfirmText(getResources().getString(R.string.common_button_confirm))
                    .setCancelText(getResources().getString(R.string.common_button_cancel)).builder();

        }

        mCloseConfirmDialog.show();
    }

    private void showResetConfirmDialog() {
        // Built once and reused. Only confirm acts, by calling resetAll.
        if (mResetConfirmDialog == null) {
            mResetConfirmDialog = new TipsDialog.Builder(Load2DTemplateActivity.this)
                    .setContent(getResources().getString(R.string.album_restore_popup_msg_reset))
                    .setBackGroundColor(getResources().getColor(R.color.black_3e)).setRadius(14)
                    .setCanceledOnTouchOutside(false).setContentGravity(Gravity.CENTER_HORIZONTAL).setClickDismiss(true)
                    .setButtonClickListener(new TipsDialog.ButtonClickListener() {
                        @Override
                        public void confirmClick() {
                            resetAll();
                        }

                        @Override
                        public void cancelClick() {

                        }
                    }).setConfirmText(getResources().getString(R.string.common_button_confirm))
                    .setCancelText(getResources().getString(R.string.common_button_cancel)).builder();
        }
        mResetConfirmDialog.show();
    }

    /**
     * Returns the editor to its initial state: seek bar cleared, action bar shown, first aspect
     * ratio restored, presenter reset. The flag is cleared so player progress drives the seek bar
     * again.
     */
    private void resetAll() {
        mBtnPlayIcon.setVisibility(View.VISIBLE);
        mSeekBar.reset();
        switchActionUI(VIDEO_ACTION_UI);
        setRatio(0);
        mPresenter.reset();
        mPlayAnmiation = false;
    }

    private void showTransitionEffectFragment() {
        // Created once. Back clears the animation flag, deselects the seek bar's add icons and
        // stops looping. Choosing an effect sets the flag and applies the effect to
        // mVideoIntervalIndex.
        if (mTransitionEffectFragment == null) {
            mTransitionEffectFragment = EffectChoiceFragment.newInstance(1);
            mTransitionEffectFragment.setCallBack(new EffectChoiceFragment.FilterCallBack() {
                @Override
                public void filterBack() {
                    mPlayAnmiation = false;
                    switchActionUI(VIDEO_ACTION_UI);
                    mSeekBar.clearAllAddIconSelectState();
                    mPresenter.setAnimationLoop(false);
                }

                @Override
                public void setEffectMode(int iMode, int resId) {
                    mPlayAnmiation = true;
                    mPresenter.setTransitionEffect(mVideoIntervalIndex, iMode);
                }
            });
            getSupportFragmentManager().beginTransaction().add(R.id.filer_2d_fragment, mTransitionEffectFragment, "").commit();
        }

        if (mFilterFragment != null) {
            getSupportFragmentManager().beginTransaction().show(mTransitionEffectFragment).hide(mFilterFragment).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().show(mTransitionEffectFragment).commitAllowingStateLoss();
        }

        // Preselects the effect already assigned to this interval and loops its preview while the
        // panel is open. The loop is turned off again only by the fragment's back callback.
        mTransitionEffectFragment.setSelectPosition(mPresenter.getAnimationByInterval(mVideoIntervalIndex));
        mPresenter.setAnimationLoop(true);
    }

    @Override
    public void setSavingPercent(float mPercent) {
        // Passed straight to the border view; showSavingFinish sets it to 1 when the export ends.
        mBorderProcess.setProgress(mPercent);
    }

    @Override
    public void showSavingFinish(String ShareUrl) {
        // The album is refreshed now and again 3000 ms later through Util, and the file list is
        // told about the new file. This work runs on the calling thread; only the view changes
        // below are posted.
        FileUtils.refreshAlbum(this, ShareUrl);
        mHandler.postDelayed(() -> Util.refreshAlbum(ShareUrl), 3000);
        FileManager.getInstance().changeFileList(ShareUrl, 101);

        // View changes go to the main thread: notices are cleared, the progress is filled, back is
        // re-enabled and the share dialog opens.
        runOnUiThread(() -> {
            mNoticeViewManager.removeAllViews();
            mBorderProcess.setProgress(1);
            mBtnBack.setEnabled(true);
            displayShareDialog(ShareUrl, false);
        });
    }

    @Override
    public void playOrPause(boolean isPlaying) {
        // The play icon is visible only while playback is paused, and it is posted to the UI
        // thread.
        runOnUiThread(() -> {
            if (isPlaying) {
                mBtnPlayIcon.setVisibility(View.GONE);
            } else {
                mBtnPlayIcon.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void setExcessiveEffectProgress(float progress) {
        // Transition progress reaches the seek bar only while an effect preview is playing, so it
        // does not conflict with the player-progress updates below.
        if (mPlayAnmiation) {
            mSeekBar.setExcessiveEffectProgress(progress);
        }
    }

    @Override
    public void setPlayerProgress(int mediaIndex, float progress) {
        if (!mPlayAnmiation) {
            mSeekBar.setPlayerProgress(mediaIndex, progress);
        }
    }

    @Override
    public void setEntirePlayerProgress(String playTime) {
        // Posted to the UI thread because the presenter may call this from another thread.
        runOnUiThread(() -> mTvCurTime.setText(playTime));
    }

    private void displayShareDialog(String FilePath, boolean isVr360Mode) {
        // Created once. Dismissing the share dialog hides the border progress, shows the play icon
        // and restores the controls through showExportUI(false).
        if (mShareHelper == null) {
            mShareHelper = new ShareHelper(this, new ShareDialog.ShareDialogCallBack() {
                @Override
                public void dismissDialog() {
                    mBorderProcess.setVisibility(View.GONE);
                    mBtnPlayIcon.setVisibility(View.VISIBLE);
                    mNoticeViewManager.removeAllViews();
                    showExportUI(false);
                }

                @Override
                public void share3DPhoto() {

                }

                @Override
                public void gotoAppAlbum() {
                }
            });
        }

        // The helper is reused, so every share setting is applied again on each call before
        // showing it.
        mShareHelper.setShareType(0);
        mShareHelper.setVR360Mode(isVr360Mode);
        mShareHelper.setShareMode(103);
        mShareHelper.setShareFileUrl(FilePath);
        mShareHelper.setShowExportCompleteFlag(true);
        mShareHelper.show(101);
    }

    private void setRatio(int resIndex) {
        // The same index selects the view ratio, the button icon and the presenter's ratio, so all
        // three stay in step.
        setMainViewRes(Constants.RES_RATIO_ARRAY[resIndex]);
        mBtnAspectRatio.setImageSrc(mResRatioIconArray.getResourceId(resIndex, 0));
        mPresenter.setAspectRatio(Load2DTemplatePresenter.RES_RATIO_ARRAY[resIndex]);
    }

    /**
     * Sizes the preview to the window width, with height = width / ratio truncated to int. For
     * example, 1080 / 1.7778 gives 607.5, which becomes 607. The ratio must be positive for a
     * usable height.
     */
    private void setMainViewRes(float resRatio) {
        int windowWidth = Util.getWindowWidth(this);
        ViewGroup.LayoutParams layoutParams = mLayoutMainView.getLayoutParams();
        layoutParams.width = windowWidth;
        layoutParams.height = (int) (windowWidth / resRatio);
        LogU.i("setMainViewRes width:" + layoutParams.width + " ,height:" + layoutParams.height + " ,resRatio:" + resRatio);
        mLayoutMainView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onDestroy() {
        // The presenter's player and transcoder are released before super.onDestroy.
        if (mPresenter != null) {
            mPresenter.release();
            mPresenter.removeTranscoder();
        }
        if (mResRatioIconArray != null) {
            // Set to null after recycling so the array is not recycled twice.
            mResRatioIconArray.recycle();
            mResRatioIconArray = null;
        }
        super.onDestroy();
    }

    /**
     * True hides the navigation and play controls and shows the border progress with a saving
     * notice. False restores the controls and clears notices; the share dialog's dismiss callback
     * uses it.
     */
    public void showExportUI(boolean bShow) {
        if (bShow) {
            mBorderProcess.setVisibility(View.VISIBLE);
            mBtnBack.setVisibility(View.INVISIBLE);
            mBtnReset.setVisibility(View.INVISIBLE);
            mBtnSave.setVisibility(View.INVISIBLE);
            mBtnPlayIcon.setVisibility(View.INVISIBLE);
            mLayoutControlBar.setVisibility(View.INVISIBLE);
            mNoticeViewManager.removeAllViews();
            LogU.i("saveVideo11" + "  --" + "00");
            mNoticeViewManager.showWarning(getResources().getString(R.string.template_export_msg_saving));
        } else {
            mBorderProcess.setVisibility(View.GONE);
            mLayoutControlBar.setVisibility(View.VISIBLE);
            mBtnBack.setVisibility(View.VISIBLE);
            mBtnReset.setVisibility(View.VISIBLE);
            mBtnSave.setVisibility(View.VISIBLE);
            mBtnPlayIcon.setVisibility(View.VISIBLE);
            mNoticeViewManager.removeAllViews();
        }
    }
}
