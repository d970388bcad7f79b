/*
 * Binds item_connect_help, a ConstraintLayout root holding a background view, a bottom divider and
 * three text views: title, subtitle and description. inflate creates the layout and passes it to
 * bind. bind looks up each of the five children by ID, in a fixed order. It returns a binding only
 * when all are present; otherwise it throws NullPointerException naming the first missing ID.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ItemConnectHelpBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bgView;

  @NonNull
  public final View bottomLine;

  @NonNull
  public final TextView descriptionTv;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  private ItemConnectHelpBinding(@NonNull ConstraintLayout rootView, @NonNull View bgView,
      @NonNull View bottomLine, @NonNull TextView descriptionTv, @NonNull TextView subTitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.bgView = bgView;
    this.bottomLine = bottomLine;
    this.descriptionTv = descriptionTv;
    this.subTitle = subTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConnectHelpBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no container for layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConnectHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; attaching happens below and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_connect_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConnectHelpBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before every lookup, so after a break it still holds the failing ID. With
    // several IDs absent, the earliest in this order is the one reported.
    missingId: {
      id = R.id.bg_view;
      // findChildViewById gives null for an ID not present under the root, which triggers the
      // break.
      View bgView = ViewBindings.findChildViewById(rootView, id);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.bottom_line;
      View bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.description_tv;
      TextView descriptionTv = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTv == null) {
        break missingId;
      }

      id = R.id.sub_title;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only now, after every child was found, so a root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new ItemConnectHelpBinding((ConstraintLayout) rootView, bgView, bottomLine,
          descriptionTv, subTitle, title);
    }
    // Example: if description_tv is missing, lookup stops there, sub_title and title are never
    // checked, and the message names R.id.description_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
