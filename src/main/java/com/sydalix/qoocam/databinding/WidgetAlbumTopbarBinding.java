/*
 * Binds widget_album_topbar: a ConstraintLayout root, exposed both through getRoot and as the
 * public clRoot field, plus two AppCompatImageViews, a LinearLayoutCompat title container and two
 * AppCompatTextViews. inflate produces the tree and hands it to bind. bind casts the root first
 * and then resolves the five children in declaration order. It builds the binding only when all
 * exist and otherwise throws a NullPointerException with the missing view's resource name.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class WidgetAlbumTopbarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * References the same object as rootView, because bind fills both from the one root view.
   */
  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final AppCompatImageView ivArrow;

  @NonNull
  public final AppCompatImageView ivRight;

  @NonNull
  public final LinearLayoutCompat llTitle;

  @NonNull
  public final AppCompatTextView tvLeft;

  @NonNull
  public final AppCompatTextView tvTitle;

  private WidgetAlbumTopbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clRoot, @NonNull AppCompatImageView ivArrow,
      @NonNull AppCompatImageView ivRight, @NonNull LinearLayoutCompat llTitle,
      @NonNull AppCompatTextView tvLeft, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.clRoot = clRoot;
    this.ivArrow = ivArrow;
    this.ivRight = ivRight;
    this.llTitle = llTitle;
    this.tvLeft = tvLeft;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetAlbumTopbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetAlbumTopbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with false so its layout parameters apply without attaching. Attaching
    // is done by addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.widget_album_topbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetAlbumTopbarBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, which is reported if that view is missing.
    int id;
    missingId: {
      // clRoot comes from the root directly, not from an id lookup. A root that is not a
      // ConstraintLayout therefore throws ClassCastException before any child is searched.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      id = R.id.iv_arrow;
      AppCompatImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_right;
      AppCompatImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.ll_title;
      LinearLayoutCompat llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.tv_left;
      AppCompatTextView tvLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvLeft == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new WidgetAlbumTopbarBinding((ConstraintLayout) rootView, clRoot, ivArrow, ivRight,
          llTitle, tvLeft, tvTitle);
    }
    // If iv_arrow and iv_right exist but ll_title does not, id holds R.id.ll_title here, and the
    // message names that resource. tv_left and tv_title were never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
