/*
 * Holds typed references to the views of a layout whose root is a FrameLayout holding a
 * LinearLayout, a RadioGroup, a plain View and two TextViews. Both inflate overloads end in bind,
 * which casts the root first, then finds five children by id and throws on the first missing one.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class FragmentBottomDialogListSwipeDownCloseBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same object as rootView; bind passes one cast reference for both.
   */
  @NonNull
  public final FrameLayout flRoot;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final RadioGroup rgList;

  /**
   * Typed only as View, so any view class under swipe_handle_bar is accepted.
   */
  @NonNull
  public final View swipeHandleBar;

  @NonNull
  public final TextView tvClose;

  @NonNull
  public final TextView tvMenuTitle;

  private FragmentBottomDialogListSwipeDownCloseBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flRoot, @NonNull LinearLayout llRoot, @NonNull RadioGroup rgList,
      @NonNull View swipeHandleBar, @NonNull TextView tvClose, @NonNull TextView tvMenuTitle) {
    this.rootView = rootView;
    this.flRoot = flRoot;
    this.llRoot = llRoot;
    this.rgList = rgList;
    this.swipeHandleBar = swipeHandleBar;
    this.tvClose = tvClose;
    this.tvMenuTitle = tvMenuTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomDialogListSwipeDownCloseBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomDialogListSwipeDownCloseBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for its layout params, then attached separately so bind always gets
    // the FrameLayout itself.
    View root = inflater.inflate(R.layout.fragment_bottom_dialog_list_swipe_down_close, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomDialogListSwipeDownCloseBinding bind(@NonNull View rootView) {
    // The cast happens before any lookup, so a root that is not a FrameLayout throws
    // ClassCastException before a missing child could be reported.
    FrameLayout flRoot = (FrameLayout) rootView;
    int id;
    // id tracks the current lookup; for example, if rg_list is absent the break leaves id at
    // rg_list and the three later lookups are skipped.
    missingId: {
      id = R.id.ll_root;
      LinearLayout llRoot = ViewBindings.findChildViewById(rootView, id);
      if (llRoot == null) {
        break missingId;
      }

      id = R.id.rg_list;
      RadioGroup rgList = ViewBindings.findChildViewById(rootView, id);
      if (rgList == null) {
        break missingId;
      }

      id = R.id.swipe_handle_bar;
      View swipeHandleBar = ViewBindings.findChildViewById(rootView, id);
      if (swipeHandleBar == null) {
        break missingId;
      }

      id = R.id.tv_close;
      TextView tvClose = ViewBindings.findChildViewById(rootView, id);
      if (tvClose == null) {
        break missingId;
      }

      id = R.id.tv_menu_title;
      TextView tvMenuTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMenuTitle == null) {
        break missingId;
      }

      return new FragmentBottomDialogListSwipeDownCloseBinding(flRoot, flRoot, llRoot, rgList,
          swipeHandleBar, tvClose, tvMenuTitle);
    }
    // Reached only through break; the recorded id becomes a package:type/name string in the thrown
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
