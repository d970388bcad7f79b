/*
 * Holds typed references to the views of the params screen: a LinearLayout root with a proxy tip
 * block, a list, a back button and a title text. Both inflate overloads end in bind. bind looks up
 * each required view by id and fails fast with the missing view's resource name, so a binding it
 * returns never has a null field.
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

public final class ActivityParamsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutProxyTip;

  @NonNull
  public final ListView listParams;

  @NonNull
  public final Button setTitleBack;

  @NonNull
  public final TextView setTitleValue;

  private ActivityParamsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutProxyTip, @NonNull ListView listParams,
      @NonNull Button setTitleBack, @NonNull TextView setTitleValue) {
    this.rootView = rootView;
    this.layoutProxyTip = layoutProxyTip;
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
  public static ActivityParamsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityParamsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, so parent only lends layout params. The view is added below only when
    // attachToParent is true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_params, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityParamsBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block with id still holding the failed id, so the first
    // absent view in this order is the one reported.
    missingId: {
      id = R.id.layout_proxy_tip;
      LinearLayout layoutProxyTip = ViewBindings.findChildViewById(rootView, id);
      if (layoutProxyTip == null) {
        break missingId;
      }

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

      // The cast needs the root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityParamsBinding((LinearLayout) rootView, layoutProxyTip, listParams,
          setTitleBack, setTitleValue);
    }
    // getResourceName gives the package:type/entry form, so an absent list_params yields a message
    // ending in id/list_params.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
