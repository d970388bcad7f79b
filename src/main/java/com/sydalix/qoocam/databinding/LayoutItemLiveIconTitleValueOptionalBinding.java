/*
 * Maps the live icon-title-value-optional item layout onto typed fields, four children plus the
 * root reused as layoutItem. Both inflate overloads end in bind. bind looks up the four children
 * in order and either returns a binding with every field set or throws naming the first absent ID.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutItemLiveIconTitleValueOptionalBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivOptional;

  /**
   * Holds the root itself, the same view getRoot returns, not a separate child.
   */
  @NonNull
  public final RelativeLayout layoutItem;

  @NonNull
  public final TextView tvEndText;

  @NonNull
  public final TextView tvStartText;

  private LayoutItemLiveIconTitleValueOptionalBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivIcon, @NonNull ImageView ivOptional,
      @NonNull RelativeLayout layoutItem, @NonNull TextView tvEndText,
      @NonNull TextView tvStartText) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.ivOptional = ivOptional;
    this.layoutItem = layoutItem;
    this.tvEndText = tvEndText;
    this.tvStartText = tvStartText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemLiveIconTitleValueOptionalBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemLiveIconTitleValueOptionalBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching resolves the root's layout parameters; the
    // optional addView below then needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_item_live_icon_title_value_optional, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemLiveIconTitleValueOptionalBinding bind(@NonNull View rootView) {
    // id holds the view ID being looked up, so the first missing one can be reported.
    int id;
    // Lookups follow field order: iv_icon, iv_optional, tv_end_text, tv_start_text; the first null
    // breaks to the throw with id left on that view, so a layout lacking both texts reports
    // tv_end_text.
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_optional;
      ImageView ivOptional = ViewBindings.findChildViewById(rootView, id);
      if (ivOptional == null) {
        break missingId;
      }

      // Taken by cast, not searched for, so it adds no failure point; a root that is not a
      // RelativeLayout throws ClassCastException here.
      RelativeLayout layoutItem = (RelativeLayout) rootView;

      id = R.id.tv_end_text;
      TextView tvEndText = ViewBindings.findChildViewById(rootView, id);
      if (tvEndText == null) {
        break missingId;
      }

      id = R.id.tv_start_text;
      TextView tvStartText = ViewBindings.findChildViewById(rootView, id);
      if (tvStartText == null) {
        break missingId;
      }

      return new LayoutItemLiveIconTitleValueOptionalBinding((RelativeLayout) rootView, ivIcon,
          ivOptional, layoutItem, tvEndText, tvStartText);
    }
    // getResourceName gives the readable name of the failing ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
