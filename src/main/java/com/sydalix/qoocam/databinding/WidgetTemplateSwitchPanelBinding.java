/*
 * Holds typed references to a progress bar and a horizontal recycler view inside a
 * ConstraintLayout root. inflate creates the layout from its resource and hands the root to bind;
 * bind can also be called directly on a root inflated elsewhere. Lookups run in a fixed order, the
 * progress bar first. The first lookup that returns null stops binding and produces an exception
 * naming that id.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.album.widget.SmartHorizontalRecyclerView;

public final class WidgetTemplateSwitchPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar pbTemplateSwitchLoading;

  @NonNull
  public final SmartHorizontalRecyclerView rvTemplateSwitch;

  private WidgetTemplateSwitchPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar pbTemplateSwitchLoading,
      @NonNull SmartHorizontalRecyclerView rvTemplateSwitch) {
    this.rootView = rootView;
    this.pbTemplateSwitchLoading = pbTemplateSwitchLoading;
    this.rvTemplateSwitch = rvTemplateSwitch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetTemplateSwitchPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the inflater has no container from which to build layout params
    // for the root's layout attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetTemplateSwitchPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_template_switch_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetTemplateSwitchPanelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pb_template_switch_loading;
      ProgressBar pbTemplateSwitchLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbTemplateSwitchLoading == null) {
        break missingId;
      }

      id = R.id.rv_template_switch;
      SmartHorizontalRecyclerView rvTemplateSwitch = ViewBindings.findChildViewById(rootView, id);
      if (rvTemplateSwitch == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a ConstraintLayout. A root of another type
      // fails here with a ClassCastException, after both children have been found.
      return new WidgetTemplateSwitchPanelBinding((ConstraintLayout) rootView,
          pbTemplateSwitchLoading, rvTemplateSwitch);
    }
    // This is reached only through a break. getResourceName turns the int id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
