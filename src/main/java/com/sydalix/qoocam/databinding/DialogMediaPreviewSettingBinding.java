/*
 * Inflates the dialog_media_preview_setting layout, or takes a root that is already inflated, and
 * resolves eight child views by id into public final fields of one holder. Both inflate overloads
 * end in bind, so bind is the one place where ids are checked and the holder is built, and the
 * constructor is private. If any id has no view, no holder is made and bind throws instead, so a
 * caller gets either every field non-null or an exception.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.common.widget.tablayout.KdSegmentTabLayout;
import com.sydalix.qoocam.R;

public final class DialogMediaPreviewSettingBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, and typed as ConstraintLayout because bind casts the
   * root to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView childRecyclerView;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final KdSegmentTabLayout tabLayout;

  @NonNull
  public final AppCompatTextView tvImageProcessing;

  @NonNull
  public final AppCompatTextView tvTips;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final View viewHide;

  /**
   * Private, so instances come only from bind, after every lookup has returned a non-null view.
   */
  private DialogMediaPreviewSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView childRecyclerView, @NonNull AppCompatImageView ivBack,
      @NonNull RecyclerView recyclerview, @NonNull KdSegmentTabLayout tabLayout,
      @NonNull AppCompatTextView tvImageProcessing, @NonNull AppCompatTextView tvTips,
      @NonNull AppCompatTextView tvTitle, @NonNull View viewHide) {
    this.rootView = rootView;
    this.childRecyclerView = childRecyclerView;
    this.ivBack = ivBack;
    this.recyclerview = recyclerview;
    this.tabLayout = tabLayout;
    this.tvImageProcessing = tvImageProcessing;
    this.tvTips = tvTips;
    this.tvTitle = tvTitle;
    this.viewHide = viewHide;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMediaPreviewSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is inflated without parent layout params and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMediaPreviewSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still passed while attach is fixed to false, so layout params come from the
    // parent and the caller's flag alone decides the addView below.
    View root = inflater.inflate(R.layout.dialog_media_preview_setting, parent, false);
    // With attachToParent true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMediaPreviewSettingBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    // The label and the String declared after this block share the name missingId, which is legal
    // because Java keeps labels and variables in separate namespaces.
    missingId: {
      id = R.id.child_recyclerView;
      RecyclerView childRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (childRecyclerView == null) {
        break missingId;
      }

      id = R.id.iv_back;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      KdSegmentTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tv_image_processing;
      AppCompatTextView tvImageProcessing = ViewBindings.findChildViewById(rootView, id);
      if (tvImageProcessing == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      AppCompatTextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_hide;
      View viewHide = ViewBindings.findChildViewById(rootView, id);
      if (viewHide == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; a root of any other class throws
      // ClassCastException here, after all lookups have succeeded.
      return new DialogMediaPreviewSettingBinding((ConstraintLayout) rootView, childRecyclerView,
          ivBack, recyclerview, tabLayout, tvImageProcessing, tvTips, tvTitle, viewHide);
    }
    // id still holds the last id tried, which is the missing one, and getResourceName renders it
    // as a package:type/entry name, so a missing tv_tips gives a message ending in ":id/tv_tips".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
