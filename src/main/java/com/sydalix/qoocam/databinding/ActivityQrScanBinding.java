/*
 * Binds the QR scan screen: a ConstraintLayout root with a title bar, back icon, title text,
 * connect button, a CameraX PreviewView and a KdViewfinderView from the imported zxing package.
 * The binding only holds view references; it starts no camera and attaches nothing to the preview.
 * bind fetches all six views in field order and, if any is absent, throws with the first missing
 * id's name.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.king.zxing.KdViewfinderView;

public final class ActivityQrScanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnConnectCamera;

  @NonNull
  public final ConstraintLayout clTitleBar;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final KdViewfinderView viewfinderView;

  private ActivityQrScanBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnConnectCamera, @NonNull ConstraintLayout clTitleBar,
      @NonNull AppCompatImageView ivBack, @NonNull PreviewView previewView,
      @NonNull AppCompatTextView tvTitle, @NonNull KdViewfinderView viewfinderView) {
    this.rootView = rootView;
    this.btnConnectCamera = btnConnectCamera;
    this.clTitleBar = clTitleBar;
    this.ivBack = ivBack;
    this.previewView = previewView;
    this.tvTitle = tvTitle;
    this.viewfinderView = viewfinderView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument overload with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQrScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false whatever attachToParent is. Attaching is done by addView, so
    // the root gets parent's layout params yet is added only on request.
    View root = inflater.inflate(R.layout.activity_qr_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrScanBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup jumps past the constructor call to the throw, with id set to that view's
    // id. For example, with both tv_title and viewfinderView absent, the error names tv_title
    // because it is checked first.
    missingId: {
      id = R.id.btn_connect_camera;
      AppCompatButton btnConnectCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnConnectCamera == null) {
        break missingId;
      }

      id = R.id.cl_title_bar;
      ConstraintLayout clTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (clTitleBar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.previewView;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewfinderView;
      KdViewfinderView viewfinderView = ViewBindings.findChildViewById(rootView, id);
      if (viewfinderView == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout for this cast to succeed. clTitleBar is a separate
      // ConstraintLayout found inside it.
      return new ActivityQrScanBinding((ConstraintLayout) rootView, btnConnectCamera, clTitleBar,
          ivBack, previewView, tvTitle, viewfinderView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
