/*
 * Wraps the dialog_radiobutton_selecte layout, exposing a radio group, a switch with its container
 * row, and a validity period text as typed fields. inflate inflates the layout detached and, if
 * asked, adds it to a parent before handing the root to bind. bind resolves the four children by
 * ID in order and throws on the first missing one, so a returned binding never holds a null field.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class DialogRadiobuttonSelecteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llCreatePassWord;

  @NonNull
  public final RadioGroup radioGroup;

  /**
   * This is typed as the framework Switch, so callers use its checked-state API directly.
   */
  @NonNull
  public final Switch swCreatePassWord;

  @NonNull
  public final AppCompatTextView tvValidityPeriod;

  private DialogRadiobuttonSelecteBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llCreatePassWord, @NonNull RadioGroup radioGroup,
      @NonNull Switch swCreatePassWord, @NonNull AppCompatTextView tvValidityPeriod) {
    this.rootView = rootView;
    this.llCreatePassWord = llCreatePassWord;
    this.radioGroup = radioGroup;
    this.swCreatePassWord = swCreatePassWord;
    this.tvValidityPeriod = tvValidityPeriod;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRadiobuttonSelecteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRadiobuttonSelecteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, so bind receives the root itself instead of the parent that
    // attach-mode inflate would return.
    View root = inflater.inflate(R.layout.dialog_radiobutton_selecte, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRadiobuttonSelecteBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, and a null result jumps past the constructor call to the error
    // path.
    missingId: {
      id = R.id.ll_create_pass_word;
      LinearLayout llCreatePassWord = ViewBindings.findChildViewById(rootView, id);
      if (llCreatePassWord == null) {
        break missingId;
      }

      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.sw_create_pass_word;
      Switch swCreatePassWord = ViewBindings.findChildViewById(rootView, id);
      if (swCreatePassWord == null) {
        break missingId;
      }

      id = R.id.tv_validity_period;
      AppCompatTextView tvValidityPeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvValidityPeriod == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new DialogRadiobuttonSelecteBinding((LinearLayout) rootView, llCreatePassWord,
          radioGroup, swCreatePassWord, tvValidityPeriod);
    }
    // For instance, a layout lacking sw_create_pass_word breaks out after the radio group check
    // with id set to that view's ID, and the exception names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
