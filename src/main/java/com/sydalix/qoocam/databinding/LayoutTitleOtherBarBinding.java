/*
 * Binds the layout_title_other_bar view tree, whose ConstraintLayout root contains three
 * AppCompatImageViews and two AppCompatTextViews, to final fields of those types. Callers go
 * through inflate, which creates the root and passes it to bind, or they call bind on a root they
 * already hold. clTitleBar and rootView end up referencing the same ConstraintLayout.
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

public final class LayoutTitleOtherBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clTitleBar;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivNavScan;

  @NonNull
  public final AppCompatImageView ivRight;

  @NonNull
  public final AppCompatTextView tvBtnRight;

  @NonNull
  public final AppCompatTextView tvTitle;

  private LayoutTitleOtherBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTitleBar, @NonNull AppCompatImageView ivBack,
      @NonNull AppCompatImageView ivNavScan, @NonNull AppCompatImageView ivRight,
      @NonNull AppCompatTextView tvBtnRight, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.clTitleBar = clTitleBar;
    this.ivBack = ivBack;
    this.ivNavScan = ivNavScan;
    this.ivRight = ivRight;
    this.tvBtnRight = tvBtnRight;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTitleOtherBarBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root comes back detached, with no layout params taken from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTitleOtherBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater never attaches; the parent only informs the root's
    // layout params.
    View root = inflater.inflate(R.layout.layout_title_other_bar, parent, false);
    if (attachToParent) {
      // Attaches only on request; a null parent here throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTitleOtherBarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root is cast before the child lookups, so a root of another type throws
      // ClassCastException before any id is checked.
      ConstraintLayout clTitleBar = (ConstraintLayout) rootView;

      // Each block sets id and then looks up the view; a null result breaks out with id still set,
      // so a missing tv_btn_right leaves id at R.id.tv_btn_right and skips tv_title.
      id = R.id.iv_back;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_nav_scan;
      AppCompatImageView ivNavScan = ViewBindings.findChildViewById(rootView, id);
      if (ivNavScan == null) {
        break missingId;
      }

      id = R.id.iv_right;
      AppCompatImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.tv_btn_right;
      AppCompatTextView tvBtnRight = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnRight == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new LayoutTitleOtherBarBinding((ConstraintLayout) rootView, clTitleBar, ivBack,
          ivNavScan, ivRight, tvBtnRight, tvTitle);
    }
    // Resolves the int id to its full resource name so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
