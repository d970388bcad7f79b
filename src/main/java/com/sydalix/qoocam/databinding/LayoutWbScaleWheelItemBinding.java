/*
 * Binds the scale wheel item layout, a LinearLayout root with a wheel container, its left and
 * right areas and a title text view, into one object of final fields. The inflate overloads
 * produce the view tree and hand it to bind. bind finds each child by id and throws a
 * NullPointerException naming the first one it cannot find. The constructor is private, so every
 * instance comes from bind with all four children present.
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

public final class LayoutWbScaleWheelItemBinding implements ViewBinding {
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

  private LayoutWbScaleWheelItemBinding(@NonNull LinearLayout rootView,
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
  public static LayoutWbScaleWheelItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, leaving the caller to add the returned root
    // to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWbScaleWheelItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the root to parent afterwards only on request; parent must be
    // non-null in that case.
    View root = inflater.inflate(R.layout.layout_wb_scale_wheel_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWbScaleWheelItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // findChildViewById searches only below the root, so a root carrying one of these ids never
      // satisfies the lookup.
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

      // The root must be a LinearLayout for this cast, which otherwise throws ClassCastException.
      return new LayoutWbScaleWheelItemBinding((LinearLayout) rootView, layoutScaleWheel,
          layoutScaleWheelLeftArea, layoutScaleWheelRightArea, tvTitle);
    }
    // Example: with layout_scale_wheel and its left area present but the right area missing, id is
    // R.id.layout_scale_wheel_right_area at the break, and tv_title is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
