/*
 * Gives typed access to the header layout: back and right buttons plus a title TextView inside a
 * RelativeLayout root. inflate creates the tree and forwards it to bind, and bind resolves the
 * three children in order. The first child not found ends the lookups with a NullPointerException
 * naming its resource id.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class HeaderBinding implements ViewBinding {
  /**
   * Only getRoot exposes it, as the RelativeLayout produced by the cast in bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnRight;

  @NonNull
  public final TextView textHeaderTitle;

  private HeaderBinding(@NonNull RelativeLayout rootView, @NonNull Button btnBack,
      @NonNull Button btnRight, @NonNull TextView textHeaderTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnRight = btnRight;
    this.textHeaderTitle = textHeaderTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches; when attachToParent is true the view is added by addView
    // afterwards, which requires a non-null parent.
    View root = inflater.inflate(R.layout.header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so a break always reports the current one; if btn_back
    // exists but btn_right does not, the message names btn_right and text_header_title is never
    // searched.
    missingId: {
      id = R.id.btn_back;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_right;
      Button btnRight = ViewBindings.findChildViewById(rootView, id);
      if (btnRight == null) {
        break missingId;
      }

      id = R.id.text_header_title;
      TextView textHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (textHeaderTitle == null) {
        break missingId;
      }

      return new HeaderBinding((RelativeLayout) rootView, btnBack, btnRight, textHeaderTitle);
    }
    // Resolves the failing id to its "package:id/name" form so the exception says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
