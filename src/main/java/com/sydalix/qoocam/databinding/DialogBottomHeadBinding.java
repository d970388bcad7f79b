/*
 * Binds the dialog_bottom_head layout, a ConstraintLayout root with an AppCompatTextView and a
 * View, exposing both as final fields. The inflate overloads inflate it detached, optionally
 * attach it to a parent, and pass it to bind, which requires both ids and throws naming the first
 * missing one.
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

public final class DialogBottomHeadBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView title;

    /**
     * viewDivide is typed as plain View, so any view class under view_divide binds without a cast
     * failure.
     */
    @NonNull
    public final View viewDivide;

    private DialogBottomHeadBinding(@NonNull ConstraintLayout rootView,
                                    @NonNull AppCompatTextView title, @NonNull View viewDivide) {
        this.rootView = rootView;
        this.title = title;
        this.viewDivide = viewDivide;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogBottomHeadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogBottomHeadBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the returned view the layout root; parent, if given, only
        // supplies layout params.
        View root = inflater.inflate(R.layout.dialog_bottom_head, parent, false);
        // Requires a non-null parent when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogBottomHeadBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.title;
            AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.view_divide;
            View viewDivide = ViewBindings.findChildViewById(rootView, id);
            if (viewDivide == null) {
                break missingId;
            }

            // Fails with ClassCastException unless the root is a ConstraintLayout.
            return new DialogBottomHeadBinding((ConstraintLayout) rootView, title, viewDivide);
        }
        // If title is missing, id is still title when the break happens, so view_divide is never
        // looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
