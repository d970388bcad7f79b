/*
 * Binds the resolution layout, whose root is itself the only referenced view: inflate builds it
 * from R.layout.fragment_resolution, and bind wraps it without looking up any children.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.sydalix.qoocam.R;

public final class FragmentResolutionBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Same object as rootView, exposed under the name llContent.
   */
  @NonNull
  public final LinearLayoutCompat llContent;

  private FragmentResolutionBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat llContent) {
    this.rootView = rootView;
    this.llContent = llContent;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResolutionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentResolutionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, parent only supplies layout parameters; attachToParent true with a
    // null parent throws when addView is called.
    View root = inflater.inflate(R.layout.fragment_resolution, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentResolutionBinding bind(@NonNull View rootView) {
    // No child lookup can fail here, so the only checks are this null test and the cast, which
    // throws ClassCastException if the root is not a LinearLayoutCompat.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    LinearLayoutCompat llContent = (LinearLayoutCompat) rootView;

    return new FragmentResolutionBinding((LinearLayoutCompat) rootView, llContent);
  }
}
