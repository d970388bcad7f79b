/*
 * Binds the dialog_share_panoramic_call layout, a FrameLayout root holding a platform grid and a
 * back image. The inflate methods build the tree and pass its root to bind. bind looks up both
 * views and either returns a full instance or throws naming the absent one.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class DialogSharePanoramicCallBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final GridView gvPlatforms;

  @NonNull
  public final ImageView ivBack;

  private DialogSharePanoramicCallBinding(@NonNull FrameLayout rootView,
      @NonNull GridView gvPlatforms, @NonNull ImageView ivBack) {
    this.rootView = rootView;
    this.gvPlatforms = gvPlatforms;
    this.ivBack = ivBack;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSharePanoramicCallBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the caller decides where the returned root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSharePanoramicCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_share_panoramic_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSharePanoramicCallBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // Looked up first. If it is missing, ivBack is never checked and the error names
      // gv_platforms.
      id = R.id.gv_platforms;
      GridView gvPlatforms = ViewBindings.findChildViewById(rootView, id);
      if (gvPlatforms == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or a ClassCastException is thrown here.
      return new DialogSharePanoramicCallBinding((FrameLayout) rootView, gvPlatforms, ivBack);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning, so no instance ever has a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
