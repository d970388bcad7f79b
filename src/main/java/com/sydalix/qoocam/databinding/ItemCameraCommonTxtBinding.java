/*
 * Binds the item_camera_common_txt layout: one AppCompatButton under a RelativeLayout root.
 * inflate builds the tree and forwards it to bind, which looks the button up by id and throws a
 * NullPointerException naming btn_content if it is absent.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ItemCameraCommonTxtBinding implements ViewBinding {
  /**
   * Private; getRoot returns it as the RelativeLayout cast in bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnContent;

  private ItemCameraCommonTxtBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnContent) {
    this.rootView = rootView;
    this.btnContent = btnContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCameraCommonTxtBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCameraCommonTxtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached by the inflater; when attachToParent is true, addView attaches it afterwards,
    // so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.item_camera_common_txt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCameraCommonTxtBinding bind(@NonNull View rootView) {
    int id;
    // Only btn_content is searched; if it is absent, control leaves the block with id still set to
    // it.
    missingId: {
      id = R.id.btn_content;
      AppCompatButton btnContent = ViewBindings.findChildViewById(rootView, id);
      if (btnContent == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a RelativeLayout.
      return new ItemCameraCommonTxtBinding((RelativeLayout) rootView, btnContent);
    }
    // getResourceName gives the "package:id/name" text used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
