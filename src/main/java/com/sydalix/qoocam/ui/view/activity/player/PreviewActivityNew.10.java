package com.sydalix.qoocam.ui.view.activity.player;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.sydalix.common.util.ConvertTools;
import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.ui.presenter.activity.home.PreviewPresenterNew;
import com.sydalix.qoocam.ui.presenter.callback.PreviewCallBackNew;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraCountMaskFragment;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraShootModeFragment;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CountDownFragment;
import com.sydalix.qoocam.ui.view.fragment.VlogSetFragment;
import com.sydalix.qoocam.ui.viewmodel.UIControlModel;

public class PreviewActivityNew extends BaseActivity<PreviewCallBackNew, PreviewPresenterNew>  implements PreviewCallBackNew {

    private static final String TAG;
    private CameraShootModeFragment mShootModeFragment;
    private Button btStartCapture;
    private View btStopLive;
    private ImageButton mBtnRecord;

    private CountDownFragment countDownFragment;

    /**
     * The chained assignment also sets the inherited mButtonClickable to true, so both flags start
     * true before any camera callback arrives.
     */
    private Boolean mCamConnected = mButtonClickable = true;

    private VlogSetFragment mVlogLiveSetFragment;
    private UIControlModel mUIControlModel;

    private ImageButton mBtnRecording;

    private View rbVlogLive;
    private View rb360Live;
    private FrameLayout mFlShootMode;

    private ImageView ivSingleLens;
    private TextView mTxtLens1;
    private TextView mTxtLens2;
    private CameraCountMaskFragment mCountMaskFragment;
    private PreviewRecordRedDotBlinker mPreviewRecordRedDotBlinker;

    private LinearLayout mLinearRecord;
    private FrameLayout flSetting;
    private ConstraintLayout mLinearRecording;
    private TextView mTextRecordTime;
    private TextView tvCaptureTime;


    private ImageButton mBtnSettings;
    private ImageView mBtnAlbum;

    private ImageButton mBtnHome;
    private ImageButton mBtnSet;
    private ImageView ivRecordTimeArrow;
    private TextView tvRecordTime;

    private View llRecordTime;
    private View recordRedDot;

    private TextView mTvCountDownPhoto;
    private ImageView imgLiveClose;
    private ProgressBar mShootWait;
    private int selectMediaType;

    @Override
    public void showPhotoDownCount(int iCount) {
        // These camera models never show the on-screen photo countdown. The call is dropped before
        // any view changes.
        if (CameraManager.getInstance().isSweepea() || CameraManager.getInstance().isLion() || CameraManager.getInstance().isCherry() || CameraManager.getInstance().isWatermelon()) {
            return;
        }
        if (mTvCountDownPhoto != null) {
            // Only the first tick, while the label is hidden, switches it on and hides the video
            // status. Later ticks just update the number.
            if (mTvCountDownPhoto.getVisibility() != View.VISIBLE) {
                mTvCountDownPhoto.setVisibility(View.VISIBLE);
                videoStatusView(false);
            }
            LogU.d("lzh", "showPhotoDownCount :  " + iCount);
            mTvCountDownPhoto.setText( ""+iCount);
            // The "0" text is set and then hidden, and the video status comes back, so a count of
            // 0 ends the countdown.
            if (iCount == 0) {
                mTvCountDownPhoto.setVisibility(View.GONE);
                videoStatusView(true);
            }
        }
    }

    /**
     * Hides controls when video recording starts. Home and set are also made unclickable, not only
     * hidden.
     */
    @Override
    public void onStartRecodeVideo() {
        hideParameterFragment();
        showShootWait(true);
        mBtnSettings.setVisibility(View.GONE);
        mBtnAlbum.setVisibility(View.INVISIBLE);
        ivSingleLens.setVisibility(View.INVISIBLE);
        mFlShootMode.setVisibility(View.INVISIBLE);
        mBtnHome.setVisibility(View.INVISIBLE);
        mBtnHome.setClickable(false);
        mBtnSet.setVisibility(View.INVISIBLE);
        mBtnSet.setClickable(false);
    }

