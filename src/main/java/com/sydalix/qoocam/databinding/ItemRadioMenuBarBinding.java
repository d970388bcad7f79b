/*
 * Binds the item_radio_menu_bar layout, which is a single text view with no children to look up.
 * bind casts the given root to AppCompatTextView and stores it twice, as the root and as cbName,
 * so both name the same view.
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

public final class ItemRadioMenuBarBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  @NonNull
  public final AppCompatTextView cbName;

  private ItemRadioMenuBarBinding(@NonNull AppCompatTextView rootView,
      @NonNull AppCompatTextView cbName) {
    this.rootView = rootView;
    this.cbName = cbName;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRadioMenuBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRadioMenuBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params. Attaching goes through addView, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_radio_menu_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRadioMenuBarBinding bind(@NonNull View rootView) {
    // With no child IDs to check, a null root is the only missing-view case, and it is reported
    // with the message "rootView". A non-null root of another type fails at the cast below with
    // ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    AppCompatTextView cbName = (AppCompatTextView) rootView;

    return new ItemRadioMenuBarBinding((AppCompatTextView) rootView, cbName);
  }
}
