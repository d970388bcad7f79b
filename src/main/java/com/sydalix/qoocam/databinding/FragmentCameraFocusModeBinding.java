/*
 * Binds the fragment_camera_focus_mode layout, a ConstraintLayout root holding an img_focus_af
 * image and a WrapHeightTabLayout. Both inflate overloads end in bind. bind looks up the image
 * first, then treats the root as layoutContent, then looks up the tab layout. If either child is
 * absent, it throws a NullPointerException naming the first missing ID.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.WrapHeightTabLayout;

public final class FragmentCameraFocusModeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imgFocusAf;

  /**
   * This refers to the same ConstraintLayout as rootView, because bind assigns the root to it
   * directly.
   */
  @NonNull
  public final ConstraintLayout layoutContent;

  @NonNull
  public final WrapHeightTabLayout tabLayoutFocus;

  private FragmentCameraFocusModeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imgFocusAf, @NonNull ConstraintLayout layoutContent,
      @NonNull WrapHeightTabLayout tabLayoutFocus) {
    this.rootView = rootView;
    this.imgFocusAf = imgFocusAf;
    this.layoutContent = layoutContent;
    this.tabLayoutFocus = tabLayoutFocus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraFocusModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraFocusModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only lends layout params here. The view is attached below with addView, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_camera_focus_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCameraFocusModeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.img_focus_af;
      AppCompatImageView imgFocusAf = ViewBindings.findChildViewById(rootView, id);
      if (imgFocusAf == null) {
        break missingId;
      }

      // The root is cast here, between the two lookups. A root that is not a ConstraintLayout
      // therefore fails with ClassCastException after img_focus_af is found but before
      // tab_layout_focus is searched.
      ConstraintLayout layoutContent = (ConstraintLayout) rootView;

      id = R.id.tab_layout_focus;
      WrapHeightTabLayout tabLayoutFocus = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutFocus == null) {
        break missingId;
      }

      return new FragmentCameraFocusModeBinding((ConstraintLayout) rootView, imgFocusAf,
          layoutContent, tabLayoutFocus);
    }
    // Only a break reaches this line. getResourceName turns the saved id into the readable name
    // used in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
