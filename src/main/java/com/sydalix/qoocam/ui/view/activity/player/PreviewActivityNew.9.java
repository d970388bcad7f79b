package com.sydalix.qoocam.ui.view.activity.player;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;
import com.sydalix.common.AppConstant;
import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.sydalix.qoocam.model.panoramiccall.SharePanoCallCore;
import com.sydalix.qoocam.model.template.TemplateSampleManager;
import com.sydalix.qoocam.notices.NoticeItem;
import com.sydalix.qoocam.notices.NoticeItemsViewModel;
import com.sydalix.qoocam.ui.album.activity.EditPhotoActivity;
import com.sydalix.qoocam.ui.album.activity.SimpleEditVideoActivity;
import com.sydalix.qoocam.ui.album.data.AlbumFragmentType;
import com.sydalix.qoocam.ui.album.data.KdMedia;
import com.sydalix.qoocam.ui.album.data.MediaType;
import com.sydalix.qoocam.ui.album.widget.editTypeDialog.EditTypeDialogWidget;
import com.sydalix.qoocam.ui.presenter.activity.home.PreviewPresenterNew;
import com.sydalix.qoocam.ui.presenter.callback.PreviewCallBackNew;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraShootModeFragment;
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraShootMode;
import com.sydalix.qoocam.ui.view.activity.camera.strategy.camerashoot.CameraShootModeFactory;
import com.sydalix.qoocam.ui.view.activity.camera.viewmodel.CameraParamViewModel;
import com.sydalix.qoocam.ui.view.activity.edit.LoadTemplateActivity;
import com.sydalix.qoocam.ui.view.activity.edit.LoadVlogActivity;
import com.sydalix.qoocam.ui.view.customview.InterceptTouchRelativeLayout;
import com.sydalix.qoocam.ui.view.dialog.PanoCallPreAlertDialog;
import com.sydalix.qoocam.ui.view.dialog.ProgressDialog;
import com.sydalix.qoocam.ui.view.dialog.SharePanoramicDialog;
import com.sydalix.qoocam.ui.view.dialog.ShareStateDialog;
import com.sydalix.qoocam.ui.view.dialog.StyleDialog;
import com.sydalix.qoocam.ui.view.fragment.P2PWebRtcChatFragment;
import com.sydalix.qoocam.ui.viewmodel.UIControlModel;
import com.sydalix.qoocam.utils.KdMediaUtil;

import java.io.File;

/**
 * Preview screen that owns the shoot-mode, live, panoramic-call and notice UI and forwards actions
 * to PreviewPresenterNew. Camera types, shoot-mode positions and UI mode codes are plain ints
 * compared directly.
 */
