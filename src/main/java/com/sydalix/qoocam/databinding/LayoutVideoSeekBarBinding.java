/*
 * Holds typed references to the video seek bar's RelativeLayout root and its seven required
 * children: two filler views, a pointer container, the scroll view, its background row, a shadow
 * view and the time pointer. inflate builds the view tree from the layout and passes it to bind.
 * bind finds each child by id in a fixed order and fails on the first one it cannot find. The
 * fields are final and set once by the private constructor, so a binding always points at the
 * views it was built with.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.CustomHorizontalScrollView;
import com.sydalix.qoocam.ui.view.customview.ShadowView;
import com.sydalix.qoocam.ui.view.customview.TimePointer;

public final class LayoutVideoSeekBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View leftFiller;

  @NonNull
  public final RelativeLayout pointContainer;

  @NonNull
  public final View rightFiller;

  @NonNull
  public final CustomHorizontalScrollView scrollview;

  @NonNull
  public final LinearLayout seekbarBg;

  @NonNull
  public final ShadowView shadowPrograss;

  @NonNull
  public final TimePointer timePointer;

  private LayoutVideoSeekBarBinding(@NonNull RelativeLayout rootView, @NonNull View leftFiller,
      @NonNull RelativeLayout pointContainer, @NonNull View rightFiller,
      @NonNull CustomHorizontalScrollView scrollview, @NonNull LinearLayout seekbarBg,
      @NonNull ShadowView shadowPrograss, @NonNull TimePointer timePointer) {
    this.rootView = rootView;
    this.leftFiller = leftFiller;
    this.pointContainer = pointContainer;
    this.rightFiller = rightFiller;
    this.scrollview = scrollview;
    this.seekbarBg = seekbarBg;
    this.shadowPrograss = shadowPrograss;
    this.timePointer = timePointer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVideoSeekBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVideoSeekBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; parent only supplies layout params, and the later addView
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_video_seek_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVideoSeekBarBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // The lookups run in a fixed order starting with left_filler, and that order decides which
      // id the exception reports when several views are missing.
      id = R.id.left_filler;
      View leftFiller = ViewBindings.findChildViewById(rootView, id);
      if (leftFiller == null) {
        break missingId;
      }

      id = R.id.pointContainer;
      RelativeLayout pointContainer = ViewBindings.findChildViewById(rootView, id);
      if (pointContainer == null) {
        break missingId;
      }

      id = R.id.right_filler;
      View rightFiller = ViewBindings.findChildViewById(rootView, id);
      if (rightFiller == null) {
        break missingId;
      }

      id = R.id.scrollview;
      // Each lookup's declared type is checked on assignment, so a view with this id that is not a
      // CustomHorizontalScrollView throws ClassCastException instead of returning null.
      CustomHorizontalScrollView scrollview = ViewBindings.findChildViewById(rootView, id);
      if (scrollview == null) {
        break missingId;
      }

      id = R.id.seekbar_bg;
      LinearLayout seekbarBg = ViewBindings.findChildViewById(rootView, id);
      if (seekbarBg == null) {
        break missingId;
      }

      id = R.id.shadow_prograss;
      ShadowView shadowPrograss = ViewBindings.findChildViewById(rootView, id);
      if (shadowPrograss == null) {
        break missingId;
      }

      id = R.id.time_pointer;
      TimePointer timePointer = ViewBindings.findChildViewById(rootView, id);
      if (timePointer == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so the layout's top-level element must be that type or
      // this throws ClassCastException.
      return new LayoutVideoSeekBarBinding((RelativeLayout) rootView, leftFiller, pointContainer,
          rightFiller, scrollview, seekbarBg, shadowPrograss, timePointer);
    }
    // Example: if only seekbar_bg is missing, the four earlier lookups succeed, the block breaks
    // with id set to R.id.seekbar_bg, and the message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
