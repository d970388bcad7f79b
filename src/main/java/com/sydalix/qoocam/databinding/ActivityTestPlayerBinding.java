/*
 * Binds the activity_test_player layout to two buttons, a seek bar and a surface view. inflate
 * creates the tree and passes its root to bind. bind checks the four IDs in order and throws a
 * NullPointerException naming the first missing ID.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ActivityTestPlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnPlay;

  @NonNull
  public final Button btnStart;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final SurfaceView surfaceView;

  private ActivityTestPlayerBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnPlay,
      @NonNull Button btnStart, @NonNull SeekBar seekBar, @NonNull SurfaceView surfaceView) {
    this.rootView = rootView;
    this.btnPlay = btnPlay;
    this.btnStart = btnStart;
    this.seekBar = seekBar;
    this.surfaceView = surfaceView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is asked not to attach, so the parent only supplies layout params. addView is
   * then called by hand when attachToParent is true, so parent must be non-null in that case.
   */
  @NonNull
  public static ActivityTestPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_test_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @SuppressWarnings("ResourceType")
  public static ActivityTestPlayerBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, and a failed search breaks out of this block with that ID
    // still stored, so the error path reports the first missing view.
    missingId: {
      id = R.id.btn_play;
      Button btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btn_start;
      Button btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.surfaceView;
      SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all four lookups succeed, so a root of
      // another type throws ClassCastException here.
      return new ActivityTestPlayerBinding((ConstraintLayout) rootView, btnPlay, btnStart, seekBar,
          surfaceView);
    }
    // For example, if every lookup succeeds except surfaceView, the last one searched, the message
    // ends in the package:id/surfaceView resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
