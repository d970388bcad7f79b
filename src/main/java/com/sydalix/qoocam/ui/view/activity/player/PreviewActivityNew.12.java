package com.sydalix.qoocam.ui.view.activity.player;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.sydalix.bean.ItemParameterInfo;
import com.sydalix.camera.FileFormatSupport;
import com.sydalix.common.util.LogU;
import com.sydalix.dialog.LoadingDialog;
import com.sydalix.meidacore.view.RenderView;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.camera.CameraParameterUtil;
import com.sydalix.qoocam.model.util.CameraDataUtil;
import com.sydalix.qoocam.ui.presenter.activity.home.PreviewPresenterNew;
import com.sydalix.qoocam.ui.presenter.callback.PreviewCallBackNew;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraShootModeFragment;
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraShootMode;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraFocusViewModel;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraParamViewModel;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.PhotoParameterViewModel;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.PictureStyleViewModel;
import com.sydalix.qoocam.ui.view.fragment.VlogSetFragment;
import com.sydalix.unicorn.osc.data.VideoData;

/**
 * Camera preview screen. It shows the live render view, the shoot controls and the settings
 * fragments, and receives updates from PreviewPresenterNew through PreviewCallBackNew.
 */
public class PreviewActivityNew extends BaseActivity<PreviewCallBackNew, PreviewPresenterNew> implements PreviewCallBackNew {

    private static final String TAG;


    /**
     * Holds one of the VIEW_MODE_* values and decides what changeControlLayerUI toggles to.
     */
    private int mCurControlUIMode;
    private static final int VIEW_MODE_SHOOT = 100;
    private static final int VIEW_MODE_VLOG = 101;
    private static final int VIEW_MODE_PARAM_SETTINGS = 102;
    private static final int VIEW_MODE_MORE_SELF = 103;
    private static final int VIEW_MODE_LIVE_PLANE = 104;
    private static final int VIEW_MODE_NONE = 105;
    private static final int VIEW_MODE_PANORAMIC_CALL_SETTINGS = 106;
    private final int[] mImageIds;
    private RenderView mMainView;
    private ImageButton mBtnHome;
    private View mIvBack;
    private ImageButton mBtnSet;
    private ImageView ibPreviewAuto;
    private Boolean mButtonClickable;
    private Button btStartCapture;
    private ImageButton mBtnRecording;
    private ImageButton mBtnRecord;
    private ImageView ivSingleLens;
    private FrameLayout mFrameStub;
    private ImageView mBtnAlbum;
    private CameraShootModeFragment mShootModeFragment;
    private VlogSetFragment mVlogSetFragment;
    private VlogSetFragment mVlogLiveSetFragment;
    private VlogSetFragment mPanoramicCallSettingFragment;
    private ImageButton mBtnLiveDeploy;
    private ImageView mNoDataBg;
    private ImageView ivPhotoFormat;
    private ImageView ivPictureMp;
    private PictureStyleViewModel pictureStyleParameterViewModel;
    private TextView mTextRecordTime;
    private TextView mTvHdrPhotoCount;
    private boolean mPreviewShrunken;
    private CameraFocusViewModel cameraFocusViewModel;


    private CameraParamViewModel cameraParamViewModel;

    private ImageButton mBtnSettings;
    private PhotoParameterViewModel photoParameterViewModel;

