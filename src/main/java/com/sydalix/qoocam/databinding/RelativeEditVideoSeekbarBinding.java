/*
 * Exposes the root RelativeLayout of the edit-video seekbar layout and thirteen of its descendants
 * as typed final fields, including the app's custom scroll and shadow views. Inflation ends in
 * bind, which resolves all thirteen ids in one pass. If any one is absent, bind throws before a
 * binding object exists, so callers never receive a partly filled binding. The fields are final,
 * so each binding always points at the tree it was built from.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.CustomHorizontalScrollView;
import com.sydalix.qoocam.ui.view.customview.ShadowView;

public final class RelativeEditVideoSeekbarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView gryLeft;

  @NonNull
  public final ImageView gryRight;

  @NonNull
  public final ImageView imgEnd;

  @NonNull
  public final ImageView imgStart;

  /**
   * Declared only as View, so callers get no narrower type for this filler. The same holds for
   * rightFiller.
   */
  @NonNull
  public final View leftFiller;

  @NonNull
  public final RelativeLayout pointContainer;

  @NonNull
  public final LinearLayout relativeContent;

  @NonNull
  public final RelativeLayout relativeTrim;

  @NonNull
  public final View rightFiller;

  /**
   * Typed as CustomHorizontalScrollView, so the layout must declare that class for this id, or
   * bind fails at the assignment.
   */
  @NonNull
  public final CustomHorizontalScrollView scrollview;

  @NonNull
  public final LinearLayout seekbarBg;

  @NonNull
  public final ShadowView shadowPrograss;

  @NonNull
  public final RelativeLayout trimSelected;

  private RelativeEditVideoSeekbarBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView gryLeft, @NonNull ImageView gryRight, @NonNull ImageView imgEnd,
      @NonNull ImageView imgStart, @NonNull View leftFiller,
      @NonNull RelativeLayout pointContainer, @NonNull LinearLayout relativeContent,
      @NonNull RelativeLayout relativeTrim, @NonNull View rightFiller,
      @NonNull CustomHorizontalScrollView scrollview, @NonNull LinearLayout seekbarBg,
      @NonNull ShadowView shadowPrograss, @NonNull RelativeLayout trimSelected) {
    this.rootView = rootView;
    this.gryLeft = gryLeft;
    this.gryRight = gryRight;
    this.imgEnd = imgEnd;
    this.imgStart = imgStart;
    this.leftFiller = leftFiller;
    this.pointContainer = pointContainer;
    this.relativeContent = relativeContent;
    this.relativeTrim = relativeTrim;
    this.rightFiller = rightFiller;
    this.scrollview = scrollview;
    this.seekbarBg = seekbarBg;
    this.shadowPrograss = shadowPrograss;
    this.trimSelected = trimSelected;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RelativeEditVideoSeekbarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is not attached and its own XML layout params are dropped, because
    // there is no container to build them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RelativeEditVideoSeekbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets the parent supply layout params without adding the
    // view. Adding is left to the explicit step below, so bind always receives the inflated root
    // itself.
    View root = inflater.inflate(R.layout.relative_edit_video_seekbar, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and then parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RelativeEditVideoSeekbarBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // Ids are checked in field order, from gry_left to trim_selected. The first missing one ends
    // the block, and later ids are not examined, so only that one appears in the error.
    missingId: {
      id = R.id.gry_left;
      ImageView gryLeft = ViewBindings.findChildViewById(rootView, id);
      if (gryLeft == null) {
        break missingId;
      }

      id = R.id.gry_right;
      ImageView gryRight = ViewBindings.findChildViewById(rootView, id);
      if (gryRight == null) {
        break missingId;
      }

      id = R.id.img_end;
      ImageView imgEnd = ViewBindings.findChildViewById(rootView, id);
      if (imgEnd == null) {
        break missingId;
      }

      id = R.id.img_start;
      ImageView imgStart = ViewBindings.findChildViewById(rootView, id);
      if (imgStart == null) {
        break missingId;
      }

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

      id = R.id.relative_content;
      LinearLayout relativeContent = ViewBindings.findChildViewById(rootView, id);
      if (relativeContent == null) {
        break missingId;
      }

      id = R.id.relative_trim;
      RelativeLayout relativeTrim = ViewBindings.findChildViewById(rootView, id);
      if (relativeTrim == null) {
        break missingId;
      }

      id = R.id.right_filler;
      View rightFiller = ViewBindings.findChildViewById(rootView, id);
      if (rightFiller == null) {
        break missingId;
      }

      id = R.id.scrollview;
      // findChildViewById returns a generic type, so a view of the wrong class fails here with
      // ClassCastException rather than with the missing-view message.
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

      id = R.id.trim_selected;
      RelativeLayout trimSelected = ViewBindings.findChildViewById(rootView, id);
      if (trimSelected == null) {
        break missingId;
      }

      // Cast to RelativeLayout; a layout with a different root type fails here after all thirteen
      // lookups have succeeded.
      return new RelativeEditVideoSeekbarBinding((RelativeLayout) rootView, gryLeft, gryRight,
          imgEnd, imgStart, leftFiller, pointContainer, relativeContent, relativeTrim, rightFiller,
          scrollview, seekbarBg, shadowPrograss, trimSelected);
    }
    // Reached only through a break, with id still set to the lookup that failed. The id is turned
    // into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
