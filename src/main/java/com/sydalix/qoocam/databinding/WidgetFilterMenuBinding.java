/*
 * Binds the widget_filter_menu layout, exposing its ConstraintLayout root, a RecyclerView, a plain
 * View and a HorizontalWheelView. inflate builds the view and defers to bind. bind resolves
 * rv_filter, select_bg and wv_strong in that order and constructs the binding only after all three
 * are found. A missing one raises a NullPointerException with that id's resource name.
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

public final class WidgetFilterMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvFilter;

  /**
   * Typed as plain View, so any view class with id select_bg binds without a cast failure.
   */
  @NonNull
  public final View selectBg;

  @NonNull
  public final HorizontalWheelView wvStrong;

  private WidgetFilterMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvFilter, @NonNull View selectBg,
      @NonNull HorizontalWheelView wvStrong) {
    this.rootView = rootView;
    this.rvFilter = rvFilter;
    this.selectBg = selectBg;
    this.wvStrong = wvStrong;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetFilterMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetFilterMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but false applies its layout parameters without attaching. The
    // addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.widget_filter_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetFilterMenuBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, which is reported if that view is missing.
    int id;
    missingId: {
      id = R.id.rv_filter;
      RecyclerView rvFilter = ViewBindings.findChildViewById(rootView, id);
      if (rvFilter == null) {
        break missingId;
      }

      id = R.id.select_bg;
      View selectBg = ViewBindings.findChildViewById(rootView, id);
      if (selectBg == null) {
        break missingId;
      }

      id = R.id.wv_strong;
      // The typed assignment casts the result, so a view with id wv_strong that is not a
      // HorizontalWheelView throws ClassCastException.
      HorizontalWheelView wvStrong = ViewBindings.findChildViewById(rootView, id);
      if (wvStrong == null) {
        break missingId;
      }

      return new WidgetFilterMenuBinding((ConstraintLayout) rootView, rvFilter, selectBg,
          wvStrong);
    }
    // id still holds the last id tried. If rv_filter is present but select_bg is not, the message
    // names select_bg, and wv_strong was never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
