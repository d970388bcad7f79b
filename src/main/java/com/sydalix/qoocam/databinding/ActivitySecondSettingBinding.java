/*
 * Holds typed references to the activity_second_setting layout: a LinearLayout root, a ListView,
 * and an included title bar wrapped in a LayoutTitleBarBinding. inflate creates the layout,
 * optionally adds it to a parent, and passes it to bind. bind resolves both ids and throws a
 * NullPointerException naming the first id it cannot find.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ActivitySecondSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutTitleBarBinding layoutTitle;

  @NonNull
  public final ListView listSecondSetParams;

  private ActivitySecondSettingBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutTitleBarBinding layoutTitle, @NonNull ListView listSecondSetParams) {
    this.rootView = rootView;
    this.layoutTitle = layoutTitle;
    this.listSecondSetParams = listSecondSetParams;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySecondSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySecondSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept unattached so the returned view is the layout root that bind expects. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_second_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySecondSettingBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named below.
    int id;
    // The title bar is checked before the list. If both are absent, the message names only the
    // title bar.
    missingId: {
      id = R.id.layout_title;
      View layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }
      // The nested bind validates the title bar's own views and can throw before the list is
      // looked up.
      LayoutTitleBarBinding binding_layoutTitle = LayoutTitleBarBinding.bind(layoutTitle);

      id = R.id.list_second_set_params;
      ListView listSecondSetParams = ViewBindings.findChildViewById(rootView, id);
      if (listSecondSetParams == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout.
      return new ActivitySecondSettingBinding((LinearLayout) rootView, binding_layoutTitle,
          listSecondSetParams);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
