/*
 * Holds the root LinearLayout of the settings layout together with its camera-settings ListView
 * and title TextView. An instance comes only from bind, reached directly or through either inflate
 * overload. bind checks the two children in declaration order and fails with the first missing ID,
 * so a successful return guarantees that every field is non-null.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView cameraSetting;

  @NonNull
  public final TextView settingTitle;

  private ActivitySettingBinding(@NonNull LinearLayout rootView, @NonNull ListView cameraSetting,
      @NonNull TextView settingTitle) {
    this.rootView = rootView;
    this.cameraSetting = cameraSetting;
    this.settingTitle = settingTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the inflated root. Attaching afterwards with addView
    // gives the same result but needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the labeled block to report its ID.
    int id;
    missingId: {
      id = R.id.camera_setting;
      ListView cameraSetting = ViewBindings.findChildViewById(rootView, id);
      if (cameraSetting == null) {
        break missingId;
      }

      id = R.id.setting_title;
      TextView settingTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingTitle == null) {
        break missingId;
      }

      return new ActivitySettingBinding((LinearLayout) rootView, cameraSetting, settingTitle);
    }
    // For example, if camera_setting is present but setting_title is absent, id still holds
    // R.id.setting_title here, and getResourceName turns it into the full resource name placed in
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
