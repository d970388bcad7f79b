/*
 * Binds the fragment_live_platform_setup layout, a RecyclerView and a save button under a
 * LinearLayout root. Both inflate overloads end in bind. bind resolves base_recycler and then
 * btn_save, and throws on the first one it cannot find, so callers can use both fields without
 * null checks.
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

public final class FragmentLivePlatformSetupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView baseRecycler;

  @NonNull
  public final Button btnSave;

  private FragmentLivePlatformSetupBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView baseRecycler, @NonNull Button btnSave) {
    this.rootView = rootView;
    this.baseRecycler = baseRecycler;
    this.btnSave = btnSave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLivePlatformSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLivePlatformSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent only provides layout params; attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_live_platform_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLivePlatformSetupBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // base_recycler is looked up before btn_save, so a layout missing both reports base_recycler.
    missingId: {
      id = R.id.base_recycler;
      RecyclerView baseRecycler = ViewBindings.findChildViewById(rootView, id);
      if (baseRecycler == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new FragmentLivePlatformSetupBinding((LinearLayout) rootView, baseRecycler, btnSave);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
