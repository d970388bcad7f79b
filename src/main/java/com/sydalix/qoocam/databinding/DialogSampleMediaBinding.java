/*
 * Binds the sample button and close area of the dialog_sample_media layout, whose root is a
 * FrameLayout. inflate hands the inflated root to bind, which finds both children by ID and throws
 * naming the first missing one.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class DialogSampleMediaBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton btnSample;

  @NonNull
  public final FrameLayout flClose;

  private DialogSampleMediaBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton btnSample, @NonNull FrameLayout flClose) {
    this.rootView = rootView;
    this.btnSample = btnSample;
    this.flClose = flClose;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSampleMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSampleMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, so the result is the layout root; addView then
    // attaches it only on request.
    View root = inflater.inflate(R.layout.dialog_sample_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSampleMediaBinding bind(@NonNull View rootView) {
    int id;
    // There are only two lookups, and a failure in either skips the constructor and leaves id on
    // that view's ID.
    missingId: {
      id = R.id.btn_sample;
      AppCompatButton btnSample = ViewBindings.findChildViewById(rootView, id);
      if (btnSample == null) {
        break missingId;
      }

      id = R.id.fl_close;
      FrameLayout flClose = ViewBindings.findChildViewById(rootView, id);
      if (flClose == null) {
        break missingId;
      }

      return new DialogSampleMediaBinding((FrameLayout) rootView, btnSample, flClose);
    }
    // For example, with btn_sample present and fl_close absent, id is R.id.fl_close and the
    // message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
