/*
 * Binds a settings section header that consists of a FrameLayout root and one TextView. The
 * inflate methods create the tree from layout_item_setting_title and hand it to bind. bind
 * resolves the single child or throws a NullPointerException naming it.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutItemSettingTitleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Unlike tvTitle in the setting-group row bindings, this field is a real child TextView found by
   * the id tvTitle, not the root.
   */
  @NonNull
  public final TextView tvTitle;

  private LayoutItemSettingTitleBinding(@NonNull FrameLayout rootView, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemSettingTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemSettingTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params but is not attached here, so a null parent is fine unless
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_item_setting_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemSettingTitleBinding bind(@NonNull View rootView) {
    int id;
    // Because there is only one lookup, any failure reports R.id.tvTitle.
    missingId: {
      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // A root that is not a FrameLayout makes this cast throw ClassCastException.
      return new LayoutItemSettingTitleBinding((FrameLayout) rootView, tvTitle);
    }
    // Maps the failing id to its resource entry name for a readable error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
