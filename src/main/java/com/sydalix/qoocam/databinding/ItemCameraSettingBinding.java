/*
 * Gives typed, non-null references to the views of the item_camera_setting layout: title and
 * subtitle texts, a value text, a switch, a logo button, a right-hand image, a divider and two
 * inner ConstraintLayouts. Both inflate overloads create the layout and pass its root to bind.
 * bind looks up each child by ID and either returns a complete instance or throws, naming the
 * first ID it could not find. The root is not looked up; it is cast and stored as both rootView
 * and clItem.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ItemCameraSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clItem;

  @NonNull
  public final ConstraintLayout clTitle;

  @NonNull
  public final ConstraintLayout clValue;

  @NonNull
  public final AppCompatImageButton ibLogo;

  @NonNull
  public final AppCompatTextView itemValue;

  @NonNull
  public final AppCompatImageView ivRight;

  @NonNull
  public final View line;

  @NonNull
  public final SwitchCompat switchValue;

  @NonNull
  public final AppCompatTextView tvSubTitle;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Private, so instances come only from bind, which calls this only after every lookup has
   * succeeded.
   */
  private ItemCameraSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clItem, @NonNull ConstraintLayout clTitle,
      @NonNull ConstraintLayout clValue, @NonNull AppCompatImageButton ibLogo,
      @NonNull AppCompatTextView itemValue, @NonNull AppCompatImageView ivRight, @NonNull View line,
      @NonNull SwitchCompat switchValue, @NonNull AppCompatTextView tvSubTitle,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.clItem = clItem;
    this.clTitle = clTitle;
    this.clValue = clValue;
    this.ibLogo = ibLogo;
    this.itemValue = itemValue;
    this.ivRight = ivRight;
    this.line = line;
    this.switchValue = switchValue;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCameraSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCameraSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach and uses parent only for layout params. Attaching
    // is done by hand below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.item_camera_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCameraSettingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so a break leaves it holding the ID that was not found.
    // Lookups run in the order below, and only the first missing one is reported.
    missingId: {
      // Cast rather than looked up, so a root that is not a ConstraintLayout throws
      // ClassCastException before any child is checked.
      ConstraintLayout clItem = (ConstraintLayout) rootView;

      id = R.id.cl_title;
      // findChildViewById searches below the root and gives null when the ID is absent, which
      // leads to the break.
      ConstraintLayout clTitle = ViewBindings.findChildViewById(rootView, id);
      if (clTitle == null) {
        break missingId;
      }

      id = R.id.cl_value;
      ConstraintLayout clValue = ViewBindings.findChildViewById(rootView, id);
      if (clValue == null) {
        break missingId;
      }

      id = R.id.ib_logo;
      AppCompatImageButton ibLogo = ViewBindings.findChildViewById(rootView, id);
      if (ibLogo == null) {
        break missingId;
      }

      id = R.id.item_value;
      AppCompatTextView itemValue = ViewBindings.findChildViewById(rootView, id);
      if (itemValue == null) {
        break missingId;
      }

      id = R.id.iv_right;
      AppCompatImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.switch_value;
      SwitchCompat switchValue = ViewBindings.findChildViewById(rootView, id);
      if (switchValue == null) {
        break missingId;
      }

      id = R.id.tv_sub_title;
      AppCompatTextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemCameraSettingBinding((ConstraintLayout) rootView, clItem, clTitle, clValue,
          ibLogo, itemValue, ivRight, line, switchValue, tvSubTitle, tvTitle);
    }
    // Reached only through a break. The numeric ID becomes its resource name, so a missing divider
    // is reported by the name of R.id.line rather than by an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
