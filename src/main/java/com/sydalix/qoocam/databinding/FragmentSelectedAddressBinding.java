/*
 * Binds the views of the fragment_selected_address layout to typed fields, so callers reach them
 * without repeated lookups. A caller gets an instance only through inflate, which inflates the
 * layout and hands the root to bind, or through bind on a root that is already inflated. bind
 * looks up ten child ids in a fixed order and stops at the first one that is absent, throwing with
 * that id's resource name. Otherwise it builds a binding whose final fields hold each view, and
 * getRoot returns the ConstraintLayout root.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class FragmentSelectedAddressBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot. bind casts the passed view to
   * ConstraintLayout, so a layout whose root has another type fails with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivLocation;

  @NonNull
  public final ConstraintLayout layoutLocation;

  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final View line3;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView tvLabel1;

  @NonNull
  public final TextView tvLabel2;

  @NonNull
  public final TextView tvLocation;

  private FragmentSelectedAddressBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivArrow, @NonNull ImageView ivLocation,
      @NonNull ConstraintLayout layoutLocation, @NonNull View line1, @NonNull View line2,
      @NonNull View line3, @NonNull RecyclerView rvList, @NonNull TextView tvLabel1,
      @NonNull TextView tvLabel2, @NonNull TextView tvLocation) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
    this.ivLocation = ivLocation;
    this.layoutLocation = layoutLocation;
    this.line1 = line1;
    this.line2 = line2;
    this.line3 = line3;
    this.rvList = rvList;
    this.tvLabel1 = tvLabel1;
    this.tvLabel2 = tvLabel2;
    this.tvLocation = tvLocation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectedAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attaching, so the returned root is detached and the inflater
    // has no parent to build its layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectedAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent only supplies layout params and attaching is
    // done by addView below. That means parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_selected_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectedAddressBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup breaks out while id still holds the id that was missing,
    // so the code after the block can name it. The return inside the block is reached only when
    // all ten views are found.
    missingId: {
      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_location;
      ImageView ivLocation = ViewBindings.findChildViewById(rootView, id);
      if (ivLocation == null) {
        break missingId;
      }

      id = R.id.layout_location;
      ConstraintLayout layoutLocation = ViewBindings.findChildViewById(rootView, id);
      if (layoutLocation == null) {
        break missingId;
      }

      id = R.id.line1;
      View line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line2;
      View line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.line3;
      View line3 = ViewBindings.findChildViewById(rootView, id);
      if (line3 == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.tv_label1;
      TextView tvLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel1 == null) {
        break missingId;
      }

      id = R.id.tv_label2;
      TextView tvLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel2 == null) {
        break missingId;
      }

      id = R.id.tv_location;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      return new FragmentSelectedAddressBinding((ConstraintLayout) rootView, ivArrow, ivLocation,
          layoutLocation, line1, line2, line3, rvList, tvLabel1, tvLabel2, tvLocation);
    }
    // getResourceName turns the numeric id into its qualified name, so a missing tv_location gives
    // a message ending in id/tv_location.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
