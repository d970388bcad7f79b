/*
 * Wraps the item_key_frame_and_track_child layout, whose only view is an AppCompatTextView root,
 * and exposes it both through getRoot and as tvContent. Both inflate overloads lead to bind, which
 * rejects null and casts the root.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.sydalix.qoocam.R;

public final class ItemKeyFrameAndTrackChildBinding implements ViewBinding {
    @NonNull
    private final AppCompatTextView rootView;

    /**
     * Always the same object as rootView, because bind passes the one cast view for both.
     */
    @NonNull
    public final AppCompatTextView tvContent;

    private ItemKeyFrameAndTrackChildBinding(@NonNull AppCompatTextView rootView,
                                             @NonNull AppCompatTextView tvContent) {
        this.rootView = rootView;
        this.tvContent = tvContent;
    }

    @Override
    @NonNull
    public AppCompatTextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemKeyFrameAndTrackChildBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemKeyFrameAndTrackChildBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup parent,
                                                           boolean attachToParent) {
        // With attachToRoot false the inflater returns the text view itself. addView then attaches
        // it only when requested, and needs a non-null parent.
        View root = inflater.inflate(R.layout.item_key_frame_and_track_child, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemKeyFrameAndTrackChildBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // No lookup is needed because the root is the content view; a root of another type throws
        // ClassCastException here.
        AppCompatTextView tvContent = (AppCompatTextView) rootView;

        return new ItemKeyFrameAndTrackChildBinding((AppCompatTextView) rootView, tvContent);
    }
}
