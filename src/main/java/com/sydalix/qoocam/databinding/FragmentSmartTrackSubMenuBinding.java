/*
 * Holds typed references to the two buttons of the fragment_smart_track_sub_menu layout, whose
 * root is a RelativeLayout. Both inflate overloads end in bind. Callers holding an already
 * inflated view can call bind directly. bind looks up each required button by ID and, if one is
 * absent, throws an exception that names it, so an instance exists only when both buttons were
 * found.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class FragmentSmartTrackSubMenuBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Button smartTrackBack;

    @NonNull
    public final Button smartTrackSwitch;

    private FragmentSmartTrackSubMenuBinding(@NonNull RelativeLayout rootView,
            @NonNull Button smartTrackBack, @NonNull Button smartTrackSwitch) {
        this.rootView = rootView;
        this.smartTrackBack = smartTrackBack;
        this.smartTrackSwitch = smartTrackSwitch;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSmartTrackSubMenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSmartTrackSubMenuBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach set to false lets the root take its layout parameters
        // from the parent while leaving attachment to the addView call below. When attachToParent
        // is true, parent must be non-null because it is dereferenced.
        View root = inflater.inflate(R.layout.fragment_smart_track_sub_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSmartTrackSubMenuBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each lookup stores its ID in id before searching. A break therefore leaves id holding
        // the ID that was not found, and the code after the block turns it into a resource name.
        // If both buttons are absent, smart_track_back is the one reported.
        missingId: {
            id = R.id.smart_track_back;
            Button smartTrackBack = (Button) ViewBindings.findChildViewById(rootView, id);
            if (smartTrackBack == null) {
                break missingId;
            }

            id = R.id.smart_track_switch;
            Button smartTrackSwitch = (Button) ViewBindings.findChildViewById(rootView, id);
            if (smartTrackSwitch == null) {
                break missingId;
            }

            // The cast throws ClassCastException if bind receives a root that is not a
            // RelativeLayout.
            return new FragmentSmartTrackSubMenuBinding((RelativeLayout) rootView, smartTrackBack,
                    smartTrackSwitch);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
