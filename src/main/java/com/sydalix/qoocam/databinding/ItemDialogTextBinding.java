/*
 * Wraps a layout whose root is a single AppCompatTextView, exposed both as getRoot and as tvTitle,
 * which are the same object. Inflation ends in bind, which casts the root instead of searching its
 * children.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.sydalix.qoocam.R;

public final class ItemDialogTextBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  @NonNull
  public final AppCompatTextView tvTitle;

  private ItemDialogTextBinding(@NonNull AppCompatTextView rootView,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDialogTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDialogTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached so that bind gets the text view itself. attachToParent true
    // then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_dialog_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDialogTextBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Only an AppCompatTextView root passes; other types throw ClassCastException here.
    AppCompatTextView tvTitle = (AppCompatTextView) rootView;

    return new ItemDialogTextBinding((AppCompatTextView) rootView, tvTitle);
  }
}
