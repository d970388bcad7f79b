/*
 * Binds the item_widget_toning layout, whose root is a ToningWidget. toning and getRoot both
 * return that root, so bind only null-checks and casts it.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.album.widget.toning.ToningWidget;

public final class ItemWidgetToningBinding implements ViewBinding {
  @NonNull
  private final ToningWidget rootView;

  @NonNull
  public final ToningWidget toning;

  private ItemWidgetToningBinding(@NonNull ToningWidget rootView, @NonNull ToningWidget toning) {
    this.rootView = rootView;
    this.toning = toning;
  }

  @Override
  @NonNull
  public ToningWidget getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWidgetToningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWidgetToningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params here; bind gets the widget itself because
    // attaching is done separately.
    View root = inflater.inflate(R.layout.item_widget_toning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWidgetToningBinding bind(@NonNull View rootView) {
    // Throws NullPointerException with the message rootView for a null root, since @NonNull is not
    // checked at runtime.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // ClassCastException if the root is not a ToningWidget.
    ToningWidget toning = (ToningWidget) rootView;

    return new ItemWidgetToningBinding((ToningWidget) rootView, toning);
  }
}
