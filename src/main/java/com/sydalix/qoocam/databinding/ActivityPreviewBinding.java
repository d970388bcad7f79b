/*
 * Inflates or wraps the activity_preview layout and resolves each required child view into a
 * typed, final field, so callers reach widgets through fields instead of repeated id lookups. Both
 * inflate overloads end in bind. bind looks up every id in a fixed order under the given root,
 * stops at the first one not found, and reports it by resource name in a NullPointerException.
 * Three of the ids point at included sub-layouts; bind hands each found View to the matching
 * nested binding's bind and stores that binding rather than the raw View. Instances come only from
 * bind through the private constructor, so a returned object has every field set, and getRoot
 * exposes the FrameLayout root.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.vr.cardboard.GLTextureView;
import com.sydalix.meidacore.view.RenderView;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.CameraFocusFrameView;
import com.sydalix.qoocam.ui.view.customview.CircleBorderedImageView;
import com.sydalix.qoocam.ui.view.customview.InterceptTouchRelativeLayout;

/**
 * Holds one reference per required view of the layout. The ViewBinding interface it implements
 * only asks for getRoot, which here returns the outer FrameLayout rather than a plain View.
 */
public final class ActivityPreviewBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot. It is the same View handed to bind, cast to
   * FrameLayout, so a layout whose top element is another class fails in bind with a
   * ClassCastException, and only after all children were already found.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Set from R.id.bt_start_capture. Like every public field here it is final and assigned once in
   * the constructor, and bind never passes null for it because it aborts before construction when
   * the lookup fails.
   */
  @NonNull
  public final AppCompatButton btStartCapture;

  @NonNull
  public final AppCompatButton btStopLive;

  /**
   * Declared with the app's CircleBorderedImageView class, so the element with id btn_album must
   * be that class or a subclass. A plain ImageView there would fail the typed assignment in bind
   * with a ClassCastException rather than a missing-view error.
   */
  @NonNull
  public final CircleBorderedImageView btnAlbum;

  @NonNull
  public final ImageView btnBattery;

  @NonNull
  public final ImageButton btnHome;

  @NonNull
  public final ImageButton btnLiveDeploy;

  @NonNull
  public final AppCompatImageView btnProjectionMode;

  @NonNull
  public final ImageButton btnRecord;

  @NonNull
  public final ImageButton btnRecording;

  @NonNull
  public final AppCompatImageView btnRhinoSettings;

  @NonNull
  public final ImageButton btnSet;

  @NonNull
  public final ImageButton btnSettings;

  @NonNull
  public final ImageButton btnShootMode;

  @NonNull
  public final RelativeLayout contentRoot;

  @NonNull
  public final TextView electricityPercentage;

  @NonNull
  public final FrameLayout flCameraMode;

  @NonNull
  public final FrameLayout flLocation;

  @NonNull
  public final FrameLayout flNoticeContainer;

  @NonNull
  public final FrameLayout flTime;

  @NonNull
  public final LinearLayout fpsReport;

  /**
   * fragment_count_mask, fragment_p2p_chat, fragment_shoot and fragment_sub are bound as plain
   * FrameLayout containers. Nothing in this class places content in them; they are only references
   * handed to callers.
   */
  @NonNull
  public final FrameLayout fragmentCountMask;

  @NonNull
  public final FrameLayout fragmentP2pChat;

  @NonNull
  public final FrameLayout fragmentShoot;

  @NonNull
  public final FrameLayout fragmentSub;

  @NonNull
  public final TextView hdrPhotoCount;

  @NonNull
  public final AppCompatImageView ibPreviewAuto;

  @NonNull
  public final AppCompatImageView imgFocusType;

  @NonNull
  public final AppCompatImageView imgFocusTypeRecording;

  @NonNull
  public final AppCompatImageView imgLiveClose;

  @NonNull
  public final AppCompatImageView imgLiveWb;

  @NonNull
  public final AppCompatImageView imgSingleLens;

  @NonNull
  public final ImageView imgSmartTrackState;

  /**
   * inAudioFps, inVideoFps, outAudioFps and outVideoFps are four independent TextViews. This class
   * sets no text on them, so their content is whatever the layout or later callers give them.
   */
  @NonNull
  public final TextView inAudioFps;

  @NonNull
  public final TextView inVideoFps;

  @NonNull
  public final GridView indicateBox;

  @NonNull
  public final AppCompatImageView ivAebSetting;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final AppCompatImageView ivCameraPower;

  @NonNull
  public final AppCompatImageView ivDrBoost;

  @NonNull
  public final AppCompatImageView ivEv;

  @NonNull
  public final AppCompatImageView ivLocation;

  @NonNull
  public final AppCompatImageView ivLocationEar;

  @NonNull
  public final AppCompatImageView ivLock;

  @NonNull
  public final AppCompatImageView ivPosture;

  @NonNull
  public final AppCompatImageView ivPreviewCountdown;

  @NonNull
  public final ImageView ivRecordTimeArrow;

  @NonNull
  public final AppCompatImageView ivSd;

  @NonNull
  public final AppCompatImageView ivTemperature;

  @NonNull
  public final AppCompatImageView ivTemperatureWarning;

  @NonNull
  public final FrameLayout layoutAlbum;

  @NonNull
  public final FrameLayout layoutBattery;

  /**
   * Typed as the app's InterceptTouchRelativeLayout, so the layout_bottom_actionbar element must
   * be that class or a subclass. A plain RelativeLayout with the same id would make bind throw
   * ClassCastException.
   */
  @NonNull
  public final InterceptTouchRelativeLayout layoutBottomActionbar;

  /**
   * layoutFocusLeft and layoutFocusRight share the CameraFocusFrameView type but come from
   * separate ids, layout_focus_left and layout_focus_right, so they are two distinct view
   * instances.
   */
  @NonNull
  public final CameraFocusFrameView layoutFocusLeft;

  @NonNull
  public final LinearLayout layoutFocusPoint;

  @NonNull
  public final CameraFocusFrameView layoutFocusRight;

  @NonNull
  public final RelativeLayout layoutHeader;

  @NonNull
  public final FrameLayout layoutHistogram;

  @NonNull
  public final LinearLayout layoutLens;

  @NonNull
  public final RelativeLayout layoutLiveHeader;

  @NonNull
  public final FrameLayout layoutPreviewBattery;

  @NonNull
  public final LinearLayout layoutSdcardInfo;

  @NonNull
  public final FrameLayout layoutShoot;

  @NonNull
  public final TextView layoutTxtLens1;

  @NonNull
  public final TextView layoutTxtLens2;

  @NonNull
  public final FrameLayout layoutWb;

  @NonNull
  public final ConstraintLayout lineRecording;

  @NonNull
  public final LinearLayout linearRecord;

  @NonNull
  public final LinearLayout llCamStateGroup;

  @NonNull
  public final LinearLayout llControlPanel;

  @NonNull
  public final LinearLayout llInterval;

  @NonNull
  public final LinearLayout llIsoMessage;

  @NonNull
  public final LinearLayout llTime;

  /**
   * Typed as LinearLayoutCompat, which does not extend android.widget.LinearLayout. Changing the
   * ll_time_fusion_tip element to a plain LinearLayout would therefore fail bind's typed
   * assignment.
   */
  @NonNull
  public final LinearLayoutCompat llTimeFusionTip;

  /**
   * Holds a nested binding, not a view. bind finds the View with id ll_top and passes it to
   * LayoutPreviewTopBinding.bind, so widgets inside that included layout are reached through
   * llTop's own fields.
   */
  @NonNull
  public final LayoutPreviewTopBinding llTop;

  @NonNull
  public final TextView messageUi;

  /**
   * Nested binding for the included layout with id more_self_select, built by
   * LayoutMoreSelfCountSelectBinding.bind from the View found under the root.
   */
  @NonNull
  public final LayoutMoreSelfCountSelectBinding moreSelfSelect;

  @NonNull
  public final TextView outAudioFps;

  @NonNull
  public final TextView outVideoFps;

  @NonNull
  public final TextView photoCountDown;

  /**
   * Read from R.id.playView, the only id in this class written in camel case rather than with
   * underscores. The field name and the id therefore do not follow the same renaming pattern as
   * the rest.
   */
  @NonNull
  public final RenderView playView;

  @NonNull
  public final ImageView previewNodata;

  @NonNull
  public final LinearLayout previewSetUi;

  @NonNull
  public final RadioButton rb180LivePro;

  @NonNull
  public final RadioButton rb360Live;

  @NonNull
  public final RadioButton rb360LivePro;

  @NonNull
  public final RadioButton rbVlogLive;

  /**
   * Typed as plain View, so an element of any class with id record_red_dot satisfies bind. Only
   * View-level calls are available through this field without a cast.
   */
  @NonNull
  public final View recordRedDot;

  /**
   * The radio groups and the buttons rb_180_live_pro, rb_360_live, rb_360_live_pro and
   * rb_vlog_live are separate fields. The buttons are found from rootView like any other view, not
   * through either group.
   */
  @NonNull
  public final RadioGroup rgLiveModeSwitch;

  @NonNull
  public final RadioGroup rgLiveProModeSwitch;

  @NonNull
  public final AppCompatTextView sdRemain;

  @NonNull
  public final FrameLayout shootAction;

  @NonNull
  public final ProgressBar shootWait;

  /**
   * Typed as the imported GLTextureView, so the surface_histogram element must be that class or a
   * subclass for bind's assignment to succeed.
   */
  @NonNull
  public final GLTextureView surfaceHistogram;

  @NonNull
  public final TextView textRecordTime;

  @NonNull
  public final AppCompatTextView tvCameraPower;

  @NonNull
  public final AppCompatTextView tvCaptureTime;

  @NonNull
  public final AppCompatTextView tvEv;

  @NonNull
  public final AppCompatTextView tvIntervalTimes;

  @NonNull
  public final AppCompatTextView tvIso;

  @NonNull
  public final TextView tvLensTips;

  @NonNull
  public final AppCompatTextView tvPhotoTakenCount;

  @NonNull
  public final AppCompatTextView tvPostureMessage;

  @NonNull
  public final TextView tvPostureTitle;

  @NonNull
  public final AppCompatTextView tvRecordTime;

  @NonNull
  public final AppCompatTextView tvResolutionRatio;

  @NonNull
  public final AppCompatTextView tvShutter;

  /**
   * Nested binding for the included layout with id usb_live_connect_ui, produced by
   * UsbConnectUiBinding.bind from the found View.
   */
  @NonNull
  public final UsbConnectUiBinding usbLiveConnectUi;

  /**
   * Plain View, like recordRedDot, so bind checks only that view_location_margin exists and never
   * its class.
   */
  @NonNull
  public final View viewLocationMargin;

  /**
   * Last field and last lookup in bind. If only this view is missing, every other lookup still
   * runs before the exception is thrown.
   */
  @NonNull
  public final ImageButton vlogMainPerspective;

  /**
   * Private, so instances come only from bind after every lookup succeeded. Parameters follow the
   * field order. Many neighbouring parameters share a type, such as runs of AppCompatImageView and
   * TextView, so swapping two arguments in bind's call would still compile and silently store the
   * wrong widget in a field.
   */
  private ActivityPreviewBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton btStartCapture, @NonNull AppCompatButton btStopLive,
      @NonNull CircleBorderedImageView btnAlbum, @NonNull ImageView btnBattery,
      @NonNull ImageButton btnHome, @NonNull ImageButton btnLiveDeploy,
      @NonNull AppCompatImageView btnProjectionMode, @NonNull ImageButton btnRecord,
      @NonNull ImageButton btnRecording, @NonNull AppCompatImageView btnRhinoSettings,
      @NonNull ImageButton btnSet, @NonNull ImageButton btnSettings,
      @NonNull ImageButton btnShootMode, @NonNull RelativeLayout contentRoot,
      @NonNull TextView electricityPercentage, @NonNull FrameLayout flCameraMode,
      @NonNull FrameLayout flLocation, @NonNull FrameLayout flNoticeContainer,
      @NonNull FrameLayout flTime, @NonNull LinearLayout fpsReport,
      @NonNull FrameLayout fragmentCountMask, @NonNull FrameLayout fragmentP2pChat,
      @NonNull FrameLayout fragmentShoot, @NonNull FrameLayout fragmentSub,
      @NonNull TextView hdrPhotoCount, @NonNull AppCompatImageView ibPreviewAuto,
      @NonNull AppCompatImageView imgFocusType, @NonNull AppCompatImageView imgFocusTypeRecording,
      @NonNull AppCompatImageView imgLiveClose, @NonNull AppCompatImageView imgLiveWb,
      @NonNull AppCompatImageView imgSingleLens, @NonNull ImageView imgSmartTrackState,
      @NonNull TextView inAudioFps, @NonNull TextView inVideoFps, @NonNull GridView indicateBox,
      @NonNull AppCompatImageView ivAebSetting, @NonNull ImageView ivBack,
      @NonNull AppCompatImageView ivCameraPower, @NonNull AppCompatImageView ivDrBoost,
      @NonNull AppCompatImageView ivEv, @NonNull AppCompatImageView ivLocation,
      @NonNull AppCompatImageView ivLocationEar, @NonNull AppCompatImageView ivLock,
      @NonNull AppCompatImageView ivPosture, @NonNull AppCompatImageView ivPreviewCountdown,
      @NonNull ImageView ivRecordTimeArrow, @NonNull AppCompatImageView ivSd,
      @NonNull AppCompatImageView ivTemperature, @NonNull AppCompatImageView ivTemperatureWarning,
      @NonNull FrameLayout layoutAlbum, @NonNull FrameLayout layoutBattery,
      @NonNull InterceptTouchRelativeLayout layoutBottomActionbar,
      @NonNull CameraFocusFrameView layoutFocusLeft, @NonNull LinearLayout layoutFocusPoint,
      @NonNull CameraFocusFrameView layoutFocusRight, @NonNull RelativeLayout layoutHeader,
      @NonNull FrameLayout layoutHistogram, @NonNull LinearLayout layoutLens,
      @NonNull RelativeLayout layoutLiveHeader, @NonNull FrameLayout layoutPreviewBattery,
      @NonNull LinearLayout layoutSdcardInfo, @NonNull FrameLayout layoutShoot,
      @NonNull TextView layoutTxtLens1, @NonNull TextView layoutTxtLens2,
      @NonNull FrameLayout layoutWb, @NonNull ConstraintLayout lineRecording,
      @NonNull LinearLayout linearRecord, @NonNull LinearLayout llCamStateGroup,
      @NonNull LinearLayout llControlPanel, @NonNull LinearLayout llInterval,
      @NonNull LinearLayout llIsoMessage, @NonNull LinearLayout llTime,
      @NonNull LinearLayoutCompat llTimeFusionTip, @NonNull LayoutPreviewTopBinding llTop,
      @NonNull TextView messageUi, @NonNull LayoutMoreSelfCountSelectBinding moreSelfSelect,
      @NonNull TextView outAudioFps, @NonNull TextView outVideoFps,
      @NonNull TextView photoCountDown, @NonNull RenderView playView,
      @NonNull ImageView previewNodata, @NonNull LinearLayout previewSetUi,
      @NonNull RadioButton rb180LivePro, @NonNull RadioButton rb360Live,
      @NonNull RadioButton rb360LivePro, @NonNull RadioButton rbVlogLive,
      @NonNull View recordRedDot, @NonNull RadioGroup rgLiveModeSwitch,
      @NonNull RadioGroup rgLiveProModeSwitch, @NonNull AppCompatTextView sdRemain,
      @NonNull FrameLayout shootAction, @NonNull ProgressBar shootWait,
      @NonNull GLTextureView surfaceHistogram, @NonNull TextView textRecordTime,
      @NonNull AppCompatTextView tvCameraPower, @NonNull AppCompatTextView tvCaptureTime,
      @NonNull AppCompatTextView tvEv, @NonNull AppCompatTextView tvIntervalTimes,
      @NonNull AppCompatTextView tvIso, @NonNull TextView tvLensTips,
      @NonNull AppCompatTextView tvPhotoTakenCount, @NonNull AppCompatTextView tvPostureMessage,
      @NonNull TextView tvPostureTitle, @NonNull AppCompatTextView tvRecordTime,
      @NonNull AppCompatTextView tvResolutionRatio, @NonNull AppCompatTextView tvShutter,
      @NonNull UsbConnectUiBinding usbLiveConnectUi, @NonNull View viewLocationMargin,
      @NonNull ImageButton vlogMainPerspective) {
    // Plain assignments with no checks. The non-null guarantee on every field rests entirely on
    // bind's null tests, which run before this constructor is called.
    this.rootView = rootView;
    this.btStartCapture = btStartCapture;
    this.btStopLive = btStopLive;
    this.btnAlbum = btnAlbum;
    this.btnBattery = btnBattery;
    this.btnHome = btnHome;
    this.btnLiveDeploy = btnLiveDeploy;
    this.btnProjectionMode = btnProjectionMode;
    this.btnRecord = btnRecord;
    this.btnRecording = btnRecording;
    this.btnRhinoSettings = btnRhinoSettings;
    this.btnSet = btnSet;
    this.btnSettings = btnSettings;
    this.btnShootMode = btnShootMode;
    this.contentRoot = contentRoot;
    this.electricityPercentage = electricityPercentage;
    this.flCameraMode = flCameraMode;
    this.flLocation = flLocation;
    this.flNoticeContainer = flNoticeContainer;
    this.flTime = flTime;
    this.fpsReport = fpsReport;
    this.fragmentCountMask = fragmentCountMask;
    this.fragmentP2pChat = fragmentP2pChat;
    this.fragmentShoot = fragmentShoot;
    this.fragmentSub = fragmentSub;
    this.hdrPhotoCount = hdrPhotoCount;
    this.ibPreviewAuto = ibPreviewAuto;
    this.imgFocusType = imgFocusType;
    this.imgFocusTypeRecording = imgFocusTypeRecording;
    this.imgLiveClose = imgLiveClose;
    this.imgLiveWb = imgLiveWb;
    this.imgSingleLens = imgSingleLens;
    this.imgSmartTrackState = imgSmartTrackState;
    this.inAudioFps = inAudioFps;
    this.inVideoFps = inVideoFps;
    this.indicateBox = indicateBox;
    this.ivAebSetting = ivAebSetting;
    this.ivBack = ivBack;
    this.ivCameraPower = ivCameraPower;
    this.ivDrBoost = ivDrBoost;
    this.ivEv = ivEv;
    this.ivLocation = ivLocation;
    this.ivLocationEar = ivLocationEar;
    this.ivLock = ivLock;
    this.ivPosture = ivPosture;
    this.ivPreviewCountdown = ivPreviewCountdown;
    this.ivRecordTimeArrow = ivRecordTimeArrow;
    this.ivSd = ivSd;
    this.ivTemperature = ivTemperature;
    this.ivTemperatureWarning = ivTemperatureWarning;
    this.layoutAlbum = layoutAlbum;
    this.layoutBattery = layoutBattery;
    this.layoutBottomActionbar = layoutBottomActionbar;
    this.layoutFocusLeft = layoutFocusLeft;
    this.layoutFocusPoint = layoutFocusPoint;
    this.layoutFocusRight = layoutFocusRight;
    this.layoutHeader = layoutHeader;
    this.layoutHistogram = layoutHistogram;
    this.layoutLens = layoutLens;
    this.layoutLiveHeader = layoutLiveHeader;
    this.layoutPreviewBattery = layoutPreviewBattery;
    this.layoutSdcardInfo = layoutSdcardInfo;
    this.layoutShoot = layoutShoot;
    this.layoutTxtLens1 = layoutTxtLens1;
    this.layoutTxtLens2 = layoutTxtLens2;
    this.layoutWb = layoutWb;
    this.lineRecording = lineRecording;
    this.linearRecord = linearRecord;
    this.llCamStateGroup = llCamStateGroup;
    this.llControlPanel = llControlPanel;
    this.llInterval = llInterval;
    this.llIsoMessage = llIsoMessage;
    this.llTime = llTime;
    this.llTimeFusionTip = llTimeFusionTip;
    this.llTop = llTop;
    this.messageUi = messageUi;
    this.moreSelfSelect = moreSelfSelect;
    this.outAudioFps = outAudioFps;
    this.outVideoFps = outVideoFps;
    this.photoCountDown = photoCountDown;
    this.playView = playView;
    this.previewNodata = previewNodata;
    this.previewSetUi = previewSetUi;
    this.rb180LivePro = rb180LivePro;
    this.rb360Live = rb360Live;
    this.rb360LivePro = rb360LivePro;
    this.rbVlogLive = rbVlogLive;
    this.recordRedDot = recordRedDot;
    this.rgLiveModeSwitch = rgLiveModeSwitch;
    this.rgLiveProModeSwitch = rgLiveProModeSwitch;
    this.sdRemain = sdRemain;
    this.shootAction = shootAction;
    this.shootWait = shootWait;
    this.surfaceHistogram = surfaceHistogram;
    this.textRecordTime = textRecordTime;
    this.tvCameraPower = tvCameraPower;
    this.tvCaptureTime = tvCaptureTime;
    this.tvEv = tvEv;
    this.tvIntervalTimes = tvIntervalTimes;
    this.tvIso = tvIso;
    this.tvLensTips = tvLensTips;
    this.tvPhotoTakenCount = tvPhotoTakenCount;
    this.tvPostureMessage = tvPostureMessage;
    this.tvPostureTitle = tvPostureTitle;
    this.tvRecordTime = tvRecordTime;
    this.tvResolutionRatio = tvResolutionRatio;
    this.tvShutter = tvShutter;
    this.usbLiveConnectUi = usbLiveConnectUi;
    this.viewLocationMargin = viewLocationMargin;
    this.vlogMainPerspective = vlogMainPerspective;
  }

  /**
   * Returns the FrameLayout that bind received. The return type narrows ViewBinding's View to
   * FrameLayout, so callers need no cast to add it to a parent or set it as content.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the inflated root gets no layout params derived from a container and is not
   * attached anywhere. The caller decides where the view goes.
   */
  @NonNull
  public static ActivityPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. With a null parent and true,
   * parent.addView throws a NullPointerException after inflation has already run.
   */
  @NonNull
  public static ActivityPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching, so the returned view is the
    // layout's own root rather than parent. A non-null parent still supplies LayoutParams for that
    // root during inflation.
    View root = inflater.inflate(R.layout.activity_preview, parent, false);
    // Attaching is done by hand so that bind receives the layout root. With attachToRoot true,
    // LayoutInflater would return parent, and bind would then cast parent to FrameLayout and
    // search the wrong tree.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attachment. If a required view is missing, the exception is thrown while
    // root is already a child of parent.
    return bind(root);
  }

  /**
   * Accepts a root from any source, including a layout inflated elsewhere. It requires that the
   * root is a FrameLayout and that every listed id exists beneath it with a compatible class.
   * Lookups use ViewBindings.findChildViewById, which searches rootView's children and their
   * descendants but not rootView itself.
   */
  @NonNull
  public static ActivityPreviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The labeled block lets any failed lookup jump straight past the constructor call to the
    // error path below. The normal path leaves only through the return at the end of the block, so
    // reaching the code after it always means a break happened.
    missingId: {
      // id is assigned before each search, so at the moment of a break it names exactly the view
      // that was not found. Example: if bt_start_capture and bt_stop_live exist but btn_album does
      // not, id equals R.id.btn_album when the third check breaks.
      id = R.id.bt_start_capture;
      // findChildViewById is generic, and its result is cast to the declared local type. An
      // element with this id but an unrelated class throws ClassCastException here instead of
      // yielding null; only absence leads to the break.
      AppCompatButton btStartCapture = ViewBindings.findChildViewById(rootView, id);
      // A null stops binding at once and later views are not looked up. Only the first missing id
      // in this order is ever reported, even if several are absent.
      if (btStartCapture == null) {
        break missingId;
      }

      id = R.id.bt_stop_live;
      AppCompatButton btStopLive = ViewBindings.findChildViewById(rootView, id);
      if (btStopLive == null) {
        break missingId;
      }

      id = R.id.btn_album;
      CircleBorderedImageView btnAlbum = ViewBindings.findChildViewById(rootView, id);
      if (btnAlbum == null) {
        break missingId;
      }

      id = R.id.btn_battery;
      ImageView btnBattery = ViewBindings.findChildViewById(rootView, id);
      if (btnBattery == null) {
        break missingId;
      }

      id = R.id.btn_home;
      ImageButton btnHome = ViewBindings.findChildViewById(rootView, id);
      if (btnHome == null) {
        break missingId;
      }

      id = R.id.btn_live_deploy;
      ImageButton btnLiveDeploy = ViewBindings.findChildViewById(rootView, id);
      if (btnLiveDeploy == null) {
        break missingId;
      }

      id = R.id.btn_projection_mode;
      AppCompatImageView btnProjectionMode = ViewBindings.findChildViewById(rootView, id);
      if (btnProjectionMode == null) {
        break missingId;
      }

      id = R.id.btn_record;
      ImageButton btnRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnRecord == null) {
        break missingId;
      }

      id = R.id.btn_recording;
      ImageButton btnRecording = ViewBindings.findChildViewById(rootView, id);
      if (btnRecording == null) {
        break missingId;
      }

      id = R.id.btn_rhino_settings;
      AppCompatImageView btnRhinoSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnRhinoSettings == null) {
        break missingId;
      }

      id = R.id.btn_set;
      ImageButton btnSet = ViewBindings.findChildViewById(rootView, id);
      if (btnSet == null) {
        break missingId;
      }

      id = R.id.btn_settings;
      ImageButton btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.btn_shoot_mode;
      ImageButton btnShootMode = ViewBindings.findChildViewById(rootView, id);
      if (btnShootMode == null) {
        break missingId;
      }

      // Containers such as content_root are found by id like leaf views. Their own children are
      // still searched from rootView, not from the container. If an id occurs more than once
      // beneath the root, whichever match the search reaches first is used.
      id = R.id.content_root;
      RelativeLayout contentRoot = ViewBindings.findChildViewById(rootView, id);
      if (contentRoot == null) {
        break missingId;
      }

      id = R.id.electricity_percentage;
      TextView electricityPercentage = ViewBindings.findChildViewById(rootView, id);
      if (electricityPercentage == null) {
        break missingId;
      }

      id = R.id.fl_camera_mode;
      FrameLayout flCameraMode = ViewBindings.findChildViewById(rootView, id);
      if (flCameraMode == null) {
        break missingId;
      }

      id = R.id.fl_location;
      FrameLayout flLocation = ViewBindings.findChildViewById(rootView, id);
      if (flLocation == null) {
        break missingId;
      }

      id = R.id.fl_notice_container;
      FrameLayout flNoticeContainer = ViewBindings.findChildViewById(rootView, id);
      if (flNoticeContainer == null) {
        break missingId;
      }

      id = R.id.fl_time;
      FrameLayout flTime = ViewBindings.findChildViewById(rootView, id);
      if (flTime == null) {
        break missingId;
      }

      id = R.id.fps_report;
      LinearLayout fpsReport = ViewBindings.findChildViewById(rootView, id);
      if (fpsReport == null) {
        break missingId;
      }

      id = R.id.fragment_count_mask;
      FrameLayout fragmentCountMask = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCountMask == null) {
        break missingId;
      }

      id = R.id.fragment_p2p_chat;
      FrameLayout fragmentP2pChat = ViewBindings.findChildViewById(rootView, id);
      if (fragmentP2pChat == null) {
        break missingId;
      }

      id = R.id.fragment_shoot;
      FrameLayout fragmentShoot = ViewBindings.findChildViewById(rootView, id);
      if (fragmentShoot == null) {
        break missingId;
      }

      id = R.id.fragment_sub;
      FrameLayout fragmentSub = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSub == null) {
        break missingId;
      }

      id = R.id.hdr_photo_count;
      TextView hdrPhotoCount = ViewBindings.findChildViewById(rootView, id);
      if (hdrPhotoCount == null) {
        break missingId;
      }

      id = R.id.ib_preview_auto;
      AppCompatImageView ibPreviewAuto = ViewBindings.findChildViewById(rootView, id);
      if (ibPreviewAuto == null) {
        break missingId;
      }

      id = R.id.img_focus_type;
      AppCompatImageView imgFocusType = ViewBindings.findChildViewById(rootView, id);
      if (imgFocusType == null) {
        break missingId;
      }

      id = R.id.img_focus_type_recording;
      AppCompatImageView imgFocusTypeRecording = ViewBindings.findChildViewById(rootView, id);
      if (imgFocusTypeRecording == null) {
        break missingId;
      }

      id = R.id.img_live_close;
      AppCompatImageView imgLiveClose = ViewBindings.findChildViewById(rootView, id);
      if (imgLiveClose == null) {
        break missingId;
      }

      id = R.id.img_live_wb;
      AppCompatImageView imgLiveWb = ViewBindings.findChildViewById(rootView, id);
      if (imgLiveWb == null) {
        break missingId;
      }

      id = R.id.img_single_lens;
      AppCompatImageView imgSingleLens = ViewBindings.findChildViewById(rootView, id);
      if (imgSingleLens == null) {
        break missingId;
      }

      id = R.id.img_smart_track_state;
      ImageView imgSmartTrackState = ViewBindings.findChildViewById(rootView, id);
      if (imgSmartTrackState == null) {
        break missingId;
      }

      id = R.id.in_audio_fps;
      TextView inAudioFps = ViewBindings.findChildViewById(rootView, id);
      if (inAudioFps == null) {
        break missingId;
      }

      id = R.id.in_video_fps;
      TextView inVideoFps = ViewBindings.findChildViewById(rootView, id);
      if (inVideoFps == null) {
        break missingId;
      }

      id = R.id.indicate_box;
      GridView indicateBox = ViewBindings.findChildViewById(rootView, id);
      if (indicateBox == null) {
        break missingId;
      }

      id = R.id.iv_aeb_setting;
      AppCompatImageView ivAebSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivAebSetting == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_camera_power;
      AppCompatImageView ivCameraPower = ViewBindings.findChildViewById(rootView, id);
      if (ivCameraPower == null) {
        break missingId;
      }

      id = R.id.iv_dr_boost;
      AppCompatImageView ivDrBoost = ViewBindings.findChildViewById(rootView, id);
      if (ivDrBoost == null) {
        break missingId;
      }

      id = R.id.iv_ev;
      AppCompatImageView ivEv = ViewBindings.findChildViewById(rootView, id);
      if (ivEv == null) {
        break missingId;
      }

      id = R.id.iv_location;
      AppCompatImageView ivLocation = ViewBindings.findChildViewById(rootView, id);
      if (ivLocation == null) {
        break missingId;
      }

      id = R.id.iv_location_ear;
      AppCompatImageView ivLocationEar = ViewBindings.findChildViewById(rootView, id);
      if (ivLocationEar == null) {
        break missingId;
      }

      id = R.id.iv_lock;
      AppCompatImageView ivLock = ViewBindings.findChildViewById(rootView, id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.iv_posture;
      AppCompatImageView ivPosture = ViewBindings.findChildViewById(rootView, id);
      if (ivPosture == null) {
        break missingId;
      }

      id = R.id.iv_preview_countdown;
      AppCompatImageView ivPreviewCountdown = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewCountdown == null) {
        break missingId;
      }

      id = R.id.iv_record_time_arrow;
      ImageView ivRecordTimeArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordTimeArrow == null) {
        break missingId;
      }

      id = R.id.iv_sd;
      AppCompatImageView ivSd = ViewBindings.findChildViewById(rootView, id);
      if (ivSd == null) {
        break missingId;
      }

      id = R.id.iv_temperature;
      AppCompatImageView ivTemperature = ViewBindings.findChildViewById(rootView, id);
      if (ivTemperature == null) {
        break missingId;
      }

      id = R.id.iv_temperature_warning;
      AppCompatImageView ivTemperatureWarning = ViewBindings.findChildViewById(rootView, id);
      if (ivTemperatureWarning == null) {
        break missingId;
      }

      id = R.id.layout_album;
      FrameLayout layoutAlbum = ViewBindings.findChildViewById(rootView, id);
      if (layoutAlbum == null) {
        break missingId;
      }

      id = R.id.layout_battery;
      FrameLayout layoutBattery = ViewBindings.findChildViewById(rootView, id);
      if (layoutBattery == null) {
        break missingId;
      }

      id = R.id.layout_bottom_actionbar;
      InterceptTouchRelativeLayout layoutBottomActionbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomActionbar == null) {
        break missingId;
      }

      id = R.id.layout_focus_left;
      CameraFocusFrameView layoutFocusLeft = ViewBindings.findChildViewById(rootView, id);
      if (layoutFocusLeft == null) {
        break missingId;
      }

      id = R.id.layout_focus_point;
      LinearLayout layoutFocusPoint = ViewBindings.findChildViewById(rootView, id);
      if (layoutFocusPoint == null) {
        break missingId;
      }

      id = R.id.layout_focus_right;
      CameraFocusFrameView layoutFocusRight = ViewBindings.findChildViewById(rootView, id);
      if (layoutFocusRight == null) {
        break missingId;
      }

      id = R.id.layout_header;
      RelativeLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.layout_histogram;
      FrameLayout layoutHistogram = ViewBindings.findChildViewById(rootView, id);
      if (layoutHistogram == null) {
        break missingId;
      }

      id = R.id.layout_lens;
      LinearLayout layoutLens = ViewBindings.findChildViewById(rootView, id);
      if (layoutLens == null) {
        break missingId;
      }

      id = R.id.layout_live_header;
      RelativeLayout layoutLiveHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveHeader == null) {
        break missingId;
      }

      id = R.id.layout_preview_battery;
      FrameLayout layoutPreviewBattery = ViewBindings.findChildViewById(rootView, id);
      if (layoutPreviewBattery == null) {
        break missingId;
      }

      id = R.id.layout_sdcard_info;
      LinearLayout layoutSdcardInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutSdcardInfo == null) {
        break missingId;
      }

      id = R.id.layout_shoot;
      FrameLayout layoutShoot = ViewBindings.findChildViewById(rootView, id);
      if (layoutShoot == null) {
        break missingId;
      }

      id = R.id.layout_txt_lens1;
      TextView layoutTxtLens1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutTxtLens1 == null) {
        break missingId;
      }

      id = R.id.layout_txt_lens2;
      TextView layoutTxtLens2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutTxtLens2 == null) {
        break missingId;
      }

      id = R.id.layout_wb;
      FrameLayout layoutWb = ViewBindings.findChildViewById(rootView, id);
      if (layoutWb == null) {
        break missingId;
      }

      id = R.id.line_recording;
      ConstraintLayout lineRecording = ViewBindings.findChildViewById(rootView, id);
      if (lineRecording == null) {
        break missingId;
      }

      id = R.id.linear_record;
      LinearLayout linearRecord = ViewBindings.findChildViewById(rootView, id);
      if (linearRecord == null) {
        break missingId;
      }

      id = R.id.ll_cam_state_group;
      LinearLayout llCamStateGroup = ViewBindings.findChildViewById(rootView, id);
      if (llCamStateGroup == null) {
        break missingId;
      }

      id = R.id.ll_control_panel;
      LinearLayout llControlPanel = ViewBindings.findChildViewById(rootView, id);
      if (llControlPanel == null) {
        break missingId;
      }

      id = R.id.ll_interval;
      LinearLayout llInterval = ViewBindings.findChildViewById(rootView, id);
      if (llInterval == null) {
        break missingId;
      }

      id = R.id.ll_iso_message;
      LinearLayout llIsoMessage = ViewBindings.findChildViewById(rootView, id);
      if (llIsoMessage == null) {
        break missingId;
      }

      id = R.id.ll_time;
      LinearLayout llTime = ViewBindings.findChildViewById(rootView, id);
      if (llTime == null) {
        break missingId;
      }

      id = R.id.ll_time_fusion_tip;
      LinearLayoutCompat llTimeFusionTip = ViewBindings.findChildViewById(rootView, id);
      if (llTimeFusionTip == null) {
        break missingId;
      }

      id = R.id.ll_top;
      // The included layout's root is fetched as a plain View, because its concrete class is
      // defined by the included layout rather than this one.
      View llTop = ViewBindings.findChildViewById(rootView, id);
      if (llTop == null) {
        break missingId;
      }
      // Converts the found View into its own binding. Any checks on the included layout's children
      // happen inside LayoutPreviewTopBinding.bind, and nothing here catches its failures, so they
      // propagate out of this bind.
      LayoutPreviewTopBinding binding_llTop = LayoutPreviewTopBinding.bind(llTop);

      id = R.id.message_ui;
      TextView messageUi = ViewBindings.findChildViewById(rootView, id);
      if (messageUi == null) {
        break missingId;
      }

      id = R.id.more_self_select;
      View moreSelfSelect = ViewBindings.findChildViewById(rootView, id);
      if (moreSelfSelect == null) {
        break missingId;
      }
      // Same pattern as llTop: the raw View is wrapped by LayoutMoreSelfCountSelectBinding.bind,
      // and only the resulting binding is passed to the constructor.
      LayoutMoreSelfCountSelectBinding binding_moreSelfSelect = LayoutMoreSelfCountSelectBinding.bind(moreSelfSelect);

      id = R.id.out_audio_fps;
      TextView outAudioFps = ViewBindings.findChildViewById(rootView, id);
      if (outAudioFps == null) {
        break missingId;
      }

      id = R.id.out_video_fps;
      TextView outVideoFps = ViewBindings.findChildViewById(rootView, id);
      if (outVideoFps == null) {
        break missingId;
      }

      id = R.id.photo_count_down;
      TextView photoCountDown = ViewBindings.findChildViewById(rootView, id);
      if (photoCountDown == null) {
        break missingId;
      }

      id = R.id.playView;
      RenderView playView = ViewBindings.findChildViewById(rootView, id);
      if (playView == null) {
        break missingId;
      }

      id = R.id.preview_nodata;
      ImageView previewNodata = ViewBindings.findChildViewById(rootView, id);
      if (previewNodata == null) {
        break missingId;
      }

      id = R.id.preview_set_ui;
      LinearLayout previewSetUi = ViewBindings.findChildViewById(rootView, id);
      if (previewSetUi == null) {
        break missingId;
      }

      id = R.id.rb_180_live_pro;
      RadioButton rb180LivePro = ViewBindings.findChildViewById(rootView, id);
      if (rb180LivePro == null) {
        break missingId;
      }

      id = R.id.rb_360_live;
      RadioButton rb360Live = ViewBindings.findChildViewById(rootView, id);
      if (rb360Live == null) {
        break missingId;
      }

      id = R.id.rb_360_live_pro;
      RadioButton rb360LivePro = ViewBindings.findChildViewById(rootView, id);
      if (rb360LivePro == null) {
        break missingId;
      }

      id = R.id.rb_vlog_live;
      RadioButton rbVlogLive = ViewBindings.findChildViewById(rootView, id);
      if (rbVlogLive == null) {
        break missingId;
      }

      // record_red_dot is requested as View, so the class cast cannot fail for it; only its
      // absence breaks out.
      id = R.id.record_red_dot;
      View recordRedDot = ViewBindings.findChildViewById(rootView, id);
      if (recordRedDot == null) {
        break missingId;
      }

      id = R.id.rg_live_mode_switch;
      RadioGroup rgLiveModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (rgLiveModeSwitch == null) {
        break missingId;
      }

      id = R.id.rg_live_pro_mode_switch;
      RadioGroup rgLiveProModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (rgLiveProModeSwitch == null) {
        break missingId;
      }

      id = R.id.sd_remain;
      AppCompatTextView sdRemain = ViewBindings.findChildViewById(rootView, id);
      if (sdRemain == null) {
        break missingId;
      }

      id = R.id.shoot_action;
      FrameLayout shootAction = ViewBindings.findChildViewById(rootView, id);
      if (shootAction == null) {
        break missingId;
      }

      id = R.id.shoot_wait;
      ProgressBar shootWait = ViewBindings.findChildViewById(rootView, id);
      if (shootWait == null) {
        break missingId;
      }

      // The cast to GLTextureView happens here, so a different view class under surface_histogram
      // throws ClassCastException instead of reaching the missing-view error.
      id = R.id.surface_histogram;
      GLTextureView surfaceHistogram = ViewBindings.findChildViewById(rootView, id);
      if (surfaceHistogram == null) {
        break missingId;
      }

      id = R.id.text_record_time;
      TextView textRecordTime = ViewBindings.findChildViewById(rootView, id);
      if (textRecordTime == null) {
        break missingId;
      }

      id = R.id.tv_camera_power;
      AppCompatTextView tvCameraPower = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraPower == null) {
        break missingId;
      }

      id = R.id.tv_capture_time;
      AppCompatTextView tvCaptureTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCaptureTime == null) {
        break missingId;
      }

      id = R.id.tv_ev;
      AppCompatTextView tvEv = ViewBindings.findChildViewById(rootView, id);
      if (tvEv == null) {
        break missingId;
      }

      id = R.id.tv_interval_times;
      AppCompatTextView tvIntervalTimes = ViewBindings.findChildViewById(rootView, id);
      if (tvIntervalTimes == null) {
        break missingId;
      }

      id = R.id.tv_iso;
      AppCompatTextView tvIso = ViewBindings.findChildViewById(rootView, id);
      if (tvIso == null) {
        break missingId;
      }

      id = R.id.tv_lens_tips;
      TextView tvLensTips = ViewBindings.findChildViewById(rootView, id);
      if (tvLensTips == null) {
        break missingId;
      }

      id = R.id.tv_photo_taken_count;
      AppCompatTextView tvPhotoTakenCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoTakenCount == null) {
        break missingId;
      }

      id = R.id.tv_posture_message;
      AppCompatTextView tvPostureMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvPostureMessage == null) {
        break missingId;
      }

      id = R.id.tv_posture_title;
      TextView tvPostureTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPostureTitle == null) {
        break missingId;
      }

      id = R.id.tv_record_time;
      AppCompatTextView tvRecordTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordTime == null) {
        break missingId;
      }

      id = R.id.tv_resolution_ratio;
      AppCompatTextView tvResolutionRatio = ViewBindings.findChildViewById(rootView, id);
      if (tvResolutionRatio == null) {
        break missingId;
      }

      id = R.id.tv_shutter;
      AppCompatTextView tvShutter = ViewBindings.findChildViewById(rootView, id);
      if (tvShutter == null) {
        break missingId;
      }

      id = R.id.usb_live_connect_ui;
      View usbLiveConnectUi = ViewBindings.findChildViewById(rootView, id);
      if (usbLiveConnectUi == null) {
        break missingId;
      }
      // The raw View is wrapped by UsbConnectUiBinding.bind, and any failure inside that call
      // propagates from this bind unchanged.
      UsbConnectUiBinding binding_usbLiveConnectUi = UsbConnectUiBinding.bind(usbLiveConnectUi);

      id = R.id.view_location_margin;
      View viewLocationMargin = ViewBindings.findChildViewById(rootView, id);
      if (viewLocationMargin == null) {
        break missingId;
      }

      // Final lookup. Once it passes, every local that the constructor needs is non-null.
      id = R.id.vlog_main_perspective;
      ImageButton vlogMainPerspective = ViewBindings.findChildViewById(rootView, id);
      if (vlogMainPerspective == null) {
        break missingId;
      }

      // rootView is cast to FrameLayout only here, after all lookups. A root of another class is
      // therefore reported not as a missing view but as a ClassCastException. Arguments must stay
      // in the constructor's parameter order, and the three included layouts are passed as their
      // bindings, not as Views.
      return new ActivityPreviewBinding((FrameLayout) rootView, btStartCapture, btStopLive,
          btnAlbum, btnBattery, btnHome, btnLiveDeploy, btnProjectionMode, btnRecord, btnRecording,
          btnRhinoSettings, btnSet, btnSettings, btnShootMode, contentRoot, electricityPercentage,
          flCameraMode, flLocation, flNoticeContainer, flTime, fpsReport, fragmentCountMask,
          fragmentP2pChat, fragmentShoot, fragmentSub, hdrPhotoCount, ibPreviewAuto, imgFocusType,
          imgFocusTypeRecording, imgLiveClose, imgLiveWb, imgSingleLens, imgSmartTrackState,
          inAudioFps, inVideoFps, indicateBox, ivAebSetting, ivBack, ivCameraPower, ivDrBoost,
          ivEv, ivLocation, ivLocationEar, ivLock, ivPosture, ivPreviewCountdown, ivRecordTimeArrow,
          ivSd, ivTemperature, ivTemperatureWarning, layoutAlbum, layoutBattery,
          layoutBottomActionbar, layoutFocusLeft, layoutFocusPoint, layoutFocusRight, layoutHeader,
          layoutHistogram, layoutLens, layoutLiveHeader, layoutPreviewBattery, layoutSdcardInfo,
          layoutShoot, layoutTxtLens1, layoutTxtLens2, layoutWb, lineRecording, linearRecord,
          llCamStateGroup, llControlPanel, llInterval, llIsoMessage, llTime, llTimeFusionTip,
          binding_llTop, messageUi, binding_moreSelfSelect, outAudioFps, outVideoFps, photoCountDown,
          playView, previewNodata, previewSetUi, rb180LivePro, rb360Live, rb360LivePro, rbVlogLive,
          recordRedDot, rgLiveModeSwitch, rgLiveProModeSwitch, sdRemain, shootAction, shootWait,
          surfaceHistogram, textRecordTime, tvCameraPower, tvCaptureTime, tvEv, tvIntervalTimes,
          tvIso, tvLensTips, tvPhotoTakenCount, tvPostureMessage, tvPostureTitle, tvRecordTime,
          tvResolutionRatio, tvShutter, binding_usbLiveConnectUi, viewLocationMargin,
          vlogMainPerspective);
    }
    // Reached only through a break, with id holding the missing view's resource id.
    // getResourceName turns it into a readable name of the form package:id/entry, such as
    // package:id/btn_album for the earlier example.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is ever returned. Callers get either a fully populated object or this
    // exception, which carries the missing view's name in its message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
