package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

/**
 * A view binding class for the layout file fragment_change_gender.xml. */
public final class FragmentChangeGenderBinding implements ViewBinding {

  /**
   * Holds references to the views in the inflated hierarchy. Once the constructor has run, every
   * field is non-null.
   */
  private final ConstraintLayout rootView;

  /**
   * line0 to line3 are typed as plain View, so any widget under those ids is accepted.
   */
  @NonNull
  public final View line0;

  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final View line3;

  @NonNull
  public final AppCompatTextView tvFemale;

  @NonNull
  public final AppCompatTextView tvMan;

  @NonNull
  public final AppCompatTextView tvSecrecy;

  private FragmentChangeGenderBinding(@NonNull ConstraintLayout rootView, @NonNull View line0,
      @NonNull View line1, @NonNull View line2, @NonNull View line3,
      @NonNull AppCompatTextView tvFemale, @NonNull AppCompatTextView tvMan,
      @NonNull AppCompatTextView tvSecrecy) {
    this.rootView = rootView;
    this.line0 = line0;
    this.line1 = line1;
    this.line2 = line2;
    this.line3 = line3;
    this.tvFemale = tvFemale;
    this.tvMan = tvMan;
    this.tvSecrecy = tvSecrecy;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new instance of layout fragment_change_gender.xml included in the hierarchy.
   *
   * The parent is used for the layout parameters; the inflated view is added to it only when
   * attachToParent is set.
   *
   * @param parent The parent view this layout will be added to.
   * @param attachToParent Whether the inflated hierarchy should be attached to the parent view.
   * @return A new instance of an FragmentChangeGenderBinding.
   */
  @NonNull
  public static FragmentChangeGenderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root, which bind expects. The
    // parent only supplies the layout params.
    View root = inflater.inflate(R.layout.fragment_change_gender, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * Inflate a new instance of layout fragment_change_gender.xml with no parent.
   *
   * The hierarchy is not attached to any parent view on inflation.
   *
   * @param inflater The LayoutInflater used to inflate the layout.
   * @return A new instance of an FragmentChangeGenderBinding.
   */
  @NonNull
  public static FragmentChangeGenderBinding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.fragment_change_gender, null, false);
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
  public static FragmentChangeGenderBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before the lookup, so a break leaves id naming the first missing
    // view in this order. For example, if line2 and tv_man are both absent, only line2 is
    // reported.
    missingId: {
      id = R.id.line0;
      View line0 = ViewBindings.findChildViewById(rootView, id);
      if (line0 == null) {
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

      id = R.id.tv_female;
      // The lookup's result type follows the variable. A view with this id that is not an
      // AppCompatTextView throws ClassCastException, not the missing-view error.
      AppCompatTextView tvFemale = ViewBindings.findChildViewById(rootView, id);
      if (tvFemale == null) {
        break missingId;
      }

      id = R.id.tv_man;
      AppCompatTextView tvMan = ViewBindings.findChildViewById(rootView, id);
      if (tvMan == null) {
        break missingId;
      }

      id = R.id.tv_secrecy;
      AppCompatTextView tvSecrecy = ViewBindings.findChildViewById(rootView, id);
      if (tvSecrecy == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a missing child is reported before a
      // root of the wrong type.
      return new FragmentChangeGenderBinding((ConstraintLayout) rootView, line0, line1, line2,
          line3, tvFemale, tvMan, tvSecrecy);
    }
    // getResourceName throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
