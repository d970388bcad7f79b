/*
 * Binds a playback-menu layout: a ConstraintLayout root holding a play image, a nested
 * ConstraintLayout, a SeekBar and a time text view, all reachable through final fields. The
 * inflate overloads create the view tree and pass it to bind; bind looks up each child by id in a
 * fixed order and either builds the object or throws a NullPointerException naming the first id
 * not found. Seek handling, time formatting and play state are left to the code that holds the
 * binding.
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

public final class LayoutFullPlayMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivPlayer;

  /**
   * A second ConstraintLayout, separate from the private root; getRoot returns the outer one, and
   * this field returns the inner one found under layout_play_menu_parent.
   */
  @NonNull
  public final ConstraintLayout layoutPlayMenuParent;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final AppCompatTextView tvTime;

  private LayoutFullPlayMenuBinding(@NonNull ConstraintLayout rootView,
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
  public static LayoutFullPlayMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFullPlayMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the call returns the menu root rather than parent; parent, if not null,
    // still sets the root's LayoutParams.
    View root = inflater.inflate(R.layout.layout_full_play_menu, parent, false);
    // Attaching needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFullPlayMenuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookup order is iv_player, layout_play_menu_parent, seek_bar, tv_time; the first absent
    // id in that order is the one reported.
    missingId: {
      id = R.id.iv_player;
      AppCompatImageView ivPlayer = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayer == null) {
        break missingId;
      }

      id = R.id.layout_play_menu_parent;
      // Example: if iv_player is found but layout_play_menu_parent is absent, the block breaks
      // here, and seek_bar and tv_time are never looked up.
      ConstraintLayout layoutPlayMenuParent = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlayMenuParent == null) {
        break missingId;
      }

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

      // All four children were found; the root cast needs the layout root to be a
      // ConstraintLayout.
      return new LayoutFullPlayMenuBinding((ConstraintLayout) rootView, ivPlayer,
          layoutPlayMenuParent, seekBar, tvTime);
    }
    // Turns the stored id into a resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
