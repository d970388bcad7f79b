/*
 * Holds typed references to the three required children of the bottom-logo item layout, so callers
 * avoid repeated view searches. Both inflate overloads end in bind, which can also take a view
 * inflated elsewhere; bind either returns a binding with every field set or throws.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.BottomLogoImageView;

public final class LayoutItemBottomLogoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnDeleteLogo;

  @NonNull
  public final BottomLogoImageView ivBottomLogo;

  @NonNull
  public final TextView tvNone;

  private LayoutItemBottomLogoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnDeleteLogo, @NonNull BottomLogoImageView ivBottomLogo,
      @NonNull TextView tvNone) {
    this.rootView = rootView;
    this.btnDeleteLogo = btnDeleteLogo;
    this.ivBottomLogo = ivBottomLogo;
    this.tvNone = tvNone;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemBottomLogoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemBottomLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent builds the root's layout parameters for that parent without attaching it; the
    // view is added below only on request, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_item_bottom_logo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemBottomLogoBinding bind(@NonNull View rootView) {
    // id holds the view ID being looked up, so the first missing one can be reported.
    int id;
    // A failed lookup breaks out past the return to the throw with id still naming that view;
    // checks run in field order, so if btn_delete_logo and tv_none are both absent the message
    // names btn_delete_logo.
    missingId: {
      id = R.id.btn_delete_logo;
      ImageView btnDeleteLogo = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteLogo == null) {
        break missingId;
      }

      id = R.id.iv_bottom_logo;
      BottomLogoImageView ivBottomLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomLogo == null) {
        break missingId;
      }

      id = R.id.tv_none;
      TextView tvNone = ViewBindings.findChildViewById(rootView, id);
      if (tvNone == null) {
        break missingId;
      }

      // The cast throws ClassCastException instead if the layout's top element is not a
      // ConstraintLayout.
      return new LayoutItemBottomLogoBinding((ConstraintLayout) rootView, btnDeleteLogo,
          ivBottomLogo, tvNone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
