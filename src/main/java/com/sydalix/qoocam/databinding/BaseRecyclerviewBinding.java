/*
 * Binds the base_recyclerview layout, whose root element is itself the RecyclerView, so the root
 * and the list field are the same object. inflate creates the view and attaches it only on
 * request, then bind casts it without any id lookup.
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

public final class BaseRecyclerviewBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Same instance as rootView, kept as a field so callers reach the list by name instead of
   * through getRoot.
   */
  @NonNull
  public final RecyclerView mRecyclerView;

  private BaseRecyclerviewBinding(@NonNull RecyclerView rootView,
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
  public static BaseRecyclerviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseRecyclerviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.base_recyclerview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseRecyclerviewBinding bind(@NonNull View rootView) {
    // With no child lookups there is no id to report, so a null root gets its own exception naming
    // the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No search happens here; the cast throws ClassCastException if the root is not a
    // RecyclerView.
    RecyclerView mRecyclerView = (RecyclerView) rootView;

    return new BaseRecyclerviewBinding((RecyclerView) rootView, mRecyclerView);
  }
}
