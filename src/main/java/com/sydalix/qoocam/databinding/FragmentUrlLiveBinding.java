/*
 * Binds the fragment_url_live layout: a FrameLayout root with a button, a RecyclerView and an
 * included layout bound through its own binding class. inflate creates the view tree and delegates
 * to bind. bind checks the three IDs in order and either returns a fully populated binding or
 * throws an exception naming the first absent ID.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class FragmentUrlLiveBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final Button btnSave;

    /**
     * Stores the nested binding built from the included view, not the included view itself.
     */
    @NonNull
    public final LayoutItemLiveFixedTitleContentBinding layoutDesc;

    @NonNull
    public final RecyclerView recyclerview;

    private FragmentUrlLiveBinding(@NonNull FrameLayout rootView, @NonNull Button btnSave,
            @NonNull LayoutItemLiveFixedTitleContentBinding layoutDesc,
            @NonNull RecyclerView recyclerview) {
        this.rootView = rootView;
        this.btnSave = btnSave;
        this.layoutDesc = layoutDesc;
        this.recyclerview = recyclerview;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentUrlLiveBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentUrlLiveBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout parameters during inflation, while attachment is done
        // separately by addView. That step requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_url_live, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentUrlLiveBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        missingId: {
            id = R.id.btn_save;
            Button btnSave = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnSave == null) {
                break missingId;
            }

            // Unlike the other IDs here, this one is camelCase, and resource names are
            // case-sensitive, so the layout must use exactly this spelling.
            id = R.id.layoutDesc;
            View layoutDesc = ViewBindings.findChildViewById(rootView, id);
            if (layoutDesc == null) {
                break missingId;
            }
            // The found view is handed to the nested class's bind. Its result, not the raw view,
            // is passed to the constructor.
            LayoutItemLiveFixedTitleContentBinding binding_layoutDesc = LayoutItemLiveFixedTitleContentBinding.bind(layoutDesc);

            id = R.id.recyclerview;
            RecyclerView recyclerview = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerview == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a FrameLayout. This check runs
            // only after all three lookups succeed.
            return new FragmentUrlLiveBinding((FrameLayout) rootView, btnSave, binding_layoutDesc,
                    recyclerview);
        }
        // id holds the ID that was not found. For example, if btn_save exists but layoutDesc does
        // not, the message names layoutDesc and recyclerview is never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
