/*
 * Binds the dialog_bottom_connect_camera layout, a FrameLayout root with two ImageViews, a
 * TextView and a LoadingButton, to typed final fields. The inflate overloads inflate the layout
 * detached, optionally add it to a parent, then hand it to bind, which looks up all four children
 * and throws naming the first one it cannot find.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.LoadingButton;

public final class DialogBottomConnectCameraBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView imgCam;

    @NonNull
    public final ImageView imgClose;

    @NonNull
    public final TextView tvCamName;

    /**
     * tvConnect is a LoadingButton, the app's own view, not a TextView; a layout that puts another
     * class under tv_connect fails in bind with ClassCastException.
     */
    @NonNull
    public final LoadingButton tvConnect;

    private DialogBottomConnectCameraBinding(@NonNull FrameLayout rootView, @NonNull ImageView imgCam,
                                             @NonNull ImageView imgClose, @NonNull TextView tvCamName, @NonNull LoadingButton tvConnect) {
        this.rootView = rootView;
        this.imgCam = imgCam;
        this.imgClose = imgClose;
        this.tvCamName = tvCamName;
        this.tvConnect = tvConnect;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogBottomConnectCameraBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogBottomConnectCameraBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the inflated root as the return value; the parent, if given,
        // only supplies layout params.
        View root = inflater.inflate(R.layout.dialog_bottom_connect_camera, parent, false);
        // parent must be non-null when attachToParent is true, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogBottomConnectCameraBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.img_cam;
            ImageView imgCam = ViewBindings.findChildViewById(rootView, id);
            if (imgCam == null) {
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

            id = R.id.tv_connect;
            LoadingButton tvConnect = ViewBindings.findChildViewById(rootView, id);
            if (tvConnect == null) {
                break missingId;
            }

            // Casting needs rootView to be a FrameLayout, matching getRoot's return type.
            return new DialogBottomConnectCameraBinding((FrameLayout) rootView, imgCam, imgClose,
                    tvCamName, tvConnect);
        }
        // id holds the last value assigned before the break, e.g. tv_cam_name when img_cam and
        // img_close were found but it was not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
