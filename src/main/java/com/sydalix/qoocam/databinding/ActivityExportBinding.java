/*
 * Binds the activity_export layout's five child views (a CropRenderView, a TabLayout, a Button and
 * two TextViews) to typed fields. inflate creates the view tree and passes its root to bind, which
 * resolves each id in turn and either returns a binding with all five fields non-null or throws,
 * naming the first id it could not find.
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

import com.google.android.material.tabs.TabLayout;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.CropRenderView;

public final class ActivityExportBinding implements ViewBinding {
  /**
   * The layout's top-level view, returned by getRoot(). bind casts it to LinearLayout, so a
   * different root element type fails with ClassCastException there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CropRenderView cropRenderView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Button titleTextBack;

  @NonNull
  public final TextView titleTextValue;

  @NonNull
  public final TextView tvRightText;

  private ActivityExportBinding(@NonNull LinearLayout rootView,
      @NonNull CropRenderView cropRenderView, @NonNull TabLayout tabLayout,
      @NonNull Button titleTextBack, @NonNull TextView titleTextValue,
      @NonNull TextView tvRightText) {
    this.rootView = rootView;
    this.cropRenderView = cropRenderView;
    this.tabLayout = tabLayout;
    this.titleTextBack = titleTextBack;
    this.titleTextValue = titleTextValue;
    this.tvRightText = tvRightText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout parameters on the layout's root element are ignored rather
   * than resolved against a container.
   */
  @NonNull
  public static ActivityExportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and attaches by hand below, so the returned view is always the layout
    // root. When attachToParent is true, parent must be non-null or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_export, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExportBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any failed lookup breaks out with id still holding the id being sought. For example, if
    // tab_layout is missing, crop_render_view passes, the second check breaks out, and the
    // exception names tab_layout.
    missingId: {
      id = R.id.crop_render_view;
      CropRenderView cropRenderView = ViewBindings.findChildViewById(rootView, id);
      if (cropRenderView == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.title_text_back;
      Button titleTextBack = ViewBindings.findChildViewById(rootView, id);
      if (titleTextBack == null) {
        break missingId;
      }

      id = R.id.title_text_value;
      TextView titleTextValue = ViewBindings.findChildViewById(rootView, id);
      if (titleTextValue == null) {
        break missingId;
      }

      id = R.id.tv_right_text;
      TextView tvRightText = ViewBindings.findChildViewById(rootView, id);
      if (tvRightText == null) {
        break missingId;
      }

      // Reached only when all five lookups found a view.
      return new ActivityExportBinding((LinearLayout) rootView, cropRenderView, tabLayout,
          titleTextBack, titleTextValue, tvRightText);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
