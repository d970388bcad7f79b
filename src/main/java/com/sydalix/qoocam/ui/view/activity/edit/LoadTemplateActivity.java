/*
 * Drives step-by-step editing and export of a video template. The selected template, or a bundled
 * asset if none is selected, sets the preview's aspect ratio, the duration label and the seek bar;
 * buttons, the seek bar and dialogs forward user actions to LoadTemplatePresenter. The presenter
 * renders, seeks, trims, sequences steps and exports, and reports back through the
 * LoadTemplateCallBack methods implemented here, many of which are empty; several of these updates
 * are posted to the UI thread or the handler. initData reads views found in initView, so initView
 * must run first. Finishing the steps loads key points in the background and switches to the save
 * state; saving sets mExporting, shows border progress, and on completion refreshes the album and
 * opens the share dialog.
 */
package com.sydalix.qoocam.ui.view.activity.edit;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.common.util.TimeTools;
import com.sydalix.dialog.LoadingDialog;
import com.sydalix.dialog.TipsDialog;
import com.sydalix.meidacore.transform.timepoint.TimePoint;
import com.sydalix.meidacore.view.RenderView;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.configure.Constants;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.model.share.ShareHelper;
import com.sydalix.qoocam.model.template.TemplateAdjustment;
import com.sydalix.qoocam.model.template.TemplateSampleManager;
import com.sydalix.qoocam.model.template.VideoTemplate;
import com.sydalix.qoocam.model.util.FillingPointUtil;
import com.sydalix.qoocam.ui.presenter.activity.edit.LoadTemplatePresenter;
import com.sydalix.qoocam.ui.presenter.callback.Edit360VideoCallBack;
import com.sydalix.qoocam.ui.presenter.callback.LoadTemplateCallBack;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.qoocam.ui.view.customview.BorderProcess;
import com.sydalix.qoocam.ui.view.customview.VerticalImageTextView;
import com.sydalix.qoocam.ui.view.customview.VideoSeekBar;
import com.sydalix.qoocam.ui.view.dialog.SelectMusicDialog;
import com.sydalix.qoocam.ui.view.dialog.ShareDialog;
import com.sydalix.qoocam.ui.view.fragment.EffectChoiceFragment;
import com.sydalix.qoocam.ui.view.home.HomeActivity;
import com.sydalix.qoocam.ui.view.viewutil.NoticeViewManager;
import com.umeng.analytics.MobclickAgent;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * 导入模板后的编辑界面
 */
public class LoadTemplateActivity extends BaseActivity<Edit360VideoCallBack, LoadTemplatePresenter> implements LoadTemplateCallBack{
    /**
     * Milliseconds the drag-point tip stays visible after showDragPointTip shows it.
     */
    private static final int SHOW_TIME = 3000;
    /**
     * Preview surface; its renderer comes from the presenter, and its size is reported back
     * through getViewWidth and getViewHeight.
     */
    private RenderView mSurfaceView = null;
    protected VideoSeekBar mSeekBar = null;
    private TextView mCurrentTime = null;
    private ImageButton mBtnBack = null;
    private ImageButton mBtnSave = null;
    protected Button mBtnDone = null;
    private VerticalImageTextView mBtnAdvanced = null;
    protected VerticalImageTextView mBtnAspectRatio = null;
    protected VerticalImageTextView mBtnSelectMusic = null;
    private VerticalImageTextView mBtnFilter = null;
    protected ImageButton mBtnPlayIcon = null;
    /**
     * Created on the first displayShareDialog call and reused for later exports.
     */
    private ShareHelper mShareHelper = null;

    /**
     * Set in initData from the sample manager's current selection or the bundled asset; its name
     * feeds the analytics events and its type picks several UI branches.
     */
    public VideoTemplate mVideoTemplate = null;

    /**
     * Export progress border; setSavingPercent maps 0..100 onto its 0..1 range.
     */
    protected BorderProcess mBorderProcess = null;

    protected RelativeLayout mLayoutMainView = null;

    /**
     * Seek bar container, hidden during export and shown again by the share dialog's dismiss
     * callback unless the template type is 6.
     */
    private LinearLayout mLayoutSeekBar;
    protected RelativeLayout mLayoutHeader = null;
    protected NoticeViewManager mNoticeViewManager = null;
    protected ImageButton mBtnReset = null;
    /**
     * Built on its first showing and added to the filer_fragment container once; later showings
     * only unhide it.
     */
    private EffectChoiceFragment mFilterFragment = null;
    /**
     * The three confirmation dialogs are built on first use and reused afterwards.
     */
    private TipsDialog mCloseConfirmDialog = null;
    private TipsDialog mResetConfirmDialog = null;
    private TipsDialog mStopExportDialog = null;
    /**
     * Gesture mode for the advanced button: true shows the zoom icon and label, false the roll
     * ones; it starts true and is sent to the presenter on each toggle.
     */
    private boolean mDoubleFingerScale = true;
    /**
     * 视频时长
     */
    protected TextView mTvDuration = null;
    /**
     * 拖动点的提示
     */
    private View mDragPointLayout = null;

