/*
 * Binds the view_select_section layout, exposing its ConstraintLayout root, a duration TextView
 * and two RelativeLayout handles. Inflation delegates to bind, which resolves duration, leftHandle
 * and rightHandle in that order. It returns a binding only after all three are present and
 * otherwise throws a NullPointerException naming the first absent id.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ViewSelectSectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView duration;

  @NonNull
  public final RelativeLayout leftHandle;

  @NonNull
  public final RelativeLayout rightHandle;

  private ViewSelectSectionBinding(@NonNull ConstraintLayout rootView, @NonNull TextView duration,
      @NonNull RelativeLayout leftHandle, @NonNull RelativeLayout rightHandle) {
    this.rootView = rootView;
    this.duration = duration;
    this.leftHandle = leftHandle;
    this.rightHandle = rightHandle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSelectSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSelectSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false applies its layout parameters without adding the view.
    // Attaching happens below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_select_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSelectSectionBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, which is reported if that view is missing.
    int id;
    // If duration is found but leftHandle is not, the block exits with id equal to
    // R.id.leftHandle, and rightHandle is never looked up.
    missingId: {
      id = R.id.duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.leftHandle;
      RelativeLayout leftHandle = ViewBindings.findChildViewById(rootView, id);
      if (leftHandle == null) {
        break missingId;
      }

      id = R.id.rightHandle;
      RelativeLayout rightHandle = ViewBindings.findChildViewById(rootView, id);
      if (rightHandle == null) {
        break missingId;
      }

      // The root is cast after all children are found, so a non-ConstraintLayout root throws
      // ClassCastException here, not the missing-view exception.
      return new ViewSelectSectionBinding((ConstraintLayout) rootView, duration, leftHandle,
          rightHandle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
