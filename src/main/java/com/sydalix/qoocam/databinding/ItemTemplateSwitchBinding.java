/*
 * Binds the item_template_switch layout: a FrameLayout root holding a cover image, a description
 * text and a SimpleShimmerView placeholder. bind looks up three children by id and uses the root
 * itself as vTemplateContainer, so getRoot and vTemplateContainer return the same object. A
 * missing child makes bind throw a NullPointerException with the id's resource name; otherwise all
 * five references are fixed in final fields.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.album.widget.templateSwitch.SimpleShimmerView;

public final class ItemTemplateSwitchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView ivTemplateCover;

  @NonNull
  public final AppCompatTextView tvDec;

  /**
   * Same FrameLayout as rootView; it is exposed under this name as well as through getRoot.
   */
  @NonNull
  public final FrameLayout vTemplateContainer;

  @NonNull
  public final SimpleShimmerView vTemplateCoverSkeleton;

  private ItemTemplateSwitchBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView ivTemplateCover, @NonNull AppCompatTextView tvDec,
      @NonNull FrameLayout vTemplateContainer, @NonNull SimpleShimmerView vTemplateCoverSkeleton) {
    this.rootView = rootView;
    this.ivTemplateCover = ivTemplateCover;
    this.tvDec = tvDec;
    this.vTemplateContainer = vTemplateContainer;
    this.vTemplateCoverSkeleton = vTemplateCoverSkeleton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTemplateSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTemplateSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached here, so the returned value is the new FrameLayout rather than the parent; the
    // addView below does the attaching.
    View root = inflater.inflate(R.layout.item_template_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTemplateSwitchBinding bind(@NonNull View rootView) {
    // Looks up each required child view; on the first missing one, breaks out with its id.
    int id;
    missingId: {
      id = R.id.iv_template_cover;
      AppCompatImageView ivTemplateCover = ViewBindings.findChildViewById(rootView, id);
      if (ivTemplateCover == null) {
        break missingId;
      }

      id = R.id.tv_dec;
      AppCompatTextView tvDec = ViewBindings.findChildViewById(rootView, id);
      if (tvDec == null) {
        break missingId;
      }

      // Taken from the root by cast rather than by lookup, so it can never be the missing view;
      // the cast throws ClassCastException if the root is not a FrameLayout.
      FrameLayout vTemplateContainer = (FrameLayout) rootView;

      // This is the last lookup, so the skeleton is reported only when the cover and the text were
      // both found.
      id = R.id.v_template_cover_skeleton;
      SimpleShimmerView vTemplateCoverSkeleton = ViewBindings.findChildViewById(rootView, id);
      if (vTemplateCoverSkeleton == null) {
        break missingId;
      }

      return new ItemTemplateSwitchBinding((FrameLayout) rootView, ivTemplateCover, tvDec,
          vTemplateContainer, vTemplateCoverSkeleton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
