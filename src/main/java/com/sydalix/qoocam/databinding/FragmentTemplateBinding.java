/*
 * Collects typed references to the views of the fragment_template layout under a RelativeLayout
 * root, including two included layouts wrapped in their own binding objects. Control flows from
 * either inflate overload to bind. bind resolves seven IDs in a fixed order. A missing ID aborts
 * construction with a NullPointerException naming it, so a binding instance exists only when every
 * listed view was found.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class FragmentTemplateBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Holds the binding for the included bottom bar rather than the bar's root view, so the
     * included views are reached through this object.
     */
    @NonNull
    public final ActivityBottomBarBinding bottomActionBar;

    @NonNull
    public final FrameLayout frameNoTemplate;

    @NonNull
    public final RecyclerView recyclerview;

    @NonNull
    public final SwipeRefreshLayout swipeFresh;

    @NonNull
    public final LinearLayout templateActivityTitle;

    /**
     * Like bottomActionBar, this is a nested binding built from the included view, not the view
     * itself.
     */
    @NonNull
    public final LayoutNoticeViewBinding templateNoticeView;

    @NonNull
    public final TextView viewTitle;

    private FragmentTemplateBinding(@NonNull RelativeLayout rootView,
            @NonNull ActivityBottomBarBinding bottomActionBar,
            @NonNull FrameLayout frameNoTemplate, @NonNull RecyclerView recyclerview,
            @NonNull SwipeRefreshLayout swipeFresh, @NonNull LinearLayout templateActivityTitle,
            @NonNull LayoutNoticeViewBinding templateNoticeView, @NonNull TextView viewTitle) {
        this.rootView = rootView;
        this.bottomActionBar = bottomActionBar;
        this.frameNoTemplate = frameNoTemplate;
        this.recyclerview = recyclerview;
        this.swipeFresh = swipeFresh;
        this.templateActivityTitle = templateActivityTitle;
        this.templateNoticeView = templateNoticeView;
        this.viewTitle = viewTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentTemplateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentTemplateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false to the inflater and then calling addView leaves the parent to supply
        // layout parameters either way. A true attachToParent with a null parent fails at addView.
        View root = inflater.inflate(R.layout.fragment_template, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentTemplateBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // id is reassigned before every lookup. For example, if recyclerview is absent, the first
        // two lookups succeed, id then holds the recyclerview ID, and the break skips the
        // constructor and goes to the exception.
        missingId: {
            id = R.id.bottom_action_bar;
            View bottomActionBar = ViewBindings.findChildViewById(rootView, id);
            if (bottomActionBar == null) {
                break missingId;
            }
            // The nested binding is built as soon as its root is found, before the later lookups
            // run. If a later view is missing, this object is dropped when the exception is
            // thrown.
            ActivityBottomBarBinding binding_bottomActionBar = ActivityBottomBarBinding.bind(bottomActionBar);

            id = R.id.frame_no_template;
            FrameLayout frameNoTemplate = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (frameNoTemplate == null) {
                break missingId;
            }

            id = R.id.recyclerview;
            RecyclerView recyclerview = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerview == null) {
                break missingId;
            }

            id = R.id.swipe_fresh;
            SwipeRefreshLayout swipeFresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
            if (swipeFresh == null) {
                break missingId;
            }

            id = R.id.template_activity_title;
            LinearLayout templateActivityTitle = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (templateActivityTitle == null) {
                break missingId;
            }

            id = R.id.template_notice_view;
            View templateNoticeView = ViewBindings.findChildViewById(rootView, id);
            if (templateNoticeView == null) {
                break missingId;
            }
            LayoutNoticeViewBinding binding_templateNoticeView = LayoutNoticeViewBinding.bind(templateNoticeView);

            id = R.id.view_title;
            TextView viewTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (viewTitle == null) {
                break missingId;
            }

            // The root cast happens only after all seven lookups succeed, so a root of the wrong
            // type throws ClassCastException rather than the missing-view exception.
            return new FragmentTemplateBinding((RelativeLayout) rootView, binding_bottomActionBar,
                    frameNoTemplate, recyclerview, swipeFresh, templateActivityTitle,
                    binding_templateNoticeView, viewTitle);
        }
        // getResourceName converts the numeric ID into its full resource name for the message. It
        // throws Resources.NotFoundException if the ID has no name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
