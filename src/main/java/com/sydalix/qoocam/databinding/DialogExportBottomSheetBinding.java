/*
 * Wraps the dialog_export_bottom_sheet layout, rooted at a ConstraintLayout, with no child view
 * fields; inflate reads the layout and bind builds the binding from the root alone.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.sydalix.qoocam.R;

public final class DialogExportBottomSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private DialogExportBottomSheetBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogExportBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogExportBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_export_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogExportBottomSheetBinding bind(@NonNull View rootView) {
    // Checked by hand because @NonNull does not stop a null argument at run time; the exception
    // message is the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a ConstraintLayout fails this cast with ClassCastException.
    return new DialogExportBottomSheetBinding((ConstraintLayout) rootView);
  }
}
