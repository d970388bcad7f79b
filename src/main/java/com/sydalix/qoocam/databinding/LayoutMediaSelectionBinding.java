/*
 * Binds the media selection layout, keeping its root ConstraintLayout and seven required child
 * views in final fields. The inflate overloads build the tree from the layout resource and pass it
 * to bind. bind looks up each child by ID and either returns a complete binding or throws naming
 * the first ID it could not find. Every reference is set once in the constructor and never
 * reassigned.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutMediaSelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnNext;

  @NonNull
  public final CardView cdThumbnail;

  @NonNull
  public final AppCompatImageView ivDelete;

  @NonNull
  public final AppCompatImageView ivMediaThumbnail;

  @NonNull
  public final FrameLayout mediaContainer;

  @NonNull
  public final AppCompatTextView tvDuration;

  @NonNull
  public final AppCompatTextView tvHint;

  private LayoutMediaSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnNext, @NonNull CardView cdThumbnail,
      @NonNull AppCompatImageView ivDelete, @NonNull AppCompatImageView ivMediaThumbnail,
      @NonNull FrameLayout mediaContainer, @NonNull AppCompatTextView tvDuration,
      @NonNull AppCompatTextView tvHint) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.cdThumbnail = cdThumbnail;
    this.ivDelete = ivDelete;
    this.ivMediaThumbnail = ivMediaThumbnail;
    this.mediaContainer = mediaContainer;
    this.tvDuration = tvDuration;
    this.tvHint = tvHint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMediaSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMediaSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params here; the addView below does the attaching,
    // so attachToParent true with a null parent fails at that call.
    View root = inflater.inflate(R.layout.layout_media_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMediaSelectionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The checks run from btn_next to tv_hint. If iv_delete and tv_hint are both absent, the
    // exception names iv_delete, because the break happens at the first null.
    missingId: {
      id = R.id.btn_next;
      // The result is assigned to the declared type, so a view found under this ID that is not an
      // AppCompatButton fails with ClassCastException rather than the missing-view error.
      AppCompatButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.cd_thumbnail;
      CardView cdThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (cdThumbnail == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      AppCompatImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_media_thumbnail;
      AppCompatImageView ivMediaThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivMediaThumbnail == null) {
        break missingId;
      }

      id = R.id.media_container;
      FrameLayout mediaContainer = ViewBindings.findChildViewById(rootView, id);
      if (mediaContainer == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      AppCompatTextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_hint;
      AppCompatTextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded. The root is cast here, so a root that is
      // not a ConstraintLayout throws ClassCastException at this point.
      return new LayoutMediaSelectionBinding((ConstraintLayout) rootView, btnNext, cdThumbnail,
          ivDelete, ivMediaThumbnail, mediaContainer, tvDuration, tvHint);
    }
    // The ID is turned back into its resource name so the message names the view, not a raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
