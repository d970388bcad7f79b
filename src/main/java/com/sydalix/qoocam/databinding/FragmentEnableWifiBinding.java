/*
 * Holds typed references to the fragment_enable_wifi layout's views under a FrameLayout root. Both
 * inflate overloads end in bind, which fetches the seven child views one after another by id. Only
 * when none is missing does bind pass them and the root to the private constructor. A missing view
 * ends bind with a NullPointerException naming that id. Field names, types and lookup ids match
 * FragmentEnableBleBinding, but this class inflates its own layout resource.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.RippleView2;

public final class FragmentEnableWifiBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Filled from R.id.iv_bluetooth_icon in this layout too; the field name follows the id.
     */
    @NonNull
    public final ImageView ivBluetoothIcon;

    @NonNull
    public final LinearLayout llSearchTextGroup;

    @NonNull
    public final LinearLayout llWifiDisableGroup;

    @NonNull
    public final RippleView2 rippleLoading;

    @NonNull
    public final TextView tvResultsNote;

    @NonNull
    public final TextView tvSearching;

    @NonNull
    public final TextView tvSearchingMore;

    /**
     * Private: instances come only from bind, which passes an argument only after its lookup
     * returned non-null.
     */
    private FragmentEnableWifiBinding(@NonNull FrameLayout rootView,
            @NonNull ImageView ivBluetoothIcon, @NonNull LinearLayout llSearchTextGroup,
            @NonNull LinearLayout llWifiDisableGroup, @NonNull RippleView2 rippleLoading,
            @NonNull TextView tvResultsNote, @NonNull TextView tvSearching,
            @NonNull TextView tvSearchingMore) {
        this.rootView = rootView;
        this.ivBluetoothIcon = ivBluetoothIcon;
        this.llSearchTextGroup = llSearchTextGroup;
        this.llWifiDisableGroup = llWifiDisableGroup;
        this.rippleLoading = rippleLoading;
        this.tvResultsNote = tvResultsNote;
        this.tvSearching = tvSearching;
        this.tvSearchingMore = tvSearchingMore;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentEnableWifiBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent is passed to the inflater only for layout params. With attachToParent true it must be
     * non-null, because addView is called on it directly.
     */
    @NonNull
    public static FragmentEnableWifiBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_enable_wifi, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentEnableWifiBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be named in the exception.
        int id;
        // Lookups run in field order; on the first null, break skips the return and leaves id on
        // the missing view.
        missingId: {
            id = R.id.iv_bluetooth_icon;
            ImageView ivBluetoothIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivBluetoothIcon == null) {
                break missingId;
            }

            id = R.id.ll_search_text_group;
            LinearLayout llSearchTextGroup = ViewBindings.findChildViewById(rootView, id);
            if (llSearchTextGroup == null) {
                break missingId;
            }

            id = R.id.ll_wifi_disable_group;
            LinearLayout llWifiDisableGroup = ViewBindings.findChildViewById(rootView, id);
            if (llWifiDisableGroup == null) {
                break missingId;
            }

            // Declaring the variable as RippleView2 means the found view must be of that type, or
            // the implicit cast at assignment throws ClassCastException.
            id = R.id.ripple_loading;
            RippleView2 rippleLoading = ViewBindings.findChildViewById(rootView, id);
            if (rippleLoading == null) {
                break missingId;
            }

            id = R.id.tv_results_note;
            TextView tvResultsNote = ViewBindings.findChildViewById(rootView, id);
            if (tvResultsNote == null) {
                break missingId;
            }

            id = R.id.tv_searching;
            TextView tvSearching = ViewBindings.findChildViewById(rootView, id);
            if (tvSearching == null) {
                break missingId;
            }

            id = R.id.tv_searching_more;
            TextView tvSearchingMore = ViewBindings.findChildViewById(rootView, id);
            if (tvSearchingMore == null) {
                break missingId;
            }

            // Reached only with all seven views found; a root that is not a FrameLayout fails this
            // cast.
            return new FragmentEnableWifiBinding((FrameLayout) rootView, ivBluetoothIcon,
                    llSearchTextGroup, llWifiDisableGroup, rippleLoading, tvResultsNote, tvSearching,
                    tvSearchingMore);
        }
        // getResourceName gives the package:type/entry form of the id, which is appended to the
        // fixed message text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
