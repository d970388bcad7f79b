/*
 * Binds the item_search_history_tutorial layout, whose only view is a root AppCompatTextView. bind
 * checks the root for null, casts it, and stores that one view both as the root and as tvName.
 * There are no child IDs to look up, so no lookup can fail.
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

public final class ItemSearchHistoryTutorialBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  @NonNull
  public final AppCompatTextView tvName;

  private ItemSearchHistoryTutorialBinding(@NonNull AppCompatTextView rootView,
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
  public static ItemSearchHistoryTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchHistoryTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, so parent only supplies layout params. The addView call below requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_search_history_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchHistoryTutorialBinding bind(@NonNull View rootView) {
    // A null root is rejected with the message "rootView". A non-null root that is not an
    // AppCompatTextView fails the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    AppCompatTextView tvName = (AppCompatTextView) rootView;

    return new ItemSearchHistoryTutorialBinding((AppCompatTextView) rootView, tvName);
  }
}
