package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.sydalix.qoocam.R;

/**
 * A view binding class for the layout file fragment_connect_third_step.xml. */
public final class FragmentConnectThirdStepBinding implements ViewBinding {

  /**
   * Same object as layoutContent.
   */
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnNext;

  @NonNull
  public final FrameLayout flRippleLoading;

  /**
   * The main layout. */
  @NonNull
  public final ConstraintLayout layoutContent;

  @NonNull
  public final LinearLayout llSearchTextGroup;

  @NonNull
  public final LottieAnimationView ltConnecting;

  @NonNull
  public final AppCompatTextView tvNavHowToConnect;

  /**
   * Typed as plain TextView, so any TextView subclass under this id is accepted.
   */
  @NonNull
  public final TextView tvSearching;

  private FragmentConnectThirdStepBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnNext, @NonNull FrameLayout flRippleLoading,
      @NonNull ConstraintLayout layoutContent, @NonNull LinearLayout llSearchTextGroup,
      @NonNull LottieAnimationView ltConnecting, @NonNull AppCompatTextView tvNavHowToConnect,
      @NonNull TextView tvSearching) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.flRippleLoading = flRippleLoading;
    this.layoutContent = layoutContent;
    this.llSearchTextGroup = llSearchTextGroup;
    this.ltConnecting = ltConnecting;
    this.tvNavHowToConnect = tvNavHowToConnect;
    this.tvSearching = tvSearching;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new instance of layout fragment_connect_third_step.xml included in the hierarchy.
   *
   * The parent is used for the layout parameters; the inflated view is added to it only when
   * attachToParent is set.
   *
   * @param parent The parent view this layout will be added to.
   * @param attachToParent Whether the inflated hierarchy should be attached to the parent view.
   * @return A new instance of an FragmentConnectThirdStepBinding.
   */
  @NonNull
  public static FragmentConnectThirdStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root rather than the parent. The
    // parent only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_connect_third_step, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * Inflate a new instance of layout fragment_connect_third_step.xml with no parent.
   *
   * The hierarchy is not attached to any parent view on inflation.
   *
   * @param inflater The LayoutInflater used to inflate the layout.
   * @return A new instance of an FragmentConnectThirdStepBinding.
   */
  @NonNull
  public static FragmentConnectThirdStepBinding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.fragment_connect_third_step, null, false);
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
  public static FragmentConnectThirdStepBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break names the first missing view in the order btn_next,
    // fl_ripple_loading, ll_search_text_group, ltConnecting, tv_nav_how_to_connect, tv_searching.
    missingId: {
      id = R.id.btn_next;
      AppCompatButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.fl_ripple_loading;
      // A view under this id that is not a FrameLayout fails the implicit cast with
      // ClassCastException.
      FrameLayout flRippleLoading = ViewBindings.findChildViewById(rootView, id);
      if (flRippleLoading == null) {
        break missingId;
      }

      // Runs after the first two lookups. A missing btn_next or fl_ripple_loading is reported
      // before a root of the wrong type.
      ConstraintLayout layoutContent = (ConstraintLayout) rootView;

      id = R.id.ll_search_text_group;
      LinearLayout llSearchTextGroup = ViewBindings.findChildViewById(rootView, id);
      if (llSearchTextGroup == null) {
        break missingId;
      }

      id = R.id.ltConnecting;
      LottieAnimationView ltConnecting = ViewBindings.findChildViewById(rootView, id);
      if (ltConnecting == null) {
        break missingId;
      }

      id = R.id.tv_nav_how_to_connect;
      AppCompatTextView tvNavHowToConnect = ViewBindings.findChildViewById(rootView, id);
      if (tvNavHowToConnect == null) {
        break missingId;
      }

      id = R.id.tv_searching;
      TextView tvSearching = ViewBindings.findChildViewById(rootView, id);
      if (tvSearching == null) {
        break missingId;
      }

      // layoutContent and the cast rootView are the same object.
      return new FragmentConnectThirdStepBinding((ConstraintLayout) rootView, btnNext,
          flRippleLoading, layoutContent, llSearchTextGroup, ltConnecting, tvNavHowToConnect,
          tvSearching);
    }
    // getResourceName throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
