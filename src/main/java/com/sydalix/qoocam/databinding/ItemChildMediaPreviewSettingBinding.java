/*
 * Binds item_child_media_preview_setting, a ConstraintLayout root with a check image, a content
 * text and a divider view. bind casts the root, which is exposed both as clLayout and through
 * getRoot. It then looks up the three children, throwing NullPointerException with the resource
 * name of the first one it cannot find. Both inflate overloads create the layout and defer to
 * bind.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ItemChildMediaPreviewSettingBinding implements ViewBinding {
  /**
   * Same object as clLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clLayout;

  @NonNull
  public final AppCompatImageView ivCheck;

  @NonNull
  public final View line;

  @NonNull
  public final AppCompatTextView tvContent;

  private ItemChildMediaPreviewSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clLayout, @NonNull AppCompatImageView ivCheck, @NonNull View line,
      @NonNull AppCompatTextView tvContent) {
    this.rootView = rootView;
    this.clLayout = clLayout;
    this.ivCheck = ivCheck;
    this.line = line;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChildMediaPreviewSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChildMediaPreviewSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater; a true attachToParent adds the root below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_child_media_preview_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChildMediaPreviewSettingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Cast before any lookup, so a root of the wrong type fails with ClassCastException before a
      // missing-ID check can run.
      ConstraintLayout clLayout = (ConstraintLayout) rootView;

      // Lookups run iv_check, line, tv_content; id keeps the current one so the exit path can name
      // it.
      id = R.id.iv_check;
      AppCompatImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.tv_content;
      AppCompatTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      // Passes the root twice, once as the root and once as clLayout.
      return new ItemChildMediaPreviewSettingBinding((ConstraintLayout) rootView, clLayout, ivCheck,
          line, tvContent);
    }
    // Reached only through a break, since the block otherwise returns; for example, a missing
    // divider yields a message naming R.id.line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
