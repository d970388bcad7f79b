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
import com.sydalix.qoocam.model.gvr.KdVrView;

/** ViewBinding implementation for the layout resource activity_vrplayer. */
@SuppressWarnings("unused")
public final class ActivityVrplayerBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout because bind casts the inflated root to it; if the layout's root
   * becomes another type, bind fails with ClassCastException.
   */
  private final RelativeLayout rootView;

  public final ImageButton btnVrBack;

  public final FrameLayout fragmentOperation;

  public final LinearLayout linConter;

  public final LinearLayout playControl;

  public final KdVrView vrView;

  /**
   * Private, so bind is the only way to create an instance, and bind passes every view only after
   * a successful lookup, so no field below is ever null.
   */
  private ActivityVrplayerBinding(
      RelativeLayout rootView,
      ImageButton btnVrBack,
      FrameLayout fragmentOperation,
      LinearLayout linConter,
      LinearLayout playControl,
      KdVrView vrView) {
    this.rootView = rootView;
    this.btnVrBack = btnVrBack;
    this.fragmentOperation = fragmentOperation;
    this.linConter = linConter;
    this.playControl = playControl;
    this.vrView = vrView;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout resource activity_vrplayer without a parent.
   * @param inflater The LayoutInflater object that can be used to inflate any views in the layout
   * @return An instance of ActivityVrplayerBinding for the inflated View
   */
  @NonNull
  public static ActivityVrplayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout resource activity_vrplayer, optionally attaching it to the specified parent.
   * <p>If attachToParent is true, the inflated View is inserted into the parent ViewGroup as a child. 
   * @param inflater The LayoutInflater object that can be used to inflate any views in the layout
   * @param parent The parent view to attach the inflated View, if attachToParent is true. If 
   * attachToParent is false, you can use parent in order to set the LayoutParams
   * @param attachToParent Whether the inflated View is attached to the specified parent.
   * @return An instance of ActivityVrplayerBinding for the inflated View
   * @throws NullPointerException If attachToParent == true and parent == null
   */
  @NonNull
  public static ActivityVrplayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout_ attributes become LayoutParams; attaching
    // through the inflater would return the parent instead of the layout root, and bind would then
    // search and cast the wrong view.
    View root = inflater.inflate(R.layout.activity_vrplayer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Binds the layout resource activity_vrplayer from the given root View into an instance of ActivityVrplayerBinding.
   * 
   * @param rootView The root View of the view hierarchy to bind to
   * @return An instance of ActivityVrplayerBinding for the inflated View
   * @throws NullPointerException If a required child view is missing from rootView
   */
  @NonNull
  public static ActivityVrplayerBinding bind(@NonNull View rootView) {
    // Each step stores its id before the lookup, so a break leaves id holding the first missing
    // view in this order.
    int id;
    missingId: {
      id = R.id.btn_vr_back;
      ImageButton btnVrBack = ViewBindings.findChildViewById(rootView, id);
      if (btnVrBack == null) {
        break missingId;
      }

      id = R.id.fragment_operation;
      FrameLayout fragmentOperation = ViewBindings.findChildViewById(rootView, id);
      if (fragmentOperation == null) {
        break missingId;
      }

      id = R.id.lin_conter;
      LinearLayout linConter = ViewBindings.findChildViewById(rootView, id);
      if (linConter == null) {
        break missingId;
      }

      id = R.id.play_control;
      LinearLayout playControl = ViewBindings.findChildViewById(rootView, id);
      if (playControl == null) {
        break missingId;
      }

      id = R.id.vr_view;
      // The lookup is generic, so a view with this id that is not a KdVrView throws
      // ClassCastException at this assignment instead of taking the missing-view path.
      KdVrView vrView = ViewBindings.findChildViewById(rootView, id);
      if (vrView == null) {
        break missingId;
      }

      return new ActivityVrplayerBinding((RelativeLayout) rootView, btnVrBack, fragmentOperation,
          linConter, playControl, vrView);
    }
    // Reached only through a break; getResourceName turns the numeric id into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
