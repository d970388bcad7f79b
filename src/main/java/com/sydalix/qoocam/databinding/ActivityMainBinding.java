/*
 * Wraps the activity_main layout, a ConstraintLayout root with one required ListView under
 * test_listview. inflate inflates the layout detached, optionally adds it to a parent, and calls
 * bind, which throws if the list is missing.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ListView testListview;

  /**
   * Only bind calls this, and only after the list was found.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull ListView testListview) {
    this.rootView = rootView;
    this.testListview = testListview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's own root is returned, letting bind cast it to
    // ConstraintLayout.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.test_listview;
      ListView testListview = ViewBindings.findChildViewById(rootView, id);
      if (testListview == null) {
        break missingId;
      }

      return new ActivityMainBinding((ConstraintLayout) rootView, testListview);
    }
    // With a single lookup, id here can only be R.id.test_listview, so the message always names
    // that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
