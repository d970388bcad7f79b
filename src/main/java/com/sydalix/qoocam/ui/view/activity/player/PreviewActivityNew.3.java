package com.sydalix.qoocam.ui.view.activity.player;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.vr.cardboard.GLTextureView;
import com.sydalix.camera.ICamera;
import com.sydalix.dialog.LoadingDialog;
import com.sydalix.helper.DrawableCreator;
import com.sydalix.meidacore.view.RenderView;
import com.sydalix.permission.KdPermissionUtil;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.camera.CameraManager;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.ui.presenter.activity.home.PreviewPresenterNew;
import com.sydalix.qoocam.ui.presenter.callback.PreviewCallBackNew;
import com.sydalix.qoocam.ui.view.activity.BaseActivity;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraCountMaskFragment;
import com.sydalix.qoocam.ui.view.activity.camera.fragment.CameraNoPreviewFragment;
import com.sydalix.qoocam.ui.view.customview.CameraFocusFrameView;
import com.sydalix.qoocam.ui.view.customview.CameraResolutionView;
import com.sydalix.qoocam.ui.view.customview.InterceptTouchRelativeLayout;
import com.sydalix.util.DisplayHelper;

/**
 * Screen that binds the preview layout and serves as the PreviewCallBackNew view for its own
 * PreviewPresenterNew, so the presenter calls back into this activity.
 */
public class PreviewActivityNew extends BaseActivity<PreviewCallBackNew, PreviewPresenterNew> implements PreviewCallBackNew {


    private View mLayoutHeader;
    private View mIvBack;

    private InterceptTouchRelativeLayout layoutPreviewTop;
    private InterceptTouchRelativeLayout layoutBottomActionbar;
    private ImageButton mBtnSettings;
    private ImageView mBtnAlbum;
    private ImageView mBtnRhinoSettings;

    private ImageButton mBtnRecord;
    private ImageButton mBtnRecording;
    private LinearLayout mLinearRecord;
    private ConstraintLayout mLinearRecording;
    private ImageButton mBtnShootMode;
    private Button btStartCapture;
    private View btStopLive;
    /**
     * 切换全景/投影模式
     */
    private AppCompatImageView mBtnProjection;
    private ImageButton mBtnHome;
    private ImageButton mBtnSet;

    private ImageView mIconBattery;
    private View mLayoutBattery;
    private ImageView ivCameraPower;
    private TextView tvCameraPower;
    private View mViewBattery;

    private ImageView mNoDataBg;

    private FrameLayout mFrameStub;
    private FrameLayout mFrameP2PChat;

    private RenderView mMainView;
    private GLTextureView mHistogramView;
    private View layoutHistogram;

    private ViewGroup mLayoutFocusPoint;
    private CameraFocusFrameView mLayoutFocusLeft;
    private CameraFocusFrameView mLayoutFocusRight;
    private TextView mTxtLens1;
    private TextView mTxtLens2;
    private TextView tvLensTips;//切换镜头提示
    private View layoutLens;
    private View mLayoutUsbLiveConnect;

    private FrameLayout mFrameCountMask;// 拍照计时
    private CameraCountMaskFragment mCountMaskFragment;
    private TextView mTvCountDownPhoto;
    private GridView mMoreSelfIndicateBox;
    private ImageView ivRecordTimeArrow;

    private int selectMediaType;

    private TextView mTextRecordTime;

    private TextView mSDRemain;
    private ImageView ivSd;

    private View flLocation;
    private AppCompatImageView ivLocationEar;
    private View layoutSdcardInfo;

    /**
     * 电量百分比
     */
    private TextView mElectricityPercent;

    /**
     * 更多自拍页
     */
    private View layoutMoreSelfSelect;
    private ImageButton vlogLivePerspective;
    private GridView mGvMoreSelfCountSelect;
    /**
     * 拍照等待
     */
    private ProgressBar mShootWait;

    private ImageButton mBtnLiveDeploy;

    private TextView mTvInVideoFps;
    private TextView mTvOutVideoFps;
    private TextView mTvInAudioFps;
    private TextView mTvRenderFrameAvailableFps;
    private TextView mTvHdrPhotoCount;

    private View mLayoutPreviewSet;

