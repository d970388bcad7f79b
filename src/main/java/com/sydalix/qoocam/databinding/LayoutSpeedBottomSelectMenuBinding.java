/*
 * Binds the layout_speed_bottom_select_menu layout, whose root is a RadioGroup with a motion-blur
 * and a pitch-shifting radio button. inflate builds the tree and passes its root to bind. bind
 * takes the root itself for the layoutSpeedBottomSelectMenuParent field and finds the two buttons
 * by ID.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutSpeedBottomSelectMenuBinding implements ViewBinding {
  @NonNull
  private final RadioGroup rootView;

  /**
   * Refers to the same RadioGroup object as rootView, which the class otherwise exposes only
   * through getRoot.
   */
  @NonNull
  public final RadioGroup layoutSpeedBottomSelectMenuParent;

  @NonNull
  public final RadioButton rbMotionBlur;

  @NonNull
  public final RadioButton rbPitchShifting;

  private LayoutSpeedBottomSelectMenuBinding(@NonNull RadioGroup rootView,
      @NonNull RadioGroup layoutSpeedBottomSelectMenuParent, @NonNull RadioButton rbMotionBlur,
      @NonNull RadioButton rbPitchShifting) {
    this.rootView = rootView;
    this.layoutSpeedBottomSelectMenuParent = layoutSpeedBottomSelectMenuParent;
    this.rbMotionBlur = rbMotionBlur;
    this.rbPitchShifting = rbPitchShifting;
  }

  @Override
  @NonNull
  public RadioGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSpeedBottomSelectMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSpeedBottomSelectMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. The inflater never attaches the root; the branch
    // below does, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_speed_bottom_select_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSpeedBottomSelectMenuBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The root itself fills this field, so it needs no lookup and can never be reported as
      // missing. A root that is not a RadioGroup throws ClassCastException here, before id is
      // assigned. A null from either button lookup breaks out below, with id already set to that
      // button's ID.
      RadioGroup layoutSpeedBottomSelectMenuParent = (RadioGroup) rootView;

      id = R.id.rb_motion_blur;
      RadioButton rbMotionBlur = ViewBindings.findChildViewById(rootView, id);
      if (rbMotionBlur == null) {
        break missingId;
      }

      id = R.id.rb_pitch_shifting;
      RadioButton rbPitchShifting = ViewBindings.findChildViewById(rootView, id);
      if (rbPitchShifting == null) {
        break missingId;
      }

      // The same rootView goes through the same cast twice, once as the private root and once as
      // the public parent field.
      return new LayoutSpeedBottomSelectMenuBinding((RadioGroup) rootView,
          layoutSpeedBottomSelectMenuParent, rbMotionBlur, rbPitchShifting);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
