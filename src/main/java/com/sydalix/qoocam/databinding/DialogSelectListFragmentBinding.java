/*
 * Binds the dialog_select_list_fragment layout: a list in a RecyclerView beneath a top bar that
 * comes from an included layout with its own binding. bind finds both by ID under the
 * ConstraintLayout root and wraps the top bar with WidgetAlbumTopbarBinding.bind. It throws with
 * the name of the first missing view.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class DialogSelectListFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is a nested binding rather than a view, and the bar's inner views are reached through its
   * fields.
   */
  @NonNull
  public final WidgetAlbumTopbarBinding llTopBar;

  @NonNull
  public final RecyclerView mRecyclerView;

  private DialogSelectListFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull WidgetAlbumTopbarBinding llTopBar, @NonNull RecyclerView mRecyclerView) {
    this.rootView = rootView;
    this.llTopBar = llTopBar;
    this.mRecyclerView = mRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_select_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectListFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ll_top_bar;
      // The top bar is fetched as a plain View, since only its included layout's binding knows the
      // inner types.
      View llTopBar = ViewBindings.findChildViewById(rootView, id);
      if (llTopBar == null) {
        break missingId;
      }
      // The nested binding is built right after the null check and before the list lookup, so a
      // missing top bar is reported before anything else.
      WidgetAlbumTopbarBinding binding_llTopBar = WidgetAlbumTopbarBinding.bind(llTopBar);

      id = R.id.mRecyclerView;
      RecyclerView mRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mRecyclerView == null) {
        break missingId;
      }

      return new DialogSelectListFragmentBinding((ConstraintLayout) rootView, binding_llTopBar,
          mRecyclerView);
    }
    // If mRecyclerView is absent, id holds R.id.mRecyclerView and the exception names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
