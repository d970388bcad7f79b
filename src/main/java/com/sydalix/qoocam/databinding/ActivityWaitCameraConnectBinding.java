package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

/** ViewBinding implementation for the layout resource activity_wait_camera_connect. */
@SuppressWarnings("unused")
public final class ActivityWaitCameraConnectBinding implements ViewBinding {
  /**
   * Matches the root type of activity_wait_camera_connect; bind casts to it only after all three
   * child lookups have succeeded.
   */
  private final RelativeLayout rootView;

  public final Button btnScanCamera;

  public final Button setTitleBack;

  public final TextView settingTitle;

  /**
   * Reachable only from bind, so btnScanCamera, setTitleBack and settingTitle are never null once
   * constructed.
   */
  private ActivityWaitCameraConnectBinding(
      RelativeLayout rootView,
      Button btnScanCamera,
      Button setTitleBack,
      TextView settingTitle) {
    this.rootView = rootView;
    this.btnScanCamera = btnScanCamera;
    this.setTitleBack = setTitleBack;
    this.settingTitle = settingTitle;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout resource activity_wait_camera_connect without a parent.
   * @param inflater The LayoutInflater object that can be used to inflate any views in the layout
   * @return An instance of ActivityWaitCameraConnectBinding for the inflated View
   */
  @NonNull
  public static ActivityWaitCameraConnectBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes have nothing to resolve against, so the
    // caller must supply LayoutParams when attaching getRoot().
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout resource activity_wait_camera_connect, optionally attaching it to the specified parent.
   * <p>If attachToParent is true, the inflated View is inserted into the parent ViewGroup as a child. 
   * @param inflater The LayoutInflater object that can be used to inflate any views in the layout
   * @param parent The parent view to attach the inflated View, if attachToParent is true. If 
   * attachToParent is false, you can use parent in order to set the LayoutParams
   * @param attachToParent Whether the inflated View is attached to the specified parent.
   * @return An instance of ActivityWaitCameraConnectBinding for the inflated View
   * @throws NullPointerException If attachToParent == true and parent == null
   */
  @NonNull
  public static ActivityWaitCameraConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_wait_camera_connect, parent, false);
    // Attaching here rather than through the inflater keeps root as the layout's own root view for
    // bind; a null parent with attachToParent true throws NullPointerException on this call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Binds the layout resource activity_wait_camera_connect from the given root View into an instance of ActivityWaitCameraConnectBinding.
   * 
   * @param rootView The root View of the view hierarchy to bind to
   * @return An instance of ActivityWaitCameraConnectBinding for the inflated View
   * @throws NullPointerException If a required child view is missing from rootView
   */
  @NonNull
  public static ActivityWaitCameraConnectBinding bind(@NonNull View rootView) {
    // Always holds the id last tried, so after a break it names the missing view and no later
    // lookup runs.
    int id;
    missingId: {
      id = R.id.btn_scan_camera;
      Button btnScanCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnScanCamera == null) {
        break missingId;
      }

      id = R.id.set_title_back;
      Button setTitleBack = ViewBindings.findChildViewById(rootView, id);
      if (setTitleBack == null) {
        break missingId;
      }

      id = R.id.setting_title;
      TextView settingTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingTitle == null) {
        break missingId;
      }

      return new ActivityWaitCameraConnectBinding((RelativeLayout) rootView, btnScanCamera,
          setTitleBack, settingTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
