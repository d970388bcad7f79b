/*
 * Gives typed field access to every view the activity_edit360_video layout needs, so callers do
 * not look each one up by ID. Either inflate overload builds the view tree and passes its root to
 * bind. bind finds each required child, wraps the included line_head_kp view in its own
 * LayoutEditHeaderBinding, and only then calls the constructor. If any required view is absent,
 * bind throws before an instance exists, so no caller can hold a partly filled binding. All fields
 * are final and fixed once construction ends.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.meidacore.view.RenderView;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.CenterSeekBar;
import com.sydalix.qoocam.ui.view.customview.EditVideoSeekBar;
import com.sydalix.qoocam.ui.view.customview.VerticalImageTextView;

public final class ActivityEdit360VideoBinding implements ViewBinding {
  /**
   * The layout's outermost view, reachable only through getRoot; its RelativeLayout type is a rule
   * that bind enforces with a cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final VerticalImageTextView btnExportTemplate;

  @NonNull
  public final ImageButton btnMotionBlurSwitch;

  @NonNull
  public final CenterSeekBar centerSeekbarParallel;

  @NonNull
  public final EditVideoSeekBar editSeekbar;

  @NonNull
  public final RelativeLayout editVideo;

  @NonNull
  public final ImageView imageSmartTrackIcon;

  @NonNull
  public final VerticalImageTextView img2dParallel;

  @NonNull
  public final ImageView imgCenterPoint;

  @NonNull
  public final VerticalImageTextView imgGesture;

  @NonNull
  public final VerticalImageTextView imgVr;

  @NonNull
  public final ImageView imgeTheTarget;

  @NonNull
  public final VerticalImageTextView ivAntiShake;

  @NonNull
  public final RelativeLayout layoutMotionBlurSwitch;

  @NonNull
  public final RelativeLayout layoutSpecialEffect;

  /**
   * Typed as a nested binding, not a View, because line_head_kp is the root of an included layout;
   * its inner views are reached through that binding.
   */
  @NonNull
  public final LayoutEditHeaderBinding lineHeadKp;

  @NonNull
  public final LinearLayout linearBottom;

  @NonNull
  public final RelativeLayout linearVideoEditSet;

  @NonNull
  public final RenderView surfaceView;

  @NonNull
  public final TextView textKpCurrentTime;

  /**
   * Private, so bind is the only way to build an instance, and every argument has been
   * null-checked before it arrives here.
   */
  private ActivityEdit360VideoBinding(@NonNull RelativeLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnDone, @NonNull VerticalImageTextView btnExportTemplate,
      @NonNull ImageButton btnMotionBlurSwitch, @NonNull CenterSeekBar centerSeekbarParallel,
      @NonNull EditVideoSeekBar editSeekbar, @NonNull RelativeLayout editVideo,
      @NonNull ImageView imageSmartTrackIcon, @NonNull VerticalImageTextView img2dParallel,
      @NonNull ImageView imgCenterPoint, @NonNull VerticalImageTextView imgGesture,
      @NonNull VerticalImageTextView imgVr, @NonNull ImageView imgeTheTarget,
      @NonNull VerticalImageTextView ivAntiShake, @NonNull RelativeLayout layoutMotionBlurSwitch,
      @NonNull RelativeLayout layoutSpecialEffect, @NonNull LayoutEditHeaderBinding lineHeadKp,
      @NonNull LinearLayout linearBottom, @NonNull RelativeLayout linearVideoEditSet,
      @NonNull RenderView surfaceView, @NonNull TextView textKpCurrentTime) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnDone = btnDone;
    this.btnExportTemplate = btnExportTemplate;
    this.btnMotionBlurSwitch = btnMotionBlurSwitch;
    this.centerSeekbarParallel = centerSeekbarParallel;
    this.editSeekbar = editSeekbar;
    this.editVideo = editVideo;
    this.imageSmartTrackIcon = imageSmartTrackIcon;
    this.img2dParallel = img2dParallel;
    this.imgCenterPoint = imgCenterPoint;
    this.imgGesture = imgGesture;
    this.imgVr = imgVr;
    this.imgeTheTarget = imgeTheTarget;
    this.ivAntiShake = ivAntiShake;
    this.layoutMotionBlurSwitch = layoutMotionBlurSwitch;
    this.layoutSpecialEffect = layoutSpecialEffect;
    this.lineHeadKp = lineHeadKp;
    this.linearBottom = linearBottom;
    this.linearVideoEditSet = linearVideoEditSet;
    this.surfaceView = surfaceView;
    this.textKpCurrentTime = textKpCurrentTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached; the caller must place getRoot() in a hierarchy itself.
   */
  @NonNull
  public static ActivityEdit360VideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEdit360VideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that suit it; attach is
    // forced to false so that the layout's own root comes back rather than the parent, and bind
    // receives the right view.
    View root = inflater.inflate(R.layout.activity_edit360_video, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of this layout and a RelativeLayout; the lookups run in a fixed
   * order and stop at the first one that returns null.
   */
  @NonNull
  public static ActivityEdit360VideoBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so after a break it still holds the ID of the view that was not
    // found.
    int id;
    // A break out of this labeled block skips the return and falls through to the exception below;
    // the block cannot end normally because its last statement returns.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_done;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btn_export_template;
      VerticalImageTextView btnExportTemplate = ViewBindings.findChildViewById(rootView, id);
      if (btnExportTemplate == null) {
        break missingId;
      }

      id = R.id.btn_motion_blur_switch;
      ImageButton btnMotionBlurSwitch = ViewBindings.findChildViewById(rootView, id);
      if (btnMotionBlurSwitch == null) {
        break missingId;
      }

      id = R.id.center_seekbar_parallel;
      CenterSeekBar centerSeekbarParallel = ViewBindings.findChildViewById(rootView, id);
      if (centerSeekbarParallel == null) {
        break missingId;
      }

      id = R.id.edit_seekbar;
      EditVideoSeekBar editSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (editSeekbar == null) {
        break missingId;
      }

      id = R.id.edit_video;
      RelativeLayout editVideo = ViewBindings.findChildViewById(rootView, id);
      if (editVideo == null) {
        break missingId;
      }

      id = R.id.image_smart_track_icon;
      ImageView imageSmartTrackIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageSmartTrackIcon == null) {
        break missingId;
      }

      id = R.id.img_2d_parallel;
      VerticalImageTextView img2dParallel = ViewBindings.findChildViewById(rootView, id);
      if (img2dParallel == null) {
        break missingId;
      }

      id = R.id.img_center_point;
      ImageView imgCenterPoint = ViewBindings.findChildViewById(rootView, id);
      if (imgCenterPoint == null) {
        break missingId;
      }

      id = R.id.img_gesture;
      VerticalImageTextView imgGesture = ViewBindings.findChildViewById(rootView, id);
      if (imgGesture == null) {
        break missingId;
      }

      id = R.id.img_vr;
      VerticalImageTextView imgVr = ViewBindings.findChildViewById(rootView, id);
      if (imgVr == null) {
        break missingId;
      }

      id = R.id.imge_the_target;
      ImageView imgeTheTarget = ViewBindings.findChildViewById(rootView, id);
      if (imgeTheTarget == null) {
        break missingId;
      }

      id = R.id.iv_anti_shake;
      VerticalImageTextView ivAntiShake = ViewBindings.findChildViewById(rootView, id);
      if (ivAntiShake == null) {
        break missingId;
      }

      id = R.id.layout_motion_blur_switch;
      RelativeLayout layoutMotionBlurSwitch = ViewBindings.findChildViewById(rootView, id);
      if (layoutMotionBlurSwitch == null) {
        break missingId;
      }

      id = R.id.layout_special_effect;
      RelativeLayout layoutSpecialEffect = ViewBindings.findChildViewById(rootView, id);
      if (layoutSpecialEffect == null) {
        break missingId;
      }

      id = R.id.line_head_kp;
      // Fetched as a plain View because it is an included layout's root, which is bound separately
      // just below.
      View lineHeadKp = ViewBindings.findChildViewById(rootView, id);
      if (lineHeadKp == null) {
        break missingId;
      }
      // Runs in the middle of the lookup sequence, before linear_bottom and the views after it are
      // searched.
      LayoutEditHeaderBinding binding_lineHeadKp = LayoutEditHeaderBinding.bind(lineHeadKp);

      id = R.id.linear_bottom;
      LinearLayout linearBottom = ViewBindings.findChildViewById(rootView, id);
      if (linearBottom == null) {
        break missingId;
      }

      id = R.id.linear_video_edit_set;
      RelativeLayout linearVideoEditSet = ViewBindings.findChildViewById(rootView, id);
      if (linearVideoEditSet == null) {
        break missingId;
      }

      id = R.id.surfaceView;
      RenderView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.text_kp_current_time;
      TextView textKpCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (textKpCurrentTime == null) {
        break missingId;
      }

      // The cast here is what ties the root to a RelativeLayout; a root of another type fails at
      // this point even after every child was found.
      return new ActivityEdit360VideoBinding((RelativeLayout) rootView, btnCancel, btnDone,
          btnExportTemplate, btnMotionBlurSwitch, centerSeekbarParallel, editSeekbar, editVideo,
          imageSmartTrackIcon, img2dParallel, imgCenterPoint, imgGesture, imgVr, imgeTheTarget,
          ivAntiShake, layoutMotionBlurSwitch, layoutSpecialEffect, binding_lineHeadKp, linearBottom,
          linearVideoEditSet, surfaceView, textKpCurrentTime);
    }
    // getResourceName yields the "package:id/name" form, for example
    // "com.sydalix.qoocam:id/btn_done" when btn_done is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, rather than returning null, keeps the @NonNull promise on bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