    private CameraNoPreviewFragment mCameraNoPreviewFragment;

    private RadioGroup mRgLiveModeSwitch;
    private View rb360Live;
    private View rbVlogLive;
    private View layoutLiveHeader;
    private ImageView mImgSmartTrackState;
    private AppCompatImageView mImgLiveWb;
    private TextView mTvMessageUI;

    private FrameLayout mFlShootMode;

    private RadioGroup mRgLiveModeProSwitch;

    private AppCompatImageView mIvTemperature;
    private AppCompatImageView mIvTemperatureWarning;
    private AppCompatImageView mIvLock;
    private AppCompatTextView tvShutter;
    private LinearLayout llIsoMessage;
    private AppCompatTextView tvIso;
    private AppCompatTextView tvEv;
    private AppCompatImageView ivEv;

    private CameraResolutionView ivPreview4k;
    private TextView tvResolutionRatio;

    private ImageView ivPhotoFormat;
    private ImageView ivStyle;
    private ImageView ibPreviewAuto;
    private ImageView imgFocusType;
    private ImageView imgFocusTypeRecording;
    private ImageView imgLiveClose;
    private ImageView ivSingleLens;
    private View llCamStateGroup;
    private FrameLayout flPictureStyle;
    private FrameLayout flPictureMp; //拍照画幅
    private ImageView ivPictureMp; //画幅图标
    private ImageView ivDng;
    private FrameLayout flDng;
    private AppCompatImageView ivAeb;
    private FrameLayout flStyle;
    private FrameLayout mResolutionFps;
    private FrameLayout flPreviewWb;
    private ImageView imgPreviewWb;
    //setting
    private FrameLayout flSetting;
    private ImageView ivPreviewCountdown;
    private LoadingDialog changeModeLoading;
    private LinearLayoutCompat llTimeFusionTip;
    private TextView tvPostureMessage;
    private TextView tvPostureTitle;
    private AppCompatImageView ivPosture;

    private View viewLocationMargin;
    //拍照计数
    private TextView tvPhotoTakenCount;
    private TextView tvIntervalTimes;

    private AppCompatImageView ivLocation;

    private TextView tvCaptureTime;
    private TextView tvRecordTime;
    private View llRecordTime;
    private View recordRedDot;

    private View resolutionSpace;
    private View dngSpace;
    private View pictureMpSpace;
    private View pictureFormatSpace;
    private View styleSpace;
    private View previewWbSpace;


