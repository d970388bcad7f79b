/*
 * Binds the live fixed-image content layout into typed fields: an edit field and three
 * cover-related views. inflate inflates the layout and hands the root to bind. bind requires all
 * four children to be present and otherwise throws naming the first absent one.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutItemLiveFixedImageContentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final FrameLayout flTheCover;

  @NonNull
  public final ImageView ivTheCover;

  @NonNull
  public final TextView tvTheCoverAction;

  private LayoutItemLiveFixedImageContentBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText etContent, @NonNull FrameLayout flTheCover, @NonNull ImageView ivTheCover,
      @NonNull TextView tvTheCoverAction) {
    this.rootView = rootView;
    this.etContent = etContent;
    this.flTheCover = flTheCover;
    this.ivTheCover = ivTheCover;
    this.tvTheCoverAction = tvTheCoverAction;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemLiveFixedImageContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemLiveFixedImageContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand below rather than passed to the inflater, so the root's
    // layout parameters come from parent while attaching stays optional; passing true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_item_live_fixed_image_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemLiveFixedImageContentBinding bind(@NonNull View rootView) {
    // id holds the view ID being looked up, so the first missing one can be reported.
    int id;
    // Each lookup assigns id before searching, so when one returns null the break lands after the
    // block with id naming that view; et_content is checked first, so it is reported first if
    // several are absent.
    missingId: {
      id = R.id.et_content;
      EditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.fl_the_cover;
      FrameLayout flTheCover = ViewBindings.findChildViewById(rootView, id);
      if (flTheCover == null) {
        break missingId;
      }

      id = R.id.iv_the_cover;
      ImageView ivTheCover = ViewBindings.findChildViewById(rootView, id);
      if (ivTheCover == null) {
        break missingId;
      }

      id = R.id.tv_the_cover_action;
      TextView tvTheCoverAction = ViewBindings.findChildViewById(rootView, id);
      if (tvTheCoverAction == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the cast assumes the inflated root is a
      // RelativeLayout.
      return new LayoutItemLiveFixedImageContentBinding((RelativeLayout) rootView, etContent,
          flTheCover, ivTheCover, tvTheCoverAction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
