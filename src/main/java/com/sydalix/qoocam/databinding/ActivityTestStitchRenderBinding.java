/*
 * Binds the activity_test_stitch_render layout to a button, a RenderView and a SurfaceView.
 * inflate builds the tree and hands its root to bind. bind looks up the three IDs in order and
 * throws a NullPointerException naming the first one it cannot find.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.meidacore.view.RenderView;
import com.sydalix.qoocam.R;

public final class ActivityTestStitchRenderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnDo;

  /**
   * bind casts the generic lookup result to this class on assignment, so a view of a different
   * class under render_view fails with ClassCastException.
   */
  @NonNull
  public final RenderView renderView;

  @NonNull
  public final SurfaceView surfaceviewTest;

  private ActivityTestStitchRenderBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnDo, @NonNull RenderView renderView,
      @NonNull SurfaceView surfaceviewTest) {
    this.rootView = rootView;
    this.btnDo = btnDo;
    this.renderView = renderView;
    this.surfaceviewTest = surfaceviewTest;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestStitchRenderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches the view itself; the parent only supplies layout params. A true
   * attachToParent needs a non-null parent for the manual addView.
   */
  @NonNull
  public static ActivityTestStitchRenderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_test_stitch_render, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @SuppressWarnings("ResourceType")
  public static ActivityTestStitchRenderBinding bind(@NonNull View rootView) {
    int id;
    // Storing each ID in id before its search lets a break from this block carry the failing ID to
    // the error message.
    missingId: {
      id = R.id.btn_do;
      Button btnDo = ViewBindings.findChildViewById(rootView, id);
      if (btnDo == null) {
        break missingId;
      }

      id = R.id.render_view;
      RenderView renderView = ViewBindings.findChildViewById(rootView, id);
      if (renderView == null) {
        break missingId;
      }

      id = R.id.surfaceview_test;
      SurfaceView surfaceviewTest = ViewBindings.findChildViewById(rootView, id);
      if (surfaceviewTest == null) {
        break missingId;
      }

      return new ActivityTestStitchRenderBinding((ConstraintLayout) rootView, btnDo, renderView,
          surfaceviewTest);
    }
    // getResourceName gives the package:id/name form, for example the render_view entry when
    // btn_do is found but render_view is not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
