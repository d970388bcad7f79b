/*
 * Binds a widget whose LinearLayoutCompat root contains a RecyclerView with the id rv_title. The
 * inflate methods inflate layout_keyframe_and_track_widget and delegate to bind. bind resolves the
 * RecyclerView and wraps it with the root, or throws when the list is absent.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutKeyframeAndTrackWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Only the list view is exposed. Callers must attach its adapter and layout manager themselves,
   * since nothing here sets them.
   */
  @NonNull
  public final RecyclerView rvTitle;

  private LayoutKeyframeAndTrackWidgetBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerView rvTitle) {
    this.rootView = rootView;
    this.rvTitle = rvTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    // The return type is narrowed to LinearLayoutCompat, so callers get the concrete root type
    // without casting.
    return rootView;
  }

  @NonNull
  public static LayoutKeyframeAndTrackWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutKeyframeAndTrackWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against the parent for layout params only; attaching, if requested, happens just
    // below and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_keyframe_and_track_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutKeyframeAndTrackWidgetBinding bind(@NonNull View rootView) {
    int id;
    // id holds R.id.rv_title when the break is taken, so the error names the list.
    missingId: {
      id = R.id.rv_title;
      RecyclerView rvTitle = ViewBindings.findChildViewById(rootView, id);
      if (rvTitle == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayoutCompat, otherwise it throws
      // ClassCastException.
      return new LayoutKeyframeAndTrackWidgetBinding((LinearLayoutCompat) rootView, rvTitle);
    }
    // The id is converted to its resource name so the exception reads as a layout name rather than
    // a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
