/*
 * Binds a bar layout whose LinearLayout root holds an image button and a RecyclerView, exposed as
 * btnFilterBack and gvFilterBar. Callers inflate through either overload or bind an existing tree;
 * bind resolves both children by id and throws a NullPointerException that names the first one
 * missing. The binding does no more than expose the views, so listeners, the adapter and the
 * layout manager are all set by whoever uses it.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutFilterActionBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnFilterBack;

  @NonNull
  public final RecyclerView gvFilterBar;

  private LayoutFilterActionBarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnFilterBack, @NonNull RecyclerView gvFilterBar) {
    this.rootView = rootView;
    this.btnFilterBack = btnFilterBack;
    this.gvFilterBar = gvFilterBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFilterActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFilterActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attach is false, the inflater returns the bar root and not parent, while parent
    // still supplies LayoutParams when it is given.
    View root = inflater.inflate(R.layout.layout_filter_action_bar, parent, false);
    // A true flag requires parent to be non-null, since it is used directly for addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFilterActionBarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The button is looked up first, so a layout missing both children reports btn_filter_back.
    missingId: {
      id = R.id.btn_filter_back;
      ImageButton btnFilterBack = ViewBindings.findChildViewById(rootView, id);
      if (btnFilterBack == null) {
        break missingId;
      }

      id = R.id.gv_filter_bar;
      // Declared as a RecyclerView, so the view under gv_filter_bar must be a RecyclerView or a
      // subclass, or the assignment throws a ClassCastException.
      RecyclerView gvFilterBar = ViewBindings.findChildViewById(rootView, id);
      if (gvFilterBar == null) {
        break missingId;
      }

      // Runs only when both lookups succeeded, and needs the layout root to be a LinearLayout.
      return new LayoutFilterActionBarBinding((LinearLayout) rootView, btnFilterBack, gvFilterBar);
    }
    // Builds the message from the resource name of the id that stopped the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
