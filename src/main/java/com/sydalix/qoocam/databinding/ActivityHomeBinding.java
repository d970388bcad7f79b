/*
 * Binds the activity_home layout: a divider view, a BottomNavigationView, a ConstraintLayout, two
 * FrameLayout containers, a ViewStub and an image view, plus the root FrameLayout. bind resolves
 * the seven child ids in order and throws with the first missing one. It then reuses the root for
 * both root and rootView, so getRoot and the public rootView field return the same object.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sydalix.qoocam.R;

public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final View bottomDividerLine;

  @NonNull
  public final BottomNavigationView bottomNavigationView;

  @NonNull
  public final ConstraintLayout csl;

  @NonNull
  public final FrameLayout flContainer;

  /**
   * Keeps the stub as found at bind time. Once the stub is inflated it replaces itself in the
   * hierarchy, and this field still points at the detached stub rather than the inflated view.
   */
  @NonNull
  public final ViewStub flFullStub;

  @NonNull
  public final AppCompatImageView ivLink;

  @NonNull
  public final FrameLayout llBottom;

  /**
   * The same object as root, set from rootView in bind, so changes through either reference affect
   * one view.
   */
  @NonNull
  public final FrameLayout rootView;

  private ActivityHomeBinding(@NonNull FrameLayout root, @NonNull View bottomDividerLine,
      @NonNull BottomNavigationView bottomNavigationView, @NonNull ConstraintLayout csl,
      @NonNull FrameLayout flContainer, @NonNull ViewStub flFullStub,
      @NonNull AppCompatImageView ivLink, @NonNull FrameLayout llBottom,
      @NonNull FrameLayout rootView) {
    this.root = root;
    this.bottomDividerLine = bottomDividerLine;
    this.bottomNavigationView = bottomNavigationView;
    this.csl = csl;
    this.flContainer = flContainer;
    this.flFullStub = flFullStub;
    this.ivLink = ivLink;
    this.llBottom = llBottom;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout parameters here. With attachToParent true it must be
    // non-null, since the view is added to it directly.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      // Checked first, so if several ids are missing the error names bottom_divider_line before
      // any later one.
      id = R.id.bottom_divider_line;
      View bottomDividerLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomDividerLine == null) {
        break missingId;
      }

      id = R.id.bottomNavigationView;
      BottomNavigationView bottomNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationView == null) {
        break missingId;
      }

      id = R.id.csl;
      ConstraintLayout csl = ViewBindings.findChildViewById(rootView, id);
      if (csl == null) {
        break missingId;
      }

      id = R.id.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.fl_full_stub;
      ViewStub flFullStub = ViewBindings.findChildViewById(rootView, id);
      if (flFullStub == null) {
        break missingId;
      }

      id = R.id.iv_link;
      AppCompatImageView ivLink = ViewBindings.findChildViewById(rootView, id);
      if (ivLink == null) {
        break missingId;
      }

      id = R.id.ll_bottom;
      FrameLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      // No lookup is needed for the root. The cast gives the rootView constructor argument, which
      // is the same object as the first argument.
      FrameLayout rootView_ = (FrameLayout) rootView;

      return new ActivityHomeBinding((FrameLayout) rootView, bottomDividerLine, bottomNavigationView,
          csl, flContainer, flFullStub, ivLink, llBottom, rootView_);
    }
    // getResourceName turns the failed id back into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
