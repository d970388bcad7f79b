/*
 * Binds the item_bl5th_connection layout: a LoadingButton and a TextView for the device SSID under
 * a FrameLayout root. inflate creates the tree and forwards it to bind, and bind also accepts an
 * already inflated root. The two children are found in order; the first not found aborts with a
 * NullPointerException naming its id.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.LoadingButton;

public final class ItemBl5thConnectionBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as the FrameLayout cast in bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LoadingButton ldBtnConnect;

  @NonNull
  public final TextView tvDeviceSsid;

  private ItemBl5thConnectionBinding(@NonNull FrameLayout rootView,
      @NonNull LoadingButton ldBtnConnect, @NonNull TextView tvDeviceSsid) {
    this.rootView = rootView;
    this.ldBtnConnect = ldBtnConnect;
    this.tvDeviceSsid = tvDeviceSsid;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBl5thConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBl5thConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left out of inflation and done by addView, so the root is bound before it joins
    // parent; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_bl5th_connection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBl5thConnectionBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup records its id first, so a missing tv_device_ssid, with ld_btn_connect found,
    // leaves id equal to R.id.tv_device_ssid for the message.
    missingId: {
      id = R.id.ld_btn_connect;
      LoadingButton ldBtnConnect = ViewBindings.findChildViewById(rootView, id);
      if (ldBtnConnect == null) {
        break missingId;
      }

      id = R.id.tv_device_ssid;
      TextView tvDeviceSsid = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceSsid == null) {
        break missingId;
      }

      // Built only when both lookups succeed; a root that is not a FrameLayout throws
      // ClassCastException here.
      return new ItemBl5thConnectionBinding((FrameLayout) rootView, ldBtnConnect, tvDeviceSsid);
    }
    // Converts the failing id into its "package:id/name" form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
