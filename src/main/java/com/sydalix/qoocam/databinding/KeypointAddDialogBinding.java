/*
 * Binds the keypoint_add_dialog layout: a RelativeLayout root holding an add Button, a ListView
 * and two nested RelativeLayouts. The inflate overloads create the tree and delegate to bind,
 * which looks up the four children by id in order and returns an instance only when all of them
 * exist. The first absent child ends the search with a NullPointerException naming its resource.
 * The binding keeps only final references and no other state.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class KeypointAddDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnAddKp;

  @NonNull
  public final ListView listSpeed;

  @NonNull
  public final RelativeLayout relativeAddKp;

  @NonNull
  public final RelativeLayout relativeLongPress;

  /**
   * Private constructor; bind is the only caller and passes views it has already null-checked.
   */
  private KeypointAddDialogBinding(@NonNull RelativeLayout rootView, @NonNull Button btnAddKp,
      @NonNull ListView listSpeed, @NonNull RelativeLayout relativeAddKp,
      @NonNull RelativeLayout relativeLongPress) {
    this.rootView = rootView;
    this.btnAddKp = btnAddKp;
    this.listSpeed = listSpeed;
    this.relativeAddKp = relativeAddKp;
    this.relativeLongPress = relativeLongPress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KeypointAddDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent params, nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeypointAddDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.keypoint_add_dialog, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeypointAddDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child view; on the first missing one, breaks out with its id.
    int id;
    missingId: {
      id = R.id.btn_add_kp;
      Button btnAddKp = ViewBindings.findChildViewById(rootView, id);
      if (btnAddKp == null) {
        break missingId;
      }

      id = R.id.list_speed;
      ListView listSpeed = ViewBindings.findChildViewById(rootView, id);
      if (listSpeed == null) {
        break missingId;
      }

      id = R.id.relative_add_kp;
      // The two RelativeLayout children are distinct from the root, since
      // ViewBindings.findChildViewById searches the root's children rather than the root itself.
      RelativeLayout relativeAddKp = ViewBindings.findChildViewById(rootView, id);
      if (relativeAddKp == null) {
        break missingId;
      }

      id = R.id.relative_long_press;
      RelativeLayout relativeLongPress = ViewBindings.findChildViewById(rootView, id);
      if (relativeLongPress == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new KeypointAddDialogBinding((RelativeLayout) rootView, btnAddKp, listSpeed,
          relativeAddKp, relativeLongPress);
    }
    // If only relative_long_press is missing, for instance, id still holds it here and the message
    // names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
