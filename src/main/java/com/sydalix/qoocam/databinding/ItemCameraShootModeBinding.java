/*
 * Binds item_camera_shoot_mode, a layout made of one AppCompatTextView with no children. bind
 * checks the root for null and casts it, and the same view is exposed as tvTitle and through
 * getRoot. Both inflate overloads end in bind.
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

public final class ItemCameraShootModeBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  @NonNull
  public final AppCompatTextView tvTitle;

  private ItemCameraShootModeBinding(@NonNull AppCompatTextView rootView,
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
  public static ItemCameraShootModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCameraShootModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching is done separately, which fails with a
    // null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_camera_shoot_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCameraShootModeBinding bind(@NonNull View rootView) {
    // Explicit null check, so a null root is reported as rootView rather than surfacing later.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the title view itself, so a differently typed root throws ClassCastException.
    AppCompatTextView tvTitle = (AppCompatTextView) rootView;

    return new ItemCameraShootModeBinding((AppCompatTextView) rootView, tvTitle);
  }
}
