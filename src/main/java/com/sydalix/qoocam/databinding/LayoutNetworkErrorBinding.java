/*
 * Binds the network error layout: a LinearLayout root, exposed also as llError, and a required
 * retry button. The inflate overloads inflate the layout and call bind, which finds btn_retry or
 * throws naming it.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutNetworkErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnRetry;

  /**
   * Refers to the same object as rootView, because bind sets both from the root.
   */
  @NonNull
  public final LinearLayout llError;

  private LayoutNetworkErrorBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnRetry,
      @NonNull LinearLayout llError) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.llError = llError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNetworkErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNetworkErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params to the inflater. Adding the view to it is a separate
    // step below, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_network_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNetworkErrorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.btn_retry;
      AppCompatButton btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      // A direct cast with no lookup. A root that is not a LinearLayout throws ClassCastException
      // here, after btn_retry has already been found.
      LinearLayout llError = (LinearLayout) rootView;

      // The root appears twice among the arguments, once as rootView and once as llError.
      return new LayoutNetworkErrorBinding((LinearLayout) rootView, btnRetry, llError);
    }
    // Only btn_retry can be missing here, so the message always names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
