/*
 * Holds typed references to the activity_connect layout's container frame, its content layout and
 * its title bar. Both inflate overloads create the tree and pass its root to bind. bind looks up
 * the frame and the title view by ID and wraps the title view in its own binding. It throws a
 * NullPointerException naming the ID when either is absent.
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

public final class ActivityConnectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flContainer;

  /**
   * The root view itself, so this field and getRoot() return the same object.
   */
  @NonNull
  public final ConstraintLayout layoutContent;

  /**
   * Nested binding built from the view found under R.id.layout_title.
   */
  @NonNull
  public final LayoutTitleBarBinding layoutTitle;

  /**
   * Private; only bind creates instances, after every lookup succeeded.
   */
  private ActivityConnectBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flContainer, @NonNull ConstraintLayout layoutContent,
      @NonNull LayoutTitleBarBinding layoutTitle) {
    this.rootView = rootView;
    this.flContainer = flContainer;
    this.layoutContent = layoutContent;
    this.layoutTitle = layoutTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater so that root is the layout root; attaching is done below, and a
    // null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.activity_connect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConnectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      // Taken from the root by cast instead of by lookup, so this view can never be the one
      // reported missing.
      ConstraintLayout layoutContent = (ConstraintLayout) rootView;

      id = R.id.layout_title;
      View layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }
      // Built only after the null check above, so the nested bind always receives a real view.
      LayoutTitleBarBinding binding_layoutTitle = LayoutTitleBarBinding.bind(layoutTitle);

      return new ActivityConnectBinding((ConstraintLayout) rootView, flContainer, layoutContent,
          binding_layoutTitle);
    }
    // id names whichever of fl_container or layout_title was absent, since each step sets id
    // before its search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
