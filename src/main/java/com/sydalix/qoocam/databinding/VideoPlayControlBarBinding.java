/*
 * Inflates the video_play_control_bar layout, or wraps a view from it, and exposes its
 * LinearLayout root with a SeekBar and two text views. bind looks up seekbar, text_current_time
 * and text_duration in that order. Each step overwrites id before its lookup, so when a lookup
 * fails, the break leaves id on the first missing view.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class VideoPlayControlBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SeekBar seekbar;

  @NonNull
  public final TextView textCurrentTime;

  @NonNull
  public final TextView textDuration;

  private VideoPlayControlBarBinding(@NonNull LinearLayout rootView, @NonNull SeekBar seekbar,
      @NonNull TextView textCurrentTime, @NonNull TextView textDuration) {
    this.rootView = rootView;
    this.seekbar = seekbar;
    this.textCurrentTime = textCurrentTime;
    this.textDuration = textDuration;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoPlayControlBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoPlayControlBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater only for layout parameters, and it must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.video_play_control_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoPlayControlBarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.seekbar;
      SeekBar seekbar = ViewBindings.findChildViewById(rootView, id);
      if (seekbar == null) {
        break missingId;
      }

      // For example, with seekbar present but text_current_time missing, id holds
      // text_current_time at the break. The error then names that view, and text_duration is never
      // searched.
      id = R.id.text_current_time;
      TextView textCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (textCurrentTime == null) {
        break missingId;
      }

      id = R.id.text_duration;
      TextView textDuration = ViewBindings.findChildViewById(rootView, id);
      if (textDuration == null) {
        break missingId;
      }

      // All three children are non-null here, and the root cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new VideoPlayControlBarBinding((LinearLayout) rootView, seekbar, textCurrentTime,
          textDuration);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
