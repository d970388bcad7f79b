/*
 * Binds a ConstraintLayout-rooted list row holding a select button, a play-state image and three
 * text views for name, time and file size. Both inflate overloads inflate the layout and pass its
 * root to bind. Bind resolves all five children by ID before the private constructor stores them
 * in final fields. A missing child stops construction and raises an exception naming that child,
 * so no partly filled binding exists.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ItemDialogMusicSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnSelected;

  @NonNull
  public final AppCompatImageView ivPlayState;

  @NonNull
  public final AppCompatTextView tvFileSize;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final AppCompatTextView tvTime;

  private ItemDialogMusicSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnSelected, @NonNull AppCompatImageView ivPlayState,
      @NonNull AppCompatTextView tvFileSize, @NonNull AppCompatTextView tvName,
      @NonNull AppCompatTextView tvTime) {
    this.rootView = rootView;
    this.btnSelected = btnSelected;
    this.ivPlayState = ivPlayState;
    this.tvFileSize = tvFileSize;
    this.tvName = tvName;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDialogMusicSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDialogMusicSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only for layout params. Attach is false so the inflater returns the row
    // root, which bind needs, and addView attaches it afterwards. A null parent with
    // attachToParent true throws.
    View root = inflater.inflate(R.layout.item_dialog_music_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDialogMusicSelectBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Lookup order matters only for the message: with both tv_name and tv_time missing, the block
    // exits at tv_name and reports it.
    missingId: {
      id = R.id.btn_selected;
      AppCompatButton btnSelected = ViewBindings.findChildViewById(rootView, id);
      if (btnSelected == null) {
        break missingId;
      }

      id = R.id.iv_play_state;
      AppCompatImageView ivPlayState = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayState == null) {
        break missingId;
      }

      id = R.id.tv_file_size;
      AppCompatTextView tvFileSize = ViewBindings.findChildViewById(rootView, id);
      if (tvFileSize == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_time;
      AppCompatTextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root; another root type throws ClassCastException.
      return new ItemDialogMusicSelectBinding((ConstraintLayout) rootView, btnSelected, ivPlayState,
          tvFileSize, tvName, tvTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
