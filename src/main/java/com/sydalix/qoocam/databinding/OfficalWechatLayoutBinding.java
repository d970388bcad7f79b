/*
 * Holds typed references to a LinearLayout root, a Button and an ImageView from the layout
 * offical_wechat_layout. A caller gets an instance in one of two ways: inflate builds the view
 * tree and then calls bind, or the caller calls bind on a tree it already holds. bind looks up
 * each child by id and stops with an exception if one is absent. All fields are final, so one
 * instance stays tied to the one view tree it was built from.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class OfficalWechatLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button officalWechatBack;

  @NonNull
  public final ImageView qrOfficalWechat;

  private OfficalWechatLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull Button officalWechatBack, @NonNull ImageView qrOfficalWechat) {
    this.rootView = rootView;
    this.officalWechatBack = officalWechatBack;
    this.qrOfficalWechat = qrOfficalWechat;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OfficalWechatLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout params on the root are not applied and the view is
    // left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OfficalWechatLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for it. Attaching is left
    // to the explicit addView below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.offical_wechat_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OfficalWechatLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.offical_wechat_back;
      Button officalWechatBack = ViewBindings.findChildViewById(rootView, id);
      if (officalWechatBack == null) {
        break missingId;
      }

      id = R.id.qr_offical_wechat;
      ImageView qrOfficalWechat = ViewBindings.findChildViewById(rootView, id);
      if (qrOfficalWechat == null) {
        break missingId;
      }

      return new OfficalWechatLayoutBinding((LinearLayout) rootView, officalWechatBack,
          qrOfficalWechat);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
