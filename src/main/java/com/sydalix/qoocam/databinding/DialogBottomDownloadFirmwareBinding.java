/*
 * Binds the dialog_bottom_download_firmware layout, a FrameLayout root whose seven required
 * descendants are a LoadingButton, a LinearLayout, an ImageView, three TextViews and an
 * AppCompatButton. Inflation happens detached, attaching to a parent is a separate optional step,
 * and everything ends in bind, which finds each id in a fixed order before the private constructor
 * runs. If any id is not found, bind throws a NullPointerException naming it instead of returning
 * a partly filled binding.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.LoadingButton;

public final class DialogBottomDownloadFirmwareBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LoadingButton btnDown;

    /**
     * btnLayout is bound as a plain LinearLayout, so any LinearLayout or subclass under that id is
     * accepted.
     */
    @NonNull
    public final LinearLayout btnLayout;

    @NonNull
    public final ImageView imgClose;

    @NonNull
    public final TextView tvCamName;

    @NonNull
    public final TextView tvCamNameDesc;

    /**
     * tvConnect is an AppCompatButton, not a plain TextView, so the layout must declare a
     * compatible class under tvConnect or bind throws ClassCastException.
     */
    @NonNull
    public final AppCompatButton tvConnect;

    @NonNull
    public final TextView tvDescribe;

    private DialogBottomDownloadFirmwareBinding(@NonNull FrameLayout rootView,
                                                @NonNull LoadingButton btnDown, @NonNull LinearLayout btnLayout,
                                                @NonNull ImageView imgClose, @NonNull TextView tvCamName, @NonNull TextView tvCamNameDesc,
                                                @NonNull AppCompatButton tvConnect, @NonNull TextView tvDescribe) {
        this.rootView = rootView;
        this.btnDown = btnDown;
        this.btnLayout = btnLayout;
        this.imgClose = imgClose;
        this.tvCamName = tvCamName;
        this.tvCamNameDesc = tvCamNameDesc;
        this.tvConnect = tvConnect;
        this.tvDescribe = tvDescribe;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogBottomDownloadFirmwareBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching: the caller receives a detached root to place itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogBottomDownloadFirmwareBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false for attachToRoot keeps the returned view the layout root instead of
        // parent; parent only shapes layout params here.
        View root = inflater.inflate(R.layout.dialog_bottom_download_firmware, parent, false);
        // parent has to be non-null on this branch, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogBottomDownloadFirmwareBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            // Ids here mix camel case (btnDown, btnLayout, tvConnect, tvDescribe) and snake_case;
            // each must match the layout's spelling.
            id = R.id.btnDown;
            LoadingButton btnDown = ViewBindings.findChildViewById(rootView, id);
            if (btnDown == null) {
                break missingId;
            }

            id = R.id.btnLayout;
            LinearLayout btnLayout = ViewBindings.findChildViewById(rootView, id);
            if (btnLayout == null) {
                break missingId;
            }

            id = R.id.img_close;
            ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
            if (imgClose == null) {
                break missingId;
            }

            id = R.id.tv_cam_name;
            TextView tvCamName = ViewBindings.findChildViewById(rootView, id);
            if (tvCamName == null) {
                break missingId;
            }

            id = R.id.tv_cam_name_desc;
            TextView tvCamNameDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvCamNameDesc == null) {
                break missingId;
            }

            id = R.id.tvConnect;
            AppCompatButton tvConnect = ViewBindings.findChildViewById(rootView, id);
            if (tvConnect == null) {
                break missingId;
            }

            id = R.id.tvDescribe;
            TextView tvDescribe = ViewBindings.findChildViewById(rootView, id);
            if (tvDescribe == null) {
                break missingId;
            }

            // The cast needs the root to be a FrameLayout, the same type getRoot returns.
            return new DialogBottomDownloadFirmwareBinding((FrameLayout) rootView, btnDown, btnLayout,
                    imgClose, tvCamName, tvCamNameDesc, tvConnect, tvDescribe);
        }
        // Example: with btnDown present but btnLayout missing, the break leaves id at btnLayout,
        // so the message names that id even if later ones are missing too.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
