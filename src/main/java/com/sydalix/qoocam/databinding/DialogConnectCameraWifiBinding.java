/*
 * Gives typed access to the views of the dialog_connect_camera_wifi layout, rooted at a
 * FrameLayout, including a LoadingButton from the app's own view package. Both inflate overloads
 * end in bind, which looks up five children by ID and builds the binding with them and the root.
 * The fields are final and public, so callers read them directly after binding. A child that
 * cannot be found makes bind throw a NullPointerException naming it.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.LoadingButton;

public final class DialogConnectCameraWifiBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imgCam;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final TextView tvCamName;

  @NonNull
  public final LoadingButton tvConnect;

  @NonNull
  public final AppCompatButton tvNext;

  private DialogConnectCameraWifiBinding(@NonNull FrameLayout rootView, @NonNull ImageView imgCam,
      @NonNull ImageView imgClose, @NonNull TextView tvCamName, @NonNull LoadingButton tvConnect,
      @NonNull AppCompatButton tvNext) {
    this.rootView = rootView;
    this.imgCam = imgCam;
    this.imgClose = imgClose;
    this.tvCamName = tvCamName;
    this.tvConnect = tvConnect;
    this.tvNext = tvNext;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConnectCameraWifiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConnectCameraWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the root can be added by the explicit addView; a null parent
    // with attachToParent true fails there.
    View root = inflater.inflate(R.layout.dialog_connect_camera_wifi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConnectCameraWifiBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break leaves id at the failing lookup: with img_cam and img_close present but tv_cam_name
    // absent, the exception names tv_cam_name, and tv_connect and tv_next are never searched.
    missingId: {
      id = R.id.img_cam;
      ImageView imgCam = ViewBindings.findChildViewById(rootView, id);
      if (imgCam == null) {
        break missingId;
      }

      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.tv_cam_name;
      TextView tvCamName = ViewBindings.findChildViewById(rootView, id);
      if (tvCamName == null) {
        break missingId;
      }

      id = R.id.tv_connect;
      // Declared as LoadingButton, so the layout must put that class at tv_connect or this
      // assignment throws ClassCastException.
      LoadingButton tvConnect = ViewBindings.findChildViewById(rootView, id);
      if (tvConnect == null) {
        break missingId;
      }

      id = R.id.tv_next;
      AppCompatButton tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      return new DialogConnectCameraWifiBinding((FrameLayout) rootView, imgCam, imgClose, tvCamName,
          tvConnect, tvNext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
