/*
 * Exposes the six timer buttons of the fragment_timer_photo layout, whose root is a LinearLayout.
 * Both inflate overloads inflate the layout and hand the root to bind, which looks up each button
 * by ID. A binding is built only if all six buttons exist. Fields are final and assigned once in
 * the private constructor, so a binding keeps referring to the view tree it was built from.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class FragmentTimerPhotoBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Fields, constructor parameters and lookups all follow name order rather than timer length,
     * so 10s comes before 2s and 30s before 5s.
     */
    @NonNull
    public final Button btnTimer10s;

    @NonNull
    public final Button btnTimer2s;

    @NonNull
    public final Button btnTimer30s;

    @NonNull
    public final Button btnTimer5s;

    @NonNull
    public final Button btnTimer60s;

    @NonNull
    public final Button btnTimerOff;

    private FragmentTimerPhotoBinding(@NonNull LinearLayout rootView, @NonNull Button btnTimer10s,
            @NonNull Button btnTimer2s, @NonNull Button btnTimer30s, @NonNull Button btnTimer5s,
            @NonNull Button btnTimer60s, @NonNull Button btnTimerOff) {
        this.rootView = rootView;
        this.btnTimer10s = btnTimer10s;
        this.btnTimer2s = btnTimer2s;
        this.btnTimer30s = btnTimer30s;
        this.btnTimer5s = btnTimer5s;
        this.btnTimer60s = btnTimer60s;
        this.btnTimerOff = btnTimerOff;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentTimerPhotoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentTimerPhotoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout parameters during inflation. Attaching is left to
        // addView, which requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_timer_photo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentTimerPhotoBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Lookups follow field order. If btn_timer_5s is the first absent button, id holds its ID
        // at the break, and the message names only that button even when btn_timer_60s or
        // btn_timer_off are also missing.
        missingId: {
            id = R.id.btn_timer_10s;
            // Each cast assumes the view at this ID is a Button. A view of another type throws
            // ClassCastException instead of the missing-view exception.
            Button btnTimer10s = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnTimer10s == null) {
                break missingId;
            }

            id = R.id.btn_timer_2s;
            Button btnTimer2s = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnTimer2s == null) {
                break missingId;
            }

            id = R.id.btn_timer_30s;
            Button btnTimer30s = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnTimer30s == null) {
                break missingId;
            }

            id = R.id.btn_timer_5s;
            Button btnTimer5s = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnTimer5s == null) {
                break missingId;
            }

            id = R.id.btn_timer_60s;
            Button btnTimer60s = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnTimer60s == null) {
                break missingId;
            }

            id = R.id.btn_timer_off;
            Button btnTimerOff = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnTimerOff == null) {
                break missingId;
            }

            // The root cast runs only after all six buttons are found, so a root that is not a
            // LinearLayout fails here with ClassCastException.
            return new FragmentTimerPhotoBinding((LinearLayout) rootView, btnTimer10s, btnTimer2s,
                    btnTimer30s, btnTimer5s, btnTimer60s, btnTimerOff);
        }
        // id still holds the last ID tried, which is the one that was not found. getResourceName
        // expands it to its full name, and throws Resources.NotFoundException if the ID has no
        // name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
