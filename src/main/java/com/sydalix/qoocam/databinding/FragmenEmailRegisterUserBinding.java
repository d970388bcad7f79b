/*
 * Binds the fragmen_email_register_user layout: a ConstraintLayout holding an EditText, an
 * ImageView, a plain View with id iv_check_box and six TextViews. Callers either inflate the
 * layout, which passes the new root to bind, or call bind on an existing root. bind resolves the
 * nine children in a fixed order. It either builds a binding with every field non-null or throws
 * naming the first missing id.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class FragmenEmailRegisterUserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnWechat;

  @NonNull
  public final EditText etEmail;

  /**
   * Typed as a plain View, so any view class under iv_check_box satisfies the lookup, and callers
   * need a cast for anything beyond View methods.
   */
  @NonNull
  public final View ivCheckBox;

  @NonNull
  public final TextView tvAccountLogin;

  @NonNull
  public final TextView tvBtnRegisterLogin;

  @NonNull
  public final TextView tvLoginByWechat;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so only bind calls it, after all nine lookups have returned non-null views.
   */
  private FragmenEmailRegisterUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnWechat, @NonNull EditText etEmail, @NonNull View ivCheckBox,
      @NonNull TextView tvAccountLogin, @NonNull TextView tvBtnRegisterLogin,
      @NonNull TextView tvLoginByWechat, @NonNull TextView tvPrivacy, @NonNull TextView tvTips,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnWechat = btnWechat;
    this.etEmail = etEmail;
    this.ivCheckBox = ivCheckBox;
    this.tvAccountLogin = tvAccountLogin;
    this.tvBtnRegisterLogin = tvBtnRegisterLogin;
    this.tvLoginByWechat = tvLoginByWechat;
    this.tvPrivacy = tvPrivacy;
    this.tvTips = tvTips;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmenEmailRegisterUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmenEmailRegisterUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToRoot false and attached by hand, so the root passed to bind is
    // the layout's own root. A true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.fragmen_email_register_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmenEmailRegisterUserBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; leaves the block with the id of the first missing one.
    int id;
    // Lookup order sets which id is reported. If et_email is absent after btn_wechat was found,
    // control leaves the block with id set to et_email, and the remaining seven ids are never
    // checked.
    missingId: {
      id = R.id.btn_wechat;
      ImageView btnWechat = ViewBindings.findChildViewById(rootView, id);
      if (btnWechat == null) {
        break missingId;
      }

      id = R.id.et_email;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.iv_check_box;
      View ivCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckBox == null) {
        break missingId;
      }

      id = R.id.tv_account_login;
      TextView tvAccountLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountLogin == null) {
        break missingId;
      }

      id = R.id.tv_btn_register_login;
      TextView tvBtnRegisterLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnRegisterLogin == null) {
        break missingId;
      }

      id = R.id.tv_login_by_wechat;
      TextView tvLoginByWechat = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginByWechat == null) {
        break missingId;
      }

      id = R.id.tv_privacy;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded. The cast requires the layout's root to be a
      // ConstraintLayout.
      return new FragmenEmailRegisterUserBinding((ConstraintLayout) rootView, btnWechat, etEmail,
          ivCheckBox, tvAccountLogin, tvBtnRegisterLogin, tvLoginByWechat, tvPrivacy, tvTips,
          tvTitle);
    }
    // id still holds the id whose lookup failed. getResourceName gives its full package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
