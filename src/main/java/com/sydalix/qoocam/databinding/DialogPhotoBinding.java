/*
 * Inflates dialog_photo, or takes an existing root, finds the single ImageView with id
 * qrcode_bitmap, and wraps it with the LinearLayout root in a holder with final fields. bind is
 * the only route to an instance, and it throws when that view is missing.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class DialogPhotoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView qrcodeBitmap;

  private DialogPhotoBinding(@NonNull LinearLayout rootView, @NonNull ImageView qrcodeBitmap) {
    this.rootView = rootView;
    this.qrcodeBitmap = qrcodeBitmap;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is fixed to false, and the flag only controls the addView below, which needs a
    // non-null parent when true.
    View root = inflater.inflate(R.layout.dialog_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPhotoBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.qrcode_bitmap;
      ImageView qrcodeBitmap = ViewBindings.findChildViewById(rootView, id);
      if (qrcodeBitmap == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other class throws ClassCastException.
      return new DialogPhotoBinding((LinearLayout) rootView, qrcodeBitmap);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends in ":id/qrcode_bitmap", the only id this bind checks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
