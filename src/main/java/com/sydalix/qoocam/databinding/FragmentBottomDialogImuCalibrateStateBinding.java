/*
 * Holds typed references to the views of a layout whose root is a FrameLayout containing a
 * RelativeLayout, a LoadingButton, close and state ImageViews and a title TextView. bind is the
 * single place where views are resolved: the inflate methods feed it their inflated root, and it
 * returns a complete instance or throws naming the first absent id.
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

public final class FragmentBottomDialogImuCalibrateStateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LoadingButton btnStart;

  /**
   * Not a child: bind casts the root into this field, so it is identical to rootView.
   */
  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final ImageView ivBtnClose;

  @NonNull
  public final ImageView ivStateIcon;

  @NonNull
  public final RelativeLayout llRoot;

  @NonNull
  public final TextView tvTitle;

  private FragmentBottomDialogImuCalibrateStateBinding(@NonNull FrameLayout rootView,
      @NonNull LoadingButton btnStart, @NonNull FrameLayout flContainer,
      @NonNull ImageView ivBtnClose, @NonNull ImageView ivStateIcon, @NonNull RelativeLayout llRoot,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnStart = btnStart;
    this.flContainer = flContainer;
    this.ivBtnClose = ivBtnClose;
    this.ivStateIcon = ivStateIcon;
    this.llRoot = llRoot;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomDialogImuCalibrateStateBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomDialogImuCalibrateStateBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent shapes the root's layout params, while attachToRoot stays false so inflate returns
    // the root itself; a true attachToParent then requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_bottom_dialog_imu_calibrate_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomDialogImuCalibrateStateBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every null check share one failure path; e.g. with iv_state_icon
    // absent, id holds iv_state_icon at the break and ll_root and tv_title are never looked up.
    missingId: {
      id = R.id.btn_start;
      LoadingButton btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      FrameLayout flContainer = (FrameLayout) rootView;

      id = R.id.iv_btn_close;
      ImageView ivBtnClose = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnClose == null) {
        break missingId;
      }

      id = R.id.iv_state_icon;
      ImageView ivStateIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivStateIcon == null) {
        break missingId;
      }

      id = R.id.ll_root;
      // findChildViewById returns whatever type the target declares, so a view of another class
      // under ll_root fails with ClassCastException at this assignment.
      RelativeLayout llRoot = ViewBindings.findChildViewById(rootView, id);
      if (llRoot == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new FragmentBottomDialogImuCalibrateStateBinding((FrameLayout) rootView, btnStart,
          flContainer, ivBtnClose, ivStateIcon, llRoot, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
