/*
 * Binds the 2D seek bar layout's RelativeLayout root and its three required children, a horizontal
 * scroll view, a background row and a time pointer, into one object that callers reach through
 * typed fields. Both inflate overloads lead into bind, which looks up every child under the root
 * and either builds the binding or throws. The constructor is private, so bind is the only way to
 * get an instance.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.CustomHorizontalScrollView;
import com.sydalix.qoocam.ui.view.customview.TimePointer;

public final class LayoutVideo2dSeekBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomHorizontalScrollView scrollview2d;

  @NonNull
  public final LinearLayout seekBar2dBg;

  @NonNull
  public final TimePointer time2dPointer;

  private LayoutVideo2dSeekBarBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomHorizontalScrollView scrollview2d, @NonNull LinearLayout seekBar2dBg,
      @NonNull TimePointer time2dPointer) {
    this.rootView = rootView;
    this.scrollview2d = scrollview2d;
    this.seekBar2dBg = seekBar2dBg;
    this.time2dPointer = time2dPointer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVideo2dSeekBarBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to create layout params from, so the root
    // has none until something adds it to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVideo2dSeekBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached and added afterwards, while parent still supplies the
    // root's layout params; attachToParent true with a null parent throws a NullPointerException
    // at addView.
    View root = inflater.inflate(R.layout.layout_video_2d_seek_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVideo2dSeekBarBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.scrollview_2d;
      CustomHorizontalScrollView scrollview2d = ViewBindings.findChildViewById(rootView, id);
      if (scrollview2d == null) {
        break missingId;
      }

      id = R.id.seek_bar_2d_bg;
      LinearLayout seekBar2dBg = ViewBindings.findChildViewById(rootView, id);
      if (seekBar2dBg == null) {
        break missingId;
      }

      id = R.id.time_2d_pointer;
      TimePointer time2dPointer = ViewBindings.findChildViewById(rootView, id);
      if (time2dPointer == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new LayoutVideo2dSeekBarBinding((RelativeLayout) rootView, scrollview2d, seekBar2dBg,
          time2dPointer);
    }
    // Only a break reaches this line, so id holds the first lookup that came back null; if
    // scrollview_2d and time_2d_pointer were both absent, the message names scrollview_2d because
    // the block stops at the first miss.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
