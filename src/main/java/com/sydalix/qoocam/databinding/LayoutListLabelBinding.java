/*
 * Binds a list label row whose ConstraintLayout root contains a single TextView, tv_label. The
 * inflate methods inflate layout_list_label and call bind. bind finds the label and wraps it
 * together with the root, or throws a NullPointerException naming the missing id.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutListLabelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Required child; a holder is never built without it, because bind throws first.
   */
  @NonNull
  public final TextView tvLabel;

  private LayoutListLabelBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvLabel) {
    this.rootView = rootView;
    this.tvLabel = tvLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListLabelBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload passes no parent and does not attach, so the caller decides where the root
    // goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutListLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false resolves layout params without adding the view. The branch below
    // adds it only on request, and then parent must not be null.
    View root = inflater.inflate(R.layout.layout_list_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListLabelBinding bind(@NonNull View rootView) {
    int id;
    // There is only one lookup, so a failure always reports R.id.tv_label.
    missingId: {
      id = R.id.tv_label;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, otherwise the cast throws ClassCastException.
      return new LayoutListLabelBinding((ConstraintLayout) rootView, tvLabel);
    }
    // Turns the failing id into its resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
