/*
 * Gives typed field access to the views of the activity_edit_photo layout, including the render
 * surface and the album editing widgets. inflate produces the view tree and bind resolves all
 * twelve required children under the root in a fixed order. Unlike bindings that hold nested
 * layouts, every field here is a direct view reference. If any lookup returns null, bind throws
 * with that view's resource name, and the constructor is never reached.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.meidacore.view.RenderSurfaceView;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.album.widget.BottomConfirmWidget;
import com.sydalix.qoocam.ui.album.widget.CropMaskWidget;
import com.sydalix.qoocam.ui.album.widget.NavigationBarWidget;
import com.sydalix.qoocam.ui.album.widget.cropMenu.CropMenuWidget;
import com.sydalix.qoocam.ui.album.widget.editTool.EditToolMenuWidget;
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuWidget;
import com.sydalix.qoocam.ui.album.widget.toning.ToningMenuWidget;

public final class ActivityEditPhotoBinding implements ViewBinding {
  /**
   * A ConstraintLayout root, reached only through getRoot; bind's cast enforces that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomConfirmWidget bottomConfirmWidget;

  @NonNull
  public final ConstraintLayout bottomMenu;

  @NonNull
  public final CropMenuWidget cropMenuWidget;

  /**
   * Holds the crop_show_widget view, whose declared type is CropMaskWidget; the field name and the
   * type do not match, and lookups go by the ID.
   */
  @NonNull
  public final CropMaskWidget cropShowWidget;

  @NonNull
  public final EditToolMenuWidget editToolMenu;

  @NonNull
  public final FilterMenuWidget filterMenuWidget;

  @NonNull
  public final FrameLayout flNoticeContainer;

  @NonNull
  public final AppCompatImageView ivEffect;

  @NonNull
  public final NavigationBarWidget navigationBar;

  @NonNull
  public final RenderSurfaceView renderView;

  @NonNull
  public final ToningMenuWidget toningWidget;

  @NonNull
  public final ConstraintLayout toolContainer;

  /**
   * Private so that bind, which null-checks every view first, is the only caller.
   */
  private ActivityEditPhotoBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomConfirmWidget bottomConfirmWidget, @NonNull ConstraintLayout bottomMenu,
      @NonNull CropMenuWidget cropMenuWidget, @NonNull CropMaskWidget cropShowWidget,
      @NonNull EditToolMenuWidget editToolMenu, @NonNull FilterMenuWidget filterMenuWidget,
      @NonNull FrameLayout flNoticeContainer, @NonNull AppCompatImageView ivEffect,
      @NonNull NavigationBarWidget navigationBar, @NonNull RenderSurfaceView renderView,
      @NonNull ToningMenuWidget toningWidget, @NonNull ConstraintLayout toolContainer) {
    this.rootView = rootView;
    this.bottomConfirmWidget = bottomConfirmWidget;
    this.bottomMenu = bottomMenu;
    this.cropMenuWidget = cropMenuWidget;
    this.cropShowWidget = cropShowWidget;
    this.editToolMenu = editToolMenu;
    this.filterMenuWidget = filterMenuWidget;
    this.flNoticeContainer = flNoticeContainer;
    this.ivEffect = ivEffect;
    this.navigationBar = navigationBar;
    this.renderView = renderView;
    this.toningWidget = toningWidget;
    this.toolContainer = toolContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here, so the inflater returns the layout's root; attaching is done by
    // hand just below when requested.
    View root = inflater.inflate(R.layout.activity_edit_photo, parent, false);
    // A null parent combined with attachToParent true fails at addView, so that pairing is not
    // allowed.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditPhotoBinding bind(@NonNull View rootView) {
    // Records the ID currently being resolved, so the failure path knows which view was missing.
    int id;
    // Breaking out of this block jumps past the return to the error path; a normal pass always
    // ends at the return.
    missingId: {
      id = R.id.bottom_confirm_widget;
      BottomConfirmWidget bottomConfirmWidget = ViewBindings.findChildViewById(rootView, id);
      if (bottomConfirmWidget == null) {
        break missingId;
      }

      id = R.id.bottom_menu;
      ConstraintLayout bottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (bottomMenu == null) {
        break missingId;
      }

      id = R.id.crop_menu_widget;
      CropMenuWidget cropMenuWidget = ViewBindings.findChildViewById(rootView, id);
      if (cropMenuWidget == null) {
        break missingId;
      }

      id = R.id.crop_show_widget;
      CropMaskWidget cropShowWidget = ViewBindings.findChildViewById(rootView, id);
      if (cropShowWidget == null) {
        break missingId;
      }

      id = R.id.edit_tool_menu;
      EditToolMenuWidget editToolMenu = ViewBindings.findChildViewById(rootView, id);
      if (editToolMenu == null) {
        break missingId;
      }

      id = R.id.filter_menu_widget;
      FilterMenuWidget filterMenuWidget = ViewBindings.findChildViewById(rootView, id);
      if (filterMenuWidget == null) {
        break missingId;
      }

      id = R.id.fl_notice_container;
      FrameLayout flNoticeContainer = ViewBindings.findChildViewById(rootView, id);
      if (flNoticeContainer == null) {
        break missingId;
      }

      id = R.id.iv_effect;
      AppCompatImageView ivEffect = ViewBindings.findChildViewById(rootView, id);
      if (ivEffect == null) {
        break missingId;
      }

      id = R.id.navigation_bar;
      NavigationBarWidget navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.render_view;
      RenderSurfaceView renderView = ViewBindings.findChildViewById(rootView, id);
      if (renderView == null) {
        break missingId;
      }

      id = R.id.toning_widget;
      ToningMenuWidget toningWidget = ViewBindings.findChildViewById(rootView, id);
      if (toningWidget == null) {
        break missingId;
      }

      id = R.id.tool_container;
      ConstraintLayout toolContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolContainer == null) {
        break missingId;
      }

      // All twelve lookups succeeded to reach here; the cast additionally requires the root to be
      // a ConstraintLayout.
      return new ActivityEditPhotoBinding((ConstraintLayout) rootView, bottomConfirmWidget,
          bottomMenu, cropMenuWidget, cropShowWidget, editToolMenu, filterMenuWidget,
          flNoticeContainer, ivEffect, navigationBar, renderView, toningWidget, toolContainer);
    }
    // The name comes back as "package:id/name", for example "com.sydalix.qoocam:id/render_view"
    // when the render view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view in lookup order is reported, so after fixing one, another may
    // surface on the next run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
