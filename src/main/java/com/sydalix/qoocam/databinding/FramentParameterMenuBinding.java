/*
 * Gives typed, non-null references to the views of the frament_parameter_menu layout, so callers
 * skip repeated id lookups. An instance comes either from an inflate overload, both of which end
 * in bind, or from passing an inflated root straight to bind. bind resolves the two
 * VerticalImageTextView buttons, the stabilization ImageButton and the FrameLayout container in
 * that order. It throws on the first one it cannot find, so every field of a built instance refers
 * to a real view.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.VerticalImageTextView;

public final class FramentParameterMenuBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, already cast to LinearLayout by bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final VerticalImageTextView btnAuto;

  @NonNull
  public final VerticalImageTextView btnSport;

  @NonNull
  public final ImageButton btnStabilization;

  /**
   * A child container found by id, not the root LinearLayout itself.
   */
  @NonNull
  public final FrameLayout parameterChildFragment;

  private FramentParameterMenuBinding(@NonNull LinearLayout rootView,
      @NonNull VerticalImageTextView btnAuto, @NonNull VerticalImageTextView btnSport,
      @NonNull ImageButton btnStabilization, @NonNull FrameLayout parameterChildFragment) {
    this.rootView = rootView;
    this.btnAuto = btnAuto;
    this.btnSport = btnSport;
    this.btnStabilization = btnStabilization;
    this.parameterChildFragment = parameterChildFragment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FramentParameterMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FramentParameterMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; a non-null parent only supplies layout params for the
    // root, and attaching is done afterwards by addView, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.frament_parameter_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FramentParameterMenuBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it still holds the id that failed; if
    // btn_auto is found but btn_sport is not, control leaves the block with id equal to
    // R.id.btn_sport.
    missingId: {
      id = R.id.btn_auto;
      VerticalImageTextView btnAuto = ViewBindings.findChildViewById(rootView, id);
      if (btnAuto == null) {
        break missingId;
      }

      id = R.id.btn_sport;
      VerticalImageTextView btnSport = ViewBindings.findChildViewById(rootView, id);
      if (btnSport == null) {
        break missingId;
      }

      id = R.id.btn_stabilization;
      ImageButton btnStabilization = ViewBindings.findChildViewById(rootView, id);
      if (btnStabilization == null) {
        break missingId;
      }

      id = R.id.parameter_child_fragment;
      FrameLayout parameterChildFragment = ViewBindings.findChildViewById(rootView, id);
      if (parameterChildFragment == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type raises
      // ClassCastException here.
      return new FramentParameterMenuBinding((LinearLayout) rootView, btnAuto, btnSport,
          btnStabilization, parameterChildFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
