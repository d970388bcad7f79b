/*
 * Binds the remote control screen: a LinearLayout root with an editable camera IP field, two
 * status texts and a back button. Inflating and binding are separate steps that meet in bind. bind
 * resolves the four views by id and throws with the missing view's resource name instead of
 * returning a binding with null fields.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ActivityRemoteControlBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText cameraIpEdit;

  @NonNull
  public final TextView connectState;

  @NonNull
  public final TextView remoteConnect;

  @NonNull
  public final Button remoteTitleBack;

  private ActivityRemoteControlBinding(@NonNull LinearLayout rootView,
      @NonNull EditText cameraIpEdit, @NonNull TextView connectState,
      @NonNull TextView remoteConnect, @NonNull Button remoteTitleBack) {
    this.rootView = rootView;
    this.cameraIpEdit = cameraIpEdit;
    this.connectState = connectState;
    this.remoteConnect = remoteConnect;
    this.remoteTitleBack = remoteTitleBack;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRemoteControlBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the returned root has no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRemoteControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached by inflate itself. addView attaches it only when attachToParent
    // is true, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_remote_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRemoteControlBinding bind(@NonNull View rootView) {
    int id;
    // Checked in order: camera_ip_edit, connect_state, remote_connect, remote_title_back. A null
    // breaks out with id left at the failing lookup, so only the first missing view is named.
    missingId: {
      id = R.id.camera_ip_edit;
      EditText cameraIpEdit = ViewBindings.findChildViewById(rootView, id);
      if (cameraIpEdit == null) {
        break missingId;
      }

      id = R.id.connect_state;
      TextView connectState = ViewBindings.findChildViewById(rootView, id);
      if (connectState == null) {
        break missingId;
      }

      id = R.id.remote_connect;
      TextView remoteConnect = ViewBindings.findChildViewById(rootView, id);
      if (remoteConnect == null) {
        break missingId;
      }

      id = R.id.remote_title_back;
      Button remoteTitleBack = ViewBindings.findChildViewById(rootView, id);
      if (remoteTitleBack == null) {
        break missingId;
      }

      // Requires a LinearLayout root; otherwise the cast throws ClassCastException before any
      // binding is returned.
      return new ActivityRemoteControlBinding((LinearLayout) rootView, cameraIpEdit, connectState,
          remoteConnect, remoteTitleBack);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
