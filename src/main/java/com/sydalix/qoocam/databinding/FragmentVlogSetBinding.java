/*
 * Holds typed references to the eight controls of the fragment_vlog_set layout, whose root is a
 * RelativeLayout. The inflate overloads load that layout and then rely on bind. bind finds each
 * button, the control row and the submenu frame by id in a fixed order, and passes them to the
 * private constructor only when all eight exist. The first id that cannot be found ends the search
 * and is reported through a NullPointerException. Callers reach the views through the public final
 * fields and the root through getRoot.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class FragmentVlogSetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnVlogAntishake;

  @NonNull
  public final LinearLayout layoutControl;

  @NonNull
  public final ImageButton projectionMode;

  @NonNull
  public final ImageButton smartTracking;

  /**
   * A FrameLayout, unlike the ImageButton fields, so other views can be placed inside it at run
   * time.
   */
  @NonNull
  public final FrameLayout submenu;

  @NonNull
  public final ImageButton temporaryBlank;

  @NonNull
  public final ImageButton vlogMainPerspective;

  @NonNull
  public final ImageButton vlogResolution;

  private FragmentVlogSetBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnVlogAntishake, @NonNull LinearLayout layoutControl,
      @NonNull ImageButton projectionMode, @NonNull ImageButton smartTracking,
      @NonNull FrameLayout submenu, @NonNull ImageButton temporaryBlank,
      @NonNull ImageButton vlogMainPerspective, @NonNull ImageButton vlogResolution) {
    this.rootView = rootView;
    this.btnVlogAntishake = btnVlogAntishake;
    this.layoutControl = layoutControl;
    this.projectionMode = projectionMode;
    this.smartTracking = smartTracking;
    this.submenu = submenu;
    this.temporaryBlank = temporaryBlank;
    this.vlogMainPerspective = vlogMainPerspective;
    this.vlogResolution = vlogResolution;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVlogSetBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching, so the returned root
    // has no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVlogSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When attachToParent is set, the root is added with
    // addView so the parent gets it exactly once. In that case parent must not be null.
    View root = inflater.inflate(R.layout.fragment_vlog_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVlogSetBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.btn_vlog_antishake;
      // findChildViewById returns null rather than throwing when the id is absent, which is what
      // the null checks rely on.
      ImageButton btnVlogAntishake = ViewBindings.findChildViewById(rootView, id);
      if (btnVlogAntishake == null) {
        break missingId;
      }

      id = R.id.layout_control;
      // Lookups run in declaration order. For example, if btn_vlog_antishake exists but
      // layout_control does not, the block breaks with id equal to R.id.layout_control and the six
      // later lookups never run.
      LinearLayout layoutControl = ViewBindings.findChildViewById(rootView, id);
      if (layoutControl == null) {
        break missingId;
      }

      id = R.id.projection_mode;
      ImageButton projectionMode = ViewBindings.findChildViewById(rootView, id);
      if (projectionMode == null) {
        break missingId;
      }

      id = R.id.smart_tracking;
      ImageButton smartTracking = ViewBindings.findChildViewById(rootView, id);
      if (smartTracking == null) {
        break missingId;
      }

      id = R.id.submenu;
      FrameLayout submenu = ViewBindings.findChildViewById(rootView, id);
      if (submenu == null) {
        break missingId;
      }

      id = R.id.temporary_blank;
      ImageButton temporaryBlank = ViewBindings.findChildViewById(rootView, id);
      if (temporaryBlank == null) {
        break missingId;
      }

      id = R.id.vlog_main_perspective;
      ImageButton vlogMainPerspective = ViewBindings.findChildViewById(rootView, id);
      if (vlogMainPerspective == null) {
        break missingId;
      }

      id = R.id.vlog_resolution;
      ImageButton vlogResolution = ViewBindings.findChildViewById(rootView, id);
      if (vlogResolution == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a RelativeLayout; otherwise
      // ClassCastException is thrown after all lookups have succeeded.
      return new FragmentVlogSetBinding((RelativeLayout) rootView, btnVlogAntishake, layoutControl,
          projectionMode, smartTracking, submenu, temporaryBlank, vlogMainPerspective,
          vlogResolution);
    }
    // Reached only by a break, with id left at the failing lookup. getResourceName turns that id
    // into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
