/*
 * Binds fragment_media_controls_horizontal: five action buttons, an included control bar and two
 * filler ImageViews under a FrameLayout root. inflate produces the view tree and calls bind. bind
 * resolves the eight children in the order the fields are declared and throws on the first missing
 * one, so no field of a returned binding is null. Its fields and lookup order match
 * FragmentMediaControlsVerticalBinding, and only the inflated layout resource differs. The two
 * classes share no type, so code must handle each one separately.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class FragmentMediaControlsHorizontalBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final Button btnDownload;

  @NonNull
  public final Button btnEdit;

  @NonNull
  public final Button btnPlay;

  @NonNull
  public final Button btnShare;

  @NonNull
  public final VideoPlayControlBarBinding layoutControlBar;

  @NonNull
  public final ImageView viewFillerLeft;

  @NonNull
  public final ImageView viewFillerRight;

  private FragmentMediaControlsHorizontalBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnDelete, @NonNull Button btnDownload, @NonNull Button btnEdit,
      @NonNull Button btnPlay, @NonNull Button btnShare,
      @NonNull VideoPlayControlBarBinding layoutControlBar, @NonNull ImageView viewFillerLeft,
      @NonNull ImageView viewFillerRight) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnDownload = btnDownload;
    this.btnEdit = btnEdit;
    this.btnPlay = btnPlay;
    this.btnShare = btnShare;
    this.layoutControlBar = layoutControlBar;
    this.viewFillerLeft = viewFillerLeft;
    this.viewFillerRight = viewFillerRight;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMediaControlsHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMediaControlsHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent only supplies layout params; attaching is done
    // below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_media_controls_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMediaControlsHorizontalBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Each step sets id before its lookup, so the break leaves the first missing ID; with btn_edit
    // and view_filler_right both absent, btn_edit is reported.
    missingId: {
      id = R.id.btn_delete;
      Button btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_download;
      Button btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.btn_edit;
      Button btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btn_play;
      Button btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btn_share;
      Button btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.layout_control_bar;
      View layoutControlBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutControlBar == null) {
        break missingId;
      }
      // The included bar is bound here, before the fillers are checked, so an error inside it
      // surfaces ahead of a missing filler.
      VideoPlayControlBarBinding binding_layoutControlBar = VideoPlayControlBarBinding.bind(layoutControlBar);

      id = R.id.view_filler_left;
      ImageView viewFillerLeft = ViewBindings.findChildViewById(rootView, id);
      if (viewFillerLeft == null) {
        break missingId;
      }

      id = R.id.view_filler_right;
      ImageView viewFillerRight = ViewBindings.findChildViewById(rootView, id);
      if (viewFillerRight == null) {
        break missingId;
      }

      // Reached only when all eight children were found; the root must be a FrameLayout for the
      // cast to succeed.
      return new FragmentMediaControlsHorizontalBinding((FrameLayout) rootView, btnDelete,
          btnDownload, btnEdit, btnPlay, btnShare, binding_layoutControlBar, viewFillerLeft,
          viewFillerRight);
    }
    // Converts the stored numeric ID to its package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
