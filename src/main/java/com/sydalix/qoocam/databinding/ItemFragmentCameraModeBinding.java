/*
 * Binds the item_fragment_camera_mode layout, a ConstraintLayout root with one required
 * AppCompatTextView, to a typed handle. Both inflate overloads end in bind, which finds tv_title
 * under the root or throws with the resource name of that id.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ItemFragmentCameraModeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView tvTitle;

    private ItemFragmentCameraModeBinding(@NonNull ConstraintLayout rootView,
                                          @NonNull AppCompatTextView tvTitle) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemFragmentCameraModeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemFragmentCameraModeBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent,
                                                        boolean attachToParent) {
        // The inflater is told not to attach so it returns the layout root. Attaching through
        // addView afterwards needs parent to be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.item_fragment_camera_mode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemFragmentCameraModeBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // findChildViewById searches beneath the root and returns null when no view has this
            // id, which routes to the exception below.
            id = R.id.tv_title;
            AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The cast assumes the root is a ConstraintLayout and throws ClassCastException
            // otherwise.
            return new ItemFragmentCameraModeBinding((ConstraintLayout) rootView, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
