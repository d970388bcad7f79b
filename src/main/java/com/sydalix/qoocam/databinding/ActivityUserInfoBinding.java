/*
 * Binds the activity_user_info layout to a RecyclerView, two TextViews and an included dark title
 * bar. bind looks up rv_user_info, then title_bar, which it wraps at once with
 * LayoutActivityDarkTitleBinding.bind, then the two text views. The first missing id ends binding
 * with a NullPointerException naming it.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ActivityUserInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvUserInfo;

  /**
   * Nested binding for the included title bar, built inside bind from the view found at title_bar.
   */
  @NonNull
  public final LayoutActivityDarkTitleBinding titleBar;

  @NonNull
  public final TextView tvBtnDeleteUser;

  @NonNull
  public final TextView tvBtnLogout;

  private ActivityUserInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvUserInfo, @NonNull LayoutActivityDarkTitleBinding titleBar,
      @NonNull TextView tvBtnDeleteUser, @NonNull TextView tvBtnLogout) {
    this.rootView = rootView;
    this.rvUserInfo = rvUserInfo;
    this.titleBar = titleBar;
    this.tvBtnDeleteUser = tvBtnDeleteUser;
    this.tvBtnLogout = tvBtnLogout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so bind receives the ConstraintLayout root; attaching afterwards requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.activity_user_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.rv_user_info;
      RecyclerView rvUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (rvUserInfo == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // The nested bind happens before the remaining lookups. It therefore runs even if
      // tv_btn_delete_user or tv_btn_logout turns out to be missing and the outer bind then
      // throws.
      LayoutActivityDarkTitleBinding binding_titleBar = LayoutActivityDarkTitleBinding.bind(titleBar);

      id = R.id.tv_btn_delete_user;
      TextView tvBtnDeleteUser = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnDeleteUser == null) {
        break missingId;
      }

      id = R.id.tv_btn_logout;
      TextView tvBtnLogout = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnLogout == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root.
      return new ActivityUserInfoBinding((ConstraintLayout) rootView, rvUserInfo,
          binding_titleBar, tvBtnDeleteUser, tvBtnLogout);
    }
    // Names the missing id, for example title_bar when the included bar is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
