/*
 * Binds the layout_sound_menu_widget layout, a LinearLayout root with ten children in two groups.
 * The denoise group and the volume group each have a ConstraintLayout panel, an image, a seek bar
 * and two text views. inflate builds the tree from the layout resource and passes the root to
 * bind. bind resolves all ten children by ID in a fixed order and builds the binding only when
 * every one is present; otherwise the first missing child in that order is named in a
 * NullPointerException.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutSoundMenuWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivDenoise;

  @NonNull
  public final AppCompatImageView ivVolume;

  @NonNull
  public final ConstraintLayout panelDenoise;

  @NonNull
  public final ConstraintLayout panelVolume;

  @NonNull
  public final AppCompatSeekBar sbDenoise;

  @NonNull
  public final AppCompatSeekBar sbVolume;

  @NonNull
  public final AppCompatTextView titleDenoise;

  @NonNull
  public final AppCompatTextView titleVolume;

  @NonNull
  public final AppCompatTextView tvDenoise;

  @NonNull
  public final AppCompatTextView tvVolume;

  private LayoutSoundMenuWidgetBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivDenoise, @NonNull AppCompatImageView ivVolume,
      @NonNull ConstraintLayout panelDenoise, @NonNull ConstraintLayout panelVolume,
      @NonNull AppCompatSeekBar sbDenoise, @NonNull AppCompatSeekBar sbVolume,
      @NonNull AppCompatTextView titleDenoise, @NonNull AppCompatTextView titleVolume,
      @NonNull AppCompatTextView tvDenoise, @NonNull AppCompatTextView tvVolume) {
    this.rootView = rootView;
    this.ivDenoise = ivDenoise;
    this.ivVolume = ivVolume;
    this.panelDenoise = panelDenoise;
    this.panelVolume = panelVolume;
    this.sbDenoise = sbDenoise;
    this.sbVolume = sbVolume;
    this.titleDenoise = titleDenoise;
    this.titleVolume = titleVolume;
    this.tvDenoise = tvDenoise;
    this.tvVolume = tvVolume;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSoundMenuWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // One-argument form: no parent, so the root gets no layout params from a container and is
    // never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSoundMenuWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params from it, while false keeps
    // the inflater from adding the root. Attaching happens in the branch below instead.
    View root = inflater.inflate(R.layout.layout_sound_menu_widget, parent, false);
    if (attachToParent) {
      // Only reached when attachToParent is true, which therefore requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSoundMenuWidgetBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Lookups run in declaration order, iv_denoise first and tv_volume last, and id is set before
    // each one, so a break leaves the failing ID. For example, with only sb_volume absent, the
    // first five lookups succeed and id becomes R.id.sb_volume. The break then skips the last four
    // IDs, which are never tried.
    missingId: {
      id = R.id.iv_denoise;
      AppCompatImageView ivDenoise = ViewBindings.findChildViewById(rootView, id);
      if (ivDenoise == null) {
        break missingId;
      }

      id = R.id.iv_volume;
      AppCompatImageView ivVolume = ViewBindings.findChildViewById(rootView, id);
      if (ivVolume == null) {
        break missingId;
      }

      id = R.id.panel_denoise;
      ConstraintLayout panelDenoise = ViewBindings.findChildViewById(rootView, id);
      if (panelDenoise == null) {
        break missingId;
      }

      id = R.id.panel_volume;
      ConstraintLayout panelVolume = ViewBindings.findChildViewById(rootView, id);
      if (panelVolume == null) {
        break missingId;
      }

      id = R.id.sb_denoise;
      AppCompatSeekBar sbDenoise = ViewBindings.findChildViewById(rootView, id);
      if (sbDenoise == null) {
        break missingId;
      }

      id = R.id.sb_volume;
      AppCompatSeekBar sbVolume = ViewBindings.findChildViewById(rootView, id);
      if (sbVolume == null) {
        break missingId;
      }

      id = R.id.title_denoise;
      AppCompatTextView titleDenoise = ViewBindings.findChildViewById(rootView, id);
      if (titleDenoise == null) {
        break missingId;
      }

      id = R.id.title_volume;
      AppCompatTextView titleVolume = ViewBindings.findChildViewById(rootView, id);
      if (titleVolume == null) {
        break missingId;
      }

      id = R.id.tv_denoise;
      AppCompatTextView tvDenoise = ViewBindings.findChildViewById(rootView, id);
      if (tvDenoise == null) {
        break missingId;
      }

      id = R.id.tv_volume;
      AppCompatTextView tvVolume = ViewBindings.findChildViewById(rootView, id);
      if (tvVolume == null) {
        break missingId;
      }

      // Every lookup returned non-null, and the views are passed in the constructor's parameter
      // order. The cast requires the root view to be a LinearLayout, otherwise ClassCastException
      // is thrown instead of the missing-view error.
      return new LayoutSoundMenuWidgetBinding((LinearLayout) rootView, ivDenoise, ivVolume,
          panelDenoise, panelVolume, sbDenoise, sbVolume, titleDenoise, titleVolume, tvDenoise,
          tvVolume);
    }
    // Resolves the numeric id to the name Resources.getResourceName returns, in the
    // package:type/entry form, so the message identifies the layout ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
