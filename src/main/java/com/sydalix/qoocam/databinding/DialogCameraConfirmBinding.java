/*
 * Gives typed access to five child views of the dialog_camera_confirm layout, rooted at a
 * FrameLayout, among them a LottieAnimationView and AppCompat image and text views. Inflation
 * passes the root to bind, which looks each child up by ID and returns an immutable binding only
 * if every one is found. Each field type has to match the class the layout declares for that ID,
 * because the generic lookup result is cast to the declared variable type.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.sydalix.qoocam.R;

public final class DialogCameraConfirmBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView imgCam;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final LottieAnimationView ivLoading;

  @NonNull
  public final TextView tvCamName;

  @NonNull
  public final AppCompatTextView tvConfirmLabel;

  private DialogCameraConfirmBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView imgCam, @NonNull ImageView imgClose,
      @NonNull LottieAnimationView ivLoading, @NonNull TextView tvCamName,
      @NonNull AppCompatTextView tvConfirmLabel) {
    this.rootView = rootView;
    this.imgCam = imgCam;
    this.imgClose = imgClose;
    this.ivLoading = ivLoading;
    this.tvCamName = tvCamName;
    this.tvConfirmLabel = tvConfirmLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCameraConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCameraConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; when attachToParent is true the root is added
    // to parent next, which therefore must not be null.
    View root = inflater.inflate(R.layout.dialog_camera_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCameraConfirmBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Children are checked in the order img_cam, img_close, iv_loading, tv_cam_name,
    // tv_confirm_label; id always holds the one being checked, so the first miss is what the error
    // reports.
    missingId: {
      id = R.id.img_cam;
      AppCompatImageView imgCam = ViewBindings.findChildViewById(rootView, id);
      if (imgCam == null) {
        break missingId;
      }

      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.iv_loading;
      LottieAnimationView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.tv_cam_name;
      TextView tvCamName = ViewBindings.findChildViewById(rootView, id);
      if (tvCamName == null) {
        break missingId;
      }

      id = R.id.tv_confirm_label;
      AppCompatTextView tvConfirmLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmLabel == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; the root is cast to FrameLayout, and another
      // root type would throw ClassCastException.
      return new DialogCameraConfirmBinding((FrameLayout) rootView, imgCam, imgClose, ivLoading,
          tvCamName, tvConfirmLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
