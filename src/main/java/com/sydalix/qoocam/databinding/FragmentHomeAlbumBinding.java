/*
 * Gives direct typed access to the fragment_home_album layout: a ConstraintLayout root with two
 * DownloadProgressWidgets, two FrameLayouts, a LinearLayoutCompat, a KdSegmentTabLayout and one
 * included layout. inflate builds the tree and passes it to bind. bind resolves the children by ID
 * and wraps the ll_top_bar view in its own WidgetAlbumTopbarBinding, so callers reach that view's
 * contents through a nested binding rather than a raw View.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.common.widget.tablayout.KdSegmentTabLayout;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.album.widget.DownloadProgressWidget;

public final class FragmentHomeAlbumBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DownloadProgressWidget downloadProgress;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final FrameLayout flNoticeContainer;

  @NonNull
  public final LinearLayoutCompat llContainer;

  /**
   * This field holds a binding object, not a view. The view with ID ll_top_bar is handed to
   * WidgetAlbumTopbarBinding.bind, and its contents are reached through the binding stored here.
   */
  @NonNull
  public final WidgetAlbumTopbarBinding llTopBar;

  @NonNull
  public final DownloadProgressWidget sampleDownloadProgress;

  @NonNull
  public final KdSegmentTabLayout tabLayout;

  private FragmentHomeAlbumBinding(@NonNull ConstraintLayout rootView,
      @NonNull DownloadProgressWidget downloadProgress, @NonNull FrameLayout flContainer,
      @NonNull FrameLayout flNoticeContainer, @NonNull LinearLayoutCompat llContainer,
      @NonNull WidgetAlbumTopbarBinding llTopBar,
      @NonNull DownloadProgressWidget sampleDownloadProgress,
      @NonNull KdSegmentTabLayout tabLayout) {
    this.rootView = rootView;
    this.downloadProgress = downloadProgress;
    this.flContainer = flContainer;
    this.flNoticeContainer = flNoticeContainer;
    this.llContainer = llContainer;
    this.llTopBar = llTopBar;
    this.sampleDownloadProgress = sampleDownloadProgress;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view, and parent only supplies layout parameters. With
    // attachToParent true, parent must not be null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_home_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeAlbumBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // IDs are checked in the order download_progress, fl_container, fl_notice_container,
    // ll_container, ll_top_bar, sample_download_progress, tab_layout. id always holds the one
    // being searched, so a break reports the first view that is absent.
    missingId: {
      id = R.id.download_progress;
      DownloadProgressWidget downloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.fl_notice_container;
      FrameLayout flNoticeContainer = ViewBindings.findChildViewById(rootView, id);
      if (flNoticeContainer == null) {
        break missingId;
      }

      id = R.id.ll_container;
      LinearLayoutCompat llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.ll_top_bar;
      // This view is fetched as a plain View because it is only passed on.
      // WidgetAlbumTopbarBinding.bind then resolves the views inside it. That call runs before
      // sample_download_progress and tab_layout are checked, so anything it throws escapes ahead
      // of this method's own missing-view error.
      View llTopBar = ViewBindings.findChildViewById(rootView, id);
      if (llTopBar == null) {
        break missingId;
      }
      WidgetAlbumTopbarBinding binding_llTopBar = WidgetAlbumTopbarBinding.bind(llTopBar);

      id = R.id.sample_download_progress;
      DownloadProgressWidget sampleDownloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (sampleDownloadProgress == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      KdSegmentTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, even after every
      // child was found.
      return new FragmentHomeAlbumBinding((ConstraintLayout) rootView, downloadProgress, flContainer,
          flNoticeContainer, llContainer, binding_llTopBar, sampleDownloadProgress, tabLayout);
    }
    // Reached only through a break. getResourceName gives the readable form of id for the message,
    // and it throws Resources.NotFoundException for an ID it does not know.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
