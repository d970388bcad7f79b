/*
 * Wraps a layout_trim_menu view tree: a ConstraintLayout root with one AppCompatImageView and
 * three AppCompatTextViews, each exposed as a final field. inflate creates the root and calls
 * bind; bind returns an instance only after all four children are found.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutTrimMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivReset;

  @NonNull
  public final AppCompatTextView tvDuration;

  @NonNull
  public final AppCompatTextView tvFull;

  @NonNull
  public final AppCompatTextView tvSection;

  private LayoutTrimMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivReset, @NonNull AppCompatTextView tvDuration,
      @NonNull AppCompatTextView tvFull, @NonNull AppCompatTextView tvSection) {
    this.rootView = rootView;
    this.ivReset = ivReset;
    this.tvDuration = tvDuration;
    this.tvFull = tvFull;
    this.tvSection = tvSection;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTrimMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTrimMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only layout params come from the parent; the false flag leaves attaching to the check below.
    View root = inflater.inflate(R.layout.layout_trim_menu, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTrimMenuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order and stop at the first null; id is assigned beforehand, so a
    // missing tv_full leaves id at R.id.tv_full and tv_section is not checked.
    missingId: {
      id = R.id.iv_reset;
      AppCompatImageView ivReset = ViewBindings.findChildViewById(rootView, id);
      if (ivReset == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      AppCompatTextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_full;
      AppCompatTextView tvFull = ViewBindings.findChildViewById(rootView, id);
      if (tvFull == null) {
        break missingId;
      }

      id = R.id.tv_section;
      AppCompatTextView tvSection = ViewBindings.findChildViewById(rootView, id);
      if (tvSection == null) {
        break missingId;
      }

      // Casting the root only now means a wrong root type shows up as ClassCastException after the
      // children were found.
      return new LayoutTrimMenuBinding((ConstraintLayout) rootView, ivReset, tvDuration, tvFull,
          tvSection);
    }
    // Maps the int id to its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
