/*
 * Binds fragment_phone_login under a ConstraintLayout root: one ImageView, one EditText, a plain
 * View for ivCheckBox, and six TextViews. inflate builds the tree and calls bind. bind resolves
 * nine children by ID in a fixed order and constructs the binding only if all of them are present;
 * otherwise it throws naming the first absent ID.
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

public final class FragmentPhoneLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnWechat;

  @NonNull
  public final EditText etPhone;

  /**
   * Typed only as View, so a caller that needs a more specific type must cast it.
   */
  @NonNull
  public final View ivCheckBox;

  @NonNull
  public final TextView tvAccountLogin;

  @NonNull
  public final TextView tvBtnGetCode;

  @NonNull
  public final TextView tvLoginByWechat;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private FragmentPhoneLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnWechat, @NonNull EditText etPhone, @NonNull View ivCheckBox,
      @NonNull TextView tvAccountLogin, @NonNull TextView tvBtnGetCode,
      @NonNull TextView tvLoginByWechat, @NonNull TextView tvPrivacy, @NonNull TextView tvTips,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnWechat = btnWechat;
    this.etPhone = etPhone;
    this.ivCheckBox = ivCheckBox;
    this.tvAccountLogin = tvAccountLogin;
    this.tvBtnGetCode = tvBtnGetCode;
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
  public static FragmentPhoneLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent with attachToParent false, which leaves the root
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhoneLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent contributes only layout params here, because the inflater is always told not to
    // attach.
    View root = inflater.inflate(R.layout.fragment_phone_login, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhoneLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Checks run in this order: btn_wechat, et_phone, iv_check_box, tv_account_login,
    // tv_btn_get_code, tv_login_by_wechat, tv_privacy, tv_tips, tv_title. Since id is set before
    // each search, the failure message names the first gap in that order. For each typed local, a
    // view of a different type under that ID fails with ClassCastException at the assignment.
    missingId: {
      id = R.id.btn_wechat;
      ImageView btnWechat = ViewBindings.findChildViewById(rootView, id);
      if (btnWechat == null) {
        break missingId;
      }

      id = R.id.et_phone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.iv_check_box;
      // The declared type is View, so any view found under iv_check_box is accepted and no type
      // mismatch can occur for this child.
      View ivCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckBox == null) {
        break missingId;
      }

      id = R.id.tv_account_login;
      TextView tvAccountLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountLogin == null) {
        break missingId;
      }

      id = R.id.tv_btn_get_code;
      TextView tvBtnGetCode = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnGetCode == null) {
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

      // Runs only after all nine lookups succeed. The root cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new FragmentPhoneLoginBinding((ConstraintLayout) rootView, btnWechat, etPhone,
          ivCheckBox, tvAccountLogin, tvBtnGetCode, tvLoginByWechat, tvPrivacy, tvTips, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
