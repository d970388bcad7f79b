/*
 * Inflates dialog_music_select_widget, or takes an existing root, resolves five children by id and
 * wraps them with the root in a holder with final fields. One child, layout_no_nework, is not kept
 * as a raw view but passed to LayoutSelectMusicNoNetworkBinding.bind, so this holder nests a
 * second binding for that subtree. Every path to an instance runs through bind, which either fills
 * all fields or throws, naming the first id it could not find.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.sydalix.qoocam.R;

public final class DialogMusicSelectWidgetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivBack;

  /**
   * Typed as the nested binding rather than a View, and built from the view found under
   * layout_no_nework.
   */
  @NonNull
  public final LayoutSelectMusicNoNetworkBinding layoutNoNework;

  @NonNull
  public final LottieAnimationView loading;

  @NonNull
  public final RecyclerView rvMusic;

  @NonNull
  public final TextView tvNotice;

  private DialogMusicSelectWidgetBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivBack,
      @NonNull LayoutSelectMusicNoNetworkBinding layoutNoNework,
      @NonNull LottieAnimationView loading, @NonNull RecyclerView rvMusic,
      @NonNull TextView tvNotice) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.layoutNoNework = layoutNoNework;
    this.loading = loading;
    this.rvMusic = rvMusic;
    this.tvNotice = tvNotice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMusicSelectWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMusicSelectWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is fixed to false so the parent only supplies layout params; with attachToParent true
    // the parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.dialog_music_select_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMusicSelectWidgetBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.iv_back;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layout_no_nework;
      // Looked up as a plain View because only its presence is checked here, and the nested bind
      // below gives it its type.
      View layoutNoNework = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoNework == null) {
        break missingId;
      }
      // Runs before loading, rv_music and tv_notice are searched, so if the nested bind throws,
      // the remaining lookups never run.
      LayoutSelectMusicNoNetworkBinding binding_layoutNoNework = LayoutSelectMusicNoNetworkBinding.bind(layoutNoNework);

      id = R.id.loading;
      LottieAnimationView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.rv_music;
      RecyclerView rvMusic = ViewBindings.findChildViewById(rootView, id);
      if (rvMusic == null) {
        break missingId;
      }

      id = R.id.tv_notice;
      TextView tvNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvNotice == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new DialogMusicSelectWidgetBinding((ConstraintLayout) rootView, ivBack,
          binding_layoutNoNework, loading, rvMusic, tvNotice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
