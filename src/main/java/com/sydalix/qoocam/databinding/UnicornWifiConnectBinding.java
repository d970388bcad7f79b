/*
 * Inflates the unicorn_wifi_connect layout, or wraps a view from it, and exposes only its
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

public final class UnicornWifiConnectBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  private UnicornWifiConnectBinding(@NonNull ScrollView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static UnicornWifiConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UnicornWifiConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent for layout parameters but never attaches the root. Attaching is
    // left to the addView call, which needs a non-null parent.
    View root = inflater.inflate(R.layout.unicorn_wifi_connect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnicornWifiConnectBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Only the root type is checked here: a view that is not a ScrollView throws
    // ClassCastException.
    return new UnicornWifiConnectBinding((ScrollView) rootView);
  }
}
