/*
 * Binds the fragment_camera_shoot_mode layout, a ConstraintLayout root holding an iv_delete image,
 * an ll_more_shoot_mode LinearLayoutCompat, a DiscreteScrollView picker and two
 * AppCompatTextViews. Both inflate overloads end in bind. bind looks up the five children under
 * the root one after another and constructs the holder only when every one is present. The first
 * ID that cannot be found is turned into its resource name and thrown in a NullPointerException.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

public final class FragmentCameraShootModeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivDelete;

  @NonNull
  public final LinearLayoutCompat llMoreShootMode;

  /**
   * This is the DiscreteScrollView from the discretescrollview library, found by R.id.picker.
   */
  @NonNull
  public final DiscreteScrollView picker;

  @NonNull
  public final AppCompatTextView tvShootMode;

  @NonNull
  public final AppCompatTextView tvSingleShootMode;

  private FragmentCameraShootModeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivDelete, @NonNull LinearLayoutCompat llMoreShootMode,
      @NonNull DiscreteScrollView picker, @NonNull AppCompatTextView tvShootMode,
      @NonNull AppCompatTextView tvSingleShootMode) {
    this.rootView = rootView;
    this.ivDelete = ivDelete;
    this.llMoreShootMode = llMoreShootMode;
    this.picker = picker;
    this.tvShootMode = tvShootMode;
    this.tvSingleShootMode = tvSingleShootMode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraShootModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraShootModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only lends layout params, and the attach is done manually below. That means
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_camera_shoot_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCameraShootModeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before each of the five lookups, so a break leaves it holding the failed
    // one. For example, if the first three are found but tv_shoot_mode is absent, id is
    // R.id.tv_shoot_mode, tv_single_shootMode is not searched, and the exception names
    // tv_shoot_mode.
    missingId: {
      id = R.id.iv_delete;
      AppCompatImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.ll_more_shoot_mode;
      LinearLayoutCompat llMoreShootMode = ViewBindings.findChildViewById(rootView, id);
      if (llMoreShootMode == null) {
        break missingId;
      }

      id = R.id.picker;
      DiscreteScrollView picker = ViewBindings.findChildViewById(rootView, id);
      if (picker == null) {
        break missingId;
      }

      id = R.id.tv_shoot_mode;
      AppCompatTextView tvShootMode = ViewBindings.findChildViewById(rootView, id);
      if (tvShootMode == null) {
        break missingId;
      }

      // This ID is spelled tv_single_shootMode, mixing underscore and camel case, and R.id must
      // carry that exact name.
      id = R.id.tv_single_shootMode;
      AppCompatTextView tvSingleShootMode = ViewBindings.findChildViewById(rootView, id);
      if (tvSingleShootMode == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all five children are found. A wrong root
      // type therefore appears as ClassCastException, not as a missing-ID error.
      return new FragmentCameraShootModeBinding((ConstraintLayout) rootView, ivDelete,
          llMoreShootMode, picker, tvShootMode, tvSingleShootMode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
