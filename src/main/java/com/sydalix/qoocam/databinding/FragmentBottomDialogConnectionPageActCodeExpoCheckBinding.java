/*
 * Holds typed references to the views of one inflated layout whose root is a LinearLayout, so
 * callers reach its FrameLayout, LoadingButton and two TextViews without lookups. Both inflate
 * overloads end in bind, which resolves every child by id once and throws if any is absent, so a
 * built instance always has all fields set.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.LoadingButton;

public final class FragmentBottomDialogConnectionPageActCodeExpoCheckBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flActivatecodeExpoStub;

  @NonNull
  public final LoadingButton ldBtn;

  /**
   * Not found by id: bind casts the root into this field, so llRoot and getRoot() return the same
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final TextView tvActCode;

  @NonNull
  public final TextView tvTitle;

  private FragmentBottomDialogConnectionPageActCodeExpoCheckBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flActivatecodeExpoStub, @NonNull LoadingButton ldBtn,
      @NonNull LinearLayout llRoot, @NonNull TextView tvActCode, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.flActivatecodeExpoStub = flActivatecodeExpoStub;
    this.ldBtn = ldBtn;
    this.llRoot = llRoot;
    this.tvActCode = tvActCode;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomDialogConnectionPageActCodeExpoCheckBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomDialogConnectionPageActCodeExpoCheckBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the root's XML layout params be built for that
    // container while inflate still returns the inflated view, which bind needs; when
    // attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_bottom_dialog_connection_page_act_code_expo_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomDialogConnectionPageActCodeExpoCheckBinding bind(
      @NonNull View rootView) {
    int id;
    // id always holds the last id looked up, so a break reports the first missing view in field
    // order, for example ld_btn when the stub FrameLayout exists but ld_btn does not.
    missingId: {
      id = R.id.fl_activatecode_expo_stub;
      FrameLayout flActivatecodeExpoStub = ViewBindings.findChildViewById(rootView, id);
      if (flActivatecodeExpoStub == null) {
        break missingId;
      }

      id = R.id.ld_btn;
      LoadingButton ldBtn = ViewBindings.findChildViewById(rootView, id);
      if (ldBtn == null) {
        break missingId;
      }

      LinearLayout llRoot = (LinearLayout) rootView;

      id = R.id.tv_act_code;
      TextView tvActCode = ViewBindings.findChildViewById(rootView, id);
      if (tvActCode == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new FragmentBottomDialogConnectionPageActCodeExpoCheckBinding((LinearLayout) rootView,
          flActivatecodeExpoStub, ldBtn, llRoot, tvActCode, tvTitle);
    }
    // getResourceName turns the int id into its readable package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
