/*
 * Binds the scroll-parameter layout, whose single referenced view is a StringScrollPicker: inflate
 * builds R.layout.fragment_scroll_parameter, and bind finds the picker by id or throws naming the
 * missing id.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.StringScrollPicker;

public final class FragmentScrollParameterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only child view held; the root LinearLayout is reached through getRoot.
   */
  @NonNull
  public final StringScrollPicker scrollParameterValue;

  private FragmentScrollParameterBinding(@NonNull LinearLayout rootView,
      @NonNull StringScrollPicker scrollParameterValue) {
    this.rootView = rootView;
    this.scrollParameterValue = scrollParameterValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScrollParameterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScrollParameterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without being attached; when attachToParent is true it is added to
    // parent here, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_scroll_parameter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScrollParameterBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    // With a single lookup, the block has one exit to the error path, taken when
    // scroll_parameter_value is absent under rootView.
    missingId: {
      id = R.id.scroll_parameter_value;
      StringScrollPicker scrollParameterValue = ViewBindings.findChildViewById(rootView, id);
      if (scrollParameterValue == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout.
      return new FragmentScrollParameterBinding((LinearLayout) rootView, scrollParameterValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
