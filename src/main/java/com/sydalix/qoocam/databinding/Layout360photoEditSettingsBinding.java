/*
 * Binds the views of layout_360photo_edit_settings: a LinearLayout root holding seven
 * VerticalImageTextView buttons, an ImageView, a TextView and a nested LinearLayout. Callers
 * either inflate the layout through one of the two inflate methods, which both end in bind, or
 * pass an already inflated root straight to bind. bind looks up each child by id once and stores
 * it in a public final field, so later code can read the fields instead of calling findViewById
 * again. If any id is absent, no instance is created and a NullPointerException naming that id is
 * thrown.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.VerticalImageTextView;

public final class Layout360photoEditSettingsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; bind casts the given view to LinearLayout, so a root
   * of any other type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final VerticalImageTextView btnBeauty;

  @NonNull
  public final VerticalImageTextView btnConvergenceControl;

  @NonNull
  public final VerticalImageTextView btnFilter;

  @NonNull
  public final VerticalImageTextView btnPhotoToVideo;

  @NonNull
  public final VerticalImageTextView btnProjection;

  @NonNull
  public final VerticalImageTextView btnResolutionRatio;

  @NonNull
  public final VerticalImageTextView btnSpecialEffect;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout layoutPhotoToVideo;

  @NonNull
  public final TextView text;

  /**
   * Private, so instances come only from bind after every view has been found non-null.
   */
  private Layout360photoEditSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull VerticalImageTextView btnBeauty, @NonNull VerticalImageTextView btnConvergenceControl,
      @NonNull VerticalImageTextView btnFilter, @NonNull VerticalImageTextView btnPhotoToVideo,
      @NonNull VerticalImageTextView btnProjection,
      @NonNull VerticalImageTextView btnResolutionRatio,
      @NonNull VerticalImageTextView btnSpecialEffect, @NonNull ImageView image,
      @NonNull LinearLayout layoutPhotoToVideo, @NonNull TextView text) {
    this.rootView = rootView;
    this.btnBeauty = btnBeauty;
    this.btnConvergenceControl = btnConvergenceControl;
    this.btnFilter = btnFilter;
    this.btnPhotoToVideo = btnPhotoToVideo;
    this.btnProjection = btnProjection;
    this.btnResolutionRatio = btnResolutionRatio;
    this.btnSpecialEffect = btnSpecialEffect;
    this.image = image;
    this.layoutPhotoToVideo = layoutPhotoToVideo;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Layout360photoEditSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root's layout_ attributes are not turned into
    // LayoutParams and the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Layout360photoEditSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build LayoutParams for that parent
    // without adding the view; the add happens below only on request, and it throws if
    // attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.layout_360photo_edit_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Layout360photoEditSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before its lookup, so when a lookup returns null and the block is
    // left, id still holds the missing one; lookups run in field order and only the first miss is
    // reported, e.g. with btn_filter and image both absent the message names btn_filter.
    missingId: {
      id = R.id.btn_beauty;
      VerticalImageTextView btnBeauty = ViewBindings.findChildViewById(rootView, id);
      if (btnBeauty == null) {
        break missingId;
      }

      id = R.id.btn_convergence_control;
      VerticalImageTextView btnConvergenceControl = ViewBindings.findChildViewById(rootView, id);
      if (btnConvergenceControl == null) {
        break missingId;
      }

      id = R.id.btn_filter;
      VerticalImageTextView btnFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnFilter == null) {
        break missingId;
      }

      id = R.id.btn_photo_to_video;
      VerticalImageTextView btnPhotoToVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnPhotoToVideo == null) {
        break missingId;
      }

      id = R.id.btn_projection;
      VerticalImageTextView btnProjection = ViewBindings.findChildViewById(rootView, id);
      if (btnProjection == null) {
        break missingId;
      }

      id = R.id.btn_resolution_ratio;
      VerticalImageTextView btnResolutionRatio = ViewBindings.findChildViewById(rootView, id);
      if (btnResolutionRatio == null) {
        break missingId;
      }

      id = R.id.btn_special_effect;
      VerticalImageTextView btnSpecialEffect = ViewBindings.findChildViewById(rootView, id);
      if (btnSpecialEffect == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.layout_photo_to_video;
      LinearLayout layoutPhotoToVideo = ViewBindings.findChildViewById(rootView, id);
      if (layoutPhotoToVideo == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the cast assumes the layout root is a
      // LinearLayout.
      return new Layout360photoEditSettingsBinding((LinearLayout) rootView, btnBeauty,
          btnConvergenceControl, btnFilter, btnPhotoToVideo, btnProjection, btnResolutionRatio,
          btnSpecialEffect, image, layoutPhotoToVideo, text);
    }
    // getResourceName turns the int id into a readable name ending in id/ and the entry, e.g.
    // id/btn_filter, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
