/*
 * Binds the item_link layout, a LinearLayout holding a name TextView and two ImageViews, to typed
 * fields. inflate creates the tree and passes it to bind. bind looks up item_link_name,
 * iv_bottom_view and iv_top_view in that order and returns a binding only when all three are
 * present.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ItemLinkBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView itemLinkName;

    @NonNull
    public final ImageView ivBottomView;

    @NonNull
    public final ImageView ivTopView;

    private ItemLinkBinding(@NonNull LinearLayout rootView, @NonNull TextView itemLinkName,
                            @NonNull ImageView ivBottomView, @NonNull ImageView ivTopView) {
        this.rootView = rootView;
        this.itemLinkName = itemLinkName;
        this.ivBottomView = ivBottomView;
        this.ivTopView = ivTopView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemLinkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLinkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                          boolean attachToParent) {
        // false keeps the returned view as the layout root instead of parent. Parent only supplies
        // layout params, and addView attaches the view when asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.item_link, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLinkBinding bind(@NonNull View rootView) {
        int id;
        // Each null lookup breaks out of this block with id left at the id being searched, so the
        // code after it can report the exact view that was absent.
        missingId:
        {
            id = R.id.item_link_name;
            TextView itemLinkName = ViewBindings.findChildViewById(rootView, id);
            if (itemLinkName == null) {
                break missingId;
            }

            id = R.id.iv_bottom_view;
            ImageView ivBottomView = ViewBindings.findChildViewById(rootView, id);
            if (ivBottomView == null) {
                break missingId;
            }

            id = R.id.iv_top_view;
            ImageView ivTopView = ViewBindings.findChildViewById(rootView, id);
            if (ivTopView == null) {
                break missingId;
            }

            return new ItemLinkBinding((LinearLayout) rootView, itemLinkName, ivBottomView,
                    ivTopView);
        }
        // For example, with item_link_name present but iv_bottom_view absent, the second check
        // breaks and this names R.id.iv_bottom_view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
