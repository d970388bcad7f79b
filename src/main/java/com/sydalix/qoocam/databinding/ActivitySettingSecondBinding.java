/*
 * Binds the second-level settings layout: a LinearLayout root holding two FrameLayout containers
 * and a title bar wrapped in a LayoutTitleBarBinding. The inflate overloads inflate the layout and
 * delegate to bind. bind resolves the three children in a fixed order and only then builds the
 * holder, so a partly bound instance cannot exist.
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

public final class ActivitySettingSecondBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flContainer1;

  @NonNull
  public final FrameLayout flContainer2;

  @NonNull
  public final LayoutTitleBarBinding llTitle;

  private ActivitySettingSecondBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flContainer1, @NonNull FrameLayout flContainer2,
      @NonNull LayoutTitleBarBinding llTitle) {
    this.rootView = rootView;
    this.flContainer1 = flContainer1;
    this.flContainer2 = flContainer2;
    this.llTitle = llTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingSecondBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingSecondBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attach set to false returns the new root, not the parent,
    // while still applying the parent's layout parameters. addView then attaches it only on
    // request, and in that case parent must be non-null.
    View root = inflater.inflate(R.layout.activity_setting_second, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingSecondBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the labeled block to report its ID.
    int id;
    missingId: {
      id = R.id.fl_container1;
      FrameLayout flContainer1 = ViewBindings.findChildViewById(rootView, id);
      if (flContainer1 == null) {
        break missingId;
      }

      id = R.id.fl_container2;
      FrameLayout flContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (flContainer2 == null) {
        break missingId;
      }

      // The title bar is checked last, so if both fl_container2 and ll_title were absent, the
      // exception would name fl_container2.
      id = R.id.ll_title;
      View llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }
      LayoutTitleBarBinding binding_llTitle = LayoutTitleBarBinding.bind(llTitle);

      // The cast requires the layout's root to be a LinearLayout.
      return new ActivitySettingSecondBinding((LinearLayout) rootView, flContainer1, flContainer2,
          binding_llTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
