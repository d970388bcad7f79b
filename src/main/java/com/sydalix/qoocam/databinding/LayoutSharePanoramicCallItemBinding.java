/*
 * Binds the layout_share_panoramic_call_item layout to typed fields. inflate builds the view tree
 * from the layout resource and hands its root to bind. bind finds the icon image and the text
 * child by ID and wraps them together with the root, so callers read ivIcon and tvFrom instead of
 * searching the tree themselves.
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

public final class LayoutSharePanoramicCallItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvFrom;

  private LayoutSharePanoramicCallItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivIcon, @NonNull TextView tvFrom) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvFrom = tvFrom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSharePanoramicCallItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSharePanoramicCallItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, and
    // attachToParent false stops the inflater from adding the root itself. Attaching is done in
    // the branch below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_share_panoramic_call_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSharePanoramicCallItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // id is set before each lookup, so a break leaves the ID that failed. For example, if iv_icon
    // is found but tv_from is not, id ends as R.id.tv_from.
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_from;
      TextView tvFrom = ViewBindings.findChildViewById(rootView, id);
      if (tvFrom == null) {
        break missingId;
      }

      // Reached only when both lookups returned non-null. The cast requires the layout's root to
      // be a LinearLayout; any other root throws ClassCastException here instead of the
      // missing-view error.
      return new LayoutSharePanoramicCallItemBinding((LinearLayout) rootView, ivIcon, tvFrom);
    }
    // Turns the numeric ID into its resource name so the exception message reads as a layout ID
    // rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
