/*
 * Binds fragment_mode_edit, whose root is a TransferAnimLinearLayout holding cancel and save
 * buttons, an edit image, a Space used as a positioning baseline, two RecyclerViews and a title
 * TextView. inflate builds the tree and delegates to bind. bind finds seven children by ID in a
 * fixed order and throws naming the first absent one. transferLl is not searched for: it is the
 * root itself, so transferLl and getRoot return the same object.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.modeedit.view.TransferAnimLinearLayout;

public final class FragmentModeEditBinding implements ViewBinding {
  @NonNull
  private final TransferAnimLinearLayout rootView;

  @NonNull
  public final Button btnCancelNClose;

  @NonNull
  public final Button btnSaveNClose;

  @NonNull
  public final AppCompatImageView ivEdit;

  @NonNull
  public final Space modeEditRecyclerMorePositionBaseline;

  @NonNull
  public final RecyclerView recyclerCommon;

  @NonNull
  public final RecyclerView recyclerMore;

  @NonNull
  public final TransferAnimLinearLayout transferLl;

  @NonNull
  public final TextView tvMoreTitle;

  private FragmentModeEditBinding(@NonNull TransferAnimLinearLayout rootView,
      @NonNull Button btnCancelNClose, @NonNull Button btnSaveNClose,
      @NonNull AppCompatImageView ivEdit, @NonNull Space modeEditRecyclerMorePositionBaseline,
      @NonNull RecyclerView recyclerCommon, @NonNull RecyclerView recyclerMore,
      @NonNull TransferAnimLinearLayout transferLl, @NonNull TextView tvMoreTitle) {
    this.rootView = rootView;
    this.btnCancelNClose = btnCancelNClose;
    this.btnSaveNClose = btnSaveNClose;
    this.ivEdit = ivEdit;
    this.modeEditRecyclerMorePositionBaseline = modeEditRecyclerMorePositionBaseline;
    this.recyclerCommon = recyclerCommon;
    this.recyclerMore = recyclerMore;
    this.transferLl = transferLl;
    this.tvMoreTitle = tvMoreTitle;
  }

  @Override
  @NonNull
  public TransferAnimLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentModeEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentModeEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching happens below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_mode_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentModeEditBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Each lookup sets id first, so a break leaves the first missing ID; with iv_edit and
    // tv_more_title both absent, iv_edit is reported.
    missingId: {
      id = R.id.btn_cancel_n_close;
      Button btnCancelNClose = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelNClose == null) {
        break missingId;
      }

      id = R.id.btn_save_n_close;
      Button btnSaveNClose = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveNClose == null) {
        break missingId;
      }

      id = R.id.iv_edit;
      AppCompatImageView ivEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivEdit == null) {
        break missingId;
      }

      id = R.id.mode_edit_recycler_more_position_baseline;
      // The baseline Space is required like the other views; if it is removed from the layout,
      // bind throws.
      Space modeEditRecyclerMorePositionBaseline = ViewBindings.findChildViewById(rootView, id);
      if (modeEditRecyclerMorePositionBaseline == null) {
        break missingId;
      }

      id = R.id.recycler_common;
      RecyclerView recyclerCommon = ViewBindings.findChildViewById(rootView, id);
      if (recyclerCommon == null) {
        break missingId;
      }

      id = R.id.recycler_more;
      RecyclerView recyclerMore = ViewBindings.findChildViewById(rootView, id);
      if (recyclerMore == null) {
        break missingId;
      }

      // findChildViewById only searches below the root, so this field is taken by casting rootView
      // itself rather than by an ID lookup. A root that is not a TransferAnimLinearLayout throws
      // ClassCastException here, before tv_more_title is checked.
      TransferAnimLinearLayout transferLl = (TransferAnimLinearLayout) rootView;

      id = R.id.tv_more_title;
      TextView tvMoreTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreTitle == null) {
        break missingId;
      }

      // transferLl and the root argument are the same instance, so the binding holds the root
      // under two names.
      return new FragmentModeEditBinding((TransferAnimLinearLayout) rootView, btnCancelNClose,
          btnSaveNClose, ivEdit, modeEditRecyclerMorePositionBaseline, recyclerCommon, recyclerMore,
          transferLl, tvMoreTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
