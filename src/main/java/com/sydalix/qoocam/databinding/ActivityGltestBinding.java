/*
 * Binds the activity_gltest layout to four buttons, a GLSurfaceView and two progress text views.
 * The inflate overloads inflate the layout without attaching it, optionally add it to the parent,
 * and hand the root to bind. bind resolves the seven required ids in order and throws for the
 * first absent one. No nested bindings are involved, so every field is a view found directly under
 * the root.
 */
package com.sydalix.qoocam.databinding;

import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ActivityGltestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnPlay;

  @NonNull
  public final Button btnResolution;

  @NonNull
  public final Button btnSwitchAnimationType;

  /**
   * Only the view reference is held; the binding sets no renderer or other state on the surface.
   */
  @NonNull
  public final GLSurfaceView glSurfaceView;

  @NonNull
  public final Button playTarget;

  @NonNull
  public final TextView textAnimationProgress;

  @NonNull
  public final TextView textProgress;

  private ActivityGltestBinding(@NonNull LinearLayout rootView, @NonNull Button btnPlay,
      @NonNull Button btnResolution, @NonNull Button btnSwitchAnimationType,
      @NonNull GLSurfaceView glSurfaceView, @NonNull Button playTarget,
      @NonNull TextView textAnimationProgress, @NonNull TextView textProgress) {
    this.rootView = rootView;
    this.btnPlay = btnPlay;
    this.btnResolution = btnResolution;
    this.btnSwitchAnimationType = btnSwitchAnimationType;
    this.glSurfaceView = glSurfaceView;
    this.playTarget = playTarget;
    this.textAnimationProgress = textAnimationProgress;
    this.textProgress = textProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGltestBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root element's layout_ attributes have no parent to be resolved
    // against, and the caller must set layout parameters if it needs them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGltestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_gltest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGltestBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // The lookups run in a fixed sequence and stop at the first failure. If btn_resolution and
    // text_progress are both absent, the exception names only btn_resolution.
    missingId: {
      id = R.id.btn_play;
      // findChildViewById searches the descendants of the root rather than the root itself, and
      // returns null when nothing under it carries the id.
      Button btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btn_resolution;
      Button btnResolution = ViewBindings.findChildViewById(rootView, id);
      if (btnResolution == null) {
        break missingId;
      }

      id = R.id.btn_switch_animationType;
      Button btnSwitchAnimationType = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchAnimationType == null) {
        break missingId;
      }

      id = R.id.gl_surface_view;
      GLSurfaceView glSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (glSurfaceView == null) {
        break missingId;
      }

      id = R.id.play_target;
      Button playTarget = ViewBindings.findChildViewById(rootView, id);
      if (playTarget == null) {
        break missingId;
      }

      id = R.id.text_animation_progress;
      TextView textAnimationProgress = ViewBindings.findChildViewById(rootView, id);
      if (textAnimationProgress == null) {
        break missingId;
      }

      id = R.id.text_progress;
      TextView textProgress = ViewBindings.findChildViewById(rootView, id);
      if (textProgress == null) {
        break missingId;
      }

      // All seven references are non-null at this point. The root is cast to LinearLayout, which
      // the layout's top element must be.
      return new ActivityGltestBinding((LinearLayout) rootView, btnPlay, btnResolution,
          btnSwitchAnimationType, glSurfaceView, playTarget, textAnimationProgress, textProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
