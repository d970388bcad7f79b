/*
 * Binds the fragment_camera_mode layout, a ConstraintLayout root holding an iv_metering image, an
 * ll_content LinearLayoutCompat and a KdSegmentTabLayout. The inflate overloads create the tree
 * and pass it to bind. bind searches under the root for each child in turn and builds the holder
 * once all three are found. A missing child ends in a NullPointerException carrying that child's
 * resource name.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.common.widget.tablayout.KdSegmentTabLayout;
import com.sydalix.qoocam.R;

public final class FragmentCameraModeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivMetering;

  @NonNull
  public final LinearLayoutCompat llContent;

  @NonNull
  public final KdSegmentTabLayout tabLayout;

  private FragmentCameraModeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivMetering, @NonNull LinearLayoutCompat llContent,
      @NonNull KdSegmentTabLayout tabLayout) {
    this.rootView = rootView;
    this.ivMetering = ivMetering;
    this.llContent = llContent;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here. attachToParent true relies on a non-null parent for
    // the addView call below.
    View root = inflater.inflate(R.layout.fragment_camera_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCameraModeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order iv_metering, ll_content, tab_layout. When several are absent, only
    // the first is reported: with ll_content and tab_layout both missing, the message names
    // ll_content and tab_layout is never searched.
    missingId: {
      id = R.id.iv_metering;
      AppCompatImageView ivMetering = ViewBindings.findChildViewById(rootView, id);
      if (ivMetering == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayoutCompat llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      KdSegmentTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // The root is cast only here, so a root of the wrong type surfaces as ClassCastException
      // after every child lookup has succeeded.
      return new FragmentCameraModeBinding((ConstraintLayout) rootView, ivMetering, llContent,
          tabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
