/*
 * Binds the activity_container layout: a frame container plus a title bar that is included from
 * another layout. bind first finds the frame by id, then finds the included title bar's root and
 * binds it with LayoutTitleBarBinding, which checks that layout's own children. A missing child
 * here throws a NullPointerException naming its id. A failure inside the nested binding surfaces
 * from that class instead.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ActivityContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flContainer;

  /**
   * Binding for the included title bar layout, not a plain view; its views are reached through
   * this object.
   */
  @NonNull
  public final LayoutTitleBarBinding llTitle;

  private ActivityContainerBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flContainer, @NonNull LayoutTitleBarBinding llTitle) {
    this.rootView = rootView;
    this.flContainer = flContainer;
    this.llTitle = llTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so that bind receives the layout root; the parent, if given, only
    // supplies layout params until it is attached below.
    View root = inflater.inflate(R.layout.activity_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContainerBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and its id is reported below.
    int id;
    missingId: {
      id = R.id.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.ll_title;
      // Looked up as a plain View because the include's root is handed to the nested binding
      // rather than stored itself.
      View llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }
      // Delegates the title bar's own child checks to LayoutTitleBarBinding, so errors from there
      // do not come from the missing-id path below.
      LayoutTitleBarBinding binding_llTitle = LayoutTitleBarBinding.bind(llTitle);

      // The root must be a LinearLayout, or this cast throws.
      return new ActivityContainerBinding((LinearLayout) rootView, flContainer, binding_llTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
