/*
 * Gives typed access to the views of the layout_smart_track layout. inflate turns the layout
 * resource into a view tree and passes its root to bind. bind finds the VerticalImageTextView and
 * the ImageButton by ID and stores them with the LinearLayout root. A layout missing either child
 * fails at bind time with a NullPointerException naming the ID, not later when a field is first
 * used.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.VerticalImageTextView;

public final class LayoutSmartTrackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final VerticalImageTextView btnSmartTrack;

  @NonNull
  public final ImageButton btnSmartTrackBack;

  private LayoutSmartTrackBinding(@NonNull LinearLayout rootView,
      @NonNull VerticalImageTextView btnSmartTrack, @NonNull ImageButton btnSmartTrackBack) {
    this.rootView = rootView;
    this.btnSmartTrack = btnSmartTrack;
    this.btnSmartTrackBack = btnSmartTrackBack;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSmartTrackBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSmartTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed as false here, so the inflater never adds root itself. The
    // branch below adds it instead, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_smart_track, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSmartTrackBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Each failed lookup breaks out of this block with id still holding the ID just tried. If
    // btn_smart_track is found but btn_smart_track_back is not, id is R.id.btn_smart_track_back
    // when the exception is built.
    missingId: {
      id = R.id.btn_smart_track;
      VerticalImageTextView btnSmartTrack = ViewBindings.findChildViewById(rootView, id);
      if (btnSmartTrack == null) {
        break missingId;
      }

      id = R.id.btn_smart_track_back;
      ImageButton btnSmartTrackBack = ViewBindings.findChildViewById(rootView, id);
      if (btnSmartTrackBack == null) {
        break missingId;
      }

      // Both lookups returned non-null. The cast requires the root view to be a LinearLayout,
      // otherwise ClassCastException is thrown.
      return new LayoutSmartTrackBinding((LinearLayout) rootView, btnSmartTrack, btnSmartTrackBack);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
