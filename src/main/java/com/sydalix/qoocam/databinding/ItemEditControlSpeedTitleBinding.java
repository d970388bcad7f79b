/*
 * Turns the item_edit_control_speed_title layout into a typed handle whose root view, an
 * AppCompatTextView, doubles as tvTitle. Callers either inflate through one of the two inflate
 * overloads or pass an existing view to bind, which rejects null and casts.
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

public final class ItemEditControlSpeedTitleBinding implements ViewBinding {
    @NonNull
    private final AppCompatTextView rootView;

    @NonNull
    public final AppCompatTextView tvTitle;

    private ItemEditControlSpeedTitleBinding(@NonNull AppCompatTextView rootView,
                                             @NonNull AppCompatTextView tvTitle) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public AppCompatTextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemEditControlSpeedTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemEditControlSpeedTitleBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup parent,
                                                           boolean attachToParent) {
        // Passing false here keeps the returned view as the layout root instead of parent. Parent
        // only provides layout parameters, and the explicit addView then attaches the view when
        // asked.
        View root = inflater.inflate(R.layout.item_edit_control_speed_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemEditControlSpeedTitleBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not an AppCompatTextView fails here with ClassCastException.
        AppCompatTextView tvTitle = (AppCompatTextView) rootView;

        return new ItemEditControlSpeedTitleBinding((AppCompatTextView) rootView, tvTitle);
    }
}