    protected View mTemplateActionBar = null;
    private View mLayoutFilterView = null;
    /**
     * Lets loadTemplatePoint start LoadPointTask only once; the reset dialog clears it so points
     * can load again.
     */
    private boolean mLoadedPoint = false;
    /**
     * Template's own ratio index, kept from initData so a reset can restore it; stays 0 when the
     * template's ratio is negative.
     */
    private int mCurrentRatioIndex = 0;
    /**
     * Read from the SHOOT_TO_TEMPLATE extra; when true, finishActivity starts HomeActivity instead
     * of calling finish.
     */
    private boolean mShootToTemplate = false;
    private SelectMusicDialog mSelectMusicDialog = null;
    private String[] mResRatioArray;
    /**
     * Icon resources looked up with the same index as Constants.RES_RATIO_ARRAY; recycled and set
     * to null in onDestroy, so setRatio must not run after that.
     */
    private TypedArray mResRatioIconArray;
    /**
     * True from saveMedia until shareToPlatform; while true, the back key opens the stop-export
     * dialog instead of leaving.
     */
    protected boolean mExporting = false;
    /**
     * When true, the next opening of the music dialog seeds it with the presenter's background
     * audio id; the reset dialog sets it again.
     */
    private boolean mInitAudioId = true;

    @Override
    protected int getLayoutResourceId() {
        LogU.i("launch LoadTemplateActivity getlayoutResourceId ");
        return R.layout.activity_load_template;
    }

    /**
     * Created during activity construction, so it posts to the main thread; used here only for
     * delayed runnables, and handleMessage adds nothing to the base behaviour.
     */
    protected Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Wall-clock time of the last seek passed on; onProgressChange drops changes that arrive
     * within 100 ms of it.
     */
    long lastSeekTime = 0L;

    @Override
    protected void initView() {
        // Keeps the display awake for the whole editing and export session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        LogU.i("launch LoadTemplateActivity initView  ");
        mLayoutHeader = (RelativeLayout)findViewById(R.id.layout_header);
        mSeekBar = (VideoSeekBar)findViewById(R.id.edit_seekbar);

        mSurfaceView = (RenderView)findViewById(R.id.surfaceView);
        // The view renders with the presenter's renderer, and the presenter keeps a reference to
        // the view.
        mSurfaceView.setRenderer(mPresenter.getRenderer());
        mSurfaceView.setRenderMode(0);
        mPresenter.setGLSurfaceView(mSurfaceView);

        mCurrentTime = (TextView)findViewById(R.id.text_current_time);
        mBtnBack = (ImageButton)findViewById(R.id.btn_back);
        mBtnSave = (ImageButton) findViewById(R.id.btn_save);
        mBtnDone = (Button) findViewById(R.id.btn_done);
        mBtnAdvanced = (VerticalImageTextView) findViewById(R.id.img_gesture);
        mBtnPlayIcon = (ImageButton) findViewById(R.id.btn_play);
        mBtnAspectRatio = (VerticalImageTextView) findViewById(R.id.img_aspect_ratio);
        mBtnFilter = (VerticalImageTextView) findViewById(R.id.btn_filter);
        mBtnSelectMusic = (VerticalImageTextView) findViewById(R.id.img_music);

        // The aspect-ratio button is made visible whatever the layout's default is.
        mBtnAspectRatio.setVisibility(View.VISIBLE);

        mBorderProcess = (BorderProcess) findViewById(R.id.process_border);
        mLayoutMainView = (RelativeLayout) findViewById(R.id.layout_main_view);
        mLayoutSeekBar = (LinearLayout) findViewById(R.id.linear_seekbar);
        mBtnReset = (ImageButton) findViewById(R.id.btn_reset);
        mTemplateActionBar = (View) findViewById(R.id.video_action_bar);
        mLayoutFilterView = (View) findViewById(R.id.filer_fragment);
        // Tips for each step and export messages are shown through this list-backed manager.
        mNoticeViewManager = new NoticeViewManager(this, (ListView) findViewById(R.id.lv_noticetion));
        mTvDuration = (TextView) findViewById(R.id.tv_duration);
        mDragPointLayout = (View) findViewById(R.id.drag_point_tip);
        LogU.i("launch LoadTemplateActivity initView  end");
    }

