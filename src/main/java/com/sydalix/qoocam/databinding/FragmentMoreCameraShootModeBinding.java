/*
 * Wraps the inflated fragment_more_camera_shoot_mode layout and holds typed references to its
 * iv_edit image view and its mRecyclerView list. The inflate overloads build the view tree and
 * pass it to bind. bind looks up each required child by ID and throws if one is absent. Otherwise
 * it stores the children in a new instance, and getRoot returns the ConstraintLayout that bind
 * received.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class FragmentMoreCameraShootModeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivEdit;

  @NonNull
  public final RecyclerView mRecyclerView;

  private FragmentMoreCameraShootModeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivEdit, @NonNull RecyclerView mRecyclerView) {
    this.rootView = rootView;
    this.ivEdit = ivEdit;
    this.mRecyclerView = mRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoreCameraShootModeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and does not attach, so the root gets no layout params from a container and
    // the caller must add it to the hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMoreCameraShootModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the parent, when given, only supplies layout
    // params. Attaching is done explicitly below.
    View root = inflater.inflate(R.layout.fragment_more_camera_shoot_mode, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent; with a null parent this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMoreCameraShootModeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each search, so a break leaves it naming the first missing view in the
    // order iv_edit, then mRecyclerView. After both are found, the root cast throws
    // ClassCastException if the root is not a ConstraintLayout.
    missingId: {
      id = R.id.iv_edit;
      AppCompatImageView ivEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivEdit == null) {
        break missingId;
      }

      id = R.id.mRecyclerView;
      RecyclerView mRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mRecyclerView == null) {
        break missingId;
      }

      return new FragmentMoreCameraShootModeBinding((ConstraintLayout) rootView, ivEdit,
          mRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
