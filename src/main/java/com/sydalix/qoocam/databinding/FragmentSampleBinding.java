/*
 * Binds the sample-list layout: inflate builds R.layout.fragment_sample, and bind resolves the
 * bottom menu widget, the refresh layout, the RecyclerView and the top bar. The top bar is an
 * included layout, so bind wraps that view in its own WidgetAlbumTopbarBinding, and callers reach
 * its children through the topBar field.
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
import com.sydalix.qoocam.ui.album.widget.bottomMenu.BottomMenuWidget;
import com.sydalix.qoocam.ui.album.widget.refresh.SwipeRefreshLayoutWidget;

public final class FragmentSampleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomMenuWidget bottomMenu;

  @NonNull
  public final SwipeRefreshLayoutWidget refreshLayout;

  @NonNull
  public final RecyclerView rvSample;

  /**
   * Holds a nested binding rather than a View, built from the view found under R.id.top_bar.
   */
  @NonNull
  public final WidgetAlbumTopbarBinding topBar;

  private FragmentSampleBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomMenuWidget bottomMenu, @NonNull SwipeRefreshLayoutWidget refreshLayout,
      @NonNull RecyclerView rvSample, @NonNull WidgetAlbumTopbarBinding topBar) {
    this.rootView = rootView;
    this.bottomMenu = bottomMenu;
    this.refreshLayout = refreshLayout;
    this.rvSample = rvSample;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSampleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSampleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout parameters during inflation; attaching happens below and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_sample, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSampleBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.bottom_menu;
      BottomMenuWidget bottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (bottomMenu == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayoutWidget refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rv_sample;
      RecyclerView rvSample = ViewBindings.findChildViewById(rootView, id);
      if (rvSample == null) {
        break missingId;
      }

      id = R.id.top_bar;
      // Looked up as a plain View because its typed children are resolved by
      // WidgetAlbumTopbarBinding.bind in the next step, not here.
      View topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }
      // Runs only after all four ids are found, so any failure inside this call comes from the
      // nested binding, not from the missingId block.
      WidgetAlbumTopbarBinding binding_topBar = WidgetAlbumTopbarBinding.bind(topBar);

      // The root must be a ConstraintLayout, else ClassCastException.
      return new FragmentSampleBinding((ConstraintLayout) rootView, bottomMenu, refreshLayout,
          rvSample, binding_topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
