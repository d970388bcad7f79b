/*
 * Turns the activity_kandao_account layout into typed references: the root ConstraintLayout, the
 * fl_content frame and a nested binding for the title bar. Both inflate overloads build the view
 * tree and pass it to bind, which either returns a fully populated instance or throws naming the
 * first required id it could not find.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ActivityKandaoAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final LayoutActivityDarkTitleBinding titleBar;

  private ActivityKandaoAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flContent, @NonNull LayoutActivityDarkTitleBinding titleBar) {
    this.rootView = rootView;
    this.flContent = flContent;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityKandaoAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKandaoAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, because attaching happens below. A null parent
    // therefore works when attachToParent is false, but attaching requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_kandao_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKandaoAccountBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.fl_content;
      FrameLayout flContent = ViewBindings.findChildViewById(rootView, id);
      if (flContent == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // The title bar is an included layout, so it gets its own binding and callers reach its
      // views through titleBar.
      LayoutActivityDarkTitleBinding binding_titleBar = LayoutActivityDarkTitleBinding.bind(titleBar);

      return new ActivityKandaoAccountBinding((ConstraintLayout) rootView, flContent,
          binding_titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
