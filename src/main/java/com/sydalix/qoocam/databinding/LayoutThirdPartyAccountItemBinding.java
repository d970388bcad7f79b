/*
 * Binds the layout_third_party_account_item layout, a LinearLayout root with three text views:
 * tvAccountName, tvBindingStatus and tvPlatformName. inflate builds the tree from the layout
 * resource and passes its root to bind. bind finds the three by ID in that order, and a missing
 * one stops the lookup and raises a NullPointerException with its resource name.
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

public final class LayoutThirdPartyAccountItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAccountName;

  @NonNull
  public final TextView tvBindingStatus;

  @NonNull
  public final TextView tvPlatformName;

  private LayoutThirdPartyAccountItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvAccountName, @NonNull TextView tvBindingStatus,
      @NonNull TextView tvPlatformName) {
    this.rootView = rootView;
    this.tvAccountName = tvAccountName;
    this.tvBindingStatus = tvBindingStatus;
    this.tvPlatformName = tvPlatformName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutThirdPartyAccountItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutThirdPartyAccountItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only feeds layout params to the inflater, which never attaches the root here. The
    // branch below attaches it, requiring a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_third_party_account_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutThirdPartyAccountItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // id is updated before every lookup, so the break carries the failing ID out. With
    // tv_account_name present and tv_binding_status absent, id is R.id.tv_binding_status and
    // tv_platform_name is never searched.
    missingId: {
      id = R.id.tv_account_name;
      TextView tvAccountName = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountName == null) {
        break missingId;
      }

      id = R.id.tv_binding_status;
      TextView tvBindingStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvBindingStatus == null) {
        break missingId;
      }

      id = R.id.tv_platform_name;
      TextView tvPlatformName = ViewBindings.findChildViewById(rootView, id);
      if (tvPlatformName == null) {
        break missingId;
      }

      // Every lookup returned non-null. The cast requires the root to be a LinearLayout, or it
      // throws ClassCastException.
      return new LayoutThirdPartyAccountItemBinding((LinearLayout) rootView, tvAccountName,
          tvBindingStatus, tvPlatformName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
