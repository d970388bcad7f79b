/*
 * Binds the resolution-parameter layout to its six buttons. inflate builds
 * R.layout.fragment_resolution_parameter and passes the root to bind, which fetches each button by
 * id in turn and throws if one is missing. The fields are final and set once in the private
 * constructor, so a binding always refers to the views of the tree it was built from.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class FragmentResolutionParameterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field names mirror the ids with the underscores dropped, for example btn_2k_100 becomes
   * btn2k100.
   */
  @NonNull
  public final Button btn2k100;

  @NonNull
  public final Button btn2k120;

  @NonNull
  public final Button btn4k120;

  @NonNull
  public final Button btn4k30;

  @NonNull
  public final Button btn4k60;

  @NonNull
  public final Button btn8k30;

  private FragmentResolutionParameterBinding(@NonNull LinearLayout rootView,
      @NonNull Button btn2k100, @NonNull Button btn2k120, @NonNull Button btn4k120,
      @NonNull Button btn4k30, @NonNull Button btn4k60, @NonNull Button btn8k30) {
    this.rootView = rootView;
    this.btn2k100 = btn2k100;
    this.btn2k120 = btn2k120;
    this.btn4k120 = btn4k120;
    this.btn4k30 = btn4k30;
    this.btn4k60 = btn4k60;
    this.btn8k30 = btn8k30;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResolutionParameterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentResolutionParameterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false, so the addView below is the only attach; passing true
    // with a null parent fails at that call.
    View root = inflater.inflate(R.layout.fragment_resolution_parameter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentResolutionParameterBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    // Lookup order is 2k_100, 2k_120, 4k_120, 4k_30, 4k_60, 8k_30. For example, if both btn_4k_30
    // and btn_8k_30 are absent, only btn_4k_30 is named in the exception.
    missingId: {
      id = R.id.btn_2k_100;
      Button btn2k100 = ViewBindings.findChildViewById(rootView, id);
      if (btn2k100 == null) {
        break missingId;
      }

      id = R.id.btn_2k_120;
      Button btn2k120 = ViewBindings.findChildViewById(rootView, id);
      if (btn2k120 == null) {
        break missingId;
      }

      id = R.id.btn_4k_120;
      Button btn4k120 = ViewBindings.findChildViewById(rootView, id);
      if (btn4k120 == null) {
        break missingId;
      }

      id = R.id.btn_4k_30;
      Button btn4k30 = ViewBindings.findChildViewById(rootView, id);
      if (btn4k30 == null) {
        break missingId;
      }

      id = R.id.btn_4k_60;
      Button btn4k60 = ViewBindings.findChildViewById(rootView, id);
      if (btn4k60 == null) {
        break missingId;
      }

      id = R.id.btn_8k_30;
      Button btn8k30 = ViewBindings.findChildViewById(rootView, id);
      if (btn8k30 == null) {
        break missingId;
      }

      // Requires the layout root to be a LinearLayout, else ClassCastException.
      return new FragmentResolutionParameterBinding((LinearLayout) rootView, btn2k100, btn2k120,
          btn4k120, btn4k30, btn4k60, btn8k30);
    }
    // getResourceName yields the full name in package:id/btn_2k_100 form, so the message names the
    // layout entry rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
