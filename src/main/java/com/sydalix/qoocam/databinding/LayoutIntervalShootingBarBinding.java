/*
 * Binds a shooting-bar layout: a ConstraintLayout root holding a background view, an indicator
 * image, a RecyclerView and an index text view, each kept in a final field. Callers inflate
 * through either overload or call bind on an existing tree; bind finds the four children by id in
 * order and either builds the object or throws a NullPointerException naming the first id that is
 * missing. Filling the list, placing the indicator and updating the index text are all done by the
 * code that holds the binding.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutIntervalShootingBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so bind accepts any view class under bg_view.
   */
  @NonNull
  public final View bgView;

  @NonNull
  public final AppCompatImageView ivIndicator;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final AppCompatTextView tvIndex;

  private LayoutIntervalShootingBarBinding(@NonNull ConstraintLayout rootView, @NonNull View bgView,
      @NonNull AppCompatImageView ivIndicator, @NonNull RecyclerView recyclerview,
      @NonNull AppCompatTextView tvIndex) {
    this.rootView = rootView;
    this.bgView = bgView;
    this.ivIndicator = ivIndicator;
    this.recyclerview = recyclerview;
    this.tvIndex = tvIndex;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIntervalShootingBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutIntervalShootingBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the bar root rather than parent, while a non-null parent still
    // supplies LayoutParams for the root.
    View root = inflater.inflate(R.layout.layout_interval_shooting_bar, parent, false);
    // Attaching requires parent to be non-null, since addView is called without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutIntervalShootingBarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the current lookup, so the error path can name the child that failed: bg_view,
    // iv_indicator, recyclerview or tv_index, checked in that order.
    missingId: {
      id = R.id.bg_view;
      View bgView = ViewBindings.findChildViewById(rootView, id);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.iv_indicator;
      AppCompatImageView ivIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivIndicator == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      // Declared as RecyclerView, so the view with this id must be a RecyclerView or a subclass,
      // or the assignment throws a ClassCastException.
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.tv_index;
      AppCompatTextView tvIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvIndex == null) {
        break missingId;
      }

      // Reached only after all four lookups succeeded; the cast requires a ConstraintLayout root.
      return new LayoutIntervalShootingBarBinding((ConstraintLayout) rootView, bgView, ivIndicator,
          recyclerview, tvIndex);
    }
    // Converts the failing id into its resource name for the message, and this fails with
    // Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
