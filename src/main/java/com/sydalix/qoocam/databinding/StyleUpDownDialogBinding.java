/*
 * Binds a dialog layout that has the same seven child views as StyleDialogBinding: title, content,
 * OK and cancel texts, two image views and the button row. inflate builds the tree, attaches it
 * when asked, and calls bind, which resolves each child once. bind either returns a complete
 * binding or throws with the resource name of the first absent view.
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

/**
 * Declares the same seven fields, types and ids as StyleDialogBinding. Only the layout passed to
 * inflate differs, yet the two remain unrelated types.
 */
public final class StyleUpDownDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView dividingLine;

  @NonNull
  public final ImageView lineCenter;

  @NonNull
  public final TextView styleButtonCancel;

  @NonNull
  public final TextView styleButtonOk;

  @NonNull
  public final TextView styleDialogContent;

  @NonNull
  public final TextView styleDialogTitle;

  @NonNull
  public final LinearLayout towDialogButton;

  private StyleUpDownDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView dividingLine, @NonNull ImageView lineCenter,
      @NonNull TextView styleButtonCancel, @NonNull TextView styleButtonOk,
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
  public static StyleUpDownDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is not attached and its XML layout params are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StyleUpDownDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the parent only serves for layout params. The addView call
    // below does any attaching.
    View root = inflater.inflate(R.layout.style_up_down_dialog, parent, false);
    // This branch needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StyleUpDownDialogBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // Lookups run in field order. The first absent id stops the search and leaves id set for the
    // error, so at most one missing view is ever reported.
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
      TextView styleButtonCancel = ViewBindings.findChildViewById(rootView, id);
      if (styleButtonCancel == null) {
        break missingId;
      }

      id = R.id.style_button_ok;
      TextView styleButtonOk = ViewBindings.findChildViewById(rootView, id);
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

      // The layout root must be a LinearLayout for this cast to succeed.
      return new StyleUpDownDialogBinding((LinearLayout) rootView, dividingLine, lineCenter,
          styleButtonCancel, styleButtonOk, styleDialogContent, styleDialogTitle,
          towDialogButton);
    }
    // Only a break reaches here, with id naming the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
