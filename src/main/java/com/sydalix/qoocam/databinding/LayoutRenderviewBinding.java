/*
 * Wraps the layout_renderview resource, whose root is itself a CropRenderView with no child views
 * to look up. bind only checks for null and casts, so the binding is built whenever the root has
 * the right type.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.CropRenderView;

public final class LayoutRenderviewBinding implements ViewBinding {
  @NonNull
  private final CropRenderView rootView;

  @NonNull
  public final CropRenderView cropRenderView;

  private LayoutRenderviewBinding(@NonNull CropRenderView rootView,
      @NonNull CropRenderView cropRenderView) {
    this.rootView = rootView;
    this.cropRenderView = cropRenderView;
  }

  @Override
  @NonNull
  public CropRenderView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRenderviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRenderviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_renderview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRenderviewBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null root would yield a binding whose
    // fields are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The bound view is the root itself, so cropRenderView and getRoot() return the same object.
    CropRenderView cropRenderView = (CropRenderView) rootView;

    return new LayoutRenderviewBinding((CropRenderView) rootView, cropRenderView);
  }
}
