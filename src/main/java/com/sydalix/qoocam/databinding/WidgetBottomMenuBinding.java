/*
 * Binds widget_bottom_menu, whose root is a RecyclerView. The same view is exposed through getRoot
 * and the public mRecyclerView field. bind only null-checks the root and casts it, with no lookups
 * by id.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.sydalix.qoocam.R;

public final class WidgetBottomMenuBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * The same object as rootView, not a child found by id.
   */
  @NonNull
  public final RecyclerView mRecyclerView;

  private WidgetBottomMenuBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView mRecyclerView) {
    this.rootView = rootView;
    this.mRecyclerView = mRecyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetBottomMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetBottomMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but false applies its layout parameters without attaching. The
    // addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.widget_bottom_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetBottomMenuBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RecyclerView throws ClassCastException here. Casting null would
    // succeed, which is why the explicit check above is needed.
    RecyclerView mRecyclerView = (RecyclerView) rootView;

    return new WidgetBottomMenuBinding((RecyclerView) rootView, mRecyclerView);
  }
}
