/*
 * Holds typed references to the ten views of the activity_select_material layout, rooted at a
 * ConstraintLayout. These include a nested ConstraintLayout, a ListView, a
 * StickyGridHeadersGridView, a title bar with a back button, and several text and image views.
 * inflate creates the layout unattached, adds it to the parent only when attachToParent is true,
 * and returns bind on the new root. bind resolves the ids one after another in a fixed order,
 * builds the binding only if all nine lookups succeed, and otherwise throws a NullPointerException
 * naming the first missing id.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.ui.stickygridheaders.StickyGridHeadersGridView;

public final class ActivitySelectMaterialBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ConstraintLayout layoutEmptyData;

  @NonNull
  public final ListView lvSelectNoticetion;

  @NonNull
  public final StickyGridHeadersGridView selectGridAlbum;

  @NonNull
  public final TextView selectNext;

  @NonNull
  public final TextView selectTitle;

  @NonNull
  public final Button selectTitleBack;

  @NonNull
  public final RelativeLayout titleBar;

  @NonNull
  public final TextView tvTips;

  private ActivitySelectMaterialBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivIcon, @NonNull ConstraintLayout layoutEmptyData,
      @NonNull ListView lvSelectNoticetion, @NonNull StickyGridHeadersGridView selectGridAlbum,
      @NonNull TextView selectNext, @NonNull TextView selectTitle, @NonNull Button selectTitleBack,
      @NonNull RelativeLayout titleBar, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.layoutEmptyData = layoutEmptyData;
    this.lvSelectNoticetion = lvSelectNoticetion;
    this.selectGridAlbum = selectGridAlbum;
    this.selectNext = selectNext;
    this.selectTitle = selectTitle;
    this.selectTitleBack = selectTitleBack;
    this.titleBar = titleBar;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectMaterialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectMaterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, inflate returns the layout root itself. Passing true would return
    // the parent, and bind would then search the wrong tree.
    View root = inflater.inflate(R.layout.activity_select_material, parent, false);
    if (attachToParent) {
      // This line needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectMaterialBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named below.
    int id;
    // Leaving this labeled block early keeps id set to the view that was not found. A successful
    // run returns from inside the block and never reaches the throw.
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      // This is a nested ConstraintLayout, separate from the root, and it is looked up like any
      // other child view.
      id = R.id.layout_empty_data;
      ConstraintLayout layoutEmptyData = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyData == null) {
        break missingId;
      }

      id = R.id.lv_select_noticetion;
      ListView lvSelectNoticetion = ViewBindings.findChildViewById(rootView, id);
      if (lvSelectNoticetion == null) {
        break missingId;
      }

      id = R.id.select_grid_album;
      // findChildViewById is generic and its result is cast to the assigned type. A view of
      // another class under this id would cause a ClassCastException here rather than a
      // missing-view error.
      StickyGridHeadersGridView selectGridAlbum = ViewBindings.findChildViewById(rootView, id);
      if (selectGridAlbum == null) {
        break missingId;
      }

      id = R.id.select_next;
      TextView selectNext = ViewBindings.findChildViewById(rootView, id);
      if (selectNext == null) {
        break missingId;
      }

      id = R.id.select_title;
      TextView selectTitle = ViewBindings.findChildViewById(rootView, id);
      if (selectTitle == null) {
        break missingId;
      }

      id = R.id.select_title_back;
      Button selectTitleBack = ViewBindings.findChildViewById(rootView, id);
      if (selectTitleBack == null) {
        break missingId;
      }

      // titleBar is a RelativeLayout that is checked separately from selectTitle and
      // selectTitleBack. All three must be present even if they sit inside one another.
      id = R.id.title_bar;
      RelativeLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // The root cast requires the layout's top view to be a ConstraintLayout. The argument order
      // must match the constructor's parameter order.
      return new ActivitySelectMaterialBinding((ConstraintLayout) rootView, ivIcon,
          layoutEmptyData, lvSelectNoticetion, selectGridAlbum, selectNext, selectTitle,
          selectTitleBack, titleBar, tvTips);
    }
    // The resource name of the last id tried is the one that was not found, because each earlier
    // id was found before id was overwritten.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
