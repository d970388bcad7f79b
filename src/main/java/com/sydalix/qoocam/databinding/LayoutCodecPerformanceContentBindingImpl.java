/*
 * Keeps the row's tvMaxConfig text in step with the bound item's maxConfig LiveData. Changes are
 * recorded as bits in mDirtyFlags: 0x1 when the observed LiveData changes, 0x2 when a new bean is
 * set and 0x4 from invalidateAll. requestRebind schedules executeBindings, which takes and clears
 * the bits under the lock and rereads the value. Registering the LiveData in slot 0 makes its
 * changes arrive through onFieldChange.
 */
package com.sydalix.qoocam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.CodecPerformanceItemBean;

public class LayoutCodecPerformanceContentBindingImpl extends LayoutCodecPerformanceContentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  @NonNull
  private final android.widget.RelativeLayout mboundView0;

  /**
   * Starts with every bit set, so the binding counts as pending even before the constructor's
   * invalidateAll.
   */
  private long mDirtyFlags = -1;
  public LayoutCodecPerformanceContentBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings collects two views: index 0 is the RelativeLayout root and index 1 is the
    // max-config TextView.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private LayoutCodecPerformanceContentBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // One local field: the maxConfig LiveData, observed in slot 0.
    super(bindingComponent, root, 1
        , (android.widget.TextView) bindings[1]
        );
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.tvMaxConfig.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs, so any other pending bits are dropped; 0x4 alone still makes
        // the 0x7 test in executeBindings pass.
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 1 is the childBean variable id
    if (1 == variableId) {
      setChildBean((CodecPerformanceItemBean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setChildBean(@Nullable CodecPerformanceItemBean ChildBean) {
    // The field is written before the flag so the rebind reads the new bean;
    // notifyPropertyChanged(1) tells listeners of the childBean property.
    this.mChildBean = ChildBean;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeChildBeanMaxConfig((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeChildBeanMaxConfig(androidx.lifecycle.MutableLiveData<java.lang.String> ChildBeanMaxConfig, int fieldId) {
    // Field id 0 stands for the LiveData's value as a whole; any other id is ignored and returns
    // false.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copying and clearing under the lock means a change that lands while the views are updated
    // sets new bits and gets its own pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String childBeanMaxConfigGetValue = null;
    androidx.lifecycle.MutableLiveData<java.lang.String> childBeanMaxConfig = null;
    com.sydalix.qoocam.ui.view.home.fragment.setting.bean.CodecPerformanceItemBean childBean = mChildBean;

    if ((dirtyFlags & 0x7L) != 0) {



      if (childBean != null) {
        // read childBean.maxConfig
        childBeanMaxConfig = childBean.getMaxConfig();
      }
      // Called even when the LiveData is null, so switching to a null bean or to a bean with no
      // maxConfig replaces the observer of the previous bean's LiveData.
      updateLiveDataRegistration(0, childBeanMaxConfig);


      if (childBeanMaxConfig != null) {
        // read childBean.maxConfig.getValue()
        childBeanMaxConfigGetValue = childBeanMaxConfig.getValue();
      }
    }
    if ((dirtyFlags & 0x7L) != 0) {

      // The text is set whenever any bit was dirty, with null passed through when the bean or its
      // value is missing.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMaxConfig, childBeanMaxConfigGetValue);
    }
  }
}
