/*
 * Binds the item_camera_device layout: an icon and a photo ImageView under a LinearLayout root.
 * Both inflate overloads inflate the layout and call bind, which also wraps roots inflated
 * elsewhere. bind resolves the two image views in order and throws on the first one it cannot
 * find, so both fields are set in any returned instance.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ItemCameraDeviceBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, as the LinearLayout cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView deviceCameraIcon;

  @NonNull
  public final ImageView deviceCameraPhoto;

  private ItemCameraDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView deviceCameraIcon, @NonNull ImageView deviceCameraPhoto) {
    this.rootView = rootView;
    this.deviceCameraIcon = deviceCameraIcon;
    this.deviceCameraPhoto = deviceCameraPhoto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCameraDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a parent while being inflated.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCameraDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; a true attachToParent is handled by addView below, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_camera_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCameraDeviceBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each search, so after a break it names the view that failed; with
    // device_camera_icon present and device_camera_photo absent, the message names
    // device_camera_photo.
    missingId: {
      id = R.id.device_camera_icon;
      ImageView deviceCameraIcon = ViewBindings.findChildViewById(rootView, id);
      if (deviceCameraIcon == null) {
        break missingId;
      }

      id = R.id.device_camera_photo;
      ImageView deviceCameraPhoto = ViewBindings.findChildViewById(rootView, id);
      if (deviceCameraPhoto == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and throws ClassCastException for any other type.
      return new ItemCameraDeviceBinding((LinearLayout) rootView, deviceCameraIcon,
          deviceCameraPhoto);
    }
    // Turns the failing id into "package:id/name" text so the exception shows which view was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
