/*
 * Binds a layout that is a single FrameLayout with no named children. bind does no id lookups; it
 * casts the given view and uses it as both the root and the flFull field.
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

public final class LayoutFullStubBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flFull;

  private LayoutFullStubBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flFull) {
    this.rootView = rootView;
    this.flFull = flFull;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFullStubBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFullStubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_full_stub, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFullStubBinding bind(@NonNull View rootView) {
    // An explicit check for a null root, because this path has no child lookups that would fail on
    // null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // flFull is the root itself, cast to FrameLayout, not a child found by id; a root of any other
    // type throws ClassCastException.
    FrameLayout flFull = (FrameLayout) rootView;

    // The same object goes into both constructor parameters, so getRoot() and flFull return one
    // view.
    return new LayoutFullStubBinding((FrameLayout) rootView, flFull);
  }
}
