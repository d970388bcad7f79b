/*
 * Binds the dialog_lodding layout, holding no child views, only its RelativeLayout root; inflate
 * creates the tree and bind checks and casts it.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sydalix.qoocam.R;

public final class DialogLoddingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private DialogLoddingBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoddingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoddingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the root as the return value; parent only supplies layout params and
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_lodding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoddingBinding bind(@NonNull View rootView) {
    // With no child lookups to fail, this null check is the only validation; a null rootView
    // yields the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A non-null root of another class throws ClassCastException here.
    return new DialogLoddingBinding((RelativeLayout) rootView);
  }
}
