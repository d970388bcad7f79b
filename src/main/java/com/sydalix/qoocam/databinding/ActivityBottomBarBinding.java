/*
 * Binds the activity_bottom_bar layout, a RelativeLayout root holding eight buttons, a calibration
 * FrameLayout, an ImageButton and a preview TextView. The inflate overloads create the tree and
 * pass its root to bind, which resolves children in field order and throws on the first one
 * absent. Unlike the other children, linDownloadDelete is never looked up; it is the root view
 * itself.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ActivityBottomBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnAlbum;

  @NonNull
  public final Button btnAlbumSettings;

  @NonNull
  public final Button btnCalibration;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final Button btnDownload;

  @NonNull
  public final Button btnNoUse;

  @NonNull
  public final Button btnSample;

  @NonNull
  public final Button btnTutorial;

  @NonNull
  public final FrameLayout flCalibration;

  @NonNull
  public final ImageButton imgCameraList;

  /**
   * Same object as rootView and getRoot(), so changing its visibility or layout affects the whole
   * bar.
   */
  @NonNull
  public final RelativeLayout linDownloadDelete;

  @NonNull
  public final TextView tvPreview;

  private ActivityBottomBarBinding(@NonNull RelativeLayout rootView, @NonNull Button btnAlbum,
      @NonNull Button btnAlbumSettings, @NonNull Button btnCalibration, @NonNull Button btnDelete,
      @NonNull Button btnDownload, @NonNull Button btnNoUse, @NonNull Button btnSample,
      @NonNull Button btnTutorial, @NonNull FrameLayout flCalibration,
      @NonNull ImageButton imgCameraList, @NonNull RelativeLayout linDownloadDelete,
      @NonNull TextView tvPreview) {
    this.rootView = rootView;
    this.btnAlbum = btnAlbum;
    this.btnAlbumSettings = btnAlbumSettings;
    this.btnCalibration = btnCalibration;
    this.btnDelete = btnDelete;
    this.btnDownload = btnDownload;
    this.btnNoUse = btnNoUse;
    this.btnSample = btnSample;
    this.btnTutorial = btnTutorial;
    this.flCalibration = flCalibration;
    this.imgCameraList = imgCameraList;
    this.linDownloadDelete = linDownloadDelete;
    this.tvPreview = tvPreview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBottomBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated unattached, so parent contributes only layout params. When
    // attachToParent is true the root is added by hand, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_bottom_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBottomBarBinding bind(@NonNull View rootView) {
    // The first view not found leaves the block with its id, which is then reported.
    int id;
    // Eleven children are looked up in field order, and the root itself supplies
    // linDownloadDelete.
    missingId: {
      id = R.id.btn_album;
      Button btnAlbum = ViewBindings.findChildViewById(rootView, id);
      if (btnAlbum == null) {
        break missingId;
      }

      id = R.id.btn_album_settings;
      Button btnAlbumSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnAlbumSettings == null) {
        break missingId;
      }

      id = R.id.btn_calibration;
      Button btnCalibration = ViewBindings.findChildViewById(rootView, id);
      if (btnCalibration == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      Button btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_download;
      Button btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.btn_no_use;
      Button btnNoUse = ViewBindings.findChildViewById(rootView, id);
      if (btnNoUse == null) {
        break missingId;
      }

      id = R.id.btn_sample;
      Button btnSample = ViewBindings.findChildViewById(rootView, id);
      if (btnSample == null) {
        break missingId;
      }

      id = R.id.btn_tutorial;
      Button btnTutorial = ViewBindings.findChildViewById(rootView, id);
      if (btnTutorial == null) {
        break missingId;
      }

      id = R.id.fl_calibration;
      FrameLayout flCalibration = ViewBindings.findChildViewById(rootView, id);
      if (flCalibration == null) {
        break missingId;
      }

      id = R.id.img_camera_list;
      ImageButton imgCameraList = ViewBindings.findChildViewById(rootView, id);
      if (imgCameraList == null) {
        break missingId;
      }

      // There is no lookup or null check here, because the root itself carries this id and
      // findChildViewById searches among the root's children. id keeps the img_camera_list value,
      // which does no harm because no break occurs before id is reassigned.
      RelativeLayout linDownloadDelete = (RelativeLayout) rootView;

      id = R.id.tv_preview;
      TextView tvPreview = ViewBindings.findChildViewById(rootView, id);
      if (tvPreview == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout already fails with ClassCastException at the
      // linDownloadDelete cast above, before reaching this constructor call.
      return new ActivityBottomBarBinding((RelativeLayout) rootView, btnAlbum, btnAlbumSettings,
          btnCalibration, btnDelete, btnDownload, btnNoUse, btnSample, btnTutorial, flCalibration,
          imgCameraList, linDownloadDelete, tvPreview);
    }
    // Example: if img_camera_list is absent, the nine earlier lookups have succeeded, id holds
    // R.id.img_camera_list, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
