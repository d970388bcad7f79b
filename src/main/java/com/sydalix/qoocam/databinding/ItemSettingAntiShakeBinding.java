/*
 * Binds the item_setting_anti_shake layout, whose ConstraintLayout root holds a check image and a
 * title. Unlike the AppCompat types used elsewhere, these fields use the plain android.widget
 * ImageView and TextView types. inflate builds the tree and passes its root to bind. bind finds
 * iv_check and then tv_title, and throws a NullPointerException naming the first ID absent.
 * clClose is the root itself, so it and getRoot return one view.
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

public final class ItemSettingAntiShakeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clClose;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final TextView tvTitle;

  private ItemSettingAntiShakeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clClose, @NonNull ImageView ivCheck, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clClose = clClose;
    this.ivCheck = ivCheck;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingAntiShakeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingAntiShakeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes layout params. Attaching is done by addView, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_setting_anti_shake, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingAntiShakeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // clClose comes from casting the root, so it needs no ID check. A root other than a
      // ConstraintLayout throws ClassCastException here.
      ConstraintLayout clClose = (ConstraintLayout) rootView;

      // ImageView is a supertype of AppCompatImageView, so an iv_check of either class passes this
      // assignment.
      id = R.id.iv_check;
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemSettingAntiShakeBinding((ConstraintLayout) rootView, clClose, ivCheck,
          tvTitle);
    }
    // Converts the failing ID to its resource name, so the exception says which view is missing
    // rather than giving a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
