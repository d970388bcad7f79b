/*
 * Inflates or wraps the item_edit_control_speed_content layout, whose root is itself a single
 * AppCompatTextView, and exposes that text view as both the root and tvContent. Both inflate
 * overloads funnel into bind, which does the null check and the cast.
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

public final class ItemEditControlSpeedContentBinding implements ViewBinding {
    @NonNull
    private final AppCompatTextView rootView;

    /**
     * Same object as rootView; the layout has no children to look up.
     */
    @NonNull
    public final AppCompatTextView tvContent;

    private ItemEditControlSpeedContentBinding(@NonNull AppCompatTextView rootView,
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
    public static ItemEditControlSpeedContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemEditControlSpeedContentBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup parent,
                                                             boolean attachToParent) {
        // attachToRoot stays false so the inflater returns the layout root rather than parent,
        // while parent still supplies layout params. Attaching is done by the addView below, which
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.item_edit_control_speed_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemEditControlSpeedContentBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        AppCompatTextView tvContent = (AppCompatTextView) rootView;

        return new ItemEditControlSpeedContentBinding((AppCompatTextView) rootView, tvContent);
    }
}
