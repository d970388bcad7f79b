/*
 * Wraps a layout_title view tree: a ConstraintLayout root with two ImageButtons, a Button and a
 * TextView, each exposed as a final field. inflate creates the root and calls bind, which checks
 * that all four children exist before returning.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnExport2d;

  @NonNull
  public final ImageButton btnShare;

  @NonNull
  public final Button titleBack;

  @NonNull
  public final TextView tvTitle;

  private LayoutTitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnExport2d, @NonNull ImageButton btnShare, @NonNull Button titleBack,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnExport2d = btnExport2d;
    this.btnShare = btnShare;
    this.titleBack = titleBack;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; the parent is used only for layout params.
    View root = inflater.inflate(R.layout.layout_title, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTitleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A missing child breaks out of this block with id holding its id; the first miss wins, so if
    // both btn_share and tv_title were absent, the error names btn_share.
    missingId: {
      id = R.id.btn_export_2d;
      ImageButton btnExport2d = ViewBindings.findChildViewById(rootView, id);
      if (btnExport2d == null) {
        break missingId;
      }

      id = R.id.btn_share;
      ImageButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.title_back;
      Button titleBack = ViewBindings.findChildViewById(rootView, id);
      if (titleBack == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast happens only after all children are found, so a wrong root type surfaces as
      // ClassCastException here.
      return new LayoutTitleBinding((ConstraintLayout) rootView, btnExport2d, btnShare, titleBack,
          tvTitle);
    }
    // getResourceName turns the int id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
