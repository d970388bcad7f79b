/*
 * Binds the music menu layout, whose LinearLayoutCompat root is exposed both through getRoot and
 * as a named field next to nine looked-up child views. The inflate overloads build the tree and
 * pass it to bind. bind fills the fields in a fixed order and throws when a required child is
 * absent. The binding keeps no other state.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutMusicMenuWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView ivAdd;

  @NonNull
  public final AppCompatImageView ivDeleteMusic;

  /**
   * The same object as rootView. bind fills it from the root cast, not from a lookup, so changing
   * one affects the other.
   */
  @NonNull
  public final LinearLayoutCompat layoutEditControlMusicMenu;

  @NonNull
  public final LinearLayoutCompat layoutMusicName;

  @NonNull
  public final LinearLayout llDelete;

  @NonNull
  public final ConstraintLayout panelVolume;

  @NonNull
  public final AppCompatSeekBar sbVoice;

  @NonNull
  public final AppCompatTextView tvAddTitle;

  @NonNull
  public final AppCompatTextView tvVoice;

  @NonNull
  public final AppCompatTextView tvVoice0;

  private LayoutMusicMenuWidgetBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView ivAdd, @NonNull AppCompatImageView ivDeleteMusic,
      @NonNull LinearLayoutCompat layoutEditControlMusicMenu,
      @NonNull LinearLayoutCompat layoutMusicName, @NonNull LinearLayout llDelete,
      @NonNull ConstraintLayout panelVolume, @NonNull AppCompatSeekBar sbVoice,
      @NonNull AppCompatTextView tvAddTitle, @NonNull AppCompatTextView tvVoice,
      @NonNull AppCompatTextView tvVoice0) {
    this.rootView = rootView;
    this.ivAdd = ivAdd;
    this.ivDeleteMusic = ivDeleteMusic;
    this.layoutEditControlMusicMenu = layoutEditControlMusicMenu;
    this.layoutMusicName = layoutMusicName;
    this.llDelete = llDelete;
    this.panelVolume = panelVolume;
    this.sbVoice = sbVoice;
    this.tvAddTitle = tvAddTitle;
    this.tvVoice = tvVoice;
    this.tvVoice0 = tvVoice0;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMusicMenuWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMusicMenuWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only layout params come from parent here; the view is added below, and only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_music_menu_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMusicMenuWidgetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // There are nine child lookups, run in order. The first one that returns null decides which ID
    // the NullPointerException names. For example, a missing sb_voice reports
    // "com.sydalix.qoocam:id/sb_voice" even if tv_voice is missing too.
    missingId: {
      id = R.id.iv_add;
      AppCompatImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.iv_delete_music;
      AppCompatImageView ivDeleteMusic = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteMusic == null) {
        break missingId;
      }

      // This cast sits between two lookups but sets no id. A root of the wrong type therefore
      // throws ClassCastException at this point, after iv_add and iv_delete_music were already
      // found.
      LinearLayoutCompat layoutEditControlMusicMenu = (LinearLayoutCompat) rootView;

      id = R.id.layout_music_name;
      LinearLayoutCompat layoutMusicName = ViewBindings.findChildViewById(rootView, id);
      if (layoutMusicName == null) {
        break missingId;
      }

      id = R.id.ll_delete;
      LinearLayout llDelete = ViewBindings.findChildViewById(rootView, id);
      if (llDelete == null) {
        break missingId;
      }

      id = R.id.panel_volume;
      ConstraintLayout panelVolume = ViewBindings.findChildViewById(rootView, id);
      if (panelVolume == null) {
        break missingId;
      }

      id = R.id.sb_voice;
      AppCompatSeekBar sbVoice = ViewBindings.findChildViewById(rootView, id);
      if (sbVoice == null) {
        break missingId;
      }

      id = R.id.tv_add_title;
      AppCompatTextView tvAddTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAddTitle == null) {
        break missingId;
      }

      id = R.id.tv_voice;
      AppCompatTextView tvVoice = ViewBindings.findChildViewById(rootView, id);
      if (tvVoice == null) {
        break missingId;
      }

      id = R.id.tv_voice0;
      AppCompatTextView tvVoice0 = ViewBindings.findChildViewById(rootView, id);
      if (tvVoice0 == null) {
        break missingId;
      }

      // layoutEditControlMusicMenu is passed twice, once as the root and once as its own field, so
      // both refer to the root view.
      return new LayoutMusicMenuWidgetBinding(layoutEditControlMusicMenu, ivAdd, ivDeleteMusic,
          layoutEditControlMusicMenu, layoutMusicName, llDelete, panelVolume, sbVoice, tvAddTitle,
          tvVoice, tvVoice0);
    }
    // id holds the first ID whose lookup returned null. getResourceName expands it into the
    // package-qualified name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
