/*
 * Binds a music list item layout: a RelativeLayout root with a play frame, a download progress
 * bar, two image views and a name text. inflate creates the tree, attaches it when asked, and then
 * calls bind, which resolves all five children in one pass. bind either returns a complete binding
 * or throws, so callers can use every field without null checks.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class SelectMusicItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout framePlay;

  @NonNull
  public final ProgressBar musicDownload;

  @NonNull
  public final ImageView musicPlayState;

  @NonNull
  public final ImageView musicSelect;

  @NonNull
  public final TextView tvMusicName;

  private SelectMusicItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout framePlay, @NonNull ProgressBar musicDownload,
      @NonNull ImageView musicPlayState, @NonNull ImageView musicSelect,
      @NonNull TextView tvMusicName) {
    this.rootView = rootView;
    this.framePlay = framePlay;
    this.musicDownload = musicDownload;
    this.musicPlayState = musicPlayState;
    this.musicSelect = musicSelect;
    this.tvMusicName = tvMusicName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectMusicItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the item is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectMusicItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so the parent only provides layout params. The real attach, if
    // any, is the addView call below.
    View root = inflater.inflate(R.layout.select_music_item, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectMusicItemBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // Lookups run from frame_play to tv_music_name. If both music_select and tv_music_name are
    // absent, only music_select is reported, because the block breaks at the first failure.
    missingId: {
      id = R.id.frame_play;
      RelativeLayout framePlay = ViewBindings.findChildViewById(rootView, id);
      if (framePlay == null) {
        break missingId;
      }

      id = R.id.music_download;
      // Typed as ProgressBar, so a view of another class under this id fails with
      // ClassCastException at this assignment.
      ProgressBar musicDownload = ViewBindings.findChildViewById(rootView, id);
      if (musicDownload == null) {
        break missingId;
      }

      id = R.id.music_play_state;
      ImageView musicPlayState = ViewBindings.findChildViewById(rootView, id);
      if (musicPlayState == null) {
        break missingId;
      }

      id = R.id.music_select;
      ImageView musicSelect = ViewBindings.findChildViewById(rootView, id);
      if (musicSelect == null) {
        break missingId;
      }

      id = R.id.tv_music_name;
      TextView tvMusicName = ViewBindings.findChildViewById(rootView, id);
      if (tvMusicName == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws after all five lookups have passed.
      return new SelectMusicItemBinding((RelativeLayout) rootView, framePlay, musicDownload,
          musicPlayState, musicSelect, tvMusicName);
    }
    // getResourceName yields "package:type/entry", e.g. "com.sydalix.qoocam:id/frame_play". That
    // full name is what the exception text carries.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is the same for every absent view, so only the message tells which id was
    // missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
