/*
 * Binds the item_interval_shooting layout, a CardView root with one AppCompatImageView, into a
 * typed holder. inflate creates the tree and passes it to bind, which looks up the image by id and
 * either returns the binding or throws naming that id.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ItemIntervalShootingBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final AppCompatImageView imageView;

    private ItemIntervalShootingBinding(@NonNull CardView rootView,
                                        @NonNull AppCompatImageView imageView) {
        this.rootView = rootView;
        this.imageView = imageView;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemIntervalShootingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemIntervalShootingBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // Not attaching here means the card itself is returned. Parent, if any, only informs
        // layout params, and the addView below attaches the card, which requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.item_interval_shooting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemIntervalShootingBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // If no child has this id, the break leads to a NullPointerException carrying the
            // resource name of R.id.imageView.
            id = R.id.imageView;
            AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            // A root that is not a CardView fails this cast with ClassCastException.
            return new ItemIntervalShootingBinding((CardView) rootView, imageView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
