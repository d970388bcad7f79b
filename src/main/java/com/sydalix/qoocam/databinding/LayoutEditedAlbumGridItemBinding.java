/*
 * Wraps one inflated grid-item layout and keeps typed references to its seventeen child views, so
 * callers reach each view through a field and never look it up by id. Callers get an instance from
 * either inflate overload, which inflates the layout and passes the root to bind, or call bind on
 * a view tree they already have. bind finds every child by id in a fixed order and builds the
 * object only when all are present; otherwise it throws a NullPointerException naming the first id
 * it could not find. Each reference is final and set once, so an instance stays tied to the one
 * view tree it was bound to.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.ArcProgressBar;

public final class LayoutEditedAlbumGridItemBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which returns it already cast to
   * ConstraintLayout by bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconLabel;

  @NonNull
  public final ImageView iconTimeFusion;

  @NonNull
  public final ImageView imageDownloaded;

  @NonNull
  public final ImageView img3D;

  @NonNull
  public final ImageView imgChoose;

  @NonNull
  public final ImageView imgCorrection;

  /**
   * Typed as plain View, as is imgMasking, so only View methods are available on them without a
   * cast.
   */
  @NonNull
  public final View imgMask;

  @NonNull
  public final View imgMasking;

  @NonNull
  public final ImageView imgProxy;

  @NonNull
  public final ImageView imgResolution;

  @NonNull
  public final ImageView imgStabilization;

  @NonNull
  public final ImageView imgThumbnail;

  @NonNull
  public final AppCompatImageView ivCameraMode;

  @NonNull
  public final LinearLayout layoutState;

  /**
   * Typed as the app's own ArcProgressBar, so the layout must declare that exact class (or a
   * subclass) under this id, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final ArcProgressBar progressDownloading;

  @NonNull
  public final AppCompatTextView tvDuration;

  @NonNull
  public final TextView tvPhotoIndex;

  /**
   * Private so instances come only from bind, which has already confirmed that every argument was
   * found; the constructor stores the references without checking them.
   */
  private LayoutEditedAlbumGridItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView iconLabel, @NonNull ImageView iconTimeFusion,
      @NonNull ImageView imageDownloaded, @NonNull ImageView img3D, @NonNull ImageView imgChoose,
      @NonNull ImageView imgCorrection, @NonNull View imgMask, @NonNull View imgMasking,
      @NonNull ImageView imgProxy, @NonNull ImageView imgResolution,
      @NonNull ImageView imgStabilization, @NonNull ImageView imgThumbnail,
      @NonNull AppCompatImageView ivCameraMode, @NonNull LinearLayout layoutState,
      @NonNull ArcProgressBar progressDownloading, @NonNull AppCompatTextView tvDuration,
      @NonNull TextView tvPhotoIndex) {
    this.rootView = rootView;
    this.iconLabel = iconLabel;
    this.iconTimeFusion = iconTimeFusion;
    this.imageDownloaded = imageDownloaded;
    this.img3D = img3D;
    this.imgChoose = imgChoose;
    this.imgCorrection = imgCorrection;
    this.imgMask = imgMask;
    this.imgMasking = imgMasking;
    this.imgProxy = imgProxy;
    this.imgResolution = imgResolution;
    this.imgStabilization = imgStabilization;
    this.imgThumbnail = imgThumbnail;
    this.ivCameraMode = ivCameraMode;
    this.layoutState = layoutState;
    this.progressDownloading = progressDownloading;
    this.tvDuration = tvDuration;
    this.tvPhotoIndex = tvPhotoIndex;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEditedAlbumGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEditedAlbumGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the item root itself rather than parent, while a non-null
    // parent still supplies LayoutParams for the root.
    View root = inflater.inflate(R.layout.layout_edited_album_grid_item, parent, false);
    // Attachment is done here by hand; a true flag needs a non-null parent, because addView is
    // called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEditedAlbumGridItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each lookup and keeps that value when a check breaks out, so after the
    // block it holds the id of the first view that was missing; the block is left only by
    // returning or by breaking.
    missingId: {
      id = R.id.icon_label;
      ImageView iconLabel = ViewBindings.findChildViewById(rootView, id);
      if (iconLabel == null) {
        break missingId;
      }

      id = R.id.icon_time_fusion;
      // Example: if icon_label is found but icon_time_fusion is not, the break here leaves id =
      // R.id.icon_time_fusion, and none of the later lookups run.
      ImageView iconTimeFusion = ViewBindings.findChildViewById(rootView, id);
      if (iconTimeFusion == null) {
        break missingId;
      }

      id = R.id.image_downloaded;
      ImageView imageDownloaded = ViewBindings.findChildViewById(rootView, id);
      if (imageDownloaded == null) {
        break missingId;
      }

      id = R.id.img_3D;
      ImageView img3D = ViewBindings.findChildViewById(rootView, id);
      if (img3D == null) {
        break missingId;
      }

      id = R.id.img_choose;
      ImageView imgChoose = ViewBindings.findChildViewById(rootView, id);
      if (imgChoose == null) {
        break missingId;
      }

      id = R.id.img_correction;
      ImageView imgCorrection = ViewBindings.findChildViewById(rootView, id);
      if (imgCorrection == null) {
        break missingId;
      }

      id = R.id.img_mask;
      View imgMask = ViewBindings.findChildViewById(rootView, id);
      if (imgMask == null) {
        break missingId;
      }

      id = R.id.img_masking;
      View imgMasking = ViewBindings.findChildViewById(rootView, id);
      if (imgMasking == null) {
        break missingId;
      }

      id = R.id.img_proxy;
      ImageView imgProxy = ViewBindings.findChildViewById(rootView, id);
      if (imgProxy == null) {
        break missingId;
      }

      id = R.id.img_resolution;
      ImageView imgResolution = ViewBindings.findChildViewById(rootView, id);
      if (imgResolution == null) {
        break missingId;
      }

      id = R.id.img_stabilization;
      ImageView imgStabilization = ViewBindings.findChildViewById(rootView, id);
      if (imgStabilization == null) {
        break missingId;
      }

      id = R.id.img_thumbnail;
      ImageView imgThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (imgThumbnail == null) {
        break missingId;
      }

      id = R.id.iv_camera_mode;
      AppCompatImageView ivCameraMode = ViewBindings.findChildViewById(rootView, id);
      if (ivCameraMode == null) {
        break missingId;
      }

      id = R.id.layout_state;
      LinearLayout layoutState = ViewBindings.findChildViewById(rootView, id);
      if (layoutState == null) {
        break missingId;
      }

      id = R.id.progress_downloading;
      ArcProgressBar progressDownloading = ViewBindings.findChildViewById(rootView, id);
      if (progressDownloading == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      AppCompatTextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_photo_index;
      TextView tvPhotoIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoIndex == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeeded; the cast assumes the layout root is a
      // ConstraintLayout and throws ClassCastException if it is not.
      return new LayoutEditedAlbumGridItemBinding((ConstraintLayout) rootView, iconLabel,
          iconTimeFusion, imageDownloaded, img3D, imgChoose, imgCorrection, imgMask, imgMasking,
          imgProxy, imgResolution, imgStabilization, imgThumbnail, ivCameraMode, layoutState,
          progressDownloading, tvDuration, tvPhotoIndex);
    }
    // Converts the numeric id into its full resource name so the message names the view;
    // getResourceName throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
