/*
 * Wraps the white_line layout, whose root is a single ImageView with no child lookups. inflate
 * passes the new view to bind, which null-checks it and casts it.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sydalix.qoocam.R;

public final class WhiteLineBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  private WhiteLineBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static WhiteLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WhiteLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but false applies the parent's layout parameters without adding
    // the view. The addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.white_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WhiteLineBinding bind(@NonNull View rootView) {
    // There are no child lookups here, and a null cast succeeds, so this check is what stops a
    // null root with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new WhiteLineBinding((ImageView) rootView);
  }
}
