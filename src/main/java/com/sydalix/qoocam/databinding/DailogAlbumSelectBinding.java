/*
 * Binds the dailog_album_select layout, a LinearLayout holding four TextViews. inflate creates the
 * tree and hands it to bind. bind finds the four views in a fixed order and stops at the first one
 * missing, throwing a NullPointerException that names its id. Only a binding with every view found
 * is ever returned, so callers may use all four fields without null checks.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class DailogAlbumSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCameraAlbum;

  @NonNull
  public final TextView btnKandaoCloudAlbum;

  @NonNull
  public final TextView btnOtherAlbum;

  @NonNull
  public final TextView btnPhoneAlbum;

  private DailogAlbumSelectBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnCameraAlbum, @NonNull TextView btnKandaoCloudAlbum,
      @NonNull TextView btnOtherAlbum, @NonNull TextView btnPhoneAlbum) {
    this.rootView = rootView;
    this.btnCameraAlbum = btnCameraAlbum;
    this.btnKandaoCloudAlbum = btnKandaoCloudAlbum;
    this.btnOtherAlbum = btnOtherAlbum;
    this.btnPhoneAlbum = btnPhoneAlbum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DailogAlbumSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a tree with no parent and no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DailogAlbumSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only provides layout params; attachment is done below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dailog_album_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DailogAlbumSelectBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so the error names the missing one.
    int id;
    // Lookups run camera, cloud, other, phone. For example, with the other and phone views both
    // absent, id holds btn_other_album when the break happens, so only that name is reported.
    missingId: {
      id = R.id.btn_camera_album;
      TextView btnCameraAlbum = ViewBindings.findChildViewById(rootView, id);
      if (btnCameraAlbum == null) {
        break missingId;
      }

      id = R.id.btn_kandao_cloud_album;
      TextView btnKandaoCloudAlbum = ViewBindings.findChildViewById(rootView, id);
      if (btnKandaoCloudAlbum == null) {
        break missingId;
      }

      id = R.id.btn_other_album;
      TextView btnOtherAlbum = ViewBindings.findChildViewById(rootView, id);
      if (btnOtherAlbum == null) {
        break missingId;
      }

      id = R.id.btn_phone_album;
      TextView btnPhoneAlbum = ViewBindings.findChildViewById(rootView, id);
      if (btnPhoneAlbum == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; requires the root to be a LinearLayout.
      return new DailogAlbumSelectBinding((LinearLayout) rootView, btnCameraAlbum,
          btnKandaoCloudAlbum, btnOtherAlbum, btnPhoneAlbum);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
