/*
 * Wraps the view tree inflated from the activity_water_mark layout so callers get typed references
 * to its child views instead of looking each one up by id. Both inflate overloads produce the root
 * view and pass it to bind, which is the only place the references are resolved; bind can also be
 * called directly on a tree inflated elsewhere. bind looks up each required id in a fixed order
 * and stops at the first one that is absent, throwing with that id's resource name, so an instance
 * exists only when every lookup succeeded. The resulting object holds the root and all child views
 * in final fields and keeps no other state.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

/** ViewBinding implementation for the layout resource activity_water_mark. */
@SuppressWarnings("unused")
public final class ActivityWaterMarkBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the given root to it; a root of any other type
   * fails that cast with ClassCastException, and only after all child lookups have already
   * succeeded.
   */
  private final ConstraintLayout rootView;

  /**
   * Each public view field is assigned once, from a lookup that bind has already checked for null,
   * so callers can use these fields without null checks.
   */
  public final AppCompatButton btnSave;

  public final ConstraintLayout clSwitch;

  public final ConstraintLayout clTitleBar;

  public final LinearLayoutCompat flPicture;

  public final AppCompatImageView ivBack;

  public final AppCompatImageView ivBottomLeft;

  public final AppCompatImageView ivBottomMiddle;

  public final AppCompatImageView ivBottomRight;

  public final AppCompatImageView ivPicture;

  public final AppCompatImageView ivTopLeft;

  public final AppCompatImageView ivTopRight;

  public final AppCompatImageView ivWaterMark;

  public final LinearLayoutCompat llTab;

  public final LinearLayoutCompat llWatermarkLocation;

  public final RecyclerView mRecyclerView;

  public final NestedScrollView scrollableContentSection;

  public final ConstraintLayout scrollableItemsContainer;

  public final SwitchCompat switchValue;

  public final AppCompatTextView tvPhoto;

  public final AppCompatTextView tvVideo;

  public final AppCompatTextView tvVideoWatermarkLocation;

  public final AppCompatTextView tvWaterMarkTitle;

  public final AppCompatTextView tvWatermarkType;

  /**
   * Private, so bind is the only way to build an instance. The argument order must match the call
   * in bind exactly: eight neighbouring parameters share the AppCompatImageView type, so swapping
   * two of them still compiles but silently binds the wrong view to a field.
   */
  private ActivityWaterMarkBinding(
      ConstraintLayout rootView,
      AppCompatButton btnSave,
      ConstraintLayout clSwitch,
      ConstraintLayout clTitleBar,
      LinearLayoutCompat flPicture,
      AppCompatImageView ivBack,
      AppCompatImageView ivBottomLeft,
      AppCompatImageView ivBottomMiddle,
      AppCompatImageView ivBottomRight,
      AppCompatImageView ivPicture,
      AppCompatImageView ivTopLeft,
      AppCompatImageView ivTopRight,
      AppCompatImageView ivWaterMark,
      LinearLayoutCompat llTab,
      LinearLayoutCompat llWatermarkLocation,
      RecyclerView mRecyclerView,
      NestedScrollView scrollableContentSection,
      ConstraintLayout scrollableItemsContainer,
      SwitchCompat switchValue,
      AppCompatTextView tvPhoto,
      AppCompatTextView tvVideo,
      AppCompatTextView tvVideoWatermarkLocation,
      AppCompatTextView tvWaterMarkTitle,
      AppCompatTextView tvWatermarkType) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.clSwitch = clSwitch;
    this.clTitleBar = clTitleBar;
    this.flPicture = flPicture;
    this.ivBack = ivBack;
    this.ivBottomLeft = ivBottomLeft;
    this.ivBottomMiddle = ivBottomMiddle;
    this.ivBottomRight = ivBottomRight;
    this.ivPicture = ivPicture;
    this.ivTopLeft = ivTopLeft;
    this.ivTopRight = ivTopRight;
    this.ivWaterMark = ivWaterMark;
    this.llTab = llTab;
    this.llWatermarkLocation = llWatermarkLocation;
    this.mRecyclerView = mRecyclerView;
    this.scrollableContentSection = scrollableContentSection;
    this.scrollableItemsContainer = scrollableItemsContainer;
    this.switchValue = switchValue;
    this.tvPhoto = tvPhoto;
    this.tvVideo = tvVideo;
    this.tvVideoWatermarkLocation = tvVideoWatermarkLocation;
    this.tvWaterMarkTitle = tvWaterMarkTitle;
    this.tvWatermarkType = tvWatermarkType;
  }

  /**
   * Returns the narrower ConstraintLayout type rather than View, so callers can use the root's
   * layout-specific methods without a cast.
   */
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout resource activity_water_mark without a parent.
   * @param inflater The LayoutInflater object that can be used to inflate any views in the layout
   * @return An instance of ActivityWaterMarkBinding for the inflated View
   */
  @NonNull
  public static ActivityWaterMarkBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no ViewGroup to build LayoutParams from, so the root's
    // layout attributes in the XML are not applied.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout resource activity_water_mark, optionally attaching it to the specified parent.
   * <p>If attachToParent is true, the inflated View is inserted into the parent ViewGroup as a child. 
   * @param inflater The LayoutInflater object that can be used to inflate any views in the layout
   * @param parent The parent view to attach the inflated View, if attachToParent is true. If 
   * attachToParent is false, you can use parent in order to set the LayoutParams
   * @param attachToParent Whether the inflated View is attached to the specified parent.
   * @return An instance of ActivityWaterMarkBinding for the inflated View
   * @throws NullPointerException If attachToParent == true and parent == null
   */
  @NonNull
  public static ActivityWaterMarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and attaches by hand below, because attaching
    // during inflation would make the inflater return the parent instead of the layout root that
    // bind needs.
    View root = inflater.inflate(R.layout.activity_water_mark, parent, false);
    // The view is added before bind runs, so if a required child is missing the root stays
    // attached to the parent when bind throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Binds the layout resource activity_water_mark from the given root View into an instance of ActivityWaterMarkBinding.
   * 
   * @param rootView The root View of the view hierarchy to bind to
   * @return An instance of ActivityWaterMarkBinding for the inflated View
   * @throws NullPointerException If a required child view is missing from rootView
   */
  @NonNull
  public static ActivityWaterMarkBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup failed and can be named in the exception.
    int id;
    // Every failed lookup breaks out of this block to the throw below; the block is only left
    // normally through the return at its end.
    missingId: {
      // Lookups run in this fixed order and the first miss wins: if both iv_back and tv_photo are
      // absent, the message names iv_back only.
      id = R.id.btn_save;
      // findChildViewById searches the descendants of rootView and its result is cast to the
      // declared type, so a view with this id but a different class fails with ClassCastException
      // rather than a null.
      AppCompatButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.cl_switch;
      ConstraintLayout clSwitch = ViewBindings.findChildViewById(rootView, id);
      if (clSwitch == null) {
        break missingId;
      }

      id = R.id.cl_title_bar;
      ConstraintLayout clTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (clTitleBar == null) {
        break missingId;
      }

      id = R.id.fl_picture;
      LinearLayoutCompat flPicture = ViewBindings.findChildViewById(rootView, id);
      if (flPicture == null) {
        break missingId;
      }

      id = R.id.iv_back;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_bottom_left;
      AppCompatImageView ivBottomLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomLeft == null) {
        break missingId;
      }

      id = R.id.iv_bottom_middle;
      AppCompatImageView ivBottomMiddle = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomMiddle == null) {
        break missingId;
      }

      id = R.id.iv_bottom_right;
      AppCompatImageView ivBottomRight = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomRight == null) {
        break missingId;
      }

      id = R.id.iv_picture;
      AppCompatImageView ivPicture = ViewBindings.findChildViewById(rootView, id);
      if (ivPicture == null) {
        break missingId;
      }

      id = R.id.iv_top_left;
      AppCompatImageView ivTopLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivTopLeft == null) {
        break missingId;
      }

      id = R.id.iv_top_right;
      AppCompatImageView ivTopRight = ViewBindings.findChildViewById(rootView, id);
      if (ivTopRight == null) {
        break missingId;
      }

      id = R.id.iv_water_mark;
      AppCompatImageView ivWaterMark = ViewBindings.findChildViewById(rootView, id);
      if (ivWaterMark == null) {
        break missingId;
      }

      id = R.id.ll_tab;
      LinearLayoutCompat llTab = ViewBindings.findChildViewById(rootView, id);
      if (llTab == null) {
        break missingId;
      }

      id = R.id.ll_watermark_location;
      LinearLayoutCompat llWatermarkLocation = ViewBindings.findChildViewById(rootView, id);
      if (llWatermarkLocation == null) {
        break missingId;
      }

      // This id keeps the same mixed-case spelling as the field, unlike the snake_case ids around
      // it.
      id = R.id.mRecyclerView;
      RecyclerView mRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mRecyclerView == null) {
        break missingId;
      }

      id = R.id.scrollable_content_section;
      NestedScrollView scrollableContentSection = ViewBindings.findChildViewById(rootView, id);
      if (scrollableContentSection == null) {
        break missingId;
      }

      id = R.id.scrollable_items_container;
      ConstraintLayout scrollableItemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollableItemsContainer == null) {
        break missingId;
      }

      id = R.id.switch_value;
      SwitchCompat switchValue = ViewBindings.findChildViewById(rootView, id);
      if (switchValue == null) {
        break missingId;
      }

      id = R.id.tv_photo;
      AppCompatTextView tvPhoto = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoto == null) {
        break missingId;
      }

      id = R.id.tv_video;
      AppCompatTextView tvVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvVideo == null) {
        break missingId;
      }

      id = R.id.tv_video_watermark_location;
      AppCompatTextView tvVideoWatermarkLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoWatermarkLocation == null) {
        break missingId;
      }

      id = R.id.tv_water_mark_title;
      AppCompatTextView tvWaterMarkTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWaterMarkTitle == null) {
        break missingId;
      }

      id = R.id.tv_watermark_type;
      AppCompatTextView tvWatermarkType = ViewBindings.findChildViewById(rootView, id);
      if (tvWatermarkType == null) {
        break missingId;
      }

      // Reached only after all twenty-three child lookups returned non-null views; the cast
      // applies to the root alone, which is not checked by any lookup above.
      return new ActivityWaterMarkBinding((ConstraintLayout) rootView, btnSave, clSwitch, clTitleBar,
          flPicture, ivBack, ivBottomLeft, ivBottomMiddle, ivBottomRight, ivPicture, ivTopLeft,
          ivTopRight, ivWaterMark, llTab, llWatermarkLocation, mRecyclerView,
          scrollableContentSection, scrollableItemsContainer, switchValue, tvPhoto, tvVideo,
          tvVideoWatermarkLocation, tvWaterMarkTitle, tvWatermarkType);
    }
    // getResourceName turns the numeric id into its readable package:type/entry form, for example
    // ending in id/btn_save, so the message shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException to match the documented contract of bind; callers that want
    // to tolerate a missing view must catch this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
