/*
 * Binds crop_render_view, whose views are inflated directly into a caller-supplied parent instead
 * of under a root of their own. The parent therefore becomes the binding's root, and bind then
 * finds the RenderView and the OverlayView beneath it. If either is absent, bind throws a
 * NullPointerException with the missing id's name.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.meidacore.view.RenderView;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.OverlayView;

public final class CropRenderViewBinding implements ViewBinding {
  /**
   * Typed as a plain View because the root is whatever container the views were inflated into.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final RenderView PanoramaSurfaceView;

  @NonNull
  public final OverlayView viewOverlay;

  private CropRenderViewBinding(@NonNull View rootView, @NonNull RenderView PanoramaSurfaceView,
      @NonNull OverlayView viewOverlay) {
    this.rootView = rootView;
    this.PanoramaSurfaceView = PanoramaSurfaceView;
    this.viewOverlay = viewOverlay;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Only this form exists: the views are always added to parent, so a parent is required.
   */
  @NonNull
  public static CropRenderViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects null up front with a message naming the parameter, before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, which is why parent, not the
    // returned view, is passed to bind.
    inflater.inflate(R.layout.crop_render_view, parent);
    return bind(parent);
  }

  @NonNull
  public static CropRenderViewBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so the error names the missing one.
    int id;
    missingId: {
      id = R.id.Panorama_surfaceView;
      RenderView PanoramaSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (PanoramaSurfaceView == null) {
        break missingId;
      }

      id = R.id.view_overlay;
      OverlayView viewOverlay = ViewBindings.findChildViewById(rootView, id);
      if (viewOverlay == null) {
        break missingId;
      }

      // No cast is needed because the root is kept as a plain View.
      return new CropRenderViewBinding(rootView, PanoramaSurfaceView, viewOverlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
