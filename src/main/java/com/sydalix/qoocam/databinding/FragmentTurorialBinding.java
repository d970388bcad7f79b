/*
 * Wraps the fragment_turorial layout: a RelativeLayout root holding text, image and layout views,
 * two RecyclerViews, a SwipeRefreshLayout, and two included layouts bound through their own
 * binding classes. Callers get an instance either through inflate, which routes to bind, or by
 * calling bind on an existing view. bind walks twelve IDs in field order and stops at the first
 * one not found, reporting its resource name in a NullPointerException. Every field is final and
 * non-null once construction succeeds.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class FragmentTurorialBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Holds the nested binding of the included bottom bar. The bar's views are reached through
     * this object rather than as direct fields here.
     */
    @NonNull
    public final ActivityBottomBarBinding bottomActionBar;

    /**
     * etKey is typed as AppCompatTextView, and bind casts the found view to that type, so the view
     * at et_key in the layout must be an AppCompatTextView or a subclass of it.
     */
    @NonNull
    public final AppCompatTextView etKey;

    @NonNull
    public final AppCompatImageView ivArrow;

    @NonNull
    public final LinearLayoutCompat llSearch;

    /**
     * recyclerview and rvCategory are two separate RecyclerViews found under different IDs, and
     * bind requires both.
     */
    @NonNull
    public final RecyclerView recyclerview;

    @NonNull
    public final RecyclerView rvCategory;

    @NonNull
    public final LinearLayoutCompat selectCameraType;

    @NonNull
    public final SwipeRefreshLayout swipeFresh;

    @NonNull
    public final LinearLayoutCompat templateActivityTitle;

    /**
     * Nested binding for the included notice view, built the same way as bottomActionBar.
     */
    @NonNull
    public final LayoutNoticeViewBinding templateNoticeView;

    @NonNull
    public final AppCompatTextView tvCamera;

    @NonNull
    public final AppCompatTextView viewTitle;

    private FragmentTurorialBinding(@NonNull RelativeLayout rootView,
            @NonNull ActivityBottomBarBinding bottomActionBar, @NonNull AppCompatTextView etKey,
            @NonNull AppCompatImageView ivArrow, @NonNull LinearLayoutCompat llSearch,
            @NonNull RecyclerView recyclerview, @NonNull RecyclerView rvCategory,
            @NonNull LinearLayoutCompat selectCameraType,
            @NonNull SwipeRefreshLayout swipeFresh,
            @NonNull LinearLayoutCompat templateActivityTitle,
            @NonNull LayoutNoticeViewBinding templateNoticeView,
            @NonNull AppCompatTextView tvCamera, @NonNull AppCompatTextView viewTitle) {
        this.rootView = rootView;
        this.bottomActionBar = bottomActionBar;
        this.etKey = etKey;
        this.ivArrow = ivArrow;
        this.llSearch = llSearch;
        this.recyclerview = recyclerview;
        this.rvCategory = rvCategory;
        this.selectCameraType = selectCameraType;
        this.swipeFresh = swipeFresh;
        this.templateActivityTitle = templateActivityTitle;
        this.templateNoticeView = templateNoticeView;
        this.tvCamera = tvCamera;
        this.viewTitle = viewTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentTurorialBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentTurorialBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but without attaching gives the root layout parameters from
        // the parent. The explicit addView then attaches it only on request, and a null parent
        // with attachToParent true fails there.
        View root = inflater.inflate(R.layout.fragment_turorial, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentTurorialBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // The block is left either by the return or by the first break, and id still holds the ID
        // that failed. For example, if only tv_camera is missing, the first ten lookups succeed,
        // view_title is never searched, and the message names tv_camera.
        missingId: {
            id = R.id.bottom_action_bar;
            View bottomActionBar = ViewBindings.findChildViewById(rootView, id);
            if (bottomActionBar == null) {
                break missingId;
            }
            // The nested binding is created right after its root is found. If a later lookup
            // fails, the object is discarded along with the exception.
            ActivityBottomBarBinding binding_bottomActionBar = ActivityBottomBarBinding.bind(bottomActionBar);

            id = R.id.et_key;
            AppCompatTextView etKey = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (etKey == null) {
                break missingId;
            }

            id = R.id.iv_arrow;
            AppCompatImageView ivArrow = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivArrow == null) {
                break missingId;
            }

            id = R.id.ll_search;
            LinearLayoutCompat llSearch = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
            if (llSearch == null) {
                break missingId;
            }

            id = R.id.recyclerview;
            RecyclerView recyclerview = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerview == null) {
                break missingId;
            }

            id = R.id.rv_category;
            RecyclerView rvCategory = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (rvCategory == null) {
                break missingId;
            }

            id = R.id.select_camera_type;
            // Cast failures here and in the other lookups throw ClassCastException, which is a
            // different exception from the one used for a missing ID.
            LinearLayoutCompat selectCameraType = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
            if (selectCameraType == null) {
                break missingId;
            }

            id = R.id.swipe_fresh;
            SwipeRefreshLayout swipeFresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
            if (swipeFresh == null) {
                break missingId;
            }

            id = R.id.template_activity_title;
            LinearLayoutCompat templateActivityTitle = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
            if (templateActivityTitle == null) {
                break missingId;
            }

            id = R.id.template_notice_view;
            View templateNoticeView = ViewBindings.findChildViewById(rootView, id);
            if (templateNoticeView == null) {
                break missingId;
            }
            // Built immediately, like binding_bottomActionBar, so both nested bindings already
            // exist when the constructor is called.
            LayoutNoticeViewBinding binding_templateNoticeView = LayoutNoticeViewBinding.bind(templateNoticeView);

            id = R.id.tv_camera;
            AppCompatTextView tvCamera = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (tvCamera == null) {
                break missingId;
            }

            id = R.id.view_title;
            AppCompatTextView viewTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (viewTitle == null) {
                break missingId;
            }

            // The root cast comes after all twelve lookups, so a root that is not a RelativeLayout
            // throws ClassCastException only once every child was found.
            return new FragmentTurorialBinding((RelativeLayout) rootView,
                    binding_bottomActionBar, etKey, ivArrow, llSearch, recyclerview,
                    rvCategory, selectCameraType, swipeFresh, templateActivityTitle,
                    binding_templateNoticeView, tvCamera, viewTitle);
        }
        // getResourceName expands the failing numeric ID into its full resource name for the
        // message. It throws Resources.NotFoundException if the ID has no name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
