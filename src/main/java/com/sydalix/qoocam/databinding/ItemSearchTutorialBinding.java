/*
 * Binds the item_search_tutorial layout, which is a single AppCompatTextView with no children.
 * bind rejects a null root, casts it, and keeps the same view as both the root and tvName, so
 * getRoot and tvName are interchangeable.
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

public final class ItemSearchTutorialBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  @NonNull
  public final AppCompatTextView tvName;

  private ItemSearchTutorialBinding(@NonNull AppCompatTextView rootView,
      @NonNull AppCompatTextView tvName) {
    this.rootView = rootView;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only contributes layout params here. When attachToParent is true, addView attaches
    // the view and needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_search_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchTutorialBinding bind(@NonNull View rootView) {
    // With no child lookups, null is the only missing-view case, reported as "rootView". Any other
    // root type fails at the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    AppCompatTextView tvName = (AppCompatTextView) rootView;

    return new ItemSearchTutorialBinding((AppCompatTextView) rootView, tvName);
  }
}
