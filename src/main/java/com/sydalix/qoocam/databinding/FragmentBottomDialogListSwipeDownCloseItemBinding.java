/*
 * Wraps a layout whose root is a single RadioButton and exposes it through getRoot. Both inflate
 * overloads end in bind. bind only checks for null and casts, so it does no child lookups.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sydalix.qoocam.R;

public final class FragmentBottomDialogListSwipeDownCloseItemBinding implements ViewBinding {
  @NonNull
  private final RadioButton rootView;

  private FragmentBottomDialogListSwipeDownCloseItemBinding(@NonNull RadioButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RadioButton getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomDialogListSwipeDownCloseItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomDialogListSwipeDownCloseItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false even when attachToParent is true, so parent only supplies layout
    // params. The view is added by hand below, which means attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_bottom_dialog_list_swipe_down_close_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomDialogListSwipeDownCloseItemBinding bind(@NonNull View rootView) {
    // An explicit null check, because there is no child lookup to fail first.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RadioButton fails here with ClassCastException.
    return new FragmentBottomDialogListSwipeDownCloseItemBinding((RadioButton) rootView);
  }
}
