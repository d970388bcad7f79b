/*
 * Binds the guide_pager_photo layout to typed fields: two buttons and two image views under a
 * RelativeLayout root. inflate builds the view tree and hands it to bind, while bind can also wrap
 * a root inflated elsewhere. bind looks the four children up in declaration order and either
 * returns a complete instance or throws naming the first id not found under the root.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class GuidePagerPhotoBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which returns it as the RelativeLayout cast in bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnConnect;

  @NonNull
  public final Button btnHome;

  @NonNull
  public final ImageView imageBackgound;

  @NonNull
  public final ImageView imgLogo;

  private GuidePagerPhotoBinding(@NonNull RelativeLayout rootView, @NonNull Button btnConnect,
      @NonNull Button btnHome, @NonNull ImageView imageBackgound, @NonNull ImageView imgLogo) {
    this.rootView = rootView;
    this.btnConnect = btnConnect;
    this.btnHome = btnHome;
    this.imageBackgound = imageBackgound;
    this.imgLogo = imgLogo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuidePagerPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the inflater has nothing to build the root's layout params from, so sizing
    // is left to whichever container later receives the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuidePagerPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is honoured by the addView below rather than by the inflater, so the root is
    // bound the same way whether or not it gets attached.
    View root = inflater.inflate(R.layout.guide_pager_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuidePagerPhotoBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so the break path reports exactly the one that returned
    // null; with btn_connect and btn_home present but image_backgound absent, the message names
    // image_backgound.
    missingId: {
      id = R.id.btn_connect;
      Button btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.btn_home;
      Button btnHome = ViewBindings.findChildViewById(rootView, id);
      if (btnHome == null) {
        break missingId;
      }

      id = R.id.image_backgound;
      ImageView imageBackgound = ViewBindings.findChildViewById(rootView, id);
      if (imageBackgound == null) {
        break missingId;
      }

      id = R.id.img_logo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      return new GuidePagerPhotoBinding((RelativeLayout) rootView, btnConnect, btnHome,
          imageBackgound, imgLogo);
    }
    // getResourceName turns the numeric id into a readable "package:id/name" string for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
