/*
 * Binds the dialog_jump_to_kuai layout. An inflate overload builds the view tree and passes its
 * root to bind, which finds six required children by ID and stores them, with the LinearLayout
 * root, in final fields. A missing child stops construction with a NullPointerException naming its
 * resource, and a child of the wrong class fails with a ClassCastException at its lookup.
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

public final class DialogJumpToKuaiBinding implements ViewBinding {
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

  /**
   * Found among the views under the root rather than as the root itself, so it is a LinearLayout
   * nested inside the one that getRoot returns.
   */
  @NonNull
  public final LinearLayout towDialogButton;

  @NonNull
  public final TextView tvTitle;

  private DialogJumpToKuaiBinding(@NonNull LinearLayout rootView, @NonNull ImageView dividingLine,
      @NonNull ImageView lineCenter, @NonNull TextView styleButtonCancel,
      @NonNull TextView styleButtonOk, @NonNull LinearLayout towDialogButton,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.dividingLine = dividingLine;
    this.lineCenter = lineCenter;
    this.styleButtonCancel = styleButtonCancel;
    this.styleButtonOk = styleButtonOk;
    this.towDialogButton = towDialogButton;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogJumpToKuaiBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogJumpToKuaiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout root that bind needs; a non-null parent
    // only lends its layout params.
    View root = inflater.inflate(R.layout.dialog_jump_to_kuai, parent, false);
    // parent must be non-null whenever this is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogJumpToKuaiBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the ID being searched, so after a break it names the first missing view in
    // the order dividing_line, line_center, style_button_cancel, style_button_ok,
    // tow_dialog_button, tv_title.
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

      id = R.id.tow_dialog_button;
      LinearLayout towDialogButton = ViewBindings.findChildViewById(rootView, id);
      if (towDialogButton == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only once all six lookups succeed; the cast requires the layout's top element to
      // be a LinearLayout.
      return new DialogJumpToKuaiBinding((LinearLayout) rootView, dividingLine, lineCenter,
          styleButtonCancel, styleButtonOk, towDialogButton, tvTitle);
    }
    // Example: if only tv_title were missing, five lookups succeed, id stays at R.id.tv_title, and
    // the message carries that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
