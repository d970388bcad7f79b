/*
 * Gives typed access to the views of activity_origin_video_play, whose root is a RelativeLayout.
 * The inflate methods always inflate without attaching, optionally add the root to the parent, and
 * then call bind. bind looks up each required view by ID in a fixed order and wraps the two
 * included layouts, layout_next and linear_header, in their own binding classes. It throws
 * NullPointerException at the first ID that is not found. The returned object keeps the found
 * views in final fields, so callers skip repeated findViewById calls.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.meidacore.view.RenderView;
import com.sydalix.qoocam.R;

/**
 * A view binding class for the layout file R.layout.activity_origin_video_play
 */
public final class ActivityOriginVideoPlayBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final FrameLayout fragmentOperation;

    @NonNull
    public final ImageView ivProjectionMode;

    @NonNull
    public final ImageView lastOriginFrame;

    @NonNull
    public final LinearLayout layoutControl;

    /**
     * Binding of the included layout with ID layout_next, created from that included root view.
     */
    @NonNull
    public final PlayControlNextBinding layoutNext;

    @NonNull
    public final LayoutTitleBinding linearHeader;

    @NonNull
    public final LinearLayout llProjectionMode;

    /**
     * playView and secondView are two separate RenderView instances from the same layout, each
     * looked up by its own ID.
     */
    @NonNull
    public final RenderView playView;

    @NonNull
    public final ImageButton projectionMode;

    @NonNull
    public final RenderView secondView;

    @NonNull
    public final TextView tvProjectionMode;

    /**
     * Private, so the only way in is bind, which passes a value for every argument only after
     * every lookup has succeeded.
     */
    private ActivityOriginVideoPlayBinding(@NonNull RelativeLayout rootView,
            @NonNull FrameLayout fragmentOperation, @NonNull ImageView ivProjectionMode,
            @NonNull ImageView lastOriginFrame, @NonNull LinearLayout layoutControl,
            @NonNull PlayControlNextBinding layoutNext, @NonNull LayoutTitleBinding linearHeader,
            @NonNull LinearLayout llProjectionMode, @NonNull RenderView playView,
            @NonNull ImageButton projectionMode, @NonNull RenderView secondView,
            @NonNull TextView tvProjectionMode) {
        this.rootView = rootView;
        this.fragmentOperation = fragmentOperation;
        this.ivProjectionMode = ivProjectionMode;
        this.lastOriginFrame = lastOriginFrame;
        this.layoutControl = layoutControl;
        this.layoutNext = layoutNext;
        this.linearHeader = linearHeader;
        this.llProjectionMode = llProjectionMode;
        this.playView = playView;
        this.projectionMode = projectionMode;
        this.secondView = secondView;
        this.tvProjectionMode = tvProjectionMode;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityOriginVideoPlayBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityOriginVideoPlayBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false even when attachToParent is true. A non-null parent
        // still supplies layout parameters, and addView then appends the root as the parent's last
        // child. The parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.activity_origin_video_play, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityOriginVideoPlayBinding bind(@NonNull View rootView) {
        // Holds the ID currently being looked up, so after a break it names exactly the view that
        // was missing.
        int id;
        // Each failed lookup breaks out of this labelled block, skipping the return and falling
        // through to the throw below.
        missingId: {
            id = R.id.fragment_operation;
            FrameLayout fragmentOperation = ViewBindings.findChildViewById(rootView, id);
            if (fragmentOperation == null) {
                break missingId;
            }

            id = R.id.iv_projection_mode;
            ImageView ivProjectionMode = ViewBindings.findChildViewById(rootView, id);
            if (ivProjectionMode == null) {
                break missingId;
            }

            id = R.id.last_origin_frame;
            ImageView lastOriginFrame = ViewBindings.findChildViewById(rootView, id);
            if (lastOriginFrame == null) {
                break missingId;
            }

            id = R.id.layout_control;
            LinearLayout layoutControl = ViewBindings.findChildViewById(rootView, id);
            if (layoutControl == null) {
                break missingId;
            }

            id = R.id.layout_next;
            View layoutNext = ViewBindings.findChildViewById(rootView, id);
            if (layoutNext == null) {
                break missingId;
            }
            // The included layout's root view is handed to its own binding class, which locates
            // that layout's inner views.
            PlayControlNextBinding binding_layoutNext = PlayControlNextBinding.bind(layoutNext);

            id = R.id.linear_header;
            View linearHeader = ViewBindings.findChildViewById(rootView, id);
            if (linearHeader == null) {
                break missingId;
            }
            LayoutTitleBinding binding_linearHeader = LayoutTitleBinding.bind(linearHeader);

            id = R.id.ll_projection_mode;
            LinearLayout llProjectionMode = ViewBindings.findChildViewById(rootView, id);
            if (llProjectionMode == null) {
                break missingId;
            }

            id = R.id.playView;
            RenderView playView = ViewBindings.findChildViewById(rootView, id);
            if (playView == null) {
                break missingId;
            }

            id = R.id.projection_mode;
            ImageButton projectionMode = ViewBindings.findChildViewById(rootView, id);
            if (projectionMode == null) {
                break missingId;
            }

            id = R.id.secondView;
            RenderView secondView = ViewBindings.findChildViewById(rootView, id);
            if (secondView == null) {
                break missingId;
            }

            id = R.id.tv_projection_mode;
            TextView tvProjectionMode = ViewBindings.findChildViewById(rootView, id);
            if (tvProjectionMode == null) {
                break missingId;
            }

            // The cast requires rootView to be the RelativeLayout root of this layout; any other
            // view type raises ClassCastException.
            return new ActivityOriginVideoPlayBinding((RelativeLayout) rootView, fragmentOperation,
                    ivProjectionMode, lastOriginFrame, layoutControl, binding_layoutNext,
                    binding_linearHeader, llProjectionMode, playView, projectionMode, secondView,
                    tvProjectionMode);
        }
        // getResourceName returns the full name of the ID as package:type/entry, so for a missing
        // playView the message ends with ":id/playView".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
