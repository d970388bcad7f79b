/*
 * Binds the activity_test layout to its two radio buttons and a frame container. inflate builds
 * the tree and passes its root to bind. bind finds each child by ID in order and throws a
 * NullPointerException naming the first missing one.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ActivityTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton rb360Live;

  @NonNull
  public final RadioButton rbVlogLive;

  @NonNull
  public final FrameLayout testFragment;

  private ActivityTestBinding(@NonNull LinearLayout rootView, @NonNull RadioButton rb360Live,
      @NonNull RadioButton rbVlogLive, @NonNull FrameLayout testFragment) {
    this.rootView = rootView;
    this.rb360Live = rb360Live;
    this.rbVlogLive = rbVlogLive;
    this.testFragment = testFragment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches directly; the parent only provides layout params. The view is added
   * by hand afterwards when attachToParent is true, which requires parent to be non-null.
   */
  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @SuppressWarnings("ResourceType")
  public static ActivityTestBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block keeps in id the ID of the lookup that failed, so the error names
    // the first absent view.
    missingId: {
      id = R.id.rb_360_live;
      RadioButton rb360Live = ViewBindings.findChildViewById(rootView, id);
      if (rb360Live == null) {
        break missingId;
      }

      id = R.id.rb_vlog_live;
      RadioButton rbVlogLive = ViewBindings.findChildViewById(rootView, id);
      if (rbVlogLive == null) {
        break missingId;
      }

      id = R.id.test_fragment;
      FrameLayout testFragment = ViewBindings.findChildViewById(rootView, id);
      if (testFragment == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed. A root that is not a LinearLayout fails here
      // with ClassCastException.
      return new ActivityTestBinding((LinearLayout) rootView, rb360Live, rbVlogLive, testFragment);
    }
    // For example, with rb_360_live present but rb_vlog_live absent, the message ends in
    // rb_vlog_live's package:id/ resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
