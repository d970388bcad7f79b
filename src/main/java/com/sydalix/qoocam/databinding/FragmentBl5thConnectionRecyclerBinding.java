/*
 * Wraps a LinearLayout root whose single required child is a RecyclerView. inflate builds
 * R.layout.fragment_bl5th_connection_recycler and calls bind, which looks up R.id.base_recycler
 * beneath the root.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class FragmentBl5thConnectionRecyclerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The binding sets no adapter or layout manager on this RecyclerView.
   */
  @NonNull
  public final RecyclerView baseRecycler;

  private FragmentBl5thConnectionRecyclerBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView baseRecycler) {
    this.rootView = rootView;
    this.baseRecycler = baseRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBl5thConnectionRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no LayoutParams from its layout attributes until a
    // caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBl5thConnectionRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_bl5th_connection_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBl5thConnectionRecyclerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which the error below reports.
    int id;
    // With one lookup, the error below can only name base_recycler.
    missingId: {
      id = R.id.base_recycler;
      RecyclerView baseRecycler = ViewBindings.findChildViewById(rootView, id);
      if (baseRecycler == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException, even when the
      // recycler was found.
      return new FragmentBl5thConnectionRecyclerBinding((LinearLayout) rootView, baseRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
