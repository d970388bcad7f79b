/*
 * Binds the scanning-animation layout: inflate builds R.layout.fragment_scanning_animation, and
 * bind fetches the search text group, the Lottie animation view and the searching text by id. The
 * binding only holds references; starting or stopping the animation is left to the code that uses
 * ltConnecting.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.sydalix.qoocam.R;

public final class FragmentScanningAnimationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llSearchTextGroup;

  /**
   * The id ltConnecting is in camel case, unlike the other ids here, so the field name matches it
   * directly.
   */
  @NonNull
  public final LottieAnimationView ltConnecting;

  @NonNull
  public final TextView tvSearching;

  private FragmentScanningAnimationBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llSearchTextGroup, @NonNull LottieAnimationView ltConnecting,
      @NonNull TextView tvSearching) {
    this.rootView = rootView;
    this.llSearchTextGroup = llSearchTextGroup;
    this.ltConnecting = ltConnecting;
    this.tvSearching = tvSearching;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScanningAnimationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScanningAnimationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; the root is added to parent below, and a
    // null parent with attachToParent true throws there.
    View root = inflater.inflate(R.layout.fragment_scanning_animation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScanningAnimationBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    // Checks run llSearchTextGroup, then ltConnecting, then tvSearching; the first absent id ends
    // the search and is the one reported.
    missingId: {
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

      id = R.id.tv_searching;
      TextView tvSearching = ViewBindings.findChildViewById(rootView, id);
      if (tvSearching == null) {
        break missingId;
      }

      // All three lookups succeeded; the cast requires the layout root to be a LinearLayout.
      return new FragmentScanningAnimationBinding((LinearLayout) rootView, llSearchTextGroup,
          ltConnecting, tvSearching);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
