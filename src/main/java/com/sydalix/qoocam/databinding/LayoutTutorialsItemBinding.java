/*
 * Wraps a layout_tutorials_item view tree, a RelativeLayout root holding one ImageView exposed as
 * tutorialsThumbnail. inflate builds the root and passes it to bind, which requires that ImageView
 * to be present.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutTutorialsItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView tutorialsThumbnail;

  private LayoutTutorialsItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView tutorialsThumbnail) {
    this.rootView = rootView;
    this.tutorialsThumbnail = tutorialsThumbnail;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTutorialsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTutorialsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params; attaching, if requested, happens below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_tutorials_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTutorialsItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With one lookup, a break here always leaves id at R.id.tutorials_thumbnail.
    missingId: {
      id = R.id.tutorials_thumbnail;
      ImageView tutorialsThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (tutorialsThumbnail == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new LayoutTutorialsItemBinding((RelativeLayout) rootView, tutorialsThumbnail);
    }
    // The message names the thumbnail id by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
