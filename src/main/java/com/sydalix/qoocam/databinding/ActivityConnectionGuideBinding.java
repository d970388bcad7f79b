/*
 * Turns the activity_connection_guide layout into one object holding its back button, guide
 * button, guide image, message and title. inflate builds the view tree and passes its root to
 * bind. bind finds the five children by id in a fixed order and throws a NullPointerException
 * naming the first one it cannot find.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ActivityConnectionGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnConnectGuide;

  @NonNull
  public final ImageView imgGuide;

  @NonNull
  public final TextView textGuideMessage;

  @NonNull
  public final TextView titleGuide;

  /**
   * Only bind calls this, after checking every child for null.
   */
  private ActivityConnectionGuideBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnBack, @NonNull Button btnConnectGuide, @NonNull ImageView imgGuide,
      @NonNull TextView textGuideMessage, @NonNull TextView titleGuide) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnConnectGuide = btnConnectGuide;
    this.imgGuide = imgGuide;
    this.textGuideMessage = textGuideMessage;
    this.titleGuide = titleGuide;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConnectionGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnectionGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflate, so bind gets the layout root and not the parent; attaching,
    // if asked for, happens on the next line and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_connection_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConnectionGuideBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and its id is reported below.
    int id;
    missingId: {
      // Lookups run in field order, so btn_back is reported before any later id when several are
      // absent.
      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_connect_guide;
      // Assigned as Button, so a view of another class at btn_connect_guide fails with a
      // ClassCastException.
      Button btnConnectGuide = ViewBindings.findChildViewById(rootView, id);
      if (btnConnectGuide == null) {
        break missingId;
      }

      id = R.id.img_guide;
      ImageView imgGuide = ViewBindings.findChildViewById(rootView, id);
      if (imgGuide == null) {
        break missingId;
      }

      id = R.id.text_guide_message;
      TextView textGuideMessage = ViewBindings.findChildViewById(rootView, id);
      if (textGuideMessage == null) {
        break missingId;
      }

      id = R.id.title_guide;
      TextView titleGuide = ViewBindings.findChildViewById(rootView, id);
      if (titleGuide == null) {
        break missingId;
      }

      // Runs only when all five children were found.
      return new ActivityConnectionGuideBinding((LinearLayout) rootView, btnBack, btnConnectGuide,
          imgGuide, textGuideMessage, titleGuide);
    }
    // Turns the id left by the failed lookup into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
