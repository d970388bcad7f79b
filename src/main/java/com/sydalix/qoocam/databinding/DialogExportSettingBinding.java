/*
 * Wraps the dialog_export_setting layout so callers reach its seventeen required child views
 * through final fields instead of repeated lookups. An inflate overload inflates the layout and
 * hands the new root to bind, or a caller calls bind directly on a view tree that already exists.
 * bind resolves every child by resource ID in a fixed order and builds the binding only when all
 * of them are present; otherwise it throws, naming the first absent ID. Once built, the instance
 * holds no other state and its fields never change.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.album.widget.radioMenuBar.RadioMenuBarWidget;

public final class DialogExportSettingBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. bind casts the root to LinearLayout, so a layout whose top
   * element is another class fails with a ClassCastException, and only after all child lookups
   * have succeeded.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout bitratePanel;

  @NonNull
  public final AppCompatSeekBar bitrateSeekbar;

  @NonNull
  public final AppCompatButton btnCancel;

  @NonNull
  public final AppCompatButton btnExport;

  @NonNull
  public final AppCompatButton btnExportTemplate;

  /**
   * Typed as plain View, so any view class under R.id.divider passes the lookup without a cast
   * failure; the same holds for viewHide.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageView ivArrow;

  @NonNull
  public final RelativeLayout rlWater;

  /**
   * The only field typed with an app widget class. findChildViewById takes its return type from
   * this assignment, so a view under R.id.size_options that is not a RadioMenuBarWidget fails in
   * bind with a ClassCastException rather than returning null.
   */
  @NonNull
  public final RadioMenuBarWidget sizeOptions;

  @NonNull
  public final AppCompatTextView tvBitrate;

  @NonNull
  public final AppCompatTextView tvBitrateSubtitle;

  @NonNull
  public final AppCompatTextView tvFileSize;

  @NonNull
  public final AppCompatTextView tvHighLevel;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final AppCompatTextView tvWaterMark;

  @NonNull
  public final AppCompatTextView tvWatermarkStatus;

  @NonNull
  public final View viewHide;

  /**
   * Private, so instances come only from bind, which has checked every argument for null before
   * calling it.
   */
  private DialogExportSettingBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout bitratePanel, @NonNull AppCompatSeekBar bitrateSeekbar,
      @NonNull AppCompatButton btnCancel, @NonNull AppCompatButton btnExport,
      @NonNull AppCompatButton btnExportTemplate, @NonNull View divider,
      @NonNull AppCompatImageView ivArrow, @NonNull RelativeLayout rlWater,
      @NonNull RadioMenuBarWidget sizeOptions, @NonNull AppCompatTextView tvBitrate,
      @NonNull AppCompatTextView tvBitrateSubtitle, @NonNull AppCompatTextView tvFileSize,
      @NonNull AppCompatTextView tvHighLevel, @NonNull AppCompatTextView tvTitle,
      @NonNull AppCompatTextView tvWaterMark, @NonNull AppCompatTextView tvWatermarkStatus,
      @NonNull View viewHide) {
    this.rootView = rootView;
    this.bitratePanel = bitratePanel;
    this.bitrateSeekbar = bitrateSeekbar;
    this.btnCancel = btnCancel;
    this.btnExport = btnExport;
    this.btnExportTemplate = btnExportTemplate;
    this.divider = divider;
    this.ivArrow = ivArrow;
    this.rlWater = rlWater;
    this.sizeOptions = sizeOptions;
    this.tvBitrate = tvBitrate;
    this.tvBitrateSubtitle = tvBitrateSubtitle;
    this.tvFileSize = tvFileSize;
    this.tvHighLevel = tvHighLevel;
    this.tvTitle = tvTitle;
    this.tvWaterMark = tvWaterMark;
    this.tvWatermarkStatus = tvWatermarkStatus;
    this.viewHide = viewHide;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogExportSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attaches nothing, so the root gets no layout params from a
    // container and the caller must place getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogExportSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always requested as false, so inflate returns the layout's own root rather than
    // parent, which is what bind needs. When parent is non-null, it still supplies layout params
    // for that root.
    View root = inflater.inflate(R.layout.dialog_export_setting, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogExportSettingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes its ID into id before searching, so when a break leaves this block, id
    // names the view that was not found. The order of the lookups decides which one is reported
    // when several are absent.
    missingId: {
      id = R.id.bitrate_panel;
      // findChildViewById searches the views under rootView, not rootView itself, and returns null
      // when no such view carries the ID.
      ConstraintLayout bitratePanel = ViewBindings.findChildViewById(rootView, id);
      if (bitratePanel == null) {
        break missingId;
      }

      id = R.id.bitrate_seekbar;
      AppCompatSeekBar bitrateSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (bitrateSeekbar == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      AppCompatButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_export;
      AppCompatButton btnExport = ViewBindings.findChildViewById(rootView, id);
      if (btnExport == null) {
        break missingId;
      }

      id = R.id.btn_export_template;
      AppCompatButton btnExportTemplate = ViewBindings.findChildViewById(rootView, id);
      if (btnExportTemplate == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      AppCompatImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.rl_water;
      RelativeLayout rlWater = ViewBindings.findChildViewById(rootView, id);
      if (rlWater == null) {
        break missingId;
      }

      id = R.id.size_options;
      RadioMenuBarWidget sizeOptions = ViewBindings.findChildViewById(rootView, id);
      if (sizeOptions == null) {
        break missingId;
      }

      id = R.id.tv_bitrate;
      AppCompatTextView tvBitrate = ViewBindings.findChildViewById(rootView, id);
      if (tvBitrate == null) {
        break missingId;
      }

      id = R.id.tv_bitrate_subtitle;
      AppCompatTextView tvBitrateSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBitrateSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_file_size;
      AppCompatTextView tvFileSize = ViewBindings.findChildViewById(rootView, id);
      if (tvFileSize == null) {
        break missingId;
      }

      id = R.id.tv_high_level;
      AppCompatTextView tvHighLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvHighLevel == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_water_mark;
      AppCompatTextView tvWaterMark = ViewBindings.findChildViewById(rootView, id);
      if (tvWaterMark == null) {
        break missingId;
      }

      id = R.id.tv_watermark_status;
      AppCompatTextView tvWatermarkStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvWatermarkStatus == null) {
        break missingId;
      }

      id = R.id.view_hide;
      View viewHide = ViewBindings.findChildViewById(rootView, id);
      if (viewHide == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned non-null. The arguments must follow the
      // constructor's parameter order; several parameters share AppCompatTextView or
      // AppCompatButton, so a swap between them would still compile.
      return new DialogExportSettingBinding((LinearLayout) rootView, bitratePanel, bitrateSeekbar,
          btnCancel, btnExport, btnExportTemplate, divider, ivArrow, rlWater, sizeOptions,
          tvBitrate, tvBitrateSubtitle, tvFileSize, tvHighLevel, tvTitle, tvWaterMark,
          tvWatermarkStatus, viewHide);
    }
    // Example: if the layout lacked btn_export, the first four lookups succeed, id is left at
    // R.id.btn_export, and the message ends with that ID's full resource name from
    // getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view therefore surfaces at bind time as an unchecked NullPointerException, never
    // as a null field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
