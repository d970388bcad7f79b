/*
 * Binds the popup for choosing a bottom logo: a TabLayout and a FixedViewPager under a
 * ConstraintLayout root. inflate builds the tree and hands its root to bind, which requires both
 * views and throws naming the first missing one; callers then reach the two views through the
 * public fields.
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

import com.google.android.material.tabs.TabLayout;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.FixedViewPager;

public final class LayoutPopupSelectBottomLogoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final FixedViewPager viewPagerBottomLogo;

  private LayoutPopupSelectBottomLogoBinding(@NonNull ConstraintLayout rootView,
      @NonNull TabLayout tabLayout, @NonNull FixedViewPager viewPagerBottomLogo) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.viewPagerBottomLogo = viewPagerBottomLogo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPopupSelectBottomLogoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPopupSelectBottomLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_popup_select_bottom_logo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPopupSelectBottomLogoBinding bind(@NonNull View rootView) {
    int id;
    // tab_layout is looked up first, so when both views are missing the message names tab_layout.
    missingId: {
      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager_bottom_logo;
      FixedViewPager viewPagerBottomLogo = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerBottomLogo == null) {
        break missingId;
      }

      return new LayoutPopupSelectBottomLogoBinding((ConstraintLayout) rootView, tabLayout,
          viewPagerBottomLogo);
    }
    // getResourceName gives the full name of the missing id, such as one ending in
    // id/view_pager_bottom_logo, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
