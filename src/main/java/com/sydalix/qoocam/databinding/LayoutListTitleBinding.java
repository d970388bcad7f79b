/*
 * Binds a list title whose LinearLayout root holds the TextView list_title. The inflate methods
 * inflate layout_list_title and pass the tree to bind. bind resolves the title view and wraps it,
 * or throws a NullPointerException naming the missing id.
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

public final class LayoutListTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Set only after bind confirms that list_title exists under the root.
   */
  @NonNull
  public final TextView listTitle;

  private LayoutListTitleBinding(@NonNull LinearLayout rootView, @NonNull TextView listTitle) {
    this.rootView = rootView;
    this.listTitle = listTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the returned root is free-standing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutListTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is handled by hand below, so a true attachToParent with a null parent cannot be
    // satisfied.
    View root = inflater.inflate(R.layout.layout_list_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListTitleBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the error path always names R.id.list_title.
    missingId: {
      id = R.id.list_title;
      TextView listTitle = ViewBindings.findChildViewById(rootView, id);
      if (listTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new LayoutListTitleBinding((LinearLayout) rootView, listTitle);
    }
    // Uses the resource name rather than the raw int so the error is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
