/*
 * Binds the activity_user_info_edit layout to a FrameLayout, a plain View and an included dark
 * title bar. bind finds fl_content and line1, then finds title_bar and wraps it in
 * LayoutActivityDarkTitleBinding before building the binding. A missing id stops binding with a
 * NullPointerException naming it.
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

public final class ActivityUserInfoEditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by id and typed as FrameLayout; bind does nothing with its children.
   */
  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final View line1;

  @NonNull
  public final LayoutActivityDarkTitleBinding titleBar;

  private ActivityUserInfoEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flContent, @NonNull View line1,
      @NonNull LayoutActivityDarkTitleBinding titleBar) {
    this.rootView = rootView;
    this.flContent = flContent;
    this.line1 = line1;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserInfoEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserInfoEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps the returned root the layout's own ConstraintLayout, not the
    // parent.
    View root = inflater.inflate(R.layout.activity_user_info_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserInfoEditBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.fl_content;
      FrameLayout flContent = ViewBindings.findChildViewById(rootView, id);
      if (flContent == null) {
        break missingId;
      }

      id = R.id.line1;
      View line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      // The lookup searches only below this root, so the title_bar id must exist in this layout's
      // tree.
      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // The nested bind runs only after both other views are confirmed, as the last step before
      // the instance is built.
      LayoutActivityDarkTitleBinding binding_titleBar = LayoutActivityDarkTitleBinding.bind(titleBar);

      return new ActivityUserInfoEditBinding((ConstraintLayout) rootView, flContent, line1,
          binding_titleBar);
    }
    // Turns the numeric id into its package:type/entry name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
