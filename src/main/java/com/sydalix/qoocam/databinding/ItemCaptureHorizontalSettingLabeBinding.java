/*
 * Gives typed access to item_capture_horizontal_setting_labe: a LinearLayout root with a title
 * text, a scale-wheel LinearLayout and left and right area LinearLayouts. Both inflate overloads
 * end in bind. bind looks up the four children in a fixed order and returns a binding only when
 * all are found. Otherwise it throws NullPointerException with the first missing ID's resource
 * name. A layout lacking any of these IDs therefore fails when the binding is created, not on
 * later field access.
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

public final class ItemCaptureHorizontalSettingLabeBinding implements ViewBinding {
  /**
   * The root container, separate from the three LinearLayout fields found beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutScaleWheel;

  @NonNull
  public final LinearLayout layoutScaleWheelLeftArea;

  @NonNull
  public final LinearLayout layoutScaleWheelRightArea;

  @NonNull
  public final TextView tvTitle;

  private ItemCaptureHorizontalSettingLabeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutScaleWheel, @NonNull LinearLayout layoutScaleWheelLeftArea,
      @NonNull LinearLayout layoutScaleWheelRightArea, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.layoutScaleWheel = layoutScaleWheel;
    this.layoutScaleWheelLeftArea = layoutScaleWheelLeftArea;
    this.layoutScaleWheelRightArea = layoutScaleWheelRightArea;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCaptureHorizontalSettingLabeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCaptureHorizontalSettingLabeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params; attaching is done by hand, so attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_capture_horizontal_setting_labe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCaptureHorizontalSettingLabeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup leaves the block with id still set to that lookup's ID. The order below
    // decides which name is reported when several are absent; for example, with both area layouts
    // missing, the left area is named.
    missingId: {
      id = R.id.layout_scale_wheel;
      LinearLayout layoutScaleWheel = ViewBindings.findChildViewById(rootView, id);
      if (layoutScaleWheel == null) {
        break missingId;
      }

      id = R.id.layout_scale_wheel_left_area;
      LinearLayout layoutScaleWheelLeftArea = ViewBindings.findChildViewById(rootView, id);
      if (layoutScaleWheelLeftArea == null) {
        break missingId;
      }

      id = R.id.layout_scale_wheel_right_area;
      LinearLayout layoutScaleWheelRightArea = ViewBindings.findChildViewById(rootView, id);
      if (layoutScaleWheelRightArea == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast last, after all children are known to exist.
      return new ItemCaptureHorizontalSettingLabeBinding((LinearLayout) rootView, layoutScaleWheel,
          layoutScaleWheelLeftArea, layoutScaleWheelRightArea, tvTitle);
    }
    // Reached only by a break; the integer ID is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
