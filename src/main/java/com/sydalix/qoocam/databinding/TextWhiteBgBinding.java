/*
 * Inflates the text_white_bg layout, whose root is itself a TextView, or wraps such a view, and
 * exposes that one view as both the root and text1.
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

public final class TextWhiteBgBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text1;

  private TextWhiteBgBinding(@NonNull TextView rootView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static TextWhiteBgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextWhiteBgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.text_white_bg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextWhiteBgBinding bind(@NonNull View rootView) {
    // The explicit check makes a null view fail with the message rootView instead of failing at
    // the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There is no child lookup: text1 is the root view itself, so both fields refer to one object,
    // and a root of any other type throws ClassCastException here.
    TextView text1 = (TextView) rootView;

    return new TextWhiteBgBinding((TextView) rootView, text1);
  }
}
