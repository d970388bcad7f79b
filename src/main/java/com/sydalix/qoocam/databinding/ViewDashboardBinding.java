/*
 * Inflates the view_dashboard layout, or wraps a view from it, and exposes its ConstraintLayout
 * root with the border_view, drawer_view and iv_delete children. bind finds these three in that
 * order and stops at the first one that is absent, throwing NullPointerException with that view's
 * resource name. Otherwise it builds the binding through the private constructor.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.album.widget.dashboard.DrawerView;

public final class ViewDashboardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View borderView;

  @NonNull
  public final DrawerView drawerView;

  @NonNull
  public final AppCompatImageView ivDelete;

  private ViewDashboardBinding(@NonNull ConstraintLayout rootView, @NonNull View borderView,
      @NonNull DrawerView drawerView, @NonNull AppCompatImageView ivDelete) {
    this.rootView = rootView;
    this.borderView = borderView;
    this.drawerView = drawerView;
    this.ivDelete = ivDelete;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated root takes layout parameters from parent without being attached. addView below
    // does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDashboardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.border_view;
      View borderView = ViewBindings.findChildViewById(rootView, id);
      if (borderView == null) {
        break missingId;
      }

      id = R.id.drawer_view;
      // The generic lookup is assigned straight to the DrawerView type, so a view with this id of
      // another type would throw ClassCastException at this assignment.
      DrawerView drawerView = ViewBindings.findChildViewById(rootView, id);
      if (drawerView == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      AppCompatImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      return new ViewDashboardBinding((ConstraintLayout) rootView, borderView, drawerView, ivDelete);
    }
    // This is reached only after a break, with id set to the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
