/*
 * Gives typed access to the views of activity_panorama, whose root is a FrameLayout. inflate
 * always inflates without attaching and adds the root to the parent only when asked. It then
 * delegates to bind, which finds each required view by ID in a fixed order and wraps the two
 * included layouts, line_head_kp and photo_edit_setting, in their own binding classes. A missing
 * ID ends bind with a NullPointerException that names the resource. The render view is held as a
 * ViewStub that bind leaves uninflated; it is expanded only when a caller inflates it.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.CenterSeekBar;
import com.sydalix.qoocam.ui.view.customview.VerticalImageTextView;

/**
 * A view binding class for the layout file R.layout.activity_panorama
 */
public final class ActivityPanoramaBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout actionPanoramaBar;

    @NonNull
    public final CenterSeekBar centerSeekbarParallel;

    @NonNull
    public final VerticalImageTextView img2dParallel;

    @NonNull
    public final VerticalImageTextView imgPhotoGesture;

    @NonNull
    public final VerticalImageTextView imgPhotoVr;

    /**
     * Binding of the included header layout, built from the view found under line_head_kp.
     */
    @NonNull
    public final LayoutEditHeaderBinding lineHeadKp;

    /**
     * Binding of the included settings layout, built from the view found under photo_edit_setting.
     */
    @NonNull
    public final Layout360photoEditSettingsBinding photoEditSetting;

    /**
     * Refers to the stub itself, not to what it expands into. Once inflated, a ViewStub removes
     * itself from the hierarchy, so the inflated view must be taken from the stub's inflate
     * result.
     */
    @NonNull
    public final ViewStub renderviewStub;

    @NonNull
    public final FrameLayout secondaryMenu;

    /**
     * Private, so instances come only from bind, after every required view has been found.
     */
    private ActivityPanoramaBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout actionPanoramaBar, @NonNull CenterSeekBar centerSeekbarParallel,
            @NonNull VerticalImageTextView img2dParallel,
            @NonNull VerticalImageTextView imgPhotoGesture,
            @NonNull VerticalImageTextView imgPhotoVr, @NonNull LayoutEditHeaderBinding lineHeadKp,
            @NonNull Layout360photoEditSettingsBinding photoEditSetting,
            @NonNull ViewStub renderviewStub, @NonNull FrameLayout secondaryMenu) {
        this.rootView = rootView;
        this.actionPanoramaBar = actionPanoramaBar;
        this.centerSeekbarParallel = centerSeekbarParallel;
        this.img2dParallel = img2dParallel;
        this.imgPhotoGesture = imgPhotoGesture;
        this.imgPhotoVr = imgPhotoVr;
        this.lineHeadKp = lineHeadKp;
        this.photoEditSetting = photoEditSetting;
        this.renderviewStub = renderviewStub;
        this.secondaryMenu = secondaryMenu;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPanoramaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPanoramaBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false even when attachToParent is true. A non-null parent
        // still supplies layout parameters before addView appends the root. parent must be
        // non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_panorama, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPanoramaBinding bind(@NonNull View rootView) {
        // Tracks the ID being looked up, so the error path reports the first one that was missing.
        int id;
        // Any failed lookup breaks out of this block, skipping the return and reaching the throw.
        missingId: {
            id = R.id.action_panorama_bar;
            FrameLayout actionPanoramaBar = ViewBindings.findChildViewById(rootView, id);
            if (actionPanoramaBar == null) {
                break missingId;
            }

            id = R.id.center_seekbar_parallel;
            CenterSeekBar centerSeekbarParallel = ViewBindings.findChildViewById(rootView, id);
            if (centerSeekbarParallel == null) {
                break missingId;
            }

            id = R.id.img_2d_parallel;
            VerticalImageTextView img2dParallel = ViewBindings.findChildViewById(rootView, id);
            if (img2dParallel == null) {
                break missingId;
            }

            id = R.id.img_photo_gesture;
            VerticalImageTextView imgPhotoGesture = ViewBindings.findChildViewById(rootView, id);
            if (imgPhotoGesture == null) {
                break missingId;
            }

            id = R.id.img_photo_vr;
            VerticalImageTextView imgPhotoVr = ViewBindings.findChildViewById(rootView, id);
            if (imgPhotoVr == null) {
                break missingId;
            }

            id = R.id.line_head_kp;
            View lineHeadKp = ViewBindings.findChildViewById(rootView, id);
            if (lineHeadKp == null) {
                break missingId;
            }
            LayoutEditHeaderBinding binding_lineHeadKp = LayoutEditHeaderBinding.bind(lineHeadKp);

            id = R.id.photo_edit_setting;
            View photoEditSetting = ViewBindings.findChildViewById(rootView, id);
            if (photoEditSetting == null) {
                break missingId;
            }
            Layout360photoEditSettingsBinding binding_photoEditSetting = Layout360photoEditSettingsBinding.bind(photoEditSetting);

            id = R.id.renderview_stub;
            // Found only while it has not yet been inflated. Binding a tree whose stub was already
            // expanded fails here with a missing renderview_stub.
            ViewStub renderviewStub = ViewBindings.findChildViewById(rootView, id);
            if (renderviewStub == null) {
                break missingId;
            }

            id = R.id.secondary_menu;
            FrameLayout secondaryMenu = ViewBindings.findChildViewById(rootView, id);
            if (secondaryMenu == null) {
                break missingId;
            }

            // The cast requires rootView to be this layout's FrameLayout root; another view type
            // raises ClassCastException.
            return new ActivityPanoramaBinding((FrameLayout) rootView, actionPanoramaBar,
                    centerSeekbarParallel, img2dParallel, imgPhotoGesture, imgPhotoVr,
                    binding_lineHeadKp, binding_photoEditSetting, renderviewStub, secondaryMenu);
        }
        // Resolves the numeric ID to its package:type/entry name, so the message says which view
        // was missing rather than a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
