/*
 * Gives typed access to the three child views of the dialog_call_state layout, rooted at a
 * LinearLayout. The inflate overloads read the layout and hand its root to bind. bind finds
 * line_center, mCallDialogTitle and style_button_ok in that order and builds the binding only when
 * all three exist; otherwise it throws a NullPointerException naming the first one absent.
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

public final class DialogCallStateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView lineCenter;

  @NonNull
  public final TextView mCallDialogTitle;

  @NonNull
  public final TextView styleButtonOk;

  private DialogCallStateBinding(@NonNull LinearLayout rootView, @NonNull ImageView lineCenter,
      @NonNull TextView mCallDialogTitle, @NonNull TextView styleButtonOk) {
    this.rootView = rootView;
    this.lineCenter = lineCenter;
    this.mCallDialogTitle = mCallDialogTitle;
    this.styleButtonOk = styleButtonOk;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCallStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCallStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; the explicit addView below does it, and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_call_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCallStateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Example: if line_center is present but mCallDialogTitle is missing, id still holds the
    // mCallDialogTitle ID at the break, and the message reports that name.
    missingId: {
      id = R.id.line_center;
      ImageView lineCenter = ViewBindings.findChildViewById(rootView, id);
      if (lineCenter == null) {
        break missingId;
      }

      id = R.id.mCallDialogTitle;
      TextView mCallDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (mCallDialogTitle == null) {
        break missingId;
      }

      id = R.id.style_button_ok;
      TextView styleButtonOk = ViewBindings.findChildViewById(rootView, id);
      if (styleButtonOk == null) {
        break missingId;
      }

      return new DialogCallStateBinding((LinearLayout) rootView, lineCenter, mCallDialogTitle,
          styleButtonOk);
    }
    // getResourceName yields a package:type/entry string, which is more readable in the exception
    // than the raw integer ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