    @Override
    protected void initData() {
        LogU.i("launch LoadTemplateActivity initData start  ");
        Intent intent = getIntent();
        int duration = 0;
        if (intent != null){
            // With no intent, mShootToTemplate stays false.
            mShootToTemplate = intent.getBooleanExtra("SHOOT_TO_TEMPLATE", false);
        }

        // 把模板播放节点信息传进来.
        mVideoTemplate = TemplateSampleManager.getInstance().getCurSelectVideoTemplate();
        if (mVideoTemplate == null) {
            mVideoTemplate = VideoTemplate.parsFromAssets(this, "photo_video.template");
        }
        // Whole seconds from microseconds by integer division, e.g. 15,900,000 µs gives 15 and the
        // label "15s"; type 7 leaves duration at 0 and turns off the seek bar's time pointer.
        if(mVideoTemplate.getType() != 7) {//该拍摄流程没有设置Trim选择控件
            duration = (int) (mVideoTemplate.getDurationus()/1000/1000);
            mTvDuration.setText((duration + "s"));

        }else{
            mSeekBar.needTimePointer(false);
        }

        // The template's ratio value is used as an index into RES_RATIO_ARRAY; a negative value
        // uses index 0.
        setMainViewRes(Constants.RES_RATIO_ARRAY[Math.max(0, mVideoTemplate.getResolutionRatio())]);
        mPresenter.setColorFilter(mVideoTemplate);

        // Trim count and minimum duration both take the whole-second duration, which is 0 for
        // type-7 templates.
        mSeekBar.setTrimCount(duration);
        mSeekBar.setSeekBarBg(this, mPresenter.getMeidaUrl());
        mSeekBar.setMiniDuration(duration);


        mSeekBar.setLongClickable(true);
        // A TypedArray must be recycled after use; onDestroy does that.
        mResRatioIconArray = getResources().obtainTypedArray(R.array.resolution_ratio_array);

        mResRatioArray = Util.getStringArray(R.array.loadtemplate_resolution_ratio_string_array);

        mPresenter.setDefaultPlay(true);
        // A negative template ratio skips setRatio here and leaves mCurrentRatioIndex at 0; the
        // preview already used index 0 above.
        int cur = mVideoTemplate.getResolutionRatio();
        if (cur >= 0) {
            mCurrentRatioIndex = cur;
            setRatio(cur);
        }
        LogU.i("launch LoadTemplateActivity initData end  ");

    }

