/*
 * Binds the activity_switch_live layout to typed view fields. The inflate methods build the view
 * tree and pass its root to bind. bind looks up each required child by ID in a fixed order and
 * throws a NullPointerException naming the first ID it cannot find, so an instance exists only
 * when all five children are present.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ActivitySwitchLiveBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the given root to LinearLayout, so a root of any other type
   * fails with ClassCastException before an instance is built.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final FrameLayout flTopBar;

  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final AppCompatTextView tvName;

  private ActivitySwitchLiveBinding(@NonNull LinearLayout rootView, @NonNull Button btnSave,
      @NonNull FrameLayout flTopBar, @NonNull ImageView ivLeft, @NonNull RecyclerView recyclerview,
      @NonNull AppCompatTextView tvName) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.flTopBar = flTopBar;
    this.ivLeft = ivLeft;
    this.recyclerview = recyclerview;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySwitchLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater always gets false, so the parent only supplies layout params. The view is then
   * added by hand when attachToParent is true, which needs a non-null parent or addView throws.
   */
  @NonNull
  public static ActivitySwitchLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_switch_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @SuppressWarnings("ResourceType")
  public static ActivitySwitchLiveBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump to the error path while id still holds the ID
    // just searched, so the reported ID is always the first missing one.
    missingId: {
      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.fl_top_bar;
      FrameLayout flTopBar = ViewBindings.findChildViewById(rootView, id);
      if (flTopBar == null) {
        break missingId;
      }

      id = R.id.ivLeft;
      ImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.tvName;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new ActivitySwitchLiveBinding((LinearLayout) rootView, btnSave, flTopBar, ivLeft,
          recyclerview, tvName);
    }
    // For example, if btn_save is found but fl_top_bar is not, id is R.id.fl_top_bar here and the
    // message ends in that ID's full package:id/fl_top_bar resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
