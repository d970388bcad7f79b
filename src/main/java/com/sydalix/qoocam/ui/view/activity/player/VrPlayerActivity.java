/*
 * Runs a full-screen player for 360-degree media inside a KdVrView and hands playback, seeking,
 * rendering and editing decisions to VrPlayerPresenter, which reports back through the
 * VrPlayerCallback methods. initView finds the views, commits a MediaPlayerControlsFragment and
 * shows a loading dialog, and initData hands the VR view to the presenter for rendering.
 * setListener uses the fragment that initView assigned, so it relies on initView having run first.
 * Presenter updates touch the controls inside runOnUiThread. The seek listener, the tap gesture
 * and the presenter callbacks share the flags mSeekBarState, mDisPlayUI and mMediaType.
 */
package com.sydalix.qoocam.ui.view.activity.player;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentTransaction;

import com.sydalix.common.util.LogU;
import com.sydalix.dialog.LoadingDialog;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.gvr.KdVrView;
import com.sydalix.qoocam.model.share.ShareHelper;
import com.sydalix.qoocam.ui.presenter.activity.player.VrPlayerPresenter;
import com.sydalix.qoocam.ui.presenter.callback.VrPlayerCallback;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.qoocam.ui.view.activity.edit.Edit360VideoActivity;
import com.sydalix.qoocam.ui.view.activity.edit.Edit3DImageActivity;
import com.sydalix.qoocam.ui.view.activity.edit.PanoramaActivity;
import com.sydalix.qoocam.ui.view.dialog.OptionsDialog;
import com.sydalix.qoocam.ui.view.dialog.StyleDialog;
import com.sydalix.qoocam.ui.view.fragment.BaseMediaControlsFragment;
import com.sydalix.qoocam.ui.view.fragment.MediaPlayerControlsFragment;

