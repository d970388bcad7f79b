/*
 * Binds the activity_local_player layout, whose root must be a RelativeLayout, to nine typed
 * fields. One of them, layoutNext, holds a nested binding for the layout_next view rather than a
 * plain view. inflate creates the root and delegates to bind. bind resolves each id in order,
 * wraps the view found for layout_next with PlayControlNextBinding.bind, and constructs the holder
 * only after every lookup has succeeded.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

import uk.co.senab.photoview.PhotoView;

public final class ActivityLocalPlayerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView blurBackground;

  @NonNull
  public final ImageButton btnShare;

  @NonNull
  public final FrameLayout fragmentLocalOperation;

  @NonNull
  public final PhotoView imgPhotoView;

  /**
   * Holds a nested binding object, unlike the other fields, so views inside layout_next are
   * reached through it rather than through this class.
   */
  @NonNull
  public final PlayControlNextBinding layoutNext;

  @NonNull
  public final RelativeLayout localTitle;

  @NonNull
  public final VideoView playVideoView;

  @NonNull
  public final Button titleBack;

  @NonNull
  public final TextView tvTitle;

  private ActivityLocalPlayerBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView blurBackground, @NonNull ImageButton btnShare,
      @NonNull FrameLayout fragmentLocalOperation, @NonNull PhotoView imgPhotoView,
      @NonNull PlayControlNextBinding layoutNext, @NonNull RelativeLayout localTitle,
      @NonNull VideoView playVideoView, @NonNull Button titleBack, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.blurBackground = blurBackground;
    this.btnShare = btnShare;
    this.fragmentLocalOperation = fragmentLocalOperation;
    this.imgPhotoView = imgPhotoView;
    this.layoutNext = layoutNext;
    this.localTitle = localTitle;
    this.playVideoView = playVideoView;
    this.titleBack = titleBack;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocalPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocalPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view, so the inflated root is returned and bound instead of
    // the parent. A true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_local_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocalPlayerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.blur_background;
      ImageView blurBackground = ViewBindings.findChildViewById(rootView, id);
      if (blurBackground == null) {
        break missingId;
      }

      id = R.id.btn_share;
      ImageButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.fragment_local_operation;
      FrameLayout fragmentLocalOperation = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLocalOperation == null) {
        break missingId;
      }

      id = R.id.img_photo_view;
      PhotoView imgPhotoView = ViewBindings.findChildViewById(rootView, id);
      if (imgPhotoView == null) {
        break missingId;
      }

      id = R.id.layout_next;
      // Looked up as a plain View because it is handed to PlayControlNextBinding.bind instead of
      // being stored directly.
      View layoutNext = ViewBindings.findChildViewById(rootView, id);
      if (layoutNext == null) {
        break missingId;
      }
      // The nested bind runs at this point in the sequence, before local_title and the later ids
      // have been checked.
      PlayControlNextBinding binding_layoutNext = PlayControlNextBinding.bind(layoutNext);

      id = R.id.local_title;
      RelativeLayout localTitle = ViewBindings.findChildViewById(rootView, id);
      if (localTitle == null) {
        break missingId;
      }

      id = R.id.play_video_view;
      VideoView playVideoView = ViewBindings.findChildViewById(rootView, id);
      if (playVideoView == null) {
        break missingId;
      }

      id = R.id.title_back;
      Button titleBack = ViewBindings.findChildViewById(rootView, id);
      if (titleBack == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // binding_layoutNext is passed instead of the raw view, so the field exposes the nested
      // binding. The root cast still requires a RelativeLayout.
      return new ActivityLocalPlayerBinding((RelativeLayout) rootView, blurBackground, btnShare,
          fragmentLocalOperation, imgPhotoView, binding_layoutNext, localTitle, playVideoView,
          titleBack, tvTitle);
    }
    // Only a null lookup reaches here. id then holds the first missing id in lookup order, for
    // example R.id.title_back if that view is absent and all earlier ones exist.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
