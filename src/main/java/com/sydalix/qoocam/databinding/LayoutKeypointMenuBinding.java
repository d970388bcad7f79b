/*
 * Binds a keypoint menu overlay made of an update button, target, delete and player images, and a
 * selection view over a FrameLayout root. The inflate methods inflate layout_keypoint_menu and
 * pass the tree to bind. bind resolves five children by id in a fixed order and throws on the
 * first one missing. The root FrameLayout is also exposed as centerPointLayout.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutKeypointMenuBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton btnUpdateKeypoint;

  /**
   * This is the root view itself, so centerPointLayout and getRoot() return the same FrameLayout.
   */
  @NonNull
  public final FrameLayout centerPointLayout;

  @NonNull
  public final AppCompatImageView imgeTheTarget;

  @NonNull
  public final AppCompatImageView ivDelete;

  @NonNull
  public final AppCompatImageView ivPlayer;

  /**
   * Declared as a plain View, so any widget class under view_select binds here without a type
   * mismatch.
   */
  @NonNull
  public final View viewSelect;

  private LayoutKeypointMenuBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton btnUpdateKeypoint, @NonNull FrameLayout centerPointLayout,
      @NonNull AppCompatImageView imgeTheTarget, @NonNull AppCompatImageView ivDelete,
      @NonNull AppCompatImageView ivPlayer, @NonNull View viewSelect) {
    this.rootView = rootView;
    this.btnUpdateKeypoint = btnUpdateKeypoint;
    this.centerPointLayout = centerPointLayout;
    this.imgeTheTarget = imgeTheTarget;
    this.ivDelete = ivDelete;
    this.ivPlayer = ivPlayer;
    this.viewSelect = viewSelect;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutKeypointMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutKeypointMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand below instead of by the inflater, and it requires a
    // non-null parent when true.
    View root = inflater.inflate(R.layout.layout_keypoint_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutKeypointMenuBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order btn_update_keypoint, imge_the_target, iv_delete, iv_player,
    // view_select. For example, if both iv_delete and view_select are missing, the break happens
    // at iv_delete and only that id is reported.
    missingId: {
      id = R.id.btn_update_keypoint;
      AppCompatButton btnUpdateKeypoint = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateKeypoint == null) {
        break missingId;
      }

      // This cast needs no id, so it sits between lookups without changing id. A root that is not
      // a FrameLayout fails here with ClassCastException before the remaining lookups run.
      FrameLayout centerPointLayout = (FrameLayout) rootView;

      id = R.id.imge_the_target;
      AppCompatImageView imgeTheTarget = ViewBindings.findChildViewById(rootView, id);
      if (imgeTheTarget == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      AppCompatImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_player;
      AppCompatImageView ivPlayer = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayer == null) {
        break missingId;
      }

      id = R.id.view_select;
      // findChildViewById returns null when no descendant carries the id, which sends control to
      // the error path.
      View viewSelect = ViewBindings.findChildViewById(rootView, id);
      if (viewSelect == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null views.
      return new LayoutKeypointMenuBinding((FrameLayout) rootView, btnUpdateKeypoint,
          centerPointLayout, imgeTheTarget, ivDelete, ivPlayer, viewSelect);
    }
    // Resolves the id left by the break into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
