/*
 * Binds the item_select_list_item layout, a ConstraintLayout with a check image and a content text
 * view, to typed fields. inflate builds the tree and passes its root to bind. bind looks up
 * iv_check and then tv_content, and returns a binding or throws a NullPointerException naming the
 * first ID not found. The root is stored as both rootView and clLayout, so getRoot and clLayout
 * return the same view.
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

public final class ItemSelectListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clLayout;

  @NonNull
  public final AppCompatImageView ivCheck;

  @NonNull
  public final AppCompatTextView tvContent;

  private ItemSelectListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clLayout, @NonNull AppCompatImageView ivCheck,
      @NonNull AppCompatTextView tvContent) {
    this.rootView = rootView;
    this.clLayout = clLayout;
    this.ivCheck = ivCheck;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent only provides layout params. addView then needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_select_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // clLayout is the root, not a child lookup, so it can never be the missing view. The cast
      // throws ClassCastException for a root of another type.
      ConstraintLayout clLayout = (ConstraintLayout) rootView;

      // iv_check is checked before tv_content, so it is the one reported when both are absent.
      id = R.id.iv_check;
      AppCompatImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.tv_content;
      AppCompatTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      return new ItemSelectListItemBinding((ConstraintLayout) rootView, clLayout, ivCheck,
          tvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
