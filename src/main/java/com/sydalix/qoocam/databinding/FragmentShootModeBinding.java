/*
 * Binds the fragment_shoot_mode layout: a FrameLayout root holding a StringScrollPicker at
 * picker_shoot_mode and an ImageView at point. inflate inflates the layout detached, adds the root
 * to parent if asked, and passes it to bind. bind looks up the picker first and the image second,
 * throwing with the resource name of the first id that is missing. Otherwise it returns the filled
 * binding.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.StringScrollPicker;

public final class FragmentShootModeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as the project's StringScrollPicker; the view at picker_shoot_mode must be that type, or
   * the assignment in bind throws a ClassCastException.
   */
  @NonNull
  public final StringScrollPicker pickerShootMode;

  @NonNull
  public final ImageView point;

  private FragmentShootModeBinding(@NonNull FrameLayout rootView,
      @NonNull StringScrollPicker pickerShootMode, @NonNull ImageView point) {
    this.rootView = rootView;
    this.pickerShootMode = pickerShootMode;
    this.point = point;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShootModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShootModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false; attaching happens through addView, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_shoot_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShootModeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.picker_shoot_mode;
      StringScrollPicker pickerShootMode = ViewBindings.findChildViewById(rootView, id);
      if (pickerShootMode == null) {
        break missingId;
      }

      id = R.id.point;
      ImageView point = ViewBindings.findChildViewById(rootView, id);
      if (point == null) {
        break missingId;
      }

      return new FragmentShootModeBinding((FrameLayout) rootView, pickerShootMode, point);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
