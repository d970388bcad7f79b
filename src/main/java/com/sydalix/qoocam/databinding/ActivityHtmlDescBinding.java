/*
 * Binds the activity_html_desc layout to a checkbox, a top-bar FrameLayout, an image view, a text
 * view and a WebView, all under a LinearLayout root. bind checks the five ids in the order
 * checkBox, fl_top_bar, ivLeft, tvName, webView and throws for the first missing one. Both inflate
 * overloads finish by calling bind.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ActivityHtmlDescBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final FrameLayout flTopBar;

  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final AppCompatTextView tvName;

  /**
   * Only the reference is stored; the binding does not configure the WebView in any way.
   */
  @NonNull
  public final WebView webView;

  private ActivityHtmlDescBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkBox,
      @NonNull FrameLayout flTopBar, @NonNull ImageView ivLeft, @NonNull AppCompatTextView tvName,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.flTopBar = flTopBar;
    this.ivLeft = ivLeft;
    this.tvName = tvName;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHtmlDescBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, this single-argument form never attaches the view and leaves the root's
    // layout_ attributes unresolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHtmlDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_html_desc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHtmlDescBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // A failed lookup leaves id at the failing value. With checkBox present but webView absent, id
    // ends as R.id.webView and the message names it.
    missingId: {
      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.fl_top_bar;
      FrameLayout flTopBar = ViewBindings.findChildViewById(rootView, id);
      if (flTopBar == null) {
        break missingId;
      }

      id = R.id.ivLeft;
      ImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.tvName;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed, so no field of a returned instance is null.
      return new ActivityHtmlDescBinding((LinearLayout) rootView, checkBox, flTopBar, ivLeft,
          tvName, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than null returned, so callers never see a partly
    // bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
