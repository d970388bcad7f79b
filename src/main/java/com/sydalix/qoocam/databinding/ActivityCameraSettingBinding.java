/*
 * Binds activity_camera_setting, a LinearLayoutCompat root holding a ConstraintLayout, two
 * AppCompatImageViews, two AppCompatTextViews and a RecyclerView. Either inflate overload creates
 * the tree and passes its root to bind, which resolves the six children in order and stops at the
 * first missing one. Unlike several sibling layouts, the title bar parts here are plain fields
 * rather than a nested binding.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ActivityCameraSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ConstraintLayout clTitleBar;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivRight;

  @NonNull
  public final RecyclerView mRecyclerView;

  @NonNull
  public final AppCompatTextView tvBtnRight;

  @NonNull
  public final AppCompatTextView tvTitle;

  private ActivityCameraSettingBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ConstraintLayout clTitleBar, @NonNull AppCompatImageView ivBack,
      @NonNull AppCompatImageView ivRight, @NonNull RecyclerView mRecyclerView,
      @NonNull AppCompatTextView tvBtnRight, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.clTitleBar = clTitleBar;
    this.ivBack = ivBack;
    this.ivRight = ivRight;
    this.mRecyclerView = mRecyclerView;
    this.tvBtnRight = tvBtnRight;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root's layout_ attributes from the XML are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached, and parent, when present, only gives it layout params.
    // Attachment happens afterwards and requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_camera_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraSettingBinding bind(@NonNull View rootView) {
    // The first view not found leaves the block with its id, which is then reported.
    int id;
    // The title bar views are found one by one in field order rather than through an included
    // layout's binding.
    missingId: {
      id = R.id.cl_title_bar;
      ConstraintLayout clTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (clTitleBar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_right;
      AppCompatImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.mRecyclerView;
      RecyclerView mRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mRecyclerView == null) {
        break missingId;
      }

      id = R.id.tv_btn_right;
      AppCompatTextView tvBtnRight = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnRight == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // After all six lookups succeed, this cast throws ClassCastException if the root is not a
      // LinearLayoutCompat.
      return new ActivityCameraSettingBinding((LinearLayoutCompat) rootView, clTitleBar, ivBack,
          ivRight, mRecyclerView, tvBtnRight, tvTitle);
    }
    // Example: with iv_right missing, cl_title_bar and iv_back were found, id holds R.id.iv_right,
    // and the message ends with iv_right's resource name. The later ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
