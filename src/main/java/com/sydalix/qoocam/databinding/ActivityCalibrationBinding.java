/*
 * Binds activity_calibration, a ConstraintLayout root with two CardViews, an included title bar
 * and a LinearLayout. Either inflate overload creates the tree and passes it to bind. bind checks
 * cd_album, cd_take_photo, layout_title and ll_action in that order, wraps the include in a
 * LayoutTitleBarBinding, and throws on the first id it cannot find.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ActivityCalibrationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cdAlbum;

  @NonNull
  public final CardView cdTakePhoto;

  /**
   * Binding of the included title bar view; the title bar's children are reached through this
   * object.
   */
  @NonNull
  public final LayoutTitleBarBinding layoutTitle;

  @NonNull
  public final LinearLayout llAction;

  private ActivityCalibrationBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cdAlbum,
      @NonNull CardView cdTakePhoto, @NonNull LayoutTitleBarBinding layoutTitle,
      @NonNull LinearLayout llAction) {
    this.rootView = rootView;
    this.cdAlbum = cdAlbum;
    this.cdTakePhoto = cdTakePhoto;
    this.layoutTitle = layoutTitle;
    this.llAction = llAction;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCalibrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCalibrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created unattached so that bind sees it directly. When attachToParent is true it
    // is added to parent afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_calibration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCalibrationBinding bind(@NonNull View rootView) {
    // The first view not found leaves the block with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.cd_album;
      CardView cdAlbum = ViewBindings.findChildViewById(rootView, id);
      if (cdAlbum == null) {
        break missingId;
      }

      id = R.id.cd_take_photo;
      CardView cdTakePhoto = ViewBindings.findChildViewById(rootView, id);
      if (cdTakePhoto == null) {
        break missingId;
      }

      id = R.id.layout_title;
      // Typed as View because the include's root type belongs to the title bar layout.
      View layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }
      LayoutTitleBarBinding binding_layoutTitle = LayoutTitleBarBinding.bind(layoutTitle);

      id = R.id.ll_action;
      LinearLayout llAction = ViewBindings.findChildViewById(rootView, id);
      if (llAction == null) {
        break missingId;
      }

      // Throws ClassCastException if bind was given a root that is not a ConstraintLayout.
      return new ActivityCalibrationBinding((ConstraintLayout) rootView, cdAlbum, cdTakePhoto,
          binding_layoutTitle, llAction);
    }
    // For example, a missing ll_action leaves id at R.id.ll_action after the title bar was already
    // bound, and the message names ll_action.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
