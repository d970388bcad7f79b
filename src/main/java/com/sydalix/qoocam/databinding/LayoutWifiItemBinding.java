/*
 * Binds a Wi-Fi list row: a RelativeLayout root holding an icon, a name text, a delete button and
 * a state text, each reached through a final field. Both inflate overloads lead into bind, which
 * resolves the four children by id in order. bind either builds the binding or throws a
 * NullPointerException naming the first missing child.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutWifiItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView itemWifiIcon;

  @NonNull
  public final TextView itemWifiName;

  @NonNull
  public final Button routingDelete;

  @NonNull
  public final TextView tvWifiState;

  private LayoutWifiItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView itemWifiIcon,
      @NonNull TextView itemWifiName, @NonNull Button routingDelete, @NonNull TextView tvWifiState) {
    this.rootView = rootView;
    this.itemWifiIcon = itemWifiIcon;
    this.itemWifiName = itemWifiName;
    this.routingDelete = routingDelete;
    this.tvWifiState = tvWifiState;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWifiItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching; the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWifiItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached during inflation; when attachToParent is true it is added
    // afterwards, and a null parent then throws at addView.
    View root = inflater.inflate(R.layout.layout_wifi_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWifiItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.item_wifi_icon;
      ImageView itemWifiIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemWifiIcon == null) {
        break missingId;
      }

      id = R.id.item_wifi_name;
      TextView itemWifiName = ViewBindings.findChildViewById(rootView, id);
      if (itemWifiName == null) {
        break missingId;
      }

      id = R.id.routing_delete;
      // The result is checked against Button on assignment, so a view with this id of another type
      // throws ClassCastException rather than being treated as missing.
      Button routingDelete = ViewBindings.findChildViewById(rootView, id);
      if (routingDelete == null) {
        break missingId;
      }

      id = R.id.tv_wifi_state;
      TextView tvWifiState = ViewBindings.findChildViewById(rootView, id);
      if (tvWifiState == null) {
        break missingId;
      }

      // Casts the root to RelativeLayout, so the layout must use that as its top-level element or
      // this throws ClassCastException.
      return new LayoutWifiItemBinding((RelativeLayout) rootView, itemWifiIcon, itemWifiName,
          routingDelete, tvWifiState);
    }
    // Example: if item_wifi_icon and item_wifi_name are found but routing_delete is not, id holds
    // R.id.routing_delete, and tv_wifi_state is never checked before the throw.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
