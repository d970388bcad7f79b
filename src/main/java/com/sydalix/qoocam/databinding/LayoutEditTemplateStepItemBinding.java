/*
 * Binds one step row of a template editing layout. The row is a LinearLayout with a step label, a
 * description spinner, a grid of actions, an add-action button, a delete button and a nested
 * LinearLayout for points. Callers either inflate the row or bind an existing row view. bind
 * resolves the six children in field order and fails on the first one missing. The holder only
 * stores references, so adapters for the spinner and grid and any button wiring are set up by the
 * code that uses it.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutEditTemplateStepItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAddAction;

  @NonNull
  public final ImageButton btnDelete;

  @NonNull
  public final GridView gridActions;

  /**
   * Exposed only as a LinearLayout; its own children are not resolved here and must be looked up
   * through this view.
   */
  @NonNull
  public final LinearLayout layoutPoints;

  @NonNull
  public final Spinner spinnerDescription;

  @NonNull
  public final TextView textStep;

  private LayoutEditTemplateStepItemBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnAddAction, @NonNull ImageButton btnDelete, @NonNull GridView gridActions,
      @NonNull LinearLayout layoutPoints, @NonNull Spinner spinnerDescription,
      @NonNull TextView textStep) {
    this.rootView = rootView;
    this.btnAddAction = btnAddAction;
    this.btnDelete = btnDelete;
    this.gridActions = gridActions;
    this.layoutPoints = layoutPoints;
    this.spinnerDescription = spinnerDescription;
    this.textStep = textStep;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEditTemplateStepItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEditTemplateStepItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the root layout params suited to that container. Attaching stays a
    // separate choice via attachToParent, which needs a non-null parent when true.
    View root = inflater.inflate(R.layout.layout_edit_template_step_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEditTemplateStepItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      // Lookup order is btn_add_action, btn_delete, grid_actions, layout_points,
      // spinner_description, text_step. For example, a row missing only the spinner fails after
      // four successful lookups and reports spinner_description.
      id = R.id.btn_add_action;
      Button btnAddAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAddAction == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      ImageButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.grid_actions;
      GridView gridActions = ViewBindings.findChildViewById(rootView, id);
      if (gridActions == null) {
        break missingId;
      }

      id = R.id.layout_points;
      LinearLayout layoutPoints = ViewBindings.findChildViewById(rootView, id);
      if (layoutPoints == null) {
        break missingId;
      }

      id = R.id.spinner_description;
      Spinner spinnerDescription = ViewBindings.findChildViewById(rootView, id);
      if (spinnerDescription == null) {
        break missingId;
      }

      id = R.id.text_step;
      TextView textStep = ViewBindings.findChildViewById(rootView, id);
      if (textStep == null) {
        break missingId;
      }

      // Reached only with all six children non-null; the root must be a LinearLayout for this
      // cast.
      return new LayoutEditTemplateStepItemBinding((LinearLayout) rootView, btnAddAction, btnDelete,
          gridActions, layoutPoints, spinnerDescription, textStep);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
