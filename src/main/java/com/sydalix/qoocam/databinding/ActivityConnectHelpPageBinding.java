/*
 * Holds typed references to the activity_connect_help_page layout: a back image, a page list, a
 * title bar and a title text. Both inflate overloads create the tree and hand its root to bind.
 * bind finds the four views by ID in order and returns the holder only if all exist. Otherwise it
 * throws a NullPointerException naming the first missing ID.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ActivityConnectHelpPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final RecyclerView pageRv;

  /**
   * Typed as plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View titleBar;

  @NonNull
  public final TextView titleTv;

  /**
   * Private; bind is the only way to obtain an instance.
   */
  private ActivityConnectHelpPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backIv, @NonNull RecyclerView pageRv, @NonNull View titleBar,
      @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.backIv = backIv;
    this.pageRv = pageRv;
    this.titleBar = titleBar;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConnectHelpPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnectHelpPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets the layout root; the parent only lends layout params, and
    // it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_connect_help_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConnectHelpPageBinding bind(@NonNull View rootView) {
    int id;
    // Order is back_iv, page_rv, title_bar, title_tv; e.g. if page_rv and title_tv are both
    // absent, only page_rv is reported.
    missingId: {
      id = R.id.back_iv;
      ImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.page_rv;
      RecyclerView pageRv = ViewBindings.findChildViewById(rootView, id);
      if (pageRv == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // Reached only when all four views were found; a root that is not a ConstraintLayout makes
      // the cast throw.
      return new ActivityConnectHelpPageBinding((ConstraintLayout) rootView, backIv, pageRv,
          titleBar, titleTv);
    }
    // getResourceName turns the failing int ID into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
