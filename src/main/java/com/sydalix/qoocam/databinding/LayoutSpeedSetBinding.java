/*
 * Binds the layout_speed_set layout, a LinearLayout root with an ImageButton and a GridView, so
 * callers reach btnSpeedBack and speedSet as fields. inflate creates the tree from the layout
 * resource and passes the root to bind. bind does the ID lookups and either builds the binding or
 * throws naming the missing ID.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutSpeedSetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnSpeedBack;

  @NonNull
  public final GridView speedSet;

  private LayoutSpeedSetBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnSpeedBack, @NonNull GridView speedSet) {
    this.rootView = rootView;
    this.btnSpeedBack = btnSpeedBack;
    this.speedSet = speedSet;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSpeedSetBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSpeedSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Adding the root happens in the branch below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_speed_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSpeedSetBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // id is set before each lookup, so a break leaves the failing ID. If btn_speed_back is absent,
    // speed_set is never looked up and R.id.btn_speed_back is reported.
    missingId: {
      id = R.id.btn_speed_back;
      ImageButton btnSpeedBack = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeedBack == null) {
        break missingId;
      }

      id = R.id.speed_set;
      GridView speedSet = ViewBindings.findChildViewById(rootView, id);
      if (speedSet == null) {
        break missingId;
      }

      // The cast requires the root view to be a LinearLayout.
      return new LayoutSpeedSetBinding((LinearLayout) rootView, btnSpeedBack, speedSet);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
