package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

/**
 * A view binding class for the layout file fragment_common_txt.xml. */
public final class FragmentCommonTxtBinding implements ViewBinding {

  /**
   * Same object as layoutContent. getRoot and layoutContent always return the root itself.
   */
  private final LinearLayout rootView;

  /**
   * The main layout. */
  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final RecyclerView recyclerview;

  private FragmentCommonTxtBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutContent, @NonNull RecyclerView recyclerview) {
    this.rootView = rootView;
    this.layoutContent = layoutContent;
    this.recyclerview = recyclerview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new instance of layout fragment_common_txt.xml included in the hierarchy.
   *
   * The parent is used for the layout parameters; the inflated view is added to it only when
   * attachToParent is set.
   *
   * @param parent The parent view this layout will be added to.
   * @param attachToParent Whether the inflated hierarchy should be attached to the parent view.
   * @return A new instance of an FragmentCommonTxtBinding.
   */
  @NonNull
  public static FragmentCommonTxtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root, not the parent. The parent is
    // used only for layout params.
    View root = inflater.inflate(R.layout.fragment_common_txt, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * Inflate a new instance of layout fragment_common_txt.xml with no parent.
   *
   * The hierarchy is not attached to any parent view on inflation.
   *
   * @param inflater The LayoutInflater used to inflate the layout.
   * @return A new instance of an FragmentCommonTxtBinding.
   */
  @NonNull
  public static FragmentCommonTxtBinding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.fragment_common_txt, null, false);
    return bind(root);
  }

  /**
   * Bind an existing view hierarchy to an instance of this generated view binding.
   *
   * @param rootView The root view of an existing layout hierarchy to bind to.
   * @return A new instance of this binding class.
   * @throws NullPointerException if a required view is missing.
   */
  @NonNull
  public static FragmentCommonTxtBinding bind(@NonNull View rootView) {

    // This cast runs before the missing-id block. A root that is not a LinearLayout throws
    // ClassCastException even when recyclerview is also absent.
    LinearLayout layoutContent = (LinearLayout) rootView;

    // There is only one required child. id is set before the lookup so the error can name it.
    int id;
    missingId: {
      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      // Repeats the cast above on the same object, so it cannot fail once that one has passed.
      return new FragmentCommonTxtBinding((LinearLayout) rootView, layoutContent, recyclerview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
