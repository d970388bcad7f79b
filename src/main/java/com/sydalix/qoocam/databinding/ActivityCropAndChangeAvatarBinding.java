/*
 * Binds the activity_crop_and_change_avatar layout: an included dark title bar and a UCropView
 * from the uCrop library. bind finds the title bar's root, wraps it at once in
 * LayoutActivityDarkTitleBinding, then finds the crop view. Any missing id throws a
 * NullPointerException naming it, and the layout root must be a ConstraintLayout.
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
import com.yalantis.ucrop.view.UCropView;

public final class ActivityCropAndChangeAvatarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding for the included title bar; its own child views are checked by that class.
   */
  @NonNull
  public final LayoutActivityDarkTitleBinding titleBar;

  @NonNull
  public final UCropView ucrop;

  private ActivityCropAndChangeAvatarBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutActivityDarkTitleBinding titleBar, @NonNull UCropView ucrop) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.ucrop = ucrop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCropAndChangeAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCropAndChangeAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so bind always starts from the layout root.
    View root = inflater.inflate(R.layout.activity_crop_and_change_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCropAndChangeAvatarBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and its id is reported below.
    int id;
    missingId: {
      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // The title bar is bound before ucrop is looked up, so its nested checks run first; if ucrop
      // is then missing, this binding is dropped and the exception names ucrop.
      LayoutActivityDarkTitleBinding binding_titleBar = LayoutActivityDarkTitleBinding.bind(titleBar);

      id = R.id.ucrop;
      // The view at ucrop must be a UCropView or the assignment fails with a ClassCastException.
      UCropView ucrop = ViewBindings.findChildViewById(rootView, id);
      if (ucrop == null) {
        break missingId;
      }

      // Built only after both children are found; the root is cast to ConstraintLayout here.
      return new ActivityCropAndChangeAvatarBinding((ConstraintLayout) rootView, binding_titleBar,
          ucrop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
