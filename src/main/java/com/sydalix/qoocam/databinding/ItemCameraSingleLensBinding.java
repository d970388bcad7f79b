/*
 * Binds item_camera_single_lens, a LinearLayout root holding one image and one text view. inflate
 * creates the layout and passes it to bind. bind looks up ivSingle, then tvSingle, returning a
 * binding only when both exist and otherwise throwing with the name of the first missing ID.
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

public final class ItemCameraSingleLensBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSingle;

  @NonNull
  public final TextView tvSingle;

  private ItemCameraSingleLensBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivSingle,
      @NonNull TextView tvSingle) {
    this.rootView = rootView;
    this.ivSingle = ivSingle;
    this.tvSingle = tvSingle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCameraSingleLensBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCameraSingleLensBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; with attachToParent true the root is added below, which
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_camera_single_lens, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCameraSingleLensBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id records the lookup in progress so the code after the block can name it on failure.
      id = R.id.ivSingle;
      ImageView ivSingle = ViewBindings.findChildViewById(rootView, id);
      if (ivSingle == null) {
        break missingId;
      }

      id = R.id.tvSingle;
      TextView tvSingle = ViewBindings.findChildViewById(rootView, id);
      if (tvSingle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after both children were found, so a wrongly
      // typed root shows up as ClassCastException rather than as a missing-ID error.
      return new ItemCameraSingleLensBinding((LinearLayout) rootView, ivSingle, tvSingle);
    }
    // Example: if ivSingle is found but tvSingle is not, id still equals R.id.tvSingle and the
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
