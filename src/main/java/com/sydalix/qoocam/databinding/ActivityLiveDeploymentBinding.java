/*
 * Maps the activity_live_deployment layout onto fifteen typed view fields under a RelativeLayout
 * root: a TabLayout, an EditText description, a FixedListView, several image views, buttons and
 * text views, and two layout containers. The inflate overloads build the tree and call bind, which
 * resolves each id in turn and returns an instance only when all fifteen are found. All fields are
 * final, so a binding always refers to the views of the one tree it was built from.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.FixedListView;

public final class ActivityLiveDeploymentBinding implements ViewBinding {
  /**
   * The root is kept private and exposed through getRoot, so the ViewBinding interface is how
   * callers reach the top-level RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is a plain TextView looked up by the id binding; it is a view, not a nested binding
   * object.
   */
  @NonNull
  public final TextView binding;

  @NonNull
  public final Button btnKwaiUnbind;

  @NonNull
  public final ImageView btnOpenRight;

  @NonNull
  public final Button btnUnbind;

  @NonNull
  public final ConstraintLayout clKwaiBind;

  @NonNull
  public final ImageView dindingPlatform;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivKwaiRightArrow;

  @NonNull
  public final EditText liveDescription;

  @NonNull
  public final Button liveDone;

  /**
   * The lookup result is cast to FixedListView by the assignment in bind, so a view of another
   * class under this id throws ClassCastException.
   */
  @NonNull
  public final FixedListView liveParameterSetting;

  @NonNull
  public final TabLayout livePlatformTab;

  @NonNull
  public final Button setTitleBack;

  @NonNull
  public final TextView tvKwaiBinding;

  @NonNull
  public final RelativeLayout viewGoBinding;

  /**
   * Parameter order mirrors the field order and the constructor call in bind. Adding a view means
   * updating the field, this list and that call together.
   */
  private ActivityLiveDeploymentBinding(@NonNull RelativeLayout rootView, @NonNull TextView binding,
      @NonNull Button btnKwaiUnbind, @NonNull ImageView btnOpenRight, @NonNull Button btnUnbind,
      @NonNull ConstraintLayout clKwaiBind, @NonNull ImageView dindingPlatform,
      @NonNull ImageView ivCover, @NonNull ImageView ivKwaiRightArrow,
      @NonNull EditText liveDescription, @NonNull Button liveDone,
      @NonNull FixedListView liveParameterSetting, @NonNull TabLayout livePlatformTab,
      @NonNull Button setTitleBack, @NonNull TextView tvKwaiBinding,
      @NonNull RelativeLayout viewGoBinding) {
    this.rootView = rootView;
    this.binding = binding;
    this.btnKwaiUnbind = btnKwaiUnbind;
    this.btnOpenRight = btnOpenRight;
    this.btnUnbind = btnUnbind;
    this.clKwaiBind = clKwaiBind;
    this.dindingPlatform = dindingPlatform;
    this.ivCover = ivCover;
    this.ivKwaiRightArrow = ivKwaiRightArrow;
    this.liveDescription = liveDescription;
    this.liveDone = liveDone;
    this.liveParameterSetting = liveParameterSetting;
    this.livePlatformTab = livePlatformTab;
    this.setTitleBack = setTitleBack;
    this.tvKwaiBinding = tvKwaiBinding;
    this.viewGoBinding = viewGoBinding;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveDeploymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveDeploymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and then adding the root by hand gives the same tree as attaching
    // directly, while still returning the inflated root for bind.
    View root = inflater.inflate(R.layout.activity_live_deployment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveDeploymentBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      // id is reassigned before every lookup, so on any break it holds the id that failed. For
      // example, if btn_open_right is missing, the first two lookups succeed, the break leaves id
      // at R.id.btn_open_right, and the exception names it.
      id = R.id.binding;
      TextView binding = ViewBindings.findChildViewById(rootView, id);
      if (binding == null) {
        break missingId;
      }

      id = R.id.btn_kwai_unbind;
      Button btnKwaiUnbind = ViewBindings.findChildViewById(rootView, id);
      if (btnKwaiUnbind == null) {
        break missingId;
      }

      id = R.id.btn_open_right;
      ImageView btnOpenRight = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenRight == null) {
        break missingId;
      }

      id = R.id.btn_unbind;
      Button btnUnbind = ViewBindings.findChildViewById(rootView, id);
      if (btnUnbind == null) {
        break missingId;
      }

      id = R.id.cl_kwai_bind;
      ConstraintLayout clKwaiBind = ViewBindings.findChildViewById(rootView, id);
      if (clKwaiBind == null) {
        break missingId;
      }

      id = R.id.dinding_platform;
      ImageView dindingPlatform = ViewBindings.findChildViewById(rootView, id);
      if (dindingPlatform == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_kwai_right_arrow;
      ImageView ivKwaiRightArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivKwaiRightArrow == null) {
        break missingId;
      }

      id = R.id.live_description;
      EditText liveDescription = ViewBindings.findChildViewById(rootView, id);
      if (liveDescription == null) {
        break missingId;
      }

      id = R.id.live_done;
      Button liveDone = ViewBindings.findChildViewById(rootView, id);
      if (liveDone == null) {
        break missingId;
      }

      id = R.id.live_parameter_setting;
      FixedListView liveParameterSetting = ViewBindings.findChildViewById(rootView, id);
      if (liveParameterSetting == null) {
        break missingId;
      }

      id = R.id.live_platform_tab;
      TabLayout livePlatformTab = ViewBindings.findChildViewById(rootView, id);
      if (livePlatformTab == null) {
        break missingId;
      }

      id = R.id.set_title_back;
      Button setTitleBack = ViewBindings.findChildViewById(rootView, id);
      if (setTitleBack == null) {
        break missingId;
      }

      id = R.id.tv_kwai_binding;
      TextView tvKwaiBinding = ViewBindings.findChildViewById(rootView, id);
      if (tvKwaiBinding == null) {
        break missingId;
      }

      id = R.id.view_go_binding;
      RelativeLayout viewGoBinding = ViewBindings.findChildViewById(rootView, id);
      if (viewGoBinding == null) {
        break missingId;
      }

      // This line is reached only after all fifteen lookups succeed. The cast throws
      // ClassCastException if the layout's top element is not a RelativeLayout.
      return new ActivityLiveDeploymentBinding((RelativeLayout) rootView, binding, btnKwaiUnbind,
          btnOpenRight, btnUnbind, clKwaiBind, dindingPlatform, ivCover, ivKwaiRightArrow,
          liveDescription, liveDone, liveParameterSetting, livePlatformTab, setTitleBack,
          tvKwaiBinding, viewGoBinding);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message shows a
    // readable id rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
