/*
 * Binds the item_album layout, whose root is itself a MediaWidget, so no child lookup is needed.
 * inflate builds the view and passes it to bind, which casts the root once and stores it in both
 * fields.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.album.widget.MediaWidget;

public final class ItemAlbumBinding implements ViewBinding {
  @NonNull
  private final MediaWidget rootView;

  /**
   * The same object as rootView; the layout has no children bound by id.
   */
  @NonNull
  public final MediaWidget mediaWidget;

  private ItemAlbumBinding(@NonNull MediaWidget rootView, @NonNull MediaWidget mediaWidget) {
    this.rootView = rootView;
    this.mediaWidget = mediaWidget;
  }

  @Override
  @NonNull
  public MediaWidget getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAlbumBinding bind(@NonNull View rootView) {
    // With no lookups to fail, this check is the only guard; casting null succeeds in Java, so
    // without it a binding with a null root would be returned.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a MediaWidget.
    MediaWidget mediaWidget = (MediaWidget) rootView;

    return new ItemAlbumBinding((MediaWidget) rootView, mediaWidget);
  }
}
