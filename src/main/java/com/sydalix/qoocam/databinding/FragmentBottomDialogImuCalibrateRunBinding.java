/*
 * Holds typed references to the views of a layout whose root is a FrameLayout containing a
 * RelativeLayout, a LoadingButton, a close ImageView and title and warning TextViews. The inflate
 * overloads inflate the layout and hand the root to bind, which resolves the id-based children
 * once and builds the instance only if all of them exist.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.LoadingButton;

public final class FragmentBottomDialogImuCalibrateRunBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LoadingButton btnStart;

  /**
   * Refers to the root itself, so flContainer and getRoot() are the same FrameLayout.
   */
  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final ImageView ivBtnClose;

  /**
   * Declared as RelativeLayout; the view under ll_root must be of that class or the assignment in
   * bind fails with ClassCastException.
   */
  @NonNull
  public final RelativeLayout llRoot;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWarn;

  private FragmentBottomDialogImuCalibrateRunBinding(@NonNull FrameLayout rootView,
      @NonNull LoadingButton btnStart, @NonNull FrameLayout flContainer,
      @NonNull ImageView ivBtnClose, @NonNull RelativeLayout llRoot, @NonNull TextView tvTitle,
      @NonNull TextView tvWarn) {
    this.rootView = rootView;
    this.btnStart = btnStart;
    this.flContainer = flContainer;
    this.ivBtnClose = ivBtnClose;
    this.llRoot = llRoot;
    this.tvTitle = tvTitle;
    this.tvWarn = tvWarn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomDialogImuCalibrateRunBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root's layout_ attributes are not applied
    // to any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomDialogImuCalibrateRunBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_bottom_dialog_imu_calibrate_run, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomDialogImuCalibrateRunBinding bind(@NonNull View rootView) {
    int id;
    // Checks btn_start, iv_btn_close, ll_root, tv_title, tv_warn in that order; id names whichever
    // one was last tried, so a break points at the first missing view.
    missingId: {
      id = R.id.btn_start;
      LoadingButton btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      // The root is cast, not searched, so this step never breaks out of the block.
      FrameLayout flContainer = (FrameLayout) rootView;

      id = R.id.iv_btn_close;
      ImageView ivBtnClose = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnClose == null) {
        break missingId;
      }

      id = R.id.ll_root;
      RelativeLayout llRoot = ViewBindings.findChildViewById(rootView, id);
      if (llRoot == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_warn;
      TextView tvWarn = ViewBindings.findChildViewById(rootView, id);
      if (tvWarn == null) {
        break missingId;
      }

      return new FragmentBottomDialogImuCalibrateRunBinding((FrameLayout) rootView, btnStart,
          flContainer, ivBtnClose, llRoot, tvTitle, tvWarn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
