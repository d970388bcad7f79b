/*
 * Binds the layout_seek_menu_bar resource. inflate inflates it and passes the root to bind, which
 * fetches six descendants by id before constructing the binding: a plain View, an AppCompatSeekBar
 * and four AppCompatTextViews. Lookups run in the order divider, seek_bar, tv_file_size,
 * tv_high_level, tv_subtitle, tv_title. The first one that comes back null ends bind with a
 * NullPointerException naming that id.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutSeekMenuBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any view class carrying the divider id satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatSeekBar seekBar;

  @NonNull
  public final AppCompatTextView tvFileSize;

  @NonNull
  public final AppCompatTextView tvHighLevel;

  @NonNull
  public final AppCompatTextView tvSubtitle;

  @NonNull
  public final AppCompatTextView tvTitle;

  private LayoutSeekMenuBarBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull AppCompatSeekBar seekBar, @NonNull AppCompatTextView tvFileSize,
      @NonNull AppCompatTextView tvHighLevel, @NonNull AppCompatTextView tvSubtitle,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.divider = divider;
    this.seekBar = seekBar;
    this.tvFileSize = tvFileSize;
    this.tvHighLevel = tvHighLevel;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSeekMenuBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSeekMenuBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root parent-typed LayoutParams while still
    // returning the root itself. attachToParent true then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.layout_seek_menu_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSeekMenuBarBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // For example, if tv_high_level is absent, the first three lookups succeed and id is
    // R.id.tv_high_level at the break. tv_subtitle and tv_title are never searched.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      AppCompatSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.tv_file_size;
      AppCompatTextView tvFileSize = ViewBindings.findChildViewById(rootView, id);
      if (tvFileSize == null) {
        break missingId;
      }

      id = R.id.tv_high_level;
      AppCompatTextView tvHighLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvHighLevel == null) {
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

      // Reached only with all six views found; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new LayoutSeekMenuBarBinding((ConstraintLayout) rootView, divider, seekBar,
          tvFileSize, tvHighLevel, tvSubtitle, tvTitle);
    }
    // id still holds the failing id because the break skipped every later assignment.
    // getResourceName expands it to package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
