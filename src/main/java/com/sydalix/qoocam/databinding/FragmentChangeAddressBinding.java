package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.sydalix.qoocam.R;

/**
 * A view binding class for the layout file fragment_change_address.xml. */
public final class FragmentChangeAddressBinding implements ViewBinding {

  /**
   * Same object as flContent: the layout's root is also the only bound view.
   */
  private final ConstraintLayout rootView;

  /**
   * The main layout. */
  @NonNull
  public final ConstraintLayout flContent;

  private FragmentChangeAddressBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout flContent) {
    this.rootView = rootView;
    this.flContent = flContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new instance of layout fragment_change_address.xml included in the hierarchy.
   *
   * The parent is used for the layout parameters; the inflated view is added to it only when
   * attachToParent is set.
   *
   * @param parent The parent view this layout will be added to.
   * @param attachToParent Whether the inflated hierarchy should be attached to the parent view.
   * @return A new instance of an FragmentChangeAddressBinding.
   */
  @NonNull
  public static FragmentChangeAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root rather than
    // the parent. The parent still supplies the layout params.
    View root = inflater.inflate(R.layout.fragment_change_address, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it
    // directly.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * Inflate a new instance of layout fragment_change_address.xml with no parent.
   *
   * The hierarchy is not attached to any parent view on inflation.
   *
   * @param inflater The LayoutInflater used to inflate the layout.
   * @return A new instance of an FragmentChangeAddressBinding.
   */
  @NonNull
  public static FragmentChangeAddressBinding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.fragment_change_address, null, false);
    return bind(root);
  }

  /**
   * Bind an existing view hierarchy to an instance of this generated view binding.
   *
   * @param rootView The root view of an existing layout hierarchy to bind to.
   * @return A new instance of this binding class.
   * @throws NullPointerException if rootView is null.
   */
  @NonNull
  public static FragmentChangeAddressBinding bind(@NonNull View rootView) {
    // Rejected up front, because casting null below would succeed and leave both fields null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There are no child lookups in this layout. A root of any other type fails here with
    // ClassCastException.
    ConstraintLayout flContent = (ConstraintLayout) rootView;

    return new FragmentChangeAddressBinding((ConstraintLayout) rootView, flContent
    );
  }
}
