/*
 * Collects typed references to the nineteen child views of the parameter layout, under a
 * LinearLayout root: seventeen Buttons, one ImageView and one FrameLayout. inflate creates the
 * tree from R.layout.parameter and passes it to bind. bind looks up each child by id in a fixed
 * order and only then calls the private constructor. There are no setters, so the references stay
 * tied to that tree. If any child is absent, no instance is made and a NullPointerException names
 * the first absent id.
 */
package com.sydalix.qoocam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydalix.qoocam.R;

/**
 * Exposes every child as a public final field, so callers reach the views without casting or
 * looking them up again.
 */
public final class ParameterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnColorTemperature;

  @NonNull
  public final Button btnDngJpg;

  @NonNull
  public final Button btnDngMode;

  @NonNull
  public final Button btnExposureMode;

  @NonNull
  public final Button btnExposureValue;

  @NonNull
  public final Button btnFileFormat;

  @NonNull
  public final Button btnFocusType;

  @NonNull
  public final Button btnHyperTimelapseTime;

  @NonNull
  public final Button btnIso;

  @NonNull
  public final Button btnResolution;

  @NonNull
  public final Button btnShutter;

  @NonNull
  public final Button btnTimelapseTime;

  @NonNull
  public final Button btnTimerDng8;

  @NonNull
  public final Button btnTimerPhoto;

  @NonNull
  public final Button btnTone;

  @NonNull
  public final Button btnVideoTimelapseTime;

  @NonNull
  public final Button btnWhiteBalance;

  @NonNull
  public final ImageView imgAngleLine;

  /**
   * The binding only holds this reference and adds nothing to the container.
   */
  @NonNull
  public final FrameLayout parameterChildFragment;

  /**
   * Private, so the only way to construct an instance is through bind, which ensures every
   * argument was found. Arguments must stay in the listed order: seventeen of them share the
   * Button type, so a swap would still compile.
   */
  private ParameterBinding(@NonNull LinearLayout rootView, @NonNull Button btnColorTemperature,
      @NonNull Button btnDngJpg, @NonNull Button btnDngMode, @NonNull Button btnExposureMode,
      @NonNull Button btnExposureValue, @NonNull Button btnFileFormat,
      @NonNull Button btnFocusType, @NonNull Button btnHyperTimelapseTime, @NonNull Button btnIso,
      @NonNull Button btnResolution, @NonNull Button btnShutter,
      @NonNull Button btnTimelapseTime, @NonNull Button btnTimerDng8,
      @NonNull Button btnTimerPhoto, @NonNull Button btnTone,
      @NonNull Button btnVideoTimelapseTime, @NonNull Button btnWhiteBalance,
      @NonNull ImageView imgAngleLine, @NonNull FrameLayout parameterChildFragment) {
    this.rootView = rootView;
    this.btnColorTemperature = btnColorTemperature;
    this.btnDngJpg = btnDngJpg;
    this.btnDngMode = btnDngMode;
    this.btnExposureMode = btnExposureMode;
    this.btnExposureValue = btnExposureValue;
    this.btnFileFormat = btnFileFormat;
    this.btnFocusType = btnFocusType;
    this.btnHyperTimelapseTime = btnHyperTimelapseTime;
    this.btnIso = btnIso;
    this.btnResolution = btnResolution;
    this.btnShutter = btnShutter;
    this.btnTimelapseTime = btnTimelapseTime;
    this.btnTimerDng8 = btnTimerDng8;
    this.btnTimerPhoto = btnTimerPhoto;
    this.btnTone = btnTone;
    this.btnVideoTimelapseTime = btnVideoTimelapseTime;
    this.btnWhiteBalance = btnWhiteBalance;
    this.imgAngleLine = imgAngleLine;
    this.parameterChildFragment = parameterChildFragment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same view that bind received, which is the one inflate created.
    return rootView;
  }

  @NonNull
  public static ParameterBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the layout params on the root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ParameterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets the inflater build layout params for it without
    // adding the view. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.parameter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ParameterBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // id is written before every lookup so that, at a break, it holds the id that returned null.
    // The only normal exit from the block is the return, so reaching the code after it always
    // means a view was missing.
    missingId: {
      // Lookups run in field order, and this order decides which id is reported. Example: if
      // btn_iso and btn_tone are both missing, the message names btn_iso, because btn_tone is
      // never searched.
      id = R.id.btn_color_temperature;
      Button btnColorTemperature = ViewBindings.findChildViewById(rootView, id);
      if (btnColorTemperature == null) {
        break missingId;
      }

      id = R.id.btn_dng_jpg;
      Button btnDngJpg = ViewBindings.findChildViewById(rootView, id);
      if (btnDngJpg == null) {
        break missingId;
      }

      id = R.id.btn_dng_mode;
      Button btnDngMode = ViewBindings.findChildViewById(rootView, id);
      if (btnDngMode == null) {
        break missingId;
      }

      id = R.id.btn_exposure_mode;
      Button btnExposureMode = ViewBindings.findChildViewById(rootView, id);
      if (btnExposureMode == null) {
        break missingId;
      }

      id = R.id.btn_exposure_value;
      Button btnExposureValue = ViewBindings.findChildViewById(rootView, id);
      if (btnExposureValue == null) {
        break missingId;
      }

      id = R.id.btn_file_format;
      Button btnFileFormat = ViewBindings.findChildViewById(rootView, id);
      if (btnFileFormat == null) {
        break missingId;
      }

      id = R.id.btn_focus_type;
      Button btnFocusType = ViewBindings.findChildViewById(rootView, id);
      if (btnFocusType == null) {
        break missingId;
      }

      id = R.id.btn_hyper_timelapse_time;
      Button btnHyperTimelapseTime = ViewBindings.findChildViewById(rootView, id);
      if (btnHyperTimelapseTime == null) {
        break missingId;
      }

      id = R.id.btn_iso;
      Button btnIso = ViewBindings.findChildViewById(rootView, id);
      if (btnIso == null) {
        break missingId;
      }

      id = R.id.btn_resolution;
      Button btnResolution = ViewBindings.findChildViewById(rootView, id);
      if (btnResolution == null) {
        break missingId;
      }

      id = R.id.btn_shutter;
      Button btnShutter = ViewBindings.findChildViewById(rootView, id);
      if (btnShutter == null) {
        break missingId;
      }

      id = R.id.btn_timelapse_time;
      Button btnTimelapseTime = ViewBindings.findChildViewById(rootView, id);
      if (btnTimelapseTime == null) {
        break missingId;
      }

      id = R.id.btn_timer_dng8;
      Button btnTimerDng8 = ViewBindings.findChildViewById(rootView, id);
      if (btnTimerDng8 == null) {
        break missingId;
      }

      id = R.id.btn_timer_photo;
      Button btnTimerPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnTimerPhoto == null) {
        break missingId;
      }

      id = R.id.btn_tone;
      Button btnTone = ViewBindings.findChildViewById(rootView, id);
      if (btnTone == null) {
        break missingId;
      }

      id = R.id.btn_video_timelapse_time;
      Button btnVideoTimelapseTime = ViewBindings.findChildViewById(rootView, id);
      if (btnVideoTimelapseTime == null) {
        break missingId;
      }

      id = R.id.btn_white_balance;
      Button btnWhiteBalance = ViewBindings.findChildViewById(rootView, id);
      if (btnWhiteBalance == null) {
        break missingId;
      }

      // These two lookups expect an ImageView and a FrameLayout. A view with the right id but
      // another type fails at the assignment with a ClassCastException instead of breaking out.
      id = R.id.img_angle_line;
      ImageView imgAngleLine = ViewBindings.findChildViewById(rootView, id);
      if (imgAngleLine == null) {
        break missingId;
      }

      id = R.id.parameter_child_fragment;
      FrameLayout parameterChildFragment = ViewBindings.findChildViewById(rootView, id);
      if (parameterChildFragment == null) {
        break missingId;
      }

      // This cast assumes the inflated root is a LinearLayout. Any other root type throws a
      // ClassCastException here.
      return new ParameterBinding((LinearLayout) rootView, btnColorTemperature, btnDngJpg,
          btnDngMode, btnExposureMode, btnExposureValue, btnFileFormat, btnFocusType,
          btnHyperTimelapseTime, btnIso, btnResolution, btnShutter, btnTimelapseTime,
          btnTimerDng8, btnTimerPhoto, btnTone, btnVideoTimelapseTime, btnWhiteBalance,
          imgAngleLine, parameterChildFragment);
    }
    // The exception is thrown instead of returning null, which keeps bind's NonNull contract.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
