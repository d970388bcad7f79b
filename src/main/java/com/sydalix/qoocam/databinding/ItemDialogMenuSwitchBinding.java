/*
 * Gives typed access to a LinearLayout-rooted row made of a title text and a SwitchCompat.
 * Instances come only from bind, reached directly or through the inflate overloads, so a binding
 * holds non-null references to all three views.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ItemDialogMenuSwitchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchCompat switchSelect;

  @NonNull
  public final AppCompatTextView tvTitle;

  private ItemDialogMenuSwitchBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchCompat switchSelect, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.switchSelect = switchSelect;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDialogMenuSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDialogMenuSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached so that bind gets the row root rather than the parent. It is
    // added to the parent only on request, and that requires a non-null parent.
    View root = inflater.inflate(R.layout.item_dialog_menu_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDialogMenuSwitchBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Lookups run for the switch first, then the title. If both are absent, the error names
    // switch_select because the block is left at the first miss.
    missingId: {
      id = R.id.switch_select;
      SwitchCompat switchSelect = ViewBindings.findChildViewById(rootView, id);
      if (switchSelect == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemDialogMenuSwitchBinding((LinearLayout) rootView, switchSelect, tvTitle);
    }
    // getResourceName turns the numeric ID back into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
