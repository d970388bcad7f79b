/*
 * Inflates the ucrop_view layout straight into a caller's container and exposes its
 * GestureCropImageView and OverlayView children. Unlike the other inflate methods, here the parent
 * is required and becomes the binding's root, because bind runs on it after the layout's views are
 * attached.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;

public final class UcropViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final GestureCropImageView imageViewCrop;

  @NonNull
  public final OverlayView viewOverlay;

  private UcropViewBinding(@NonNull View rootView,
      @NonNull GestureCropImageView imageViewCrop, @NonNull OverlayView viewOverlay) {
    this.rootView = rootView;
    this.imageViewCrop = imageViewCrop;
    this.viewOverlay = viewOverlay;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UcropViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to a non-null parent, so the views end up inside parent
    // and bind searches there.
    inflater.inflate(R.layout.ucrop_view, parent);
    return bind(parent);
  }

  @NonNull
  public static UcropViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.image_view_crop;
      GestureCropImageView imageViewCrop = ViewBindings.findChildViewById(rootView, id);
      if (imageViewCrop == null) {
        break missingId;
      }

      // This is reached only when image_view_crop was found, so if view_overlay is missing, id now
      // names view_overlay in the error.
      id = R.id.view_overlay;
      OverlayView viewOverlay = ViewBindings.findChildViewById(rootView, id);
      if (viewOverlay == null) {
        break missingId;
      }

      // rootView is stored as a plain View, so bind needs no cast on it.
      return new UcropViewBinding(rootView, imageViewCrop, viewOverlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
