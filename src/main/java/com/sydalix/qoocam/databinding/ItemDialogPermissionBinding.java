/*
 * Binds a ConstraintLayout-rooted row showing a permission name, its description, a SwitchCompat
 * for its value and a plain View under the ID line. Callers reach bind either directly or through
 * the inflate overloads. Bind checks each child in field order, and only a complete set reaches
 * the private constructor. Each field is final, so the references stay fixed for the life of the
 * binding.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ItemDialogPermissionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as a plain View, so only View methods apply without a cast.
   */
  @NonNull
  public final View line;

  @NonNull
  public final SwitchCompat switchValue;

  @NonNull
  public final AppCompatTextView tvPermissionDesc;

  @NonNull
  public final AppCompatTextView tvPermissionName;

  private ItemDialogPermissionBinding(@NonNull ConstraintLayout rootView, @NonNull View line,
      @NonNull SwitchCompat switchValue, @NonNull AppCompatTextView tvPermissionDesc,
      @NonNull AppCompatTextView tvPermissionName) {
    this.rootView = rootView;
    this.line = line;
    this.switchValue = switchValue;
    this.tvPermissionDesc = tvPermissionDesc;
    this.tvPermissionName = tvPermissionName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDialogPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDialogPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached so that bind receives the row itself rather than parent. It is
    // attached by addView only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_dialog_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDialogPermissionBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Leaving the block on a null lookup keeps id set to the missing view. For example, a layout
    // lacking switch_value reports that ID even if both text views are absent too.
    missingId: {
      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.switch_value;
      SwitchCompat switchValue = ViewBindings.findChildViewById(rootView, id);
      if (switchValue == null) {
        break missingId;
      }

      id = R.id.tv_permission_desc;
      AppCompatTextView tvPermissionDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionDesc == null) {
        break missingId;
      }

      id = R.id.tv_permission_name;
      AppCompatTextView tvPermissionName = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionName == null) {
        break missingId;
      }

      return new ItemDialogPermissionBinding((ConstraintLayout) rootView, line, switchValue,
          tvPermissionDesc, tvPermissionName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
