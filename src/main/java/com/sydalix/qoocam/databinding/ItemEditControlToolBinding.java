/*
 * Binds the item_edit_control_tool layout, a LinearLayoutCompat holding an image, a badge text and
 * a name text, into fields that callers can reach without repeated lookups. inflate creates the
 * view tree and hands it to bind. bind looks up each required child by id in a fixed order and
 * either builds the binding or throws naming the first absent id.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ItemEditControlToolBinding implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final AppCompatImageView ivImg;

    @NonNull
    public final AppCompatTextView tvBadge;

    @NonNull
    public final AppCompatTextView tvName;

    private ItemEditControlToolBinding(@NonNull LinearLayoutCompat rootView,
                                       @NonNull AppCompatImageView ivImg,
                                       @NonNull AppCompatTextView tvBadge,
                                       @NonNull AppCompatTextView tvName) {
        this.rootView = rootView;
        this.ivImg = ivImg;
        this.tvBadge = tvBadge;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemEditControlToolBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemEditControlToolBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // The inflater never attaches here, so the layout root comes back; with attachToParent
        // true the parent must be non-null for addView.
        View root = inflater.inflate(R.layout.item_edit_control_tool, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemEditControlToolBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets each failed lookup break out with id still holding the id that
        // was not found, so one error path serves all three views.
        missingId:
        {
            id = R.id.iv_img;
            AppCompatImageView ivImg = ViewBindings.findChildViewById(rootView, id);
            if (ivImg == null) {
                break missingId;
            }

            id = R.id.tv_badge;
            AppCompatTextView tvBadge = ViewBindings.findChildViewById(rootView, id);
            if (tvBadge == null) {
                break missingId;
            }

            id = R.id.tv_name;
            AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            return new ItemEditControlToolBinding((LinearLayoutCompat) rootView, ivImg, tvBadge,
                    tvName);
        }
        // getResourceName gives the full package:type/entry name, so the message identifies the
        // missing view; for example, a layout without tv_badge reports that id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
