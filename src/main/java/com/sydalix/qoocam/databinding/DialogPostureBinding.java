/*
 * Gives typed access to the image, title and message views of the dialog_posture layout, built
 * either through inflate or directly through bind from an existing root. bind checks three child
 * views by ID and throws on the first missing one. The content container needs no lookup because
 * it is the layout root itself.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class DialogPostureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgSource;

  @NonNull
  public final ConstraintLayout layoutContent;

  @NonNull
  public final AppCompatTextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  private DialogPostureBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgSource,
      @NonNull ConstraintLayout layoutContent, @NonNull AppCompatTextView tvMessage,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imgSource = imgSource;
    this.layoutContent = layoutContent;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPostureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPostureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and attached by hand, so bind always receives the layout root
    // and not the parent.
    View root = inflater.inflate(R.layout.dialog_posture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPostureBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so on a break it names the view that was not found.
    missingId: {
      id = R.id.imgSource;
      ImageView imgSource = ViewBindings.findChildViewById(rootView, id);
      if (imgSource == null) {
        break missingId;
      }

      // There is no lookup here: layoutContent is the root cast to ConstraintLayout. It is the
      // same object getRoot returns, so it needs no null check.
      ConstraintLayout layoutContent = (ConstraintLayout) rootView;

      id = R.id.tv_message;
      AppCompatTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogPostureBinding((ConstraintLayout) rootView, imgSource, layoutContent,
          tvMessage, tvTitle);
    }
    // The failing numeric ID is turned into its resource name. For example, a missing tv_message
    // gives a message ending in its id/tv_message name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
