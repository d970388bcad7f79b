/*
 * Binds the fragment_camera_wb_mode layout, a ConstraintLayout root holding a custom_item view, a
 * DiscreteScrollView picker and a WrapHeightTabLayout. inflate builds the tree and bind resolves
 * the children in order. custom_item is wrapped in its own FragmentWbModeItemBinding, so callers
 * reach its inner views through that nested binding. A missing child stops bind with a
 * NullPointerException naming the first absent ID.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.view.customview.WrapHeightTabLayout;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

public final class FragmentCameraWbModeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is a nested binding for the custom_item view, built by FragmentWbModeItemBinding.bind
   * rather than held as a plain view reference.
   */
  @NonNull
  public final FragmentWbModeItemBinding customItem;

  @NonNull
  public final DiscreteScrollView picker;

  @NonNull
  public final WrapHeightTabLayout tabLayoutWb;

  private FragmentCameraWbModeBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentWbModeItemBinding customItem, @NonNull DiscreteScrollView picker,
      @NonNull WrapHeightTabLayout tabLayoutWb) {
    this.rootView = rootView;
    this.customItem = customItem;
    this.picker = picker;
    this.tabLayoutWb = tabLayoutWb;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraWbModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraWbModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here. The view is attached below with addView, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_camera_wb_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCameraWbModeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.custom_item;
      // This is looked up as a plain View because the field stores a binding. The nested bind runs
      // on it only after the null check.
      View customItem = ViewBindings.findChildViewById(rootView, id);
      if (customItem == null) {
        break missingId;
      }
      // The nested binding is built before picker and tab_layout_wb are searched, so any exception
      // it throws comes before theirs.
      FragmentWbModeItemBinding binding_customItem = FragmentWbModeItemBinding.bind(customItem);

      id = R.id.picker;
      DiscreteScrollView picker = ViewBindings.findChildViewById(rootView, id);
      if (picker == null) {
        break missingId;
      }

      id = R.id.tab_layout_wb;
      WrapHeightTabLayout tabLayoutWb = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutWb == null) {
        break missingId;
      }

      return new FragmentCameraWbModeBinding((ConstraintLayout) rootView, binding_customItem,
          picker, tabLayoutWb);
    }
    // When a lookup fails, id holds that lookup's ID. For example, with picker absent, id is
    // R.id.picker and tab_layout_wb is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
