/*
 * Binds the layout_template_item layout: a LinearLayout root with a Button, two TextViews for
 * title and time, and a VideoImageView. inflate builds the tree from the layout resource and
 * passes its root to bind. bind looks the four children up by ID in the order img_taken_same,
 * template_time, template_title, template_video_view. The binding is built only once all four are
 * found; otherwise the first absent one is named in a NullPointerException.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.VideoImageView;

public final class LayoutTemplateItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button imgTakenSame;

  @NonNull
  public final TextView templateTime;

  @NonNull
  public final TextView templateTitle;

  @NonNull
  public final VideoImageView templateVideoView;

  private LayoutTemplateItemBinding(@NonNull LinearLayout rootView, @NonNull Button imgTakenSame,
      @NonNull TextView templateTime, @NonNull TextView templateTitle,
      @NonNull VideoImageView templateVideoView) {
    this.rootView = rootView;
    this.imgTakenSame = imgTakenSame;
    this.templateTime = templateTime;
    this.templateTitle = templateTitle;
    this.templateVideoView = templateVideoView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTemplateItemBinding inflate(@NonNull LayoutInflater inflater) {
    // One-argument form: inflates with no parent and never attaches the result.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTemplateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only takes layout params from parent and never adds the root itself. The branch
    // below does the adding, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_template_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTemplateItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Each lookup first stores its ID in id, so breaking out leaves the failing one. If
    // template_title is missing, the first two lookups succeed and id ends as R.id.template_title.
    // template_video_view is then never searched.
    missingId: {
      id = R.id.img_taken_same;
      Button imgTakenSame = ViewBindings.findChildViewById(rootView, id);
      if (imgTakenSame == null) {
        break missingId;
      }

      id = R.id.template_time;
      TextView templateTime = ViewBindings.findChildViewById(rootView, id);
      if (templateTime == null) {
        break missingId;
      }

      id = R.id.template_title;
      TextView templateTitle = ViewBindings.findChildViewById(rootView, id);
      if (templateTitle == null) {
        break missingId;
      }

      id = R.id.template_video_view;
      VideoImageView templateVideoView = ViewBindings.findChildViewById(rootView, id);
      if (templateVideoView == null) {
        break missingId;
      }

      // All four lookups succeeded. The cast requires the root to be a LinearLayout, otherwise a
      // ClassCastException replaces the missing-view error.
      return new LayoutTemplateItemBinding((LinearLayout) rootView, imgTakenSame, templateTime,
          templateTitle, templateVideoView);
    }
    // Converts the stored numeric ID to its resource name so the error names the layout ID instead
    // of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
