package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.sydalix.qoocam.R;

/**
 * A view binding class for the layout file fragment_connecting.xml. */
public final class FragmentConnectingBinding implements ViewBinding {

  /**
   * A FrameLayout, and the same object as layoutContent.
   */
  private final FrameLayout rootView;

  @NonNull
  public final LottieAnimationView laConnectSuccess;

  @NonNull
  public final LottieAnimationView laConnecting;

  /**
   * The main layout. */
  @NonNull
  public final FrameLayout layoutContent;

  @NonNull
  public final LinearLayout llConnecting;

  @NonNull
  public final AppCompatTextView tvConnectContent;

  private FragmentConnectingBinding(@NonNull FrameLayout rootView,
      @NonNull LottieAnimationView laConnectSuccess, @NonNull LottieAnimationView laConnecting,
      @NonNull FrameLayout layoutContent, @NonNull LinearLayout llConnecting,
      @NonNull AppCompatTextView tvConnectContent) {
    this.rootView = rootView;
    this.laConnectSuccess = laConnectSuccess;
    this.laConnecting = laConnecting;
    this.layoutContent = layoutContent;
    this.llConnecting = llConnecting;
    this.tvConnectContent = tvConnectContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new instance of layout fragment_connecting.xml included in the hierarchy.
   *
   * The parent is used for the layout parameters; the inflated view is added to it only when
   * attachToParent is set.
   *
   * @param parent The parent view this layout will be added to.
   * @param attachToParent Whether the inflated hierarchy should be attached to the parent view.
   * @return A new instance of an FragmentConnectingBinding.
   */
  @NonNull
  public static FragmentConnectingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root that bind expects. The parent
    // only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_connecting, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * Inflate a new instance of layout fragment_connecting.xml with no parent.
   *
   * The hierarchy is not attached to any parent view on inflation.
   *
   * @param inflater The LayoutInflater used to inflate the layout.
   * @return A new instance of an FragmentConnectingBinding.
   */
  @NonNull
  public static FragmentConnectingBinding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.fragment_connecting, null, false);
    return bind(root);
  }

  /**
   * Bind an existing view hierarchy to an instance of this generated view binding.
   *
   * @param rootView The root view of an existing layout hierarchy to bind to.
   * @return A new instance of this binding class.
   * @throws NullPointerException if a required view is missing.
   */
  @NonNull
  public static FragmentConnectingBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view in the
    // order laConnectSuccess, laConnecting, ll_connecting, tv_connect_content.
    missingId: {
      id = R.id.laConnectSuccess;
      LottieAnimationView laConnectSuccess = ViewBindings.findChildViewById(rootView, id);
      if (laConnectSuccess == null) {
        break missingId;
      }

      id = R.id.laConnecting;
      // Both animation views are required. If both are absent, only laConnectSuccess is named.
      LottieAnimationView laConnecting = ViewBindings.findChildViewById(rootView, id);
      if (laConnecting == null) {
        break missingId;
      }

      // Runs after the two animation lookups, so a missing animation view is reported before a
      // root that is not a FrameLayout.
      FrameLayout layoutContent = (FrameLayout) rootView;

      id = R.id.ll_connecting;
      LinearLayout llConnecting = ViewBindings.findChildViewById(rootView, id);
      if (llConnecting == null) {
        break missingId;
      }

      id = R.id.tv_connect_content;
      AppCompatTextView tvConnectContent = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectContent == null) {
        break missingId;
      }

      // layoutContent and the cast rootView are the same object.
      return new FragmentConnectingBinding((FrameLayout) rootView, laConnectSuccess, laConnecting,
          layoutContent, llConnecting, tvConnectContent);
    }
    // The message carries the resource name of the first id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
