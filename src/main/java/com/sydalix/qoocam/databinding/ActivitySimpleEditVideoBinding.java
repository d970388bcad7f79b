/*
 * Binds the views of the activity_simple_edit_video layout to typed final fields, so callers reach
 * each child without their own findViewById calls. Callers either inflate the layout through one
 * of the two inflate methods or pass an already inflated tree to bind, and both paths end in bind.
 * bind looks up each required child by id under the root and hands the results to the private
 * constructor. The fields, the constructor parameters and the lookups all follow the same
 * alphabetical order, so a new view has to be added in each of those places. If an id has no
 * matching view, binding stops at the first such id in that order and throws an exception naming
 * it, so a binding that bind returns has every looked-up field non-null.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.sydalix.meidacore.view.RenderSurfaceView;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.album.widget.BottomConfirmWidget;
import com.sydalix.qoocam.ui.album.widget.EditBaseControlMenuWidget;
import com.sydalix.qoocam.ui.album.widget.MusicMenuWidget;
import com.sydalix.qoocam.ui.album.widget.NavigationBarWidget;
import com.sydalix.qoocam.ui.album.widget.SoundMenuWidget;
import com.sydalix.qoocam.ui.album.widget.cropMenu.CropMenuWidget;
import com.sydalix.qoocam.ui.album.widget.editCenter.EditCenterWidget;
import com.sydalix.qoocam.ui.album.widget.editTool.EditToolMenuWidget;
import com.sydalix.qoocam.ui.album.widget.filterMenu.FilterMenuWidget;
import com.sydalix.qoocam.ui.album.widget.musicSelectDialog.MusicSelectWidget;
import com.sydalix.qoocam.ui.album.widget.templateSwitch.TemplateSwitchPanelWidget;
import com.sydalix.qoocam.ui.album.widget.timeline.PickClipWidget;

/**
 * Holds the layout root and its children; every field is final, and instances come only from the
 * static inflate and bind methods below.
 */
public final class ActivitySimpleEditVideoBinding implements ViewBinding {
  /**
   * Top view of the bound tree, returned by getRoot; it is the same object as the public root
   * field, since bind casts the one rootView for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Public fields from here on are in alphabetical order of name, and the constructor sets each
   * one once with a view that bind found under the root.
   */
  @NonNull
  public final BottomConfirmWidget bottomConfirmWidget;

  @NonNull
  public final ConstraintLayout bottomMenu;

  @NonNull
  public final CardView cdThumbnail;

  @NonNull
  public final LinearLayout clipInfoContainer;

  @NonNull
  public final CropMenuWidget cropMenuWidget;

  @NonNull
  public final EditBaseControlMenuWidget editBaseControlMenu;

  /**
   * Typed only as View, so any view class at this id passes the lookup, and callers must cast it
   * to use class-specific methods.
   */
  @NonNull
  public final View editBaseControlMenuPreviewAnchor;

  @NonNull
  public final EditCenterWidget editCenterWidget;

  @NonNull
  public final EditToolMenuWidget editToolMenu;

  @NonNull
  public final FilterMenuWidget filterMenuWidget;

  @NonNull
  public final FrameLayout flNoticeContainer;

  @NonNull
  public final FrameLayout flTemplateSwitchLoading;

  @NonNull
  public final AppCompatImageView ivClipIcon;

  @NonNull
  public final AppCompatImageView ivClipReplace;

  @NonNull
  public final AppCompatImageView ivClipVolume;

  @NonNull
  public final AppCompatImageView ivEffect;

  @NonNull
  public final AppCompatImageView ivMediaThumbnail;

  @NonNull
  public final AppCompatImageView ivPickClipCancel;

  @NonNull
  public final AppCompatImageView ivSound;

  /**
   * Unlike the other iv fields, which are AppCompatImageView, this one is a LottieAnimationView,
   * so the view at this id must be that class or a subclass or bind fails with ClassCastException.
   */
  @NonNull
  public final LottieAnimationView ivTemplateSwitchLoading;

  @NonNull
  public final LinearLayout llClipReplace;

  @NonNull
  public final LinearLayout llClipVolume;

