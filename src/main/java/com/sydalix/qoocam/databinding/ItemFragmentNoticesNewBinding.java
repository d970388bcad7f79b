/*
 * Maps the item_fragment_notices_new layout, a ConstraintLayout holding two images and a notice
 * text, to a binding object with one field per child. Creation goes through inflate and then bind.
 * bind checks iv_item_cancel, iv_picture and tv_item_notice in that order and stops at the first
 * that is absent, throwing a NullPointerException whose message carries that id's resource name.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ItemFragmentNoticesNewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView ivItemCancel;

    @NonNull
    public final AppCompatImageView ivPicture;

    @NonNull
    public final AppCompatTextView tvItemNotice;

    private ItemFragmentNoticesNewBinding(@NonNull ConstraintLayout rootView,
                                          @NonNull AppCompatImageView ivItemCancel,
                                          @NonNull AppCompatImageView ivPicture,
                                          @NonNull AppCompatTextView tvItemNotice) {
        this.rootView = rootView;
        this.ivItemCancel = ivItemCancel;
        this.ivPicture = ivPicture;
        this.tvItemNotice = tvItemNotice;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemFragmentNoticesNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemFragmentNoticesNewBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent,
                                                        boolean attachToParent) {
        // false keeps the inflater from attaching and makes it return the layout root, while
        // parent still determines layout params. The later addView does the attaching and needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.item_fragment_notices_new, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemFragmentNoticesNewBinding bind(@NonNull View rootView) {
        int id;
        // Every failed lookup breaks out of this block with id set to the id just tried, so the
        // shared error path below knows which view was not found.
        missingId:
        {
            id = R.id.iv_item_cancel;
            AppCompatImageView ivItemCancel = ViewBindings.findChildViewById(rootView, id);
            if (ivItemCancel == null) {
                break missingId;
            }

            id = R.id.iv_picture;
            AppCompatImageView ivPicture = ViewBindings.findChildViewById(rootView, id);
            if (ivPicture == null) {
                break missingId;
            }

            id = R.id.tv_item_notice;
            AppCompatTextView tvItemNotice = ViewBindings.findChildViewById(rootView, id);
            if (tvItemNotice == null) {
                break missingId;
            }

            return new ItemFragmentNoticesNewBinding((ConstraintLayout) rootView, ivItemCancel,
                    ivPicture, tvItemNotice);
        }
        // For example, a layout lacking only iv_picture passes the first check, breaks at the
        // second, and reports the resource name for R.id.iv_picture.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
