/*
 * Declares the data-binding base for the fragment_webrtc_chat layout: eight typed view fields and
 * a P2PViewModel variable. The abstract setViewModel is left to a generated subclass. The static
 * inflate and bind methods delegate to ViewDataBinding, passing the layout id and a binding
 * component. When no component is supplied, DataBindingUtil's default component is used. The view
 * fields are final and set once through the protected constructor, which subclasses call with
 * views already located in the inflated tree.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.viewmodel.p2p.P2PViewModel;
import com.sydalix.webrtc.view.DrawFrameLayout;

public abstract class FragmentWebrtcChatBinding extends ViewDataBinding {
  @NonNull
  public final ImageView mP2pCancleIv;

  @NonNull
  public final LinearLayout mP2pCancleLl;

  @NonNull
  public final TextView mP2pCancleTv;

  @NonNull
  public final ImageView mP2pMuteIv;

  @NonNull
  public final DrawFrameLayout mP2pRemoteView;

  @NonNull
  public final Chronometer mP2pTimeCt;

  @NonNull
  public final LinearLayout mP2pTimeLl;

  @NonNull
  public final TextView mP2pWaitConnectTv;

  /**
   * Written only by the subclass's setViewModel; getViewModel returns it as-is, and it is null
   * until a view model is set.
   */
  @Bindable
  protected P2PViewModel mViewModel;

  /**
   * _localFieldCount is passed unchanged to ViewDataBinding, which uses it to size its tracking of
   * observed fields.
   */
  protected FragmentWebrtcChatBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView mP2pCancleIv, LinearLayout mP2pCancleLl, TextView mP2pCancleTv, ImageView mP2pMuteIv,
      DrawFrameLayout mP2pRemoteView, Chronometer mP2pTimeCt, LinearLayout mP2pTimeLl,
      TextView mP2pWaitConnectTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mP2pCancleIv = mP2pCancleIv;
    this.mP2pCancleLl = mP2pCancleLl;
    this.mP2pCancleTv = mP2pCancleTv;
    this.mP2pMuteIv = mP2pMuteIv;
    this.mP2pRemoteView = mP2pRemoteView;
    this.mP2pTimeCt = mP2pTimeCt;
    this.mP2pTimeLl = mP2pTimeLl;
    this.mP2pWaitConnectTv = mP2pWaitConnectTv;
  }

  /**
   * Subclasses store the view model and decide whether setting it marks any views for rebinding.
   */
  public abstract void setViewModel(@Nullable P2PViewModel viewModel);

  @Nullable
  public P2PViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentWebrtcChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is created without parent layout params and left detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentWebrtcChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentWebrtcChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout by its id, optionally attaches it to root, and casts the
    // created binding to this type.
    return ViewDataBinding.<FragmentWebrtcChatBinding>inflateInternal(inflater, R.layout.fragment_webrtc_chat, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentWebrtcChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with no parent and no attaching, but with a caller-chosen
    // component.
    return ViewDataBinding.<FragmentWebrtcChatBinding>inflateInternal(inflater, R.layout.fragment_webrtc_chat, null, false, component);
  }

  @NonNull
  public static FragmentWebrtcChatBinding bind(@NonNull View view) {
    // Binds an already inflated view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentWebrtcChatBinding bind(@NonNull View view, @Nullable Object component) {
    // The static ViewDataBinding.bind selects the binding by layout id, so the view must come from
    // fragment_webrtc_chat for the cast to succeed.
    return (FragmentWebrtcChatBinding)bind(component, view, R.layout.fragment_webrtc_chat);
  }
}
