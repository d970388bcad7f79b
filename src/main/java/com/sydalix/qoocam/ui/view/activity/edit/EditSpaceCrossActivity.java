/*
 * Runs a template edit over several source clips, one after another, and then saves the result and
 * plays it back as a looping preview. Each next-step click asks the presenter to advance, and
 * these clicks are limited to one every 3 seconds. When editNextMedia returns true, the bubble
 * hides and saveMedia runs. Otherwise the seek bar and trim are reset for the next clip. When
 * saving finishes, showSavingFinish starts a 2D export and allSaveComplete stores the output path.
 * allSaveComplete then refreshes the album and shows the export UI, which swaps the editor for a
 * video view. mSavePath is shared by the preview and the share action, and it stays null until
 * allSaveComplete has run.
 */
package com.sydalix.qoocam.ui.view.activity.edit;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.model.template.TemplateAdjustment;
import com.sydalix.qoocam.ui.presenter.activity.edit.EditSpaceCrossPresenter;
import com.sydalix.qoocam.ui.presenter.callback.EditSpaceCrossCallBack;
import com.sydalix.qoocam.ui.view.customview.AutoVideoView;
import com.sydalix.qoocam.ui.view.customview.BubbleView;
import com.sydalix.qoocam.ui.view.customview.VideoImageView;

/**
 * 空间交叉的编辑界面
 */
public class EditSpaceCrossActivity extends LoadTemplateActivity implements EditSpaceCrossCallBack {

    /**
     * Set in createPresenter and kept with its concrete type, so that the space-cross methods can
     * be called without casts.
     */
    private  EditSpaceCrossPresenter mRealPresenter = null;

    private BubbleView mBubbleView = null;
    /**
     * Output path received by allSaveComplete. startEffect parses it into a Uri and onClickSave
     * shares it.
     */
    private String mSavePath = null;
    private VideoImageView mVideoImageView = null;
    private AutoVideoView mVideoView = null;
    /**
     * Time in milliseconds of the last click that clickNextStep accepted, used for its 3-second
     * throttle.
     */
    private long mLastTime = 0L;

    @Override
    protected EditSpaceCrossPresenter createPresenter() {
        mRealPresenter = new EditSpaceCrossPresenter(this, this);
        return mRealPresenter;
    }

