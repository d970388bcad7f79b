/*
 * Wraps this fragment's layout under a LinearLayout root: a save button, a RecyclerView and two
 * included sub-layouts exposed as nested binding objects. Both inflate overloads end in bind,
 * which walks the four ids in order. bind hands each include's root view to its nested binding's
 * bind as soon as it is found, and creates an instance only when every lookup succeeds. A missing
 * id ends bind with a NullPointerException naming it.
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

public final class FragmentFacebookLiveBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnSave;

    @NonNull
    public final LayoutItemLiveFixedTitleContentBinding layoutDesc;

    /**
     * Gives access to the included login row's views; built from the View found under
     * R.id.layoutLogin.
     */
    @NonNull
    public final LayoutItemLiveIconTitleValueOptionalBinding layoutLogin;

    @NonNull
    public final RecyclerView recyclerview;

    private FragmentFacebookLiveBinding(@NonNull LinearLayout rootView, @NonNull Button btnSave,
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
    public static FragmentFacebookLiveBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Detached inflate followed by a manual addView; a null parent with attachToParent true fails
     * at that addView.
     */
    @NonNull
    public static FragmentFacebookLiveBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_facebook_live, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentFacebookLiveBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.btn_save;
            Button btnSave = ViewBindings.findChildViewById(rootView, id);
            if (btnSave == null) {
                break missingId;
            }

            id = R.id.layoutDesc;
            // The include is fetched as a plain View; its children are mapped by the nested bind
            // call that follows.
            View layoutDesc = ViewBindings.findChildViewById(rootView, id);
            if (layoutDesc == null) {
                break missingId;
            }
            LayoutItemLiveFixedTitleContentBinding binding_layoutDesc = LayoutItemLiveFixedTitleContentBinding.bind(layoutDesc);

            id = R.id.layoutLogin;
            View layoutLogin = ViewBindings.findChildViewById(rootView, id);
            if (layoutLogin == null) {
                break missingId;
            }
            // Done before the recyclerview lookup, so a failure inside this nested bind is raised
            // ahead of any check on recyclerview.
            LayoutItemLiveIconTitleValueOptionalBinding binding_layoutLogin = LayoutItemLiveIconTitleValueOptionalBinding.bind(layoutLogin);

            id = R.id.recyclerview;
            RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
            if (recyclerview == null) {
                break missingId;
            }

            // Only reached when all four lookups found views; the root cast requires a
            // LinearLayout.
            return new FragmentFacebookLiveBinding((LinearLayout) rootView, btnSave,
                    binding_layoutDesc, binding_layoutLogin, recyclerview);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
