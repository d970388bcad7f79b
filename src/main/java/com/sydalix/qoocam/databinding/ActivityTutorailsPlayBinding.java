/*
 * Binds the activity_tutorails_play layout, whose root is a RelativeLayout, to its error message
 * views, play image, back button, VideoImageView and an included control bar. bind resolves the
 * five direct views and then the control bar's view by id, in order. It hands the control bar view
 * to VideoPlayControlBarBinding.bind, so callers reach its contents through the nested
 * videoControlBar binding. Either inflate path ends in bind, and a missing id stops binding with a
 * NullPointerException naming that id.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.VideoImageView;

public final class ActivityTutorailsPlayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayoutCompat errorToastContainer;

  @NonNull
  public final TextView errorToastMessage;

  @NonNull
  public final ImageView tutorailsPlay;

  @NonNull
  public final Button tutorailsTitleBack;

  @NonNull
  public final VideoImageView tutorailsVideoview;

  /**
   * Typed as the nested binding rather than a View; bind finds the included view by id and wraps
   * it.
   */
  @NonNull
  public final VideoPlayControlBarBinding videoControlBar;

  private ActivityTutorailsPlayBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayoutCompat errorToastContainer, @NonNull TextView errorToastMessage,
      @NonNull ImageView tutorailsPlay, @NonNull Button tutorailsTitleBack,
      @NonNull VideoImageView tutorailsVideoview,
      @NonNull VideoPlayControlBarBinding videoControlBar) {
    this.rootView = rootView;
    this.errorToastContainer = errorToastContainer;
    this.errorToastMessage = errorToastMessage;
    this.tutorailsPlay = tutorailsPlay;
    this.tutorailsTitleBack = tutorailsTitleBack;
    this.tutorailsVideoview = tutorailsVideoview;
    this.videoControlBar = videoControlBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTutorailsPlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTutorailsPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned root is the layout's RelativeLayout. If
    // attaching is asked for, it happens on the next lines and then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_tutorails_play, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTutorailsPlayBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.error_toast_container;
      LinearLayoutCompat errorToastContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorToastContainer == null) {
        break missingId;
      }

      id = R.id.error_toast_message;
      TextView errorToastMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorToastMessage == null) {
        break missingId;
      }

      id = R.id.tutorails_play;
      ImageView tutorailsPlay = ViewBindings.findChildViewById(rootView, id);
      if (tutorailsPlay == null) {
        break missingId;
      }

      id = R.id.tutorails_title_back;
      Button tutorailsTitleBack = ViewBindings.findChildViewById(rootView, id);
      if (tutorailsTitleBack == null) {
        break missingId;
      }

      id = R.id.tutorails_videoview;
      VideoImageView tutorailsVideoview = ViewBindings.findChildViewById(rootView, id);
      if (tutorailsVideoview == null) {
        break missingId;
      }

      id = R.id.video_control_bar;
      // Looked up as a plain View because only its presence is checked here; its inner views are
      // resolved by the nested binding on the next step.
      View videoControlBar = ViewBindings.findChildViewById(rootView, id);
      if (videoControlBar == null) {
        break missingId;
      }
      // Runs only after the null check above, so the nested bind always receives a real view.
      VideoPlayControlBarBinding binding_videoControlBar = VideoPlayControlBarBinding.bind(videoControlBar);

      // The RelativeLayout cast throws ClassCastException if bind is given a root of another type.
      return new ActivityTutorailsPlayBinding((RelativeLayout) rootView, errorToastContainer,
          errorToastMessage, tutorailsPlay, tutorailsTitleBack, tutorailsVideoview,
          binding_videoControlBar);
    }
    // Reports only the first id found missing. For example, it names tutorails_videoview if that
    // view is absent while the four looked up before it exist.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
