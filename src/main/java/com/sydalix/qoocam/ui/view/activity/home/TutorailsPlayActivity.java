/*
 * Plays one tutorial video full screen, fetching its details by the id passed in the launching
 * intent. onCreate lays out the views, then requests the tutorial from the server; a successful
 * response hands the video URL to playVideo, while error codes show a timed message panel instead.
 * The mHandler queue owns all timed UI changes (hiding the control bar after three seconds and
 * hiding the message panel), and the player callbacks, touches and seeks post to it. The
 * mVideoPalying flag is shared by the play button, the lifecycle methods and the completion
 * callback to decide between starting, pausing and stopping playback.
 */
package com.sydalix.qoocam.ui.view.activity.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.GsonUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.sydalix.camera.ICamera;
import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.ui.XemeApplication;
import com.sydalix.qoocam.ui.view.customview.AutoVideoView;
import com.sydalix.qoocam.ui.view.customview.VideoImageView;
import com.sydalix.qoocam.ui.view.home.data.resp.TutorialVideoDetail;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

public class TutorailsPlayActivity extends FragmentActivity {

    private AutoVideoView mVideoView = null;
    private VideoImageView mVideoImageView = null;
    private Button mBtnBack = null;
    private TextView mTvCurrentTime = null;
    private TextView mTvTotalTime = null;
    private ImageView mImgPlay = null;
    /**
     * Starts true so the first playback shows the pause icon; flipped by the play button and
     * cleared when playback completes.
     */
    private boolean mVideoPalying = true;
    private View mVideoControlBar = null;
    /**
     * Tracks whether the control bar, play button and back button are currently visible, so
     * touches and seeks can toggle them.
     */
    private boolean mDisPlayUI = true;
    /**
     * Delay in milliseconds before the controls auto-hide.
     */
    private static final int SHOW_TIME = 3000;
    public static final String TUTORAILS_VIDEO_URL = "tutorails_video_url";
    public static final String TUTORIAL_VIDEO_ID = "tutorial_video_id";
    /**
     * Lets onResume skip the first call, because the first playback is started by the network
     * response rather than by resuming.
     */
    private boolean mIsFirstStart = true;
    /**
     * Set when the server answers 404 for this tutorial; onBackPressed then reports the id back to
     * the caller.
     */
    private boolean deleteLocalData = false;

    private static final int DISPALY_CONTROL_UI = 100;
    private static final int CLOSE_CONTROL_UI = 101;
    private static final int HIDE_ERROR_TOAST = 102;
    private View mErrorToastContainer = null;
    private TextView mErrorToastMessage = null;

