/*
 * Binds the item_bottom_menu layout: a menu image view plus the FrameLayout root, which is also
 * exposed as layoutParent. inflate builds the tree and calls bind, which does one id lookup and
 * reuses the root for the second field.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ItemBottomMenuBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView ibMenu;

  /**
   * The same object as rootView, not a separate child.
   */
  @NonNull
  public final FrameLayout layoutParent;

  private ItemBottomMenuBinding(@NonNull FrameLayout rootView, @NonNull AppCompatImageView ibMenu,
      @NonNull FrameLayout layoutParent) {
    this.rootView = rootView;
    this.ibMenu = ibMenu;
    this.layoutParent = layoutParent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBottomMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBottomMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; a true attachToParent is served by addView below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_bottom_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBottomMenuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // ib_menu is the only lookup, so it is the only id the error path can report.
      id = R.id.ib_menu;
      AppCompatImageView ibMenu = ViewBindings.findChildViewById(rootView, id);
      if (ibMenu == null) {
        break missingId;
      }

      // No lookup is needed because layoutParent is the root itself; the cast throws
      // ClassCastException if the root is not a FrameLayout.
      FrameLayout layoutParent = (FrameLayout) rootView;

      return new ItemBottomMenuBinding((FrameLayout) rootView, ibMenu, layoutParent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
