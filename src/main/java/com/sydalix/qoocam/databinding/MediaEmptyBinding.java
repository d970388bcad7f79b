/*
 * Binds the media_empty layout: an AppCompatImageView and an AppCompatTextView under a
 * LinearLayoutCompat root. Inflation funnels into bind, which resolves both children by ID and
 * constructs the binding only if neither is missing. Otherwise it throws a NullPointerException
 * naming the missing entry.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class MediaEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView ivEmptyIcon;

  @NonNull
  public final AppCompatTextView tvEmptyTips;

  private MediaEmptyBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView ivEmptyIcon, @NonNull AppCompatTextView tvEmptyTips) {
    this.rootView = rootView;
    this.ivEmptyIcon = ivEmptyIcon;
    this.tvEmptyTips = tvEmptyTips;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates with no parent and never attaches the result.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.media_empty, parent, false);
    if (attachToParent) {
      // Attaching here rather than inside inflate keeps the inflated root, not the parent, as what
      // bind receives.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaEmptyBinding bind(@NonNull View rootView) {
    int id;
    // Each branch sets id before searching, so a break leaves id naming the view that was not
    // found; iv_empty_icon is tried before tv_empty_tips.
    missingId: {
      id = R.id.iv_empty_icon;
      AppCompatImageView ivEmptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyIcon == null) {
        break missingId;
      }

      id = R.id.tv_empty_tips;
      AppCompatTextView tvEmptyTips = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyTips == null) {
        break missingId;
      }

      // The root is cast to LinearLayoutCompat only after both children are found, so a wrong root
      // type surfaces as ClassCastException rather than the missing-view error.
      return new MediaEmptyBinding((LinearLayoutCompat) rootView, ivEmptyIcon, tvEmptyTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
