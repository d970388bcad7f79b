/*
 * Gives direct typed access to the views of the fragment_firmware_checking layout: an ImageView
 * and two TextViews under a LinearLayout root. Either inflate overload builds the tree and passes
 * it to bind. bind resolves each child by ID and then calls the private constructor, so a binding
 * exists only once every view has been found.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class FragmentFirmwareCheckingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final TextView tvFirmwareVersion;

  @NonNull
  public final TextView tvLoading;

  private FragmentFirmwareCheckingBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivLoading, @NonNull TextView tvFirmwareVersion,
      @NonNull TextView tvLoading) {
    this.rootView = rootView;
    this.ivLoading = ivLoading;
    this.tvFirmwareVersion = tvFirmwareVersion;
    this.tvLoading = tvLoading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFirmwareCheckingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFirmwareCheckingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater uses parent only for layout parameters. Attaching happens
    // just below, and only on request, so attachToParent true needs a non-null parent or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_firmware_checking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFirmwareCheckingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores its resource ID in id before searching, so a break leaves id naming the
    // first view that is missing. If tv_firmware_version and tv_loading are both absent, the
    // message names tv_firmware_version.
    missingId: {
      id = R.id.iv_loading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.tv_firmware_version;
      TextView tvFirmwareVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvFirmwareVersion == null) {
        break missingId;
      }

      id = R.id.tv_loading;
      TextView tvLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvLoading == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a LinearLayout.
      return new FragmentFirmwareCheckingBinding((LinearLayout) rootView, ivLoading,
          tvFirmwareVersion, tvLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
