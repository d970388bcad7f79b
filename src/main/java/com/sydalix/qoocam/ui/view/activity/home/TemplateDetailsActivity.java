/*
 * Shows the currently selected template: its name, shooting equipment, scene and method from
 * TemplateDetailsPresenter, plus a guide video in an AutoVideoView with a play/pause toggle.
 * Buttons let the user go shoot or try the template. The presenter drives downloads and
 * photo-to-video work through the TemplateDetailsCallBack methods here, which open progress
 * dialogs, show notices and start the next activity. initData reads views found in initView, so
 * initView must run first. Video playback follows the activity lifecycle: it starts in onResume,
 * stops in onPause, and is released in onDestroy together with the presenter.
 */
package com.sydalix.qoocam.ui.view.activity.home;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.ThreadUtils;
import com.sydalix.qoocam.BuildConfig;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.template.TemplateSampleManager;
import com.sydalix.qoocam.ui.album.activity.SelectMediaActivity;
import com.sydalix.qoocam.ui.album.activity.SimpleEditVideoActivity;
import com.sydalix.qoocam.ui.presenter.activity.home.TemplateDetailsPresenter;
import com.sydalix.qoocam.ui.presenter.callback.TemplateDetailsCallBack;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.qoocam.ui.view.activity.edit.LoadTemplateActivity;
import com.sydalix.qoocam.ui.view.customview.AutoVideoView;
import com.sydalix.qoocam.ui.view.customview.VideoImageView;
import com.sydalix.qoocam.ui.view.dialog.ProgressDialog;
import com.sydalix.qoocam.ui.view.viewutil.NoticeViewManager;
import com.sydalix.qoocam.utils.StatisticsUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * description: 模板详情
 */
public class TemplateDetailsActivity extends BaseActivity<TemplateDetailsCallBack, TemplateDetailsPresenter> implements TemplateDetailsCallBack {
    private AutoVideoView mVideoView = null;
    private Button mBtnBack = null;
    private Button mBtnGoShoot = null;
    private Button mBtnExperience = null;
    private ImageView mImgPlay = null;
    /**
     * Starts true, so the first changePlayIcon call shows the pause icon.
     */
    private boolean mVideoPalying = true;

    private TextView mTvTemplateName = null;
    private TextView mTvShootEquipment = null;
    private TextView mTvShootScene = null;
    private TextView mTvShootMethod = null;
    private VideoImageView mVideoImageView = null;
    private ProgressDialog mDownloadingDialog = null;

