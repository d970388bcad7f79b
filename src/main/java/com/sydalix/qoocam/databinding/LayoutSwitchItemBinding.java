/*
 * Binds the layout_switch_item layout, a LinearLayout root with an image and a text view, exposed
 * as btnCheckIcon and switchName. inflate turns the layout resource into a view tree and hands the
 * root to bind. bind resolves both children by ID and wraps them with the root, or throws a
 * NullPointerException naming the first ID not found.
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

public final class LayoutSwitchItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnCheckIcon;

  @NonNull
  public final TextView switchName;

  private LayoutSwitchItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnCheckIcon,
      @NonNull TextView switchName) {
    this.rootView = rootView;
    this.btnCheckIcon = btnCheckIcon;
    this.switchName = switchName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSwitchItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is neither given container layout params nor attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSwitchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach and only reads layout params from parent. The following
    // branch attaches instead, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_switch_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSwitchItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // id is set before each lookup. For example, a layout with switch_name but without
    // btn_checkIcon breaks on the first check and reports R.id.btn_checkIcon, and switch_name is
    // never searched.
    missingId: {
      id = R.id.btn_checkIcon;
      ImageView btnCheckIcon = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckIcon == null) {
        break missingId;
      }

      id = R.id.switch_name;
      TextView switchName = ViewBindings.findChildViewById(rootView, id);
      if (switchName == null) {
        break missingId;
      }

      // Reached only with both views found. The cast fails with ClassCastException if the root is
      // not a LinearLayout.
      return new LayoutSwitchItemBinding((LinearLayout) rootView, btnCheckIcon, switchName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