public class PreviewActivityNew extends BaseActivity<PreviewCallBackNew, PreviewPresenterNew>
        implements PreviewCallBackNew {
    private static final String TAG;


    private NoticeItemsViewModel noticeItemsViewModel;
    private ImageView mBtnAlbum;
    private ImageButton mBtnShootMode;
    private ImageButton mBtnLiveDeploy;
    private AppCompatImageView mBtnProjection;
    private ImageButton mBtnSettings;
    private Button btStartCapture;
    private ImageButton mBtnRecord;
    private int selectMediaType;
    private boolean mShareSuccess = false;
    private FrameLayout mFlShootMode;

    private ProgressDialog mDownloadingDialog;

    private boolean isActive = false;

    private ImageButton vlogLivePerspective;
    private View layoutLiveHeader;
    private InterceptTouchRelativeLayout layoutPreviewTop;
    private RadioGroup mRgLiveModeSwitch;
    private View rb360Live;
    private View rbVlogLive;
    private ImageView imgLiveClose;


    private View layoutLens;
    private TextView tvLensTips;

    private P2PWebRtcChatFragment mPanoramicCallFragment;//全景通话Fragment
    private FrameLayout mFrameP2PChat;//全景通话Frame
    private ImageView mBtnRhinoSettings;

    private CameraParamViewModel cameraParamViewModel;
    private View mLayoutPreviewSet;

    /**
     * Set in this class to 101, 104, 105 or 106, depending on shoot mode and live mode, before
     * being passed to showSubview.
     */
    private int mCurControlUIMode;
    private UIControlModel mUIControlModel;

    private CameraShootModeFragment mShootModeFragment;


    /**
     * Holds the previous position while changeUIByShootMode runs, and starts at 2 until the first
     * update.
     */
    private int mLastShootModePosition = 2;


    /**
     * Camera types 257 and 263 stop the stream before leaving. The activity finishes only while
     * isActive is true; otherwise it stays on the back stack under the new screen.
     */
    private void startLoadTemplate() {
        if (CameraManager.getInstance().getCameraType() == 257
                || CameraManager.getInstance().getCameraType() == 263) {
            //if we are in camera preview, stop the stream for now
            mPresenter.stopStream();
        }
        dismissDownLoadProgress();
        // Template ids 20 and 18 open LoadTemplateActivity with no media attached. Every other
        // template is converted to KdMedia and opened in an editor.
        if (TemplateSampleManager.getInstance().getCurSelectTemplate().mId == 20 ||
                TemplateSampleManager.getInstance().getCurSelectTemplate().mId == 18) {
            //To load timelapse photos,go to timelapse merge pictures UI
            Intent intent = new Intent(this, LoadTemplateActivity.class);
            intent.putExtra("SHOOT_TO_TEMPLATE", true);
            startActivity(intent);
        } else {
            Media media = TemplateSampleManager.getInstance().getCurSelectMedia();
            KdMedia kdMedia = KdMediaUtil.INSTANCE.oldMediaToKdMedia(media);
            LogU.d("lyx", "kdMedia   ：" + kdMedia);
            Intent intent;
            // Only VIDEO opens the video editor, and any other media type opens the photo editor.
            // The two editors read the media under different extra keys, "MEDIA_DATA_KEY" and
            // "mediaData".
            if (kdMedia.getType() == MediaType.VIDEO) {
                intent = new Intent(this, SimpleEditVideoActivity.class);
                intent.putExtra("MEDIA_DATA_KEY", kdMedia);
                intent.putExtra("ALBUM_MEDIA_TYPE", AlbumFragmentType.LOCAL);
                intent.putExtra("ediType",
                        EditTypeDialogWidget.EditType.FLAT);
                intent.putExtra("FROM_TEMPLATE", true);
                //start the edit video page
                startActivity(intent);
            } else {
                intent = new Intent(this, EditPhotoActivity.class);
                intent.putExtra("mediaData", kdMedia);
                intent.putExtra("ediType",
                        EditTypeDialogWidget.EditType.FLAT);
                //start the edit photo page
                startActivity(intent);
            }
        }
        // The null check covers the case where no download dialog was ever created.
        if (mDownloadingDialog != null) {
            mDownloadingDialog.dismiss();
        }

        if (isActive) {
            this.finish();
        }
    }

    /**
     * 开始页面跳转
     */
    private void startLoadVlogActivity() {
        // Same stream rule as startLoadTemplate. Camera types 257 and 263 stop the stream before
        // switching screens.
        if (CameraManager.getInstance().getCameraType() == 257
                || CameraManager.getInstance().getCameraType() == 263) {
            //if we are in camera preview, stop the stream for now
            mPresenter.stopStream();
        }
        Intent intent = new Intent(this, LoadVlogActivity.class);
        this.startActivity(intent);

        if (isActive) {
            this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only when selectMediaType is 1 do keys reach the base Activity handling. For any other
        // value every key, Back included, returns false without calling super.
        if (selectMediaType == 1) {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    private void finishPage() {
        //back to last page
        if (CameraManager.getInstance().getCameraType() == 257) {
            mPresenter.stopStream();
        }
        this.finish();
    }

    @Override
    protected PreviewPresenterNew createPresenter() {
        Intent intent = this.getIntent();

        // Under ACTION_USB_DEVICE_ATTACHED the device comes from EXTRA_DEVICE. Otherwise it comes
        // from the "from_usb_insert" extra, which may be absent and yield null.
        String action = intent.getAction();
        UsbDevice usbDevice = null;
        UsbDevice usbDeviceTrans = intent.getParcelableExtra("from_usb_insert");
        if (action != null && action.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
            usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        } else {
            usbDevice = usbDeviceTrans;
        }
        // Any orientation other than landscape, including undefined, counts as portrait.
        boolean isPortraitScreen =
                getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        PreviewPresenterNew presenterNew = new PreviewPresenterNew(this, usbDevice);
        presenterNew.setPortraitScreen(isPortraitScreen);
        // The int is copied at creation, so later changes to selectMediaType do not reach this
        // presenter through here.
        presenterNew.setSelectMediaType(selectMediaType);
        return presenterNew;
    }


    @Override
    public void showShootModeIcon(boolean is360Mode) {
        if (is360Mode) {
            mBtnShootMode.setImageResource(R.drawable.icon_360);
        } else {
            mBtnShootMode.setImageResource(R.drawable.icon_1803d);
        }
    }

    @Override
    public void changeProjectionModeIcon(@DrawableRes final int resId) {
        // Posted to the UI thread so the presenter may call this from any thread.
        runOnUiThread(() -> {
            mBtnProjection.setImageResource(resId);
        });
    }

    @Override
    public void setShootModePosition(int position) {
        // If the shoot-mode fragment is null, nothing runs, including the position record and the
        // view-model update.
        runOnUiThread(() -> {
            if (mShootModeFragment != null) {
                // Runs before mLastShootModePosition is updated, so the old position is still
                // readable during the UI change.
                changeUIByShootMode(position);
                mLastShootModePosition = position;
                LogU.i("tag300", "setShootModePosition end position=" + position);
                // The mode name is looked up for the current camera type, so the same position can
                // carry different text on different cameras.
                String modeName = CameraShootModeFactory.getInstance()
                        .getByCameraType(CameraManager.getInstance().getCameraType())
                        .getCameraShootModeText(position);
                CameraShootMode currentCameraShootMode = new CameraShootMode(position, modeName,
                        null);
                cameraParamViewModel.updateCurrentCameraShootMode(currentCameraShootMode);
                LogU.d("lzh", "preCameraShootMode");
            }
        });
    }

    /**
     * 拍摄直播UI切换
     */
    private void changeLiveUIStatus(boolean isShow) {
        Boolean lockScreen = (Boolean) cameraParamViewModel.getLockScreen().getValue();
        // While the screen is locked, neither the show nor the hide layout is applied.
        if (lockScreen) {
            return;
        }
        LogU.i(TAG, "changeLiveUIStatus isShow:" + isShow);
        if (isShow) {
            mLayoutPreviewSet.setVisibility(View.VISIBLE);
            layoutPreviewTop.setVisibility(View.GONE);
            imgLiveClose.setVisibility(View.VISIBLE);
            rb360Live.setVisibility(View.VISIBLE);
            rbVlogLive.setVisibility(View.VISIBLE);
            layoutLiveHeader.setVisibility(View.VISIBLE);
            mBtnProjection.setVisibility(View.VISIBLE);
            displayLowPreviewQualityHint(false);
            // Plane live mode selects the vlog tab, sets UI mode 104 and shows the perspective
            // button. Otherwise the 360 tab is selected with mode 105, and only this branch calls
            // showSubview.
            if (mPresenter.isPlaneLiveMode()) {
                mRgLiveModeSwitch.check(R.id.rb_vlog_live);
                mCurControlUIMode = 104;
                vlogLivePerspective.setVisibility(View.VISIBLE);
            } else {
                mRgLiveModeSwitch.check(R.id.rb_360_live);
                mCurControlUIMode = 105;
                LogU.i(TAG, "viewModel hide--1010");
                vlogLivePerspective.setVisibility(View.GONE);
                showSubview(mCurControlUIMode);
            }
        } else {
            // The hide branch leaves mLayoutPreviewSet, imgLiveClose and the two live tabs as they
            // were last set.
            layoutPreviewTop.setVisibility(View.VISIBLE);
            hideOtherViewByMaskForeBackground();
            mBtnRecord.setVisibility(View.VISIBLE);
            layoutLiveHeader.setVisibility(View.GONE);
            btStartCapture.setVisibility(View.GONE);
            vlogLivePerspective.setVisibility(View.GONE);
        }
    }

    /**
     * 显示预览画质低时的warning
     */
    @Override
    public void displayLowPreviewQualityHint(boolean bShow) {
        // The text is chosen for every call, but with bShow false nothing is shown and an existing
        // notice is not removed.
        String text;
        if (CameraManager.getInstance().getCameraType() == 260) {
            text = Util.getStringById(R.string.camera_msg_camera_gesture_reminder);
        } else {
            text = Util.getStringById(R.string.camera_preview_msg_low_res);
        }
        if (bShow) {
            // On Lion, Sweepea, Cherry or Watermelon cameras in shoot mode 3 or 9 the hint is
            // suppressed. With no view model or no current mode, the hint is always shown.
            boolean isSpecialModel = CameraManager.getInstance().isLion() ||
                    CameraManager.getInstance().isSweepea() || CameraManager.getInstance().isCherry()
                    || CameraManager.getInstance().isWatermelon();
            if (cameraParamViewModel != null
                    && cameraParamViewModel.getCurrentCameraShootMode().getValue() != null) {
                boolean isEnable = ((CameraShootMode) cameraParamViewModel
                        .getCurrentCameraShootMode()
                        .getValue()).getShootMode() == 3
                        || ((CameraShootMode) cameraParamViewModel
                        .getCurrentCameraShootMode()
                        .getValue()).getShootMode() == 9;
                if (isSpecialModel && isEnable) {
                    return;
                }
            }
            showNormalNotice(text);
        }
    }

    /**
     * Level-0 notice with dark text and a 5 * 1000 = 5000 ms start delay. It can be dismissed by
     * touch and is not cancelled immediately.
     */
    private void showNormalNotice(String text) {
        noticeItemsViewModel.addItemByNoContains(NoticeItem.build(text, 0,
                (it) -> {
                    it.setCancelImmediately(false);
                    it.setShouldAnimHideSelf(true);
                    it.setCanTouchCancel(true);
                    it.setStartDelay(5 * 1000);
                    it.setTextColor(Color.parseColor("#262626"));//设置字体颜色
                    return null;
                }));
    }

    /**
     * 未装载sdcard提示
     */
    private void showNoticeNoSdcard() {
        int resId;
        if (CameraManager.getInstance().isCherry()) {
            resId = R.string.camera_preview_msg_cherry_no_card;
        } else {
            resId = R.string.camera_preview_msg_no_card;
        }
        noticeErrorMessage(Util.getStringById(resId), true);
    }

    /**
     * 显示超级警告类型
     */
    private void showSuperWarningNotice(String text) {
        // Level-2 notice with dark text and a 5000 ms delay. Unlike the public overloads, it does
        // not set light text or clear the click listener.
        noticeItemsViewModel.addItemByNoContains(NoticeItem.build(text, 2,
                (it) -> {
                    it.setCancelImmediately(false);
                    it.setShouldAnimHideSelf(true);
                    it.setStartDelay(5 * 1000);
                    it.setTextColor(Color.parseColor("#262626"));//设置字体颜色
                    return null;
                }));
    }

    private void showLensWarningNotice(String text) {
        noticeItemsViewModel.addItemByNoContains(NoticeItem.build(text, 2,
                (it) -> {
                    it.setCancelImmediately(false);
                    it.setShouldAnimHideSelf(true);
                    it.setStartDelay(5 * 1000);
                    it.setTextColor(Color.parseColor("#262626"));//设置字体颜色
                    return null;
                }));
    }

    /**
     * 显示普通警告
     *
     * @param text                 提示内容
     * @param showNoticeInternal 显示时间
     */
    private void showNormalNotice(String text, long showNoticeInternal) {
        noticeItemsViewModel.addItemByNoContains(NoticeItem.build(text, 0,
                (it) -> {
                    it.setCancelImmediately(true);
                    it.setShouldAnimHideSelf(true);
                    it.setStartDelay(showNoticeInternal);
                    it.setCanTouchCancel(true);
                    it.setTextColor(Color.parseColor("#262626"));//设置字体颜色
                    return null;
                }));
    }

    /**
     * 显示普通警告
     *
     * @param text                 提示内容
     * @param showNoticeInternal 显示时间
     */
    private void showNormalNoticeAddItem(String text, long showNoticeInternal) {
        // Uses addItem instead of addItemByNoContains; otherwise identical to
        // showNormalNotice(String, long).
        noticeItemsViewModel.addItem(NoticeItem.build(text, 0,
                (it) -> {
                    it.setCancelImmediately(true);
                    it.setShouldAnimHideSelf(true);
                    it.setStartDelay(showNoticeInternal);
                    it.setCanTouchCancel(true);
                    it.setTextColor(Color.parseColor("#262626"));//设置字体颜色
                    return null;
                }));
    }

    /**
     * 显示超级警告类型
     *
     * @param text                 提示内容
     * @param showNoticeInternal 显示时间
     */
    public void showSuperWarningNotice(String text, long showNoticeInternal, boolean isFromPan) {
        // isFromPan decides immediate cancel, and any click listener is cleared to null.
        noticeItemsViewModel.addItemByNoContains(NoticeItem.build(text, 2,
                (it) -> {
                    it.setCancelImmediately(isFromPan);
                    it.setShouldAnimHideSelf(true);
                    it.setTextColor(Color.parseColor("#EDFFFFFF"));//设置字体颜色
                    it.setStartDelay(showNoticeInternal);
                    it.setOnClickListener(null);
                    return null;
                }));
    }

    /**
     * 显示超级警告类型
     *
     * @param text                 提示内容
     * @param showNoticeInternal 显示时间
     */
    public void showSuperWarningNoticeAddItem(String text, long showNoticeInternal,
            boolean isFromPan) {
        // Uses addItem instead of addItemByNoContains; otherwise identical to the overload above.
        noticeItemsViewModel.addItem(NoticeItem.build(text, 2,
                (it) -> {
                    it.setCancelImmediately(isFromPan);
                    it.setShouldAnimHideSelf(true);
                    it.setTextColor(Color.parseColor("#EDFFFFFF"));//设置字体颜色
                    it.setStartDelay(showNoticeInternal);
                    it.setOnClickListener(null);
                    return null;
                }));
    }

    /**
     * Keeps the notice for a fixed 5000 ms and attaches the caller's click listener.
     */
    private void showSuperWarningNotice(String text, View.OnClickListener onClickListener) {
        noticeItemsViewModel.addItemByNoContains(NoticeItem.build(text, 2,
                (it) -> {
                    it.setCancelImmediately(false);
                    it.setShouldAnimHideSelf(true);
                    it.setTextColor(Color.parseColor("#EDFFFFFF"));//设置字体颜色
                    it.setOnClickListener(onClickListener);
                    it.setStartDelay(5 * 1000);
                    return null;
                }));
    }

    @Override
    public void showSharePanoCallDialog(String url) {
        SharePanoramicDialog dialog = new SharePanoramicDialog();
        dialog.setOnItemClickListener((view, viewHolder, pos, id) -> {
            // pos indexes Platform.values() directly, so the dialog's item order must match the
            // enum's declaration order. A pos past the last constant throws
            // ArrayIndexOutOfBoundsException.
            SharePanoCallCore.AbsSharePanoramicCall sharePanoramicCall =
                    SharePanoCallCore.ShareFactory.createShare(PreviewActivityNew.this,
                            SharePanoCallCore.Platform.values()[pos]);
            // thumbnail file path
            File thumbnailFile;
            // use qoocam logo as the thumbnail
            Bitmap thumbnail;
            if (mPresenter.isQooCamFun()) {
                thumbnail = BitmapFactory.decodeResource(getResources(),
                        R.drawable.img_share_pano_call_logo);
            } else {
                thumbnail = BitmapFactory.decodeResource(getResources(),
                        R.drawable.icon_qoocam_8k);
            }
            System.currentTimeMillis();
            // Every share writes to the same logo.jpg and overwrites the previous file.
            String filePath = AppConstant.ROOT_DIR_DCIM_PRIVATE + "/logo.jpg";
            thumbnailFile = new File(filePath);
            try {
                // A save failure is only logged, and the share still goes ahead with this path.
                FileUtils.saveImage(thumbnail, thumbnailFile.getAbsolutePath(), false);
            } catch (Exception e) {
                LogU.i(TAG, "showSharePanoCallDialog thumbnailFile Exception=" + e.toString());
                e.printStackTrace();
            }
            String title = getString(R.string.camera_msg_invite_to_jnoi_pano_call_title);
            String content = getString(R.string.camera_msg_invite_to_join_pano_call_content);
            SharePanoCallCore.ISharePanoramicCallResult result =
                    new SharePanoCallCore.ISharePanoramicCallResult() {
                        @Override
                        public void onSuccess() {
                            mShareSuccess = true;
                        }

                        @Override
                        public void onFailed(int errorCode) {
                            // errorCode is not read; every failure shows the same dialog. It is
                            // not cancelable, so the user must choose, and OK re-shares through
                            // the same share object.
                            ShareStateDialog shareStateDialog = new ShareStateDialog(
                                    PreviewActivityNew.this,
                                    101, true);
                            shareStateDialog.setBtnOkText(getString(
                                    R.string.camera_label_p2p_share_again));
                            shareStateDialog.setBtnOKTextColor(getResources().getColor(
                                    R.color.xeme_green_light, null));
                            shareStateDialog.setBtnCancelText(getString(
                                    R.string.camera_label_p2p_end_out_talk));
                            shareStateDialog.setCancelable(false);
                            shareStateDialog.setDialogMsg(null);
                            shareStateDialog.setDialogCallback(
                                    new ShareStateDialog.DialogCallBack() {
                                        @Override
                                        public void onClickOk() {
                                            //Reshare
                                            sharePanoramicCall.reShare();
                                        }

                                        @Override
                                        public void onClickCancel() {
                                        }
                                    });
                            shareStateDialog.show();
                        }
                    };
            sharePanoramicCall.share(url, title, content,
                    thumbnailFile.getAbsolutePath(), result);
            // The picker closes right after share is started; the result callbacks arrive later.
            dialog.dismiss();
        });
        dialog.show(getSupportFragmentManager(), null);
    }

    @Override
    public void showPanoramicCallFragment() {
        mFrameP2PChat.setVisibility(View.VISIBLE);

        // A new fragment is created on every call, replacing the reference to any previous one.
        mPanoramicCallFragment = new P2PWebRtcChatFragment();
        showFragment(mPanoramicCallFragment, R.id.fragment_p2p_chat);
        mBtnRecord.setVisibility(View.GONE);
        mFlShootMode.setVisibility(View.GONE);
    }

    @Override
    public void removePanoramicCallFragment() {
        // The preview is restored first. The frame and buttons are restored even when the fragment
        // was never added.
        recoverPreviewInPanoramicCall();
        if (null != mPanoramicCallFragment && mPanoramicCallFragment.isAdded()) {
            removeFragment(mPanoramicCallFragment);
            mPanoramicCallFragment = null;
        }

        mFrameP2PChat.setVisibility(View.GONE);
        mBtnRecord.setVisibility(View.VISIBLE);
        mFlShootMode.setVisibility(View.VISIBLE);
    }

    @Override
    public void showBatteryLowDialog() {
        StyleDialog styleDialog = new StyleDialog(this, 106, false);
        styleDialog.setMsg(getString(R.string.camera_msg_p2p_power_lower));
        styleDialog.setOkMsg(getString(android.R.string.ok));
        styleDialog.setCallBack(new StyleDialog.DialogCallBack() {
            @Override
            public void onClickOk() {
                // Confirming the low-battery warning calls showPanoramicCall on the presenter.
                mPresenter.showPanoramicCall();
            }

            @Override
            public void onClickCancel() {
            }
        });
        styleDialog.show();
    }

    private void showPanoCallPreAlertDialog() {
        PanoCallPreAlertDialog panoCallPreAlertDialog = new PanoCallPreAlertDialog(this);
        // Confirming the alert calls beforeCapture on the presenter.
        panoCallPreAlertDialog.setCallBack(() -> mPresenter.beforeCapture());
        panoCallPreAlertDialog.show();
    }

    /**
     * Positions 4 and 5 show the live controls, with live UI on only for 4. Position 11 forces
     * projection 0 and 3D projection 8. Positions 6 and 8 set UI modes 101 and 106, and every
     * other position hides the live controls.
     */
    private void changeUIByShootMode(int shootModePosition) {
        boolean bLiveProSwitchShow = true;//判断显示live180 开关
        switch (shootModePosition) {
            case 4:
            case 5:
                mBtnLiveDeploy.setVisibility(View.VISIBLE);
                mBtnRhinoSettings.setVisibility(View.VISIBLE);
                boolean isLiveMode = shootModePosition == 4;
                changeLiveUIStatus(isLiveMode);
                break;
            case 11:
                // Writes only when a value differs. The main view is resized to 2.0 only when the
                // flat projection was not already 0.
                if (mPresenter.getProjectionMode() != 0
                        || mPresenter.get3dProjectionMode() != 8) {
                    if (mPresenter.getProjectionMode() != 0) {
                        setMainViewSize(2.0, false);
                    }
                    mPresenter.set3dProjectionMode(8);
                    mPresenter.setProjectionMode(0);
                }
                mBtnLiveDeploy.setVisibility(View.INVISIBLE);
                mBtnRhinoSettings.setVisibility(View.INVISIBLE);
                changeLiveUIStatus(false);
                break;
            case 6:
                mCurControlUIMode = 101;
                mBtnLiveDeploy.setVisibility(View.INVISIBLE);
                mBtnRhinoSettings.setVisibility(View.INVISIBLE);
                changeLiveUIStatus(false);
                break;

            case 8:
                mCurControlUIMode = 106;
                showSubview(mCurControlUIMode);
                mBtnLiveDeploy.setVisibility(View.INVISIBLE);
                mBtnRhinoSettings.setVisibility(View.INVISIBLE);
                changeLiveUIStatus(false);
                displayLowPreviewQualityHint(false);
                break;
            default:
                mBtnLiveDeploy.setVisibility(View.INVISIBLE);
                mBtnRhinoSettings.setVisibility(View.INVISIBLE);
                changeLiveUIStatus(false);
        }

        boolean lockScreen = ((Boolean) cameraParamViewModel.getLockScreen().getValue()).booleanValue();
        // Hidden for position 8 or while locked. Below, an unlocked position other than 11 makes
        // it visible again, which includes position 8.
        int albumVis = (shootModePosition == 8 || lockScreen ? View.INVISIBLE :
                View.VISIBLE);
        mBtnAlbum.setVisibility(albumVis);
        LogU.d("lzh", "changeUIByShootMode" + (shootModePosition == 8));
        //设置按钮暂不显示
        mBtnSettings.setVisibility(View.GONE);

        // Projection stays invisible in more-self mode and at position 11. Otherwise it is removed
        // only while locked.
        if (mPresenter.getMoreSelfMode() || shootModePosition == 11) {
            mBtnProjection.setVisibility(View.INVISIBLE);
        } else {
            mBtnProjection.setVisibility(lockScreen ? View.GONE : View.VISIBLE);
        }

        if (shootModePosition != 11 && !lockScreen) {
            tvLensTips.setVisibility(View.GONE);
            layoutLens.setVisibility(View.GONE);
            mBtnAlbum.setVisibility(View.VISIBLE);
        }
        // The live-pro switch shows only at position 5. When it is hidden, the 180 live-pro switch
        // is turned off before the visibility value is published.
        if (shootModePosition != 5) {
            bLiveProSwitchShow = false;
        }
        if (!bLiveProSwitchShow) {
            mUIControlModel.get180LiveProSwitch().setValue(false);
        }

        mUIControlModel.getShowLiveProSwitch().setValue(bLiveProSwitchShow);
    }

}
