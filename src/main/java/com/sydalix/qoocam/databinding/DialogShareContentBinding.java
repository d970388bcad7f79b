/*
 * Binds the dialog_share_content layout, whose RelativeLayout root holds a grid and a back button.
 * The inflate methods build the tree and call bind, which requires both child ids and throws
 * naming the first one absent.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class DialogShareContentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final GridView gvShare;

  @NonNull
  public final Button titleShareBack;

  private DialogShareContentBinding(@NonNull RelativeLayout rootView, @NonNull GridView gvShare,
      @NonNull Button titleShareBack) {
    this.rootView = rootView;
    this.gvShare = gvShare;
    this.titleShareBack = titleShareBack;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, leaving the caller to decide where the returned root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below, not by the inflater, so here the parent only shapes the
    // root's layout parameters.
    View root = inflater.inflate(R.layout.dialog_share_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareContentBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.gv_share;
      GridView gvShare = ViewBindings.findChildViewById(rootView, id);
      if (gvShare == null) {
        break missingId;
      }

      // Reached only when gv_share was found. If both views are missing, the error names gv_share.
      id = R.id.title_share_back;
      Button titleShareBack = ViewBindings.findChildViewById(rootView, id);
      if (titleShareBack == null) {
        break missingId;
      }

      // Fails with a ClassCastException if the top view is not a RelativeLayout.
      return new DialogShareContentBinding((RelativeLayout) rootView, gvShare, titleShareBack);
    }
    // Turns the failing id into its full resource name so the message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
