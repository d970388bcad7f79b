/*
 * Binds the playback menu layout: a ConstraintLayout root with a player image, a seek bar and a
 * time label. bind looks up the three child views in order and stores the root twice, once as the
 * private rootView returned by getRoot and once as the public layoutPlayMenuParent, so both refer
 * to the same object.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutPlayMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivPlayer;

  /**
   * Same object as rootView, set from the root cast in bind rather than found by id.
   */
  @NonNull
  public final ConstraintLayout layoutPlayMenuParent;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final AppCompatTextView tvTime;

  private LayoutPlayMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivPlayer, @NonNull ConstraintLayout layoutPlayMenuParent,
      @NonNull SeekBar seekBar, @NonNull AppCompatTextView tvTime) {
    this.rootView = rootView;
    this.ivPlayer = ivPlayer;
    this.layoutPlayMenuParent = layoutPlayMenuParent;
    this.seekBar = seekBar;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlayMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPlayMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflating with false so the returned view stays the layout
    // root that bind casts, not parent.
    View root = inflater.inflate(R.layout.layout_play_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlayMenuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If iv_player is absent the method stops here, before the root cast below, and the message
      // names iv_player.
      id = R.id.iv_player;
      AppCompatImageView ivPlayer = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayer == null) {
        break missingId;
      }

      // The root view itself is the play menu parent.
      ConstraintLayout layoutPlayMenuParent = (ConstraintLayout) rootView;

      id = R.id.seek_bar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.tv_time;
      AppCompatTextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // If the root were not a ConstraintLayout the earlier cast would already have thrown, so
      // this second cast always succeeds.
      return new LayoutPlayMenuBinding((ConstraintLayout) rootView, ivPlayer, layoutPlayMenuParent,
          seekBar, tvTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
