/*
 * Gives typed access to a header bar of five image buttons (btn_back, btn_delete, btn_reset,
 * btn_save, btn_upload) inside a LinearLayout root. The inflate overloads create the view and
 * delegate to bind. bind resolves the buttons in that order and returns a holder only if every one
 * is present. The class sets no listeners or state on the buttons; it only finds and keeps them.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutEditHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnDelete;

  @NonNull
  public final ImageButton btnReset;

  @NonNull
  public final ImageButton btnSave;

  @NonNull
  public final ImageButton btnUpload;

  private LayoutEditHeaderBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnBack,
      @NonNull ImageButton btnDelete, @NonNull ImageButton btnReset, @NonNull ImageButton btnSave,
      @NonNull ImageButton btnUpload) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnDelete = btnDelete;
    this.btnReset = btnReset;
    this.btnSave = btnSave;
    this.btnUpload = btnUpload;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEditHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root without a parent, so the caller must add getRoot() to a container for it to
    // show.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEditHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and calling addView separately keeps one code path. The value
    // handed to bind is the layout's own root, never the parent.
    View root = inflater.inflate(R.layout.layout_edit_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEditHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      // IDs are matched only under rootView. The btn_delete ID is also looked up by another
      // binding, but they do not clash as long as each binding gets its own root.
      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      ImageButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_reset;
      ImageButton btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.btn_save;
      ImageButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btn_upload;
      ImageButton btnUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnUpload == null) {
        break missingId;
      }

      // All five buttons have been found by now; the cast needs a LinearLayout root.
      return new LayoutEditHeaderBinding((LinearLayout) rootView, btnBack, btnDelete, btnReset,
          btnSave, btnUpload);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