    /**
     * Runs the delayed show and hide requests on the thread that created the activity, so they can
     * be cancelled by message type.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DISPALY_CONTROL_UI:
                    showContorlUI();
                    break;
                case CLOSE_CONTROL_UI:
                    closeContorlUI();
                    break;
                case HIDE_ERROR_TOAST:
                    hideErrorToast();
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ICamera mCamera = CameraManager.getInstance().getCamera();
        // When the camera manager reports type 260 with a connected camera, the screen is locked
        // to reverse portrait before the layout is set.
        if (CameraManager.getInstance().getCameraType() == 260
                && mCamera != null && mCamera.isConnect()
        ) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        }
        setContentView(R.layout.activity_tutorails_play);
        // Hides the system bars and draws full screen before the views are looked up.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).fullScreen(true)
                .init();
        initView();
        initData();
        setListener();
    }

    private void initView() {
        mBtnBack = (Button) findViewById(R.id.tutorails_title_back);
        mVideoImageView = (VideoImageView) findViewById(R.id.tutorails_videoview);
        // The player is owned by the VideoImageView wrapper; the wrapper is what gets resized
        // later in reSetVideoViewWidth.
        mVideoView = mVideoImageView.getAutoVideoView();
        mVideoView.setIsScaleVideo(false);
        mVideoView.setFullScreenplayback(false);

        mTvCurrentTime = (TextView) findViewById(R.id.text_current_time);
        mTvTotalTime = (TextView) findViewById(R.id.text_duration);
        mImgPlay = (ImageView) findViewById(R.id.tutorails_play);

        // The player drives the seek bar itself; the activity only receives its progress and seek
        // callbacks.
        mVideoView.setSeekBar(((SeekBar) findViewById(R.id.seekbar)));
        mVideoControlBar = findViewById(R.id.video_control_bar);
        mErrorToastContainer = findViewById(R.id.error_toast_container);
        mErrorToastMessage = (TextView) findViewById(R.id.error_toast_message);
    }

    @Override
    protected void onResume() {
        // On later resumes playback restarts only if the user had not paused it and it had not
        // completed.
        if (mIsFirstStart) {
            mIsFirstStart = false;
        } else if (mVideoPalying) {
            mVideoView.startVideo();

        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // A paused or finished video is left alone, so onResume will not restart it either.
        if (mVideoPalying) {
            mVideoView.stopVideo();

        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mVideoView != null) {
            mVideoView.release();
        }
        // Cancels any tutorial request still in flight (they are tagged with this activity) so its
        // callback cannot touch destroyed views.
        OkGo.getInstance().cancelTag(this);
        // Drops pending hide messages for the same reason.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initData() {
        // A missing extra yields null, which is still placed into the request URL.
        String tutorialId = getIntent().getStringExtra(TUTORIAL_VIDEO_ID);
        getTutorialData(tutorialId);
    }

    private void playVideo(String stringPath) {
        // A null URL leaves the player idle and the controls visible with no hide scheduled.
        if (stringPath != null) {
            // Playback goes through the application's proxy URL rather than the server URL
            // directly.
            Uri uri = Uri.parse(XemeApplication.getProxy(getApplication()).getProxyUrl(stringPath));
            mVideoView.setSource(uri);
            mVideoView.set_act(this);
            mVideoView.setNeedSeekPorgress(true);
            mVideoView.setLooping(false);
            mVideoView.setVoiceSwitch(true);
            mVideoView.startVideo();
            changePlayIcon();
            // Controls stay visible for SHOW_TIME after playback starts, then hide.
            mHandler.sendEmptyMessageDelayed(CLOSE_CONTROL_UI, SHOW_TIME);
        }
    }

    private void showContorlUI() {
        mDisPlayUI = true;
        mVideoControlBar.setVisibility(View.VISIBLE);
        mImgPlay.setVisibility(View.VISIBLE);
        mBtnBack.setVisibility(View.VISIBLE);
        // Removing a pending hide first restarts the three-second countdown instead of letting an
        // earlier one cut it short.
        mHandler.removeMessages(CLOSE_CONTROL_UI);
        mHandler.sendEmptyMessageDelayed(CLOSE_CONTROL_UI, SHOW_TIME);
    }

    private void closeContorlUI() {
        mDisPlayUI = false;
        // INVISIBLE keeps the views' space in the layout, so nothing shifts when they reappear.
        mVideoControlBar.setVisibility(View.INVISIBLE);
        mImgPlay.setVisibility(View.INVISIBLE);
        mBtnBack.setVisibility(View.INVISIBLE);
    }

    private void setListener() {
        mVideoView.setMediaPlayerCallback(new AutoVideoView.MediaPlayerCallback() {
            @Override
            public void updatePlayProgress(String strCurPlayTime, final String strTotalTime, int playProgress) {
                // Player callbacks may arrive off the main thread, so view updates are posted to
                // it.
                runOnUiThread(() -> {
                    mTvCurrentTime.setText(strCurPlayTime);
                    mTvTotalTime.setText(strTotalTime);
                });
            }

            @Override
            public void onCompletion() {
                runOnUiThread(() -> {
                    // Marks playback finished so the icon shows play and the next tap restarts
                    // playback.
                    mVideoPalying = false;
                    changePlayIcon();
                });
            }

            @Override
            public void onseekOver() {
                // After a seek the controls hide again SHOW_TIME later.
                mHandler.sendEmptyMessageDelayed(CLOSE_CONTROL_UI, SHOW_TIME);
            }

            @Override
            public void onSeekStart() {
                // While the user seeks, visible controls must not auto-hide; hidden controls are
                // shown, which also schedules a new hide.
                if (mDisPlayUI) {
                    mHandler.removeMessages(CLOSE_CONTROL_UI);
                } else {
                    mHandler.sendEmptyMessage(DISPALY_CONTROL_UI);
                }
            }

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Sizes the player once the real video dimensions are known.
                calculateView(mVideoView, mp.getVideoWidth(), mp.getVideoHeight());
            }

        });
        mImgPlay.setOnClickListener(view -> {
            // The flag is flipped first, so it now states the requested action and the icon
            // matches it.
            mVideoPalying = !mVideoPalying;
            if (mVideoPalying) {
                mVideoView.startVideo();
            } else {
                mVideoView.pauseVideo();
            }
            changePlayIcon();
        });
        mBtnBack.setOnClickListener(view -> {
            onBackPressed();
        });
        mVideoView.setOnTouchListener((view, motionEvent) -> {
            if (!mDisPlayUI) {
                showContorlUI();
            } else {
                closeContorlUI();
            }
            // Returning false leaves the touch unconsumed, so the view's own handling still runs
            // after the toggle.
            return false;
        });
    }

    @Override
    public void onBackPressed() {
        // Result code 1000 carries the tutorial id only when the server reported it missing;
        // otherwise no result is set.
        if (deleteLocalData) {
            Intent intent = new Intent();
            intent.putExtra(TUTORIAL_VIDEO_ID, getIntent().getStringExtra(TUTORIAL_VIDEO_ID));
            setResult(1000, intent);
        }
        finish();
    }

    private void calculateView(AutoVideoView videoView, int mp_vWidth, int mp_vHeight) {
        LogU.i("AutoVideoView", "videoWidth=" + mp_vWidth + "--videoHeight=" + mp_vHeight);

        // video view must full screen
        int videoViewHeight = getRoundScreenHeight(this);
        LogU.i("AutoVideoView", "videoViewWidth=" + getRoundScreenWidth(this) + "--videoViewHeight=" + videoViewHeight);
        // Width equals screen height times video width over video height; for a 1080-pixel-high
        // screen and a 3840x1920 video, 1080 / (1920 / 3840) = 1080 / 0.5 = 2160 pixels.
        float newVideoWidth = videoViewHeight / (mp_vHeight * 1.0f / mp_vWidth);
        LogU.i("AutoVideoView", "newVideoWidth=" + newVideoWidth);
        reSetVideoViewWidth(videoView, (int) newVideoWidth);
    }

    /**
     * Returns the height from the resources' display metrics, which may not include system-bar
     * areas on every device.
     */
    public static int getRoundScreenHeight(Context context) {
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        return metric.heightPixels;
    }

