/*
 * Gives typed access to the views of the dialog_edit_media_type layout, rooted at a FrameLayout:
 * three AppCompatButtons, an ImageView and a TextView. Either inflate overload reads the layout
 * and passes its root to bind. bind resolves the five children by ID and returns them with the
 * root in an immutable binding. Missing any child ends binding with a NullPointerException that
 * names the ID.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class DialogEditMediaTypeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton btnFlat;

  @NonNull
  public final AppCompatButton btnPano;

  @NonNull
  public final AppCompatButton btnPhotoToVideo;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvTitle;

  private DialogEditMediaTypeBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton btnFlat, @NonNull AppCompatButton btnPano,
      @NonNull AppCompatButton btnPhotoToVideo, @NonNull ImageView ivClose,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnFlat = btnFlat;
    this.btnPano = btnPano;
    this.btnPhotoToVideo = btnPhotoToVideo;
    this.ivClose = ivClose;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditMediaTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditMediaTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given to the inflater only for layout parameters; attachment is the separate
    // addView step, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_edit_media_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditMediaTypeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten just before each lookup, so when a lookup returns null and the block is
    // left, id is exactly the view that failed, e.g. btn_pano if btn_flat exists and btn_pano does
    // not.
    missingId: {
      id = R.id.btn_flat;
      AppCompatButton btnFlat = ViewBindings.findChildViewById(rootView, id);
      if (btnFlat == null) {
        break missingId;
      }

      id = R.id.btn_pano;
      AppCompatButton btnPano = ViewBindings.findChildViewById(rootView, id);
      if (btnPano == null) {
        break missingId;
      }

      id = R.id.btn_photo_to_video;
      AppCompatButton btnPhotoToVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnPhotoToVideo == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogEditMediaTypeBinding((FrameLayout) rootView, btnFlat, btnPano,
          btnPhotoToVideo, ivClose, tvTitle);
    }
    // Reached only through a break; the integer ID is turned into its resource name so the message
    // shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
