/*
 * Binds the live fixed-title content layout, exposing an edit field, a title text and the root as
 * typed fields. bind checks the two child IDs and reuses the root itself for layoutItem, throwing
 * with the first absent ID's name if a child is missing.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutItemLiveFixedTitleContentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etContent;

  /**
   * Set from the root in bind, so it and getRoot always refer to the same view.
   */
  @NonNull
  public final RelativeLayout layoutItem;

  @NonNull
  public final TextView tvTitle;

  private LayoutItemLiveFixedTitleContentBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText etContent, @NonNull RelativeLayout layoutItem,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etContent = etContent;
    this.layoutItem = layoutItem;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemLiveFixedTitleContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemLiveFixedTitleContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root gets layout parameters from parent but is attached only on the next line when
    // requested, which then needs parent non-null.
    View root = inflater.inflate(R.layout.layout_item_live_fixed_title_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemLiveFixedTitleContentBinding bind(@NonNull View rootView) {
    // id holds the view ID being looked up, so the first missing one can be reported.
    int id;
    missingId: {
      id = R.id.et_content;
      EditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      // No lookup or null check here: the root is cast directly, so only the et_content and
      // tv_title lookups can lead to the throw.
      RelativeLayout layoutItem = (RelativeLayout) rootView;

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new LayoutItemLiveFixedTitleContentBinding((RelativeLayout) rootView, etContent,
          layoutItem, tvTitle);
    }
    // id still holds the failed ID here, e.g. tv_title when et_content was found but tv_title was
    // not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
