/*
 * Holds typed references to the clickable setting-group row: a LoadingButton, a red-dot image and
 * start and end text views. The inflate methods create the view tree from
 * layout_item_setting_group_view_type2_left_text_right_text_clickable and pass it to bind. bind
 * resolves each child by id and throws if any child is absent. As in the type-1 row, the root
 * FrameLayout is also exposed as tvTitle.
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

public final class LayoutItemSettingGroupViewType2LeftTextRightTextClickableBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LoadingButton btnLoading;

  @NonNull
  public final ImageView imgRedDot;

  @NonNull
  public final TextView tvEnd;

  @NonNull
  public final TextView tvStart;

  /**
   * Set to the root view rather than a looked-up child, so tvTitle and getRoot() refer to one
   * FrameLayout.
   */
  @NonNull
  public final FrameLayout tvTitle;

  private LayoutItemSettingGroupViewType2LeftTextRightTextClickableBinding(
      @NonNull FrameLayout rootView, @NonNull LoadingButton btnLoading,
      @NonNull ImageView imgRedDot, @NonNull TextView tvEnd, @NonNull TextView tvStart,
      @NonNull FrameLayout tvTitle) {
    this.rootView = rootView;
    this.btnLoading = btnLoading;
    this.imgRedDot = imgRedDot;
    this.tvEnd = tvEnd;
    this.tvStart = tvStart;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemSettingGroupViewType2LeftTextRightTextClickableBinding inflate(
      @NonNull LayoutInflater inflater) {
    // This overload neither gives the inflater a parent nor attaches the result, so the root's own
    // layout params are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemSettingGroupViewType2LeftTextRightTextClickableBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached inside inflate itself. addView below runs only for
    // attachToParent, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.layout_item_setting_group_view_type2_left_text_right_text_clickable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemSettingGroupViewType2LeftTextRightTextClickableBinding bind(
      @NonNull View rootView) {
    int id;
    // The lookups run in the order btn_loading, img_red_dot, tv_end, tv_start. When several views
    // are missing, only the first in this order is reported, because the break leaves id at that
    // value.
    missingId: {
      id = R.id.btn_loading;
      // findChildViewById searches below rootView and returns null when nothing matches, which
      // triggers the break. The result is assigned to the declared LoadingButton type, so a view
      // of another class under this id fails with ClassCastException instead.
      LoadingButton btnLoading = ViewBindings.findChildViewById(rootView, id);
      if (btnLoading == null) {
        break missingId;
      }

      id = R.id.img_red_dot;
      ImageView imgRedDot = ViewBindings.findChildViewById(rootView, id);
      if (imgRedDot == null) {
        break missingId;
      }

      id = R.id.tv_end;
      TextView tvEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvEnd == null) {
        break missingId;
      }

      id = R.id.tv_start;
      TextView tvStart = ViewBindings.findChildViewById(rootView, id);
      if (tvStart == null) {
        break missingId;
      }

      FrameLayout tvTitle = (FrameLayout) rootView;

      // Reached only when all four lookups succeeded.
      return new LayoutItemSettingGroupViewType2LeftTextRightTextClickableBinding((FrameLayout) rootView,
          btnLoading, imgRedDot, tvEnd, tvStart, tvTitle);
    }
    // Runs only after a break. It converts the int id held at that moment into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
