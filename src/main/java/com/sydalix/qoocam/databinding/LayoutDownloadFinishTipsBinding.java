/*
 * Wraps the layout_download_finish_tips layout in a typed holder: a ConstraintLayout root with an
 * image view and a text view. Both inflate overloads end in bind. Callers can also pass an already
 * inflated view straight to bind. bind resolves each child by ID once and keeps it in a final
 * field, so later access needs no lookup.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutDownloadFinishTipsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivTips;

  @NonNull
  public final TextView tvTips;

  private LayoutDownloadFinishTipsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivTips, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.ivTips = ivTips;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDownloadFinishTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDownloadFinishTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater apply the parent's layout params without
    // attaching the root. Attaching happens on the next line only when asked, and a true flag with
    // a null parent fails there.
    View root = inflater.inflate(R.layout.layout_download_finish_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDownloadFinishTipsBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.iv_tips;
      AppCompatImageView ivTips = ViewBindings.findChildViewById(rootView, id);
      if (ivTips == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given view is not a ConstraintLayout.
      return new LayoutDownloadFinishTipsBinding((ConstraintLayout) rootView, ivTips, tvTips);
    }
    // Turns the numeric ID into its package:id/name resource name so the message names the absent
    // view, e.g. ending in id/tv_tips when only the image was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
