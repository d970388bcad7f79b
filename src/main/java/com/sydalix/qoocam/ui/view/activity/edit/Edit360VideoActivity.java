/*
 * Runs the editing screen for one video. It binds the views, wires their listeners and loads any
 * saved timeline points, then passes user actions to the Edit360VideoPresenter. It also reflects
 * the presenter's callbacks back into the EditVideoSeekBar, the action-bar fragment and the
 * dialogs. initView already reads mPresenter, so createPresenter must run first; it calls
 * checkFormOutside before building the presenter, so media from an outside intent is in
 * GlobalSetting by then. Timeline points (types 1, 2 and 3, handled as key, smart-track and speed
 * points) are held by the presenter and drawn by the seek bar, and updateSeekBarBg redraws them
 * after a change. Several callbacks post their view work with runOnUiThread, and a Handler closes
 * the loading dialog once LOAD_MAX_TIME milliseconds pass.
 */
package com.sydalix.qoocam.ui.view.activity.edit;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.sydalix.common.util.AppToast;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.NetworkMonitorManager;
import com.sydalix.common.util.StringUtil;
import com.sydalix.common.util.TimeTools;
import com.sydalix.common.util.TimeUtil;
import com.sydalix.dialog.LoadingDialog;
import com.sydalix.dialog.TipsDialog;
import com.sydalix.meidacore.transform.timepoint.TimePoint;
import com.sydalix.meidacore.transform.timepoint.TimePointUtil;
import com.sydalix.meidacore.view.RenderView;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.account.kandao.KDAccountSingleton;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.configure.Constants;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.configure.SettingSharedPreferences;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.model.share.ExportModeHelper;
import com.sydalix.qoocam.model.share.ShareHelper;
import com.sydalix.qoocam.model.share.ShareItem;
import com.sydalix.qoocam.model.template.TemplateSampleManager;
import com.sydalix.qoocam.model.template.VideoTemplate;
import com.sydalix.qoocam.model.util.FillingPointUtil;
import com.sydalix.qoocam.ui.presenter.activity.edit.Edit360VideoPresenter;
import com.sydalix.qoocam.ui.presenter.callback.Edit360VideoCallBack;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.qoocam.ui.view.activity.home.AccountActivity;
import com.sydalix.qoocam.ui.view.activity.player.VrPlayerActivity;
import com.sydalix.qoocam.ui.view.customview.CenterSeekBar;
import com.sydalix.qoocam.ui.view.customview.EditVideoSeekBar;
import com.sydalix.qoocam.ui.view.customview.VerticalImageTextView;
import com.sydalix.qoocam.ui.view.dialog.BaseCenterRoundDialog;
import com.sydalix.qoocam.ui.view.dialog.NewToast;
import com.sydalix.qoocam.ui.view.dialog.OptionsDialog;
import com.sydalix.qoocam.ui.view.dialog.PlatformShareDialog;
import com.sydalix.qoocam.ui.view.dialog.ProgressDialog;
import com.sydalix.qoocam.ui.view.dialog.RadioButtonSelectConfirmDialog;
import com.sydalix.qoocam.ui.view.dialog.SelectMusicDialog;
import com.sydalix.qoocam.ui.view.dialog.ShareCardDialogFragment;
import com.sydalix.qoocam.ui.view.dialog.ShareDialog;
import com.sydalix.qoocam.ui.view.dialog.StyleDialog;
import com.sydalix.qoocam.ui.view.dialog.TemplateSelectDialog;
import com.sydalix.qoocam.ui.view.fragment.CenterSeekBarFragment;
import com.sydalix.qoocam.ui.view.fragment.EditVideoActionBarFragment;
import com.sydalix.qoocam.ui.view.fragment.EffectChoiceFragment;
import com.sydalix.qoocam.ui.view.fragment.SpecialEffectChoiceFragment;
import com.sydalix.qoocam.ui.view.home.HomeActivity;
import com.sydalix.qoocam.ui.view.viewutil.NoticeViewManager;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class Edit360VideoActivity extends BaseActivity<Edit360VideoCallBack, Edit360VideoPresenter>
        implements Edit360VideoCallBack {
    /**
     * Delay in milliseconds between showLoadingDialog and the CHECK_LOAD_TIME_OUT message that
     * closes the loading dialog. 10000 means the dialog stays at most ten seconds unless another
     * call rearms it.
     */
    private static final int LOAD_MAX_TIME = 10000;

    private ImageButton mBtnBack = null;
    private ImageButton mBtnSave = null;
    private EditVideoSeekBar mSeekBar = null;
    private LoadingDialog mLoadingDailog = null;
    private VerticalImageTextView mBtnVr = null;
    private VerticalImageTextView mBtn2dParallel = null;
    private ImageButton mBtnReset = null;
    private ImageButton mBtnDeleteVideo = null;
    private ImageButton mBtnUpload = null;
    private VerticalImageTextView mBtnGesture = null;
    private TipsDialog mDeleteConfirmDialog = null;
    private TipsDialog mLoadTemplateDialog = null;
    private TipsDialog mResetConfirmDialog = null;
    private SelectMusicDialog mSelectMusicDialog = null;
    private RelativeLayout mEditVideo = null;
    private RenderView mSurfaceView = null;
    private ImageView mImgCenterPoint = null;
    private TextView mCurrentTime = null;
    private VerticalImageTextView mExportTemplateFile = null;
    private VerticalImageTextView mIvAntiShake = null;
    /**
     * The timeline point the user last selected or clicked on the seek bar, or null when none is
     * selected. deleteKeyPoint removes it, onTouchAndRotate places the center marker from it, and
     * onSmartTrackAction reads its type to refuse tracking on a key point.
     */
    private TimePoint mCurrentPoint = null;
    private String videoPath = null;
    private OptionsDialog mBitrateOptionDialog = null;
    private ProgressDialog mSavingDialog = null;
    private ProgressDialog mUploadDialog = null;
    private RadioButtonSelectConfirmDialog validityPeriodSelectDialog;

    public TypedArray mResRatioIconArray;

    /**
     * Request code used when starting ExportActivity. onActivityResult rebuilds the player
     * whenever this code comes back, whatever the result code is.
     */
    private static final int REQUEST_CODE_EXPORT = 100;

    private ProgressDialog mExportDialog;

    private BaseCenterRoundDialog<TextView> pinCopyDialog;

    private ShareHelper mShareHelper = null;
    /**
     * Message codes for mHandler. DISPLAY_ADDED_TIP shows the notice and schedules HIDE_ADDED_TIP
     * four seconds later. CHECK_LOAD_TIME_OUT closes the loading dialog. The value 100 is also
     * REQUEST_CODE_EXPORT, but the two travel through different channels (handler messages and
     * activity results), so they never meet.
     */
    private final int DISPLAY_ADDED_TIP = 100;
    private final int HIDE_ADDED_TIP = 101;
    private final int CHECK_LOAD_TIME_OUT = 102;
    private NoticeViewManager mNoticeViewManager = null;

    /**
     * true makes the two-finger gesture zoom and false makes it roll. The gesture button flips it
     * and passes the new value to the presenter.
     */
    private boolean mDoubleFingerScale = true;
    private ImageView mImgeTarget = null;
    private boolean mIs360Video = true;
    /**
     * Set by the seek bar while its smart-track mask is focused (visibility code 2). While it is
     * true, onSmartTrackAction shows the delete-old-tracking message instead of toggling tracking.
     */
    private boolean mSmartTrackMaskFocus = false;
    private EditVideoActionBarFragment mEditVideoActionBarFragment = null;

    private ImageView mSmartTrackConstituencyIcon = null;
    /**
     * Makes the speed-effect hint appear only once per activity instance, on the first speed
     * change that canAddPoint accepts.
     */
    private boolean isSpeedTip = false;

    private RelativeLayout mLayoutMotionBlurSwitch = null;
    private ImageButton mBtnMotionBlurSwitch = null;
    private EffectChoiceFragment mFilterFragment = null;
    private SpecialEffectChoiceFragment mSpecialEffectFragment = null;
    private View layoutSpecialEffect;
    /**
     * Read from the SHOOT_TO_TEMPLATE extra in initData. When true, leaving through the back
     * button first starts HomeActivity in a cleared task and then finishes this screen.
     */
    private boolean mShootToTemplate = false;
    /**
     * Taken in initView and read in onDestroy to report the whole seconds spent on this screen.
     */
    private long mEditStartTime = 0L;

    private String TAG = "Edit360VideoActivity";

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_edit360_video;
    }

    @Override
    protected void initView() {
        // Keeps the display on for as long as this window is shown, so playback and long saves are
        // not cut short by the screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mSeekBar = (EditVideoSeekBar) findViewById(R.id.edit_seekbar);
        mCenterSeekBarParallel = (CenterSeekBar) findViewById(R.id.center_seekbar_parallel);
        mBtnDeleteVideo = (ImageButton) findViewById(R.id.btn_delete);
        mBtnReset = findViewById(R.id.btn_reset);
        setResetEnable(false);
        mBtnVr = (VerticalImageTextView) findViewById(R.id.img_vr);
        // Starts hidden. setVrButtonVisible shows it later at the presenter's request, except for
        // single-eye media, which keep it hidden.
        mBtnVr.setVisibility(View.INVISIBLE);
        mBtn2dParallel = (VerticalImageTextView) findViewById(R.id.img_2d_parallel);
        mImgeTarget = (ImageView) findViewById(R.id.imge_the_target);
        mSurfaceView = (RenderView) findViewById(R.id.surfaceView);
        mEditVideo = (RelativeLayout) findViewById(R.id.edit_video);
        mImgCenterPoint = (ImageView) findViewById(R.id.img_center_point);
        mCurrentTime = (TextView) findViewById(R.id.text_kp_current_time);
        mBtnGesture = (VerticalImageTextView) findViewById(R.id.img_gesture);
        mSmartTrackConstituencyIcon = (ImageView) findViewById(R.id.image_smart_track_icon);
        mBtnBack = (ImageButton) findViewById(R.id.btn_back);
        mBtnSave = (ImageButton) findViewById(R.id.btn_save);
        layoutSpecialEffect = findViewById(R.id.layout_special_effect);
        mIvAntiShake = findViewById(R.id.iv_anti_shake);
        mBtnSave = (ImageButton) findViewById(R.id.btn_save);
        mBtnUpload = (ImageButton) findViewById(R.id.btn_upload); // 分享至个人空间
        // Shows the loading dialog at once and arms the ten-second timeout. disLoadingDialog or
        // the timeout message closes it.
        showLoadingDialog();
        mEditVideoActionBarFragment = new EditVideoActionBarFragment();
        // The click handler is attached before the fragment is added, so the first button press in
        // the action bar already reaches the switch in mBtnClickEvent.
        mEditVideoActionBarFragment.setButtonClickEvent(mBtnClickEvent);
        getSupportFragmentManager().beginTransaction().add(R.id.linear_video_edit_set, mEditVideoActionBarFragment, "")
                .commit();
        mExportTemplateFile = (VerticalImageTextView) findViewById(R.id.btn_export_template);
        // Only when this constant is true is the export-template button made visible. Otherwise it
        // keeps the visibility given in the layout.
        if (com.sydalix.qoocam.model.configure.Constants.EDIT_TEMPLATE_FILE) {
            mExportTemplateFile.setVisibility(View.VISIBLE);
        }

        mLayoutMotionBlurSwitch = (RelativeLayout) findViewById(R.id.layout_motion_blur_switch);
        mBtnMotionBlurSwitch = (ImageButton) findViewById(R.id.btn_motion_blur_switch);
        // The switch's tag holds the state the next click will apply: true means the next click
        // turns motion blur on. It starts at true to match the off image, and resetAllSettings
        // restores both together.
        mBtnMotionBlurSwitch.setTag(true);
        mEditStartTime = System.currentTimeMillis();
        // For is90FlatLRMedia media, the 2D/parallel, upload and stabilisation buttons appear.
        // Stabilisation starts disabled with a grey label until the presenter calls
        // showAntiShakeButton, which enables it.
        if (mPresenter.is90FlatLRMedia()) {
            mBtn2dParallel.setVisibility(View.VISIBLE);
            mBtnUpload.setVisibility(View.VISIBLE);
            mIvAntiShake.setVisibility(View.VISIBLE);
            mIvAntiShake.setEnabled(false);
            mIvAntiShake.setImageSrc(R.drawable.btn_stabilization_dis);
            mIvAntiShake.setText(getString(R.string.common_edit_label_stablization));
            mIvAntiShake.setTextColor(R.color.gray_text);
        }
        // The gesture button is set invisible here in any case. For single-eye media, it and the
        // VR button become GONE, so they also take no space in the layout.
        mBtnGesture.setVisibility(View.INVISIBLE);
        if (mPresenter.isSingleEyeMeida()) {
            mBtnGesture.setVisibility(View.GONE);
            mBtnVr.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the icon and label from the global stabilisation flag: the normal icon and
     * stabilisation label when it is on, the selected icon and no-stabilisation label when it is
     * off. It runs after each toggle and from showAntiShakeButton.
     */
    private void updateAntiShakeUI() {
        mIvAntiShake.setImageSrc(Util.isOpenAntiShake() ? R.drawable.btn_stabilization_nor : R.drawable.btn_stabilization_sel);
        mIvAntiShake.setText(Util.isOpenAntiShake() ? getResources().getString(R.string.common_edit_label_stablization) : getResources().getString(R.string.album_edit_label_no_stablization));
    }

    /**
     * Acts only while the current configuration is landscape, and then requests portrait. For
     * camera type 260 with a connected camera it requests reverse portrait instead. In portrait,
     * orientation stays -1 and no request is made.
     */
    @Override
    protected void checkScreenOrientation() {
        int orientation = -1;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (CameraManager.getInstance().getCameraType() == 260) {
                if (CameraManager.getInstance().checkCameraConnect()) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                } else {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
            } else {
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        }
        if (orientation >= 0) {
            this.setRequestedOrientation(orientation);
        }
    }

    /**
     * Pauses playback and turns off click-to-play. If the smart-track icon was already selected,
     * it deletes the smart track at the current position and redraws the seek bar. Turning
     * tracking on happens in onSmartTrackAction, not here.
     */
    private void handleSmartTrackClick(boolean bSelected) {
        mPresenter.setIsClickPlay(false);
        mPresenter.playOrPause(false);
        FillingPointUtil.addClickPoint("video_edit_click", "button_type", "track");
        if (bSelected) {
            mPresenter.deleteSmartTrack(mPresenter.getCurrentPosition());
            updateSeekBarBg();
        }
    }

    /**
     * Created with the activity on the main thread, so its cases may touch views.
     * CHECK_LOAD_TIME_OUT skips the dismiss once the activity is destroyed, so a late timeout does
     * not touch a dead window.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DISPLAY_ADDED_TIP:
                    showNotice(true);
                    // Schedules the matching hide four seconds later, so a notice shown through
                    // this message removes itself.
                    mHandler.sendEmptyMessageDelayed(HIDE_ADDED_TIP, 4000);
                    break;
                case HIDE_ADDED_TIP:
                    showNotice(false);
                    break;
                case CHECK_LOAD_TIME_OUT:
                    if (!isDestroyed()) {
                        disLoadingDialog();
                    }
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * A point may be added only while the user is not dragging the seek bar, the presenter is not
     * seeking, and the current position is at or before the end position. Example: current 5000
     * and end 4000 give 1000, which is greater than 0, so it returns false; current equal to end
     * gives 0 and passes.
     */
    private boolean canAddPoint() {
        boolean seekBar = mSeekBar.getCureentPosition() - mSeekBar.getEndPsiotion() <= 0;
        LogU.i("canAddPoint seekbar " + mSeekBar.isFromUser() + " seeking " + mPresenter.isSeeking()
                + " ,isScrollEnd:" + Math.abs(mSeekBar.getCureentPosition() - mSeekBar.getEndPsiotion()));
        if (mSeekBar.isFromUser() || mPresenter.isSeeking() || !seekBar) {
            LogU.i(" canAddPoint false");
            return false;
        }
        LogU.i(" canAddPoint true");
        return true;
    }

    /**
     * Maps action-bar button ids to editing actions, as commented on each case. Ids without a
     * case, such as 11 or 15, fall through the switch and do nothing.
     */
    private EditVideoActionBarFragment.ButtonClickEvent mBtnClickEvent = new EditVideoActionBarFragment.ButtonClickEvent() {

        /**
         * 点击事件回调
         *
         * @param buttonId
         *            点击的按钮id
         * @param bSelected
         *            按钮自身的选中、非选中
         */
        @Override
        public void onButtonClick(int buttonId, boolean bSelected) {
            LogU.i("onButtonClick", "mBtnClickEvent onButtonClick buttonId:" + buttonId + " ,bSelected:" + bSelected);
            switch (buttonId) {
                case 0: // play / pause
                    mPresenter.playOrPause();
                    break;
                case 1: // key point

                    // bSelected means the key-point icon is already lit because a key point is
                    // selected, so the press deletes it. Otherwise a new key point is added at the
                    // current position if canAddPoint allows. If the presenter refuses the add,
                    // the delete-old-tracking message is shown.
                    if (bSelected) {
                        deleteKeyPoint();
                    } else {
                        if (canAddPoint()) {
                            boolean bRet = addKeyPoint();
                            if (bRet) {
                                FillingPointUtil.addClickPoint("video_edit_click", "button_type",
                                        "key");
                            } else {
                                mNoticeViewManager.showMessage(
                                        Util.getStringById(R.string.album_edit_msg_delete_old_tracking));
                            }

                        }
                    }
                    // Runs in both branches, so the seek bar shows the added or removed point
                    // either way.
                    updateSeekBarBg();
                    break;

                case 2:
                    // 投影方式，允许设置切换
                    int nSwitchResIndex = mPresenter.getNextProjectionIndex();
                    mPresenter.setProjection(Edit360VideoPresenter.PROJECTION_ARRAY[nSwitchResIndex]);
                    mEditVideoActionBarFragment.setProjectionIcon(nSwitchResIndex);
                    mPresenter.playOrPause(false);
                    setResetEnable(true);
                    FillingPointUtil.addClickPoint("video_edit_click",
                            "button_type", "propertion");
                    break;
                case 3: // ratio
                    // setRatio resizes the preview for the next ratio, updates the ratio icon and
                    // reapplies the current projection to the resized view.
                    int newResIndex = mPresenter.getNextRatioIndex();
                    setRatio(newResIndex);
                    setResetEnable(true);
                    FillingPointUtil.addClickPoint("video_edit_click",
                            "button_type", "ratio");
                    break;

                case 4: // smart track
                    handleSmartTrackClick(bSelected);

                    break;
                // The speed value itself arrives through onSpeedIndex. This case only pauses and,
                // when a speed point is selected, deletes it through deleteKeyPoint, which also
                // resets the speed the action bar shows.
                case 5: // speed
                    mPresenter.playOrPause(false);
                    if (bSelected) {
                        deleteKeyPoint();
                        updateSeekBarBg();
                    }
                    FillingPointUtil.addClickPoint("video_edit_click",
                            "button_type", "speed");
                    break;

                case 6: // trim
                    // showTrim(true) pauses and rewinds to the start. The seek bar then enters
                    // mode 1, the trim-start mode that case 7 also selects; case 8 selects mode 2
                    // for the end.
                    showTrim(true);
                    mSeekBar.changeEditMode(1);
                    setResetEnable(true);
                    FillingPointUtil.addClickPoint("video_edit_click",
                            "button_type", "trim");
                    break;
                case 7: // trim start
                    mSeekBar.changeEditMode(1);
                    break;
                case 8: // trim end
                    mSeekBar.changeEditMode(2);
                    break;

                case 9: // trim back
                    // Closes the trim panel and commits the seek bar's selected range to the
                    // presenter as the trim window.
                    trimBack();
                    break;
                case 10: // cancel smart track
                    // Restores click-to-play, which handleSmartTrackClick turned off, before the
                    // track is cancelled.
                    mPresenter.setIsClickPlay(true);
                    mPresenter.cancelSmartTrack();
                    break;

                case 12: // hide motion blur switch
                    mLayoutMotionBlurSwitch.setVisibility(View.GONE);
                    break;

                case 16: // special effect
                    mPresenter.playOrPause(false);
                    showSpecialEffectView(true);
                    break;

                case 13: // filter
                    showFilterFragment(true);
                    break;

                case 14: // background music
                    showSelectMusicDialog();
                    break;

                case 17: // convergence range
                    mPresenter.playOrPause(false);
                    showRangeSeekBarFragment(true);
                    break;
                case 18: // fov
                    setResetEnable(true);
                    // The presenter steps to its next field of view first. The icon is then read
                    // back from the presenter's index, so it matches whatever step was taken.
                    mPresenter.setFov();
                    mEditVideoActionBarFragment.setFov(mPresenter.getFovIndex());
                    break;
            }
        }

        /**
         * 速率回调
         *
         * @param speedIndex
         */
        @Override
        public void onSpeedIndex(int speedIndex) {
            // Ignored whenever canAddPoint refuses. Indexes above 4 show the motion blur switch
            // and pass whether it is on; indexes 0 to 4 hide it and use the single-argument
            // setter. Example: index 5, with the switch visible and its tag false (blur on), gives
            // setSpeedIndex(5, true).
            LogU.i("mBtnClickEvent onSpeedIndex " + speedIndex);
            if (canAddPoint()) {
                if (!isSpeedTip) {
                    isSpeedTip = true;
                    mNoticeViewManager.showMessage(Util.getStringById(R.string.album_edit_msg_speed_effect));
                }
                setResetEnable(true);
                if (speedIndex > 4) {
                    mLayoutMotionBlurSwitch.setVisibility(View.VISIBLE);
                    LogU.i("onSpeedIndex " + mBtnMotionBlurSwitch.getTag());
                    boolean motionBlurSwtichUIState = false;

                    // The switch counts as on only when it is visible and its tag is false,
                    // following the tag rule described in initView.
                    if (mBtnMotionBlurSwitch.getVisibility() == View.VISIBLE
                            && mBtnMotionBlurSwitch.getTag().equals(false)) {
                        motionBlurSwtichUIState = true;
                    }

                    mPresenter.setSpeedIndex(speedIndex, motionBlurSwtichUIState);
                } else {
                    mLayoutMotionBlurSwitch.setVisibility(View.GONE);
                    mPresenter.setSpeedIndex(speedIndex);
                }
            }
        }

        @Override
        public void onSmartTrackAction() {
            // Tracking may not start on a key point. Both the presenter's position check and a
            // selected point of type 1 show the delete-old-keypoint message. A press within 1500
            // ms of the previous one is dropped, and while the mask is focused the
            // delete-old-tracking message is shown instead.
            LogU.i("mBtnClickEvent onSmartTrackAction ");
            // 智能跟踪的点不能出现在关键点上面
            if (canAddPoint()) {
                if (mPresenter.currentPositionIsKeyPoint()) {
                    mNoticeViewManager.showMessage(Util.getStringById(R.string.album_edit_msg_delete_old_keypoint));
                    return;
                }

                if (!mSmartTrackMaskFocus) {
                    if (!TimeTools.isFastClick(1500)) {
                        if (mCurrentPoint != null && mCurrentPoint.type == 1) {
                            mNoticeViewManager
                                    .showMessage(Util.getStringById(R.string.album_edit_msg_delete_old_keypoint));
                        } else {
                            setResetEnable(true);
                            // The smart-track icon status is set to the opposite of the value
                            // onOffTracking returns, right after the presenter toggles tracking.
                            mEditVideoActionBarFragment.setSmartTrackStatus(!mPresenter.onOffTracking());
                        }
                    }

                } else {
                    mNoticeViewManager.showMessage(Util.getStringById(R.string.album_edit_msg_delete_old_tracking));
                }
            }
        }

        @Override
        public void onTransitionSelected(int transitionId) {
        }

        @Override
        public void onAdjustWhiteningStrength(int progress) {
            setResetEnable(true);
            mPresenter.adjustWhiteningStrength(progress);

        }

        @Override
        public void onAdjustMicrodermabrasionStrength(int progress) {
            setResetEnable(true);
            mPresenter.adjustMicrodermabrasionStrength(progress);
        }
    };

    /**
     * Time of the last seek that onProgressChanged forwarded. Changes arriving less than 100 ms
     * after it only update the time label.
     */
    private long lastSeekTime = 0L;

    /**
     * Closes the trim panel, lets the seek bar settle its selection with
     * ensureSelectedRange(true), then passes element 0 as the trim start and element 1 as the trim
     * end.
     */
    private void trimBack() {
        showTrim(false);
        mSeekBar.ensureSelectedRange(true);
        long[] SelectedTime = mSeekBar.getSelectedRange();
        LogU.i("done btn click " + SelectedTime.length + " start= " + SelectedTime[0] + " end=  " + SelectedTime[1]);
        mPresenter.setTrimTime(SelectedTime[0], SelectedTime[1]);
    }

    /**
     * Resizes the preview to the ratio at RatioIndex and updates the ratio icon. It then pauses
     * and applies the current projection again, so the projection is set up after the view has its
     * new size.
     */
    private void setRatio(int RatioIndex) {
        setMainViewRes(Constants.RES_RATIO_ARRAY[RatioIndex]);
        mEditVideoActionBarFragment.setRatioIcon(RatioIndex);

        mPresenter.playOrPause(false);
        int currentIndex = mPresenter.getCurrentProjectionIndex();
        mPresenter.setProjection(Edit360VideoPresenter.PROJECTION_ARRAY[currentIndex]);
    }

    /**
     * Returns early when the presenter has no media path, before any renderer or surface callback
     * is attached. Otherwise it attaches the renderer and tracks the surface's lifetime in
     * mSurfaceCreate. For media that is not is90FlatLRMedia it loads saved points on a background
     * task; for is90FlatLRMedia media it shows the preview at the stored ratio right away.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mShootToTemplate = intent.getBooleanExtra("SHOOT_TO_TEMPLATE", false);
        }
        // An outside entry, flagged by checkFormOutside, hides the delete button.
        if (GlobalSetting.getInstance().isFormOutside()) { // 从外部进入，无删除按钮
            mBtnDeleteVideo.setVisibility(View.INVISIBLE);
        }
        videoPath = mPresenter.getMeidaUrl();
        if (videoPath == null) {
            return;
        }

        mNoticeViewManager = new NoticeViewManager(this, (ListView) findViewById(R.id.lv_noticetion));
        // The seek bar builds its background from the same media path, and is told the
        // is90FlatLRMedia kind.
        mSeekBar.setSeekBarBg(this, videoPath, mPresenter.is90FlatLRMedia());
        mSeekBar.setLongClickable(true);
        mEditVideoActionBarFragment.setVideoType(mPresenter.isVr360Mode() || mPresenter.isSingleEyeMeida());
        mSurfaceView.setRenderer(mPresenter.getRenderer());
        mSurfaceView.setRenderMode(0);
        // mSurfaceCreate follows the surface's life, so finishActivity pauses the view only while
        // a surface exists.
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                LogU.i(TAG, "initData-- surfaceCreated");
                mSurfaceCreate = true;
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                LogU.i(TAG, "initData-- surfaceDestroyed");
                mSurfaceCreate = false;
            }
        });
        mPresenter.setGLSurfaceView(mSurfaceView);
        // The background task sizes the preview when it finishes. setMainViewRes, called from its
        // result, is also what makes the surface visible on this path.
        if (!mPresenter.is90FlatLRMedia()) {
            LoadPointTask task = new LoadPointTask();
            task.execute(videoPath);
        } else {
            mSurfaceView.setVisibility(View.VISIBLE);
            setMainViewRes(Constants.RES_RATIO_ARRAY[mPresenter.getCurrentRatioIndex()]);
        }
    }

    /**
     * Sizes the preview to the full window width and a height of width divided by ratio, then
     * shows the surface. Example: width 1080 and ratio 2.0 give a height of 540. The int cast
     * truncates, so ratio 1.7778 gives 607 rather than 607.5.
     */
    private void setMainViewRes(float ratio) {
        int h = 0;
        int width = Util.getWindowWidth(this);
        h = (int) (width / ratio);
        ViewGroup.LayoutParams layoutParams = mEditVideo.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = h;
        mEditVideo.setLayoutParams(layoutParams);
        mSurfaceView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListener() {
        // The seek bar is released first, and the callback runs only after that release finishes.
        // With mShootToTemplate set, the home screen is started in a new task before this activity
        // finishes.
        mBtnBack.setOnClickListener(view -> mSeekBar.release(() -> {
            if (mShootToTemplate) {
                startTemplateActivity();
            }
            finishActivity();
        }));
        mSeekBar.setOnEditVideoBarChangeListener(new EditVideoSeekBar.OnEditVideoBarChangeListener() {
            @Override
            public void onTouchDown() {
                mPresenter.playOrPause(false);
            }

            // The time label is formatted from progress directly on every call, while the
            // presenter receives progress times 1000. Changes closer than 100 ms to the last
            // forwarded one stop after the label update, and only user-made changes seek and
            // redraw. Example: a user change of 2500 seeks to 2500000.
            @Override
            public void onProgressChanged(int progress, boolean fromUser, boolean isLastFrame) {
                LogU.i("onProgressChanged seek to " + progress);
                long progressValue = progress * 1000L;
                mCurrentTime.setText(TimeUtil.millisecondToMinuteOrHoursRound(progress));
                long curTime = System.currentTimeMillis();
                if (curTime - lastSeekTime < 100) {
                    LogU.d("lastSeek Time " + lastSeekTime + ", cur " + curTime);
                    return;
                }

                lastSeekTime = curTime;
                LogU.i("mCurrentTime --11--setSeekBarProgress  ,progress:" + progress + " ,progressValue:"
                        + TimeUtil.millisecondToMinuteOrHours(progress));
                if (fromUser) {
                    mPresenter.seekTo(progressValue, true, isLastFrame);
                    updateSeekBarBg();
                }
            }

            // Pauses and reports the selected start to the presenter, divided by 1000 to match the
            // seek bar's progress units.
            @Override
            public void onMovedOver() {
                mPresenter.playOrPause(false);
                mPresenter.setPlayedOver((int) (mSeekBar.getSelectedRange()[0] / 1000));
            }

            // When a drag ends, the presenter's temporary point is removed and the center marker
            // is moved to the selected point's position.
            @Override
            public void onStop() {
                mPresenter.removeTempPoint();
                onTouchAndRotate();
                setResetEnable(true);
            }

            @Override
            public void onSmartTrackMaskFocus(long mCurTimbesUp, int bVisibility) {
                LogU.i(" onSmartTrackMaskFocus " + mCurTimbesUp + " type " + bVisibility);
                // A visibility code of 2 marks the mask as focused and lights the smart-track icon
                // (index 4). Any other code clears both.
                if (bVisibility == 2) { // 聚焦
                    mSmartTrackMaskFocus = true;
                    mEditVideoActionBarFragment.setEditSetIconSelectState(4, true);
                } else {
                    mSmartTrackMaskFocus = false;
                    mEditVideoActionBarFragment.setEditSetIconSelectState(4, false);
                }
            }

            // A speed of 16 or more shows the motion blur switch, and a lower speed hides it. The
            // action bar also shows the same speed.
            @Override
            public void onSpeedChanged(long mCurTimbesUp, float fSpeed) {
                if (fSpeed >= 16) {
                    mLayoutMotionBlurSwitch.setVisibility(View.VISIBLE);
                } else {
                    mLayoutMotionBlurSwitch.setVisibility(View.GONE);
                }
                if (mEditVideoActionBarFragment != null) {
                    mEditVideoActionBarFragment.setCurSpeed(fSpeed);
                }
            }
        });
        mSeekBar.setOnPointSelectedListener(new EditVideoSeekBar.OnPointSelectedListener() {
            @Override
            public void OnPointSelected(TimePoint selectedTimePoint) {
                // Maps the point type to its action-bar icon. Type 1 lights the key-point icon
                // (1). Type 2 lights smart track (4) and clears key point and speed (1 and 5).
                // Type 3 lights speed (5). Any other type changes no icon.
                switch (selectedTimePoint.type) {
                    case 1: // key point
                        mEditVideoActionBarFragment.setEditSetIconSelectState(1,
                                true);
                        break;
                    case 2: // smart track point
                        mEditVideoActionBarFragment.setEditSetIconSelectState(4,
                                true);
                        mEditVideoActionBarFragment.setEditSetIconSelectState(1,
                                false);
                        mEditVideoActionBarFragment.setEditSetIconSelectState(5,
                                false);
                        break;
                    case 3: // speed point
                        mEditVideoActionBarFragment.setEditSetIconSelectState(5, true);
                        break;
                }
                mCurrentPoint = selectedTimePoint;
                // The center marker is shown only for key points while paused, and
                // onTouchAndRotate then moves it over the point.
                if (mPresenter.isPlaying() == false && mCurrentPoint.type == 1) {
                    mImgCenterPoint.setVisibility(View.VISIBLE);
                    onTouchAndRotate();
                }

                // The projection icon follows the projection stored with the selected point.
                int pointProjectionIndex = mPresenter.getPointProjectionIndex(selectedTimePoint);
                setProjectionIcon(pointProjectionIndex);
            }

            @Override
            public void OnNoPointSelected() {
                mCurrentPoint = null;
                mImgCenterPoint.setVisibility(View.INVISIBLE);
                mEditVideoActionBarFragment.resetAllIcon();
            }

            // A click also makes the point the presenter's selected point. Unlike OnPointSelected,
            // it leaves the icons and the projection icon unchanged.
            @Override
            public void OnClick(TimePoint clickTimePoint) {
                mPresenter.setSelectedPoint(clickTimePoint);
                mCurrentPoint = clickTimePoint;
                if (mPresenter.isPlaying() == false && mCurrentPoint.type == 1) {
                    mImgCenterPoint.setVisibility(View.VISIBLE);
                    onTouchAndRotate();
                }
            }

        });

        mSeekBar.setOnTrimedChangeListener(trimedTime -> {
            if (mEditVideoActionBarFragment != null) {
                mEditVideoActionBarFragment.setTrimedTime(TimeUtil.millisecondToMinuteOrHours(trimedTime));
            }
        });

        if (mPresenter.is90FlatLRMedia()) {
        }
        // Repeated taps are dropped by isFastClick. The selection is settled with
        // ensureSelectedRange(false) and becomes the trim window, except for is90FlatLRMedia media
        // with no selection, which keep the presenter's current trim. shareMedia then starts the
        // share flow.
        mBtnSave.setOnClickListener(view -> {
            if (TimeTools.isFastClick()) {
                LogU.i("click too fast");
                return;
            }
            mSeekBar.ensureSelectedRange(false);
            long[] SelectedTime = mSeekBar.getSelectedRange();
            LogU.i("timescap SelectedRange[0]=" + SelectedTime[0] + "  ,SelectedRange[1]=" + SelectedTime[1]);
            if (((Edit360VideoPresenter) mPresenter).is90FlatLRMedia()) {
                if (!mSeekBar.isNotSelected()) {
                    ((Edit360VideoPresenter) mPresenter).setTrimTime(SelectedTime[0], SelectedTime[1]);
                }
            } else {
                ((Edit360VideoPresenter) mPresenter).setTrimTime(SelectedTime[0], SelectedTime[1]);
            }

            LogU.i("install11  shareMedia 00=");
            ((Edit360VideoPresenter) mPresenter).shareMedia();
            FillingPointUtil.addClickPoint("video_edit_click", "button_type", "share");

        });

        // Smart tracking is cancelled both before and after the seek bar release. Then
        // VrPlayerActivity is opened and this screen finishes.
        mBtnVr.setOnClickListener(view -> {
            mPresenter.cancelSmartTrack();
            mSeekBar.release(() -> {
                mPresenter.cancelSmartTrack();
                Intent intent = new Intent(Edit360VideoActivity.this, VrPlayerActivity.class);
                startActivity(intent);
                finishActivity();
            });
        });

        mBtnReset.setOnClickListener(v -> showResetConfirmDialog());

        mBtnDeleteVideo.setOnClickListener(v -> showDeleteConfirmDialog());

        // Upload needs a logged-in account; otherwise a confirm dialog offers to open
        // AccountActivity. The selection becomes the trim window only for is90FlatLRMedia media
        // that have a selection. The preview is then requested for the cloud-albums target with
        // export type 200.
        mBtnUpload.setOnClickListener(v -> {
            if (TimeTools.isFastClick()) {
                LogU.i("click too fast");
                return;
            }
            if (KDAccountSingleton.getInstance().isLogin()) {
                mSeekBar.ensureSelectedRange(false);
                long[] SelectedTime = mSeekBar.getSelectedRange();
                LogU.i("timescap SelectedRange[0]=" + SelectedTime[0] + "  ,SelectedRange[1]=" + SelectedTime[1]);
                if (((Edit360VideoPresenter) mPresenter).is90FlatLRMedia() && !mSeekBar.isNotSelected()) {
                    ((Edit360VideoPresenter) mPresenter).setTrimTime(SelectedTime[0], SelectedTime[1]);
                }
                ((Edit360VideoPresenter) mPresenter).getSharePreview(ShareItem.Text.CLOUD_ALBUMS, 200);
            } else {
                showNoTitleConfirmDialog(getString(R.string.album_msg_login_account_first),
                        getString(R.string.album_label_login), new StyleDialog.DialogOkCallBack() {
                            @Override
                            public void onClickOk() {
                                startActivity(new Intent(Edit360VideoActivity.this, AccountActivity.class));
                            }
                        });
            }
        });

        // Each tap flips between zoom and roll, swaps the icon and label to match, and passes the
        // new mode to the presenter.
        mBtnGesture.setOnClickListener(view -> {
            mDoubleFingerScale = !mDoubleFingerScale;
            if (mDoubleFingerScale) {
                mBtnGesture.setImageSrc(R.drawable.btn_zoom);
                mBtnGesture.setTextID(R.string.common_label_gesture_zoom);
            } else {
                mBtnGesture.setImageSrc(R.drawable.btn_roll);
                mBtnGesture.setTextID(R.string.common_label_gesture_roll);
            }
            mPresenter.setDoubleFingerScale(mDoubleFingerScale);
        });

        // Saves the current points into a template and makes it the current template. After the
        // seek bar is released, it opens EditTemplateFileActivity and finishes.
        mExportTemplateFile.setOnClickListener(view -> {
            VideoTemplate template = mPresenter.savePoints();
            TemplateSampleManager.getInstance().setCurSelectVideoTemplate(template);
            mSeekBar.release(() -> {
                startActivity(new Intent(Edit360VideoActivity.this, EditTemplateFileActivity.class));
                finishActivity();
            });
        });

        mBtnMotionBlurSwitch.setOnClickListener(view -> {
            // A missing tag is read as true, which means turn on. Each click flips the image and
            // the tag together, and sends the same speed index with the new blur flag, so only the
            // blur changes.
            boolean bState = view.getTag() != null ? (boolean) view.getTag() : true;
            LogU.i("mBtnMotionBlurSwitch tag " + view.getTag() + " state " + bState);
            if (bState) {
                mBtnMotionBlurSwitch.setImageResource(R.drawable.btn_switch_on);
                mPresenter.setSpeedIndex(mPresenter.getSpeedIndex(), true);
                view.setTag(false);
            } else {
                mBtnMotionBlurSwitch.setImageResource(R.drawable.btn_switch_off);
                mPresenter.setSpeedIndex(mPresenter.getSpeedIndex(), false);
                view.setTag(true);
            }

        });

        mBtn2dParallel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResetEnable(true);
                // After the projection switch, the parallel seek bar is shown only when the
                // presenter's projection index is 7, and hidden for any other index.
                mPresenter.switchProjection();

                mCenterSeekBarParallel.setVisibility(
                        mPresenter.getCurrentProjectionIndex() == 7 ? View.VISIBLE : View.INVISIBLE);
            }
        });

        // The global flag is flipped first, so the button update and the presenter both read the
        // new value.
        mIvAntiShake.setOnClickListener(view -> {
            Util.changeAntiShake();
            updateAntiShakeUI();
            mPresenter.changeAntiShake(Util.isOpenAntiShake());
        });

        // Gives the presenter the parallel seek bar's center value before any change is made. Each
        // later progress change is then forwarded as it happens.
        mPresenter.setParallelEyeRange(mCenterSeekBarParallel.getCenterProgress());
        mCenterSeekBarParallel.setOnSeekBarChangeListener(new CenterSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CenterSeekBar seekBar, int progress, boolean fromUser) {
                setResetEnable(true);
                mPresenter.setParallelEyeProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(CenterSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(CenterSeekBar seekBar) {

            }
        });

        setNetworkListener();
    }

    /**
     * Registered under TAG and removed in onDestroy. When any network is present and no music list
     * is loaded yet, the next music group is fetched, and an open music dialog reloads its data.
     * Errors and the end of the data are ignored.
     */
    private void setNetworkListener() {
        NetworkMonitorManager.Companion.getInstance().init(this).register(TAG, networkState -> {
            if (networkState != NetworkMonitorManager.NetworkState.NONE &&
                    TemplateSampleManager.getInstance().getListMusic() == null) { // 已联网且没有音乐数据,拉取最新数据
                TemplateSampleManager.getInstance().pullNextGroupMusic(new TemplateSampleManager.NetDataCallBack() {
                    @Override
                    public void onSuccess() {
                        if (mSelectMusicDialog != null) {
                            mSelectMusicDialog.updateData();
                        }
                    }

                    @Override
                    public void onError() {

                    }

                    @Override
                    public void noMore() {
                    }
                });
            }
        });
    }

    /**
     * Resets the presenter, the seek bar, the action bar, the ratio, trim, smart track, the motion
     * blur switch, the secondary menus and the music dialog. PTV or vlog media that are not
     * is90FlatLRMedia then reload their saved points. PTV media refresh their render 200 ms later.
     */
    private void resetAllSettings() {
        LogU.i("resetAllSettings");
        mPresenter.playOrPause(false);
        mPresenter.reset();
        mPresenter.setIsClickPlay(true);
        mPresenter.cancelSmartTrack();
        setResetEnable(false);
        mSeekBar.reset();
        mEditVideoActionBarFragment.resetAllEditSetting();
        mEditVideoActionBarFragment.setProjectionIcon(mPresenter.getCurrentProjectionIndex());

        int currentRatioIndex = mPresenter.getCurrentRatioIndex();
        setMainViewRes(Constants.RES_RATIO_ARRAY[currentRatioIndex]);

        mCurrentPoint = null;
        mImgCenterPoint.setVisibility(View.INVISIBLE);
        showTrim(false);
        mSeekBar.cancelSelectedRange();
        mSmartTrackMaskFocus = false;
        mLayoutMotionBlurSwitch.setVisibility(View.GONE);
        // Restores the off image and tag true together, so the switch's tag rule matches its image
        // again.
        mBtnMotionBlurSwitch.setImageResource(R.drawable.btn_switch_off);
        mBtnMotionBlurSwitch.setTag(true);

        if ((mPresenter.isPtvMedia() || mPresenter.isVlogMedia()) && !mPresenter.is90FlatLRMedia()) {
            LoadPointTask task = new LoadPointTask();
            task.execute(videoPath);
        }
        displaySmartTrackConstituency(false);

        mCenterSeekBarParallel.setVisibility(View.INVISIBLE);
        resetSecondaryMenu();
        if (mSelectMusicDialog != null) {
            mSelectMusicDialog.reset();
        }
        mHandler.postDelayed(() -> {
            if (mPresenter.isPtvMedia()) {
                mPresenter.updateTempMediaRender();
            }
        }, 200);
    }

    /**
     * Hides the filter panel and whichever panel now fills layout_special_effect. The instanceof
     * check picks the matching hide routine, so closing the convergence panel also runs the
     * presenter's stopConvergence.
     */
    private void resetSecondaryMenu() {
        showFilterFragment(false);

        Fragment topFragment = getSupportFragmentManager().findFragmentById(R.id.layout_special_effect);
        if (topFragment instanceof SpecialEffectChoiceFragment) {
            showSpecialEffectView(false);
        } else if (topFragment instanceof CenterSeekBarFragment) {
            showRangeSeekBarFragment(false);
        }
    }

    @Override
    protected Edit360VideoPresenter createPresenter() {
        // Runs before the presenter is built, so media handed in by an outside intent is already
        // in GlobalSetting when the presenter is constructed.
        checkFormOutside();
        return new Edit360VideoPresenter(this);
    }

    /**
     * Redraws the seek bar from the presenter's points and current position. Call it after any
     * change to the points.
     */
    private void updateSeekBarBg() {
        mSeekBar.updateSeekBarBg(mPresenter.getPoints(), mPresenter.getCurrentPosition());
    }

    /**
     * 播放暂停按钮状态改变
     *
     * @param isPlaying
     */
    @Override
    public void playOrPause(final boolean isPlaying) {
        // Posts the icon change to the UI thread, so the fragment's view is only touched on the
        // main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEditVideoActionBarFragment.setPlayIconState(isPlaying);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    protected void onPause() {
        // The presenter pauses with the activity, and the play icon is reset to paused to match.
        super.onPause();
        LogU.i(TAG, "finishActivity all-06");
        mPresenter.onPause();
        mEditVideoActionBarFragment.setPlayIconState(false);
    }

    /**
     * Starts true and is then kept in step by the surface callback set in initData.
     */
    private boolean mSurfaceCreate = true;

    /**
     * Unregisters the network listener, removes a pending load timeout, destroys the presenter,
     * and reports the time on screen in whole seconds since mEditStartTime.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogU.i(TAG, "finishActivity all-07");
        NetworkMonitorManager.Companion.getInstance().unregister(TAG);
        mHandler.removeMessages(CHECK_LOAD_TIME_OUT);
        mPresenter.onDestroy();
        FillingPointUtil.addStayPoint("video_stay", (int) ((System.currentTimeMillis() - mEditStartTime) / 1000));

    }

    /**
     * 添加关键点
     */
    private boolean addKeyPoint() {
        // Pauses and builds a type-1 point at the current position. After playback has completed,
        // the point is built with createPrePoint instead. The presenter's result is returned, and
        // the caller shows a message when it is false.
        LogU.i("addKeyPoint");
        mPresenter.playOrPause(false);
        TimePoint tempPoint = mPresenter.createPoint(1);

        // 视频播放完成后，再添加关键点，使用向前的时间
        if (mPresenter.isPlayComplete()) {
            tempPoint = mPresenter.createPrePoint(1);
        }

        return mPresenter.addPointView(tempPoint);
    }

    /**
     * 删除关键点
     */
    private void deleteKeyPoint() {
        // Needs a selected point. The seek bar must confirm it removed a point at that time before
        // the presenter drops it. Removing a speed point (type 3) sets the shown speed to the
        // previous speed point's speed, or to 1.0 when none comes before it.
        if (mSeekBar == null || mCurrentPoint == null) {
            LogU.d("current Point is null");
            return;
        }
        if (mSeekBar.deleteKeyPoint(mCurrentPoint.timeus)) {
            if (mCurrentPoint != null) {
                mPresenter.removePoint(mCurrentPoint);
                if (mCurrentPoint.type == 3) {
                    TimePoint oldPoint = TimePointUtil.getPreSpeedPoint(mCurrentPoint.timeus, mPresenter.getPoints());
                    float speed = 1.0f;
                    if (oldPoint != null) {
                        speed = oldPoint.speed;
                    }

                    if (mEditVideoActionBarFragment != null) {
                        mEditVideoActionBarFragment.setCurSpeed(speed);
                    }
                }
            }
            mCurrentPoint = null;
            mImgCenterPoint.setVisibility(View.INVISIBLE);

            mEditVideoActionBarFragment.resetAllIcon();
            mSeekBar.slowMotionSeekBar();
        } else {
            LogU.i("此处没有key point点，无法删除");
        }
    }

    /**
     * Removes the track marker at the point's time when a point is given. Even with null, the
     * focus flag and the smart-track icon are cleared.
     */
    @Override
    public void deleteSmartTrackPointUI(TimePoint selectedPoint) {
        LogU.i("deleteSmartTrackPointUI " + selectedPoint);
        if (selectedPoint != null) {
            mSeekBar.deleteSmartTrackKeyPoint(selectedPoint.timeus);
        }
        mSeekBar.slowMotionSeekBar();
        mSmartTrackMaskFocus = false;
        mEditVideoActionBarFragment.setEditSetIconSelectState(4,
                false);
    }

    @Override
    public void resetSingleSpeedPoint(long position, float fSpeed) {
        mSeekBar.resetSigleSpeedPoint(position, fSpeed);
    }

    @Override
    public void checkBackSpeedUI() {
        mEditVideoActionBarFragment.backSpeedUI();
    }

    @Override
    public void pauseRender() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void resumeRender() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public boolean isUserDrag() {
        return mSeekBar.isUserDrag();
    }

    @Override
    public boolean isPageActive() {
        return !isFinishing();
    }

    /**
     * Single-eye media keep the VR button hidden whatever is asked.
     */
    @Override
    public void setVrButtonVisible(final boolean visible) {
        if (mPresenter.isSingleEyeMeida()) {
            mBtnVr.setVisibility(View.INVISIBLE);
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    mBtnVr.setVisibility(View.VISIBLE);
                } else {
                    mBtnVr.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void displaySmartTrackConstituency(boolean bVisible) {
        if (mSmartTrackConstituencyIcon != null) {
            if (bVisible) {
                mSmartTrackConstituencyIcon.setVisibility(View.VISIBLE);
            } else {
                mSmartTrackConstituencyIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed, so leaving goes through the on-screen back button and
        // its seek bar release.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setResetEnable(boolean isEnable) {
    }

    @Override
    public void setSeekBarProgress(final long progress, final boolean isLastFrame) {
        // Skipped while the user is dragging, so playback updates do not move the thumb under the
        // finger. The label divides progress by 1000, the reverse of the multiply in
        // onProgressChanged.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mSeekBar.isFromUser()) {
                    mSeekBar.setProgress(progress, mPresenter.getPoints(), mPresenter.getCurrentPosition());
                    mCurrentTime.setText(TimeUtil.millisecondToMinuteOrHoursRound((int) (progress / 1000)));
                }
            }
        });
    }

    /**
     * Reports the preview container's current size, which setMainViewRes sets. It is 0 until the
     * first layout pass.
     */
    @Override
    public int getViewHeight() {
        return mEditVideo.getHeight();
    }

    @Override
    public int getViewWidth() {
        return mEditVideo.getWidth();
    }

    /**
     * Shows the dialog unless the activity is finishing, and rearms the timeout either way.
     * Repeated calls restart the ten seconds rather than queue several timeouts.
     */
    @Override
    public void showLoadingDialog() {
        if (!isFinishing()) {
            LoadingDialog loadingDialog = getLoadingDialog();
            loadingDialog.setMessage(Util.getStringById(R.string.common_popup_msg_loading));
            loadingDialog.show();
        }
        if (mHandler.hasMessages(CHECK_LOAD_TIME_OUT)) {
            mHandler.removeMessages(CHECK_LOAD_TIME_OUT);
        }
        // dismiss the loading dialog if loading takes too long
        mHandler.sendEmptyMessageDelayed(CHECK_LOAD_TIME_OUT, LOAD_MAX_TIME);
    }

    /**
     * Without a timeout, any pending timeout is removed, so the dialog stays until
     * disLoadingDialog closes it.
     */
    @Override
    public void showLoadingDialog(boolean hasTimeout) {
        if (hasTimeout) {
            showLoadingDialog();
        } else {
            if (mHandler.hasMessages(CHECK_LOAD_TIME_OUT)) {
                mHandler.removeMessages(CHECK_LOAD_TIME_OUT);
            }
            LoadingDialog loadingDialog = getLoadingDialog();
            loadingDialog.setMessage(Util.getStringById(R.string.common_popup_msg_loading));
            loadingDialog.show();
        }
    }

    /**
     * Built once on first use and reused by both showLoadingDialog variants.
     */
    private LoadingDialog getLoadingDialog() {
        if (mLoadingDailog == null) {
            mLoadingDailog = new LoadingDialog(this);
            mLoadingDailog.setMessage(Util.getStringById(R.string.common_popup_msg_loading));
            // swallow the back key while loading
            mLoadingDailog.setOnKeyListener((dialog, keyCode, event) ->
                    event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK);
        }
        return mLoadingDailog;
    }

    /**
     * Also removes the timeout message, so a timeout armed for this load cannot fire afterwards.
     */
    @Override
    public void disLoadingDialog() {
        LogU.i("disLoadingDialog " + mLoadingDailog);
        if (mLoadingDailog != null && mLoadingDailog.isShowing()) {
            mLoadingDailog.dismiss();
        }
        mHandler.removeMessages(CHECK_LOAD_TIME_OUT);
    }

    @Override
    public void finishActivity() {
        // Pauses the surface view only while a surface exists, then cancels tracking, saves
        // points, and pauses and destroys the presenter before finish. As the activity ends,
        // onPause and onDestroy call the presenter again.
        LogU.i(TAG, "finishActivity all-01:" + mSurfaceCreate);
        if (mSurfaceView != null && mSurfaceCreate) {
            mSurfaceView.onPause();
        }
        LogU.i(TAG, "finishActivity all-02");
        if (mPresenter != null) {
            mPresenter.cancelSmartTrack();
            mPresenter.savePoints();
            LogU.i(TAG, "finishActivity all-03");
            mPresenter.onPause();
            LogU.i(TAG, "finishActivity all-04");
            mPresenter.onDestroy();
            LogU.i(TAG, "finishActivity all-05");
        }
        finish();
    }

    @Override
    public void deleteFileSuccess() {
        setResult(11);
    }

    @Override
    public void startLoadSeekBarBg() {
        mSeekBar.startLoadSeekBarBg(mPresenter.getQooCamStitcher());
    }

    @Override
    public void pauseLoadSeekBar() {
        mSeekBar.pauseLoadSeekBar();
    }

    /**
     * Converts the point's position, where -1 maps to the left or top edge and 1 to the right or
     * bottom edge, into pixels in the preview, then centers the marker there with margins.
     * Example: x = 0.5 in a 1080-wide view gives (1.5 / 2) * 1080 = 810, and the left margin is
     * 810 minus half the marker's width.
     */
    @Override
    public void onTouchAndRotate() {

        if (mCurrentPoint == null || mImgCenterPoint == null) {
            return;
        }
        PointF pointF = mPresenter.getKeyPointPosition(mCurrentPoint);
        LogU.d(TAG, "onTouchAndRotate pointF:" + pointF);
        Point realCoord = new Point();
        realCoord.x = (int) ((pointF.x + 1.0) / 2.0 * mEditVideo.getWidth());
        realCoord.y = (int) ((pointF.y + 1.0) / 2.0 * mEditVideo.getHeight());


        int nLeft = realCoord.x - mImgCenterPoint.getWidth() / 2;
        int nTop = realCoord.y - mImgCenterPoint.getHeight() / 2;

        ViewGroup.MarginLayoutParams pointMarginLp = new ViewGroup.MarginLayoutParams(mImgCenterPoint.getLayoutParams());
        pointMarginLp.setMargins(nLeft, nTop, -50, -50);
        RelativeLayout.LayoutParams pointLp = new RelativeLayout.LayoutParams(pointMarginLp);
        mImgCenterPoint.setLayoutParams(pointLp);
    }

    /**
     * Opening the trim panel pauses, turns off click-to-play and rewinds to the start. Closing it
     * only shows the main panel again and restores click-to-play.
     */
    private void showTrim(Boolean Triming) {
        if (Triming) {
            mEditVideoActionBarFragment.showChildUIById(1);
            mPresenter.setIsClickPlay(false);
            mPresenter.playOrPause(false);
            mPresenter.backtoPlayStart();
        } else {
            mEditVideoActionBarFragment.showChildUIById(0);
            mPresenter.setIsClickPlay(true);
        }
    }

    /**
     * @TITLE: 模板选择对话框
     */
    private void showTemplateSelectDialog() {
        TemplateSelectDialog templateSelectDialog = new TemplateSelectDialog(this);
        templateSelectDialog.setTemplateSelectListener((templateName, videoTemplate, dialog) -> {
            dialog.dismiss();
            mTempVideoTemplate = videoTemplate;
            showLoadTemplateConfirmDialog();
        });
        templateSelectDialog.show();
    }

    private VideoTemplate mTempVideoTemplate = null;

    /**
     * Built once, with a cancel button that stops saving. 2D saves get a title with 4K or 2K,
     * taken from the global setting, and an export note. Other saves get the plain saving title
     * and no message. Progress restarts at 0 on each show.
     */
    @Override
    public void showSavingDialog(boolean is2D) {

        if (mSavingDialog == null) {
            mSavingDialog = new ProgressDialog(this);
            mSavingDialog.setButtonText(getResources().getString(R.string.common_button_cancel));
            mSavingDialog.setProgress(0);
            mSavingDialog.setButtonListener(() -> {
                LogU.i(" progress dialog cancel clicked ");
                mPresenter.cancelSave();
                mSavingDialog.dismiss();
            });
        }
        String title;
        if (is2D) {
            if (GlobalSetting.getInstance().is4KPlaneVideo()) {
                title = String.format(getResources().getString(R.string.album_export_popup_header_saving), "4K");
            } else {
                title = String.format(getResources().getString(R.string.album_export_popup_header_saving), "2K");
            }
            mSavingDialog.setMessage(getResources().getString(R.string.album_export_popup_msg_export_note));
        } else {
            mSavingDialog.setMessage(null);
            title = getResources().getString(R.string.album_export_popup_msg_saving);
        }
        mSavingDialog.setTitleText(title);
        mSavingDialog.setProgress(0);
        mSavingDialog.show();
    }

    @Override
    public void showExportBitrateOptions() {
        if (mBitrateOptionDialog == null) {
            mBitrateOptionDialog = new OptionsDialog(this,
                    Util.getStringArray(R.array.array_video_bitrate));
            mBitrateOptionDialog.setAlertTitle(Util.getStringById(R.string.setting_main_label_export_bitrate));
            mBitrateOptionDialog.setMsg(Util.getStringById(R.string.album_export_popup_msg_bitrate_tip));
            mBitrateOptionDialog.setOptionCallBack(iItem -> mPresenter.setExportBitrateGrade(iItem));
        }
        mBitrateOptionDialog.show();
    }


    /**
     * @param mPercent
     * @discription: 设置Saving进度
     */
    @Override
    public void setSavingPercent(int mPercent) {
        LogU.i("setDownloadPercent: " + mPercent);
        if (mSavingDialog != null && mSavingDialog.isShowing()) {
            mSavingDialog.setProgress(mPercent);
        }
    }

    /**
     * @param mShareUrl 分享链接地址
     * @discription：Saving完成后回调操作
     */
    @Override
    public void showSavingFinish(final String mShareUrl) {
        // Closes the dialog on the calling thread, then posts the share step. The share step uses
        // export type 101 and VR360 mode true.
        if (mSavingDialog != null && mSavingDialog.isShowing()) {
            mSavingDialog.dismiss();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareVideo(mShareUrl);
            }
        });

    }

    @Override
    public void dismissSavingDialog() {
        if (mSavingDialog != null && mSavingDialog.isShowing()) {
            mSavingDialog.dismiss();
        }
    }

    /**
     * @param isVr360Mode 是否为VR360模式
     * @discription: 显示分享平台列表
     */
    @Override
    public void showSharePlatform(boolean isVr360Mode, boolean onlyShare2D) {
        if (mShareHelper == null) {
            mShareHelper = new ShareHelper(Edit360VideoActivity.this, new ShareDialog.ShareDialogCallBack() {
                @Override
                public void dismissDialog() {
                }

                @Override
                public void gotoAppAlbum() {
                    finish();
                }

                @Override
                public void share3DPhoto() {
                }
            });
            LogU.i("install11  mShareHelper00=");
            mShareHelper.setPlatformExportCallBack(new PlatformShareDialog.PlatformExportCallBack() {
                @Override
                public void exportMedia(String platformName, int exportType, boolean bHighQualityExport) {
                    LogU.i("mBtnSave exportMedia 22");
                    LogU.i("install11  exportType00=");
                    mPresenter.exportMedia(platformName, exportType, bHighQualityExport);
                }

                @Override
                public void getSharePreview(String platformName, int exportType) {
                    mPresenter.getSharePreview(platformName, exportType);
                }

                // After the export dialog closes, the presenter is told before resuming, and the
                // seek bar's trim selection is restored from its current range.
                @Override
                public void dismissExportDialog() {
                    if (mPresenter != null){
                        mPresenter.onBeforeResumingDownload();
                    }
                    mSeekBar.recoverTrimSelectedRange(mSeekBar.getSelectedRange()[0],
                            mSeekBar.getSelectedRange()[1]);
                }
            });

        }
        if (mPresenter.is90FlatLRMedia()) {
            mShareHelper.setPlatformChooseVisible(View.INVISIBLE);
            mShareHelper.setPlatformShareDialogShow(false);
            mShareHelper.setShowEgoPlatform(true);
            mShareHelper.setIsConnect(CameraManager.getInstance().getCameraType() == 261
                    && CameraManager.getInstance().getCamera().isConnect());
        }
        mShareHelper.setOnlyAllowShare2D(onlyShare2D);
        mShareHelper.setShareType(0);
        mShareHelper.setNoticeView((ListView) findViewById(R.id.lv_noticetion));
        mShareHelper.setVR360Mode(isVr360Mode);
        mShareHelper.setIsSingleEye(mPresenter.isSingleEyeMeida());
        mShareHelper.setProxyEditVideoPath(mPresenter.getProxyEditVideoPath());
        mShareHelper.set8kVideo(mPresenter.is8kMedia());
        mPresenter.playOrPause(false);
        mShareHelper.show(102);
    }

    private void shareVideo(String mShareUrl) {
        displayShareDialog(mShareUrl, 101, true);
    }

    /**
     * @discription: 显示Dialog
     */
    @Override
    public void displayShareDialog(final String filePath, int exportType, boolean isVr360Mode) {
        FileUtils.refreshAlbum(Edit360VideoActivity.this, filePath);
        mHandler.postDelayed(() -> FileUtils.refreshAlbum(Edit360VideoActivity.this, filePath), 3000);
        if (mNoticeViewManager != null) {
            mNoticeViewManager.showSuccess(Util.getStringById(R.string.album_export_popup_msg_exported));
        }
        if (mSavingDialog != null) {
            mSavingDialog.dismiss();
        }

        mShareHelper.setShareFileUrl(filePath);
        mShareHelper.setShareMode(exportType);
        mShareHelper.shareToPlatform();
    }

    /**
     * Ignored until showSharePlatform has built the share helper.
     */
    @Override
    public void postSharePreview(ByteBuffer buffer, final Bitmap previewBmp, int exportType) {
        if (mShareHelper != null) {
            mShareHelper.setPreview(buffer, previewBmp, exportType);
        }
    }

    @Override
    public void setProjectionIcon(int projectionIndex) {
        mEditVideoActionBarFragment.setProjectionIcon(projectionIndex);
    }

    @Override
    public void setProjectionIconEnable(final boolean bEnable) {
        // Posted to the UI thread, as the callback may arrive from the presenter's work.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEditVideoActionBarFragment.setProjectionIconEnable(bEnable);
            }
        });
    }

    @Override
    public boolean isFromUser() {
        return mSeekBar.isFromUser();
    }

    /**
     * Enables user seeking again and hides the tracking-area icon. showTrackLabel does the reverse
     * while tracking runs.
     */
    @Override
    public void trackStopped() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEditVideoActionBarFragment.setSmartTrackStatus(true);
                mSeekBar.setStopUserSeekbar(false);
                displaySmartTrackConstituency(false);
            }
        });
    }

    @Override
    public void showTrackLabel() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSeekBar.setStopUserSeekbar(true);
                displaySmartTrackConstituency(true);
            }
        });
    }

    /**
     * @param point 要添加的时间点
     */
    @Override
    public void addPoint(final TimePoint point, boolean bUserSeek) {
        // Posted to the UI thread. The seek bar adds the marker and is told whether the add came
        // from a user seek.
        LogU.i("add=====pointview====" + point.type);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSeekBar.addKeyPoint(Edit360VideoActivity.this, point, bUserSeek);
            }
        });
    }

    /**
     * 显示编辑提示
     */
    public void showNotice(Boolean show) {
        LogU.i("showSwitchingPhoto  " + show);
        if (show) {
            mNoticeViewManager.showManualMessage(Util.getStringById(R.string.album_edit_msg_delete_old_keypoint));
        } else {
            mNoticeViewManager
                    .removeViewByTitleName(Util.getStringById(R.string.album_edit_msg_delete_old_keypoint));
        }
    }

    /**
     * Built on first use and reused. Confirm runs resetAllSettings and records a reset click.
     */
    private void showResetConfirmDialog() {
        if (mResetConfirmDialog == null) {
            mResetConfirmDialog = new TipsDialog.Builder(this)
                    .setContent(Util.getStringById(R.string.album_restore_popup_msg_reset))
                    .setBackGroundColor(getResources().getColor(R.color.black_3e))
                    .setConfirmText(getResources().getString(R.string.common_button_confirm))
                    .setCancelText(getResources().getString(R.string.common_button_cancel))
                    .setRadius(14)
                    .setClickDismiss(true)
                    .setButtonClickListener(new TipsDialog.ButtonClickListener() {
                        @Override
                        public void confirmClick() {
                            resetAllSettings();
                            FillingPointUtil.addClickPoint("video_edit_click",
                                    "button_type", "reset");
                        }

                        @Override
                        public void cancelClick() {

                        }
                    }).builder();
        }
        mResetConfirmDialog.show();
    }

    private StyleDialog mConfirmDialog;

    /**
     * Both overloads share one StyleDialog, so each call replaces the message, buttons and
     * callback of the previous call.
     */
    private void showNoTitleConfirmDialog(String content, String okMsg, StyleDialog.DialogCallBack dialogCallBack) {
        if (mConfirmDialog == null) {
            mConfirmDialog = new StyleDialog(this, false);
        }
        mConfirmDialog.setMsg(content);
        mConfirmDialog.setOkMsg(okMsg);
        mConfirmDialog.setCancelMsg(getString(R.string.common_button_cancel));
        mConfirmDialog.setCallBack(dialogCallBack);
        mConfirmDialog.show();
    }

    private void showNoTitleConfirmDialog(String content, String okMsg, String cancelMsg, StyleDialog.DialogCallBack dialogCallBack) {
        if (mConfirmDialog == null) {
            mConfirmDialog = new StyleDialog(this, false);
        }
        mConfirmDialog.setMsg(content);
        mConfirmDialog.setOkMsg(okMsg);
        mConfirmDialog.setCancelMsg(cancelMsg);
        mConfirmDialog.setCallBack(dialogCallBack);
        mConfirmDialog.show();
    }


    /**
     * Built on first use. Confirm asks the presenter to delete the video; deleteFileSuccess later
     * sets the result for the caller.
     */
    private void showDeleteConfirmDialog() {
        if (mDeleteConfirmDialog == null) {
            mDeleteConfirmDialog = new TipsDialog.Builder(this)
                    .setContent(Util.getStringById(R.string.album_main_popup_msg_delete_now))
                    .setBackGroundColor(getResources().getColor(R.color.black_3e))
                    .setConfirmText(getResources().getString(R.string.album_main_button_delete))
                    .setCancelText(getResources().getString(R.string.common_button_cancel))
                    .setRadius(14)
                    .setClickDismiss(true)
                    .setButtonClickListener(new TipsDialog.ButtonClickListener() {
                        @Override
                        public void confirmClick() {
                            mPresenter.deleteVideo();
                            FillingPointUtil.addClickPoint("video_edit_click",
                                    "button_type", "delete");
                        }

                        @Override
                        public void cancelClick() {

                        }
                    }).builder();
        }
        mDeleteConfirmDialog.show();
    }

    private void showLoadTemplateConfirmDialog() {
        if (mLoadTemplateDialog == null) {
            mLoadTemplateDialog = new TipsDialog.Builder(this)
                    .setContent(Util.getStringById(R.string.album_msg_load_template_confirm))
                    .setBackGroundColor(getResources().getColor(R.color.black_3e))
                    .setConfirmText(getResources().getString(R.string.common_button_confirm))
                    .setCancelText(getResources().getString(R.string.common_button_cancel))
                    .setRadius(14)
                    .setClickDismiss(true)
                    .setButtonClickListener(new TipsDialog.ButtonClickListener() {
                        // Loads the template chosen in showTemplateSelectDialog. Only if the
                        // presenter accepts it are the seek bar's points cleared and redrawn from
                        // the presenter.
                        @Override
                        public void confirmClick() {
                            LogU.i(" load template confirm " + mTempVideoTemplate.getName());
                            if (mPresenter.loadTemplatePoints(mTempVideoTemplate)) {
                                mSeekBar.reset();
                                mSeekBar.loadPoints(mPresenter.getPoints(),
                                        Edit360VideoActivity.this);
                            }
                        }

                        @Override
                        public void cancelClick() {

                        }
                    }).builder();
        }
        mLoadTemplateDialog.show();
    }

    /**
     * Loads saved points for the given path off the main thread. onPostExecute runs on the main
     * thread. On success it draws the points, lights the icon for a point at time 0, restores trim
     * and beauty values, and applies the ratio 50 ms later. On failure it only sizes the preview.
     */
    class LoadPointTask extends AsyncTask<String, Boolean, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {
            String videoPath = strings[0];
            return mPresenter.loadPoints(videoPath);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                mSeekBar.loadPoints(mPresenter.getPoints(), Edit360VideoActivity.this);
                if (mPresenter.getPoints() != null && mPresenter.getPoints().size() > 0) {
                    setResetEnable(true);
                    // A point at exactly time 0 is the one under the playhead when the screen
                    // opens, so its type's icon is lit: type 1 lights 1, 2 lights 4, 3 lights 5.
                    // Any other type leaves index -1.
                    if (mPresenter.getPoints().get(0).timeus == 0) {
                        int type = mPresenter.getPoints().get(0).type;
                        int index = -1;
                        switch (type) {
                            case 1: // key point
                                index = 1;
                                break;
                            case 2: // smart track point
                                index = 4;
                                break;
                            case 3: // speed point
                                index = 5;
                                break;
                        }
                        mEditVideoActionBarFragment.setEditSetIconSelectState(index, true);
                    }
                }
                initTrimSelectedRange();
                initBeaty();
                mHandler.postDelayed(() -> {
                    setRatio(mPresenter.getCurrentRatioIndex());
                }, 50);
            } else {
                setMainViewRes(Constants.RES_RATIO_ARRAY[mPresenter.getCurrentRatioIndex()]);
            }

        }
    }

    /**
     * Restores a saved trim only when the start is not negative and the window is at least
     * 1,000,000 units long. Example: start 0 with end 999,999 is ignored, while end 1,000,000 sets
     * the range on both the seek bar and the presenter. For is90FlatLRMedia media, reset is
     * enabled when the range differs from the full video.
     */
    private void initTrimSelectedRange() {
        final long lStartTime = mPresenter.getStartTime();
        final long lEndTime = mPresenter.getEndTime();
        LogU.i(TAG, "initTrimSelectedRange lStartTime:" + lStartTime + " ,lEndTime:" + lEndTime);
        if (lStartTime >= 0 && lEndTime >= lStartTime + 1 * 1000 * 1000) {
            mSeekBar.initTrimSelectedRange(lStartTime, lEndTime);
            mPresenter.setTrimTime(lStartTime, lEndTime);
        }
        if (mPresenter.is90FlatLRMedia()) {
            setResetEnable(lStartTime != 0 || (lEndTime != mPresenter.getDuration() && lEndTime != 0));
        }
    }

    /**
     * Scales the presenter's smoothness and brightness by 100 for the action bar, truncating. For
     * example, 0.456 becomes 45. Both stay 0 when there is no presenter.
     */
    private void initBeaty() {
        int smoothness = 0, brightness = 0;
        if (mPresenter != null) {
            smoothness = (int) (mPresenter.getSmoothness() * 100);
            brightness = (int) (mPresenter.getBrightness() * 100);
        }
        if (mEditVideoActionBarFragment != null) {
            mEditVideoActionBarFragment.setBeauty(brightness, smoothness);
        }
    }

    /**
     * Pauses, starts loading music data, and builds the dialog once. The presenter's audio id,
     * volume and audio switches are copied into the dialog on each show, so it opens with the
     * current choice.
     */
    private void showSelectMusicDialog() {
        mPresenter.playOrPause(false);
        mPresenter.loadMusicData();
        if (mSelectMusicDialog == null) {
            mSelectMusicDialog = new SelectMusicDialog(this);
            mSelectMusicDialog.setSelectCallBack((backgoundUrl, hasBackgoundAudio, hasOriginalAudio, volumeValue, audioId) -> {
                setResetEnable(true);
                mPresenter.setPlayBackgroundMusic(hasBackgoundAudio, hasOriginalAudio, true,
                        backgoundUrl, volumeValue);
                mPresenter.setCurBackgroundAudioId(audioId);
                LogU.i("tag321",
                        "backgoundUrl=" + backgoundUrl + "  ,hasBackgoundAudio=" + hasBackgoundAudio
                                + "  ,hasOriginalAudio=" + hasOriginalAudio + " ,VolumeValue=" + volumeValue);
            });
        }
        if (mPresenter != null) {
            mSelectMusicDialog.setAudioId(mPresenter.getBackgroundAudioId());
            mSelectMusicDialog.setCurVolumeValue(mPresenter.getCurVolumeValue());
            mSelectMusicDialog.setHasBackgoundAudio(!mPresenter.getPlayBackgroundMusic());
            mSelectMusicDialog.setOriginalAudioSwitch(mPresenter.getPlayOriginalAudio());
        }
        mSelectMusicDialog.show();
    }

    private void showBeautySettingFragment() {
    }

    /**
     * The filter fragment is added once, then swapped with the action bar by show and hide inside
     * linear_video_edit_set. commitAllowingStateLoss lets the swap go through even after state is
     * saved. Hiding does nothing if the fragment was never created.
     */
    private void showFilterFragment(boolean isShow) {
        if (isShow) {
            if (mFilterFragment == null) {
                mFilterFragment = EffectChoiceFragment.newInstance(0);

                mFilterFragment.setCallBack(new EffectChoiceFragment.FilterCallBack() {
                    @Override
                    public void filterBack() {
                        showFilterFragment(false);
                    }

                    @Override
                    public void setEffectMode(int position, int resId) {
                        setResetEnable(true);
                        mPresenter.setFilterMode(position);
                    }
                });

                getSupportFragmentManager().beginTransaction()
                        .add(R.id.linear_video_edit_set, mFilterFragment, "")
                        .commit();
            }
            getSupportFragmentManager().beginTransaction()
                    .show(mFilterFragment)
                    .hide(mEditVideoActionBarFragment)
                    .commitAllowingStateLoss();
            mFilterFragment.setSelectPosition(mPresenter.getFilterMode());
            FillingPointUtil.addClickPoint("video_edit_click",
                    "button_type", "filters");
        } else if (mFilterFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .show(mEditVideoActionBarFragment)
                    .hide(mFilterFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Replaces whatever fills layout_special_effect with the effect chooser, which
     * resetSecondaryMenu later finds by instanceof. Hiding only hides the container and clears the
     * presenter's completion listener; the fragment stays in place.
     */
    private void showSpecialEffectView(boolean show) {
        if (show) {
            if (mSpecialEffectFragment == null) {
                mSpecialEffectFragment = SpecialEffectChoiceFragment.newInstance(5);
                mSpecialEffectFragment.setCallBack(new SpecialEffectChoiceFragment.Callback() {
                    @Override
                    public void effectSelected(String path, int currentSpecialEffect) {
                        setResetEnable(true);
                        mPresenter.setSpecialEffect(path, currentSpecialEffect);
                    }

                    @Override
                    public void filterBack() {
                        showSpecialEffectView(false);
                    }
                });
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_special_effect, mSpecialEffectFragment)
                    .commitAllowingStateLoss();
            mSpecialEffectFragment.setSelectPosition(mPresenter.getSpecialEffect());
            layoutSpecialEffect.setVisibility(View.VISIBLE);
        } else {
            mPresenter.clearSpecialEffectCompletionListener();
            layoutSpecialEffect.setVisibility(View.GONE);
        }
    }

    /**
     * Created once. Its first value comes from mConvergenceProgress, which the presenter updates
     * through setConvergenceProgress.
     */
    private CenterSeekBarFragment mCenterSeekBarFragment;
    private CenterSeekBar mCenterSeekBarParallel;
    /**
     * 会聚度进度
     */
    private float mConvergenceProgress = 0;

    /**
     * While the convergence panel is open, the parallel seek bar and the stabilisation and
     * 2D/parallel buttons are hidden. Closing stops convergence and brings them back, with the
     * parallel seek bar shown only for projection index 7. On each open, the presenter is given
     * the fragment's current value.
     */
    private void showRangeSeekBarFragment(boolean show) {
        if (show) {
            mPresenter.startConvergence();
            mCenterSeekBarParallel.setVisibility(View.INVISIBLE);
            mIvAntiShake.setVisibility(View.INVISIBLE);
            mBtn2dParallel.setVisibility(View.INVISIBLE);

            if (mCenterSeekBarFragment == null) {
                mCenterSeekBarFragment = CenterSeekBarFragment.newInstance(mConvergenceProgress);
                mCenterSeekBarFragment.setCallBack(new CenterSeekBarFragment.CallBack() {
                    @Override
                    public void onBack() {
                        showRangeSeekBarFragment(false);
                    }

                    @Override
                    public void onValueChange(int value) {
                        setResetEnable(true);
                        mPresenter.setConvergenceProgress(value);
                    }
                });
            }
            mPresenter.setConvergenceProgress(mCenterSeekBarFragment.getCurProgress());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_special_effect, mCenterSeekBarFragment)
                    .commitAllowingStateLoss();
            layoutSpecialEffect.setVisibility(View.VISIBLE);
        } else {
            mPresenter.stopConvergence();
            mCenterSeekBarParallel.setVisibility(mPresenter.getCurrentProjectionIndex() == 7 ? View.VISIBLE : View.INVISIBLE);
            mIvAntiShake.setVisibility(View.VISIBLE);
            mBtn2dParallel.setVisibility(View.VISIBLE);

            layoutSpecialEffect.setVisibility(View.GONE);
        }
    }

    private void startTemplateActivity() {
        Intent templateIntent = new Intent(this, HomeActivity.class);
        // setFlags replaces any flags on the intent with NEW_TASK and CLEAR_TASK.
        templateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(templateIntent);
    }

    private boolean mInitAudioId = true;

    /**
     * Acts only for intents with from_the_outside set. It marks the outside entry in GlobalSetting
     * and stores the media for outside_media_path when that file converts to a media of type 0. It
     * returns false when that fails and true otherwise, which includes normal entries.
     */
    private boolean checkFormOutside() {
        Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra("from_the_outside", false)) { // 外部进入编辑
            GlobalSetting.getInstance().setFormOutside(true);
            String dataPath = intent.getStringExtra("outside_media_path");
            if (dataPath != null) {
                File file = new File(dataPath);
                Media media = FileManager.getInstance().fileToMedia(file);
                if (media != null && media.getMediaType() == 0) {
                    GlobalSetting.getInstance().setCurSelectedMedia(media);
                    return true;
                }
            }

            return false;
        }

        return true;
    }

    private LoadingDialog mWaitingDialog = null;

    /**
     * Built once, and its message is replaced on each call. Unlike the loading dialog, a back-key
     * press here runs onBackPressed instead of being swallowed.
     */
    @Override
    public void showWaitDialog(String message) {
        if (mWaitingDialog == null) {
            mWaitingDialog = new LoadingDialog(this);
            mWaitingDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackPressed();
                    return true;
                }
                return false;
            });
        }

        mWaitingDialog.setMessage(message);
        mWaitingDialog.show();
    }

    @Override
    public void dismissWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    @Override
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppToast.show(getApplicationContext(), msg, 2000);
            }
        });
    }

    /**
     * Shows the expired-login toast and opens AccountActivity.
     */
    @Override
    public void gotoLogin() {
        showToast(getString(R.string.setting_msg_plz_login_expired_login_again));
        startActivity(new Intent(this, AccountActivity.class));
    }

    @Override
    public void uploadSuccess() {
        showNoTitleConfirmDialog(getString(R.string.album_msg_upload_successful_tag),
                getString(R.string.album_label_share), new StyleDialog.DialogOkCallBack() {
                    @Override
                    public void onClickOk() {
                        showSelectValidityPeriodDialog();
                    }
                });
    }

    /**
     * Built once. Cancel closes the dialog without the success prompt, then cancels the upload.
     */
    @Override
    public void showUploadingDialog() {
        if (mUploadDialog == null) {
            mUploadDialog = new ProgressDialog(this);
            mUploadDialog.setTitleText(getResources().getString(R.string.album_msg_uploading));
            mUploadDialog.setButtonText(getResources().getString(R.string.common_button_cancel));
            mUploadDialog.setButtonListener(() -> {
                showUploadingDialogFinish(false);
                mPresenter.cancelUpload();
            });
        }
        mUploadDialog.setProgress(0);
        mUploadDialog.show();
    }

    /**
     * Closes the dialog. Passing true also offers the share prompt that follows a successful
     * upload.
     */
    @Override
    public void showUploadingDialogFinish(boolean showToast) {
        if (mUploadDialog != null && mUploadDialog.isShowing()) {
            mUploadDialog.dismiss();
        }
        if (showToast) {
            uploadSuccess();
        }
    }

    /**
     * percent is a fraction, so 0.37 shows as 37.
     */
    @Override
    public void setUploadPercent(double percent) {
        if (mUploadDialog != null && mUploadDialog.isShowing()) {
            mUploadDialog.setProgress((int) (percent * 100));
        }
    }

    /**
     * Maps the options to durations in seconds: one hour 3600, one day 86400, seven days 604800,
     * thirty days 2592000. An index with no case sends 0. The stored share_time index and
     * share_password flag preselect the dialog on each show.
     */
    private void showSelectValidityPeriodDialog() {
        if (validityPeriodSelectDialog == null) {
            final String[] data = {
                    getString(R.string.album_label_share_one_hour),
                    getString(R.string.album_label_share_one_day),
                    getString(R.string.album_label_share_seven_day),
                    getString(R.string.album_label_share_one_month),
            };

            validityPeriodSelectDialog = new RadioButtonSelectConfirmDialog(this);
            validityPeriodSelectDialog.setData(data);
            validityPeriodSelectDialog.setTitle(getString(R.string.album_label_sharing_code));
            validityPeriodSelectDialog.setOkMsg(getString(R.string.common_button_confirm));
            validityPeriodSelectDialog.setCancelMsg(getResources().getString(R.string.common_button_back));
            validityPeriodSelectDialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int selectIndex = validityPeriodSelectDialog.getSelectedPosition();
                    int time = 0;
                    switch (selectIndex) {
                        case 0:
                            time = 60 * 60;
                            break;
                        case 1:
                            time = 60 * 60 * 24;
                            break;
                        case 2:
                            time = 60 * 60 * 24 * 7;
                            break;
                        case 3:
                            time = 60 * 60 * 24 * 30;
                            break;
                    }
                    Map<String, Object> params = new HashMap<>();
                    params.put("duration", time);
                    params.put("add_psw", validityPeriodSelectDialog.getCreatePassWord());
                    mPresenter.loadPinCode(params, selectIndex);
                    LogU.d("dev", "set index" + selectIndex);
                }
            });
        }
        int index = SettingSharedPreferences.getInt("share_time");
        boolean createPassword = SettingSharedPreferences
                .getBoolean("share_password", false);
        validityPeriodSelectDialog.setSelectIndex(index);
        validityPeriodSelectDialog.setSwitchCheck(createPassword);
        validityPeriodSelectDialog.show();
    }

    @Override
    public void showSDFull() {
        runOnUiThread(() -> NewToast.showCenterToast(Edit360VideoActivity.this,
                Util.getStringById(R.string.album_main_popup_msg_insufficient_space)));
    }

    /**
     * Created once, with a TextView for the code. Copy reads the shown text back, so the clipboard
     * gets the code from the latest call.
     */
    @Override
    public void showPinCopyDialog(String pinCode) {
        if (pinCopyDialog == null) {
            pinCopyDialog = new BaseCenterRoundDialog<TextView>(this) {
                @Override
                protected int getCenterLayoutResource() {
                    return R.layout.layout_pin_tips;
                }

                @Override
                protected TextView initHandleView(View view) {
                    return (TextView) view.findViewById(R.id.tv_pin);
                }
            };
            pinCopyDialog.setShowCancel(false);
            pinCopyDialog.setTitle(getString(R.string.album_msg_pin_code_produced));
            pinCopyDialog.setOkMsg(getString(R.string.common_button_copy));
            pinCopyDialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pin = pinCopyDialog.handleView().getText().toString();
                    if (StringUtil.copyStrToClipboard(Edit360VideoActivity.this, pin)) {
                        NewToast.showCenterToast(Util.getContext(),
                                Edit360VideoActivity.this.getString(R.string.album_msg_copy_success));
                    }
                }
            });
        }
        pinCopyDialog.handleView().setText(pinCode);
        pinCopyDialog.show();
    }

    @Override
    public void resetSelectedSpecialEffect() {
        if (mSpecialEffectFragment != null) {
            mSpecialEffectFragment.setSelectPosition(0);
        }
    }

    @Override
    public void changeProjectionModel(String name, int resId) {
        mBtn2dParallel.setImageSrc(resId);
        mBtn2dParallel.setText(name);
    }

    /**
     * A return from ExportActivity rebuilds the player that toExportActivity released. Codes 995
     * and 997 pass the sign-in and publish results on to the share helper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_EXPORT) {
            mPresenter.reCreatePlayerForExport();
        } else if (requestCode == 995) {
            if (resultCode == RESULT_OK) {
                if (mShareHelper != null) {
                    mShareHelper.handleSignInResult(data);
                }
            } else {
                mShareHelper.shareGoogleStreetViewFail();
            }
        } else if (997 == requestCode) {
            Toast.makeText(this, "permission for publish_street_view got.", Toast.LENGTH_LONG)
                    .show();
            if (resultCode == RESULT_OK) {
                if (mShareHelper != null) {
                    mShareHelper.setPublishState(true);
                }
            } else {
                if (mShareHelper != null) {
                    mShareHelper.setPublishState(false);
                }
            }
        }
    }

    /**
     * Releases the player before opening ExportActivity for a result. onActivityResult with
     * REQUEST_CODE_EXPORT recreates it.
     */
    @Override
    public void toExportActivity(String platformName) {
        mPresenter.releasePlayerForExport();
        Intent exportIntent = ExportActivity.newIntent(this, platformName, ExportModeHelper.INSTANCE.getExportPattern(platformName), mPresenter.getExportParams());
        startActivityForResult(exportIntent, REQUEST_CODE_EXPORT);
    }

    /**
     * Enables the stabilisation button that initView left grey and disabled, with its icon and
     * label taken from the current flag.
     */
    @Override
    public void showAntiShakeButton() {
        if (mIvAntiShake != null) {
            updateAntiShakeUI();
            mIvAntiShake.setTextColor(R.color.white);
            mIvAntiShake.setEnabled(true);
        }
    }

    /**
     * Built once. The cancel listener is set again on each call and cancels the export through the
     * presenter. showDialog skips showing when the dialog is already up or the activity is
     * finishing.
     */
    @Override
    public void showExportDialog(String msg) {
        if (mExportDialog == null) {
            mExportDialog = new ProgressDialog(this);
            mExportDialog.setButtonText(Util.getStringById(R.string.common_button_cancel));
            mExportDialog.setProgress(0);
        }
        mExportDialog.setTitleText(msg);
        mExportDialog.setButtonListener(new ProgressDialog.IOnClickListener() {
            @Override
            public void onclick() {
                mPresenter.cancelExport();
            }
        });
        mExportDialog.setProgress(0);
        showDialog(mExportDialog);
    }

    @Override
    public void dismissExportDialog() {
        dismissDialog(mExportDialog);
    }

    /**
     * An empty or null directory only closes the wait dialog. Otherwise the share card fragment is
     * shown.
     */
    @Override
    public void showShareCardDialog(String fileDir) {
        if (!TextUtils.isEmpty(fileDir)) {
            ShareCardDialogFragment.newInstance(fileDir).show(getSupportFragmentManager(), "share card");
        } else {
            dismissWaitingDialog();
        }
    }

    /**
     * Stored so a convergence fragment created later starts at this value. An existing fragment
     * gets it truncated to int.
     */
    @Override
    public void setConvergenceProgress(float progress) {
        mConvergenceProgress = progress;
        if (mCenterSeekBarFragment != null) {
            mCenterSeekBarFragment.setProgress((int) progress);
        }
    }

    @Override
    public void setParallelEyeProgress(int progress) {
        if (mCenterSeekBarParallel != null) {
            mCenterSeekBarParallel.setProgress(progress);
        }
    }

    /**
     * Shows the not-supported toast, then leaves as if back were pressed.
     */
    @Override
    public void showFileNotSupported() {
        showToast(getString(R.string.album_edit_popup_msg_file_not_supported));
        onBackPressed();
    }

    @Override
    public void setExportProgress(int progress) {
        if (mExportDialog != null && mExportDialog.isShowing()) {
            mExportDialog.setProgress(progress);
        }
    }

    /**
     * Shows the dialog only when it exists, is not already showing, and the activity is not
     * finishing.
     */
    private void showDialog(Dialog dialog) {
        if (dialog != null && !dialog.isShowing() && !isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Closes the dialog only when it exists and is showing, and skips the call while the activity
     * is finishing.
     */
    private void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing() && !isFinishing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void loadSrcPath(String path) {
        if (mShareHelper != null) {
            mShareHelper.setSrcPath(path);
        }
    }

    @Override
    public void initSurface() {

    }

    @Override
    public void renderFinish() {

    }
}