    private NoticeViewManager mNoticeViewManager = null;
    private ProgressDialog mPTVprogressDialog = null;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_template_details;
    }

    @Override
    protected void initView() {
        mVideoImageView = (VideoImageView) findViewById(R.id.template_details_video_image);
        // The video view comes from the VideoImageView, not directly from the layout.
        mVideoView = mVideoImageView.getAutoVideoView();
        mBtnBack = (Button) findViewById(R.id.title_details_back);
        mBtnGoShoot = (Button) findViewById(R.id.btn_go_shoot);
        mBtnExperience = (Button) findViewById(R.id.btn_experience);
        mImgPlay = (ImageView) findViewById(R.id.details_play);

        mVideoView.setSeekBar((SeekBar) findViewById(R.id.details_seekbar));
        mTvTemplateName = (TextView) findViewById(R.id.template_name);
        mTvShootEquipment = (TextView) findViewById(R.id.shoot_equipment);
        mTvShootScene = (TextView) findViewById(R.id.shoot_scene);
        mTvShootMethod = (TextView) findViewById(R.id.shoot_method);

        // Requires a selected template; a null result from getCurSelectTemplate() would throw
        // here.
        LogU.d("lzh","id  :  " + TemplateSampleManager.getInstance().getCurSelectTemplate().mId);
    }

    @Override
    public void changeStatusBarStatus() {
        // The status and navigation bar colours are applied only when isAndroid15() returns false.
        if (!isAndroid15()) {
            ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .statusBarColor(R.color.title_black)     //状态栏颜色
                    .navigationBarColor(R.color.title_black) //导航栏颜色
                    .init();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) {
            mVideoView.startVideo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.stopVideo();
        }
    }

    @Override
    protected void initData() {
        mNoticeViewManager = new NoticeViewManager(this, (ListView) findViewById(R.id.lv_noticetion));
        mTvTemplateName.setText(mPresenter.getTemplateTitle());
        mTvShootEquipment.setText(mPresenter.getShootEquipment());
        mTvShootScene.setText(mPresenter.getShootScene());
        mTvShootMethod.setText(mPresenter.getShootMethod());
        if (mPresenter.getGuideUrl() != null) {
            mVideoView.setSource(mPresenter.getGuideUrl());
            mVideoView.set_act(this);
            mVideoView.setNeedSeekPorgress(true);
            mVideoView.setVoiceSwitch(true);
        }

        if (mPresenter.isMoreSelfTemplate()) {
            mBtnExperience.setVisibility(View.GONE);
        }

        changePlayIcon();

        HashMap<String, String> map = new HashMap<>();
        map.put("name", mPresenter.getTemplateTitle());
        MobclickAgent.onEvent(getApplicationContext(), "template_browse", map);

        // downloadData is posted to the decor view, so it runs on the UI thread after initData
        // returns, not inside it.
        getWindow().getDecorView().post(() ->  mPresenter.downloadData());
        updateGoShootButtonStatus();

        if (mVideoView != null) {
            // Video progress is reset to 0 after the source and flags are set.
            mVideoView.setProgress(0);
        }
    }

    @Override
    public void updateGoShootButtonStatus() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The checks run in order and a later one can overwrite an earlier result. Only
                // the isAkaso, outside/multi-video and template 18 cases return early. The last two checks hide the
                // button whenever the camera is disconnected, is type 0x105, or isCherry is true.
                if (BuildConfig.isAkaso) {
                    mBtnGoShoot.setVisibility(View.GONE);
                    return;
                }
                if (GlobalSetting.getInstance().isFormOutside() || mPresenter.isMoreVideoCompound()) {
                    mBtnGoShoot.setVisibility(View.GONE);
                    return;
                }
                if (mPresenter.getTemplateId() == 18){
                    mBtnGoShoot.setVisibility(View.GONE);
                    return;
                }

                // Example: a connected camera with no HDMI input and type 0x105 makes the button
                // VISIBLE here, and then the type check below sets it to GONE.
                if (CameraManager.getInstance().checkCameraConnect() == true) {
                    if (CameraManager.getInstance().getCamera().getState(null).mHdmiIn == true) {
                        mBtnGoShoot.setVisibility(View.GONE);
                    } else {
                        mBtnGoShoot.setVisibility(View.VISIBLE);
                    }
                }

                if (CameraManager.getInstance().checkCameraConnect() == false) {
                    mBtnGoShoot.setVisibility(View.GONE);
                }

                if (CameraManager.getInstance().getCameraType() == 0x105 || CameraManager.getInstance().isCherry()) {
                    mBtnGoShoot.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void setListener() {
        // The exit animation is set before finish(). The close event is still sent afterwards,
        // because the listener runs to its end.
        mBtnBack.setOnClickListener((view) -> {
            overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_bottom_out);
            finish();


            HashMap<String, String> map = new HashMap<>();
            map.put("name", mPresenter.getTemplateTitle());
            MobclickAgent.onEvent(getApplicationContext(), "template_detail_close", map);
        });
        mBtnGoShoot.setOnClickListener((view) -> {
            // getCamera() must return a camera object here; while it reports no connection, the
            // click is ignored.
            if (CameraManager.getInstance().getCamera().isConnect() == false) {
                return;
            }
            // presenter.goShoot() decides whether to go on. StartCameraPreview may then finish
            // this activity if no camera route is found, and the click statistic is recorded
            // whatever startPreview did.
            if (mPresenter.goShoot()) {
                new StartCameraPreview(this).startPreview();
                StatisticsUtil.INSTANCE.smartClipDetailPageClick(this, "go_shoot");
            }
        });
        mBtnExperience.setOnClickListener((view) -> {
            StatisticsUtil.INSTANCE.smartClipDetailPageClick(this, "experience");
            mPresenter.startExperience();
        });

        // Each tap flips mVideoPalying, starts or pauses the video to match, and then updates the
        // icon.
        mImgPlay.setOnClickListener((view) -> {
            mVideoPalying = !mVideoPalying;
            if (mVideoPalying) {
                mVideoView.startVideo();
            } else {
                mVideoView.pauseVideo();
            }
            changePlayIcon();
        });

        mVideoView.setMediaPlayerCallback(new AutoVideoView.MediaPlayerCallback() {
            @Override
            public void onPrepared(MediaPlayer mp) {

            }

            @Override
            public void onSeekStart() {

            }

            @Override
            public void onseekOver() {

            }

            // Completion marks the video as stopped on the UI thread, so the icon shows play and
            // the next tap calls startVideo.
            @Override
            public void onCompletion() {
                runOnUiThread(() -> {
                    mVideoPalying = false;
                    changePlayIcon();
                });
            }

            @Override
            public void updatePlayProgress(String strCurPlayTime, String strTotalTime, int playProgress) {

            }
        });
    }

    /**
     * The icon shows the action opposite to the current state: pause while playing, play while
     * stopped.
     */
    private void changePlayIcon() {
        if (mVideoPalying) {
            mImgPlay.setImageResource(R.drawable.icon_pause);
        } else {
            mImgPlay.setImageResource(R.drawable.icon_play);
        }
    }

    @Override
    protected TemplateDetailsPresenter createPresenter() {
        return new TemplateDetailsPresenter(this, this);
    }

    @Override
    public void startSelectMaterialActivity() {
        // Templates 20 and 18 go to SelectMaterialActivity. All others go to SelectMediaActivity
        // with the presenter's config URL and clear the temporary media edit info. Both branches
        // send "template_detail_apply".
        if (TemplateSampleManager.getInstance().getCurSelectTemplate().mId == 20 || TemplateSampleManager.getInstance().getCurSelectTemplate().mId == 18) {
            Intent intent = new Intent(this, SelectMaterialActivity.class);
            startActivity(intent);
        } else {
            Intent selectVideoIntent = new Intent(this, SelectMediaActivity.class);
            selectVideoIntent.putExtra("configUrl", mPresenter.getConfigUrl());
            startActivity(selectVideoIntent);
            SimpleEditVideoActivity.Companion.setTempMediaEditInfo(null);
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("name", mPresenter.getTemplateTitle());
        MobclickAgent.onEvent(getApplicationContext(), "template_detail_apply", map);
    }

    @Override
    public void showDownloadingDialog() {
        if (mDownloadingDialog == null) {
            mDownloadingDialog = new ProgressDialog(this);
            mDownloadingDialog.setTitleText(getResources().getString(R.string.template_detail_popup_msg_load_mask));
            mDownloadingDialog.hideCancelButton();

            mDownloadingDialog.setProgress(1);
            mDownloadingDialog.setButtonListener(() -> {
                LogU.i( " progress dialog cancel clicked ");
            });
        }
        mDownloadingDialog.setProgress(1);
        mDownloadingDialog.show();
    }

    @Override
    public void showDownLoadProgress(int percent) {
        // Progress is applied only while the dialog is visible, so updates after dismissal are
        // dropped.
        if (mDownloadingDialog != null && mDownloadingDialog.isShowing()) {
            mDownloadingDialog.setProgress(percent);
        }
    }

    @Override
    public void showDownloadState(boolean success) {
        // Relies on initData having created mNoticeViewManager. The dialog is dismissed for both
        // outcomes.
        if (success) {
            mNoticeViewManager.showSuccess(Util.getStringById(R.string.album_main_popup_msg_downloaded));
        } else {
            mNoticeViewManager.showError(Util.getStringById(R.string.album_main_popup_msg_download_failed));
        }

        if (mDownloadingDialog != null) {
            mDownloadingDialog.dismiss();
        }
    }

    /**
     * Sends the same "template_detail_apply" event as startSelectMaterialActivity, then finishes
     * this activity after starting LoadTemplateActivity.
     */
    @Override
    public void startLoadTemplateAcitivity() {
        Intent loadIntent = new Intent(this, LoadTemplateActivity.class);
        startActivity(loadIntent);

        HashMap<String, String> map = new HashMap<>();
        map.put("name", mPresenter.getTemplateTitle());
        MobclickAgent.onEvent(getApplicationContext(), "template_detail_apply", map);
        finish();
    }

    @Override
    public void showPTVProgressDialog() {
        // Built once and reused; each call restarts the progress at 0.
        if (mPTVprogressDialog == null) {
            mPTVprogressDialog = new ProgressDialog(this);
            mPTVprogressDialog.setTitleText(Util.getStringById(R.string.common_popup_msg_processing));
            mPTVprogressDialog.hideCancelButton();
        }
        mPTVprogressDialog.setProgress(0);
        mPTVprogressDialog.show();
    }

    @Override
    public void changeProgressDialog(int prograss) {
        // Unlike showDownLoadProgress, this updates the dialog even when it is not showing.
        if (mPTVprogressDialog != null) {
            mPTVprogressDialog.setProgress(prograss);
        }
    }

    @Override
    public void photoToVideoComplete(boolean result) {
        // The dialog is dismissed whatever the result; the result itself is not used here.
        if (mPTVprogressDialog != null) {
            mPTVprogressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The video is released before the presenter is told to clean up.
        if (mVideoView != null) {
            mVideoView.release();
        }
        mPresenter.onDestroy();
    }
}
