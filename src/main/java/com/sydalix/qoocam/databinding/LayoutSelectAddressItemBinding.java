/*
 * Binds the layout_select_address_item resource to typed fields: two ImageViews, a plain View and
 * two TextViews under a ConstraintLayout root. inflate inflates the resource, optionally adds it
 * to a parent, and calls bind. bind resolves every id before calling the private constructor, so a
 * binding that is built never has a null field.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutSelectAddressItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivSell;

  /**
   * Held as a plain View, so the lookup accepts whatever view class carries the line id.
   */
  @NonNull
  public final View line;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvTitle;

  private LayoutSelectAddressItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivArrow, @NonNull ImageView ivSell, @NonNull View line,
      @NonNull TextView tvLabel, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
    this.ivSell = ivSell;
    this.line = line;
    this.tvLabel = tvLabel;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSelectAddressItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSelectAddressItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent. The attach is done by hand so the inflated
    // root, not parent, reaches bind.
    View root = inflater.inflate(R.layout.layout_select_address_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSelectAddressItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The checks run iv_arrow, iv_sell, line, tv_label, tv_title. If tv_label is missing, for
    // instance, id is R.id.tv_label when the block is left, and tv_title is not searched.
    missingId: {
      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_sell;
      ImageView ivSell = ViewBindings.findChildViewById(rootView, id);
      if (ivSell == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.tv_label;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after all five views
      // were found.
      return new LayoutSelectAddressItemBinding((ConstraintLayout) rootView, ivArrow, ivSell, line,
          tvLabel, tvTitle);
    }
    // Reached only through a break. The message names the first missing id in package:type/entry
    // form from getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
