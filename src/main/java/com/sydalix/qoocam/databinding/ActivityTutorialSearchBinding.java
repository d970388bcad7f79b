/*
 * Binds the activity_tutorial_search layout, rooted at a ConstraintLayout, to its text field,
 * history and result lists, image views, text labels and two views typed only as View. bind looks
 * up all fourteen ids in a fixed order and builds the binding only when each is present; the
 * inflate overloads just produce the tree and pass it in. A caller gets either a binding whose
 * fields are all non-null or a NullPointerException naming the first missing id.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

public final class ActivityTutorialSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The lookup casts to whatever type the variable declares, so a view of another class at et_key
   * fails with ClassCastException at the assignment in bind.
   */
  @NonNull
  public final AppCompatEditText etKey;

  /**
   * history_recyclerView and search_recyclerView are distinct ids, and each must be present for
   * bind to succeed.
   */
  @NonNull
  public final RecyclerView historyRecyclerView;

  @NonNull
  public final AppCompatImageView ivClear;

  @NonNull
  public final AppCompatImageView ivDelete;

  @NonNull
  public final AppCompatImageView ivEmpty;

  @NonNull
  public final AppCompatImageView ivExpand;

  /**
   * Declared as plain View, so only View methods are reachable without a cast.
   */
  @NonNull
  public final View line;

  @NonNull
  public final LinearLayoutCompat llSearch;

  @NonNull
  public final RecyclerView searchRecyclerView;

  @NonNull
  public final View space;

  @NonNull
  public final AppCompatTextView tvCancel;

  @NonNull
  public final AppCompatTextView tvEmptyHistory;

  @NonNull
  public final AppCompatTextView tvEmptyResult;

  @NonNull
  public final AppCompatTextView tvSearchHistory;

  /**
   * Private; only bind calls it, passing the views in the same order it looked them up.
   */
  private ActivityTutorialSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatEditText etKey, @NonNull RecyclerView historyRecyclerView,
      @NonNull AppCompatImageView ivClear, @NonNull AppCompatImageView ivDelete,
      @NonNull AppCompatImageView ivEmpty, @NonNull AppCompatImageView ivExpand, @NonNull View line,
      @NonNull LinearLayoutCompat llSearch, @NonNull RecyclerView searchRecyclerView,
      @NonNull View space, @NonNull AppCompatTextView tvCancel,
      @NonNull AppCompatTextView tvEmptyHistory, @NonNull AppCompatTextView tvEmptyResult,
      @NonNull AppCompatTextView tvSearchHistory) {
    this.rootView = rootView;
    this.etKey = etKey;
    this.historyRecyclerView = historyRecyclerView;
    this.ivClear = ivClear;
    this.ivDelete = ivDelete;
    this.ivEmpty = ivEmpty;
    this.ivExpand = ivExpand;
    this.line = line;
    this.llSearch = llSearch;
    this.searchRecyclerView = searchRecyclerView;
    this.space = space;
    this.tvCancel = tvCancel;
    this.tvEmptyHistory = tvEmptyHistory;
    this.tvEmptyResult = tvEmptyResult;
    this.tvSearchHistory = tvSearchHistory;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTutorialSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTutorialSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root instead of parent, while
    // the parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.activity_tutorial_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTutorialSearchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // id is reassigned before every lookup, so the break exits with the id of the view that was
      // not found.
      id = R.id.et_key;
      AppCompatEditText etKey = ViewBindings.findChildViewById(rootView, id);
      if (etKey == null) {
        break missingId;
      }

      id = R.id.history_recyclerView;
      RecyclerView historyRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (historyRecyclerView == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      AppCompatImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      AppCompatImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_empty;
      AppCompatImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.iv_expand;
      AppCompatImageView ivExpand = ViewBindings.findChildViewById(rootView, id);
      if (ivExpand == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.ll_search;
      LinearLayoutCompat llSearch = ViewBindings.findChildViewById(rootView, id);
      if (llSearch == null) {
        break missingId;
      }

      id = R.id.search_recyclerView;
      RecyclerView searchRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (searchRecyclerView == null) {
        break missingId;
      }

      // Looked up like any other child; as a View it has no type requirement beyond View.
      id = R.id.space;
      View space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      AppCompatTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_empty_history;
      AppCompatTextView tvEmptyHistory = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyHistory == null) {
        break missingId;
      }

      id = R.id.tv_empty_result;
      AppCompatTextView tvEmptyResult = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyResult == null) {
        break missingId;
      }

      id = R.id.tv_search_history;
      AppCompatTextView tvSearchHistory = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchHistory == null) {
        break missingId;
      }

      // All fourteen lookups have succeeded by this point; the cast still requires the root to be
      // a ConstraintLayout.
      return new ActivityTutorialSearchBinding((ConstraintLayout) rootView, etKey,
          historyRecyclerView, ivClear, ivDelete, ivEmpty, ivExpand, line, llSearch,
          searchRecyclerView, space, tvCancel, tvEmptyHistory, tvEmptyResult, tvSearchHistory);
    }
    // Only the first missing id is reported. Views later in the order are never checked once one
    // lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
