/*
 * Gives direct typed access to the fragment_history_connect_camera layout under a ConstraintLayout
 * root: a LoadingButton, a help TextView, two AppCompatImageViews, a LinearLayoutCompat and three
 * AppCompatTextViews. inflate creates the tree and hands it to bind, which fills nine fields.
 * Eight of them come from ID lookups below the root, and layoutContent is the root itself. As in
 * the other bindings, a missing child stops construction and is reported by the ID of the first
 * view not found.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.LoadingButton;

public final class FragmentHistoryConnectCameraBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LoadingButton btnNext;

  @NonNull
  public final TextView connectHelpTv;

  @NonNull
  public final AppCompatImageView ivLogo;

  /**
   * This field is not a child view. bind assigns it from rootView, so it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout layoutContent;

  @NonNull
  public final LinearLayoutCompat llStatus;

  @NonNull
  public final AppCompatImageView status;

  @NonNull
  public final AppCompatTextView tvCameraName;

  @NonNull
  public final AppCompatTextView tvCameraSn;

  @NonNull
  public final AppCompatTextView tvStatus;

  private FragmentHistoryConnectCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull LoadingButton btnNext, @NonNull TextView connectHelpTv,
      @NonNull AppCompatImageView ivLogo, @NonNull ConstraintLayout layoutContent,
      @NonNull LinearLayoutCompat llStatus, @NonNull AppCompatImageView status,
      @NonNull AppCompatTextView tvCameraName, @NonNull AppCompatTextView tvCameraSn,
      @NonNull AppCompatTextView tvStatus) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.connectHelpTv = connectHelpTv;
    this.ivLogo = ivLogo;
    this.layoutContent = layoutContent;
    this.llStatus = llStatus;
    this.status = status;
    this.tvCameraName = tvCameraName;
    this.tvCameraSn = tvCameraSn;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryConnectCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller decides where the returned root
    // goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryConnectCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is not attached by the inflater, and parent supplies only layout parameters. When
    // attachToParent is true, parent must be non-null, otherwise addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_history_connect_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryConnectCameraBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each child ID is written to id before its search, from btn_next through tv_status. A break
    // leaves id naming the first child that is missing, and the remaining searches are skipped.
    missingId: {
      id = R.id.btn_next;
      LoadingButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.connect_help_tv;
      TextView connectHelpTv = ViewBindings.findChildViewById(rootView, id);
      if (connectHelpTv == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      AppCompatImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      // This value is taken by casting the root instead of searching for it, and id is left
      // unchanged. A break later on therefore still reports a child ID. The cast throws
      // ClassCastException here, before ll_status is searched, if the root is not a
      // ConstraintLayout.
      ConstraintLayout layoutContent = (ConstraintLayout) rootView;

      id = R.id.ll_status;
      LinearLayoutCompat llStatus = ViewBindings.findChildViewById(rootView, id);
      if (llStatus == null) {
        break missingId;
      }

      id = R.id.status;
      AppCompatImageView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.tv_camera_name;
      AppCompatTextView tvCameraName = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraName == null) {
        break missingId;
      }

      id = R.id.tv_camera_sn;
      AppCompatTextView tvCameraSn = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraSn == null) {
        break missingId;
      }

      id = R.id.tv_status;
      AppCompatTextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // The root is cast again for the rootView field, so in every binding built here rootView and
      // layoutContent refer to the same view.
      return new FragmentHistoryConnectCameraBinding((ConstraintLayout) rootView, btnNext,
          connectHelpTv, ivLogo, layoutContent, llStatus, status, tvCameraName, tvCameraSn,
          tvStatus);
    }
    // Runs only after a break. getResourceName converts id into its package:type/entry name, and
    // it throws Resources.NotFoundException if the ID does not belong to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
