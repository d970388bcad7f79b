/*
 * Binds the item_sample layout to typed final fields. Its ConstraintLayout root contains a picture
 * card, several image and text views and a circular progress indicator. Either inflate method
 * builds the view tree and calls bind. bind checks eight child IDs in a fixed order and returns a
 * binding only if every one is found. The first missing ID stops the checks and becomes the
 * message of a NullPointerException.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.sydalix.qoocam.R;

public final class ItemSampleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cdPicture;

  @NonNull
  public final AppCompatImageView ivDownload;

  /**
   * Typed as AppCompatTextView, so text methods, not image methods, apply to this view.
   */
  @NonNull
  public final AppCompatTextView ivEquipment;

  @NonNull
  public final AppCompatImageView ivPicture;

  /**
   * Held as a Material CircularProgressIndicator, so its progress is set through that widget's own
   * methods.
   */
  @NonNull
  public final CircularProgressIndicator ivProgress;

  @NonNull
  public final AppCompatImageView ivSelect;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final AppCompatTextView tvTime;

  private ItemSampleBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cdPicture,
      @NonNull AppCompatImageView ivDownload, @NonNull AppCompatTextView ivEquipment,
      @NonNull AppCompatImageView ivPicture, @NonNull CircularProgressIndicator ivProgress,
      @NonNull AppCompatImageView ivSelect, @NonNull AppCompatTextView tvName,
      @NonNull AppCompatTextView tvTime) {
    this.rootView = rootView;
    this.cdPicture = cdPicture;
    this.ivDownload = ivDownload;
    this.ivEquipment = ivEquipment;
    this.ivPicture = ivPicture;
    this.ivProgress = ivProgress;
    this.ivSelect = ivSelect;
    this.tvName = tvName;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSampleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSampleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; the view is attached afterwards by addView. That
    // call needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_sample, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSampleBinding bind(@NonNull View rootView) {
    int id;
    // Each step records the ID before looking it up. A break then skips the constructor call and
    // lands on the throw, with id still naming the view that was not found.
    missingId: {
      id = R.id.cd_picture;
      CardView cdPicture = ViewBindings.findChildViewById(rootView, id);
      if (cdPicture == null) {
        break missingId;
      }

      id = R.id.iv_download;
      AppCompatImageView ivDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.iv_equipment;
      // The lookup's result type is inferred from the variable. If the layout has a view of an
      // unrelated class under iv_equipment, the assignment fails with ClassCastException rather
      // than the missing-view exception.
      AppCompatTextView ivEquipment = ViewBindings.findChildViewById(rootView, id);
      if (ivEquipment == null) {
        break missingId;
      }

      id = R.id.iv_picture;
      AppCompatImageView ivPicture = ViewBindings.findChildViewById(rootView, id);
      if (ivPicture == null) {
        break missingId;
      }

      id = R.id.iv_progress;
      CircularProgressIndicator ivProgress = ViewBindings.findChildViewById(rootView, id);
      if (ivProgress == null) {
        break missingId;
      }

      id = R.id.iv_select;
      AppCompatImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_time;
      AppCompatTextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed. The root cast still throws ClassCastException
      // if rootView is not a ConstraintLayout.
      return new ItemSampleBinding((ConstraintLayout) rootView, cdPicture, ivDownload, ivEquipment,
          ivPicture, ivProgress, ivSelect, tvName, tvTime);
    }
    // getResourceName gives the full name, for example "com.sydalix.qoocam:id/tv_time".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
