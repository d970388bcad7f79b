/*
 * Wraps the dialog_definition layout, whose root is a ConstraintLayout, without binding any child
 * views; inflate passes the root to bind and getRoot returns it.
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

public final class DialogDefinitionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private DialogDefinitionBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDefinitionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDefinitionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_definition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDefinitionBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not checked at run time, so a null root is rejected here
    // explicitly.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No children are looked up, so bind only needs the root to be a ConstraintLayout; any other
    // type throws ClassCastException.
    return new DialogDefinitionBinding((ConstraintLayout) rootView);
  }
}
