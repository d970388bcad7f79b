/*
 * Gives direct typed access to the fragment_home layout: a RelativeLayout root with a
 * RecyclerView, a SwipeRefreshLayout, a LinearLayout and a TextView. It also holds two included
 * layouts, each wrapped in its own binding. inflate builds the tree and calls bind, which resolves
 * the children by ID. bind turns the bottom_action_bar and template_notice_view views into
 * ActivityBottomBarBinding and LayoutNoticeViewBinding objects before it constructs this holder.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This field holds a nested binding, not a view. Its root is the child with ID
   * bottom_action_bar, and the views inside it are reached through this binding.
   */
  @NonNull
  public final ActivityBottomBarBinding bottomActionBar;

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

  private FragmentHomeBinding(@NonNull RelativeLayout rootView,
      @NonNull ActivityBottomBarBinding bottomActionBar, @NonNull RecyclerView recyclerview,
      @NonNull SwipeRefreshLayout swipeFresh, @NonNull LinearLayout templateActivityTitle,
      @NonNull LayoutNoticeViewBinding templateNoticeView, @NonNull TextView viewTitle) {
    this.rootView = rootView;
    this.bottomActionBar = bottomActionBar;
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
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false leaves attaching to the branch below, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.bottom_action_bar;
      // This view is found as a plain View and handed straight to ActivityBottomBarBinding.bind.
      // That call runs before any later ID is searched, so anything it throws escapes before the
      // recyclerview check.
      View bottomActionBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomActionBar == null) {
        break missingId;
      }
      ActivityBottomBarBinding binding_bottomActionBar = ActivityBottomBarBinding.bind(bottomActionBar);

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
      // Like bottom_action_bar, this view is only passed to a nested bind.
      // LayoutNoticeViewBinding.bind runs before view_title is checked, so its failure, if any,
      // surfaces first.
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

      // The root must be a RelativeLayout, otherwise this cast throws ClassCastException after all
      // the lookups and nested binds have succeeded.
      return new FragmentHomeBinding((RelativeLayout) rootView, binding_bottomActionBar, recyclerview,
          swipeFresh, templateActivityTitle, binding_templateNoticeView, viewTitle);
    }
    // Reached only through a break, with id naming the first missing child. getResourceName throws
    // Resources.NotFoundException if the ID is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
