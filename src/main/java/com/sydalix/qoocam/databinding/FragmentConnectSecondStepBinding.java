package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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
 * A view binding class for the layout file fragment_connect_second_step.xml. */
public final class FragmentConnectSecondStepBinding implements ViewBinding {

  /**
   * Same object as layoutContent.
   */
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnNext;

  /**
   * The main layout. */
  @NonNull
  public final ConstraintLayout layoutContent;

  @NonNull
  public final LinearLayout llFirstStep;

  @NonNull
  public final LottieAnimationView ltCameraAnimation;

  @NonNull
  public final AppCompatTextView targetTvFour;

  @NonNull
  public final AppCompatTextView targetTvOne;

  @NonNull
  public final AppCompatTextView targetTvThere;

  @NonNull
  public final AppCompatTextView targetTvTwo;

  /**
   * Four parameters share the type AppCompatTextView, so swapping them still compiles. Their order
   * here is Four, One, There, Two.
   */
  private FragmentConnectSecondStepBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnNext, @NonNull ConstraintLayout layoutContent,
      @NonNull LinearLayout llFirstStep, @NonNull LottieAnimationView ltCameraAnimation,
      @NonNull AppCompatTextView targetTvFour, @NonNull AppCompatTextView targetTvOne,
      @NonNull AppCompatTextView targetTvThere, @NonNull AppCompatTextView targetTvTwo) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.layoutContent = layoutContent;
    this.llFirstStep = llFirstStep;
    this.ltCameraAnimation = ltCameraAnimation;
    this.targetTvFour = targetTvFour;
    this.targetTvOne = targetTvOne;
    this.targetTvThere = targetTvThere;
    this.targetTvTwo = targetTvTwo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new instance of layout fragment_connect_second_step.xml included in the hierarchy.
   *
   * The parent is used for the layout parameters; the inflated view is added to it only when
   * attachToParent is set.
   *
   * @param parent The parent view this layout will be added to.
   * @param attachToParent Whether the inflated hierarchy should be attached to the parent view.
   * @return A new instance of an FragmentConnectSecondStepBinding.
   */
  @NonNull
  public static FragmentConnectSecondStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root, not the parent. The parent
    // still supplies the layout params.
    View root = inflater.inflate(R.layout.fragment_connect_second_step, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * Inflate a new instance of layout fragment_connect_second_step.xml with no parent.
   *
   * The hierarchy is not attached to any parent view on inflation.
   *
   * @param inflater The LayoutInflater used to inflate the layout.
   * @return A new instance of an FragmentConnectSecondStepBinding.
   */
  @NonNull
  public static FragmentConnectSecondStepBinding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.fragment_connect_second_step, null, false);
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
  public static FragmentConnectSecondStepBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view in this
    // order. For example, if target_tv_one and target_tv_two are both absent, only target_tv_one
    // is reported.
    missingId: {
      id = R.id.btn_next;
      AppCompatButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      // A missing btn_next is reported before this cast. With it present, a root of another type
      // throws ClassCastException before the later ids are checked.
      ConstraintLayout layoutContent = (ConstraintLayout) rootView;

      id = R.id.llFirstStep;
      LinearLayout llFirstStep = ViewBindings.findChildViewById(rootView, id);
      if (llFirstStep == null) {
        break missingId;
      }

      id = R.id.ltCameraAnimation;
      LottieAnimationView ltCameraAnimation = ViewBindings.findChildViewById(rootView, id);
      if (ltCameraAnimation == null) {
        break missingId;
      }

      id = R.id.target_tv_four;
      AppCompatTextView targetTvFour = ViewBindings.findChildViewById(rootView, id);
      if (targetTvFour == null) {
        break missingId;
      }

      id = R.id.target_tv_one;
      AppCompatTextView targetTvOne = ViewBindings.findChildViewById(rootView, id);
      if (targetTvOne == null) {
        break missingId;
      }

      id = R.id.target_tv_there;
      AppCompatTextView targetTvThere = ViewBindings.findChildViewById(rootView, id);
      if (targetTvThere == null) {
        break missingId;
      }

      id = R.id.target_tv_two;
      AppCompatTextView targetTvTwo = ViewBindings.findChildViewById(rootView, id);
      if (targetTvTwo == null) {
        break missingId;
      }

      // The argument order must match the constructor, because the four AppCompatTextView
      // arguments cannot be told apart by type.
      return new FragmentConnectSecondStepBinding((ConstraintLayout) rootView, btnNext,
          layoutContent, llFirstStep, ltCameraAnimation, targetTvFour, targetTvOne, targetTvThere,
          targetTvTwo);
    }
    // Names the first id that was not found, resolved through the root's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