    /**
     * Looks up every view and sets its initial state. mPresenter must already exist here, because
     * the resolution label reads its text from the presenter before this method returns.
     */
    @Override
    protected void initView() {
        // Edge-to-Edge支持
        edgeToEdge();

        // The mode-change loading dialog is created up front with an empty message, so later mode
        // switches only need to show or hide it.
        changeModeLoading = new LoadingDialog(this);
        changeModeLoading.setMessage("");

        // 合并存储权限与定位权限（结果未被使用）
        if (Build.VERSION.SDK_INT >= 33) {
            // The array length is the sum of both lists. The location entries are copied starting
            // at the end of the storage entries. For example, 3 storage and 2 location permissions
            // give 5 slots, with location at indexes 3 and 4.
            String[] permissions = new String[KdPermissionUtil.Companion.getPERMISSIONS_HIGH_STORAGE().length
                    + KdPermissionUtil.Companion.getPERMISSIONS_LOCATION().length];
            System.arraycopy(KdPermissionUtil.Companion.getPERMISSIONS_HIGH_STORAGE(), 0, permissions, 0,
                    KdPermissionUtil.Companion.getPERMISSIONS_HIGH_STORAGE().length);
            System.arraycopy(KdPermissionUtil.Companion.getPERMISSIONS_LOCATION(), 0, permissions,
                    KdPermissionUtil.Companion.getPERMISSIONS_HIGH_STORAGE().length,
                    KdPermissionUtil.Companion.getPERMISSIONS_LOCATION().length);
        } else {
            // Same merge as above, using the storage list for API levels below 33.
            String[] permissions = new String[KdPermissionUtil.Companion.getPERMISSIONS_STORAGE().length
                    + KdPermissionUtil.Companion.getPERMISSIONS_LOCATION().length];
            System.arraycopy(KdPermissionUtil.Companion.getPERMISSIONS_STORAGE(), 0, permissions, 0,
                    KdPermissionUtil.Companion.getPERMISSIONS_STORAGE().length);
            System.arraycopy(KdPermissionUtil.Companion.getPERMISSIONS_LOCATION(), 0, permissions,
                    KdPermissionUtil.Companion.getPERMISSIONS_STORAGE().length,
                    KdPermissionUtil.Companion.getPERMISSIONS_LOCATION().length);
        }
        mLayoutHeader = findViewById(R.id.layout_header);
        mIvBack = findViewById(R.id.iv_back);

        layoutPreviewTop = findViewById(R.id.ll_top);
        layoutBottomActionbar = findViewById(R.id.layout_bottom_actionbar);

        mBtnSettings = findViewById(R.id.btn_settings);
        mBtnRhinoSettings=findViewById(R.id.btn_rhino_settings);
        mNoDataBg = findViewById(R.id.preview_nodata);

        mBtnHome = findViewById(R.id.btn_home);
        mBtnSet = findViewById(R.id.btn_set);

        mIconBattery = findViewById(R.id.btn_battery);
        mLayoutBattery = findViewById(R.id.layout_battery);

        // True for any of these four models. It decides which power indicator is shown below.
        boolean isSweepea = CameraManager.getInstance().isSweepea() || CameraManager.getInstance().isLion() || CameraManager.getInstance().isCherry() || CameraManager.getInstance().isWatermelon();

        ivCameraPower = findViewById(R.id.iv_camera_power);
        // The camera power icon and the battery layout use opposite conditions, so exactly one of
        // them is visible.
        ivCameraPower.setVisibility(isSweepea ? View.VISIBLE : View.GONE);

        mViewBattery = findViewById(R.id.layout_preview_battery);

        mViewBattery.setVisibility(isSweepea ? View.GONE : View.VISIBLE);

        mBtnAlbum = findViewById(R.id.btn_album);

        mBtnRecord = findViewById(R.id.btn_record);

        mBtnShootMode = findViewById(R.id.btn_shoot_mode);

        // INVISIBLE rather than GONE keeps the shoot mode button's space in the layout, so the
        // controls around it do not shift for this camera type.
        if(CameraManager.getInstance().getCameraType()==261){
            mBtnShootMode.setVisibility(View.INVISIBLE);
        }

        mBtnProjection = findViewById(R.id.btn_projection_mode);
        mBtnRecording = findViewById(R.id.btn_recording);
        mLinearRecord = (LinearLayout) findViewById(R.id.linear_record);
        mLinearRecording = (ConstraintLayout) findViewById(R.id.line_recording);

        mFrameStub = findViewById(R.id.fragment_sub);
        mFrameP2PChat = findViewById(R.id.fragment_p2p_chat);
        mFrameCountMask = findViewById(R.id.fragment_count_mask);
        mMainView = findViewById(R.id.playView);
        mHistogramView=findViewById(R.id.surface_histogram);
        layoutHistogram=findViewById(R.id.layout_histogram);
        layoutLens=findViewById(R.id.layout_lens);
        mTxtLens1 = findViewById(R.id.layout_txt_lens1);
        mTxtLens2 = findViewById(R.id.layout_txt_lens2);
        tvLensTips = findViewById(R.id.tv_lens_tips);

        mLayoutFocusPoint = findViewById(R.id.layout_focus_point);

        mLayoutFocusLeft = findViewById(R.id.layout_focus_left);
        mLayoutFocusRight = findViewById(R.id.layout_focus_right);

        // Each focus frame holds a reference to the other, so both links must be set before either
        // frame is used.
        mLayoutFocusLeft.setAnotherFocusView(mLayoutFocusRight);
        mLayoutFocusRight.setAnotherFocusView(mLayoutFocusLeft);
        // The string tags are the only thing that tells these two frames of the same type apart.
        mLayoutFocusRight.setTag("right");
        mLayoutFocusLeft.setTag("left");
        mLayoutUsbLiveConnect = findViewById(R.id.usb_live_connect_ui);


        mTvCountDownPhoto = findViewById(R.id.photo_count_down);
        mMoreSelfIndicateBox = findViewById(R.id.indicate_box);

        mTextRecordTime = (TextView) findViewById(R.id.text_record_time);


        mSDRemain = findViewById(R.id.sd_remain);
        ivSd = (ImageView) findViewById(R.id.iv_sd);
        layoutSdcardInfo = findViewById(R.id.layout_sdcard_info);
        mElectricityPercent = (TextView) findViewById(R.id.electricity_percentage);
        layoutMoreSelfSelect = findViewById(R.id.more_self_select);
        mGvMoreSelfCountSelect = (GridView) findViewById(R.id.gv_more_self_count);

        mShootWait = (ProgressBar) findViewById(R.id.shoot_wait);

        mBtnLiveDeploy = findViewById(R.id.btn_live_deploy);

        mTvInVideoFps = findViewById(R.id.in_video_fps);
        mTvOutVideoFps = findViewById(R.id.out_video_fps);
        mTvInAudioFps = findViewById(R.id.in_audio_fps);
        mTvRenderFrameAvailableFps = findViewById(R.id.out_audio_fps);
        mTvHdrPhotoCount = findViewById(R.id.hdr_photo_count);
        // Kept as a local because only its visibility is changed here. When the API id is not 1,
        // it keeps the visibility set in the layout.
        View layoutFps = findViewById(R.id.fps_report);
        mLayoutPreviewSet = findViewById(R.id.preview_set_ui);

        mRgLiveModeSwitch = findViewById(R.id.rg_live_mode_switch);
        // Looked up inside the radio group rather than the whole window, so these two ids only
        // need to be unique within the group.
        rb360Live = mRgLiveModeSwitch.findViewById(R.id.rb_360_live);
        rbVlogLive = mRgLiveModeSwitch.findViewById(R.id.rb_vlog_live);
        layoutLiveHeader = findViewById(R.id.layout_live_header);

        mRgLiveModeProSwitch = findViewById(R.id.rg_live_pro_mode_switch);

        mImgSmartTrackState = findViewById(R.id.img_smart_track_state);
        mImgLiveWb = findViewById(R.id.img_live_wb);

        mTvMessageUI = findViewById(R.id.message_ui);


        if (GlobalSetting.getInstance().getApiId() == 1) {
            layoutFps.setVisibility(View.VISIBLE);
        }


        //region 适配状态栏后控件
        mBtnSettings.setClickable(false);

        mFlShootMode = findViewById(R.id.fragment_shoot);
        llCamStateGroup = findViewById(R.id.ll_cam_state_group);

        tvCameraPower = findViewById(R.id.tv_camera_power);
        flPictureStyle = findViewById(R.id.fl_picture_format);
        flPictureMp = findViewById(R.id.fl_picture_mp);
        ivPictureMp = findViewById(R.id.iv_picture_mp);
        flStyle = findViewById(R.id.fl_style);
        mResolutionFps = findViewById(R.id.fl_resolution_fps);
        flPreviewWb = findViewById(R.id.fl_preview_wb);
        flDng = findViewById(R.id.fl_dng);
        ivDng = findViewById(R.id.iv_dng);
        imgPreviewWb = findViewById(R.id.img_preview_wb);


        flSetting = findViewById(R.id.fl_setting);
        ivPreviewCountdown = findViewById(R.id.iv_preview_countdown);
        ivPreview4k = findViewById(R.id.iv_preview_4k);
        ivPhotoFormat = findViewById(R.id.iv_picture_format);
        ivStyle = findViewById(R.id.iv_style);
        ibPreviewAuto = findViewById(R.id.ib_preview_auto);

        ivSingleLens = findViewById(R.id.img_single_lens);

        vlogLivePerspective = findViewById(R.id.vlog_main_perspective);

        btStartCapture = findViewById(R.id.bt_start_capture);

        btStopLive = findViewById(R.id.bt_stop_live);

        imgLiveClose = findViewById(R.id.img_live_close);

        imgFocusType = findViewById(R.id.img_focus_type);
        // Both focus-type icons start in the selected state, so the idle and recording versions
        // match from the first frame.
        imgFocusType.setSelected(true);
        imgFocusTypeRecording = findViewById(R.id.img_focus_type_recording);
        imgFocusTypeRecording.setSelected(true);

        tvResolutionRatio = findViewById(R.id.tv_resolution_ratio);

        ivAeb = findViewById(R.id.iv_aeb_setting);
        llTimeFusionTip = findViewById(R.id.ll_time_fusion_tip);
        tvPostureMessage = findViewById(R.id.tv_posture_message);
        ivPosture = findViewById(R.id.iv_posture);
        tvPostureTitle = findViewById(R.id.tv_posture_title);
        mIvTemperature = findViewById(R.id.iv_temperature);
        mIvTemperatureWarning = findViewById(R.id.iv_temperature_warning);
        mIvLock = findViewById(R.id.iv_lock);
        tvShutter = findViewById(R.id.tv_shutter);
        llIsoMessage = findViewById(R.id.ll_iso_message);
        tvIso = findViewById(R.id.tv_iso);
        tvEv = findViewById(R.id.tv_ev);
        ivEv = findViewById(R.id.iv_ev);
        resolutionSpace = findViewById(R.id.resolution_space);
        dngSpace = findViewById(R.id.dng_space);
        pictureMpSpace = findViewById(R.id.picture_mp_space);
        pictureFormatSpace = findViewById(R.id.picture_format_space);
        styleSpace = findViewById(R.id.style_space);
        previewWbSpace = findViewById(R.id.preview_wb_space);

        mCountMaskFragment = new CameraCountMaskFragment();
        mCameraNoPreviewFragment = new CameraNoPreviewFragment();

        // Rounded background for the resolution label. Alpha 0x26 is 38 of 255, about 15% white.
        // The 16 dp radius is converted to pixels and then to a float through its string form; at
        // a density of 3 that gives 48.0.
        Drawable drawable = new DrawableCreator.Builder()
                .setShapeAlpha(255.0F)
                .setSolidColor(Color.parseColor("#26FFFFFF"))
                .setCornersRadius(Float.parseFloat(String.valueOf(DisplayHelper.INSTANCE.dp2px(this,16))))
                .build();
        tvResolutionRatio.setBackground(drawable);
        // The label text comes from the presenter, and changeResolutionRatio runs right after it
        // with the view already bound.
        tvResolutionRatio.setText(mPresenter.getCurrentRatioText());
        changeResolutionRatio();
        // With no current camera, the white balance entry keeps its layout visibility.
        ICamera curCamera = CameraManager.getInstance().getCurCamera();
        if (curCamera != null)
            flPreviewWb.setVisibility(curCamera.isSupportWhiteBalance() ? View.VISIBLE : View.GONE);

        // In media type 1, the header is swapped for a back button. Settings, album and shoot are
        // made INVISIBLE rather than GONE, so the bottom bar keeps its spacing.
        if (selectMediaType == 1) {
            mLayoutHeader.setVisibility(View.GONE);
            mIvBack.setVisibility(View.VISIBLE);

            flSetting.setVisibility(View.INVISIBLE);
            findViewById(R.id.layout_album).setVisibility(View.INVISIBLE);
            findViewById(R.id.layout_shoot).setVisibility(View.INVISIBLE);
        }

        viewLocationMargin = findViewById(R.id.view_location_margin);
        // On these two models the margin view is hidden with INVISIBLE, which still keeps its size
        // in the layout.
        if(CameraManager.getInstance().isLion() || CameraManager.getInstance().isWatermelon()){
            viewLocationMargin.setVisibility(View.INVISIBLE);
        }
        tvPhotoTakenCount = findViewById(R.id.tv_photo_taken_count);
        tvIntervalTimes = findViewById(R.id.tv_interval_times);
        ivLocation = findViewById(R.id.iv_location);

        tvCaptureTime = findViewById(R.id.tv_capture_time);
        tvRecordTime = findViewById(R.id.tv_record_time);
        llRecordTime = findViewById(R.id.ll_time);
        recordRedDot = findViewById(R.id.record_red_dot);

        ivRecordTimeArrow = findViewById(R.id.iv_record_time_arrow);
        flLocation = findViewById(R.id.fl_location);
        ivLocationEar = findViewById(R.id.iv_location_ear);
        //endregion
    }
}
