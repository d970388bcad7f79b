/*
 * Binds the activity_imu_calibrate layout under a RelativeLayout root: a start button, an image
 * view, an inner RelativeLayout, a nested title bar binding and a description text view. bind
 * resolves the five ids in order, wraps layout_title in LayoutTitleBarBinding as soon as it is
 * found, and throws naming the first id that is missing. Both inflate overloads inflate without
 * attaching and then hand the root to bind.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ActivityImuCalibrateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnStart;

  @NonNull
  public final ImageView cameraAttitudeIcon;

  /**
   * A child found by the layout_one id, separate from the RelativeLayout root held in rootView.
   */
  @NonNull
  public final RelativeLayout layoutOne;

  @NonNull
  public final LayoutTitleBarBinding layoutTitle;

  @NonNull
  public final TextView tvCalibarteDescription;

  private ActivityImuCalibrateBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnStart, @NonNull ImageView cameraAttitudeIcon,
      @NonNull RelativeLayout layoutOne, @NonNull LayoutTitleBarBinding layoutTitle,
      @NonNull TextView tvCalibarteDescription) {
    this.rootView = rootView;
    this.btnStart = btnStart;
    this.cameraAttitudeIcon = cameraAttitudeIcon;
    this.layoutOne = layoutOne;
    this.layoutTitle = layoutTitle;
    this.tvCalibarteDescription = tvCalibarteDescription;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImuCalibrateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImuCalibrateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation, so a true value with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.activity_imu_calibrate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImuCalibrateBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_start;
      AppCompatButton btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.camera_attitude_icon;
      ImageView cameraAttitudeIcon = ViewBindings.findChildViewById(rootView, id);
      if (cameraAttitudeIcon == null) {
        break missingId;
      }

      id = R.id.layout_one;
      RelativeLayout layoutOne = ViewBindings.findChildViewById(rootView, id);
      if (layoutOne == null) {
        break missingId;
      }

      id = R.id.layout_title;
      View layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }
      // The nested binding is created before tv_calibarte_description is checked. A missing
      // description view still throws after the title bar has been bound, and the partial binding
      // is discarded.
      LayoutTitleBarBinding binding_layoutTitle = LayoutTitleBarBinding.bind(layoutTitle);

      id = R.id.tv_calibarte_description;
      TextView tvCalibarteDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvCalibarteDescription == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a RelativeLayout, matching the type
      // getRoot declares.
      return new ActivityImuCalibrateBinding((RelativeLayout) rootView, btnStart, cameraAttitudeIcon,
          layoutOne, binding_layoutTitle, tvCalibarteDescription);
    }
    // For a missing layout_one, id holds R.id.layout_one here and the message ends with a name
    // such as <package>:id/layout_one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
