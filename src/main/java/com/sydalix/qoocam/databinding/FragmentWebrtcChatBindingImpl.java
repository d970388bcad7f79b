/*
 * Concrete binding for fragment_webrtc_chat. The constructor maps the inflated tree into an array
 * indexed by the numbers registered in sViewsWithIds, then casts each slot to the matching
 * base-class field. Binding state is a single dirty-flag word, guarded by a lock on this.
 * invalidateAll sets the flag and requests a rebind, and executeBindings only clears it, so no
 * view properties are written during a rebind. The view model is stored when set but is not read
 * by any binding in this class.
 */
package com.sydalix.qoocam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.viewmodel.p2p.P2PViewModel;

public class FragmentWebrtcChatBindingImpl extends FragmentWebrtcChatBinding  {

    /**
     * No included layouts are mapped, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is left for the root, so the
        // eight ids take slots 1 to 8.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.mP2pRemoteView, 1);
        sViewsWithIds.put(R.id.mP2pWaitConnectTv, 2);
        sViewsWithIds.put(R.id.mP2pMuteIv, 3);
        sViewsWithIds.put(R.id.mP2pTimeLl, 4);
        sViewsWithIds.put(R.id.mP2pTimeCt, 5);
        sViewsWithIds.put(R.id.mP2pCancleLl, 6);
        sViewsWithIds.put(R.id.mP2pCancleIv, 7);
        sViewsWithIds.put(R.id.mP2pCancleTv, 8);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentWebrtcChatBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 9 covers the root slot plus the eight ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentWebrtcChatBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the base constructor, not slot numbers. For example, slot 7 holds
        // mP2pCancleIv and is passed first, while slot 1, the remote view, is passed fifth. A
        // local field count of 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[3]
            , (com.sydalix.webrtc.view.DrawFrameLayout) bindings[1]
            , (android.widget.Chronometer) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's layout tag now that its view has been mapped.
        this.mboundView0.setTag(null);
        // Links the root view to this binding so a later binding lookup on that view can find it.
        setRootTag(root);
        // Runs last, after all fields are set, so the first rebind sees a fully built object.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The word is overwritten rather than OR-ed, so only this one flag bit is left
                // set.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The lock keeps this read consistent with writes from invalidateAll and
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 3 is accepted, and it is routed to setViewModel. Any other id leaves
        // everything unchanged and returns false, so the caller can tell the variable does not
        // belong to this layout.
        if (3 == variableId) {
            setViewModel((P2PViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable P2PViewModel ViewModel) {
        // Only stores the reference; no dirty flag is set and no rebind is requested.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change can ever require a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With nothing to bind, clearing the flags is the whole rebind, and hasPendingBindings
            // returns false afterward.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
