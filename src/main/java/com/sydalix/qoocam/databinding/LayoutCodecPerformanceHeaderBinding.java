/*
 * Declares the binding for a codec-performance group header: it exposes the step name, wait,
 * loading and completion views and holds the CodecPerformanceBean they show, while a subclass
 * supplies setGroupBean and the update logic. The static overloads inflate
 * layout_codec_performance_header or bind an existing view through ViewDataBinding. Where no
 * component is given, they fill in DataBindingUtil's default component.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.CodecPerformanceBean;

public abstract class LayoutCodecPerformanceHeaderBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivStepComplete;

  @NonNull
  public final ImageView ivStepLoading;

  @NonNull
  public final TextView tvStepComplete;

  @NonNull
  public final TextView tvStepName;

  @NonNull
  public final TextView tvStepWait;

  /**
   * Last bean given to setGroupBean; it is null until one is set.
   */
  @Bindable
  protected CodecPerformanceBean mGroupBean;

  /**
   * The five views come from the subclass, which maps them out of the inflated tree before calling
   * this constructor.
   */
  protected LayoutCodecPerformanceHeaderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivStepComplete, ImageView ivStepLoading,
      TextView tvStepComplete, TextView tvStepName, TextView tvStepWait) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivStepComplete = ivStepComplete;
    this.ivStepLoading = ivStepLoading;
    this.tvStepComplete = tvStepComplete;
    this.tvStepName = tvStepName;
    this.tvStepWait = tvStepWait;
  }

  /**
   * LayoutCodecPerformanceHeaderBindingImpl implements this by storing the bean, setting its dirty
   * bit and requesting a rebind of the header views.
   */
  public abstract void setGroupBean(@Nullable CodecPerformanceBean groupBean);

  @Nullable
  public CodecPerformanceBean getGroupBean() {
    return mGroupBean;
  }

  @NonNull
  public static LayoutCodecPerformanceHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the deprecated four-argument form, with DataBindingUtil's default component filled
    // in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutCodecPerformanceHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutCodecPerformanceHeaderBinding>inflateInternal(inflater, R.layout.layout_codec_performance_header, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutCodecPerformanceHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutCodecPerformanceHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutCodecPerformanceHeaderBinding>inflateInternal(inflater, R.layout.layout_codec_performance_header, null, false, component);
  }

  @NonNull
  public static LayoutCodecPerformanceHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutCodecPerformanceHeaderBinding bind(@NonNull View view,
      @Nullable Object component) {
    // ViewDataBinding.bind resolves the binding for the header layout id, and the result is cast
    // to this type.
    return (LayoutCodecPerformanceHeaderBinding)bind(component, view, R.layout.layout_codec_performance_header);
  }
}
