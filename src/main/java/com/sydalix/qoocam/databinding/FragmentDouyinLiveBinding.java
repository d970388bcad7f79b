/*
 * Wraps this fragment's layout, which has a save button, a RecyclerView and two included
 * sub-layouts, each sub-layout exposed through its own nested binding object. inflate creates the
 * tree and calls bind, which looks up each child in order. For the two includes, bind finds the
 * include's root view and passes it to the nested binding's bind before moving on. If any lookup
 * returns null, construction stops with a NullPointerException naming that id, and the root must
 * be a LinearLayout for the final cast.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class FragmentDouyinLiveBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnSave;

    /**
     * Nested binding built from the view found under R.id.layoutDesc, so the included layout's
     * child views are reached through this object rather than through this class.
     */
    @NonNull
    public final LayoutItemLiveFixedTitleContentBinding layoutDesc;

    @NonNull
    public final LayoutItemLiveIconTitleValueOptionalBinding layoutLogin;

    @NonNull
    public final RecyclerView recyclerview;

    private FragmentDouyinLiveBinding(@NonNull LinearLayout rootView, @NonNull Button btnSave,
            @NonNull LayoutItemLiveFixedTitleContentBinding layoutDesc,
            @NonNull LayoutItemLiveIconTitleValueOptionalBinding layoutLogin,
            @NonNull RecyclerView recyclerview) {
        this.rootView = rootView;
        this.btnSave = btnSave;
        this.layoutDesc = layoutDesc;
        this.layoutLogin = layoutLogin;
        this.recyclerview = recyclerview;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDouyinLiveBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent only supplies layout params to the inflater; attachment happens through addView, so
     * parent must be non-null when attachToParent is true.
     */
    @NonNull
    public static FragmentDouyinLiveBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_douyin_live, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDouyinLiveBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.btn_save;
            Button btnSave = ViewBindings.findChildViewById(rootView, id);
            if (btnSave == null) {
                break missingId;
            }

            id = R.id.layoutDesc;
            // Looked up as a plain View because only the include's root is needed here; the nested
            // bind call below maps its children.
            View layoutDesc = ViewBindings.findChildViewById(rootView, id);
            if (layoutDesc == null) {
                break missingId;
            }
            // Runs before the layoutLogin and recyclerview lookups, so anything this nested bind
            // throws surfaces before those ids are checked.
            LayoutItemLiveFixedTitleContentBinding binding_layoutDesc = LayoutItemLiveFixedTitleContentBinding.bind(layoutDesc);

            id = R.id.layoutLogin;
            View layoutLogin = ViewBindings.findChildViewById(rootView, id);
            if (layoutLogin == null) {
                break missingId;
            }
            LayoutItemLiveIconTitleValueOptionalBinding binding_layoutLogin = LayoutItemLiveIconTitleValueOptionalBinding.bind(layoutLogin);

            id = R.id.recyclerview;
            RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
            if (recyclerview == null) {
                break missingId;
            }

            return new FragmentDouyinLiveBinding((LinearLayout) rootView, btnSave,
                    binding_layoutDesc, binding_layoutLogin, recyclerview);
        }
        // id still holds the lookup that failed, since each step assigns it before searching.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
