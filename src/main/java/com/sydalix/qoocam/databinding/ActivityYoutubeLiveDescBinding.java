/*
 * Wraps the activity_youtube_live_desc layout so callers reach its checkbox, top bar FrameLayout,
 * image view, title text and web view through typed fields instead of repeated id lookups. Callers
 * either call inflate, which creates the view tree and hands it to bind, or call bind on a tree
 * they already hold. bind resolves every required id in a fixed order and builds a binding only
 * when all five views are present.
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

public final class ActivityYoutubeLiveDescBinding implements ViewBinding {
  /**
   * Held privately and exposed through getRoot, which returns it with its concrete LinearLayout
   * type.
   */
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

  @NonNull
  public final WebView webView;

  private ActivityYoutubeLiveDescBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkBox, @NonNull FrameLayout flTopBar, @NonNull ImageView ivLeft,
      @NonNull AppCompatTextView tvName, @NonNull WebView webView) {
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

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ActivityYoutubeLiveDescBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityYoutubeLiveDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach always false lets the inflater build layout params suited to
    // parent without attaching. Attachment is done explicitly next, only when asked, and a true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_youtube_live_desc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityYoutubeLiveDescBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so the error names the missing one.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path, and the return
    // inside it is reached only when all five views are found. Example: if fl_top_bar and webView
    // are both absent, the break happens at fl_top_bar, so that is the name in the message.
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

      // The cast assumes the layout's root is a LinearLayout and runs only after every child
      // lookup has succeeded.
      return new ActivityYoutubeLiveDescBinding((LinearLayout) rootView, checkBox, flTopBar,
          ivLeft, tvName, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
