/*
 * Binds the view_pick_clip_widget layout. Its FrameLayout root holds a ClipMaskOverlayView, a
 * duration text, an EditTimelineIndicator, a ZoomableScrollView and a FrameLayout for thumbnails,
 * each exposed as a final field. inflate builds the view tree and passes it to bind. bind resolves
 * the five children by id in a fixed order and constructs the binding only when all are found.
 * Otherwise it reports the first missing id by its resource name, so no instance ever holds a null
 * field.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.album.widget.timeline.ClipMaskOverlayView;
import com.sydalix.qoocam.ui.album.widget.timeline.EditTimelineIndicator;
import com.sydalix.qoocam.ui.album.widget.timeline.ZoomableScrollView;

public final class ViewPickClipWidgetBinding implements ViewBinding {
  /**
   * The layout root returned by getRoot, kept separate from the five child fields.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ClipMaskOverlayView clipMaskOverlay;

  @NonNull
  public final AppCompatTextView durationText;

  @NonNull
  public final EditTimelineIndicator indicator;

  @NonNull
  public final ZoomableScrollView scrollView;

  @NonNull
  public final FrameLayout thumbContainer;

  private ViewPickClipWidgetBinding(@NonNull FrameLayout rootView,
      @NonNull ClipMaskOverlayView clipMaskOverlay, @NonNull AppCompatTextView durationText,
      @NonNull EditTimelineIndicator indicator, @NonNull ZoomableScrollView scrollView,
      @NonNull FrameLayout thumbContainer) {
    this.rootView = rootView;
    this.clipMaskOverlay = clipMaskOverlay;
    this.durationText = durationText;
    this.indicator = indicator;
    this.scrollView = scrollView;
    this.thumbContainer = thumbContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPickClipWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPickClipWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent but false, so the parent's layout parameters apply without
    // attaching. The manual addView that follows needs a non-null parent whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.view_pick_clip_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPickClipWidgetBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, which is reported if that view is missing.
    int id;
    missingId: {
      id = R.id.clipMaskOverlay;
      // Assigning the lookup result to a typed local casts it. A view with this id but of another
      // class throws ClassCastException instead of taking the missing-id path.
      ClipMaskOverlayView clipMaskOverlay = ViewBindings.findChildViewById(rootView, id);
      if (clipMaskOverlay == null) {
        break missingId;
      }

      id = R.id.durationText;
      AppCompatTextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.indicator;
      EditTimelineIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ZoomableScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.thumbContainer;
      FrameLayout thumbContainer = ViewBindings.findChildViewById(rootView, id);
      if (thumbContainer == null) {
        break missingId;
      }

      return new ViewPickClipWidgetBinding((FrameLayout) rootView, clipMaskOverlay, durationText,
          indicator, scrollView, thumbContainer);
    }
    // getResourceName turns the int id back into its full package:type/entry name, so the message
    // identifies the absent view. For example, if only indicator is missing, id still holds
    // R.id.indicator when the block is left, and scrollView and thumbContainer were never
    // searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
