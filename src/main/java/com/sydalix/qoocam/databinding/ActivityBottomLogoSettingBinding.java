/*
 * Binds activity_bottom_logo_setting, a ConstraintLayout root holding a RenderView and an included
 * dark title bar. The inflate overloads build the tree and hand it to bind. bind finds the
 * RenderView, then the include, and wraps the include in a LayoutActivityDarkTitleBinding that
 * becomes the titleBar field.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.meidacore.view.RenderView;
import com.sydalix.qoocam.R;

public final class ActivityBottomLogoSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RenderView glSurfaceView;

  @NonNull
  public final LayoutActivityDarkTitleBinding titleBar;

  private ActivityBottomLogoSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull RenderView glSurfaceView, @NonNull LayoutActivityDarkTitleBinding titleBar) {
    this.rootView = rootView;
    this.glSurfaceView = glSurfaceView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBottomLogoSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBottomLogoSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so bind receives the layout root. parent, if given, only shapes
    // the root's layout params and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_bottom_logo_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBottomLogoSettingBinding bind(@NonNull View rootView) {
    // The first view not found leaves the block with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.gl_surface_view;
      RenderView glSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (glSurfaceView == null) {
        break missingId;
      }

      id = R.id.title_bar;
      // Held as a plain View because only the included layout's own binding knows its root type.
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // The title bar is bound right after it is found, so its binding uses the views already in
      // this tree.
      LayoutActivityDarkTitleBinding binding_titleBar = LayoutActivityDarkTitleBinding.bind(titleBar);

      return new ActivityBottomLogoSettingBinding((ConstraintLayout) rootView, glSurfaceView,
          binding_titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
