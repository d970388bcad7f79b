/*
 * Binds the anti-shake settings layout, exposing its list as a RecyclerView and its title area
 * through a nested HeaderBinding. Both inflate overloads end in bind, which resolves the children
 * in order and builds the immutable holder. A caller then reads views through the fields after one
 * lookup instead of searching repeatedly.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ActivitySettingAntiShakeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final HeaderBinding llTitle;

  @NonNull
  public final RecyclerView mRecyclerView;

  private ActivitySettingAntiShakeBinding(@NonNull ConstraintLayout rootView,
      @NonNull HeaderBinding llTitle, @NonNull RecyclerView mRecyclerView) {
    this.rootView = rootView;
    this.llTitle = llTitle;
    this.mRecyclerView = mRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingAntiShakeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingAntiShakeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against the parent for its layout parameters but added by hand, because
    // inflating with attach set would return the parent rather than this layout's root.
    View root = inflater.inflate(R.layout.activity_setting_anti_shake, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingAntiShakeBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the labeled block to report its ID.
    int id;
    missingId: {
      id = R.id.ll_title;
      View llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }
      // The found title view is handed to HeaderBinding.bind, and the field stores the resulting
      // nested binding rather than the raw view.
      HeaderBinding binding_llTitle = HeaderBinding.bind(llTitle);

      id = R.id.mRecyclerView;
      RecyclerView mRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mRecyclerView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout.
      return new ActivitySettingAntiShakeBinding((ConstraintLayout) rootView, binding_llTitle,
          mRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
