/*
 * Binds the dialog_bottom_connectx_camera layout, a FrameLayout root whose eight required
 * descendants include a ConstraintLayout, a LinearLayoutCompat, image views, text views and an
 * AppCompatButton. Inflation always goes detached first, then optionally attaches to a parent, and
 * ends in bind, which checks the eight ids one by one and builds the instance only if none is
 * missing. Callers get each view as a public final field, so the binding is fixed once built and
 * holds no other state.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class DialogBottomConnectxCameraBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final AppCompatButton btnConfirm;

    /**
     * clRoot is a ConstraintLayout found below the root, not the root itself: getRoot returns the
     * FrameLayout, and a ConstraintLayout cannot also be that FrameLayout.
     */
    @NonNull
    public final ConstraintLayout clRoot;

    @NonNull
    public final ImageView imgCam;

    @NonNull
    public final ImageView imgClose;

    @NonNull
    public final AppCompatImageView ivTip;

    /**
     * llTips and tvTips are bound as separate fields; bind requires both ids, so a layout that
     * drops either one cannot be bound.
     */
    @NonNull
    public final LinearLayoutCompat llTips;

    @NonNull
    public final TextView tvCamName;

    @NonNull
    public final AppCompatTextView tvTips;

    private DialogBottomConnectxCameraBinding(@NonNull FrameLayout rootView,
                                              @NonNull AppCompatButton btnConfirm, @NonNull ConstraintLayout clRoot,
                                              @NonNull ImageView imgCam, @NonNull ImageView imgClose,
                                              @NonNull AppCompatImageView ivTip, @NonNull LinearLayoutCompat llTips,
                                              @NonNull TextView tvCamName, @NonNull AppCompatTextView tvTips) {
        this.rootView = rootView;
        this.btnConfirm = btnConfirm;
        this.clRoot = clRoot;
        this.imgCam = imgCam;
        this.imgClose = imgClose;
        this.ivTip = ivTip;
        this.llTips = llTips;
        this.tvCamName = tvCamName;
        this.tvTips = tvTips;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogBottomConnectxCameraBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, so the returned root has no parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogBottomConnectxCameraBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the returned view is the layout's own root; passing parent
        // still lets its layout params be generated.
        View root = inflater.inflate(R.layout.dialog_bottom_connectx_camera, parent, false);
        // Only here is the root attached, and it requires parent to be non-null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogBottomConnectxCameraBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            // Lookups run in field order, which fixes which id an error names when several views
            // are missing.
            id = R.id.btn_confirm;
            AppCompatButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.cl_root;
            ConstraintLayout clRoot = ViewBindings.findChildViewById(rootView, id);
            if (clRoot == null) {
                break missingId;
            }

            id = R.id.img_cam;
            ImageView imgCam = ViewBindings.findChildViewById(rootView, id);
            if (imgCam == null) {
                break missingId;
            }

            id = R.id.img_close;
            ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
            if (imgClose == null) {
                break missingId;
            }

            id = R.id.iv_tip;
            AppCompatImageView ivTip = ViewBindings.findChildViewById(rootView, id);
            if (ivTip == null) {
                break missingId;
            }

            id = R.id.ll_tips;
            LinearLayoutCompat llTips = ViewBindings.findChildViewById(rootView, id);
            if (llTips == null) {
                break missingId;
            }

            id = R.id.tv_cam_name;
            TextView tvCamName = ViewBindings.findChildViewById(rootView, id);
            if (tvCamName == null) {
                break missingId;
            }

            id = R.id.tv_tips;
            AppCompatTextView tvTips = ViewBindings.findChildViewById(rootView, id);
            if (tvTips == null) {
                break missingId;
            }

            // rootView must be a FrameLayout for this cast to succeed, matching getRoot's type.
            return new DialogBottomConnectxCameraBinding((FrameLayout) rootView, btnConfirm, clRoot,
                    imgCam, imgClose, ivTip, llTips, tvCamName, tvTips);
        }
        // Example: if cl_root and tv_tips were both missing, id was last set to cl_root before the
        // break, so the message names cl_root.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
