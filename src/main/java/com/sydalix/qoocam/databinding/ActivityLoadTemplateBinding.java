/*
 * Holds typed references to the twenty-two required child views of the activity_load_template
 * layout so callers can use each control without their own lookups. Both inflate overloads inflate
 * the layout and pass the new root to bind. bind resolves every child id in a fixed order and only
 * then builds the holder through the private constructor. If an id is missing or the root is not a
 * RelativeLayout, bind throws and no binding is produced.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.meidacore.view.RenderView;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.BorderProcess;
import com.sydalix.qoocam.ui.view.customview.BubbleView;
import com.sydalix.qoocam.ui.view.customview.VerticalImageTextView;
import com.sydalix.qoocam.ui.view.customview.VideoImageView;
import com.sydalix.qoocam.ui.view.customview.VideoSeekBar;

public final class ActivityLoadTemplateBinding implements ViewBinding {
  /**
   * The layout's top-level view is kept private and exposed only through getRoot, whose
   * RelativeLayout return type saves callers a cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every public view field is final and non-null because bind reaches the constructor only after
   * each lookup has returned a view.
   */
  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final VerticalImageTextView btnFilter;

  @NonNull
  public final ImageButton btnPlay;

  @NonNull
  public final ImageButton btnReset;

  @NonNull
  public final ImageButton btnSave;

  @NonNull
  public final LinearLayout dragPointTip;

  @NonNull
  public final VideoSeekBar editSeekbar;

  @NonNull
  public final FrameLayout filerFragment;

  @NonNull
  public final VerticalImageTextView imgAspectRatio;

  @NonNull
  public final VerticalImageTextView imgGesture;

  @NonNull
  public final VerticalImageTextView imgMusic;

  @NonNull
  public final RelativeLayout layoutHeader;

  @NonNull
  public final RelativeLayout layoutMainView;

  @NonNull
  public final LinearLayout linearSeekbar;

  @NonNull
  public final BorderProcess processBorder;

  @NonNull
  public final RenderView surfaceView;

  @NonNull
  public final BubbleView templateBubbleView;

  @NonNull
  public final VideoImageView templateVideoImage;

  @NonNull
  public final TextView textCurrentTime;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final LinearLayout videoActionBar;

  /**
   * This constructor copies references without checking them. Its argument order must match the
   * call at the end of bind. Four parameters are ImageButtons and four are VerticalImageTextViews,
   * so swapping two of the same type would still compile.
   */
  private ActivityLoadTemplateBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnBack, @NonNull Button btnDone, @NonNull VerticalImageTextView btnFilter,
      @NonNull ImageButton btnPlay, @NonNull ImageButton btnReset, @NonNull ImageButton btnSave,
      @NonNull LinearLayout dragPointTip, @NonNull VideoSeekBar editSeekbar,
      @NonNull FrameLayout filerFragment, @NonNull VerticalImageTextView imgAspectRatio,
      @NonNull VerticalImageTextView imgGesture, @NonNull VerticalImageTextView imgMusic,
      @NonNull RelativeLayout layoutHeader, @NonNull RelativeLayout layoutMainView,
      @NonNull LinearLayout linearSeekbar, @NonNull BorderProcess processBorder,
      @NonNull RenderView surfaceView, @NonNull BubbleView templateBubbleView,
      @NonNull VideoImageView templateVideoImage, @NonNull TextView textCurrentTime,
      @NonNull TextView tvDuration, @NonNull LinearLayout videoActionBar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnDone = btnDone;
    this.btnFilter = btnFilter;
    this.btnPlay = btnPlay;
    this.btnReset = btnReset;
    this.btnSave = btnSave;
    this.dragPointTip = dragPointTip;
    this.editSeekbar = editSeekbar;
    this.filerFragment = filerFragment;
    this.imgAspectRatio = imgAspectRatio;
    this.imgGesture = imgGesture;
    this.imgMusic = imgMusic;
    this.layoutHeader = layoutHeader;
    this.layoutMainView = layoutMainView;
    this.linearSeekbar = linearSeekbar;
    this.processBorder = processBorder;
    this.surfaceView = surfaceView;
    this.templateBubbleView = templateBubbleView;
    this.templateVideoImage = templateVideoImage;
    this.textCurrentTime = textCurrentTime;
    this.tvDuration = tvDuration;
    this.videoActionBar = videoActionBar;
  }

  /**
   * Returns the view given to bind, which is the inflated root and not any parent it was added to.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * This overload inflates a detached layout: there is no parent, and the caller must attach the
   * root itself.
   */
  @NonNull
  public static ActivityLoadTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoadTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, because with true the inflater would return the parent
    // instead of the new root that bind needs. The parent is still passed so the root's XML layout
    // params are generated for that parent type.
    View root = inflater.inflate(R.layout.activity_load_template, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoadTemplateBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that, after a break, it still holds the id of the
    // first missing view.
    int id;
    // A break leaves this block early; otherwise the return at its end exits the method. The
    // statements after the block therefore run only when a lookup returned null.
    missingId: {
      // Lookups stop at the first miss, so if both btn_back and btn_done were absent, only
      // btn_back would be reported.
      id = R.id.btn_back;
      // The generic result is cast to the declared type at this assignment. An id placed on a view
      // of another class fails with ClassCastException, not null.
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_done;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btn_filter;
      VerticalImageTextView btnFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnFilter == null) {
        break missingId;
      }

      id = R.id.btn_play;
      ImageButton btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btn_reset;
      ImageButton btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.btn_save;
      ImageButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.drag_point_tip;
      LinearLayout dragPointTip = ViewBindings.findChildViewById(rootView, id);
      if (dragPointTip == null) {
        break missingId;
      }

      id = R.id.edit_seekbar;
      VideoSeekBar editSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (editSeekbar == null) {
        break missingId;
      }

      id = R.id.filer_fragment;
      FrameLayout filerFragment = ViewBindings.findChildViewById(rootView, id);
      if (filerFragment == null) {
        break missingId;
      }

      id = R.id.img_aspect_ratio;
      VerticalImageTextView imgAspectRatio = ViewBindings.findChildViewById(rootView, id);
      if (imgAspectRatio == null) {
        break missingId;
      }

      id = R.id.img_gesture;
      VerticalImageTextView imgGesture = ViewBindings.findChildViewById(rootView, id);
      if (imgGesture == null) {
        break missingId;
      }

      id = R.id.img_music;
      VerticalImageTextView imgMusic = ViewBindings.findChildViewById(rootView, id);
      if (imgMusic == null) {
        break missingId;
      }

      id = R.id.layout_header;
      RelativeLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.layout_main_view;
      RelativeLayout layoutMainView = ViewBindings.findChildViewById(rootView, id);
      if (layoutMainView == null) {
        break missingId;
      }

      id = R.id.linear_seekbar;
      LinearLayout linearSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (linearSeekbar == null) {
        break missingId;
      }

      id = R.id.process_border;
      BorderProcess processBorder = ViewBindings.findChildViewById(rootView, id);
      if (processBorder == null) {
        break missingId;
      }

      id = R.id.surfaceView;
      RenderView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.template_bubble_view;
      BubbleView templateBubbleView = ViewBindings.findChildViewById(rootView, id);
      if (templateBubbleView == null) {
        break missingId;
      }

      id = R.id.template_video_image;
      VideoImageView templateVideoImage = ViewBindings.findChildViewById(rootView, id);
      if (templateVideoImage == null) {
        break missingId;
      }

      id = R.id.text_current_time;
      TextView textCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (textCurrentTime == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.video_action_bar;
      LinearLayout videoActionBar = ViewBindings.findChildViewById(rootView, id);
      if (videoActionBar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a RelativeLayout,
      // even when all twenty-two children were found.
      return new ActivityLoadTemplateBinding((RelativeLayout) rootView, btnBack, btnDone, btnFilter,
          btnPlay, btnReset, btnSave, dragPointTip, editSeekbar, filerFragment, imgAspectRatio,
          imgGesture, imgMusic, layoutHeader, layoutMainView, linearSeekbar, processBorder,
          surfaceView, templateBubbleView, templateVideoImage, textCurrentTime, tvDuration,
          videoActionBar);
    }
    // Reached only through a break. getResourceName turns the saved id into its full resource
    // name, so the message ends in something like id/tv_duration.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing is partly built on this path, since the constructor was never called.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
