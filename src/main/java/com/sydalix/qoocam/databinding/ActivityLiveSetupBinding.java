/*
 * Binds the activity_live_setup layout, which has a LinearLayout root with two frames, two image
 * views and an AppCompatTextView title. The inflate overloads create the tree and pass it to bind.
 * bind checks the five ids in a fixed order and throws on the first one that is missing, naming
 * it.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ActivityLiveSetupBinding implements ViewBinding {
  /**
   * The root is reachable only through getRoot, which returns it as a LinearLayout so callers need
   * no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final FrameLayout flTopBar;

  @NonNull
  public final ImageView ivBackward;

  @NonNull
  public final ImageView ivNavScan;

  @NonNull
  public final AppCompatTextView tvTitle;

  private ActivityLiveSetupBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flContainer, @NonNull FrameLayout flTopBar,
      @NonNull ImageView ivBackward, @NonNull ImageView ivNavScan,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.flContainer = flContainer;
    this.flTopBar = flTopBar;
    this.ivBackward = ivBackward;
    this.ivNavScan = ivNavScan;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView separately keeps the parent's layout params while
    // attachment stays under the caller's control.
    View root = inflater.inflate(R.layout.activity_live_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveSetupBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      // The lookups run in field order. If fl_container is found but fl_top_bar is not, the break
      // leaves id at R.id.fl_top_bar and the remaining three lookups are skipped.
      id = R.id.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.fl_top_bar;
      FrameLayout flTopBar = ViewBindings.findChildViewById(rootView, id);
      if (flTopBar == null) {
        break missingId;
      }

      id = R.id.iv_backward;
      ImageView ivBackward = ViewBindings.findChildViewById(rootView, id);
      if (ivBackward == null) {
        break missingId;
      }

      id = R.id.iv_nav_scan;
      ImageView ivNavScan = ViewBindings.findChildViewById(rootView, id);
      if (ivNavScan == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout; any other type throws
      // ClassCastException here, after all five lookups have passed.
      return new ActivityLiveSetupBinding((LinearLayout) rootView, flContainer, flTopBar,
          ivBackward, ivNavScan, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
