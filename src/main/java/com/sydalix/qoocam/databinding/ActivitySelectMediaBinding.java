/*
 * Holds typed references to the activity_select_media layout, which has a LinearLayout root and
 * six child views: a ConstraintLayout, a FrameLayout, two AppCompatImageViews, a
 * LinearLayoutCompat and an AppCompatTextView. inflate produces the layout, attaches it only on
 * request, and then calls bind. bind looks up each id below the root in order and throws a
 * NullPointerException naming the first view it cannot find.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ActivitySelectMediaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final AppCompatImageView ivArrow;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final LinearLayoutCompat llTitle;

  @NonNull
  public final AppCompatTextView tvTitle;

  private ActivitySelectMediaBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clRoot, @NonNull FrameLayout flContainer,
      @NonNull AppCompatImageView ivArrow, @NonNull AppCompatImageView ivBack,
      @NonNull LinearLayoutCompat llTitle, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.clRoot = clRoot;
    this.flContainer = flContainer;
    this.ivArrow = ivArrow;
    this.ivBack = ivBack;
    this.llTitle = llTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so the returned view is the layout root. The parent
    // receives it only through addView below.
    View root = inflater.inflate(R.layout.activity_select_media, parent, false);
    if (attachToParent) {
      // parent is nullable in the signature, but it must not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectMediaBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named below.
    int id;
    // id is reassigned before each lookup, so on a break it names the view that was not found.
    missingId: {
      // Despite its id, cl_root is a child looked up below the LinearLayout root, not the root
      // itself.
      id = R.id.cl_root;
      ConstraintLayout clRoot = ViewBindings.findChildViewById(rootView, id);
      if (clRoot == null) {
        break missingId;
      }

      id = R.id.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      AppCompatImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_back;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ll_title;
      // Each lookup's type is inferred from the variable it is assigned to. A view of a different
      // class under this id fails with a ClassCastException instead.
      LinearLayoutCompat llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the inflated layout's top view to be a LinearLayout.
      return new ActivitySelectMediaBinding((LinearLayout) rootView, clRoot, flContainer, ivArrow,
          ivBack, llTitle, tvTitle);
    }
    // The full resource name of the missing id forms the exception message, for example a name of
    // the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
