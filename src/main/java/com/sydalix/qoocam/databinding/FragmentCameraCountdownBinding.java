/*
 * Binds the fragment_camera_countdown layout, a ConstraintLayout root with an iv_stop image and a
 * tv_count text. inflate builds the tree and passes it to bind. bind resolves the two children by
 * ID and throws a NullPointerException naming the first one that is absent. clRecord is not looked
 * up; it is the root itself.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class FragmentCameraCountdownBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView, because bind casts the root into this field instead of
   * searching for it.
   */
  @NonNull
  public final ConstraintLayout clRecord;

  @NonNull
  public final AppCompatImageView ivStop;

  @NonNull
  public final AppCompatTextView tvCount;

  private FragmentCameraCountdownBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clRecord, @NonNull AppCompatImageView ivStop,
      @NonNull AppCompatTextView tvCount) {
    this.rootView = rootView;
    this.clRecord = clRecord;
    this.ivStop = ivStop;
    this.tvCount = tvCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraCountdownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraCountdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here. Attaching is done by addView below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_camera_countdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCameraCountdownBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root view itself becomes clRecord with no lookup, so id is not yet set. A root that is
      // not a ConstraintLayout throws ClassCastException here, before any child is searched.
      ConstraintLayout clRecord = (ConstraintLayout) rootView;

      id = R.id.iv_stop;
      AppCompatImageView ivStop = ViewBindings.findChildViewById(rootView, id);
      if (ivStop == null) {
        break missingId;
      }

      id = R.id.tv_count;
      AppCompatTextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      return new FragmentCameraCountdownBinding((ConstraintLayout) rootView, clRecord, ivStop,
          tvCount);
    }
    // Only a break reaches this line, and by then id holds the ID that was not found. For example,
    // it is R.id.tv_count if only the count text is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
