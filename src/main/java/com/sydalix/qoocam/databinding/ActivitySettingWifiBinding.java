/*
 * Binds the Wi-Fi settings layout, pairing its RecyclerView with a title bar wrapped as a nested
 * LayoutTitleBarBinding under the field name top. bind is the single construction path and is used
 * by both inflate overloads. It checks recyclerview before top, so the first absent view is the
 * one named in the thrown exception.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ActivitySettingWifiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final LayoutTitleBarBinding top;

  private ActivitySettingWifiBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerview, @NonNull LayoutTitleBarBinding top) {
    this.rootView = rootView;
    this.recyclerview = recyclerview;
    this.top = top;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingWifiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters, because inflating with attach set would
    // hand back the parent instead of the root that bind expects.
    View root = inflater.inflate(R.layout.activity_setting_wifi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingWifiBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the labeled block to report its ID.
    int id;
    missingId: {
      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.top;
      View top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }
      // The field keeps the nested binding made from the found view, not the view itself.
      LayoutTitleBarBinding binding_top = LayoutTitleBarBinding.bind(top);

      // The cast requires the inflated root to be a LinearLayout.
      return new ActivitySettingWifiBinding((LinearLayout) rootView, recyclerview, binding_top);
    }
    // The name comes from the root's resources, so the message shows the missing view's full
    // resource name rather than its integer ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
