/*
 * Binds item_camera_setting_title, whose root is itself the only view, an AppCompatTextView.
 * inflate creates the layout and hands it to bind, which does no child lookups: it casts the root
 * and stores it as both rootView and tvTitle.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.sydalix.qoocam.R;

public final class ItemCameraSettingTitleBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  @NonNull
  public final AppCompatTextView tvTitle;

  private ItemCameraSettingTitleBinding(@NonNull AppCompatTextView rootView,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCameraSettingTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCameraSettingTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches through the inflater; a true attachToParent adds the root afterwards and so
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_camera_setting_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCameraSettingTitleBinding bind(@NonNull View rootView) {
    // Checked explicitly despite the annotation, so a null root fails with a named exception
    // instead of at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here.
    AppCompatTextView tvTitle = (AppCompatTextView) rootView;

    return new ItemCameraSettingTitleBinding((AppCompatTextView) rootView, tvTitle);
  }
}
