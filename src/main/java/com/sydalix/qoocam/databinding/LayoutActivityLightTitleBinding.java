/*
 * Binds layout_activity_light_title, a ConstraintLayout title bar with a back Button and two
 * TextViews, through the same inflate-then-bind path; unlike the dark variant it has no separate
 * field for the root layout.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutActivityLightTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button titleBack;

  @NonNull
  public final TextView tvBtnRight;

  @NonNull
  public final TextView tvTitle;

  private LayoutActivityLightTitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button titleBack, @NonNull TextView tvBtnRight, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.titleBack = titleBack;
    this.tvBtnRight = tvBtnRight;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutActivityLightTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root's layout_ attributes are not applied as LayoutParams and the caller
    // must attach getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutActivityLightTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToParent true with a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.layout_activity_light_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutActivityLightTitleBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order title_back, tv_btn_right, tv_title; the first that returns null
    // leaves the block with id still set to it.
    missingId: {
      id = R.id.title_back;
      Button titleBack = ViewBindings.findChildViewById(rootView, id);
      if (titleBack == null) {
        break missingId;
      }

      id = R.id.tv_btn_right;
      TextView tvBtnRight = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnRight == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root; any other root type throws ClassCastException
      // here, after all three children were found.
      return new LayoutActivityLightTitleBinding((ConstraintLayout) rootView, titleBack, tvBtnRight,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
