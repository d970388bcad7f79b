/*
 * Binds the dialog_alert layout, a LinearLayout holding one TextView. inflate builds the tree and
 * calls bind, which looks the text view up by id and throws a NullPointerException naming
 * tvDialogMessage01 if it is absent.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class DialogAlertBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDialogMessage01;

  private DialogAlertBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDialogMessage01) {
    this.rootView = rootView;
    this.tvDialogMessage01 = tvDialogMessage01;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAlertBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated detached even when a parent is given, and the parent only shapes the
    // layout params. A true attachToParent requires a non-null parent, since addView is called on
    // it.
    View root = inflater.inflate(R.layout.dialog_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAlertBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so the error names the missing one.
    int id;
    // With a single lookup, the only id the error can name is tvDialogMessage01.
    missingId: {
      id = R.id.tvDialogMessage01;
      TextView tvDialogMessage01 = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogMessage01 == null) {
        break missingId;
      }

      // Requires the layout's root to be a LinearLayout.
      return new DialogAlertBinding((LinearLayout) rootView, tvDialogMessage01);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