    @Override
    protected void setListener() {
        LogU.i("launch LoadTemplateActivity setListener start  ");
        //关闭当前界面
        mBtnBack.setOnClickListener(v -> {
                showCloseConfirmDialog();
            HashMap<String, String> param = new HashMap<>();
            param.put("name", mVideoTemplate.getName());
            MobclickAgent.onEvent(getApplicationContext(), "template_load_close", param);
        });

        mSeekBar.setOnSeekBarStatusChangeListener(new VideoSeekBar.IonSeekBarStatusChangeListener() {
            @Override
            public void onProgressChange(float progress, long timeus) {
                LogU.i("onProgressChanged seek to " + progress);
                if (System.currentTimeMillis() - lastSeekTime < 100){
                    return;
                }
                lastSeekTime = System.currentTimeMillis();
                long timePoint = timeus;
                if (timePoint <= 0){
                    timePoint = (long) (mPresenter.getDuration() * (double) progress);
                }
                mPresenter.seekTo(timePoint, false, false);
            }

            @Override
            public void onTrimChange(long startus, long endus) {
                LogU.i("mSeekBar onTrimChange startUs:" + startus + " ,");
                mPresenter.setTrimTime(startus, endus);

                //Trim后，更改视频时长
                float duration = (endus - mPresenter.getStartTime()) / 1000000f;
                if(mVideoTemplate.getType() != 7) {//该拍摄流程没有设置Trim选择控件
                    mTvDuration.setText(String.format("%.0fs", duration));
                }

            }

            @Override
            public void playMedia(boolean playMedia) {
                mPresenter.playOrPause(playMedia);
            }

            @Override
            public void showDragPointTip(int x, int y) {
                if (mDragPointLayout != null) {
                    mDragPointLayout.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mDragPointLayout.getLayoutParams();
                    layoutParams.leftMargin = x - mDragPointLayout.getWidth() / 2;
                    mDragPointLayout.setLayoutParams(layoutParams);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mDragPointLayout != null) {
                                mDragPointLayout.setVisibility(View.INVISIBLE);
                            }
                        }
                    }, SHOW_TIME);
                }
            }
        });

        mBtnSave.setOnClickListener(v -> {
            onClickSave();
        });

        // Done advances the presenter's step sequence through clickNextStep.
        mBtnDone.setOnClickListener(this::clickNextStep);

        mBtnAdvanced.setOnClickListener(v -> {
            //双指控制形式
            mDoubleFingerScale = !mDoubleFingerScale;
            if (mDoubleFingerScale) {
                mBtnAdvanced.setImageSrc(R.drawable.btn_bar_zoom);
                mBtnAdvanced.setTextID(R.string.common_label_gesture_zoom);
            } else {
                mBtnAdvanced.setImageSrc(R.drawable.btn_bar_roll);
                mBtnAdvanced.setTextID(R.string.common_label_gesture_roll);
            }
            mPresenter.setDoubleFingerScale(mDoubleFingerScale);
        });

        //点击后，进行播放
        mBtnPlayIcon.setOnClickListener((v)->{
            mPresenter.playOrPause(true);
        });
        //还原时间轴，前面的拍摄效果一块清除
        mBtnReset.setOnClickListener((v)->{
            HashMap<String, String> param = new HashMap<>();
            param.put("name", mPresenter.getTemplate().getName());
            MobclickAgent.onEvent(getApplicationContext(), "template_load_reset", param);
            showResetConfirmDialog();
        });

        mBtnAspectRatio.setOnClickListener((v)->{
            // Moves to the ratio index the presenter chooses next, resizing the preview and
            // updating the icon.
            setRatio(mPresenter.getNextRatioIndex());
        });
        mBtnFilter.setOnClickListener((v)->{
            showFilterFragment(true);
        });
        mBtnSelectMusic.setOnClickListener((v)->{
            showSelectDialog();
        });
        LogU.i("launch LoadTemplateActivity setListener end ");
    }

    @Override
    protected LoadTemplatePresenter createPresenter() {
        return new LoadTemplatePresenter(this, true, this);
    }

    /**
     * Pauses playback, builds the dialog once, and on selection passes the path, local and
     * from-video flags and percent to the presenter as background music; the selected id is not
     * forwarded.
     */
    private void showSelectDialog() {
        mPresenter.playOrPause(false);
        if (mSelectMusicDialog == null) {
            mSelectMusicDialog = new SelectMusicDialog(this);
            mSelectMusicDialog.setSelectCallBack((filePath, isLocal, fromVideo, percent, id) -> mPresenter.setPlayBackgroundMusic(isLocal, fromVideo, true, filePath, percent));
        }
        if (mInitAudioId) {
            mInitAudioId = false;
            // Seeded only on the first opening after the activity starts or after a reset.
            mSelectMusicDialog.setAudioId(mPresenter.getBackgroundAudioId());
        }
        mSelectMusicDialog.show();
    }


    /**
     * When nextStep returns false, completeTheSteps switches to the save state; otherwise the play
     * icon is shown if playback is paused.
     */
    protected void clickNextStep(View v) {
        if (!mPresenter.nextStep()){
            completeTheSteps(v);
        }else {
            if (!mPresenter.isPlaying()){
                mBtnPlayIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The index must be valid for both RES_RATIO_ARRAY and the icon array; getResourceId falls
     * back to 0 when there is no resource. The preview is resized and the icon set before the
     * presenter gets the same ratio.
     */
    private void setRatio(int index){
        setMainViewRes(Constants.RES_RATIO_ARRAY[index]);
        mBtnAspectRatio.setImageSrc(mResRatioIconArray.getResourceId(index, 0));
        mPresenter.setAspectRatio(Constants.RES_RATIO_ARRAY[index]);
    }

    @Override
    public void setScrollingEnabled(boolean can) {
        mSeekBar.setScrollingEnabled(can);
    }

    @Override
    protected void onResume() {
        LogU.i("launch LoadTemplateActivity onResume  ");
        super.onResume();
        if (mPresenter.getTemplate() == null) {
            mHandler.postDelayed(() -> {
                mPresenter.loadTemplatePoints(mVideoTemplate);
                setRatio(mPresenter.getCurrentRatioIndex());
            }, 300);
        }
        LogU.i("launch LoadTemplateActivity onResume end  ");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        // Playback is paused before the base class handles the pause.
        mPresenter.playOrPause(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSelectMusicDialog != null){
            mSelectMusicDialog.releaseAudio();
        }
        mPresenter.onDestroy();
        if (mResRatioIconArray != null) {
            mResRatioIconArray.recycle();
            mResRatioIconArray = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // During export, back opens the stop-export dialog and consumes the event; otherwise
        // default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && mExporting){
            showStopExportDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Overridable entry point for the save button; here it only calls saveMedia.
     */
    protected void onClickSave() {
        saveMedia();
    }

    /**
     * Ignores fast repeated clicks, hides the editing controls, shows a saving notice and the
     * border at 0, logs analytics, sets mExporting and starts the presenter's share flow; progress
     * arrives through setSavingPercent and completion through showSavingFinish.
     */
    protected void saveMedia() {
        LogU.i("save btn click");
        if(TimeTools.isFastClick()){
            LogU.i("click too fast");
            return;
        }
        mBtnPlayIcon.setVisibility(View.INVISIBLE);
        mLayoutHeader.setVisibility(View.INVISIBLE);
        mLayoutSeekBar.setVisibility(View.INVISIBLE);
        mTemplateActionBar.setVisibility(View.INVISIBLE);
        mLayoutFilterView.setVisibility(View.INVISIBLE);
        mNoticeViewManager.removeAllViews();
        mNoticeViewManager.showWarning(getResources().getString(R.string.template_export_msg_saving));
        mBorderProcess.setProgress(0);
        mBorderProcess.setVisibility(View.VISIBLE);
        HashMap<String, String> param = new HashMap<>();
        param.put("name", mVideoTemplate.getName());
        MobclickAgent.onEvent(getApplicationContext(), "template_use", param);
        mExporting = true;
        FillingPointUtil.addClickPoint("filetype_click", "output_type", "flat");
        mPresenter.shareMedia();

    }

    /**
     * Switches to the save state, starts point loading (once, through mLoadedPoint), and logs
     * template_load_done only when the presenter has a template.
     */
    protected void completeTheSteps(View v) {
        preparExportUI(v);
        loadTemplatePoint();
        HashMap<String, String> param = new HashMap<>();
        if (mPresenter.getTemplate() != null){
            param.put("name", mPresenter.getTemplate().getName());
            MobclickAgent.onEvent(getApplicationContext(), "template_load_done", param);
        }
    }

    /**
     * Hides the pressed view (the Done button), shows Save, hides the gesture button and drag tip,
     * and shows the play icon only while paused.
     */
    protected void preparExportUI(View v){
        v.setVisibility(View.GONE);
        mBtnSave.setVisibility(View.VISIBLE);
        mBtnAdvanced.setVisibility(View.INVISIBLE);
        mDragPointLayout.setVisibility(View.INVISIBLE);
        mNoticeViewManager.removeAllViews();
        mSeekBar.showTimePointer(true);
        if (mPresenter != null) {
            mBtnPlayIcon.setVisibility(mPresenter.isPlaying() ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * res is width divided by height, so height = width / res, e.g. 1080 / 1.5 = 720; the cast
     * truncates, and res must be non-zero.
     */
    private void setMainViewRes(float res) {
        int width = Util.getWindowWidth(this);
        ViewGroup.LayoutParams layoutParams = mLayoutMainView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = (int)(width / res);
        mLayoutMainView.setLayoutParams(layoutParams);
    }

    @Override
    public void resetSingleSpeedPoint(long timestamp, float speed) {
    }

    /**
     * 播放/暂停状态变化
     * @param isPlaying
     */
    @Override
    public void playOrPause(boolean isPlaying) {
        runOnUiThread(() -> {
            if(isPlaying) {
                mBtnPlayIcon.setVisibility(View.GONE);
                mSeekBar.showTimePointer(true);
            }else {
                if (mPresenter.getCurrentFlags().play){
                    mBtnPlayIcon.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public boolean isUserDrag() {
        return false;
    }

    @Override
    public void setSeekBarProgress(final long progress, boolean isSeek) {
        LogU.i("setSeekBarProgress " + isSeek);
        runOnUiThread(() -> mSeekBar.setProgress(progress, mPresenter.getPoints(), mPresenter.getCurrentPosition()));
    }

    @Override
    public boolean isFromUser() {
        return false;
    }

    @Override
    public void trackStopped() {

    }

    @Override
    public void onTouchAndRotate() {

    }

    @Override
    public void deleteSmartTrackPointUI(TimePoint deletePoint) {

    }

    @Override
    public void resetSelectedSpecialEffect() {

    }

    @Override
    public void gotoLogin() {

    }

    @Override
    public void showExportBitrateOptions() {

    }

    @Override
    public void displayShareDialog(String filePath, int shareMode, boolean isVr360Mode) {
        if (mShareHelper == null) {
            mShareHelper = new ShareHelper(this, new ShareDialog.ShareDialogCallBack() {
                @Override
                public void dismissDialog() {
                    mBorderProcess.setVisibility(View.INVISIBLE);
                    mBtnPlayIcon.setVisibility(View.VISIBLE);
                    mLayoutHeader.setVisibility(View.VISIBLE);
                    if (mVideoTemplate.getType() != 6) {
                        mLayoutSeekBar.setVisibility(View.VISIBLE);
                        mTemplateActionBar.setVisibility(View.VISIBLE);
                    } else {
                        mLayoutSeekBar.setVisibility(View.INVISIBLE);
                        mTemplateActionBar.setVisibility(View.INVISIBLE);
                    }
                    mNoticeViewManager.removeAllViews();
                    dismissShareDialog();
                }

                @Override
                public void gotoAppAlbum() {

                }

                @Override
                public void share3DPhoto() {

                }
            });
        }
        mShareHelper.setShareType(0);
        mShareHelper.setVR360Mode(isVr360Mode);
        mShareHelper.setShareMode(103);
        mShareHelper.setShareFileUrl(filePath);

        mShareHelper.setShowExportCompleteFlag(true);

        // Takes a frame from the exported file as the dialog's cover; a failure while releasing
        // the retriever is only logged.
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        metadataRetriever.setDataSource(filePath);

        Bitmap cover = metadataRetriever.getFrameAtTime();
        try {
            metadataRetriever.release();
        } catch (Exception e) {
            LogU.i("release retriever " + e);
        }
        mShareHelper.setCoverBitmap(false, cover);
        mShareHelper.show(101);
    }

    @Override
    public void initSurface() {
        showLoadingDialog();
    }

    @Override
    public void renderFinish() {
        disLoadingDialog();

    }

    @Override
    public void setSavingPercent(int percent) {
        mBorderProcess.setProgress(percent * 1.0f / 100);
    }

    @Override
    public void showSavingFinish(final String exportVideoPath) {
        shareToPlatform(exportVideoPath);
    }

    /**
     * Clears mExporting, refreshes the album now and again after 3 s, then on the UI thread closes
     * an open stop-export dialog, fills the border and shows the share dialog.
     */
    protected void shareToPlatform(final String exportVideoPath) {
        LogU.i(" showSavingFinish " + exportVideoPath);
        mExporting = false;
        FileUtils.refreshAlbum(this, exportVideoPath);
        mHandler.postDelayed(() -> FileUtils.refreshAlbum(this, exportVideoPath), 3000);
        runOnUiThread(() -> {
            if (mStopExportDialog != null && mStopExportDialog.isShowing()) {
                mStopExportDialog.dismiss();
            }
            mNoticeViewManager.removeAllViews();
            mBorderProcess.setProgress(1);
            mBtnBack.setEnabled(true);
            displayShareDialog(exportVideoPath, 103, false);
        });
    }

    @Override
    public void dismissSavingDialog() {
    }

    public void dismissShareDialog() {
    }

    @Override
    public void dismissWaitingDialog() {

    }

    @Override
    public void deleteFileSuccess() {

    }

    @Override
    public void showSharePlatform(boolean isVr360Mode, boolean onlyShare2D) {
        LogU.i("install11  exportType11=");
        mPresenter.exportMedia("", 200, false);
    }

    @Override
    public void changeProjectionModel(String content, int drawableId) {

    }

    @Override
    public void postSharePreview(ByteBuffer buffer, Bitmap previewBitmap, int exportType) {

    }

    @Override
    public int getViewHeight() {
        return mSurfaceView.getHeight();
    }

    @Override
    public int getViewWidth() {
        return mSurfaceView.getWidth();
    }

    @Override
    public void setProjectionIcon(int mediaType) {
    }

    @Override
    public void setProjectionIconEnable(boolean enable) {
    }

    @Override
    public void showUploadingDialog() {

    }

    @Override
    public void showTrackLabel() {

    }

    @Override
    public void showPinCopyDialog(String pin) {

    }

    @Override
    public void checkBackSpeedUI() {

    }

    @Override
    public void pauseLoadSeekBar() {

    }

    @Override
    public void startLoadSeekBarBg() {
        // The seek bar loads its background using the presenter's stitcher.
        mSeekBar.startLoadSeekBarBg(mPresenter.getQooCamStitcher());
    }

    @Override
    public void resumeRender() {

    }

    @Override
    public void pauseRender() {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showSavingDialog(boolean is2D) {
    }

    @Override
    public void showUploadingDialogFinish(boolean isSuccess) {

    }

    @Override
    public void showSDFull() {

    }

    @Override
    public void setUploadPercent(double result) {

    }

    @Override
    public void uploadSuccess() {

    }

    @Override
    public void setVrButtonVisible(boolean visible) {

    }

    @Override
    public void showWaitDialog(String msgId) {

    }

    /**
     * Created lazily on the UI thread by showLoadingDialog.
     */
    private LoadingDialog loadingDialog;
    /**
     * 加载dialog
     */
    @Override
    public void showLoadingDialog() {
        ThreadUtils.runOnUiThread(() -> {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.setMessage(Util.getStringById(R.string.common_popup_msg_loading));
                loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                            //拦截返回键，加载时不可取消
                            return true;
                        }
                        return false;
                    }
                });
            }
            loadingDialog.setMessage(Util.getStringById(R.string.common_popup_msg_loading));
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        });
    }

    @Override
    public void disLoadingDialog() {
        // Dismisses only if the dialog exists and is showing, so calling it before
        // showLoadingDialog does nothing.
        ThreadUtils.runOnUiThread(() -> {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void finishActivity() {
        if (mCloseConfirmDialog != null && mCloseConfirmDialog.isShowing()) {
            mCloseConfirmDialog.dismiss();
        }
        if (mShootToTemplate){
            startTemplateActivity();
        }else {
            finish();
        }
    }

    /**
     * Updates all points on a background thread, then on the main thread loads them into the seek
     * bar when the presenter shows points, sets the play icon, and starts playback after 500 ms if
     * points are shown or at once otherwise.
     */
    class LoadPointTask extends AsyncTask<Void, Boolean, Boolean>{
        public LoadPointTask() {
            super();
        }
        @Override
        protected Boolean doInBackground(Void... strings) {
            mPresenter.updateAllPoint();
            // Always true, so onPostExecute always runs its body.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                if (mPresenter.getShowPoint()){
                    mSeekBar.reset(false);
                    mSeekBar.loadPoints(mPresenter.getPoints(), LoadTemplateActivity.this);
                }
                if (mPresenter.getPoints() != null && mPresenter.getPoints().size() > 0 &&
                        mPresenter.getPoints().size() > 1){
                    mPresenter.getPoints();
                }

                runOnUiThread(()->{
                    if (mPresenter != null) {
                        mBtnPlayIcon.setVisibility(mPresenter.isPlaying() ? View.INVISIBLE : View.VISIBLE);
                    }
                });

                mHandler.postDelayed(()->{
                    mPresenter.playOrPause(true);
                }, mPresenter.getShowPoint() ? 500 : 0);
            }
        }
    }

    @Override
    public void loadTemplatePoint() {
        if (!mLoadedPoint){
            mLoadedPoint = true;
            new LoadPointTask().execute();
        }

    }

    @Override
    public void removeTemplatePointView() {
        mSeekBar.reset(false);
    }

    @Override
    public boolean isPageActive() {
        return !isFinishing();
    }

    @Override
    public void playComplete() {
        // Runs on the UI thread because completion may be reported from another thread.
        runOnUiThread(() -> {
            mBtnPlayIcon.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void updateEditTemplateStepsUI(int step, TemplateAdjustment adjustment) {

        if (adjustment != null){
            mHandler.postDelayed(()->{
                mSeekBar.setScrollAble(mPresenter.getCurrentFlags().trim);
                showTips(step, mCurrentTime, adjustment);
            }, 50);
        }
        if (adjustment != null && adjustment.getActions() != null){
            if (adjustment.getActions().contains("trim")) {
                updateTrimUI(true);
            } else {
                mPresenter.seekCutStartPoint();
                updateTrimUI(false);
            }
            if (adjustment.getActions().contains("play")) {
                LogU.i("updateEditTemplateStepsUI play enable");
            } else {
                LogU.i("updateEditTemplateStepsUI play disable");
                mPresenter.playOrPause(false);
            }
        }
    }

    /**
     * 添加时间轴点
     * @param timePoint
     */
    @Override
    public void addPointForSeekBar(TimePoint timePoint){
        if(mSeekBar != null) {
            if(mTvDuration != null) {
                //添加点，时间是会调整的，所以此时，时间会改变，重新刷下时间
                mTvDuration.setText((mPresenter.getDuration()/1000/1000 + "s"));
            }
            mSeekBar.addKeyPoint(this, timePoint, false);
        }
    }

    /**
     * Trimming stays enabled in both cases; trim mode moves the time pointer to the start and
     * hides the reset and gesture buttons.
     */
    private void updateTrimUI(boolean isTrim){
        if (isTrim){
            mSeekBar.setTimePointerX(0);
            mBtnReset.setVisibility(View.GONE);
            mBtnAdvanced.setVisibility(View.INVISIBLE);
        }else {
            mBtnReset.setVisibility(View.VISIBLE);
        }
        mSeekBar.setTrimEnable(true);
    }

    @Override
    public void addPoint(TimePoint point, boolean showTipsBolean) {

    }

    /**
     * No-op hook called by the reset confirm; subclasses may reset their trim state.
     */
    protected void resetTrim(){};


    /**
     * step and anchor are not used; any notice is replaced by the adjustment's localized
     * description, so getDescription must not return null.
     */
    protected void showTips(int step, View anchor, TemplateAdjustment adjustment) {
        String msg = adjustment.getDescription().getLocaleDescription();
        mNoticeViewManager.removeAllViews();
        mNoticeViewManager.showWarning(msg);
    }

    /**
     * Built once; confirm goes through finishActivity, which honours the shoot-to-template flow.
     */
    private void showCloseConfirmDialog() {
        if (mCloseConfirmDialog == null) {
            mCloseConfirmDialog = new TipsDialog.Builder(this)
                    .setContent(getResources().getString(R.string.template_edit_popup_msg_abort))
                    .setBackGroundColor(getResources().getColor(R.color.black_3e))
                    .setRadius(14)
                    .setCanceledOnTouchOutside(false)
                    .setContentGravity(1)
                    .setClickDismiss(true)
                    .setButtonClickListener(new TipsDialog.ButtonClickListener() {
                        @Override
                        public void confirmClick() {
                            finishActivity();
                        }

                        @Override
                        public void cancelClick() {

                        }
                    })
                    .setConfirmText(getResources().getString(R.string.common_button_confirm))
                    .setCancelText(getResources().getString(R.string.common_button_cancel))
                    .builder();
        }
        mCloseConfirmDialog.show();
    }

    /**
     * Built once; confirm cancels the running save and finishes the activity directly.
     */
    private void showStopExportDialog() {
        if (mStopExportDialog == null) {
            mStopExportDialog = new TipsDialog.Builder(this)
                    .setContent(getResources().getString(R.string.template_export_popup_msg_exit))
                    .setBackGroundColor(getResources().getColor(R.color.black_3e))
                    .setRadius(14)
                    .setCanceledOnTouchOutside(false)
                    .setContentGravity(1)
                    .setClickDismiss(true)
                    .setButtonClickListener(new TipsDialog.ButtonClickListener() {
                        @Override
                        public void confirmClick() {
                            mPresenter.cancelSave();
                            finish();
                        }

                        @Override
                        public void cancelClick() {

                        }
                    })
                    .setConfirmText(getResources().getString(R.string.common_button_confirm))
                    .setCancelText(getResources().getString(R.string.common_button_cancel))
                    .builder();
        }
        mStopExportDialog.show();
    }

    /**
     * Confirm pauses, clears mLoadedPoint so points reload, resets bar and progress, restarts the
     * steps, restores Done, the play icon and the seek bar, hides filters, reapplies the
     * remembered ratio and drops the music dialog so it is rebuilt and reseeded.
     */
    private void showResetConfirmDialog() {
        if (mResetConfirmDialog == null) {
            mResetConfirmDialog = new TipsDialog.Builder(this)
                    .setContent(getResources().getString(R.string.album_restore_popup_msg_reset))
                    .setBackGroundColor(getResources().getColor(R.color.black_3e))
                    .setRadius(14)
                    .setCanceledOnTouchOutside(false)
                    .setContentGravity(1)
                    .setClickDismiss(true)
                    .setButtonClickListener(new TipsDialog.ButtonClickListener() {
                        @Override
                        public void confirmClick() {
                            mPresenter.playOrPause(false);
                            mLoadedPoint = false;
                            mResetConfirmDialog.dismiss();
                            mSeekBar.reset(true);
                            setSeekBarProgress(0, true);
                            mPresenter.restartSteps();
                            mBtnDone.setVisibility(View.VISIBLE);
                            mBtnSave.setVisibility(View.GONE);
                            mBtnPlayIcon.setVisibility(View.VISIBLE);
                            mLayoutSeekBar.setVisibility(View.VISIBLE);
                            showFilterFragment(false);
                            resetTrim();
                            setRatio(mCurrentRatioIndex);
                            mInitAudioId = true;
                            if (mSelectMusicDialog != null){
                                mSelectMusicDialog.dismiss();
                                mSelectMusicDialog = null;
                            }
                        }

                        @Override
                        public void cancelClick() {

                        }
                    })
                    .setConfirmText(getResources().getString(R.string.common_button_confirm))
                    .setCancelText(getResources().getString(R.string.common_button_cancel))
                    .builder();
        }
        mResetConfirmDialog.show();
    }

    /**
     * Showing adds the fragment once with commit, then shows it with commitAllowingStateLoss and
     * selects the presenter's filter mode; hiding only toggles the container and action bar, so
     * the fragment stays attached.
     */
    private void showFilterFragment(boolean show) {
        if (show) {
            mLayoutFilterView.setVisibility(View.VISIBLE);
            mTemplateActionBar.setVisibility(View.INVISIBLE);
            if (mFilterFragment == null) {
                mFilterFragment = EffectChoiceFragment.newInstance(0);
                mFilterFragment.setCallBack(new EffectChoiceFragment.FilterCallBack() {
                    @Override
                    public void filterBack() {
                        showFilterFragment(false);
                    }

                    @Override
                    public void setEffectMode(int mode, int resId) {
                        mPresenter.setFilterMode(mode);
                    }
                });
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.filer_fragment, mFilterFragment, "")
                        .commit();
            }
            getSupportFragmentManager().beginTransaction().show(mFilterFragment).commitAllowingStateLoss();
            mFilterFragment.setSelectPosition(mPresenter.getFilterMode());
        } else {
            mLayoutFilterView.setVisibility(View.INVISIBLE);
            mTemplateActionBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens HomeActivity; callers decide whether this activity finishes.
     */
    private void startTemplateActivity(){
        startActivity(new Intent(this, HomeActivity.class));
    }

    @Override
    public void changeStatusBarStatus() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .statusBarColor(R.color.black)
                    .navigationBarColor(R.color.black)
                    .init();
        }
    }
}
