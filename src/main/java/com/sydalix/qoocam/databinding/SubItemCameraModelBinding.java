/*
 * Holds typed references to a ConstraintLayout item layout with a plain View line, a
 * DiscreteScrollView picker and two AppCompatTextViews for a title and a value. inflate builds the
 * tree and passes it to bind, which finds all four children once and throws with the resource name
 * of the first one missing.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

public final class SubItemCameraModelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View middleLine;

  /**
   * Typed as the discretescrollview library's DiscreteScrollView, so callers reach its API without
   * casting.
   */
  @NonNull
  public final DiscreteScrollView picker;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final AppCompatTextView tvValue;

  private SubItemCameraModelBinding(@NonNull ConstraintLayout rootView, @NonNull View middleLine,
      @NonNull DiscreteScrollView picker, @NonNull AppCompatTextView tvTitle,
      @NonNull AppCompatTextView tvValue) {
    this.rootView = rootView;
    this.middleLine = middleLine;
    this.picker = picker;
    this.tvTitle = tvTitle;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubItemCameraModelBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is detached and its XML layout params are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubItemCameraModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false even when attachToParent is true. The parent then only gives layout params,
    // and the explicit addView needs it to be non-null.
    View root = inflater.inflate(R.layout.sub_item_camera_model, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubItemCameraModelBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // Checked from middle_line to tv_value. The first absent id ends the block with id still set
    // to it.
    missingId: {
      id = R.id.middle_line;
      View middleLine = ViewBindings.findChildViewById(rootView, id);
      if (middleLine == null) {
        break missingId;
      }

      id = R.id.picker;
      // The generic lookup casts at this assignment, so a view of another class under this id
      // throws ClassCastException instead of the missing-view exception.
      DiscreteScrollView picker = ViewBindings.findChildViewById(rootView, id);
      if (picker == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_value;
      AppCompatTextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      // Cast to ConstraintLayout; another root type fails here after all four lookups succeed.
      return new SubItemCameraModelBinding((ConstraintLayout) rootView, middleLine, picker, tvTitle,
          tvValue);
    }
    // id holds the failed lookup and becomes a full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
