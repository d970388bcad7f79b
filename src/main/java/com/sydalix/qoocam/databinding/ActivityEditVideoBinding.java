/*
 * Gives the activity_edit_video screen one object with typed references to the parts of its
 * layout: twenty-six descendant views found by id, most of them custom menu widgets plus a
 * RenderSurfaceView, and the root ConstraintLayout. inflate builds the view tree from the layout
 * and passes its root to bind. bind resolves the twenty-six ids one by one and either returns a
 * complete binding or throws, naming the first id it could not find. The public root field is not
 * looked up; it is the same object that getRoot() returns.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.meidacore.view.RenderSurfaceView;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.album.widget.BottomConfirmWidget;
import com.sydalix.qoocam.ui.album.widget.EditBaseControlMenuWidget;
import com.sydalix.qoocam.ui.album.widget.MusicMenuWidget;
import com.sydalix.qoocam.ui.album.widget.NavigationBarWidget;
import com.sydalix.qoocam.ui.album.widget.SoundMenuWidget;
import com.sydalix.qoocam.ui.album.widget.SpeedMenu.SpeedMenuWidget;
import com.sydalix.qoocam.ui.album.widget.cropMenu.CropMenuWidget;
import com.sydalix.qoocam.ui.album.widget.dashboard.DashboardMenuWidget;
import com.sydalix.qoocam.ui.album.widget.editCenter.EditCenterWidget;
import com.sydalix.qoocam.ui.album.widget.editTool.EditToolMenuWidget;
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuWidget;
import com.sydalix.qoocam.ui.album.widget.musicSelectDialog.MusicSelectWidget;
import com.sydalix.qoocam.ui.album.widget.play.EditFullNavMenuWidget;
import com.sydalix.qoocam.ui.album.widget.play.EditFullPlayWidget;
import com.sydalix.qoocam.ui.album.widget.project.ProjectMenuWidget;
import com.sydalix.qoocam.ui.album.widget.soundSpeed.SoundSpeedMenuWidget;
import com.sydalix.qoocam.ui.album.widget.timeline.EditTimelineView;
import com.sydalix.qoocam.ui.album.widget.toning.ToningMenuWidget;
import com.sydalix.qoocam.ui.album.widget.trim.TrimMenuWidget;

/**
 * Final, with only a private constructor, so the static inflate and bind methods below are the way
 * to obtain an instance.
 */
public final class ActivityEditVideoBinding implements ViewBinding {
  /**
   * Backing field for getRoot(). It holds the same object as the public root field, because bind
   * passes the one cast rootView into both constructor parameters.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public field below is final, assigned once in the constructor, and already checked for
   * null by bind, so callers can use them without null checks for as long as they hold this
   * binding.
   */
  @NonNull
  public final BottomConfirmWidget bottomConfirmWidget;

  @NonNull
  public final ConstraintLayout bottomMenu;

  @NonNull
  public final AppCompatImageView centerPoint;

  @NonNull
  public final CropMenuWidget cropMenuWidget;

  @NonNull
  public final DashboardMenuWidget dashboardMenuWidget;

  @NonNull
  public final EditBaseControlMenuWidget editBaseControlMenu;

  @NonNull
  public final EditCenterWidget editCenterWidget;

  @NonNull
  public final EditFullNavMenuWidget editFullNavWidget;

  @NonNull
  public final EditFullPlayWidget editFullPlayWidget;

  /**
   * The view under edit_timeline_menu must be an EditTimelineView or a subclass of it. The generic
   * lookup casts without checking, so a different class fails with ClassCastException at the
   * assignment in bind rather than at the lookup.
   */
  @NonNull
  public final EditTimelineView editTimelineMenu;

  @NonNull
  public final EditToolMenuWidget editToolMenu;

  @NonNull
  public final FilterMenuWidget filterMenuWidget;

  @NonNull
  public final FrameLayout flNoticeContainer;

  @NonNull
  public final AppCompatImageView ivEffect;

  @NonNull
  public final FrameLayout livePhoto;

  @NonNull
  public final MusicMenuWidget musicMenuWidget;

  @NonNull
  public final NavigationBarWidget navigationBar;

  @NonNull
  public final ProjectMenuWidget projectMenu;

  @NonNull
  public final RenderSurfaceView renderView;

  /**
   * Not a separate child view: bind sets it to the rootView passed in, so root and getRoot()
   * return the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final MusicSelectWidget selectMusicWidget;

  @NonNull
  public final SoundMenuWidget soundMenuWidget;

  /**
   * The two speed fields hold different classes: speedBottomMenu is a SoundSpeedMenuWidget and
   * speedTopMenu is a SpeedMenuWidget. If their ids were exchanged in the layout, the casts in
   * bind would fail.
   */
  @NonNull
  public final SoundSpeedMenuWidget speedBottomMenu;

