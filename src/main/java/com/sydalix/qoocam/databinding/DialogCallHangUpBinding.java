/*
 * Gives typed access to the views of the dialog_call_hang_up layout, rooted at a LinearLayout.
 * Inflating reads the layout and passes the root to bind. bind resolves six descendants by ID in a
 * fixed order and stores them with the root, and each binding is immutable once built. Any absent
 * view ends binding with a NullPointerException that names its resource, so a caller gets either a
 * complete binding or an exception.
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

public final class DialogCallHangUpBinding implements ViewBinding {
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
  public final LinearLayout towDialogButton;

  @NonNull
  public final TextView tvTitle;

  private DialogCallHangUpBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView dividingLine, @NonNull ImageView lineCenter,
      @NonNull TextView styleButtonCancel, @NonNull TextView styleButtonOk,
      @NonNull LinearLayout towDialogButton, @NonNull TextView tvTitle) {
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
  public static DialogCallHangUpBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is built without layout parameters from a container and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCallHangUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_call_hang_up, parent, false);
    // Attaching is done here rather than by the inflater; parent must be non-null when
    // attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCallHangUpBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run from dividing_line to tv_title, and id is reassigned before each one, so after a
    // break it identifies the first view that was not found.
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

      // The root is cast to LinearLayout, so a different root type throws ClassCastException
      // instead of the missing-view error.
      return new DialogCallHangUpBinding((LinearLayout) rootView, dividingLine, lineCenter,
          styleButtonCancel, styleButtonOk, towDialogButton, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
