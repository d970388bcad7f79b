/*
 * Binds layout_camera_resolution, whose fps and resolution text views are inflated straight into a
 * parent the caller supplies, and that parent then serves as the binding's root. There is no
 * parentless inflate because the layout always goes into parent, and bind looks the two text views
 * up under whatever view it is given.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutCameraResolutionBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatTextView tvFps;

  @NonNull
  public final AppCompatTextView tvResolution;

  private LayoutCameraResolutionBinding(@NonNull View rootView, @NonNull AppCompatTextView tvFps,
      @NonNull AppCompatTextView tvResolution) {
    this.rootView = rootView;
    this.tvFps = tvFps;
    this.tvResolution = tvResolution;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCameraResolutionBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not checked at run time, so this explicit test throws a NullPointerException
    // with the message parent before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null root attaches the inflated views to parent, so bind
    // receives parent rather than a separate root view.
    inflater.inflate(R.layout.layout_camera_resolution, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutCameraResolutionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_fps;
      AppCompatTextView tvFps = ViewBindings.findChildViewById(rootView, id);
      if (tvFps == null) {
        break missingId;
      }

      id = R.id.tv_resolution;
      AppCompatTextView tvResolution = ViewBindings.findChildViewById(rootView, id);
      if (tvResolution == null) {
        break missingId;
      }

      // rootView is stored uncast as a View, so no root-type check can fail here.
      return new LayoutCameraResolutionBinding(rootView, tvFps, tvResolution);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
