/*
 * Binds default_toast_layout, a LinearLayout holding an ImageView and a TextView. Creation goes
 * through inflate, which delegates to bind. bind resolves both children and either returns a
 * complete binding or throws with the resource name of the first missing id.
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

public final class DefaultToastLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView defaultView;

  @NonNull
  public final TextView toastMessage;

  private DefaultToastLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView defaultView, @NonNull TextView toastMessage) {
    this.rootView = rootView;
    this.defaultView = defaultView;
    this.toastMessage = toastMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DefaultToastLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached tree that has no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DefaultToastLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; addView below does the attaching, and only when
    // asked.
    View root = inflater.inflate(R.layout.default_toast_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DefaultToastLayoutBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so the error names the missing one.
    int id;
    // defaultView is checked before toastMessage, so when both are missing the message names
    // defaultView.
    missingId: {
      id = R.id.defaultView;
      ImageView defaultView = ViewBindings.findChildViewById(rootView, id);
      if (defaultView == null) {
        break missingId;
      }

      id = R.id.toastMessage;
      TextView toastMessage = ViewBindings.findChildViewById(rootView, id);
      if (toastMessage == null) {
        break missingId;
      }

      // The LinearLayout cast runs last, after both children are confirmed present.
      return new DefaultToastLayoutBinding((LinearLayout) rootView, defaultView, toastMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
