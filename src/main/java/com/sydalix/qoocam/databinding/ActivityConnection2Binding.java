/*
 * Holds typed references to the activity_connection2 layout: two frame layouts, two images, two
 * text views and a title text. Both inflate overloads build the tree and pass its root to bind.
 * bind looks up the seven views by ID in a fixed order and builds the holder only if all are
 * present. Otherwise it throws a NullPointerException whose message names the first missing ID.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ActivityConnection2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final FrameLayout flTopBar;

  @NonNull
  public final ImageView ivBackward;

  @NonNull
  public final ImageView ivNavScan;

  @NonNull
  public final TextView tvHowToConnectEgo;

  @NonNull
  public final TextView tvNavHowToConnect;

  /**
   * Declared as AppCompatTextView, so the view under R.id.tv_title is returned at that type, not
   * as a plain TextView.
   */
  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Private; bind supplies all seven views positionally in the same order as the parameters.
   */
  private ActivityConnection2Binding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flContainer, @NonNull FrameLayout flTopBar, @NonNull ImageView ivBackward,
      @NonNull ImageView ivNavScan, @NonNull TextView tvHowToConnectEgo,
      @NonNull TextView tvNavHowToConnect, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.flContainer = flContainer;
    this.flTopBar = flTopBar;
    this.ivBackward = ivBackward;
    this.ivNavScan = ivNavScan;
    this.tvHowToConnectEgo = tvHowToConnectEgo;
    this.tvNavHowToConnect = tvNavHowToConnect;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root passed to bind, already cast to LinearLayout.
    return rootView;
  }

  @NonNull
  public static ActivityConnection2Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnection2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout root rather than the parent; attaching happens only
    // below, and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_connection2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConnection2Binding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so a break leaves id naming the absent view; e.g. if
    // only iv_nav_scan is missing, the frames and back image are found, then id equals
    // R.id.iv_nav_scan.
    missingId: {
      id = R.id.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.fl_top_bar;
      FrameLayout flTopBar = ViewBindings.findChildViewById(rootView, id);
      if (flTopBar == null) {
        break missingId;
      }

      id = R.id.iv_backward;
      ImageView ivBackward = ViewBindings.findChildViewById(rootView, id);
      if (ivBackward == null) {
        break missingId;
      }

      id = R.id.iv_nav_scan;
      ImageView ivNavScan = ViewBindings.findChildViewById(rootView, id);
      if (ivNavScan == null) {
        break missingId;
      }

      // The two text views are checked before the title, so a missing tv_title is reported only
      // when both are present.
      id = R.id.tv_how_to_connect_ego;
      TextView tvHowToConnectEgo = ViewBindings.findChildViewById(rootView, id);
      if (tvHowToConnectEgo == null) {
        break missingId;
      }

      id = R.id.tv_nav_how_to_connect;
      TextView tvNavHowToConnect = ViewBindings.findChildViewById(rootView, id);
      if (tvNavHowToConnect == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; a root that is not a LinearLayout makes the
      // cast throw ClassCastException.
      return new ActivityConnection2Binding((LinearLayout) rootView, flContainer, flTopBar,
          ivBackward, ivNavScan, tvHowToConnectEgo, tvNavHowToConnect, tvTitle);
    }
    // getResourceName yields the full package:type/entry name of the failing ID for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
