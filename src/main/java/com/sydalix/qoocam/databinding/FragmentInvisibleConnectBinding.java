/*
 * Wraps the fragment_invisible_connect layout, whose root is a single TextView. The binding
 * therefore has no child fields, and getRoot returns that TextView.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sydalix.qoocam.R;

public final class FragmentInvisibleConnectBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private FragmentInvisibleConnectBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInvisibleConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInvisibleConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_invisible_connect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInvisibleConnectBinding bind(@NonNull View rootView) {
    // There are no children to look up, so the only check is on the root. A null root fails here
    // with the message rootView rather than on the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view passed in is not a TextView.
    return new FragmentInvisibleConnectBinding((TextView) rootView);
  }
}
