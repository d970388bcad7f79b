/*
 * Binds the activity_crop_bottom_logo layout: a CropCircleImageView plus two included layouts, a
 * notice view and a dark title bar, each wrapped in its own binding. bind checks crop_logo_view,
 * crop_notice and title_bar in that order, binding each included root as soon as it is found. A
 * missing id throws a NullPointerException naming the first one absent. The root must be a
 * ConstraintLayout.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.CropCircleImageView;

public final class ActivityCropBottomLogoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CropCircleImageView cropLogoView;

  /**
   * Binding for the included notice layout; its children are checked when
   * LayoutNoticeViewBinding.bind runs.
   */
  @NonNull
  public final LayoutNoticeViewBinding cropNotice;

  @NonNull
  public final LayoutActivityDarkTitleBinding titleBar;

  private ActivityCropBottomLogoBinding(@NonNull ConstraintLayout rootView,
      @NonNull CropCircleImageView cropLogoView, @NonNull LayoutNoticeViewBinding cropNotice,
      @NonNull LayoutActivityDarkTitleBinding titleBar) {
    this.rootView = rootView;
    this.cropLogoView = cropLogoView;
    this.cropNotice = cropNotice;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCropBottomLogoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCropBottomLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and attaches afterwards if asked, so bind receives the layout root; a
    // null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.activity_crop_bottom_logo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCropBottomLogoBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and its id is reported below.
    int id;
    missingId: {
      id = R.id.crop_logo_view;
      CropCircleImageView cropLogoView = ViewBindings.findChildViewById(rootView, id);
      if (cropLogoView == null) {
        break missingId;
      }

      id = R.id.crop_notice;
      View cropNotice = ViewBindings.findChildViewById(rootView, id);
      if (cropNotice == null) {
        break missingId;
      }
      // The notice is bound before title_bar is looked up, so a failure inside the notice layout
      // is raised first, even when title_bar is also missing.
      LayoutNoticeViewBinding binding_cropNotice = LayoutNoticeViewBinding.bind(cropNotice);

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      LayoutActivityDarkTitleBinding binding_titleBar = LayoutActivityDarkTitleBinding.bind(titleBar);

      // Reached only after all three lookups and both nested bindings succeed.
      return new ActivityCropBottomLogoBinding((ConstraintLayout) rootView, cropLogoView,
          binding_cropNotice, binding_titleBar);
    }
    // id holds the last id tried, which is the one that was not found, e.g. title_bar when only
    // the title bar is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
