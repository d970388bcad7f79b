/*
 * Binds the dialog_bottom_confirm_disconnect layout: a FrameLayout root holding an
 * AppCompatButton, a LoadingButton, three AppCompatImageViews and an AppCompatTextView. Callers
 * either inflate through one of the two inflate overloads or pass an existing tree to bind; every
 * path ends in bind, which finds all six children before building the instance. A missing child
 * aborts with a NullPointerException naming its id, and the fields never change after
 * construction.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.LoadingButton;

public final class DialogBottomConfirmDisconnectBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final AppCompatButton btnCancel;

    /**
     * LoadingButton is this app's own view class; bind assigns the lookup result to it, so a view
     * of another class under btn_confirm fails with ClassCastException rather than binding.
     */
    @NonNull
    public final LoadingButton btnConfirm;

    @NonNull
    public final AppCompatImageView imgClose;

    @NonNull
    public final AppCompatImageView ivDisconnect;

    @NonNull
    public final AppCompatImageView ivPicture;

    @NonNull
    public final AppCompatTextView tvTitle;

    private DialogBottomConfirmDisconnectBinding(@NonNull FrameLayout rootView,
                                                 @NonNull AppCompatButton btnCancel, @NonNull LoadingButton btnConfirm,
                                                 @NonNull AppCompatImageView imgClose, @NonNull AppCompatImageView ivDisconnect,
                                                 @NonNull AppCompatImageView ivPicture, @NonNull AppCompatTextView tvTitle) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.imgClose = imgClose;
        this.ivDisconnect = ivDisconnect;
        this.ivPicture = ivPicture;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogBottomConfirmDisconnectBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut for inflating without a parent: the root is returned detached and its layout_
        // attributes get no parent to produce layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogBottomConfirmDisconnectBinding inflate(@NonNull LayoutInflater inflater,
                                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never told to attach, so it returns the FrameLayout itself rather than
        // the parent; the parent argument only shapes layout params.
        View root = inflater.inflate(R.layout.dialog_bottom_confirm_disconnect, parent, false);
        // Attaching by hand keeps the return value a binding for the new root whether or not it
        // joins parent, which must then be non-null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogBottomConfirmDisconnectBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.btn_cancel;
            AppCompatButton btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btn_confirm;
            LoadingButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.img_close;
            AppCompatImageView imgClose = ViewBindings.findChildViewById(rootView, id);
            if (imgClose == null) {
                break missingId;
            }

            id = R.id.iv_disconnect;
            AppCompatImageView ivDisconnect = ViewBindings.findChildViewById(rootView, id);
            if (ivDisconnect == null) {
                break missingId;
            }

            id = R.id.iv_picture;
            AppCompatImageView ivPicture = ViewBindings.findChildViewById(rootView, id);
            if (ivPicture == null) {
                break missingId;
            }

            id = R.id.tv_title;
            AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root cast assumes the layout's top view is a FrameLayout; the six children were
            // already checked, so this is the last point on the success path where bind can fail.
            return new DialogBottomConfirmDisconnectBinding((FrameLayout) rootView, btnCancel,
                    btnConfirm, imgClose, ivDisconnect, ivPicture, tvTitle);
        }
        // Reached only through a break, with id set to the first missing view in lookup order, for
        // example iv_disconnect if img_close was found but it was not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
