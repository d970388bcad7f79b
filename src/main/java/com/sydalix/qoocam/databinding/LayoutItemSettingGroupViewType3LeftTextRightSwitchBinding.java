/*
 * Binds the setting row that pairs a start label with a SwitchCompat. The inflate methods inflate
 * layout_item_setting_group_view_type3_left_text_right_switch and delegate to bind. bind finds
 * switch_sc and then tv_start, failing with a NullPointerException that names the first one
 * missing. Unlike the type-1 and type-2 rows, this holder has no title field.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutItemSettingGroupViewType3LeftTextRightSwitchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as SwitchCompat, so callers can read and set the checked state without a cast.
   */
  @NonNull
  public final SwitchCompat switchSc;

  @NonNull
  public final TextView tvStart;

  private LayoutItemSettingGroupViewType3LeftTextRightSwitchBinding(@NonNull FrameLayout rootView,
      @NonNull SwitchCompat switchSc, @NonNull TextView tvStart) {
    this.rootView = rootView;
    this.switchSc = switchSc;
    this.tvStart = tvStart;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemSettingGroupViewType3LeftTextRightSwitchBinding inflate(
      @NonNull LayoutInflater inflater) {
    // This overload is equivalent to passing no parent and no attachment, so the returned root is
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemSettingGroupViewType3LeftTextRightSwitchBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout params; attachment is left to the branch below.
    View root = inflater.inflate(R.layout.layout_item_setting_group_view_type3_left_text_right_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemSettingGroupViewType3LeftTextRightSwitchBinding bind(
      @NonNull View rootView) {
    int id;
    // The labeled block acts as a single exit path. Each failed lookup breaks out with id still
    // naming the view that was not found.
    missingId: {
      id = R.id.switch_sc;
      SwitchCompat switchSc = ViewBindings.findChildViewById(rootView, id);
      if (switchSc == null) {
        break missingId;
      }

      id = R.id.tv_start;
      TextView tvStart = ViewBindings.findChildViewById(rootView, id);
      if (tvStart == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or the cast fails with ClassCastException.
      return new LayoutItemSettingGroupViewType3LeftTextRightSwitchBinding((FrameLayout) rootView,
          switchSc, tvStart);
    }
    // Builds the error from the resource name of the last id tried, for example the tv_start name
    // if only that child is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
