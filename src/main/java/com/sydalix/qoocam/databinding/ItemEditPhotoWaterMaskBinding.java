/*
 * Wraps the item_edit_photo_water_mask layout, a LinearLayout row with two images, a plain View
 * with id line, and title and value texts, in typed fields. inflate builds the tree and delegates
 * to bind, which checks the five child ids in turn and fails with the first one absent. llItem is
 * not looked up but is the root cast again.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ItemEditPhotoWaterMaskBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView ivEdit;

    @NonNull
    public final AppCompatImageView ivSelect;

    @NonNull
    public final View line;

    /**
     * Refers to the same LinearLayout as rootView, so changes through either field affect the same
     * view.
     */
    @NonNull
    public final LinearLayout llItem;

    @NonNull
    public final AppCompatTextView tvTitle;

    @NonNull
    public final AppCompatTextView tvValue;

    private ItemEditPhotoWaterMaskBinding(@NonNull LinearLayout rootView,
                                          @NonNull AppCompatImageView ivEdit,
                                          @NonNull AppCompatImageView ivSelect, @NonNull View line,
                                          @NonNull LinearLayout llItem,
                                          @NonNull AppCompatTextView tvTitle,
                                          @NonNull AppCompatTextView tvValue) {
        this.rootView = rootView;
        this.ivEdit = ivEdit;
        this.ivSelect = ivSelect;
        this.line = line;
        this.llItem = llItem;
        this.tvTitle = tvTitle;
        this.tvValue = tvValue;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemEditPhotoWaterMaskBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemEditPhotoWaterMaskBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent,
                                                        boolean attachToParent) {
        // attachToRoot false makes the inflater return the row itself. Parent, when given, only
        // supplies layout params until addView attaches the row, which requires a non-null parent.
        View root = inflater.inflate(R.layout.item_edit_photo_water_mask, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemEditPhotoWaterMaskBinding bind(@NonNull View rootView) {
        // Holds the id most recently tried, so after a break it names the view that was missing.
        int id;
        missingId:
        {
            id = R.id.iv_edit;
            AppCompatImageView ivEdit = ViewBindings.findChildViewById(rootView, id);
            if (ivEdit == null) {
                break missingId;
            }

            id = R.id.iv_select;
            AppCompatImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
            if (ivSelect == null) {
                break missingId;
            }

            id = R.id.line;
            View line = ViewBindings.findChildViewById(rootView, id);
            if (line == null) {
                break missingId;
            }

            // The root is reused as llItem without a lookup, so no id check is needed, but a root
            // that is not a LinearLayout throws ClassCastException.
            LinearLayout llItem = (LinearLayout) rootView;

            id = R.id.tv_title;
            AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tv_value;
            AppCompatTextView tvValue = ViewBindings.findChildViewById(rootView, id);
            if (tvValue == null) {
                break missingId;
            }

            return new ItemEditPhotoWaterMaskBinding((LinearLayout) rootView, ivEdit, ivSelect, line,
                    llItem, tvTitle, tvValue);
        }
        // Reached only by a break; for example, if iv_edit and iv_select exist but line does not,
        // id is R.id.line and the message reports that resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