    public static int getRoundScreenWidth(Context context) {
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        return metric.widthPixels;
    }

    private void reSetVideoViewWidth(AutoVideoView videoView, int newWidth) {
        // Posted to the UI thread because it can be reached from the player's onPrepared callback.
        runOnUiThread(() -> {
            ViewGroup.LayoutParams layoutParams = mVideoImageView.getLayoutParams();
            layoutParams.width = newWidth;
            // The height is reset to the full screen height so the computed width keeps the
            // video's ratio.
            layoutParams.height = getRoundScreenHeight(this);
            mVideoImageView.setLayoutParams(layoutParams);
        });
    }


    private void changePlayIcon() {
        if (mVideoPalying) {
            mImgPlay.setImageResource(R.drawable.icon_pause);
        } else {
            mImgPlay.setImageResource(R.drawable.icon_play);
        }
    }

    public void getTutorialData(String tutorialId) {
        // The tutorial id is appended as the last path segment of the server URL.
        String url = GlobalSetting.getInstance().getServerUrl() + "/qoocamtemplate/v1/tutorial/" + tutorialId;
        String lang = Util.parseThreeLanguageNetworkLanguageCode();
        // Tagging the request with the activity is what lets onDestroy cancel it.
        GetRequest<String> getBuilder = (GetRequest<String>) ((GetRequest<String>) OkGo
                .<String>get(url)
                .tag(this))
                .params("language", lang, new boolean[0])
                .headers("Tenant-ID", "");
        getBuilder.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    String body = response.body();
                    // An empty body is ignored silently: no message, no playback.
                    if (body == null || body.isEmpty()) {
                        return;
                    }
                    TutorialVideoDetail tutorialVideoDetail = GsonUtils.fromJson(body, TutorialVideoDetail.class);
                    // 401 is treated as the tutorial not being available in the requested
                    // language.
                    if (tutorialVideoDetail.getCode() == 401) {
                        showErrorToast(getResources().getString(R.string.tutorial_toast_msg_not_available_language));
                        return;
                    }
                    // 404 means the tutorial no longer exists; the flag is set so going back
                    // reports it to the caller.
                    if (tutorialVideoDetail.getCode() == 404) {
                        deleteLocalData = true;
                        showErrorToast(getResources().getString(R.string.tutorial_toast_msg_delete));
                        return;
                    }
                    // Any other code plays the video only when both the result and its URL object
                    // are present.
                    if (tutorialVideoDetail.getResult() != null && tutorialVideoDetail.getResult().getUrl() != null) {
                        playVideo(tutorialVideoDetail.getResult().getUrl().getVideo_url());
                    }

                } catch (Exception e) {
                    LogU.i("TutorailsPlayActivity", "tutorial response not usable: " + e);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Transport failures show the generic network error message.
                showErrorToast(getResources().getString(R.string.common_label_network_error));
            }
        });
    }

    private void showErrorToast(String errorMessage) {
        mErrorToastMessage.setText(errorMessage);
        mErrorToastContainer.setVisibility(View.VISIBLE);
        // Cancelling the pending hide restarts the timer, so a second message stays up for the
        // full three seconds.
        mHandler.removeMessages(HIDE_ERROR_TOAST);
        mHandler.sendEmptyMessageDelayed(HIDE_ERROR_TOAST, 3000);
    }

    private void hideErrorToast() {
        mErrorToastContainer.setVisibility(View.GONE);
    }
}
