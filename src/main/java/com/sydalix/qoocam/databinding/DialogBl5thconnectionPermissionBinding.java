/*
 * Inflates the dialog_bl5thconnection_permission layout, or wraps a view tree already built from
 * it, and exposes its root LinearLayout, two buttons and two text views as typed final fields.
 * Both inflate overloads end in bind, which looks each child up by id and calls the private
 * constructor only once all four are found, so a partly filled instance is never returned.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class DialogBl5thconnectionPermissionBinding implements ViewBinding {
    /**
     * Private so callers reach it only through getRoot; every other view is a public final field
     * set once in the constructor.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnCancel;

    @NonNull
    public final Button btnConfirm;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvTitle;

    private DialogBl5thconnectionPermissionBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
                                                   @NonNull Button btnConfirm, @NonNull TextView tvContent, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.tvContent = tvContent;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogBl5thconnectionPermissionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogBl5thconnectionPermissionBinding inflate(@NonNull LayoutInflater inflater,
                                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the parent only supplies layout params and inflate
        // returns the layout's own top view, which bind needs; attaching happens in the explicit
        // addView below.
        View root = inflater.inflate(R.layout.dialog_bl5thconnection_permission, parent, false);
        // With attachToParent true the parent must be non-null, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogBl5thconnectionPermissionBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.btn_cancel;
            Button btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btn_confirm;
            Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.tv_content;
            TextView tvContent = ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The cast needs the top view of the tree to be a LinearLayout, else it throws
            // ClassCastException.
            return new DialogBl5thconnectionPermissionBinding((LinearLayout) rootView, btnCancel,
                    btnConfirm, tvContent, tvTitle);
        }
        // Example: with btn_confirm and tv_title both absent, id still holds btn_confirm because
        // the block was left at that check, so only it is named.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
