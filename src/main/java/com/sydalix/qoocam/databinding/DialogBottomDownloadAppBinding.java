/*
 * Binds the dialog_bottom_download_app layout, a FrameLayout root holding an AppCompatButton, a
 * LoadingButton and three TextViews, to typed final fields. Both inflate overloads and any direct
 * caller go through bind, which looks up the five ids in order and throws a NullPointerException
 * naming the first one that is absent.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.LoadingButton;

public final class DialogBottomDownloadAppBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final AppCompatButton btnIgnore;

    /**
     * LoadingButton is the app's custom view; bind's assignment to it fails with
     * ClassCastException if btn_update holds a different class.
     */
    @NonNull
    public final LoadingButton btnUpdate;

    @NonNull
    public final TextView tvCamName;

    @NonNull
    public final TextView tvCamNameDesc;

    @NonNull
    public final TextView tvDescribe;

    private DialogBottomDownloadAppBinding(@NonNull FrameLayout rootView,
                                           @NonNull AppCompatButton btnIgnore, @NonNull LoadingButton btnUpdate,
                                           @NonNull TextView tvCamName, @NonNull TextView tvCamNameDesc, @NonNull TextView tvDescribe) {
        this.rootView = rootView;
        this.btnIgnore = btnIgnore;
        this.btnUpdate = btnUpdate;
        this.tvCamName = tvCamName;
        this.tvCamNameDesc = tvCamNameDesc;
        this.tvDescribe = tvDescribe;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogBottomDownloadAppBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogBottomDownloadAppBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches, so the returned view is the layout root; parent, when
        // given, only lends layout params.
        View root = inflater.inflate(R.layout.dialog_bottom_download_app, parent, false);
        // When attachToParent is true, parent must not be null, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogBottomDownloadAppBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.btn_ignore;
            AppCompatButton btnIgnore = ViewBindings.findChildViewById(rootView, id);
            if (btnIgnore == null) {
                break missingId;
            }

            id = R.id.btn_update;
            LoadingButton btnUpdate = ViewBindings.findChildViewById(rootView, id);
            if (btnUpdate == null) {
                break missingId;
            }

            id = R.id.tv_cam_name;
            TextView tvCamName = ViewBindings.findChildViewById(rootView, id);
            if (tvCamName == null) {
                break missingId;
            }

            id = R.id.tv_cam_name_desc;
            TextView tvCamNameDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvCamNameDesc == null) {
                break missingId;
            }

            // This id is R.id.tvDescribe in camel case, unlike the snake_case ids above, so it
            // must match the layout's id exactly as spelled.
            id = R.id.tvDescribe;
            TextView tvDescribe = ViewBindings.findChildViewById(rootView, id);
            if (tvDescribe == null) {
                break missingId;
            }

            // Reached only when all five lookups succeeded; the cast still requires the root to be
            // a FrameLayout.
            return new DialogBottomDownloadAppBinding((FrameLayout) rootView, btnIgnore, btnUpdate,
                    tvCamName, tvCamNameDesc, tvDescribe);
        }
        // getResourceName turns the int id into its full resource name for the message, e.g. the
        // tv_cam_name_desc entry when that is the first missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
