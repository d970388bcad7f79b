/*
 * Gives direct typed access to the eight child views of the fragment_firmware_progress layout,
 * held in final public fields under a LinearLayout root: a LoadingButton, a
 * CircleLinearGradientProgressBar and six TextViews. inflate builds the tree from the layout
 * resource and hands it to bind. bind looks up every child by ID in a fixed order and passes them
 * to the private constructor, so no binding is created unless all eight are present. getRoot
 * returns exactly the view that was bound.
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
import com.sydalix.qoocam.ui.view.customview.CircleLinearGradientProgressBar;
import com.sydalix.qoocam.ui.view.customview.LoadingButton;

public final class FragmentFirmwareProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LoadingButton btnDoSth;

  @NonNull
  public final CircleLinearGradientProgressBar indicatorProgress;

  @NonNull
  public final TextView tvCamNameNVersion;

  @NonNull
  public final TextView tvFirmwareSize;

  @NonNull
  public final TextView tvOpOnProgress;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvUpdatedList;

  @NonNull
  public final TextView tvWarning;

  private FragmentFirmwareProgressBinding(@NonNull LinearLayout rootView,
      @NonNull LoadingButton btnDoSth,
      @NonNull CircleLinearGradientProgressBar indicatorProgress,
      @NonNull TextView tvCamNameNVersion, @NonNull TextView tvFirmwareSize,
      @NonNull TextView tvOpOnProgress, @NonNull TextView tvProgress,
      @NonNull TextView tvUpdatedList, @NonNull TextView tvWarning) {
    this.rootView = rootView;
    this.btnDoSth = btnDoSth;
    this.indicatorProgress = indicatorProgress;
    this.tvCamNameNVersion = tvCamNameNVersion;
    this.tvFirmwareSize = tvFirmwareSize;
    this.tvOpOnProgress = tvOpOnProgress;
    this.tvProgress = tvProgress;
    this.tvUpdatedList = tvUpdatedList;
    this.tvWarning = tvWarning;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFirmwareProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root takes no layout parameters from a container and stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFirmwareProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; parent only supplies layout parameters.
    // attachToParent true with a null parent fails at addView with NullPointerException.
    View root = inflater.inflate(R.layout.fragment_firmware_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFirmwareProgressBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The lookups run from btn_do_sth down to tv_warning, and each one records its ID in id first.
    // The first missing view breaks out of the block with id still naming it, and the views after
    // it are not searched.
    missingId: {
      id = R.id.btn_do_sth;
      LoadingButton btnDoSth = ViewBindings.findChildViewById(rootView, id);
      if (btnDoSth == null) {
        break missingId;
      }

      id = R.id.indicator_progress;
      // findChildViewById is generic, so the cast to the custom type happens at this assignment. A
      // view that has this ID but a different class fails here with ClassCastException, not with
      // the missing-view error below.
      CircleLinearGradientProgressBar indicatorProgress = ViewBindings.findChildViewById(rootView, id);
      if (indicatorProgress == null) {
        break missingId;
      }

      id = R.id.tv_cam_name_n_version;
      TextView tvCamNameNVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvCamNameNVersion == null) {
        break missingId;
      }

      id = R.id.tv_firmware_size;
      TextView tvFirmwareSize = ViewBindings.findChildViewById(rootView, id);
      if (tvFirmwareSize == null) {
        break missingId;
      }

      id = R.id.tv_op_on_progress;
      TextView tvOpOnProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvOpOnProgress == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tv_updated_list;
      TextView tvUpdatedList = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdatedList == null) {
        break missingId;
      }

      id = R.id.tv_warning;
      TextView tvWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvWarning == null) {
        break missingId;
      }

      // rootView is cast without a check, so a root that is not a LinearLayout throws
      // ClassCastException, even though all the child lookups succeeded.
      return new FragmentFirmwareProgressBinding((LinearLayout) rootView, btnDoSth,
          indicatorProgress, tvCamNameNVersion, tvFirmwareSize, tvOpOnProgress, tvProgress,
          tvUpdatedList, tvWarning);
    }
    // This point is reached only through a break. getResourceName turns the numeric ID into its
    // package:type/entry name for the message, and it throws Resources.NotFoundException itself if
    // these resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
