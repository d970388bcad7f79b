/*
 * Wraps a layout_uri_copy_tips view tree: a ConstraintLayout root with two ImageViews and a
 * TextView, exposed as final fields. inflate creates the root and calls bind, which finds all
 * three children before building the instance.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutUriCopyTipsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCopy;

  @NonNull
  public final ImageView ivDivideLine;

  @NonNull
  public final TextView tvUri;

  private LayoutUriCopyTipsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivCopy,
      @NonNull ImageView ivDivideLine, @NonNull TextView tvUri) {
    this.rootView = rootView;
    this.ivCopy = ivCopy;
    this.ivDivideLine = ivDivideLine;
    this.tvUri = tvUri;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutUriCopyTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutUriCopyTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params only; false stops the inflater from attaching, so
    // attaching happens at most once, below.
    View root = inflater.inflate(R.layout.layout_uri_copy_tips, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutUriCopyTipsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each lookup, so a break leaves the first missing id: without
    // iv_divide_line, id is R.id.iv_divide_line and tv_uri is skipped.
    missingId: {
      id = R.id.iv_copy;
      ImageView ivCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivCopy == null) {
        break missingId;
      }

      id = R.id.iv_divide_line;
      ImageView ivDivideLine = ViewBindings.findChildViewById(rootView, id);
      if (ivDivideLine == null) {
        break missingId;
      }

      id = R.id.tv_uri;
      TextView tvUri = ViewBindings.findChildViewById(rootView, id);
      if (tvUri == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new LayoutUriCopyTipsBinding((ConstraintLayout) rootView, ivCopy, ivDivideLine, tvUri);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