public class VrPlayerActivity extends BaseActivity<VrPlayerCallback, VrPlayerPresenter>
        implements VrPlayerCallback {
    public static final int PERSPECTIVE_ICON = R.drawable.icon_perspective;
    public static final int PLANET_ICON = R.drawable.icon_planet;
    public static final int CYLINDER_ICON = R.drawable.btn_cylinder;
    private KdVrView mVrView = null;
    private boolean gyroExists = false;
    /**
     * True while the playback controls are visible; a single tap on the VR view flips it through
     * hideUI and displayUI.
     */
    private boolean mDisPlayUI = true;
    /**
     * Set while the user drags the seek bar, so that updatePlayProgress does not move the thumb
     * under the user's finger.
     */
    private boolean mSeekBarState = false;
    private View mPlayControl = null;
    private LinearLayout mLinConter = null;
    private boolean IsVR = false;
    private LoadingDialog mLoadingDailog = null;
	private OptionsDialog mBitrateOptionDialog = null;
    private ImageButton mBtnVRBack = null;
    private BaseMediaControlsFragment mBaseMediaControlsFragment = null;
    private StyleDialog mDeleteConfirmDialog = null;
    private ShareHelper mShareHelper = null;
    /**
     * Media type reported by the presenter; only type 0 lets displayUI show the controls, so for
     * any other type they stay hidden, even on resume or tap.
     */
    private int mMediaType = 0;

    /**
     * Media seek listener
     */
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Calls to SeekTo from updatePlayProgress also fire this with fromUser false, and
            // skipping them keeps presenter updates from coming back to the presenter.
            if (fromUser) {
                mPresenter.changeProgress(progress, true);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mSeekBarState = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The actual seek is issued only when the drag ends. The flag is cleared last, so
            // progress updates resume only after the seek has been requested.
            mPresenter.seekTo(seekBar.getProgress());
            mPresenter.changeProgress(seekBar.getProgress(), true);
            mSeekBarState = false;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
		mPresenter.onResume();
		// Shows the controls again after returning to the screen, unless the media type has
		// disabled them.
		displayUI();
    }

    protected void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    protected void onStop() {
        super.onStop();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_vrplayer;
    }

    @Override
    protected void onDestroy() {
        LogU.i("onDestroy  ");
        super.onDestroy();
		mPresenter.onDestroy();
		System.gc();
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    @Override
    protected View getLayoutView() {
        gyroExists = getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE);
        return null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initView() {
        setImmersiveSticky();
        // Re-enters immersive mode whenever the fullscreen flag is cleared, for example when the
        // system bars are revealed.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(uiVisibi -> {
            if ((uiVisibi & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                setImmersiveSticky();
            }
        });
        mVrView = findViewById(R.id.vr_view);
        mLinConter = findViewById(R.id.lin_conter);
        mPlayControl = findViewById(R.id.play_control);
        mBtnVRBack = findViewById(R.id.btn_vr_back);
        // switchFragment assigns mBaseMediaControlsFragment right away, before the commit takes
        // effect, which setListener and the callbacks depend on.
        switchFragment(1)
                .commit();
        // Stays up until the presenter calls disLoadingDialog; the dialog's key listener blocks
        // back until rendering has finished.
        showLoadingDialog();
    }

    @Override
    protected void initData() {
        mPresenter.setupVrRender(mVrView);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards each orientation change so the presenter can adapt to the new screen
        // orientation.
        mPresenter.setmScreenOrientation(newConfig.orientation);
    }

    /**
     * Listen the vrview touch event
     */
    @Override
    protected void setListener() {
        /* Fragment operation icons on click */
        mBaseMediaControlsFragment.setOnClickListener(mOnFragmentInteractionListener);
        mBaseMediaControlsFragment.setOnSeekBarChangeListener(mSeekListener);
        /* Video bottom left corner back button*/
        mBtnVRBack.setOnClickListener(view -> finishActivity());

        mVrView.setGestureListener(new KdVrView.GestureListener() {
            @Override
            public void onSingTapUp(float x, float y) {
                LogU.i("onSingTapUp ");
                // A tap shows the controls when hidden and hides them when shown; displayUI may do
                // nothing for a non-zero media type, leaving them hidden.
                if (!mDisPlayUI) {
                    displayUI();
                } else {
                    hideUI();
                }
            }

            @Override
            public void onRotate(float x, float y, float yaw, float pitch) {
            }

            @Override
            public float onScale(float scale, float deltaScale) {
                return 0;
            }
        });

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected VrPlayerPresenter createPresenter() {
        return new VrPlayerPresenter(this);
    }

    /**
     * Hide the operation interface
     */
    private void hideUI() {
        LogU.i("hideUI mDisPlayUI " + mDisPlayUI);
        mDisPlayUI = false;
        mPlayControl.setVisibility(View.GONE);
    }

    /**
     * Display operation interface
     */
    private void displayUI() {
        // A non-zero media type keeps the controls hidden and leaves mDisPlayUI unchanged.
        if (mMediaType != 0)
            return;
        mDisPlayUI = true;
        mPlayControl.setVisibility(View.VISIBLE);
    }

    /**
     * Update play button according to the playing state
     */
    @Override
    public void setPlayerState(final boolean bStartPlay) {
        // Presenter callbacks can come from any thread, so the view update is posted to the UI
        // thread.
        runOnUiThread(() -> {
            mBaseMediaControlsFragment.setBtnPlay(bStartPlay);
        });
    }

    /**
     * Time and progress settings
     */
    @Override
    public void updatePlayProgress(final String CurTime, final String Duration, final int progress) {
        runOnUiThread(() -> {
            // If the user is not dragging and progress is 40, the time, the duration (when not
            // null) and the thumb position are all updated. While a drag is in progress, only an
            // update with progress -1 gets through, and it changes the time text alone.
            if (!mSeekBarState) {
                mBaseMediaControlsFragment.setCurrentTime(CurTime);
                if (Duration != null) {
                    mBaseMediaControlsFragment.setDuration(Duration);
                }
                // A negative progress means only the time text changes.
                if (progress >= 0) {
                    mBaseMediaControlsFragment.SeekTo(progress);
                }
            } else if (progress == -1) {
                mBaseMediaControlsFragment.setCurrentTime(CurTime);
            }
        });
    }

    /**
     * Return activity
     */
    @Override
    public void finishActivity() {
        // Both back paths go through the presenter's EditMedia instead of calling finish here; the
        // presenter decides what happens next.
        mPresenter.EditMedia();
    }

    /**
     * Record the media type and hide the operation interface
     */
    @Override
    public void displayUIByMediaType(int MediaType, String strWarping) {
        LogU.i("displayUIByMediaType");
        // Stored before hideUI so that later displayUI calls already see the new type.
        mMediaType = MediaType;

        hideUI();
    }

    @Override
    public void startEditVideoActivity(String Uri) {
        LogU.i("play-edit, EditVideoActivityNew");
        Intent intent = new Intent(VrPlayerActivity.this, Edit360VideoActivity.class);
        startActivity(intent);
        // Finishing after the start removes the player from the back stack, so back from the
        // editor does not come back here.
        finish();

    }

    @Override
    public void startPanoramaActivity(String Uri) {
        LogU.i("play-edit, getlayoutResourceId");
        Intent intent = new Intent(VrPlayerActivity.this, PanoramaActivity.class);
        startActivity(intent);
        finish();

    }

    @Override
    public void startEdit3DImageActivity(String Uri) {
        Intent intent = new Intent(this, Edit3DImageActivity.class);

        // The 3D image editor gets the media path and the presenter's current index as extras; the
        // other editors get no extras.
        intent.putExtra("cur_media_path", Uri);
        intent.putExtra("cur_media_index", mPresenter.getMediaIndex());
        startActivity(intent);
        finish();
    }

    @Override
    protected void processRhinoCameraConnected(boolean mIsRhinoConnectFlag) {
    }

    @Override
    public void showExportingDialog() {

    }

    @Override
    public void disExportingDialog() {

    }

    @Override
    public void showChangeMediaIcon(int MediaType) {
    }

    /**
     * Show the loading dialog
     */
    @Override
    public void showLoadingDialog() {
        // The dialog and its key listener are built once and reused on later calls.
        if (mLoadingDailog == null) {
            mLoadingDailog = new LoadingDialog(this);
            mLoadingDailog.setMessage(Util.getStringById(R.string.common_popup_msg_loading));
            mLoadingDailog.setOnKeyListener((di, i, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (i == KeyEvent.KEYCODE_BACK) {
                        // Consuming back before the render is ready keeps the user on the loading
                        // screen. After that, back dismisses the dialog and leaves through
                        // finishActivity. Every other key returns false and is handled normally.
                        if (!mPresenter.getInitRenderCompleteFlag())
                            return true;
                        disLoadingDialog();
                        finishActivity();
                    }
                }
                return false;
            });
        }
        // The message is set again on each show, so a reused dialog always shows the loading text.
        mLoadingDailog.setMessage(Util.getStringById(R.string.common_popup_msg_loading));
        mLoadingDailog.show();
    }

    /**
     * Loading dismiss
     */
    @Override
    public void disLoadingDialog() {
        if (null != mLoadingDailog)
            mLoadingDailog.dismiss();
    }

    @Override
    public void showExportingPrograss(int current) {

    }

    /**
     * Show share dialog box
     */
    @Override
    public void displayShareDialog(String FilePath, int MediaType, int shareMode, boolean isVR) {
        // Created once, then reused. Every setting below is overwritten on each call, so nothing
        // from an earlier share carries over.
        if (mShareHelper == null) {
            mShareHelper = new ShareHelper(this, null);
        }
        mShareHelper.setShareFileUrl(FilePath);
        mShareHelper.setShareMode(shareMode);
        mShareHelper.setVR360Mode(isVR);
        mShareHelper.setShowExportCompleteFlag(true);

        // Media type 0 maps to share type 0, and any other value maps to share type 1.
        if (MediaType == 0) {
            mShareHelper.setShareType(0);
        } else {
            mShareHelper.setShareType(1);
        }

        mShareHelper.show(100);
    }

    @Override
    public void changeProjectionModeIcon(int ResId) {
    }

    @Override
    public void changeTitleName() {
    }

    /**
     * Perspective
     */
    @Override
    public void resetViewAngle() {
        if (mVrView != null)
            mVrView.resetViewAngle();

    }

    /**
     * Choose current video bitrate
     */
    @Override
    public void showExportBitrateOptions() {
        // Built once with the bitrate string array; the chosen option index goes straight to the
        // presenter as the export bitrate grade.
        if (mBitrateOptionDialog == null) {
            mBitrateOptionDialog = new OptionsDialog(VrPlayerActivity.this, Util.getStringArray(R.array.array_video_bitrate));
            mBitrateOptionDialog.setAlertTitle(Util.getStringById(R.string.setting_main_label_export_bitrate));
            mBitrateOptionDialog.setMsg(Util.getStringById(R.string.album_export_popup_msg_bitrate_tip));
            mBitrateOptionDialog.setOptionCallBack(i ->
                    mPresenter.setExportBitrateGrade(i));
        }
        mBitrateOptionDialog.show();
    }

    private FragmentTransaction switchFragment(int id) {
        // A new controls fragment is made on each call and added to fragment_operation, hiding any
        // earlier one.
        BaseMediaControlsFragment to = new MediaPlayerControlsFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!to.isAdded()) {    // Check whether the target Fragment is added. If not, add
            if (mBaseMediaControlsFragment != null) {
                transaction.hide(mBaseMediaControlsFragment).add(R.id.fragment_operation, to);
            } else {
                transaction
                        .add(R.id.fragment_operation, to);
            }
        } else {
            transaction
                    .hide(mBaseMediaControlsFragment)
                    .show(to);
        }
        mBaseMediaControlsFragment = to;
        // The transaction is returned without a commit, so the caller must commit it, as initView
        // does.
        return transaction;

    }

    private final BaseMediaControlsFragment.OnFragmentInteractionListener
            mOnFragmentInteractionListener = new BaseMediaControlsFragment.OnFragmentInteractionListener() {
        @Override
        public void onClickPlay(Boolean isPlay) {
            // Play and pause both go to playMedia; the new state comes back through
            // setPlayerState.
            mPresenter.playMedia();
        }

        @Override
        public void onClickDelete() {
        }

        @Override
        public void onClickDownload() {
        }

        @Override
        public void onClickShare() {

        }

        @Override
        public void onClickEdit() {
            LogU.i("play-edit, onClickEdit");
            // Edit uses the same presenter call as back; the presenter then opens an editor
            // through one of the start methods.
            mPresenter.EditMedia();
        }
    };

}
