/*
 * Concrete binding for activity_online_preview. Construction walks the view tree once through
 * mapBindings, which fills a 20-slot array: slots 2 to 19 are found by the resource IDs listed in
 * sViewsWithIds, and slots 0 and 1 hold the root ConstraintLayout and the bottom bar. The private
 * constructor casts each slot to its field type, clears the two view tags, tags the root with this
 * binding and marks everything dirty. mDirtyFlags is shared by invalidateAll, hasPendingBindings
 * and executeBindings, and each access to it holds the lock on this object. executeBindings only
 * resets the flags and writes nothing to the views.
 */
package com.sydalix.qoocam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.album.viewmodel.OnlinePreviewViewModel;

public class ActivityOnlinePreviewBindingImpl extends ActivityOnlinePreviewBinding {

    /**
     * Null because no included layout is mapped here. The play menu is reached through slot 2 and
     * LayoutPlayMenuBinding.bind instead.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view resource ID to its index in the bindings array. Slots 0 and 1 are not listed;
     * mapBindings fills them from the views' tags, which the constructor then clears.
     */
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * -1L sets every bit, so a pending rebind is reported from the moment the object exists.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each index here must match the index the private constructor reads and casts. For
        // example, R.id.bottom_confirm maps to 11, and bindings[11] is cast to
        // BottomConfirmWidget. Changing one without the other yields a ClassCastException or the
        // wrong view in a field.
        sViewsWithIds.put(R.id.layout_play_menu, 2);
        sViewsWithIds.put(R.id.layout_render_parent, 3);
        sViewsWithIds.put(R.id.navigation_bar, 4);
        sViewsWithIds.put(R.id.edit_full_nav_widget, 5);
        sViewsWithIds.put(R.id.tv_dynamic_range, 6);
        sViewsWithIds.put(R.id.fl_notice_container, 7);
        sViewsWithIds.put(R.id.interval_shooting, 8);
        sViewsWithIds.put(R.id.interval_shooting_land, 9);
        sViewsWithIds.put(R.id.bottom_menu, 10);
        sViewsWithIds.put(R.id.bottom_confirm, 11);
        sViewsWithIds.put(R.id.layout_previous_next, 12);
        sViewsWithIds.put(R.id.iv_previous, 13);
        sViewsWithIds.put(R.id.iv_next, 14);
        sViewsWithIds.put(R.id.iv_projection_mode, 15);
        sViewsWithIds.put(R.id.iv_hdr_mode, 16);
        sViewsWithIds.put(R.id.layout_vr_player, 17);
        sViewsWithIds.put(R.id.iv_vr_player, 18);
        sViewsWithIds.put(R.id.tv_vr, 19);
    }

    public ActivityOnlinePreviewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 20 is the array length: indices 0 to 19, where 19 is the highest index put into
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

    private ActivityOnlinePreviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count, so no observable fields are tracked, which matches
        // onFieldChange always returning false. Slot 2 is wrapped with LayoutPlayMenuBinding.bind
        // only when present; otherwise layoutPlayMenu becomes null despite its @NonNull marking.
        super(bindingComponent, root, 0
                , (com.sydalix.qoocam.ui.album.widget.BottomConfirmWidget) bindings[11]
                , (com.sydalix.qoocam.ui.album.widget.bottomMenu.BottomMenuWidget) bindings[10]
                , (com.sydalix.qoocam.ui.album.widget.play.EditFullNavMenuWidget) bindings[5]
                , (android.widget.FrameLayout) bindings[7]
                , (com.sydalix.qoocam.ui.album.widget.intervalShootingBar.IntervalShootingBarWidget) bindings[8]
                , (com.sydalix.qoocam.ui.album.widget.intervalShootingBar.IntervalShootingBarWidget) bindings[9]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[16]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[14]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[13]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[15]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[18]
                , (android.widget.LinearLayout) bindings[1]
                , bindings[2] != null ? LayoutPlayMenuBinding.bind((android.view.View) bindings[2]) : null
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
                , (android.widget.RelativeLayout) bindings[3]
                , (androidx.appcompat.widget.LinearLayoutCompat) bindings[17]
                , (com.sydalix.qoocam.ui.album.widget.NavigationBarWidget) bindings[4]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
                , (android.widget.TextView) bindings[19]
        );
        // Removes the tag through which mapBindings located this view, leaving the tag free for
        // other uses.
        this.layoutBottomBar.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root, so a later bind on the same view can find this
        // instance.
        setRootTag(root);
        // Schedules the first executeBindings through requestRebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only bit 1 is set, which is enough to make hasPendingBindings return true until
            // executeBindings clears it.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reads under the same lock that executeBindings uses to reset the flags, so a reset
            // on another thread is seen.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true only for the viewModel variable. Any other ID is ignored and reported back
        // as false.
        boolean variableSet = true;
        // 3 is the generated id of the "viewModel" variable
        if (3 == variableId) {
            setViewModel((com.sydalix.qoocam.ui.album.viewmodel.OnlinePreviewViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable OnlinePreviewViewModel ViewModel) {
        // Only stores the reference. No dirty bit is set and no rebind is requested, so this call
        // does not change any view.
        this.mViewModel = ViewModel;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing every bit makes hasPendingBindings return false until the next
            // invalidateAll.
            mDirtyFlags = 0x0L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, since the local field count is 0, so no change ever calls for a
        // rebind.
        return false;
    }

}
