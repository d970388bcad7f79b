/*
 * Binds the dialog_share_card layout. inflate builds the view tree and passes its root to bind,
 * which finds four child views by id and stores them with the ConstraintLayout root. A missing id
 * makes bind throw, so an instance never holds a null view.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class DialogShareCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final GridView gvShare;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivPreview;

  @NonNull
  public final TextView tvTitle;

  private DialogShareCardBinding(@NonNull ConstraintLayout rootView, @NonNull GridView gvShare,
      @NonNull ImageView ivBack, @NonNull ImageView ivPreview, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.gvShare = gvShare;
    this.ivBack = ivBack;
    this.ivPreview = ivPreview;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false: the root is detached and has no container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because addView is then called on it. The
   * inflater itself is never asked to attach, so the root is added at most once.
   */
  @NonNull
  public static DialogShareCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_share_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in the order gv_share, ivBack, iv_preview, tv_title, and only the first
   * absent one is reported.
   */
  @NonNull
  public static DialogShareCardBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.gv_share;
      GridView gvShare = ViewBindings.findChildViewById(rootView, id);
      if (gvShare == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_preview;
      ImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The layout's top view must be a ConstraintLayout, or this cast throws a
      // ClassCastException.
      return new DialogShareCardBinding((ConstraintLayout) rootView, gvShare, ivBack, ivPreview,
          tvTitle);
    }
    // Names the first id that was not found, for example com.sydalix.qoocam:id/gv_share.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
