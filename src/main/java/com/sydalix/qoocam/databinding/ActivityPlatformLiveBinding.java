/*
 * Binds the platform live screen: a LinearLayout root holding a notice container, a top bar frame,
 * left and right icons, a name text and a ViewPager2. Callers get a binding either by inflating
 * the layout or by passing an already inflated root to bind. Either way bind resolves all six
 * views by id before constructing the object, and throws instead of returning a partial binding.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.sydalix.qoocam.R;

public final class ActivityPlatformLiveBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. bind casts the incoming root to LinearLayout,
   * so a root of another type throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flNoticeContainer;

  @NonNull
  public final FrameLayout flTopBar;

  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityPlatformLiveBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flNoticeContainer, @NonNull FrameLayout flTopBar,
      @NonNull ImageView ivLeft, @NonNull ImageView ivRight, @NonNull AppCompatTextView tvName,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.flNoticeContainer = flNoticeContainer;
    this.flTopBar = flTopBar;
    this.ivLeft = ivLeft;
    this.ivRight = ivRight;
    this.tvName = tvName;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlatformLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is inflated without parent layout params and is
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlatformLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_platform_live, parent, false);
    // If attachToParent is true while parent is null, this throws NullPointerException before any
    // view lookup runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlatformLiveBinding bind(@NonNull View rootView) {
    int id;
    // The six lookups run in field order, and a null breaks to the throw below with id holding
    // that lookup's id. For example, when ivRight is absent the message names ivRight, even if
    // tvName and viewPager are also absent.
    missingId: {
      id = R.id.fl_notice_container;
      FrameLayout flNoticeContainer = ViewBindings.findChildViewById(rootView, id);
      if (flNoticeContainer == null) {
        break missingId;
      }

      id = R.id.fl_top_bar;
      FrameLayout flTopBar = ViewBindings.findChildViewById(rootView, id);
      if (flTopBar == null) {
        break missingId;
      }

      id = R.id.ivLeft;
      ImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.ivRight;
      ImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.tvName;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivityPlatformLiveBinding((LinearLayout) rootView, flNoticeContainer, flTopBar,
          ivLeft, ivRight, tvName, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
