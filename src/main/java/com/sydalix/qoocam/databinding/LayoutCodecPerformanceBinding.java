/*
 * Wraps one inflated codec-performance layout in an object with typed fields for its image,
 * loading indicator, container and text views, so callers skip repeated id lookups. The inflate
 * overloads build the view tree from the layout resource, optionally add it to a parent, and pass
 * its root to bind. bind looks up each required child by id in a fixed order, then either builds
 * the holder or throws on the first id it cannot find. The root must be a LinearLayout, and that
 * same object serves as both getRoot() and llItemLayout.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.wang.avi.AVLoadingIndicatorView;

public final class LayoutCodecPerformanceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivExport;

  @NonNull
  public final AVLoadingIndicatorView ivProgress;

  @NonNull
  public final LinearLayout llItemLayout;

  @NonNull
  public final LinearLayout llMaxEnd;

  @NonNull
  public final LinearLayout llMaxStart;

  @NonNull
  public final TextView tvEndMax;

  @NonNull
  public final TextView tvExportName;

  @NonNull
  public final TextView tvStartMax;

  @NonNull
  public final TextView tvWait;

  private LayoutCodecPerformanceBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivExport,
      @NonNull AVLoadingIndicatorView ivProgress, @NonNull LinearLayout llItemLayout,
      @NonNull LinearLayout llMaxEnd, @NonNull LinearLayout llMaxStart, @NonNull TextView tvEndMax,
      @NonNull TextView tvExportName, @NonNull TextView tvStartMax, @NonNull TextView tvWait) {
    this.rootView = rootView;
    this.ivExport = ivExport;
    this.ivProgress = ivProgress;
    this.llItemLayout = llItemLayout;
    this.llMaxEnd = llMaxEnd;
    this.llMaxStart = llMaxStart;
    this.tvEndMax = tvEndMax;
    this.tvExportName = tvExportName;
    this.tvStartMax = tvStartMax;
    this.tvWait = tvWait;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCodecPerformanceBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so LayoutInflater has no parent to build the root's layout params from,
    // and the result stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCodecPerformanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and then adds the view itself; the parent is still
    // passed so the root gets layout params suited to it. With attachToParent true and a null
    // parent, addView fails with a NullPointerException.
    View root = inflater.inflate(R.layout.layout_codec_performance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCodecPerformanceBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its id into id before the lookup, so breaking out of this block leaves id
    // naming the view that was missing.
    missingId: {
      id = R.id.ivExport;
      ImageView ivExport = ViewBindings.findChildViewById(rootView, id);
      if (ivExport == null) {
        break missingId;
      }

      id = R.id.ivProgress;
      AVLoadingIndicatorView ivProgress = ViewBindings.findChildViewById(rootView, id);
      if (ivProgress == null) {
        break missingId;
      }

      // The root itself is taken as llItemLayout without a lookup; a root that is not a
      // LinearLayout fails here with a ClassCastException.
      LinearLayout llItemLayout = (LinearLayout) rootView;

      id = R.id.llMaxEnd;
      LinearLayout llMaxEnd = ViewBindings.findChildViewById(rootView, id);
      if (llMaxEnd == null) {
        break missingId;
      }

      id = R.id.llMaxStart;
      LinearLayout llMaxStart = ViewBindings.findChildViewById(rootView, id);
      if (llMaxStart == null) {
        break missingId;
      }

      id = R.id.tvEndMax;
      TextView tvEndMax = ViewBindings.findChildViewById(rootView, id);
      if (tvEndMax == null) {
        break missingId;
      }

      id = R.id.tvExportName;
      TextView tvExportName = ViewBindings.findChildViewById(rootView, id);
      if (tvExportName == null) {
        break missingId;
      }

      id = R.id.tvStartMax;
      TextView tvStartMax = ViewBindings.findChildViewById(rootView, id);
      if (tvStartMax == null) {
        break missingId;
      }

      id = R.id.tvWait;
      TextView tvWait = ViewBindings.findChildViewById(rootView, id);
      if (tvWait == null) {
        break missingId;
      }

      return new LayoutCodecPerformanceBinding((LinearLayout) rootView, ivExport, ivProgress,
          llItemLayout, llMaxEnd, llMaxStart, tvEndMax, tvExportName, tvStartMax, tvWait);
    }
    // getResourceName turns the numeric id into its resource name for the message; only the first
    // missing view is reported, because the lookups stop there.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
