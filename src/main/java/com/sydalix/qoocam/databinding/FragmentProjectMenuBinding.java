/*
 * Binds fragment_project_menu, a LinearLayout root holding an image view, a text view, a
 * RecyclerView, a ConstraintLayout panel with a HorizontalWheelView, and a LinearLayout with three
 * buttons. inflate creates the tree and calls bind. bind looks up nine children by ID, reuses the
 * root as layoutContent, and returns the binding or throws naming the first missing ID.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.album.widget.wheelview.HorizontalWheelView;

public final class FragmentProjectMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivReset;

  /**
   * Typed AppCompatTextView, so the view found under iv_rotate must be one; any other type fails
   * with ClassCastException when bind assigns it.
   */
  @NonNull
  public final AppCompatTextView ivRotate;

  /**
   * The root itself, not a child. bind casts rootView to LinearLayout, so layoutContent and
   * getRoot return the same object.
   */
  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final ConstraintLayout rotatePanel;

  @NonNull
  public final HorizontalWheelView rotateWheel;

  @NonNull
  public final LinearLayout tab;

  @NonNull
  public final Button tabFov;

  @NonNull
  public final Button tabRotate;

  @NonNull
  public final Button tabTracking;

  private FragmentProjectMenuBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivReset, @NonNull AppCompatTextView ivRotate,
      @NonNull LinearLayout layoutContent, @NonNull RecyclerView recyclerview,
      @NonNull ConstraintLayout rotatePanel, @NonNull HorizontalWheelView rotateWheel,
      @NonNull LinearLayout tab, @NonNull Button tabFov, @NonNull Button tabRotate,
      @NonNull Button tabTracking) {
    this.rootView = rootView;
    this.ivReset = ivReset;
    this.ivRotate = ivRotate;
    this.layoutContent = layoutContent;
    this.recyclerview = recyclerview;
    this.rotatePanel = rotatePanel;
    this.rotateWheel = rotateWheel;
    this.tab = tab;
    this.tabFov = tabFov;
    this.tabRotate = tabRotate;
    this.tabTracking = tabTracking;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProjectMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the caller receives a detached root without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProjectMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_project_menu, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProjectMenuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookup order is iv_reset, iv_rotate, recyclerview, rotate_panel, rotate_wheel, tab, tab_fov,
    // tab_rotate, tab_tracking. id is assigned before each search, so the message names the first
    // one absent.
    missingId: {
      id = R.id.iv_reset;
      AppCompatImageView ivReset = ViewBindings.findChildViewById(rootView, id);
      if (ivReset == null) {
        break missingId;
      }

      id = R.id.iv_rotate;
      AppCompatTextView ivRotate = ViewBindings.findChildViewById(rootView, id);
      if (ivRotate == null) {
        break missingId;
      }

      // Has no lookup and no ID, and runs after the first two checks. If iv_reset or iv_rotate is
      // missing, that ID is reported first. Only when both exist does a root that is not a
      // LinearLayout throw ClassCastException here.
      LinearLayout layoutContent = (LinearLayout) rootView;

      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.rotate_panel;
      ConstraintLayout rotatePanel = ViewBindings.findChildViewById(rootView, id);
      if (rotatePanel == null) {
        break missingId;
      }

      id = R.id.rotate_wheel;
      HorizontalWheelView rotateWheel = ViewBindings.findChildViewById(rootView, id);
      if (rotateWheel == null) {
        break missingId;
      }

      // Every child, including tab_fov, tab_rotate, tab_tracking and rotate_wheel, is searched
      // from the root, not from its enclosing container.
      id = R.id.tab;
      LinearLayout tab = ViewBindings.findChildViewById(rootView, id);
      if (tab == null) {
        break missingId;
      }

      id = R.id.tab_fov;
      Button tabFov = ViewBindings.findChildViewById(rootView, id);
      if (tabFov == null) {
        break missingId;
      }

      id = R.id.tab_rotate;
      Button tabRotate = ViewBindings.findChildViewById(rootView, id);
      if (tabRotate == null) {
        break missingId;
      }

      id = R.id.tab_tracking;
      Button tabTracking = ViewBindings.findChildViewById(rootView, id);
      if (tabTracking == null) {
        break missingId;
      }

      return new FragmentProjectMenuBinding((LinearLayout) rootView, ivReset, ivRotate,
          layoutContent, recyclerview, rotatePanel, rotateWheel, tab, tabFov, tabRotate,
          tabTracking);
    }
    // id holds whichever assignment ran last before the break. For example, a missing tab_fov
    // leaves id as R.id.tab_fov, and that name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
