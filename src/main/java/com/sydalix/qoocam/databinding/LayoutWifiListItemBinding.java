/*
 * Binds the Wi-Fi list item layout, a LinearLayout root with two image views and two text views,
 * into final fields that callers use in place of separate lookups. inflate builds the views and
 * calls bind. bind looks up each child in a fixed order and stops at the first one missing,
 * throwing with its resource name.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutWifiListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgConnected;

  @NonNull
  public final ImageView imgWifi;

  @NonNull
  public final TextView textSsid;

  @NonNull
  public final TextView tvCameraStatus;

  private LayoutWifiListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgConnected, @NonNull ImageView imgWifi, @NonNull TextView textSsid,
      @NonNull TextView tvCameraStatus) {
    this.rootView = rootView;
    this.imgConnected = imgConnected;
    this.imgWifi = imgWifi;
    this.textSsid = textSsid;
    this.tvCameraStatus = tvCameraStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWifiListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the root is returned detached with no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWifiListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated without attaching, then added to parent when requested; that path requires
    // parent to be non-null.
    View root = inflater.inflate(R.layout.layout_wifi_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWifiListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.img_connected;
      // This lookup runs first, so if img_connected is missing it is the id reported, whatever
      // else is also missing.
      ImageView imgConnected = ViewBindings.findChildViewById(rootView, id);
      if (imgConnected == null) {
        break missingId;
      }

      id = R.id.img_wifi;
      ImageView imgWifi = ViewBindings.findChildViewById(rootView, id);
      if (imgWifi == null) {
        break missingId;
      }

      id = R.id.text_ssid;
      TextView textSsid = ViewBindings.findChildViewById(rootView, id);
      if (textSsid == null) {
        break missingId;
      }

      id = R.id.tv_camera_status;
      TextView tvCameraStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraStatus == null) {
        break missingId;
      }

      // Casts the root to LinearLayout; a different root type throws ClassCastException here.
      return new LayoutWifiListItemBinding((LinearLayout) rootView, imgConnected, imgWifi, textSsid,
          tvCameraStatus);
    }
    // Example: img_connected and img_wifi found, text_ssid absent, so id is R.id.text_ssid and
    // that name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
