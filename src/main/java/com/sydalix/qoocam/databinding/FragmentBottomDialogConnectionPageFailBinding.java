/*
 * Holds typed references to the views of a layout whose root is a LinearLayout with an icon
 * ImageView, a LoadingButton and two TextViews for title and description. The inflate overloads
 * delegate to bind, which checks the four id-based children in a fixed order and builds the
 * instance only when all are present.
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

public final class FragmentBottomDialogConnectionPageFailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivFailIcon;

  @NonNull
  public final LoadingButton ldBtn;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private: instances come only from bind, which guarantees every argument is non-null.
   */
  private FragmentBottomDialogConnectionPageFailBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivFailIcon, @NonNull LoadingButton ldBtn, @NonNull LinearLayout llRoot,
      @NonNull TextView tvDesc, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivFailIcon = ivFailIcon;
    this.ldBtn = ldBtn;
    this.llRoot = llRoot;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomDialogConnectionPageFailBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomDialogConnectionPageFailBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by inflate itself; addView happens separately so the returned
    // view passed to bind is always the inflated root.
    View root = inflater.inflate(R.layout.fragment_bottom_dialog_connection_page_fail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomDialogConnectionPageFailBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run ivFailIcon, ldBtn, tvDesc, tvTitle; if both tv_desc and tv_title are absent, id
    // still holds tv_desc at the break, so only that one is reported.
    missingId: {
      id = R.id.iv_fail_icon;
      ImageView ivFailIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivFailIcon == null) {
        break missingId;
      }

      id = R.id.ld_btn;
      LoadingButton ldBtn = ViewBindings.findChildViewById(rootView, id);
      if (ldBtn == null) {
        break missingId;
      }

      // llRoot is the root itself, cast rather than searched for.
      LinearLayout llRoot = (LinearLayout) rootView;

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new FragmentBottomDialogConnectionPageFailBinding((LinearLayout) rootView, ivFailIcon,
          ldBtn, llRoot, tvDesc, tvTitle);
    }
    // The id left in id after the break is converted to a resource name and the failure surfaces
    // as NullPointerException, not a library-specific exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
