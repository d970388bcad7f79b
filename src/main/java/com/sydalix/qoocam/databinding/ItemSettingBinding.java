/*
 * Gives typed access to the four child views of the item_setting layout under its LinearLayout
 * root. Both inflate overloads build the tree and pass its root to bind. bind finds each child by
 * id and either throws, naming the first id it cannot find, or returns an instance holding the
 * root and the children in final fields.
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

public final class ItemSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnClickIcon;

  @NonNull
  public final ImageView canUpdateFirewareIcon;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final TextView itemValue;

  /**
   * Private, so instances come only from bind, after all four lookups have found a view.
   */
  private ItemSettingBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnClickIcon,
      @NonNull ImageView canUpdateFirewareIcon, @NonNull TextView itemName,
      @NonNull TextView itemValue) {
    this.rootView = rootView;
    this.btnClickIcon = btnClickIcon;
    this.canUpdateFirewareIcon = canUpdateFirewareIcon;
    this.itemName = itemName;
    this.itemValue = itemValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching even when attachToParent is true, because the inflater would then
    // return the parent instead of the new root that bind needs. The parent is still passed so the
    // root's layout params are built for it, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingBinding bind(@NonNull View rootView) {
    // Looks up each required child view; on the first missing one, breaks out with its id.
    int id;
    missingId: {
      id = R.id.btn_clickIcon;
      ImageView btnClickIcon = ViewBindings.findChildViewById(rootView, id);
      if (btnClickIcon == null) {
        break missingId;
      }

      id = R.id.can_update_fireware_icon;
      ImageView canUpdateFirewareIcon = ViewBindings.findChildViewById(rootView, id);
      if (canUpdateFirewareIcon == null) {
        break missingId;
      }

      id = R.id.item_name;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.item_value;
      TextView itemValue = ViewBindings.findChildViewById(rootView, id);
      if (itemValue == null) {
        break missingId;
      }

      return new ItemSettingBinding((LinearLayout) rootView, btnClickIcon, canUpdateFirewareIcon,
          itemName, itemValue);
    }
    // id holds the last id tried, so a root lacking item_name but holding both icons is reported
    // as item_name, in the package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
