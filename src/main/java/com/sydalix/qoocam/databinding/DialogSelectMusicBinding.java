/*
 * Wraps the views of the dialog_select_music layout so callers can use typed fields instead of
 * repeated findViewById calls. Either inflate method builds the view tree from the layout and
 * hands its root to bind. bind looks up thirteen child views by id in a fixed order and stores
 * them, together with the root, in a new instance. If any of those ids is absent, bind throws
 * rather than returning a partly filled object, so every public field of an instance is non-null.
 * Instances hold no state besides these view references.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class DialogSelectMusicBinding implements ViewBinding {
  /**
   * Top view of the layout. It is the same object passed to bind and is exposed through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnMusicBack;

  @NonNull
  public final ImageView imgMuteSwitch;

  @NonNull
  public final RelativeLayout layoutNoLayout;

  @NonNull
  public final LinearLayout layoutVolume;

  @NonNull
  public final ListView listMusic;

  @NonNull
  public final RelativeLayout musicHeader;

  @NonNull
  public final SeekBar musicSeekbar;

  @NonNull
  public final TextView originalAudio;

  @NonNull
  public final ImageView selectNoAudio;

  @NonNull
  public final TextView tvAudioVolume;

  @NonNull
  public final TextView tvSelectMusic;

  @NonNull
  public final RelativeLayout videoAcousticSwitch;

  @NonNull
  public final TextView volumeAdjustment;

  /**
   * Private so that instances come only from bind, which has already checked that each view
   * exists.
   */
  private DialogSelectMusicBinding(@NonNull RelativeLayout rootView, @NonNull Button btnMusicBack,
      @NonNull ImageView imgMuteSwitch, @NonNull RelativeLayout layoutNoLayout,
      @NonNull LinearLayout layoutVolume, @NonNull ListView listMusic,
      @NonNull RelativeLayout musicHeader, @NonNull SeekBar musicSeekbar,
      @NonNull TextView originalAudio, @NonNull ImageView selectNoAudio,
      @NonNull TextView tvAudioVolume, @NonNull TextView tvSelectMusic,
      @NonNull RelativeLayout videoAcousticSwitch, @NonNull TextView volumeAdjustment) {
    this.rootView = rootView;
    this.btnMusicBack = btnMusicBack;
    this.imgMuteSwitch = imgMuteSwitch;
    this.layoutNoLayout = layoutNoLayout;
    this.layoutVolume = layoutVolume;
    this.listMusic = listMusic;
    this.musicHeader = musicHeader;
    this.musicSeekbar = musicSeekbar;
    this.originalAudio = originalAudio;
    this.selectNoAudio = selectNoAudio;
    this.tvAudioVolume = tvAudioVolume;
    this.tvSelectMusic = tvSelectMusic;
    this.videoAcousticSwitch = videoAcousticSwitch;
    this.volumeAdjustment = volumeAdjustment;
  }

  /**
   * Returns the layout's top view, typed as RelativeLayout. This is the view to add to a window or
   * parent to show the whole layout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is attached nowhere and gets no layout parameters from a
   * container.
   */
  @NonNull
  public static DialogSelectMusicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, since parent.addView is then called on it.
   */
  @NonNull
  public static DialogSelectMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout parameters are built for it. Passing false
    // leaves attaching to the step below, so the view is added at most once.
    View root = inflater.inflate(R.layout.dialog_select_music, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate methods end in bind, so the missing-view check applies to inflated layouts too.
    return bind(root);
  }

  /**
   * Each lookup's result is assigned to the declared widget type. A view whose id matches but
   * whose class does not therefore fails with a ClassCastException rather than the missing-view
   * error.
   */
  @NonNull
  public static DialogSelectMusicBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Breaking out of this labelled block skips the return and drops to the error below. The
    // object is built only when all thirteen lookups succeed.
    missingId: {
      // Lookups run in this order and stop at the first absence. If both btn_music_back and
      // list_music are missing, only btn_music_back is reported.
      id = R.id.btn_music_back;
      Button btnMusicBack = ViewBindings.findChildViewById(rootView, id);
      if (btnMusicBack == null) {
        break missingId;
      }

      id = R.id.img_mute_switch;
      ImageView imgMuteSwitch = ViewBindings.findChildViewById(rootView, id);
      if (imgMuteSwitch == null) {
        break missingId;
      }

      id = R.id.layout_no_layout;
      RelativeLayout layoutNoLayout = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoLayout == null) {
        break missingId;
      }

      id = R.id.layout_volume;
      LinearLayout layoutVolume = ViewBindings.findChildViewById(rootView, id);
      if (layoutVolume == null) {
        break missingId;
      }

      id = R.id.list_music;
      ListView listMusic = ViewBindings.findChildViewById(rootView, id);
      if (listMusic == null) {
        break missingId;
      }

      id = R.id.music_header;
      RelativeLayout musicHeader = ViewBindings.findChildViewById(rootView, id);
      if (musicHeader == null) {
        break missingId;
      }

      id = R.id.music_seekbar;
      SeekBar musicSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (musicSeekbar == null) {
        break missingId;
      }

      id = R.id.original_audio;
      TextView originalAudio = ViewBindings.findChildViewById(rootView, id);
      if (originalAudio == null) {
        break missingId;
      }

      id = R.id.select_no_audio;
      ImageView selectNoAudio = ViewBindings.findChildViewById(rootView, id);
      if (selectNoAudio == null) {
        break missingId;
      }

      id = R.id.tv_audio_volume;
      TextView tvAudioVolume = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioVolume == null) {
        break missingId;
      }

      id = R.id.tv_select_music;
      TextView tvSelectMusic = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectMusic == null) {
        break missingId;
      }

      id = R.id.video_acoustic_switch;
      RelativeLayout videoAcousticSwitch = ViewBindings.findChildViewById(rootView, id);
      if (videoAcousticSwitch == null) {
        break missingId;
      }

      id = R.id.volume_adjustment;
      TextView volumeAdjustment = ViewBindings.findChildViewById(rootView, id);
      if (volumeAdjustment == null) {
        break missingId;
      }

      // The root itself is cast, not looked up. A layout whose top view is not a RelativeLayout
      // fails here with a ClassCastException.
      return new DialogSelectMusicBinding((RelativeLayout) rootView, btnMusicBack, imgMuteSwitch,
          layoutNoLayout, layoutVolume, listMusic, musicHeader, musicSeekbar, originalAudio,
          selectNoAudio, tvAudioVolume, tvSelectMusic, videoAcousticSwitch, volumeAdjustment);
    }
    // Turns the numeric id into its full resource name, such as com.sydalix.qoocam:id/list_music.
    // This lets the message name the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException marks the layout as lacking a required view. Callers get it from
    // inflate or bind and never receive a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
