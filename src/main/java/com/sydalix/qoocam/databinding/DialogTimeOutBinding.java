/*
 * Binds the dialog_time_out layout: a LinearLayout root holding three ImageViews, three TextViews
 * and a nested LinearLayout, each found by id. inflate creates the layout and forwards its root to
 * bind. bind resolves the seven children in a fixed order and builds the binding only when every
 * one is present; otherwise it throws with the resource name of the first one missing. The
 * resulting fields are final and non-null for the life of the binding.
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

public final class DialogTimeOutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView dividingLine;

  @NonNull
  public final ImageView lineCenter;

  @NonNull
  public final ImageView mCallDialogIv;

  @NonNull
  public final TextView mCallDialogTitle;

  @NonNull
  public final TextView styleButtonCancel;

  @NonNull
  public final TextView styleButtonOk;

  /**
   * A LinearLayout found by id below the root. It is a separate object from the root LinearLayout
   * that getRoot returns.
   */
  @NonNull
  public final LinearLayout towDialogButton;

  /**
   * Private, so only bind calls it, after each argument has passed its null check.
   */
  private DialogTimeOutBinding(@NonNull LinearLayout rootView, @NonNull ImageView dividingLine,
      @NonNull ImageView lineCenter, @NonNull ImageView mCallDialogIv,
      @NonNull TextView mCallDialogTitle, @NonNull TextView styleButtonCancel,
      @NonNull TextView styleButtonOk, @NonNull LinearLayout towDialogButton) {
    this.rootView = rootView;
    this.dividingLine = dividingLine;
    this.lineCenter = lineCenter;
    this.mCallDialogIv = mCallDialogIv;
    this.mCallDialogTitle = mCallDialogTitle;
    this.styleButtonCancel = styleButtonCancel;
    this.styleButtonOk = styleButtonOk;
    this.towDialogButton = towDialogButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTimeOutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTimeOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and attached by hand, so bind sees the layout's root. attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_time_out, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTimeOutBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; leaves the block with the id of the first missing one.
    int id;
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

      // This id is camelCase, unlike the snake_case ids around it, so the field name keeps it
      // unchanged, m prefix included.
      id = R.id.mCallDialogIv;
      ImageView mCallDialogIv = ViewBindings.findChildViewById(rootView, id);
      if (mCallDialogIv == null) {
        break missingId;
      }

      id = R.id.mCallDialogTitle;
      TextView mCallDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (mCallDialogTitle == null) {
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

      // Reached only after all seven lookups succeed. The cast requires the layout's root to be a
      // LinearLayout.
      return new DialogTimeOutBinding((LinearLayout) rootView, dividingLine, lineCenter,
          mCallDialogIv, mCallDialogTitle, styleButtonCancel, styleButtonOk, towDialogButton);
    }
    // id is the first failed lookup. For example, if style_button_ok is absent and all earlier ids
    // exist, the message names style_button_ok and tow_dialog_button is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
