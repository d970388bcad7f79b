/*
 * Binds the media_widget layout under a ConstraintLayout root and exposes twelve of its children:
 * two plain View layers, nine AppCompatImageView icons, a CircularProgressIndicator and an
 * AppCompatTextView. The inflate overloads inflate the layout, optionally attach it to a parent,
 * and pass it to bind. bind resolves the twelve IDs one after another and stops at the first
 * absent one by throwing. A binding therefore exists only when every child was found, and its
 * fields never change afterwards.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.sydalix.qoocam.R;

public final class MediaWidgetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any view type carrying this ID satisfies the lookup; the same holds
   * for disableCheck.
   */
  @NonNull
  public final View checkLayer;

  @NonNull
  public final View disableCheck;

  @NonNull
  public final AppCompatImageView ivCameraMode;

  @NonNull
  public final AppCompatImageView ivDownload;

  @NonNull
  public final AppCompatImageView ivLike;

  @NonNull
  public final AppCompatImageView ivMode;

  /**
   * Despite the iv prefix this field is a CircularProgressIndicator, and a view with this ID of
   * another type fails the cast at its assignment in bind.
   */
  @NonNull
  public final CircularProgressIndicator ivProgress;

  @NonNull
  public final AppCompatImageView ivSelect;

  @NonNull
  public final AppCompatImageView ivStitched;

  @NonNull
  public final AppCompatImageView ivThumbnail;

  @NonNull
  public final AppCompatImageView ivZoom;

  /**
   * The only text child of the twelve.
   */
  @NonNull
  public final AppCompatTextView tvDuration;

  private MediaWidgetBinding(@NonNull ConstraintLayout rootView, @NonNull View checkLayer,
      @NonNull View disableCheck, @NonNull AppCompatImageView ivCameraMode,
      @NonNull AppCompatImageView ivDownload, @NonNull AppCompatImageView ivLike,
      @NonNull AppCompatImageView ivMode, @NonNull CircularProgressIndicator ivProgress,
      @NonNull AppCompatImageView ivSelect, @NonNull AppCompatImageView ivStitched,
      @NonNull AppCompatImageView ivThumbnail, @NonNull AppCompatImageView ivZoom,
      @NonNull AppCompatTextView tvDuration) {
    this.rootView = rootView;
    this.checkLayer = checkLayer;
    this.disableCheck = disableCheck;
    this.ivCameraMode = ivCameraMode;
    this.ivDownload = ivDownload;
    this.ivLike = ivLike;
    this.ivMode = ivMode;
    this.ivProgress = ivProgress;
    this.ivSelect = ivSelect;
    this.ivStitched = ivStitched;
    this.ivThumbnail = ivThumbnail;
    this.ivZoom = ivZoom;
    this.tvDuration = tvDuration;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout root; the parent, when non-null, only
    // contributes layout parameters.
    View root = inflater.inflate(R.layout.media_widget, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    // Because bind runs after addView, a missing child still leaves the root attached to the
    // parent when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static MediaWidgetBinding bind(@NonNull View rootView) {
    int id;
    // The order is check_layer, disable_check, then the iv_ entries in alphabetical order, then
    // tv_duration. If, say, iv_like and iv_zoom are both missing, the search stops at iv_like
    // after four successful lookups, and only iv_like is named.
    missingId: {
      id = R.id.check_layer;
      // Searches the children of rootView, not rootView itself; a null result means no descendant
      // has this ID.
      View checkLayer = ViewBindings.findChildViewById(rootView, id);
      if (checkLayer == null) {
        break missingId;
      }

      id = R.id.disable_check;
      View disableCheck = ViewBindings.findChildViewById(rootView, id);
      if (disableCheck == null) {
        break missingId;
      }

      id = R.id.iv_camera_mode;
      AppCompatImageView ivCameraMode = ViewBindings.findChildViewById(rootView, id);
      if (ivCameraMode == null) {
        break missingId;
      }

      id = R.id.iv_download;
      AppCompatImageView ivDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.iv_like;
      AppCompatImageView ivLike = ViewBindings.findChildViewById(rootView, id);
      if (ivLike == null) {
        break missingId;
      }

      id = R.id.iv_mode;
      AppCompatImageView ivMode = ViewBindings.findChildViewById(rootView, id);
      if (ivMode == null) {
        break missingId;
      }

      id = R.id.iv_progress;
      CircularProgressIndicator ivProgress = ViewBindings.findChildViewById(rootView, id);
      if (ivProgress == null) {
        break missingId;
      }

      id = R.id.iv_select;
      AppCompatImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.iv_stitched;
      AppCompatImageView ivStitched = ViewBindings.findChildViewById(rootView, id);
      if (ivStitched == null) {
        break missingId;
      }

      id = R.id.iv_thumbnail;
      AppCompatImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.iv_zoom;
      AppCompatImageView ivZoom = ViewBindings.findChildViewById(rootView, id);
      if (ivZoom == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      AppCompatTextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      // All twelve children are non-null by this point; a root that is not a ConstraintLayout
      // still fails here with ClassCastException.
      return new MediaWidgetBinding((ConstraintLayout) rootView, checkLayer, disableCheck,
          ivCameraMode, ivDownload, ivLike, ivMode, ivProgress, ivSelect, ivStitched, ivThumbnail,
          ivZoom, tvDuration);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The error is raised as a NullPointerException whose message carries the resource name of the
    // first missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
