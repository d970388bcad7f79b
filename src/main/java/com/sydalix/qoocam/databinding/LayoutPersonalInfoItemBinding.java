/*
 * Binds the personal info item layout: inflate creates the view tree and hands its root to bind,
 * which finds the arrow image, the circular head icon and the two text views, then stores them
 * with the ConstraintLayout root in final public fields. Callers read the child views through
 * these fields and get the root through getRoot.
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
import com.sydalix.qoocam.ui.view.customview.CircleImageView;

public final class LayoutPersonalInfoItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final CircleImageView ivHeadIcon;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvInfo;

  private LayoutPersonalInfoItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivArrow, @NonNull CircleImageView ivHeadIcon, @NonNull TextView tvDesc,
      @NonNull TextView tvInfo) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
    this.ivHeadIcon = ivHeadIcon;
    this.tvDesc = tvDesc;
    this.tvInfo = tvInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPersonalInfoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPersonalInfoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root for bind; attaching happens by hand
    // below, and only when asked, so parent may be null only while attachToParent is false.
    View root = inflater.inflate(R.layout.layout_personal_info_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPersonalInfoItemBinding bind(@NonNull View rootView) {
    // Each lookup assigns id before searching, so a break out of the labelled block leaves id at
    // the first missing view; lookups run in field order, so if both tv_desc and tv_info are
    // missing, the error names tv_desc.
    int id;
    missingId: {
      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_head_icon;
      CircleImageView ivHeadIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivHeadIcon == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with ClassCastException, after all four
      // views were found.
      return new LayoutPersonalInfoItemBinding((ConstraintLayout) rootView, ivArrow, ivHeadIcon,
          tvDesc, tvInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
