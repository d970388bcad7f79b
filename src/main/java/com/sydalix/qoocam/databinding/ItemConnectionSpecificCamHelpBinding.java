/*
 * Binds item_connection_specific_cam_help, a RelativeLayout root holding a camera image and three
 * text views for connectability, a connection description and the connection type. inflate creates
 * the layout and passes it to bind. bind looks up the four children in a fixed order. It returns a
 * binding only when every one is found, and otherwise throws NullPointerException naming the first
 * missing ID.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ItemConnectionSpecificCamHelpBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivCam;

  @NonNull
  public final TextView tvCamConnectable;

  @NonNull
  public final TextView tvCamConnectionDesc;

  @NonNull
  public final TextView tvConnectionType;

  private ItemConnectionSpecificCamHelpBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivCam, @NonNull TextView tvCamConnectable,
      @NonNull TextView tvCamConnectionDesc, @NonNull TextView tvConnectionType) {
    this.rootView = rootView;
    this.ivCam = ivCam;
    this.tvCamConnectable = tvCamConnectable;
    this.tvCamConnectionDesc = tvCamConnectionDesc;
    this.tvConnectionType = tvConnectionType;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConnectionSpecificCamHelpBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConnectionSpecificCamHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; attaching happens below and fails with a null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.item_connection_specific_cam_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConnectionSpecificCamHelpBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each lookup so that after a break it names the missing view. The order
    // below sets which ID is reported when more than one is absent.
    missingId: {
      id = R.id.iv_cam;
      // Looks below the root only; a null result means the layout lacks this ID.
      ImageView ivCam = ViewBindings.findChildViewById(rootView, id);
      if (ivCam == null) {
        break missingId;
      }

      id = R.id.tv_cam_connectable;
      TextView tvCamConnectable = ViewBindings.findChildViewById(rootView, id);
      if (tvCamConnectable == null) {
        break missingId;
      }

      id = R.id.tv_cam_connection_desc;
      TextView tvCamConnectionDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvCamConnectionDesc == null) {
        break missingId;
      }

      id = R.id.tv_connection_type;
      TextView tvConnectionType = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectionType == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout last, after all four children were found.
      return new ItemConnectionSpecificCamHelpBinding((RelativeLayout) rootView, ivCam,
          tvCamConnectable, tvCamConnectionDesc, tvConnectionType);
    }
    // Example: if only tv_connection_type is missing, the first three lookups pass and the message
    // names R.id.tv_connection_type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
