/*
 * Binds the views of the dialog_start_export layout to typed final fields so callers can reach
 * them without their own lookups. A binding comes either from inflate, which inflates the layout
 * and passes the new root to bind, or from bind on a root that is already inflated. bind resolves
 * fifteen children by id in a fixed order and wraps the live_photo child in its own
 * LayoutLivePhotoBinding. It then either returns a binding whose fields are all non-null, or
 * throws naming the first id it could not find.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.album.widget.ExportProgressLayoutWidget;

public final class DialogStartExportBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot. bind fills it by casting the passed view to
   * ConstraintLayout, so the layout's root must be of that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnOpenAlbum;

  @NonNull
  public final ExportProgressLayoutWidget exportProgress;

  @NonNull
  public final FrameLayout flLivePhoto;

  @NonNull
  public final FrameLayout flNoticeContainer;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivPreview;

  @NonNull
  public final AppCompatImageView ivSuccess;

  /**
   * Holds the binding built from the live_photo child rather than the view itself, so that child's
   * own views are reached through this object.
   */
  @NonNull
  public final LayoutLivePhotoBinding livePhoto;

  @NonNull
  public final RecyclerView rvShare;

  @NonNull
  public final AppCompatTextView tvCancel;

  @NonNull
  public final AppCompatTextView tvProgress;

  @NonNull
  public final AppCompatTextView tvShare;

  @NonNull
  public final AppCompatTextView tvSubtitle;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final AppCompatTextView tvWarn;

  /**
   * Private, so instances come only from bind, after every argument has passed its null check. It
   * only stores them.
   */
  private DialogStartExportBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnOpenAlbum, @NonNull ExportProgressLayoutWidget exportProgress,
      @NonNull FrameLayout flLivePhoto, @NonNull FrameLayout flNoticeContainer,
      @NonNull AppCompatImageView ivBack, @NonNull AppCompatImageView ivPreview,
      @NonNull AppCompatImageView ivSuccess, @NonNull LayoutLivePhotoBinding livePhoto,
      @NonNull RecyclerView rvShare, @NonNull AppCompatTextView tvCancel,
      @NonNull AppCompatTextView tvProgress, @NonNull AppCompatTextView tvShare,
      @NonNull AppCompatTextView tvSubtitle, @NonNull AppCompatTextView tvTitle,
      @NonNull AppCompatTextView tvWarn) {
    this.rootView = rootView;
    this.btnOpenAlbum = btnOpenAlbum;
    this.exportProgress = exportProgress;
    this.flLivePhoto = flLivePhoto;
    this.flNoticeContainer = flNoticeContainer;
    this.ivBack = ivBack;
    this.ivPreview = ivPreview;
    this.ivSuccess = ivSuccess;
    this.livePhoto = livePhoto;
    this.rvShare = rvShare;
    this.tvCancel = tvCancel;
    this.tvProgress = tvProgress;
    this.tvShare = tvShare;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
    this.tvWarn = tvWarn;
  }

  /**
   * Returns the stored root. This is the view a caller shows or adds to a parent; the public
   * fields all sit beneath it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the caller must place getRoot() itself.
   */
  @NonNull
  public static DialogStartExportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogStartExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and attaches by hand below, so the root handed to
    // bind is the layout's own root and not the parent. Passing parent still lets the inflater
    // build layout params for it.
    View root = inflater.inflate(R.layout.dialog_start_export, parent, false);
    // A true attachToParent needs a non-null parent; otherwise addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogStartExportBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; leaves the block with the id of the first missing one.
    int id;
    // The order of the checks below decides which id is reported. If tv_cancel and tv_warn were
    // both absent, only tv_cancel would be named, because lookup stops at the first miss.
    missingId: {
      id = R.id.btn_open_album;
      AppCompatButton btnOpenAlbum = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenAlbum == null) {
        break missingId;
      }

      id = R.id.export_progress;
      ExportProgressLayoutWidget exportProgress = ViewBindings.findChildViewById(rootView, id);
      if (exportProgress == null) {
        break missingId;
      }

      id = R.id.fl_live_photo;
      FrameLayout flLivePhoto = ViewBindings.findChildViewById(rootView, id);
      if (flLivePhoto == null) {
        break missingId;
      }

      id = R.id.fl_notice_container;
      FrameLayout flNoticeContainer = ViewBindings.findChildViewById(rootView, id);
      if (flNoticeContainer == null) {
        break missingId;
      }

      id = R.id.iv_back;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_preview;
      AppCompatImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.iv_success;
      AppCompatImageView ivSuccess = ViewBindings.findChildViewById(rootView, id);
      if (ivSuccess == null) {
        break missingId;
      }

      id = R.id.live_photo;
      // Fetched as a plain View and then passed to LayoutLivePhotoBinding.bind, so the livePhoto
      // field exposes a binding rather than this view.
      View livePhoto = ViewBindings.findChildViewById(rootView, id);
      if (livePhoto == null) {
        break missingId;
      }
      LayoutLivePhotoBinding binding__livePhoto = LayoutLivePhotoBinding.bind(livePhoto);

      id = R.id.rv_share;
      RecyclerView rvShare = ViewBindings.findChildViewById(rootView, id);
      if (rvShare == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      AppCompatTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      AppCompatTextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tv_share;
      AppCompatTextView tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      AppCompatTextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_warn;
      AppCompatTextView tvWarn = ViewBindings.findChildViewById(rootView, id);
      if (tvWarn == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded. If the layout's root is not a
      // ConstraintLayout, the cast throws ClassCastException here.
      return new DialogStartExportBinding((ConstraintLayout) rootView, btnOpenAlbum, exportProgress,
          flLivePhoto, flNoticeContainer, ivBack, ivPreview, ivSuccess, binding__livePhoto, rvShare,
          tvCancel, tvProgress, tvShare, tvSubtitle, tvTitle, tvWarn);
    }
    // Reached only through a break, so id holds the first missing id. getResourceName turns it
    // into the readable package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller never receives a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