  /**
   * A LinearLayoutCompat, while llClipReplace and llClipVolume are plain LinearLayout; the class
   * declared in the layout at this id has to match.
   */
  @NonNull
  public final LinearLayoutCompat llSound;

  @NonNull
  public final FrameLayout mediaContainer;

  @NonNull
  public final MusicMenuWidget musicMenuWidget;

  @NonNull
  public final NavigationBarWidget navigationBar;

  @NonNull
  public final ConstraintLayout pickClipBottomBar;

  @NonNull
  public final PickClipWidget pickClipWidget;

  @NonNull
  public final RenderSurfaceView renderView;

  /**
   * The same object as the private rootView, exposed publicly; bind gets it by casting the view it
   * was given, not through an id lookup.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final AppCompatSeekBar seekBar;

  @NonNull
  public final MusicSelectWidget selectMusicWidget;

  @NonNull
  public final ConstraintLayout soundContainer;

  @NonNull
  public final SoundMenuWidget soundMenuWidgetClip;

  @NonNull
  public final TemplateSwitchPanelWidget templateSwitchPanel;

  @NonNull
  public final AppCompatTextView tvClipDuration;

  @NonNull
  public final AppCompatTextView tvClipReplace;

  @NonNull
  public final AppCompatTextView tvClipVolume;

  @NonNull
  public final AppCompatTextView tvPickClip;

  @NonNull
  public final AppCompatTextView tvPickUpTips;

  @NonNull
  public final AppCompatTextView tvRatio;

  @NonNull
  public final AppCompatTextView tvSound;

  @NonNull
  public final AppCompatTextView tvTemplateSwitchLoading;

  /**
   * Also typed only as View, and last in alphabetical order, so its lookup is the final step in
   * bind.
   */
  @NonNull
  public final View vTemplateSwitchDismiss;

