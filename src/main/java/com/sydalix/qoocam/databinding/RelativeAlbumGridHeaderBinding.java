/*
 * Holds typed references to the root and the two text views of the album grid header layout.
 * Either inflate overload builds the view tree and passes it to bind, which looks up both children
 * once and throws with the missing view's resource name if one is absent. bind also works on a
 * tree inflated elsewhere.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class RelativeAlbumGridHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView albumGridHeader;

  @NonNull
  public final TextView btnGroupSelect;

  private RelativeAlbumGridHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView albumGridHeader, @NonNull TextView btnGroupSelect) {
    this.rootView = rootView;
    this.albumGridHeader = albumGridHeader;
    this.btnGroupSelect = btnGroupSelect;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RelativeAlbumGridHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and the root's own XML layout params are dropped,
    // because there is no container to build them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RelativeAlbumGridHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the parent only lends layout params. Attaching is done
    // separately just below, and the tree is bound in both cases.
    View root = inflater.inflate(R.layout.relative_album_grid_header, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RelativeAlbumGridHeaderBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // Setting id before each lookup means a break leaves id holding the first absent view. The
    // header text is checked first, then the select button.
    missingId: {
      id = R.id.album_grid_header;
      TextView albumGridHeader = ViewBindings.findChildViewById(rootView, id);
      if (albumGridHeader == null) {
        break missingId;
      }

      id = R.id.btn_group_select;
      TextView btnGroupSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnGroupSelect == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout whose root is another type fails here with
      // ClassCastException.
      return new RelativeAlbumGridHeaderBinding((LinearLayout) rootView, albumGridHeader,
          btnGroupSelect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
