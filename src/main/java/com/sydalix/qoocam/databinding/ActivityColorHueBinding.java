/*
 * Holds typed references to the thirteen views of the activity_color_hue layout: three seek bars,
 * five buttons, three edit fields, an image and a text view. Both inflate overloads build the tree
 * and pass its root to bind. bind looks up every view by ID in one fixed sequence and builds the
 * holder only if none is absent. Otherwise it throws a NullPointerException naming the first
 * absent ID. All fields are final, so a holder always points at the views found in that one bind
 * call.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ActivityColorHueBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SeekBar barHue;

  @NonNull
  public final SeekBar barLightness;

  @NonNull
  public final SeekBar barSaturation;

  @NonNull
  public final Button btnAddColor;

  @NonNull
  public final Button btnGray;

  @NonNull
  public final Button btnGrayCancle;

  @NonNull
  public final Button btnRmColor;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final EditText editConstantColorB;

  @NonNull
  public final EditText editConstantColorG;

  @NonNull
  public final EditText editConstantColorR;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textValues;

  /**
   * Private; bind is the only caller and passes the views positionally, so the argument order here
   * must match the order used in the new expression at the end of bind.
   */
  private ActivityColorHueBinding(@NonNull LinearLayout rootView, @NonNull SeekBar barHue,
      @NonNull SeekBar barLightness, @NonNull SeekBar barSaturation, @NonNull Button btnAddColor,
      @NonNull Button btnGray, @NonNull Button btnGrayCancle, @NonNull Button btnRmColor,
      @NonNull Button btnSave, @NonNull EditText editConstantColorB,
      @NonNull EditText editConstantColorG, @NonNull EditText editConstantColorR,
      @NonNull ImageView imageView, @NonNull TextView textValues) {
    this.rootView = rootView;
    this.barHue = barHue;
    this.barLightness = barLightness;
    this.barSaturation = barSaturation;
    this.btnAddColor = btnAddColor;
    this.btnGray = btnGray;
    this.btnGrayCancle = btnGrayCancle;
    this.btnRmColor = btnRmColor;
    this.btnSave = btnSave;
    this.editConstantColorB = editConstantColorB;
    this.editConstantColorG = editConstantColorG;
    this.editConstantColorR = editConstantColorR;
    this.imageView = imageView;
    this.textValues = textValues;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityColorHueBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityColorHueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so root is the layout root itself; attachToParent
    // with a null parent fails in addView.
    View root = inflater.inflate(R.layout.activity_color_hue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityColorHueBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run strictly in the order below and stop at the first failure, so when several views
    // are absent only the earliest is reported; e.g. if both btn_save and text_values are missing,
    // the error names btn_save.
    missingId: {
      id = R.id.bar_hue;
      SeekBar barHue = ViewBindings.findChildViewById(rootView, id);
      if (barHue == null) {
        break missingId;
      }

      id = R.id.bar_lightness;
      SeekBar barLightness = ViewBindings.findChildViewById(rootView, id);
      if (barLightness == null) {
        break missingId;
      }

      id = R.id.bar_saturation;
      SeekBar barSaturation = ViewBindings.findChildViewById(rootView, id);
      if (barSaturation == null) {
        break missingId;
      }

      // The five buttons follow the seek bars; each step overwrites id, so the thrown name always
      // matches the step that failed.
      id = R.id.btn_add_color;
      Button btnAddColor = ViewBindings.findChildViewById(rootView, id);
      if (btnAddColor == null) {
        break missingId;
      }

      id = R.id.btn_gray;
      Button btnGray = ViewBindings.findChildViewById(rootView, id);
      if (btnGray == null) {
        break missingId;
      }

      id = R.id.btn_gray_cancle;
      Button btnGrayCancle = ViewBindings.findChildViewById(rootView, id);
      if (btnGrayCancle == null) {
        break missingId;
      }

      id = R.id.btn_rm_color;
      Button btnRmColor = ViewBindings.findChildViewById(rootView, id);
      if (btnRmColor == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      // The three edit fields are looked up B, G, R in that order, independent of the field
      // declaration order.
      id = R.id.edit_constant_color_b;
      EditText editConstantColorB = ViewBindings.findChildViewById(rootView, id);
      if (editConstantColorB == null) {
        break missingId;
      }

      id = R.id.edit_constant_color_g;
      EditText editConstantColorG = ViewBindings.findChildViewById(rootView, id);
      if (editConstantColorG == null) {
        break missingId;
      }

      id = R.id.edit_constant_color_r;
      EditText editConstantColorR = ViewBindings.findChildViewById(rootView, id);
      if (editConstantColorR == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.text_values;
      TextView textValues = ViewBindings.findChildViewById(rootView, id);
      if (textValues == null) {
        break missingId;
      }

      // Runs only after all thirteen lookups returned non-null views; the root must be a
      // LinearLayout or the cast throws.
      return new ActivityColorHueBinding((LinearLayout) rootView, barHue, barLightness,
          barSaturation, btnAddColor, btnGray, btnGrayCancle, btnRmColor, btnSave,
          editConstantColorB, editConstantColorG, editConstantColorR, imageView, textValues);
    }
    // id still holds the ID of the step that broke out, so getResourceName resolves that view's
    // full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
