/*
 * Inflates the view_edit_timeline layout, or wraps a view from it, and exposes its RelativeLayout
 * root with nine children: an EditActionButton, a ConstraintLayout container, an
 * EditTimelineIndicator, a ZoomableScrollView, three FrameLayout containers, an EditTimeView and
 * an EditTrimView. bind finds them one by one in a fixed order, from actionButton through
 * trimView, and stops at the first one missing. The error therefore reports only that first
 * missing id, and any later absent view surfaces only once the earlier ones are present. A fully
 * built binding holds non-null references to all nine views.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.album.widget.timeline.EditActionButton;
import com.sydalix.qoocam.ui.album.widget.timeline.EditTimeView;
import com.sydalix.qoocam.ui.album.widget.timeline.EditTimelineIndicator;
import com.sydalix.qoocam.ui.album.widget.timeline.EditTrimView;
import com.sydalix.qoocam.ui.album.widget.timeline.ZoomableScrollView;

public final class ViewEditTimelineBinding implements ViewBinding {
  /**
   * getRoot returns this field, which is the view given to bind, cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditActionButton actionButton;

  @NonNull
  public final ConstraintLayout actionContainer;

  @NonNull
  public final EditTimelineIndicator indicator;

  @NonNull
  public final ZoomableScrollView scrollView;

  @NonNull
  public final FrameLayout thumbContainer;

  @NonNull
  public final FrameLayout timeContainer;

  @NonNull
  public final EditTimeView timeView;

  @NonNull
  public final FrameLayout topContainer;

  @NonNull
  public final EditTrimView trimView;

  private ViewEditTimelineBinding(@NonNull RelativeLayout rootView,
      @NonNull EditActionButton actionButton, @NonNull ConstraintLayout actionContainer,
      @NonNull EditTimelineIndicator indicator, @NonNull ZoomableScrollView scrollView,
      @NonNull FrameLayout thumbContainer, @NonNull FrameLayout timeContainer,
      @NonNull EditTimeView timeView, @NonNull FrameLayout topContainer,
      @NonNull EditTrimView trimView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.actionContainer = actionContainer;
    this.indicator = indicator;
    this.scrollView = scrollView;
    this.thumbContainer = thumbContainer;
    this.timeContainer = timeContainer;
    this.timeView = timeView;
    this.topContainer = topContainer;
    this.trimView = trimView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEditTimelineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEditTimelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout parameters and never attaches the root. Attaching
    // is done by addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_edit_timeline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEditTimelineBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Each step sets id before its lookup, so a break always leaves id on the view that was not
      // found.
      id = R.id.actionButton;
      EditActionButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.actionContainer;
      ConstraintLayout actionContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionContainer == null) {
        break missingId;
      }

      id = R.id.indicator;
      EditTimelineIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      // For example, if actionButton, actionContainer and indicator are found but scrollView is
      // not, id equals R.id.scrollView at the break. The five views after it are never searched.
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

      id = R.id.timeContainer;
      FrameLayout timeContainer = ViewBindings.findChildViewById(rootView, id);
      if (timeContainer == null) {
        break missingId;
      }

      id = R.id.timeView;
      EditTimeView timeView = ViewBindings.findChildViewById(rootView, id);
      if (timeView == null) {
        break missingId;
      }

      // The search covers the views below rootView at any depth, not only its direct children.
      id = R.id.topContainer;
      FrameLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      id = R.id.trimView;
      EditTrimView trimView = ViewBindings.findChildViewById(rootView, id);
      if (trimView == null) {
        break missingId;
      }

      // The constructor arguments follow the field order, and the root cast throws
      // ClassCastException if the root is not a RelativeLayout.
      return new ViewEditTimelineBinding((RelativeLayout) rootView, actionButton, actionContainer,
          indicator, scrollView, thumbContainer, timeContainer, timeView, topContainer, trimView);
    }
    // getResourceName expands the failing id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
