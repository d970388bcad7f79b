/*
 * Binds the warning_style_dialog layout: a LinearLayout root with title and content TextViews, OK
 * and cancel Buttons, two ImageViews and an inner LinearLayout named towDialogButton. Callers
 * obtain an instance through inflate or bind and then read the public fields. bind checks the
 * seven children one by one, in the order the fields are declared. It throws a
 * NullPointerException naming the first absent one, so a binding never exists with a null field.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class WarningStyleDialogBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which is typed as LinearLayout so callers need no
   * cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView dividingLine;

  @NonNull
  public final ImageView lineCenter;

  @NonNull
  public final Button styleButtonCancel;

  @NonNull
  public final Button styleButtonOk;

  @NonNull
  public final TextView styleDialogContent;

  @NonNull
  public final TextView styleDialogTitle;

  @NonNull
  public final LinearLayout towDialogButton;

  private WarningStyleDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView dividingLine, @NonNull ImageView lineCenter,
      @NonNull Button styleButtonCancel, @NonNull Button styleButtonOk,
      @NonNull TextView styleDialogContent, @NonNull TextView styleDialogTitle,
      @NonNull LinearLayout towDialogButton) {
    this.rootView = rootView;
    this.dividingLine = dividingLine;
    this.lineCenter = lineCenter;
    this.styleButtonCancel = styleButtonCancel;
    this.styleButtonOk = styleButtonOk;
    this.styleDialogContent = styleDialogContent;
    this.styleDialogTitle = styleDialogTitle;
    this.towDialogButton = towDialogButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WarningStyleDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WarningStyleDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent but false, so the parent's layout parameters apply without
    // attaching. The addView below requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.warning_style_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WarningStyleDialogBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, which is reported if that view is missing.
    int id;
    // Checks run in a fixed order. If a layout lacks both style_button_ok and style_dialog_title,
    // the message names style_button_ok because it is checked first and the later lookups never
    // run.
    missingId: {
      id = R.id.dividing_line;
      ImageView dividingLine = ViewBindings.findChildViewById(rootView, id);
      if (dividingLine == null) {
        break missingId;
      }

      id = R.id.line_center;
      ImageView lineCenter = ViewBindings.findChildViewById(rootView, id);
      if (lineCenter == null) {
        break missingId;
      }

      id = R.id.style_button_cancel;
      // The typed assignment casts the found view, so a view with this id that is not a Button
      // throws ClassCastException.
      Button styleButtonCancel = ViewBindings.findChildViewById(rootView, id);
      if (styleButtonCancel == null) {
        break missingId;
      }

      id = R.id.style_button_ok;
      Button styleButtonOk = ViewBindings.findChildViewById(rootView, id);
      if (styleButtonOk == null) {
        break missingId;
      }

      id = R.id.style_dialog_content;
      TextView styleDialogContent = ViewBindings.findChildViewById(rootView, id);
      if (styleDialogContent == null) {
        break missingId;
      }

      id = R.id.style_dialog_title;
      TextView styleDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (styleDialogTitle == null) {
        break missingId;
      }

      id = R.id.tow_dialog_button;
      LinearLayout towDialogButton = ViewBindings.findChildViewById(rootView, id);
      if (towDialogButton == null) {
        break missingId;
      }

      // The root is cast last, so a root that is not a LinearLayout throws ClassCastException only
      // after all seven children were found.
      return new WarningStyleDialogBinding((LinearLayout) rootView, dividingLine, lineCenter,
          styleButtonCancel, styleButtonOk, styleDialogContent, styleDialogTitle, towDialogButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The resource name of the last id tried is appended to the fixed prefix. getResourceName
    // itself throws Resources.NotFoundException if the id has no name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