    /**
     * Clears the wait spinner and the countdown label and re-enables the controls after recording
     * stops.
     */
    @Override
    public void onStopRecord() {
        showShootWait(false);
        mBtnSettings.setVisibility(View.GONE);
        mBtnAlbum.setVisibility(View.VISIBLE);
        mFlShootMode.setVisibility(View.VISIBLE);
        mTvCountDownPhoto.setVisibility(View.GONE);
        setControlClickable(true);
    }

    private int mCurControlUIMode;

    /**
     * With bChangeMode the preview is switched. Otherwise shoot modes 1, 10 and 11 map to UI state
     * 0 and mode 2 maps to UI state 3, while other modes change no state. The shoot mode fragment
     * is re-enabled in both branches, and nothing happens while it is null.
     */
    @Override
    public void showShootModeForTemplate(int iShootMode, boolean bChangeMode) {
        if (mShootModeFragment != null) {
            if(bChangeMode) {
                changePreview(iShootMode,true,true);
            }else{
                switch (iShootMode){
                    case 1:
                        showCaptureUIState(0);
                        break;
                    case 2:
                        showCaptureUIState(3);
                        break;
                    case 10:
                    case 11:
                        showCaptureUIState(0);
                        break;
                }
            }
            mShootModeFragment.setClickable(true);
        }
    }


