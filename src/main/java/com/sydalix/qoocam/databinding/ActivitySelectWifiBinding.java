/*
 * Holds typed references to the activity_select_wifi layout, which has a LinearLayout root. It
 * covers two clickable text views, a button, two ListViews, a title text view, and an included
 * header wrapped in a HeaderBinding. inflate creates the layout unattached, adds it to a parent
 * only when asked, and hands the root to bind. bind resolves each id in a fixed order and throws a
 * NullPointerException naming the first id it cannot find. Each field is therefore non-null on any
 * binding it returns.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ActivitySelectWifiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnConnectEgo;

  @NonNull
  public final TextView btnConnectGuide;

  @NonNull
  public final Button btnSearchCamera;

  @NonNull
  public final HeaderBinding layoutHeader;

  @NonNull
  public final ListView listStaWifi;

  @NonNull
  public final ListView listWifi;

  @NonNull
  public final TextView staTitle;

  private ActivitySelectWifiBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnConnectEgo, @NonNull TextView btnConnectGuide,
      @NonNull Button btnSearchCamera, @NonNull HeaderBinding layoutHeader,
      @NonNull ListView listStaWifi, @NonNull ListView listWifi, @NonNull TextView staTitle) {
    this.rootView = rootView;
    this.btnConnectEgo = btnConnectEgo;
    this.btnConnectGuide = btnConnectGuide;
    this.btnSearchCamera = btnSearchCamera;
    this.layoutHeader = layoutHeader;
    this.listStaWifi = listStaWifi;
    this.listWifi = listWifi;
    this.staTitle = staTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectWifiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here makes inflate return the layout root, which is the view bind must search.
    View root = inflater.inflate(R.layout.activity_select_wifi, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectWifiBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named below.
    int id;
    // A failed lookup jumps past the return to the error code, with id still naming that view.
    missingId: {
      id = R.id.btn_connect_ego;
      TextView btnConnectEgo = ViewBindings.findChildViewById(rootView, id);
      if (btnConnectEgo == null) {
        break missingId;
      }

      id = R.id.btn_connect_guide;
      TextView btnConnectGuide = ViewBindings.findChildViewById(rootView, id);
      if (btnConnectGuide == null) {
        break missingId;
      }

      id = R.id.btn_search_camera;
      Button btnSearchCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnSearchCamera == null) {
        break missingId;
      }

      // The header is found as a plain View and then wrapped. Its own bind checks the header's
      // inner views and may throw for one of them.
      id = R.id.layout_header;
      View layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }
      HeaderBinding binding_layoutHeader = HeaderBinding.bind(layoutHeader);

      id = R.id.list_sta_wifi;
      ListView listStaWifi = ViewBindings.findChildViewById(rootView, id);
      if (listStaWifi == null) {
        break missingId;
      }

      id = R.id.list_wifi;
      ListView listWifi = ViewBindings.findChildViewById(rootView, id);
      if (listWifi == null) {
        break missingId;
      }

      id = R.id.sta_title;
      TextView staTitle = ViewBindings.findChildViewById(rootView, id);
      if (staTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout. The constructor's arguments follow the same order as its
      // parameters.
      return new ActivitySelectWifiBinding((LinearLayout) rootView, btnConnectEgo, btnConnectGuide,
          btnSearchCamera, binding_layoutHeader, listStaWifi, listWifi, staTitle);
    }
    // Only the first missing id is reported, even if several views are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
