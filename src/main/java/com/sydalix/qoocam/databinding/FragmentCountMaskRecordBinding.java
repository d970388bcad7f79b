/*
 * Holds typed references to the views of the fragment_count_mask_record layout, so callers need
 * not look them up by id. Either inflate overload builds the view tree and passes its root to
 * bind. bind finds each required child in a fixed order and builds the holder through the private
 * constructor; a missing child stops construction with a NullPointerException naming that id. The
 * root itself doubles as flRecord, so getRoot and flRecord return the same RelativeLayout.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class FragmentCountMaskRecordBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Same object as rootView: bind casts the root into this field rather than looking up a child.
     */
    @NonNull
    public final RelativeLayout flRecord;

    @NonNull
    public final TextView tvCount;

    @NonNull
    public final TextView tvIntervalTime;

    @NonNull
    public final TextView tvRecordDesc;

    @NonNull
    public final TextView tvTips;

    private FragmentCountMaskRecordBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout flRecord, @NonNull TextView tvCount,
            @NonNull TextView tvIntervalTime, @NonNull TextView tvRecordDesc,
            @NonNull TextView tvTips) {
        this.rootView = rootView;
        this.flRecord = flRecord;
        this.tvCount = tvCount;
        this.tvIntervalTime = tvIntervalTime;
        this.tvRecordDesc = tvRecordDesc;
        this.tvTips = tvTips;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCountMaskRecordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is always called with attach set to false, so parent only supplies layout
     * params; the root is then added by hand. That means parent must be non-null when
     * attachToParent is true, because addView is called on it.
     */
    @NonNull
    public static FragmentCountMaskRecordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_count_mask_record, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root must be a RelativeLayout: it is cast for flRecord before any child lookup, so a
     * different root type fails with ClassCastException before any id is checked.
     */
    @NonNull
    public static FragmentCountMaskRecordBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be named in the exception.
        RelativeLayout flRecord = (RelativeLayout) rootView;

        int id;
        // Any failed lookup breaks out of this block with id still holding the missing view's id,
        // which skips the return below.
        missingId: {
            id = R.id.tvCount;
            TextView tvCount = ViewBindings.findChildViewById(rootView, id);
            if (tvCount == null) {
                break missingId;
            }

            id = R.id.tvIntervalTime;
            TextView tvIntervalTime = ViewBindings.findChildViewById(rootView, id);
            if (tvIntervalTime == null) {
                break missingId;
            }

            id = R.id.tvRecordDesc;
            TextView tvRecordDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvRecordDesc == null) {
                break missingId;
            }

            id = R.id.tv_tips;
            TextView tvTips = ViewBindings.findChildViewById(rootView, id);
            if (tvTips == null) {
                break missingId;
            }

            return new FragmentCountMaskRecordBinding((RelativeLayout) rootView, flRecord, tvCount,
                    tvIntervalTime, tvRecordDesc, tvTips);
        }
        // getResourceName turns the numeric id into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
