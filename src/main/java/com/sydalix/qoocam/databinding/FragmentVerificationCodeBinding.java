/*
 * Holds typed references to the fragment_verification_code layout: a LinearLayout root, a
 * CodeEditText and four TextViews. The inflate path and direct bind calls both end in bind. bind
 * finds each view by ID, casts it, and builds the immutable binding only when all five are
 * present.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.CodeEditText;

public final class FragmentVerificationCodeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * bind casts the view at et_code to CodeEditText, so the layout must declare that class or a
     * subclass of it at this ID.
     */
    @NonNull
    public final CodeEditText etCode;

    @NonNull
    public final TextView tvDesc;

    @NonNull
    public final TextView tvExplainDetail;

    @NonNull
    public final TextView tvReSend;

    @NonNull
    public final TextView tvTitle;

    private FragmentVerificationCodeBinding(@NonNull LinearLayout rootView,
            @NonNull CodeEditText etCode, @NonNull TextView tvDesc,
            @NonNull TextView tvExplainDetail, @NonNull TextView tvReSend,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.etCode = etCode;
        this.tvDesc = tvDesc;
        this.tvExplainDetail = tvExplainDetail;
        this.tvReSend = tvReSend;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentVerificationCodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentVerificationCodeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed for layout parameters only. Attaching happens through addView,
        // which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_verification_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentVerificationCodeBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Lookups run in field order. If tv_re_send is absent, et_code, tv_desc and
        // tv_explain_detail are found first, id is left at the tv_re_send ID, and tv_title is
        // never searched.
        missingId: {
            id = R.id.et_code;
            CodeEditText etCode = (CodeEditText) ViewBindings.findChildViewById(rootView, id);
            if (etCode == null) {
                break missingId;
            }

            id = R.id.tv_desc;
            TextView tvDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvDesc == null) {
                break missingId;
            }

            id = R.id.tv_explain_detail;
            TextView tvExplainDetail = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvExplainDetail == null) {
                break missingId;
            }

            id = R.id.tv_re_send;
            TextView tvReSend = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvReSend == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root cast runs after all five lookups, so a root that is not a LinearLayout
            // throws ClassCastException rather than the missing-view exception.
            return new FragmentVerificationCodeBinding((LinearLayout) rootView, etCode, tvDesc,
                    tvExplainDetail, tvReSend, tvTitle);
        }
        // getResourceName expands the numeric ID into its full resource name for the message. It
        // throws Resources.NotFoundException if the ID has no name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
