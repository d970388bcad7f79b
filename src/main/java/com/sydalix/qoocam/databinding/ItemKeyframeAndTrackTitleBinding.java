/*
 * Binds the item_keyframe_and_track_title layout, a LinearLayoutCompat holding an image and a name
 * text, to typed fields. inflate produces the view tree and calls bind. bind looks up iv_img then
 * tv_name and returns the binding only if both exist, otherwise it throws with the resource name
 * of the first one absent.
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

public final class ItemKeyframeAndTrackTitleBinding implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final AppCompatImageView ivImg;

    @NonNull
    public final AppCompatTextView tvName;

    private ItemKeyframeAndTrackTitleBinding(@NonNull LinearLayoutCompat rootView,
                                             @NonNull AppCompatImageView ivImg,
                                             @NonNull AppCompatTextView tvName) {
        this.rootView = rootView;
        this.ivImg = ivImg;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemKeyframeAndTrackTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemKeyframeAndTrackTitleBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup parent,
                                                           boolean attachToParent) {
        // The inflater is kept from attaching so it returns the layout root. The optional addView
        // attaches it and needs parent to be non-null.
        View root = inflater.inflate(R.layout.item_keyframe_and_track_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemKeyframeAndTrackTitleBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block gives both lookups one shared failure path; id keeps the value of
        // whichever lookup broke out.
        missingId:
        {
            id = R.id.iv_img;
            AppCompatImageView ivImg = ViewBindings.findChildViewById(rootView, id);
            if (ivImg == null) {
                break missingId;
            }

            id = R.id.tv_name;
            AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            return new ItemKeyframeAndTrackTitleBinding((LinearLayoutCompat) rootView, ivImg,
                    tvName);
        }
        // For example, when iv_img is found but tv_name is not, id equals R.id.tv_name and the
        // message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
