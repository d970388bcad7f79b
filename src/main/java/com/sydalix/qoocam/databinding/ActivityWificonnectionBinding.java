package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.RippleView2;

/** ViewBinding implementation for the layout resource activity_wificonnection. */
@SuppressWarnings("unused")
public final class ActivityWificonnectionBinding implements ViewBinding {
  /**
   * The root here is a LinearLayout; bind's cast fails with ClassCastException if the root of
   * activity_wificonnection changes type.
   */
  private final LinearLayout rootView;

  public final FrameLayout flContainer;

  public final FrameLayout flTopBar;

  public final ImageView ivBackward;

  public final ImageView ivBluetoothIcon;

  public final ImageView ivNavScan;

  public final LinearLayout llSearchTextGroup;

  public final LinearLayout llWifiDisableGroup;

  /**
   * RippleView2 is the app's own view type; the view under ripple_loading must be that class or a
   * subclass, or the assignment in bind throws ClassCastException instead of taking the
   * missing-view path.
   */
  public final RippleView2 rippleLoading;

  public final TextView tvNavHowToConnect;

  public final TextView tvResultsNote;

  public final TextView tvSearching;

  public final TextView tvSearchingMore;

  public final TextView tvTitle;

  /**
   * Private; bind supplies all thirteen views only after each lookup succeeded, so none of the
   * fields is null.
   */
  private ActivityWificonnectionBinding(
      LinearLayout rootView,
      FrameLayout flContainer,
      FrameLayout flTopBar,
      ImageView ivBackward,
      ImageView ivBluetoothIcon,
      ImageView ivNavScan,
      LinearLayout llSearchTextGroup,
      LinearLayout llWifiDisableGroup,
      RippleView2 rippleLoading,
      TextView tvNavHowToConnect,
      TextView tvResultsNote,
      TextView tvSearching,
      TextView tvSearchingMore,
      TextView tvTitle) {
    this.rootView = rootView;
    this.flContainer = flContainer;
    this.flTopBar = flTopBar;
    this.ivBackward = ivBackward;
    this.ivBluetoothIcon = ivBluetoothIcon;
    this.ivNavScan = ivNavScan;
    this.llSearchTextGroup = llSearchTextGroup;
    this.llWifiDisableGroup = llWifiDisableGroup;
    this.rippleLoading = rippleLoading;
    this.tvNavHowToConnect = tvNavHowToConnect;
    this.tvResultsNote = tvResultsNote;
    this.tvSearching = tvSearching;
    this.tvSearchingMore = tvSearchingMore;
    this.tvTitle = tvTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout resource activity_wificonnection without a parent.
   * @param inflater The LayoutInflater object that can be used to inflate any views in the layout
   * @return An instance of ActivityWificonnectionBinding for the inflated View
   */
  @NonNull
  public static ActivityWificonnectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent: the root's layout_ attributes produce no LayoutParams, so the caller sets them
    // when attaching getRoot().
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout resource activity_wificonnection, optionally attaching it to the specified parent.
   * <p>If attachToParent is true, the inflated View is inserted into the parent ViewGroup as a child. 
   * @param inflater The LayoutInflater object that can be used to inflate any views in the layout
   * @param parent The parent view to attach the inflated View, if attachToParent is true. If 
   * attachToParent is false, you can use parent in order to set the LayoutParams
   * @param attachToParent Whether the inflated View is attached to the specified parent.
   * @return An instance of ActivityWificonnectionBinding for the inflated View
   * @throws NullPointerException If attachToParent == true and parent == null
   */
  @NonNull
  public static ActivityWificonnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root; with true the inflater would
    // return parent, and bind would search and cast parent instead.
    View root = inflater.inflate(R.layout.activity_wificonnection, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /** Binds the layout resource activity_wificonnection from the given root View into an instance of ActivityWificonnectionBinding.
   * 
   * @param rootView The root View of the view hierarchy to bind to
   * @return An instance of ActivityWificonnectionBinding for the inflated View
   * @throws NullPointerException If a required child view is missing from rootView
   */
  @NonNull
  public static ActivityWificonnectionBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so a break leaves it naming the first missing view
    // in the order below.
    int id;
    missingId: {
      id = R.id.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.fl_top_bar;
      FrameLayout flTopBar = ViewBindings.findChildViewById(rootView, id);
      if (flTopBar == null) {
        break missingId;
      }

      id = R.id.iv_backward;
      ImageView ivBackward = ViewBindings.findChildViewById(rootView, id);
      if (ivBackward == null) {
        break missingId;
      }

      id = R.id.iv_bluetooth_icon;
      ImageView ivBluetoothIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivBluetoothIcon == null) {
        break missingId;
      }

      id = R.id.iv_nav_scan;
      ImageView ivNavScan = ViewBindings.findChildViewById(rootView, id);
      if (ivNavScan == null) {
        break missingId;
      }

      id = R.id.ll_search_text_group;
      LinearLayout llSearchTextGroup = ViewBindings.findChildViewById(rootView, id);
      if (llSearchTextGroup == null) {
        break missingId;
      }

      id = R.id.ll_wifi_disable_group;
      LinearLayout llWifiDisableGroup = ViewBindings.findChildViewById(rootView, id);
      if (llWifiDisableGroup == null) {
        break missingId;
      }

      id = R.id.ripple_loading;
      RippleView2 rippleLoading = ViewBindings.findChildViewById(rootView, id);
      if (rippleLoading == null) {
        break missingId;
      }

      id = R.id.tv_nav_how_to_connect;
      TextView tvNavHowToConnect = ViewBindings.findChildViewById(rootView, id);
      if (tvNavHowToConnect == null) {
        break missingId;
      }

      id = R.id.tv_results_note;
      TextView tvResultsNote = ViewBindings.findChildViewById(rootView, id);
      if (tvResultsNote == null) {
        break missingId;
      }

      id = R.id.tv_searching;
      TextView tvSearching = ViewBindings.findChildViewById(rootView, id);
      if (tvSearching == null) {
        break missingId;
      }

      id = R.id.tv_searching_more;
      TextView tvSearchingMore = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchingMore == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Argument order must follow the constructor; the three ImageView and five TextView fields
      // each share a type, so a swap would compile and bind the wrong views.
      return new ActivityWificonnectionBinding((LinearLayout) rootView, flContainer, flTopBar,
          ivBackward, ivBluetoothIcon, ivNavScan, llSearchTextGroup, llWifiDisableGroup,
          rippleLoading, tvNavHowToConnect, tvResultsNote, tvSearching, tvSearchingMore, tvTitle);
    }
    // Reached only via break; the message carries the resource name of the missing id rather than
    // its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
