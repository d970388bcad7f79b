/*
 * Wraps the setting-group row layout with a loading indicator in a holder of typed view
 * references. Both inflate methods build the view tree and pass it to bind. bind looks up each
 * required child by id and builds the holder through the private constructor. bind can also wrap a
 * tree that was inflated elsewhere. The root FrameLayout doubles as tvTitle, so getRoot() and
 * tvTitle return the same view.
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

public final class LayoutItemSettingGroupViewType1TitleLeftTextRightLoadingTextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final TextView tvEnd;

  @NonNull
  public final TextView tvStart;

  /**
   * This is not found by an id lookup: bind stores the root view itself here.
   */
  @NonNull
  public final FrameLayout tvTitle;

  private LayoutItemSettingGroupViewType1TitleLeftTextRightLoadingTextBinding(
      @NonNull FrameLayout rootView, @NonNull ImageView ivLoading, @NonNull TextView tvEnd,
      @NonNull TextView tvStart, @NonNull FrameLayout tvTitle) {
    this.rootView = rootView;
    this.ivLoading = ivLoading;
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
  public static LayoutItemSettingGroupViewType1TitleLeftTextRightLoadingTextBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemSettingGroupViewType1TitleLeftTextRightLoadingTextBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater size the root from the parent's layout
    // params without attaching it. Attaching happens below only when asked, so a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_item_setting_group_view_type1_title_left_text_right_loading_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemSettingGroupViewType1TitleLeftTextRightLoadingTextBinding bind(
      @NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it holding the id of the first missing view.
    // For example, if tv_end is absent, the block exits with id equal to R.id.tv_end and the
    // message names that resource.
    missingId: {
      id = R.id.iv_loading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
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

      // The cast throws ClassCastException if the given root is not a FrameLayout.
      return new LayoutItemSettingGroupViewType1TitleLeftTextRightLoadingTextBinding((FrameLayout) rootView,
          ivLoading, tvEnd, tvStart, tvTitle);
    }
    // getResourceName turns the numeric id into its readable package:type/name form for the error
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
