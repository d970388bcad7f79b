/*
 * Holds typed references to the activity_connect_select layout's root content, title bar and list.
 * Both inflate overloads build the tree and pass its root to bind. bind takes the content layout
 * from the root by cast and looks up the title view and list by ID. It wraps the title view in its
 * own binding and throws a NullPointerException naming any absent ID.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ActivityConnectSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as the root returned by getRoot().
   */
  @NonNull
  public final ConstraintLayout layoutContent;

  @NonNull
  public final LayoutTitleBarBinding layoutTitle;

  @NonNull
  public final RecyclerView recyclerview;

  /**
   * Private; only bind constructs it, with every argument non-null.
   */
  private ActivityConnectSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layoutContent, @NonNull LayoutTitleBarBinding layoutTitle,
      @NonNull RecyclerView recyclerview) {
    this.rootView = rootView;
    this.layoutContent = layoutContent;
    this.layoutTitle = layoutTitle;
    this.recyclerview = recyclerview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConnectSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnectSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so root is the layout root; a null parent with attachToParent
    // true fails in addView.
    View root = inflater.inflate(R.layout.activity_connect_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConnectSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Not looked up, so no ID is assigned yet; id gets its first value on the next step, before
      // any break can happen.
      ConstraintLayout layoutContent = (ConstraintLayout) rootView;

      id = R.id.layout_title;
      View layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }
      // Nested title binding, created only once the title view is known to exist.
      LayoutTitleBarBinding binding_layoutTitle = LayoutTitleBarBinding.bind(layoutTitle);

      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      return new ActivityConnectSelectBinding((ConstraintLayout) rootView, layoutContent,
          binding_layoutTitle, recyclerview);
    }
    // id is R.id.layout_title or R.id.recyclerview, whichever lookup returned null first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
