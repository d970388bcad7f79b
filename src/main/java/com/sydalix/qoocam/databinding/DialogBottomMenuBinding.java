/*
 * Gives typed access to the views of the dialog_bottom_menu layout, whose root is a
 * ConstraintLayout. Both inflate overloads read the layout and pass its root to bind. bind finds
 * four child views by ID and keeps them, with the root, in an instance whose fields never change.
 * layoutDialogBottomMenu is the root itself, so it and getRoot return the same view. If a required
 * child is absent, binding stops with a NullPointerException naming that ID.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class DialogBottomMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btCancel;

  @NonNull
  public final ImageView ivDivideLine;

  @NonNull
  public final ConstraintLayout layoutDialogBottomMenu;

  @NonNull
  public final RecyclerView rvMenuList;

  @NonNull
  public final View viewDivide;

  private DialogBottomMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btCancel, @NonNull ImageView ivDivideLine,
      @NonNull ConstraintLayout layoutDialogBottomMenu, @NonNull RecyclerView rvMenuList,
      @NonNull View viewDivide) {
    this.rootView = rootView;
    this.btCancel = btCancel;
    this.ivDivideLine = ivDivideLine;
    this.layoutDialogBottomMenu = layoutDialogBottomMenu;
    this.rvMenuList = rvMenuList;
    this.viewDivide = viewDivide;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBottomMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBottomMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached; parent only shapes the root's layout parameters, and the root is
    // added afterwards, so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_bottom_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBottomMenuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so a break leaves it on the first absent view: if bt_cancel
    // exists but iv_divide_line does not, the error names iv_divide_line and later lookups are
    // skipped.
    missingId: {
      id = R.id.bt_cancel;
      AppCompatButton btCancel = ViewBindings.findChildViewById(rootView, id);
      if (btCancel == null) {
        break missingId;
      }

      id = R.id.iv_divide_line;
      ImageView ivDivideLine = ViewBindings.findChildViewById(rootView, id);
      if (ivDivideLine == null) {
        break missingId;
      }

      // Cast from the root instead of looked up, because findChildViewById searches only the
      // root's descendants.
      ConstraintLayout layoutDialogBottomMenu = (ConstraintLayout) rootView;

      id = R.id.rv_menu_list;
      RecyclerView rvMenuList = ViewBindings.findChildViewById(rootView, id);
      if (rvMenuList == null) {
        break missingId;
      }

      id = R.id.view_divide;
      View viewDivide = ViewBindings.findChildViewById(rootView, id);
      if (viewDivide == null) {
        break missingId;
      }

      return new DialogBottomMenuBinding((ConstraintLayout) rootView, btCancel, ivDivideLine,
          layoutDialogBottomMenu, rvMenuList, viewDivide);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
