/*
 * Binds the fragment_button_parameter layout, a LinearLayout root holding three Buttons that
 * callers reach through public fields. The inflate overloads build the view tree and hand it to
 * bind. bind looks up each Button under the root in a fixed order and creates the holder only when
 * all three are found. Otherwise it throws a NullPointerException that names the first absent ID.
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

public final class FragmentButtonParameterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAuto;

  @NonNull
  public final Button btnManual;

  @NonNull
  public final Button btnSport;

  private FragmentButtonParameterBinding(@NonNull LinearLayout rootView, @NonNull Button btnAuto,
      @NonNull Button btnManual, @NonNull Button btnSport) {
    this.rootView = rootView;
    this.btnAuto = btnAuto;
    this.btnManual = btnManual;
    this.btnSport = btnSport;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentButtonParameterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentButtonParameterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only contributes layout params here. Adding the view happens below, so attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_button_parameter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentButtonParameterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned just before each lookup, so a break leaves it holding the ID that was not
    // found. For example, if btn_auto exists but btn_manual is absent, id is R.id.btn_manual,
    // btn_sport is never searched, and the message carries btn_manual's resource name.
    missingId: {
      id = R.id.btn_auto;
      Button btnAuto = ViewBindings.findChildViewById(rootView, id);
      if (btnAuto == null) {
        break missingId;
      }

      id = R.id.btn_manual;
      Button btnManual = ViewBindings.findChildViewById(rootView, id);
      if (btnManual == null) {
        break missingId;
      }

      id = R.id.btn_sport;
      Button btnSport = ViewBindings.findChildViewById(rootView, id);
      if (btnSport == null) {
        break missingId;
      }

      // The root is cast only after all three Buttons are found, so a wrong root type shows up as
      // ClassCastException rather than a missing-ID error.
      return new FragmentButtonParameterBinding((LinearLayout) rootView, btnAuto, btnManual,
          btnSport);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
