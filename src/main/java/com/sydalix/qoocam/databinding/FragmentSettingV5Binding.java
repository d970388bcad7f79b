/*
 * Binds the fragment_setting_v5 layout: a LinearLayout root with a RecyclerView at base_recycler
 * and a TextView at tv_title. inflate inflates the layout detached and then calls bind. bind finds
 * base_recycler before tv_title and throws a NullPointerException naming the first one missing.
 * Otherwise it returns a binding that holds both views and the root.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class FragmentSettingV5Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Unlike the field of the same name in FragmentSettingGroupBinding, this is a child of the root,
   * found by id, not the root itself.
   */
  @NonNull
  public final RecyclerView baseRecycler;

  @NonNull
  public final TextView tvTitle;

  private FragmentSettingV5Binding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView baseRecycler, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.baseRecycler = baseRecycler;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingV5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingV5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_setting_v5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingV5Binding bind(@NonNull View rootView) {
    // id is assigned before each lookup, so after a break it still names the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.base_recycler;
      RecyclerView baseRecycler = ViewBindings.findChildViewById(rootView, id);
      if (baseRecycler == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast.
      return new FragmentSettingV5Binding((LinearLayout) rootView, baseRecycler, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
