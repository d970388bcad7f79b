/*
 * Binds the fragment_wifi_connection_recycler layout, whose LinearLayout root holds a RecyclerView
 * and a SwipeRefreshLayout. inflate loads the layout and hands its root to bind. bind finds both
 * required views by id, base_recycler first and then swipe, before calling the private
 * constructor. If either view is missing, a NullPointerException naming its id is thrown instead.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class FragmentWifiConnectionRecyclerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView baseRecycler;

  @NonNull
  public final SwipeRefreshLayout swipe;

  private FragmentWifiConnectionRecyclerBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView baseRecycler, @NonNull SwipeRefreshLayout swipe) {
    this.rootView = rootView;
    this.baseRecycler = baseRecycler;
    this.swipe = swipe;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWifiConnectionRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root has no parent layout params and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWifiConnectionRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; attaching is done through addView below. When attachToParent
    // is true, parent must not be null, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_wifi_connection_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWifiConnectionRecyclerBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.base_recycler;
      // The lookup searches the root's subtree and returns null, not an exception, when nothing
      // has this id.
      RecyclerView baseRecycler = ViewBindings.findChildViewById(rootView, id);
      if (baseRecycler == null) {
        break missingId;
      }

      id = R.id.swipe;
      SwipeRefreshLayout swipe = ViewBindings.findChildViewById(rootView, id);
      if (swipe == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root and otherwise throws ClassCastException.
      return new FragmentWifiConnectionRecyclerBinding((LinearLayout) rootView, baseRecycler, swipe);
    }
    // Reached only after a break, so id is the first missing one: base_recycler if both are
    // absent, swipe if only the second is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
