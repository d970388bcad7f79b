/*
 * Inflates or wraps the view_edit_tracking layout and exposes its ConstraintLayout root and the
 * two children with ids left_dot and right_dot as final fields. Both inflate overloads end in
 * bind. bind looks each child up by id and builds an instance only once every lookup succeeds. A
 * missing child ends in a NullPointerException that names the resource.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ViewEditTrackingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View leftDot;

  @NonNull
  public final View rightDot;

  private ViewEditTrackingBinding(@NonNull ConstraintLayout rootView, @NonNull View leftDot,
      @NonNull View rightDot) {
    this.rootView = rootView;
    this.leftDot = leftDot;
    this.rightDot = rightDot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEditTrackingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEditTrackingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent but false, so the parent's layout parameters apply without the
    // view being added yet. The separate addView below needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.view_edit_tracking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEditTrackingBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, which is reported if that view is missing.
    int id;
    // Lookups run in field order, and the first missing view leaves this block, so later ids are
    // not checked. If left_dot exists but right_dot does not, id holds R.id.right_dot when the
    // exception is built.
    missingId: {
      id = R.id.left_dot;
      View leftDot = ViewBindings.findChildViewById(rootView, id);
      if (leftDot == null) {
        break missingId;
      }

      id = R.id.right_dot;
      View rightDot = ViewBindings.findChildViewById(rootView, id);
      if (rightDot == null) {
        break missingId;
      }

      // The root is cast only after both children are found, so a root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new ViewEditTrackingBinding((ConstraintLayout) rootView, leftDot, rightDot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
