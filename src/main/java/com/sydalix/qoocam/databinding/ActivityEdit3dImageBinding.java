/*
 * Gives typed field access to the views of the activity_edit_3d_image layout. inflate builds the
 * tree and bind resolves each required child in turn. Two included layouts, line_head_kp and
 * photo_3d_edit_setting, are wrapped in their own bindings instead of being stored as plain views.
 * A missing view aborts bind with an exception that names it, so an instance only exists once
 * every reference is set.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.CropRenderView;
import com.sydalix.qoocam.ui.view.customview.VerticalImageTextView;

public final class ActivityEdit3dImageBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot; bind casts the root to a RelativeLayout before it is
   * stored here.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnCompare;

  @NonNull
  public final ImageButton btnRefocusBack;

  @NonNull
  public final VerticalImageTextView btnTapTip;

  @NonNull
  public final CropRenderView cropRenderView;

  @NonNull
  public final VerticalImageTextView img3dPhotoVr;

  @NonNull
  public final LayoutEditHeaderBinding lineHeadKp;

  @NonNull
  public final LinearLayout linearSetRefocus;

  /**
   * A nested binding for the included photo_3d_edit_setting layout; its views are reached through
   * that binding's fields, not directly from this class.
   */
  @NonNull
  public final Linear3dphotoEditSettingsBinding photo3dEditSetting;

  @NonNull
  public final SeekBar progressStrength;

  @NonNull
  public final LinearLayout relativeHeader;

  @NonNull
  public final TextView textStatusNotice;

  /**
   * Private, so instances come only from bind, after every argument has passed its null check.
   */
  private ActivityEdit3dImageBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnCompare, @NonNull ImageButton btnRefocusBack,
      @NonNull VerticalImageTextView btnTapTip, @NonNull CropRenderView cropRenderView,
      @NonNull VerticalImageTextView img3dPhotoVr, @NonNull LayoutEditHeaderBinding lineHeadKp,
      @NonNull LinearLayout linearSetRefocus,
      @NonNull Linear3dphotoEditSettingsBinding photo3dEditSetting,
      @NonNull SeekBar progressStrength, @NonNull LinearLayout relativeHeader,
      @NonNull TextView textStatusNotice) {
    this.rootView = rootView;
    this.btnCompare = btnCompare;
    this.btnRefocusBack = btnRefocusBack;
    this.btnTapTip = btnTapTip;
    this.cropRenderView = cropRenderView;
    this.img3dPhotoVr = img3dPhotoVr;
    this.lineHeadKp = lineHeadKp;
    this.linearSetRefocus = linearSetRefocus;
    this.photo3dEditSetting = photo3dEditSetting;
    this.progressStrength = progressStrength;
    this.relativeHeader = relativeHeader;
    this.textStatusNotice = textStatusNotice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEdit3dImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEdit3dImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater create matching layout params, while attach false makes the
    // call return this layout's root, which bind needs.
    View root = inflater.inflate(R.layout.activity_edit_3d_image, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEdit3dImageBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so whichever lookup fails leaves its ID here for the error
    // message.
    int id;
    missingId: {
      id = R.id.btn_compare;
      ImageButton btnCompare = ViewBindings.findChildViewById(rootView, id);
      if (btnCompare == null) {
        break missingId;
      }

      id = R.id.btn_refocus_back;
      ImageButton btnRefocusBack = ViewBindings.findChildViewById(rootView, id);
      if (btnRefocusBack == null) {
        break missingId;
      }

      id = R.id.btn_tap_tip;
      VerticalImageTextView btnTapTip = ViewBindings.findChildViewById(rootView, id);
      if (btnTapTip == null) {
        break missingId;
      }

      id = R.id.crop_render_view;
      CropRenderView cropRenderView = ViewBindings.findChildViewById(rootView, id);
      if (cropRenderView == null) {
        break missingId;
      }

      id = R.id.img_3d_photo_vr;
      VerticalImageTextView img3dPhotoVr = ViewBindings.findChildViewById(rootView, id);
      if (img3dPhotoVr == null) {
        break missingId;
      }

      id = R.id.line_head_kp;
      // Kept as a plain View for the moment, because the included layout gets its own binding on
      // the next step.
      View lineHeadKp = ViewBindings.findChildViewById(rootView, id);
      if (lineHeadKp == null) {
        break missingId;
      }
      LayoutEditHeaderBinding binding_lineHeadKp = LayoutEditHeaderBinding.bind(lineHeadKp);

      id = R.id.linear_set_refocus;
      LinearLayout linearSetRefocus = ViewBindings.findChildViewById(rootView, id);
      if (linearSetRefocus == null) {
        break missingId;
      }

      id = R.id.photo_3d_edit_setting;
      // Like line_head_kp, this is an included layout's root, fetched raw and then handed to its
      // own binding class.
      View photo3dEditSetting = ViewBindings.findChildViewById(rootView, id);
      if (photo3dEditSetting == null) {
        break missingId;
      }
      Linear3dphotoEditSettingsBinding binding_photo3dEditSetting = Linear3dphotoEditSettingsBinding.bind(photo3dEditSetting);

      id = R.id.progress_strength;
      SeekBar progressStrength = ViewBindings.findChildViewById(rootView, id);
      if (progressStrength == null) {
        break missingId;
      }

      id = R.id.relative_header;
      LinearLayout relativeHeader = ViewBindings.findChildViewById(rootView, id);
      if (relativeHeader == null) {
        break missingId;
      }

      id = R.id.text_status_notice;
      TextView textStatusNotice = ViewBindings.findChildViewById(rootView, id);
      if (textStatusNotice == null) {
        break missingId;
      }

      // Both nested bindings go in where the fields expect them, in place of the raw views found
      // above; the root cast requires a RelativeLayout.
      return new ActivityEdit3dImageBinding((RelativeLayout) rootView, btnCompare, btnRefocusBack,
          btnTapTip, cropRenderView, img3dPhotoVr, binding_lineHeadKp, linearSetRefocus,
          binding_photo3dEditSetting, progressStrength, relativeHeader, textStatusNotice);
    }
    // Reported as "package:id/name", for example "com.sydalix.qoocam:id/btn_compare".
    String missingId = rootView.getResources().getResourceName(id);
    // Reaching this line means the labeled block was left by a break, so the return above was
    // skipped.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
