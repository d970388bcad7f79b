/*
 * Inflates the unicorn_usb_connect layout, or wraps a view from it, and exposes only its
 * ScrollView root, with no child views bound.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sydalix.qoocam.R;

public final class UnicornUsbConnectBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  private UnicornUsbConnectBinding(@NonNull ScrollView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static UnicornUsbConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UnicornUsbConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, a non-null parent only supplies layout parameters for the root.
    // With it true, addView needs a non-null parent.
    View root = inflater.inflate(R.layout.unicorn_usb_connect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnicornUsbConnectBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // With no children to look up, the only checks are the null test above and this cast, which
    // throws ClassCastException for a root that is not a ScrollView.
    return new UnicornUsbConnectBinding((ScrollView) rootView);
  }
}
