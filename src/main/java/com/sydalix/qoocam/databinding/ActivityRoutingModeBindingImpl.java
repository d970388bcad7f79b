/*
 * Keeps an editable Wi-Fi name field and a password field in two-way sync with two MutableLiveData
 * string holders on a RoutingModeModel. The bits in mDirtyFlags record what has changed.
 * setViewModel, invalidateAll and the LiveData callbacks (routed through onFieldChange) set those
 * bits and ask for a rebind. executeBindings later takes and clears the bits, re-points the
 * LiveData observers and writes the current values into the two fields. In the other direction,
 * two InverseBindingListeners attached as text watchers copy each user edit back into the matching
 * LiveData, so both sides read the same holders.
 */
package com.sydalix.qoocam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.sydalix.qoocam.R;

public class ActivityRoutingModeBindingImpl extends ActivityRoutingModeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each id-only view to its slot in the 19-slot bindings array. Slots 0 to 2 (root,
        // name field, password field) are absent because mapBindings finds those through their
        // binding tags, which the constructor clears afterwards.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.routing_back, 3);
        sViewsWithIds.put(R.id.second_set_title_value, 4);
        sViewsWithIds.put(R.id.tv_add_hot_pot, 5);
        sViewsWithIds.put(R.id.split_line_one, 6);
        sViewsWithIds.put(R.id.wifi_name, 7);
        sViewsWithIds.put(R.id.wifi_split_line, 8);
        sViewsWithIds.put(R.id.wifi_password, 9);
        sViewsWithIds.put(R.id.split_line_two, 10);
        sViewsWithIds.put(R.id.btn_add_new_hot_spot, 11);
        sViewsWithIds.put(R.id.tv_phone_hot_pot, 12);
        sViewsWithIds.put(R.id.split_line_three, 13);
        sViewsWithIds.put(R.id.btn_my_phone, 14);
        sViewsWithIds.put(R.id.split_line_four, 15);
        sViewsWithIds.put(R.id.tv_saved_hot_pot, 16);
        sViewsWithIds.put(R.id.split_line_five, 17);
        sViewsWithIds.put(R.id.lv_saved_wifi, 18);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.EditText mboundView2;
    // Inverse Binding Event Handlers
    private InverseBindingListener etInputSsidandroidTextAttrChanged = new InverseBindingListener() {
        // Runs on every text change of etInputSsid once executeBindings attaches it, and writes
        // the text into mWifiSSID. If the view model or its holder is null, the edit is simply not
        // stored.
        @Override
        public void onChange() {
            // Inverse of viewModel.mWifiSSID.getValue()
            //         is viewModel.mWifiSSID.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etInputSsid);
            // localize variables for thread safety
            com.sydalix.qoocam.ui.viewmodel.RoutingModeModel viewModel = mViewModel;
            if (viewModel != null) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelMWifiSSID = viewModel.mWifiSSID;
                if (viewModelMWifiSSID != null) {
                    // LiveData.setValue must be called on the main thread. That holds here because
                    // text watcher callbacks run on the UI thread.
                    viewModelMWifiSSID.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private InverseBindingListener mboundView2androidTextAttrChanged = new InverseBindingListener() {
        // Same round trip as the SSID listener, but for the password field: mboundView2 text is
        // written into mWifiPassWord.
        @Override
        public void onChange() {
            // Inverse of viewModel.mWifiPassWord.getValue()
            //         is viewModel.mWifiPassWord.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView2);
            // localize variables for thread safety
            com.sydalix.qoocam.ui.viewmodel.RoutingModeModel viewModel = mViewModel;
            if (viewModel != null) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelMWifiPassWord = viewModel.mWifiPassWord;
                if (viewModelMWifiPassWord != null) {
                    viewModelMWifiPassWord.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    // End Inverse Binding Event Handlers

    private long mDirtyFlags = -1L;

    public ActivityRoutingModeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills 19 slots, one per index used in
        // sViewsWithIds and the constructor below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ActivityRoutingModeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local fields. Slot 0 is the password holder and slot 1
        // is the SSID holder, matching the cases in onFieldChange and the
        // updateLiveDataRegistration calls.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[11]
            , (android.widget.Button) bindings[14]
            , (android.widget.EditText) bindings[1]
            , (android.widget.ListView) bindings[18]
            , (android.widget.Button) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[17]
            , (android.view.View) bindings[15]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[10]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.view.View) bindings[8]
            );
        // Tags are only needed while mapBindings locates views, so they are cleared once the
        // references are held.
        this.etInputSsid.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.EditText) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Schedules a first full pass, which fills both fields and attaches the text watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is contained in both tested masks (0xd and 0xe) and is the only bit that
                // attaches watchers, so this single bit causes every part of executeBindings to
                // run. It can therefore replace any earlier bits rather than OR with them.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit still set means executeBindings has work that has not yet run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 3 is the variable id for viewModel, the same id announced by notifyPropertyChanged in
        // setViewModel. Any other id returns false so the caller knows this binding has no such
        // variable.
        if (3 == variableId) {
            setViewModel((com.sydalix.qoocam.ui.viewmodel.RoutingModeModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.sydalix.qoocam.ui.viewmodel.RoutingModeModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x4 is in both 0xd and 0xe, so a new view model makes both fields be re-read and
            // both observers move to the new model's holders. A null model leaves both fields with
            // null text.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration. Unknown slots return
        // false, so no rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelMWifiPassWord((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelMWifiSSID((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelMWifiPassWord(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelMWifiPassWord, int fieldId) {
        // fieldId 0 is the whole-value change that a LiveData observer reports. Returning true
        // lets the base class schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMWifiSSID(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelMWifiSSID, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Bits are copied and cleared under the lock. A change that arrives during this pass
            // sets fresh bits and is handled by the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelMWifiPassWordGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelMWifiPassWord = null;
        java.lang.String viewModelMWifiSSIDGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelMWifiSSID = null;
        com.sydalix.qoocam.ui.viewmodel.RoutingModeModel viewModel = mViewModel;

        // For example, a password change sets only 0x1. Since 0x1 & 0xd is nonzero, this block
        // runs. Since 0x1 & 0xe is zero, the SSID field is neither re-read nor reset.
        if ((dirtyFlags & 0xdL) != 0) {



                if (viewModel != null) {
                    // read viewModel.mWifiPassWord
                    viewModelMWifiPassWord = viewModel.mWifiPassWord;
                }
                // Re-pointing slot 0 at the current holder means a swapped or null view model
                // stops the old holder from triggering rebinds.
                updateLiveDataRegistration(0, viewModelMWifiPassWord);


                if (viewModelMWifiPassWord != null) {
                    // read viewModel.mWifiPassWord.getValue()
                    viewModelMWifiPassWordGetValue = viewModelMWifiPassWord.getValue();
                }
        }
        if ((dirtyFlags & 0xeL) != 0) {



                if (viewModel != null) {
                    // read viewModel.mWifiSSID
                    viewModelMWifiSSID = viewModel.mWifiSSID;
                }
                // Same re-pointing as slot 0, done for the SSID holder in slot 1.
                updateLiveDataRegistration(1, viewModelMWifiSSID);


                if (viewModelMWifiSSID != null) {
                    // read viewModel.mWifiSSID.getValue()
                    viewModelMWifiSSIDGetValue = viewModelMWifiSSID.getValue();
                }
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // Gets null when the view model, its holder or the held value is null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etInputSsid, viewModelMWifiSSIDGetValue);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Attached only on a full refresh. The listeners read mViewModel at change time, so a
            // new view model needs no new watchers.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etInputSsid, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etInputSsidandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView2, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView2androidTextAttrChanged);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelMWifiPassWordGetValue);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.mWifiPassWord
        flag 1 (0x2L): viewModel.mWifiSSID
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
