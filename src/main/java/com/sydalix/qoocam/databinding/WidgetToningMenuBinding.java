/*
 * Gives typed access to a recycler view and a horizontal wheel view inside a ConstraintLayout
 * root. Both inflate overloads end in bind; the single-argument one uses no parent and does not
 * attach. bind looks the two children up in order and returns a binding only when both exist.
 * Otherwise it throws with the name of the missing id.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.album.widget.wheelview.HorizontalWheelView;

public final class WidgetToningMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvToning;

  @NonNull
  public final HorizontalWheelView wvStrong;

  private WidgetToningMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvToning, @NonNull HorizontalWheelView wvStrong) {
    this.rootView = rootView;
    this.rvToning = rvToning;
    this.wvStrong = wvStrong;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetToningMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetToningMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_toning_menu, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetToningMenuBinding bind(@NonNull View rootView) {
    int id;
    // break missingId skips the return and lands on the throw after the block, so one failure path
    // serves every lookup instead of a separate throw after each one.
    missingId: {
      id = R.id.rv_toning;
      RecyclerView rvToning = ViewBindings.findChildViewById(rootView, id);
      if (rvToning == null) {
        break missingId;
      }

      id = R.id.wv_strong;
      HorizontalWheelView wvStrong = ViewBindings.findChildViewById(rootView, id);
      if (wvStrong == null) {
        break missingId;
      }

      return new WidgetToningMenuBinding((ConstraintLayout) rootView, rvToning, wvStrong);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
