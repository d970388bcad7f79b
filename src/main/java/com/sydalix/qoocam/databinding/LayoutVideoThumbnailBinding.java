/*
 * Wraps the video thumbnail layout, a RelativeLayout root holding an image view and a duration
 * text view, and exposes both as final fields. inflate creates the views and bind checks that both
 * children exist before it builds the binding.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutVideoThumbnailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgVideoThumbnail;

  @NonNull
  public final TextView videoDuration;

  private LayoutVideoThumbnailBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgVideoThumbnail, @NonNull TextView videoDuration) {
    this.rootView = rootView;
    this.imgVideoThumbnail = imgVideoThumbnail;
    this.videoDuration = videoDuration;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVideoThumbnailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root comes back detached and without parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVideoThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached; when attachToParent is true the view is added to parent
    // afterwards, which then must not be null.
    View root = inflater.inflate(R.layout.layout_video_thumbnail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVideoThumbnailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.img_video_thumbnail;
      ImageView imgVideoThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (imgVideoThumbnail == null) {
        break missingId;
      }

      id = R.id.video_duration;
      TextView videoDuration = ViewBindings.findChildViewById(rootView, id);
      if (videoDuration == null) {
        break missingId;
      }

      // Casting the root to RelativeLayout throws ClassCastException if the layout's root is some
      // other view type.
      return new LayoutVideoThumbnailBinding((RelativeLayout) rootView, imgVideoThumbnail,
          videoDuration);
    }
    // Example: if img_video_thumbnail is found but video_duration is not, id was last set to
    // R.id.video_duration, so that name goes into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
