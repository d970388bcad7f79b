/*
 * Binds the item_wifi_connection layout: a LinearLayout root with a LoadingButton, an
 * androidx.legacy Space and three TextViews. The inflate overloads build the tree and pass the
 * detached root to bind, which resolves the five children by id in a fixed order. The first child
 * not found stops the search and is reported by resource name in a NullPointerException. When all
 * five are found, bind returns an instance holding them and the root.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.LoadingButton;

public final class ItemWifiConnectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LoadingButton ldBtnConnect;

  @NonNull
  public final Space spaceAfterConnected;

  @NonNull
  public final TextView tvCamNoteBelow;

  @NonNull
  public final TextView tvDeviceSsid;

  @NonNull
  public final TextView tvGroupName;

  /**
   * Private, reached only from bind after every lookup has succeeded, so all six fields are
   * non-null.
   */
  private ItemWifiConnectionBinding(@NonNull LinearLayout rootView,
      @NonNull LoadingButton ldBtnConnect, @NonNull Space spaceAfterConnected,
      @NonNull TextView tvCamNoteBelow, @NonNull TextView tvDeviceSsid,
      @NonNull TextView tvGroupName) {
    this.rootView = rootView;
    this.ldBtnConnect = ldBtnConnect;
    this.spaceAfterConnected = spaceAfterConnected;
    this.tvCamNoteBelow = tvCamNoteBelow;
    this.tvDeviceSsid = tvDeviceSsid;
    this.tvGroupName = tvGroupName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWifiConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a root that is neither given a parent nor attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWifiConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_wifi_connection, parent, false);
    if (attachToParent) {
      // addView uses the layout params the inflater built for parent; a null parent here throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWifiConnectionBinding bind(@NonNull View rootView) {
    // Looks up each required child view; on the first missing one, breaks out with its id.
    int id;
    missingId: {
      // Lookup order is connect button, space, note, SSID, group name; with several missing, only
      // the earliest is reported.
      id = R.id.ld_btn_connect;
      LoadingButton ldBtnConnect = ViewBindings.findChildViewById(rootView, id);
      if (ldBtnConnect == null) {
        break missingId;
      }

      id = R.id.space_after_connected;
      Space spaceAfterConnected = ViewBindings.findChildViewById(rootView, id);
      if (spaceAfterConnected == null) {
        break missingId;
      }

      id = R.id.tv_cam_note_below;
      TextView tvCamNoteBelow = ViewBindings.findChildViewById(rootView, id);
      if (tvCamNoteBelow == null) {
        break missingId;
      }

      id = R.id.tv_device_ssid;
      TextView tvDeviceSsid = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceSsid == null) {
        break missingId;
      }

      id = R.id.tv_group_name;
      TextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupName == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ItemWifiConnectionBinding((LinearLayout) rootView, ldBtnConnect,
          spaceAfterConnected, tvCamNoteBelow, tvDeviceSsid, tvGroupName);
    }
    // For example, a root with the button and the space but no tv_cam_note_below leaves id at that
    // id, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
