/*
 * Binds the item_album_head layout: a select image view and a group-time text view under a
 * ConstraintLayout root. Both inflate overloads inflate the layout and call bind, which can also
 * wrap a root inflated elsewhere. bind finds the two children in order and throws on the first one
 * absent, so a returned instance always has both.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ItemAlbumHeadBinding implements ViewBinding {
  /**
   * Private; callers get it through getRoot as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivSelect;

  @NonNull
  public final AppCompatTextView tvGroupTime;

  private ItemAlbumHeadBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivSelect, @NonNull AppCompatTextView tvGroupTime) {
    this.rootView = rootView;
    this.ivSelect = ivSelect;
    this.tvGroupTime = tvGroupTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAlbumHeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAlbumHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only lends layout params to the root here; attachment, if asked for, is
    // the addView below and needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_album_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAlbumHeadBinding bind(@NonNull View rootView) {
    int id;
    // id holds the last id tried, so after a break the message names that view; if iv_select is
    // absent, tv_group_time is never looked up.
    missingId: {
      id = R.id.iv_select;
      AppCompatImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.tv_group_time;
      AppCompatTextView tvGroupTime = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupTime == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root and throws ClassCastException otherwise.
      return new ItemAlbumHeadBinding((ConstraintLayout) rootView, ivSelect, tvGroupTime);
    }
    // getResourceName turns the id into "package:id/name" text so the failure is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
