/*
 * Binds the camera-selection guide layout: inflate builds R.layout.fragment_select_camera, and
 * bind resolves the selected button, a ViewPager, four guide-page icons and the icon_points
 * container by id. The four icons are separate fields rather than an array, so any code that needs
 * them by index must pick the field itself. The binding only stores references and sets no adapter
 * or listener.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.sydalix.qoocam.R;

public final class FragmentSelectCameraBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnSelected;

  /**
   * Only the reference is held; no adapter is set here, so supplying one is up to the code that
   * uses this binding.
   */
  @NonNull
  public final ViewPager guideSelectMediaViewpager;

  @NonNull
  public final ImageView iconGuidePage1;

  @NonNull
  public final ImageView iconGuidePage2;

  @NonNull
  public final ImageView iconGuidePage3;

  @NonNull
  public final ImageView iconGuidePage4;

  @NonNull
  public final LinearLayout iconPoints;

  /**
   * Private, so bind is the only caller, and it passes seven views it has already checked for
   * null.
   */
  private FragmentSelectCameraBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnSelected, @NonNull ViewPager guideSelectMediaViewpager,
      @NonNull ImageView iconGuidePage1, @NonNull ImageView iconGuidePage2,
      @NonNull ImageView iconGuidePage3, @NonNull ImageView iconGuidePage4,
      @NonNull LinearLayout iconPoints) {
    this.rootView = rootView;
    this.btnSelected = btnSelected;
    this.guideSelectMediaViewpager = guideSelectMediaViewpager;
    this.iconGuidePage1 = iconGuidePage1;
    this.iconGuidePage2 = iconGuidePage2;
    this.iconGuidePage3 = iconGuidePage3;
    this.iconGuidePage4 = iconGuidePage4;
    this.iconPoints = iconPoints;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes layout parameters during inflation; with attachToParent true the root is
    // added below, and parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_select_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectCameraBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    // Seven lookups run in field order, from btn_selected through icon_points. For example, if
    // only icon_guide_page_3 and icon_points are absent, the exception names icon_guide_page_3.
    missingId: {
      id = R.id.btn_selected;
      Button btnSelected = ViewBindings.findChildViewById(rootView, id);
      if (btnSelected == null) {
        break missingId;
      }

      id = R.id.guide_select_media_viewpager;
      ViewPager guideSelectMediaViewpager = ViewBindings.findChildViewById(rootView, id);
      if (guideSelectMediaViewpager == null) {
        break missingId;
      }

      id = R.id.icon_guide_page_1;
      ImageView iconGuidePage1 = ViewBindings.findChildViewById(rootView, id);
      if (iconGuidePage1 == null) {
        break missingId;
      }

      id = R.id.icon_guide_page_2;
      ImageView iconGuidePage2 = ViewBindings.findChildViewById(rootView, id);
      if (iconGuidePage2 == null) {
        break missingId;
      }

      id = R.id.icon_guide_page_3;
      ImageView iconGuidePage3 = ViewBindings.findChildViewById(rootView, id);
      if (iconGuidePage3 == null) {
        break missingId;
      }

      id = R.id.icon_guide_page_4;
      ImageView iconGuidePage4 = ViewBindings.findChildViewById(rootView, id);
      if (iconGuidePage4 == null) {
        break missingId;
      }

      id = R.id.icon_points;
      LinearLayout iconPoints = ViewBindings.findChildViewById(rootView, id);
      if (iconPoints == null) {
        break missingId;
      }

      // Requires a RelativeLayout root; any other root type throws ClassCastException before an
      // instance is built.
      return new FragmentSelectCameraBinding((RelativeLayout) rootView, btnSelected,
          guideSelectMediaViewpager, iconGuidePage1, iconGuidePage2, iconGuidePage3, iconGuidePage4,
          iconPoints);
    }
    // The id that reaches this line is the last one assigned before the break, which is the id of
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
