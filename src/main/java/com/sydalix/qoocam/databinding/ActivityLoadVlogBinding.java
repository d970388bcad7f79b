/*
 * Gives typed access to the six required child views of the activity_load_vlog layout, whose root
 * must be a RelativeLayout. The inflate overloads inflate the layout without letting the inflater
 * attach it and pass the root to bind. bind resolves the children in declaration order and calls
 * the private constructor only after all are found. Any missing id aborts with an exception that
 * names it.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.BorderProcess;

public final class ActivityLoadVlogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout layoutMainView;

  @NonNull
  public final RelativeLayout loadVlogTitle;

  @NonNull
  public final Button vlogBackButton;

  @NonNull
  public final BorderProcess vlogProcessBorder;

  @NonNull
  public final Button vlogShare;

  @NonNull
  public final ImageView vlogThumbnail;

  /**
   * Parameter order mirrors the call in bind. vlogBackButton and vlogShare are both Buttons, and
   * layoutMainView and loadVlogTitle are both RelativeLayouts, so swapping either pair would still
   * compile.
   */
  private ActivityLoadVlogBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layoutMainView, @NonNull RelativeLayout loadVlogTitle,
      @NonNull Button vlogBackButton, @NonNull BorderProcess vlogProcessBorder,
      @NonNull Button vlogShare, @NonNull ImageView vlogThumbnail) {
    this.rootView = rootView;
    this.layoutMainView = layoutMainView;
    this.loadVlogTitle = loadVlogTitle;
    this.vlogBackButton = vlogBackButton;
    this.vlogProcessBorder = vlogProcessBorder;
    this.vlogShare = vlogShare;
    this.vlogThumbnail = vlogThumbnail;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoadVlogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoadVlogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the new root rather than the parent.
    // Attaching is done explicitly below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_load_vlog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoadVlogBinding bind(@NonNull View rootView) {
    int id;
    // The first null lookup breaks out of this block with id still set to that view's id. With all
    // six found, the return inside ends the method.
    missingId: {
      id = R.id.layout_main_view;
      RelativeLayout layoutMainView = ViewBindings.findChildViewById(rootView, id);
      if (layoutMainView == null) {
        break missingId;
      }

      id = R.id.load_vlog_title;
      RelativeLayout loadVlogTitle = ViewBindings.findChildViewById(rootView, id);
      if (loadVlogTitle == null) {
        break missingId;
      }

      id = R.id.vlog_back_button;
      Button vlogBackButton = ViewBindings.findChildViewById(rootView, id);
      if (vlogBackButton == null) {
        break missingId;
      }

      id = R.id.vlog_process_border;
      BorderProcess vlogProcessBorder = ViewBindings.findChildViewById(rootView, id);
      if (vlogProcessBorder == null) {
        break missingId;
      }

      id = R.id.vlog_share;
      Button vlogShare = ViewBindings.findChildViewById(rootView, id);
      if (vlogShare == null) {
        break missingId;
      }

      id = R.id.vlog_thumbnail;
      ImageView vlogThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (vlogThumbnail == null) {
        break missingId;
      }

      // rootView must itself be a RelativeLayout; any other root type fails this cast after the
      // child lookups have succeeded.
      return new ActivityLoadVlogBinding((RelativeLayout) rootView, layoutMainView, loadVlogTitle,
          vlogBackButton, vlogProcessBorder, vlogShare, vlogThumbnail);
    }
    // Only reached after a break. The missing id's resource name identifies it in the message, for
    // example one ending in id/vlog_share.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
