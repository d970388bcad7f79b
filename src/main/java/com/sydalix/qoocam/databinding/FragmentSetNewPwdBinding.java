/*
 * Binds the fragment_set_new_pwd layout, a ConstraintLayout root, to one object with a field per
 * view: three PwdEditText views, three ImageViews, a LinearLayout, a ConstraintLayout and six
 * TextViews. inflate inflates the layout without attaching, adds it to the parent if asked, and
 * passes the root to bind. bind looks up all fourteen ids in the order the fields are declared. It
 * throws a NullPointerException naming the first id that is missing, so every one of these views
 * must exist in the layout for binding to succeed.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.PwdEditText;

public final class FragmentSetNewPwdBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind casts the passed view to ConstraintLayout, so another root type
   * throws a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as the project's PwdEditText, as are etPwd and etPwdConfirm. The view found at
   * et_old_pwd must be of that type, or the assignment in bind throws a ClassCastException.
   */
  @NonNull
  public final PwdEditText etOldPwd;

  @NonNull
  public final PwdEditText etPwd;

  @NonNull
  public final PwdEditText etPwdConfirm;

  @NonNull
  public final ImageView ivShowOldPwd;

  @NonNull
  public final ImageView ivShowPwd;

  @NonNull
  public final ImageView ivShowPwdConfirm;

  @NonNull
  public final LinearLayout layoutAccountPwd;

  @NonNull
  public final ConstraintLayout layoutOldPwd;

  @NonNull
  public final TextView tvBtnNext;

  /**
   * Three separate required TextViews, bound from tv_err_0, tv_err_1 and tv_err_2; bind fails if
   * any one of them is absent.
   */
  @NonNull
  public final TextView tvErr0;

  @NonNull
  public final TextView tvErr1;

  @NonNull
  public final TextView tvErr2;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTitleTips;

  private FragmentSetNewPwdBinding(@NonNull ConstraintLayout rootView,
      @NonNull PwdEditText etOldPwd, @NonNull PwdEditText etPwd, @NonNull PwdEditText etPwdConfirm,
      @NonNull ImageView ivShowOldPwd, @NonNull ImageView ivShowPwd,
      @NonNull ImageView ivShowPwdConfirm, @NonNull LinearLayout layoutAccountPwd,
      @NonNull ConstraintLayout layoutOldPwd, @NonNull TextView tvBtnNext, @NonNull TextView tvErr0,
      @NonNull TextView tvErr1, @NonNull TextView tvErr2, @NonNull TextView tvTitle,
      @NonNull TextView tvTitleTips) {
    this.rootView = rootView;
    this.etOldPwd = etOldPwd;
    this.etPwd = etPwd;
    this.etPwdConfirm = etPwdConfirm;
    this.ivShowOldPwd = ivShowOldPwd;
    this.ivShowPwd = ivShowPwd;
    this.ivShowPwdConfirm = ivShowPwdConfirm;
    this.layoutAccountPwd = layoutAccountPwd;
    this.layoutOldPwd = layoutOldPwd;
    this.tvBtnNext = tvBtnNext;
    this.tvErr0 = tvErr0;
    this.tvErr1 = tvErr1;
    this.tvErr2 = tvErr2;
    this.tvTitle = tvTitle;
    this.tvTitleTips = tvTitleTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSetNewPwdBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the returned root is detached and
    // the caller must add it to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetNewPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When attachToParent is true the view is added by addView
    // instead, so parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_set_new_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetNewPwdBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, so a break out of this block leaves id naming the view that
    // could not be found.
    missingId: {
      id = R.id.et_old_pwd;
      PwdEditText etOldPwd = ViewBindings.findChildViewById(rootView, id);
      if (etOldPwd == null) {
        break missingId;
      }

      id = R.id.et_pwd;
      PwdEditText etPwd = ViewBindings.findChildViewById(rootView, id);
      if (etPwd == null) {
        break missingId;
      }

      id = R.id.et_pwd_confirm;
      PwdEditText etPwdConfirm = ViewBindings.findChildViewById(rootView, id);
      if (etPwdConfirm == null) {
        break missingId;
      }

      id = R.id.iv_show_old_pwd;
      ImageView ivShowOldPwd = ViewBindings.findChildViewById(rootView, id);
      if (ivShowOldPwd == null) {
        break missingId;
      }

      id = R.id.iv_show_pwd;
      ImageView ivShowPwd = ViewBindings.findChildViewById(rootView, id);
      if (ivShowPwd == null) {
        break missingId;
      }

      id = R.id.iv_show_pwd_confirm;
      ImageView ivShowPwdConfirm = ViewBindings.findChildViewById(rootView, id);
      if (ivShowPwdConfirm == null) {
        break missingId;
      }

      id = R.id.layout_account_pwd;
      LinearLayout layoutAccountPwd = ViewBindings.findChildViewById(rootView, id);
      if (layoutAccountPwd == null) {
        break missingId;
      }

      id = R.id.layout_old_pwd;
      ConstraintLayout layoutOldPwd = ViewBindings.findChildViewById(rootView, id);
      if (layoutOldPwd == null) {
        break missingId;
      }

      id = R.id.tv_btn_next;
      TextView tvBtnNext = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnNext == null) {
        break missingId;
      }

      id = R.id.tv_err_0;
      TextView tvErr0 = ViewBindings.findChildViewById(rootView, id);
      if (tvErr0 == null) {
        break missingId;
      }

      id = R.id.tv_err_1;
      TextView tvErr1 = ViewBindings.findChildViewById(rootView, id);
      if (tvErr1 == null) {
        break missingId;
      }

      id = R.id.tv_err_2;
      TextView tvErr2 = ViewBindings.findChildViewById(rootView, id);
      if (tvErr2 == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_title_tips;
      TextView tvTitleTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleTips == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeed; the root cast requires the layout root to
      // be a ConstraintLayout.
      return new FragmentSetNewPwdBinding((ConstraintLayout) rootView, etOldPwd, etPwd,
          etPwdConfirm, ivShowOldPwd, ivShowPwd, ivShowPwdConfirm, layoutAccountPwd, layoutOldPwd,
          tvBtnNext, tvErr0, tvErr1, tvErr2, tvTitle, tvTitleTips);
    }
    // id holds the first missing id in lookup order. For example, if et_pwd and tv_err_1 are both
    // absent, the message names et_pwd.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