    @Override
    protected void initView() {
        super.initView();
        mBubbleView = (BubbleView) findViewById(R.id.template_bubble_view);
        mSeekBar.setTrimSwitch(true);
        mVideoImageView = (VideoImageView)findViewById(R.id.template_video_image);
        mVideoView = mVideoImageView.getAutoVideoView();
        // This editor offers no music selection.
        mBtnSelectMusic.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void completeTheSteps(View view) {
        // A true result means the last clip is done, so the edit is saved. A false result reloads
        // the seek bar and trim for the media the presenter now points to.
        if (mRealPresenter.editNextMedia()){
            showBubbleView(false, "");
            saveMedia();
        }else {
            mSeekBar.reset(true);
            resetTrim();
            mSeekBar.setSeekBarBg(this, mPresenter.getMeidaUrl());
            // Extra seek-bar background loading runs only when the presenter reports
            // equirectangular input.
            if (mPresenter.isInputEqui()){
                startLoadSeekBarBg();
            }
        }
    }

    @Override
    public void showSavingFinish(String strPath) {
        mRealPresenter.exportComplete(strPath);
        LogU.i("save11  --55--");
        // The export is recorded as complete before the 2D export starts.
        mRealPresenter.startExport2DMedia();
    }

    @Override
    public void setSavingPercent(int mPrecent) {
        // The raw percent goes through changeProgress, so the border bar shows the presenter's
        // mapped value rather than the raw number.
        mBorderProcess.setProgress(mRealPresenter.changeProgress(mPrecent));
    }

    @Override
    protected void showTips(int mPosition, View view, TemplateAdjustment adjustment) {
        String strTips = adjustment.getDescription().getLocaleDescription();
        // The first step always shows the trim message in place of the adjustment's own
        // description.
        if (mPosition == 0){
            String  strAdd = Util.getStringById(R.string.template_edit_msg_trim_video);
            strTips = strAdd;
        }

        mNoticeViewManager.removeAllViews();
        mNoticeViewManager.showWarning(strTips);
    }


    @Override
    public void dismissShareDialog() {
        if (mBtnPlayIcon != null){
            mBtnPlayIcon.setVisibility(View.GONE);
        }
    }


    /**
     * 按模板时长设置裁剪时长
     */
    @Override
    protected void resetTrim(){
        // Microseconds become whole seconds by integer division, so 15_500_000 gives 15 and the
        // fraction is dropped.
        int mDurationus = (int)(mVideoTemplate.getDurationus() / 1000 / 1000);
        mSeekBar.setMiniDuration(mDurationus);
        if (mTvDuration != null){
            mTvDuration.setText(mDurationus + "s");
        }
    }


    @Override
    public void allSaveComplete(final String strSavePath) {
        mSavePath = strSavePath;
        // Calls that change views go through runOnUiThread, because this callback can arrive from
        // the save process.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                preparExportUI(mBtnDone);
            }
        });
        //刷新相册
        Util.refreshAlbum(strSavePath);
        mExporting = false;
        // The album is refreshed again 3 seconds later, and the file list is told about the new
        // path with code 101.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Util.refreshAlbum(strSavePath);
                FileManager.getInstance().changeFileList(strSavePath , 101);
            }
        } , 3000);
    }



    @Override
    public void forbidSwitchRatio(boolean bForbid) {
        // This only ever hides the bar; passing false leaves its current visibility unchanged.
        if (bForbid){
            mTemplateActionBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void updateEditTemplateStepsUI(int mMediaIndex, TemplateAdjustment adjustment){
        super.updateEditTemplateStepsUI(mMediaIndex, adjustment);
        // The bubble shows only for media index 1, and its text changes to the stitching message
        // when that clip is the last one.
        if (mMediaIndex == 1){
            String strEdit = Util.getStringById(R.string.template_edit_msg_edit_next_video);
            String strLaster = strEdit;
            if (mRealPresenter.isLastOneMedia()){
                strLaster = Util.getStringById(R.string.template_edit_msg_stitching_video);
            }
            showBubbleView(true, strLaster);
        }else {
            String str = Util.getStringById(R.string.template_edit_msg_edit_next_video);
            showBubbleView(false, str);
        }

    }

    @Override
    protected void onClickSave() {
        mLayoutHeader.setVisibility(View.INVISIBLE);
        shareToPlatform(mSavePath);
    }

    @Override
    protected void clickNextStep(View view) {
        long lCurTime = System.currentTimeMillis();
        // Clicks within 3000 ms of the last accepted click are dropped. mLastTime moves only when
        // nextStep returns false, so the throttle is not restarted when nextStep returns true.
        if (lCurTime - mLastTime < 3000L){
            return;
        }
        boolean bFinish = mPresenter.nextStep();
        if (!bFinish){
            mLastTime = lCurTime;
            completeTheSteps(view);
        }
        mBtnPlayIcon.setVisibility(View.VISIBLE);
    }


    private void showBubbleView(boolean bShow , String strContent){
        if (bShow ){
            mBubbleView.setVisibility(View.VISIBLE);
            mBubbleView.setContent(strContent);
        }else {
            mBubbleView.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    protected void preparExportUI(View view) {
        super.preparExportUI(view);
        mLayoutHeader.setVisibility(View.VISIBLE);
        mBtnPlayIcon.setVisibility(View.INVISIBLE);
        mBtnReset.setVisibility(View.INVISIBLE);
        // The preview starts 1500 ms after the export UI appears.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startEffect();
            }
        } , 1500);
    }

    private void startEffect(){
        // The editor is hidden and the video view takes the same height, while the view keeps its
        // own width parameters.
        mLayoutMainView.setVisibility(View.INVISIBLE);
        mVideoImageView.setRatio(mPresenter.getRatio());
        mVideoImageView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = mVideoImageView.getLayoutParams();
        ViewGroup.LayoutParams layoutParams = mLayoutMainView.getLayoutParams();
        params.height = layoutParams.height;
        mVideoImageView.setLayoutParams(params);

        // mSavePath must already be set by allSaveComplete, which holds whenever this runs from
        // the delayed preparExportUI post.
        Uri uri = Uri.parse(mSavePath);
        mVideoView.setSource(uri);
        mVideoView.set_act(this);
        mVideoView.setNeedSeekPorgress(false);
        mVideoView.setLooping(true);
        mVideoView.setVoiceSwitch(true);
        mVideoView.startVideo();
    }
}
