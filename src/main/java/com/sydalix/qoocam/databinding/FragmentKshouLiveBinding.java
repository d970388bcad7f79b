/*
 * Wraps the fragment_kshou_live layout in one object whose public fields give typed access to a
 * save button, a recycler view and two included sub-layouts, each included layout held as its own
 * nested binding. Both inflate overloads build the view tree and pass it to bind. bind looks up
 * each required child by ID, binds the included layouts, and throws if any child is absent, so a
 * binding that is returned has every field filled. getRoot hands back the LinearLayout that
 * callers attach to a parent or use as the fragment's view.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class FragmentKshouLiveBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final LayoutItemLiveFixedImageContentBinding layoutDesc;

  @NonNull
  public final LayoutItemLiveIconTitleValueOptionalBinding layoutLogin;

  @NonNull
  public final RecyclerView recyclerview;

  private FragmentKshouLiveBinding(@NonNull LinearLayout rootView, @NonNull Button btnSave,
      @NonNull LayoutItemLiveFixedImageContentBinding layoutDesc,
      @NonNull LayoutItemLiveIconTitleValueOptionalBinding layoutLogin,
      @NonNull RecyclerView recyclerview) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.layoutDesc = layoutDesc;
    this.layoutLogin = layoutLogin;
    this.recyclerview = recyclerview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentKshouLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentKshouLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params from it; attachToParent is fixed at
    // false here and the attach is done by hand below, so passing true with a null parent fails
    // with a NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_kshou_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentKshouLiveBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Each step stores its ID in id before searching, so a break leaves id naming the first
    // missing view; if both btn_save and recyclerview are absent, the message names btn_save.
    missingId: {
      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.layoutDesc;
      View layoutDesc = ViewBindings.findChildViewById(rootView, id);
      if (layoutDesc == null) {
        break missingId;
      }
      // Binding the included layout here can itself throw if that layout lacks one of its own
      // required views.
      LayoutItemLiveFixedImageContentBinding binding_layoutDesc = LayoutItemLiveFixedImageContentBinding.bind(layoutDesc);

      id = R.id.layoutLogin;
      View layoutLogin = ViewBindings.findChildViewById(rootView, id);
      if (layoutLogin == null) {
        break missingId;
      }
      LayoutItemLiveIconTitleValueOptionalBinding binding_layoutLogin = LayoutItemLiveIconTitleValueOptionalBinding.bind(layoutLogin);

      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new FragmentKshouLiveBinding((LinearLayout) rootView, btnSave, binding_layoutDesc,
          binding_layoutLogin, recyclerview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
