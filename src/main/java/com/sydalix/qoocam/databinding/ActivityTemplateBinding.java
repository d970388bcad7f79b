/*
 * Binds the activity_template layout to typed fields. Two of those fields are themselves bindings,
 * built from included sub-layouts. inflate creates the tree and hands its root to bind. bind
 * searches seven IDs in order, wrapping the two include roots with their own binding classes as it
 * reaches them. The first absent ID ends the search with a NullPointerException naming it.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ActivityTemplateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds a binding object rather than a view. It is made by passing the found bottom_action_bar
   * view to ActivityBottomBarBinding.bind, and templateNoticeView is built the same way from its
   * own view.
   */
  @NonNull
  public final ActivityBottomBarBinding bottomActionBar;

  @NonNull
  public final FrameLayout frameNoTemplate;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final SwipeRefreshLayout swipeFresh;

  @NonNull
  public final LinearLayout templateActivityTitle;

  @NonNull
  public final LayoutNoticeViewBinding templateNoticeView;

  @NonNull
  public final TextView viewTitle;

  private ActivityTemplateBinding(@NonNull RelativeLayout rootView,
      @NonNull ActivityBottomBarBinding bottomActionBar, @NonNull FrameLayout frameNoTemplate,
      @NonNull RecyclerView recyclerview, @NonNull SwipeRefreshLayout swipeFresh,
      @NonNull LinearLayout templateActivityTitle, @NonNull LayoutNoticeViewBinding templateNoticeView,
      @NonNull TextView viewTitle) {
    this.rootView = rootView;
    this.bottomActionBar = bottomActionBar;
    this.frameNoTemplate = frameNoTemplate;
    this.recyclerview = recyclerview;
    this.swipeFresh = swipeFresh;
    this.templateActivityTitle = templateActivityTitle;
    this.templateNoticeView = templateNoticeView;
    this.viewTitle = viewTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is told not to attach, so the parent only supplies layout params. The view is
   * then added by hand when attachToParent is true, and in that case parent must not be null.
   */
  @NonNull
  public static ActivityTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @SuppressWarnings("ResourceType")
  public static ActivityTemplateBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break out of this block leaves the ID
    // of the first missing view for the error message.
    missingId: {
      id = R.id.bottom_action_bar;
      View bottomActionBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomActionBar == null) {
        break missingId;
      }
      // The nested bind runs before any later lookup. An exception it throws leaves this method at
      // once, and the remaining IDs are never searched.
      ActivityBottomBarBinding binding_bottomActionBar = ActivityBottomBarBinding.bind(bottomActionBar);

      id = R.id.frame_no_template;
      FrameLayout frameNoTemplate = ViewBindings.findChildViewById(rootView, id);
      if (frameNoTemplate == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.swipe_fresh;
      SwipeRefreshLayout swipeFresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeFresh == null) {
        break missingId;
      }

      id = R.id.template_activity_title;
      LinearLayout templateActivityTitle = ViewBindings.findChildViewById(rootView, id);
      if (templateActivityTitle == null) {
        break missingId;
      }

      id = R.id.template_notice_view;
      View templateNoticeView = ViewBindings.findChildViewById(rootView, id);
      if (templateNoticeView == null) {
        break missingId;
      }
      LayoutNoticeViewBinding binding_templateNoticeView = LayoutNoticeViewBinding.bind(templateNoticeView);

      id = R.id.view_title;
      TextView viewTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewTitle == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after every lookup has succeeded, so a root of
      // another type fails here with ClassCastException.
      return new ActivityTemplateBinding((RelativeLayout) rootView, binding_bottomActionBar,
          frameNoTemplate, recyclerview, swipeFresh, templateActivityTitle,
          binding_templateNoticeView, viewTitle);
    }
    // getResourceName turns the numeric id into its package:id/name form, for example the
    // frame_no_template entry when only that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
