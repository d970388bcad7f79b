/*
 * Binds the recyclerview layout, whose root is itself a RecyclerView, so there are no child
 * lookups. inflate builds the view and calls bind, which only checks for null and casts. As a
 * result, rootView and baseRecycler are the same object.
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

public final class RecyclerviewBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView baseRecycler;

  private RecyclerviewBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView baseRecycler) {
    this.rootView = rootView;
    this.baseRecycler = baseRecycler;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recyclerview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerviewBinding bind(@NonNull View rootView) {
    // With no child lookups, the only failure reported here is a null root, thrown as a
    // NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails this cast with a ClassCastException.
    RecyclerView baseRecycler = (RecyclerView) rootView;
    return new RecyclerviewBinding((RecyclerView) rootView, baseRecycler);
  }
}
