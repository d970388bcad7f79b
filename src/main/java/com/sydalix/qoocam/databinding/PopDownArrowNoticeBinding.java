/*
 * Binds pop_down_arrow_notice, a LinearLayout root holding two ImageButtons, an ImageView and a
 * TextView. inflate produces the tree and forwards it to bind. bind checks the four children in
 * the order btn_next_step, btn_pre_step, img_arrow, text_msg, and builds the instance only when
 * all of them are found. Callers then reach each view through its public final field, and getRoot
 * returns the container.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class PopDownArrowNoticeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnNextStep;

  @NonNull
  public final ImageButton btnPreStep;

  @NonNull
  public final ImageView imgArrow;

  @NonNull
  public final TextView textMsg;

  private PopDownArrowNoticeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnNextStep, @NonNull ImageButton btnPreStep,
      @NonNull ImageView imgArrow, @NonNull TextView textMsg) {
    this.rootView = rootView;
    this.btnNextStep = btnNextStep;
    this.btnPreStep = btnPreStep;
    this.imgArrow = imgArrow;
    this.textMsg = textMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopDownArrowNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout params are dropped and the view is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopDownArrowNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false in the inflater call. The explicit addView does the attaching, and it
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.pop_down_arrow_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopDownArrowNoticeBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // Each step records its id before the lookup, so a break carries the failing id. Example: with
    // img_arrow missing, the message names img_arrow and text_msg is never searched.
    missingId: {
      id = R.id.btn_next_step;
      ImageButton btnNextStep = ViewBindings.findChildViewById(rootView, id);
      if (btnNextStep == null) {
        break missingId;
      }

      id = R.id.btn_pre_step;
      ImageButton btnPreStep = ViewBindings.findChildViewById(rootView, id);
      if (btnPreStep == null) {
        break missingId;
      }

      id = R.id.img_arrow;
      ImageView imgArrow = ViewBindings.findChildViewById(rootView, id);
      if (imgArrow == null) {
        break missingId;
      }

      id = R.id.text_msg;
      TextView textMsg = ViewBindings.findChildViewById(rootView, id);
      if (textMsg == null) {
        break missingId;
      }

      return new PopDownArrowNoticeBinding((LinearLayout) rootView, btnNextStep, btnPreStep,
          imgArrow, textMsg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
