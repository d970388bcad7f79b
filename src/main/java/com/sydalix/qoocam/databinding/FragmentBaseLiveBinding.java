/*
 * Binds a layout whose root is a FrameLayout and whose child views are not referenced by id, so
 * the binding carries only that root. inflate builds R.layout.fragment_base_live, and bind wraps
 * it without any lookups.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sydalix.qoocam.R;

public final class FragmentBaseLiveBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FragmentBaseLiveBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_base_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseLiveBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time, so a null root is rejected explicitly, with the
    // parameter name as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentBaseLiveBinding((FrameLayout) rootView);
  }
}
