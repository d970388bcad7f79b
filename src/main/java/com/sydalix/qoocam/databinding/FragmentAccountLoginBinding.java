/*
 * Holds typed references to the views of the account-login layout, so callers use fields instead
 * of looking views up by id again. Either inflate method builds R.layout.fragment_account_login
 * and passes its root to bind. bind finds each of the ten required children by id and calls the
 * private constructor only when all of them exist. Every field is final, so a binding describes
 * one inflated tree for its whole life.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.PwdEditText;

public final class FragmentAccountLoginBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type narrows View to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnWechat;

  @NonNull
  public final AppCompatEditText etAccount;

  @NonNull
  public final PwdEditText etPwd;

  /**
   * Declared as a plain View, so only View methods are reachable without a cast, whatever class
   * the layout uses here.
   */
  @NonNull
  public final View ivCheckBox;

  @NonNull
  public final ImageView ivShowPwd;

  @NonNull
  public final TextView tvBtnLogin;

  @NonNull
  public final TextView tvForgetPwd;

  @NonNull
  public final TextView tvLoginByWechat;

  @NonNull
  public final TextView tvPhoneLogin;

  @NonNull
  public final TextView tvPrivacy;

  private FragmentAccountLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnWechat, @NonNull AppCompatEditText etAccount,
      @NonNull PwdEditText etPwd, @NonNull View ivCheckBox, @NonNull ImageView ivShowPwd,
      @NonNull TextView tvBtnLogin, @NonNull TextView tvForgetPwd,
      @NonNull TextView tvLoginByWechat, @NonNull TextView tvPhoneLogin,
      @NonNull TextView tvPrivacy) {
    this.rootView = rootView;
    this.btnWechat = btnWechat;
    this.etAccount = etAccount;
    this.etPwd = etPwd;
    this.ivCheckBox = ivCheckBox;
    this.ivShowPwd = ivShowPwd;
    this.tvBtnLogin = tvBtnLogin;
    this.tvForgetPwd = tvForgetPwd;
    this.tvLoginByWechat = tvLoginByWechat;
    this.tvPhoneLogin = tvPhoneLogin;
    this.tvPrivacy = tvPrivacy;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build the root's LayoutParams from, so the
    // root's layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; parent only supplies LayoutParams, and the addView
    // below does any attaching. parent must be non-null when attachToParent is true, or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_account_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountLoginBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which the error below reports.
    int id;
    // Any break skips the return and falls to the error, with id still set to the view that was
    // not found. Lookups run in field order, so only the first absent view is named: if both
    // et_pwd and tv_privacy are absent, the message names et_pwd.
    missingId: {
      id = R.id.btn_wechat;
      // The generic result is assigned straight to this type, so a view of another class under
      // this id fails with ClassCastException rather than giving null.
      ImageView btnWechat = ViewBindings.findChildViewById(rootView, id);
      if (btnWechat == null) {
        break missingId;
      }

      id = R.id.et_account;
      AppCompatEditText etAccount = ViewBindings.findChildViewById(rootView, id);
      if (etAccount == null) {
        break missingId;
      }

      id = R.id.et_pwd;
      PwdEditText etPwd = ViewBindings.findChildViewById(rootView, id);
      if (etPwd == null) {
        break missingId;
      }

      id = R.id.iv_check_box;
      View ivCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckBox == null) {
        break missingId;
      }

      id = R.id.iv_show_pwd;
      ImageView ivShowPwd = ViewBindings.findChildViewById(rootView, id);
      if (ivShowPwd == null) {
        break missingId;
      }

      id = R.id.tv_btn_login;
      TextView tvBtnLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnLogin == null) {
        break missingId;
      }

      id = R.id.tv_forget_pwd;
      TextView tvForgetPwd = ViewBindings.findChildViewById(rootView, id);
      if (tvForgetPwd == null) {
        break missingId;
      }

      id = R.id.tv_login_by_wechat;
      TextView tvLoginByWechat = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginByWechat == null) {
        break missingId;
      }

      id = R.id.tv_phone_login;
      TextView tvPhoneLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneLogin == null) {
        break missingId;
      }

      id = R.id.tv_privacy;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      // A layout whose root is not a ConstraintLayout fails this cast with ClassCastException.
      return new FragmentAccountLoginBinding((ConstraintLayout) rootView, btnWechat, etAccount,
          etPwd, ivCheckBox, ivShowPwd, tvBtnLogin, tvForgetPwd, tvLoginByWechat, tvPhoneLogin,
          tvPrivacy);
    }
    // getResourceName gives the package:type/name form, so the message names the entry instead of
    // a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