    /**
     * Maps a numeric UI state to visibility, icon and clickability changes. States not listed
     * change nothing, and neither does any state while mCamConnected is false.
     */
    @Override
    public void showCaptureUIState(final int iUiState) {
        LogU.d("TimeLaose", "iUiState: " + iUiState);
        LogU.i("debug==showCaptureUiState==" + iUiState);
        if (!mCamConnected){
            return;
        }
        switch (iUiState) {
            case 0:
                updateSwitchModeHint(R.string.camera_mode_msg_to_photo, false);
                setShootClickable(true);
                setControlClickable(true);
                mTvCountDownPhoto.setVisibility(View.GONE);
                showShootWait(false);
                videoStatusView(true);
                break;
            case 1:
                LogU.i(TAG, "viewModel hide--33");
                hideParameterFragment();
                mBtnRecord.setImageResource(R.drawable.btn_photo_dis);
                setControlClickable(false);
                mBtnHome.setClickable(false);
                mBtnSet.setClickable(false);
                mPresenter.startCountDownPhoto();
                showShootWait(true);
                videoStatusView(false);
                break;
            case 2:
                setControlClickable(false);
                mBtnRecord.setImageResource(R.drawable.btn_photo_dis);
                mTvCountDownPhoto.setVisibility(View.GONE);
                showShootWait(false);
                videoStatusView(false);
                break;
            case 3:
            case 24:
                // State 24 also stores and shows subview mode 101 before setting the vlog hint.
                if (iUiState == 3) {
                    updateSwitchModeHint(R.string.camera_mode_msg_to_video, false);
                } else {
                    mCurControlUIMode = 101;
                    showSubview(mCurControlUIMode);
                    updateSwitchModeHint(R.string.camera_mode_msg_to_vlog, false);
                }
                // runOnUiThread runs the block at once when already on the UI thread and otherwise
                // queues it. Called from another thread, the statements after it run first.
                runOnUiThread(()->{
                    controlRecordUI(false, true, false);
                    checkShutterOverRange();
                });
                setShootClickable(true);
                videoStatusView(true);
                break;
            case 4:
            case 19:
            case 22:
            case 25:
                videoStatusView(false);
                // State 19 hides the close and start-capture buttons. In plane live mode it also
                // hides the 360 button and the resolution button; otherwise it hides the vlog live
                // button.
                if (iUiState == 19) {
                    changeLiveUIStatus(true);
                    imgLiveClose.setVisibility(View.GONE);
                    btStartCapture.setVisibility(View.GONE);
                    if (mPresenter.isPlaneLiveMode()) {
                        rb360Live.setVisibility(View.GONE);
                        if (mVlogLiveSetFragment != null) {
                            mVlogLiveSetFragment.displayResolutionButton(false);
                        }
                    } else {
                        rbVlogLive.setVisibility(View.GONE);
                    }
                } else if (iUiState == 22) {
                    LogU.i(TAG, "viewModel hide--44");
                    // postValue delivers to observers later on the main thread, not during this
                    // call. State 21 posts true the same way.
                    mUIControlModel.getShowLiveProSwitch().postValue(false);
                    hideParameterFragment();
                } else {
                    LogU.i(TAG, "viewModel hide--55");
                    hideParameterFragment();
                }
                runOnUiThread(() -> {
                    controlRecordUI(true, true, false);
                    // This runs after controlRecordUI has written "00:00" (when capture mode is
                    // not 16), so state 25 ends with "00:02:00" on screen. Swapping the two would
                    // lose it.
                    if(iUiState == 25){
                        mTextRecordTime.setText("00:02:00");
                    }
                });
                break;

            case 5:
                runOnUiThread(()->controlRecordUI(false, true, false));
                break;
            case 6:
            case 9:
            case 12:
                updateSwitchModeHint(R.string.camera_mode_msg_to_timelpase, false);
                mBtnRecord.setImageResource(R.drawable.btn_photo_nor);
                runOnUiThread(() -> controlRecordUI(false, false, iUiState == 6));
                setShootClickable(true);
                mPreviewRecordRedDotBlinker.stopBlinking();
                mTextRecordTime.setVisibility(View.INVISIBLE);
                tvCaptureTime.setVisibility(View.GONE);
                videoStatusView(true);
                break;

            case 7:
            case 10:
            case 13:
                videoStatusView(false);
                // The icon always changes for states 10 and 13, and for state 7 only when the
                // presenter reports no preview.
                if (iUiState != 7 || mPresenter.hasNoPreview()){
                    mBtnRecord.setImageResource(iUiState == 7 ? R.drawable.btn_photo_dis : R.drawable.btn_timelapse);
                }
                LogU.i(TAG, "viewModel hide--66");
                hideParameterFragment();
                runOnUiThread(()-> controlRecordUI(true, false, iUiState == 7));
                break;

            case 8:
            case 11:
            case 14:
                videoStatusView(true);
                mBtnRecord.setImageResource(R.drawable.btn_video_dis);
                runOnUiThread(() -> {
                    if (iUiState == 8) {
                        controlRecordUI(false, false, true);
                    } else {
                        controlRecordUI(false, false, false);
                    }
                });
                break;

            case 15:
            case 27:
                if (iUiState == 15) {
                    updateSwitchModeHint(R.string.camera_mode_msg_to_dng8, false);
                } else {
                    updateSwitchModeHint(R.string.camera_mode_msg_to_superhdr, false);
                }
                setShootClickable(true);
                setControlClickable(true);
                showShootWait(false);
                videoStatusView(true);
                break;
            case 30:
                updateSwitchModeHint(R.string.camera_mode_msg_to_call, false);
                setShootClickable(true);
                break;

            case 16:
            case 28:
                LogU.i(TAG, "viewModel hide--77");
                hideParameterFragment();
                setControlClickable(false);
                mBtnHome.setClickable(false);
                mBtnSet.setClickable(false);
                mPresenter.startCountDownPhoto();
                mBtnRecord.setImageResource(R.drawable.btn_photo_dis);
                showShootWait(true);
                videoStatusView(false);
                break;
            case 17:
            case 29:
                mBtnRecord.setImageResource(R.drawable.btn_photo_dis);
                showShootWait(false);
                videoStatusView(true);
                break;
            case 18:
            case 21:
                setShootClickable(true);
                videoStatusView(true);
                if (iUiState == 18) {
                    changeLiveUIStatus(true);
                    // btStartCapture is made visible before the queued controlRecordUI runs, and
                    // that call then hides mBtnRecord. Shoot mode 2 keeps btStartCapture hidden.
                    if (mPresenter.getShootMode() != 2) {
                        btStartCapture.setVisibility(View.VISIBLE);
                    }

                    if (mPresenter.isPlaneLiveMode()) {
                        if (mVlogLiveSetFragment != null) {
                            mVlogLiveSetFragment.displayResolutionButton(true);
                        }
                    }
                    updateSwitchModeHint(R.string.camera_mode_msg_to_live, false);
                } else {
                    mUIControlModel.getShowLiveProSwitch().postValue(true);
                    updateSwitchModeHint(R.string.camera_mode_msg_to_livepro, false);
                }
                runOnUiThread(()-> controlRecordUI(false, true, false));
                break;
            case 33:
                setControlClickable(true);
                mBtnRecord.setImageResource(R.drawable.btn_photo_nor);
                break;

            default:
                break;
        }
    }


