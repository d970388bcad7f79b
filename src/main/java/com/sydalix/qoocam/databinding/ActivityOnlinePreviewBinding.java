/*
 * Holds direct references to the views of the activity_online_preview layout and the
 * OnlinePreviewViewModel that goes with them. The static inflate methods inflate
 * R.layout.activity_online_preview through ViewDataBinding.inflateInternal, and the bind methods
 * attach to a view tree that is already inflated. Both return the concrete
 * ActivityOnlinePreviewBindingImpl. That subclass locates the views, passes them to the protected
 * constructor and implements setViewModel. Callers read views straight from the public final
 * fields and hand the model in through setViewModel. getViewModel returns whatever that subclass
 * last stored.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.album.viewmodel.OnlinePreviewViewModel;
import com.sydalix.qoocam.ui.album.widget.BottomConfirmWidget;
import com.sydalix.qoocam.ui.album.widget.NavigationBarWidget;
import com.sydalix.qoocam.ui.album.widget.bottomMenu.BottomMenuWidget;
import com.sydalix.qoocam.ui.album.widget.intervalShootingBar.IntervalShootingBarWidget;
import com.sydalix.qoocam.ui.album.widget.play.EditFullNavMenuWidget;

public abstract class ActivityOnlinePreviewBinding extends ViewDataBinding {
    @NonNull
    public final BottomConfirmWidget bottomConfirm;
    @NonNull
    public final BottomMenuWidget bottomMenu;
    @NonNull
    public final EditFullNavMenuWidget editFullNavWidget;
    @NonNull
    public final FrameLayout flNoticeContainer;
    @NonNull
    public final IntervalShootingBarWidget intervalShooting;
    @NonNull
    public final IntervalShootingBarWidget intervalShootingLand;
    @NonNull
    public final AppCompatImageView ivHdrMode;
    @NonNull
    public final AppCompatImageView ivNext;
    @NonNull
    public final AppCompatImageView ivPrevious;
    @NonNull
    public final AppCompatImageView ivProjectionMode;
    @NonNull
    public final AppCompatImageView ivVrPlayer;
    @NonNull
    public final LinearLayout layoutBottomBar;
    /**
     * This is the binding object of an included layout, not a view, so the play menu's own views
     * are reached through its fields.
     */
    @NonNull
    public final LayoutPlayMenuBinding layoutPlayMenu;
    @NonNull
    public final ConstraintLayout layoutPreviousNext;
    @NonNull
    public final RelativeLayout layoutRenderParent;
    @NonNull
    public final LinearLayoutCompat layoutVrPlayer;
    @NonNull
    public final NavigationBarWidget navigationBar;
    @NonNull
    public final AppCompatTextView tvDynamicRange;
    @NonNull
    public final TextView tvVr;
    /**
     * Written only by the subclass's setViewModel and read by getViewModel, so it stays null until
     * a model is set.
     */
    @Bindable
    protected OnlinePreviewViewModel mViewModel;

    /**
     * _localFieldCount goes to ViewDataBinding as the number of observable fields this binding
     * tracks. Each view argument is stored unchanged in the field of the same name, so the caller
     * must pass views that really belong to this layout.
     */
    protected ActivityOnlinePreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                           BottomConfirmWidget bottomConfirm, BottomMenuWidget bottomMenu, EditFullNavMenuWidget editFullNavWidget, FrameLayout flNoticeContainer, IntervalShootingBarWidget intervalShooting, IntervalShootingBarWidget intervalShootingLand, AppCompatImageView ivHdrMode, AppCompatImageView ivNext, AppCompatImageView ivPrevious, AppCompatImageView ivProjectionMode, AppCompatImageView ivVrPlayer, LinearLayout layoutBottomBar, LayoutPlayMenuBinding layoutPlayMenu, ConstraintLayout layoutPreviousNext, RelativeLayout layoutRenderParent, LinearLayoutCompat layoutVrPlayer, NavigationBarWidget navigationBar, AppCompatTextView tvDynamicRange, TextView tvVr) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomConfirm = bottomConfirm;
        this.bottomMenu = bottomMenu;
        this.editFullNavWidget = editFullNavWidget;
        this.flNoticeContainer = flNoticeContainer;
        this.intervalShooting = intervalShooting;
        this.intervalShootingLand = intervalShootingLand;
        this.ivHdrMode = ivHdrMode;
        this.ivNext = ivNext;
        this.ivPrevious = ivPrevious;
        this.ivProjectionMode = ivProjectionMode;
        this.ivVrPlayer = ivVrPlayer;
        this.layoutBottomBar = layoutBottomBar;
        this.layoutPlayMenu = layoutPlayMenu;
        this.layoutPreviousNext = layoutPreviousNext;
        this.layoutRenderParent = layoutRenderParent;
        this.layoutVrPlayer = layoutVrPlayer;
        this.navigationBar = navigationBar;
        this.tvDynamicRange = tvDynamicRange;
        this.tvVr = tvVr;
    }

    /**
     * Uses the default binding component. When attachToRoot is true, the inflated layout is added
     * to root, so root must then be non-null.
     */
    @NonNull
    public static ActivityOnlinePreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityOnlinePreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal returns a ViewDataBinding for the given layout ID, so the cast holds
        // only while that ID maps to this binding class.
        return (ActivityOnlinePreviewBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_online_preview, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and without attaching. Layout parameters that would come from a
     * parent are therefore not applied to the root.
     */
    @NonNull
    public static ActivityOnlinePreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityOnlinePreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActivityOnlinePreviewBinding>inflateInternal(inflater, R.layout.activity_online_preview, null, false, component);
    }

    /**
     * The view must be the root of an inflated activity_online_preview layout.
     * ViewDataBinding.bind resolves the binding from the view and the layout ID.
     */
    public static ActivityOnlinePreviewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityOnlinePreviewBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityOnlinePreviewBinding) bind(component, view, R.layout.activity_online_preview);
    }

    @Nullable
    public OnlinePreviewViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Implemented by ActivityOnlinePreviewBindingImpl.
     */
    public abstract void setViewModel(@Nullable OnlinePreviewViewModel viewModel);
}
