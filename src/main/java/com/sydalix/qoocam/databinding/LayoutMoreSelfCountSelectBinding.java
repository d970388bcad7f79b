/*
 * Binds a layout made of a LinearLayout root holding one required GridView. Both inflate overloads
 * route through bind, which either finds the grid or throws naming its ID.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutMoreSelfCountSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GridView gvMoreSelfCount;

  private LayoutMoreSelfCountSelectBinding(@NonNull LinearLayout rootView,
      @NonNull GridView gvMoreSelfCount) {
    this.rootView = rootView;
    this.gvMoreSelfCount = gvMoreSelfCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMoreSelfCountSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMoreSelfCountSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and then calling addView yourself keeps bind's root as the
    // inflated layout, not the parent.
    View root = inflater.inflate(R.layout.layout_more_self_count_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMoreSelfCountSelectBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.gv_more_self_count;
      // The search covers views below rootView. A missing gv_more_self_count is the only way into
      // the exception path.
      GridView gvMoreSelfCount = ViewBindings.findChildViewById(rootView, id);
      if (gvMoreSelfCount == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the tree passed to bind has a root other than a
      // LinearLayout.
      return new LayoutMoreSelfCountSelectBinding((LinearLayout) rootView, gvMoreSelfCount);
    }
    // id can only be gv_more_self_count here, since that is the single lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
