/*
 * Binds the empty_load_more_view layout, whose FrameLayout root also serves as the loadMoreView
 * field. inflate creates the layout and passes its root to bind. bind takes the root itself as
 * loadMoreView, then looks up three children by id and throws naming the first one missing.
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

public final class EmptyLoadMoreViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same object as the root returned by getRoot. It is never looked up by id, so it can never
   * be the id reported as missing.
   */
  @NonNull
  public final FrameLayout loadMoreView;

  @NonNull
  public final TextView loadingEnd;

  @NonNull
  public final TextView loadingErr;

  @NonNull
  public final LinearLayout loadingTv;

  private EmptyLoadMoreViewBinding(@NonNull FrameLayout rootView,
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
  public static EmptyLoadMoreViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyLoadMoreViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand. A true attachToParent with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.empty_load_more_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyLoadMoreViewBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; leaves the block with the id of the first missing one.
    int id;
    missingId: {
      // Taken straight from the root with no lookup. A root that is not a FrameLayout fails here
      // with ClassCastException before any child is checked.
      FrameLayout loadMoreView = (FrameLayout) rootView;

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
      LinearLayout loadingTv = ViewBindings.findChildViewById(rootView, id);
      if (loadingTv == null) {
        break missingId;
      }

      // The same root reference fills both rootView and loadMoreView.
      return new EmptyLoadMoreViewBinding((FrameLayout) rootView, loadMoreView, loadingEnd,
          loadingErr, loadingTv);
    }
    // id is the first of loading_end, loading_err and loading_tv that was not found. For example,
    // a missing loading_err means loading_tv is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
