/*
 * Binds fragment_media_controller, a play button and an included control bar under a FrameLayout
 * root. The control bar is exposed through VideoPlayControlBarBinding. bind looks up btn_play and
 * then layout_control_bar, and builds the object only once both are found.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class FragmentMediaControllerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnPlay;

  @NonNull
  public final VideoPlayControlBarBinding layoutControlBar;

  private FragmentMediaControllerBinding(@NonNull FrameLayout rootView, @NonNull Button btnPlay,
      @NonNull VideoPlayControlBarBinding layoutControlBar) {
    this.rootView = rootView;
    this.btnPlay = btnPlay;
    this.layoutControlBar = layoutControlBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMediaControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMediaControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only; a true attachToParent with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.fragment_media_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMediaControllerBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // id always holds the ID being searched for, so after a break it names the first view that was
    // not found.
    missingId: {
      id = R.id.btn_play;
      Button btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.layout_control_bar;
      View layoutControlBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutControlBar == null) {
        break missingId;
      }
      // Binding the control bar can throw on its own if the included layout misses a required
      // view.
      VideoPlayControlBarBinding binding_layoutControlBar = VideoPlayControlBarBinding.bind(layoutControlBar);

      // The cast needs a FrameLayout root; any other root type throws ClassCastException.
      return new FragmentMediaControllerBinding((FrameLayout) rootView, btnPlay,
          binding_layoutControlBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
