/*
 * Holds typed references to the views of a layout whose root is a LinearLayout containing an
 * ImageView, a LoadingButton and a title TextView. Callers inflate it through either inflate
 * overload or wrap an existing root with bind; every path ends in bind, which either returns a
 * fully populated instance or throws.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.LoadingButton;

public final class FragmentBottomDialogConnectionPageCamConnectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCamLook;

  @NonNull
  public final LoadingButton ldBtn;

  /**
   * Same object as rootView, assigned by casting in bind rather than by an id lookup.
   */
  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final TextView tvTitle;

  private FragmentBottomDialogConnectionPageCamConnectBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivCamLook, @NonNull LoadingButton ldBtn, @NonNull LinearLayout llRoot,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivCamLook = ivCamLook;
    this.ldBtn = ldBtn;
    this.llRoot = llRoot;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomDialogConnectionPageCamConnectBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Without a parent the root's layout_ attributes from XML have no container to build params
    // against, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomDialogConnectionPageCamConnectBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_bottom_dialog_connection_page_cam_connect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomDialogConnectionPageCamConnectBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before the null check, so the label exit knows which view
    // failed; after the first missing view no later lookup runs.
    missingId: {
      id = R.id.iv_cam_look;
      ImageView ivCamLook = ViewBindings.findChildViewById(rootView, id);
      if (ivCamLook == null) {
        break missingId;
      }

      id = R.id.ld_btn;
      LoadingButton ldBtn = ViewBindings.findChildViewById(rootView, id);
      if (ldBtn == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException instead of the
      // missing-view message.
      LinearLayout llRoot = (LinearLayout) rootView;

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new FragmentBottomDialogConnectionPageCamConnectBinding((LinearLayout) rootView,
          ivCamLook, ldBtn, llRoot, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
