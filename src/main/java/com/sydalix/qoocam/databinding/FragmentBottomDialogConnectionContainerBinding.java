/*
 * Binds a container layout whose root FrameLayout doubles as the content holder, plus a close
 * ImageView. inflate builds R.layout.fragment_bottom_dialog_connection_container and delegates to
 * bind. bind takes the root itself as flContainer and looks up only R.id.iv_btn_close beneath it.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class FragmentBottomDialogConnectionContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same object as the private root, so getRoot() and flContainer can be used interchangeably.
   */
  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final ImageView ivBtnClose;

  private FragmentBottomDialogConnectionContainerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flContainer, @NonNull ImageView ivBtnClose) {
    this.rootView = rootView;
    this.flContainer = flContainer;
    this.ivBtnClose = ivBtnClose;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomDialogConnectionContainerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomDialogConnectionContainerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_bottom_dialog_connection_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomDialogConnectionContainerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which the error below reports.
    int id;
    missingId: {
      // The root itself is used, so no lookup can fail for it; a root that is not a FrameLayout
      // throws ClassCastException here, before iv_btn_close is searched.
      FrameLayout flContainer = (FrameLayout) rootView;

      id = R.id.iv_btn_close;
      ImageView ivBtnClose = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnClose == null) {
        break missingId;
      }

      return new FragmentBottomDialogConnectionContainerBinding((FrameLayout) rootView, flContainer,
          ivBtnClose);
    }
    // Only a missing iv_btn_close reaches this point, so the message always names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
