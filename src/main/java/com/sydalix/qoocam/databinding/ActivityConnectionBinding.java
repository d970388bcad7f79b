/*
 * Turns the activity_connection layout into one object whose fields hold its thirteen required
 * child views. Both inflate overloads build the view tree from the layout resource and then hand
 * its root to bind. bind looks each child up by id in a fixed order and, once all are found,
 * builds the binding in one private constructor call. If any child is absent, bind throws a
 * NullPointerException naming the first missing id, so a caller never receives a half-filled
 * binding.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.RippleView2;

public final class ActivityConnectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final FrameLayout flTopBar;

  @NonNull
  public final ImageView ivBackward;

  @NonNull
  public final ImageView ivBluetoothIcon;

  @NonNull
  public final ImageView ivNavScan;

  @NonNull
  public final LinearLayout llSearchTextGroup;

  @NonNull
  public final LinearLayout llWifiDisableGroup;

  @NonNull
  public final RippleView2 rippleLoading;

  @NonNull
  public final TextView tvNavHowToConnect;

  @NonNull
  public final TextView tvResultsNote;

  @NonNull
  public final TextView tvSearching;

  @NonNull
  public final TextView tvSearchingMore;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Private, so bind is the only way in, and every argument has already been checked for null
   * before this runs.
   */
  private ActivityConnectionBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flContainer, @NonNull FrameLayout flTopBar, @NonNull ImageView ivBackward,
      @NonNull ImageView ivBluetoothIcon, @NonNull ImageView ivNavScan,
      @NonNull LinearLayout llSearchTextGroup, @NonNull LinearLayout llWifiDisableGroup,
      @NonNull RippleView2 rippleLoading, @NonNull TextView tvNavHowToConnect,
      @NonNull TextView tvResultsNote, @NonNull TextView tvSearching,
      @NonNull TextView tvSearchingMore, @NonNull AppCompatTextView tvTitle) {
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
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params built from its XML layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attaching is wanted, because the attaching form
    // of inflate returns the parent instead of the layout root. The parent still supplies the
    // layout params.
    View root = inflater.inflate(R.layout.activity_connection, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConnectionBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and its id is reported below.
    int id;
    missingId: {
      // The order of these lookups decides which id the error names: if fl_container and tv_title
      // are both absent, only fl_container is reported.
      id = R.id.fl_container;
      // findChildViewById searches the root's descendants, and its generic result is cast to the
      // declared type, so a view at this id of another class fails with a ClassCastException, not
      // the missing-id error.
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
      // Declared as AppCompatTextView, so the view found at tv_title must be that class or a
      // subclass of it.
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed; the root is cast only at this point.
      return new ActivityConnectionBinding((LinearLayout) rootView, flContainer, flTopBar,
          ivBackward, ivBluetoothIcon, ivNavScan, llSearchTextGroup, llWifiDisableGroup,
          rippleLoading, tvNavHowToConnect, tvResultsNote, tvSearching, tvSearchingMore, tvTitle);
    }
    // id still holds the id of the lookup that failed, because each step assigns it before
    // searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
