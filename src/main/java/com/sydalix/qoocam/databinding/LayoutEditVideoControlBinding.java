/*
 * Binds the video edit control panel, whose fifteen child widgets are placed straight into a
 * parent the caller supplies. They are the crop, filter, music, speed, sound-speed, keyframe and
 * tool menus, a timeline, a base control menu, three confirm widgets and three LinearLayoutCompat
 * containers. Because the layout is inflated into that parent, the binding's root is the parent
 * itself, typed only as View, and there is no detached inflate form. bind looks up the fifteen IDs
 * in field order and either returns the full holder or throws for the first missing one, so it
 * never returns a partial binding.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.album.widget.BottomConfirmWidget;
import com.sydalix.qoocam.ui.album.widget.EditBaseControlMenuWidget;
import com.sydalix.qoocam.ui.album.widget.MusicMenuWidget;
import com.sydalix.qoocam.ui.album.widget.SpeedMenu.SpeedMenuWidget;
import com.sydalix.qoocam.ui.album.widget.cropMenu.CropMenuWidget;
import com.sydalix.qoocam.ui.album.widget.editTool.EditToolMenuWidget;
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuWidget;
import com.sydalix.qoocam.ui.album.widget.keyframe.KeyframeMenuWidget;
import com.sydalix.qoocam.ui.album.widget.soundSpeed.SoundSpeedMenuWidget;
import com.sydalix.qoocam.ui.album.widget.timeline.EditTimelineView;

public final class LayoutEditVideoControlBinding implements ViewBinding {
  /**
   * Typed as View, not a concrete layout class, because it is whatever container the caller passed
   * to inflate or bind; no cast is made.
   */
  @NonNull
  private final View rootView;

  /**
   * One of three BottomConfirmWidget fields. Each has its own ID, so the plain, filter and music
   * confirm widgets are separate views.
   */
  @NonNull
  public final BottomConfirmWidget bottomConfirmWidget;

  @NonNull
  public final CropMenuWidget cropMenuWidget;

  @NonNull
  public final EditBaseControlMenuWidget editBaseControlMenu;

  @NonNull
  public final EditTimelineView editTimelineMenu;

  @NonNull
  public final EditToolMenuWidget editToolMenuWidget;

  @NonNull
  public final BottomConfirmWidget filterBottomConfirmWidget;

  @NonNull
  public final FilterMenuWidget filterMenuWidget;

  @NonNull
  public final KeyframeMenuWidget keyframeMenu;

  @NonNull
  public final LinearLayoutCompat layoutEditControlBaseMenu;

  /**
   * Only the container view is exposed here. The views inside it are not bound by this class, so
   * callers must find or bind them from this view.
   */
  @NonNull
  public final LinearLayoutCompat layoutEditControlFilterMenu;

  @NonNull
  public final LinearLayoutCompat layoutEditControlMusicMenu;

  @NonNull
  public final BottomConfirmWidget musicBottomConfirmWidget;

  @NonNull
  public final MusicMenuWidget musicMenuWidget;

  @NonNull
  public final SpeedMenuWidget smSpeedMenu;

  @NonNull
  public final SoundSpeedMenuWidget soundSpeedMenu;

  private LayoutEditVideoControlBinding(@NonNull View rootView,
      @NonNull BottomConfirmWidget bottomConfirmWidget, @NonNull CropMenuWidget cropMenuWidget,
      @NonNull EditBaseControlMenuWidget editBaseControlMenu,
      @NonNull EditTimelineView editTimelineMenu,
      @NonNull EditToolMenuWidget editToolMenuWidget,
      @NonNull BottomConfirmWidget filterBottomConfirmWidget,
      @NonNull FilterMenuWidget filterMenuWidget, @NonNull KeyframeMenuWidget keyframeMenu,
      @NonNull LinearLayoutCompat layoutEditControlBaseMenu,
      @NonNull LinearLayoutCompat layoutEditControlFilterMenu,
      @NonNull LinearLayoutCompat layoutEditControlMusicMenu,
      @NonNull BottomConfirmWidget musicBottomConfirmWidget,
      @NonNull MusicMenuWidget musicMenuWidget, @NonNull SpeedMenuWidget smSpeedMenu,
      @NonNull SoundSpeedMenuWidget soundSpeedMenu) {
    this.rootView = rootView;
    this.bottomConfirmWidget = bottomConfirmWidget;
    this.cropMenuWidget = cropMenuWidget;
    this.editBaseControlMenu = editBaseControlMenu;
    this.editTimelineMenu = editTimelineMenu;
    this.editToolMenuWidget = editToolMenuWidget;
    this.filterBottomConfirmWidget = filterBottomConfirmWidget;
    this.filterMenuWidget = filterMenuWidget;
    this.keyframeMenu = keyframeMenu;
    this.layoutEditControlBaseMenu = layoutEditControlBaseMenu;
    this.layoutEditControlFilterMenu = layoutEditControlFilterMenu;
    this.layoutEditControlMusicMenu = layoutEditControlMusicMenu;
    this.musicBottomConfirmWidget = musicBottomConfirmWidget;
    this.musicMenuWidget = musicMenuWidget;
    this.smSpeedMenu = smSpeedMenu;
    this.soundSpeedMenu = soundSpeedMenu;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Takes no attach flag: the layout's views always go into parent, and the returned binding wraps
   * parent.
   */
  @NonNull
  public static LayoutEditVideoControlBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at runtime. This explicit check makes a null parent
    // fail with a NullPointerException naming parent, before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, so the layout's views become children of
    // parent. Calling this again on the same parent adds a second copy of every view and ID.
    inflater.inflate(R.layout.layout_edit_video_control, parent);
    // bind is handed parent rather than an inflated root, since the new views were added under it.
    return bind(parent);
  }

  @NonNull
  public static LayoutEditVideoControlBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      // Fifteen lookups run in field order, each leaving the block on null. For example, if
      // keyframe_menu and sound_speed_menu are both absent, the error names keyframe_menu, the
      // eighth ID checked, and nothing after it is searched.
      id = R.id.bottom_confirm_widget;
      BottomConfirmWidget bottomConfirmWidget = ViewBindings.findChildViewById(rootView, id);
      if (bottomConfirmWidget == null) {
        break missingId;
      }

      id = R.id.crop_menu_widget;
      CropMenuWidget cropMenuWidget = ViewBindings.findChildViewById(rootView, id);
      if (cropMenuWidget == null) {
        break missingId;
      }

      id = R.id.edit_base_control_menu;
      EditBaseControlMenuWidget editBaseControlMenu = ViewBindings.findChildViewById(rootView, id);
      if (editBaseControlMenu == null) {
        break missingId;
      }

      id = R.id.edit_timeline_menu;
      EditTimelineView editTimelineMenu = ViewBindings.findChildViewById(rootView, id);
      if (editTimelineMenu == null) {
        break missingId;
      }

      id = R.id.edit_tool_menu_widget;
      EditToolMenuWidget editToolMenuWidget = ViewBindings.findChildViewById(rootView, id);
      if (editToolMenuWidget == null) {
        break missingId;
      }

      // Has a different ID from bottom_confirm_widget, so both views must exist even though they
      // share a type.
      id = R.id.filter_bottom_confirm_widget;
      BottomConfirmWidget filterBottomConfirmWidget = ViewBindings.findChildViewById(rootView, id);
      if (filterBottomConfirmWidget == null) {
        break missingId;
      }

      id = R.id.filter_menu_widget;
      FilterMenuWidget filterMenuWidget = ViewBindings.findChildViewById(rootView, id);
      if (filterMenuWidget == null) {
        break missingId;
      }

      id = R.id.keyframe_menu;
      KeyframeMenuWidget keyframeMenu = ViewBindings.findChildViewById(rootView, id);
      if (keyframeMenu == null) {
        break missingId;
      }

      id = R.id.layout_edit_control_base_menu;
      LinearLayoutCompat layoutEditControlBaseMenu = ViewBindings.findChildViewById(rootView, id);
      if (layoutEditControlBaseMenu == null) {
        break missingId;
      }

      id = R.id.layout_edit_control_filter_menu;
      LinearLayoutCompat layoutEditControlFilterMenu = ViewBindings.findChildViewById(rootView, id);
      if (layoutEditControlFilterMenu == null) {
        break missingId;
      }

      id = R.id.layout_edit_control_music_menu;
      LinearLayoutCompat layoutEditControlMusicMenu = ViewBindings.findChildViewById(rootView, id);
      if (layoutEditControlMusicMenu == null) {
        break missingId;
      }

      id = R.id.music_bottom_confirm_widget;
      BottomConfirmWidget musicBottomConfirmWidget = ViewBindings.findChildViewById(rootView, id);
      if (musicBottomConfirmWidget == null) {
        break missingId;
      }

      id = R.id.music_menu_widget;
      MusicMenuWidget musicMenuWidget = ViewBindings.findChildViewById(rootView, id);
      if (musicMenuWidget == null) {
        break missingId;
      }

      id = R.id.sm_speed_menu;
      SpeedMenuWidget smSpeedMenu = ViewBindings.findChildViewById(rootView, id);
      if (smSpeedMenu == null) {
        break missingId;
      }

      id = R.id.sound_speed_menu;
      SoundSpeedMenuWidget soundSpeedMenu = ViewBindings.findChildViewById(rootView, id);
      if (soundSpeedMenu == null) {
        break missingId;
      }

      // No cast of rootView is needed because the root is stored as a plain View.
      return new LayoutEditVideoControlBinding(rootView, bottomConfirmWidget, cropMenuWidget,
          editBaseControlMenu, editTimelineMenu, editToolMenuWidget, filterBottomConfirmWidget,
          filterMenuWidget, keyframeMenu, layoutEditControlBaseMenu, layoutEditControlFilterMenu,
          layoutEditControlMusicMenu, musicBottomConfirmWidget, musicMenuWidget, smSpeedMenu,
          soundSpeedMenu);
    }
    // Builds the message from the resource name of the ID that failed, so the exception text shows
    // which of the fifteen views the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
