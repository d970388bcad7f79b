/*
 * Binds the activity_load_2d_template layout, giving typed access to fifteen views under a
 * RelativeLayout root. These are four ImageButtons, two VerticalImageTextViews, a GLSurfaceView, a
 * Video2DSeekBar with a progress TextView, a BorderProcess view, the filer_2d_fragment frame, and
 * the surrounding bars and header layouts. Both inflate overloads build the tree and call bind.
 * bind walks the ids in a fixed order and returns an instance only if every lookup succeeds;
 * otherwise it throws a NullPointerException naming the first missing id.
 */
package com.sydalix.qoocam.databinding;

import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.BorderProcess;
import com.sydalix.qoocam.ui.view.customview.VerticalImageTextView;
import com.sydalix.qoocam.ui.view.customview.Video2DSeekBar;

public final class ActivityLoad2dTemplateBinding implements ViewBinding {
  /**
   * Kept private; getRoot exposes it as a RelativeLayout for use as the content view.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btn2dBack;

  /**
   * Project views such as this one go through the same generic lookup, so a view of another class
   * under the id throws ClassCastException at the assignment in bind.
   */
  @NonNull
  public final VerticalImageTextView btn2dFilter;

  @NonNull
  public final ImageButton btn2dPlay;

  @NonNull
  public final ImageButton btn2dReset;

  @NonNull
  public final ImageButton btn2dSave;

  @NonNull
  public final LinearLayout control2dBar;

  /**
   * This FrameLayout is checked only for presence. Anything placed inside it at runtime is outside
   * what bind verifies.
   */
  @NonNull
  public final FrameLayout filer2dFragment;

  @NonNull
  public final VerticalImageTextView img2dAspectRatio;

  @NonNull
  public final RelativeLayout layout2dMainView;

  @NonNull
  public final ConstraintLayout layoutHeader;

  @NonNull
  public final BorderProcess process2dBorder;

  @NonNull
  public final LinearLayout video2dActionBar;

  @NonNull
  public final TextView video2dPlayProgress;

  /**
   * Video2DSeekBar is a project class; bind checks only that a view of that class exists under
   * video_2d_seek_bar.
   */
  @NonNull
  public final Video2DSeekBar video2dSeekBar;

  /**
   * Only the reference is stored; this class applies no renderer or other setup to the surface
   * view.
   */
  @NonNull
  public final GLSurfaceView video2dSurfaceView;

  /**
   * Parameter order matches the field declarations and the constructor call at the end of bind.
   * All three must change together when a view is added or removed.
   */
  private ActivityLoad2dTemplateBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btn2dBack, @NonNull VerticalImageTextView btn2dFilter,
      @NonNull ImageButton btn2dPlay, @NonNull ImageButton btn2dReset,
      @NonNull ImageButton btn2dSave, @NonNull LinearLayout control2dBar,
      @NonNull FrameLayout filer2dFragment, @NonNull VerticalImageTextView img2dAspectRatio,
      @NonNull RelativeLayout layout2dMainView, @NonNull ConstraintLayout layoutHeader,
      @NonNull BorderProcess process2dBorder, @NonNull LinearLayout video2dActionBar,
      @NonNull TextView video2dPlayProgress, @NonNull Video2DSeekBar video2dSeekBar,
      @NonNull GLSurfaceView video2dSurfaceView) {
    this.rootView = rootView;
    this.btn2dBack = btn2dBack;
    this.btn2dFilter = btn2dFilter;
    this.btn2dPlay = btn2dPlay;
    this.btn2dReset = btn2dReset;
    this.btn2dSave = btn2dSave;
    this.control2dBar = control2dBar;
    this.filer2dFragment = filer2dFragment;
    this.img2dAspectRatio = img2dAspectRatio;
    this.layout2dMainView = layout2dMainView;
    this.layoutHeader = layoutHeader;
    this.process2dBorder = process2dBorder;
    this.video2dActionBar = video2dActionBar;
    this.video2dPlayProgress = video2dPlayProgress;
    this.video2dSeekBar = video2dSeekBar;
    this.video2dSurfaceView = video2dSurfaceView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoad2dTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoad2dTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater attaches nothing, so the root is added to the parent at most once, by the
    // addView below.
    View root = inflater.inflate(R.layout.activity_load_2d_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoad2dTemplateBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      // id tracks the current lookup. For example, if btn_2d_back and btn_2d_filter resolve but
      // btn_2d_play does not, the break leaves id at R.id.btn_2d_play and no later lookup runs.
      id = R.id.btn_2d_back;
      ImageButton btn2dBack = ViewBindings.findChildViewById(rootView, id);
      if (btn2dBack == null) {
        break missingId;
      }

      id = R.id.btn_2d_filter;
      VerticalImageTextView btn2dFilter = ViewBindings.findChildViewById(rootView, id);
      if (btn2dFilter == null) {
        break missingId;
      }

      id = R.id.btn_2d_play;
      ImageButton btn2dPlay = ViewBindings.findChildViewById(rootView, id);
      if (btn2dPlay == null) {
        break missingId;
      }

      id = R.id.btn_2d_reset;
      ImageButton btn2dReset = ViewBindings.findChildViewById(rootView, id);
      if (btn2dReset == null) {
        break missingId;
      }

      id = R.id.btn_2d_save;
      ImageButton btn2dSave = ViewBindings.findChildViewById(rootView, id);
      if (btn2dSave == null) {
        break missingId;
      }

      id = R.id.control_2d_bar;
      LinearLayout control2dBar = ViewBindings.findChildViewById(rootView, id);
      if (control2dBar == null) {
        break missingId;
      }

      id = R.id.filer_2d_fragment;
      FrameLayout filer2dFragment = ViewBindings.findChildViewById(rootView, id);
      if (filer2dFragment == null) {
        break missingId;
      }

      id = R.id.img_2d_aspect_ratio;
      VerticalImageTextView img2dAspectRatio = ViewBindings.findChildViewById(rootView, id);
      if (img2dAspectRatio == null) {
        break missingId;
      }

      id = R.id.layout_2d_main_view;
      RelativeLayout layout2dMainView = ViewBindings.findChildViewById(rootView, id);
      if (layout2dMainView == null) {
        break missingId;
      }

      id = R.id.layout_header;
      ConstraintLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.process_2d_border;
      BorderProcess process2dBorder = ViewBindings.findChildViewById(rootView, id);
      if (process2dBorder == null) {
        break missingId;
      }

      id = R.id.video_2d_action_bar;
      LinearLayout video2dActionBar = ViewBindings.findChildViewById(rootView, id);
      if (video2dActionBar == null) {
        break missingId;
      }

      id = R.id.video_2d_play_progress;
      TextView video2dPlayProgress = ViewBindings.findChildViewById(rootView, id);
      if (video2dPlayProgress == null) {
        break missingId;
      }

      id = R.id.video_2d_seek_bar;
      Video2DSeekBar video2dSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (video2dSeekBar == null) {
        break missingId;
      }

      id = R.id.video_2d_surfaceView;
      GLSurfaceView video2dSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (video2dSurfaceView == null) {
        break missingId;
      }

      // Reached only when all fifteen views were found. The cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new ActivityLoad2dTemplateBinding((RelativeLayout) rootView, btn2dBack, btn2dFilter,
          btn2dPlay, btn2dReset, btn2dSave, control2dBar, filer2dFragment, img2dAspectRatio,
          layout2dMainView, layoutHeader, process2dBorder, video2dActionBar, video2dPlayProgress,
          video2dSeekBar, video2dSurfaceView);
    }
    // The resource name makes the failure point to the missing view's id by name rather than by
    // its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