  /**
   * Private, so a binding can only be made through inflate or bind; the parameters mirror the
   * field order exactly.
   */
  private ActivitySimpleEditVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomConfirmWidget bottomConfirmWidget, @NonNull ConstraintLayout bottomMenu,
      @NonNull CardView cdThumbnail, @NonNull LinearLayout clipInfoContainer,
      @NonNull CropMenuWidget cropMenuWidget,
      @NonNull EditBaseControlMenuWidget editBaseControlMenu,
      @NonNull View editBaseControlMenuPreviewAnchor, @NonNull EditCenterWidget editCenterWidget,
      @NonNull EditToolMenuWidget editToolMenu, @NonNull FilterMenuWidget filterMenuWidget,
      @NonNull FrameLayout flNoticeContainer, @NonNull FrameLayout flTemplateSwitchLoading,
      @NonNull AppCompatImageView ivClipIcon, @NonNull AppCompatImageView ivClipReplace,
      @NonNull AppCompatImageView ivClipVolume, @NonNull AppCompatImageView ivEffect,
      @NonNull AppCompatImageView ivMediaThumbnail, @NonNull AppCompatImageView ivPickClipCancel,
      @NonNull AppCompatImageView ivSound, @NonNull LottieAnimationView ivTemplateSwitchLoading,
      @NonNull LinearLayout llClipReplace, @NonNull LinearLayout llClipVolume,
      @NonNull LinearLayoutCompat llSound, @NonNull FrameLayout mediaContainer,
      @NonNull MusicMenuWidget musicMenuWidget, @NonNull NavigationBarWidget navigationBar,
      @NonNull ConstraintLayout pickClipBottomBar, @NonNull PickClipWidget pickClipWidget,
      @NonNull RenderSurfaceView renderView, @NonNull ConstraintLayout root,
      @NonNull AppCompatSeekBar seekBar, @NonNull MusicSelectWidget selectMusicWidget,
      @NonNull ConstraintLayout soundContainer, @NonNull SoundMenuWidget soundMenuWidgetClip,
      @NonNull TemplateSwitchPanelWidget templateSwitchPanel,
      @NonNull AppCompatTextView tvClipDuration, @NonNull AppCompatTextView tvClipReplace,
      @NonNull AppCompatTextView tvClipVolume, @NonNull AppCompatTextView tvPickClip,
      @NonNull AppCompatTextView tvPickUpTips, @NonNull AppCompatTextView tvRatio,
      @NonNull AppCompatTextView tvSound, @NonNull AppCompatTextView tvTemplateSwitchLoading,
      @NonNull View vTemplateSwitchDismiss) {
    // Many parameters share a type (several AppCompatTextView, AppCompatImageView and
    // ConstraintLayout), so arguments swapped in bind would still compile yet wire fields to the
    // wrong views; keep the call in bind and this list in the same order.
    this.rootView = rootView;
    this.bottomConfirmWidget = bottomConfirmWidget;
    this.bottomMenu = bottomMenu;
    this.cdThumbnail = cdThumbnail;
    this.clipInfoContainer = clipInfoContainer;
    this.cropMenuWidget = cropMenuWidget;
    this.editBaseControlMenu = editBaseControlMenu;
    this.editBaseControlMenuPreviewAnchor = editBaseControlMenuPreviewAnchor;
    this.editCenterWidget = editCenterWidget;
    this.editToolMenu = editToolMenu;
    this.filterMenuWidget = filterMenuWidget;
    this.flNoticeContainer = flNoticeContainer;
    this.flTemplateSwitchLoading = flTemplateSwitchLoading;
    this.ivClipIcon = ivClipIcon;
    this.ivClipReplace = ivClipReplace;
    this.ivClipVolume = ivClipVolume;
    this.ivEffect = ivEffect;
    this.ivMediaThumbnail = ivMediaThumbnail;
    this.ivPickClipCancel = ivPickClipCancel;
    this.ivSound = ivSound;
    this.ivTemplateSwitchLoading = ivTemplateSwitchLoading;
    this.llClipReplace = llClipReplace;
    this.llClipVolume = llClipVolume;
    this.llSound = llSound;
    this.mediaContainer = mediaContainer;
    this.musicMenuWidget = musicMenuWidget;
    this.navigationBar = navigationBar;
    this.pickClipBottomBar = pickClipBottomBar;
    this.pickClipWidget = pickClipWidget;
    this.renderView = renderView;
    this.root = root;
    this.seekBar = seekBar;
    this.selectMusicWidget = selectMusicWidget;
    this.soundContainer = soundContainer;
    this.soundMenuWidgetClip = soundMenuWidgetClip;
    this.templateSwitchPanel = templateSwitchPanel;
    this.tvClipDuration = tvClipDuration;
    this.tvClipReplace = tvClipReplace;
    this.tvClipVolume = tvClipVolume;
    this.tvPickClip = tvPickClip;
    this.tvPickUpTips = tvPickUpTips;
    this.tvRatio = tvRatio;
    this.tvSound = tvSound;
    this.tvTemplateSwitchLoading = tvTemplateSwitchLoading;
    this.vTemplateSwitchDismiss = vTemplateSwitchDismiss;
  }

  /**
   * Returns the layout's top view, narrowed from the View that ViewBinding declares to
   * ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes have no container to build params
   * for and the tree comes back detached.
   */
  @NonNull
  public static ActivitySimpleEditVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the addView call below
   * dereferences it.
   */
  @NonNull
  public static ActivitySimpleEditVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets layout params made for that container, but attachment
    // is always false here; the inflater then returns the layout's own root, which is what bind
    // needs, rather than the parent.
    View root = inflater.inflate(R.layout.activity_simple_edit_video, parent, false);
    if (attachToParent) {
      // Attaching happens only after inflation has finished, and addView puts the root after the
      // parent's existing children.
      parent.addView(root);
    }
    // All binding work, including the missing-view check, is shared with callers that inflate the
    // layout themselves.
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout whose descendants hold every required id; it is cast
   * without a check.
   */
  @NonNull
  public static ActivitySimpleEditVideoBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup came back null.
    int id;
    // Each null lookup breaks out of this block, and the block's only normal exit is the return at
    // its end, so the code after it runs only when a view is missing.
    missingId: {
      // id is set before each lookup, not after, so that a break leaves the failing id in place
      // for the error message.
      id = R.id.bottom_confirm_widget;
      // findChildViewById is generic and takes its type from the variable, so a view of another
      // class at this id fails here with ClassCastException instead of the missing-view error.
      BottomConfirmWidget bottomConfirmWidget = ViewBindings.findChildViewById(rootView, id);
      if (bottomConfirmWidget == null) {
        break missingId;
      }

      // Each id is the field name written in snake case, for example bottomMenu and bottom_menu,
      // which keeps fields and lookups easy to match up.
      id = R.id.bottom_menu;
      ConstraintLayout bottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (bottomMenu == null) {
        break missingId;
      }

      id = R.id.cd_thumbnail;
      CardView cdThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (cdThumbnail == null) {
        break missingId;
      }

      id = R.id.clip_info_container;
      LinearLayout clipInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (clipInfoContainer == null) {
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

      id = R.id.edit_base_control_menu_preview_anchor;
      View editBaseControlMenuPreviewAnchor = ViewBindings.findChildViewById(rootView, id);
      if (editBaseControlMenuPreviewAnchor == null) {
        break missingId;
      }

      id = R.id.edit_center_widget;
      EditCenterWidget editCenterWidget = ViewBindings.findChildViewById(rootView, id);
      if (editCenterWidget == null) {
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

      id = R.id.fl_template_switch_loading;
      FrameLayout flTemplateSwitchLoading = ViewBindings.findChildViewById(rootView, id);
      if (flTemplateSwitchLoading == null) {
        break missingId;
      }

      id = R.id.iv_clip_icon;
      AppCompatImageView ivClipIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivClipIcon == null) {
        break missingId;
      }

      id = R.id.iv_clip_replace;
      AppCompatImageView ivClipReplace = ViewBindings.findChildViewById(rootView, id);
      if (ivClipReplace == null) {
        break missingId;
      }

      id = R.id.iv_clip_volume;
      AppCompatImageView ivClipVolume = ViewBindings.findChildViewById(rootView, id);
      if (ivClipVolume == null) {
        break missingId;
      }

      id = R.id.iv_effect;
      AppCompatImageView ivEffect = ViewBindings.findChildViewById(rootView, id);
      if (ivEffect == null) {
        break missingId;
      }

      id = R.id.iv_media_thumbnail;
      AppCompatImageView ivMediaThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivMediaThumbnail == null) {
        break missingId;
      }

      id = R.id.iv_pick_clip_cancel;
      AppCompatImageView ivPickClipCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivPickClipCancel == null) {
        break missingId;
      }

      id = R.id.iv_sound;
      AppCompatImageView ivSound = ViewBindings.findChildViewById(rootView, id);
      if (ivSound == null) {
        break missingId;
      }

      id = R.id.iv_template_switch_loading;
      LottieAnimationView ivTemplateSwitchLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivTemplateSwitchLoading == null) {
        break missingId;
      }

      id = R.id.ll_clip_replace;
      LinearLayout llClipReplace = ViewBindings.findChildViewById(rootView, id);
      if (llClipReplace == null) {
        break missingId;
      }

      id = R.id.ll_clip_volume;
      LinearLayout llClipVolume = ViewBindings.findChildViewById(rootView, id);
      if (llClipVolume == null) {
        break missingId;
      }

      id = R.id.ll_sound;
      LinearLayoutCompat llSound = ViewBindings.findChildViewById(rootView, id);
      if (llSound == null) {
        break missingId;
      }

      id = R.id.media_container;
      FrameLayout mediaContainer = ViewBindings.findChildViewById(rootView, id);
      if (mediaContainer == null) {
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

      id = R.id.pick_clip_bottom_bar;
      ConstraintLayout pickClipBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (pickClipBottomBar == null) {
        break missingId;
      }

      id = R.id.pick_clip_widget;
      PickClipWidget pickClipWidget = ViewBindings.findChildViewById(rootView, id);
      if (pickClipWidget == null) {
        break missingId;
      }

      id = R.id.render_view;
      RenderSurfaceView renderView = ViewBindings.findChildViewById(rootView, id);
      if (renderView == null) {
        break missingId;
      }

      // No lookup and no change to id here; the cast throws ClassCastException if rootView is not
      // a ConstraintLayout, after the earlier lookups have already run.
      ConstraintLayout root = (ConstraintLayout) rootView;

      // Lookups resume in alphabetical order after root, the one field not found by id.
      id = R.id.seek_bar;
      AppCompatSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.select_music_widget;
      MusicSelectWidget selectMusicWidget = ViewBindings.findChildViewById(rootView, id);
      if (selectMusicWidget == null) {
        break missingId;
      }

      id = R.id.sound_container;
      ConstraintLayout soundContainer = ViewBindings.findChildViewById(rootView, id);
      if (soundContainer == null) {
        break missingId;
      }

      id = R.id.sound_menu_widget_clip;
      SoundMenuWidget soundMenuWidgetClip = ViewBindings.findChildViewById(rootView, id);
      if (soundMenuWidgetClip == null) {
        break missingId;
      }

      id = R.id.template_switch_panel;
      TemplateSwitchPanelWidget templateSwitchPanel = ViewBindings.findChildViewById(rootView, id);
      if (templateSwitchPanel == null) {
        break missingId;
      }

      id = R.id.tv_clip_duration;
      AppCompatTextView tvClipDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvClipDuration == null) {
        break missingId;
      }

      id = R.id.tv_clip_replace;
      AppCompatTextView tvClipReplace = ViewBindings.findChildViewById(rootView, id);
      if (tvClipReplace == null) {
        break missingId;
      }

      id = R.id.tv_clip_volume;
      AppCompatTextView tvClipVolume = ViewBindings.findChildViewById(rootView, id);
      if (tvClipVolume == null) {
        break missingId;
      }

      id = R.id.tv_pick_clip;
      AppCompatTextView tvPickClip = ViewBindings.findChildViewById(rootView, id);
      if (tvPickClip == null) {
        break missingId;
      }

      id = R.id.tv_pick_up_tips;
      AppCompatTextView tvPickUpTips = ViewBindings.findChildViewById(rootView, id);
      if (tvPickUpTips == null) {
        break missingId;
      }

      id = R.id.tv_ratio;
      AppCompatTextView tvRatio = ViewBindings.findChildViewById(rootView, id);
      if (tvRatio == null) {
        break missingId;
      }

      id = R.id.tv_sound;
      AppCompatTextView tvSound = ViewBindings.findChildViewById(rootView, id);
      if (tvSound == null) {
        break missingId;
      }

      id = R.id.tv_template_switch_loading;
      AppCompatTextView tvTemplateSwitchLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateSwitchLoading == null) {
        break missingId;
      }

      // Last lookup; once it passes, every argument the constructor needs is non-null.
      id = R.id.v_template_switch_dismiss;
      View vTemplateSwitchDismiss = ViewBindings.findChildViewById(rootView, id);
      if (vTemplateSwitchDismiss == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order; rootView is cast again for the first
      // argument, so rootView and root end up holding the same object.
      return new ActivitySimpleEditVideoBinding((ConstraintLayout) rootView, bottomConfirmWidget,
          bottomMenu, cdThumbnail, clipInfoContainer, cropMenuWidget, editBaseControlMenu,
          editBaseControlMenuPreviewAnchor, editCenterWidget, editToolMenu, filterMenuWidget,
          flNoticeContainer, flTemplateSwitchLoading, ivClipIcon, ivClipReplace, ivClipVolume,
          ivEffect, ivMediaThumbnail, ivPickClipCancel, ivSound, ivTemplateSwitchLoading,
          llClipReplace, llClipVolume, llSound, mediaContainer, musicMenuWidget, navigationBar,
          pickClipBottomBar, pickClipWidget, renderView, root, seekBar, selectMusicWidget,
          soundContainer, soundMenuWidgetClip, templateSwitchPanel, tvClipDuration, tvClipReplace,
          tvClipVolume, tvPickClip, tvPickUpTips, tvRatio, tvSound, tvTemplateSwitchLoading,
          vTemplateSwitchDismiss);
    }
    // Turns the id into its full resource name; for example, if seek_bar is absent the break
    // leaves id at R.id.seek_bar, and the name ends in id/seek_bar.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported at binding time as NullPointerException with that name appended,
    // so the failure points at the layout id rather than at a later use of a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
