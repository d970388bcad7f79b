/*
 * Binds the dialog_media_info layout to a LinearLayout root plus eighteen required children:
 * views, ImageViews, TextViews and RelativeLayout separators. An inflate overload inflates the
 * layout and passes the root to bind, or callers call bind on an existing tree. bind resolves the
 * children in field order, stopping at the first one not found, and throws a NullPointerException
 * carrying that view's resource name. Only a complete set of children reaches the private
 * constructor, so every field of a returned binding is non-null and final.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class DialogMediaInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Plain View type, so any view class under R.id.codec_line passes the lookup; viewHide is bound
   * the same way.
   */
  @NonNull
  public final View codecLine;

  @NonNull
  public final ImageView ivFormat;

  @NonNull
  public final ImageView ivHdr;

  @NonNull
  public final ImageView ivMode;

  /**
   * This and the following nine TextView fields share one type. bind distinguishes them only by
   * ID, so their constructor arguments must stay in parameter order.
   */
  @NonNull
  public final TextView tvAperture;

  @NonNull
  public final TextView tvAwb;

  @NonNull
  public final TextView tvCodec;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvFilesize;

  @NonNull
  public final TextView tvFps;

  @NonNull
  public final TextView tvIsoBt;

  @NonNull
  public final TextView tvProject;

  @NonNull
  public final TextView tvResolution;

  @NonNull
  public final TextView tvShutter;

  @NonNull
  public final View viewHide;

  /**
   * viewSeparator1 to viewSeparator3 are looked up as RelativeLayout, so the layout must declare
   * each as a RelativeLayout or a subclass, or the lookup throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout viewSeparator1;

  @NonNull
  public final RelativeLayout viewSeparator2;

  @NonNull
  public final RelativeLayout viewSeparator3;

  /**
   * Private; only bind calls it, after all eighteen lookups have succeeded.
   */
  private DialogMediaInfoBinding(@NonNull LinearLayout rootView, @NonNull View codecLine,
      @NonNull ImageView ivFormat, @NonNull ImageView ivHdr, @NonNull ImageView ivMode,
      @NonNull TextView tvAperture, @NonNull TextView tvAwb, @NonNull TextView tvCodec,
      @NonNull TextView tvDate, @NonNull TextView tvFilesize, @NonNull TextView tvFps,
      @NonNull TextView tvIsoBt, @NonNull TextView tvProject, @NonNull TextView tvResolution,
      @NonNull TextView tvShutter, @NonNull View viewHide, @NonNull RelativeLayout viewSeparator1,
      @NonNull RelativeLayout viewSeparator2, @NonNull RelativeLayout viewSeparator3) {
    this.rootView = rootView;
    this.codecLine = codecLine;
    this.ivFormat = ivFormat;
    this.ivHdr = ivHdr;
    this.ivMode = ivMode;
    this.tvAperture = tvAperture;
    this.tvAwb = tvAwb;
    this.tvCodec = tvCodec;
    this.tvDate = tvDate;
    this.tvFilesize = tvFilesize;
    this.tvFps = tvFps;
    this.tvIsoBt = tvIsoBt;
    this.tvProject = tvProject;
    this.tvResolution = tvResolution;
    this.tvShutter = tvShutter;
    this.viewHide = viewHide;
    this.viewSeparator1 = viewSeparator1;
    this.viewSeparator2 = viewSeparator2;
    this.viewSeparator3 = viewSeparator3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMediaInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMediaInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root, which bind needs. A non-null
    // parent only lends layout params, and the explicit addView below needs that parent to be
    // non-null.
    View root = inflater.inflate(R.layout.dialog_media_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMediaInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so on a break it still names the failing view. The lookup
    // order decides which ID is reported when several are absent.
    missingId: {
      id = R.id.codec_line;
      View codecLine = ViewBindings.findChildViewById(rootView, id);
      if (codecLine == null) {
        break missingId;
      }

      id = R.id.iv_format;
      ImageView ivFormat = ViewBindings.findChildViewById(rootView, id);
      if (ivFormat == null) {
        break missingId;
      }

      id = R.id.iv_hdr;
      ImageView ivHdr = ViewBindings.findChildViewById(rootView, id);
      if (ivHdr == null) {
        break missingId;
      }

      id = R.id.iv_mode;
      ImageView ivMode = ViewBindings.findChildViewById(rootView, id);
      if (ivMode == null) {
        break missingId;
      }

      id = R.id.tv_aperture;
      TextView tvAperture = ViewBindings.findChildViewById(rootView, id);
      if (tvAperture == null) {
        break missingId;
      }

      id = R.id.tv_awb;
      TextView tvAwb = ViewBindings.findChildViewById(rootView, id);
      if (tvAwb == null) {
        break missingId;
      }

      id = R.id.tv_codec;
      TextView tvCodec = ViewBindings.findChildViewById(rootView, id);
      if (tvCodec == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_filesize;
      TextView tvFilesize = ViewBindings.findChildViewById(rootView, id);
      if (tvFilesize == null) {
        break missingId;
      }

      id = R.id.tv_fps;
      TextView tvFps = ViewBindings.findChildViewById(rootView, id);
      if (tvFps == null) {
        break missingId;
      }

      id = R.id.tv_iso_bt;
      TextView tvIsoBt = ViewBindings.findChildViewById(rootView, id);
      if (tvIsoBt == null) {
        break missingId;
      }

      id = R.id.tv_project;
      TextView tvProject = ViewBindings.findChildViewById(rootView, id);
      if (tvProject == null) {
        break missingId;
      }

      id = R.id.tv_resolution;
      TextView tvResolution = ViewBindings.findChildViewById(rootView, id);
      if (tvResolution == null) {
        break missingId;
      }

      id = R.id.tv_shutter;
      TextView tvShutter = ViewBindings.findChildViewById(rootView, id);
      if (tvShutter == null) {
        break missingId;
      }

      id = R.id.view_hide;
      View viewHide = ViewBindings.findChildViewById(rootView, id);
      if (viewHide == null) {
        break missingId;
      }

      id = R.id.view_separator1;
      RelativeLayout viewSeparator1 = ViewBindings.findChildViewById(rootView, id);
      if (viewSeparator1 == null) {
        break missingId;
      }

      id = R.id.view_separator2;
      RelativeLayout viewSeparator2 = ViewBindings.findChildViewById(rootView, id);
      if (viewSeparator2 == null) {
        break missingId;
      }

      id = R.id.view_separator3;
      RelativeLayout viewSeparator3 = ViewBindings.findChildViewById(rootView, id);
      if (viewSeparator3 == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups returned non-null; the cast then requires the
      // layout's top element to be a LinearLayout.
      return new DialogMediaInfoBinding((LinearLayout) rootView, codecLine, ivFormat, ivHdr, ivMode,
          tvAperture, tvAwb, tvCodec, tvDate, tvFilesize, tvFps, tvIsoBt, tvProject, tvResolution,
          tvShutter, viewHide, viewSeparator1, viewSeparator2, viewSeparator3);
    }
    // Example: if view_separator2 were absent, sixteen lookups succeed, id is left at
    // R.id.view_separator2, and the message ends with that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
