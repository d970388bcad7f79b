/*
 * Binds the dialog_share_net layout, whose LinearLayout root holds a button and an image view.
 * Inflating passes the root to bind, which requires both ids and throws with the name of the first
 * one not found.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class DialogShareNetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button mGoShareBtn;

  @NonNull
  public final ImageView mGoShareCancel;

  private DialogShareNetBinding(@NonNull LinearLayout rootView, @NonNull Button mGoShareBtn,
      @NonNull ImageView mGoShareCancel) {
    this.rootView = rootView;
    this.mGoShareBtn = mGoShareBtn;
    this.mGoShareCancel = mGoShareCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareNetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root carries no container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareNetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root. When attachToParent is true, addView below adds it,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_share_net, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareNetBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // The resource ids share their spelling with the fields, so an error message ends in
      // id/mGoShareBtn or id/mGoShareCancel.
      id = R.id.mGoShareBtn;
      Button mGoShareBtn = ViewBindings.findChildViewById(rootView, id);
      if (mGoShareBtn == null) {
        break missingId;
      }

      id = R.id.mGoShareCancel;
      ImageView mGoShareCancel = ViewBindings.findChildViewById(rootView, id);
      if (mGoShareCancel == null) {
        break missingId;
      }

      // The top view must be a LinearLayout, or this cast throws a ClassCastException.
      return new DialogShareNetBinding((LinearLayout) rootView, mGoShareBtn, mGoShareCancel);
    }
    // Resolves the failing id to a readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
