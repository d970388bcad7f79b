package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

/**
 * A view binding class for the layout file fragment_change_username.xml. */
public final class FragmentChangeUsernameBinding implements ViewBinding {

  /**
   * Returned by getRoot. The public fields are the child views, and all of them are required.
   */
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatEditText etUserName;

  @NonNull
  public final AppCompatImageView ivClearUsername;

  @NonNull
  public final LinearLayout layoutUsername;

  @NonNull
  public final View line1;

  @NonNull
  public final TextView txUsernameLength;

  /**
   * Private constructor, so instances come only from bind, which passes a non-null argument for
   * every parameter.
   */
  private FragmentChangeUsernameBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatEditText etUserName, @NonNull AppCompatImageView ivClearUsername,
      @NonNull LinearLayout layoutUsername, @NonNull View line1,
      @NonNull TextView txUsernameLength) {
    this.rootView = rootView;
    this.etUserName = etUserName;
    this.ivClearUsername = ivClearUsername;
    this.layoutUsername = layoutUsername;
    this.line1 = line1;
    this.txUsernameLength = txUsernameLength;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new instance of layout fragment_change_username.xml included in the hierarchy.
   *
   * The parent is used for the layout parameters; the inflated view is added to it only when
   * attachToParent is set.
   *
   * @param parent The parent view this layout will be added to.
   * @param attachToParent Whether the inflated hierarchy should be attached to the parent view.
   * @return A new instance of an FragmentChangeUsernameBinding.
   */
  @NonNull
  public static FragmentChangeUsernameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root instead of the parent. The
    // parent still drives the layout params.
    View root = inflater.inflate(R.layout.fragment_change_username, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * Inflate a new instance of layout fragment_change_username.xml with no parent.
   *
   * The hierarchy is not attached to any parent view on inflation.
   *
   * @param inflater The LayoutInflater used to inflate the layout.
   * @return A new instance of an FragmentChangeUsernameBinding.
   */
  @NonNull
  public static FragmentChangeUsernameBinding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.fragment_change_username, null, false);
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
  public static FragmentChangeUsernameBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view, checked in
    // the order et_user_name, iv_clear_username, layout_username, line1, tx_username_length.
    missingId: {
      id = R.id.et_user_name;
      AppCompatEditText etUserName = ViewBindings.findChildViewById(rootView, id);
      if (etUserName == null) {
        break missingId;
      }

      id = R.id.iv_clear_username;
      // A view under this id that is not an AppCompatImageView fails the implicit cast with
      // ClassCastException.
      AppCompatImageView ivClearUsername = ViewBindings.findChildViewById(rootView, id);
      if (ivClearUsername == null) {
        break missingId;
      }

      id = R.id.layout_username;
      LinearLayout layoutUsername = ViewBindings.findChildViewById(rootView, id);
      if (layoutUsername == null) {
        break missingId;
      }

      id = R.id.line1;
      View line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.tx_username_length;
      // Typed as plain TextView, so any TextView subclass under this id is accepted.
      TextView txUsernameLength = ViewBindings.findChildViewById(rootView, id);
      if (txUsernameLength == null) {
        break missingId;
      }

      // The root cast runs only after all five children are found, so a missing view is reported
      // first.
      return new FragmentChangeUsernameBinding((ConstraintLayout) rootView, etUserName,
          ivClearUsername, layoutUsername, line1, txUsernameLength);
    }
    // The message carries the resource name of the first id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
