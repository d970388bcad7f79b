/*
 * Binds the activtity_unicorn_connect layout: a RelativeLayout root holding an included header, a
 * TabLayout and a ViewPager. inflate builds the tree and passes it to bind. bind looks up each
 * required id in order, wraps the included header in its own HeaderBinding, and throws a
 * NullPointerException naming the first id it cannot find.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sydalix.qoocam.R;

public final class ActivtityUnicornConnectBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Nested binding for the included header, so its views are reached through this field rather
   * than through a raw View.
   */
  @NonNull
  public final HeaderBinding layoutHeader;

  @NonNull
  public final TabLayout unicornConnectTab;

  @NonNull
  public final ViewPager unicornGuideViewpager;

  private ActivtityUnicornConnectBinding(@NonNull RelativeLayout rootView,
      @NonNull HeaderBinding layoutHeader, @NonNull TabLayout unicornConnectTab,
      @NonNull ViewPager unicornGuideViewpager) {
    this.rootView = rootView;
    this.layoutHeader = layoutHeader;
    this.unicornConnectTab = unicornConnectTab;
    this.unicornGuideViewpager = unicornGuideViewpager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivtityUnicornConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivtityUnicornConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching even when a parent is given; the parent only supplies layout
    // params, and attachment follows below on request.
    View root = inflater.inflate(R.layout.activtity_unicorn_connect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivtityUnicornConnectBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so the error names the missing one.
    int id;
    missingId: {
      id = R.id.layout_header;
      // Looked up as a plain View because the included header is handed to HeaderBinding.bind
      // rather than stored directly.
      View layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }
      // Wrapped immediately after the lookup succeeds, before the tab and pager are searched for.
      HeaderBinding binding_layoutHeader = HeaderBinding.bind(layoutHeader);

      id = R.id.unicorn_connect_tab;
      TabLayout unicornConnectTab = ViewBindings.findChildViewById(rootView, id);
      if (unicornConnectTab == null) {
        break missingId;
      }

      id = R.id.unicorn_guide_viewpager;
      ViewPager unicornGuideViewpager = ViewBindings.findChildViewById(rootView, id);
      if (unicornGuideViewpager == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; the cast requires the layout root to be a
      // RelativeLayout.
      return new ActivtityUnicornConnectBinding((RelativeLayout) rootView, binding_layoutHeader,
          unicornConnectTab, unicornGuideViewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