    private void setShootClickable(boolean clickable) {
        LogU.d("Click", "setShootClickable");

        this.mButtonClickable = Boolean.valueOf(clickable);
        // Shoot modes 0, 1, 7, 10 and 11 use the photo button art, and 2, 3, 6, 12 and 13 use the
        // video art. Mode 8 ignores the clickable flag for the icon and hides the recording
        // button, timer and settings. Any other mode keeps the current icon.
        switch (this.mPresenter.getShootMode()) {
            case 0:
            case 1:
            case 7:
            case 10:
            case 11:
                if (clickable) {
                    this.mBtnRecord.setImageResource(R.drawable.selector_photo_record);
                } else {
                    this.mBtnRecord.setImageResource(R.drawable.btn_photo_dis);
                }
                break;
            case 2:
            case 3:
            case 6:
            case 12:
            case 13:
                if (clickable) {
                    this.mBtnRecord.setImageResource(R.drawable.selector_video_record_ready);
                } else {
                    this.mBtnRecord.setImageResource(R.drawable.btn_video_dis);
                }
                break;
            case 8:
                this.mBtnRecord.setImageResource(R.drawable.btn_panoramic_call);
                this.mBtnRecording.setVisibility(View.GONE);
                mTextRecordTime.setVisibility(View.GONE);
                mBtnSettings.setVisibility(View.GONE);
                break;
        }

        // INVISIBLE rather than GONE keeps the counter's space in the layout when it is hidden.
        if (mPresenter.getShootMode() == 7) {
            mTvHdrPhotoCount.setVisibility(View.VISIBLE);
        } else {
            mTvHdrPhotoCount.setVisibility(View.INVISIBLE);
        }

        this.btStartCapture.setClickable(clickable);
        this.mBtnRecord.setClickable(clickable);
        this.mBtnSettings.setClickable(clickable);
        this.mBtnAlbum.setClickable(clickable);
        this.mBtnHome.setClickable(clickable);
        this.mBtnSet.setClickable(clickable);
        this.mIvBack.setClickable(clickable);
        this.mBtnLiveDeploy.setClickable(clickable);
        this.ivSingleLens.setClickable(clickable);
        // The mode list takes the opposite state from the other controls: it can be tapped while
        // they are locked, and always in template mode. mShootModeFragment must already exist, so
        // showShootModeFragment has to run before the first call here.
        this.mShootModeFragment.setClickable(this.mPresenter.isTemplate() || !clickable);
        settingIconCanClick(clickable);
    }


    private AnimationDrawable getAnimationDrawableByTime(int Time) {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        for (int id : mImageIds) {
            animationDrawable.addFrame(getResources().getDrawable(id),
                    (int) (Time / 24f * 1000));
        }
        animationDrawable.setOneShot(false);
        return animationDrawable;
    }

    @Override
    public void updateTimeLapseCount(String photoCount) {
        // Counts are not shown while capture mode is 14 or 3. The view work is posted to the UI
        // thread because the callback may arrive on another thread.
        if (mPresenter.getCaptureMode() != 14 &&
                mPresenter.getCaptureMode() != 14 &&
                mPresenter.getCaptureMode() != 3) {
            runOnUiThread(() -> {
                if (mTextRecordTime.getVisibility() != View.VISIBLE) {
                    mTextRecordTime.setVisibility(CameraManager.getInstance().isSweepea() ? View.INVISIBLE : View.VISIBLE);
                }
                // On these camera types, shoot modes 9 and 3 keep the counter hidden even after
                // the visibility set just above.
                if (CameraManager.getInstance().isSweepea() || CameraManager.getInstance().getCameraType() == 262 || CameraManager.getInstance().isWatermelon()) {
                    if (((PreviewPresenterNew) mPresenter).getShootMode() == 9 || ((PreviewPresenterNew) mPresenter).getShootMode() == 3) {
                        mTextRecordTime.setVisibility(View.INVISIBLE);
                    }
                }

                mTextRecordTime.setText(photoCount);
                LogU.d("lizh", "updateTimeLapseCount: " + photoCount);
            });
        }
    }


