/*
 * Binds the 3D photo edit settings row, a LinearLayout root holding three VerticalImageTextView
 * buttons for projection, refocus and resolution ratio, into final fields. The inflate overloads
 * create the view tree and pass it to bind. bind finds each button by id and throws on the first
 * one it cannot find. The private constructor means only bind creates instances.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.VerticalImageTextView;

public final class Linear3dphotoEditSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final VerticalImageTextView btnProjection;

  @NonNull
  public final VerticalImageTextView btnRefocus;

  @NonNull
  public final VerticalImageTextView btnResolutionRatio;

  private Linear3dphotoEditSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull VerticalImageTextView btnProjection, @NonNull VerticalImageTextView btnRefocus,
      @NonNull VerticalImageTextView btnResolutionRatio) {
    this.rootView = rootView;
    this.btnProjection = btnProjection;
    this.btnRefocus = btnRefocus;
    this.btnResolutionRatio = btnResolutionRatio;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Linear3dphotoEditSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching; the caller must place getRoot() into a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Linear3dphotoEditSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added to parent afterwards only when asked, so parent must
    // be non-null then.
    View root = inflater.inflate(R.layout.linear_3dphoto_edit_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Linear3dphotoEditSettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.btn_projection;
      // The result is checked against VerticalImageTextView on assignment; a view with this id of
      // another type throws ClassCastException rather than counting as missing.
      VerticalImageTextView btnProjection = ViewBindings.findChildViewById(rootView, id);
      if (btnProjection == null) {
        break missingId;
      }

      id = R.id.btn_refocus;
      VerticalImageTextView btnRefocus = ViewBindings.findChildViewById(rootView, id);
      if (btnRefocus == null) {
        break missingId;
      }

      id = R.id.btn_resolution_ratio;
      VerticalImageTextView btnResolutionRatio = ViewBindings.findChildViewById(rootView, id);
      if (btnResolutionRatio == null) {
        break missingId;
      }

      // The root is cast to LinearLayout and must be that type or this throws ClassCastException.
      return new Linear3dphotoEditSettingsBinding((LinearLayout) rootView, btnProjection,
          btnRefocus, btnResolutionRatio);
    }
    // Example: if btn_projection is present and btn_refocus missing, id is R.id.btn_refocus at the
    // break, so the message names it and btn_resolution_ratio is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
