/*
 * Binds the item_list_select layout, a RelativeLayout root with one TextView, to a typed holder.
 * Both inflate overloads end in bind, which finds item_list_value under the root or throws a
 * NullPointerException carrying that id's resource name.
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

public final class ItemListSelectBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView itemListValue;

    private ItemListSelectBinding(@NonNull RelativeLayout rootView,
                                  @NonNull TextView itemListValue) {
        this.rootView = rootView;
        this.itemListValue = itemListValue;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemListSelectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemListSelectBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the RelativeLayout itself. The optional addView then
        // attaches it, and requires parent to be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.item_list_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemListSelectBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // findChildViewById returns null when no view beneath the root has this id, which
            // breaks to the error path.
            id = R.id.item_list_value;
            TextView itemListValue = ViewBindings.findChildViewById(rootView, id);
            if (itemListValue == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a RelativeLayout.
            return new ItemListSelectBinding((RelativeLayout) rootView, itemListValue);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