  @NonNull
  public final SpeedMenuWidget speedTopMenu;

  @NonNull
  public final ToningMenuWidget toningWidget;

  @NonNull
  public final TrimMenuWidget trimMenu;

  @NonNull
  public final AppCompatTextView tvDynamicRange;

  /**
   * Parameters are positional and several share a type (three ConstraintLayouts, two
   * AppCompatImageViews, two FrameLayouts). Reordering them here or in the call from bind would
   * still compile but would wire the wrong views to fields.
   */
  private ActivityEditVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomConfirmWidget bottomConfirmWidget, @NonNull ConstraintLayout bottomMenu,
      @NonNull AppCompatImageView centerPoint, @NonNull CropMenuWidget cropMenuWidget,
      @NonNull DashboardMenuWidget dashboardMenuWidget,
      @NonNull EditBaseControlMenuWidget editBaseControlMenu,
      @NonNull EditCenterWidget editCenterWidget, @NonNull EditFullNavMenuWidget editFullNavWidget,
      @NonNull EditFullPlayWidget editFullPlayWidget, @NonNull EditTimelineView editTimelineMenu,
      @NonNull EditToolMenuWidget editToolMenu, @NonNull FilterMenuWidget filterMenuWidget,
      @NonNull FrameLayout flNoticeContainer, @NonNull AppCompatImageView ivEffect,
      @NonNull FrameLayout livePhoto, @NonNull MusicMenuWidget musicMenuWidget,
      @NonNull NavigationBarWidget navigationBar, @NonNull ProjectMenuWidget projectMenu,
      @NonNull RenderSurfaceView renderView, @NonNull ConstraintLayout root,
      @NonNull MusicSelectWidget selectMusicWidget, @NonNull SoundMenuWidget soundMenuWidget,
      @NonNull SoundSpeedMenuWidget speedBottomMenu, @NonNull SpeedMenuWidget speedTopMenu,
      @NonNull ToningMenuWidget toningWidget, @NonNull TrimMenuWidget trimMenu,
      @NonNull AppCompatTextView tvDynamicRange) {
    // Only stores references and touches no view, so building an instance has no side effects on
    // the tree.
    this.rootView = rootView;
    this.bottomConfirmWidget = bottomConfirmWidget;
    this.bottomMenu = bottomMenu;
    this.centerPoint = centerPoint;
    this.cropMenuWidget = cropMenuWidget;
    this.dashboardMenuWidget = dashboardMenuWidget;
    this.editBaseControlMenu = editBaseControlMenu;
    this.editCenterWidget = editCenterWidget;
    this.editFullNavWidget = editFullNavWidget;
    this.editFullPlayWidget = editFullPlayWidget;
    this.editTimelineMenu = editTimelineMenu;
    this.editToolMenu = editToolMenu;
    this.filterMenuWidget = filterMenuWidget;
    this.flNoticeContainer = flNoticeContainer;
    this.ivEffect = ivEffect;
    this.livePhoto = livePhoto;
    this.musicMenuWidget = musicMenuWidget;
    this.navigationBar = navigationBar;
    this.projectMenu = projectMenu;
    this.renderView = renderView;
    this.root = root;
    this.selectMusicWidget = selectMusicWidget;
    this.soundMenuWidget = soundMenuWidget;
    this.speedBottomMenu = speedBottomMenu;
    this.speedTopMenu = speedTopMenu;
    this.toningWidget = toningWidget;
    this.trimMenu = trimMenu;
    this.tvDynamicRange = tvDynamicRange;
  }

  /**
   * Narrows ViewBinding's View return type to ConstraintLayout, so callers get the layout type
   * without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout parameters on the layout's root element are not resolved
   * against any container. Use the three-argument form when the parent is known.
   */
  @NonNull
  public static ActivityEditVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and attaches by hand below, so the returned view is the layout
    // root and not the parent. parent is still used to produce the root's layout parameters.
    View root = inflater.inflate(R.layout.activity_edit_video, parent, false);
    // A caller passing true must also pass a non-null parent, otherwise addView is called on null
    // and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditVideoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the id it was
    // looking for, so the single throw after the block can name exactly which view was absent.
    missingId: {
      // Lookups run in this fixed order, and only the first absent view is reported. For example,
      // if bottom_confirm_widget is present but bottom_menu and trim_menu are both missing, the
      // second check breaks out and the message names only bottom_menu.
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

      id = R.id.center_point;
      AppCompatImageView centerPoint = ViewBindings.findChildViewById(rootView, id);
      if (centerPoint == null) {
        break missingId;
      }

      id = R.id.crop_menu_widget;
      CropMenuWidget cropMenuWidget = ViewBindings.findChildViewById(rootView, id);
      if (cropMenuWidget == null) {
        break missingId;
      }

      id = R.id.dashboard_menu_widget;
      DashboardMenuWidget dashboardMenuWidget = ViewBindings.findChildViewById(rootView, id);
      if (dashboardMenuWidget == null) {
        break missingId;
      }

      id = R.id.edit_base_control_menu;
      EditBaseControlMenuWidget editBaseControlMenu = ViewBindings.findChildViewById(rootView, id);
      if (editBaseControlMenu == null) {
        break missingId;
      }

      id = R.id.edit_center_widget;
      EditCenterWidget editCenterWidget = ViewBindings.findChildViewById(rootView, id);
      if (editCenterWidget == null) {
        break missingId;
      }

      id = R.id.edit_full_nav_widget;
      EditFullNavMenuWidget editFullNavWidget = ViewBindings.findChildViewById(rootView, id);
      if (editFullNavWidget == null) {
        break missingId;
      }

      id = R.id.edit_full_play_widget;
      EditFullPlayWidget editFullPlayWidget = ViewBindings.findChildViewById(rootView, id);
      if (editFullPlayWidget == null) {
        break missingId;
      }

      id = R.id.edit_timeline_menu;
      EditTimelineView editTimelineMenu = ViewBindings.findChildViewById(rootView, id);
      if (editTimelineMenu == null) {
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

      id = R.id.live_photo;
      FrameLayout livePhoto = ViewBindings.findChildViewById(rootView, id);
      if (livePhoto == null) {
        break missingId;
      }

      id = R.id.music_menu_widget;
      MusicMenuWidget musicMenuWidget = ViewBindings.findChildViewById(rootView, id);
      if (musicMenuWidget == null) {
        break missingId;
      }

      id = R.id.navigation_bar;
      NavigationBarWidget navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.project_menu;
      ProjectMenuWidget projectMenu = ViewBindings.findChildViewById(rootView, id);
      if (projectMenu == null) {
        break missingId;
      }

      id = R.id.render_view;
      RenderSurfaceView renderView = ViewBindings.findChildViewById(rootView, id);
      if (renderView == null) {
        break missingId;
      }

      // A cast rather than a lookup, so it cannot take the missing-id path. It throws
      // ClassCastException instead if rootView is not a ConstraintLayout. The id variable is left
      // as render_view's, which is harmless because no break follows this line.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.select_music_widget;
      MusicSelectWidget selectMusicWidget = ViewBindings.findChildViewById(rootView, id);
      if (selectMusicWidget == null) {
        break missingId;
      }

      id = R.id.sound_menu_widget;
      SoundMenuWidget soundMenuWidget = ViewBindings.findChildViewById(rootView, id);
      if (soundMenuWidget == null) {
        break missingId;
      }

      id = R.id.speed_bottom_menu;
      SoundSpeedMenuWidget speedBottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (speedBottomMenu == null) {
        break missingId;
      }

      id = R.id.speed_top_menu;
      SpeedMenuWidget speedTopMenu = ViewBindings.findChildViewById(rootView, id);
      if (speedTopMenu == null) {
        break missingId;
      }

      id = R.id.toning_widget;
      ToningMenuWidget toningWidget = ViewBindings.findChildViewById(rootView, id);
      if (toningWidget == null) {
        break missingId;
      }

      id = R.id.trim_menu;
      TrimMenuWidget trimMenu = ViewBindings.findChildViewById(rootView, id);
      if (trimMenu == null) {
        break missingId;
      }

      id = R.id.tv_dynamic_range;
      AppCompatTextView tvDynamicRange = ViewBindings.findChildViewById(rootView, id);
      if (tvDynamicRange == null) {
        break missingId;
      }

      // rootView is cast again and passed alongside root, so both constructor parameters receive
      // the same object. Reached only after all twenty-six lookups succeeded.
      return new ActivityEditVideoBinding((ConstraintLayout) rootView, bottomConfirmWidget,
          bottomMenu, centerPoint, cropMenuWidget, dashboardMenuWidget, editBaseControlMenu,
          editCenterWidget, editFullNavWidget, editFullPlayWidget, editTimelineMenu, editToolMenu,
          filterMenuWidget, flNoticeContainer, ivEffect, livePhoto, musicMenuWidget, navigationBar,
          projectMenu, renderView, root, selectMusicWidget, soundMenuWidget, speedBottomMenu,
          speedTopMenu, toningWidget, trimMenu, tvDynamicRange);
    }
    // getResourceName converts the numeric id left by the break into its full package:type/entry
    // name, so the message reads as the layout entry rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so callers that catch it cannot tell it apart from other
    // null failures except by the message prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
