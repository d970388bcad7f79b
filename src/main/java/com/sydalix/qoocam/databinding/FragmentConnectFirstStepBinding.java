package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.sydalix.qoocam.R;

/**
 * A view binding class for the layout file fragment_connect_first_step.xml. */
public final class FragmentConnectFirstStepBinding implements ViewBinding {

  /**
   * rootView and layoutContent refer to the same ConstraintLayout.
   */
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnNext;

  /**
   * The main layout. */
  @NonNull
  public final ConstraintLayout layoutContent;

  @NonNull
  public final LottieAnimationView ltCameraAnimation;

  @NonNull
  public final AppCompatImageView ltImageView;

  @NonNull
  public final AppCompatTextView tvCherryTips;

  @NonNull
  public final AppCompatTextView tvTips;

  private FragmentConnectFirstStepBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnNext, @NonNull ConstraintLayout layoutContent,
      @NonNull LottieAnimationView ltCameraAnimation, @NonNull AppCompatImageView ltImageView,
      @NonNull AppCompatTextView tvCherryTips, @NonNull AppCompatTextView tvTips) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.layoutContent = layoutContent;
    this.ltCameraAnimation = ltCameraAnimation;
    this.ltImageView = ltImageView;
    this.tvCherryTips = tvCherryTips;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new instance of layout fragment_connect_first_step.xml included in the hierarchy.
   *
   * The parent is used for the layout parameters; the inflated view is added to it only when
   * attachToParent is set.
   *
   * @param parent The parent view this layout will be added to.
   * @param attachToParent Whether the inflated hierarchy should be attached to the parent view.
   * @return A new instance of an FragmentConnectFirstStepBinding.
   */
  @NonNull
  public static FragmentConnectFirstStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root that bind expects. The parent
    // only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_connect_first_step, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * Inflate a new instance of layout fragment_connect_first_step.xml with no parent.
   *
   * The hierarchy is not attached to any parent view on inflation.
   *
   * @param inflater The LayoutInflater used to inflate the layout.
   * @return A new instance of an FragmentConnectFirstStepBinding.
   */
  @NonNull
  public static FragmentConnectFirstStepBinding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.fragment_connect_first_step, null, false);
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
  public static FragmentConnectFirstStepBinding bind(@NonNull View rootView) {
    int id;
    // Checked in the order btn_next, ltCameraAnimation, ltImageView, tv_cherry_tips, tv_tips. id
    // is set before each lookup, so a break names the first missing one.
    missingId: {
      id = R.id.btn_next;
      AppCompatButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      // The root cast sits between lookups. A missing btn_next is reported as a missing view. With
      // btn_next present, a root of another type throws ClassCastException before the remaining
      // ids are checked.
      ConstraintLayout layoutContent = (ConstraintLayout) rootView;

      id = R.id.ltCameraAnimation;
      // A view under this id that is not a LottieAnimationView fails the implicit cast with
      // ClassCastException.
      LottieAnimationView ltCameraAnimation = ViewBindings.findChildViewById(rootView, id);
      if (ltCameraAnimation == null) {
        break missingId;
      }

      id = R.id.ltImageView;
      AppCompatImageView ltImageView = ViewBindings.findChildViewById(rootView, id);
      if (ltImageView == null) {
        break missingId;
      }

      id = R.id.tv_cherry_tips;
      AppCompatTextView tvCherryTips = ViewBindings.findChildViewById(rootView, id);
      if (tvCherryTips == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      AppCompatTextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // layoutContent and the cast rootView are the same object.
      return new FragmentConnectFirstStepBinding((ConstraintLayout) rootView, btnNext,
          layoutContent, ltCameraAnimation, ltImageView, tvCherryTips, tvTips);
    }
    // Names the first id that was not found, resolved through the root's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
