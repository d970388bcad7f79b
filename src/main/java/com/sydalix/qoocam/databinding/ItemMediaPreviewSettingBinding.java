/*
 * Binds the views of the item_media_preview_setting layout to typed final fields, so callers can
 * reach them without their own lookups. Both inflate methods build the view tree from that layout
 * and pass its root to bind. bind checks each expected child ID in a fixed order. It either builds
 * the binding or throws a NullPointerException naming the first ID it could not find. The root
 * ConstraintLayout is stored both as the value getRoot returns and as clItem, so the two refer to
 * one view.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ItemMediaPreviewSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clItem;

  @NonNull
  public final ConstraintLayout clTitle;

  @NonNull
  public final ConstraintLayout clValue;

  @NonNull
  public final AppCompatTextView itemValue;

  @NonNull
  public final AppCompatImageView ivRight;

  @NonNull
  public final View line;

  @NonNull
  public final SwitchCompat switchValue;

  @NonNull
  public final AppCompatTextView tvSubTitle;

  @NonNull
  public final AppCompatTextView tvTitle;

  private ItemMediaPreviewSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clItem, @NonNull ConstraintLayout clTitle,
      @NonNull ConstraintLayout clValue, @NonNull AppCompatTextView itemValue,
      @NonNull AppCompatImageView ivRight, @NonNull View line, @NonNull SwitchCompat switchValue,
      @NonNull AppCompatTextView tvSubTitle, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.clItem = clItem;
    this.clTitle = clTitle;
    this.clValue = clValue;
    this.itemValue = itemValue;
    this.ivRight = ivRight;
    this.line = line;
    this.switchValue = switchValue;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMediaPreviewSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout params from a container and stays detached
    // from any view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMediaPreviewSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so parent only supplies layout params and the
    // view is added explicitly below. When attachToParent is true, parent must be non-null, or
    // addView is called on null and throws NullPointerException.
    View root = inflater.inflate(R.layout.item_media_preview_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMediaPreviewSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // clItem is the root itself, not a child lookup, so it can never be the missing view. This
      // cast throws ClassCastException if bind is given a root that is not a ConstraintLayout.
      ConstraintLayout clItem = (ConstraintLayout) rootView;

      // id is set before each lookup so that, after a break, it still holds the ID that failed.
      // With the checks in this order, a layout lacking both cl_title and tv_title reports
      // cl_title.
      id = R.id.cl_title;
      ConstraintLayout clTitle = ViewBindings.findChildViewById(rootView, id);
      if (clTitle == null) {
        break missingId;
      }

      id = R.id.cl_value;
      ConstraintLayout clValue = ViewBindings.findChildViewById(rootView, id);
      if (clValue == null) {
        break missingId;
      }

      id = R.id.item_value;
      AppCompatTextView itemValue = ViewBindings.findChildViewById(rootView, id);
      if (itemValue == null) {
        break missingId;
      }

      id = R.id.iv_right;
      AppCompatImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.switch_value;
      SwitchCompat switchValue = ViewBindings.findChildViewById(rootView, id);
      if (switchValue == null) {
        break missingId;
      }

      id = R.id.tv_sub_title;
      AppCompatTextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned non-null views.
      return new ItemMediaPreviewSettingBinding((ConstraintLayout) rootView, clItem, clTitle,
          clValue, itemValue, ivRight, line, switchValue, tvSubTitle, tvTitle);
    }
    // Turns the numeric ID into its full resource name, for example
    // "com.sydalix.qoocam:id/cl_title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
