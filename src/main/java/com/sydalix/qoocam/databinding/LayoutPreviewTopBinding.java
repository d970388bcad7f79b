/*
 * Gives typed, non-null references to the views of the layout_preview_top resource: an
 * InterceptTouchRelativeLayout root plus seven FrameLayouts, seven AppCompatImageViews, one
 * CameraResolutionView and seven Space views. Either inflate method inflates the resource and
 * passes the root to bind. bind looks up all twenty-two descendants by id in a fixed order and
 * only then calls the private constructor. So a binding either holds every view or is never
 * created, and the first id that cannot be found ends bind with a NullPointerException naming it.
 * All fields are final.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.CameraResolutionView;
import com.sydalix.qoocam.ui.view.customview.InterceptTouchRelativeLayout;

public final class LayoutPreviewTopBinding implements ViewBinding {
  @NonNull
  private final InterceptTouchRelativeLayout rootView;

  @NonNull
  public final Space dngSpace;

  @NonNull
  public final FrameLayout flDng;

  @NonNull
  public final FrameLayout flPictureFormat;

  @NonNull
  public final FrameLayout flPictureMp;

  @NonNull
  public final FrameLayout flPreviewWb;

  @NonNull
  public final FrameLayout flResolutionFps;

  @NonNull
  public final FrameLayout flSetting;

  @NonNull
  public final FrameLayout flStyle;

  @NonNull
  public final AppCompatImageView imgPreviewWb;

  @NonNull
  public final AppCompatImageView iv1;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivDng;

  @NonNull
  public final AppCompatImageView ivPictureFormat;

  @NonNull
  public final AppCompatImageView ivPictureMp;

  @NonNull
  public final CameraResolutionView ivPreview4k;

  @NonNull
  public final AppCompatImageView ivStyle;

  @NonNull
  public final Space pictureFormatSpace;

  @NonNull
  public final Space pictureMpSpace;

  @NonNull
  public final Space previewWbSpace;

  @NonNull
  public final Space resolutionSpace;

  @NonNull
  public final Space settingSpace;

  @NonNull
  public final Space styleSpace;

  private LayoutPreviewTopBinding(@NonNull InterceptTouchRelativeLayout rootView,
      @NonNull Space dngSpace, @NonNull FrameLayout flDng,
      @NonNull FrameLayout flPictureFormat, @NonNull FrameLayout flPictureMp,
      @NonNull FrameLayout flPreviewWb, @NonNull FrameLayout flResolutionFps,
      @NonNull FrameLayout flSetting, @NonNull FrameLayout flStyle,
      @NonNull AppCompatImageView imgPreviewWb, @NonNull AppCompatImageView iv1,
      @NonNull AppCompatImageView ivBack, @NonNull AppCompatImageView ivDng,
      @NonNull AppCompatImageView ivPictureFormat, @NonNull AppCompatImageView ivPictureMp,
      @NonNull CameraResolutionView ivPreview4k, @NonNull AppCompatImageView ivStyle,
      @NonNull Space pictureFormatSpace, @NonNull Space pictureMpSpace,
      @NonNull Space previewWbSpace, @NonNull Space resolutionSpace, @NonNull Space settingSpace,
      @NonNull Space styleSpace) {
    this.rootView = rootView;
    this.dngSpace = dngSpace;
    this.flDng = flDng;
    this.flPictureFormat = flPictureFormat;
    this.flPictureMp = flPictureMp;
    this.flPreviewWb = flPreviewWb;
    this.flResolutionFps = flResolutionFps;
    this.flSetting = flSetting;
    this.flStyle = flStyle;
    this.imgPreviewWb = imgPreviewWb;
    this.iv1 = iv1;
    this.ivBack = ivBack;
    this.ivDng = ivDng;
    this.ivPictureFormat = ivPictureFormat;
    this.ivPictureMp = ivPictureMp;
    this.ivPreview4k = ivPreview4k;
    this.ivStyle = ivStyle;
    this.pictureFormatSpace = pictureFormatSpace;
    this.pictureMpSpace = pictureMpSpace;
    this.previewWbSpace = previewWbSpace;
    this.resolutionSpace = resolutionSpace;
    this.settingSpace = settingSpace;
    this.styleSpace = styleSpace;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower InterceptTouchRelativeLayout return type, so
   * callers can use the root's own methods without a cast.
   */
  @Override
  @NonNull
  public InterceptTouchRelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the returned root carries no LayoutParams
   * from a container until it is added to one.
   */
  @NonNull
  public static LayoutPreviewTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPreviewTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build LayoutParams of the parent's type from
    // the root's layout_ attributes. Attaching stays false so the call returns the inflated root
    // rather than the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.layout_preview_top, parent, false);
    // Attaching needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so if a view is missing the exception is thrown with
    // the root already attached to parent.
    return bind(root);
  }

  /**
   * The root must be an InterceptTouchRelativeLayout or the cast before construction throws
   * ClassCastException. The lookups search only rootView's descendants, not rootView itself.
   */
  @NonNull
  public static LayoutPreviewTopBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labeled block gives the twenty-two checks one exit path: any null breaks out past the
    // return, leaving id set to the id that failed. For example, if dng_space is found but fl_dng
    // is not, id holds R.id.fl_dng at the break, and the message names fl_dng.
    missingId: {
      id = R.id.dng_space;
      Space dngSpace = ViewBindings.findChildViewById(rootView, id);
      if (dngSpace == null) {
        break missingId;
      }

      id = R.id.fl_dng;
      FrameLayout flDng = ViewBindings.findChildViewById(rootView, id);
      if (flDng == null) {
        break missingId;
      }

      id = R.id.fl_picture_format;
      FrameLayout flPictureFormat = ViewBindings.findChildViewById(rootView, id);
      if (flPictureFormat == null) {
        break missingId;
      }

      id = R.id.fl_picture_mp;
      FrameLayout flPictureMp = ViewBindings.findChildViewById(rootView, id);
      if (flPictureMp == null) {
        break missingId;
      }

      id = R.id.fl_preview_wb;
      FrameLayout flPreviewWb = ViewBindings.findChildViewById(rootView, id);
      if (flPreviewWb == null) {
        break missingId;
      }

      id = R.id.fl_resolution_fps;
      FrameLayout flResolutionFps = ViewBindings.findChildViewById(rootView, id);
      if (flResolutionFps == null) {
        break missingId;
      }

      id = R.id.fl_setting;
      FrameLayout flSetting = ViewBindings.findChildViewById(rootView, id);
      if (flSetting == null) {
        break missingId;
      }

      id = R.id.fl_style;
      FrameLayout flStyle = ViewBindings.findChildViewById(rootView, id);
      if (flStyle == null) {
        break missingId;
      }

      id = R.id.img_preview_wb;
      AppCompatImageView imgPreviewWb = ViewBindings.findChildViewById(rootView, id);
      if (imgPreviewWb == null) {
        break missingId;
      }

      id = R.id.iv_1;
      AppCompatImageView iv1 = ViewBindings.findChildViewById(rootView, id);
      if (iv1 == null) {
        break missingId;
      }

      id = R.id.iv_back;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_dng;
      AppCompatImageView ivDng = ViewBindings.findChildViewById(rootView, id);
      if (ivDng == null) {
        break missingId;
      }

      id = R.id.iv_picture_format;
      AppCompatImageView ivPictureFormat = ViewBindings.findChildViewById(rootView, id);
      if (ivPictureFormat == null) {
        break missingId;
      }

      id = R.id.iv_picture_mp;
      AppCompatImageView ivPictureMp = ViewBindings.findChildViewById(rootView, id);
      if (ivPictureMp == null) {
        break missingId;
      }

      id = R.id.iv_preview_4k;
      CameraResolutionView ivPreview4k = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview4k == null) {
        break missingId;
      }

      id = R.id.iv_style;
      AppCompatImageView ivStyle = ViewBindings.findChildViewById(rootView, id);
      if (ivStyle == null) {
        break missingId;
      }

      id = R.id.picture_format_space;
      Space pictureFormatSpace = ViewBindings.findChildViewById(rootView, id);
      if (pictureFormatSpace == null) {
        break missingId;
      }

      id = R.id.picture_mp_space;
      Space pictureMpSpace = ViewBindings.findChildViewById(rootView, id);
      if (pictureMpSpace == null) {
        break missingId;
      }

      id = R.id.preview_wb_space;
      Space previewWbSpace = ViewBindings.findChildViewById(rootView, id);
      if (previewWbSpace == null) {
        break missingId;
      }

      id = R.id.resolution_space;
      Space resolutionSpace = ViewBindings.findChildViewById(rootView, id);
      if (resolutionSpace == null) {
        break missingId;
      }

      id = R.id.setting_space;
      Space settingSpace = ViewBindings.findChildViewById(rootView, id);
      if (settingSpace == null) {
        break missingId;
      }

      id = R.id.style_space;
      Space styleSpace = ViewBindings.findChildViewById(rootView, id);
      if (styleSpace == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups succeeded; the root-type cast is the one check
      // not done above.
      return new LayoutPreviewTopBinding((InterceptTouchRelativeLayout) rootView, dngSpace, flDng,
          flPictureFormat, flPictureMp, flPreviewWb, flResolutionFps, flSetting, flStyle,
          imgPreviewWb, iv1, ivBack, ivDng, ivPictureFormat, ivPictureMp, ivPreview4k, ivStyle,
          pictureFormatSpace, pictureMpSpace, previewWbSpace, resolutionSpace, settingSpace,
          styleSpace);
    }
    // Reached only through a break, so id is the first id whose view was absent and no later id
    // was searched. getResourceName expands it to package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
