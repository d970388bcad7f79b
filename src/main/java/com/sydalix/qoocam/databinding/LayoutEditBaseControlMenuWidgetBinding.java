/*
 * Holds typed references to the four children of the layout_edit_base_control_menu_widget layout:
 * three image views and a time text view under a ConstraintLayout root. Both inflate paths lead
 * into bind. bind checks all four IDs in order and builds the holder only when each one is found;
 * otherwise it throws, naming the first absent ID. The instance holds no other state, just these
 * view references.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutEditBaseControlMenuWidgetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivFullScreen;

  @NonNull
  public final AppCompatImageView ivPlayer;

  @NonNull
  public final AppCompatImageView ivReset;

  @NonNull
  public final AppCompatTextView tvTime;

  private LayoutEditBaseControlMenuWidgetBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivFullScreen, @NonNull AppCompatImageView ivPlayer,
      @NonNull AppCompatImageView ivReset, @NonNull AppCompatTextView tvTime) {
    this.rootView = rootView;
    this.ivFullScreen = ivFullScreen;
    this.ivPlayer = ivPlayer;
    this.ivReset = ivReset;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEditBaseControlMenuWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching; the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEditBaseControlMenuWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached even when attachToParent is true, and addView follows. This
    // way bind receives the same root view on either path.
    View root = inflater.inflate(R.layout.layout_edit_base_control_menu_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEditBaseControlMenuWidgetBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      // Lookup order is iv_full_screen, iv_player, iv_reset, tv_time. If both iv_player and
      // tv_time were absent, only iv_player would be reported, because the block exits at the
      // first null.
      id = R.id.iv_full_screen;
      AppCompatImageView ivFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (ivFullScreen == null) {
        break missingId;
      }

      id = R.id.iv_player;
      AppCompatImageView ivPlayer = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayer == null) {
        break missingId;
      }

      id = R.id.iv_reset;
      AppCompatImageView ivReset = ViewBindings.findChildViewById(rootView, id);
      if (ivReset == null) {
        break missingId;
      }

      id = R.id.tv_time;
      AppCompatTextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the cast requires the root to be a
      // ConstraintLayout.
      return new LayoutEditBaseControlMenuWidgetBinding((ConstraintLayout) rootView, ivFullScreen,
          ivPlayer, ivReset, tvTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
