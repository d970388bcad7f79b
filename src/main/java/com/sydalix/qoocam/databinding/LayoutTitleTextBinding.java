/*
 * Wraps a layout_title_text view tree, a RelativeLayout root with one Button and two TextViews
 * exposed as final fields. inflate produces the root and passes it to bind, which resolves all
 * three children or throws.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutTitleTextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button titleTextBack;

  @NonNull
  public final TextView titleTextValue;

  @NonNull
  public final TextView tvRightText;

  private LayoutTitleTextBinding(@NonNull RelativeLayout rootView, @NonNull Button titleTextBack,
      @NonNull TextView titleTextValue, @NonNull TextView tvRightText) {
    this.rootView = rootView;
    this.titleTextBack = titleTextBack;
    this.titleTextValue = titleTextValue;
    this.tvRightText = tvRightText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTitleTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTitleTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params; attaching is done below so it is never done
    // twice.
    View root = inflater.inflate(R.layout.layout_title_text, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTitleTextBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so breaking out leaves the first missing view's id: with
    // title_text_value absent, id is R.id.title_text_value and tv_right_text is never looked up.
    missingId: {
      id = R.id.title_text_back;
      Button titleTextBack = ViewBindings.findChildViewById(rootView, id);
      if (titleTextBack == null) {
        break missingId;
      }

      id = R.id.title_text_value;
      TextView titleTextValue = ViewBindings.findChildViewById(rootView, id);
      if (titleTextValue == null) {
        break missingId;
      }

      id = R.id.tv_right_text;
      TextView tvRightText = ViewBindings.findChildViewById(rootView, id);
      if (tvRightText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new LayoutTitleTextBinding((RelativeLayout) rootView, titleTextBack, titleTextValue,
          tvRightText);
    }
    // The message carries the id's full package:type/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
