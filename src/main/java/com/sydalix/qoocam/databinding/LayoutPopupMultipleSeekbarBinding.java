/*
 * Binds the popup layout that shows a title and a RecyclerView of seek bars inside a LinearLayout
 * root. inflate creates the tree and calls bind, which returns a binding only when both child
 * views exist and otherwise throws naming the first missing id.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutPopupMultipleSeekbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvSeekBar;

  @NonNull
  public final TextView tvTitle;

  private LayoutPopupMultipleSeekbarBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvSeekBar, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.rvSeekBar = rvSeekBar;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPopupMultipleSeekbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPopupMultipleSeekbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and adding manually keeps root as the layout's own root; when
    // attachToParent is false the caller must add getRoot() to a container itself.
    View root = inflater.inflate(R.layout.layout_popup_multiple_seekbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPopupMultipleSeekbarBinding bind(@NonNull View rootView) {
    // The lookups run rv_seek_bar then tv_title, and id tracks the current one so the error after
    // the block can name whichever was not found.
    int id;
    missingId: {
      id = R.id.rv_seek_bar;
      RecyclerView rvSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (rvSeekBar == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root and throws ClassCastException otherwise.
      return new LayoutPopupMultipleSeekbarBinding((LinearLayout) rootView, rvSeekBar, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
