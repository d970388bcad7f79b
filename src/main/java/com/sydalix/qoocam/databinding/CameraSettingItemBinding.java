/*
 * Binds the camera_setting_item layout, a LinearLayout row holding a TextView and an ImageView.
 * inflate creates the row, attaching it to parent only on request, and bind fetches both children
 * by id. If either child is absent, no binding is built and a NullPointerException carries that
 * id's resource name.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class CameraSettingItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView settingItemName;

  @NonNull
  public final ImageView settingItemSelect;

  private CameraSettingItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView settingItemName, @NonNull ImageView settingItemSelect) {
    this.rootView = rootView;
    this.settingItemName = settingItemName;
    this.settingItemSelect = settingItemSelect;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraSettingItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached row that has no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraSettingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the row take layout params suited to parent, while attachment stays
    // under the control of attachToParent.
    View root = inflater.inflate(R.layout.camera_setting_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraSettingItemBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so the error names the missing one.
    int id;
    // Lookups run setting_item_name then setting_item_select; if both are missing, the message
    // names setting_item_name, the first one checked.
    missingId: {
      id = R.id.setting_item_name;
      TextView settingItemName = ViewBindings.findChildViewById(rootView, id);
      if (settingItemName == null) {
        break missingId;
      }

      id = R.id.setting_item_select;
      ImageView settingItemSelect = ViewBindings.findChildViewById(rootView, id);
      if (settingItemSelect == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both lookups succeed.
      return new CameraSettingItemBinding((LinearLayout) rootView, settingItemName,
          settingItemSelect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
