/*
 * Declares the binding for a codec-performance content row: it exposes the max-config text view
 * and holds the CodecPerformanceItemBean bound to it, while a subclass supplies setChildBean and
 * the update logic. Every inflate and bind overload ends in ViewDataBinding with this row's layout
 * id. The overloads without a component argument pass DataBindingUtil's default component.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.CodecPerformanceItemBean;

public abstract class LayoutCodecPerformanceContentBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvMaxConfig;

  /**
   * Last bean given to setChildBean; it is null until one is set, and getChildBean returns it as
   * is.
   */
  @Bindable
  protected CodecPerformanceItemBean mChildBean;

  /**
   * _localFieldCount is the number of observable slots the subclass watches; this class passes it
   * straight to ViewDataBinding.
   */
  protected LayoutCodecPerformanceContentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView tvMaxConfig) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvMaxConfig = tvMaxConfig;
  }

  /**
   * LayoutCodecPerformanceContentBindingImpl implements this by storing the bean, setting its
   * dirty bit and requesting a rebind.
   */
  public abstract void setChildBean(@Nullable CodecPerformanceItemBean childBean);

  @Nullable
  public CodecPerformanceItemBean getChildBean() {
    return mChildBean;
  }

  @NonNull
  public static LayoutCodecPerformanceContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the deprecated four-argument form, with DataBindingUtil's default component filled
    // in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutCodecPerformanceContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutCodecPerformanceContentBinding>inflateInternal(inflater, R.layout.layout_codec_performance_content, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutCodecPerformanceContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutCodecPerformanceContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutCodecPerformanceContentBinding>inflateInternal(inflater, R.layout.layout_codec_performance_content, null, false, component);
  }

  @NonNull
  public static LayoutCodecPerformanceContentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutCodecPerformanceContentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // ViewDataBinding.bind resolves the binding for this layout id, and the result is cast to this
    // type.
    return (LayoutCodecPerformanceContentBinding)bind(component, view, R.layout.layout_codec_performance_content);
  }
}
