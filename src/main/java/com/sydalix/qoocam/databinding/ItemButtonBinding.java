/*
 * Binds the item_button layout: one AppCompatButton under a ConstraintLayout root. inflate creates
 * the tree and passes it to bind, which finds the button by id or throws naming bt_menu_item.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ItemButtonBinding implements ViewBinding {
  /**
   * Reachable only through getRoot, as the ConstraintLayout cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btMenuItem;

  private ItemButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btMenuItem) {
    this.rootView = rootView;
    this.btMenuItem = btMenuItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, no layout params are built for the root from its parent during
    // inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent lends layout params only; the actual attach is the addView below, which
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemButtonBinding bind(@NonNull View rootView) {
    int id;
    // The single lookup still uses the labelled block, so a null result falls through to the error
    // path with id set to R.id.bt_menu_item.
    missingId: {
      id = R.id.bt_menu_item;
      AppCompatButton btMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (btMenuItem == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root and throws ClassCastException otherwise.
      return new ItemButtonBinding((ConstraintLayout) rootView, btMenuItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
