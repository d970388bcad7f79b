/*
 * Binds layout_camera_item, a RelativeLayout with one TextView, item_camera_name; inflate leads to
 * bind, which throws a NullPointerException with that id's resource name if the TextView is not
 * found under the root.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutCameraItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView itemCameraName;

  private LayoutCameraItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView itemCameraName) {
    this.rootView = rootView;
    this.itemCameraName = itemCameraName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCameraItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCameraItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_camera_item, parent, false);
    // Requires a non-null parent when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCameraItemBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the only id this block can exit with is item_camera_name.
    missingId: {
      id = R.id.item_camera_name;
      TextView itemCameraName = ViewBindings.findChildViewById(rootView, id);
      if (itemCameraName == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new LayoutCameraItemBinding((RelativeLayout) rootView, itemCameraName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
