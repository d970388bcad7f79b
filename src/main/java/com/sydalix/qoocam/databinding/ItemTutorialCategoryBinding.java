/*
 * Binds the item_tutorial_category layout, whose root is a single AppCompatTextView.
 * tvCategoryName and getRoot both return that one view, so bind casts the root instead of
 * searching by id.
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

public final class ItemTutorialCategoryBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  @NonNull
  public final AppCompatTextView tvCategoryName;

  private ItemTutorialCategoryBinding(@NonNull AppCompatTextView rootView,
      @NonNull AppCompatTextView tvCategoryName) {
    // Both fields get the same reference from bind.
    this.rootView = rootView;
    this.tvCategoryName = tvCategoryName;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTutorialCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTutorialCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_tutorial_category, parent, false);
    // Needs a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTutorialCategoryBinding bind(@NonNull View rootView) {
    // Explicit check, since the annotation does not stop a null argument at runtime.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the root is some other view type.
    AppCompatTextView tvCategoryName = (AppCompatTextView) rootView;

    return new ItemTutorialCategoryBinding((AppCompatTextView) rootView, tvCategoryName);
  }
}
