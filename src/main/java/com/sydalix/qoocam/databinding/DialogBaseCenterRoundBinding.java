/*
 * Binds dialog_base_center_round, a ConstraintLayout holding a title TextView, a center
 * FrameLayout, a ViewStub, two Buttons, a LinearLayout and two ImageViews. inflate creates the
 * tree and passes it to bind, which resolves all eight ids in a fixed order and builds the binding
 * only if every one is found. The thrown NullPointerException names the first missing id in that
 * order, so a layout lacking several views reports just one per attempt.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class DialogBaseCenterRoundBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btCancel;

  @NonNull
  public final Button btOk;

  @NonNull
  public final ImageView dividingLine;

  @NonNull
  public final ImageView ivDivideLine;

  @NonNull
  public final FrameLayout layoutCenter;

  @NonNull
  public final LinearLayout towDialogButton;

  @NonNull
  public final TextView tvTitle;

  /**
   * This stays the ViewStub found at bind time. Inflating a ViewStub replaces it in the hierarchy,
   * so the field keeps pointing at the stub, not at the content that replaces it.
   */
  @NonNull
  public final ViewStub viewStub;

  private DialogBaseCenterRoundBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btCancel, @NonNull Button btOk, @NonNull ImageView dividingLine,
      @NonNull ImageView ivDivideLine, @NonNull FrameLayout layoutCenter,
      @NonNull LinearLayout towDialogButton, @NonNull TextView tvTitle, @NonNull ViewStub viewStub) {
    this.rootView = rootView;
    this.btCancel = btCancel;
    this.btOk = btOk;
    this.dividingLine = dividingLine;
    this.ivDivideLine = ivDivideLine;
    this.layoutCenter = layoutCenter;
    this.towDialogButton = towDialogButton;
    this.tvTitle = tvTitle;
    this.viewStub = viewStub;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBaseCenterRoundBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached, parentless inflate; the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBaseCenterRoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only layout params come from parent here; attaching is explicit below and requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_base_center_round, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBaseCenterRoundBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so the error names the missing one.
    int id;
    // Checks run bt_cancel, bt_ok, dividing_line, iv_divide_line, layout_center,
    // tow_dialog_button, tv_title, then view_stub. Example: if iv_divide_line and view_stub are
    // both missing, id holds iv_divide_line at the break and the later lookups never run.
    missingId: {
      id = R.id.bt_cancel;
      Button btCancel = ViewBindings.findChildViewById(rootView, id);
      if (btCancel == null) {
        break missingId;
      }

      id = R.id.bt_ok;
      Button btOk = ViewBindings.findChildViewById(rootView, id);
      if (btOk == null) {
        break missingId;
      }

      id = R.id.dividing_line;
      ImageView dividingLine = ViewBindings.findChildViewById(rootView, id);
      if (dividingLine == null) {
        break missingId;
      }

      id = R.id.iv_divide_line;
      ImageView ivDivideLine = ViewBindings.findChildViewById(rootView, id);
      if (ivDivideLine == null) {
        break missingId;
      }

      id = R.id.layout_center;
      FrameLayout layoutCenter = ViewBindings.findChildViewById(rootView, id);
      if (layoutCenter == null) {
        break missingId;
      }

      id = R.id.tow_dialog_button;
      LinearLayout towDialogButton = ViewBindings.findChildViewById(rootView, id);
      if (towDialogButton == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The stub must still be in the tree when bind runs, because it is found by id like the
      // other views.
      id = R.id.view_stub;
      ViewStub viewStub = ViewBindings.findChildViewById(rootView, id);
      if (viewStub == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the cast needs the root to be a
      // ConstraintLayout.
      return new DialogBaseCenterRoundBinding((ConstraintLayout) rootView, btCancel, btOk,
          dividingLine, ivDivideLine, layoutCenter, towDialogButton, tvTitle, viewStub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
