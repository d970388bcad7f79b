/*
 * Gives typed access to the dashboard menu layout, whose only required child is the rv_items
 * RecyclerView. inflate builds the tree, optionally adds it to a parent and passes the root to
 * bind. bind looks up rv_items and throws with its resource name if it is absent, and it expects
 * the root to be a LinearLayoutCompat.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutDashboardMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView rvItems;

  private LayoutDashboardMenuBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerView rvItems) {
    this.rootView = rootView;
    this.rvItems = rvItems;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDashboardMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDashboardMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and then adds the view itself; a null parent with
    // attachToParent true fails in addView.
    View root = inflater.inflate(R.layout.layout_dashboard_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDashboardMenuBinding bind(@NonNull View rootView) {
    int id = R.id.rv_items;
    RecyclerView rvItems = ViewBindings.findChildViewById(rootView, id);
    if (rvItems == null) {
      // getResourceName turns the numeric id into its name so the exception says which view is
      // missing.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // A root that is not a LinearLayoutCompat fails here with a ClassCastException.
    return new LayoutDashboardMenuBinding((LinearLayoutCompat) rootView, rvItems);
  }
}
