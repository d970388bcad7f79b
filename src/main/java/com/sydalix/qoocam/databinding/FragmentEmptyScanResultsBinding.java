/*
 * Wraps a layout whose root is a single TextView, exposed both through getRoot and as
 * tvResultsNote; bind does no child lookup at all.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sydalix.qoocam.R;

public final class FragmentEmptyScanResultsBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView tvResultsNote;

    private FragmentEmptyScanResultsBinding(@NonNull TextView rootView,
            @NonNull TextView tvResultsNote) {
        this.rootView = rootView;
        this.tvResultsNote = tvResultsNote;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentEmptyScanResultsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentEmptyScanResultsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_empty_scan_results, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentEmptyScanResultsBinding bind(@NonNull View rootView) {
        // Without this explicit check, a null root would pass both casts below and produce a
        // binding holding nulls; instead it fails at once with the message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root is itself the note view, so a root that is not a TextView fails here with
        // ClassCastException.
        TextView tvResultsNote = (TextView) rootView;

        return new FragmentEmptyScanResultsBinding((TextView) rootView, tvResultsNote);
    }
}
