/*
 * Binds a layout whose root is a single AppCompatTextView, so there are no children to look up and
 * no missing-view path. bind only checks for null and casts, and the root and tvContent end up as
 * the same object.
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

public final class SubItemResolutionSettingBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  /**
   * Refers to the same object as rootView, since both come from one cast of the same argument in
   * bind.
   */
  @NonNull
  public final AppCompatTextView tvContent;

  private SubItemResolutionSettingBinding(@NonNull AppCompatTextView rootView,
      @NonNull AppCompatTextView tvContent) {
    this.rootView = rootView;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SubItemResolutionSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubItemResolutionSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here, and the addView below needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.sub_item_resolution_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubItemResolutionSettingBinding bind(@NonNull View rootView) {
    // A null root is the only input bind reports by name. A non-null root of another class fails
    // at the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is the content view, so no child search is made.
    AppCompatTextView tvContent = (AppCompatTextView) rootView;

    return new SubItemResolutionSettingBinding((AppCompatTextView) rootView, tvContent);
  }
}
