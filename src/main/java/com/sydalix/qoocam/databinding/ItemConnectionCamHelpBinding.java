/*
 * Binds item_connection_cam_help, a RelativeLayout root with a camera image and a camera-name
 * text. Both inflate overloads end in bind. bind looks up iv_cam and then tv_cam_name and returns
 * a binding only when both exist; otherwise it throws NullPointerException with the first missing
 * ID's resource name.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ItemConnectionCamHelpBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivCam;

  @NonNull
  public final TextView tvCamName;

  private ItemConnectionCamHelpBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivCam,
      @NonNull TextView tvCamName) {
    this.rootView = rootView;
    this.ivCam = ivCam;
    this.tvCamName = tvCamName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConnectionCamHelpBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConnectionCamHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; a true attachToParent adds the root below and requires
    // parent to be non-null.
    View root = inflater.inflate(R.layout.item_connection_cam_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConnectionCamHelpBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the lookup in progress, so a break leaves it pointing at the view that was not
    // found.
    missingId: {
      id = R.id.iv_cam;
      ImageView ivCam = ViewBindings.findChildViewById(rootView, id);
      if (ivCam == null) {
        break missingId;
      }

      id = R.id.tv_cam_name;
      TextView tvCamName = ViewBindings.findChildViewById(rootView, id);
      if (tvCamName == null) {
        break missingId;
      }

      // The cast to RelativeLayout comes after both lookups, so a wrong root type shows up as
      // ClassCastException, not as a missing ID.
      return new ItemConnectionCamHelpBinding((RelativeLayout) rootView, ivCam, tvCamName);
    }
    // Example: with iv_cam absent, tv_cam_name is never looked up and the message names
    // R.id.iv_cam.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
