/*
 * Binds the filter menu layout: a LinearLayoutCompat holding a RecyclerView and a confirm bar. The
 * confirm bar is exposed as its own LayoutBottomConfirmBarBinding rather than as flat fields. bind
 * first finds the bar's root view, then binds that view's children through the nested class, and
 * only then checks for the list. Callers reach the bar's controls through
 * layoutFilterBottomConfirmBar.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutEditControlFilterMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final LayoutBottomConfirmBarBinding layoutFilterBottomConfirmBar;

  @NonNull
  public final RecyclerView rvFilter;

  private LayoutEditControlFilterMenuBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LayoutBottomConfirmBarBinding layoutFilterBottomConfirmBar,
      @NonNull RecyclerView rvFilter) {
    this.rootView = rootView;
    this.layoutFilterBottomConfirmBar = layoutFilterBottomConfirmBar;
    this.rvFilter = rvFilter;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEditControlFilterMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEditControlFilterMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_edit_control_filter_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEditControlFilterMenuBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.layout_filter_bottom_confirm_bar;
      // Looked up as a plain View because only its ID is needed here; resolving its children is
      // left to the nested binding.
      View layoutFilterBottomConfirmBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutFilterBottomConfirmBar == null) {
        break missingId;
      }
      // Runs before rv_filter is looked up, so any exception raised inside the nested bind
      // surfaces ahead of a missing rv_filter.
      LayoutBottomConfirmBarBinding binding_layoutFilterBottomConfirmBar = LayoutBottomConfirmBarBinding.bind(layoutFilterBottomConfirmBar);

      id = R.id.rv_filter;
      RecyclerView rvFilter = ViewBindings.findChildViewById(rootView, id);
      if (rvFilter == null) {
        break missingId;
      }

      // The root cast requires a LinearLayoutCompat; any other root type throws ClassCastException
      // here.
      return new LayoutEditControlFilterMenuBinding((LinearLayoutCompat) rootView,
          binding_layoutFilterBottomConfirmBar, rvFilter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
