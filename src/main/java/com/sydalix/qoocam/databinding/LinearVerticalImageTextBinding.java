/*
 * Binds a vertical image-and-text layout whose LinearLayout root holds an image view and a text
 * view, and exposes the root a second time as layoutContent. inflate creates the views and bind
 * resolves the two children. bind throws a NullPointerException naming the first child it cannot
 * find.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LinearVerticalImageTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final TextView text;

  private LinearVerticalImageTextBinding(@NonNull LinearLayout rootView, @NonNull ImageView image,
      @NonNull LinearLayout layoutContent, @NonNull TextView text) {
    this.rootView = rootView;
    this.image = image;
    this.layoutContent = layoutContent;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearVerticalImageTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root comes back detached and without parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinearVerticalImageTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached during inflation; when attachToParent is true, addView runs afterwards and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.linear_vertical_image_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearVerticalImageTextBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // layoutContent is the root itself, not a child: findChildViewById skips the view it is
      // called on, so a lookup for the root's id would fail, and the root is cast directly
      // instead. layoutContent and getRoot() therefore return the same object.
      LinearLayout layoutContent = (LinearLayout) rootView;

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The same root reference fills both rootView and layoutContent; a non-LinearLayout root
      // would already have failed the cast above.
      return new LinearVerticalImageTextBinding((LinearLayout) rootView, image, layoutContent, text);
    }
    // Example: if image is found but text is missing, id is R.id.text at the break, so the
    // exception names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
