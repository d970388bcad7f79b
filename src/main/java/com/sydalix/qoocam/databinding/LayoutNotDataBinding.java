/*
 * Binds a layout that is only a LinearLayout root, exposed both by getRoot and as llNotData.
 * Unlike the other bindings, bind looks up no children, so the only failures are a null root or a
 * root of another type.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sydalix.qoocam.R;

public final class LayoutNotDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, because bind passes the one cast root for both constructor arguments.
   */
  @NonNull
  public final LinearLayout llNotData;

  private LayoutNotDataBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llNotData) {
    this.rootView = rootView;
    this.llNotData = llNotData;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNotDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNotDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent, but the view is attached only by the addView below, which
    // needs parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_not_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNotDataBinding bind(@NonNull View rootView) {
    // With no child lookups, there is no missing-ID path. A null root is reported by this explicit
    // check, with "rootView" as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout throws ClassCastException here.
    LinearLayout llNotData = (LinearLayout) rootView;

    // The same view fills both fields, so getRoot() and llNotData return one object.
    return new LayoutNotDataBinding(llNotData, llNotData);
  }
}
