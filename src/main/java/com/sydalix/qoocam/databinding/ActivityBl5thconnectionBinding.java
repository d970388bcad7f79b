/*
 * Binds the activity_bl5thconnection layout, whose LinearLayout root holds a FrameLayout
 * container, an icon, two LinearLayout groups, a RippleView2, three text views and an included
 * title bar. The inflate overloads produce the tree and pass it to bind, which resolves every
 * child in a fixed order. For the include, bind builds a nested LayoutTitleBarBinding, so the
 * title bar's own children are reached through llTitle rather than as fields here.
 */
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

public final class ActivityBl5thconnectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final ImageView ivBluetoothIcon;

  @NonNull
  public final LinearLayout llBl5thDisableGroup;

  @NonNull
  public final LinearLayout llSearchTextGroup;

  /**
   * Built by LayoutTitleBarBinding.bind on the included view, so it wraps a view already in this
   * tree instead of inflating a second copy.
   */
  @NonNull
  public final LayoutTitleBarBinding llTitle;

  @NonNull
  public final RippleView2 rippleLoading;

  @NonNull
  public final TextView tvNavHowToConnect;

  @NonNull
  public final TextView tvSearching;

  @NonNull
  public final TextView tvSearchingMore;

  private ActivityBl5thconnectionBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flContainer, @NonNull ImageView ivBluetoothIcon,
      @NonNull LinearLayout llBl5thDisableGroup, @NonNull LinearLayout llSearchTextGroup,
      @NonNull LayoutTitleBarBinding llTitle, @NonNull RippleView2 rippleLoading,
      @NonNull TextView tvNavHowToConnect, @NonNull TextView tvSearching,
      @NonNull TextView tvSearchingMore) {
    this.rootView = rootView;
    this.flContainer = flContainer;
    this.ivBluetoothIcon = ivBluetoothIcon;
    this.llBl5thDisableGroup = llBl5thDisableGroup;
    this.llSearchTextGroup = llSearchTextGroup;
    this.llTitle = llTitle;
    this.rippleLoading = rippleLoading;
    this.tvNavHowToConnect = tvNavHowToConnect;
    this.tvSearching = tvSearching;
    this.tvSearchingMore = tvSearchingMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBl5thconnectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBl5thconnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is passed parent but never attaches, so the root's layout params come from
    // parent while the returned view is still the layout root that bind needs. A true flag with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_bl5thconnection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBl5thconnectionBinding bind(@NonNull View rootView) {
    // The first view not found leaves the block with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.iv_bluetooth_icon;
      ImageView ivBluetoothIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivBluetoothIcon == null) {
        break missingId;
      }

      id = R.id.ll_bl5th_disable_group;
      LinearLayout llBl5thDisableGroup = ViewBindings.findChildViewById(rootView, id);
      if (llBl5thDisableGroup == null) {
        break missingId;
      }

      id = R.id.ll_search_text_group;
      LinearLayout llSearchTextGroup = ViewBindings.findChildViewById(rootView, id);
      if (llSearchTextGroup == null) {
        break missingId;
      }

      id = R.id.ll_title;
      // Held as a plain View because its concrete root type belongs to the title bar's own layout;
      // only null is checked here.
      View llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }
      // The include is bound as soon as it is found, before ripple_loading and the text views are
      // checked.
      LayoutTitleBarBinding binding_llTitle = LayoutTitleBarBinding.bind(llTitle);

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

      // By this point every lookup has succeeded, and casting the root to LinearLayout throws
      // ClassCastException if bind was handed a root of another type.
      return new ActivityBl5thconnectionBinding((LinearLayout) rootView, flContainer,
          ivBluetoothIcon, llBl5thDisableGroup, llSearchTextGroup, binding_llTitle, rippleLoading,
          tvNavHowToConnect, tvSearching, tvSearchingMore);
    }
    // getResourceName turns the numeric id back into its package:id/name form; for example, a
    // missing tv_searching is reported as .../id/tv_searching. Checks stop at the first miss, so
    // only one id is ever reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
