/*
 * Pairs the root LinearLayout of a site selection item with its two text views. inflate builds the
 * tree, attaches it when asked, and hands it to bind. bind finds the site text and then the
 * vertical line text, and throws with the resource name of the first one it cannot find.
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

public final class SiteSelectionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvSite;

  @NonNull
  public final TextView tvVerticalLine;

  private SiteSelectionItemBinding(@NonNull LinearLayout rootView, @NonNull TextView tvSite,
      @NonNull TextView tvVerticalLine) {
    this.rootView = rootView;
    this.tvSite = tvSite;
    this.tvVerticalLine = tvVerticalLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SiteSelectionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is left detached and its XML layout params are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SiteSelectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here even when attachToParent is true. This keeps inflation and attaching
    // separate, and the explicit addView needs a non-null parent.
    View root = inflater.inflate(R.layout.site_selection_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SiteSelectionItemBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // If tv_site is absent, the block breaks with id still set to it, so tv_vertical_line is never
    // searched.
    missingId: {
      id = R.id.tv_site;
      TextView tvSite = ViewBindings.findChildViewById(rootView, id);
      if (tvSite == null) {
        break missingId;
      }

      id = R.id.tv_vertical_line;
      TextView tvVerticalLine = ViewBindings.findChildViewById(rootView, id);
      if (tvVerticalLine == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root class throws ClassCastException
      // here.
      return new SiteSelectionItemBinding((LinearLayout) rootView, tvSite, tvVerticalLine);
    }
    // Only reached through a break. The id of the failed lookup becomes a full resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
