/*
 * Binds the title, message, cancel text, progress bar and centre line image of the dialog_progress
 * layout to fields of a LinearLayout-rooted holder. Callers inflate it through inflate, optionally
 * attaching it to a parent, or wrap an existing root with bind. bind looks up the five children in
 * order and throws on the first one missing, so every field of a returned binding refers to a
 * found view.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class DialogProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView lineCenter;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView styleDialogTitle;

  @NonNull
  public final TextView textCancel;

  @NonNull
  public final TextView textMessage;

  private DialogProgressBinding(@NonNull LinearLayout rootView, @NonNull ImageView lineCenter,
      @NonNull ProgressBar progressBar, @NonNull TextView styleDialogTitle,
      @NonNull TextView textCancel, @NonNull TextView textMessage) {
    this.rootView = rootView;
    this.lineCenter = lineCenter;
    this.progressBar = progressBar;
    this.styleDialogTitle = styleDialogTitle;
    this.textCancel = textCancel;
    this.textMessage = textMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_ attributes are not turned into layout parameters, and
    // the view stays detached until the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProgressBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup so that the failure path after the block can name it.
    missingId: {
      id = R.id.line_center;
      ImageView lineCenter = ViewBindings.findChildViewById(rootView, id);
      if (lineCenter == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.style_dialog_title;
      TextView styleDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (styleDialogTitle == null) {
        break missingId;
      }

      id = R.id.text_cancel;
      TextView textCancel = ViewBindings.findChildViewById(rootView, id);
      if (textCancel == null) {
        break missingId;
      }

      id = R.id.text_message;
      TextView textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      // This is reached only after all five lookups return non-null. The root must be a
      // LinearLayout, or the cast throws.
      return new DialogProgressBinding((LinearLayout) rootView, lineCenter, progressBar,
          styleDialogTitle, textCancel, textMessage);
    }
    // getResourceName gives the readable name. For example, a missing text_cancel yields a message
    // ending with its id/text_cancel resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
