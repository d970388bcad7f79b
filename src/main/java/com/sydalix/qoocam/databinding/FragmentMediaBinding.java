/*
 * Binds fragment_media. Its ConstraintLayout root holds a bottom menu widget, a FrameLayout, a
 * media list widget and two included layouts, the selection bar and the top bar, which are wrapped
 * as nested bindings. inflate builds the tree and hands it to bind. bind checks the five children
 * in a fixed order, binds each included layout as soon as its view is found, and throws naming the
 * first missing ID. The two custom widgets are assigned with their own classes, so a view that has
 * one of those IDs but a different class fails with ClassCastException.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.album.widget.bottomMenu.BottomMenuWidget;
import com.sydalix.qoocam.ui.album.widget.mediaList.MediaListWidget;

public final class FragmentMediaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomMenuWidget bottomMenu;

  @NonNull
  public final FrameLayout flBottom;

  @NonNull
  public final MediaListWidget mediaListWidget;

  @NonNull
  public final LayoutMediaSelectionBinding selectMedia;

  @NonNull
  public final WidgetAlbumTopbarBinding topBar;

  private FragmentMediaBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomMenuWidget bottomMenu, @NonNull FrameLayout flBottom,
      @NonNull MediaListWidget mediaListWidget,
      @NonNull LayoutMediaSelectionBinding selectMedia,
      @NonNull WidgetAlbumTopbarBinding topBar) {
    this.rootView = rootView;
    this.bottomMenu = bottomMenu;
    this.flBottom = flBottom;
    this.mediaListWidget = mediaListWidget;
    this.selectMedia = selectMedia;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by addView below rather than by the inflater, so true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMediaBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // The order of lookups decides which ID is reported; with fl_bottom and top_bar both missing,
    // the error names fl_bottom.
    missingId: {
      id = R.id.bottom_menu;
      BottomMenuWidget bottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (bottomMenu == null) {
        break missingId;
      }

      id = R.id.fl_bottom;
      FrameLayout flBottom = ViewBindings.findChildViewById(rootView, id);
      if (flBottom == null) {
        break missingId;
      }

      id = R.id.media_list_widget;
      MediaListWidget mediaListWidget = ViewBindings.findChildViewById(rootView, id);
      if (mediaListWidget == null) {
        break missingId;
      }

      id = R.id.select_media;
      View selectMedia = ViewBindings.findChildViewById(rootView, id);
      if (selectMedia == null) {
        break missingId;
      }
      // The included selection layout is bound immediately and may throw for its own missing
      // children before top_bar is checked.
      LayoutMediaSelectionBinding binding_selectMedia = LayoutMediaSelectionBinding.bind(selectMedia);

      id = R.id.top_bar;
      View topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }
      WidgetAlbumTopbarBinding binding_topBar = WidgetAlbumTopbarBinding.bind(topBar);

      // Reached only after all five lookups succeed; the root must be a ConstraintLayout or the
      // cast throws.
      return new FragmentMediaBinding((ConstraintLayout) rootView, bottomMenu, flBottom,
          mediaListWidget, binding_selectMedia, binding_topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
