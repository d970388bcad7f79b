/*
 * Binds the navigation bar layout that carries export, project, edit, back, detail, live and HD
 * controls, seven required children under a ConstraintLayout root. The inflate overloads build the
 * tree and defer to bind. bind looks each child up in the order btn_export through iv_live and
 * throws at the first missing one. Fields are final and are set only in the constructor.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutNavigationBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnExport;

  /**
   * Typed as an image view, not a button. The view under btn_hd in the layout must be an
   * AppCompatImageView or a subclass, or the lookup in bind fails with ClassCastException.
   */
  @NonNull
  public final AppCompatImageView btnHd;

  @NonNull
  public final AppCompatButton btnProject;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivDetails;

  /**
   * Typed as AppCompatButton, so the view under iv_edit must be that class or a subclass.
   */
  @NonNull
  public final AppCompatButton ivEdit;

  @NonNull
  public final AppCompatImageView ivLive;

  private LayoutNavigationBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnExport, @NonNull AppCompatImageView btnHd,
      @NonNull AppCompatButton btnProject, @NonNull AppCompatImageView ivBack,
      @NonNull AppCompatImageView ivDetails, @NonNull AppCompatButton ivEdit,
      @NonNull AppCompatImageView ivLive) {
    this.rootView = rootView;
    this.btnExport = btnExport;
    this.btnHd = btnHd;
    this.btnProject = btnProject;
    this.ivBack = ivBack;
    this.ivDetails = ivDetails;
    this.ivEdit = ivEdit;
    this.ivLive = ivLive;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNavigationBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNavigationBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent goes to the inflater only to size the view. The attaching below calls addView on it,
    // so attachToParent true with a null parent throws there.
    View root = inflater.inflate(R.layout.layout_navigation_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNavigationBarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each ID is stored in id before its lookup, so the break leaves the failing ID behind for the
    // message. For example, missing iv_details and iv_live gives an exception naming iv_details.
    missingId: {
      id = R.id.btn_export;
      AppCompatButton btnExport = ViewBindings.findChildViewById(rootView, id);
      if (btnExport == null) {
        break missingId;
      }

      id = R.id.btn_hd;
      AppCompatImageView btnHd = ViewBindings.findChildViewById(rootView, id);
      if (btnHd == null) {
        break missingId;
      }

      id = R.id.btn_project;
      AppCompatButton btnProject = ViewBindings.findChildViewById(rootView, id);
      if (btnProject == null) {
        break missingId;
      }

      id = R.id.iv_back;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_details;
      AppCompatImageView ivDetails = ViewBindings.findChildViewById(rootView, id);
      if (ivDetails == null) {
        break missingId;
      }

      id = R.id.iv_edit;
      AppCompatButton ivEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivEdit == null) {
        break missingId;
      }

      id = R.id.iv_live;
      AppCompatImageView ivLive = ViewBindings.findChildViewById(rootView, id);
      if (ivLive == null) {
        break missingId;
      }

      // Reached only after all seven lookups returned non-null views.
      return new LayoutNavigationBarBinding((ConstraintLayout) rootView, btnExport, btnHd,
          btnProject, ivBack, ivDetails, ivEdit, ivLive);
    }
    // id is the first ID in lookup order whose view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
