/*
 * Inflates the usb_connect_ui layout, or wraps a view from it, and exposes its RelativeLayout root
 * and the usb_icon image view. Each inflate overload passes through bind, so a missing usb_icon
 * fails when the binding is created rather than on first use.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class UsbConnectUiBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView usbIcon;

  private UsbConnectUiBinding(@NonNull RelativeLayout rootView, @NonNull ImageView usbIcon) {
    this.rootView = rootView;
    this.usbIcon = usbIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UsbConnectUiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UsbConnectUiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so parent can be null unless attachToParent is true, in which case
    // addView needs it.
    View root = inflater.inflate(R.layout.usb_connect_ui, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UsbConnectUiBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // findChildViewById searches the views beneath rootView. If usb_icon is absent, id is left
      // holding it for the error below.
      id = R.id.usb_icon;
      ImageView usbIcon = ViewBindings.findChildViewById(rootView, id);
      if (usbIcon == null) {
        break missingId;
      }

      // This throws ClassCastException when the root is not a RelativeLayout.
      return new UsbConnectUiBinding((RelativeLayout) rootView, usbIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
