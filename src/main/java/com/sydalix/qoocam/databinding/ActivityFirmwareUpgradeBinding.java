/*
 * Binds the activity_firmware_upgrade layout to a FrameLayout container and a nested title bar
 * binding. Either inflate overload ends in bind, which finds fl_container and then ll_title under
 * the root. It builds the instance only when both exist; a missing one ends in a
 * NullPointerException naming its id.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ActivityFirmwareUpgradeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flContainer;

  /**
   * Holds the binding built from the ll_title child, so the title bar's own views are reached
   * through it rather than through a raw View.
   */
  @NonNull
  public final LayoutTitleBarBinding llTitle;

  private ActivityFirmwareUpgradeBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flContainer, @NonNull LayoutTitleBarBinding llTitle) {
    this.rootView = rootView;
    this.flContainer = flContainer;
    this.llTitle = llTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFirmwareUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFirmwareUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_firmware_upgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFirmwareUpgradeBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.ll_title;
      View llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }
      // The nested bind runs only after the null check above, so it is never handed a missing
      // view; any exception it raises is not caught here.
      LayoutTitleBarBinding binding_llTitle = LayoutTitleBarBinding.bind(llTitle);

      // The root is cast to LinearLayout, so the layout's top-level element must be one.
      return new ActivityFirmwareUpgradeBinding((LinearLayout) rootView, flContainer,
          binding_llTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
