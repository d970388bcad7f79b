/*
 * Binds the widget_download_progress layout: a ConstraintLayout root, also exposed as clRoot, with
 * a cancel AppCompatImageView, its RelativeLayout container and two AppCompatTextViews for the
 * count and speed. inflate creates the tree and calls bind. bind casts the root, then finds the
 * four children in order. It returns a binding only if every one is present and otherwise throws a
 * NullPointerException carrying the missing view's resource name.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class WidgetDownloadProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView, because bind assigns both from the root view rather than looking
   * clRoot up by id.
   */
  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final AppCompatImageView ivCancel;

  @NonNull
  public final RelativeLayout rlCancel;

  @NonNull
  public final AppCompatTextView tvDownloadCount;

  @NonNull
  public final AppCompatTextView tvSpeed;

  private WidgetDownloadProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clRoot, @NonNull AppCompatImageView ivCancel,
      @NonNull RelativeLayout rlCancel, @NonNull AppCompatTextView tvDownloadCount,
      @NonNull AppCompatTextView tvSpeed) {
    this.rootView = rootView;
    this.clRoot = clRoot;
    this.ivCancel = ivCancel;
    this.rlCancel = rlCancel;
    this.tvDownloadCount = tvDownloadCount;
    this.tvSpeed = tvSpeed;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetDownloadProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetDownloadProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets its layout parameters apply without adding the view. The
    // separate addView requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.widget_download_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetDownloadProgressBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, which is reported if that view is missing.
    int id;
    missingId: {
      // Casting the root before the lookups means a non-ConstraintLayout root throws
      // ClassCastException before any missing child could be reported.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      id = R.id.iv_cancel;
      AppCompatImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.rl_cancel;
      RelativeLayout rlCancel = ViewBindings.findChildViewById(rootView, id);
      if (rlCancel == null) {
        break missingId;
      }

      id = R.id.tv_download_count;
      AppCompatTextView tvDownloadCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadCount == null) {
        break missingId;
      }

      id = R.id.tv_speed;
      AppCompatTextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      return new WidgetDownloadProgressBinding((ConstraintLayout) rootView, clRoot, ivCancel,
          rlCancel, tvDownloadCount, tvSpeed);
    }
    // For example, if iv_cancel and rl_cancel are found but tv_download_count is not, id holds
    // R.id.tv_download_count here, and tv_speed was never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