    @Override
    public void showLens(boolean showLen1, boolean showLen2) {
        runOnUiThread(() -> {
            mTxtLens1.setVisibility(showLen1 ? View.VISIBLE : View.INVISIBLE);
            mTxtLens2.setVisibility(showLen2 ? View.VISIBLE : View.INVISIBLE);

        });
    }

    /**
     * The whole update runs on the UI thread and is skipped when there is no preview.
     */
    @Override
    public void updateRecordTime(String strTime, long recordTimeSecond) {


        runOnUiThread(()->{
            if (mPresenter.hasNoPreview()) {
                return;
            }
            // Only a tick that arrives while the time text is hidden decides whether it appears.
            // For these models in shoot mode 9 or 3, or in capture mode 16, it stays hidden and is
            // cleared.
            if (mTextRecordTime.getVisibility() != View.VISIBLE) {
                if ((CameraManager.getInstance().isSweepea() || CameraManager.getInstance().isLion() || CameraManager.getInstance().isCherry() || CameraManager.getInstance().isWatermelon())
                        && (mPresenter.getShootMode() == 9 || mPresenter.getShootMode() == 3 || mPresenter.getCaptureMode() == 16 || mPresenter.hasNoPreview())){
                    mTextRecordTime.setText("");
                }else {
                    mPreviewRecordRedDotBlinker.stopBlinking();
                    mTextRecordTime.setVisibility(View.VISIBLE);
                    tvCaptureTime.setVisibility(View.GONE);
                }
            }
            if(mShootWait.getVisibility() != View.INVISIBLE){
                showShootWait(false);
            }
            // For camera type 262, or these two models, in shoot mode 9 or 3 the elapsed text
            // stays invisible even if it was shown above.
            if ((CameraManager.getInstance().getCameraType() == 262 || CameraManager.getInstance().isCherry() || CameraManager.getInstance().isWatermelon()) && (mPresenter.getShootMode() == 9 || mPresenter.getShootMode() == 3)){
                mTextRecordTime.setVisibility(View.INVISIBLE);
            }

            // camera type 261 keeps the stop button disabled for the first two seconds
            mBtnRecording.setEnabled(CameraManager.getInstance().getCameraType() != 261 || recordTimeSecond >= 2);
            // A zero second count leaves the text as it is, so the "00:00" written by
            // controlRecordUI stays until the first non-zero tick.
            if(recordTimeSecond != 0){
                // Capture mode 16 replaces the elapsed text with tvCaptureTime and restarts the
                // red dot blinking on every tick.
                if (mPresenter.getCaptureMode() != 16) {
                    mTextRecordTime.setText(strTime);
                }else{
                    llRecordTime.setVisibility(View.VISIBLE);
                    mTextRecordTime.setVisibility(View.GONE);
                    tvCaptureTime.setVisibility(View.VISIBLE);
                    tvCaptureTime.setText(ConvertTools.secondsToMin((int) recordTimeSecond));
                    updateLoopRecordTime();
                    ivRecordTimeArrow.setVisibility(View.GONE);
                    tvRecordTime.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Restarts the red dot blinking with 500L as its interval. It is called on every non-zero tick
     * in capture mode 16.
     */
    private void updateLoopRecordTime(){
        mPreviewRecordRedDotBlinker.startBlinking(recordRedDot, 500L);
    }

    public void controlRecordUI(boolean isRecording, boolean isVideo, boolean isTimeLapsePhoto){
        LogU.i("lizh","controlRecordUI isRecording:" + isRecording + " ,isVideo:"+isVideo+ "  ,isTimeLapsePhoto:" + isTimeLapsePhoto);
        LogU.i(TAG,"controlRecordUI isRecording:" + isRecording + " ,isVideo:"+isVideo+ "  ,isTimeLapsePhoto:" + isTimeLapsePhoto);
        if(isRecording){
            mLinearRecord.setVisibility(View.GONE);
            flSetting.setVisibility(View.INVISIBLE);
            setBtnSetting(false);
            mLinearRecording.setVisibility(View.VISIBLE);
            mBtnHome.setVisibility(View.INVISIBLE);
            mBtnSet.setVisibility(View.INVISIBLE);
            if (isVideo) {
                LogU.d("lzh","controlRecordUI");
                // Shoot mode 4 shows the stop-live button in place of the recording button.
                btStopLive.setVisibility(mPresenter.getShootMode() == 4 ? View.VISIBLE : View.GONE);
                mBtnRecording.setVisibility(mPresenter.getShootMode() == 4 ? View.GONE : View.VISIBLE);
                mBtnRecording.setImageResource(R.drawable.btn_video2_press);
                if (mPresenter.getCaptureMode() != 16) {
                    mTextRecordTime.setText("00:00");
                    mTextRecordTime.setVisibility(mPresenter.hasNoPreview() ? View.INVISIBLE : View.VISIBLE);
                }else{
                    recordRedDot.setVisibility(View.VISIBLE);
                    tvCaptureTime.setVisibility(View.VISIBLE);
                    // A RecordingKeepTime of -1 is shown as 0, so the label reads secondsToMin(0).
                    int totalLoopRecordTime = mPresenter.getCameraCurrentStateItem().RecordingKeepTime != -1 ? mPresenter.getCameraCurrentStateItem().RecordingKeepTime : 0;
                    tvCaptureTime.setText(ConvertTools.secondsToMin(totalLoopRecordTime));
                }
            } else{
                if (isTimeLapsePhoto) {
                    mBtnRecording.setImageResource(R.drawable.btn_video2_press);
                    mTextRecordTime.setVisibility(View.GONE);
                } else {
                    mBtnRecording.setImageResource(R.drawable.btn_video2_press);
                }
                mCountMaskFragment.setDescription(isTimeLapsePhoto);
                // The recording button stays hidden while the countdown fragment is attached.
                mBtnRecording.setVisibility(countDownFragment != null && countDownFragment.isAdded() ? View.GONE : View.VISIBLE);
                mTextRecordTime.setVisibility(View.INVISIBLE);
                mTextRecordTime.setText("0");
            }
        }else{
            setBtnSetting(true);
            // When selectMediaType is 1, flSetting is not touched and keeps its earlier
            // visibility, for example the INVISIBLE left by the recording branch.
            if (selectMediaType != 1) {
                flSetting.setVisibility(View.VISIBLE);
            }
            mLinearRecord.setVisibility(View.VISIBLE);
            mLinearRecording.setVisibility(View.GONE);
            mBtnHome.setVisibility(View.GONE);
            mBtnSet.setVisibility(View.GONE);
            // && binds tighter than ||, so the record button is hidden when the countdown fragment
            // is attached or when btStartCapture is visible.
            mBtnRecord.setVisibility(countDownFragment != null && countDownFragment.isAdded() || btStartCapture.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            btStopLive.setVisibility(View.GONE);
            mTextRecordTime.setVisibility(View.INVISIBLE);
        }
    }

}
