/*
 * Inflates dialog_notification_permission, or takes an existing root, and resolves ten children by
 * id, among them a LoadingButton and several plain Views, into a holder with final fields rooted
 * at a FrameLayout. The two inflate overloads differ only in parent handling, and both finish in
 * bind. bind checks the ten ids in a fixed order and builds the holder only when all are found;
 * otherwise it throws, naming the first absent id, so no partly filled instance can exist.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.LoadingButton;

public final class DialogNotificationPermissionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Declared as plain View, so only View methods are available without a cast, and the same holds
   * for topView, viewSample and viewStroke.
   */
  @NonNull
  public final View bottomView;

  @NonNull
  public final LoadingButton btnConfirm;

  @NonNull
  public final AppCompatImageView imgClose;

  @NonNull
  public final AppCompatImageView ivLogo;

  @NonNull
  public final View topView;

  @NonNull
  public final AppCompatTextView tvDesc;

  @NonNull
  public final AppCompatTextView tvPermissionDesc;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final View viewSample;

  @NonNull
  public final View viewStroke;

  /**
   * Private, and bind, its only caller here, passes only non-null views.
   */
  private DialogNotificationPermissionBinding(@NonNull FrameLayout rootView,
      @NonNull View bottomView, @NonNull LoadingButton btnConfirm,
      @NonNull AppCompatImageView imgClose, @NonNull AppCompatImageView ivLogo,
      @NonNull View topView, @NonNull AppCompatTextView tvDesc,
      @NonNull AppCompatTextView tvPermissionDesc, @NonNull AppCompatTextView tvTitle,
      @NonNull View viewSample, @NonNull View viewStroke) {
    this.rootView = rootView;
    this.bottomView = bottomView;
    this.btnConfirm = btnConfirm;
    this.imgClose = imgClose;
    this.ivLogo = ivLogo;
    this.topView = topView;
    this.tvDesc = tvDesc;
    this.tvPermissionDesc = tvPermissionDesc;
    this.tvTitle = tvTitle;
    this.viewSample = viewSample;
    this.viewStroke = viewStroke;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNotificationPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false), so there are no parent params and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNotificationPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here; the flag is applied through the addView below, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_notification_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNotificationPermissionBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.bottom_view;
      View bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      // findChildViewById returns through an unchecked generic cast, so a view of another class
      // under btn_confirm throws ClassCastException on this assignment instead of being reported
      // as missing.
      LoadingButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.img_close;
      AppCompatImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      AppCompatImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.top_view;
      View topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      AppCompatTextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_permission_desc;
      AppCompatTextView tvPermissionDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionDesc == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_sample;
      View viewSample = ViewBindings.findChildViewById(rootView, id);
      if (viewSample == null) {
        break missingId;
      }

      id = R.id.view_stroke;
      View viewStroke = ViewBindings.findChildViewById(rootView, id);
      if (viewStroke == null) {
        break missingId;
      }

      // The cast to FrameLayout throws ClassCastException if the layout root is of another class.
      return new DialogNotificationPermissionBinding((FrameLayout) rootView, bottomView, btnConfirm,
          imgClose, ivLogo, topView, tvDesc, tvPermissionDesc, tvTitle, viewSample, viewStroke);
    }
    // id is the last one tried, so if only view_stroke is absent the message ends in
    // ":id/view_stroke".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
