/*
 * Binds the fragment_no_preview_record layout, whose RelativeLayout root is exposed both through
 * getRoot and as flRecord, together with six text views. inflate creates the tree and delegates to
 * bind. bind checks tvCount, tv_photo_number, tv_photo_tips, tv_red_dot, tv_times and tv_tips in
 * that order. It either builds the binding or throws naming the first absent ID.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class FragmentNoPreviewRecordBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView: bind casts the root itself instead of searching for a child, so this
   * field has no lookup or ID check of its own.
   */
  @NonNull
  public final RelativeLayout flRecord;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final AppCompatTextView tvPhotoNumber;

  @NonNull
  public final TextView tvPhotoTips;

  @NonNull
  public final AppCompatTextView tvRedDot;

  @NonNull
  public final TextView tvTimes;

  @NonNull
  public final TextView tvTips;

  private FragmentNoPreviewRecordBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout flRecord, @NonNull TextView tvCount,
      @NonNull AppCompatTextView tvPhotoNumber, @NonNull TextView tvPhotoTips,
      @NonNull AppCompatTextView tvRedDot, @NonNull TextView tvTimes, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.flRecord = flRecord;
    this.tvCount = tvCount;
    this.tvPhotoNumber = tvPhotoNumber;
    this.tvPhotoTips = tvPhotoTips;
    this.tvRedDot = tvRedDot;
    this.tvTimes = tvTimes;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNoPreviewRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root stays detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNoPreviewRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to resolve layout params, because attaching is always false here and is
    // handled on the next lines.
    View root = inflater.inflate(R.layout.fragment_no_preview_record, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNoPreviewRecordBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a RelativeLayout throws
      // ClassCastException before any missing-ID check happens.
      RelativeLayout flRecord = (RelativeLayout) rootView;

      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tv_photo_number;
      AppCompatTextView tvPhotoNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoNumber == null) {
        break missingId;
      }

      id = R.id.tv_photo_tips;
      TextView tvPhotoTips = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoTips == null) {
        break missingId;
      }

      id = R.id.tv_red_dot;
      AppCompatTextView tvRedDot = ViewBindings.findChildViewById(rootView, id);
      if (tvRedDot == null) {
        break missingId;
      }

      id = R.id.tv_times;
      TextView tvTimes = ViewBindings.findChildViewById(rootView, id);
      if (tvTimes == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      return new FragmentNoPreviewRecordBinding((RelativeLayout) rootView, flRecord, tvCount,
          tvPhotoNumber, tvPhotoTips, tvRedDot, tvTimes, tvTips);
    }
    // getResourceName turns the integer id left by the last assignment into its resource name for
    // the message. For example, a missing tv_times is reported by that ID's full resource name,
    // even if tv_tips is missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
