/*
 * View binding for the tip dialog. inflate builds the tree from dialog_tip, and bind looks up its
 * views by id. Eight views are required, and bind throws a NullPointerException naming the first
 * absent one. The three password-row views are fetched without a check and kept as found. The
 * binding does not change after construction.
 */
package com.sydalix.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.camera.R;

/**
 * Binding for dialog_tip. The password row (llEdit, etPassword, ivShowPassword) is optional, so
 * those fields are null when the layout has no such views.
 */
public final class DialogTipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View cancelLine;

  @NonNull
  public final View confirmLine;

  @Nullable
  public final EditText etPassword;

  @NonNull
  public final FrameLayout flTitle;

  @NonNull
  public final ImageView ivIcon;

  @Nullable
  public final ImageView ivShowPassword;

  @Nullable
  public final LinearLayout llEdit;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  private DialogTipBinding(@NonNull LinearLayout rootView, @NonNull View cancelLine,
      @NonNull View confirmLine, @Nullable EditText etPassword, @NonNull FrameLayout flTitle,
      @NonNull ImageView ivIcon, @Nullable ImageView ivShowPassword, @Nullable LinearLayout llEdit,
      @NonNull TextView tvCancel, @NonNull TextView tvConfirm, @NonNull TextView tvContent,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cancelLine = cancelLine;
    this.confirmLine = confirmLine;
    this.etPassword = etPassword;
    this.flTitle = flTitle;
    this.ivIcon = ivIcon;
    this.ivShowPassword = ivShowPassword;
    this.llEdit = llEdit;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and then added by hand, so a null parent only fails when
    // attaching was asked for.
    View root = inflater.inflate(R.layout.dialog_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTipBinding bind(@NonNull View rootView) {
    int id;
    // Required lookups set id before searching, so the throw after the block names the missing
    // view. The checks follow field order, which is alphabetical by id name.
    missingId: {
      id = R.id.cancel_line;
      View cancelLine = ViewBindings.findChildViewById(rootView, id);
      if (cancelLine == null) {
        break missingId;
      }

      id = R.id.confirm_line;
      View confirmLine = ViewBindings.findChildViewById(rootView, id);
      if (confirmLine == null) {
        break missingId;
      }

      // optional views: no check
      EditText etPassword = ViewBindings.findChildViewById(rootView, R.id.et_password);

      id = R.id.fl_title;
      FrameLayout flTitle = ViewBindings.findChildViewById(rootView, id);
      if (flTitle == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      // Optional lookups pass the id directly and leave id unchanged, so they never affect which
      // id a later failure reports. A null result goes straight into the @Nullable field.
      ImageView ivShowPassword = ViewBindings.findChildViewById(rootView, R.id.iv_show_password);

      LinearLayout llEdit = ViewBindings.findChildViewById(rootView, R.id.ll_edit);

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // This line is reached only when every required view was found. The LinearLayout cast needs
      // the layout's root to be of that type.
      return new DialogTipBinding((LinearLayout) rootView, cancelLine, confirmLine, etPassword,
          flTitle, ivIcon, ivShowPassword, llEdit, tvCancel, tvConfirm, tvContent, tvTitle);
    }
    // getResourceName returns the id in package:type/entry form, and that text ends up in the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
