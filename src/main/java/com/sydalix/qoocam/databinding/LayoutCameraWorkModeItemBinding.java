/*
 * Binds layout_camera_work_mode_item, a LinearLayout row with a click icon ImageView, a mode name
 * TextView and a selection ImageView. Both inflate overloads end in bind, which finds the three
 * children by id in that order and throws a NullPointerException naming the first one that is
 * absent.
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

public final class LayoutCameraWorkModeItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnClickIcon;

  @NonNull
  public final TextView modeItemName;

  @NonNull
  public final ImageView modeSelectIcon;

  private LayoutCameraWorkModeItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnClickIcon, @NonNull TextView modeItemName,
      @NonNull ImageView modeSelectIcon) {
    this.rootView = rootView;
    this.btnClickIcon = btnClickIcon;
    this.modeItemName = modeItemName;
    this.modeSelectIcon = modeSelectIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCameraWorkModeItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving attachment to the caller and not applying the root's
    // layout_ attributes as LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCameraWorkModeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so LayoutParams can be built; addView below throws if attachToParent
    // is true and parent is null.
    View root = inflater.inflate(R.layout.layout_camera_work_mode_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCameraWorkModeItemBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup; e.g. if mode_select_icon is absent, btn_clickIcon and
    // mode_item_name have matched and the exit reports mode_select_icon.
    missingId: {
      id = R.id.btn_clickIcon;
      ImageView btnClickIcon = ViewBindings.findChildViewById(rootView, id);
      if (btnClickIcon == null) {
        break missingId;
      }

      id = R.id.mode_item_name;
      TextView modeItemName = ViewBindings.findChildViewById(rootView, id);
      if (modeItemName == null) {
        break missingId;
      }

      id = R.id.mode_select_icon;
      ImageView modeSelectIcon = ViewBindings.findChildViewById(rootView, id);
      if (modeSelectIcon == null) {
        break missingId;
      }

      // Casts the root to LinearLayout, so a root of another type throws ClassCastException.
      return new LayoutCameraWorkModeItemBinding((LinearLayout) rootView, btnClickIcon,
          modeItemName, modeSelectIcon);
    }
    // Resolves the failed id to its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
