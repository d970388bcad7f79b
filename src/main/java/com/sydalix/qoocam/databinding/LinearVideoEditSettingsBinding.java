/*
 * Holds typed references to a LinearLayout root and the fourteen child views of the
 * linear_video_edit_settings layout: thirteen VerticalImageTextView controls and one ImageButton.
 * Both inflate overloads end in bind. bind looks up each child by resource ID in a fixed order,
 * then either passes all of them to the private constructor or throws at the first one it cannot
 * find. The fields are final and set once, so a caller holding the binding can read any of them
 * without a null check.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.VerticalImageTextView;

public final class LinearVideoEditSettingsBinding implements ViewBinding {
  /**
   * The exact view handed to bind, cast to LinearLayout; getRoot returns this same object
   * unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final VerticalImageTextView btnBeauty;

  @NonNull
  public final VerticalImageTextView btnConvergenceControl;

  @NonNull
  public final VerticalImageTextView btnDeleteVideo;

  /**
   * This is the only child typed as ImageButton, so a view with this ID of any other type fails
   * the cast inserted at its assignment in bind.
   */
  @NonNull
  public final ImageButton btnEditPlay;

  @NonNull
  public final VerticalImageTextView btnFilter;

  @NonNull
  public final VerticalImageTextView btnFovAngle;

  @NonNull
  public final VerticalImageTextView btnKeypoint;

  @NonNull
  public final VerticalImageTextView btnMusic;

  @NonNull
  public final VerticalImageTextView btnProjection;

  @NonNull
  public final VerticalImageTextView btnResolutionRatio;

  @NonNull
  public final VerticalImageTextView btnSmartrack;

  @NonNull
  public final VerticalImageTextView btnSpecialEffect;

  @NonNull
  public final VerticalImageTextView btnSpeed;

  @NonNull
  public final VerticalImageTextView btnTrim;

  /**
   * Private, so bind is the sole way to get an instance, and each argument has already been
   * checked for null there.
   */
  private LinearVideoEditSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull VerticalImageTextView btnBeauty, @NonNull VerticalImageTextView btnConvergenceControl,
      @NonNull VerticalImageTextView btnDeleteVideo, @NonNull ImageButton btnEditPlay,
      @NonNull VerticalImageTextView btnFilter, @NonNull VerticalImageTextView btnFovAngle,
      @NonNull VerticalImageTextView btnKeypoint, @NonNull VerticalImageTextView btnMusic,
      @NonNull VerticalImageTextView btnProjection, @NonNull VerticalImageTextView btnResolutionRatio,
      @NonNull VerticalImageTextView btnSmartrack, @NonNull VerticalImageTextView btnSpecialEffect,
      @NonNull VerticalImageTextView btnSpeed, @NonNull VerticalImageTextView btnTrim) {
    this.rootView = rootView;
    this.btnBeauty = btnBeauty;
    this.btnConvergenceControl = btnConvergenceControl;
    this.btnDeleteVideo = btnDeleteVideo;
    this.btnEditPlay = btnEditPlay;
    this.btnFilter = btnFilter;
    this.btnFovAngle = btnFovAngle;
    this.btnKeypoint = btnKeypoint;
    this.btnMusic = btnMusic;
    this.btnProjection = btnProjection;
    this.btnResolutionRatio = btnResolutionRatio;
    this.btnSmartrack = btnSmartrack;
    this.btnSpecialEffect = btnSpecialEffect;
    this.btnSpeed = btnSpeed;
    this.btnTrim = btnTrim;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearVideoEditSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the inflater nothing to build the root's layout parameters from, and
    // nothing gets attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinearVideoEditSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when a parent is given, so the parent only supplies layout
    // parameters and inflate returns the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.linear_video_edit_settings, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    // bind runs after attaching, so if a child is missing the exception leaves the root already
    // inside the parent.
    return bind(root);
  }

  @NonNull
  public static LinearVideoEditSettingsBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup so that, after a failed lookup, it still holds the ID of the
    // view that was not found.
    int id;
    // Any failed lookup breaks out of this labelled block, which skips the constructor and the
    // remaining lookups. For example, if btn_filter is absent, the first four views are found, id
    // is left at R.id.btn_filter, and that entry's name goes into the exception message.
    missingId: {
      id = R.id.btn_beauty;
      // findChildViewById searches the children of rootView rather than rootView itself and
      // returns null when nothing matches.
      VerticalImageTextView btnBeauty = ViewBindings.findChildViewById(rootView, id);
      if (btnBeauty == null) {
        break missingId;
      }

      id = R.id.btn_convergence_control;
      VerticalImageTextView btnConvergenceControl = ViewBindings.findChildViewById(rootView, id);
      if (btnConvergenceControl == null) {
        break missingId;
      }

      id = R.id.btn_delete_video;
      VerticalImageTextView btnDeleteVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteVideo == null) {
        break missingId;
      }

      id = R.id.btn_edit_play;
      ImageButton btnEditPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnEditPlay == null) {
        break missingId;
      }

      id = R.id.btn_filter;
      VerticalImageTextView btnFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnFilter == null) {
        break missingId;
      }

      id = R.id.btn_fov_angle;
      VerticalImageTextView btnFovAngle = ViewBindings.findChildViewById(rootView, id);
      if (btnFovAngle == null) {
        break missingId;
      }

      id = R.id.btn_keypoint;
      VerticalImageTextView btnKeypoint = ViewBindings.findChildViewById(rootView, id);
      if (btnKeypoint == null) {
        break missingId;
      }

      id = R.id.btn_music;
      VerticalImageTextView btnMusic = ViewBindings.findChildViewById(rootView, id);
      if (btnMusic == null) {
        break missingId;
      }

      id = R.id.btn_projection;
      VerticalImageTextView btnProjection = ViewBindings.findChildViewById(rootView, id);
      if (btnProjection == null) {
        break missingId;
      }

      id = R.id.btn_resolution_ratio;
      VerticalImageTextView btnResolutionRatio = ViewBindings.findChildViewById(rootView, id);
      if (btnResolutionRatio == null) {
        break missingId;
      }

      id = R.id.btn_smartrack;
      VerticalImageTextView btnSmartrack = ViewBindings.findChildViewById(rootView, id);
      if (btnSmartrack == null) {
        break missingId;
      }

      id = R.id.btn_special_effect;
      VerticalImageTextView btnSpecialEffect = ViewBindings.findChildViewById(rootView, id);
      if (btnSpecialEffect == null) {
        break missingId;
      }

      id = R.id.btn_speed;
      VerticalImageTextView btnSpeed = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeed == null) {
        break missingId;
      }

      id = R.id.btn_trim;
      VerticalImageTextView btnTrim = ViewBindings.findChildViewById(rootView, id);
      if (btnTrim == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind was given a root that is not a LinearLayout,
      // even when all fourteen children were found.
      return new LinearVideoEditSettingsBinding((LinearLayout) rootView, btnBeauty,
          btnConvergenceControl, btnDeleteVideo, btnEditPlay, btnFilter, btnFovAngle, btnKeypoint,
          btnMusic, btnProjection, btnResolutionRatio, btnSmartrack, btnSpecialEffect, btnSpeed,
          btnTrim);
    }
    // The name takes the form package:type/entry, for example com.sydalix.qoocam:id/btn_trim when
    // that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing loudly here instead of returning null means a caller never receives a partly filled
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