    private void showShootModeFragment() {
        if (this.mShootModeFragment == null) {
            this.mShootModeFragment = CameraShootModeFragment.Companion.newInstance(2);
            this.mShootModeFragment.setOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    // Returning true intercepts the touch, so the mode list cannot be scrolled or
                    // tapped while auto focus is running.
                    if (cameraFocusViewModel != null) {
                        return cameraFocusViewModel.doingAutoFocus();
                    } else {
                        return false;
                    }
                }
            });
        }
        // Skips a redundant transaction when the fragment is already on screen.
        if (!this.mShootModeFragment.isVisible()) {
            showFragment(this.mShootModeFragment, R.id.fragment_shoot);
        }
    }

    private void showVlogSetFragment() {
        if (this.mVlogSetFragment == null) {
            // Camera type 260 gets variant 102 of the settings; all others get 100.
            if (CameraManager.getInstance().getCameraType() == 260) {
                this.mVlogSetFragment = VlogSetFragment.newInstance(102);
            } else {
                this.mVlogSetFragment = VlogSetFragment.newInstance(100);
            }
            this.mVlogSetFragment.setRenderView(this.mMainView);
            this.mVlogSetFragment.setVlogManager(this.mPresenter.getVlogManager());
        }
        // The anti-shake switch is refreshed on every show, not only when the fragment is created.
        this.mVlogSetFragment.setVlogAntiShakeSwitch(this.mPresenter.isAntiShake());
        showFragment(this.mVlogSetFragment, R.id.fragment_sub);
    }

    private void showVlogLiveSetFragment() {
        if (this.mVlogLiveSetFragment == null) {
            this.mVlogLiveSetFragment = VlogSetFragment.newInstance(101);
            this.mVlogLiveSetFragment.setRenderView(this.mMainView);
            this.mVlogLiveSetFragment.setVlogManager(this.mPresenter.getVlogManager());
        }
        showFragment(this.mVlogLiveSetFragment, R.id.fragment_sub);
    }

    private void showPanoramicCallSettingsFragment() {
        if (this.mPanoramicCallSettingFragment == null) {
            this.mPanoramicCallSettingFragment = VlogSetFragment.newInstance(103);
            this.mPanoramicCallSettingFragment.setRenderView(this.mMainView);
            this.mPanoramicCallSettingFragment.setVlogManager(this.mPresenter.getVlogManager());
        }
        showFragment(this.mPanoramicCallSettingFragment, R.id.fragment_sub);
    }

    /**
     * Toggles the parameter panel. When it is open, closing picks the next mode in priority order:
     * shoot mode 6 goes to vlog, then more-self, then plane live, and otherwise none. When it is
     * closed, it opens.
     */
    private void changeControlLayerUI() {
        LogU.i(TAG, "showSubview viewModel start=" + (mCurControlUIMode == VIEW_MODE_PARAM_SETTINGS));
        if (mCurControlUIMode == VIEW_MODE_PARAM_SETTINGS) {
            if (mPresenter.getShootMode() == 6) {
                mCurControlUIMode = VIEW_MODE_VLOG;
            } else if (mPresenter.getMoreSelfMode()) {
                mCurControlUIMode = VIEW_MODE_MORE_SELF;
            } else if (mPresenter.isPlaneLiveMode()) {
                LogU.i(TAG, "viewModel hide--2222");
                mCurControlUIMode = VIEW_MODE_LIVE_PLANE;
            } else {
                LogU.i(TAG, "viewModel hide--00");
                mCurControlUIMode = VIEW_MODE_NONE;
            }
        } else {
            mCurControlUIMode = VIEW_MODE_PARAM_SETTINGS;
        }
        showSubview(mCurControlUIMode);
    }

    @Override
    public void setMainViewSize(final double ratio, final boolean bFullScreen) {
        LogU.i(TAG, "setSurfaceViewSize ratio:" + ratio + " ,bFullScreen:" + bFullScreen);
        // While the preview is shrunken, size requests are dropped so the shrunken layout is kept.
        // Otherwise the view always fills its parent.
        if (mMainView == null || mPreviewShrunken) {
            return;
        }
        runOnUiThread(() -> {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mMainView.getLayoutParams();
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            mMainView.setLayoutParams(lp);
            mMainView.setVisibility(View.VISIBLE);
        });
    }

    private LoadingDialog mStartMoreSelfDialog;


    @Override
    public void showStartMoreSelf(String message) {
        // Created once and reused; only the message changes between calls.
        if (mStartMoreSelfDialog == null) {
            mStartMoreSelfDialog = new LoadingDialog(this);
            // swallow the back key so the dialog cannot be dismissed
            mStartMoreSelfDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
                return false;
            });
        }
        mStartMoreSelfDialog.setMessage(message);
        mStartMoreSelfDialog.show();
    }


    @Override
    public void displayPreview(boolean isShow) {
        runOnUiThread(() -> {
            // The placeholder image stays visible whenever there is no preview to show.
            mNoDataBg.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);

        });
    }

    @Override
    public void showHDMIControlUI() {
        showHdmiWarningDialog(getResources().getString(R.string.camera_msg_hdmi_warrning));
    }

    private void showSubview(int viewMode) {
        LogU.i(TAG, "showSubview viewModel=" + viewMode);
        LogU.d("resolution", "" + viewMode);
        switch (viewMode) {
            case VIEW_MODE_SHOOT:
                showShootModeFragment();
                if (this.mPresenter.isTemplate()) {
                    this.mShootModeFragment.setClickable(true);
                }
                break;
            case VIEW_MODE_VLOG:
                displayMoreSelfUI(false);
                showVlogSetFragment();
                break;
            case VIEW_MODE_PARAM_SETTINGS:
                displayMoreSelfUI(false);
                showParameterSetFragment();
                break;
            case VIEW_MODE_MORE_SELF:
                displayMoreSelfUI(true);
                break;
            case VIEW_MODE_PANORAMIC_CALL_SETTINGS:
                displayMoreSelfUI(false);
                showPanoramicCallSettingsFragment();
                break;
            case VIEW_MODE_NONE:
                // Hiding the container leaves the fragments attached, so they keep their state for
                // the next showFragment.
                this.mFrameStub.setVisibility(View.GONE);
                if (this.mVlogLiveSetFragment != null) {
                    this.mVlogLiveSetFragment.removeSecondMenu();
                }
                if (this.mVlogSetFragment != null) {
                    this.mVlogSetFragment.removeSecondMenu();
                    break;
                }
                break;
        }
    }

    private void showFragment(Fragment fragment, int layoutSubId) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A fragment that is already added is only shown again. Otherwise replace clears whatever
        // fragment sits in the container. commitAllowingStateLoss lets this run after state is
        // saved, but the change may be lost if the activity is recreated.
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.replace(layoutSubId, fragment, fragment.getTag());
        }
        ft.commitAllowingStateLoss();
    }

    private void removeFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.remove(fragment);
        ft.commitAllowingStateLoss();
    }


    public void hideParameterFragment() {
        // The panoramic call settings panel stays open; a request to hide the parameter panel is
        // ignored while it is active.
        if (mCurControlUIMode == VIEW_MODE_PANORAMIC_CALL_SETTINGS) {
            return;
        }
        mCurControlUIMode = VIEW_MODE_NONE;
        showSubview(mCurControlUIMode);
    }


    private void updateExposureProgramDrawable(int value) {
        // 0 shows the auto icon, 1 manual and 100 sport. Any other value keeps the current
        // background.
        if (0 == value) {
            ibPreviewAuto.setBackground(AppCompatResources.getDrawable(this, R.drawable.selector_preview_auto));
        } else if (1 == value) {
            ibPreviewAuto.setBackground(AppCompatResources.getDrawable(this, R.drawable.selector_preview_manual));

        } else if (100 == value) {
            ibPreviewAuto.setBackground(AppCompatResources.getDrawable(this, R.drawable.selector_preview_sport));

        }
    }

    private void updatePhotoFormatDrawable(String fileFormat) {
        // Null or empty input leaves the icon untouched.
        if (TextUtils.isEmpty(fileFormat)) {
            return;
        }
        // Matching is case-insensitive. A format other than jpg, jpg+dng or dng keeps the current
        // icon.
        if (fileFormat.toLowerCase().equals("jpg")) {
            ivPhotoFormat.setBackground(getDrawable(R.drawable.selector_jpeg_format));
        } else if (fileFormat.toLowerCase().equals("jpg+dng")) {
            ivPhotoFormat.setBackground(getDrawable(R.drawable.selector_dng_jpeg_format));
        } else if (fileFormat.toLowerCase().equals("dng")) {
            ivPhotoFormat.setBackground(getDrawable(R.drawable.selector_dng_format));
        }
    }

    private void updatePhotoMpDrawable(FileFormatSupport fileFormat) {
        // Only 16, 18, 24, 62, 72 and 96 MP have icons; any other label keeps the current one.
        if (CameraDataUtil.INSTANCE.getFormatMp(fileFormat).equals("16MP")) {
            ivPictureMp.setBackground(getDrawable(R.drawable.selector_16mp_format));
        } else if (CameraDataUtil.INSTANCE.getFormatMp(fileFormat).equals("18MP")) {
            ivPictureMp.setBackground(getDrawable(R.drawable.selector_18mp_format));
        } else if (CameraDataUtil.INSTANCE.getFormatMp(fileFormat).equals("62MP")) {
            ivPictureMp.setBackground(getDrawable(R.drawable.selector_62mp_format));
        } else if (CameraDataUtil.INSTANCE.getFormatMp(fileFormat).equals("72MP")) {
            ivPictureMp.setBackground(getDrawable(R.drawable.selector_72mp_format));
        } else if (CameraDataUtil.INSTANCE.getFormatMp(fileFormat).equals("24MP")) {
            ivPictureMp.setBackground(getDrawable(R.drawable.selector_24mp_format));
        } else if (CameraDataUtil.INSTANCE.getFormatMp(fileFormat).equals("96MP")) {
            ivPictureMp.setBackground(getDrawable(R.drawable.selector_96mp_format));

        }
    }

    private void updateVideoSizeUI(final String Value) {
        LogU.d("lzh", "VIDEO_SIZE" + Value);
        photoParameterViewModel.updateResolutionMode(Value);
        // These camera types send Value as FileFormatSupport JSON. Others map it to a preview
        // string through CameraParameterUtil.
        if (CameraManager.getInstance().getCameraType() == 262 || CameraManager.getInstance().isSweepea() || CameraManager.getInstance().isCherry() || CameraManager.getInstance().isWatermelon()) {
            LogU.d("lzh", "VIDEO_SIZE" + Value + ((CameraShootMode) cameraParamViewModel.getCurrentCameraShootMode().getValue()).getShootMode());
            // Shoot modes 0, 1, 9, 10 and 11 take the photo path, which parses the JSON and
            // updates the frame rate and the format and MP icons. Other modes update the
            // resolution only.
            if (((CameraShootMode) cameraParamViewModel.getCurrentCameraShootMode().getValue()).getShootMode() == 1 || ((CameraShootMode) cameraParamViewModel.getCurrentCameraShootMode().getValue()).getShootMode() == 11 || ((CameraShootMode) cameraParamViewModel.getCurrentCameraShootMode().getValue()).getShootMode() == 9 || ((CameraShootMode) cameraParamViewModel.getCurrentCameraShootMode().getValue()).getShootMode() == 0 || ((CameraShootMode) cameraParamViewModel.getCurrentCameraShootMode().getValue()).getShootMode() == 10) {
                FileFormatSupport formatSupport = GsonUtils.fromJson(Value, FileFormatSupport.class);
                // The frame rate is stored in the shared VideoData instance, so other screens see
                // it too.
                VideoData.getInstance().setFps(formatSupport.getFramerate());

                updatePhotoFormatDrawable(formatSupport.getType());
                updatePhotoMpDrawable(formatSupport);
            } else {
                updateResolutionByValue(Value);
            }

        } else {
            String fpsInPreview = CameraParameterUtil.getUiStringInPreview(54789, Value);
            LogU.d("lzh", "VIDEO_SIZE  fpsInPreview" + fpsInPreview);
            fpsDrawable(fpsInPreview);
        }
    }


    private void updatePhotoUI(final String Value) {
        // The same camera family check as updateVideoSizeUI. In both branches Value is parsed as
        // FileFormatSupport JSON for the MP icon.
        if (CameraManager.getInstance().getCameraType() == 262 || CameraManager.getInstance().isSweepea() || CameraManager.getInstance().isCherry() || CameraManager.getInstance().isWatermelon()) {
            LogU.d("lyx", "updatePhotoUI  " + Log.getStackTraceString(new Throwable()));
            photoParameterViewModel.updatePhotoFormatMode(Value);
            photoParameterViewModel.updateResolutionMode(Value);
            updateResolutionByValue(Value);
            updatePhotoFormatDrawable(GsonUtils.fromJson(Value, FileFormatSupport.class).getType());
            updatePhotoMpDrawable(GsonUtils.fromJson(Value, FileFormatSupport.class));
        } else {
            String photoType = CameraParameterUtil.getUiStringInPreview(55329, Value);
            ItemParameterInfo itemParameterInfo = new ItemParameterInfo();
            itemParameterInfo.parameterInSetting = Value;
            itemParameterInfo.uiStringInPreview = photoType;
            LogU.d("lzh", "CAMERA_PARAMETER_PHOTO_TYPE" + itemParameterInfo.toString());
            photoParameterViewModel.updatePhotoStyleMode(itemParameterInfo);
            pictureStyleParameterViewModel.updatePhotoStyleMode(itemParameterInfo);
            // For other cameras the preview string, not the raw value, selects the format icon.
            updatePhotoFormatDrawable(photoType);
            updatePhotoMpDrawable(GsonUtils.fromJson(Value, FileFormatSupport.class));
        }
    }

}
