/*
 * Binds layout_bottom_confirm_bar, a ConstraintLayout bar with cancel, confirm and delete image
 * views, a text button and a title. Both inflate methods end in bind, which resolves the five
 * child ids in order and reuses the root itself as layoutBaseBottomConfirmBarParent, so that field
 * and getRoot return the same object. A missing child stops binding with a NullPointerException
 * naming its id.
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

public final class LayoutBottomConfirmBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivCancel;

  @NonNull
  public final AppCompatImageView ivConfirm;

  @NonNull
  public final AppCompatImageView ivDelete;

  /**
   * Same object as rootView; it is not looked up by id, so it can never be the missing view.
   */
  @NonNull
  public final ConstraintLayout layoutBaseBottomConfirmBarParent;

  @NonNull
  public final AppCompatTextView tvButton;

  @NonNull
  public final AppCompatTextView tvTitle;

  private LayoutBottomConfirmBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivCancel, @NonNull AppCompatImageView ivConfirm,
      @NonNull AppCompatImageView ivDelete,
      @NonNull ConstraintLayout layoutBaseBottomConfirmBarParent,
      @NonNull AppCompatTextView tvButton, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.ivCancel = ivCancel;
    this.ivConfirm = ivConfirm;
    this.ivDelete = ivDelete;
    this.layoutBaseBottomConfirmBarParent = layoutBaseBottomConfirmBarParent;
    this.tvButton = tvButton;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBottomConfirmBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBottomConfirmBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies LayoutParams only; attaching is done below with addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_bottom_confirm_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBottomConfirmBarBinding bind(@NonNull View rootView) {
    int id;
    // id is written before each lookup so that, after a break, it names the view that was not
    // found; e.g. if iv_confirm is absent, iv_cancel has already matched and the message reports
    // iv_confirm.
    missingId: {
      id = R.id.iv_cancel;
      AppCompatImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.iv_confirm;
      AppCompatImageView ivConfirm = ViewBindings.findChildViewById(rootView, id);
      if (ivConfirm == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      AppCompatImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      // The root view itself is the confirm bar parent layout.
      ConstraintLayout layoutBaseBottomConfirmBarParent = (ConstraintLayout) rootView;

      id = R.id.tv_button;
      AppCompatTextView tvButton = ViewBindings.findChildViewById(rootView, id);
      if (tvButton == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The ConstraintLayout cast already succeeded at the parent-layout assignment, so this cast
      // cannot fail.
      return new LayoutBottomConfirmBarBinding((ConstraintLayout) rootView, ivCancel, ivConfirm,
          ivDelete, layoutBaseBottomConfirmBarParent, tvButton, tvTitle);
    }
    // Turns the failed id into its resource name, so the error shows an entry name such as
    // iv_delete rather than a raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
