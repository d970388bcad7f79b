/*
 * Binds fragment_media_controls_vertical, with the same members as the horizontal variant: delete,
 * download, edit, play and share buttons, an included control bar, and left and right filler
 * ImageViews, all under a FrameLayout root. Both inflate overloads create the tree and pass it to
 * bind. bind finds each child in a fixed order, binds the control bar as soon as it is found, and
 * throws naming the first missing ID, so a returned binding has no null fields.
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

public final class FragmentMediaControlsVerticalBinding implements ViewBinding {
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

  private FragmentMediaControlsVerticalBinding(@NonNull FrameLayout rootView,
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
  public static FragmentMediaControlsVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMediaControlsVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only layout params come from the parent here; attachToParent true with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.fragment_media_controls_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMediaControlsVerticalBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // The lookup order fixes which ID is named; if btn_play and btn_share are both missing,
    // btn_play is reported.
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
      // Nested binding of the control bar; it throws on its own if the included layout lacks one
      // of its required children.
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

      // The cast needs a FrameLayout root, otherwise ClassCastException is thrown.
      return new FragmentMediaControlsVerticalBinding((FrameLayout) rootView, btnDelete,
          btnDownload, btnEdit, btnPlay, btnShare, binding_layoutControlBar, viewFillerLeft,
          viewFillerRight);
    }
    // getResourceName maps the stored numeric ID to its full resource name so the error says which
    // view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
