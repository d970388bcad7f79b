/*
 * Binds the fragment_setting_group_item layout, whose root is a RecyclerView, and exposes only
 * that root through getRoot. inflate inflates the layout detached, adds it to the parent when
 * asked, and calls bind.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.sydalix.qoocam.R;

public final class FragmentSettingGroupItemBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  private FragmentSettingGroupItemBinding(@NonNull RecyclerView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingGroupItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here; addView needs it to be non-null when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.fragment_setting_group_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingGroupItemBinding bind(@NonNull View rootView) {
    // A null root throws with the message rootView; a root of any type other than RecyclerView
    // fails at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentSettingGroupItemBinding((RecyclerView) rootView);
  }
}
