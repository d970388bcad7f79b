/*
 * Binds the my_layout_load_more layout, whose FrameLayout root is itself exposed as loadMoreView
 * alongside two TextViews and a LinearLayout. bind takes loadMoreView directly from the root and
 * finds the other three children by ID, then either builds the binding or throws for the first one
 * absent. Both inflate overloads create the tree and hand it to bind.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class MyLayoutLoadMoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds the same object as rootView, so getRoot() and loadMoreView are interchangeable.
   */
  @NonNull
  public final FrameLayout loadMoreView;

  @NonNull
  public final TextView loadingEnd;

  @NonNull
  public final TextView loadingErr;

  @NonNull
  public final LinearLayout loadingTv;

  private MyLayoutLoadMoreBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout loadMoreView, @NonNull TextView loadingEnd,
      @NonNull TextView loadingErr, @NonNull LinearLayout loadingTv) {
    this.rootView = rootView;
    this.loadMoreView = loadMoreView;
    this.loadingEnd = loadingEnd;
    this.loadingErr = loadingErr;
    this.loadingTv = loadingTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyLayoutLoadMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyLayoutLoadMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.my_layout_load_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyLayoutLoadMoreBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is used directly instead of being looked up, so this entry can never be reported
      // missing. The cast runs before any lookup, so a root that is not a FrameLayout throws
      // ClassCastException at once.
      FrameLayout loadMoreView = (FrameLayout) rootView;

      // Only these three children can fail; the first null result, in the order loading_end,
      // loading_err, loading_tv, decides which ID the exception names.
      id = R.id.loading_end;
      TextView loadingEnd = ViewBindings.findChildViewById(rootView, id);
      if (loadingEnd == null) {
        break missingId;
      }

      id = R.id.loading_err;
      TextView loadingErr = ViewBindings.findChildViewById(rootView, id);
      if (loadingErr == null) {
        break missingId;
      }

      id = R.id.loading_tv;
      // Typed as LinearLayout, so a loading_tv view of another type fails the cast inserted at
      // this assignment.
      LinearLayout loadingTv = ViewBindings.findChildViewById(rootView, id);
      if (loadingTv == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as loadMoreView, already cast above.
      return new MyLayoutLoadMoreBinding((FrameLayout) rootView, loadMoreView, loadingEnd,
          loadingErr, loadingTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
