/*
 * Binds the dialog_share_state layout: a LinearLayout root with title and content text, two image
 * lines, a warning icon, and a pair of SmartTextView buttons inside their own LinearLayout. The
 * inflate methods build the view tree and hand its root to bind, which looks up eight views by id
 * in a fixed order. The first id not found stops the lookups and is named in the thrown exception,
 * so a returned instance has every field set.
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
import com.sydalix.qoocam.ui.view.customview.SmartTextView;

public final class DialogShareStateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dialogContent;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final ImageView dividingLine;

  @NonNull
  public final ImageView lineCenter;

  /**
   * bind requires the view with this id to be a SmartTextView, the app's own view class, and not
   * just any TextView.
   */
  @NonNull
  public final SmartTextView styleButtonCancel;

  @NonNull
  public final SmartTextView styleButtonOk;

  @NonNull
  public final LinearLayout towDialogButton;

  @NonNull
  public final ImageView warningIcon;

  private DialogShareStateBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dialogContent, @NonNull TextView dialogTitle,
      @NonNull ImageView dividingLine, @NonNull ImageView lineCenter,
      @NonNull SmartTextView styleButtonCancel, @NonNull SmartTextView styleButtonOk,
      @NonNull LinearLayout towDialogButton, @NonNull ImageView warningIcon) {
    this.rootView = rootView;
    this.dialogContent = dialogContent;
    this.dialogTitle = dialogTitle;
    this.dividingLine = dividingLine;
    this.lineCenter = lineCenter;
    this.styleButtonCancel = styleButtonCancel;
    this.styleButtonOk = styleButtonOk;
    this.towDialogButton = towDialogButton;
    this.warningIcon = warningIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root. With attachToParent true, addView below adds it, which
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_share_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflated layouts go through the same checks as views passed to bind directly.
    return bind(root);
  }

  /**
   * Each found view is cast to its field's type on assignment. An id used by a view of another
   * class therefore gives a ClassCastException, not the missing-view error.
   */
  @NonNull
  public static DialogShareStateBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.dialog_content;
      TextView dialogContent = ViewBindings.findChildViewById(rootView, id);
      if (dialogContent == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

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
      SmartTextView styleButtonCancel = ViewBindings.findChildViewById(rootView, id);
      if (styleButtonCancel == null) {
        break missingId;
      }

      id = R.id.style_button_ok;
      SmartTextView styleButtonOk = ViewBindings.findChildViewById(rootView, id);
      if (styleButtonOk == null) {
        break missingId;
      }

      // Checked after both buttons, so a missing tow_dialog_button is reported only if the buttons
      // were found.
      id = R.id.tow_dialog_button;
      LinearLayout towDialogButton = ViewBindings.findChildViewById(rootView, id);
      if (towDialogButton == null) {
        break missingId;
      }

      id = R.id.warning_icon;
      ImageView warningIcon = ViewBindings.findChildViewById(rootView, id);
      if (warningIcon == null) {
        break missingId;
      }

      // The top view itself is cast, so the layout must have a LinearLayout root.
      return new DialogShareStateBinding((LinearLayout) rootView, dialogContent, dialogTitle,
          dividingLine, lineCenter, styleButtonCancel, styleButtonOk, towDialogButton,
          warningIcon);
    }
    // id holds the lookup that failed, for example com.sydalix.qoocam:id/warning_icon when only
    // that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
