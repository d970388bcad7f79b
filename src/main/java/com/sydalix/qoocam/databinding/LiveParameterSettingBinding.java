/*
 * Wraps the live_parameter_setting layout: a LinearLayout root holding a ListView plus a Button
 * and a TextView. The inflate overloads create the view tree and pass it to bind, which resolves
 * the three children in a fixed order and builds the binding only if every one is present.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LiveParameterSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView listParams;

  @NonNull
  public final Button setTitleBack;

  @NonNull
  public final TextView setTitleValue;

  private LiveParameterSettingBinding(@NonNull LinearLayout rootView,
      @NonNull ListView listParams, @NonNull Button setTitleBack,
      @NonNull TextView setTitleValue) {
    this.rootView = rootView;
    this.listParams = listParams;
    this.setTitleBack = setTitleBack;
    this.setTitleValue = setTitleValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveParameterSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LiveParameterSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and attaching afterwards keeps the return value the inflated root; the parent,
    // if any, only shapes its layout parameters.
    View root = inflater.inflate(R.layout.live_parameter_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiveParameterSettingBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run as list_params, set_title_back, set_title_value, and the first null result jumps
    // past the constructor to the throw below.
    missingId: {
      id = R.id.list_params;
      ListView listParams = ViewBindings.findChildViewById(rootView, id);
      if (listParams == null) {
        break missingId;
      }

      id = R.id.set_title_back;
      Button setTitleBack = ViewBindings.findChildViewById(rootView, id);
      if (setTitleBack == null) {
        break missingId;
      }

      id = R.id.set_title_value;
      TextView setTitleValue = ViewBindings.findChildViewById(rootView, id);
      if (setTitleValue == null) {
        break missingId;
      }

      // If the root is not a LinearLayout, this cast throws ClassCastException after the lookups
      // have succeeded.
      return new LiveParameterSettingBinding((LinearLayout) rootView, listParams, setTitleBack,
          setTitleValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message names the first missing ID in lookup order, because id was last set just before
    // that failed lookup.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
