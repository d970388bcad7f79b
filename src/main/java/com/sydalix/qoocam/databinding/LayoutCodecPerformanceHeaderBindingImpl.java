/*
 * Drives the header views from three LiveData fields of the bound CodecPerformanceBean: the codec
 * state picks which status views show, stepName fills tvStepName and maxConfig fills
 * tvStepComplete. Each source has a dirty bit (0x1 for codecState, 0x2 for stepName, 0x4 for
 * maxConfig), plus 0x8 for a new bean and 0x10 for invalidateAll. The LiveData sit in observer
 * slots 0, 1 and 2, and their changes come back through onFieldChange. executeBindings takes and
 * clears the bits under the lock, rereads only the sources whose mask matches, and touches only
 * the views those sources feed.
 */
package com.sydalix.qoocam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sydalix.qoocam.ui.view.home.fragment.setting.bean.CodecPerformanceBean;

public class LayoutCodecPerformanceHeaderBindingImpl extends LayoutCodecPerformanceHeaderBinding {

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
   * All bits are set at start, so the header counts as pending before invalidateAll narrows this
   * to 0x10.
   */
  private long mDirtyFlags = -1;
  public LayoutCodecPerformanceHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Six views are mapped: 0 is the RelativeLayout root, 1 the step name, 2 the wait text, 3 the
    // loading icon, 4 the complete icon and 5 the complete text.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private LayoutCodecPerformanceHeaderBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Three local fields, one per observed LiveData slot.
    super(bindingComponent, root, 3
        , (android.widget.ImageView) bindings[4]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    this.ivStepComplete.setTag(null);
    this.ivStepLoading.setTag(null);
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.tvStepComplete.setTag(null);
    this.tvStepName.setTag(null);
    this.tvStepWait.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x10 sits in every mask (0x19, 0x1a, 0x1c), so the next pass rereads all three sources.
        mDirtyFlags = 0x10L;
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
    // 2 is the groupBean variable id
    if (2 == variableId) {
      setGroupBean((CodecPerformanceBean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setGroupBean(@Nullable CodecPerformanceBean GroupBean) {
    // Writes the field before setting 0x8 so the scheduled pass sees the new bean; 0x8 is also in
    // all three masks.
    this.mGroupBean = GroupBean;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slots match the registrations in executeBindings: 0 is codecState, 1 is stepName and 2 is
    // maxConfig; any other slot is ignored.
    switch (localFieldId) {
      case 0 :
        return onChangeGroupBeanCodecState((androidx.lifecycle.MutableLiveData<com.sydalix.qoocam.ui.view.home.fragment.setting.bean.CodecState>) object, fieldId);
      case 1 :
        return onChangeGroupBeanStepName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
      case 2 :
        return onChangeGroupBeanMaxConfig((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeGroupBeanCodecState(androidx.lifecycle.MutableLiveData<com.sydalix.qoocam.ui.view.home.fragment.setting.bean.CodecState> GroupBeanCodecState, int fieldId) {
    // Only field id 0, the whole LiveData value, marks the state dirty.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeGroupBeanStepName(androidx.lifecycle.MutableLiveData<java.lang.String> GroupBeanStepName, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeGroupBeanMaxConfig(androidx.lifecycle.MutableLiveData<java.lang.String> GroupBeanMaxConfig, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Snapshot and clear under the lock, so a change arriving mid-update sets fresh bits for
    // another pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String groupBeanStepNameGetValue = null;
    java.lang.String groupBeanMaxConfigGetValue = null;
    boolean groupBeanCodecStateInt0 = false;
    boolean groupBeanCodecStateInt2 = false;
    int groupBeanCodecStateInt0RemoveViewVISIBLEViewGONE = 0;
    int groupBeanCodecStateInt2RemoveViewVISIBLEViewGONE = 0;
    int groupBeanCodecStateInt1RemoveViewVISIBLEViewINVISIBLE = 0;
    int groupBeanCodecStateInt1RemoveViewVISIBLEViewGONE = 0;
    boolean groupBeanCodecStateInt1 = false;
    androidx.lifecycle.MutableLiveData<com.sydalix.qoocam.ui.view.home.fragment.setting.bean.CodecState> groupBeanCodecState = null;
    androidx.lifecycle.MutableLiveData<java.lang.String> groupBeanMaxConfig = null;
    androidx.lifecycle.MutableLiveData<java.lang.String> groupBeanStepName = null;
    com.sydalix.qoocam.ui.view.home.fragment.setting.bean.CodecPerformanceBean groupBean = mGroupBean;
    com.sydalix.qoocam.ui.view.home.fragment.setting.bean.CodecState groupBeanCodecStateJavaLangObjectNull = null;
    java.lang.String groupBeanStepNameGetValue1 = null;
    java.lang.String groupBeanMaxConfigGetValue1 = null;

    // 0x1f is the union of all five bits; when none is set, no value is read and no view is
    // touched.
    if ((dirtyFlags & 0x1fL) != 0) {


      // 0x19 = 0x10 | 0x8 | 0x1, so only a full invalidate, a new bean or a codecState change
      // rereads the state.
      if ((dirtyFlags & 0x19L) != 0) {
          if (groupBean != null) {
              // read groupBean.codecState
              groupBeanCodecState = groupBean.getCodecState();
          }
          // Registration runs even with null, replacing the observer left from an earlier bean so
          // that bean's state stops triggering passes.
          updateLiveDataRegistration(0, groupBeanCodecState);


          // With no bean or no state value, the result stays null and every comparison below is
          // false, so each status view takes its fallback visibility.
          if (groupBeanCodecState != null) {
              // read groupBean.codecState.getValue()
              groupBeanCodecStateJavaLangObjectNull = groupBeanCodecState.getValue();
          }


          // read groupBean.codecState.getValue() == CodecState.CODEC_PROGRESS
          groupBeanCodecStateInt0 = (groupBeanCodecStateJavaLangObjectNull) == (com.sydalix.qoocam.ui.view.home.fragment.setting.bean.CodecState.CODEC_PROGRESS);
          // read groupBean.codecState.getValue() == CodecState.CODEC_WAIT
          groupBeanCodecStateInt2 = (groupBeanCodecStateJavaLangObjectNull) == (com.sydalix.qoocam.ui.view.home.fragment.setting.bean.CodecState.CODEC_WAIT);
          // read groupBean.codecState.getValue() == CodecState.CODEC_COMPLETE
          groupBeanCodecStateInt1 = (groupBeanCodecStateJavaLangObjectNull) == (com.sydalix.qoocam.ui.view.home.fragment.setting.bean.CodecState.CODEC_COMPLETE);
      if((dirtyFlags & 0x19L) != 0) {
        if(groupBeanCodecStateInt0) {
                dirtyFlags |= 0x400L;
        }
        else {
                dirtyFlags |= 0x200L;
        }
      }
      if((dirtyFlags & 0x19L) != 0) {
        if(groupBeanCodecStateInt2) {
                dirtyFlags |= 0x100L;
        }
        else {
                dirtyFlags |= 0x80L;
        }
      }
      if((dirtyFlags & 0x19L) != 0) {
        if(groupBeanCodecStateInt1) {
                dirtyFlags |= 0x1040L;
        }
        else {
                dirtyFlags |= 0x820L;
        }
      }


      // read groupBean.codecState.getValue() == CodecState.CODEC_PROGRESS ? View.VISIBLE : View.GONE
      groupBeanCodecStateInt0RemoveViewVISIBLEViewGONE = ((groupBeanCodecStateInt0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
      // read groupBean.codecState.getValue() == CodecState.CODEC_WAIT ? View.VISIBLE : View.GONE
      groupBeanCodecStateInt2RemoveViewVISIBLEViewGONE = ((groupBeanCodecStateInt2) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
      // read groupBean.codecState.getValue() == CodecState.CODEC_COMPLETE ? View.VISIBLE : View.INVISIBLE
      groupBeanCodecStateInt1RemoveViewVISIBLEViewINVISIBLE = ((groupBeanCodecStateInt1) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
      // read groupBean.codecState.getValue() == CodecState.CODEC_COMPLETE ? View.VISIBLE : View.GONE
      groupBeanCodecStateInt1RemoveViewVISIBLEViewGONE = ((groupBeanCodecStateInt1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
      }

        // 0x1a = 0x10 | 0x8 | 0x2 gates stepName; a codecState-only change (0x1) skips this read
        // and leaves tvStepName as it was.
        if ((dirtyFlags & 0x1aL) != 0) {

                if (groupBean != null) {
                    // read groupBean.stepName
                    groupBeanStepName = groupBean.getStepName();
                }
                updateLiveDataRegistration(1, groupBeanStepName);


                if (groupBeanStepName != null) {
                    // read groupBean.stepName.getValue()
                    groupBeanStepNameGetValue1 = groupBeanStepName.getValue();
                }
        }
        // 0x1c = 0x10 | 0x8 | 0x4 gates maxConfig in the same way, using observer slot 2.
        if ((dirtyFlags & 0x1cL) != 0) {

                if (groupBean != null) {
                    // read groupBean.maxConfig
                    groupBeanMaxConfig = groupBean.getMaxConfig();
                }
                updateLiveDataRegistration(2, groupBeanMaxConfig);


                if (groupBeanMaxConfig != null) {
                    // read groupBean.maxConfig.getValue()
                    groupBeanMaxConfigGetValue1 = groupBeanMaxConfig.getValue();
                }
        }
      // These copies may stay null when their read was skipped, but each one is applied below only
      // under the same mask it was read under.
      groupBeanStepNameGetValue = groupBeanStepNameGetValue1;
      groupBeanMaxConfigGetValue = groupBeanMaxConfigGetValue1;
    }
    // Example: the state changes from CODEC_WAIT to CODEC_COMPLETE, so only 0x1 is dirty. The
    // complete icon and text become VISIBLE, the wait text and loading icon become GONE, and the
    // name and max-config text are left alone. The complete icon falls back to INVISIBLE, keeping
    // its space, while the other three fall back to GONE.
    if ((dirtyFlags & 0x19L) != 0) {

        this.ivStepComplete.setVisibility(groupBeanCodecStateInt1RemoveViewVISIBLEViewINVISIBLE);
        this.ivStepLoading.setVisibility(groupBeanCodecStateInt0RemoveViewVISIBLEViewGONE);
        this.tvStepComplete.setVisibility(groupBeanCodecStateInt1RemoveViewVISIBLEViewGONE);
        this.tvStepWait.setVisibility(groupBeanCodecStateInt2RemoveViewVISIBLEViewGONE);
    }
    if ((dirtyFlags & 0x1cL) != 0) {

        // tvStepComplete shows the maxConfig string, while its visibility is set above from the
        // codec state.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvStepComplete, groupBeanMaxConfigGetValue);
    }
    if ((dirtyFlags & 0x1aL) != 0) {

        // tvStepName gets the stepName value, which is null when the bean or its value is missing.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvStepName, groupBeanStepNameGetValue);
    }
  }
}
