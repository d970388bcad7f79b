/*
 * Holds typed references to the views of the activity_codec_performance layout, so callers can
 * skip repeated lookups. Both inflate overloads build the view tree and pass its root to bind.
 * bind finds each required child by ID in a fixed order and constructs the holder only when all
 * six are present. The first absent view stops the search and raises a NullPointerException naming
 * that ID.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.CircleLinearGradientProgressBar;

public final class ActivityCodecPerformanceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final CircleLinearGradientProgressBar indicatorProgress;

  @NonNull
  public final RecyclerView recyclerview;

  /**
   * Binding object for the nested title bar, built from the view found under R.id.top rather than
   * holding that raw view.
   */
  @NonNull
  public final LayoutTitleOtherBarBinding top;

  @NonNull
  public final TextView tvDescribe;

  @NonNull
  public final TextView tvProgress;

  /**
   * Private, so instances come only from bind, which passes a non-null view for every field.
   */
  private ActivityCodecPerformanceBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout frameLayout, @NonNull CircleLinearGradientProgressBar indicatorProgress,
      @NonNull RecyclerView recyclerview, @NonNull LayoutTitleOtherBarBinding top,
      @NonNull TextView tvDescribe, @NonNull TextView tvProgress) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.indicatorProgress = indicatorProgress;
    this.recyclerview = recyclerview;
    this.top = top;
    this.tvDescribe = tvDescribe;
    this.tvProgress = tvProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCodecPerformanceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCodecPerformanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching, so the returned view is the layout root and
    // not the parent, which is what bind needs; the parent still supplies layout params. When
    // attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_codec_performance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCodecPerformanceBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching, so leaving the labeled block early leaves id
    // naming the absent view; e.g. if tvDescribe is missing, the first four lookups succeed and id
    // equals R.id.tvDescribe when the throw below runs.
    missingId: {
      id = R.id.frameLayout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.indicator_progress;
      CircleLinearGradientProgressBar indicatorProgress = ViewBindings.findChildViewById(rootView, id);
      if (indicatorProgress == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.top;
      View top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }
      LayoutTitleOtherBarBinding binding_top = LayoutTitleOtherBarBinding.bind(top);

      id = R.id.tvDescribe;
      TextView tvDescribe = ViewBindings.findChildViewById(rootView, id);
      if (tvDescribe == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the cast throws ClassCastException if the
      // given root is not a LinearLayout.
      return new ActivityCodecPerformanceBinding((LinearLayout) rootView, frameLayout,
          indicatorProgress, recyclerview, binding_top, tvDescribe, tvProgress);
    }
    // getResourceName returns the full package:type/entry name, so the message ends with id/ and
    // the missing view's ID name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
