/*
 * Binds the fragment_style layout, whose only exposed view is its own LinearLayoutCompat root. The
 * inflate overloads inflate the layout, optionally attach it, and pass the root to bind, which
 * does no child lookups.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.sydalix.qoocam.R;

public final class FragmentStyleBinding implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final LinearLayoutCompat llContent;

    private FragmentStyleBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull LinearLayoutCompat llContent) {
        this.rootView = rootView;
        this.llContent = llContent;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentStyleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentStyleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets the parent only for layout parameters. Attachment happens through
        // addView, so a true attachToParent requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_style, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentStyleBinding bind(@NonNull View rootView) {
        // The NonNull annotation is not enforced at run time, so this check is what turns a null
        // argument into a NullPointerException naming the parameter.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // llContent and the root are the same object, so getRoot() and llContent return one view.
        // The cast throws ClassCastException for any root that is not a LinearLayoutCompat.
        LinearLayoutCompat llContent = (LinearLayoutCompat) rootView;

        return new FragmentStyleBinding((LinearLayoutCompat) rootView, llContent);
    }
}
