/*
 * Holds direct references to the views of the activity_test_timeline layout, so callers can reach
 * them without repeated lookups. Callers either inflate the layout through one of the inflate
 * methods, which end in bind, or pass an existing view tree to bind directly. bind looks up all
 * fourteen child views by id and only then builds the instance, so a returned binding never holds
 * a null view. The fields are final and set once in the private constructor, and getRoot returns
 * the ConstraintLayout at the top of the tree.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.album.widget.timeline.EditTimelineView;

public final class ActivityTestTimelineBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it with the narrower
   * ConstraintLayout type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat actions;

  @NonNull
  public final Button normalButton;

  @NonNull
  public final Button ratioButton;

  @NonNull
  public final LinearLayoutCompat speed;

  @NonNull
  public final Button speed1x;

  @NonNull
  public final Button speed2x;

  @NonNull
  public final Button speedButton;

  @NonNull
  public final Button speedFull;

  @NonNull
  public final Button speedHalf;

  @NonNull
  public final LinearLayoutCompat speedList;

  @NonNull
  public final Button speedRemove;

  @NonNull
  public final Button speedSection;

  /**
   * The timeline widget is found and cast by type like the plain buttons; bind does no extra setup
   * on it.
   */
  @NonNull
  public final EditTimelineView timeline;

  @NonNull
  public final Button trimButton;

  /**
   * Private so that bind, after confirming every view exists, is the only way to build an
   * instance.
   */
  private ActivityTestTimelineBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat actions, @NonNull Button normalButton, @NonNull Button ratioButton,
      @NonNull LinearLayoutCompat speed, @NonNull Button speed1x, @NonNull Button speed2x,
      @NonNull Button speedButton, @NonNull Button speedFull, @NonNull Button speedHalf,
      @NonNull LinearLayoutCompat speedList, @NonNull Button speedRemove,
      @NonNull Button speedSection, @NonNull EditTimelineView timeline,
      @NonNull Button trimButton) {
    this.rootView = rootView;
    this.actions = actions;
    this.normalButton = normalButton;
    this.ratioButton = ratioButton;
    this.speed = speed;
    this.speed1x = speed1x;
    this.speed2x = speed2x;
    this.speedButton = speedButton;
    this.speedFull = speedFull;
    this.speedHalf = speedHalf;
    this.speedList = speedList;
    this.speedRemove = speedRemove;
    this.speedSection = speedSection;
    this.timeline = timeline;
    this.trimButton = trimButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent; the root's layout attributes then get no container to
   * build params from until the caller adds it somewhere.
   */
  @NonNull
  public static ActivityTestTimelineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestTimelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToRoot false lets the inflater build the root's layout
    // params from the parent without adding it. Attaching is done separately below, so bind always
    // receives the layout's own root view rather than the parent.
    View root = inflater.inflate(R.layout.activity_test_timeline, parent, false);
    // When attachToParent is true the parent must not be null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree whose root is a ConstraintLayout holding all fourteen ids below it. It
   * checks them in a fixed order and fails on the first absent one.
   */
  @NonNull
  public static ActivityTestTimelineBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Each step stores the id before the lookup, so that if the lookup comes back null, id still
      // names that view when control leaves the block.
      id = R.id.actions;
      LinearLayoutCompat actions = ViewBindings.findChildViewById(rootView, id);
      if (actions == null) {
        break missingId;
      }

      id = R.id.normalButton;
      Button normalButton = ViewBindings.findChildViewById(rootView, id);
      if (normalButton == null) {
        break missingId;
      }

      id = R.id.ratioButton;
      Button ratioButton = ViewBindings.findChildViewById(rootView, id);
      if (ratioButton == null) {
        break missingId;
      }

      id = R.id.speed;
      LinearLayoutCompat speed = ViewBindings.findChildViewById(rootView, id);
      if (speed == null) {
        break missingId;
      }

      id = R.id.speed1x;
      Button speed1x = ViewBindings.findChildViewById(rootView, id);
      if (speed1x == null) {
        break missingId;
      }

      id = R.id.speed2x;
      Button speed2x = ViewBindings.findChildViewById(rootView, id);
      if (speed2x == null) {
        break missingId;
      }

      id = R.id.speedButton;
      Button speedButton = ViewBindings.findChildViewById(rootView, id);
      if (speedButton == null) {
        break missingId;
      }

      id = R.id.speedFull;
      Button speedFull = ViewBindings.findChildViewById(rootView, id);
      if (speedFull == null) {
        break missingId;
      }

      id = R.id.speedHalf;
      Button speedHalf = ViewBindings.findChildViewById(rootView, id);
      if (speedHalf == null) {
        break missingId;
      }

      id = R.id.speedList;
      LinearLayoutCompat speedList = ViewBindings.findChildViewById(rootView, id);
      if (speedList == null) {
        break missingId;
      }

      id = R.id.speedRemove;
      Button speedRemove = ViewBindings.findChildViewById(rootView, id);
      if (speedRemove == null) {
        break missingId;
      }

      id = R.id.speedSection;
      Button speedSection = ViewBindings.findChildViewById(rootView, id);
      if (speedSection == null) {
        break missingId;
      }

      id = R.id.timeline;
      EditTimelineView timeline = ViewBindings.findChildViewById(rootView, id);
      if (timeline == null) {
        break missingId;
      }

      id = R.id.trimButton;
      Button trimButton = ViewBindings.findChildViewById(rootView, id);
      if (trimButton == null) {
        break missingId;
      }

      // Every child was found by this point, but the cast still throws ClassCastException if the
      // root passed in is not a ConstraintLayout.
      return new ActivityTestTimelineBinding((ConstraintLayout) rootView, actions, normalButton,
          ratioButton, speed, speed1x, speed2x, speedButton, speedFull, speedHalf, speedList,
          speedRemove, speedSection, timeline, trimButton);
    }
    // Reached only after a break. The numeric id is turned into its package:type/entry resource
    // name for the message; for example, a missing timeline is reported by the full name of
    // R.id.timeline.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
