/*
 * Binds activity_camera_list, a LinearLayout root whose only tracked child is a ListView. The
 * inflate overloads create the tree and call bind, which finds list_camera and throws with that
 * id's resource name if it is absent.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ActivityCameraListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView listCamera;

  private ActivityCameraListBinding(@NonNull LinearLayout rootView, @NonNull ListView listCamera) {
    this.rootView = rootView;
    this.listCamera = listCamera;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets the layout root. parent only supplies layout params here
    // and must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.activity_camera_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraListBinding bind(@NonNull View rootView) {
    // The first view not found leaves the block with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.list_camera;
      ListView listCamera = ViewBindings.findChildViewById(rootView, id);
      if (listCamera == null) {
        break missingId;
      }

      // Throws ClassCastException if the root handed to bind is not a LinearLayout.
      return new ActivityCameraListBinding((LinearLayout) rootView, listCamera);
    }
    // With a single lookup, any failure message names list_camera.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
