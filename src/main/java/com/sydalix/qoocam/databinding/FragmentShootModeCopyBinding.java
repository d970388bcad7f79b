/*
 * Binds the fragment_shoot_mode_copy layout: a FrameLayout root with an ImageView at point and a
 * HorizontailIndicator at uiIndicator. inflate inflates the layout detached, adds it to the parent
 * on request, and calls bind. bind checks point before uiIndicator and throws naming the first id
 * it cannot find.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.HorizontailIndicator;

public final class FragmentShootModeCopyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Looked up from R.id.point, the same id name FragmentShootModeBinding uses; each binding
   * searches only under its own root.
   */
  @NonNull
  public final ImageView point;

  @NonNull
  public final HorizontailIndicator uiIndicator;

  private FragmentShootModeCopyBinding(@NonNull FrameLayout rootView, @NonNull ImageView point,
      @NonNull HorizontailIndicator uiIndicator) {
    this.rootView = rootView;
    this.point = point;
    this.uiIndicator = uiIndicator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShootModeCopyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShootModeCopyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_shoot_mode_copy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShootModeCopyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.point;
      ImageView point = ViewBindings.findChildViewById(rootView, id);
      if (point == null) {
        break missingId;
      }

      id = R.id.uiIndicator;
      // Implicit cast from the generic lookup: a view at uiIndicator that is not a
      // HorizontailIndicator throws a ClassCastException here instead of returning null.
      HorizontailIndicator uiIndicator = ViewBindings.findChildViewById(rootView, id);
      if (uiIndicator == null) {
        break missingId;
      }

      return new FragmentShootModeCopyBinding((FrameLayout) rootView, point, uiIndicator);
    }
    // If both views are missing, only point is named, since it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
