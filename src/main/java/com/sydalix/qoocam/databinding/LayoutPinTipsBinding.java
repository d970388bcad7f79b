/*
 * Binds the PIN tips layout, whose ConstraintLayout root holds three text views for password,
 * period and PIN. inflate builds the tree and delegates to bind; bind also serves a root inflated
 * elsewhere, and it either throws or returns a binding with every field set.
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

public final class LayoutPinTipsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvPassword;

  @NonNull
  public final TextView tvPeriod;

  @NonNull
  public final TextView tvPin;

  private LayoutPinTipsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvPassword,
      @NonNull TextView tvPeriod, @NonNull TextView tvPin) {
    this.rootView = rootView;
    this.tvPassword = tvPassword;
    this.tvPeriod = tvPeriod;
    this.tvPin = tvPin;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPinTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // own layout width and height attributes are ignored and it takes default params when later
    // added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPinTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_pin_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPinTipsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_password;
      TextView tvPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvPassword == null) {
        break missingId;
      }

      id = R.id.tv_period;
      TextView tvPeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvPeriod == null) {
        break missingId;
      }

      id = R.id.tv_pin;
      TextView tvPin = ViewBindings.findChildViewById(rootView, id);
      if (tvPin == null) {
        break missingId;
      }

      return new LayoutPinTipsBinding((ConstraintLayout) rootView, tvPassword, tvPeriod, tvPin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as NullPointerException carrying the full resource name, for example
    // one ending in id/tv_period when only that view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
