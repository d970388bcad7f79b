/*
 * Wraps the live icon-text-check item layout in typed fields for its check-mark image, text and
 * root container. Inflation routes through bind, which searches for the two children, reuses the
 * root as layoutLive, and throws naming the first absent child.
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

public final class LayoutItemLiveIconTextCheckBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivCheckMark;

  /**
   * Same object as rootView; bind assigns the root here rather than looking up a child.
   */
  @NonNull
  public final FrameLayout layoutLive;

  @NonNull
  public final TextView tvText;

  private LayoutItemLiveIconTextCheckBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivCheckMark, @NonNull FrameLayout layoutLive, @NonNull TextView tvText) {
    this.rootView = rootView;
    this.ivCheckMark = ivCheckMark;
    this.layoutLive = layoutLive;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemLiveIconTextCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemLiveIconTextCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only; attaching is done below when attachToParent is true,
    // and then parent must not be null.
    View root = inflater.inflate(R.layout.layout_item_live_icon_text_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemLiveIconTextCheckBinding bind(@NonNull View rootView) {
    // id holds the view ID being looked up, so the first missing one can be reported.
    int id;
    // A null lookup breaks to the throw after this block; iv_check_mark is tried first, so it is
    // the name reported when both children are absent.
    missingId: {
      id = R.id.iv_check_mark;
      ImageView ivCheckMark = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckMark == null) {
        break missingId;
      }

      // Needs a FrameLayout root, else this cast throws before tv_text is searched.
      FrameLayout layoutLive = (FrameLayout) rootView;

      id = R.id.tv_text;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      return new LayoutItemLiveIconTextCheckBinding((FrameLayout) rootView, ivCheckMark,
          layoutLive, tvText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
