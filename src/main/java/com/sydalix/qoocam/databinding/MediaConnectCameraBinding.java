/*
 * Binds the media_connect_camera layout, whose root is a LinearLayoutCompat holding an
 * AppCompatButton and an AppCompatImageView. inflate builds the tree, attaches it to a parent only
 * on request, and hands it to bind. bind fetches both children by ID and either returns a binding
 * or throws naming the first one missing.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class MediaConnectCameraBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatButton btnConnectCamera;

  @NonNull
  public final AppCompatImageView ivConnect;

  private MediaConnectCameraBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatButton btnConnectCamera, @NonNull AppCompatImageView ivConnect) {
    this.rootView = rootView;
    this.btnConnectCamera = btnConnectCamera;
    this.ivConnect = ivConnect;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaConnectCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaConnectCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters; attaching is left to the explicit addView
    // so the returned view is always the inflated root.
    View root = inflater.inflate(R.layout.media_connect_camera, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; a null parent makes this line
      // throw NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaConnectCameraBinding bind(@NonNull View rootView) {
    int id;
    // btn_connect_camera is checked before iv_connect, so if both are missing the exception names
    // btn_connect_camera.
    missingId: {
      id = R.id.btn_connect_camera;
      AppCompatButton btnConnectCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnConnectCamera == null) {
        break missingId;
      }

      id = R.id.iv_connect;
      AppCompatImageView ivConnect = ViewBindings.findChildViewById(rootView, id);
      if (ivConnect == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat; any other root type fails this cast with
      // ClassCastException.
      return new MediaConnectCameraBinding((LinearLayoutCompat) rootView, btnConnectCamera,
          ivConnect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
