/*
 * Binds the dialog_tracking_guide layout, exposing its ConstraintLayout root and one child with id
 * select_rect. inflate creates the layout and passes its root to bind. bind returns the binding,
 * or throws with the resource name if select_rect is absent.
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

import com.sydalix.qoocam.R;

public final class DialogTrackingGuideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as a plain View, so the lookup accepts any view class under that id, and only View
   * methods are available without a cast.
   */
  @NonNull
  public final View selectRect;

  private DialogTrackingGuideBinding(@NonNull ConstraintLayout rootView,
      @NonNull View selectRect) {
    this.rootView = rootView;
    this.selectRect = selectRect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTrackingGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTrackingGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand. A true attachToParent with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.dialog_tracking_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTrackingGuideBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; leaves the block with the id of the first missing one.
    int id;
    missingId: {
      id = R.id.select_rect;
      View selectRect = ViewBindings.findChildViewById(rootView, id);
      if (selectRect == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root throws ClassCastException here.
      return new DialogTrackingGuideBinding((ConstraintLayout) rootView, selectRect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
