/*
 * Binds the activity_image_preview layout to a CardView, a PhotoView from the
 * uk.co.senab.photoview library and a nested LayoutTitleBinding, all under a LinearLayout root.
 * bind finds cd_calibration, iv_preview and layout_title in that order. It builds the instance
 * only when all three exist and otherwise throws with the first missing id.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

import uk.co.senab.photoview.PhotoView;

public final class ActivityImagePreviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cdCalibration;

  @NonNull
  public final PhotoView ivPreview;

  /**
   * Uses LayoutTitleBinding, not LayoutTitleBarBinding, so the layout_title child must match that
   * binding's layout. The same id in the IMU calibration binding is bound with
   * LayoutTitleBarBinding.
   */
  @NonNull
  public final LayoutTitleBinding layoutTitle;

  private ActivityImagePreviewBinding(@NonNull LinearLayout rootView,
      @NonNull CardView cdCalibration, @NonNull PhotoView ivPreview,
      @NonNull LayoutTitleBinding layoutTitle) {
    this.rootView = rootView;
    this.cdCalibration = cdCalibration;
    this.ivPreview = ivPreview;
    this.layoutTitle = layoutTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_image_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImagePreviewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.cd_calibration;
      CardView cdCalibration = ViewBindings.findChildViewById(rootView, id);
      if (cdCalibration == null) {
        break missingId;
      }

      id = R.id.iv_preview;
      // The generic lookup is assigned straight to PhotoView, so a view of another type carrying
      // this id would fail at this assignment with a ClassCastException.
      PhotoView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.layout_title;
      View layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }
      // Built only after the null check, so the nested binding always receives the found view.
      LayoutTitleBinding binding_layoutTitle = LayoutTitleBinding.bind(layoutTitle);

      return new ActivityImagePreviewBinding((LinearLayout) rootView, cdCalibration, ivPreview,
          binding_layoutTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
