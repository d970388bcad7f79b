/*
 * Declares the data-binding contract for the routing mode screen. It provides typed fields for its
 * buttons, SSID input, saved Wi-Fi list, title and label texts and six divider views, plus a
 * bindable RoutingModeModel. The class is abstract, so a concrete subclass must implement
 * setViewModel. Every inflate or bind overload reaches that subclass through ViewDataBinding using
 * R.layout.activity_routing_mode. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent() into the deprecated ones that take it as an Object.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.viewmodel.RoutingModeModel;

public abstract class ActivityRoutingModeBinding extends ViewDataBinding {
  @NonNull
  public final Button btnAddNewHotSpot;

  @NonNull
  public final Button btnMyPhone;

  @NonNull
  public final EditText etInputSsid;

  @NonNull
  public final ListView lvSavedWifi;

  @NonNull
  public final Button routingBack;

  @NonNull
  public final TextView secondSetTitleValue;

  /**
   * The divider views are typed as plain View, so only generic View operations apply to them.
   */
  @NonNull
  public final View splitLineFive;

  @NonNull
  public final View splitLineFour;

  @NonNull
  public final View splitLineOne;

  @NonNull
  public final View splitLineThree;

  @NonNull
  public final View splitLineTwo;

  @NonNull
  public final TextView tvAddHotPot;

  @NonNull
  public final TextView tvPhoneHotPot;

  @NonNull
  public final TextView tvSavedHotPot;

  @NonNull
  public final TextView wifiName;

  @NonNull
  public final TextView wifiPassword;

  @NonNull
  public final View wifiSplitLine;

  /**
   * Stays null until setViewModel is called. getViewModel returns it as is, so callers must handle
   * null.
   */
  @Bindable
  protected RoutingModeModel mViewModel;

  protected ActivityRoutingModeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnAddNewHotSpot, Button btnMyPhone, EditText etInputSsid, ListView lvSavedWifi,
      Button routingBack, TextView secondSetTitleValue, View splitLineFive, View splitLineFour,
      View splitLineOne, View splitLineThree, View splitLineTwo, TextView tvAddHotPot,
      TextView tvPhoneHotPot, TextView tvSavedHotPot, TextView wifiName, TextView wifiPassword,
      View wifiSplitLine) {
    // The base class receives the binding component, root and local field count before any view
    // field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddNewHotSpot = btnAddNewHotSpot;
    this.btnMyPhone = btnMyPhone;
    this.etInputSsid = etInputSsid;
    this.lvSavedWifi = lvSavedWifi;
    this.routingBack = routingBack;
    this.secondSetTitleValue = secondSetTitleValue;
    this.splitLineFive = splitLineFive;
    this.splitLineFour = splitLineFour;
    this.splitLineOne = splitLineOne;
    this.splitLineThree = splitLineThree;
    this.splitLineTwo = splitLineTwo;
    this.tvAddHotPot = tvAddHotPot;
    this.tvPhoneHotPot = tvPhoneHotPot;
    this.tvSavedHotPot = tvSavedHotPot;
    this.wifiName = wifiName;
    this.wifiPassword = wifiPassword;
    this.wifiSplitLine = wifiSplitLine;
  }

  /**
   * Abstract, so the subclass decides how assigning a model refreshes the bound views; a null
   * model is accepted.
   */
  public abstract void setViewModel(@Nullable RoutingModeModel viewModel);

  @Nullable
  public RoutingModeModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityRoutingModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fetches the default binding component and delegates, so both overloads inflate the same
    // layout.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as a plain Object.
   */
  @NonNull
  @Deprecated
  public static ActivityRoutingModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates activity_routing_mode and returns the matching binding. The
    // explicit type argument fixes its generic return to this class.
    return ViewDataBinding.<ActivityRoutingModeBinding>inflateInternal(inflater, R.layout.activity_routing_mode, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRoutingModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as a plain Object.
   */
  @NonNull
  @Deprecated
  public static ActivityRoutingModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the overload above, but with no parent and attachToRoot false, so the root is
    // returned unattached.
    return ViewDataBinding.<ActivityRoutingModeBinding>inflateInternal(inflater, R.layout.activity_routing_mode, null, false, component);
  }

  public static ActivityRoutingModeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as a plain Object.
   */
  @Deprecated
  public static ActivityRoutingModeBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns the general ViewDataBinding type, so this cast narrows it to this
    // class.
    return (ActivityRoutingModeBinding)bind(component, view, R.layout.activity_routing_mode);
  }
}
