/*
 * Binds layout_activity_dark_title, a ConstraintLayout title bar with a back Button, a right-hand
 * TextView and a title TextView. Both inflate methods end in bind, which finds the three children
 * by id and throws a NullPointerException naming the first one that is absent.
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

public final class LayoutActivityDarkTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, because bind takes it from the root rather than from a child lookup.
   */
  @NonNull
  public final ConstraintLayout layoutDarkTitleParent;

  @NonNull
  public final Button titleBack;

  @NonNull
  public final TextView tvBtnRight;

  @NonNull
  public final TextView tvTitle;

  private LayoutActivityDarkTitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layoutDarkTitleParent, @NonNull Button titleBack,
      @NonNull TextView tvBtnRight, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.layoutDarkTitleParent = layoutDarkTitleParent;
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
  public static LayoutActivityDarkTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutActivityDarkTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is given only so LayoutParams can be built; the view is added by hand below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_activity_dark_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutActivityDarkTitleBinding bind(@NonNull View rootView) {
    int id;
    // The root cast inside this block runs before any lookup, so a root that is not a
    // ConstraintLayout fails with ClassCastException before the missing-view checks; id is set
    // before each lookup so the exit after the block knows which one failed.
    missingId: {
      // The root view itself is the title parent layout.
      ConstraintLayout layoutDarkTitleParent = (ConstraintLayout) rootView;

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

      return new LayoutActivityDarkTitleBinding((ConstraintLayout) rootView,
          layoutDarkTitleParent, titleBack, tvBtnRight, tvTitle);
    }
    // Builds the message from the resource name of the id held at the failed step, e.g. title_back
    // when the back button is not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
