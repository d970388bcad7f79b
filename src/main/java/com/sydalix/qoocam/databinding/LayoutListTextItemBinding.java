/*
 * Binds a text list item: a RelativeLayout root holding the TextView item_list_value. The inflate
 * methods inflate layout_list_text_item and hand the tree to bind. bind resolves the text view and
 * builds the holder, or throws a NullPointerException naming the id when it is absent.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class LayoutListTextItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The only child reference. It is guaranteed non-null once construction succeeds, because bind
   * checks it before calling the constructor.
   */
  @NonNull
  public final TextView itemListValue;

  private LayoutListTextItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView itemListValue) {
    this.rootView = rootView;
    this.itemListValue = itemListValue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListTextItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root inflated without any parent's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutListTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params. Attachment is deferred to the check below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_list_text_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListTextItemBinding bind(@NonNull View rootView) {
    int id;
    // The break is taken only if item_list_value is not found, leaving id at that value for the
    // message.
    missingId: {
      id = R.id.item_list_value;
      TextView itemListValue = ViewBindings.findChildViewById(rootView, id);
      if (itemListValue == null) {
        break missingId;
      }

      // If the root is not a RelativeLayout, the cast throws ClassCastException.
      return new LayoutListTextItemBinding((RelativeLayout) rootView, itemListValue);
    }
    // Converts the id into its resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
