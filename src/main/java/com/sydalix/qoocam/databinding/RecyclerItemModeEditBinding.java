/*
 * Binds recycler_item_mode_edit, a ConstraintLayout root with two ImageViews and a TextView.
 * inflate creates the tree and passes it to bind. bind looks up the three children by id and also
 * exposes the root itself as modeEditItemIvRoot, so rootView and that field are the same object. A
 * missing child stops bind with a NullPointerException naming its id.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class RecyclerItemModeEditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView modeEditItemIvIcon;

  @NonNull
  public final ImageView modeEditItemIvOp;

  /**
   * Holds the same object as rootView, so the root can be reached here as well as through getRoot.
   */
  @NonNull
  public final ConstraintLayout modeEditItemIvRoot;

  @NonNull
  public final TextView modeEditItemTvName;

  private RecyclerItemModeEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView modeEditItemIvIcon, @NonNull ImageView modeEditItemIvOp,
      @NonNull ConstraintLayout modeEditItemIvRoot, @NonNull TextView modeEditItemTvName) {
    this.rootView = rootView;
    this.modeEditItemIvIcon = modeEditItemIvIcon;
    this.modeEditItemIvOp = modeEditItemIvOp;
    this.modeEditItemIvRoot = modeEditItemIvRoot;
    this.modeEditItemTvName = modeEditItemTvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerItemModeEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerItemModeEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false gives the root layout params for that parent without
    // adding the view. attachToParent true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.recycler_item_mode_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerItemModeEditBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.mode_edit_item_iv_icon;
      ImageView modeEditItemIvIcon = ViewBindings.findChildViewById(rootView, id);
      if (modeEditItemIvIcon == null) {
        break missingId;
      }

      id = R.id.mode_edit_item_iv_op;
      ImageView modeEditItemIvOp = ViewBindings.findChildViewById(rootView, id);
      if (modeEditItemIvOp == null) {
        break missingId;
      }

      // The root is taken by a cast, not a child lookup, so this step sets no id and cannot break.
      // If the root is not a ConstraintLayout, the cast throws a ClassCastException instead.
      ConstraintLayout modeEditItemIvRoot = (ConstraintLayout) rootView;

      id = R.id.mode_edit_item_tv_name;
      TextView modeEditItemTvName = ViewBindings.findChildViewById(rootView, id);
      if (modeEditItemTvName == null) {
        break missingId;
      }

      // The same root reference is passed twice, once as rootView and once as modeEditItemIvRoot.
      return new RecyclerItemModeEditBinding((ConstraintLayout) rootView, modeEditItemIvIcon,
          modeEditItemIvOp, modeEditItemIvRoot, modeEditItemTvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
