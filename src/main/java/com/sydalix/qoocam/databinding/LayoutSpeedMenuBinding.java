/*
 * Binds the layout_speed_menu layout: a LinearLayoutCompat root with two RecyclerViews, rvTitle
 * and rvContent, and a text view, rvSpeedDesc. inflate builds the tree from the layout resource
 * and hands its root to bind. bind finds the three children by ID and keeps them with the root; a
 * missing child aborts with a NullPointerException naming its ID.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutSpeedMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView rvContent;

  /**
   * Typed and looked up as an AppCompatTextView, unlike the two RecyclerView fields beside it.
   */
  @NonNull
  public final AppCompatTextView rvSpeedDesc;

  @NonNull
  public final RecyclerView rvTitle;

  private LayoutSpeedMenuBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerView rvContent, @NonNull AppCompatTextView rvSpeedDesc,
      @NonNull RecyclerView rvTitle) {
    this.rootView = rootView;
    this.rvContent = rvContent;
    this.rvSpeedDesc = rvSpeedDesc;
    this.rvTitle = rvTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSpeedMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSpeedMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params and does not attach the root. The branch
    // below attaches it, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_speed_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSpeedMenuBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Lookups run rv_content, rv_speed_desc, then rv_title, with id set before each. If both
    // rv_content and rv_title are absent, the first break leaves id as R.id.rv_content, so only
    // that one is reported.
    missingId: {
      id = R.id.rv_content;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.rv_speed_desc;
      AppCompatTextView rvSpeedDesc = ViewBindings.findChildViewById(rootView, id);
      if (rvSpeedDesc == null) {
        break missingId;
      }

      id = R.id.rv_title;
      RecyclerView rvTitle = ViewBindings.findChildViewById(rootView, id);
      if (rvTitle == null) {
        break missingId;
      }

      // All three children were found. The cast requires the root to be a LinearLayoutCompat,
      // otherwise ClassCastException is thrown.
      return new LayoutSpeedMenuBinding((LinearLayoutCompat) rootView, rvContent, rvSpeedDesc,
          rvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
