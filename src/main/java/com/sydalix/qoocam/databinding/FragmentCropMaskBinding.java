/*
 * Gives typed access to the four aspect buttons and their container in the fragment_crop_mask
 * layout. inflate builds the view tree and hands its root to bind. bind looks up each child by id
 * in a fixed order and, only once all five are found, wraps them with the root in a new instance.
 * The first missing child ends the lookup with a NullPointerException naming its id. The root is
 * cast to RelativeLayout, so another root type fails with ClassCastException.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class FragmentCropMaskBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Button btnAspect11;

    @NonNull
    public final Button btnAspect169;

    @NonNull
    public final Button btnAspect43;

    @NonNull
    public final Button btnFree;

    @NonNull
    public final LinearLayout linearAspect;

    private FragmentCropMaskBinding(@NonNull RelativeLayout rootView,
            @NonNull Button btnAspect11, @NonNull Button btnAspect169, @NonNull Button btnAspect43,
            @NonNull Button btnFree, @NonNull LinearLayout linearAspect) {
        this.rootView = rootView;
        this.btnAspect11 = btnAspect11;
        this.btnAspect169 = btnAspect169;
        this.btnAspect43 = btnAspect43;
        this.btnFree = btnFree;
        this.linearAspect = linearAspect;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for a detached inflate with no parent; the caller is left to add getRoot to a
     * container.
     */
    @NonNull
    public static FragmentCropMaskBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater never attaches by itself, and passing parent only lets it build layout params.
     * Attachment is done with addView, which needs a non-null parent when attachToParent is true.
     */
    @NonNull
    public static FragmentCropMaskBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_crop_mask, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCropMaskBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be named in the exception.
        int id;
        // A null result at any step breaks out with id set to the view that was not found. The
        // exception therefore reports the first absent id in lookup order, from btn_aspect_1_1
        // first to linear_aspect last.
        missingId: {
            id = R.id.btn_aspect_1_1;
            Button btnAspect11 = ViewBindings.findChildViewById(rootView, id);
            if (btnAspect11 == null) {
                break missingId;
            }

            id = R.id.btn_aspect_16_9;
            Button btnAspect169 = ViewBindings.findChildViewById(rootView, id);
            if (btnAspect169 == null) {
                break missingId;
            }

            id = R.id.btn_aspect_4_3;
            Button btnAspect43 = ViewBindings.findChildViewById(rootView, id);
            if (btnAspect43 == null) {
                break missingId;
            }

            id = R.id.btn_free;
            Button btnFree = ViewBindings.findChildViewById(rootView, id);
            if (btnFree == null) {
                break missingId;
            }

            id = R.id.linear_aspect;
            LinearLayout linearAspect = ViewBindings.findChildViewById(rootView, id);
            if (linearAspect == null) {
                break missingId;
            }

            // Reached only when all five lookups returned non-null views.
            return new FragmentCropMaskBinding((RelativeLayout) rootView, btnAspect11, btnAspect169,
                    btnAspect43, btnFree, linearAspect);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
