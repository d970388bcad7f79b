/*
 * Gives typed access to the five child views of the options_dialog layout: three Buttons and two
 * TextViews under a LinearLayout root. inflate builds the tree and hands it to bind. bind resolves
 * every child by id in a fixed order and only then calls the private constructor, so every field
 * of a returned instance is non-null. A missing child ends the lookup with a NullPointerException
 * that names that child's resource.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class OptionsDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonOption1;

  @NonNull
  public final Button buttonOption2;

  @NonNull
  public final Button buttonOption3;

  @NonNull
  public final TextView optionsDialogContent;

  @NonNull
  public final TextView optionsDialogTitle;

  private OptionsDialogBinding(@NonNull LinearLayout rootView, @NonNull Button buttonOption1,
      @NonNull Button buttonOption2, @NonNull Button buttonOption3,
      @NonNull TextView optionsDialogContent, @NonNull TextView optionsDialogTitle) {
    this.rootView = rootView;
    this.buttonOption1 = buttonOption1;
    this.buttonOption2 = buttonOption2;
    this.buttonOption3 = buttonOption3;
    this.optionsDialogContent = optionsDialogContent;
    this.optionsDialogTitle = optionsDialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptionsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attach false keeps the parent's layout params on the root.
    // addView then attaches it only when asked, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.options_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionsDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // id is set before each lookup so that, on a break, it still names the view that was not
    // found. Example: if button_option1 and button_option2 are found but button_option3 is not,
    // the message names button_option3. The two TextViews are never searched.
    missingId: {
      id = R.id.button_option1;
      Button buttonOption1 = ViewBindings.findChildViewById(rootView, id);
      if (buttonOption1 == null) {
        break missingId;
      }

      id = R.id.button_option2;
      Button buttonOption2 = ViewBindings.findChildViewById(rootView, id);
      if (buttonOption2 == null) {
        break missingId;
      }

      id = R.id.button_option3;
      Button buttonOption3 = ViewBindings.findChildViewById(rootView, id);
      if (buttonOption3 == null) {
        break missingId;
      }

      id = R.id.options_dialog_content;
      TextView optionsDialogContent = ViewBindings.findChildViewById(rootView, id);
      if (optionsDialogContent == null) {
        break missingId;
      }

      id = R.id.options_dialog_title;
      TextView optionsDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (optionsDialogTitle == null) {
        break missingId;
      }

      return new OptionsDialogBinding((LinearLayout) rootView, buttonOption1, buttonOption2,
          buttonOption3, optionsDialogContent, optionsDialogTitle);
    }
    // getResourceName turns the int id into its full resource name, so the message shows a
    // readable name instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
