/*
 * Binds the fragment_setting_group layout, whose root view is itself a RecyclerView, so no child
 * lookup is needed. inflate inflates the layout detached, adds it to the parent if asked, and
 * calls bind, which only casts the root.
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

public final class FragmentSettingGroupBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Same object as rootView: bind passes the one cast root for both fields.
   */
  @NonNull
  public final RecyclerView baseRecycler;

  private FragmentSettingGroupBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView baseRecycler) {
    this.rootView = rootView;
    this.baseRecycler = baseRecycler;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_setting_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingGroupBinding bind(@NonNull View rootView) {
    // A null root throws here with the message rootView. A root that is not a RecyclerView throws
    // a ClassCastException at the cast on the next line.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RecyclerView recyclerView = (RecyclerView) rootView;

    return new FragmentSettingGroupBinding((RecyclerView) rootView, recyclerView);
  }
}
